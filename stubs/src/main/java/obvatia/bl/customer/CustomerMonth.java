/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The dates one month (1..12) of a year runs from and to for a customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerMonth extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private int year;
	private int month;
	private java.sql.Date startDate;
	private java.sql.Date endDate;

	public CustomerMonth()
	{
	}

	public CustomerMonth(long ID)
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

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public java.sql.Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate)
	{
		this.startDate = startDate;
	}

	public java.sql.Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(java.sql.Date endDate)
	{
		this.endDate = endDate;
	}
}
