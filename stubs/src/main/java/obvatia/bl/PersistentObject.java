/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * Base of every business object: a serializable bean with a numeric ID.
 */
package obvatia.bl;

import java.io.Serializable;

public class PersistentObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long ID = -1;

	public PersistentObject()
	{
	}

	public PersistentObject(long ID)
	{
		this.ID = ID;
	}

	public long getID()
	{
		return ID;
	}

	public void setID(long ID)
	{
		this.ID = ID;
	}

	public boolean equals(Object o)
	{
		return o != null && o.getClass() == getClass() && ((PersistentObject) o).ID == ID;
	}

	public int hashCode()
	{
		return (int) (ID ^ (ID >>> 32));
	}
}
