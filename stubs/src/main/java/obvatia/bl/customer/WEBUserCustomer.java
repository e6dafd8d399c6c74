/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A customer a web user may work for.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class WEBUserCustomer extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private int workOrderApprover;

	public WEBUserCustomer()
	{
	}

	public WEBUserCustomer(long ID)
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

	public int getWorkOrderApprover()
	{
		return workOrderApprover;
	}

	public void setWorkOrderApprover(int workOrderApprover)
	{
		this.workOrderApprover = workOrderApprover;
	}
}
