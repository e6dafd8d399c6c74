/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A product (size, finishing method) on the list of a distribution point: where it stands in the
 * count (countSequence), its norm stock levels per day (allAmounts), whether it is counted (orderMethod
 * 1: delivered up to the norm stock level) or ordered (2), its product type (orderType 1 linen, 2
 * garments, 3 sales items), its average delivery, and the planned and last year's delivered quantities.
 */
package obvatia.bl.customer;

import java.util.ArrayList;
import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class ProductListPerDistributionPoint extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private DistributionPoint distributionPoint;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int countSequence;
	private ArrayList<AmountPerDay> allAmounts = new ArrayList<AmountPerDay>();
	private int orderMethod;
	private int orderType;
	private long averageDelivery;
	private long plannedDelQtyCurrentYear;
	private long delQtyPrevYear;
	private int prevYear;

	public ProductListPerDistributionPoint()
	{
	}

	public ProductListPerDistributionPoint(long ID)
	{
		super(ID);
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

	public int getCountSequence()
	{
		return countSequence;
	}

	public void setCountSequence(int countSequence)
	{
		this.countSequence = countSequence;
	}

	public ArrayList<AmountPerDay> getAllAmounts()
	{
		return allAmounts;
	}

	public void setAllAmounts(ArrayList<AmountPerDay> allAmounts)
	{
		this.allAmounts = allAmounts;
	}

	public int getOrderMethod()
	{
		return orderMethod;
	}

	public void setOrderMethod(int orderMethod)
	{
		this.orderMethod = orderMethod;
	}

	public int getOrderType()
	{
		return orderType;
	}

	public void setOrderType(int orderType)
	{
		this.orderType = orderType;
	}

	public long getAverageDelivery()
	{
		return averageDelivery;
	}

	public void setAverageDelivery(long averageDelivery)
	{
		this.averageDelivery = averageDelivery;
	}

	public long getPlannedDelQtyCurrentYear()
	{
		return plannedDelQtyCurrentYear;
	}

	public void setPlannedDelQtyCurrentYear(long plannedDelQtyCurrentYear)
	{
		this.plannedDelQtyCurrentYear = plannedDelQtyCurrentYear;
	}

	public long getDelQtyPrevYear()
	{
		return delQtyPrevYear;
	}

	public void setDelQtyPrevYear(long delQtyPrevYear)
	{
		this.delQtyPrevYear = delQtyPrevYear;
	}

	public int getPrevYear()
	{
		return prevYear;
	}

	public void setPrevYear(int prevYear)
	{
		this.prevYear = prevYear;
	}
}
