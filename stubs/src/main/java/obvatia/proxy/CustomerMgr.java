/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The customer manager: customers with their cost centers, departments, delivery and
 * distribution points, the wearers' portal logins and the web sessions, all on the store.
 */
package obvatia.proxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSCripto;

public class CustomerMgr extends GenericMgr implements obvatia.bl.customer.ICustomerMgr
{
	/** The system setting that holds the default password of the web portal. */
	public static final String DEFAULT_PASSWORD_SETTING = "WEBDEFAULTPASSWORD";

	/** The system property naming the folder the mails are written to. */
	public static final String MAIL_DIR_PROPERTY = "evronia.mail.dir";

	/** Result codes of changeEmailAddress. */
	public static final int EMAIL_CHANGED = 0;
	public static final int EMAIL_OLD_ADDRESS_WRONG = 1;
	public static final int EMAIL_ADDRESS_TAKEN = 2;

	private static int mailCounter;

	public CustomerMgr(DataStore store)
	{
		super(store);
	}

	// ---------------------------------------------------------------- web sessions and login

	/** Deletes every web session record (at start and at shutdown of the web application). */
	public void cleanUpWEBSessions(boolean atLogin)
	{
		for (WebUserSession s : store.all(WebUserSession.class))
		{
			store.delete(s);
		}
	}

	/** Deletes the web session record(s) of that HTTP session. */
	public void cleanUpWEBSession(String webSessionId, boolean atLogoff)
	{
		for (WebUserSession s : store.find(WebUserSession.class, "webSessionID", webSessionId))
		{
			store.delete(s);
		}
	}

	/** Records on the web session record the customer the web user chose. */
	public void webUserCustomerSelected(long webUserSessionId, long customerId)
	{
		WebUserSession s = store.load(webUserSessionId, WebUserSession.class);
		s.setCustomer(store.load(customerId, Customer.class));
		store.update(s);
	}

	/**
	 * The web user logs off. WEBUser keeps no log-off time, so nothing is recorded; an unknown
	 * user gives ExhaustedResultSetException.
	 */
	public void webUserLoggedOff(long webUserId)
	{
		store.load(webUserId, WEBUser.class);
	}

	/** Whether the departments the web user sees at the customer are restricted to a list. */
	public boolean hasWEBUserDepartments(long webUserId, long customerId)
	{
		return restrictedDepartmentIds(store, webUserId, customerId) != null;
	}

	/** Whether the password is the web portal's default password (system setting WEBDEFAULTPASSWORD). */
	public boolean checkForDefaultPassword(String password)
	{
		Object value = ProxyAppServer.getInstance().getSettingValueNoMsg(null, DEFAULT_PASSWORD_SETTING);
		return value != null && password != null && value.toString().equals(password);
	}

	/**
	 * The portal wearer with that e-mail address and password; ExhaustedResultSetException when
	 * there is none. The password may be stored plain or encrypted.
	 */
	public Wearer getWearerByLoginInfo(String email, String password)
	{
		if (email != null && password != null)
		{
			for (Wearer w : store.find(Wearer.class, "emailAddress", email.trim()))
			{
				if (w.isWebWearer() && samePassword(w.getPassword(), password))
				{
					return w;
				}
			}
		}
		throw new ExhaustedResultSetException("No portal wearer " + email + " with that password");
	}

	private static boolean samePassword(String stored, String given)
	{
		if (stored == null)
		{
			return false;
		}
		return stored.equals(given) || stored.equals(encrypt(given));
	}

	private static String encrypt(String password)
	{
		try
		{
			return ABSCripto.encryptPassword(password);
		}
		catch (Exception e)
		{
			return password;
		}
	}

	/** The ID of the web user the wearer works under in the portal (WEBUser.wearer). */
	public long getWebUserByWearer(long wearerId)
	{
		return store.findOne(WEBUser.class, "wearer.ID", wearerId).getID();
	}

	public WEBUser loadWebUserById(WEBUser webUser)
	{
		return store.load(webUser.getID(), WEBUser.class);
	}

	/**
	 * Changes the e-mail address of the wearer (wearerId > 0) or else of the web user:
	 * EMAIL_OLD_ADDRESS_WRONG when the old address is not the stored one, EMAIL_ADDRESS_TAKEN when
	 * another wearer or web user has the new one, else EMAIL_CHANGED.
	 */
	public int changeEmailAddress(long webUserId, String oldEmailAddress, String newEmailAddress, long wearerId)
	{
		if (wearerId > 0)
		{
			Wearer wearer = store.load(wearerId, Wearer.class);
			if (!DataStore.matches(trim(wearer.getEmailAddress()), trim(oldEmailAddress)))
			{
				return EMAIL_OLD_ADDRESS_WRONG;
			}
			for (Wearer other : store.find(Wearer.class, "emailAddress", trim(newEmailAddress)))
			{
				if (other.getID() != wearerId)
				{
					return EMAIL_ADDRESS_TAKEN;
				}
			}
			wearer.setEmailAddress(newEmailAddress);
			GarmentMgr.saveWearer(store, wearer);
			return EMAIL_CHANGED;
		}
		WEBUser user = store.load(webUserId, WEBUser.class);
		if (!DataStore.matches(trim(user.getEmailAddress()), trim(oldEmailAddress)))
		{
			return EMAIL_OLD_ADDRESS_WRONG;
		}
		for (WEBUser other : store.find(WEBUser.class, "emailAddress", trim(newEmailAddress)))
		{
			if (other.getID() != webUserId)
			{
				return EMAIL_ADDRESS_TAKEN;
			}
		}
		user.setEmailAddress(newEmailAddress);
		store.update(user);
		return EMAIL_CHANGED;
	}

	private static String trim(String s)
	{
		return s == null ? null : s.trim();
	}

	/** Sets the portal password of the wearer; it is stored encrypted. */
	public void changeWearerPassword(Long wearerId, String newPassword)
	{
		Wearer wearer = store.load(wearerId, Wearer.class);
		wearer.setPassword(newPassword == null ? null : encrypt(newPassword));
		GarmentMgr.saveWearer(store, wearer);
	}

	/**
	 * "Sends" a mail: it is written as a text file to the folder named by the system property
	 * evronia.mail.dir (default target/mail under the working directory).
	 */
	public void sendEmail(String to, String text, WEBUser sender)
	{
		writeMail(to, text, sender);
	}

	/** Writes the mail file (see sendEmail) and returns it. */
	static File writeMail(String to, String text, WEBUser sender)
	{
		File dir = new File(System.getProperty(MAIL_DIR_PROPERTY, "target" + File.separator + "mail"));
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			throw new IllegalStateException("Cannot create the mail folder " + dir.getAbsolutePath());
		}
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
		int n;
		synchronized (CustomerMgr.class)
		{
			n = ++mailCounter;
		}
		File file = new File(dir, "mail-" + stamp + "-" + n + ".txt");
		try
		{
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try
			{
				out.write("Date: " + new Date() + "\n");
				out.write("To: " + to + "\n");
				if (sender != null)
				{
					out.write("From: " + (sender.getEmailAddress() != null ? sender.getEmailAddress() : sender.getLoginName()) + "\n");
				}
				out.write("\n");
				out.write(text == null ? "" : text);
				out.write("\n");
			}
			finally
			{
				out.close();
			}
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException("Cannot write the mail to " + file.getAbsolutePath() + ": " + e, e);
		}
		return file;
	}

	// ---------------------------------------------------------------- wearers

	/** The first wearer of the customer (by customer number) with that admin (employee) number, or null. */
	public Wearer getWearerByAdminNumber(long customerNumber, String adminNumber)
	{
		for (Wearer w : store.find(Wearer.class, "customer.number", customerNumber))
		{
			if (adminNumber != null && DataStore.matches(trim(w.getCustomerEmployeeNumber()), adminNumber.trim()))
			{
				return w;
			}
		}
		return null;
	}

	/** The wearer with that e-mail address, or null. */
	public Wearer getWearerByEmail(String email)
	{
		if (email == null)
		{
			return null;
		}
		ArrayList<Wearer> found = store.find(Wearer.class, "emailAddress", email.trim());
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Mails the portal wearer with that e-mail address its password (see sendEmail for the mail
	 * folder): 1 when no portal wearer has that address, else 0.
	 */
	public int wearerForgotPassword(String email)
	{
		Wearer wearer = getWearerByEmail(email);
		if (wearer == null || !wearer.isWebWearer())
		{
			return 1;
		}
		String password = wearer.getPassword();
		try
		{
			password = ABSCripto.decryptPassword(password);
		}
		catch (Exception e)
		{
			// a password kept plain is mailed as it is
		}
		writeMail(wearer.getEmailAddress(), "Dear " + wearer.getFullName() + ",\n\nyour password for the wearers' portal is: " + password + "\n", null);
		return 0;
	}

	/** The wearer, or null when there is none with that ID. */
	public Wearer getWearerDetailsByID(long wearerId)
	{
		return store.exists(wearerId, Wearer.class) ? store.load(wearerId, Wearer.class) : null;
	}

	// ---------------------------------------------------------------- customers

	public Customer getCustomerInfo(long customerId)
	{
		return store.load(customerId, Customer.class);
	}

	/** The customer again from the store, with its dispenser and locker management settings. */
	public Customer loadCustomerGarmentDispenserAndLockerManagement(Customer customer)
	{
		return store.load(customer.getID(), Customer.class);
	}

	/** The customers the web user may move a wearer's employment to: the web user's customers, by name. */
	public ArrayList<Customer> loadCustomersForMoveWearerEmployment(long customerId, long webUserId)
	{
		ArrayList<Customer> customers = new ArrayList<Customer>();
		for (WEBUserCustomer link : store.load(webUserId, WEBUser.class).getAllCustomers())
		{
			if (link.getCustomer() != null && store.exists(link.getCustomer().getID(), Customer.class))
			{
				customers.add(store.load(link.getCustomer().getID(), Customer.class));
			}
		}
		return sort(customers, "name");
	}

	/** The customer's product list line for product, size and finishing method, or null. */
	public ProductListPerCustomer loadPLPForWeb(long productId, long sizeId, long finishingMethodId, long customerId)
	{
		for (ProductListPerCustomer plpc : store.find(ProductListPerCustomer.class, "customer.ID", customerId))
		{
			if (idMatches(plpc, "product.ID", productId) && idMatches(plpc, "sizeDefinition.ID", sizeId)
					&& idMatches(plpc, "finishingMethod.ID", finishingMethodId))
			{
				return plpc;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- cost centers

	/** The customer's cost centers, by code. */
	public ArrayList<CostCenter> getAllCostCentersPerCustomer(long customerId)
	{
		return sort(store.find(CostCenter.class, "customer.ID", customerId), "code");
	}

	/** As getAllCostCentersPerCustomer(customerId); the option does not narrow the stand-in's data. */
	public ArrayList<CostCenter> getAllCostCentersPerCustomer(long customerId, boolean option)
	{
		return getAllCostCentersPerCustomer(customerId);
	}

	/**
	 * The customer's cost centers the web user may use: all of them, or, when the web user's
	 * departments at the customer are restricted, those of the distribution points of these
	 * departments.
	 */
	public ArrayList<CostCenter> getAllCostCentersForCustomerForWeb(long customerId, long webUserId)
	{
		List<Long> departments = restrictedDepartmentIds(store, webUserId, customerId);
		if (departments == null)
		{
			return getAllCostCentersPerCustomer(customerId);
		}
		Map<Long, CostCenter> found = new LinkedHashMap<Long, CostCenter>();
		for (DistributionPoint dp : distributionPoints(customerId))
		{
			if (dp.getDepartment() != null && departments.contains(dp.getDepartment().getID()) && dp.getCostCenter() != null
					&& store.exists(dp.getCostCenter().getID(), CostCenter.class))
			{
				found.put(dp.getCostCenter().getID(), store.load(dp.getCostCenter().getID(), CostCenter.class));
			}
		}
		return sort(new ArrayList<CostCenter>(found.values()), "code");
	}

	/** The number of cost centers the web user may move a wearer to at the customer. */
	public int countMoveToCostCentersForCustomerWebUserCount(long customerId, long webUserId)
	{
		return getAllCostCentersForCustomerForWeb(customerId, webUserId).size();
	}

	// ---------------------------------------------------------------- departments

	/**
	 * The departments of the customer's distribution points with that cost center (any cost
	 * center when the ID is not positive), narrowed to the web user's departments where those
	 * are restricted; by number.
	 */
	public ArrayList<Department> getDepartmentsByCostCenter(long customerId, long costCenterId, long webUserId)
	{
		List<Long> allowed = restrictedDepartmentIds(store, webUserId, customerId);
		Map<Long, Department> found = new LinkedHashMap<Long, Department>();
		if (costCenterId <= 0)
		{
			for (Department d : store.find(Department.class, "customer.ID", customerId))
			{
				found.put(d.getID(), d);
			}
		}
		for (DistributionPoint dp : distributionPoints(customerId))
		{
			if (dp.getDepartment() != null && (costCenterId <= 0 || idMatches(dp, "costCenter.ID", costCenterId))
					&& store.exists(dp.getDepartment().getID(), Department.class))
			{
				found.put(dp.getDepartment().getID(), store.load(dp.getDepartment().getID(), Department.class));
			}
		}
		ArrayList<Department> result = new ArrayList<Department>();
		for (Department d : found.values())
		{
			if (allowed == null || allowed.contains(d.getID()))
			{
				result.add(d);
			}
		}
		return sort(result, "number");
	}

	/** As getDepartmentsByCostCenter, with the arguments in the web dialog's order. */
	public ArrayList<Department> getDepartmentsByCostCenterForWeb(long customerId, long webUserId, long costCenterId)
	{
		return getDepartmentsByCostCenter(customerId, costCenterId, webUserId);
	}

	/** The number of the customer's departments the web user may move a wearer to. */
	public int countDepartmentsForWebMoveEmployment(long webUserId, long customerId)
	{
		return getDepartmentsByCostCenter(customerId, -1, webUserId).size();
	}

	// ---------------------------------------------------------------- delivery and distribution points

	/** The customer's delivery points, by code; the options do not narrow the stand-in's data. */
	public ArrayList<DeliveryPoint> getAllDeliveryPointsPerCustomer(long customerId, String option, boolean option2)
	{
		return sort(store.find(DeliveryPoint.class, "customer.ID", customerId), "code");
	}

	/**
	 * The customer's delivery points the web user may use: all of them, or, when the web user's
	 * departments are restricted, those of the distribution points of these departments.
	 */
	public ArrayList<DeliveryPoint> getDeliveryPointForWebCustomer(long customerId, long webUserId)
	{
		List<Long> departments = restrictedDepartmentIds(store, webUserId, customerId);
		if (departments == null)
		{
			return getAllDeliveryPointsPerCustomer(customerId, "Y", false);
		}
		Map<Long, DeliveryPoint> found = new LinkedHashMap<Long, DeliveryPoint>();
		for (DistributionPoint dp : distributionPoints(customerId))
		{
			if (dp.getDepartment() != null && departments.contains(dp.getDepartment().getID()) && dp.getDeliveryPoint() != null
					&& store.exists(dp.getDeliveryPoint().getID(), DeliveryPoint.class))
			{
				found.put(dp.getDeliveryPoint().getID(), store.load(dp.getDeliveryPoint().getID(), DeliveryPoint.class));
			}
		}
		return sort(new ArrayList<DeliveryPoint>(found.values()), "code");
	}

	/** The delivery point of the distribution point; ExhaustedResultSetException when it has none. */
	public DeliveryPoint getDeliveryPointForDistribPoint(long distributionPointId)
	{
		DistributionPoint dp = store.load(distributionPointId, DistributionPoint.class);
		if (dp.getDeliveryPoint() == null)
		{
			throw new ExhaustedResultSetException("Distribution point " + distributionPointId + " has no delivery point");
		}
		return store.load(dp.getDeliveryPoint().getID(), DeliveryPoint.class);
	}

	/**
	 * The customer's distribution points of the department and cost center (IDs that are not
	 * positive match any), by description.
	 */
	public ArrayList<DistributionPoint> getDistributionPointsForCustomerAndDepartment(long customerId, long departmentId, long costCenterId,
			boolean option)
	{
		ArrayList<DistributionPoint> result = new ArrayList<DistributionPoint>();
		for (DistributionPoint dp : distributionPoints(customerId))
		{
			if (idMatches(dp, "department.ID", departmentId) && idMatches(dp, "costCenter.ID", costCenterId))
			{
				result.add(dp);
			}
		}
		return sort(result, "description");
	}

	/** As getDistributionPointsForCustomerAndDepartment, narrowed to the web user's departments. */
	public ArrayList<DistributionPoint> getAllDistrPontsForCustomerAndDepartmentForWeb(long customerId, long departmentId, long webUserId,
			long costCenterId)
	{
		List<Long> allowed = restrictedDepartmentIds(store, webUserId, customerId);
		ArrayList<DistributionPoint> result = new ArrayList<DistributionPoint>();
		for (DistributionPoint dp : getDistributionPointsForCustomerAndDepartment(customerId, departmentId, costCenterId, true))
		{
			if (allowed == null || (dp.getDepartment() != null && allowed.contains(dp.getDepartment().getID())))
			{
				result.add(dp);
			}
		}
		return result;
	}

	// ---------------------------------------------------------------- reason codes

	/** The reason codes for moving an employment, by code, described in the language. */
	public ArrayList<ReasonCode> getReasonCodesForWebMoveToEmployment(long languageId)
	{
		ArrayList<ReasonCode> codes = sort(store.all(ReasonCode.class), "code");
		for (ReasonCode rc : codes)
		{
			translate(rc, languageId);
		}
		return codes;
	}

	// ---------------------------------------------------------------- helpers shared by the managers

	/** The customer's distribution points (DistributionPoint.customer, else its department's customer). */
	private ArrayList<DistributionPoint> distributionPoints(long customerId)
	{
		ArrayList<DistributionPoint> result = new ArrayList<DistributionPoint>();
		for (DistributionPoint dp : store.all(DistributionPoint.class))
		{
			Object owner = DataStore.property(dp, "customer.ID");
			if (owner == null)
			{
				owner = DataStore.property(dp, "department.customer.ID");
			}
			if (DataStore.matches(owner, customerId))
			{
				result.add(dp);
			}
		}
		return result;
	}

	/**
	 * The IDs of the departments the web user is restricted to at the customer
	 * (WEBUserCustomer.departments), or null when the web user sees all of the customer's
	 * departments.
	 */
	static List<Long> restrictedDepartmentIds(DataStore store, long webUserId, long customerId)
	{
		WEBUser user = store.load(webUserId, WEBUser.class);
		for (WEBUserCustomer link : user.getAllCustomers())
		{
			if (link.getCustomer() != null && link.getCustomer().getID() == customerId)
			{
				Object departments = DataStore.property(link, "departments");
				if (departments instanceof Collection && !((Collection<?>) departments).isEmpty())
				{
					List<Long> ids = new ArrayList<Long>();
					for (Object d : (Collection<?>) departments)
					{
						ids.add(((PersistentObject) d).getID());
					}
					return ids;
				}
			}
		}
		return null;
	}

	/** Whether the object's ID at the path equals the ID; an ID that is not positive matches anything. */
	static boolean idMatches(Object bean, String path, long id)
	{
		return id <= 0 || DataStore.matches(DataStore.property(bean, path), id);
	}

	/** Sets the description to its translation in the language, where there is one. */
	static void translate(PersistentObjectDesc po, long languageId)
	{
		if (po == null)
		{
			return;
		}
		for (Object o : po.getAllDescriptions())
		{
			DescriptionObject d = (DescriptionObject) o;
			if (d.getLanguage() != null && d.getLanguage().getID() == languageId && d.getDescription() != null)
			{
				po.setDescription(d.getDescription());
				return;
			}
		}
	}

	/** Sorts the list in place by the property path (nulls first, texts ignoring case) and returns it. */
	static <T> ArrayList<T> sort(ArrayList<T> list, final String property)
	{
		Collections.sort(list, new Comparator<T>()
		{
			public int compare(T a, T b)
			{
				return compareValues(DataStore.property(a, property), DataStore.property(b, property));
			}
		});
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compareValues(Object a, Object b)
	{
		if (a == null || b == null)
		{
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number)
		{
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof String && b instanceof String)
		{
			return ((String) a).compareToIgnoreCase((String) b);
		}
		if (a instanceof Comparable && a.getClass().isInstance(b))
		{
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	// ---------------------------------------------------------------- lists of the report criteria pages

	/**
	 * The customer's distribution points the web user may use (all of them, or those of the web
	 * user's departments where these are restricted), by number; the stand-in keeps no inactive ones.
	 */
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long webUserId)
	{
		List<Long> allowed = restrictedDepartmentIds(store, webUserId, customerId);
		ArrayList<DistributionPoint> result = new ArrayList<DistributionPoint>();
		for (DistributionPoint dp : distributionPoints(customerId))
		{
			if (allowed == null || (dp.getDepartment() != null && allowed.contains(dp.getDepartment().getID())))
			{
				result.add(dp);
			}
		}
		return sort(result, "distributionPointNumber");
	}

	/** The customer's distribution points, by number. */
	public ArrayList<DistributionPoint> getAllDistributionPointsForCustomer(long customerId)
	{
		return sort(distributionPoints(customerId), "distributionPointNumber");
	}

	/** The department's distribution points, by number; the option does not narrow the stand-in's data. */
	public ArrayList<DistributionPoint> getAllDistributionPointsPerDepartment(long departmentId, boolean option)
	{
		return sort(store.find(DistributionPoint.class, "department.ID", departmentId), "distributionPointNumber");
	}

	/** As getDeliveryPointForWebCustomer, with the arguments in this order. */
	public ArrayList<DeliveryPoint> getAllDeliveryPointsPerWEBCustomer(long webUserId, long customerId)
	{
		return getDeliveryPointForWebCustomer(customerId, webUserId);
	}

	/** The activities performed for the customers (CustomerActivities), by code. */
	public ArrayList<obvatia.bl.product.Activity> getAllCustomerActivitiesForWEB(ArrayList<Long> customerIds)
	{
		return ReportLists.activities(store, customerIds, 0, 0);
	}

	/** The activities performed for the customer, by code, described in the language. */
	public ArrayList<obvatia.bl.product.Activity> getAllActiveActivitiesPerCustomer(long customerId, long languageId)
	{
		ArrayList<Long> customerIds = new ArrayList<Long>();
		customerIds.add(customerId);
		return ReportLists.activities(store, customerIds, languageId, 0);
	}

	/**
	 * The country whose taxes the deliveries bear: the country of the plant.
	 * ExhaustedResultSetException when no plant has a country.
	 */
	public obvatia.bl.customer.Country getTaxableCountry()
	{
		for (obvatia.bl.plant.Plant plant : store.all(obvatia.bl.plant.Plant.class))
		{
			if (plant.getCountry() != null)
			{
				return store.load(plant.getCountry().getID(), obvatia.bl.customer.Country.class);
			}
		}
		throw new ExhaustedResultSetException("No plant with a country");
	}

	// ---------------------------------------------------------------- residential departments and rooms (PWBMgr does the work)

	/** The customer's departments that have rooms, by number. */
	public ArrayList<Department> getDepartmentsWithRooms(long customerId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().departmentsWithRooms(customerId, false);
	}

	/** The customer's active departments with active rooms, by number. */
	public ArrayList<Department> getDepartmentsWithActiveRooms(long customerId, boolean option)
	{
		return ProxyAppServer.getInstance().getPWBMgr().departmentsWithRooms(customerId, true);
	}

	/** The department's active rooms, by room number. */
	public ArrayList<obvatia.bl.pwb.DepartmentRoom> getDepartmentRoomsByDepartment(long departmentId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().activeRooms(departmentId);
	}

	/** The customer's rooms (of the department, -1: all) of the status (0 free, 1 in use, -1 all) as the rooms page shows them. */
	public ArrayList<obvatia.bl.pwb.DepartmentRoomWeb> getDepartmentRoomsForWeb(long customerId, long departmentId, int status)
	{
		return ProxyAppServer.getInstance().getPWBMgr().roomsForWeb(customerId, departmentId, status);
	}

	/** Creates the object; UniqueConstrainedException for a room whose department has that room number already. */
	@Override
	public long genericCreate(PersistentObject po)
	{
		if (po instanceof obvatia.bl.pwb.DepartmentRoom)
		{
			obvatia.bl.pwb.DepartmentRoom room = (obvatia.bl.pwb.DepartmentRoom) po;
			for (obvatia.bl.pwb.DepartmentRoom r : store.find(obvatia.bl.pwb.DepartmentRoom.class, "department.ID", room.getDepartment().getID()))
			{
				if (r.getRoomNumber().equals(room.getRoomNumber()))
				{
					throw new obvatia.exceptions.UniqueConstrainedException("Room " + room.getRoomNumber() + " exists in the department");
				}
			}
		}
		return super.genericCreate(po);
	}

	/** Whether a client is linked to the room. */
	public boolean existsClientResident(long departmentRoomId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().existsClientResident(departmentRoomId);
	}

	/** The customer's distribution points of the department, of any cost center. */
	public ArrayList<DistributionPoint> getDistributionPointsForCustomerAndDepartment(long customerId, long departmentId)
	{
		return getDistributionPointsForCustomerAndDepartment(customerId, departmentId, -1, true);
	}

	/** The customer's departments with rooms (only the web user's where it is restricted; -1: all). */
	public ArrayList<Department> getAllDepartmentsForPwbWeb(long customerId, long webUserId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().departmentsForWeb(customerId, webUserId);
	}

	/** The business units the customer's residential items are processed in. */
	public ArrayList<obvatia.bl.plant.BusinessUnit> getCustomerActivitiesBUsForResidential(long customerId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().customerBusinessUnits(customerId);
	}

	/** The business unit of the label printer's plant processing the customer's labels, or null. */
	public obvatia.bl.plant.BusinessUnit getProcessingBUFOrWebLabelPrinter(long plantId, long customerId)
	{
		return ProxyAppServer.getInstance().getPWBMgr().processingBusinessUnit(plantId, customerId);
	}

	// ---------------------------------------------------------------- cost information (see CostInfo)

	/** The monthly (12) or, with periods, the 13 period budgets of the year per department the web user sees. */
	public ArrayList<obvatia.bl.customer.BudgetPerYearCustomer> getAllMonthlyBudgetsPerYearCustomer(int year, long customerId, long webUserId,
			boolean periods)
	{
		return new CostInfo(store).budgets(year, customerId, webUserId, periods ? CostInfo.PERIOD : CostInfo.MONTH, 1, periods ? 13 : 12);
	}

	/** The weekly budgets of weeks fromWeek..toWeek of the year per department the web user sees. */
	public ArrayList<obvatia.bl.customer.BudgetPerYearCustomer> getAllWeeklyBudgetsPerYearCustomer(int year, long customerId, int fromWeek,
			int toWeek, long webUserId)
	{
		if (fromWeek < 1 || toWeek > 53 || fromWeek > toWeek)
		{
			throw new obvatia.exceptions.ServerArchipelException("Weeks " + fromWeek + " to " + toWeek + " are not weeks of a year");
		}
		return new CostInfo(store).budgets(year, customerId, webUserId, CostInfo.WEEK, fromWeek, toWeek);
	}

	/** Stores the budget amounts flagged for update; ServerArchipelException when one is negative. */
	public void updateBudgets(ArrayList<obvatia.bl.customer.BudgetPerYearCustomer> budgets, long webUserId)
	{
		new CostInfo(store).saveBudgets(budgets);
	}

	/**
	 * The patient days (and patients) of the month, the week (weekly) or the period (perPeriod) of
	 * the year, per distribution point or, adjusted, per department; ServerArchipelException for a
	 * month, week or period not in the year. The other options do not narrow the stand-in's data.
	 */
	public ArrayList<obvatia.bl.customer.PatientDay> getAllPatientDaysPerYearCustomerWeb(int year, long customerId, boolean weekly, int week,
			int quarter, long webUserId, boolean web, boolean adjusted, int month, boolean perPeriod, boolean days, java.util.Locale locale)
	{
		int type = weekly ? CostInfo.WEEK : perPeriod ? CostInfo.PERIOD : CostInfo.MONTH;
		return new CostInfo(store).patientDays(year, customerId, webUserId, type, weekly ? week : month, adjusted, days, locale);
	}

	/** Stores the patient days; ServerArchipelException when one is negative. */
	public void updatePatientDaysWeb(ArrayList<obvatia.bl.customer.PatientDay> patientDays)
	{
		new CostInfo(store).savePatientDays(patientDays, 0, 0);
	}

	/** As updatePatientDaysWeb, for rows of that customer and year only. */
	public void updatePatientDaysWeb(ArrayList<obvatia.bl.customer.PatientDay> patientDays, long customerId, int year)
	{
		new CostInfo(store).savePatientDays(patientDays, customerId, year);
	}

	/** The customer's months of the year as defined, else the calendar months (not stored). */
	public ArrayList<obvatia.bl.customer.CustomerMonth> getMonthsPerYear(long customerId, int year)
	{
		return new CostInfo(store).months(customerId, year);
	}

	/** Whether all 12 months of the year are defined for the customer. */
	public boolean areCustomerMonthsDefined(long customerId, int year)
	{
		return new CostInfo(store).monthsDefined(customerId, year);
	}

	/** Stores the months of a year; ServerArchipelException when they overlap or leave a gap. */
	public void updateMonthsPerYear(long customerId, ArrayList<obvatia.bl.customer.CustomerMonth> months)
	{
		new CostInfo(store).saveMonths(customerId, months);
	}

	public ArrayList<obvatia.bl.garment.Budget2> getAllBudgetsPerYearCustomers(int year, long customerId, int month, long webUserId,
			long budgetUnitId, boolean perDepartment, boolean period)
	{
		return new CostInfo(store).occupationLevels(year, customerId, month, webUserId, budgetUnitId, perDepartment, period);
	}

	/** Stores the occupation levels; ServerArchipelException when one is negative. */
	public void updateBudget2(ArrayList<obvatia.bl.garment.Budget2> budgets)
	{
		new CostInfo(store).saveOccupationLevels(budgets);
	}

	/**
	 * The objects of the class that meet every condition of the criteria (compared as
	 * GarmentMgr.genericGetAll compares), by code; budget definitions come with their prices.
	 */
	public <T> ArrayList<T> genericGetAll(obvatia.util.SelectionCriteria sc, Class<T> c)
	{
		ArrayList<T> result = new ArrayList<T>();
		for (T o : store.all(c))
		{
			boolean meets = true;
			for (obvatia.util.SelectionCriteria.Condition condition : sc == null ? new ArrayList<obvatia.util.SelectionCriteria.Condition>()
					: sc.getConditions())
			{
				meets &= GarmentMgr.compare(DataStore.property(o, GarmentMgr.propertyPath(c, condition.getField())), condition.getOperator(),
						condition.getValue());
			}
			if (meets)
			{
				if (o instanceof obvatia.bl.customer.CustomerBudgetDefinition)
				{
					new CostInfo(store).withPrices((obvatia.bl.customer.CustomerBudgetDefinition) o);
				}
				result.add(o);
			}
		}
		return sort(result, "code");
	}

	/** As getAllActiveDistrPointsForCust(customerId, webUserId); the options do not narrow the stand-in's data. */
	public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long webUserId, boolean option, boolean option2)
	{
		return getAllActiveDistrPointsForCust(customerId, webUserId);
	}

	/** The distribution points of the departments, by number; the option does not narrow the stand-in's data. */
	public ArrayList<DistributionPoint> getDistributionPointsForMultipleDepartments(ArrayList departmentIds, boolean option)
	{
		return new CostInfo(store).distributionPointsOf(departmentIds);
	}

	/**
	 * The products on the customer's product list (productId -1), the sizes of a product (sizeId
	 * -1) or the finishing methods of a product in a size, by code; the stand-in's product list
	 * has no dates.
	 */
	public ArrayList<PersistentObjectDesc> getProductsSizesFinishingMethodsFromSDL(long date, long customerId, long productId, long sizeId,
			long languageId)
	{
		return new CostInfo(store).productsSizesFinishingMethods(customerId, productId, sizeId);
	}

	/**
	 * The patient days (adjusted or not) of the customer's departments with these numbers (all the
	 * web user sees when none are given; webUserId -1: all) in the months fromYear/fromMonth to toYear/toMonth.
	 */
	public int getNoOfPatientDays(long webUserId, long customerId, int fromYear, int toYear, int fromMonth, int toMonth, int fromWeek, int toWeek,
			boolean adjusted, long[] departmentNumbers)
	{
		int total = 0;
		for (obvatia.bl.customer.PatientDay pd : new CostInfo(store).monthlyPatientDays(webUserId, customerId, fromYear, toYear, fromMonth, toMonth,
				adjusted, departmentNumbers))
		{
			total += pd.getPatientDays();
		}
		return total;
	}

	/** The cost centers (each with its customer) of the distribution points with patient days in the months (of the departments by number). */
	public ArrayList<CostCenter> getNoOfPatientDaysPerCostCentreNewWeb(long webUserId, long customerId, int fromYear, int toYear, int fromMonth,
			int toMonth, long[] departmentNumbers)
	{
		return new CostInfo(store).costCentersWithPatientDays(webUserId, customerId, fromYear, toYear, fromMonth, toMonth, departmentNumbers);
	}

	// ---------------------------------------------------------------- linen

	/** The days of the week, Monday (1) to Sunday (7). */
	public ArrayList<obvatia.bl.customer.Day> getAllDaysFullInfo()
	{
		return new LinenData(store).weekDays();
	}

	/** Saves the department's occupancy (the number of occupied beds). */
	public void updateOccupancy(long departmentId, short occupancy)
	{
		Department d = store.load(departmentId, Department.class);
		d.setOccupancy(occupancy);
		store.update(d);
	}
}
