/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One price of a customer budget definition, valid from its start date to its end date; dbFlag
 * tells the save what to do with it ('I' insert, 'U' update, 'D' delete).
 */
package obvatia.dto.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerBudgetDefinition;

public class WebCustomerBudgetPrice extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private CustomerBudgetDefinition customerBudgetDefinition;
	private java.sql.Date startDate;
	private java.sql.Date endDate;
	private double price;
	private char dbFlag;
	private boolean selected;
	private int index;

	public WebCustomerBudgetPrice()
	{
	}

	public WebCustomerBudgetPrice(long ID)
	{
		super(ID);
	}

	public CustomerBudgetDefinition getCustomerBudgetDefinition()
	{
		return customerBudgetDefinition;
	}

	public void setCustomerBudgetDefinition(CustomerBudgetDefinition customerBudgetDefinition)
	{
		this.customerBudgetDefinition = customerBudgetDefinition;
	}

	public java.sql.Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate)
	{
		this.startDate = startDate;
	}

	/** The start date as the page enters it (a java.util.Date), kept as the java.sql.Date the portal reads. */
	public java.util.Date getStartDateWeb()
	{
		return startDate;
	}

	public void setStartDateWeb(java.util.Date startDate)
	{
		this.startDate = startDate == null ? null : new java.sql.Date(startDate.getTime());
	}

	public java.sql.Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(java.sql.Date endDate)
	{
		this.endDate = endDate;
	}

	public double getPrice()
	{
		return price;
	}

	public void setPrice(double price)
	{
		this.price = price;
	}

	public char getDbFlag()
	{
		return dbFlag;
	}

	public void setDbFlag(char dbFlag)
	{
		this.dbFlag = dbFlag;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}
}
