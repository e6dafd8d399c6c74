/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The scan manager: transaction types, automatic flags and the garments in circulation, on the
 * store.
 */
package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.scan.TransactionType;
import obvatia.util.SelectionCriteria;

public class ScanMgr extends GenericMgr
{
	/** Customer-owned garments of the inventory line are in circulation. */
	public static final String CUSTOMER_OWNED_IN_CIRCULATION = "A";
	/** Leased garments of the inventory line are in circulation. */
	public static final String LEASED_IN_CIRCULATION = "B";

	public ScanMgr(DataStore store)
	{
		super(store);
	}

	/**
	 * "A" when customer-owned garments of the inventory line are in circulation, "B" when leased
	 * ones are, else null.
	 */
	public String existsCustomerOwnedOrLeaseItemsInCirculation(long wearerInventoryId)
	{
		WearerInventory wi = store.load(wearerInventoryId, WearerInventory.class);
		if (wi.getCircInvCOG() > 0)
		{
			return CUSTOMER_OWNED_IN_CIRCULATION;
		}
		if (wi.getCircInvLease() > 0)
		{
			return LEASED_IN_CIRCULATION;
		}
		return null;
	}

	/** The transaction types that meet the criteria (TRANSACTIONTYPE_ID is the ID), by ID. */
	public ArrayList<TransactionType> getAllTransactionTypes(SelectionCriteria sc)
	{
		ArrayList<TransactionType> result = new ArrayList<TransactionType>();
		for (TransactionType t : store.all(TransactionType.class))
		{
			boolean ok = true;
			for (SelectionCriteria.Condition c : sc == null ? new ArrayList<SelectionCriteria.Condition>() : sc.getConditions())
			{
				ok &= GarmentMgr.compare(DataStore.property(t, GarmentMgr.propertyPath(TransactionType.class, c.getField())), c.getOperator(),
						c.getValue());
			}
			if (ok)
			{
				result.add(t);
			}
		}
		return CustomerMgr.sort(result, "ID");
	}

	/** The automatic flag of the flag (AutomaticFlag.flag), or null. */
	public AutomaticFlag getAutomaticFlagForFlagID(long flagId)
	{
		ArrayList<AutomaticFlag> found = store.find(AutomaticFlag.class, "flag.ID", flagId);
		return found.isEmpty() ? null : found.get(0);
	}
}
