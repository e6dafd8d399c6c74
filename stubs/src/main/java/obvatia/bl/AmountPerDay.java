/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A quantity for one day of the week: a standard delivery's or a norm stock level's amount.
 */
package obvatia.bl;

import obvatia.bl.customer.Day;

public class AmountPerDay extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private Day day;
	private int amount;

	public AmountPerDay()
	{
	}

	public AmountPerDay(long ID)
	{
		super(ID);
	}

	public Day getDay()
	{
		return day;
	}

	public void setDay(Day day)
	{
		this.day = day;
	}

	public int getAmount()
	{
		return amount;
	}

	public void setAmount(int amount)
	{
		this.amount = amount;
	}

	public AmountPerDay(Day day, int amount)
	{
		this.day = day;
		this.amount = amount;
	}

	/** 0 when the amount is for that day (by its day of the week), else the order of the two days. */
	public int compareTo(Day other)
	{
		return (day == null ? 0 : day.getDayNumber()) - (other == null ? 0 : other.getDayNumber());
	}
}
