/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

public class EmblemTemplate extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;

	public EmblemTemplate()
	{
	}

	public EmblemTemplate(long ID)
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
