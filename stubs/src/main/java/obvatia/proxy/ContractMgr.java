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

	/**
	 * The products on the customer's product list, by code, described in the language; the option
	 * does not narrow the stand-in's data, which keeps no inactive products.
	 */
	public java.util.ArrayList<obvatia.bl.product.Product> getAllActiveProductsPerCustomer(long customerId, long languageId, boolean option)
	{
		java.util.ArrayList<Long> customerIds = new java.util.ArrayList<Long>();
		customerIds.add(customerId);
		return ReportLists.productsOnProductLists(store, customerIds, languageId);
	}

	/**
	 * The customer's pool products: the products delivered to it (its delivery history) that
	 * circulate as unique pool items (UniqueItem, not a wearer's garment), by code, described in
	 * the language.
	 */
	public java.util.ArrayList<obvatia.bl.product.Product> getAllActivePoolProductsPerCustomer(long customerId, long languageId)
	{
		java.util.ArrayList<Long> customerIds = new java.util.ArrayList<Long>();
		customerIds.add(customerId);
		java.util.ArrayList<obvatia.bl.product.Product> result = new java.util.ArrayList<obvatia.bl.product.Product>();
		for (obvatia.bl.product.Product p : ReportLists.productsDelivered(store, customerIds, languageId))
		{
			if (!store.find(obvatia.bl.scan.UniqueItem.class, "product.ID", p.getID()).isEmpty())
			{
				result.add(p);
			}
		}
		return result;
	}

	/** The product groups of the products on the customer's product list, by code, described in the language. */
	public java.util.ArrayList<obvatia.bl.product.ProductGroup> getAllActiveProductGroupsPerCustomer(long customerId, long languageId)
	{
		return ReportLists.groupsOf(store, getAllActiveProductsPerCustomer(customerId, languageId, false), languageId, 0);
	}

	// ---------------------------------------------------------------- linen: standard deliveries, product sequence, delivery dates

	/**
	 * The standard deliveries of the customer's distribution points the web user sees, by department
	 * and point; for the norm stock levels (mode 2) only those of points a stock count schedule counts.
	 * The two flags do not narrow the stand-in's data.
	 */
	public java.util.ArrayList<obvatia.bl.customer.StandardDelivery> getAllStandardDeliverysPerCustomer(long customerId, boolean option1, boolean option2,
			long webUserId, int mode)
	{
		LinenData linen = new LinenData(store);
		StockCountingMgr counting = new StockCountingMgr(store);
		java.util.ArrayList<obvatia.bl.customer.StandardDelivery> result = new java.util.ArrayList<obvatia.bl.customer.StandardDelivery>();
		for (obvatia.bl.customer.DistributionPoint dp : linen.distributionPoints(customerId, webUserId))
		{
			obvatia.bl.customer.StandardDelivery sd = linen.standardDelivery(dp.getID());
			if (sd != null && (mode != 2 || !counting.getCountingDaysForDistribPoint(dp.getID()).isEmpty()))
			{
				sd.setDistributionPoint(dp);
				result.add(sd);
			}
		}
		return result;
	}

	/**
	 * The standard delivery with its lines, each with its product list line as stored; for the norm
	 * stock levels also a line (without delivery scheme) for each product on the point's list that has
	 * no standard delivery line. ExhaustedResultSetException for an unknown ID.
	 */
	public obvatia.bl.customer.StandardDelivery getStandardDeliveryMinInfoForWeb(long standardDeliveryId, long languageId, boolean normStockLevels)
	{
		LinenData linen = new LinenData(store);
		obvatia.bl.customer.StandardDelivery sd = store.load(standardDeliveryId, obvatia.bl.customer.StandardDelivery.class);
		sd.setDistributionPoint(linen.distributionPoint(sd.getDistributionPoint().getID()));
		java.util.ArrayList<obvatia.bl.customer.StandardDeliveryLine> lines = store.find(obvatia.bl.customer.StandardDeliveryLine.class, "standardDelivery.ID",
				standardDeliveryId);
		java.util.ArrayList<Long> listed = new java.util.ArrayList<Long>();
		for (obvatia.bl.customer.StandardDeliveryLine line : lines)
		{
			line.setProductListPerDistrPoint(store.load(line.getProductListPerDistrPoint().getID(), obvatia.bl.customer.ProductListPerDistributionPoint.class));
			listed.add(line.getProductListPerDistrPoint().getID());
		}
		if (normStockLevels)
		{
			for (obvatia.bl.customer.ProductListPerDistributionPoint plpd : linen.productList(sd.getDistributionPoint().getID()))
			{
				if (!listed.contains(plpd.getID()))
				{
					obvatia.bl.customer.StandardDeliveryLine line = new obvatia.bl.customer.StandardDeliveryLine();
					line.setProductListPerDistrPoint(plpd);
					lines.add(line);
				}
			}
		}
		sd.setAllStandardDeliveryHistories(lines);
		return sd;
	}

	/**
	 * Saves the amounts per day of the lines: with change flag 2 those of the standard delivery line,
	 * with 1 the norm stock levels of its product list line.
	 */
	public void saveAllStandardDeliveryLines(java.util.ArrayList lines)
	{
		for (Object o : lines)
		{
			obvatia.bl.customer.StandardDeliveryLine line = (obvatia.bl.customer.StandardDeliveryLine) o;
			if (line.getChangeFlags() == 2)
			{
				obvatia.bl.customer.StandardDeliveryLine stored = store.load(line.getID(), obvatia.bl.customer.StandardDeliveryLine.class);
				stored.setAllAmounts(line.getAllAmounts());
				stored.setWebUser(line.getWebUser());
				store.update(stored);
			}
			else if (line.getChangeFlags() == 1)
			{
				obvatia.bl.customer.ProductListPerDistributionPoint stored = store.load(line.getProductListPerDistrPoint().getID(),
						obvatia.bl.customer.ProductListPerDistributionPoint.class);
				stored.setAllAmounts(line.getProductListPerDistrPoint().getAllAmounts());
				store.update(stored);
			}
		}
	}

	/** Saves the planned delivery quantity of this year of the product list line. */
	public void updatePLPDQtyCurrentYear(long plpdId, long quantity)
	{
		obvatia.bl.customer.ProductListPerDistributionPoint plpd = store.load(plpdId, obvatia.bl.customer.ProductListPerDistributionPoint.class);
		plpd.setPlannedDelQtyCurrentYear(quantity);
		store.update(plpd);
	}

	/**
	 * Reorders the count: the product list line at position i of the new order gets the count
	 * sequence the line at position i of the original order had.
	 */
	public void swapPLPDPCountSequencesForWeb(long[] originalOrder, long[] newOrder, long webUserId)
	{
		int[] sequences = new int[originalOrder.length];
		for (int i = 0; i < originalOrder.length; i++)
		{
			sequences[i] = store.load(originalOrder[i], obvatia.bl.customer.ProductListPerDistributionPoint.class).getCountSequence();
		}
		for (int i = 0; i < newOrder.length && i < sequences.length; i++)
		{
			obvatia.bl.customer.ProductListPerDistributionPoint plpd = store.load(newOrder[i], obvatia.bl.customer.ProductListPerDistributionPoint.class);
			plpd.setCountSequence(sequences[i]);
			store.update(plpd);
		}
	}

	/**
	 * Whether the customer is delivered on the day of the date: one of its departments (of the
	 * department and distribution point when given) is delivered on that day of the week.
	 */
	private boolean visited(long date, long customerId, long departmentId, long distributionPointId)
	{
		int dayNumber = LinenData.dayNumber(date);
		for (obvatia.bl.customer.DistributionPoint dp : new LinenData(store).distributionPoints(customerId, -1))
		{
			if ((departmentId != -1 && dp.getDepartment().getID() != departmentId) || (distributionPointId != -1 && dp.getID() != distributionPointId))
			{
				continue;
			}
			for (obvatia.bl.customer.Day d : dp.getDepartment().getAllDeliveryDays())
			{
				if (store.load(d.getID(), obvatia.bl.customer.Day.class).getDayNumber() == dayNumber)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The first day after the date (on or after it when after is false) the customer is delivered
	 * (see isCustomerVisited), within four weeks; -1 when there is none.
	 */
	public long getNextDeliveryDate(long date, long customerId, long departmentId, long distributionPointId, boolean after)
	{
		long day = LinenData.day(date);
		for (int i = after ? 1 : 0; i <= 28; i++)
		{
			long candidate = obvatia.util.ABSUtil.getDatePlusDays(new java.util.Date(day), i).getTime();
			if (visited(candidate, customerId, departmentId, distributionPointId))
			{
				return candidate;
			}
		}
		return -1;
	}

	/** Whether the customer is delivered on the day of the date (a delivery day of one of its departments). */
	public boolean isCustomerVisited(long date, long customerId, boolean option)
	{
		return visited(date, customerId, -1, -1);
	}
}
