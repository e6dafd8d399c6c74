/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The cost information of the customers, served by the managers' cost information members
 * (CustomerMgr, GarmentMgr, WebPortalMgr, DeliveryMgr): budgets per month, week and period,
 * patient days, the customers' month definitions, occupation levels, customer budget definitions
 * with their prices, target usages per budget unit and the allocation of bulk deliveries. The
 * server refuses what it cannot store: negative amounts, months that overlap or leave a gap,
 * weeks or periods outside the year, and allocations beyond the delivered quantity.
 */
package obvatia.proxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.costinfo.BudgetAmount;
import obvatia.bl.costinfo.Reallocation;
import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.PatientDay;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.delivery.DeliveryHistory;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.garment.CustomerBudgetUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dto.customer.WebCustomerBudgetPrice;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

class CostInfo
{
	/** Kinds of period: budgetType of BudgetAmount and BudgetPerYearCustomer, periodType of PatientDay. */
	static final int MONTH = 0;
	static final int WEEK = 1;
	static final int PERIOD = 2;

	private final DataStore store;

	CostInfo(DataStore store)
	{
		this.store = store;
	}

	// ---------------------------------------------------------------- customers, departments, points

	/** The customer's departments the web user sees (all, or those it is restricted to), by number. */
	ArrayList<Department> departments(long webUserId, long customerId)
	{
		List<Long> allowed = webUserId > 0 ? CustomerMgr.restrictedDepartmentIds(store, webUserId, customerId) : null;
		ArrayList<Department> result = new ArrayList<Department>();
		for (Department d : store.find(Department.class, "customer.ID", customerId))
		{
			if (allowed == null || allowed.contains(d.getID()))
			{
				result.add(d);
			}
		}
		return CustomerMgr.sort(result, "number");
	}

	/** The distribution points of the departments, by department and number. */
	ArrayList<DistributionPoint> distributionPoints(Collection<Department> departments)
	{
		ArrayList<DistributionPoint> result = new ArrayList<DistributionPoint>();
		for (Department d : departments)
		{
			result.addAll(CustomerMgr.sort(store.find(DistributionPoint.class, "department.ID", d.getID()), "distributionPointNumber"));
		}
		return result;
	}

	/** The distribution points of the departments with these IDs, by number. */
	ArrayList<DistributionPoint> distributionPointsOf(Collection<?> departmentIds)
	{
		ArrayList<DistributionPoint> result = new ArrayList<DistributionPoint>();
		for (DistributionPoint dp : store.all(DistributionPoint.class))
		{
			for (Object id : departmentIds)
			{
				if (dp.getDepartment() != null && DataStore.matches(dp.getDepartment().getID(), ((Number) id).longValue()))
				{
					result.add(dp);
				}
			}
		}
		return CustomerMgr.sort(result, "distributionPointNumber");
	}

	private static long id(PersistentObject po)
	{
		return po == null ? 0 : po.getID();
	}

	/**
	 * Gives the object its description in every language the store knows where it has none: the
	 * stand-in keeps one description per record.
	 */
	<T extends PersistentObjectDesc> T inAllLanguages(T po)
	{
		if (po != null)
		{
			for (Language language : store.all(Language.class))
			{
				if (po.getDescription(language) == null && po.getDescription() != null)
				{
					po.addDescription(new DescriptionObject('X', language, po.getDescription()));
				}
			}
		}
		return po;
	}

	/** The number of weeks (52 or 53) of the year, by the week rules of the locale. */
	static int weeks(int year, Locale locale)
	{
		return ABSUtil.getWeeksInYear(year, locale);
	}

	/** The highest number of a month (12), week (52 or 53) or period (13) in the year. */
	static int last(int type, int year, Locale locale)
	{
		return type == WEEK ? weeks(year, locale) : type == PERIOD ? 13 : 12;
	}

	private static void checkNumber(int type, int year, int number, Locale locale)
	{
		if (number < 1 || number > last(type, year, locale))
		{
			throw new ServerArchipelException((type == WEEK ? "Week " : type == PERIOD ? "Period " : "Month ") + number + " is not in the year " + year);
		}
	}

	// ---------------------------------------------------------------- budgets

	/**
	 * The budget rows of the year, one per department the web user sees, with the amounts of
	 * numbers from..to (1-based) in an array as long as to.
	 */
	ArrayList<BudgetPerYearCustomer> budgets(int year, long customerId, long webUserId, int type, int from, int to)
	{
		Customer customer = store.load(customerId, Customer.class);
		ArrayList<BudgetAmount> amounts = store.find(BudgetAmount.class, "customer.ID", customerId);
		ArrayList<BudgetPerYearCustomer> rows = new ArrayList<BudgetPerYearCustomer>();
		for (Department d : departments(webUserId, customerId))
		{
			BudgetPerYearCustomer row = new BudgetPerYearCustomer();
			row.setCustomer(customer);
			row.setDepartment(d);
			row.setYear(year);
			row.setBudgetType(type);
			row.setBudget(new int[to]);
			row.setUpdateFlags(new boolean[to]);
			for (BudgetAmount a : amounts)
			{
				if (id(a.getDepartment()) == d.getID() && a.getYear() == year && a.getBudgetType() == type && a.getNumber() >= from
						&& a.getNumber() <= to)
				{
					row.getBudget()[a.getNumber() - 1] = a.getAmount();
				}
			}
			rows.add(row);
		}
		return rows;
	}

	/** Stores the flagged amounts of the rows; none is stored when one is negative. */
	void saveBudgets(ArrayList<BudgetPerYearCustomer> rows)
	{
		for (BudgetPerYearCustomer row : rows)
		{
			for (int i = 0; i < row.getBudget().length; i++)
			{
				if (row.getUpdateFlags()[i] && row.getBudget()[i] < 0)
				{
					throw new ServerArchipelException("A budget must not be negative: " + row.getBudget()[i]);
				}
			}
		}
		for (BudgetPerYearCustomer row : rows)
		{
			for (int i = 0; i < row.getBudget().length; i++)
			{
				if (!row.getUpdateFlags()[i])
				{
					continue;
				}
				BudgetAmount stored = null;
				for (BudgetAmount a : store.find(BudgetAmount.class, "department.ID", id(row.getDepartment())))
				{
					if (a.getYear() == row.getYear() && a.getBudgetType() == row.getBudgetType() && a.getNumber() == i + 1)
					{
						stored = a;
					}
				}
				if (stored == null)
				{
					stored = new BudgetAmount();
					stored.setCustomer(new Customer(id(row.getCustomer())));
					stored.setDepartment(new Department(id(row.getDepartment())));
					stored.setYear(row.getYear());
					stored.setBudgetType(row.getBudgetType());
					stored.setNumber(i + 1);
					stored.setAmount(row.getBudget()[i]);
					store.create(stored);
				}
				else
				{
					stored.setAmount(row.getBudget()[i]);
					store.update(stored);
				}
			}
		}
	}

	// ---------------------------------------------------------------- patient days

	/**
	 * The patient days of the month (week, period) of the year: one row per distribution point the
	 * web user sees, or, adjusted, one per department (shown with its first distribution point).
	 */
	ArrayList<PatientDay> patientDays(int year, long customerId, long webUserId, int type, int number, boolean adjusted, boolean days,
			Locale locale)
	{
		checkNumber(type, year, number, locale);
		int prevYear = number > 1 ? year : year - 1;
		int prevNumber = number > 1 ? number - 1 : last(type, year - 1, locale);
		Customer customer = store.load(customerId, Customer.class);
		ArrayList<PatientDay> rows = new ArrayList<PatientDay>();
		for (Department d : departments(webUserId, customerId))
		{
			ArrayList<DistributionPoint> points = distributionPoints(java.util.Collections.singletonList(d));
			if (adjusted)
			{
				rows.add(patientDayRow(customer, d, null, points.isEmpty() ? null : points.get(0), year, type, number, prevYear, prevNumber, true, days));
			}
			else
			{
				for (DistributionPoint dp : points)
				{
					rows.add(patientDayRow(customer, d, dp, dp, year, type, number, prevYear, prevNumber, false, days));
				}
			}
		}
		return rows;
	}

	private PatientDay patientDayRow(Customer customer, Department d, DistributionPoint key, DistributionPoint shown, int year, int type,
			int number, int prevYear, int prevNumber, boolean adjusted, boolean days)
	{
		PatientDay row = storedPatientDay(customer.getID(), d.getID(), id(key), year, type, number, adjusted);
		if (row == null)
		{
			row = new PatientDay();
			row.setCustomer(customer);
			row.setYear(year);
			row.setPeriodType(type);
			row.setAdjusted(adjusted);
			if (type == WEEK)
			{
				row.setWeek(number);
			}
			else
			{
				row.setMonth(number);
			}
		}
		row.setDepartment(d);
		row.setDistributionPoint(shown);
		PatientDay prev = storedPatientDay(customer.getID(), d.getID(), id(key), prevYear, type, prevNumber, adjusted);
		row.setPrevPatientDay(prev == null ? 0 : days ? prev.getPatientDays() : prev.getPatients());
		return row;
	}

	private PatientDay storedPatientDay(long customerId, long departmentId, long distributionPointId, int year, int type, int number,
			boolean adjusted)
	{
		for (PatientDay pd : store.find(PatientDay.class, "customer.ID", customerId))
		{
			if (pd.getYear() == year && pd.getPeriodType() == type && pd.isAdjusted() == adjusted
					&& (type == WEEK ? pd.getWeek() : pd.getMonth()) == number && id(pd.getDepartment()) == departmentId
					&& id(pd.getDistributionPoint()) == distributionPointId)
			{
				return pd;
			}
		}
		return null;
	}

	/** Stores the rows (of the customer and year, where given); none is stored when one is negative. */
	void savePatientDays(ArrayList<PatientDay> rows, long customerId, int year)
	{
		for (PatientDay pd : rows)
		{
			if (pd.getPatientDays() < 0 || pd.getPatients() < 0)
			{
				throw new ServerArchipelException("Patient days and patients must not be negative");
			}
			if ((customerId > 0 && id(pd.getCustomer()) != customerId) || (year > 0 && pd.getYear() != year))
			{
				throw new ServerArchipelException("The patient days are not of customer " + customerId + " in " + year);
			}
		}
		for (PatientDay pd : rows)
		{
			int number = pd.getPeriodType() == WEEK ? pd.getWeek() : pd.getMonth();
			DistributionPoint key = pd.isAdjusted() ? null : pd.getDistributionPoint();
			PatientDay stored = storedPatientDay(id(pd.getCustomer()), id(pd.getDepartment()), id(key), pd.getYear(), pd.getPeriodType(), number,
					pd.isAdjusted());
			PatientDay copy = DataStore.copy(pd);
			copy.setCustomer(new Customer(id(pd.getCustomer())));
			copy.setDepartment(new Department(id(pd.getDepartment())));
			copy.setDistributionPoint(key == null ? null : new DistributionPoint(key.getID()));
			copy.setPrevPatientDay(0);
			if (stored == null)
			{
				store.create(copy);
			}
			else
			{
				copy.setID(stored.getID());
				store.update(copy);
			}
		}
	}

	/** Whether the month (1-based) of the year lies in from..to (year and month of each). */
	private static boolean inMonths(int year, int month, int fromYear, int fromMonth, int toYear, int toMonth)
	{
		int at = year * 100 + month;
		return at >= fromYear * 100 + fromMonth && at <= toYear * 100 + toMonth;
	}

	private static boolean inDepartments(Department department, long[] departmentNumbers)
	{
		if (departmentNumbers == null || departmentNumbers.length == 0)
		{
			return true;
		}
		for (long d : departmentNumbers)
		{
			if (department.getNumber() == d)
			{
				return true;
			}
		}
		return false;
	}

	/** The monthly patient days (adjusted or not) of the months of the departments by number (none: all the web user's). */
	List<PatientDay> monthlyPatientDays(long webUserId, long customerId, int fromYear, int toYear, int fromMonth, int toMonth, boolean adjusted,
			long[] departmentNumbers)
	{
		ArrayList<Long> seen = new ArrayList<Long>();
		for (Department d : departments(webUserId, customerId))
		{
			if (inDepartments(d, departmentNumbers))
			{
				seen.add(d.getID());
			}
		}
		ArrayList<PatientDay> result = new ArrayList<PatientDay>();
		for (PatientDay pd : store.find(PatientDay.class, "customer.ID", customerId))
		{
			if (pd.getPeriodType() == MONTH && pd.isAdjusted() == adjusted && seen.contains(id(pd.getDepartment()))
					&& inMonths(pd.getYear(), pd.getMonth(), fromYear, fromMonth, toYear, toMonth))
			{
				result.add(pd);
			}
		}
		return result;
	}

	/** The cost centers of the distribution points with patient days in the months, each with its customer. */
	ArrayList<CostCenter> costCentersWithPatientDays(long webUserId, long customerId, int fromYear, int toYear, int fromMonth, int toMonth,
			long[] departmentNumbers)
	{
		Map<Long, CostCenter> found = new LinkedHashMap<Long, CostCenter>();
		Customer customer = store.load(customerId, Customer.class);
		for (PatientDay pd : monthlyPatientDays(webUserId, customerId, fromYear, toYear, fromMonth, toMonth, false, departmentNumbers))
		{
			if (pd.getDistributionPoint() == null || !store.exists(pd.getDistributionPoint().getID(), DistributionPoint.class))
			{
				continue;
			}
			DistributionPoint dp = store.load(pd.getDistributionPoint().getID(), DistributionPoint.class);
			if (dp.getCostCenter() != null && !found.containsKey(dp.getCostCenter().getID()))
			{
				CostCenter cc = store.load(dp.getCostCenter().getID(), CostCenter.class);
				cc.setCustomer(customer);
				found.put(cc.getID(), cc);
			}
		}
		return CustomerMgr.sort(new ArrayList<CostCenter>(found.values()), "code");
	}

	// ---------------------------------------------------------------- month definitions

	private ArrayList<CustomerMonth> storedMonths(long customerId, int year)
	{
		ArrayList<CustomerMonth> result = new ArrayList<CustomerMonth>();
		for (CustomerMonth m : store.find(CustomerMonth.class, "customer.ID", customerId))
		{
			if (m.getYear() == year)
			{
				result.add(m);
			}
		}
		return CustomerMgr.sort(result, "month");
	}

	/** The months of the year as defined; for a year not defined yet, the calendar months, not stored. */
	ArrayList<CustomerMonth> months(long customerId, int year)
	{
		ArrayList<CustomerMonth> months = storedMonths(customerId, year);
		if (months.isEmpty())
		{
			Customer customer = store.load(customerId, Customer.class);
			for (int m = 1; m <= 12; m++)
			{
				CustomerMonth cm = new CustomerMonth();
				cm.setCustomer(customer);
				cm.setYear(year);
				cm.setMonth(m);
				cm.setStartDate(ABSUtil.getDateFromYearMonthDay(year, m - 1, 1));
				cm.setEndDate(ABSUtil.getDatePlusDays(ABSUtil.getDateFromYearMonthDay(m == 12 ? year + 1 : year, m % 12, 1), -1));
				months.add(cm);
			}
		}
		return months;
	}

	boolean monthsDefined(long customerId, int year)
	{
		return storedMonths(customerId, year).size() == 12;
	}

	/**
	 * Stores the months of a year. Each month must start the day after the month before ends,
	 * the first and last also next to the defined months of the years before and after:
	 * ServerArchipelException when months overlap or leave a gap.
	 */
	void saveMonths(long customerId, ArrayList<CustomerMonth> months)
	{
		if (months.isEmpty())
		{
			return;
		}
		int year = months.get(0).getYear();
		ArrayList<CustomerMonth> sorted = CustomerMgr.sort(new ArrayList<CustomerMonth>(months), "month");
		ArrayList<CustomerMonth> chain = new ArrayList<CustomerMonth>();
		ArrayList<CustomerMonth> before = storedMonths(customerId, year - 1);
		if (!before.isEmpty())
		{
			chain.add(before.get(before.size() - 1));
		}
		chain.addAll(sorted);
		ArrayList<CustomerMonth> after = storedMonths(customerId, year + 1);
		if (!after.isEmpty())
		{
			chain.add(after.get(0));
		}
		for (int i = 0; i < chain.size(); i++)
		{
			CustomerMonth m = chain.get(i);
			if (m.getYear() == year && (m.getStartDate() == null || m.getEndDate() == null || ABSUtil.compareSQLDates(m.getStartDate(), m.getEndDate()) > 0))
			{
				throw new ServerArchipelException("Month " + m.getMonth() + " of " + year + " has no valid dates");
			}
			if (i == 0)
			{
				continue;
			}
			CustomerMonth prev = chain.get(i - 1);
			int next = ABSUtil.compareSQLDates(m.getStartDate(), ABSUtil.getDatePlusDays(prev.getEndDate(), 1));
			if (next < 0)
			{
				throw new ServerArchipelException("Month " + m.getMonth() + " of " + m.getYear() + " overlaps month " + prev.getMonth() + " of " + prev.getYear());
			}
			if (next > 0)
			{
				throw new ServerArchipelException("Between month " + prev.getMonth() + " of " + prev.getYear() + " and month " + m.getMonth() + " of "
						+ m.getYear() + " days belong to no month");
			}
		}
		ArrayList<CustomerMonth> stored = storedMonths(customerId, year);
		for (CustomerMonth m : sorted)
		{
			CustomerMonth copy = DataStore.copy(m);
			copy.setCustomer(new Customer(customerId));
			copy.setID(0);
			for (CustomerMonth s : stored)
			{
				if (s.getMonth() == m.getMonth())
				{
					copy.setID(s.getID());
				}
			}
			if (copy.getID() == 0)
			{
				store.create(copy);
			}
			else
			{
				store.update(copy);
			}
		}
	}

	// ---------------------------------------------------------------- occupation levels

	/** The occupation levels of the budget unit in the month or period, per department or for the customer. */
	ArrayList<Budget2> occupationLevels(int year, long customerId, int month, long webUserId, long budgetUnitId, boolean perDepartment,
			boolean period)
	{
		int type = period ? PERIOD : MONTH;
		checkNumber(type, year, month, null);
		ArrayList<Budget2> rows = new ArrayList<Budget2>();
		if (budgetUnitId <= 0)
		{
			return rows;
		}
		Customer customer = store.load(customerId, Customer.class);
		BudgetUnit unit = store.load(budgetUnitId, BudgetUnit.class);
		ArrayList<Department> departments = new ArrayList<Department>();
		if (perDepartment)
		{
			departments.addAll(departments(webUserId, customerId));
		}
		else
		{
			departments.add(null);
		}
		int prevYear = month > 1 ? year : year - 1;
		int prevMonth = month > 1 ? month - 1 : last(type, year - 1, null);
		for (Department d : departments)
		{
			Budget2 row = storedLevel(customerId, id(d), budgetUnitId, year, month, period);
			if (row == null)
			{
				row = new Budget2();
				row.setYear(year);
				row.setMonth(month);
				row.setPeriod(period);
				row.setDbFlag('I');
			}
			else
			{
				row.setDbFlag('U');
			}
			row.setCustomer(customer);
			row.setDepartment(d);
			row.setBudgetUnit(unit);
			row.setQuantityWeb(row.getQuantity());
			Budget2 prev = storedLevel(customerId, id(d), budgetUnitId, prevYear, prevMonth, period);
			row.setPrevPeriod(prev == null ? 0 : prev.getQuantity());
			rows.add(row);
		}
		return rows;
	}

	private Budget2 storedLevel(long customerId, long departmentId, long budgetUnitId, int year, int month, boolean period)
	{
		for (Budget2 b : store.find(Budget2.class, "customer.ID", customerId))
		{
			if (id(b.getDepartment()) == departmentId && id(b.getBudgetUnit()) == budgetUnitId && b.getYear() == year && b.getMonth() == month
					&& b.isPeriod() == period)
			{
				return b;
			}
		}
		return null;
	}

	/** Stores the occupation levels; none is stored when one is negative. */
	void saveOccupationLevels(ArrayList<Budget2> rows)
	{
		for (Budget2 b : rows)
		{
			if (b.getQuantity() < 0)
			{
				throw new ServerArchipelException("An occupation level must not be negative: " + b.getQuantity());
			}
		}
		for (Budget2 b : rows)
		{
			Budget2 copy = DataStore.copy(b);
			copy.setCustomer(new Customer(id(b.getCustomer())));
			copy.setDepartment(b.getDepartment() == null ? null : new Department(b.getDepartment().getID()));
			copy.setBudgetUnit(new BudgetUnit(id(b.getBudgetUnit())));
			Budget2 stored = storedLevel(id(b.getCustomer()), id(b.getDepartment()), id(b.getBudgetUnit()), b.getYear(), b.getMonth(), b.isPeriod());
			if (stored == null)
			{
				store.create(copy);
			}
			else
			{
				copy.setID(stored.getID());
				store.update(copy);
			}
		}
	}

	// ---------------------------------------------------------------- budget units and definitions

	/** The budget units set up for the customer, by code. */
	ArrayList<CustomerBudgetUnit> budgetUnits(long customerId)
	{
		ArrayList<CustomerBudgetUnit> units = CustomerMgr.sort(store.find(CustomerBudgetUnit.class, "customer.ID", customerId), "code");
		for (CustomerBudgetUnit u : units)
		{
			inAllLanguages(u);
		}
		return units;
	}

	/** The budget units of the customer the criteria name (a condition on [alias.]CUSTOMER_ID). */
	ArrayList<BudgetUnit> budgetUnits(SelectionCriteria sc)
	{
		ArrayList<BudgetUnit> result = new ArrayList<BudgetUnit>();
		for (CustomerBudgetUnit u : CustomerMgr.sort(store.all(CustomerBudgetUnit.class), "code"))
		{
			boolean meets = true;
			for (SelectionCriteria.Condition c : sc == null ? new ArrayList<SelectionCriteria.Condition>() : sc.getConditions())
			{
				String field = c.getField() == null ? "" : c.getField().substring(c.getField().lastIndexOf('.') + 1);
				meets &= GarmentMgr.compare(DataStore.property(u, GarmentMgr.propertyPath(CustomerBudgetUnit.class, field)), c.getOperator(), c.getValue());
			}
			if (meets)
			{
				result.add(inAllLanguages(u));
			}
		}
		return result;
	}

	/** Gives the budget definition its prices, by start date, the current one (valid today) and a described budget unit. */
	CustomerBudgetDefinition withPrices(CustomerBudgetDefinition cbd)
	{
		ArrayList<WebCustomerBudgetPrice> prices = CustomerMgr.sort(store.find(WebCustomerBudgetPrice.class, "customerBudgetDefinition.ID", cbd.getID()),
				"startDate");
		cbd.setPrices(prices);
		Date today = ABSUtil.getTruncSysdate();
		WebCustomerBudgetPrice current = null;
		for (WebCustomerBudgetPrice p : prices)
		{
			if (current == null || ABSUtil.compareSQLDates(p.getStartDate(), today) <= 0)
			{
				current = p;
			}
		}
		cbd.setCurrentPrice(current == null ? new WebCustomerBudgetPrice() : current);
		if (cbd.getBudgetUnit() != null)
		{
			inAllLanguages(cbd.getBudgetUnit());
		}
		return cbd;
	}

	/**
	 * Applies the price changes of a budget definition (dbFlag 'I' insert, 'U' update, 'D' delete)
	 * and lets each price end the day before the next one starts, the last one open. Refused when
	 * a price is negative or has no start date, or two prices start on the same day.
	 */
	void savePrices(long definitionId, ArrayList<WebCustomerBudgetPrice> prices)
	{
		store.load(definitionId, CustomerBudgetDefinition.class);
		ArrayList<WebCustomerBudgetPrice> kept = new ArrayList<WebCustomerBudgetPrice>();
		for (WebCustomerBudgetPrice p : prices)
		{
			if (p.getDbFlag() == 'D')
			{
				continue;
			}
			if (p.getStartDate() == null || p.getPrice() < 0)
			{
				throw new ServerArchipelException("A price needs a start date and must not be negative");
			}
			for (WebCustomerBudgetPrice other : kept)
			{
				if (ABSUtil.compareSQLDates(other.getStartDate(), p.getStartDate()) == 0)
				{
					throw new obvatia.exceptions.UniqueConstrainedException("Two prices start on " + p.getStartDate());
				}
			}
			kept.add(p);
		}
		for (WebCustomerBudgetPrice p : prices)
		{
			if (p.getDbFlag() == 'D' && p.getID() > 0)
			{
				store.delete(p);
			}
		}
		CustomerMgr.sort(kept, "startDate");
		for (int i = 0; i < kept.size(); i++)
		{
			WebCustomerBudgetPrice copy = DataStore.copy(kept.get(i));
			copy.setCustomerBudgetDefinition(new CustomerBudgetDefinition(definitionId));
			copy.setStartDate(new java.sql.Date(ABSUtil.getDateWithoutTime(copy.getStartDate().getTime())));
			copy.setEndDate(i + 1 < kept.size() ? ABSUtil.getDatePlusDays(kept.get(i + 1).getStartDate(), -1) : ABSUtil.getABSMaxDate());
			copy.setSelected(false);
			copy.setDbFlag('U');
			if (copy.getID() > 0 && store.exists(copy.getID(), WebCustomerBudgetPrice.class))
			{
				store.update(copy);
			}
			else
			{
				store.create(copy);
			}
		}
	}

	// ---------------------------------------------------------------- products and target usages

	/**
	 * From the customer's product list: its products (productId not positive), the sizes of a
	 * product (sizeId not positive) or the finishing methods of a product in a size, by code.
	 */
	ArrayList<PersistentObjectDesc> productsSizesFinishingMethods(long customerId, long productId, long sizeId)
	{
		Map<Long, PersistentObjectDesc> found = new LinkedHashMap<Long, PersistentObjectDesc>();
		for (ProductListPerCustomer line : store.find(ProductListPerCustomer.class, "customer.ID", customerId))
		{
			if (productId <= 0)
			{
				put(found, line.getProduct(), Product.class);
			}
			else if (id(line.getProduct()) == productId && sizeId <= 0)
			{
				put(found, line.getSizeDefinition(), SizeDefinition.class);
			}
			else if (id(line.getProduct()) == productId && id(line.getSizeDefinition()) == sizeId)
			{
				put(found, line.getFinishingMethod(), FinishingMethod.class);
			}
		}
		return CustomerMgr.sort(new ArrayList<PersistentObjectDesc>(found.values()), "code");
	}

	private void put(Map<Long, PersistentObjectDesc> found, PersistentObjectDesc po, Class<? extends PersistentObjectDesc> c)
	{
		if (po != null && store.exists(po.getID(), c))
		{
			found.put(po.getID(), inAllLanguages(store.load(po.getID(), c)));
		}
	}

	private static boolean validAt(TargetUsagePerBudgetUnitDTO t, Date day)
	{
		java.sql.Date end = t.getEndDate() == null ? ABSUtil.getABSMaxDate() : t.getEndDate();
		return ABSUtil.compareSQLDates(t.getStartDate(), day) <= 0 && ABSUtil.compareSQLDates(end, day) >= 0;
	}

	/**
	 * The target usages of the budget unit for the department (departmentId positive) or for the
	 * product, size and finishing method at the customer's departments the web user sees, those
	 * not ended before the start date and, when a day is given, valid on that day. With a day, the
	 * lines without a target usage are added empty, starting on the start date.
	 */
	ArrayList<TargetUsagePerBudgetUnitDTO> targetUsages(long startDate, long validAtDate, long departmentId, long budgetUnitId, long productId,
			long sizeId, long finishingMethodId, long webUserId, long customerId)
	{
		Date start = ABSUtil.fromLongToDate(startDate);
		Date day = ABSUtil.fromLongToDate(validAtDate);
		ArrayList<Long> departmentIds = new ArrayList<Long>();
		if (departmentId > 0)
		{
			departmentIds.add(departmentId);
			customerId = id(store.load(departmentId, Department.class).getCustomer());
		}
		else
		{
			for (Department d : departments(webUserId, customerId))
			{
				departmentIds.add(d.getID());
			}
		}
		ArrayList<TargetUsagePerBudgetUnitDTO> result = new ArrayList<TargetUsagePerBudgetUnitDTO>();
		for (TargetUsagePerBudgetUnitDTO t : store.find(TargetUsagePerBudgetUnitDTO.class, "budgetUnit.ID", budgetUnitId))
		{
			java.sql.Date end = t.getEndDate() == null ? ABSUtil.getABSMaxDate() : t.getEndDate();
			if (departmentIds.contains(id(t.getDepartment())) && CustomerMgr.idMatches(t, "product.ID", productId)
					&& CustomerMgr.idMatches(t, "sizeDefinition.ID", sizeId) && CustomerMgr.idMatches(t, "finishingMethod.ID", finishingMethodId)
					&& (start == null || ABSUtil.compareSQLDates(end, start) >= 0) && (day == null || validAt(t, day)))
			{
				result.add(t);
			}
		}
		if (day != null)
		{
			ArrayList<TargetUsagePerBudgetUnitDTO> empty = new ArrayList<TargetUsagePerBudgetUnitDTO>();
			for (long d : departmentIds)
			{
				for (ProductListPerCustomer line : store.find(ProductListPerCustomer.class, "customer.ID", customerId))
				{
					if (!CustomerMgr.idMatches(line, "product.ID", productId) || !CustomerMgr.idMatches(line, "sizeDefinition.ID", sizeId)
							|| !CustomerMgr.idMatches(line, "finishingMethod.ID", finishingMethodId) || line.getProduct() == null
							|| line.getSizeDefinition() == null || line.getFinishingMethod() == null)
					{
						continue;
					}
					boolean present = false;
					for (TargetUsagePerBudgetUnitDTO t : result)
					{
						present |= id(t.getDepartment()) == d && id(t.getProduct()) == id(line.getProduct())
								&& id(t.getSizeDefinition()) == id(line.getSizeDefinition()) && id(t.getFinishingMethod()) == id(line.getFinishingMethod());
					}
					if (!present)
					{
						TargetUsagePerBudgetUnitDTO t = new TargetUsagePerBudgetUnitDTO();
						t.setDepartment(new Department(d));
						t.setBudgetUnit(new BudgetUnit(budgetUnitId));
						t.setProduct(line.getProduct());
						t.setSizeDefinition(line.getSizeDefinition());
						t.setFinishingMethod(line.getFinishingMethod());
						t.setStartDate(start == null ? ABSUtil.getTruncSysdate() : start);
						empty.add(t);
					}
				}
			}
			result.addAll(empty);
		}
		for (TargetUsagePerBudgetUnitDTO t : result)
		{
			t.setDepartment(store.load(id(t.getDepartment()), Department.class));
			t.setBudgetUnit(inAllLanguages(store.load(id(t.getBudgetUnit()), BudgetUnit.class)));
			t.setProduct(inAllLanguages(store.load(id(t.getProduct()), Product.class)));
			t.setSizeDefinition(inAllLanguages(store.load(id(t.getSizeDefinition()), SizeDefinition.class)));
			t.setFinishingMethod(inAllLanguages(store.load(id(t.getFinishingMethod()), FinishingMethod.class)));
		}
		return CustomerMgr.sort(result, "department.number");
	}

	/**
	 * Stores the target usages; a row without target usage is not kept (a stored one is deleted).
	 * An open end is stored as the maximum date. Refused when a target usage is negative or a row
	 * ends before it starts.
	 */
	void saveTargetUsages(List<TargetUsagePerBudgetUnitDTO> rows)
	{
		for (TargetUsagePerBudgetUnitDTO t : rows)
		{
			if (t.getTargetUsage() != null && (t.getTargetUsage() < 0 || t.getStartDate() == null
					|| (t.getEndDate() != null && ABSUtil.compareSQLDates(t.getEndDate(), t.getStartDate()) < 0)))
			{
				throw new ServerArchipelException("A target usage must not be negative and must start before it ends");
			}
		}
		for (TargetUsagePerBudgetUnitDTO t : rows)
		{
			boolean stored = t.getID() > 0 && store.exists(t.getID(), TargetUsagePerBudgetUnitDTO.class);
			if (t.getTargetUsage() == null)
			{
				if (stored)
				{
					store.delete(t);
				}
				continue;
			}
			TargetUsagePerBudgetUnitDTO copy = DataStore.copy(t);
			copy.setWebUser(null);
			copy.setDepartment(new Department(id(t.getDepartment())));
			copy.setBudgetUnit(new BudgetUnit(id(t.getBudgetUnit())));
			copy.setProduct(new Product(id(t.getProduct())));
			copy.setSizeDefinition(new SizeDefinition(id(t.getSizeDefinition())));
			copy.setFinishingMethod(new FinishingMethod(id(t.getFinishingMethod())));
			copy.setStartDate(new java.sql.Date(ABSUtil.getDateWithoutTime(t.getStartDate().getTime())));
			copy.setEndDate(t.getEndDate() == null ? ABSUtil.getABSMaxDate() : t.getEndDate());
			if (stored)
			{
				store.update(copy);
			}
			else
			{
				store.create(copy);
			}
		}
	}

	// ---------------------------------------------------------------- allocating bulk deliveries

	/** The delivered quantities per product, size and finishing method to the department on the day. */
	private Map<String, DeliveryHistory> delivered(long customerId, long departmentId, Date day)
	{
		Map<String, DeliveryHistory> found = new LinkedHashMap<String, DeliveryHistory>();
		for (DeliveryHistory line : store.find(DeliveryHistory.class, "customer.ID", customerId))
		{
			if (line.getDistributionPoint() == null || line.getFirstDeliveryDate() == null || line.getProduct() == null
					|| ABSUtil.compareSQLDates(line.getFirstDeliveryDate(), day) > 0
					|| ABSUtil.compareSQLDates(line.getLastDeliveryDate() == null ? line.getFirstDeliveryDate() : line.getLastDeliveryDate(), day) < 0
					|| !store.exists(line.getDistributionPoint().getID(), DistributionPoint.class)
					|| id(store.load(line.getDistributionPoint().getID(), DistributionPoint.class).getDepartment()) != departmentId)
			{
				continue;
			}
			String key = key(line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod());
			DeliveryHistory row = found.get(key);
			if (row == null)
			{
				row = new DeliveryHistory();
				row.setProductLink(line.getProduct());
				row.setSizeDefinitionLink(line.getSizeDefinition());
				row.setFinishingMethod(line.getFinishingMethod());
				found.put(key, row);
			}
			row.setAmountDelivered(row.getAmountDelivered() + line.getQuantity());
		}
		return found;
	}

	private static String key(PersistentObject product, PersistentObject size, PersistentObject finishingMethod)
	{
		return id(product) + "/" + id(size) + "/" + id(finishingMethod);
	}

	/** The allocations of the day from the department, to any distribution point (dipId not positive) or to one. */
	private long allocated(long customerId, long fromDepartmentId, Date day, String key, long dipId)
	{
		long total = 0;
		for (Reallocation r : store.find(Reallocation.class, "customer.ID", customerId))
		{
			if (id(r.getFromDepartment()) == fromDepartmentId && ABSUtil.compareSQLDates(r.getDate(), day) == 0
					&& key(r.getProduct(), r.getSizeDefinition(), r.getFinishingMethod()).equals(key) && (dipId <= 0 || id(r.getDistributionPoint()) == dipId))
			{
				total += r.getQuantity();
			}
		}
		return total;
	}

	/**
	 * What was delivered on the day to the department with bulk deliveries, per product, size and
	 * finishing method, by product code: ordered and delivered (the stand-in keeps the delivered
	 * quantities only), still to allocate (amountShortage) and 0 to allocate now.
	 */
	ArrayList<DeliveryHistory> toAllocate(long customerId, long languageId, long date, long fromDepartmentId)
	{
		Date day = new java.sql.Date(ABSUtil.getDateWithoutTime(date));
		ArrayList<DeliveryHistory> rows = new ArrayList<DeliveryHistory>();
		for (Map.Entry<String, DeliveryHistory> e : delivered(customerId, fromDepartmentId, day).entrySet())
		{
			DeliveryHistory row = e.getValue();
			row.setProductLink(inAllLanguages(store.load(row.getProductLink().getID(), Product.class)));
			row.setSizeDefinitionLink(row.getSizeDefinitionLink() == null ? new SizeDefinition()
					: inAllLanguages(store.load(row.getSizeDefinitionLink().getID(), SizeDefinition.class)));
			row.setFinishingMethod(row.getFinishingMethod() == null ? new FinishingMethod()
					: inAllLanguages(store.load(row.getFinishingMethod().getID(), FinishingMethod.class)));
			CustomerMgr.translate(row.getProductLink(), languageId);
			CustomerMgr.translate(row.getSizeDefinitionLink(), languageId);
			CustomerMgr.translate(row.getFinishingMethod(), languageId);
			row.setAmountOrdered(row.getAmountDelivered());
			row.setAmountShortage(row.getAmountDelivered() - allocated(customerId, fromDepartmentId, day, e.getKey(), 0));
			row.setAmountStandard(0L);
			rows.add(row);
		}
		return CustomerMgr.sort(rows, "productLink.code");
	}

	/**
	 * Allocates the rows' quantities (amountStandard; negative gives back) delivered on the day to
	 * the department with bulk deliveries to the distribution point. Refused, and nothing stored,
	 * when the allocations of a product would come to more than was delivered, or less than none at
	 * the distribution point.
	 */
	void allocate(long customerId, long date, long departmentId, long dipId, ArrayList<DeliveryHistory> rows, long fromDepartmentId)
	{
		Date day = new java.sql.Date(ABSUtil.getDateWithoutTime(date));
		DistributionPoint dip = store.load(dipId, DistributionPoint.class);
		if (id(dip.getDepartment()) != departmentId || id(store.load(departmentId, Department.class).getCustomer()) != customerId)
		{
			throw new ServerArchipelException("Distribution point " + dipId + " is not of department " + departmentId);
		}
		Map<String, DeliveryHistory> delivered = delivered(customerId, fromDepartmentId, day);
		for (DeliveryHistory row : rows)
		{
			String key = key(row.getProductLink(), row.getSizeDefinitionLink(), row.getFinishingMethod());
			long quantity = row.getAmountStandard() == null ? 0 : row.getAmountStandard();
			long deliveredQuantity = delivered.containsKey(key) ? delivered.get(key).getAmountDelivered() : 0;
			if (allocated(customerId, fromDepartmentId, day, key, 0) + quantity > deliveredQuantity)
			{
				throw new ServerArchipelException("More than the delivered quantity " + deliveredQuantity + " would be allocated");
			}
			if (allocated(customerId, fromDepartmentId, day, key, dipId) + quantity < 0)
			{
				throw new ServerArchipelException("More than was allocated to distribution point " + dipId + " would be given back");
			}
		}
		for (DeliveryHistory row : rows)
		{
			Reallocation r = new Reallocation();
			r.setCustomer(new Customer(customerId));
			r.setDate((java.sql.Date) day);
			r.setFromDepartment(new Department(fromDepartmentId));
			r.setDistributionPoint(new DistributionPoint(dipId));
			r.setProduct(new Product(id(row.getProductLink())));
			r.setSizeDefinition(row.getSizeDefinitionLink() == null || row.getSizeDefinitionLink().getID() == 0 ? null
					: new SizeDefinition(row.getSizeDefinitionLink().getID()));
			r.setFinishingMethod(row.getFinishingMethod() == null || row.getFinishingMethod().getID() == 0 ? null
					: new FinishingMethod(row.getFinishingMethod().getID()));
			r.setQuantity(row.getAmountStandard() == null ? 0 : row.getAmountStandard());
			store.create(r);
		}
	}
}
