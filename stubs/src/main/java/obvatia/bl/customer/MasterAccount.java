/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The customer at the head of a group of customers.
 */
package obvatia.bl.customer;

public class MasterAccount extends Customer
{
	private static final long serialVersionUID = 1L;

	public MasterAccount()
	{
	}

	public MasterAccount(long ID)
	{
		super(ID);
	}
}
