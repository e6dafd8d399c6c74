/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.DescriptionObject;

public class Day extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private int dayNumber;

	public Day()
	{
	}

	public Day(long ID)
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

	public int getDayNumber()
	{
		return dayNumber;
	}

	public void setDayNumber(int dayNumber)
	{
		this.dayNumber = dayNumber;
	}

	/** The day's code in the language, as a translation (the plain code when there is none). */
	public DescriptionObject getCode(Language language)
	{
		DescriptionObject d = getDescription(language);
		return d != null ? d : getCode() == null ? null : new DescriptionObject(' ', language, getCode());
	}

	/** A day is its day of the week: a customer's count day on a Monday is Monday. */
	public boolean equals(Object o)
	{
		return o instanceof Day && ((Day) o).dayNumber == dayNumber;
	}

	public int hashCode()
	{
		return dayNumber;
	}
}
