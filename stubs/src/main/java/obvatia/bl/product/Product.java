/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A product (article).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class Product extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String abcCode;
	private Fabric fabric;
	private Color color;
	private String remarkForWeb;
	private boolean benchmarkRelevant;

	public Product()
	{
	}

	public Product(long ID)
	{
		super(ID);
	}

	public String getABCCode()
	{
		return abcCode;
	}

	public void setABCCode(String abcCode)
	{
		this.abcCode = abcCode;
	}

	public Fabric getFabric()
	{
		return fabric;
	}

	public void setFabric(Fabric fabric)
	{
		this.fabric = fabric;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public String getRemarkForWeb()
	{
		return remarkForWeb;
	}

	public void setRemarkForWeb(String remarkForWeb)
	{
		this.remarkForWeb = remarkForWeb;
	}

	public boolean isBenchmarkRelevant()
	{
		return benchmarkRelevant;
	}

	public void setBenchmarkRelevant(boolean benchmarkRelevant)
	{
		this.benchmarkRelevant = benchmarkRelevant;
	}
}
