/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A department of a customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import java.util.ArrayList;

public class Department extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;

	private long number;
	private boolean active = true;

	public Department()
	{
	}

	public Department(long ID)
	{
		super(ID);
	}

	public long getNumber()
	{
		return number;
	}

	public void setNumber(long number)
	{
		this.number = number;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	// ---------------------------------------------------------------- cost information

	/** The department's cost center (occupation level pages). */
	private CostCenter costCenter;

	/** Whether the department receives the deliveries in bulk, to be allocated to other departments. */
	private boolean bulkDeliveries;

	public CostCenter getCostCenter()
	{
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter)
	{
		this.costCenter = costCenter;
	}

	public boolean isBulkDeliveries()
	{
		return bulkDeliveries;
	}

	public void setBulkDeliveries(boolean bulkDeliveries)
	{
		this.bulkDeliveries = bulkDeliveries;
	}

	/** The number and the description, e.g. "10 Surgery". */
	public String getFullDescription()
	{
		return number + " " + (getDescription() == null ? "" : getDescription());
	}

	// ---------------------------------------------------------------- linen

	/** The number of occupied beds (stock counts), the days it gets deliveries, and whether it is left out of bulk deliveries. */
	private int occupancy;
	private ArrayList<Day> allDeliveryDays = new ArrayList<Day>();
	private boolean excludeFromBulkDelivery;

	public int getOccupancy()
	{
		return occupancy;
	}

	public void setOccupancy(int occupancy)
	{
		this.occupancy = occupancy;
	}

	public ArrayList<Day> getAllDeliveryDays()
	{
		return allDeliveryDays;
	}

	public void setAllDeliveryDays(ArrayList<Day> allDeliveryDays)
	{
		this.allDeliveryDays = allDeliveryDays;
	}

	public boolean isExcludeFromBulkDelivery()
	{
		return excludeFromBulkDelivery;
	}

	public void setExcludeFromBulkDelivery(boolean excludeFromBulkDelivery)
	{
		this.excludeFromBulkDelivery = excludeFromBulkDelivery;
	}
}
