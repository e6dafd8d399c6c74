/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A product on a customer's product list.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class ProductListPerCustomer extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int wearerGarmentsBudgetValue;
	private boolean automaticSales;
	private boolean allowModificationsForRent;
	private boolean allowModificationsForSales;

	public ProductListPerCustomer()
	{
	}

	public ProductListPerCustomer(long ID)
	{
		super(ID);
	}

	public int getWearerGarmentsBudgetValue()
	{
		return wearerGarmentsBudgetValue;
	}

	public void setWearerGarmentsBudgetValue(int wearerGarmentsBudgetValue)
	{
		this.wearerGarmentsBudgetValue = wearerGarmentsBudgetValue;
	}

	public boolean isAutomaticSales()
	{
		return automaticSales;
	}

	public void setAutomaticSales(boolean automaticSales)
	{
		this.automaticSales = automaticSales;
	}

	public boolean isAllowModificationsForRent()
	{
		return allowModificationsForRent;
	}

	public void setAllowModificationsForRent(boolean allowModificationsForRent)
	{
		this.allowModificationsForRent = allowModificationsForRent;
	}

	public boolean isAllowModificationsForSales()
	{
		return allowModificationsForSales;
	}

	public void setAllowModificationsForSales(boolean allowModificationsForSales)
	{
		this.allowModificationsForSales = allowModificationsForSales;
	}
}
