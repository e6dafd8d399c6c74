/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A wearer's own garment (not from a pool): the employment it belongs to, its finishing method,
 * the flags set on it and its modifications.
 */
package obvatia.bl.scan;

import java.util.ArrayList;

import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.FinishingMethod;

public class UniqueItemNonPool extends UniqueItem
{
	private static final long serialVersionUID = 1L;

	private WearerEmployment wearerEmployment;
	private FinishingMethod finishingMethod;
	private ArrayList<UniqueItemFlag> allUniqueItemFlags = new ArrayList<UniqueItemFlag>();
	private ArrayList<UniqueItemModification> modifications = new ArrayList<UniqueItemModification>();

	public UniqueItemNonPool()
	{
	}

	public UniqueItemNonPool(long ID)
	{
		super(ID);
	}

	public WearerEmployment getWearerEmployment()
	{
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment)
	{
		this.wearerEmployment = wearerEmployment;
	}

	public FinishingMethod getFinishingMethod()
	{
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod)
	{
		this.finishingMethod = finishingMethod;
	}

	public ArrayList<UniqueItemFlag> getAllUniqueItemFlags()
	{
		return allUniqueItemFlags;
	}

	public void setAllUniqueItemFlags(ArrayList<UniqueItemFlag> allUniqueItemFlags)
	{
		this.allUniqueItemFlags = allUniqueItemFlags;
	}

	public ArrayList<UniqueItemModification> getModifications()
	{
		return modifications;
	}

	public void setModifications(ArrayList<UniqueItemModification> modifications)
	{
		this.modifications = modifications;
	}

	/** The garment's modification in its product's modification group with that number, or null. */
	public UniqueItemModification getModification(short sequenceNumber)
	{
		for (UniqueItemModification m : modifications)
		{
			if (m.getSequenceNumber() == sequenceNumber)
			{
				return m;
			}
		}
		return null;
	}
}
