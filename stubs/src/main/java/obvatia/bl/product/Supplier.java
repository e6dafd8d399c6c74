/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class Supplier extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String sizePdfFile;

	public Supplier()
	{
	}

	public Supplier(long ID)
	{
		super(ID);
	}

	public String getSizePdfFile()
	{
		return sizePdfFile;
	}

	public void setSizePdfFile(String sizePdfFile)
	{
		this.sizePdfFile = sizePdfFile;
	}
}
