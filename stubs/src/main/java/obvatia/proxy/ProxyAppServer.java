/*
 * Stand-in for the application server and its client proxy (obvatia), written from the portal's
 * callers. The server's part runs in-process: each manager works on one in-memory store that is
 * loaded at start from the seed data file obvatia/seed.txt and keeps writes in memory.
 */
package obvatia.proxy;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;

import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.exceptions.ABSSecurityException;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.util.ServerConfiguration;

public class ProxyAppServer
{
	/** The seed data file on the class path. */
	public static final String SEED = "obvatia/seed.txt";

	private static ProxyAppServer instance;

	private final DataStore store;
	private final AppServerMgr appServerMgr;
	private final ApplicationAccessMgr applicationAccessMgr;
	private final BillingMgr billingMgr;
	private final ConfigurationMgr configurationMgr;
	private final ContractMgr contractMgr;
	private final CustomerMgr customerMgr;
	private final DeliveryMgr deliveryMgr;
	private final GarmentMgr garmentMgr;
	private final PlantMgr plantMgr;
	private final ProductMgr productMgr;
	private final PWBMgr pwbMgr;
	private final ScanMgr scanMgr;
	private final StockCountingMgr stockCountingMgr;
	private final WebPortalMgr webPortalMgr;

	private SysUserProfile sysUserProfile;
	private BusinessUnit currentBusinessUnit;
	private Language currentLanguage;
	private ArrayList<SystemSetting> systemSettings;

	public ProxyAppServer(ArrayList<ServerConfiguration> serverConfigurations, boolean noJndi)
	{
		store = new DataStore(SEED);
		appServerMgr = new AppServerMgr(store);
		applicationAccessMgr = new ApplicationAccessMgr(store);
		billingMgr = new BillingMgr(store);
		configurationMgr = new ConfigurationMgr(store);
		contractMgr = new ContractMgr(store);
		customerMgr = new CustomerMgr(store);
		deliveryMgr = new DeliveryMgr(store);
		garmentMgr = new GarmentMgr(store);
		plantMgr = new PlantMgr(store);
		productMgr = new ProductMgr(store);
		pwbMgr = new PWBMgr(store);
		scanMgr = new ScanMgr(store);
		stockCountingMgr = new StockCountingMgr(store);
		webPortalMgr = new WebPortalMgr(store);
		setSystemSettingList();
		instance = this;
	}

	public static ProxyAppServer getInstance()
	{
		return instance;
	}

	public static void shutdown()
	{
		instance = null;
	}

	/** Writes the servers the web application was configured with to the health-check log. */
	public static void logApplicationServers(String fileName, ArrayList<ServerConfiguration> serverConfigurations, boolean noJndi, ReportServer reportServer)
	{
		try
		{
			PrintWriter out = new PrintWriter(new FileWriter(fileName, true));
			out.println(new Date() + " application servers " + serverConfigurations + ", report server " + reportServer.getHostName() + ":" + reportServer.getPortNumber());
			out.close();
		}
		catch (Exception e)
		{
			// the health-check log is optional
		}
	}

	/** Logs the web application in as the system user; ABSSecurityException for a wrong name or password. */
	public void loginABSWeb(String userName, String password, boolean force, String stationNumber)
	{
		try
		{
			SysUserProfile user = store.findOne(SysUserProfile.class, "name", userName);
			if (user.getPassword() == null ? password != null : !user.getPassword().equals(password))
			{
				throw new ABSSecurityException("Invalid login for " + userName);
			}
			sysUserProfile = user;
		}
		catch (ExhaustedResultSetException e)
		{
			throw new ABSSecurityException("Invalid login for " + userName);
		}
	}

	public SysUserProfile getSysUserProfile()
	{
		return sysUserProfile;
	}

	public void setCurrentBusinessUnit(BusinessUnit currentBusinessUnit)
	{
		this.currentBusinessUnit = currentBusinessUnit;
	}

	public void setCurrentLanguage(Language currentLanguage)
	{
		this.currentLanguage = currentLanguage;
	}

	public String getDatabaseCode()
	{
		return getStringSettingValue("DATABASECODE");
	}

	/** 0 while the store is loaded. */
	public int getServerSelfTestStatus()
	{
		return store != null ? 0 : -1;
	}

	/**
	 * Licensed-module check. This stand-in holds no licence for any module, so it always answers
	 * false, whatever the data.
	 */
	public boolean hasModule(String plantCode, String module)
	{
		return false;
	}

	/**
	 * The flag the server sets by itself for that kind of automatic flag (AutomaticFlag.autoFlagType,
	 * e.g. 3 for repair pointers), or null when there is none; the stand-in has one plant.
	 */
	public Flag getAutoFlag(int autoFlagType, long plantId)
	{
		for (AutomaticFlag automaticFlag : store.find(AutomaticFlag.class, "autoFlagType", autoFlagType))
		{
			if (automaticFlag.getFlag() != null)
			{
				return store.load(automaticFlag.getFlag().getID(), Flag.class);
			}
		}
		return null;
	}

	/** The value of a licensed module: none, as no module is licensed here. */
	public String getModuleValue(String plantCode, String module)
	{
		return null;
	}

	/** Reads the system settings again from the store. */
	public void setSystemSettingList()
	{
		systemSettings = store.all(SystemSetting.class);
	}

	private SystemSetting findSetting(Plant plant, String code)
	{
		SystemSetting general = null;
		for (SystemSetting s : systemSettings)
		{
			if (code.equalsIgnoreCase(s.getCode()))
			{
				if (s.getPlant() == null)
				{
					general = s;
				}
				else if (plant != null && s.getPlant().getID() == plant.getID())
				{
					return s;
				}
			}
		}
		return general;
	}

	/** The setting's value (Integer, Boolean or String); a missing setting is logged and gives null. */
	public Object getSettingValue(Plant plant, String code)
	{
		SystemSetting s = findSetting(plant, code);
		if (s == null)
		{
			System.err.println("System setting " + code + " not found");
			return null;
		}
		return s.getTypedValue();
	}

	/** As getSettingValue, without a message for a missing setting. */
	public Object getSettingValueNoMsg(Plant plant, String code)
	{
		SystemSetting s = findSetting(plant, code);
		return s == null ? null : s.getTypedValue();
	}

	public int getIntegerSettingValue(String code)
	{
		Object value = getSettingValueNoMsg(null, code);
		return value instanceof Integer ? (Integer) value : 0;
	}

	public boolean getBooleanSettingValue(String code)
	{
		Object value = getSettingValueNoMsg(null, code);
		return value instanceof Boolean && (Boolean) value;
	}

	public String getStringSettingValue(String code)
	{
		Object value = getSettingValueNoMsg(null, code);
		return value == null ? null : value.toString();
	}

	public AppServerMgr getAppServerMgr()
	{
		return appServerMgr;
	}

	public ApplicationAccessMgr getApplicationAccessMgr()
	{
		return applicationAccessMgr;
	}

	public BillingMgr getBillingMgr()
	{
		return billingMgr;
	}

	public ConfigurationMgr getConfigurationMgr()
	{
		return configurationMgr;
	}

	public ContractMgr getContractMgr()
	{
		return contractMgr;
	}

	public CustomerMgr getCustomerMgr()
	{
		return customerMgr;
	}

	public DeliveryMgr getDeliveryMgr()
	{
		return deliveryMgr;
	}

	public GarmentMgr getGarmentMgr()
	{
		return garmentMgr;
	}

	public PlantMgr getPlantMgr()
	{
		return plantMgr;
	}

	public ProductMgr getProductMgr()
	{
		return productMgr;
	}

	public PWBMgr getPWBMgr()
	{
		return pwbMgr;
	}

	public ScanMgr getScanMgr()
	{
		return scanMgr;
	}

	public StockCountingMgr getStockCountingMgr()
	{
		return stockCountingMgr;
	}

	public WebPortalMgr getWebPortalMgr()
	{
		return webPortalMgr;
	}

	/** The company's short name, as ConfigurationMgr.getCompanyShortName gives it. */
	public String getCompanyShortName()
	{
		return configurationMgr.getCompanyShortName();
	}

	/** Whether the setting is not stored, so that its default value is used. */
	public boolean isSettingUsedAsDefault(String code)
	{
		return findSetting(null, code) == null;
	}
}
