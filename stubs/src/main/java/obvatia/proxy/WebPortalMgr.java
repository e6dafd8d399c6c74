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

	public ArrayList getAllReasonCodesForWEB(long languageId, boolean allowSales, boolean replacement)
	{
		throw new UnsupportedOperationException("getAllReasonCodesForWEB: not served by the stand-in yet");
	}

	public ArrayList<Product> getGarmentsForWeb(long customerId, long languageId)
	{
		throw new UnsupportedOperationException("getGarmentsForWeb: not served by the stand-in yet");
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
}
