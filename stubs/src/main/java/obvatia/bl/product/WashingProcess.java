/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A washing process.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class WashingProcess extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;


	public WashingProcess()
	{
	}

	public WashingProcess(long ID)
	{
		super(ID);
	}
}
