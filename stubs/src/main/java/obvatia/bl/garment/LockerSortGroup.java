/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A sort group of lockers.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class LockerSortGroup extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public LockerSortGroup()
	{
	}

	public LockerSortGroup(long ID)
	{
		super(ID);
	}
}
