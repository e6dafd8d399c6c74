/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The residential (private client) settings of a customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class CustomerResidentialSettings extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int webPortalLabels;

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
}
