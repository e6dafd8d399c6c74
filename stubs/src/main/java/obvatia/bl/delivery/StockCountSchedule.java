/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A customer's stock count schedule: the days of the week it counts on, its distribution points, how
 * the delivery day follows from the count and, once the schedule has ended, its last count date.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import java.util.ArrayList;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DistributionPoint;

public class StockCountSchedule extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;

	public StockCountSchedule()
	{
	}

	public StockCountSchedule(long ID)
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

	private ArrayList<Day> countDays = new ArrayList<Day>();
	private ArrayList<DistributionPoint> distributionPoints = new ArrayList<DistributionPoint>();
	private int deliveryDayDetermination;

	public ArrayList<Day> getCountDays()
	{
		return countDays;
	}

	public void setCountDays(ArrayList<Day> countDays)
	{
		this.countDays = countDays;
	}

	public ArrayList<DistributionPoint> getDistributionPoints()
	{
		return distributionPoints;
	}

	public void setDistributionPoints(ArrayList<DistributionPoint> distributionPoints)
	{
		this.distributionPoints = distributionPoints;
	}

	public int getDeliveryDayDetermination()
	{
		return deliveryDayDetermination;
	}

	public void setDeliveryDayDetermination(int deliveryDayDetermination)
	{
		this.deliveryDayDetermination = deliveryDayDetermination;
	}

	private java.sql.Date lastCountDate;

	public java.sql.Date getLastCountDate()
	{
		return lastCountDate;
	}

	public void setLastCountDate(java.sql.Date lastCountDate)
	{
		this.lastCountDate = lastCountDate;
	}
}
