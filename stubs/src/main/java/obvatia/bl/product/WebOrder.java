/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An order entered on the web.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;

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

	private java.sql.Date deliveryDate;
	private java.sql.Date orderEntryDate;
	private java.sql.Timestamp deadline;
	private String customerReference;
	private String overruleDelStd;
	private WEBUser webUser;
	private WEBUser creationWebUser;
	private BusinessUnit processingBusinessUnit;
	private boolean selected;
	private String statusText;
	private String dayDescription;

	public java.sql.Date getDeliveryDate()
	{
		return deliveryDate;
	}

	public void setDeliveryDate(java.sql.Date deliveryDate)
	{
		this.deliveryDate = deliveryDate;
	}

	public java.sql.Date getOrderEntryDate()
	{
		return orderEntryDate;
	}

	public void setOrderEntryDate(java.sql.Date orderEntryDate)
	{
		this.orderEntryDate = orderEntryDate;
	}

	public java.sql.Timestamp getDeadline()
	{
		return deadline;
	}

	public void setDeadline(java.sql.Timestamp deadline)
	{
		this.deadline = deadline;
	}

	public String getCustomerReference()
	{
		return customerReference;
	}

	public void setCustomerReference(String customerReference)
	{
		this.customerReference = customerReference;
	}

	public String getOverruleDelStd()
	{
		return overruleDelStd;
	}

	public void setOverruleDelStd(String overruleDelStd)
	{
		this.overruleDelStd = overruleDelStd;
	}

	public WEBUser getWebUser()
	{
		return webUser;
	}

	public void setWebUser(WEBUser webUser)
	{
		this.webUser = webUser;
	}

	public WEBUser getCreationWebUser()
	{
		return creationWebUser;
	}

	public void setCreationWebUser(WEBUser creationWebUser)
	{
		this.creationWebUser = creationWebUser;
	}

	public BusinessUnit getProcessingBusinessUnit()
	{
		return processingBusinessUnit;
	}

	public void setProcessingBusinessUnit(BusinessUnit processingBusinessUnit)
	{
		this.processingBusinessUnit = processingBusinessUnit;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public String getStatusText()
	{
		return statusText;
	}

	public void setStatusText(String statusText)
	{
		this.statusText = statusText;
	}

	public String getDayDescription()
	{
		return dayDescription;
	}

	public void setDayDescription(String dayDescription)
	{
		this.dayDescription = dayDescription;
	}
}
