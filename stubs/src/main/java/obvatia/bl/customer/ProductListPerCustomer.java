/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A product on a customer's product list.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class ProductListPerCustomer extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int wearerGarmentsBudgetValue;
	private boolean automaticSales;
	private boolean allowModificationsForRent;
	private boolean allowModificationsForSales;
	private Customer customer;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private EmblemTemplate emblemTemplate;
	private int billingMethod;
	private String customDescription;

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

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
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

	public EmblemTemplate getEmblemTemplate()
	{
		return emblemTemplate;
	}

	public void setEmblemTemplate(EmblemTemplate emblemTemplate)
	{
		this.emblemTemplate = emblemTemplate;
	}

	public int getBillingMethod()
	{
		return billingMethod;
	}

	public void setBillingMethod(int billingMethod)
	{
		this.billingMethod = billingMethod;
	}

	public String getCustomDescription()
	{
		return customDescription;
	}

	public void setCustomDescription(String customDescription)
	{
		this.customDescription = customDescription;
	}
}
