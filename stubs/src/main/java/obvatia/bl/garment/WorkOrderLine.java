/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One line of a work order: a product in a size with ordered, filled and cancelled quantities.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class WorkOrderLine extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private Grade requestedGrade;
	private int quantityOrdered;
	private int quantityFilled;
	private int quantityCancelled;

	public WorkOrderLine()
	{
	}

	public WorkOrderLine(long ID)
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

	public Grade getRequestedGrade()
	{
		return requestedGrade;
	}

	public void setRequestedGrade(Grade requestedGrade)
	{
		this.requestedGrade = requestedGrade;
	}

	public int getQuantityOrdered()
	{
		return quantityOrdered;
	}

	public void setQuantityOrdered(int quantityOrdered)
	{
		this.quantityOrdered = quantityOrdered;
	}

	public int getQuantityFilled()
	{
		return quantityFilled;
	}

	public void setQuantityFilled(int quantityFilled)
	{
		this.quantityFilled = quantityFilled;
	}

	public int getQuantityCancelled()
	{
		return quantityCancelled;
	}

	public void setQuantityCancelled(int quantityCancelled)
	{
		this.quantityCancelled = quantityCancelled;
	}
}
