/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An activity performed for a customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.product.Activity;

public class CustomerActivities extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Activity activity;
	private Customer customer;

	public CustomerActivities()
	{
	}

	public CustomerActivities(long ID)
	{
		super(ID);
	}

	public Activity getActivity()
	{
		return activity;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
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
