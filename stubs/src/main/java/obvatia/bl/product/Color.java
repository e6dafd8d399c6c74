/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The colour of a product.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class Color extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public Color()
	{
	}

	public Color(long ID)
	{
		super(ID);
	}
}
