/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class ReasonCode extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public ReasonCode()
	{
	}

	public ReasonCode(long ID)
	{
		super(ID);
	}
}
