/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * Configuration: workstations and the company.
 */
package obvatia.proxy;

import obvatia.bl.applicationaccess.Workstation;

public class ConfigurationMgr extends GenericMgr
{
	public ConfigurationMgr(DataStore store)
	{
		super(store);
	}

	/** The workstation with that code (web.xml's stationNumber); ExhaustedResultSetException when there is none. */
	public Workstation getWorkstation(String code)
	{
		return store.findOne(Workstation.class, "code", code);
	}

	/** The company's short name, from the system setting COMPANYSHORTNAME. */
	public String getCompanyShortName()
	{
		return ProxyAppServer.getInstance().getStringSettingValue("COMPANYSHORTNAME");
	}
}
