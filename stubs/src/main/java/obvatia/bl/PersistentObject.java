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

	/** The objects of the first list that the second list holds too (by equals), in the first list's order; null when a list is null. */
	public static java.util.ArrayList intersect(java.util.ArrayList first, java.util.ArrayList second)
	{
		if (first == null || second == null)
		{
			return null;
		}
		java.util.ArrayList<Object> both = new java.util.ArrayList<Object>();
		for (Object o : first)
		{
			if (second.contains(o) && !both.contains(o))
			{
				both.add(o);
			}
		}
		return both;
	}
}
