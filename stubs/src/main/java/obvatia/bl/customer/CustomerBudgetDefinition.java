/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A budget of a customer: an amount per budget unit (budgetType 0) or a fixed amount (1), with
 * its prices over time (the price valid today is the current price).
 */
package obvatia.bl.customer;

import java.util.ArrayList;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.BudgetUnit;
import obvatia.dto.customer.WebCustomerBudgetPrice;

public class CustomerBudgetDefinition extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private java.sql.Date startDate;
	private java.sql.Date endDate;
	private int budgetType;
	private BudgetUnit budgetUnit;
	private WebCustomerBudgetPrice currentPrice;
	private ArrayList<WebCustomerBudgetPrice> prices = new ArrayList<WebCustomerBudgetPrice>();

	public CustomerBudgetDefinition()
	{
	}

	public CustomerBudgetDefinition(long ID)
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

	public int getBudgetType()
	{
		return budgetType;
	}

	public void setBudgetType(int budgetType)
	{
		this.budgetType = budgetType;
	}

	public BudgetUnit getBudgetUnit()
	{
		return budgetUnit;
	}

	public void setBudgetUnit(BudgetUnit budgetUnit)
	{
		this.budgetUnit = budgetUnit;
	}

	public WebCustomerBudgetPrice getCurrentPrice()
	{
		return currentPrice;
	}

	public void setCurrentPrice(WebCustomerBudgetPrice currentPrice)
	{
		this.currentPrice = currentPrice;
	}

	public ArrayList<WebCustomerBudgetPrice> getPrices()
	{
		return prices;
	}

	public void setPrices(ArrayList<WebCustomerBudgetPrice> prices)
	{
		this.prices = prices;
	}
}
