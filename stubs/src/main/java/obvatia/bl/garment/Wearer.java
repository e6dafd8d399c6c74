/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A wearer (employee of a customer who wears garments), with his employments.
 */
package obvatia.bl.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

public class Wearer extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private long wearerNumber;
	private String customerEmployeeNumber;
	private String fullName;
	private String firstName;
	private String searchName;
	private char sex;
	private Flag flag;
	private Date flagStartDate;
	private String emblemName;
	private int emblemNameOption;
	private String remark;
	private Date dateActive;
	private Date dateInactive;
	private boolean changeDateInactive;
	private Customer customer;
	private boolean webWearer;
	private String emailAddress;
	private String password;
	private long languageID;
	private long allowOrderingViaWeb;
	private boolean displayInactive;
	private boolean dummyForPool;
	private ArrayList<WearerEmployment> wearerEmployments = new ArrayList<WearerEmployment>();

	public Wearer()
	{
	}

	public Wearer(long ID)
	{
		super(ID);
	}

	public long getWearerNumber()
	{
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber)
	{
		this.wearerNumber = wearerNumber;
	}

	public String getCustomerEmployeeNumber()
	{
		return customerEmployeeNumber;
	}

	public void setCustomerEmployeeNumber(String customerEmployeeNumber)
	{
		this.customerEmployeeNumber = customerEmployeeNumber;
	}

	public String getFullName()
	{
		return fullName;
	}

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getSearchName()
	{
		return searchName;
	}

	public void setSearchName(String searchName)
	{
		this.searchName = searchName;
	}

	public char getSex()
	{
		return sex;
	}

	public void setSex(char sex)
	{
		this.sex = sex;
	}

	public Flag getFlag()
	{
		return flag;
	}

	public void setFlag(Flag flag)
	{
		this.flag = flag;
	}

	public Date getFlagStartDate()
	{
		return flagStartDate;
	}

	public void setFlagStartDate(Date flagStartDate)
	{
		this.flagStartDate = flagStartDate;
	}

	public String getEmblemName()
	{
		return emblemName;
	}

	public void setEmblemName(String emblemName)
	{
		this.emblemName = emblemName;
	}

	public int getEmblemNameOption()
	{
		return emblemNameOption;
	}

	public void setEmblemNameOption(int emblemNameOption)
	{
		this.emblemNameOption = emblemNameOption;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public Date getDateActive()
	{
		return dateActive;
	}

	public void setDateActive(Date dateActive)
	{
		this.dateActive = dateActive;
	}

	public Date getDateInactive()
	{
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive)
	{
		this.dateInactive = dateInactive;
	}

	public boolean isChangeDateInactive()
	{
		return changeDateInactive;
	}

	public void setChangeDateInactive(boolean changeDateInactive)
	{
		this.changeDateInactive = changeDateInactive;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public boolean isWebWearer()
	{
		return webWearer;
	}

	public void setWebWearer(boolean webWearer)
	{
		this.webWearer = webWearer;
	}

	public String getEmailAddress()
	{
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public long getLanguageID()
	{
		return languageID;
	}

	public void setLanguageID(long languageID)
	{
		this.languageID = languageID;
	}

	public long getAllowOrderingViaWeb()
	{
		return allowOrderingViaWeb;
	}

	public void setAllowOrderingViaWeb(long allowOrderingViaWeb)
	{
		this.allowOrderingViaWeb = allowOrderingViaWeb;
	}

	public boolean isDisplayInactive()
	{
		return displayInactive;
	}

	public void setDisplayInactive(boolean displayInactive)
	{
		this.displayInactive = displayInactive;
	}

	public boolean isDummyForPool()
	{
		return dummyForPool;
	}

	public void setDummyForPool(boolean dummyForPool)
	{
		this.dummyForPool = dummyForPool;
	}

	public ArrayList<WearerEmployment> getWearerEmployments()
	{
		return wearerEmployments;
	}

	public void setWearerEmployments(ArrayList<WearerEmployment> wearerEmployments)
	{
		this.wearerEmployments = wearerEmployments;
	}
}
