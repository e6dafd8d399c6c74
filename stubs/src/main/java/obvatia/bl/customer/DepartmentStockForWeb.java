/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One distribution point of a department on the stock count and order by date pages, with the
 * status of its order (1 not counted / no lines, 2 counted / lines entered, 3 and above confirmed).
 * Its ID is the distribution point's.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DepartmentStockForWeb extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private long departmentID;
	private long departmentNumber;
	private String departmentDescription;
	private int occupancy;
	private long distributionPointID;
	private long distributionNumber;
	private String distributionDescription;
	private int status;
	private String statusDescription;

	public DepartmentStockForWeb()
	{
	}

	public DepartmentStockForWeb(long ID)
	{
		super(ID);
	}

	public long getDepartmentID()
	{
		return departmentID;
	}

	public void setDepartmentID(long departmentID)
	{
		this.departmentID = departmentID;
	}

	public long getDepartmentNumber()
	{
		return departmentNumber;
	}

	public void setDepartmentNumber(long departmentNumber)
	{
		this.departmentNumber = departmentNumber;
	}

	public String getDepartmentDescription()
	{
		return departmentDescription;
	}

	public void setDepartmentDescription(String departmentDescription)
	{
		this.departmentDescription = departmentDescription;
	}

	public int getOccupancy()
	{
		return occupancy;
	}

	public void setOccupancy(int occupancy)
	{
		this.occupancy = occupancy;
	}

	public long getDistributionPointID()
	{
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID)
	{
		this.distributionPointID = distributionPointID;
	}

	public long getDistributionNumber()
	{
		return distributionNumber;
	}

	public void setDistributionNumber(long distributionNumber)
	{
		this.distributionNumber = distributionNumber;
	}

	public String getDistributionDescription()
	{
		return distributionDescription;
	}

	public void setDistributionDescription(String distributionDescription)
	{
		this.distributionDescription = distributionDescription;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getStatusDescription()
	{
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription)
	{
		this.statusDescription = statusDescription;
	}
}
