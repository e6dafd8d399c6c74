/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A status (by status type and code).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

public class Status extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String factoryDescription;
	private String statusType;

	public Status()
	{
	}

	public Status(long ID)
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

	public String getStatusType()
	{
		return statusType;
	}

	public void setStatusType(String statusType)
	{
		this.statusType = statusType;
	}
}
