/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A reference to a distribution point by its ID.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DistributionPointLink extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	public DistributionPointLink()
	{
	}

	public DistributionPointLink(long ID)
	{
		super(ID);
	}
}
