/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A size of a product.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class ProductSize extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private boolean standardLength;

	public ProductSize()
	{
	}

	public ProductSize(long ID)
	{
		super(ID);
	}

	public boolean isStandardLength()
	{
		return standardLength;
	}

	public void setStandardLength(boolean standardLength)
	{
		this.standardLength = standardLength;
	}
}
