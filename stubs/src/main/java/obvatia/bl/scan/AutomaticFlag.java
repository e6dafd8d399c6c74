/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An automatic flag, linked to a flag.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.Flag;

public class AutomaticFlag extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private boolean transferable;
	private Flag flag;
	private int autoFlagType;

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

	public Flag getFlag()
	{
		return flag;
	}

	public void setFlag(Flag flag)
	{
		this.flag = flag;
	}

	public int getAutoFlagType()
	{
		return autoFlagType;
	}

	public void setAutoFlagType(int autoFlagType)
	{
		this.autoFlagType = autoFlagType;
	}
}
