/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A resident: a client of a residential customer, living in one of its department rooms.
 */
package obvatia.bl.pwb;

import java.sql.Date;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;

public class ClientResident extends Client
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private String adminNumber;
	private String firstName;
	private String searchName;
	private String labelName;
	private byte gender;
	private Date dateActive;
	private Date dateInactive;
	private Date birthDate;
	private Flag flag;
	private Date flagStartDate;
	private DepartmentRoom departmentRoom;
	private ClientBillingInfo billingInfo;
	private String remark;
	private int allowOneTimeCharge;
	private int oneTimeCharge;
	private String publicServiceNumber;
	private long systemUserID;
	private int presortNumber;
	private Date deceseadDate;
	private int clientType;

	public ClientResident()
	{
	}

	public ClientResident(long ID)
	{
		super(ID);
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public String getAdminNumber()
	{
		return adminNumber;
	}

	public void setAdminNumber(String adminNumber)
	{
		this.adminNumber = adminNumber;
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

	public String getLabelName()
	{
		return labelName;
	}

	public void setLabelName(String labelName)
	{
		this.labelName = labelName;
	}

	public byte getGender()
	{
		return gender;
	}

	public void setGender(byte gender)
	{
		this.gender = gender;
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

	public Date getBirthDate()
	{
		return birthDate;
	}

	public void setBirthDate(Date birthDate)
	{
		this.birthDate = birthDate;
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

	public DepartmentRoom getDepartmentRoom()
	{
		return departmentRoom;
	}

	public void setDepartmentRoom(DepartmentRoom departmentRoom)
	{
		this.departmentRoom = departmentRoom;
	}

	public ClientBillingInfo getBillingInfo()
	{
		return billingInfo;
	}

	public void setBillingInfo(ClientBillingInfo billingInfo)
	{
		this.billingInfo = billingInfo;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public int getAllowOneTimeCharge()
	{
		return allowOneTimeCharge;
	}

	public void setAllowOneTimeCharge(int allowOneTimeCharge)
	{
		this.allowOneTimeCharge = allowOneTimeCharge;
	}

	public int getOneTimeCharge()
	{
		return oneTimeCharge;
	}

	public void setOneTimeCharge(int oneTimeCharge)
	{
		this.oneTimeCharge = oneTimeCharge;
	}

	public String getPublicServiceNumber()
	{
		return publicServiceNumber;
	}

	public void setPublicServiceNumber(String publicServiceNumber)
	{
		this.publicServiceNumber = publicServiceNumber;
	}

	public long getSystemUserID()
	{
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID)
	{
		this.systemUserID = systemUserID;
	}

	public int getPresortNumber()
	{
		return presortNumber;
	}

	public void setPresortNumber(int presortNumber)
	{
		this.presortNumber = presortNumber;
	}

	public Date getDeceseadDate()
	{
		return deceseadDate;
	}

	public void setDeceseadDate(Date deceseadDate)
	{
		this.deceseadDate = deceseadDate;
	}

	public int getClientType()
	{
		return clientType;
	}

	public void setClientType(int clientType)
	{
		this.clientType = clientType;
	}
}
