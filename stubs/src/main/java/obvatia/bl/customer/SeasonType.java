/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The kind of a season.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class SeasonType extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;


	public SeasonType()
	{
	}

	public SeasonType(long ID)
	{
		super(ID);
	}
}
