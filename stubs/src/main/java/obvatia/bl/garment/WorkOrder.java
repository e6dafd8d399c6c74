/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A garment work order of a wearer employment, with its lines.
 */
package obvatia.bl.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.Status;

public class WorkOrder extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private long workOrderNumber;
	private WearerEmployment wearerEmployment;
	private DistributionPoint distributionPoint;
	private Status status;
	private ReasonCode reasonCode;
	private String referenceNumber;
	private String axaptaVKONr;
	private Date entryDate;
	private Date requestDate;
	private Date neededDate;
	private Date expectedCompleteDate;
	private Date exportDate;
	private boolean approvedByCustomer;
	private int iApprovedByCustomer;
	private String webUserName;
	private String webOrderCancelUser;
	private boolean selected;
	private boolean webCheckBoxEnabled;
	private ArrayList<WorkOrderLine> allWorkOrderLines = new ArrayList<WorkOrderLine>();

	public WorkOrder()
	{
	}

	public WorkOrder(long ID)
	{
		super(ID);
	}

	public long getWorkOrderNumber()
	{
		return workOrderNumber;
	}

	public void setWorkOrderNumber(long workOrderNumber)
	{
		this.workOrderNumber = workOrderNumber;
	}

	public WearerEmployment getWearerEmployment()
	{
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment)
	{
		this.wearerEmployment = wearerEmployment;
	}

	public DistributionPoint getDistributionPoint()
	{
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint)
	{
		this.distributionPoint = distributionPoint;
	}

	public Status getStatus()
	{
		return status;
	}

	public void setStatus(Status status)
	{
		this.status = status;
	}

	public ReasonCode getReasonCode()
	{
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode)
	{
		this.reasonCode = reasonCode;
	}

	public String getReferenceNumber()
	{
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber)
	{
		this.referenceNumber = referenceNumber;
	}

	public String getAxaptaVKONr()
	{
		return axaptaVKONr;
	}

	public void setAxaptaVKONr(String axaptaVKONr)
	{
		this.axaptaVKONr = axaptaVKONr;
	}

	public Date getEntryDate()
	{
		return entryDate;
	}

	public void setEntryDate(Date entryDate)
	{
		this.entryDate = entryDate;
	}

	public Date getRequestDate()
	{
		return requestDate;
	}

	public void setRequestDate(Date requestDate)
	{
		this.requestDate = requestDate;
	}

	public Date getNeededDate()
	{
		return neededDate;
	}

	public void setNeededDate(Date neededDate)
	{
		this.neededDate = neededDate;
	}

	public Date getExpectedCompleteDate()
	{
		return expectedCompleteDate;
	}

	public void setExpectedCompleteDate(Date expectedCompleteDate)
	{
		this.expectedCompleteDate = expectedCompleteDate;
	}

	public Date getExportDate()
	{
		return exportDate;
	}

	public void setExportDate(Date exportDate)
	{
		this.exportDate = exportDate;
	}

	public boolean isApprovedByCustomer()
	{
		return approvedByCustomer;
	}

	public void setApprovedByCustomer(boolean approvedByCustomer)
	{
		this.approvedByCustomer = approvedByCustomer;
	}

	public int getiApprovedByCustomer()
	{
		return iApprovedByCustomer;
	}

	public void setiApprovedByCustomer(int iApprovedByCustomer)
	{
		this.iApprovedByCustomer = iApprovedByCustomer;
	}

	public String getWebUserName()
	{
		return webUserName;
	}

	public void setWebUserName(String webUserName)
	{
		this.webUserName = webUserName;
	}

	public String getWebOrderCancelUser()
	{
		return webOrderCancelUser;
	}

	public void setWebOrderCancelUser(String webOrderCancelUser)
	{
		this.webOrderCancelUser = webOrderCancelUser;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public boolean isWebCheckBoxEnabled()
	{
		return webCheckBoxEnabled;
	}

	public void setWebCheckBoxEnabled(boolean webCheckBoxEnabled)
	{
		this.webCheckBoxEnabled = webCheckBoxEnabled;
	}

	public ArrayList<WorkOrderLine> getAllWorkOrderLines()
	{
		return allWorkOrderLines;
	}

	public void setAllWorkOrderLines(ArrayList<WorkOrderLine> allWorkOrderLines)
	{
		this.allWorkOrderLines = allWorkOrderLines;
	}
}
