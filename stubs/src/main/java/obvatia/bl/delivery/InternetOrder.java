/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An internet order with its lines.
 */
package obvatia.bl.delivery;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.Customer;

public class InternetOrder extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private WEBUser webUser;

	private Customer customer;

	private int status;
	private ArrayList<InternetOrderLine> internetOrderLines = new ArrayList<InternetOrderLine>();

	public InternetOrder()
	{
	}

	public InternetOrder(long ID)
	{
		super(ID);
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public ArrayList<InternetOrderLine> getInternetOrderLines()
	{
		return internetOrderLines;
	}

	public void setInternetOrderLines(ArrayList<InternetOrderLine> internetOrderLines)
	{
		this.internetOrderLines = internetOrderLines;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public WEBUser getWebUser()
	{
		return webUser;
	}

	public void setWebUser(WEBUser webUser)
	{
		this.webUser = webUser;
	}
}
