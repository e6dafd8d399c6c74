/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One line of an internet order.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.product.Product;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.FinishingMethod;

public class InternetOrderLine extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Product product;
	private int countSequence;

	public InternetOrderLine()
	{
	}

	public InternetOrderLine(long ID)
	{
		super(ID);
	}

	public Product getProduct()
	{
		return product;
	}

	public void setProduct(Product product)
	{
		this.product = product;
	}

	/** Where the line stands in the count (sequence of the product on the count list). */
	public int getCountSequence()
	{
		return countSequence;
	}

	public void setCountSequence(int countSequence)
	{
		this.countSequence = countSequence;
	}

	private ProductListPerDistributionPoint productListPerDistrPoint;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int type;
	private long normStockLevel;
	private long standardDeliveryAmount;
	private long quantity;
	private long averageDelivery;
	private long tobeDeliveredAmount;
	private boolean fixedAmount;

	public ProductListPerDistributionPoint getProductListPerDistrPoint()
	{
		return productListPerDistrPoint;
	}

	public void setProductListPerDistrPoint(ProductListPerDistributionPoint productListPerDistrPoint)
	{
		this.productListPerDistrPoint = productListPerDistrPoint;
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

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public long getNormStockLevel()
	{
		return normStockLevel;
	}

	public void setNormStockLevel(long normStockLevel)
	{
		this.normStockLevel = normStockLevel;
	}

	public long getStandardDeliveryAmount()
	{
		return standardDeliveryAmount;
	}

	public void setStandardDeliveryAmount(long standardDeliveryAmount)
	{
		this.standardDeliveryAmount = standardDeliveryAmount;
	}

	public long getQuantity()
	{
		return quantity;
	}

	public void setQuantity(long quantity)
	{
		this.quantity = quantity;
	}

	public long getAverageDelivery()
	{
		return averageDelivery;
	}

	public void setAverageDelivery(long averageDelivery)
	{
		this.averageDelivery = averageDelivery;
	}

	public long getTobeDeliveredAmount()
	{
		return tobeDeliveredAmount;
	}

	public void setTobeDeliveredAmount(long tobeDeliveredAmount)
	{
		this.tobeDeliveredAmount = tobeDeliveredAmount;
	}

	public boolean isFixedAmount()
	{
		return fixedAmount;
	}

	public void setFixedAmount(boolean fixedAmount)
	{
		this.fixedAmount = fixedAmount;
	}

	/** The quantity as the page's text: blank counts as 0, text that is no whole number leaves it as it was. */
	public String getIntegerQuantity()
	{
		return String.valueOf(quantity);
	}

	public void setIntegerQuantity(String integerQuantity)
	{
		String text = integerQuantity == null ? "" : integerQuantity.trim();
		try
		{
			quantity = text.length() == 0 ? 0 : Long.parseLong(text);
		}
		catch (NumberFormatException e)
		{
			// not a whole number: the quantity stays
		}
	}
}
