/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;

public class ProductGroup extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private ArrayList<Product> products = new ArrayList<Product>();

	public ProductGroup()
	{
	}

	public ProductGroup(long ID)
	{
		super(ID);
	}

	/** The products of the group. */
	public ArrayList<Product> getProducts()
	{
		return products;
	}

	public void setProducts(ArrayList<Product> products)
	{
		this.products = products;
	}
}
