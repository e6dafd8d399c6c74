/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A garment grade (condition) requested on a work order line.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class Grade extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public Grade()
	{
	}

	public Grade(long ID)
	{
		super(ID);
	}
}
