/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The modification of a garment in one of its product's modification groups (sequenceNumber 1 to 3).
 */
package obvatia.bl.scan;

import obvatia.bl.product.Modification;

public class UniqueItemModification extends Modification
{
	private static final long serialVersionUID = 1L;

	private short sequenceNumber;

	public UniqueItemModification()
	{
	}

	public UniqueItemModification(long ID)
	{
		super(ID);
	}

	public short getSequenceNumber()
	{
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}
}
