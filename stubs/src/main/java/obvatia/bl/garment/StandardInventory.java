/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The standard inventory of a product for a wearer function.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.product.Product;

public class StandardInventory extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Product product;
	private int changesPerWeek;
	private int putInUse;
	private WearerFunction wearerFunction;
	private EmblemTemplate emblemTemplate;

	public StandardInventory()
	{
	}

	public StandardInventory(long ID)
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

	public int getChangesPerWeek()
	{
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek)
	{
		this.changesPerWeek = changesPerWeek;
	}

	public int getPutInUse()
	{
		return putInUse;
	}

	public void setPutInUse(int putInUse)
	{
		this.putInUse = putInUse;
	}

	public WearerFunction getWearerFunction()
	{
		return wearerFunction;
	}

	public void setWearerFunction(WearerFunction wearerFunction)
	{
		this.wearerFunction = wearerFunction;
	}

	public EmblemTemplate getEmblemTemplate()
	{
		return emblemTemplate;
	}

	public void setEmblemTemplate(EmblemTemplate emblemTemplate)
	{
		this.emblemTemplate = emblemTemplate;
	}
}
