/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A plant (laundry site).
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;

public class Plant extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String name;
	private Language language;
	private Country country;

	public Plant()
	{
	}

	public Plant(long ID)
	{
		super(ID);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Language getLanguage()
	{
		return language;
	}

	public void setLanguage(Language language)
	{
		this.language = language;
	}

	public Country getCountry()
	{
		return country;
	}

	public void setCountry(Country country)
	{
		this.country = country;
	}
}
