/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A modification group of a product.
 */
package obvatia.bl.product;

public class ProductModificationGroup extends ModificationGroup
{
	private static final long serialVersionUID = 1L;

	private int sequenceNumber;
	private Product product;

	public ProductModificationGroup()
	{
	}

	public ProductModificationGroup(long ID)
	{
		super(ID);
	}

	public int getSequenceNumber()
	{
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}

	public Product getProduct()
	{
		return product;
	}

	public void setProduct(Product product)
	{
		this.product = product;
	}
}
