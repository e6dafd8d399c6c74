/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A group of modifications (e.g. lengths) of a product, numbered 1 to 3 on the product.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class ModificationGroup extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public ModificationGroup()
	{
	}

	public ModificationGroup(long ID)
	{
		super(ID);
	}
}
