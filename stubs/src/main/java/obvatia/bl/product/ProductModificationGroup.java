/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A modification group of a product.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class ProductModificationGroup extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int sequenceNumber;

	public ProductModificationGroup()
	{
	}

	public ProductModificationGroup(long ID)
	{
		super(ID);
	}

	public int getSequenceNumber()
	{
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}
}
