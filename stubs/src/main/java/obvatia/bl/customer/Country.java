/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A country; its code is the country code.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class Country extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public Country()
	{
	}

	public Country(long ID)
	{
		super(ID);
	}
}
