/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A kind of repair a repair pointer asks for.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

public class RepairType extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public RepairType()
	{
	}

	public RepairType(long ID)
	{
		super(ID);
	}
}
