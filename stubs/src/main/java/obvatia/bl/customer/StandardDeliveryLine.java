/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One product of a standard delivery: its amounts per day of the week (allAmounts), its delivery
 * scheme and season; the page's quantities and editable days (quantitiesWeb, enabledDaysWeb) and what
 * to save (changeFlags 2: the amounts, 1: the norm stock levels of its product list line).
 */
package obvatia.bl.customer;

import java.util.ArrayList;
import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;

public class StandardDeliveryLine extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private StandardDelivery standardDelivery;
	private ProductListPerDistributionPoint productListPerDistrPoint;
	private DeliveryScheme deliveryScheme;
	private Season season;
	private ArrayList<AmountPerDay> allAmounts = new ArrayList<AmountPerDay>();
	private String[] quantitiesWeb;
	private boolean[] enabledDaysWeb;
	private int changeFlags;
	private WEBUser webUser;
	private char dbFlag;

	public StandardDeliveryLine()
	{
	}

	public StandardDeliveryLine(long ID)
	{
		super(ID);
	}

	public StandardDelivery getStandardDelivery()
	{
		return standardDelivery;
	}

	public void setStandardDelivery(StandardDelivery standardDelivery)
	{
		this.standardDelivery = standardDelivery;
	}

	public ProductListPerDistributionPoint getProductListPerDistrPoint()
	{
		return productListPerDistrPoint;
	}

	public void setProductListPerDistrPoint(ProductListPerDistributionPoint productListPerDistrPoint)
	{
		this.productListPerDistrPoint = productListPerDistrPoint;
	}

	public DeliveryScheme getDeliveryScheme()
	{
		return deliveryScheme;
	}

	public void setDeliveryScheme(DeliveryScheme deliveryScheme)
	{
		this.deliveryScheme = deliveryScheme;
	}

	public Season getSeason()
	{
		return season;
	}

	public void setSeason(Season season)
	{
		this.season = season;
	}

	public ArrayList<AmountPerDay> getAllAmounts()
	{
		return allAmounts;
	}

	public void setAllAmounts(ArrayList<AmountPerDay> allAmounts)
	{
		this.allAmounts = allAmounts;
	}

	public String[] getQuantitiesWeb()
	{
		return quantitiesWeb;
	}

	public void setQuantitiesWeb(String[] quantitiesWeb)
	{
		this.quantitiesWeb = quantitiesWeb;
	}

	public boolean[] getEnabledDaysWeb()
	{
		return enabledDaysWeb;
	}

	public void setEnabledDaysWeb(boolean[] enabledDaysWeb)
	{
		this.enabledDaysWeb = enabledDaysWeb;
	}

	public int getChangeFlags()
	{
		return changeFlags;
	}

	public void setChangeFlags(int changeFlags)
	{
		this.changeFlags = changeFlags;
	}

	public WEBUser getWebUser()
	{
		return webUser;
	}

	public void setWebUser(WEBUser webUser)
	{
		this.webUser = webUser;
	}

	public char getDbFlag()
	{
		return dbFlag;
	}

	public void setDbFlag(char dbFlag)
	{
		this.dbFlag = dbFlag;
	}
}
