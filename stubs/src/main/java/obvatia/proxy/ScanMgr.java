/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The scan manager: transaction types, automatic flags, the garments in circulation and the
 * wearers' own garments (UniqueItemNonPool) with their flags, last scans and repair pointers, on
 * the store.
 *
 * Garment searches (nonPoolGarments) understand the criteria fields wearerNumber, customerOwned,
 * primaryID, secondaryID, productCode, wearerFullName, wearerActive and wearerInactive, with the
 * operator codes of GarmentMgr.
 */
package obvatia.proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.scan.RepairPointerInfo;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dto.scan.WebUniqueItemNonPool;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSArrayList;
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

	// ================================================================ wearers' own garments

	/** Where the fields of the garment search point, seen from a UniqueItemNonPool. */
	private static final Map<String, String> GARMENT_SEARCH_FIELDS = new HashMap<String, String>();

	static
	{
		GARMENT_SEARCH_FIELDS.put("wearernumber", "wearerEmployment.wearer.wearerNumber");
		GARMENT_SEARCH_FIELDS.put("wearerfullname", "wearerEmployment.wearer.fullName");
		GARMENT_SEARCH_FIELDS.put("customerowned", "customerOwned");
		GARMENT_SEARCH_FIELDS.put("primaryid", "primaryID");
		GARMENT_SEARCH_FIELDS.put("secondaryid", "secondaryID");
		GARMENT_SEARCH_FIELDS.put("productcode", "product.code");
	}

	/**
	 * The customer's garment with its flags (code, texts and auto flag from the stored flag),
	 * its product's modification groups and its texts in the language;
	 * ExhaustedResultSetException when the customer has no such garment.
	 */
	public UniqueItemNonPool getNonPoolGarmentForWEB(long customerId, long uniqueItemId, long languageId)
	{
		UniqueItemNonPool item = store.load(uniqueItemId, UniqueItemNonPool.class);
		if (!DataStore.matches(DataStore.property(item, "wearerEmployment.wearer.customer.ID"), customerId))
		{
			throw new ExhaustedResultSetException("Garment " + uniqueItemId + " is not one of customer " + customerId);
		}
		if (item.getProduct() != null)
		{
			item.getProduct().setModificationGroups(CustomerMgr.sort(
					store.find(ProductModificationGroup.class, "product.ID", item.getProduct().getID()), "sequenceNumber"));
			CustomerMgr.translate(item.getProduct(), languageId);
		}
		CustomerMgr.translate(item.getSizeDefinition(), languageId);
		for (UniqueItemFlag f : item.getAllUniqueItemFlags())
		{
			completeFlag(f);
			CustomerMgr.translate(f, languageId);
		}
		return item;
	}

	/** Gives a garment's flag the code, texts, type and auto flag of the stored flag with its ID. */
	private void completeFlag(UniqueItemFlag f)
	{
		if (store.exists(f.getID(), Flag.class))
		{
			Flag flag = store.load(f.getID(), Flag.class);
			f.setCode(flag.getCode());
			f.setDescription(flag.getDescription());
			f.setAllDescriptions(flag.getAllDescriptions());
			f.setFlagType(flag.getFlagType());
			f.setAutoFlag(flag.isAutoFlag());
		}
	}

	/**
	 * Changes the garment's flags: each flag's dbFlag says to insert it (I; kept once), update its
	 * start date and remark (U) or delete it (D).
	 */
	public void updateUniqueItemFlags(long uniqueItemId, ArrayList<UniqueItemFlag> flags)
	{
		UniqueItemNonPool item = store.load(uniqueItemId, UniqueItemNonPool.class);
		for (UniqueItemFlag change : flags)
		{
			UniqueItemFlag current = null;
			for (UniqueItemFlag f : item.getAllUniqueItemFlags())
			{
				if (f.getID() == change.getID())
				{
					current = f;
				}
			}
			if (change.getDbFlag() == 'I' && current == null)
			{
				store.load(change.getID(), Flag.class);
				completeFlag(change);
				item.getAllUniqueItemFlags().add(change);
			}
			else if (change.getDbFlag() == 'U' && current != null)
			{
				current.setStartDate(change.getStartDate());
				current.setFreeText(change.getFreeText());
			}
			else if (change.getDbFlag() == 'D' && current != null)
			{
				item.getAllUniqueItemFlags().remove(current);
			}
		}
		store.update(item);
	}

	/** Replaces the garment's repair pointers; the first pointer's text becomes its repair remark. */
	public void processRepairPointers(long uniqueItemId, ArrayList<RepairPointerInfo> repairPointers)
	{
		UniqueItemNonPool item = store.load(uniqueItemId, UniqueItemNonPool.class);
		item.setAllRepairPointers(new ArrayList<RepairPointerInfo>(repairPointers));
		if (!repairPointers.isEmpty())
		{
			item.setRemarkForRepairPointer(repairPointers.get(0).getFreeText());
		}
		store.update(item);
	}

	/**
	 * The customer's product list line for the product, size and finishing method (IDs that are
	 * not positive match any), or null. The stand-in keeps no dated lines, so the date does not
	 * narrow it.
	 */
	public ProductListPerCustomer getProductListPerCustomer(long customerId, long productId, long sizeId, long finishingMethodId, long date)
	{
		for (ProductListPerCustomer plpc : store.find(ProductListPerCustomer.class, "customer.ID", customerId))
		{
			if (CustomerMgr.idMatches(plpc, "product.ID", productId) && CustomerMgr.idMatches(plpc, "sizeDefinition.ID", sizeId)
					&& CustomerMgr.idMatches(plpc, "finishingMethod.ID", finishingMethodId))
			{
				return plpc;
			}
		}
		return null;
	}

	/**
	 * The customer's garments that meet the criteria (see the class comment), by ID code, as the
	 * web shows them (product texts in the language; the description only, or code and
	 * description).
	 */
	static ArrayList<WebUniqueItemNonPool> nonPoolGarments(DataStore store, long customerId, long languageId, SelectionCriteria sc,
			boolean productDescriptionOnly)
	{
		ABSArrayList<WebUniqueItemNonPool> result = new ABSArrayList<WebUniqueItemNonPool>();
		Date today = new Date();
		for (UniqueItemNonPool item : store.all(UniqueItemNonPool.class))
		{
			if (DataStore.matches(DataStore.property(item, "wearerEmployment.wearer.customer.ID"), customerId) && garmentMeets(item, sc, today))
			{
				result.add(webGarment(item, languageId, productDescriptionOnly));
			}
		}
		Collections.sort(result, new Comparator<WebUniqueItemNonPool>()
		{
			public int compare(WebUniqueItemNonPool a, WebUniqueItemNonPool b)
			{
				return CustomerMgr.compareValues(a.getPrimaryID(), b.getPrimaryID());
			}
		});
		return result;
	}

	private static boolean garmentMeets(UniqueItemNonPool item, SelectionCriteria sc, Date today)
	{
		for (SelectionCriteria.Condition c : sc == null ? new ArrayList<SelectionCriteria.Condition>() : sc.getConditions())
		{
			String field = c.getField() == null ? "" : c.getField().toLowerCase();
			Object wearer = DataStore.property(item, "wearerEmployment.wearer");
			boolean ok;
			if (field.equals("weareractive"))
			{
				ok = GarmentMgr.isYes(c.getValue()) == GarmentMgr.isActive((obvatia.bl.garment.Wearer) wearer, today);
			}
			else if (field.equals("wearerinactive"))
			{
				ok = GarmentMgr.isYes(c.getValue()) != GarmentMgr.isActive((obvatia.bl.garment.Wearer) wearer, today);
			}
			else
			{
				String path = GARMENT_SEARCH_FIELDS.containsKey(field) ? GARMENT_SEARCH_FIELDS.get(field)
						: GarmentMgr.propertyPath(UniqueItemNonPool.class, c.getField());
				ok = GarmentMgr.compare(DataStore.property(item, path), c.getOperator(), c.getValue());
			}
			if (!ok)
			{
				return false;
			}
		}
		return true;
	}

	private static WebUniqueItemNonPool webGarment(UniqueItemNonPool item, long languageId, boolean productDescriptionOnly)
	{
		WebUniqueItemNonPool web = new WebUniqueItemNonPool(item.getID());
		web.setPrimaryID(item.getPrimaryID());
		web.setSecondaryID(item.getSecondaryID());
		if (item.getProduct() != null)
		{
			CustomerMgr.translate(item.getProduct(), languageId);
			web.setProductCode(item.getProduct().getCode());
			web.setProductDesc(productDescriptionOnly ? item.getProduct().getDescription()
					: item.getProduct().getCode() + " " + item.getProduct().getDescription());
		}
		if (item.getSizeDefinition() != null)
		{
			CustomerMgr.translate(item.getSizeDefinition(), languageId);
			web.setSizeDesc(item.getSizeDefinition().getDescription());
		}
		if (item.getFinishingMethod() != null)
		{
			CustomerMgr.translate(item.getFinishingMethod(), languageId);
			web.setFinishingMethodDesc(item.getFinishingMethod().getDescription());
		}
		Object name = DataStore.property(item, "wearerEmployment.wearer.fullName");
		web.setWearerFullName(name == null ? null : name.toString());
		web.setNumberOfFlags(item.getAllUniqueItemFlags().size());
		web.setLastScanDate(item.getLastScanDate());
		web.setGarmentSequenceNumber(item.getGarmentSequenceNumber());
		return web;
	}

	// ---------------------------------------------------------------- linen: OR scanning

	/**
	 * Registers the used OR pack with the ID code for the web user: ScanException when the code is no
	 * OR pack of the customer, or (box number -999) when the pack is scanned already and not ordered.
	 */
	public obvatia.bl.ors.OrderedUsedORPack validateOrderedUsedORPack(java.util.Locale locale, String idCode, long customerId,
			obvatia.bl.plant.BusinessUnit businessUnit, long webUserId, String loginName, obvatia.bl.customer.Language language)
			throws obvatia.bl.scan.ScanException
	{
		String code = idCode == null ? "" : idCode.trim();
		obvatia.bl.ors.ORPack pack = null;
		for (obvatia.bl.ors.ORPack p : store.find(obvatia.bl.ors.ORPack.class, "orPackIDCode", code))
		{
			if (p.getCustomer() != null && p.getCustomer().getID() == customerId)
			{
				pack = p;
			}
		}
		if (pack == null)
		{
			throw new obvatia.bl.scan.ScanException("ID code " + code + " is not an OR pack of the customer.", 1);
		}
		for (obvatia.bl.ors.OrderedUsedORPack scanned : store.find(obvatia.bl.ors.OrderedUsedORPack.class, "orPack.ID", pack.getID()))
		{
			if (scanned.getProcessStatus() == 0)
			{
				throw new obvatia.bl.scan.ScanException("OR pack " + code + " is scanned already.", -999);
			}
		}
		obvatia.bl.ors.OrderedUsedORPack ouorp = new obvatia.bl.ors.OrderedUsedORPack();
		ouorp.setOrPack(pack);
		ouorp.setOrPackIDCode(code);
		ouorp.setCustomer(pack.getCustomer());
		ouorp.setWebUser(store.load(webUserId, obvatia.bl.customer.WEBUser.class));
		obvatia.bl.customer.DistributionPoint dp = new LinenData(store).distributionPoint(pack.getDistributionPoint().getID());
		ouorp.setDistributionPoint(dp);
		ouorp.setDepartment(dp.getDepartment());
		// with their descriptions in every language, as the server loads them
		ouorp.setProduct(new CostInfo(store).inAllLanguages(pack.getProduct()));
		ouorp.setSizeDefinition(new CostInfo(store).inAllLanguages(pack.getSizeDefinition()));
		ouorp.setFinishingMethod(pack.getFinishingMethod());
		ouorp.setImportDate(new java.sql.Timestamp(System.currentTimeMillis()));
		return store.load(store.create(ouorp), obvatia.bl.ors.OrderedUsedORPack.class);
	}

	/**
	 * Orders the OR packs the web user scanned for the customer again: one confirmed web order for
	 * the customer's next delivery day with a line for each product of each distribution point;
	 * ServerArchipelException when nothing is scanned.
	 */
	public ArrayList<obvatia.bl.product.WebOrder> confirmORPackForWeb(obvatia.bl.customer.WEBUser webUser, obvatia.bl.customer.Customer customer)
	{
		ArrayList<obvatia.bl.ors.OrderedUsedORPack> packs = new ArrayList<obvatia.bl.ors.OrderedUsedORPack>();
		for (obvatia.bl.ors.OrderedUsedORPack ouorp : store.find(obvatia.bl.ors.OrderedUsedORPack.class, "customer.ID", customer.getID()))
		{
			if (ouorp.getProcessStatus() == 0 && ouorp.getWebUser() != null && ouorp.getWebUser().getID() == webUser.getID())
			{
				packs.add(ouorp);
			}
		}
		if (packs.isEmpty())
		{
			throw new obvatia.exceptions.ServerArchipelException("No OR packs are scanned.");
		}
		long today = LinenData.today();
		long deliveryDate = new ContractMgr(store).getNextDeliveryDate(today, customer.getID(), -1, -1, true);
		if (deliveryDate == -1)
		{
			deliveryDate = obvatia.util.ABSUtil.getDatePlusDays(new Date(today), 1).getTime();
		}
		obvatia.bl.product.WebOrder order = new obvatia.bl.product.WebOrder();
		order.setCustomer(store.load(customer.getID(), obvatia.bl.customer.Customer.class));
		order.setProcessingBusinessUnit(order.getCustomer().getDefaultBU());
		order.setWebOrderNumber(new StockCountingMgr(store).getNextIDForWebOrder(order.getCustomer().getDefaultBU().getID()));
		order.setDeliveryDate(new java.sql.Date(deliveryDate));
		order.setDeadline(LinenData.deadline(deliveryDate));
		order.setOrderEntryDate(new java.sql.Date(today));
		order.setCustomerReference("OR scanning");
		order.setOverruleDelStd("Y");
		order.setStatus(LinenData.ORDER_CONFIRMED);
		order.setWebUser(webUser);
		order.setCreationWebUser(webUser);
		order = store.load(store.create(order), obvatia.bl.product.WebOrder.class);
		ArrayList<obvatia.bl.product.WebOrderLine> lines = new ArrayList<obvatia.bl.product.WebOrderLine>();
		for (obvatia.bl.ors.OrderedUsedORPack ouorp : packs)
		{
			obvatia.bl.product.WebOrderLine line = null;
			for (obvatia.bl.product.WebOrderLine l : lines)
			{
				if (LinenData.same(l.getDistributionPoint(), ouorp.getDistributionPoint()) && LinenData.same(l.getProduct(), ouorp.getProduct())
						&& LinenData.same(l.getSizeDefinition(), ouorp.getSizeDefinition()) && LinenData.same(l.getFinishingMethod(), ouorp.getFinishingMethod()))
				{
					line = l;
				}
			}
			if (line == null)
			{
				line = new obvatia.bl.product.WebOrderLine();
				line.setWebOrder(order);
				line.setDistributionPoint(ouorp.getDistributionPoint());
				line.setProduct(ouorp.getProduct());
				line.setSizeDefinition(ouorp.getSizeDefinition());
				line.setFinishingMethod(ouorp.getFinishingMethod());
				line.setWebUser(webUser);
				lines.add(line);
			}
			line.setQuantityOrdered(line.getQuantityOrdered() + 1);
			ouorp.setProcessStatus(1);
			ouorp.setWebOrder(order);
			store.update(ouorp);
		}
		for (obvatia.bl.product.WebOrderLine line : lines)
		{
			store.create(line);
		}
		ArrayList<obvatia.bl.product.WebOrder> orders = new ArrayList<obvatia.bl.product.WebOrder>();
		orders.add(order);
		return orders;
	}

	/** "Sends" the web user the ID codes of the OR packs ordered (written like CustomerMgr.sendEmail). */
	public void sendMailToConfirmORPackForWeb(obvatia.bl.customer.WEBUser webUser, obvatia.bl.customer.Customer customer,
			ArrayList<obvatia.bl.ors.OrderedUsedORPack> packs)
	{
		StringBuilder text = new StringBuilder("OR packs ordered for " + customer.getNumber() + " " + customer.getName() + ":\n");
		for (obvatia.bl.ors.OrderedUsedORPack ouorp : packs == null ? new ArrayList<obvatia.bl.ors.OrderedUsedORPack>() : packs)
		{
			text.append(ouorp.getOrPackIDCode()).append(' ').append(ouorp.getProduct() == null ? "" : ouorp.getProduct().getCode()).append('\n');
		}
		CustomerMgr.writeMail(webUser.getEmailAddress(), text.toString(), webUser);
	}
}
