/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A department of a customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class Department extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;

	private long number;

	public Department()
	{
	}

	public Department(long ID)
	{
		super(ID);
	}

	public long getNumber()
	{
		return number;
	}

	public void setNumber(long number)
	{
		this.number = number;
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
