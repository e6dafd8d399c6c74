/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A finishing method as offered for a product.
 */
package obvatia.bl.product;

public class ProductFinishingMethod extends FinishingMethod
{
	private static final long serialVersionUID = 1L;

	public ProductFinishingMethod()
	{
	}

	public ProductFinishingMethod(long ID)
	{
		super(ID);
	}
}
