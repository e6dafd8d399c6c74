/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A flag (status marker) set on a wearer or garment.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class Flag extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int transfer;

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
}
