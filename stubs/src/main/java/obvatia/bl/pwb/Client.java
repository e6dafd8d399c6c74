/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A client.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObjectDesc;

public class Client extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private long clientNumber;
	private String name;

	public Client()
	{
	}

	public Client(long ID)
	{
		super(ID);
	}

	public long getClientNumber()
	{
		return clientNumber;
	}

	public void setClientNumber(long clientNumber)
	{
		this.clientNumber = clientNumber;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
