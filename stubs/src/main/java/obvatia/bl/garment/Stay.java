/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A stay.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class Stay extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String factoryDescription;
	private int stayType;
	private int stayNr;

	public Stay()
	{
	}

	public Stay(long ID)
	{
		super(ID);
	}

	public String getFactoryDescription()
	{
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription)
	{
		this.factoryDescription = factoryDescription;
	}

	public int getStayType()
	{
		return stayType;
	}

	public void setStayType(int stayType)
	{
		this.stayType = stayType;
	}

	public int getStayNr()
	{
		return stayNr;
	}

	public void setStayNr(int stayNr)
	{
		this.stayNr = stayNr;
	}
}
