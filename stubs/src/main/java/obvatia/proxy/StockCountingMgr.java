/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * Stock counting: count schedules and the internet (count) orders they give, their confirmation and
 * reports, and the web orders of the orders by date page.
 */
package obvatia.proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

public class StockCountingMgr extends GenericMgr
{
	/** Status of an internet order that is counted and waits for its confirmation. */
	public static final int STATUS_COUNTED = LinenData.COUNTED;

	public StockCountingMgr(DataStore store)
	{
		super(store);
	}

	public boolean existsStockCountScheduleForCustomer(long customerId)
	{
		return !store.find(StockCountSchedule.class, "customer.ID", customerId).isEmpty();
	}

	/** The names of the web user's customers that have counted internet orders not yet confirmed. */
	public ArrayList<String> getCountedInternetOrderCustomersForLogOff(long webUserId)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (WEBUserCustomer link : store.load(webUserId, WEBUser.class).getAllCustomers())
		{
			for (InternetOrder order : store.find(InternetOrder.class, "customer.ID", link.getCustomer().getID()))
			{
				if (order.getStatus() == STATUS_COUNTED && !names.contains(name(link)))
				{
					names.add(name(link));
				}
			}
		}
		return names;
	}

	/** The names of the web user's customers that have web orders entered and not yet confirmed. */
	public ArrayList<String> getCountedWebOrderCustomersForLogOff(long webUserId)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (WEBUserCustomer link : store.load(webUserId, WEBUser.class).getAllCustomers())
		{
			for (WebOrder order : store.find(WebOrder.class, "customer.ID", link.getCustomer().getID()))
			{
				if (order.getStatus() == LinenData.ENTRY_IN_PROGRESS && !names.contains(name(link)))
				{
					names.add(name(link));
				}
			}
		}
		return names;
	}

	private String name(WEBUserCustomer link)
	{
		return store.load(link.getCustomer().getID(), Customer.class).getName();
	}

	/** The customer's stock count schedules, by code. */
	public ArrayList<StockCountSchedule> getAllStockCountSchedulePerCustomerForWeb(long customerId)
	{
		return CustomerMgr.sort(store.find(StockCountSchedule.class, "customer.ID", customerId), "code");
	}

	// ---------------------------------------------------------------- stock count schedules

	private LinenData linen()
	{
		return new LinenData(store);
	}

	/**
	 * The count dates of the customer's stock count schedules: for each schedule and count day the
	 * first date on or after today that falls on that day, or for a schedule that has ended
	 * (lastCountDate before today) its last count date. Each line tells how many of the schedule's
	 * distribution points the web user sees are to be counted, counted, confirmed and not counted yet
	 * on that date. By count date and schedule code.
	 */
	public ArrayList<StockCountScheduleWeb> getAllSchedulesForCustomer(long customerId, long languageId, long webUserId)
	{
		LinenData linen = linen();
		ArrayList<StockCountScheduleWeb> lines = new ArrayList<StockCountScheduleWeb>();
		ArrayList<DistributionPoint> visible = linen.distributionPoints(customerId, webUserId);
		for (StockCountSchedule schedule : store.find(StockCountSchedule.class, "customer.ID", customerId))
		{
			for (Day day : schedule.getCountDays())
			{
				Day weekDay = store.load(day.getID(), Day.class);
				StockCountScheduleWeb line = new StockCountScheduleWeb();
				line.setScheduleID(schedule.getID());
				line.setDayID(weekDay.getID());
				line.setCountDate(new java.sql.Date(countDate(schedule, weekDay.getDayNumber())));
				line.setCountDay(linen.dayName(line.getCountDate().getTime(), languageId));
				line.setCode(schedule.getCode());
				line.setDescription(schedule.getDescription());
				line.setDeliveryDayDetermination(schedule.getDeliveryDayDetermination());
				for (DistributionPoint dp : schedule.getDistributionPoints())
				{
					if (!LinenData.contains(visible, dp.getID()))
					{
						continue;
					}
					line.setDeptsToBeCalculated(line.getDeptsToBeCalculated() + 1);
					InternetOrder order = linen.internetOrder(customerId, schedule.getID(), dp.getID(), line.getCountDate().getTime());
					int status = order == null ? LinenData.NOT_COUNTED : order.getStatus();
					if (status == LinenData.COUNTED)
					{
						line.setDeptsCounted(line.getDeptsCounted() + 1);
					}
					else if (status >= LinenData.CONFIRMED)
					{
						line.setDeptsConfirmed(line.getDeptsConfirmed() + 1);
					}
					else
					{
						line.setDeptsNotCounted(line.getDeptsNotCounted() + 1);
					}
				}
				lines.add(line);
			}
		}
		Collections.sort(lines, new Comparator<StockCountScheduleWeb>()
		{
			public int compare(StockCountScheduleWeb a, StockCountScheduleWeb b)
			{
				int c = a.getCountDate().compareTo(b.getCountDate());
				return c != 0 ? c : String.valueOf(a.getCode()).compareTo(String.valueOf(b.getCode()));
			}
		});
		return lines;
	}

	/** The schedule's count date for the day of the week (see getAllSchedulesForCustomer). */
	private static long countDate(StockCountSchedule schedule, int dayNumber)
	{
		long today = LinenData.today();
		long date = ABSUtil.getNextDayAfterDate(new java.sql.Date(today - 24L * 60 * 60 * 1000), ABSUtil.fromABSToJavaDayOfWeek(dayNumber)).getTime();
		if (schedule.getLastCountDate() != null && LinenData.day(schedule.getLastCountDate().getTime()) < today)
		{
			date = ABSUtil.getNextDayAfterDate(new java.sql.Date(LinenData.day(schedule.getLastCountDate().getTime()) - 7L * 24 * 60 * 60 * 1000),
					ABSUtil.fromABSToJavaDayOfWeek(dayNumber)).getTime();
		}
		return LinenData.day(date);
	}

	/**
	 * Checks (delete false) or clears (delete true) what stands in the way of counting the schedule on
	 * the count date: without earlierDates the counts of that date another web user made and nobody
	 * confirmed (they go back to not counted), with earlierDates the counts of earlier count dates of
	 * the schedule that are not confirmed (they are deleted). Returns the question for
	 * the web user when there is something and nothing was cleared, else null; a count date before
	 * today is refused whatever is asked.
	 */
	public String deleteNotConfirmedForCustomer(long customerId, long countDate, boolean delete, boolean earlierDates, long scheduleId, long webUserId)
	{
		if (LinenData.day(countDate) < LinenData.today())
		{
			return "The count date " + LinenData.text(countDate) + " lies in the past: its counts can no longer be entered.";
		}
		ArrayList<InternetOrder> found = new ArrayList<InternetOrder>();
		for (InternetOrder o : linen().internetOrders(customerId))
		{
			if (o.getStockCountSchedule() == null || o.getStockCountSchedule().getID() != scheduleId || o.getDate() == null)
			{
				continue;
			}
			long date = LinenData.day(o.getDate().getTime());
			if (!earlierDates && date == LinenData.day(countDate) && o.getStatus() == LinenData.COUNTED && o.getWebUser() != null
					&& o.getWebUser().getID() != webUserId)
			{
				found.add(o);
			}
			if (earlierDates && date < LinenData.day(countDate) && o.getStatus() == LinenData.COUNTED)
			{
				found.add(o);
			}
		}
		if (found.isEmpty())
		{
			return null;
		}
		if (!delete)
		{
			if (!earlierDates)
			{
				return found.size() + " consumption point(s) of this count were counted by another web user and are not confirmed: continuing clears their counts.";
			}
			return "The count of " + LinenData.text(found.get(0).getDate().getTime()) + " is not confirmed: continuing deletes its counts and orders.";
		}
		for (InternetOrder o : found)
		{
			if (earlierDates)
			{
				store.delete(o);
			}
			else
			{
				clear(o);
			}
		}
		return null;
	}

	/** Back to not counted: no quantities, nothing to be delivered. */
	private void clear(InternetOrder order)
	{
		for (InternetOrderLine line : order.getInternetOrderLines())
		{
			line.setQuantity(0);
			line.setFixedAmount(false);
			line.setTobeDeliveredAmount(0);
		}
		order.setStatus(LinenData.NOT_COUNTED);
		store.update(order);
	}

	/**
	 * Deletes the orders of the schedule on the count date that nobody counted yet, so that they are
	 * made again from the points' current product lists.
	 */
	public void deleteNotProcessedForCustomer(long customerId, long scheduleId, long webUserId, long countDate)
	{
		for (InternetOrder o : linen().internetOrders(customerId))
		{
			if (o.getStockCountSchedule() != null && o.getStockCountSchedule().getID() == scheduleId && LinenData.sameDay(o.getDate(), countDate)
					&& o.getStatus() == LinenData.NOT_COUNTED)
			{
				store.delete(o);
			}
		}
	}

	/**
	 * Makes the internet orders of the schedule's distribution points (those the web user sees) on
	 * the count date that do not exist yet, and returns the points with the status of their orders.
	 * ServerArchipelException for a count date before today.
	 */
	public ArrayList<DepartmentStockForWeb> generateInternetOrdersAndGetDepartments(long customerId, long scheduleId, long countDate, long webUserId,
			long customerLanguageId, long plantLanguageId)
	{
		if (LinenData.day(countDate) < LinenData.today())
		{
			throw new ServerArchipelException("The count date " + LinenData.text(countDate) + " lies in the past.");
		}
		LinenData linen = linen();
		StockCountSchedule schedule = store.load(scheduleId, StockCountSchedule.class);
		ArrayList<DistributionPoint> visible = linen.distributionPoints(customerId, webUserId);
		ArrayList<DistributionPoint> points = new ArrayList<DistributionPoint>();
		for (DistributionPoint dp : schedule.getDistributionPoints())
		{
			if (LinenData.contains(visible, dp.getID()))
			{
				points.add(linen.distributionPoint(dp.getID()));
			}
		}
		ArrayList<DepartmentStockForWeb> departments = new ArrayList<DepartmentStockForWeb>();
		for (DistributionPoint dp : LinenData.sortByDepartment(points))
		{
			InternetOrder order = linen.internetOrder(customerId, scheduleId, dp.getID(), countDate);
			if (order == null)
			{
				order = linen.newInternetOrder(customerId, schedule, dp, countDate, webUserId);
			}
			departments.add(departmentLine(dp, order.getStatus()));
		}
		return departments;
	}

	private static DepartmentStockForWeb departmentLine(DistributionPoint dp, int status)
	{
		DepartmentStockForWeb line = new DepartmentStockForWeb(dp.getID());
		line.setDistributionPointID(dp.getID());
		line.setDistributionNumber(dp.getDistributionPointNumber());
		line.setDistributionDescription(dp.getDescription());
		if (dp.getDepartment() != null)
		{
			line.setDepartmentID(dp.getDepartment().getID());
			line.setDepartmentNumber(dp.getDepartment().getNumber());
			line.setDepartmentDescription(dp.getDepartment().getDescription());
			line.setOccupancy(dp.getDepartment().getOccupancy());
		}
		line.setStatus(status);
		return line;
	}

	/** Takes the counts of the point's order on the count date back: not counted again. */
	public void clearCountsForDepartment(long customerId, long departmentId, long distributionPointId, long countDate)
	{
		InternetOrder order = linen().internetOrder(customerId, -1, distributionPointId, countDate);
		if (order == null || order.getDistributionPoint().getDepartment() == null || order.getDistributionPoint().getDepartment().getID() != departmentId)
		{
			throw new NoDataFoundException("", "");
		}
		if (order.getStatus() >= LinenData.CONFIRMED)
		{
			throw new RecordChangedException("The order is confirmed");
		}
		clear(order);
	}

	/**
	 * The point's internet order on the count date with the lines of the product types asked for
	 * ("1,3": linen and sales items), by count sequence; null when there is none. The delivery day
	 * determination does not change the stand-in's answer.
	 */
	public InternetOrder getInternetOrderForDistributionPoint(long countDate, long customerId, long departmentId, long distributionPointId,
			String orderTypes, int deliveryDayDetermination)
	{
		InternetOrder order = linen().internetOrder(customerId, -1, distributionPointId, countDate);
		if (order == null)
		{
			return null;
		}
		ArrayList<InternetOrderLine> lines = new ArrayList<InternetOrderLine>();
		for (InternetOrderLine line : order.getInternetOrderLines())
		{
			int type = line.getProductListPerDistrPoint() == null ? 1 : line.getProductListPerDistrPoint().getOrderType();
			if (LinenData.typeIn(type, orderTypes))
			{
				lines.add(line);
			}
		}
		order.setInternetOrderLines(lines);
		return order;
	}

	/**
	 * Saves the counted and ordered quantities of the order's lines (the others stay) and what they
	 * have delivered; the order is counted then, by the order's web user. RecordChangedException
	 * when the order was confirmed meanwhile, NoDataFoundException when it is gone.
	 */
	public void updateInternetOrdersForWeb(InternetOrder order)
	{
		if (!store.exists(order.getID(), InternetOrder.class))
		{
			throw new NoDataFoundException("", "");
		}
		InternetOrder stored = store.load(order.getID(), InternetOrder.class);
		if (stored.getStatus() >= LinenData.CONFIRMED)
		{
			throw new RecordChangedException("The order is confirmed");
		}
		for (InternetOrderLine line : order.getInternetOrderLines())
		{
			for (InternetOrderLine s : stored.getInternetOrderLines())
			{
				if (s.getID() == line.getID())
				{
					s.setQuantity(line.getQuantity());
					s.setFixedAmount(line.isFixedAmount());
					s.setTobeDeliveredAmount(LinenData.toBeDelivered(s));
				}
			}
		}
		stored.setStatus(LinenData.COUNTED);
		stored.setWebUser(order.getWebUser());
		store.update(stored);
	}

	// ---------------------------------------------------------------- confirming counts and orders

	/**
	 * The customer's internet orders that are counted and not confirmed (with notCounted also those
	 * not counted yet) of the departments the web user sees, by count date and department.
	 */
	public ArrayList<InternetOrder> getNotProcessedForCustomer(long customerId, long webUserId, boolean notCounted)
	{
		ArrayList<DistributionPoint> visible = linen().distributionPoints(customerId, webUserId);
		ArrayList<InternetOrder> result = new ArrayList<InternetOrder>();
		for (InternetOrder o : linen().internetOrders(customerId))
		{
			if ((o.getStatus() == LinenData.COUNTED || (notCounted && o.getStatus() == LinenData.NOT_COUNTED))
					&& LinenData.contains(visible, o.getDistributionPoint().getID()))
			{
				result.add(o);
			}
		}
		return LinenData.sortOrders(result);
	}

	/** The customer's internet orders of that status, by count date and department. */
	public ArrayList<InternetOrder> getConfirmedOrders(long customerId, int status)
	{
		ArrayList<InternetOrder> result = new ArrayList<InternetOrder>();
		for (InternetOrder o : linen().internetOrders(customerId))
		{
			if (o.getStatus() == status)
			{
				result.add(o);
			}
		}
		return LinenData.sortOrders(result);
	}

	/**
	 * Confirms the customer's orders given that are not confirmed yet, with the reference, and
	 * returns them as stored; the count date, schedule, department and distribution point (-1: any)
	 * and the product types (null: all) narrow them down.
	 */
	public ArrayList<InternetOrder> generateAndProcessInternetOrders(long countDate, long scheduleId, long departmentId, long distributionPointId,
			String orderTypes, long customerId, String reference, long webUserId, ArrayList<InternetOrder> orders)
	{
		ArrayList<InternetOrder> processed = new ArrayList<InternetOrder>();
		for (InternetOrder given : orders)
		{
			InternetOrder o = store.load(given.getID(), InternetOrder.class);
			if (o.getCustomer() == null || o.getCustomer().getID() != customerId || o.getStatus() >= LinenData.CONFIRMED
					|| (countDate != -1 && !LinenData.sameDay(o.getDate(), countDate))
					|| (scheduleId != -1 && (o.getStockCountSchedule() == null || o.getStockCountSchedule().getID() != scheduleId))
					|| (distributionPointId != -1 && o.getDistributionPoint().getID() != distributionPointId)
					|| (departmentId != -1 && !DataStore.matches(DataStore.property(o, "distributionPoint.department.ID"), departmentId)))
			{
				continue;
			}
			o.setStatus(LinenData.CONFIRMED);
			o.setReference(reference);
			if (webUserId != -1)
			{
				o.setWebUser(store.load(webUserId, WEBUser.class));
			}
			for (InternetOrderLine line : o.getInternetOrderLines())
			{
				line.setTobeDeliveredAmount(LinenData.toBeDelivered(line));
			}
			store.update(o);
			o.setDistributionPoint(linen().distributionPoint(o.getDistributionPoint().getID()));
			processed.add(o);
		}
		return processed;
	}

	/** Takes the confirmation of the orders back (only confirmed ones): counted again. */
	public void revokeConfirmationPerInternetOrders(ArrayList<InternetOrder> orders)
	{
		for (InternetOrder given : orders)
		{
			InternetOrder o = store.load(given.getID(), InternetOrder.class);
			if (o.getStatus() == LinenData.CONFIRMED)
			{
				o.setStatus(LinenData.COUNTED);
				store.update(o);
			}
		}
	}

	// ---------------------------------------------------------------- the counts and orders reports

	/**
	 * The customer's internet orders of the count date with count lines (counts) or order lines
	 * (orders), of the department and distribution point (-1: any), the departments the web user
	 * sees (-1: all) and those of the report run (-1 or a run without parameters: all); with
	 * blankOrders the orders of the schedules that count on that date and have not ended before it
	 * are made when missing (for a blank order form). By department.
	 */
	public ArrayList<InternetOrder> getAllInternetOrdersForReport(long countDate, long customerId, long departmentId, long distributionPointId,
			boolean counts, boolean orders, long customerLanguageId, long plantLanguageId, boolean blankOrders, long webUserId, boolean showTotals,
			long departmentReportRunId)
	{
		LinenData linen = linen();
		if (blankOrders && LinenData.day(countDate) >= LinenData.today())
		{
			for (StockCountSchedule schedule : store.find(StockCountSchedule.class, "customer.ID", customerId))
			{
				Day countDay = new Day();
				countDay.setDayNumber(LinenData.dayNumber(countDate));
				if (!schedule.getCountDays().contains(countDay)
						|| (schedule.getLastCountDate() != null && LinenData.day(schedule.getLastCountDate().getTime()) < LinenData.day(countDate)))
				{
					continue;
				}
				for (DistributionPoint dp : schedule.getDistributionPoints())
				{
					if (linen.internetOrder(customerId, schedule.getID(), dp.getID(), countDate) == null)
					{
						linen.newInternetOrder(customerId, schedule, linen.distributionPoint(dp.getID()), countDate, -1);
					}
				}
			}
		}
		ArrayList<DistributionPoint> visible = linen.distributionPoints(customerId, webUserId);
		ArrayList<Long> departments = linen.reportRunIds(departmentReportRunId);
		ArrayList<InternetOrder> result = new ArrayList<InternetOrder>();
		for (InternetOrder o : linen.internetOrders(customerId))
		{
			DistributionPoint dp = o.getDistributionPoint();
			long dept = dp.getDepartment() == null ? -1 : dp.getDepartment().getID();
			if (!LinenData.sameDay(o.getDate(), countDate) || !LinenData.contains(visible, dp.getID()) || (departmentId != -1 && dept != departmentId)
					|| (distributionPointId != -1 && dp.getID() != distributionPointId) || (departments != null && !departments.contains(dept)))
			{
				continue;
			}
			boolean wanted = false;
			for (InternetOrderLine line : o.getInternetOrderLines())
			{
				wanted |= (counts && line.getType() == 1) || (orders && line.getType() == 2);
			}
			if (wanted)
			{
				result.add(o);
			}
		}
		return LinenData.sortOrders(result);
	}

	/** As getAllInternetOrdersForReport, for each of the count dates. */
	public ArrayList<InternetOrder> getAllInternetOrders(ArrayList<Long> countDates, long customerId, long departmentId, long distributionPointId,
			boolean counts, boolean orders, long customerLanguageId, long plantLanguageId, boolean blankOrders, long webUserId, boolean showTotals,
			long departmentReportRunId)
	{
		ArrayList<InternetOrder> result = new ArrayList<InternetOrder>();
		for (Long date : countDates)
		{
			result.addAll(getAllInternetOrdersForReport(date, customerId, departmentId, distributionPointId, counts, orders, customerLanguageId,
					plantLanguageId, blankOrders, webUserId, showTotals, departmentReportRunId));
		}
		return result;
	}

	/**
	 * As getAllInternetOrdersForReport; with byDepartmentRun the departments are those of the report
	 * run, else the run does not narrow them.
	 */
	public ArrayList<InternetOrder> getAllInternetOrders(long countDate, long customerId, long departmentId, long distributionPointId,
			boolean counts, boolean orders, long customerLanguageId, long plantLanguageId, boolean blankOrders, long webUserId, boolean showTotals,
			boolean byDepartmentRun, long reportRunId)
	{
		return getAllInternetOrdersForReport(countDate, customerId, departmentId, distributionPointId, counts, orders, customerLanguageId,
				plantLanguageId, blankOrders, webUserId, showTotals, byDepartmentRun ? reportRunId : -1);
	}

	/** The departments of the customer with internet orders on the count date (of the web user's departments; -1: all), by number. */
	public ArrayList<Department> getAllDepartmentsForInternetOrderDate(long customerId, long webUserId, long countDate)
	{
		ArrayList<DistributionPoint> visible = linen().distributionPoints(customerId, webUserId);
		Map<Long, Department> found = new LinkedHashMap<Long, Department>();
		for (InternetOrder o : linen().internetOrders(customerId))
		{
			Department d = o.getDistributionPoint().getDepartment();
			if (d != null && LinenData.sameDay(o.getDate(), countDate) && LinenData.contains(visible, o.getDistributionPoint().getID()))
			{
				found.put(d.getID(), d);
			}
		}
		return CustomerMgr.sort(new ArrayList<Department>(found.values()), "number");
	}

	/** The days of the week the distribution point is counted on by a stock count schedule, by number. */
	public ArrayList<Day> getCountingDaysForDistribPoint(long distributionPointId)
	{
		ArrayList<Day> days = new ArrayList<Day>();
		for (StockCountSchedule schedule : store.all(StockCountSchedule.class))
		{
			boolean counted = false;
			for (DistributionPoint dp : schedule.getDistributionPoints())
			{
				counted |= dp.getID() == distributionPointId;
			}
			for (Day d : counted ? schedule.getCountDays() : new ArrayList<Day>())
			{
				Day day = store.load(d.getID(), Day.class);
				if (!days.contains(day))
				{
					days.add(day);
				}
			}
		}
		return CustomerMgr.sort(days, "dayNumber");
	}

	// ---------------------------------------------------------------- orders by date

	/** The customer's web orders of that status (0 entry in progress, 1 confirmed ...), latest delivery date first. */
	public ArrayList<WebOrder> getAllWebOrders(long customerId, long languageId, int status, long plantId)
	{
		ArrayList<WebOrder> result = new ArrayList<WebOrder>();
		for (WebOrder wo : linen().webOrders(customerId, languageId))
		{
			if (wo.getStatus() == status)
			{
				result.add(wo);
			}
		}
		return result;
	}

	/** All the customer's web orders, latest delivery date first. */
	public ArrayList<WebOrder> getAllWebOrdersForOrderByDatePage(long customerId, long languageId, long plantId)
	{
		return linen().webOrders(customerId, languageId);
	}

	/** Confirms the customer's orders given that are still being entered; returns them as stored. */
	public ArrayList<WebOrder> processWebOrders(long customerId, long webUserId, ArrayList<WebOrder> orders)
	{
		ArrayList<WebOrder> processed = new ArrayList<WebOrder>();
		for (WebOrder given : orders)
		{
			WebOrder wo = store.load(given.getID(), WebOrder.class);
			if (wo.getCustomer() != null && wo.getCustomer().getID() == customerId && wo.getStatus() == LinenData.ENTRY_IN_PROGRESS)
			{
				wo.setStatus(LinenData.ORDER_CONFIRMED);
				wo.setWebUser(store.load(webUserId, WEBUser.class));
				store.update(wo);
				processed.add(wo);
			}
		}
		return processed;
	}

	/**
	 * Takes the confirmation of the orders back (entry in progress again); returns those that could
	 * not be: not confirmed, or past their deadline.
	 */
	public ArrayList<WebOrder> revokeConfirmationPerWebOrders(ArrayList<WebOrder> orders, long webUserId)
	{
		ArrayList<WebOrder> failed = new ArrayList<WebOrder>();
		for (WebOrder given : orders)
		{
			WebOrder wo = store.load(given.getID(), WebOrder.class);
			if (wo.getStatus() != LinenData.ORDER_CONFIRMED || (wo.getDeadline() != null && wo.getDeadline().getTime() < System.currentTimeMillis()))
			{
				failed.add(given);
				continue;
			}
			wo.setStatus(LinenData.ENTRY_IN_PROGRESS);
			wo.setWebUser(store.load(webUserId, WEBUser.class));
			store.update(wo);
		}
		return failed;
	}

	/** The next web order number of the business unit: one above the highest of its orders. */
	public long getNextIDForWebOrder(long businessUnitId)
	{
		long number = 1;
		for (WebOrder wo : store.all(WebOrder.class))
		{
			if (wo.getProcessingBusinessUnit() != null && wo.getProcessingBusinessUnit().getID() == businessUnitId)
			{
				number = Math.max(number, wo.getWebOrderNumber() + 1);
			}
		}
		return number;
	}

	/** The ID of the customer's web order for the delivery date that is still being entered, or -1. */
	public long getWebOrderIDForDeliveryDate(long customerId, long webUserId, long deliveryDate)
	{
		for (WebOrder wo : store.find(WebOrder.class, "customer.ID", customerId))
		{
			if (wo.getStatus() == LinenData.ENTRY_IN_PROGRESS && LinenData.sameDay(wo.getDeliveryDate(), deliveryDate))
			{
				return wo.getID();
			}
		}
		return -1;
	}

	/** Stores the new web order and returns it as stored. */
	public WebOrder createWebOrder(WebOrder order)
	{
		long id = store.create(order);
		return store.load(id, WebOrder.class);
	}

	/** Changes the delivery date (and its deadline) and the reference of the web order. */
	public void updateInfoForWebOrder(long webOrderId, long webUserId, long deliveryDate, String reference)
	{
		WebOrder wo = store.load(webOrderId, WebOrder.class);
		wo.setDeliveryDate(new java.sql.Date(LinenData.day(deliveryDate)));
		wo.setDeadline(LinenData.deadline(deliveryDate));
		wo.setCustomerReference(reference);
		wo.setWebUser(store.load(webUserId, WEBUser.class));
		store.update(wo);
	}

	/**
	 * The customer's distribution points the web user sees, with the status of the web order's lines
	 * for them: 1 none entered, 2 entered, 3 the order is no longer being entered.
	 */
	public ArrayList<DepartmentStockForWeb> getDepartmentsForWebOrderByDate(long customerId, long webUserId, long webOrderId, int status)
	{
		LinenData linen = linen();
		ArrayList<WebOrderLine> lines = webOrderId == -1 ? new ArrayList<WebOrderLine>() : linen.webOrderLines(webOrderId);
		ArrayList<DepartmentStockForWeb> departments = new ArrayList<DepartmentStockForWeb>();
		for (DistributionPoint dp : linen.distributionPoints(customerId, webUserId))
		{
			int lineStatus = 1;
			for (WebOrderLine line : lines)
			{
				if (line.getDistributionPoint() != null && line.getDistributionPoint().getID() == dp.getID() && line.getQuantityOrdered() != 0)
				{
					lineStatus = 2;
				}
			}
			DepartmentStockForWeb line = departmentLine(dp, status > LinenData.ENTRY_IN_PROGRESS ? 3 : lineStatus);
			line.setStatusDescription(line.getStatus() == 1 ? "Nothing ordered" : line.getStatus() == 2 ? "Ordered" : "Order confirmed");
			departments.add(line);
		}
		return departments;
	}

	/**
	 * The lines of the web order for the distribution point: one for each product on its list of the
	 * product types asked for, with what the order holds (0 for a product not ordered yet) and what the
	 * customer's other orders for the same delivery date hold.
	 */
	public ArrayList<WebOrderLine> getAllWebOrdersLinesForDistributionPoint(long customerId, long distributionPointId, long webOrderId, String orderTypes,
			long deliveryDate, long webUserId, long languageId, boolean editable, boolean visited)
	{
		LinenData linen = linen();
		DistributionPoint dp = linen.distributionPoint(distributionPointId);
		WebOrder order = store.load(webOrderId, WebOrder.class);
		ArrayList<WebOrderLine> lines = new ArrayList<WebOrderLine>();
		for (ProductListPerDistributionPoint plpd : linen.productList(distributionPointId))
		{
			if (!LinenData.typeIn(plpd.getOrderType(), orderTypes))
			{
				continue;
			}
			WebOrderLine line = null;
			int previous = 0;
			for (WebOrder other : store.find(WebOrder.class, "customer.ID", customerId))
			{
				if (!LinenData.sameDay(other.getDeliveryDate(), deliveryDate) && other.getID() != webOrderId)
				{
					continue;
				}
				for (WebOrderLine l : linen.webOrderLines(other.getID()))
				{
					if (LinenData.same(l.getDistributionPoint(), dp) && LinenData.same(l.getProduct(), plpd.getProduct())
							&& LinenData.same(l.getSizeDefinition(), plpd.getSizeDefinition()) && LinenData.same(l.getFinishingMethod(), plpd.getFinishingMethod()))
					{
						if (other.getID() == webOrderId)
						{
							line = l;
						}
						else
						{
							previous += l.getQuantityOrdered();
						}
					}
				}
			}
			if (line == null)
			{
				line = new WebOrderLine();
				line.setWebOrder(order);
				line.setDistributionPoint(dp);
				line.setProduct(plpd.getProduct());
				line.setSizeDefinition(plpd.getSizeDefinition());
				line.setFinishingMethod(plpd.getFinishingMethod());
			}
			line.setPreviousQuantityOrdered(previous);
			line.setAverageDelivery(plpd.getAverageDelivery());
			lines.add(line);
		}
		return lines;
	}

	/**
	 * Saves the web order lines: new ones that order something are added, stored ones are changed.
	 * RecordChangedException when their order is no longer being entered.
	 */
	public void updateWebOrdersByDate(ArrayList<WebOrderLine> lines)
	{
		for (WebOrderLine line : lines)
		{
			WebOrder order = store.load(line.getWebOrder().getID(), WebOrder.class);
			if (order.getStatus() != LinenData.ENTRY_IN_PROGRESS)
			{
				throw new RecordChangedException("Web order " + order.getWebOrderNumber() + " is no longer being entered");
			}
			if (line.getID() == -1)
			{
				if (line.getQuantityOrdered() != 0)
				{
					store.create(line);
				}
			}
			else
			{
				store.update(line);
			}
		}
	}

	/** The departments with web order lines for the customer's orders of the delivery date (of the web user's departments; -1: all), by number. */
	public ArrayList<Department> getAllWebOrderDepartmentsMinInfoForWeb(long customerId, long webUserId, long deliveryDate)
	{
		LinenData linen = linen();
		ArrayList<DistributionPoint> visible = linen.distributionPoints(customerId, webUserId);
		Map<Long, Department> found = new LinkedHashMap<Long, Department>();
		for (WebOrder wo : getAllWebOrdersMinInfoForCustomerAndDate(customerId, deliveryDate))
		{
			for (WebOrderLine line : linen.webOrderLines(wo.getID()))
			{
				if (line.getDistributionPoint() != null && LinenData.contains(visible, line.getDistributionPoint().getID()))
				{
					Department d = linen.distributionPoint(line.getDistributionPoint().getID()).getDepartment();
					found.put(d.getID(), d);
				}
			}
		}
		return CustomerMgr.sort(new ArrayList<Department>(found.values()), "number");
	}

	/** The customer's web orders for the delivery date, by number. */
	public ArrayList<WebOrder> getAllWebOrdersMinInfoForCustomerAndDate(long customerId, long deliveryDate)
	{
		ArrayList<WebOrder> result = new ArrayList<WebOrder>();
		for (WebOrder wo : store.find(WebOrder.class, "customer.ID", customerId))
		{
			if (LinenData.sameDay(wo.getDeliveryDate(), deliveryDate))
			{
				result.add(wo);
			}
		}
		return CustomerMgr.sort(result, "webOrderNumber");
	}
}
