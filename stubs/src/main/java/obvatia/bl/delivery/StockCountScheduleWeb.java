/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One count date of a stock count schedule as the stock count page lists it, with how many of its
 * distribution points are to be counted, counted, confirmed and not counted yet.
 */
package obvatia.bl.delivery;

public class StockCountScheduleWeb implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private long scheduleID;
	private long dayID;
	private java.sql.Date countDate;
	private String countDay;
	private String code;
	private String description;
	private int deptsToBeCalculated;
	private int deptsCounted;
	private int deptsConfirmed;
	private int deptsNotCounted;
	private int deliveryDayDetermination;

	public long getScheduleID()
	{
		return scheduleID;
	}

	public void setScheduleID(long scheduleID)
	{
		this.scheduleID = scheduleID;
	}

	public long getDayID()
	{
		return dayID;
	}

	public void setDayID(long dayID)
	{
		this.dayID = dayID;
	}

	public java.sql.Date getCountDate()
	{
		return countDate;
	}

	public void setCountDate(java.sql.Date countDate)
	{
		this.countDate = countDate;
	}

	public String getCountDay()
	{
		return countDay;
	}

	public void setCountDay(String countDay)
	{
		this.countDay = countDay;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getDeptsToBeCalculated()
	{
		return deptsToBeCalculated;
	}

	public void setDeptsToBeCalculated(int deptsToBeCalculated)
	{
		this.deptsToBeCalculated = deptsToBeCalculated;
	}

	public int getDeptsCounted()
	{
		return deptsCounted;
	}

	public void setDeptsCounted(int deptsCounted)
	{
		this.deptsCounted = deptsCounted;
	}

	public int getDeptsConfirmed()
	{
		return deptsConfirmed;
	}

	public void setDeptsConfirmed(int deptsConfirmed)
	{
		this.deptsConfirmed = deptsConfirmed;
	}

	public int getDeptsNotCounted()
	{
		return deptsNotCounted;
	}

	public void setDeptsNotCounted(int deptsNotCounted)
	{
		this.deptsNotCounted = deptsNotCounted;
	}

	public int getDeliveryDayDetermination()
	{
		return deliveryDayDetermination;
	}

	public void setDeliveryDayDetermination(int deliveryDayDetermination)
	{
		this.deliveryDayDetermination = deliveryDayDetermination;
	}
}
