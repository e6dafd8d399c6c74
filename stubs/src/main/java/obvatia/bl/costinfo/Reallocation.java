/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * Kept by the stand-in only: a quantity of a product (size, finishing method) delivered on a day
 * to a customer's department with bulk deliveries and allocated to a distribution point of
 * another department (DeliveryMgr.updateRellocatedDeliveries).
 */
package obvatia.bl.costinfo;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class Reallocation extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private java.sql.Date date;
	private Department fromDepartment;
	private DistributionPoint distributionPoint;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private long quantity;

	public Reallocation()
	{
	}

	public Reallocation(long ID)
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

	public java.sql.Date getDate()
	{
		return date;
	}

	public void setDate(java.sql.Date date)
	{
		this.date = date;
	}

	public Department getFromDepartment()
	{
		return fromDepartment;
	}

	public void setFromDepartment(Department fromDepartment)
	{
		this.fromDepartment = fromDepartment;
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

	public long getQuantity()
	{
		return quantity;
	}

	public void setQuantity(long quantity)
	{
		this.quantity = quantity;
	}
}
