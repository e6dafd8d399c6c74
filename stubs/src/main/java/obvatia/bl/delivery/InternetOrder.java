/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An internet order with its lines.
 */
package obvatia.bl.delivery;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;

public class InternetOrder extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private WEBUser webUser;

	private Customer customer;

	private int status;
	private ArrayList<InternetOrderLine> internetOrderLines = new ArrayList<InternetOrderLine>();

	public InternetOrder()
	{
	}

	public InternetOrder(long ID)
	{
		super(ID);
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public ArrayList<InternetOrderLine> getInternetOrderLines()
	{
		return internetOrderLines;
	}

	public void setInternetOrderLines(ArrayList<InternetOrderLine> internetOrderLines)
	{
		this.internetOrderLines = internetOrderLines;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public WEBUser getWebUser()
	{
		return webUser;
	}

	public void setWebUser(WEBUser webUser)
	{
		this.webUser = webUser;
	}

	private DistributionPoint distributionPoint;
	private StockCountSchedule stockCountSchedule;
	private java.sql.Date date;
	private String reference;
	private boolean selected;
	private String statusText;

	public DistributionPoint getDistributionPoint()
	{
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint)
	{
		this.distributionPoint = distributionPoint;
	}

	public StockCountSchedule getStockCountSchedule()
	{
		return stockCountSchedule;
	}

	public void setStockCountSchedule(StockCountSchedule stockCountSchedule)
	{
		this.stockCountSchedule = stockCountSchedule;
	}

	public java.sql.Date getDate()
	{
		return date;
	}

	public void setDate(java.sql.Date date)
	{
		this.date = date;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public String getStatusText()
	{
		return statusText;
	}

	public void setStatusText(String statusText)
	{
		this.statusText = statusText;
	}
}
