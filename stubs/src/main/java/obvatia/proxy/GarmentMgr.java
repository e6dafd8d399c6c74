/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The garment manager: wearers with their employments, lockers and dispensers, wearer
 * inventories, work orders (garment orders) and the searches over them, all on the store.
 *
 * A wearer's employments are kept both as WearerEmployment records (each with its wearer) and in
 * the wearer's list of employments; every write here brings the two in line again (syncWearer).
 *
 * Work order status codes (status type WO): 05 waiting for approval (by the customer when
 * iApprovedByCustomer is 1), 10 new, 20 in progress, 30 completed, 40 cancelled (on the web when
 * webOrderCancelUser is set).
 *
 * SelectionCriteria operator codes: 1 =, 2 <>, 3 >, 4 >=, 5 <, 6 <=, 11 begins with,
 * 12 contains, 15 ends with.
 */
package obvatia.proxy;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Grade;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.LockerAlreadyExistsException;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderCannotCancelException;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderNotCompleteException;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.SupplierProduct;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSArrayList;
import obvatia.util.SelectionCriteria;

import org.apache.commons.beanutils.PropertyUtils;

public class GarmentMgr extends GenericMgr
{
	public static final String STATUS_WAIT_FOR_APPROVAL = "05";
	public static final String STATUS_NEW = "10";
	public static final String STATUS_IN_PROGRESS = "20";
	public static final String STATUS_COMPLETED = "30";
	public static final String STATUS_CANCELLED = "40";
	/** The status type of the work order statuses. */
	public static final String STATUS_TYPE_WORK_ORDER = "WO";

	public static final int OP_EQUAL = 1;
	public static final int OP_NOT_EQUAL = 2;
	public static final int OP_GREATER = 3;
	public static final int OP_GREATER_OR_EQUAL = 4;
	public static final int OP_LESS = 5;
	public static final int OP_LESS_OR_EQUAL = 6;
	public static final int OP_BEGINS_WITH = 11;
	public static final int OP_CONTAINS = 12;
	public static final int OP_ENDS_WITH = 15;

	/** Locker status: free (no employment uses it); in use; blocked (kept out of use). */
	public static final int LOCKER_STATUS_FREE = 1;
	public static final int LOCKER_STATUS_IN_USE = 2;
	public static final int LOCKER_STATUS_BLOCKED = 3;

	/** Where the fields of the wearer search point, seen from a WearerEmployment. */
	private static final Map<String, String> WEARER_SEARCH_FIELDS = new HashMap<String, String>();
	/** Where the fields of the work order search point, seen from a WorkOrder. */
	private static final Map<String, String> WORK_ORDER_SEARCH_FIELDS = new HashMap<String, String>();

	static
	{
		WEARER_SEARCH_FIELDS.put("customer", "wearer.customer.ID");
		WEARER_SEARCH_FIELDS.put("searchname", "wearer.searchName");
		WEARER_SEARCH_FIELDS.put("fullname", "wearer.fullName");
		WEARER_SEARCH_FIELDS.put("wearernumber", "wearer.wearerNumber");
		WEARER_SEARCH_FIELDS.put("customeremployeenumber", "wearer.customerEmployeeNumber");
		WEARER_SEARCH_FIELDS.put("bank", "locker.bank");
		WEARER_SEARCH_FIELDS.put("locker", "locker.locker");
		WEARER_SEARCH_FIELDS.put("dateactive", "wearer.dateActive");

		WORK_ORDER_SEARCH_FIELDS.put("customer", "wearerEmployment.wearer.customer.ID");
		WORK_ORDER_SEARCH_FIELDS.put("workordernumber", "workOrderNumber");
		WORK_ORDER_SEARCH_FIELDS.put("wearernumber", "wearerEmployment.wearer.wearerNumber");
		WORK_ORDER_SEARCH_FIELDS.put("searchname", "wearerEmployment.wearer.searchName");
		WORK_ORDER_SEARCH_FIELDS.put("fullname", "wearerEmployment.wearer.fullName");
		WORK_ORDER_SEARCH_FIELDS.put("customeremployeenumber", "wearerEmployment.wearer.customerEmployeeNumber");
		WORK_ORDER_SEARCH_FIELDS.put("referencenumber", "referenceNumber");
		WORK_ORDER_SEARCH_FIELDS.put("entrydate", "entryDate");
		WORK_ORDER_SEARCH_FIELDS.put("requestdate", "requestDate");
		WORK_ORDER_SEARCH_FIELDS.put("websearchcustomer", "wearerEmployment.wearer.customer.ID");
		WORK_ORDER_SEARCH_FIELDS.put("websearchcreatingwebuser", "webUserName");
	}

	public GarmentMgr(DataStore store)
	{
		super(store);
		// the seed may give the employments' wearer only: fill in the wearers' lists
		for (Wearer w : store.all(Wearer.class))
		{
			syncWearer(store, w.getID());
		}
	}

	// ================================================================ wearers

	/**
	 * Stores a new wearer with its employments (the lockers they name: an existing one by ID, a
	 * new one with ID -1 is created) and returns the wearer's ID. LockerAlreadyExistsException
	 * when a locker is used by another wearer or a new one already exists.
	 */
	public long addWearerAndLocker(Wearer wearer)
	{
		ArrayList<WearerEmployment> employments = new ArrayList<WearerEmployment>(wearer.getWearerEmployments());
		for (WearerEmployment e : employments)
		{
			checkLocker(e.getLocker(), e, -1);
			checkLocker(e.getExternalLocker(), e, -1);
		}
		wearer.setWearerEmployments(new ArrayList<WearerEmployment>());
		wearer.setFlag(wearer.getFlag() == null ? null : store.load(wearer.getFlag().getID(), Flag.class));
		long wearerId = store.create(wearer);
		short sequence = 0;
		for (WearerEmployment e : employments)
		{
			e.setWearer(wearer);
			sequence++;
			if (e.getSequenceNumber() <= 0)
			{
				e.setSequenceNumber(sequence);
			}
			e.setLocker(storeLocker(e.getLocker(), e));
			e.setExternalLocker(storeLocker(e.getExternalLocker(), e));
			resolve(e);
			store.create(e);
		}
		syncWearer(store, wearerId);
		return wearerId;
	}

	/** Saves the wearer's own fields (its employments are saved on their own). */
	public void updateWearer(Wearer wearer, boolean quit, long webUserId)
	{
		wearer.setFlag(wearer.getFlag() == null ? null : store.load(wearer.getFlag().getID(), Flag.class));
		saveWearer(store, wearer);
	}

	/** The ID of the customer's wearer with that number, or -1. */
	public long getWearerByNumber(long customerId, long wearerNumber)
	{
		for (Wearer w : store.find(Wearer.class, "customer.ID", customerId))
		{
			if (w.getWearerNumber() == wearerNumber)
			{
				return w.getID();
			}
		}
		return -1;
	}

	/** The number proposed for a new wearer of the customer: one above the highest. */
	public long getDefaultNewWearerNumber(long customerId)
	{
		return getMaxWearerNumber(customerId);
	}

	/** One above the customer's highest wearer number. */
	public long getMaxWearerNumber(long customerId)
	{
		long max = 0;
		for (Wearer w : store.find(Wearer.class, "customer.ID", customerId))
		{
			max = Math.max(max, w.getWearerNumber());
		}
		return max + 1;
	}

	/** The lowest positive wearer number the customer does not use. */
	public long getFirstFreeWearerNumber(long customerId)
	{
		Set<Long> used = new HashSet<Long>();
		for (Wearer w : store.find(Wearer.class, "customer.ID", customerId))
		{
			used.add(w.getWearerNumber());
		}
		long number = 1;
		while (used.contains(number))
		{
			number++;
		}
		return number;
	}

	/** The ID of the wearer's customer. */
	public long getWebCustomerIDFromWearer(long wearerId)
	{
		Wearer w = store.load(wearerId, Wearer.class);
		if (w.getCustomer() == null)
		{
			throw new ExhaustedResultSetException("Wearer " + wearerId + " has no customer");
		}
		return w.getCustomer().getID();
	}

	/** The ID of the customer of the employment's wearer. */
	public long getWebCustomerIDFromWearerEmp(long wearerEmploymentId)
	{
		return getWebCustomerIDFromWearer(employment(wearerEmploymentId).getWearer().getID());
	}

	/**
	 * The wearers' employments that meet the criteria (see the class comment) and the filters
	 * ([kind, "id,id"] with kind 1 function, 2 cost center, 3 department, 4 delivery point,
	 * 5 gender), within the web user's customers and departments; with count true a one-element
	 * list holding the number of matches. Sorted by wearer number and sequence number.
	 */
	public ArrayList getAllWearersForWEB(boolean allCustomers, long webUserId, SelectionCriteria sc, ArrayList<Comparable> filters,
			long languageId, boolean count)
	{
		WEBUser user = store.load(webUserId, WEBUser.class);
		Set<Long> customers = new HashSet<Long>();
		for (WEBUserCustomer link : user.getAllCustomers())
		{
			if (link.getCustomer() != null)
			{
				customers.add(link.getCustomer().getID());
			}
		}
		Map<Long, List<Long>> departments = new HashMap<Long, List<Long>>();
		Date today = new Date();
		ABSArrayList<WearerEmployment> result = new ABSArrayList<WearerEmployment>();
		for (WearerEmployment e : store.all(WearerEmployment.class))
		{
			Object customerId = DataStore.property(e, "wearer.customer.ID");
			if (customerId == null || (allCustomers && !customers.contains(((Number) customerId).longValue())))
			{
				continue;
			}
			long cid = ((Number) customerId).longValue();
			if (!departments.containsKey(cid))
			{
				departments.put(cid, CustomerMgr.restrictedDepartmentIds(store, webUserId, cid));
			}
			List<Long> allowed = departments.get(cid);
			if (allowed != null && (e.getDistributionPoint() == null || e.getDistributionPoint().getDepartment() == null
					|| !allowed.contains(e.getDistributionPoint().getDepartment().getID())))
			{
				continue;
			}
			if (wearerMeets(e, sc, today) && meetsFilters(e, filters))
			{
				result.add(e);
			}
		}
		if (count)
		{
			ArrayList<Integer> n = new ArrayList<Integer>();
			n.add(result.size());
			return n;
		}
		Collections.sort(result, new Comparator<WearerEmployment>()
		{
			public int compare(WearerEmployment a, WearerEmployment b)
			{
				int c = CustomerMgr.compareValues(a.getWearer().getWearerNumber(), b.getWearer().getWearerNumber());
				return c != 0 ? c : CustomerMgr.compareValues(a.getSequenceNumber(), b.getSequenceNumber());
			}
		});
		return result;
	}

	private boolean wearerMeets(WearerEmployment e, SelectionCriteria sc, Date today)
	{
		if (sc == null)
		{
			return true;
		}
		for (SelectionCriteria.Condition c : sc.getConditions())
		{
			String field = c.getField() == null ? "" : c.getField().toLowerCase();
			boolean ok;
			if (field.equals("wearerActive".toLowerCase()))
			{
				ok = isYes(c.getValue()) == isActive(e.getWearer(), today);
			}
			else if (field.equals("wearerInactive".toLowerCase()))
			{
				ok = isYes(c.getValue()) != isActive(e.getWearer(), today);
			}
			else if (field.equals("isWearerWithOSWorkorder".toLowerCase()))
			{
				ok = isYes(c.getValue()) == hasOpenWorkOrders(e.getID());
			}
			else if (WEARER_SEARCH_FIELDS.containsKey(field))
			{
				ok = compare(DataStore.property(e, WEARER_SEARCH_FIELDS.get(field)), c.getOperator(), c.getValue());
			}
			else
			{
				ok = compare(DataStore.property(e, propertyPath(WearerEmployment.class, c.getField())), c.getOperator(), c.getValue());
			}
			if (!ok)
			{
				return false;
			}
		}
		return true;
	}

	private static boolean meetsFilters(WearerEmployment e, ArrayList<Comparable> filters)
	{
		if (filters == null || filters.size() < 2 || filters.get(1) == null)
		{
			return true;
		}
		int kind = ((Number) filters.get(0)).intValue();
		Set<String> values = new HashSet<String>();
		for (String part : filters.get(1).toString().split(","))
		{
			String v = part.trim().replace("'", "");
			if (v.length() > 0)
			{
				values.add(v.toUpperCase());
			}
		}
		Object actual;
		switch (kind)
		{
			case 1:
				actual = DataStore.property(e, "wearerFunction.ID");
				break;
			case 2:
				actual = DataStore.property(e, "distributionPoint.costCenter.ID");
				break;
			case 3:
				actual = DataStore.property(e, "distributionPoint.department.ID");
				break;
			case 4:
				actual = DataStore.property(e, "deliveryPoint.ID");
				break;
			case 5:
				actual = DataStore.property(e, "wearer.sex");
				break;
			default:
				return true;
		}
		return actual != null && values.contains(actual.toString().toUpperCase());
	}

	/**
	 * Active today: started (dateActive not after today) and not ended (dateInactive after today,
	 * as the portal's own column filter reads it: a wearer quit today is inactive).
	 */
	static boolean isActive(Wearer w, Date today)
	{
		if (w == null)
		{
			return false;
		}
		String day = day(today);
		return (w.getDateActive() == null || day(w.getDateActive()).compareTo(day) <= 0)
				&& (w.getDateInactive() == null || day(w.getDateInactive()).compareTo(day) > 0);
	}

	// ================================================================ employments

	/** The employment with its wearer (and the wearer's other employments). */
	public WearerEmployment getWearerEmploymentForWEB(long customerId, long wearerEmploymentId)
	{
		return employment(wearerEmploymentId);
	}

	/**
	 * Stores a new employment of an existing wearer (numbered after the wearer's others) and
	 * returns its ID; LockerAlreadyExistsException as for addWearerAndLocker.
	 */
	public long addWearerEmployment(WearerEmployment employment)
	{
		long wearerId = employment.getWearer().getID();
		Wearer wearer = store.load(wearerId, Wearer.class);
		checkLocker(employment.getLocker(), employment, wearerId);
		checkLocker(employment.getExternalLocker(), employment, wearerId);
		short max = 0;
		boolean taken = false;
		for (WearerEmployment other : store.find(WearerEmployment.class, "wearer.ID", wearerId))
		{
			max = (short) Math.max(max, other.getSequenceNumber());
			taken |= other.getSequenceNumber() == employment.getSequenceNumber();
		}
		if (employment.getSequenceNumber() <= 0 || taken)
		{
			employment.setSequenceNumber((short) (max + 1));
		}
		employment.setWearer(wearer);
		employment.setLocker(storeLocker(employment.getLocker(), employment));
		employment.setExternalLocker(storeLocker(employment.getExternalLocker(), employment));
		resolve(employment);
		long id = store.create(employment);
		syncWearer(store, wearerId);
		return id;
	}

	/** Saves the employment (and the locker it names); LockerAlreadyExistsException as for addWearerAndLocker. */
	public void updateWearerEmployment(WearerEmployment employment)
	{
		long wearerId = employment.getWearer().getID();
		checkLocker(employment.getLocker(), employment, wearerId);
		checkLocker(employment.getExternalLocker(), employment, wearerId);
		employment.setLocker(storeLocker(employment.getLocker(), employment));
		employment.setExternalLocker(storeLocker(employment.getExternalLocker(), employment));
		resolve(employment);
		store.update(employment);
		syncWearer(store, wearerId);
	}

	/**
	 * Saves the employment; with createWebManualBudgetAdjust the budget adjustment is booked on
	 * the actual budget and the budget change date is set.
	 */
	public void updateWearerEmployment(WearerEmployment employment, boolean createWebManualBudgetAdjust, long webUserId)
	{
		if (createWebManualBudgetAdjust)
		{
			employment.setActualBudget(employment.getActualBudget() + employment.getBudgetAdjustment());
			employment.setBudgetAdjustment(0);
			employment.setGarmentsBudgetChangeDate(new java.sql.Date(System.currentTimeMillis()));
		}
		employment.setWebUserID(webUserId);
		updateWearerEmployment(employment);
	}

	/** Whether the employment may be deleted: no garments in circulation and no open work orders. */
	public boolean checkIfDeleteWearerEmployment(long wearerEmploymentId)
	{
		employment(wearerEmploymentId);
		return getGarmentsInCirc(wearerEmploymentId).isEmpty() && !hasOpenWorkOrders(wearerEmploymentId);
	}

	/** Deletes the employment with its inventory lines. */
	public void deleteWearerEmployment(long wearerEmploymentId)
	{
		WearerEmployment e = employment(wearerEmploymentId);
		for (WearerInventory wi : store.find(WearerInventory.class, "wearerEmployment.ID", wearerEmploymentId))
		{
			store.delete(wi);
		}
		store.delete(e);
		if (e.getWearer() != null)
		{
			syncWearer(store, e.getWearer().getID());
		}
	}

	/** True when the employment has no open (not completed, not cancelled) work orders. */
	public boolean checkIfExistsPendingWorkOrders(long wearerEmploymentId)
	{
		return !hasOpenWorkOrders(wearerEmploymentId);
	}

	/**
	 * Moves the employment to another customer: under a new wearer there (copied from the old
	 * one, with the new wearer number and admin number) unless the customer stays the same, with
	 * the new distribution and delivery point, function, lockers, dispenser and flag. The reason
	 * code, the inventories listed by the check and the option are not kept by the stand-in.
	 */
	public void moveWearer(long wearerId, long wearerEmploymentId, long newCustomerId, Long newWearerNumber, String adminNumber,
			long newWearerId, DistributionPoint distributionPoint, WearerFunction wearerFunction, long newCupboardLockerId,
			long newExternalLockerId, GarmentDispenser garmentDispenser, long deliveryPointId, long reasonCodeId, long flagId,
			ArrayList inventoriesNotMatching, int option)
	{
		WearerEmployment e = employment(wearerEmploymentId);
		long oldWearerId = e.getWearer().getID();
		Wearer target;
		if (newWearerId > 0)
		{
			target = store.load(newWearerId, Wearer.class);
		}
		else if (e.getWearer().getCustomer() != null && e.getWearer().getCustomer().getID() == newCustomerId)
		{
			target = store.load(oldWearerId, Wearer.class);
		}
		else
		{
			target = store.load(oldWearerId, Wearer.class);
			target.setCustomer(store.load(newCustomerId, Customer.class));
			if (newWearerNumber != null)
			{
				target.setWearerNumber(newWearerNumber);
			}
			target.setCustomerEmployeeNumber(adminNumber);
			target.setWearerEmployments(new ArrayList<WearerEmployment>());
			store.create(target);
		}
		if (target.getID() != oldWearerId)
		{
			e.setSequenceNumber((short) (store.find(WearerEmployment.class, "wearer.ID", target.getID()).size() + 1));
		}
		e.setWearer(target);
		e.setDistributionPoint(distributionPoint == null ? null : store.load(distributionPoint.getID(), DistributionPoint.class));
		e.setDeliveryPoint(deliveryPointId > 0 ? store.load(deliveryPointId, DeliveryPoint.class) : null);
		e.setWearerFunction(wearerFunction == null ? null : store.load(wearerFunction.getID(), WearerFunction.class));
		e.setLocker(newCupboardLockerId > 0 ? store.load(newCupboardLockerId, Locker.class) : null);
		e.setExternalLocker(newExternalLockerId > 0 ? store.load(newExternalLockerId, Locker.class) : null);
		e.setGarmentDispenser(garmentDispenser == null ? null : store.load(garmentDispenser.getID(), GarmentDispenser.class));
		e.setFlag(flagId > 0 ? store.load(flagId, Flag.class) : null);
		store.update(e);
		syncWearer(store, oldWearerId);
		if (target.getID() != oldWearerId)
		{
			syncWearer(store, target.getID());
		}
	}

	/** Whether any employment of the wearer uses a garment dispenser. */
	public boolean existsGarmentDispenserForCustomer(long wearerId)
	{
		for (WearerEmployment e : store.find(WearerEmployment.class, "wearer.ID", wearerId))
		{
			if (e.getGarmentDispenser() != null)
			{
				return true;
			}
		}
		return false;
	}

	/** The customer's garment dispenser settings, or null. */
	public CustomerGarmentDispenser getCustomerGarmentDispenserNoErrorMessage(long customerId)
	{
		ArrayList<CustomerGarmentDispenser> found = store.find(CustomerGarmentDispenser.class, "customer.ID", customerId);
		return found.isEmpty() ? null : found.get(0);
	}

	// ================================================================ lockers

	/** The locker by ID. */
	public Locker getLocker(long lockerId)
	{
		return store.load(lockerId, Locker.class);
	}

	/** The customer's locker at the delivery point with that bank and number, or null. */
	public Locker getLocker(String bank, String locker, long customerId, long deliveryPointId)
	{
		for (Locker l : store.find(Locker.class, "customer.ID", customerId))
		{
			if (sameLocker(l, bank, locker, deliveryPointId))
			{
				return l;
			}
		}
		return null;
	}

	/** The customer's lockers at the delivery point (any for -1); status 1 gives the free ones only. */
	public ArrayList<Locker> getAllLockersForDeliveryPointAndCustomer(long customerId, Long deliveryPointId, int lockerStatus)
	{
		return lockers(customerId, deliveryPointId == null ? -1 : deliveryPointId, lockerStatus, -1);
	}

	/**
	 * The sort customer's lockers at the delivery point; status 1 gives those that no employment
	 * of another wearer than the given one uses.
	 */
	public ArrayList<Locker> getAllExternalLockersForDeliveryPointAndCustomer(long sortCustomerId, Long deliveryPointId, long customerId,
			int lockerStatus, long wearerId)
	{
		return lockers(sortCustomerId, deliveryPointId == null ? -1 : deliveryPointId, lockerStatus, wearerId);
	}

	/** The banks of the customer's lockers at the delivery point (any for -1), sorted; onlyFree for banks with free lockers. */
	public ArrayList<String> getAllBanksForCustomer(long customerId, boolean onlyFree, long deliveryPointId)
	{
		ArrayList<String> banks = new ArrayList<String>();
		for (Locker l : lockers(customerId, deliveryPointId, onlyFree ? LOCKER_STATUS_FREE : 0, -1))
		{
			if (l.getBank() != null && !banks.contains(l.getBank()))
			{
				banks.add(l.getBank());
			}
		}
		Collections.sort(banks);
		return banks;
	}

	/**
	 * The customer's lockers at the delivery point (any for -1), by bank and number, each with its
	 * status (2 in use by an employment of another wearer than the given one, with that employment
	 * as its connected employment; else the stored status: 3 blocked, otherwise 1 free); a status
	 * above 0 gives the lockers with that status only.
	 */
	private ArrayList<Locker> lockers(long customerId, long deliveryPointId, int lockerStatus, long exceptWearerId)
	{
		Map<Long, WearerEmployment> users = lockerUsers(exceptWearerId);
		ArrayList<Locker> result = new ArrayList<Locker>();
		for (Locker l : store.find(Locker.class, "customer.ID", customerId))
		{
			if (!CustomerMgr.idMatches(l, "deliveryPoint.ID", deliveryPointId))
			{
				continue;
			}
			WearerEmployment user = users.get(l.getID());
			l.setConnectedWearerEmp(user);
			l.setLockerStatus(user != null ? LOCKER_STATUS_IN_USE : l.getLockerStatus() == LOCKER_STATUS_BLOCKED ? LOCKER_STATUS_BLOCKED
					: LOCKER_STATUS_FREE);
			if (lockerStatus <= 0 || l.getLockerStatus() == lockerStatus)
			{
				result.add(l);
			}
		}
		Collections.sort(result, new Comparator<Locker>()
		{
			public int compare(Locker a, Locker b)
			{
				int c = CustomerMgr.compareValues(a.getBank(), b.getBank());
				return c != 0 ? c : CustomerMgr.compareValues(a.getLocker(), b.getLocker());
			}
		});
		return result;
	}

	/** The employments (of wearers other than the given one) by the IDs of the lockers they use. */
	private Map<Long, WearerEmployment> lockerUsers(long exceptWearerId)
	{
		Map<Long, WearerEmployment> users = new HashMap<Long, WearerEmployment>();
		for (WearerEmployment e : store.all(WearerEmployment.class))
		{
			if (e.getWearer() != null && e.getWearer().getID() == exceptWearerId)
			{
				continue;
			}
			if (e.getLocker() != null)
			{
				users.put(e.getLocker().getID(), e);
			}
			if (e.getExternalLocker() != null)
			{
				users.put(e.getExternalLocker().getID(), e);
			}
		}
		return users;
	}

	/** The IDs of the lockers used by employments of wearers other than the given one. */
	private Set<Long> usedLockers(long exceptWearerId)
	{
		return new HashSet<Long>(lockerUsers(exceptWearerId).keySet());
	}

	private static boolean sameLocker(Locker l, String bank, String locker, long deliveryPointId)
	{
		return CustomerMgr.idMatches(l, "deliveryPoint.ID", deliveryPointId) && sameText(l.getLocker(), locker) && sameText(noBank(l.getBank()), noBank(bank));
	}

	private static String noBank(String bank)
	{
		return bank == null || bank.trim().length() == 0 || bank.trim().equals("-1") ? null : bank.trim();
	}

	private static boolean sameText(String a, String b)
	{
		return a == null ? b == null : b != null && a.trim().equalsIgnoreCase(b.trim());
	}

	/**
	 * LockerAlreadyExistsException when an existing locker (ID > 0) is used by another wearer's
	 * employment, or a new one (ID not positive) already exists.
	 */
	private void checkLocker(Locker locker, WearerEmployment e, long wearerId)
	{
		if (locker == null)
		{
			return;
		}
		if (locker.getID() > 0)
		{
			store.load(locker.getID(), Locker.class);
			if (usedLockers(wearerId).contains(locker.getID()))
			{
				throw new LockerAlreadyExistsException("Locker " + locker.getBank() + " " + locker.getLocker() + " is in use");
			}
			return;
		}
		Customer customer = locker.getCustomer() != null ? locker.getCustomer() : (e.getWearer() != null ? e.getWearer().getCustomer() : null);
		DeliveryPoint dp = locker.getDeliveryPoint() != null ? locker.getDeliveryPoint() : e.getDeliveryPoint();
		if (customer != null && getLocker(locker.getBank(), locker.getLocker(), customer.getID(), dp == null ? -1 : dp.getID()) != null)
		{
			throw new LockerAlreadyExistsException("Locker " + locker.getBank() + " " + locker.getLocker() + " exists already");
		}
	}

	/** The stored locker: an existing one loaded again, a new one created. */
	private Locker storeLocker(Locker locker, WearerEmployment e)
	{
		if (locker == null)
		{
			return null;
		}
		if (locker.getID() > 0)
		{
			return store.load(locker.getID(), Locker.class);
		}
		if (locker.getCustomer() == null && e.getWearer() != null)
		{
			locker.setCustomer(e.getWearer().getCustomer());
		}
		if (locker.getDeliveryPoint() == null)
		{
			locker.setDeliveryPoint(e.getDeliveryPoint());
		}
		locker.setDeliveryPoint(storedDeliveryPoint(locker.getDeliveryPoint()));
		locker.setBank(noBank(locker.getBank()));
		locker.setConnectedWearerEmp(null);
		store.create(locker);
		return store.load(locker.getID(), Locker.class);
	}

	/**
	 * Stores a new locker of the customer (free unless blocked) and returns its ID;
	 * UniqueConstrainedException when the customer has that bank and number at the delivery point.
	 */
	public long addLocker(Locker locker)
	{
		checkUniqueLocker(locker);
		locker.setDeliveryPoint(storedDeliveryPoint(locker.getDeliveryPoint()));
		locker.setBank(noBank(locker.getBank()));
		locker.setLockerStatus(locker.getLockerStatus() == LOCKER_STATUS_BLOCKED ? LOCKER_STATUS_BLOCKED : LOCKER_STATUS_FREE);
		locker.setConnectedWearerEmp(null);
		return store.create(locker);
	}

	/** Saves a locker's bank, number, delivery point, key combination, remark and status (free or blocked); UniqueConstrainedException as for addLocker. */
	public void updateLocker(Locker locker)
	{
		Locker stored = store.load(locker.getID(), Locker.class);
		checkUniqueLocker(locker);
		stored.setBank(noBank(locker.getBank()));
		stored.setLocker(locker.getLocker());
		stored.setDeliveryPoint(storedDeliveryPoint(locker.getDeliveryPoint()));
		stored.setKeyCombination(locker.getKeyCombination());
		stored.setRemark(locker.getRemark());
		stored.setLockerStatus(locker.getLockerStatus() == LOCKER_STATUS_BLOCKED ? LOCKER_STATUS_BLOCKED : LOCKER_STATUS_FREE);
		store.update(stored);
	}

	/** Deletes a locker no employment uses; ServerArchipelException for one in use. */
	public void deleteLocker(long lockerId)
	{
		Locker locker = store.load(lockerId, Locker.class);
		if (lockerUsers(-1).containsKey(lockerId))
		{
			throw new ServerArchipelException("Locker " + locker.getBank() + " " + locker.getLocker() + " is in use");
		}
		store.delete(locker);
	}

	/** The stored delivery point of that ID; null for none (an ID that is not positive). */
	private DeliveryPoint storedDeliveryPoint(DeliveryPoint deliveryPoint)
	{
		return deliveryPoint == null || deliveryPoint.getID() <= 0 ? null : store.load(deliveryPoint.getID(), DeliveryPoint.class);
	}

	private void checkUniqueLocker(Locker locker)
	{
		long customerId = locker.getCustomer() == null ? -1 : locker.getCustomer().getID();
		Locker same = getLocker(locker.getBank(), locker.getLocker(), customerId, locker.getDeliveryPoint() == null ? -1 : locker.getDeliveryPoint().getID());
		if (same != null && same.getID() != locker.getID())
		{
			throw new UniqueConstrainedException("Locker " + locker.getBank() + " " + locker.getLocker() + " exists already");
		}
	}

	// ================================================================ generic searches

	/**
	 * The objects of the class that meet every condition; a condition's field names a property
	 * of the class (case ignored, a trailing _id ignored, an object compared by its ID); a field
	 * naming none (such as "webUserLanguageId") does not narrow the result.
	 */
	public <T> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> c)
	{
		ArrayList<T> result = new ArrayList<T>();
		for (T o : store.all(c))
		{
			if (meets(o, sc))
			{
				result.add(o);
			}
		}
		return CustomerMgr.sort(result, "code");
	}

	/** The wearer functions that meet the criteria, by code. */
	public ArrayList<WearerFunction> getAllWearerFunctionsShort(SelectionCriteria sc)
	{
		return genericGetAll(sc, WearerFunction.class);
	}

	/** The wearer functions of these customers, by code. */
	public ArrayList<WearerFunction> getAllWearerFunctionsForWeb(ArrayList<Long> customerIds)
	{
		ArrayList<WearerFunction> result = new ArrayList<WearerFunction>();
		for (WearerFunction f : store.all(WearerFunction.class))
		{
			Object customer = DataStore.property(f, "customer.ID");
			if (customer != null && containsId(customerIds, customer))
			{
				result.add(f);
			}
		}
		return CustomerMgr.sort(result, "code");
	}

	/** The emblem templates that meet the criteria, by code. */
	public ArrayList<EmblemTemplate> getAllEmblemTemplatesInfo(SelectionCriteria sc)
	{
		return genericGetAll(sc, EmblemTemplate.class);
	}

	/** The wearer inventory lines that meet the criteria (weareremployment_id, emblemTemplate ...). */
	public ArrayList<WearerInventory> getAllWearerInventorys(SelectionCriteria sc)
	{
		return genericGetAll(sc, WearerInventory.class);
	}

	/** The flags of the type (Flag.flagType), only those for the web application when asked, described in the language. */
	public ArrayList<Flag> getAllFlagsForWeb(int flagType, long languageId, boolean onlyWebApplication)
	{
		ArrayList<Flag> result = new ArrayList<Flag>();
		for (Flag f : store.find(Flag.class, "flagType", flagType))
		{
			if (!onlyWebApplication || Boolean.TRUE.equals(DataStore.property(f, "useInWebApplication")))
			{
				CustomerMgr.translate(f, languageId);
				result.add(f);
			}
		}
		return CustomerMgr.sort(result, "code");
	}

	private boolean meets(Object o, SelectionCriteria sc)
	{
		if (sc == null)
		{
			return true;
		}
		for (SelectionCriteria.Condition c : sc.getConditions())
		{
			if (PropertyUtils.isReadable(o, propertyPath(o.getClass(), c.getField())) && !compare(DataStore.property(o, propertyPath(o.getClass(), c.getField())), c.getOperator(), c.getValue()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The property a condition's field names: the class's property of that name (case ignored,
	 * a trailing _id dropped); the class's own name means its ID.
	 */
	static String propertyPath(Class<?> c, String field)
	{
		if (field == null)
		{
			return "";
		}
		String name = field.trim();
		if (name.toLowerCase().endsWith("_id"))
		{
			name = name.substring(0, name.length() - 3);
		}
		if (name.equalsIgnoreCase(c.getSimpleName()) || name.equalsIgnoreCase("id"))
		{
			return "ID";
		}
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(c))
		{
			if (pd.getName().equalsIgnoreCase(name))
			{
				return pd.getName();
			}
		}
		return name;
	}

	/**
	 * Compares a property value with a condition's value by the operator code; an object is
	 * compared by its ID, texts ignore case, dates compare by day, "Y"/"N" stand for booleans.
	 */
	@SuppressWarnings("rawtypes")
	static boolean compare(Object actual, int op, Object value)
	{
		if (actual instanceof PersistentObject)
		{
			actual = ((PersistentObject) actual).getID();
		}
		if (actual instanceof Character)
		{
			actual = actual.toString();
		}
		if (value instanceof Collection)
		{
			for (Object v : (Collection) value)
			{
				if (compare(actual, OP_EQUAL, v))
				{
					return op != OP_NOT_EQUAL;
				}
			}
			return op == OP_NOT_EQUAL;
		}
		if (actual == null || value == null)
		{
			boolean bothNull = actual == null && value == null;
			return op == OP_EQUAL ? bothNull : op == OP_NOT_EQUAL ? !bothNull : false;
		}
		if (op == OP_BEGINS_WITH || op == OP_CONTAINS || op == OP_ENDS_WITH)
		{
			String a = text(actual).toLowerCase();
			String v = text(value).toLowerCase().trim();
			return op == OP_BEGINS_WITH ? a.startsWith(v) : op == OP_CONTAINS ? a.contains(v) : a.endsWith(v);
		}
		Integer c = order(actual, value);
		if (c == null)
		{
			return op == OP_NOT_EQUAL;
		}
		switch (op)
		{
			case OP_EQUAL:
				return c == 0;
			case OP_NOT_EQUAL:
				return c != 0;
			case OP_GREATER:
				return c > 0;
			case OP_GREATER_OR_EQUAL:
				return c >= 0;
			case OP_LESS:
				return c < 0;
			case OP_LESS_OR_EQUAL:
				return c <= 0;
			default:
				return c == 0;
		}
	}

	/** The order of the two values, or null when they cannot be compared. */
	private static Integer order(Object actual, Object value)
	{
		if (actual instanceof Date)
		{
			return value instanceof Date ? day((Date) actual).compareTo(day((Date) value)) : null;
		}
		if (actual instanceof Boolean)
		{
			boolean v = value instanceof Boolean ? (Boolean) value : isYes(value);
			return ((Boolean) actual).booleanValue() == v ? 0 : (((Boolean) actual) ? 1 : -1);
		}
		if (actual instanceof Number)
		{
			Double v = number(value);
			return v == null ? null : Double.compare(((Number) actual).doubleValue(), v);
		}
		return text(actual).trim().compareToIgnoreCase(text(value).trim());
	}

	private static Double number(Object value)
	{
		if (value instanceof Number)
		{
			return ((Number) value).doubleValue();
		}
		if (value instanceof Boolean)
		{
			return ((Boolean) value) ? 1.0 : 0.0;
		}
		try
		{
			return Double.valueOf(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static String text(Object o)
	{
		if (o instanceof Date)
		{
			return day((Date) o);
		}
		if (o instanceof Number && ((Number) o).doubleValue() == Math.rint(((Number) o).doubleValue()))
		{
			return String.valueOf(((Number) o).longValue());
		}
		return o.toString();
	}

	static boolean isYes(Object value)
	{
		if (value instanceof Boolean)
		{
			return (Boolean) value;
		}
		return value != null && (value.toString().equalsIgnoreCase("Y") || value.toString().equalsIgnoreCase("true") || value.toString().equals("1"));
	}

	static String day(Date d)
	{
		return new SimpleDateFormat("yyyyMMdd").format(d);
	}

	static boolean containsId(Collection<?> ids, Object id)
	{
		for (Object o : ids)
		{
			if (DataStore.matches(o, id))
			{
				return true;
			}
		}
		return false;
	}

	// ================================================================ products and inventories

	/** The products on the customer's product list, for a function (ID > 0) only those of its standard inventory; described in the language. */
	public ArrayList<Product> getGarmentsForWEB(long customerId, long wearerFunctionId, long languageId)
	{
		return garmentsForWeb(store, customerId, wearerFunctionId, languageId);
	}

	/** See getGarmentsForWEB. */
	static ArrayList<Product> garmentsForWeb(DataStore store, long customerId, long wearerFunctionId, long languageId)
	{
		Set<Long> ofFunction = null;
		if (wearerFunctionId > 0)
		{
			ofFunction = new HashSet<Long>();
			for (StandardInventory si : store.find(StandardInventory.class, "wearerFunction.ID", wearerFunctionId))
			{
				if (si.getProduct() != null)
				{
					ofFunction.add(si.getProduct().getID());
				}
			}
		}
		Map<Long, Product> products = new LinkedHashMap<Long, Product>();
		for (ProductListPerCustomer plpc : store.find(ProductListPerCustomer.class, "customer.ID", customerId))
		{
			Object productId = DataStore.property(plpc, "product.ID");
			if (productId == null)
			{
				continue;
			}
			long id = ((Number) productId).longValue();
			if ((ofFunction == null || ofFunction.contains(id)) && !products.containsKey(id) && store.exists(id, Product.class))
			{
				Product p = store.load(id, Product.class);
				CustomerMgr.translate(p, languageId);
				products.put(id, p);
			}
		}
		return CustomerMgr.sort(new ArrayList<Product>(products.values()), "code");
	}

	/** The distinct products on the inventory lines of these customers' wearers, by code, described in the language. */
	public ArrayList<Product> getAllProductsFromWearerInventory(ArrayList<Long> customerIds, long languageId)
	{
		Map<Long, Product> products = new LinkedHashMap<Long, Product>();
		for (WearerInventory wi : store.all(WearerInventory.class))
		{
			Object customer = DataStore.property(wi, "wearerEmployment.wearer.customer.ID");
			if (wi.getProduct() != null && customer != null && containsId(customerIds, customer) && !products.containsKey(wi.getProduct().getID()))
			{
				Product p = store.load(wi.getProduct().getID(), Product.class);
				CustomerMgr.translate(p, languageId);
				products.put(p.getID(), p);
			}
		}
		return CustomerMgr.sort(new ArrayList<Product>(products.values()), "code");
	}

	/** The employment's inventory lines, by product code, with the employment as stored and the texts in the language. */
	public ArrayList<WearerInventory> getAllWearerInventoriesForWEB(long customerId, long wearerEmploymentId, long languageId)
	{
		WearerEmployment e = employment(wearerEmploymentId);
		ArrayList<WearerInventory> result = CustomerMgr.sort(store.find(WearerInventory.class, "wearerEmployment.ID", wearerEmploymentId), "product.code");
		for (WearerInventory wi : result)
		{
			wi.setWearerEmployment(e);
			CustomerMgr.translate(wi.getProduct(), languageId);
			CustomerMgr.translate(wi.getSizeDefinition(), languageId);
			CustomerMgr.translate(wi.getFinishingMethod(), languageId);
		}
		return result;
	}

	/** The first product of the comma-separated list, other than the current one, without an inventory line on the employment; -1 when none. */
	public long getFirstProductWithoutInvLine(long wearerEmploymentId, String productIds, long currentProductId)
	{
		if (productIds == null)
		{
			return -1;
		}
		Set<Long> inInventory = new HashSet<Long>();
		for (WearerInventory wi : store.find(WearerInventory.class, "wearerEmployment.ID", wearerEmploymentId))
		{
			if (wi.getProduct() != null)
			{
				inInventory.add(wi.getProduct().getID());
			}
		}
		for (String part : productIds.split(","))
		{
			if (part.trim().length() == 0)
			{
				continue;
			}
			long id = Long.parseLong(part.trim());
			if (id != currentProductId && !inInventory.contains(id))
			{
				return id;
			}
		}
		return -1;
	}

	/** Whether every product of the function's standard inventory has an inventory line on the employment. */
	public boolean isWearerInventoryWFComplete(long wearerEmploymentId, long wearerFunctionId)
	{
		Set<Long> inInventory = new HashSet<Long>();
		for (WearerInventory wi : store.find(WearerInventory.class, "wearerEmployment.ID", wearerEmploymentId))
		{
			if (wi.getProduct() != null)
			{
				inInventory.add(wi.getProduct().getID());
			}
		}
		for (StandardInventory si : store.find(StandardInventory.class, "wearerFunction.ID", wearerFunctionId))
		{
			if (si.getProduct() != null && !inInventory.contains(si.getProduct().getID()))
			{
				return false;
			}
		}
		return true;
	}

	/** The function's standard inventory line for the product, or null. */
	public StandardInventory getStandardInventory(long wearerFunctionId, long productId)
	{
		for (StandardInventory si : store.find(StandardInventory.class, "wearerFunction.ID", wearerFunctionId))
		{
			if (si.getProduct() != null && si.getProduct().getID() == productId)
			{
				return si;
			}
		}
		return null;
	}

	/**
	 * The default emblem of the product: the one on the function's standard inventory line
	 * (StandardInventory.emblemTemplate), else the one on the customer's product list line
	 * (ProductListPerCustomer.emblemTemplate) for product and size; null when there is none.
	 */
	public EmblemTemplate getDefaultEmblemTemplate(long customerId, long wearerFunctionId, long productId, long sizeId)
	{
		if (wearerFunctionId > 0)
		{
			StandardInventory si = getStandardInventory(wearerFunctionId, productId);
			Object et = si == null ? null : DataStore.property(si, "emblemTemplate");
			if (et instanceof EmblemTemplate)
			{
				return (EmblemTemplate) et;
			}
		}
		for (ProductListPerCustomer plpc : store.find(ProductListPerCustomer.class, "customer.ID", customerId))
		{
			Object et = DataStore.property(plpc, "emblemTemplate");
			if (et instanceof EmblemTemplate && CustomerMgr.idMatches(plpc, "product.ID", productId)
					&& CustomerMgr.idMatches(plpc, "sizeDefinition.ID", sizeId))
			{
				return (EmblemTemplate) et;
			}
		}
		return null;
	}

	/** Whether another inventory line replaces this one (WearerInventory.originalWearerInventory). */
	public boolean hasWearerInventorySubstitutes(long wearerInventoryId)
	{
		return !store.find(WearerInventory.class, "originalWearerInventory.ID", wearerInventoryId).isEmpty();
	}

	/** Whether the employment has inventory lines still to be ordered (toBeOrdered above 0). */
	public boolean checkWorkOrderCreation(long wearerEmploymentId)
	{
		for (WearerInventory wi : store.find(WearerInventory.class, "wearerEmployment.ID", wearerEmploymentId))
		{
			if (wi.getToBeOrdered() > 0)
			{
				return true;
			}
		}
		return false;
	}

	/** The employment's inventory lines with garments in circulation. */
	public ArrayList<WearerInventory> getGarmentsInCirc(long wearerEmploymentId)
	{
		ArrayList<WearerInventory> result = new ArrayList<WearerInventory>();
		for (WearerInventory wi : store.find(WearerInventory.class, "wearerEmployment.ID", wearerEmploymentId))
		{
			if (wi.getCircInventory() > 0)
			{
				result.add(wi);
			}
		}
		return result;
	}

	/** Whether the wearer's employment with that sequence number has customer-owned garments in circulation. */
	public boolean existsCustomerOwnedGarmentsPerWearer(long wearerId, short sequenceNumber)
	{
		for (WearerEmployment e : store.find(WearerEmployment.class, "wearer.ID", wearerId))
		{
			if (e.getSequenceNumber() != sequenceNumber)
			{
				continue;
			}
			for (WearerInventory wi : store.find(WearerInventory.class, "wearerEmployment.ID", e.getID()))
			{
				if (wi.getCircInvCOG() > 0)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The employment's inventory lines whose product and size (and finishing method when asked)
	 * are not on the new customer's product list.
	 */
	public ArrayList<WearerInventory> checkWearerInventoriesForMoveWearer(long wearerEmploymentId, long newCustomerId, boolean withFinishingMethod)
	{
		ArrayList<ProductListPerCustomer> list = store.find(ProductListPerCustomer.class, "customer.ID", newCustomerId);
		ArrayList<WearerInventory> result = new ArrayList<WearerInventory>();
		for (WearerInventory wi : store.find(WearerInventory.class, "wearerEmployment.ID", wearerEmploymentId))
		{
			boolean listed = false;
			for (ProductListPerCustomer plpc : list)
			{
				if (sameId(plpc, "product.ID", wi.getProduct()) && sameId(plpc, "sizeDefinition.ID", wi.getSizeDefinition())
						&& (!withFinishingMethod || sameId(plpc, "finishingMethod.ID", wi.getFinishingMethod())))
				{
					listed = true;
					break;
				}
			}
			if (!listed)
			{
				result.add(wi);
			}
		}
		return result;
	}

	private static boolean sameId(Object bean, String path, PersistentObject po)
	{
		return po != null && DataStore.matches(DataStore.property(bean, path), po.getID());
	}

	/** The number of budget transactions of the employment: the stand-in keeps no budget transactions. */
	public int getNumberWearerBudgetTransRecords(long wearerEmploymentId)
	{
		throw new UnsupportedOperationException("getNumberWearerBudgetTransRecords: not served by the stand-in");
	}

	/** The product with its fabric and colour, described in the language. */
	public Product getProductFabricInfo(long productId, long languageId)
	{
		Product p = store.load(productId, Product.class);
		CustomerMgr.translate(p, languageId);
		return p;
	}

	/** The supplier of the product (SupplierProduct.supplier), or null. */
	public Supplier getSupplierInfo(long productId)
	{
		for (SupplierProduct sp : store.find(SupplierProduct.class, "product.ID", productId))
		{
			Object supplier = DataStore.property(sp, "supplier");
			if (supplier instanceof Supplier)
			{
				return store.load(((Supplier) supplier).getID(), Supplier.class);
			}
		}
		return null;
	}

	/** The number of documents (the size chart, Supplier.sizePdfFile) of the product's supplier. */
	public int countSupplierDocuments(long productId)
	{
		Supplier supplier = getSupplierInfo(productId);
		return supplier != null && DataStore.property(supplier, "sizePdfFile") != null ? 1 : 0;
	}

	/**
	 * The supplier's size chart: the file named by Supplier.sizePdfFile, a class-path resource or
	 * a file; ExhaustedResultSetException when there is none.
	 */
	public byte[] getSizePdfFile(long supplierId)
	{
		Supplier supplier = store.load(supplierId, Supplier.class);
		Object name = DataStore.property(supplier, "sizePdfFile");
		if (name == null)
		{
			throw new ExhaustedResultSetException("Supplier " + supplierId + " has no size chart");
		}
		try
		{
			InputStream in = GarmentMgr.class.getClassLoader().getResourceAsStream(name.toString());
			if (in == null)
			{
				File file = new File(name.toString());
				if (!file.isFile())
				{
					throw new ExhaustedResultSetException("Size chart " + name + " not found");
				}
				in = new FileInputStream(file);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try
			{
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
				{
					bytes.write(buffer, 0, n);
				}
			}
			finally
			{
				in.close();
			}
			return bytes.toByteArray();
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException("Cannot read the size chart " + name + ": " + e, e);
		}
	}

	/**
	 * The employment's budget: { initial budget of its function, actual budget, reserved budget }.
	 * The stand-in keeps the current budget only, so the dates do not change it.
	 */
	public long[] getWearerActualBudget(long wearerEmploymentId, long fromDate, long toDate)
	{
		WearerEmployment e = employment(wearerEmploymentId);
		long initial = e.getWearerFunction() != null && store.exists(e.getWearerFunction().getID(), WearerFunction.class)
				? store.load(e.getWearerFunction().getID(), WearerFunction.class).getInitialWearerBudget() : 0;
		return new long[] { initial, e.getActualBudget(), e.getReservedBudget() };
	}

	/**
	 * Stores a new inventory line on the employment and returns its ID; all of its maximum is
	 * still to be ordered. Dates are epoch milliseconds (-1 for none), IDs not positive for none.
	 */
	public long addWearerInventory(long wearerEmploymentId, long productId, long sizeId, long finishingMethodId, long emblemTemplateId,
			int changesPerWeek, int maxInventory, String remark, boolean fromWeb, int dispenseCredit, long dateActive, long dateInactive,
			long modificationId1, long modificationId2, long modificationId3)
	{
		WearerEmployment e = employment(wearerEmploymentId);
		WearerInventory wi = new WearerInventory();
		wi.setWearerEmployment(e);
		wi.setProduct(store.load(productId, Product.class));
		wi.setSizeDefinition(sizeId > 0 ? store.load(sizeId, SizeDefinition.class) : null);
		wi.setFinishingMethod(finishingMethodId > 0 ? store.load(finishingMethodId, FinishingMethod.class) : null);
		Object customerId = DataStore.property(e, "wearer.customer.ID");
		if (customerId != null)
		{
			ProductListPerCustomer plpc = customerMgr().loadPLPForWeb(productId, sizeId, finishingMethodId, ((Number) customerId).longValue());
			wi.setActualBudgetFromPLPC(plpc == null ? 0 : plpc.getWearerGarmentsBudgetValue());
		}
		setInventoryFields(wi, emblemTemplateId, changesPerWeek, maxInventory, remark, dispenseCredit, dateActive, dateInactive, modificationId1,
				modificationId2, modificationId3);
		return store.create(wi);
	}

	/** Changes an inventory line (see addWearerInventory); what is still to be ordered follows the new maximum. */
	public void updateWearerInventory(long wearerInventoryId, long emblemTemplateId, int changesPerWeek, int maxInventory, String remark,
			boolean fromWeb, int dispenseCredit, long dateActive, long dateInactive, long modificationId1, long modificationId2,
			long modificationId3)
	{
		WearerInventory wi = store.load(wearerInventoryId, WearerInventory.class);
		setInventoryFields(wi, emblemTemplateId, changesPerWeek, maxInventory, remark, dispenseCredit, dateActive, dateInactive, modificationId1,
				modificationId2, modificationId3);
		store.update(wi);
	}

	/** Ends the inventory lines on the date (epoch milliseconds). */
	public void updateWearerInventoriesDateInactive(ArrayList<Long> wearerInventoryIds, long dateInactive)
	{
		for (Long id : wearerInventoryIds)
		{
			WearerInventory wi = store.load(id, WearerInventory.class);
			wi.setDateInActive(date(dateInactive));
			store.update(wi);
		}
	}

	private void setInventoryFields(WearerInventory wi, long emblemTemplateId, int changesPerWeek, int maxInventory, String remark,
			int dispenseCredit, long dateActive, long dateInactive, long modificationId1, long modificationId2, long modificationId3)
	{
		wi.setEmblemTemplate(emblemTemplateId > 0 ? store.load(emblemTemplateId, EmblemTemplate.class) : null);
		wi.setChangesPerWeek(changesPerWeek);
		wi.setMaxInventory(maxInventory);
		wi.setToBeOrdered(Math.max(0, maxInventory - wi.getCircInventory() - wi.getPendingOrder()));
		wi.setRemark(remark);
		wi.setDispenseCredit(dispenseCredit);
		wi.setDateActive(date(dateActive));
		wi.setDateInActive(date(dateInactive));
		wi.setModifications(modifications(modificationId1, modificationId2, modificationId3));
	}

	/**
	 * The inventory line's modification slots 1 to 3. The portal reads each slot as a
	 * Modification, so they are kept only where WearerInventoryModification is one.
	 */
	private ArrayList<WearerInventoryModification> modifications(long... ids)
	{
		ArrayList<WearerInventoryModification> result = new ArrayList<WearerInventoryModification>();
		if (!Modification.class.isAssignableFrom(WearerInventoryModification.class))
		{
			return result;
		}
		boolean any = false;
		for (long id : ids)
		{
			WearerInventoryModification m = null;
			if (id > 0)
			{
				Modification source = store.load(id, Modification.class);
				m = new WearerInventoryModification(id);
				m.setCode(source.getCode());
				m.setDescription(source.getDescription());
				m.setAllDescriptions(source.getAllDescriptions());
				any = true;
			}
			result.add(m);
		}
		return any ? result : new ArrayList<WearerInventoryModification>();
	}

	private static java.sql.Date date(long millis)
	{
		return millis == -1 ? null : new java.sql.Date(millis);
	}

	// ================================================================ work orders

	/** The work order with its employment as stored and its texts in the language. */
	public WorkOrder getWorkOrderForWEB(long customerId, long workOrderId, long languageId)
	{
		WorkOrder wo = store.load(workOrderId, WorkOrder.class);
		prepare(wo, languageId);
		return wo;
	}

	/** The employment's work orders, newest first; with count true a one-element list holding their number. */
	public ArrayList getGarmentOrdersForWEB(long customerId, long wearerEmploymentId, boolean count)
	{
		ABSArrayList<WorkOrder> result = new ABSArrayList<WorkOrder>();
		result.addAll(store.find(WorkOrder.class, "wearerEmployment.ID", wearerEmploymentId));
		return workOrderResult(result, count, -1);
	}

	/**
	 * The work orders that meet the criteria (see the class comment; the status conditions
	 * combine with "or", a condition with an empty value is left out), newest first; with count
	 * true a one-element list holding their number.
	 */
	public ArrayList getCollectionForWeb(SelectionCriteria sc, boolean option, long languageId, boolean count)
	{
		ABSArrayList<WorkOrder> result = new ABSArrayList<WorkOrder>();
		for (WorkOrder wo : store.all(WorkOrder.class))
		{
			if (workOrderMeets(wo, sc))
			{
				result.add(wo);
			}
		}
		return workOrderResult(result, count, languageId);
	}

	private ArrayList workOrderResult(ABSArrayList<WorkOrder> result, boolean count, long languageId)
	{
		if (count)
		{
			ArrayList<Integer> n = new ArrayList<Integer>();
			n.add(result.size());
			return n;
		}
		for (WorkOrder wo : result)
		{
			prepare(wo, languageId);
		}
		Collections.sort(result, new Comparator<WorkOrder>()
		{
			public int compare(WorkOrder a, WorkOrder b)
			{
				return CustomerMgr.compareValues(b.getWorkOrderNumber(), a.getWorkOrderNumber());
			}
		});
		return result;
	}

	private boolean workOrderMeets(WorkOrder wo, SelectionCriteria sc)
	{
		if (sc == null)
		{
			return true;
		}
		boolean statusAsked = false;
		boolean statusMet = false;
		for (SelectionCriteria.Condition c : sc.getConditions())
		{
			String field = c.getField() == null ? "" : c.getField().toLowerCase();
			if (field.startsWith("status_") || field.equals("canceled_on_web"))
			{
				statusAsked = true;
				statusMet |= isYes(c.getValue()) && hasStatus(wo, field);
				continue;
			}
			boolean ok;
			if (c.getValue() == null || c.getValue().toString().trim().length() == 0)
			{
				// a search value left empty does not restrict
				ok = true;
			}
			else if (field.equals("websearchproduct"))
			{
				ok = false;
				for (WorkOrderLine line : wo.getAllWorkOrderLines())
				{
					Product p = line.getProduct();
					ok |= p != null && (compare(p.getID(), c.getOperator(), c.getValue()) || compare(p.getCode(), c.getOperator(), c.getValue())
							|| compare(p.getDescription(), c.getOperator(), c.getValue()));
				}
			}
			else if (field.equals("websupervisor"))
			{
				ok = isSupervisor(wo, c.getValue());
			}
			else if (WORK_ORDER_SEARCH_FIELDS.containsKey(field))
			{
				ok = compare(DataStore.property(wo, WORK_ORDER_SEARCH_FIELDS.get(field)), c.getOperator(), c.getValue());
			}
			else
			{
				ok = compare(DataStore.property(wo, propertyPath(WorkOrder.class, c.getField())), c.getOperator(), c.getValue());
			}
			if (!ok)
			{
				return false;
			}
		}
		return !statusAsked || statusMet;
	}

	/** Whether the web user of that login name approves the garment orders of the order's customer. */
	private boolean isSupervisor(WorkOrder wo, Object loginName)
	{
		Object customerId = DataStore.property(wo, "wearerEmployment.wearer.customer.ID");
		for (WEBUser user : store.find(WEBUser.class, "loginName", loginName))
		{
			for (WEBUserCustomer link : user.getAllCustomers())
			{
				if (link.getWorkOrderApprover() > 0 && link.getCustomer() != null && DataStore.matches(customerId, link.getCustomer().getID()))
				{
					return true;
				}
			}
		}
		return false;
	}

	private static boolean hasStatus(WorkOrder wo, String field)
	{
		String code = wo.getStatus() == null ? null : wo.getStatus().getCode();
		if (code == null)
		{
			return false;
		}
		if (field.equals("status_waitforapprove"))
		{
			return code.equals(STATUS_WAIT_FOR_APPROVAL) && wo.getiApprovedByCustomer() != 1;
		}
		if (field.equals("status_waitforcustomerapprove"))
		{
			return code.equals(STATUS_WAIT_FOR_APPROVAL) && wo.getiApprovedByCustomer() == 1;
		}
		if (field.equals("status_new"))
		{
			return code.equals(STATUS_NEW);
		}
		if (field.equals("status_inprogress"))
		{
			return code.equals(STATUS_IN_PROGRESS);
		}
		if (field.equals("status_completed"))
		{
			return code.equals(STATUS_COMPLETED);
		}
		if (field.equals("status_cancelled"))
		{
			return code.equals(STATUS_CANCELLED) && wo.getWebOrderCancelUser() == null;
		}
		if (field.equals("canceled_on_web"))
		{
			return code.equals(STATUS_CANCELLED) && wo.getWebOrderCancelUser() != null;
		}
		return false;
	}

	/** Puts the stored employment on the work order and its texts in the language (none for a negative ID). */
	private void prepare(WorkOrder wo, long languageId)
	{
		if (wo.getWearerEmployment() != null && store.exists(wo.getWearerEmployment().getID(), WearerEmployment.class))
		{
			wo.setWearerEmployment(employment(wo.getWearerEmployment().getID()));
		}
		if (languageId < 0)
		{
			return;
		}
		CustomerMgr.translate(wo.getStatus(), languageId);
		CustomerMgr.translate(wo.getReasonCode(), languageId);
		for (WorkOrderLine line : wo.getAllWorkOrderLines())
		{
			CustomerMgr.translate(line.getProduct(), languageId);
			CustomerMgr.translate(line.getSizeDefinition(), languageId);
			CustomerMgr.translate(line.getFinishingMethod(), languageId);
		}
	}

	/**
	 * Creates the garment order for what the employment's inventory still needs (toBeOrdered;
	 * for one product when its ID is positive) and returns { list of work order IDs, whether a mail
	 * went out, message or null }. With checkFunctionInventory the function's standard inventory
	 * must be complete, else WorkOrderNotCompleteException. An order placed from the wearer portal waits
	 * for the customer's approval (status 05), any other is new (status 10). The remark and the
	 * phased delivery are not kept by the stand-in.
	 */
	public Object[] generateWorkOrderFromWEBAndSendEmail(long wearerEmploymentId, Long reasonCodeId, long requestDate, String reference,
			boolean phasedDelivery, boolean checkFunctionInventory, String webUserLoginName, long webUserId, boolean sendEmail, String remark,
			long productId, boolean hasModuleWearerWeb, boolean startedFromWearerPortal)
	{
		WearerEmployment e = employment(wearerEmploymentId);
		if (checkFunctionInventory && e.getWearerFunction() != null && !isWearerInventoryWFComplete(wearerEmploymentId, e.getWearerFunction().getID()))
		{
			throw new WorkOrderNotCompleteException("The inventory of employment " + wearerEmploymentId + " misses products of its function");
		}
		ArrayList<WearerInventory> lines = new ArrayList<WearerInventory>();
		for (WearerInventory wi : store.find(WearerInventory.class, "wearerEmployment.ID", wearerEmploymentId))
		{
			if (wi.getToBeOrdered() > 0 && (productId <= 0 || (wi.getProduct() != null && wi.getProduct().getID() == productId)))
			{
				lines.add(wi);
			}
		}
		return orderLines(e, lines, reasonCodeId == null ? -1 : reasonCodeId, requestDate, reference, webUserLoginName, webUserId, sendEmail,
				startedFromWearerPortal);
	}

	/**
	 * Replaces an inventory line by another product, size or finishing method and orders the new
	 * line. replaceData holds the line's ID, the new product, size and finishing method IDs (-1
	 * keeps the old one), the maximum, the changes per week, the emblem ID, the list of
	 * modification IDs, the start date as epoch milliseconds and the start date. The old line ends
	 * on the start date with nothing left to order; the new one names it as its original
	 * (WearerInventory.originalWearerInventory).
	 * Returns as generateWorkOrderFromWEBAndSendEmail.
	 */
	public Object[] replacementRenewalforWEB(long customerId, long wearerId, ArrayList replaceData, String reference, long requestDate,
			Long reasonCodeId, String remark, String webUserLoginName, long webUserId, boolean sendEmail, BusinessUnit businessUnit)
	{
		WearerInventory old = store.load(longAt(replaceData, 0), WearerInventory.class);
		long productId = longAt(replaceData, 1) > 0 ? longAt(replaceData, 1) : idOf(old.getProduct());
		long sizeId = longAt(replaceData, 2) > 0 ? longAt(replaceData, 2) : idOf(old.getSizeDefinition());
		long finishingMethodId = longAt(replaceData, 3) > 0 ? longAt(replaceData, 3) : idOf(old.getFinishingMethod());
		long start = requestDate;
		for (Object o : replaceData)
		{
			if (o instanceof Date)
			{
				start = ((Date) o).getTime();
			}
		}
		long[] modifications = { -1, -1, -1 };
		if (replaceData.size() > 7 && replaceData.get(7) instanceof List)
		{
			List<?> ids = (List<?>) replaceData.get(7);
			for (int i = 0; i < ids.size() && i < 3; i++)
			{
				modifications[i] = ids.get(i) == null ? -1 : ((Number) ids.get(i)).longValue();
			}
		}
		WearerEmployment e = employment(old.getWearerEmployment().getID());
		if (e.getWearer() == null || e.getWearer().getID() != wearerId)
		{
			throw new ExhaustedResultSetException("Inventory line " + old.getID() + " is not one of wearer " + wearerId);
		}
		long newId = addWearerInventory(e.getID(), productId, sizeId, finishingMethodId, longAt(replaceData, 6), (int) longAt(replaceData, 5),
				(int) longAt(replaceData, 4), old.getRemark(), true, old.getDispenseCredit(), start, -1, modifications[0], modifications[1],
				modifications[2]);
		WearerInventory replacement = store.load(newId, WearerInventory.class);
		try
		{
			if (PropertyUtils.isWriteable(replacement, "originalWearerInventory"))
			{
				PropertyUtils.setProperty(replacement, "originalWearerInventory", old);
				store.update(replacement);
			}
		}
		catch (Exception ex)
		{
			throw new IllegalStateException("Cannot link the replacement to line " + old.getID(), ex);
		}
		old.setDateInActive(date(start));
		old.setToBeOrdered(0);
		store.update(old);
		ArrayList<WearerInventory> lines = new ArrayList<WearerInventory>();
		lines.add(replacement);
		return orderLines(e, lines, reasonCodeId == null ? -1 : reasonCodeId, requestDate, reference, webUserLoginName, webUserId, sendEmail, false);
	}

	private static long longAt(List<?> list, int index)
	{
		Object o = index < list.size() ? list.get(index) : null;
		return o instanceof Number ? ((Number) o).longValue() : -1;
	}

	private static long idOf(PersistentObject po)
	{
		return po == null ? -1 : po.getID();
	}

	/**
	 * Stores one work order for the inventory lines (their toBeOrdered becomes pending) and
	 * writes the confirmation mail to the web user when asked. With no lines nothing is stored:
	 * the ID -1 and the reason come back.
	 */
	private Object[] orderLines(WearerEmployment e, ArrayList<WearerInventory> lines, long reasonCodeId, long requestDate, String reference,
			String webUserLoginName, long webUserId, boolean sendEmail, boolean waitForCustomerApproval)
	{
		ArrayList<Long> ids = new ArrayList<Long>();
		if (lines.isEmpty())
		{
			ids.add(-1L);
			return new Object[] { ids, Boolean.FALSE, "nothing is to be ordered." };
		}
		long number = 0;
		for (WorkOrder other : store.all(WorkOrder.class))
		{
			number = Math.max(number, other.getWorkOrderNumber());
		}
		WorkOrder wo = new WorkOrder();
		wo.setWorkOrderNumber(number + 1);
		wo.setWearerEmployment(e);
		wo.setDistributionPoint(e.getDistributionPoint());
		wo.setStatus(status(waitForCustomerApproval ? STATUS_WAIT_FOR_APPROVAL : STATUS_NEW));
		wo.setiApprovedByCustomer(waitForCustomerApproval ? 1 : 0);
		wo.setReasonCode(reasonCodeId > 0 ? store.load(reasonCodeId, ReasonCode.class) : null);
		wo.setReferenceNumber(reference);
		wo.setEntryDate(new java.sql.Date(System.currentTimeMillis()));
		wo.setRequestDate(date(requestDate));
		wo.setNeededDate(date(requestDate));
		wo.setExpectedCompleteDate(date(requestDate));
		wo.setWebUserName(webUserLoginName);
		ArrayList<WorkOrderLine> woLines = new ArrayList<WorkOrderLine>();
		StringBuilder text = new StringBuilder();
		for (WearerInventory wi : lines)
		{
			WorkOrderLine line = new WorkOrderLine();
			line.setProduct(wi.getProduct());
			line.setSizeDefinition(wi.getSizeDefinition());
			line.setFinishingMethod(wi.getFinishingMethod());
			line.setQuantityOrdered(wi.getToBeOrdered());
			// a web order asks for new garments
			line.setRequestedGrade(store.findOne(Grade.class, "code", "N"));
			woLines.add(line);
			text.append(wi.getToBeOrdered()).append(" x ").append(wi.getProduct() == null ? "" : wi.getProduct().getCode())
					.append(wi.getSizeDefinition() == null ? "" : " " + wi.getSizeDefinition().getCode()).append("\n");
		}
		wo.setAllWorkOrderLines(woLines);
		long id = store.create(wo);
		ids.add(id);
		WorkOrder stored = store.load(id, WorkOrder.class);
		for (WearerInventory wi : lines)
		{
			WearerInventory current = store.load(wi.getID(), WearerInventory.class);
			current.setPendingOrder(current.getPendingOrder() + current.getToBeOrdered());
			current.setToBeOrdered(0);
			current.setWorkOrder(stored);
			store.update(current);
		}
		boolean sent = false;
		if (sendEmail)
		{
			WEBUser user = store.load(webUserId, WEBUser.class);
			if (user.getEmailAddress() != null && user.getEmailAddress().trim().length() > 0)
			{
				CustomerMgr.writeMail(user.getEmailAddress(), "Garment order " + wo.getWorkOrderNumber() + " for wearer "
						+ e.getWearer().getWearerNumber() + " " + e.getWearer().getFullName() + "\n" + text, user);
				sent = true;
			}
		}
		return new Object[] { ids, sent, null };
	}

	/**
	 * Cancels a work order on the web: only one waiting for approval (status 05), else
	 * WorkOrderCannotCancelException. It gets status 40, the web user as the canceller and its
	 * open quantities cancelled.
	 */
	public void cancelWorkOrderWEB(long workOrderId, long webUserId)
	{
		WorkOrder wo = store.load(workOrderId, WorkOrder.class);
		WEBUser user = store.load(webUserId, WEBUser.class);
		if (wo.getStatus() == null || !STATUS_WAIT_FOR_APPROVAL.equals(wo.getStatus().getCode()))
		{
			throw new WorkOrderCannotCancelException("Work order " + wo.getWorkOrderNumber() + " cannot be cancelled in its status");
		}
		wo.setStatus(status(STATUS_CANCELLED));
		wo.setWebOrderCancelUser(user.getLoginName());
		for (WorkOrderLine line : wo.getAllWorkOrderLines())
		{
			line.setQuantityCancelled(Math.max(0, line.getQuantityOrdered() - line.getQuantityFilled()));
		}
		store.update(wo);
	}

	/** Marks the work orders (IDs) as approved by the customer. */
	public void updateApprovedByCustomer(ArrayList workOrderIds, long webUserId)
	{
		store.load(webUserId, WEBUser.class);
		for (Object id : workOrderIds)
		{
			WorkOrder wo = store.load(((Number) id).longValue(), WorkOrder.class);
			wo.setApprovedByCustomer(true);
			store.update(wo);
		}
	}

	/**
	 * Whether the employment has open work orders with quantities still to deliver for the
	 * product (size and finishing method when their IDs are positive).
	 */
	public boolean existsOutstandingWorkOrders(long wearerEmploymentId, long productId, long sizeId, long finishingMethodId)
	{
		for (WorkOrder wo : store.find(WorkOrder.class, "wearerEmployment.ID", wearerEmploymentId))
		{
			if (!isOpen(wo))
			{
				continue;
			}
			for (WorkOrderLine line : wo.getAllWorkOrderLines())
			{
				if (CustomerMgr.idMatches(line, "product.ID", productId) && CustomerMgr.idMatches(line, "sizeDefinition.ID", sizeId)
						&& CustomerMgr.idMatches(line, "finishingMethod.ID", finishingMethodId)
						&& line.getQuantityOrdered() - line.getQuantityFilled() - line.getQuantityCancelled() > 0)
				{
					return true;
				}
			}
		}
		return false;
	}

	/** Open: neither completed nor cancelled. */
	static boolean isOpen(WorkOrder wo)
	{
		String code = wo.getStatus() == null ? null : wo.getStatus().getCode();
		return !STATUS_COMPLETED.equals(code) && !STATUS_CANCELLED.equals(code);
	}

	private boolean hasOpenWorkOrders(long wearerEmploymentId)
	{
		for (WorkOrder wo : store.find(WorkOrder.class, "wearerEmployment.ID", wearerEmploymentId))
		{
			if (isOpen(wo))
			{
				return true;
			}
		}
		return false;
	}

	/** The stored work order status (status type WO) with that code; a new one is stored when there is none. */
	private Status status(String code)
	{
		for (Status found : store.find(Status.class, "code", code))
		{
			if (STATUS_TYPE_WORK_ORDER.equals(found.getStatusType()))
			{
				return found;
			}
		}
		Status s = new Status();
		s.setCode(code);
		s.setDescription(code);
		s.setStatusType(STATUS_TYPE_WORK_ORDER);
		store.create(s);
		return s;
	}

	// ================================================================ helpers

	/**
	 * Puts the stored consumption point, delivery point, function, garment dispenser and flag in
	 * place of the ones the portal names by their ID only.
	 */
	private void resolve(WearerEmployment e)
	{
		e.setDistributionPoint(e.getDistributionPoint() == null ? null : store.load(e.getDistributionPoint().getID(), DistributionPoint.class));
		e.setDeliveryPoint(e.getDeliveryPoint() == null ? null : store.load(e.getDeliveryPoint().getID(), DeliveryPoint.class));
		e.setWearerFunction(e.getWearerFunction() == null ? null : store.load(e.getWearerFunction().getID(), WearerFunction.class));
		e.setGarmentDispenser(e.getGarmentDispenser() == null ? null : store.load(e.getGarmentDispenser().getID(), GarmentDispenser.class));
		e.setFlag(e.getFlag() == null ? null : store.load(e.getFlag().getID(), Flag.class));
	}

	private WearerEmployment employment(long id)
	{
		return store.load(id, WearerEmployment.class);
	}

	private CustomerMgr customerMgr()
	{
		ProxyAppServer server = ProxyAppServer.getInstance();
		return server != null ? server.getCustomerMgr() : new CustomerMgr(store);
	}

	/** Saves the wearer's own fields and brings its employments in line. */
	static void saveWearer(DataStore store, Wearer wearer)
	{
		store.update(wearer);
		syncWearer(store, wearer.getID());
	}

	/**
	 * Sets the wearer's list of employments from the stored employments (by sequence number),
	 * their wearer to the stored wearer and their detailed number to "wearer number/sequence
	 * number", and stores them all again.
	 */
	static void syncWearer(DataStore store, long wearerId)
	{
		if (!store.exists(wearerId, Wearer.class))
		{
			return;
		}
		Wearer wearer = store.load(wearerId, Wearer.class);
		ArrayList<WearerEmployment> employments = CustomerMgr.sort(store.find(WearerEmployment.class, "wearer.ID", wearerId), "sequenceNumber");
		for (WearerEmployment e : employments)
		{
			e.setWearer(wearer);
			e.setDetailedNumber(wearer.getWearerNumber() + "/" + e.getSequenceNumber());
		}
		wearer.setWearerEmployments(employments);
		store.update(wearer);
		for (WearerEmployment e : employments)
		{
			store.update(e);
		}
	}

	// ---------------------------------------------------------------- lists of the report criteria pages

	/**
	 * The product groups of the products on the customers' product lists, by code, described in
	 * the language (else the plant's language).
	 */
	public ArrayList<obvatia.bl.product.ProductGroup> getProductGropusForMultipleCustomers(ArrayList<Long> customerIds, long languageId,
			long plantLanguageId)
	{
		return ReportLists.groupsOf(store, ReportLists.productsOnProductLists(store, customerIds, 0), languageId, plantLanguageId);
	}

	/** The activities performed for the customers, by code, described in the language (else the plant's language). */
	public ArrayList<obvatia.bl.product.Activity> getAllActiveActivitiesPerCustomers(ArrayList<Long> customerIds, long languageId,
			long plantLanguageId)
	{
		return ReportLists.activities(store, customerIds, languageId, plantLanguageId);
	}

	// ---------------------------------------------------------------- cost information (see CostInfo)

	/** The customer's budget units the criteria name (a condition on CBU.CUSTOMER_ID), by code. */
	public ArrayList<obvatia.bl.garment.BudgetUnit> getAllBudgetUnitsForCombo(SelectionCriteria sc)
	{
		return new CostInfo(store).budgetUnits(sc);
	}

	/**
	 * Applies the price changes of a customer budget definition (table CUSTOMERBUDGETPRICE):
	 * dbFlag 'I' inserts, 'U' updates, 'D' deletes; each price then ends the day before the next
	 * starts. ServerArchipelException for another table or a negative price,
	 * UniqueConstrainedException for two prices starting on the same day.
	 */
	public void updateAllPrices(long definitionId, ArrayList<obvatia.dto.customer.WebCustomerBudgetPrice> prices, String table)
	{
		if (!"CUSTOMERBUDGETPRICE".equals(table))
		{
			throw new obvatia.exceptions.ServerArchipelException("The stand-in keeps no prices of " + table);
		}
		new CostInfo(store).savePrices(definitionId, prices);
	}

	// ---------------------------------------------------------------- linen: order mails

	/** "Sends" the web user the confirmed counts and orders with what they have delivered (written like CustomerMgr.sendEmail). */
	public void sendInternetOrderViaEmail(obvatia.bl.customer.Customer customer, ArrayList<obvatia.bl.delivery.InternetOrder> orders, long webUserId,
			boolean showCounts, boolean showOrders, long date, int showLevel, boolean pagePerConsPoint, boolean showTotals, boolean productDescriptionOnly)
	{
		obvatia.bl.customer.WEBUser webUser = store.load(webUserId, obvatia.bl.customer.WEBUser.class);
		StringBuilder text = new StringBuilder("Counts and orders of " + customer.getNumber() + " " + customer.getName() + ":\n");
		for (obvatia.bl.delivery.InternetOrder o : orders)
		{
			text.append(o.getDate()).append(' ').append(o.getDistributionPoint() == null ? "" : o.getDistributionPoint().getDescription()).append('\n');
			for (obvatia.bl.delivery.InternetOrderLine line : o.getInternetOrderLines())
			{
				if ((showCounts && line.getType() == 1) || (showOrders && line.getType() == 2))
				{
					text.append("  ").append(line.getProduct() == null ? "" : productDescriptionOnly ? line.getProduct().getDescription() : line.getProduct().getCode())
							.append(' ').append(line.getQuantity()).append(" -> ").append(line.getTobeDeliveredAmount()).append('\n');
				}
			}
		}
		CustomerMgr.writeMail(webUser.getEmailAddress(), text.toString(), webUser);
	}

	/** "Sends" the web user the confirmed web orders with their lines (written like CustomerMgr.sendEmail). */
	public void sendWebOrderViaEmail(obvatia.bl.customer.Customer customer, ArrayList<obvatia.bl.product.WebOrder> orders, long webUserId, long date,
			String sessionId, int showLevel, boolean pagePerConsPoint, boolean allDepartments)
	{
		obvatia.bl.customer.WEBUser webUser = store.load(webUserId, obvatia.bl.customer.WEBUser.class);
		StringBuilder text = new StringBuilder("Orders of " + customer.getNumber() + " " + customer.getName() + ":\n");
		for (obvatia.bl.product.WebOrder wo : orders)
		{
			text.append(wo.getWebOrderNumber()).append(' ').append(wo.getDeliveryDate()).append(' ')
					.append(wo.getCustomerReference() == null ? "" : wo.getCustomerReference()).append('\n');
			for (obvatia.bl.product.WebOrderLine line : store.find(obvatia.bl.product.WebOrderLine.class, "webOrder.ID", wo.getID()))
			{
				text.append("  ").append(line.getProduct() == null ? "" : line.getProduct().getCode()).append(' ').append(line.getQuantityOrdered()).append('\n');
			}
		}
		CustomerMgr.writeMail(webUser.getEmailAddress(), text.toString(), webUser);
	}
}
