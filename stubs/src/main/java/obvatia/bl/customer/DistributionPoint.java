/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A distribution (consumption) point of a customer, within a delivery point.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class DistributionPoint extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private long distributionPointNumber;
	private DeliveryPoint deliveryPoint;
	private Department department;
	private CostCenter costCenter;

	public DistributionPoint()
	{
	}

	public DistributionPoint(long ID)
	{
		super(ID);
	}

	public long getDistributionPointNumber()
	{
		return distributionPointNumber;
	}

	public void setDistributionPointNumber(long distributionPointNumber)
	{
		this.distributionPointNumber = distributionPointNumber;
	}

	public DeliveryPoint getDeliveryPoint()
	{
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint)
	{
		this.deliveryPoint = deliveryPoint;
	}

	public Department getDepartment()
	{
		return department;
	}

	public void setDepartment(Department department)
	{
		this.department = department;
	}

	public CostCenter getCostCenter()
	{
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter)
	{
		this.costCenter = costCenter;
	}

	/** The day the allocation page works on, set on the points it lists (AllocateDeliveriesAction). */
	private java.sql.Date deliverRemarkEndDate;

	public java.sql.Date getDeliverRemarkEndDate()
	{
		return deliverRemarkEndDate;
	}

	public void setDeliverRemarkEndDate(java.sql.Date deliverRemarkEndDate)
	{
		this.deliverRemarkEndDate = deliverRemarkEndDate;
	}
}
