/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * Kept by the stand-in only: one budget amount of a department of a customer, for month
 * (budgetType 0), week (1) or period (2) number of a year; CustomerMgr builds BudgetPerYearCustomer
 * rows from these.
 */
package obvatia.bl.costinfo;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;

public class BudgetAmount extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private Department department;
	private int year;
	private int budgetType;
	private int number;
	private int amount;

	public BudgetAmount()
	{
	}

	public BudgetAmount(long ID)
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

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getBudgetType()
	{
		return budgetType;
	}

	public void setBudgetType(int budgetType)
	{
		this.budgetType = budgetType;
	}

	public int getNumber()
	{
		return number;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}

	public int getAmount()
	{
		return amount;
	}

	public void setAmount(int amount)
	{
		this.amount = amount;
	}
}
