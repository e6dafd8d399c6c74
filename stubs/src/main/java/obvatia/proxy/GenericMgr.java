/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * What every manager offers: generic load, create, update and delete on the in-memory store.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;

public class GenericMgr
{
	protected final DataStore store;

	public GenericMgr(DataStore store)
	{
		this.store = store;
	}

	public Object genericLoad(long id, Class c)
	{
		return store.load(id, c);
	}

	public long genericCreate(PersistentObject po)
	{
		return store.create(po);
	}

	public void genericUpdate(PersistentObject po)
	{
		store.update(po);
	}

	public void genericDelete(PersistentObject po)
	{
		store.delete(po);
	}

	/** Deletes the object of the class with that ID; ExhaustedResultSetException when there is none. */
	public void genericDelete(long id, Class c)
	{
		store.delete((PersistentObject) store.load(id, c));
	}
}
