/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 */
package obvatia.proxy;

public class DeliveryMgr extends GenericMgr
{
	public DeliveryMgr(DataStore store)
	{
		super(store);
	}
}
