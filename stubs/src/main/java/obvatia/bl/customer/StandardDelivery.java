/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The standard deliveries of a distribution point of a customer; its lines (StandardDeliveryLine)
 * are filled in by ContractMgr.getStandardDeliveryMinInfoForWeb.
 */
package obvatia.bl.customer;

import java.util.ArrayList;
import obvatia.bl.PersistentObjectDesc;

public class StandardDelivery extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private DistributionPoint distributionPoint;
	private ArrayList<StandardDeliveryLine> allStandardDeliveryHistories = new ArrayList<StandardDeliveryLine>();

	public StandardDelivery()
	{
	}

	public StandardDelivery(long ID)
	{
		super(ID);
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public DistributionPoint getDistributionPoint()
	{
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint)
	{
		this.distributionPoint = distributionPoint;
	}

	public ArrayList<StandardDeliveryLine> getAllStandardDeliveryHistories()
	{
		return allStandardDeliveryHistories;
	}

	public void setAllStandardDeliveryHistories(ArrayList<StandardDeliveryLine> allStandardDeliveryHistories)
	{
		this.allStandardDeliveryHistories = allStandardDeliveryHistories;
	}
}
