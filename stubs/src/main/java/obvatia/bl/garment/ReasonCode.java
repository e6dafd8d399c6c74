/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The reason of a garment order or of a move: offered to web users when useOnWeb, for users
 * allowed to sell only when sales, for replacing an inventory line only when replacement.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class ReasonCode extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private boolean useOnWeb;
	private boolean sales;
	private boolean replacement;

	public ReasonCode()
	{
	}

	public ReasonCode(long ID)
	{
		super(ID);
	}

	public boolean isUseOnWeb()
	{
		return useOnWeb;
	}

	public void setUseOnWeb(boolean useOnWeb)
	{
		this.useOnWeb = useOnWeb;
	}

	public boolean isSales()
	{
		return sales;
	}

	public void setSales(boolean sales)
	{
		this.sales = sales;
	}

	public boolean isReplacement()
	{
		return replacement;
	}

	public void setReplacement(boolean replacement)
	{
		this.replacement = replacement;
	}
}
