/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A reference to a customer by its ID.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerLink extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	public CustomerLink()
	{
	}

	public CustomerLink(long ID)
	{
		super(ID);
	}
}
