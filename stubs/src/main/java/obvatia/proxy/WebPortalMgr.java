/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The web portal's manager: web users, their customers and menus.
 */
package obvatia.proxy;

import java.sql.Timestamp;
import java.util.ArrayList;

import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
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
		if (!reset && (user.getPassword() == null || !user.getPassword().equals(oldPassword)))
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
		return PASSWORD_CHANGED;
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

	public int countNonPoolGarmentsPerCustomerForNewWeb(long customerId, long languageId, SelectionCriteria sc, boolean productDescriptionOnly)
	{
		throw new UnsupportedOperationException("countNonPoolGarmentsPerCustomerForNewWeb: not served by the stand-in yet");
	}

	public ArrayList<WebUniqueItemNonPool> getNonPoolGarmentsPerCustomerForNewWeb(long customerId, long languageId, SelectionCriteria sc, boolean productDescriptionOnly)
	{
		throw new UnsupportedOperationException("getNonPoolGarmentsPerCustomerForNewWeb: not served by the stand-in yet");
	}
}
