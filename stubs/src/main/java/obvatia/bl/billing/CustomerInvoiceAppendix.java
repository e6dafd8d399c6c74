/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

public class CustomerInvoiceAppendix extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;

	public CustomerInvoiceAppendix()
	{
	}

	public CustomerInvoiceAppendix(long ID)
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
}
