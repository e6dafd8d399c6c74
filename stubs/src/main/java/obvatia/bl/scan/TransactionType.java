/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A scan transaction type.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

public class TransactionType extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String factoryDescription;

	public TransactionType()
	{
	}

	public TransactionType(long ID)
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
}
