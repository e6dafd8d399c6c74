/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class Modification extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private ProductModificationGroup productModificationGroup;

	public Modification()
	{
	}

	public Modification(long ID)
	{
		super(ID);
	}

	public ProductModificationGroup getProductModificationGroup()
	{
		return productModificationGroup;
	}

	public void setProductModificationGroup(ProductModificationGroup productModificationGroup)
	{
		this.productModificationGroup = productModificationGroup;
	}
}
