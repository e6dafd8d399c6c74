/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The web portal's manager: web users, their customers and menus.
 */
package obvatia.proxy;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.customer.WebUserResetPassword;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.Product;
import obvatia.dto.scan.WebUniqueItemNonPool;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.util.SelectionCriteria;

public class WebPortalMgr extends GenericMgr
{
	/** The login name of the read-only demo user. */
	public static final String DEMO_LOGIN = "ABSWEBTEST";

	/** Result codes of changeWebUserPassword, as ChangePasswordAction reads them. */
	public static final int PASSWORD_CHANGED = 0;
	public static final int PASSWORD_WRONG = 1;
	public static final int PASSWORD_TOO_WEAK = 2;

	/** Result codes of generateResetPasswordMail, as ForgotPasswordAction reads them. */
	public static final int RESET_MAIL_SENT = 0;
	public static final int RESET_USER_UNKNOWN = 1;

	/** How long a reset token stays open, as ResetPasswordAction checks it. */
	public static final int RESET_TOKEN_DAYS = 1;

	public WebPortalMgr(DataStore store)
	{
		super(store);
	}

	/**
	 * Converts a password kept in an old format. Every password in this store is kept in the
	 * current format, so there is never anything to convert.
	 */
	public void checkForConvertedPassword(String loginName, String password)
	{
	}

	/** The web user with that login name and password; ExhaustedResultSetException when there is none. */
	public WEBUser getWEBUserByLoginInfo(String loginName, String password)
	{
		for (WEBUser user : store.find(WEBUser.class, "loginName", loginName))
		{
			if (user.getPassword() != null && user.getPassword().equals(password))
			{
				return user;
			}
		}
		throw new ExhaustedResultSetException("No web user " + loginName + " with that password");
	}

	/** The demo user's record. */
	public WEBUser getWEBUserForABSWEBTEST()
	{
		return store.findOne(WEBUser.class, "loginName", DEMO_LOGIN);
	}

	/** The menu groups, each with its dialogs, of an existing web user. */
	public ArrayList<WebMenuGroup> getWebMenuDialogs(long webUserId)
	{
		store.load(webUserId, WEBUser.class);
		return store.all(WebMenuGroup.class);
	}

	/** The customers the web user may work for. */
	public ArrayList<Customer> getAllCustomersForWEBPortalUser(long webUserId, boolean onlyActive)
	{
		ArrayList<Customer> customers = new ArrayList<Customer>();
		for (WEBUserCustomer link : store.load(webUserId, WEBUser.class).getAllCustomers())
		{
			customers.add(store.load(link.getCustomer().getID(), Customer.class));
		}
		return customers;
	}

	/** The link between the web user and the customer, or null when the user may not work for it. */
	public WEBUserCustomer getWebUserCustomer(long customerId, long webUserId)
	{
		for (WEBUserCustomer link : store.load(webUserId, WEBUser.class).getAllCustomers())
		{
			if (link.getCustomer().getID() == customerId)
			{
				return link;
			}
		}
		return null;
	}

	/** Whether the web user approves work orders for any of its customers. */
	public boolean hasWorkorderApprover(long webUserId)
	{
		for (WEBUserCustomer link : store.load(webUserId, WEBUser.class).getAllCustomers())
		{
			if (link.getWorkOrderApprover() > 0)
			{
				return true;
			}
		}
		return false;
	}

	/** Records the moment of the web user's login. */
	public void webUserLoggedIn(long webUserId)
	{
		WEBUser user = store.load(webUserId, WEBUser.class);
		user.setLastinLogTimestamp(new Timestamp(System.currentTimeMillis()));
		store.update(user);
	}

	/**
	 * Changes the web user's password: PASSWORD_WRONG when the old one is not right,
	 * PASSWORD_TOO_WEAK when the new one fails the plant's rules (PASSWORDCOMPLEXITY,
	 * MINPASSWLENGTH), else PASSWORD_CHANGED.
	 */
	public int changeWebUserPassword(long webUserId, String oldPassword, String newPassword, boolean reset)
	{
		WEBUser user = store.load(webUserId, WEBUser.class);
		boolean oldPasswordRight = user.getPassword() != null && user.getPassword().equals(oldPassword);
		// a reset through the mailed link gives no old password: an open reset token stands for it
		boolean byResetToken = (oldPassword == null || oldPassword.length() == 0) && hasOpenResetToken(webUserId);
		if (!reset && !oldPasswordRight && !byResetToken)
		{
			return PASSWORD_WRONG;
		}
		Object complexity = ProxyAppServer.getInstance().getSettingValueNoMsg(user.getPlant(), "PASSWORDCOMPLEXITY");
		Object minLength = ProxyAppServer.getInstance().getSettingValueNoMsg(user.getPlant(), "MINPASSWLENGTH");
		int check = user.validatePassword(oldPassword, newPassword, complexity instanceof Integer ? (Integer) complexity : 0,
				minLength instanceof Integer ? (Integer) minLength : 0, user.getLoginName(), true);
		if (check != 0)
		{
			return PASSWORD_TOO_WEAK;
		}
		user.setPassword(newPassword);
		user.setChangePasswordNextLogin(false);
		store.update(user);
		// a reset link serves once
		for (WebUserResetPassword r : store.find(WebUserResetPassword.class, "webUser.ID", webUserId))
		{
			store.delete(r);
		}
		return PASSWORD_CHANGED;
	}

	/**
	 * Keeps a reset token for the web user with that login name and e-mail address and writes the
	 * mail with the reset link (see CustomerMgr.sendEmail for the mail folder): RESET_USER_UNKNOWN
	 * when no web user has that login name and e-mail address, else RESET_MAIL_SENT.
	 */
	public int generateResetPasswordMail(String loginName, String emailAddress, String resetLink, String token)
	{
		WEBUser user = null;
		for (WEBUser u : store.find(WEBUser.class, "loginName", loginName))
		{
			if (u.getEmailAddress() != null && DataStore.matches(u.getEmailAddress().trim(), emailAddress))
			{
				user = u;
			}
		}
		if (user == null)
		{
			return RESET_USER_UNKNOWN;
		}
		WebUserResetPassword reset = new WebUserResetPassword();
		reset.setWebUser(user);
		reset.setWebUserLoginName(user.getLoginName());
		reset.setToken(token);
		reset.setTimestamp(new Timestamp(System.currentTimeMillis()));
		store.create(reset);
		CustomerMgr.writeMail(user.getEmailAddress(), "Dear " + user.getLoginName() + ",\n\n"
				+ "to choose a new password, open this link within " + RESET_TOKEN_DAYS + " day:\n" + resetLink + "\n", null);
		return RESET_MAIL_SENT;
	}

	/** Whether a reset token of the web user is younger than RESET_TOKEN_DAYS. */
	private boolean hasOpenResetToken(long webUserId)
	{
		Calendar oldest = Calendar.getInstance();
		oldest.add(Calendar.DAY_OF_MONTH, -RESET_TOKEN_DAYS);
		for (WebUserResetPassword r : store.find(WebUserResetPassword.class, "webUser.ID", webUserId))
		{
			if (r.getTimestamp() != null && r.getTimestamp().getTime() >= oldest.getTimeInMillis())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The objects of the class that meet every condition of the criteria (all of them without
	 * criteria); a condition's field names a property, case and underscores ignored (TOKEN,
	 * WEBUSER_LOGIN_NAME), compared as GarmentMgr.genericGetAll compares.
	 */
	public <T> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> c)
	{
		ArrayList<T> result = new ArrayList<T>();
		for (T o : store.all(c))
		{
			boolean meets = true;
			for (SelectionCriteria.Condition condition : sc == null ? new ArrayList<SelectionCriteria.Condition>() : sc.getConditions())
			{
				String field = condition.getField() == null ? "" : condition.getField();
				if (!field.toLowerCase().endsWith("_id"))
				{
					field = field.replace("_", "");
				}
				meets &= GarmentMgr.compare(DataStore.property(o, GarmentMgr.propertyPath(c, field)), condition.getOperator(), condition.getValue());
			}
			if (meets)
			{
				result.add(o);
			}
		}
		return result;
	}

	/** Whether another customer has this one as its common customer. */
	public boolean existsCommonCustomer(long customerId)
	{
		for (Customer c : store.all(Customer.class))
		{
			if (c.getID() != customerId && c.getCommonCustomer() != null && c.getCommonCustomer().getID() == customerId)
			{
				return true;
			}
		}
		return false;
	}

	/** The customer's stock-count days. */
	public ArrayList<Day> getAllCountDaysForCustomer(long customerId)
	{
		return store.find(Day.class, "customer.ID", customerId);
	}

	/** The customer's departments. */
	public ArrayList<Department> getAllDepartmentsPerWEBCustomer(long webUserId, long customerId)
	{
		store.load(webUserId, WEBUser.class);
		return store.find(Department.class, "customer.ID", customerId);
	}

	/** The invoice appendixes set up for the customer. */
	public ArrayList<CustomerInvoiceAppendix> loadAllCustomerInvoiceAppendixes(long customerId)
	{
		return store.find(CustomerInvoiceAppendix.class, "customer.ID", customerId);
	}

	/**
	 * The reason codes a web user may give a garment order (ReasonCode.useOnWeb), by code and
	 * described in the language: sales reasons only for a user allowed to sell, and those for
	 * replacing an inventory line (ReasonCode.replacement) only for a replacement, the others only
	 * for a new order.
	 */
	public ArrayList getAllReasonCodesForWEB(long languageId, boolean allowSales, boolean replacement)
	{
		ArrayList<ReasonCode> result = new ArrayList<ReasonCode>();
		for (ReasonCode rc : store.all(ReasonCode.class))
		{
			if (rc.isUseOnWeb() && (allowSales || !rc.isSales()) && rc.isReplacement() == replacement)
			{
				CustomerMgr.translate(rc, languageId);
				result.add(rc);
			}
		}
		return CustomerMgr.sort(result, "code");
	}

	/** The products on the customer's product list, by code, described in the language. */
	public ArrayList<Product> getGarmentsForWeb(long customerId, long languageId)
	{
		return GarmentMgr.garmentsForWeb(store, customerId, -1, languageId);
	}

	/** The number of the customer's garments that meet the criteria (see ScanMgr). */
	public int countNonPoolGarmentsPerCustomerForNewWeb(long customerId, long languageId, SelectionCriteria sc, boolean productDescriptionOnly)
	{
		return ScanMgr.nonPoolGarments(store, customerId, languageId, sc, productDescriptionOnly).size();
	}

	/** The customer's garments that meet the criteria (see ScanMgr), by ID code. */
	public ArrayList<WebUniqueItemNonPool> getNonPoolGarmentsPerCustomerForNewWeb(long customerId, long languageId, SelectionCriteria sc, boolean productDescriptionOnly)
	{
		return ScanMgr.nonPoolGarments(store, customerId, languageId, sc, productDescriptionOnly);
	}

	/** The customers for which the web user approves garment orders (WEBUserCustomer.workOrderApprover above 0), by number. */
	public ArrayList<Customer> getWebUserCustomersForApproval(long webUserId)
	{
		ArrayList<Customer> customers = new ArrayList<Customer>();
		for (WEBUserCustomer link : store.load(webUserId, WEBUser.class).getAllCustomers())
		{
			if (link.getWorkOrderApprover() > 0 && link.getCustomer() != null)
			{
				customers.add(store.load(link.getCustomer().getID(), Customer.class));
			}
		}
		return CustomerMgr.sort(customers, "number");
	}

	/** The web users that may work for the customer, by login name. */
	public ArrayList<WEBUser> getWebUsersForCustomer(long customerId)
	{
		ArrayList<WEBUser> users = new ArrayList<WEBUser>();
		for (WEBUser user : store.all(WEBUser.class))
		{
			for (WEBUserCustomer link : user.getAllCustomers())
			{
				if (link.getCustomer() != null && link.getCustomer().getID() == customerId)
				{
					users.add(user);
					break;
				}
			}
		}
		return CustomerMgr.sort(users, "loginName");
	}

	// ---------------------------------------------------------------- lists of the report criteria pages

	/** The products on the customers' product lists, by code, described in the language. */
	public ArrayList<Product> getAllProductsForWebReport(ArrayList<Long> customerIds, long languageId)
	{
		return ReportLists.productsOnProductLists(store, customerIds, languageId);
	}

	/** The products delivered to the customers (their delivery history), by code, described in the language. */
	public ArrayList<Product> getAllProductsFromDeliveryHistory(ArrayList<Long> customerIds, long languageId)
	{
		return ReportLists.productsDelivered(store, customerIds, languageId);
	}

	/**
	 * The product groups of the products delivered to the customers, by code, described in the
	 * language (else the plant's language).
	 */
	public ArrayList<obvatia.bl.product.ProductGroup> getAllProductGroupsForWeb(ArrayList<Long> customerIds, long languageId, long plantLanguageId)
	{
		return ReportLists.groupsOf(store, ReportLists.productsDelivered(store, customerIds, 0), languageId, plantLanguageId);
	}

	// ---------------------------------------------------------------- billing and delivery documents (see BillingMgr)

	/** The invoices billed to the debtor from the date on (-1: any date), newest first, child invoices left out. */
	public ArrayList<obvatia.bl.billing.InvoiceHeader> getEUInvoicesForWEB(long debtorId, long fromDate)
	{
		return BillingMgr.invoicesOfDebtor(store, debtorId, fromDate);
	}

	/** The child invoices of a consolidated invoice, by date. */
	public ArrayList<obvatia.bl.billing.InvoiceHeader> getChildrenForConsolidatedInvoicesForWeb(long parentInvoiceHeaderId)
	{
		return BillingMgr.childInvoices(store, parentInvoiceHeaderId);
	}

	/** The invoice appendixes set up for the customer the invoice was delivered to. */
	public ArrayList<CustomerInvoiceAppendix> loadAllDelToCustomerInvoiceAppendixes(long invoiceId)
	{
		return BillingMgr.appendixesOfInvoice(store, invoiceId);
	}

	/** The customer's delivery notes that meet the criteria, by delivery date and number. */
	public ArrayList<obvatia.bl.delivery.PackingNote> getPackingNotesForWeb(SelectionCriteria sc, long customerId)
	{
		return BillingMgr.packingNotes(store, sc, customerId);
	}

	/** The customer's consignment notes that meet the criteria, by delivery date and number. */
	public ArrayList<obvatia.bl.delivery.ConsignmentNote> getConsignmentNotesForWeb(SelectionCriteria sc, long customerId)
	{
		return BillingMgr.consignmentNotes(store, sc, customerId);
	}

	// ---------------------------------------------------------------- residential items (PWBMgr does the work)

	/** The number of residential items in circulation that meet the criteria and the stay filter. */
	public int countUniqueGarmentsForWeb(SelectionCriteria sc, ArrayList<Comparable> filters)
	{
		return ProxyAppServer.getInstance().getPWBMgr().residentialItems(sc, filters).size();
	}

	/** The residential items in circulation that meet the criteria and the stay filter, by ID code. */
	public ArrayList<obvatia.dto.pwb.DTOUniqueResidentialItemWeb> getUniqueGarmentsForWeb(SelectionCriteria sc, ArrayList<Comparable> filters)
	{
		return ProxyAppServer.getInstance().getPWBMgr().residentialItems(sc, filters);
	}

	/** The products the customer's residential labels can be assigned to (its product list), described in the language. */
	public ArrayList<Product> getResidentialItemsForWeb(long customerId, long languageId, boolean option)
	{
		return ProxyAppServer.getInstance().getPWBMgr().residentialProducts(customerId, languageId);
	}

	// ---------------------------------------------------------------- cost information (see CostInfo)

	/** The budget units set up for the customer, by code, described in every language. */
	public ArrayList<obvatia.bl.garment.CustomerBudgetUnit> getAllCustomerBudgetUnits(long customerId, long languageId)
	{
		return new CostInfo(store).budgetUnits(customerId);
	}

	/**
	 * The department's target usages of the budget unit (filtered by product, size and finishing
	 * method where positive) not ended before the start date and valid on the day (-1: any); with
	 * a day, the lines of the product list without a target usage come empty.
	 */
	public ArrayList<obvatia.bl.customer.TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnit(long startDate, long validAtDate,
			long departmentId, long budgetUnitId, long languageId, long plantLanguageId, long productId, long sizeId, long finishingMethodId)
	{
		return new CostInfo(store).targetUsages(startDate, validAtDate, departmentId, budgetUnitId, productId, sizeId, finishingMethodId, -1, -1);
	}

	/** As above for the product, size and finishing method at the customer's departments the web user sees (departmentId -1). */
	public ArrayList<obvatia.bl.customer.TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnit(long startDate, long validAtDate,
			long departmentId, long budgetUnitId, long languageId, long plantLanguageId, long productId, long sizeId, long finishingMethodId,
			long webUserId, long customerId)
	{
		return new CostInfo(store).targetUsages(startDate, validAtDate, departmentId, budgetUnitId, productId, sizeId, finishingMethodId,
				webUserId, customerId);
	}

	/** Stores the target usages (rows without one are not kept); ServerArchipelException for a negative one. */
	public void updateTargetUsagesPerBudgetUnit(java.util.List<obvatia.bl.customer.TargetUsagePerBudgetUnitDTO> targetUsages)
	{
		new CostInfo(store).saveTargetUsages(targetUsages);
	}

	// ---------------------------------------------------------------- linen

	/** The product list of the distribution point, by count sequence. */
	public ArrayList<obvatia.bl.customer.ProductListPerDistributionPoint> getAllProductSequencesForWeb(long distributionPointId, long languageId)
	{
		return new LinenData(store).productList(distributionPointId);
	}

	/**
	 * The scanned OR packs that meet every condition of the criteria (OrderedUsedORPack.PROCESSSTATUS,
	 * WEBUSER, CUSTOMER), in the order they were scanned.
	 */
	public ArrayList<obvatia.bl.ors.OrderedUsedORPack> getAllOrderedUsedORPackForORScanWebDialog(SelectionCriteria sc, obvatia.bl.customer.Language language)
	{
		return genericGetAll(sc, obvatia.bl.ors.OrderedUsedORPack.class);
	}

	/** The web user's customers that may recalculate planned data. */
	public ArrayList<Customer> getAllCustomersWithWebPlannedData(long webUserId)
	{
		ArrayList<Customer> result = new ArrayList<Customer>();
		for (Customer c : getAllCustomersForWEBPortalUser(webUserId, true))
		{
			if (c.getAllowRecalcPlannedData() == 1)
			{
				result.add(c);
			}
		}
		return result;
	}

	/**
	 * The product list lines of the customers' distribution points (of the web user's departments)
	 * with the cost centers, departments, points, products and product groups given (null: all); the
	 * dates and activities do not narrow the stand-in's data.
	 */
	public ArrayList<obvatia.bl.customer.ProductListPerDistributionPoint> getPLPDForReportWebPlannedData(long webUserId, ArrayList<Long> customerIds,
			long fromDate, long toDate, ArrayList<Long> costCenterIds, ArrayList<Long> departmentIds, ArrayList<Long> distributionPointIds,
			ArrayList<Long> productGroupIds, ArrayList<Long> productIds, ArrayList<Long> activityIds)
	{
		LinenData linen = new LinenData(store);
		ArrayList<obvatia.bl.customer.ProductListPerDistributionPoint> result = new ArrayList<obvatia.bl.customer.ProductListPerDistributionPoint>();
		for (Long customerId : customerIds)
		{
			for (obvatia.bl.customer.DistributionPoint dp : linen.distributionPoints(customerId, webUserId))
			{
				if (!in(costCenterIds, dp.getCostCenter()) || !in(departmentIds, dp.getDepartment()) || !in(distributionPointIds, dp))
				{
					continue;
				}
				for (obvatia.bl.customer.ProductListPerDistributionPoint plpd : linen.productList(dp.getID()))
				{
					if (in(productIds, plpd.getProduct()) && inGroups(productGroupIds, plpd.getProduct()))
					{
						result.add(plpd);
					}
				}
			}
		}
		return result;
	}

	private static boolean in(ArrayList<Long> ids, obvatia.bl.PersistentObject po)
	{
		return ids == null || ids.isEmpty() || (po != null && ids.contains(po.getID()));
	}

	private boolean inGroups(ArrayList<Long> groupIds, Product product)
	{
		if (groupIds == null || groupIds.isEmpty())
		{
			return true;
		}
		for (Long id : groupIds)
		{
			for (Object p : store.load(id, obvatia.bl.product.ProductGroup.class).getProducts())
			{
				if (product != null && ((obvatia.bl.PersistentObject) p).getID() == product.getID())
				{
					return true;
				}
			}
		}
		return false;
	}
}
