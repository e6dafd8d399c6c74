/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * What the linen pages' managers share on the store: the days of the week, a customer's
 * distribution points as a web user may see them, the product lists of the points (with their norm
 * stock levels and standard deliveries per day), the internet orders of the stock counts and the
 * web orders with their lines.
 */
package obvatia.proxy;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.util.ABSUtil;

class LinenData
{
	/** Internet order statuses: not counted, counted, confirmed (then packing, packed). */
	static final int NOT_COUNTED = 1;
	static final int COUNTED = 2;
	static final int CONFIRMED = 3;

	/** Web order statuses: entry in progress, confirmed. */
	static final int ENTRY_IN_PROGRESS = 0;
	static final int ORDER_CONFIRMED = 1;

	private final DataStore store;

	LinenData(DataStore store)
	{
		this.store = store;
	}

	// ---------------------------------------------------------------- days

	/** The day (midnight) of the time in milliseconds. */
	static long day(long millis)
	{
		return ABSUtil.getDateWithoutTime(millis);
	}

	static long today()
	{
		return day(System.currentTimeMillis());
	}

	static boolean sameDay(Date date, long millis)
	{
		return date != null && day(date.getTime()) == day(millis);
	}

	static String text(long millis)
	{
		return new SimpleDateFormat("dd-MM-yyyy").format(new Date(millis));
	}

	/** The day of the week of the date, 1 = Monday .. 7 = Sunday. */
	static int dayNumber(long millis)
	{
		return ABSUtil.getABSDayOfWeek(new Date(millis));
	}

	/** The days of the week (the days that belong to no customer), by number. */
	ArrayList<Day> weekDays()
	{
		ArrayList<Day> days = new ArrayList<Day>();
		for (Day d : store.all(Day.class))
		{
			if (d.getCustomer() == null)
			{
				days.add(d);
			}
		}
		return CustomerMgr.sort(days, "dayNumber");
	}

	/** The name of the day of the week of the date in the language (its code when not translated). */
	String dayName(long millis, long languageId)
	{
		int number = dayNumber(millis);
		for (Day d : weekDays())
		{
			if (d.getDayNumber() == number)
			{
				String name = d.getStrDescription(new obvatia.bl.customer.Language(languageId));
				return name != null ? name : d.getCode();
			}
		}
		return String.valueOf(number);
	}

	/** The amount of the list for the day of the week, or null when it has none. */
	static Integer amount(List<AmountPerDay> amounts, int dayNumber)
	{
		if (amounts != null)
		{
			for (AmountPerDay a : amounts)
			{
				if (a.getDay() != null && a.getDay().getDayNumber() == dayNumber)
				{
					return a.getAmount();
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- distribution points

	/** The distribution point with its department as stored. */
	DistributionPoint distributionPoint(long id)
	{
		DistributionPoint dp = store.load(id, DistributionPoint.class);
		if (dp.getDepartment() != null && store.exists(dp.getDepartment().getID(), Department.class))
		{
			dp.setDepartment(store.load(dp.getDepartment().getID(), Department.class));
		}
		return dp;
	}

	/**
	 * The customer's distribution points (with their departments) the web user may see (-1: all of
	 * them), by department number and point number.
	 */
	ArrayList<DistributionPoint> distributionPoints(long customerId, long webUserId)
	{
		List<Long> allowed = webUserId == -1 ? null : CustomerMgr.restrictedDepartmentIds(store, webUserId, customerId);
		ArrayList<DistributionPoint> result = new ArrayList<DistributionPoint>();
		for (DistributionPoint dp : store.all(DistributionPoint.class))
		{
			if (dp.getDepartment() == null || !DataStore.matches(DataStore.property(dp, "department.customer.ID"), customerId))
			{
				continue;
			}
			if (allowed == null || allowed.contains(dp.getDepartment().getID()))
			{
				result.add(distributionPoint(dp.getID()));
			}
		}
		return sortByDepartment(result);
	}

	static ArrayList<DistributionPoint> sortByDepartment(ArrayList<DistributionPoint> points)
	{
		Collections.sort(points, new Comparator<DistributionPoint>()
		{
			public int compare(DistributionPoint a, DistributionPoint b)
			{
				return byDepartment(a, b);
			}
		});
		return points;
	}

	/** The order of two points by department number, then point number. */
	static int byDepartment(DistributionPoint a, DistributionPoint b)
	{
		long da = a == null || a.getDepartment() == null ? 0 : a.getDepartment().getNumber();
		long db = b == null || b.getDepartment() == null ? 0 : b.getDepartment().getNumber();
		if (da != db)
		{
			return Long.compare(da, db);
		}
		return Long.compare(a == null ? 0 : a.getDistributionPointNumber(), b == null ? 0 : b.getDistributionPointNumber());
	}

	/** Whether the point is one of the ones given (by ID). */
	static boolean contains(List<DistributionPoint> points, long distributionPointId)
	{
		for (DistributionPoint dp : points)
		{
			if (dp.getID() == distributionPointId)
			{
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- product lists

	/** The product list of the distribution point, by count sequence and product code. */
	ArrayList<ProductListPerDistributionPoint> productList(long distributionPointId)
	{
		ArrayList<ProductListPerDistributionPoint> list = store.find(ProductListPerDistributionPoint.class, "distributionPoint.ID", distributionPointId);
		Collections.sort(list, new Comparator<ProductListPerDistributionPoint>()
		{
			public int compare(ProductListPerDistributionPoint a, ProductListPerDistributionPoint b)
			{
				if (a.getCountSequence() != b.getCountSequence())
				{
					return a.getCountSequence() - b.getCountSequence();
				}
				return String.valueOf(a.getProduct() == null ? "" : a.getProduct().getCode()).compareTo(
						String.valueOf(b.getProduct() == null ? "" : b.getProduct().getCode()));
			}
		});
		return list;
	}

	/** Whether the product type (1 linen, 2 garments, 3 sales items) is in the comma-separated list. */
	static boolean typeIn(int type, String types)
	{
		if (types == null)
		{
			return true;
		}
		for (String t : types.split(","))
		{
			if (t.trim().equals(String.valueOf(type)))
			{
				return true;
			}
		}
		return false;
	}

	/** The standard delivery line of the product list line, or null. */
	StandardDeliveryLine standardDeliveryLine(long plpdId)
	{
		ArrayList<StandardDeliveryLine> lines = store.find(StandardDeliveryLine.class, "productListPerDistrPoint.ID", plpdId);
		return lines.isEmpty() ? null : lines.get(0);
	}

	/** The standard delivery of the distribution point, or null. */
	StandardDelivery standardDelivery(long distributionPointId)
	{
		ArrayList<StandardDelivery> deliveries = store.find(StandardDelivery.class, "distributionPoint.ID", distributionPointId);
		return deliveries.isEmpty() ? null : deliveries.get(0);
	}

	// ---------------------------------------------------------------- internet orders (stock counts)

	/** The customer's internet orders with their distribution points and departments as stored. */
	ArrayList<InternetOrder> internetOrders(long customerId)
	{
		ArrayList<InternetOrder> orders = store.find(InternetOrder.class, "customer.ID", customerId);
		for (InternetOrder o : orders)
		{
			if (o.getDistributionPoint() != null)
			{
				o.setDistributionPoint(distributionPoint(o.getDistributionPoint().getID()));
			}
		}
		return orders;
	}

	/** The customer's internet order of the schedule (-1: any) for the point on the count date, or null. */
	InternetOrder internetOrder(long customerId, long scheduleId, long distributionPointId, long countDate)
	{
		for (InternetOrder o : internetOrders(customerId))
		{
			if (o.getDistributionPoint() != null && o.getDistributionPoint().getID() == distributionPointId && sameDay(o.getDate(), countDate)
					&& (scheduleId == -1 || (o.getStockCountSchedule() != null && o.getStockCountSchedule().getID() == scheduleId)))
			{
				return o;
			}
		}
		return null;
	}

	/** Orders by count date, department number and point number. */
	static ArrayList<InternetOrder> sortOrders(ArrayList<InternetOrder> orders)
	{
		Collections.sort(orders, new Comparator<InternetOrder>()
		{
			public int compare(InternetOrder a, InternetOrder b)
			{
				long da = a.getDate() == null ? 0 : day(a.getDate().getTime());
				long db = b.getDate() == null ? 0 : day(b.getDate().getTime());
				if (da != db)
				{
					return Long.compare(da, db);
				}
				return byDepartment(a.getDistributionPoint(), b.getDistributionPoint());
			}
		});
		return orders;
	}

	/**
	 * A new internet order of the schedule for the point on the count date: not counted, one line
	 * for each product on the point's list (a count line or an order line as the product is counted
	 * or ordered), with the norm stock level and standard delivery of the count's day of the week.
	 */
	InternetOrder newInternetOrder(long customerId, obvatia.bl.delivery.StockCountSchedule schedule, DistributionPoint dp, long countDate, long webUserId)
	{
		InternetOrder order = new InternetOrder();
		order.setCustomer(store.load(customerId, obvatia.bl.customer.Customer.class));
		order.setStockCountSchedule(schedule);
		order.setDistributionPoint(dp);
		order.setDate(new java.sql.Date(day(countDate)));
		order.setStatus(NOT_COUNTED);
		if (webUserId != -1)
		{
			order.setWebUser(store.load(webUserId, WEBUser.class));
		}
		int dayNumber = dayNumber(countDate);
		long lineId = nextInternetOrderLineId();
		ArrayList<InternetOrderLine> lines = new ArrayList<InternetOrderLine>();
		for (ProductListPerDistributionPoint plpd : productList(dp.getID()))
		{
			InternetOrderLine line = new InternetOrderLine(lineId++);
			line.setProductListPerDistrPoint(plpd);
			line.setProduct(plpd.getProduct());
			line.setSizeDefinition(plpd.getSizeDefinition());
			line.setFinishingMethod(plpd.getFinishingMethod());
			line.setCountSequence(plpd.getCountSequence());
			line.setType(plpd.getOrderMethod());
			Integer norm = amount(plpd.getAllAmounts(), dayNumber);
			line.setNormStockLevel(norm == null ? 0 : norm);
			StandardDeliveryLine sdl = standardDeliveryLine(plpd.getID());
			Integer standard = sdl == null ? null : amount(sdl.getAllAmounts(), dayNumber);
			line.setStandardDeliveryAmount(standard == null ? 0 : standard);
			line.setAverageDelivery(plpd.getAverageDelivery());
			lines.add(line);
		}
		order.setInternetOrderLines(lines);
		store.create(order);
		return order;
	}

	private long nextInternetOrderLineId()
	{
		long id = 1;
		for (InternetOrder o : store.all(InternetOrder.class))
		{
			for (InternetOrderLine line : o.getInternetOrderLines())
			{
				id = Math.max(id, line.getID() + 1);
			}
		}
		return id;
	}

	/**
	 * What a counted line has delivered: a count line up to its norm stock level (the norm less the
	 * count, at least 0), an order line its ordered quantity, a fixed line its standard delivery.
	 */
	static long toBeDelivered(InternetOrderLine line)
	{
		if (line.isFixedAmount())
		{
			return line.getStandardDeliveryAmount();
		}
		if (line.getType() == 1)
		{
			return Math.max(0, line.getNormStockLevel() - line.getQuantity());
		}
		return Math.max(0, line.getQuantity());
	}

	/** The IDs the report run's parameters hold (numberValue), or null when the run holds none (-1: no run). */
	ArrayList<Long> reportRunIds(long reportRunId)
	{
		if (reportRunId == -1)
		{
			return null;
		}
		ArrayList<Long> ids = new ArrayList<Long>();
		for (ReportParam p : store.find(ReportParam.class, "reportRunID", reportRunId))
		{
			ids.add(p.getNumberValue());
		}
		return ids.isEmpty() ? null : ids;
	}

	// ---------------------------------------------------------------- web orders (orders by date)

	/** The customer's web orders, latest delivery date first, with the name of their delivery day. */
	ArrayList<WebOrder> webOrders(long customerId, long languageId)
	{
		ArrayList<WebOrder> orders = store.find(WebOrder.class, "customer.ID", customerId);
		for (WebOrder wo : orders)
		{
			if (wo.getDeliveryDate() != null)
			{
				wo.setDayDescription(dayName(wo.getDeliveryDate().getTime(), languageId));
			}
		}
		Collections.sort(orders, new Comparator<WebOrder>()
		{
			public int compare(WebOrder a, WebOrder b)
			{
				long da = a.getDeliveryDate() == null ? 0 : a.getDeliveryDate().getTime();
				long db = b.getDeliveryDate() == null ? 0 : b.getDeliveryDate().getTime();
				return da != db ? Long.compare(db, da) : Long.compare(b.getWebOrderNumber(), a.getWebOrderNumber());
			}
		});
		return orders;
	}

	ArrayList<WebOrderLine> webOrderLines(long webOrderId)
	{
		return store.find(WebOrderLine.class, "webOrder.ID", webOrderId);
	}

	/** The deadline of an order for the delivery date: 12:00 of the day before. */
	static Timestamp deadline(long deliveryDate)
	{
		return new Timestamp(day(deliveryDate) - 12L * 60 * 60 * 1000);
	}

	static boolean same(PersistentObject a, PersistentObject b)
	{
		return a == null ? b == null : b != null && a.getID() == b.getID();
	}
}
