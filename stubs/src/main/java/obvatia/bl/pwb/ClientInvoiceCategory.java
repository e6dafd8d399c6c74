/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An invoice category of a residential customer's clients (invoiceTo 0: everything to the customer).
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

public class ClientInvoiceCategory extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private int invoiceTo;
	private boolean defaultCategory;
	private boolean active;

	public ClientInvoiceCategory()
	{
	}

	public ClientInvoiceCategory(long ID)
	{
		super(ID);
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public int getInvoiceTo()
	{
		return invoiceTo;
	}

	public void setInvoiceTo(int invoiceTo)
	{
		this.invoiceTo = invoiceTo;
	}

	public boolean isDefaultCategory()
	{
		return defaultCategory;
	}

	public void setDefaultCategory(boolean defaultCategory)
	{
		this.defaultCategory = defaultCategory;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}
}
