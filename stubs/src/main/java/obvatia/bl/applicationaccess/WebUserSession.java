/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A session of a web user.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;

public class WebUserSession extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String webSessionID;
	private WEBUser webUser;
	private Customer customer;

	public WebUserSession()
	{
	}

	public WebUserSession(long ID)
	{
		super(ID);
	}

	public String getWebSessionID()
	{
		return webSessionID;
	}

	public void setWebSessionID(String webSessionID)
	{
		this.webSessionID = webSessionID;
	}

	public WEBUser getWebUser()
	{
		return webUser;
	}

	public void setWebUser(WEBUser webUser)
	{
		this.webUser = webUser;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}
}
