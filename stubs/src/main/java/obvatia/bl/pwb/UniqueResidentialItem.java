/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A labelled item of a resident (ID code), with its status, stay, scan dates and flags; taken out of circulation at raggedDate.
 */
package obvatia.bl.pwb;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;

public class UniqueResidentialItem extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private String primaryid;
	private String secondaryid;
	private int sequenceNumber;
	private Client client;
	private Date printDate;
	private Status status;
	private Stay stay;
	private Status lastStatus;
	private Stay lastStay;
	private Timestamp statusChangeDate;
	private Timestamp lastStayDate;
	private Date lastChangeDate;
	private BusinessUnit businessunit;
	private int numberOfRewashes;
	private int numberOfRepairs;
	private int numberOfWashes;
	private double price;
	private String remark;
	private Timestamp lastInScanDate;
	private Timestamp lastOutScanDate;
	private Timestamp raggedDate;
	private ArrayList<UniqueResidentialItemFlag> flags = new ArrayList<UniqueResidentialItemFlag>();

	public UniqueResidentialItem()
	{
	}

	public UniqueResidentialItem(long ID)
	{
		super(ID);
	}

	public String getPrimaryid()
	{
		return primaryid;
	}

	public void setPrimaryid(String primaryid)
	{
		this.primaryid = primaryid;
	}

	public String getSecondaryid()
	{
		return secondaryid;
	}

	public void setSecondaryid(String secondaryid)
	{
		this.secondaryid = secondaryid;
	}

	public int getSequenceNumber()
	{
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}

	public Client getClient()
	{
		return client;
	}

	public void setClient(Client client)
	{
		this.client = client;
	}

	public Date getPrintDate()
	{
		return printDate;
	}

	public void setPrintDate(Date printDate)
	{
		this.printDate = printDate;
	}

	public Status getStatus()
	{
		return status;
	}

	public void setStatus(Status status)
	{
		this.status = status;
	}

	public Stay getStay()
	{
		return stay;
	}

	public void setStay(Stay stay)
	{
		this.stay = stay;
	}

	public Status getLastStatus()
	{
		return lastStatus;
	}

	public void setLastStatus(Status lastStatus)
	{
		this.lastStatus = lastStatus;
	}

	public Stay getLastStay()
	{
		return lastStay;
	}

	public void setLastStay(Stay lastStay)
	{
		this.lastStay = lastStay;
	}

	public Timestamp getStatusChangeDate()
	{
		return statusChangeDate;
	}

	public void setStatusChangeDate(Timestamp statusChangeDate)
	{
		this.statusChangeDate = statusChangeDate;
	}

	public Timestamp getLastStayDate()
	{
		return lastStayDate;
	}

	public void setLastStayDate(Timestamp lastStayDate)
	{
		this.lastStayDate = lastStayDate;
	}

	public Date getLastChangeDate()
	{
		return lastChangeDate;
	}

	public void setLastChangeDate(Date lastChangeDate)
	{
		this.lastChangeDate = lastChangeDate;
	}

	public BusinessUnit getBusinessunit()
	{
		return businessunit;
	}

	public void setBusinessunit(BusinessUnit businessunit)
	{
		this.businessunit = businessunit;
	}

	public int getNumberOfRewashes()
	{
		return numberOfRewashes;
	}

	public void setNumberOfRewashes(int numberOfRewashes)
	{
		this.numberOfRewashes = numberOfRewashes;
	}

	public int getNumberOfRepairs()
	{
		return numberOfRepairs;
	}

	public void setNumberOfRepairs(int numberOfRepairs)
	{
		this.numberOfRepairs = numberOfRepairs;
	}

	public int getNumberOfWashes()
	{
		return numberOfWashes;
	}

	public void setNumberOfWashes(int numberOfWashes)
	{
		this.numberOfWashes = numberOfWashes;
	}

	public double getPrice()
	{
		return price;
	}

	public void setPrice(double price)
	{
		this.price = price;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public Timestamp getLastInScanDate()
	{
		return lastInScanDate;
	}

	public void setLastInScanDate(Timestamp lastInScanDate)
	{
		this.lastInScanDate = lastInScanDate;
	}

	public Timestamp getLastOutScanDate()
	{
		return lastOutScanDate;
	}

	public void setLastOutScanDate(Timestamp lastOutScanDate)
	{
		this.lastOutScanDate = lastOutScanDate;
	}

	public Timestamp getRaggedDate()
	{
		return raggedDate;
	}

	public void setRaggedDate(Timestamp raggedDate)
	{
		this.raggedDate = raggedDate;
	}

	public ArrayList<UniqueResidentialItemFlag> getFlags()
	{
		return flags;
	}

	public void setFlags(ArrayList<UniqueResidentialItemFlag> flags)
	{
		this.flags = flags;
	}
}
