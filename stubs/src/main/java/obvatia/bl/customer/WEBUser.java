/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A user of the web portal, with the customers it may work for and its access rights.
 */
package obvatia.bl.customer;

import java.sql.Timestamp;
import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.Wearer;
import obvatia.bl.plant.Plant;

public class WEBUser extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String loginName;
	private String password;
	private String emailAddress;
	private String welcomeMessage;
	private Language language;
	private Plant plant;
	private ArrayList<WEBUserCustomer> allCustomers = new ArrayList<WEBUserCustomer>();
	private Timestamp lastinLogTimestamp;
	private boolean active;
	private boolean readOnly;
	private boolean changePasswordNextLogin;
	private boolean laundryRepresent;
	private boolean customInfoAccess;
	private boolean secureFolderAccess;
	private boolean userFolderAccess;
	private boolean allowSales;
	private boolean productDescriptionOnly;
	private int allowCreateBudgetTransactions;
	private int allowMoveWearer;
	private int extendedWearerSearch;
	private int showGarments;
	private int sizeSelection;
	private int wearerAccess;
	private int webReportCustomerSelection;
	private int webReportPreviewer;
	/** The portal wearer this web user stands for in the wearers' portal, or null. */
	private Wearer wearer;
	private long systemUserID;

	public WEBUser()
	{
	}

	public WEBUser(long ID)
	{
		super(ID);
	}

	public String getLoginName()
	{
		return loginName;
	}

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getEmailAddress()
	{
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public String getWelcomeMessage()
	{
		return welcomeMessage;
	}

	public void setWelcomeMessage(String welcomeMessage)
	{
		this.welcomeMessage = welcomeMessage;
	}

	public Language getLanguage()
	{
		return language;
	}

	public void setLanguage(Language language)
	{
		this.language = language;
	}

	public Plant getPlant()
	{
		return plant;
	}

	public void setPlant(Plant plant)
	{
		this.plant = plant;
	}

	public ArrayList<WEBUserCustomer> getAllCustomers()
	{
		return allCustomers;
	}

	public void setAllCustomers(ArrayList<WEBUserCustomer> allCustomers)
	{
		this.allCustomers = allCustomers;
	}

	public Timestamp getLastinLogTimestamp()
	{
		return lastinLogTimestamp;
	}

	public void setLastinLogTimestamp(Timestamp lastinLogTimestamp)
	{
		this.lastinLogTimestamp = lastinLogTimestamp;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public boolean isChangePasswordNextLogin()
	{
		return changePasswordNextLogin;
	}

	public void setChangePasswordNextLogin(boolean changePasswordNextLogin)
	{
		this.changePasswordNextLogin = changePasswordNextLogin;
	}

	public boolean isLaundryRepresent()
	{
		return laundryRepresent;
	}

	public void setLaundryRepresent(boolean laundryRepresent)
	{
		this.laundryRepresent = laundryRepresent;
	}

	public boolean isCustomInfoAccess()
	{
		return customInfoAccess;
	}

	public void setCustomInfoAccess(boolean customInfoAccess)
	{
		this.customInfoAccess = customInfoAccess;
	}

	public boolean isSecureFolderAccess()
	{
		return secureFolderAccess;
	}

	public void setSecureFolderAccess(boolean secureFolderAccess)
	{
		this.secureFolderAccess = secureFolderAccess;
	}

	public boolean isUserFolderAccess()
	{
		return userFolderAccess;
	}

	public void setUserFolderAccess(boolean userFolderAccess)
	{
		this.userFolderAccess = userFolderAccess;
	}

	public boolean isAllowSales()
	{
		return allowSales;
	}

	public void setAllowSales(boolean allowSales)
	{
		this.allowSales = allowSales;
	}

	public boolean isProductDescriptionOnly()
	{
		return productDescriptionOnly;
	}

	public void setProductDescriptionOnly(boolean productDescriptionOnly)
	{
		this.productDescriptionOnly = productDescriptionOnly;
	}

	public int getAllowCreateBudgetTransactions()
	{
		return allowCreateBudgetTransactions;
	}

	public void setAllowCreateBudgetTransactions(int allowCreateBudgetTransactions)
	{
		this.allowCreateBudgetTransactions = allowCreateBudgetTransactions;
	}

	public int getAllowMoveWearer()
	{
		return allowMoveWearer;
	}

	public void setAllowMoveWearer(int allowMoveWearer)
	{
		this.allowMoveWearer = allowMoveWearer;
	}

	public int getExtendedWearerSearch()
	{
		return extendedWearerSearch;
	}

	public void setExtendedWearerSearch(int extendedWearerSearch)
	{
		this.extendedWearerSearch = extendedWearerSearch;
	}

	public int getShowGarments()
	{
		return showGarments;
	}

	public void setShowGarments(int showGarments)
	{
		this.showGarments = showGarments;
	}

	public int getSizeSelection()
	{
		return sizeSelection;
	}

	public void setSizeSelection(int sizeSelection)
	{
		this.sizeSelection = sizeSelection;
	}

	public int getWearerAccess()
	{
		return wearerAccess;
	}

	public void setWearerAccess(int wearerAccess)
	{
		this.wearerAccess = wearerAccess;
	}

	public int getWebReportCustomerSelection()
	{
		return webReportCustomerSelection;
	}

	public void setWebReportCustomerSelection(int webReportCustomerSelection)
	{
		this.webReportCustomerSelection = webReportCustomerSelection;
	}

	public int getWebReportPreviewer()
	{
		return webReportPreviewer;
	}

	public void setWebReportPreviewer(int webReportPreviewer)
	{
		this.webReportPreviewer = webReportPreviewer;
	}

	public Wearer getWearer()
	{
		return wearer;
	}

	public void setWearer(Wearer wearer)
	{
		this.wearer = wearer;
	}

	/**
	 * Checks a password change: 0 when it is accepted, 1 when the old password is wrong, 2 when the
	 * new password is too short or not complex enough. The old password is not checked for a wearer.
	 * Complexity 1 asks for the minimum length; complexity 2 also asks for an upper case letter, a
	 * lower case letter and a digit, and that the password does not contain the login name.
	 */
	public int validatePassword(String oldPassword, String newPassword, int passwordComplexity, int minPasswordLength, String loginName, boolean wearer)
	{
		if (!wearer && (password == null ? oldPassword != null && oldPassword.length() > 0 : !password.equals(oldPassword)))
		{
			return 1;
		}
		if (newPassword == null || newPassword.length() == 0)
		{
			return 2;
		}
		if (passwordComplexity >= 1 && newPassword.length() < minPasswordLength)
		{
			return 2;
		}
		if (passwordComplexity == 2)
		{
			boolean upper = false;
			boolean lower = false;
			boolean digit = false;
			for (char c : newPassword.toCharArray())
			{
				upper |= Character.isUpperCase(c);
				lower |= Character.isLowerCase(c);
				digit |= Character.isDigit(c);
			}
			if (!upper || !lower || !digit)
			{
				return 2;
			}
			if (loginName != null && loginName.length() > 0 && newPassword.toLowerCase().contains(loginName.toLowerCase()))
			{
				return 2;
			}
		}
		return 0;
	}

	public long getSystemUserID()
	{
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID)
	{
		this.systemUserID = systemUserID;
	}

	/** Which product types the web user may order: linen (non-garments), garments, sales items. */
	private boolean accessNonGarments;
	private boolean accessGarments;
	private boolean accessSalesItems;

	public boolean isAccessNonGarments()
	{
		return accessNonGarments;
	}

	public void setAccessNonGarments(boolean accessNonGarments)
	{
		this.accessNonGarments = accessNonGarments;
	}

	public boolean isAccessGarments()
	{
		return accessGarments;
	}

	public void setAccessGarments(boolean accessGarments)
	{
		this.accessGarments = accessGarments;
	}

	public boolean isAccessSalesItems()
	{
		return accessSalesItems;
	}

	public void setAccessSalesItems(boolean accessSalesItems)
	{
		this.accessSalesItems = accessSalesItems;
	}
}
