/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A function (job) of wearers at a customer.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

public class WearerFunction extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int initialWearerBudget;
	private Customer customer;

	public WearerFunction()
	{
	}

	public WearerFunction(long ID)
	{
		super(ID);
	}

	public int getInitialWearerBudget()
	{
		return initialWearerBudget;
	}

	public void setInitialWearerBudget(int initialWearerBudget)
	{
		this.initialWearerBudget = initialWearerBudget;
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
