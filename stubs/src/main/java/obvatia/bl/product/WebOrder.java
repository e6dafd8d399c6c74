/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An order entered on the web.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

public class WebOrder extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int status;
	private Customer customer;
	private long webOrderNumber;

	public WebOrder()
	{
	}

	public WebOrder(long ID)
	{
		super(ID);
	}

	public long getWebOrderNumber()
	{
		return webOrderNumber;
	}

	public void setWebOrderNumber(long webOrderNumber)
	{
		this.webOrderNumber = webOrderNumber;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
}
