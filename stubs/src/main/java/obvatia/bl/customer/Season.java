/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A season a standard delivery line holds for.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class Season extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private SeasonType seasonType;

	public Season()
	{
	}

	public Season(long ID)
	{
		super(ID);
	}

	public SeasonType getSeasonType()
	{
		return seasonType;
	}

	public void setSeasonType(SeasonType seasonType)
	{
		this.seasonType = seasonType;
	}
}
