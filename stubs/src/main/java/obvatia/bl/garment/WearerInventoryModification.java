/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A modification (e.g. a shortened length) chosen on an inventory line.
 */
package obvatia.bl.garment;

import obvatia.bl.product.Modification;

public class WearerInventoryModification extends Modification
{
	private static final long serialVersionUID = 1L;

	public WearerInventoryModification()
	{
	}

	public WearerInventoryModification(long ID)
	{
		super(ID);
	}
}
