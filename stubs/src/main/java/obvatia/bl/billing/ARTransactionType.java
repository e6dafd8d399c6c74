/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The kind of an accounts-receivable transaction (invoice, payment, credit note ...): its number and
 * its description, per language, with the description the factory gave it.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

public class ARTransactionType extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int typeNumber;
	private String factoryDescription;

	public ARTransactionType()
	{
	}

	public ARTransactionType(long ID)
	{
		super(ID);
	}

	public int getTypeNumber()
	{
		return typeNumber;
	}

	public void setTypeNumber(int typeNumber)
	{
		this.typeNumber = typeNumber;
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
