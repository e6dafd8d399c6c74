/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An OR pack (a sterile pack for the operating rooms) of a customer, known by its ID code: the product
 * it is and the distribution point that uses it.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class ORPack extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String orPackIDCode;
	private Customer customer;
	private DistributionPoint distributionPoint;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;

	public ORPack()
	{
	}

	public ORPack(long ID)
	{
		super(ID);
	}

	public String getOrPackIDCode()
	{
		return orPackIDCode;
	}

	public void setOrPackIDCode(String orPackIDCode)
	{
		this.orPackIDCode = orPackIDCode;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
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
}
