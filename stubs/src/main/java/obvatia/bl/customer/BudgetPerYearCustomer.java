/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The budget amounts of one department of a customer for a year: 12 months (budgetType 0), the
 * weeks (1) or 13 periods (2), with a flag per amount telling whether it is to be saved, and
 * budgetWeb, the amounts on the page.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class BudgetPerYearCustomer extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private Department department;
	private int year;
	private int budgetType;
	private int[] budget = new int[0];
	private boolean[] updateFlags = new boolean[0];
	private Integer[] budgetWeb;

	public BudgetPerYearCustomer()
	{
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

	public int[] getBudget()
	{
		return budget;
	}

	public void setBudget(int[] budget)
	{
		this.budget = budget;
	}

	/** The amount at that index (0 = first month, week or period). */
	public int getBudget(int index)
	{
		return budget[index];
	}

	public boolean[] getUpdateFlags()
	{
		return updateFlags;
	}

	public void setUpdateFlags(boolean[] updateFlags)
	{
		this.updateFlags = updateFlags;
	}

	/** Marks the amount at that index as to be saved (or not). */
	public void setUpdateFlags(int index, boolean update)
	{
		updateFlags[index] = update;
	}

	public Integer[] getBudgetWeb()
	{
		return budgetWeb;
	}

	public void setBudgetWeb(Integer[] budgetWeb)
	{
		this.budgetWeb = budgetWeb;
	}
}
