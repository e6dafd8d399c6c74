/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A contact person of a resident.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;

public class ClientContactPerson extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private long clientID;
	private long number;
	private String name;
	private String phone;
	private String mobilePhone;
	private String fax;
	private String email;
	private boolean invoiceContactPerson;
	private Address address;
	private byte contactType;

	public ClientContactPerson()
	{
	}

	public ClientContactPerson(long ID)
	{
		super(ID);
	}

	public long getClientID()
	{
		return clientID;
	}

	public void setClientID(long clientID)
	{
		this.clientID = clientID;
	}

	public long getNumber()
	{
		return number;
	}

	public void setNumber(long number)
	{
		this.number = number;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getMobilePhone()
	{
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone)
	{
		this.mobilePhone = mobilePhone;
	}

	public String getFax()
	{
		return fax;
	}

	public void setFax(String fax)
	{
		this.fax = fax;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public boolean isInvoiceContactPerson()
	{
		return invoiceContactPerson;
	}

	public void setInvoiceContactPerson(boolean invoiceContactPerson)
	{
		this.invoiceContactPerson = invoiceContactPerson;
	}

	public Address getAddress()
	{
		return address;
	}

	public void setAddress(Address address)
	{
		this.address = address;
	}

	public byte getContactType()
	{
		return contactType;
	}

	public void setContactType(byte contactType)
	{
		this.contactType = contactType;
	}
}
