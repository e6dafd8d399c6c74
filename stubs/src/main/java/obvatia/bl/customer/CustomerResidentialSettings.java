/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The residential (private client) settings of a customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.pwb.LabelLayout;
import obvatia.bl.pwb.LabelPrinter;

public class CustomerResidentialSettings extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int webPortalLabels;
	private int oneTimeCharge;
	private int firstTimeFreeOfChargeLabels;
	private int inactiveClientsServiceDays;
	private LabelPrinter labelPrinter;
	private LabelLayout labelLayout;

	public CustomerResidentialSettings()
	{
	}

	public CustomerResidentialSettings(long ID)
	{
		super(ID);
	}

	public int getWebPortalLabels()
	{
		return webPortalLabels;
	}

	public void setWebPortalLabels(int webPortalLabels)
	{
		this.webPortalLabels = webPortalLabels;
	}

	public int getOneTimeCharge()
	{
		return oneTimeCharge;
	}

	public void setOneTimeCharge(int oneTimeCharge)
	{
		this.oneTimeCharge = oneTimeCharge;
	}

	public int getFirstTimeFreeOfChargeLabels()
	{
		return firstTimeFreeOfChargeLabels;
	}

	public void setFirstTimeFreeOfChargeLabels(int firstTimeFreeOfChargeLabels)
	{
		this.firstTimeFreeOfChargeLabels = firstTimeFreeOfChargeLabels;
	}

	public int getInactiveClientsServiceDays()
	{
		return inactiveClientsServiceDays;
	}

	public void setInactiveClientsServiceDays(int inactiveClientsServiceDays)
	{
		this.inactiveClientsServiceDays = inactiveClientsServiceDays;
	}

	public LabelPrinter getLabelPrinter()
	{
		return labelPrinter;
	}

	public void setLabelPrinter(LabelPrinter labelPrinter)
	{
		this.labelPrinter = labelPrinter;
	}

	public LabelLayout getLabelLayout()
	{
		return labelLayout;
	}

	public void setLabelLayout(LabelLayout labelLayout)
	{
		this.labelLayout = labelLayout;
	}
}
