/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One line of a web order: a quantity of a product (size, finishing method) ordered for a distribution
 * point; previousQuantityOrdered is what other orders of the same delivery date already hold for it.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;

public class WebOrderLine extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private WebOrder webOrder;
	private DistributionPoint distributionPoint;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int quantityOrdered;
	private int previousQuantityOrdered;
	private long averageDelivery;
	private WEBUser webUser;

	public WebOrderLine()
	{
	}

	public WebOrderLine(long ID)
	{
		super(ID);
	}

	public WebOrder getWebOrder()
	{
		return webOrder;
	}

	public void setWebOrder(WebOrder webOrder)
	{
		this.webOrder = webOrder;
	}

	public DistributionPoint getDistributionPoint()
	{
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint)
	{
		this.distributionPoint = distributionPoint;
	}

	public Product getProduct()
	{
		return product;
	}

	public void setProduct(Product product)
	{
		this.product = product;
	}

	public SizeDefinition getSizeDefinition()
	{
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition)
	{
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod()
	{
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod)
	{
		this.finishingMethod = finishingMethod;
	}

	public int getQuantityOrdered()
	{
		return quantityOrdered;
	}

	public void setQuantityOrdered(int quantityOrdered)
	{
		this.quantityOrdered = quantityOrdered;
	}

	public int getPreviousQuantityOrdered()
	{
		return previousQuantityOrdered;
	}

	public void setPreviousQuantityOrdered(int previousQuantityOrdered)
	{
		this.previousQuantityOrdered = previousQuantityOrdered;
	}

	public long getAverageDelivery()
	{
		return averageDelivery;
	}

	public void setAverageDelivery(long averageDelivery)
	{
		this.averageDelivery = averageDelivery;
	}

	public WEBUser getWebUser()
	{
		return webUser;
	}

	public void setWebUser(WEBUser webUser)
	{
		this.webUser = webUser;
	}
}
