/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The residential clients (residents) of a residential customer: the clients themselves with their
 * billing info, contact persons and invoice categories, the department rooms they live in, their
 * unique residential items (ID codes on labels) with flags, products and scans, and what is done to
 * these items on the web: assigning labels, checkpoint scans, moving an item to another client and
 * taking it out of circulation. Residential stays have stay type 5 (20: at the customer, 90: not
 * assigned, others: in the laundry), residential statuses status type "UR" (10: in circulation,
 * 20: unassigned, 30: out of circulation).
 */
package obvatia.proxy;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.billing.BankInstitution;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.dto.pwb.DTOUniqueResidentialItem;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

public class PWBMgr extends GenericMgr
{
	static final int STAY_TYPE_RESIDENTIAL = 5;
	static final int STAY_AT_CUSTOMER = 20;
	static final int STAY_NOT_ASSIGNED = 90;
	static final String STATUS_TYPE_RESIDENTIAL = "UR";
	static final String STATUS_OUT_OF_CIRCULATION = "30";
	/** An item in the laundry for more days than this is a delayed product. */
	static final int DELAYED_AFTER_DAYS = 7;

	static final String SCAN_CHECKPOINT = "Checkpoint scan";
	static final String SCAN_OUT_OF_CIRCULATION = "Out of circulation";
	static final String SCAN_MOVED = "Moved to client";

	public PWBMgr(DataStore store)
	{
		super(store);
	}

	// ---------------------------------------------------------------- clients

	/** The next free client number of the customer (one above its highest). */
	public long getNextClientNumber(long customerId)
	{
		long max = 0;
		for (ClientResident c : residents(customerId))
		{
			max = Math.max(max, c.getClientNumber());
		}
		return max + 1;
	}

	/**
	 * Stores a new resident and returns it as stored. ServerArchipelException when it has no name,
	 * no room of the customer's departments or its client number is taken.
	 */
	public ClientResident addClientResidentForWeb(ClientResident client)
	{
		checkClient(client, true);
		resolveClient(client);
		long id = store.create(client);
		return resident(id);
	}

	/** Stores the changed resident; the same checks as for a new one. */
	public void updateClientResidentForWeb(ClientResident client)
	{
		if (!store.exists(client.getID(), ClientResident.class))
		{
			throw new ExhaustedResultSetException("Client " + client.getID() + " not found");
		}
		checkClient(client, false);
		resolveClient(client);
		store.update(client);
	}

	private void checkClient(ClientResident client, boolean isNew)
	{
		if (client.getCustomer() == null)
		{
			throw new ServerArchipelException("A client needs a customer");
		}
		if (client.getName() == null || client.getName().trim().length() == 0)
		{
			throw new ServerArchipelException("A client needs a name");
		}
		if (client.getDepartmentRoom() == null || !store.exists(client.getDepartmentRoom().getID(), DepartmentRoom.class))
		{
			throw new ServerArchipelException("A client needs a room");
		}
		DepartmentRoom room = room(client.getDepartmentRoom().getID());
		if (!DataStore.matches(DataStore.property(room, "department.customer.ID"), client.getCustomer().getID()))
		{
			throw new ServerArchipelException("The room " + room.getRoomNumber() + " is not one of the customer's rooms");
		}
		for (ClientResident other : residents(client.getCustomer().getID()))
		{
			if (other.getClientNumber() == client.getClientNumber() && (isNew || other.getID() != client.getID()))
			{
				throw new obvatia.exceptions.UniqueConstrainedException("Client number " + client.getClientNumber() + " is taken");
			}
		}
	}

	/** Replaces the references the portal built from IDs (room, flag, category, bank) by the stored objects. */
	private void resolveClient(ClientResident client)
	{
		client.setDepartmentRoom(room(client.getDepartmentRoom().getID()));
		if (client.getFlag() != null)
		{
			client.setFlag(store.load(client.getFlag().getID(), Flag.class));
		}
		if (client.getBillingInfo() != null)
		{
			if (client.getBillingInfo().getInvoiceCategory() != null)
			{
				client.getBillingInfo().setInvoiceCategory(
						store.load(client.getBillingInfo().getInvoiceCategory().getID(), ClientInvoiceCategory.class));
			}
			if (client.getBillingInfo().getBankInstitution() != null)
			{
				client.getBillingInfo().setBankInstitution(
						store.load(client.getBillingInfo().getBankInstitution().getID(), BankInstitution.class));
			}
		}
	}

	/**
	 * The residents that meet the criteria ("customer", "client_ID", "clientType", "searchName",
	 * "name", "clientNumber", "adminNumber", "departmentRoomNo"; "clientActive" / "clientInactive"
	 * / "calledForMoveClientItem" = "Y": only the clients active today, or only the others) and the
	 * filter (filter kind 1: the comma separated department IDs), by client number; with count, a
	 * list holding only their number.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList getAllResidentsForWeb(SelectionCriteria sc, ArrayList<Comparable> filters, boolean count)
	{
		List<Long> departments = filterIds(filters, 1);
		ArrayList<ClientResident> result = new ArrayList<ClientResident>();
		for (ClientResident c : store.all(ClientResident.class))
		{
			boolean meets = departments == null || departments.contains(idOf(DataStore.property(c, "departmentRoom.department.ID")));
			for (int i = 0; sc != null && meets && i < sc.getConditions().size(); i++)
			{
				SelectionCriteria.Condition cond = sc.getConditions().get(i);
				meets = GarmentMgr.compare(clientValue(c, cond.getField()), cond.getOperator(), cond.getValue());
			}
			if (meets)
			{
				result.add(c);
			}
		}
		if (count)
		{
			ArrayList<Integer> number = new ArrayList<Integer>();
			number.add(result.size());
			return number;
		}
		return CustomerMgr.sort(result, "clientNumber");
	}

	private Object clientValue(ClientResident c, String field)
	{
		String f = field == null ? "" : field.trim();
		if (f.equalsIgnoreCase("client_ID") || f.equalsIgnoreCase("ID"))
		{
			return c.getID();
		}
		if (f.equalsIgnoreCase("departmentRoomNo"))
		{
			return DataStore.property(c, "departmentRoom.roomNumber");
		}
		if (f.equalsIgnoreCase("clientActive") || f.equalsIgnoreCase("calledForMoveClientItem"))
		{
			return isActive(c);
		}
		if (f.equalsIgnoreCase("clientInactive"))
		{
			return !isActive(c);
		}
		return DataStore.property(c, GarmentMgr.propertyPath(ClientResident.class, f));
	}

	/** Whether the client is active today: active from a day not after today, inactive from a day after today. */
	static boolean isActive(ClientResident c)
	{
		String today = new Date(System.currentTimeMillis()).toString();
		return (c.getDateActive() == null || c.getDateActive().toString().compareTo(today) <= 0)
				&& (c.getDateInactive() == null || c.getDateInactive().toString().compareTo(today) > 0);
	}

	/** The customer's resident of that name; ExhaustedResultSetException when there is none. */
	public ClientResident getClientByName(long customerId, String name)
	{
		for (ClientResident c : residents(customerId))
		{
			if (c.getName() != null && c.getName().equals(name))
			{
				return c;
			}
		}
		throw new ExhaustedResultSetException("No client " + name + " of customer " + customerId);
	}

	/** The customer's residents, of the departments given (comma separated IDs; none: all), by client number. */
	public ArrayList<Client> getAllClientsForWebReporting(long customerId, String departmentIds)
	{
		List<Long> departments = null;
		if (departmentIds != null && departmentIds.trim().length() > 0 && !departmentIds.trim().equals("-1"))
		{
			departments = ids(departmentIds);
		}
		ArrayList<Client> result = new ArrayList<Client>();
		for (ClientResident c : residents(customerId))
		{
			if (departments == null || departments.contains(idOf(DataStore.property(c, "departmentRoom.department.ID"))))
			{
				result.add(c);
			}
		}
		return result;
	}

	/** Whether the customer's clients are billed themselves: some of its invoice categories do not invoice everything to it. */
	public boolean showClientBillingTabOnWeb(long customerId)
	{
		for (ClientInvoiceCategory cat : getAllClientInvoiceCategoryForWeb(customerId, true))
		{
			if (cat.getInvoiceTo() != 0)
			{
				return true;
			}
		}
		return false;
	}

	/** The customer's client invoice categories (the active ones, or all), by description. */
	public ArrayList<ClientInvoiceCategory> getAllClientInvoiceCategoryForWeb(long customerId, boolean withInactive)
	{
		ArrayList<ClientInvoiceCategory> result = new ArrayList<ClientInvoiceCategory>();
		for (ClientInvoiceCategory cat : store.find(ClientInvoiceCategory.class, "customer.ID", customerId))
		{
			if (withInactive || cat.isActive())
			{
				result.add(cat);
			}
		}
		return CustomerMgr.sort(result, "description");
	}

	/** The objects of the class that meet the criteria (fields name properties, compared as GarmentMgr compares), by description. */
	public <T> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> c)
	{
		ArrayList<T> result = new ArrayList<T>();
		for (T o : store.all(c))
		{
			boolean meets = true;
			for (int i = 0; sc != null && meets && i < sc.getConditions().size(); i++)
			{
				SelectionCriteria.Condition cond = sc.getConditions().get(i);
				meets = GarmentMgr.compare(DataStore.property(o, GarmentMgr.propertyPath(c, cond.getField())), cond.getOperator(),
						cond.getValue());
			}
			if (meets)
			{
				result.add(o);
			}
		}
		return CustomerMgr.sort(result, "description");
	}

	// ---------------------------------------------------------------- contact persons

	/** The client's contact persons, by number. */
	public ArrayList<ClientContactPerson> getAllClientContactPersons(long clientId)
	{
		return CustomerMgr.sort(store.find(ClientContactPerson.class, "clientID", clientId), "number");
	}

	/** The next free contact person number of the client. */
	public long getNextCPNumber(long clientId)
	{
		long max = 0;
		for (ClientContactPerson cp : store.find(ClientContactPerson.class, "clientID", clientId))
		{
			max = Math.max(max, cp.getNumber());
		}
		return max + 1;
	}

	/** Whether another contact person of the client than the one given receives the invoices. */
	public boolean existsInvoiceContactPerson(long clientId, long contactPersonId)
	{
		for (ClientContactPerson cp : store.find(ClientContactPerson.class, "clientID", clientId))
		{
			if (cp.getID() != contactPersonId && cp.isInvoiceContactPerson())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends the client's invoices to the customer again (send invoice to 0), as when the contact
	 * person receiving them goes.
	 */
	public void updateSendInvoiceTo(long clientId, long webUserId)
	{
		ClientResident c = resident(clientId);
		if (c.getBillingInfo() != null)
		{
			c.getBillingInfo().setSendInvoiceTo((byte) 0);
			store.update(c);
		}
	}

	/**
	 * Stores a new object; a UniqueResidentialItemProduct with the ID of a stored item assigns its
	 * product (with finishing method, size, colour and washing process) to that item.
	 */
	public long genericCreate(PersistentObject po)
	{
		if (po instanceof UniqueResidentialItemProduct && po.getID() > 0)
		{
			UniqueResidentialItemProduct assignment = (UniqueResidentialItemProduct) po;
			UniqueResidentialItem item = item(po.getID());
			if (assignment.getProduct() == null || !(item instanceof UniqueResidentialItemProduct))
			{
				throw new ServerArchipelException("No product to assign to item " + item.getPrimaryid());
			}
			UniqueResidentialItemProduct stored = (UniqueResidentialItemProduct) item;
			stored.setProduct(store.load(assignment.getProduct().getID(), Product.class));
			stored.setFinishingMethod(load(assignment.getFinishingMethod(), FinishingMethod.class));
			stored.setSizeDefinition(load(assignment.getSizeDefinition(), SizeDefinition.class));
			stored.setSpecificColor(load(assignment.getSpecificColor(), Color.class));
			stored.setSpecificWashingProcess(load(assignment.getSpecificWashingProcess(), WashingProcess.class));
			stored.setAssignDate(assignment.getAssignDate());
			stored.setSystemUserID(assignment.getSystemUserID());
			store.update(stored);
			return stored.getID();
		}
		return super.genericCreate(po);
	}


	// ---------------------------------------------------------------- rooms and departments (for CustomerMgr)

	/** The customer's departments that have rooms, by number. */
	ArrayList<Department> departmentsWithRooms(long customerId, boolean onlyActive)
	{
		ArrayList<Department> result = new ArrayList<Department>();
		for (Department d : store.find(Department.class, "customer.ID", customerId))
		{
			for (DepartmentRoom r : store.find(DepartmentRoom.class, "department.ID", d.getID()))
			{
				if (!onlyActive || (r.isActive() && d.isActive()))
				{
					result.add(d);
					break;
				}
			}
		}
		return CustomerMgr.sort(result, "number");
	}

	/** The department's active rooms, by room number. */
	ArrayList<DepartmentRoom> activeRooms(long departmentId)
	{
		ArrayList<DepartmentRoom> result = new ArrayList<DepartmentRoom>();
		for (DepartmentRoom r : store.find(DepartmentRoom.class, "department.ID", departmentId))
		{
			if (r.isActive())
			{
				result.add(room(r.getID()));
			}
		}
		return CustomerMgr.sort(result, "roomNumber");
	}

	/**
	 * The customer's rooms (of the department, -1: all) as the rooms page shows them: in use (1)
	 * while an active client lives there, else free (0); only those of the status asked for (-1:
	 * all), by department number and room number.
	 */
	ArrayList<DepartmentRoomWeb> roomsForWeb(long customerId, long departmentId, int status)
	{
		ArrayList<DepartmentRoomWeb> result = new ArrayList<DepartmentRoomWeb>();
		for (DepartmentRoom stored : store.all(DepartmentRoom.class))
		{
			DepartmentRoom r = room(stored.getID());
			if (!DataStore.matches(DataStore.property(r, "department.customer.ID"), customerId)
					|| !CustomerMgr.idMatches(r, "department.ID", departmentId))
			{
				continue;
			}
			DepartmentRoomWeb web = new DepartmentRoomWeb(r.getID());
			web.setDepartment(r.getDepartment());
			web.setDistributionPoint(r.getDistributionPoint());
			web.setRoomNumber(r.getRoomNumber());
			web.setActive(r.isActive());
			for (ClientResident c : store.find(ClientResident.class, "departmentRoom.ID", r.getID()))
			{
				if (isActive(c))
				{
					web.setStatus(1);
					web.setClientId(String.valueOf(c.getClientNumber()));
					web.setClientName(c.getName());
				}
			}
			if (status < 0 || status == web.getStatus())
			{
				result.add(web);
			}
		}
		Collections.sort(result, new Comparator<DepartmentRoomWeb>()
		{
			public int compare(DepartmentRoomWeb a, DepartmentRoomWeb b)
			{
				int c = Long.compare(a.getDepartment().getNumber(), b.getDepartment().getNumber());
				return c != 0 ? c : CustomerMgr.compareValues(a.getRoomNumber(), b.getRoomNumber());
			}
		});
		return result;
	}

	/** Whether a client (active or not) is linked to the room. */
	boolean existsClientResident(long roomId)
	{
		return !store.find(ClientResident.class, "departmentRoom.ID", roomId).isEmpty();
	}

	// ---------------------------------------------------------------- unique residential items

	/**
	 * The result of checking a scanned ID code for assigning its label (primary or secondary ID):
	 * the item's ID, or -1 unknown, -2 taken out of circulation, -3 of another client than the one
	 * given (clientId > 0), -4 of another customer, -5 its label already has a product.
	 */
	public long existsUniqueResidentialItemForIDcode(String idCode, long plantId, long clientId, boolean seq, long customerId)
	{
		return assignCheck(findItem(idCode, true, true), clientId, customerId);
	}

	public long existsSecondaryUniqueResidentialItemForIDcode(String idCode, long plantId, long clientId, long customerId)
	{
		return assignCheck(findItem(idCode, false, true), clientId, customerId);
	}

	private long assignCheck(UniqueResidentialItem item, long clientId, long customerId)
	{
		if (item == null)
		{
			return -1;
		}
		if (item.getRaggedDate() != null)
		{
			return -2;
		}
		ClientResident owner = owner(item);
		if (owner == null || owner.getCustomer() == null || owner.getCustomer().getID() != customerId)
		{
			return -4;
		}
		if (clientId > 0 && owner.getID() != clientId)
		{
			return -3;
		}
		if (item instanceof UniqueResidentialItemProduct && ((UniqueResidentialItemProduct) item).getProduct() != null)
		{
			return -5;
		}
		return item.getID();
	}

	/** The item in circulation with that ID code (of any customer), as the web shows it; null when there is none. */
	public DTOUniqueResidentialItemWeb existsUniqueResidentialItemForIDcode(String idCode, long customerId, boolean seq)
	{
		UniqueResidentialItem item = findItem(idCode, true, false);
		return item == null ? null : dto(item, null);
	}

	public DTOUniqueResidentialItemWeb existsSecondaryUniqueResidentialItemForIDcode(String idCode, long customerId)
	{
		UniqueResidentialItem item = findItem(idCode, false, false);
		return item == null ? null : dto(item, null);
	}

	/** The ID of the item with that ID code taken out of circulation, or -1 when there is none. */
	public long existsRaggedItemForIDcode(String idCode, long plantId, boolean primary)
	{
		for (UniqueResidentialItem item : items())
		{
			if (item.getRaggedDate() != null && idCode != null && idCode.equals(primary ? item.getPrimaryid() : item.getSecondaryid()))
			{
				return item.getID();
			}
		}
		return -1;
	}

	/** The client holding the item. */
	public Client getClientInfoForUniqueResidentialItem(long itemId)
	{
		ClientResident owner = owner(item(itemId));
		if (owner == null)
		{
			throw new ExhaustedResultSetException("Item " + itemId + " has no client");
		}
		return owner;
	}

	/** The item as the web shows it, described in the language (-1: the plain descriptions). */
	public DTOUniqueResidentialItemWeb loadUniqueResidentialItemForWeb(long itemId, long languageId)
	{
		return dto(item(itemId), language(languageId));
	}

	/**
	 * The client's items in circulation, or only its delayed products (in the laundry since a last
	 * in-scan more than DELAYED_AFTER_DAYS days ago, without an out-scan since).
	 */
	public ArrayList<DTOUniqueResidentialItem> getGarmentsPerClient(long clientId, boolean delayedOnly, int languageId)
	{
		long limit = System.currentTimeMillis() - DELAYED_AFTER_DAYS * 24L * 60 * 60 * 1000;
		ArrayList<DTOUniqueResidentialItem> result = new ArrayList<DTOUniqueResidentialItem>();
		for (UniqueResidentialItem item : items())
		{
			if (item.getRaggedDate() != null || item.getClient() == null || item.getClient().getID() != clientId)
			{
				continue;
			}
			if (delayedOnly && !(inLaundry(item) && item.getLastInScanDate() != null && item.getLastInScanDate().getTime() < limit))
			{
				continue;
			}
			result.add(dto(item, language(languageId)));
		}
		return result;
	}

	/** Whether the item is in the laundry: its stay is a residential stay other than at the customer or not assigned. */
	private boolean inLaundry(UniqueResidentialItem item)
	{
		Stay stay = item.getStay() == null ? null : store.load(item.getStay().getID(), Stay.class);
		return stay != null && stay.getStayType() == STAY_TYPE_RESIDENTIAL && stay.getStayNr() != STAY_AT_CUSTOMER
				&& stay.getStayNr() != STAY_NOT_ASSIGNED;
	}

	/**
	 * The number of the client's items in circulation per product, size and finishing method (one
	 * row without a product for the labels not assigned yet), described in the language.
	 */
	public ArrayList<CustomerProdSizeFM> getProductsInfoPerClient(long clientId, long languageId)
	{
		Language language = language(languageId);
		Map<String, CustomerProdSizeFM> rows = new LinkedHashMap<String, CustomerProdSizeFM>();
		for (UniqueResidentialItem item : items())
		{
			if (item.getRaggedDate() != null || item.getClient() == null || item.getClient().getID() != clientId)
			{
				continue;
			}
			UniqueResidentialItemProduct p = item instanceof UniqueResidentialItemProduct ? (UniqueResidentialItemProduct) item : null;
			Product product = p == null ? null : load(p.getProduct(), Product.class);
			String key = product == null ? "-" : product.getID() + "/" + idOf(p.getSizeDefinition()) + "/" + idOf(p.getFinishingMethod());
			CustomerProdSizeFM row = rows.get(key);
			if (row == null)
			{
				row = new CustomerProdSizeFM(product == null ? -1 : product.getID());
				if (product != null)
				{
					row.setProduct(described(product, language));
					row.setSizeDefinition(described(load(p.getSizeDefinition(), SizeDefinition.class), language));
					row.setFinishingMethod(described(load(p.getFinishingMethod(), FinishingMethod.class), language));
				}
				rows.put(key, row);
			}
			row.setQty(row.getQty() + 1);
		}
		return new ArrayList<CustomerProdSizeFM>(rows.values());
	}

	/**
	 * Creates the number of items asked for from the template (its client, status, stay, product
	 * ...), with the next free ID codes of the configuration generating ID codes for the template's
	 * business unit, and returns the printer text of their labels.
	 */
	public ArrayList<IPrintQueue> createUniqueResidentialItemsForWeb(UniqueResidentialItemProduct template, int quantity, boolean option,
			long labelPrinterId, long labelLayoutId, String userName)
	{
		if (quantity <= 0)
		{
			throw new ServerArchipelException("The number of labels must be at least 1");
		}
		UniqueIdConfiguration conf = null;
		for (UniqueIdConfiguration c : store.all(UniqueIdConfiguration.class))
		{
			if (c.getPackageType() == STAY_TYPE_RESIDENTIAL && c.isGenerateIDCodes() && template.getBusinessunit() != null
					&& c.getBusinessUnit() != null && c.getBusinessUnit().getID() == template.getBusinessunit().getID())
			{
				conf = c;
			}
		}
		if (conf == null)
		{
			throw new ServerArchipelException("No ID code configuration generates codes for this business unit");
		}
		ClientResident client = resident(template.getClient().getID());
		ArrayList<IPrintQueue> labels = new ArrayList<IPrintQueue>();
		for (int i = 0; i < quantity; i++)
		{
			UniqueResidentialItemProduct item = DataStore.copy(template);
			item.setPrimaryid(nextIdCode(conf));
			item.setClient(client);
			item.setStatus(load(template.getStatus(), Status.class));
			item.setStay(load(template.getStay(), Stay.class));
			item.setProduct(load(template.getProduct(), Product.class));
			store.create(item);
			PrintQueue label = new PrintQueue(item.getID());
			label.setStringBufferToPrint(new StringBuffer("^LABEL " + labelPrinterId + " " + labelLayoutId + "\n^ID " + item.getPrimaryid()
					+ "\n^CLIENT " + client.getClientNumber() + " " + client.getLabelName() + "\n^END " + userName + "\n"));
			labels.add(label);
		}
		return labels;
	}

	/** One above the highest stored ID code within the configuration's range, or its minimum. */
	private String nextIdCode(UniqueIdConfiguration conf)
	{
		long next = Long.parseLong(conf.getMinimumRange());
		for (UniqueResidentialItem item : items())
		{
			String code = item.getPrimaryid();
			if (code != null && code.length() == conf.getLength() && code.matches("[0-9]+")
					&& code.compareTo(conf.getMinimumRange()) >= 0 && code.compareTo(conf.getMaximumRange()) <= 0)
			{
				next = Math.max(next, Long.parseLong(code) + 1);
			}
		}
		String text = String.valueOf(next);
		while (text.length() < conf.getLength())
		{
			text = "0" + text;
		}
		if (text.compareTo(conf.getMaximumRange()) > 0)
		{
			throw new ServerArchipelException("The ID codes of the configuration are used up");
		}
		return text;
	}

	/** Stores a new item (a label scanned on the web); UniqueConstrainedException when its ID code is taken. */
	public long addUniqueResidentialItem(UniqueResidentialItemProduct item)
	{
		if (item.getPrimaryid() == null || findItem(item.getPrimaryid(), true, true) != null)
		{
			throw new obvatia.exceptions.UniqueConstrainedException("ID code " + item.getPrimaryid() + " is taken");
		}
		item.setClient(resident(item.getClient().getID()));
		return store.create(item);
	}

	/** The item's flags, described in the language, by priority. */
	public ArrayList<UniqueResidentialItemFlag> loadResidentialFlagsForWeb(long itemId, long languageId)
	{
		ArrayList<UniqueResidentialItemFlag> result = new ArrayList<UniqueResidentialItemFlag>();
		for (UniqueResidentialItemFlag f : item(itemId).getFlags())
		{
			if (store.exists(f.getID(), Flag.class))
			{
				Flag flag = store.load(f.getID(), Flag.class);
				CustomerMgr.translate(flag, languageId);
				f.setCode(flag.getCode());
				f.setDescription(flag.getDescription());
			}
			result.add(f);
		}
		return CustomerMgr.sort(result, "priority");
	}

	/** The item's scans, the latest first. */
	public ArrayList<DTOResidentialItemScan> getScansForUniqueItem(long itemId)
	{
		ArrayList<DTOResidentialItemScan> scans = store.find(DTOResidentialItemScan.class, "uniqueResidentialItemID", itemId);
		Collections.sort(scans, new Comparator<DTOResidentialItemScan>()
		{
			public int compare(DTOResidentialItemScan a, DTOResidentialItemScan b)
			{
				return CustomerMgr.compareValues(b.getScanTimestamp(), a.getScanTimestamp());
			}
		});
		return scans;
	}

	/**
	 * Adds (dbFlag I), changes (U: start date and remark) or removes (D) the item's flags;
	 * ExhaustedResultSetException for an unknown flag, UniqueConstrainedException for a flag the
	 * item has already.
	 */
	public void storeAllUniqueResidentialItemFlags(long itemId, ArrayList<UniqueResidentialItemFlag> flags)
	{
		UniqueResidentialItem item = item(itemId);
		for (UniqueResidentialItemFlag change : flags)
		{
			UniqueResidentialItemFlag present = null;
			for (UniqueResidentialItemFlag f : item.getFlags())
			{
				if (f.getID() == change.getID())
				{
					present = f;
				}
			}
			if (change.getDbFlag() == 'D')
			{
				item.getFlags().remove(present);
			}
			else if (change.getDbFlag() == 'U' && present != null)
			{
				present.setStartDate(change.getStartDate());
				present.setFreeText(change.getFreeText());
			}
			else
			{
				if (present != null)
				{
					throw new obvatia.exceptions.UniqueConstrainedException("The item has flag " + change.getID() + " already");
				}
				Flag flag = store.load(change.getID(), Flag.class);
				UniqueResidentialItemFlag added = new UniqueResidentialItemFlag(flag.getID());
				added.setCode(flag.getCode());
				added.setDescription(flag.getDescription());
				added.setUniqueResidentialItemID(itemId);
				added.setStartDate(change.getStartDate());
				added.setFreeText(change.getFreeText());
				added.setPriority(change.getPriority());
				item.getFlags().add(added);
			}
		}
		store.update(item);
	}

	/**
	 * Takes the item out of circulation (status 30, dated now) and records it as a scan of the
	 * station; ServerArchipelException when it is out of circulation already.
	 */
	public void takeUniqueResidentialItemOutOfCirculationForWeb(long itemId, String scanStation)
	{
		UniqueResidentialItem item = item(itemId);
		if (item.getRaggedDate() != null)
		{
			throw new ServerArchipelException("Item " + item.getPrimaryid() + " is out of circulation already");
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		item.setRaggedDate(now);
		Status out = status(STATUS_OUT_OF_CIRCULATION);
		if (out != null)
		{
			item.setLastStatus(item.getStatus());
			item.setStatus(out);
			item.setStatusChangeDate(now);
		}
		store.update(item);
		recordScan(item, -1, SCAN_OUT_OF_CIRCULATION + " (" + scanStation + ")");
	}

	/**
	 * Moves the item to another active client of the same customer, adds the flag chosen (flagId >
	 * 0) and records the move as a scan; ServerArchipelException when the client is the one
	 * holding the item already, not active or of another customer.
	 */
	public void moveUniqueResidentialItemFromWeb(long clientId, long itemId, long flagId, ArrayList<UniqueResidentialItemFlag> flags,
			String userName)
	{
		UniqueResidentialItem item = item(itemId);
		if (item.getRaggedDate() != null)
		{
			throw new ServerArchipelException("Item " + item.getPrimaryid() + " is out of circulation");
		}
		ClientResident owner = owner(item);
		if (!store.exists(clientId, ClientResident.class))
		{
			throw new ServerArchipelException("No client " + clientId + " to move the item to");
		}
		ClientResident target = resident(clientId);
		if (owner != null && owner.getID() == target.getID())
		{
			throw new ServerArchipelException("Item " + item.getPrimaryid() + " is held by client " + target.getClientNumber() + " already");
		}
		if (!isActive(target) || owner == null || owner.getCustomer() == null || target.getCustomer() == null
				|| owner.getCustomer().getID() != target.getCustomer().getID())
		{
			throw new ServerArchipelException("Client " + target.getClientNumber() + " cannot receive the item");
		}
		item.setClient(target);
		store.update(item);
		if (flagId > 0 && flags != null && !flags.isEmpty())
		{
			storeAllUniqueResidentialItemFlags(itemId, flags);
		}
		recordScan(item, clientId, SCAN_MOVED + " " + target.getClientNumber() + " (" + userName + ")");
	}

	/**
	 * Records a checkpoint scan of the client's item with that ID code and returns the item as the
	 * web shows it and its flags; ExhaustedResultSetException when the client holds no such item in
	 * circulation.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList processURIScanFromWebAndGetURIAndFlags(long clientId, String idCode, long languageId, String userName)
	{
		UniqueResidentialItem item = findItem(idCode, true, false);
		if (item == null)
		{
			item = findItem(idCode, false, false);
		}
		if (item == null || item.getClient() == null || item.getClient().getID() != clientId)
		{
			throw new ExhaustedResultSetException("Client " + clientId + " holds no item " + idCode);
		}
		recordScan(item, clientId, SCAN_CHECKPOINT);
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(dto(item(item.getID()), language(languageId)));
		result.add(loadResidentialFlagsForWeb(item.getID(), languageId));
		return result;
	}

	private void recordScan(UniqueResidentialItem item, long clientId, String transaction)
	{
		DTOResidentialItemScan scan = new DTOResidentialItemScan();
		scan.setUniqueResidentialItemID(item.getID());
		scan.setClientID(clientId);
		scan.setScanTimestamp(new Timestamp(System.currentTimeMillis()));
		scan.setTransactionType(transaction);
		Stay stay = load(item.getStay(), Stay.class);
		scan.setStayDescription(stay == null ? null : stay.getDescription());
		scan.setFlagDescription(item.getFlags().isEmpty() ? null : item.getFlags().get(0).getDescription());
		store.create(scan);
	}

	// ---------------------------------------------------------------- items as the web shows them (for WebPortalMgr)

	/**
	 * The items in circulation that meet the criteria ("customer", "ID", "primaryid", "code" and
	 * "description" of the product, the client's "clientResidentNumber", "searchName", "name",
	 * "adminNumber" and "departmentRoomNo", "lastInScanDate", "lastOutScanDate") and the filter
	 * (filter kind 1: the comma separated stay IDs), by ID code.
	 */
	ArrayList<DTOUniqueResidentialItemWeb> residentialItems(SelectionCriteria sc, ArrayList<Comparable> filters)
	{
		List<Long> stays = filterIds(filters, 1);
		ArrayList<DTOUniqueResidentialItemWeb> result = new ArrayList<DTOUniqueResidentialItemWeb>();
		for (UniqueResidentialItem item : items())
		{
			if (item.getRaggedDate() != null || (stays != null && !stays.contains(idOf(item.getStay()))))
			{
				continue;
			}
			DTOUniqueResidentialItemWeb dto = dto(item, null);
			ClientResident owner = owner(item);
			boolean meets = true;
			for (int i = 0; sc != null && meets && i < sc.getConditions().size(); i++)
			{
				SelectionCriteria.Condition cond = sc.getConditions().get(i);
				meets = GarmentMgr.compare(itemValue(dto, owner, cond.getField()), cond.getOperator(), cond.getValue());
			}
			if (meets)
			{
				result.add(dto);
			}
		}
		return CustomerMgr.sort(result, "primaryID");
	}

	private Object itemValue(DTOUniqueResidentialItemWeb dto, ClientResident owner, String field)
	{
		String f = field == null ? "" : field.trim();
		if (f.equalsIgnoreCase("customer"))
		{
			return dto.getCustomerID();
		}
		if (f.equalsIgnoreCase("ID"))
		{
			return dto.getID();
		}
		if (f.equalsIgnoreCase("primaryid"))
		{
			return dto.getPrimaryID();
		}
		if (f.equalsIgnoreCase("code"))
		{
			return dto.getProductCode();
		}
		if (f.equalsIgnoreCase("description"))
		{
			return dto.getProductDesc();
		}
		if (f.equalsIgnoreCase("lastInScanDate"))
		{
			return dto.getLastInScanDate();
		}
		if (f.equalsIgnoreCase("lastOutScanDate"))
		{
			return dto.getLastOutScanDate();
		}
		if (owner == null)
		{
			return null;
		}
		if (f.equalsIgnoreCase("clientResidentNumber"))
		{
			return owner.getClientNumber();
		}
		return clientValue(owner, f);
	}

	/** The item with its product, client, stay and flags, described in the language (null: the plain descriptions). */
	private DTOUniqueResidentialItemWeb dto(UniqueResidentialItem item, Language language)
	{
		DTOUniqueResidentialItemWeb dto = new DTOUniqueResidentialItemWeb(item.getID());
		dto.setPrimaryID(item.getPrimaryid());
		UniqueResidentialItemProduct p = item instanceof UniqueResidentialItemProduct ? (UniqueResidentialItemProduct) item : null;
		Product product = p == null ? null : load(p.getProduct(), Product.class);
		if (product != null)
		{
			dto.setProductCode(product.getCode());
			dto.setProductDesc(text(product, language));
			dto.setFinishingMethodDesc(text(load(p.getFinishingMethod(), FinishingMethod.class), language));
			dto.setSizeDefinitionDesc(text(load(p.getSizeDefinition(), SizeDefinition.class), language));
			Color color = p.getSpecificColor() != null ? load(p.getSpecificColor(), Color.class) : load(product.getColor(), Color.class);
			dto.setColorDesc(text(color, language));
			WashingProcess wp = p.getSpecificWashingProcess() != null ? load(p.getSpecificWashingProcess(), WashingProcess.class)
					: load(product.getWashingProcess(), WashingProcess.class);
			dto.setWashingProcessDesc(text(wp, language));
		}
		Stay stay = load(item.getStay(), Stay.class);
		dto.setStayID(stay == null ? -1 : stay.getID());
		dto.setStayDesc(text(stay, language));
		dto.setStatusDesc(text(load(item.getStatus(), Status.class), language));
		dto.setLastInScanDate(item.getLastInScanDate());
		dto.setLastOutScanDate(item.getLastOutScanDate());
		dto.setNumberOfWashes(item.getNumberOfWashes());
		dto.setPrice(item.getPrice());
		dto.setRemark(item.getRemark());
		if (!item.getFlags().isEmpty())
		{
			Flag flag = load(item.getFlags().get(0), Flag.class);
			dto.setFlagCode(flag == null ? null : flag.getCode());
			dto.setFlagDesc(text(flag, language));
		}
		ClientResident owner = owner(item);
		if (owner != null)
		{
			dto.setClientID(owner.getID());
			dto.setClientName(owner.getName());
			dto.setRoomNumber((String) DataStore.property(owner, "departmentRoom.roomNumber"));
			dto.setCustomerID(owner.getCustomer() == null ? -1 : owner.getCustomer().getID());
		}
		return dto;
	}

	// ---------------------------------------------------------------- helpers

	/** Every stored item (all are stored as UniqueResidentialItemProduct, without a product while not assigned). */
	private ArrayList<UniqueResidentialItem> items()
	{
		return new ArrayList<UniqueResidentialItem>(store.all(UniqueResidentialItemProduct.class));
	}

	private UniqueResidentialItem item(long id)
	{
		return store.load(id, UniqueResidentialItem.class);
	}

	/** The item with that primary (or secondary) ID code, only one in circulation unless asked for any. */
	private UniqueResidentialItem findItem(String idCode, boolean primary, boolean alsoRagged)
	{
		for (UniqueResidentialItem item : items())
		{
			if (idCode != null && idCode.equals(primary ? item.getPrimaryid() : item.getSecondaryid())
					&& (alsoRagged || item.getRaggedDate() == null))
			{
				return item;
			}
		}
		return null;
	}

	private ClientResident owner(UniqueResidentialItem item)
	{
		return item.getClient() == null || !store.exists(item.getClient().getID(), ClientResident.class) ? null
				: resident(item.getClient().getID());
	}

	/** The stored room with its department and distribution point as stored (the portal saves rooms with references by ID). */
	private DepartmentRoom room(long id)
	{
		DepartmentRoom r = store.load(id, DepartmentRoom.class);
		r.setDepartment(load(r.getDepartment(), Department.class));
		r.setDistributionPoint(load(r.getDistributionPoint(), obvatia.bl.customer.DistributionPoint.class));
		return r;
	}

	private ClientResident resident(long id)
	{
		return store.load(id, ClientResident.class);
	}

	private ArrayList<ClientResident> residents(long customerId)
	{
		return CustomerMgr.sort(store.find(ClientResident.class, "customer.ID", customerId), "clientNumber");
	}

	/** The residential status of that code, or null when the store has none. */
	private Status status(String code)
	{
		try
		{
			return statusOf(STATUS_TYPE_RESIDENTIAL, code);
		}
		catch (ExhaustedResultSetException e)
		{
			return null;
		}
	}

	/** The stored object the reference points at, or null for no reference. */
	private <T> T load(PersistentObject ref, Class<T> c)
	{
		return ref == null || !store.exists(ref.getID(), c) ? null : store.load(ref.getID(), c);
	}

	private Language language(long languageId)
	{
		return languageId > 0 && store.exists(languageId, Language.class) ? store.load(languageId, Language.class) : null;
	}

	/** The object's description in the language, else its plain description. */
	private static String text(PersistentObjectDesc po, Language language)
	{
		return po == null ? null : po.getStrDescription(language);
	}

	/**
	 * The object with its description in the language first among its translations (made from
	 * the plain description where it has none), as the pages read it through getFirstDescription.
	 */
	static <T extends PersistentObjectDesc> T described(T po, Language language)
	{
		if (po == null)
		{
			return null;
		}
		DescriptionObject d = po.getDescription(language);
		if (d == null)
		{
			d = new DescriptionObject('N', language, po.getDescription() != null ? po.getDescription() : po.getCode());
		}
		po.getAllDescriptions().remove(d);
		po.getAllDescriptions().add(0, d);
		po.setDescription(d.getDescription());
		return po;
	}

	/** The products on the customer's product list, described in the language, by code. */
	ArrayList<Product> residentialProducts(long customerId, long languageId)
	{
		ArrayList<Product> result = new ArrayList<Product>();
		List<Long> seen = new ArrayList<Long>();
		for (ProductListPerCustomer plpc : store.find(ProductListPerCustomer.class, "customer.ID", customerId))
		{
			if (plpc.getProduct() != null && !seen.contains(plpc.getProduct().getID()))
			{
				seen.add(plpc.getProduct().getID());
				result.add(described(store.load(plpc.getProduct().getID(), Product.class), language(languageId)));
			}
		}
		return CustomerMgr.sort(result, "code");
	}

	/** The finishing methods of the customer's product list (for the product, or all with productId <= 0), described in the language. */
	ArrayList<FinishingMethod> residentialFinishingMethods(long customerId, long productId, long languageId)
	{
		ArrayList<FinishingMethod> result = new ArrayList<FinishingMethod>();
		List<Long> seen = new ArrayList<Long>();
		for (ProductListPerCustomer plpc : store.find(ProductListPerCustomer.class, "customer.ID", customerId))
		{
			if (plpc.getFinishingMethod() != null && CustomerMgr.idMatches(plpc, "product.ID", productId)
					&& !seen.contains(plpc.getFinishingMethod().getID()))
			{
				seen.add(plpc.getFinishingMethod().getID());
				result.add(described(store.load(plpc.getFinishingMethod().getID(), FinishingMethod.class), language(languageId)));
			}
		}
		return CustomerMgr.sort(result, "code");
	}

	/** The stored objects of the class, described in the language, by description. */
	<T extends PersistentObjectDesc> ArrayList<T> allDescribed(Class<T> c, long languageId)
	{
		ArrayList<T> result = store.all(c);
		for (T po : result)
		{
			described(po, language(languageId));
		}
		return CustomerMgr.sort(result, "description");
	}

	/** The customer's departments with rooms, only those of the web user's departments (webUserId > 0) where it is restricted to some. */
	ArrayList<Department> departmentsForWeb(long customerId, long webUserId)
	{
		List<Long> allowed = webUserId > 0 ? CustomerMgr.restrictedDepartmentIds(store, webUserId, customerId) : null;
		ArrayList<Department> result = new ArrayList<Department>();
		for (Department d : departmentsWithRooms(customerId, false))
		{
			if (allowed == null || allowed.contains(d.getID()))
			{
				result.add(d);
			}
		}
		return result;
	}

	/** The business units the customer's residential items are processed in: its default business unit. */
	ArrayList<BusinessUnit> customerBusinessUnits(long customerId)
	{
		ArrayList<BusinessUnit> result = new ArrayList<BusinessUnit>();
		Customer customer = store.load(customerId, Customer.class);
		if (customer.getDefaultBU() != null)
		{
			result.add(store.load(customer.getDefaultBU().getID(), BusinessUnit.class));
		}
		return result;
	}

	/** The business unit of the plant (the label printer's) that processes the customer's labels: its default one if in that plant, else the plant's first; null when there is none. */
	BusinessUnit processingBusinessUnit(long plantId, long customerId)
	{
		BusinessUnit first = null;
		Customer customer = store.load(customerId, Customer.class);
		for (BusinessUnit bu : store.all(BusinessUnit.class))
		{
			if (DataStore.matches(DataStore.property(bu, "plant.ID"), plantId))
			{
				if (customer.getDefaultBU() != null && customer.getDefaultBU().getID() == bu.getID())
				{
					return bu;
				}
				first = first == null ? bu : first;
			}
		}
		return first;
	}

	/** The business unit processing the product for the customer: its default one when the product is on its product list, else null. */
	BusinessUnit processingBusinessUnitOfProduct(long productId, long customerId)
	{
		for (ProductListPerCustomer plpc : store.find(ProductListPerCustomer.class, "customer.ID", customerId))
		{
			if (CustomerMgr.idMatches(plpc, "product.ID", productId) && productId > 0)
			{
				ArrayList<BusinessUnit> bus = customerBusinessUnits(customerId);
				return bus.isEmpty() ? null : bus.get(0);
			}
		}
		return null;
	}

	/** The ID of the size (not "*") of the customer's product list line of product and finishing method, or -1. */
	long firstSizeNotStar(long customerId, long productId, long finishingMethodId)
	{
		for (ProductListPerCustomer plpc : store.find(ProductListPerCustomer.class, "customer.ID", customerId))
		{
			if (CustomerMgr.idMatches(plpc, "product.ID", productId) && CustomerMgr.idMatches(plpc, "finishingMethod.ID", finishingMethodId)
					&& plpc.getSizeDefinition() != null && !"*".equals(plpc.getSizeDefinition().getCode()))
			{
				return plpc.getSizeDefinition().getID();
			}
		}
		return -1;
	}

	/** The product's first size: that of its first product list line with a size other than "*", else its size type. */
	SizeDefinition firstSize(long productId)
	{
		for (ProductListPerCustomer plpc : store.find(ProductListPerCustomer.class, "product.ID", productId))
		{
			if (plpc.getSizeDefinition() != null && !"*".equals(plpc.getSizeDefinition().getCode()))
			{
				return store.load(plpc.getSizeDefinition().getID(), SizeDefinition.class);
			}
		}
		Product product = store.load(productId, Product.class);
		return load(product.getSizeType(), SizeDefinition.class);
	}

	/** The status of the status type and code; ExhaustedResultSetException when there is none. */
	Status statusOf(String statusType, String code)
	{
		for (Status s : store.find(Status.class, "statusType", statusType))
		{
			if (code != null && code.equals(s.getCode()))
			{
				return s;
			}
		}
		throw new ExhaustedResultSetException("No status " + statusType + " " + code);
	}

	/** The IDs of a filter [kind, "1,2,3"] of that kind; null when there is no such filter. */
	private static List<Long> filterIds(ArrayList<Comparable> filters, int kind)
	{
		if (filters == null || filters.size() < 2 || !DataStore.matches(filters.get(0), kind))
		{
			return null;
		}
		return ids(String.valueOf(filters.get(1)));
	}

	private static List<Long> ids(String commaSeparated)
	{
		List<Long> ids = new ArrayList<Long>();
		for (String part : commaSeparated.split(","))
		{
			if (part.trim().length() > 0)
			{
				ids.add(Long.valueOf(part.trim()));
			}
		}
		return ids;
	}

	private static Long idOf(Object o)
	{
		if (o instanceof PersistentObject)
		{
			return ((PersistentObject) o).getID();
		}
		return o instanceof Number ? ((Number) o).longValue() : null;
	}
}
