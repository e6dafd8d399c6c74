/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * Stock counting: count schedules and the internet (count) orders and web orders they give.
 */
package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;

public class StockCountingMgr extends GenericMgr
{
	/** Status of an order that is counted and waits for its confirmation. */
	public static final int STATUS_COUNTED = 1;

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

	/** The names of the web user's customers that have counted web orders not yet confirmed. */
	public ArrayList<String> getCountedWebOrderCustomersForLogOff(long webUserId)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (WEBUserCustomer link : store.load(webUserId, WEBUser.class).getAllCustomers())
		{
			for (WebOrder order : store.find(WebOrder.class, "customer.ID", link.getCustomer().getID()))
			{
				if (order.getStatus() == STATUS_COUNTED && !names.contains(name(link)))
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
}
