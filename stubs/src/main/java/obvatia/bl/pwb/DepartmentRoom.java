/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A room of a customer's department, served from one of its distribution points.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;

public class DepartmentRoom extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private Department department;
	private DistributionPoint distributionPoint;
	private String roomNumber;
	private boolean active;

	public DepartmentRoom()
	{
	}

	public DepartmentRoom(long ID)
	{
		super(ID);
	}

	public Department getDepartment()
	{
		return department;
	}

	public void setDepartment(Department department)
	{
		this.department = department;
	}

	public DistributionPoint getDistributionPoint()
	{
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint)
	{
		this.distributionPoint = distributionPoint;
	}

	public String getRoomNumber()
	{
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber)
	{
		this.roomNumber = roomNumber;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}
}
