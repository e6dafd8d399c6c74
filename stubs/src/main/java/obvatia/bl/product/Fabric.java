/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The fabric of a product.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class Fabric extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public Fabric()
	{
	}

	public Fabric(long ID)
	{
		super(ID);
	}
}
