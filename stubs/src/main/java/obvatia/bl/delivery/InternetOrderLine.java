/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One line of an internet order.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

public class InternetOrderLine extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public InternetOrderLine()
	{
	}

	public InternetOrderLine(long ID)
	{
		super(ID);
	}
}
