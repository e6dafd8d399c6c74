/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An action of a web user, logged by the portal.
 */
package obvatia.bl.applicationaccess;

import java.util.Date;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;

public class WebPortalEvent extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private WebEventType webEventType;
	private Date eventDate;
	private String details;
	private long sessionNumber;
	private WEBUser webUser;
	private Customer customer;
	private Plant plant;
	private WebMenuDialog webMenuDialog;

	public WebPortalEvent()
	{
	}

	public WebPortalEvent(long ID)
	{
		super(ID);
	}

	public WebEventType getWebEventType()
	{
		return webEventType;
	}

	public void setWebEventType(WebEventType webEventType)
	{
		this.webEventType = webEventType;
	}

	public Date getEventDate()
	{
		return eventDate;
	}

	public void setEventDate(Date eventDate)
	{
		this.eventDate = eventDate;
	}

	public String getDetails()
	{
		return details;
	}

	public void setDetails(String details)
	{
		this.details = details;
	}

	public long getSessionNumber()
	{
		return sessionNumber;
	}

	public void setSessionNumber(long sessionNumber)
	{
		this.sessionNumber = sessionNumber;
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

	public Plant getPlant()
	{
		return plant;
	}

	public void setPlant(Plant plant)
	{
		this.plant = plant;
	}

	public WebMenuDialog getWebMenuDialog()
	{
		return webMenuDialog;
	}

	public void setWebMenuDialog(WebMenuDialog webMenuDialog)
	{
		this.webMenuDialog = webMenuDialog;
	}
}
