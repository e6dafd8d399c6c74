/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A resident's item with the product assigned to its label (no product: not assigned yet).
 */
package obvatia.bl.pwb;

import java.sql.Date;

import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;

public class UniqueResidentialItemProduct extends UniqueResidentialItem
{
	private static final long serialVersionUID = 1L;

	private Product product;
	private FinishingMethod finishingMethod;
	private SizeDefinition sizeDefinition;
	private Color specificColor;
	private WashingProcess specificWashingProcess;
	private Date assignDate;
	private long systemUserID;

	public UniqueResidentialItemProduct()
	{
	}

	public UniqueResidentialItemProduct(long ID)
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

	public FinishingMethod getFinishingMethod()
	{
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod)
	{
		this.finishingMethod = finishingMethod;
	}

	public SizeDefinition getSizeDefinition()
	{
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition)
	{
		this.sizeDefinition = sizeDefinition;
	}

	public Color getSpecificColor()
	{
		return specificColor;
	}

	public void setSpecificColor(Color specificColor)
	{
		this.specificColor = specificColor;
	}

	public WashingProcess getSpecificWashingProcess()
	{
		return specificWashingProcess;
	}

	public void setSpecificWashingProcess(WashingProcess specificWashingProcess)
	{
		this.specificWashingProcess = specificWashingProcess;
	}

	public Date getAssignDate()
	{
		return assignDate;
	}

	public void setAssignDate(Date assignDate)
	{
		this.assignDate = assignDate;
	}

	public long getSystemUserID()
	{
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID)
	{
		this.systemUserID = systemUserID;
	}
}
