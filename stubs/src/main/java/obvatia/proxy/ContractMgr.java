/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The contract manager: the work order lines behind a wearer's inventory, on the store.
 */
package obvatia.proxy;

import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;

public class ContractMgr extends GenericMgr
{
	public ContractMgr(DataStore store)
	{
		super(store);
	}

	/**
	 * Whether an open work order of the inventory line's employment has a line for its product,
	 * size and finishing method.
	 */
	public boolean existsWorkOrderLine(WearerInventory wearerInventory)
	{
		if (wearerInventory.getWearerEmployment() == null)
		{
			return false;
		}
		for (WorkOrder wo : store.find(WorkOrder.class, "wearerEmployment.ID", wearerInventory.getWearerEmployment().getID()))
		{
			if (!GarmentMgr.isOpen(wo))
			{
				continue;
			}
			for (WorkOrderLine line : wo.getAllWorkOrderLines())
			{
				if (same(line.getProduct(), wearerInventory.getProduct()) && same(line.getSizeDefinition(), wearerInventory.getSizeDefinition())
						&& same(line.getFinishingMethod(), wearerInventory.getFinishingMethod()))
				{
					return true;
				}
			}
		}
		return false;
	}

	private static boolean same(obvatia.bl.PersistentObject a, obvatia.bl.PersistentObject b)
	{
		return a == null ? b == null : b != null && a.getID() == b.getID();
	}
}
