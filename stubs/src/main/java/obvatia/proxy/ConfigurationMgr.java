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

	/**
	 * The ID code configurations that meet every condition of the criteria: "packageType",
	 * "primaryID", "bu_plantID" (the plant of the configuration's business unit) and
	 * "customerActivitiesBUs" (its business unit is one of the business units given); other fields
	 * name a property, compared as GarmentMgr compares.
	 */
	public java.util.ArrayList<obvatia.bl.applicationaccess.UniqueIdConfiguration> getAllUniqueIdConfigurations(obvatia.util.SelectionCriteria sc)
	{
		java.util.ArrayList<obvatia.bl.applicationaccess.UniqueIdConfiguration> result = new java.util.ArrayList<obvatia.bl.applicationaccess.UniqueIdConfiguration>();
		for (obvatia.bl.applicationaccess.UniqueIdConfiguration conf : store.all(obvatia.bl.applicationaccess.UniqueIdConfiguration.class))
		{
			boolean meets = true;
			for (obvatia.util.SelectionCriteria.Condition c : sc == null ? new java.util.ArrayList<obvatia.util.SelectionCriteria.Condition>() : sc.getConditions())
			{
				String field = c.getField() == null ? "" : c.getField();
				Object value = c.getValue();
				String path;
				if (field.equalsIgnoreCase("bu_plantID"))
				{
					path = "businessUnit.plant.ID";
				}
				else if (field.equalsIgnoreCase("customerActivitiesBUs"))
				{
					path = "businessUnit.ID";
					if (value instanceof java.util.Collection)
					{
						java.util.ArrayList<Object> ids = new java.util.ArrayList<Object>();
						for (Object o : (java.util.Collection<?>) value)
						{
							ids.add(o instanceof obvatia.bl.PersistentObject ? (Object) ((obvatia.bl.PersistentObject) o).getID() : o);
						}
						value = ids;
					}
				}
				else
				{
					path = GarmentMgr.propertyPath(obvatia.bl.applicationaccess.UniqueIdConfiguration.class, field);
				}
				meets &= GarmentMgr.compare(DataStore.property(conf, path), c.getOperator(), value);
			}
			if (meets)
			{
				result.add(conf);
			}
		}
		return result;
	}
}
