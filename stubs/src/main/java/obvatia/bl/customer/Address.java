/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A postal address.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class Address extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String street;
	private String city;
	private String zipCode;

	public Address()
	{
	}

	public Address(long ID)
	{
		super(ID);
	}

	public String getStreet()
	{
		return street;
	}

	public void setStreet(String street)
	{
		this.street = street;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getZipCode()
	{
		return zipCode;
	}

	public void setZipCode(String zipCode)
	{
		this.zipCode = zipCode;
	}
}
