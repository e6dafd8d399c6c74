/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A budget unit as set up for one customer: the customer's budget units are records of this class.
 */
package obvatia.bl.garment;

import obvatia.bl.customer.Customer;

public class CustomerBudgetUnit extends BudgetUnit
{
	private static final long serialVersionUID = 1L;

	private Customer customer;

	public CustomerBudgetUnit()
	{
	}

	public CustomerBudgetUnit(long ID)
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
