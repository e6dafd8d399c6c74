/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The delivery history behind the delivery reports and their product lists: one line of a customer's
 * deliveries, a quantity of a product (in a size, under an activity) delivered to a distribution
 * point on every day from the first to the last delivery date.
 */
package obvatia.bl.delivery;

import java.util.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class DeliveryHistory extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private DistributionPoint distributionPoint;
	private Product product;
	private SizeDefinition sizeDefinition;
	private Activity activity;
	private Date firstDeliveryDate;
	private Date lastDeliveryDate;
	private int quantity;
	private double price;

	public DeliveryHistory()
	{
	}

	public DeliveryHistory(long ID)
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

	public Activity getActivity()
	{
		return activity;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public Date getFirstDeliveryDate()
	{
		return firstDeliveryDate;
	}

	public void setFirstDeliveryDate(Date firstDeliveryDate)
	{
		this.firstDeliveryDate = firstDeliveryDate;
	}

	public Date getLastDeliveryDate()
	{
		return lastDeliveryDate;
	}

	public void setLastDeliveryDate(Date lastDeliveryDate)
	{
		this.lastDeliveryDate = lastDeliveryDate;
	}

	/** The quantity delivered on each delivery day. */
	public int getQuantity()
	{
		return quantity;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	/** The price of one piece. */
	public double getPrice()
	{
		return price;
	}

	public void setPrice(double price)
	{
		this.price = price;
	}

	// ---------------------------------------------------------------- allocating deliveries
	// A row of the quantities to allocate (DeliveryMgr.getDeliveriesToAllocatePerDepartment): the
	// product, size and finishing method delivered in bulk on a day, the quantities ordered,
	// delivered and not yet allocated (amountShortage), and amountStandard, the quantity to allocate
	// now to the distribution point (amountStandardWrapped: as the page enters it).

	private obvatia.bl.product.FinishingMethod finishingMethod;
	private Product productLink;
	private SizeDefinition sizeDefinitionLink;
	private long amountOrdered;
	private long amountDelivered;
	private long amountShortage;
	private Long amountStandard;
	private Long amountStandardWrapped;
	private obvatia.bl.customer.CustomerLink customerLink;
	private obvatia.bl.customer.DepartmentLink departmentLink;
	private obvatia.bl.customer.DistributionPointLink distributionPointLink;

	public obvatia.bl.product.FinishingMethod getFinishingMethod()
	{
		return finishingMethod;
	}

	public void setFinishingMethod(obvatia.bl.product.FinishingMethod finishingMethod)
	{
		this.finishingMethod = finishingMethod;
	}

	public Product getProductLink()
	{
		return productLink;
	}

	public void setProductLink(Product productLink)
	{
		this.productLink = productLink;
	}

	public SizeDefinition getSizeDefinitionLink()
	{
		return sizeDefinitionLink;
	}

	public void setSizeDefinitionLink(SizeDefinition sizeDefinitionLink)
	{
		this.sizeDefinitionLink = sizeDefinitionLink;
	}

	public long getAmountOrdered()
	{
		return amountOrdered;
	}

	public void setAmountOrdered(long amountOrdered)
	{
		this.amountOrdered = amountOrdered;
	}

	public long getAmountDelivered()
	{
		return amountDelivered;
	}

	public void setAmountDelivered(long amountDelivered)
	{
		this.amountDelivered = amountDelivered;
	}

	public long getAmountShortage()
	{
		return amountShortage;
	}

	public void setAmountShortage(long amountShortage)
	{
		this.amountShortage = amountShortage;
	}

	public Long getAmountStandard()
	{
		return amountStandard;
	}

	public void setAmountStandard(Long amountStandard)
	{
		this.amountStandard = amountStandard;
	}

	public Long getAmountStandardWrapped()
	{
		return amountStandardWrapped;
	}

	public void setAmountStandardWrapped(Long amountStandardWrapped)
	{
		this.amountStandardWrapped = amountStandardWrapped;
	}

	public obvatia.bl.customer.CustomerLink getCustomerLink()
	{
		return customerLink;
	}

	public void setCustomerLink(obvatia.bl.customer.CustomerLink customerLink)
	{
		this.customerLink = customerLink;
	}

	public obvatia.bl.customer.DepartmentLink getDepartmentLink()
	{
		return departmentLink;
	}

	public void setDepartmentLink(obvatia.bl.customer.DepartmentLink departmentLink)
	{
		this.departmentLink = departmentLink;
	}

	public obvatia.bl.customer.DistributionPointLink getDistributionPointLink()
	{
		return distributionPointLink;
	}

	public void setDistributionPointLink(obvatia.bl.customer.DistributionPointLink distributionPointLink)
	{
		this.distributionPointLink = distributionPointLink;
	}
}
