/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An occupation level: the quantity of a budget unit for a month or period (period = true, 1..13)
 * of a year, per department of a customer or (department null) for the customer as a whole.
 * quantityWeb is the value on the page, prevPeriod the quantity of the period before; dbFlag 'I'
 * marks a row not stored yet.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;

public class Budget2 extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private Department department;
	private BudgetUnit budgetUnit;
	private int year;
	private int month;
	private boolean period;
	private int quantity;
	private int quantityWeb;
	private int prevPeriod;
	private char dbFlag;

	public Budget2()
	{
	}

	public Budget2(long ID)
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

	public Department getDepartment()
	{
		return department;
	}

	public void setDepartment(Department department)
	{
		this.department = department;
	}

	public BudgetUnit getBudgetUnit()
	{
		return budgetUnit;
	}

	public void setBudgetUnit(BudgetUnit budgetUnit)
	{
		this.budgetUnit = budgetUnit;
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

	public boolean isPeriod()
	{
		return period;
	}

	public void setPeriod(boolean period)
	{
		this.period = period;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	public int getQuantityWeb()
	{
		return quantityWeb;
	}

	public void setQuantityWeb(int quantityWeb)
	{
		this.quantityWeb = quantityWeb;
	}

	public int getPrevPeriod()
	{
		return prevPeriod;
	}

	public void setPrevPeriod(int prevPeriod)
	{
		this.prevPeriod = prevPeriod;
	}

	public char getDbFlag()
	{
		return dbFlag;
	}

	public void setDbFlag(char dbFlag)
	{
		this.dbFlag = dbFlag;
	}
}
