/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A supplier's product for a product.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class SupplierProduct extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String supplierProductCode;
	private String supplierProductDescription;
	private Product product;
	private Supplier supplier;

	public SupplierProduct()
	{
	}

	public SupplierProduct(long ID)
	{
		super(ID);
	}

	public String getSupplierProductCode()
	{
		return supplierProductCode;
	}

	public void setSupplierProductCode(String supplierProductCode)
	{
		this.supplierProductCode = supplierProductCode;
	}

	public String getSupplierProductDescription()
	{
		return supplierProductDescription;
	}

	public void setSupplierProductDescription(String supplierProductDescription)
	{
		this.supplierProductDescription = supplierProductDescription;
	}

	public Product getProduct()
	{
		return product;
	}

	public void setProduct(Product product)
	{
		this.product = product;
	}

	public Supplier getSupplier()
	{
		return supplier;
	}

	public void setSupplier(Supplier supplier)
	{
		this.supplier = supplier;
	}
}
