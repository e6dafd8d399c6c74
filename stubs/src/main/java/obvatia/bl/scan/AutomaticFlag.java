/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An automatic flag, linked to a flag.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

public class AutomaticFlag extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private boolean transferable;

	public AutomaticFlag()
	{
	}

	public AutomaticFlag(long ID)
	{
		super(ID);
	}

	public boolean isTransferable()
	{
		return transferable;
	}

	public void setTransferable(boolean transferable)
	{
		this.transferable = transferable;
	}
}
