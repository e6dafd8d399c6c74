/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class CostCenter extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;

	public CostCenter()
	{
	}

	public CostCenter(long ID)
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
