/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A flag (status marker) set on a wearer or garment. flagType 1 marks the flags for wearers and
 * garments; autoFlag the ones the server sets by itself.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class Flag extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int transfer;
	private int flagType;
	private boolean useInWebApplication;
	private boolean autoFlag;
	private boolean autoNotSelectableFlag;

	public Flag()
	{
	}

	public Flag(long ID)
	{
		super(ID);
	}

	public int getTransfer()
	{
		return transfer;
	}

	public void setTransfer(int transfer)
	{
		this.transfer = transfer;
	}

	public int getFlagType()
	{
		return flagType;
	}

	public void setFlagType(int flagType)
	{
		this.flagType = flagType;
	}

	public boolean isUseInWebApplication()
	{
		return useInWebApplication;
	}

	public void setUseInWebApplication(boolean useInWebApplication)
	{
		this.useInWebApplication = useInWebApplication;
	}

	public boolean isAutoFlag()
	{
		return autoFlag;
	}

	public void setAutoFlag(boolean autoFlag)
	{
		this.autoFlag = autoFlag;
	}

	/** A flag equals any flag with the same ID, also one set on a garment (UniqueItemFlag). */
	public boolean equals(Object o)
	{
		return o instanceof Flag && ((Flag) o).getID() == getID();
	}

	public int hashCode()
	{
		return super.hashCode();
	}

	public boolean isAutoNotSelectableFlag()
	{
		return autoNotSelectableFlag;
	}

	public void setAutoNotSelectableFlag(boolean autoNotSelectableFlag)
	{
		this.autoNotSelectableFlag = autoNotSelectableFlag;
	}
}
