/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The web portal options of a customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class CustomerInternetOptions extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private boolean garmentsWebPortal;
	private boolean stockCountWebPortal;
	private boolean residentialWebPortal;
	private boolean orderByDateWebPortal;
	private boolean wearerWebPortal;
	private boolean orderSalesItems;
	private boolean countOrderFunction;
	private boolean maintainStdDeliv;
	private boolean maintainStockLevels;
	private boolean garmentsUseFunctions;
	private String webWearersPassword;

	public CustomerInternetOptions()
	{
	}

	public CustomerInternetOptions(long ID)
	{
		super(ID);
	}

	public boolean isGarmentsWebPortal()
	{
		return garmentsWebPortal;
	}

	public void setGarmentsWebPortal(boolean garmentsWebPortal)
	{
		this.garmentsWebPortal = garmentsWebPortal;
	}

	public boolean isStockCountWebPortal()
	{
		return stockCountWebPortal;
	}

	public void setStockCountWebPortal(boolean stockCountWebPortal)
	{
		this.stockCountWebPortal = stockCountWebPortal;
	}

	public boolean isResidentialWebPortal()
	{
		return residentialWebPortal;
	}

	public void setResidentialWebPortal(boolean residentialWebPortal)
	{
		this.residentialWebPortal = residentialWebPortal;
	}

	public boolean isOrderByDateWebPortal()
	{
		return orderByDateWebPortal;
	}

	public void setOrderByDateWebPortal(boolean orderByDateWebPortal)
	{
		this.orderByDateWebPortal = orderByDateWebPortal;
	}

	public boolean isWearerWebPortal()
	{
		return wearerWebPortal;
	}

	public void setWearerWebPortal(boolean wearerWebPortal)
	{
		this.wearerWebPortal = wearerWebPortal;
	}

	public boolean isOrderSalesItems()
	{
		return orderSalesItems;
	}

	public void setOrderSalesItems(boolean orderSalesItems)
	{
		this.orderSalesItems = orderSalesItems;
	}

	public boolean isCountOrderFunction()
	{
		return countOrderFunction;
	}

	public void setCountOrderFunction(boolean countOrderFunction)
	{
		this.countOrderFunction = countOrderFunction;
	}

	public boolean isMaintainStdDeliv()
	{
		return maintainStdDeliv;
	}

	public void setMaintainStdDeliv(boolean maintainStdDeliv)
	{
		this.maintainStdDeliv = maintainStdDeliv;
	}

	public boolean isMaintainStockLevels()
	{
		return maintainStockLevels;
	}

	public void setMaintainStockLevels(boolean maintainStockLevels)
	{
		this.maintainStockLevels = maintainStockLevels;
	}

	public boolean isGarmentsUseFunctions()
	{
		return garmentsUseFunctions;
	}

	public void setGarmentsUseFunctions(boolean garmentsUseFunctions)
	{
		this.garmentsUseFunctions = garmentsUseFunctions;
	}

	public String getWebWearersPassword()
	{
		return webWearersPassword;
	}

	public void setWebWearersPassword(String webWearersPassword)
	{
		this.webWearersPassword = webWearersPassword;
	}

	/** Whether the customer orders linen and garments on the web (stock counts, orders by date). */
	private boolean orderLinen;
	private boolean orderGarments;

	public boolean isOrderLinen()
	{
		return orderLinen;
	}

	public void setOrderLinen(boolean orderLinen)
	{
		this.orderLinen = orderLinen;
	}

	public boolean isOrderGarments()
	{
		return orderGarments;
	}

	public void setOrderGarments(boolean orderGarments)
	{
		this.orderGarments = orderGarments;
	}
}
