/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 */
package obvatia.proxy;

public class PlantMgr extends GenericMgr
{
	public PlantMgr(DataStore store)
	{
		super(store);
	}
}
