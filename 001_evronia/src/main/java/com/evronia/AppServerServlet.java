/*
 * Starts and stops the web application's link to the application server as the servlet container
 * loads and unloads the servlet. init reads servlet init parameters into fields and into the
 * static settings in Constants, schedules the SNMP timer, and writes a health-check log of the
 * configured servers. It then calls logInToAppServer, which builds the ProxyAppServer singleton,
 * logs in, loads the workstation's business unit, plant and language, and publishes them as
 * servlet context attributes. destroy logs out and cancels the timer. getState, getWebServerName,
 * getSelfTestStatus and getType report this servlet's status, and startTimers hands this object to
 * the SNMP timer.
 */
package com.evronia;

import obvatia.api.ManifestApiDummy;
import obvatia.bl.Version;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.InvalidVersionException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.IAbsSnmpEnabledServlet;
import obvatia.util.ServerConfiguration;

import com.evronia.log.AbsWebLog;
import com.evronia.util.HttpProxyServlet;
import com.evronia.util.WEBUtilities;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;

import org.apache.log.Logger;

public class AppServerServlet extends HttpServlet implements IAbsSnmpEnabledServlet
{
	private static final long serialVersionUID = 1L;
	/**
	 * Held so stopTimers can stop it; null when no timer was created or after stopTimers has run.
	 */
	private transient Timer snmpAgentTimer = null;

	/**
	 * Server list parsed from nsServer and nsPort in init; logInToAppServer passes it to the
	 * ProxyAppServer constructor, so init must fill it first.
	 */
	private transient ArrayList<ServerConfiguration> serverConfigurations;
	/**
	 * Set to 3 while init or logInToAppServer is running, to 0 after logInToAppServer gets through
	 * (an invalid-version result included), and to 2 after logOutFromAppServer.
	 */
	private int state;
	private String webServerName;
	/**
	 * Copy of the "debug" init parameter; any non-zero value, including the -1 given for an absent
	 * parameter, turns on the progress messages in logInToAppServer.
	 */
	private int debug = 0;

	/**
	 * Static so the static LogStackTrace and LogInfo helpers can use it; init assigns it from
	 * AbsWebLog.
	 */
	private static Logger log;

	/* LDAP Parameters */
	private String initialContextFactory;

	/* Networks Server Parameters */
	private String nsServer;
	/**
	 * These connection fields are written only at the end of init, from same-named locals, and are
	 * read by logInToAppServer.
	 */
	private int nsPort;
	private String stationNumber;
	private String userName;
	private String password;

	/* Report Server Parameters */
	private String reportServer;
	private int reportServerPort;
	private int reportServerRMIPort;	

	public void init() throws ServletException
	{
		state = 3;

		String path = getServletContext().getRealPath("");
		AbsWebLog.path = path;
		log = AbsWebLog.getInstance().getAppLogger();

		// Finds where the container's deployment folder starts so the health-check log can sit
		// beside it: for a real path such as /srv/tomcat/webapps/app, idx points at "/webapps" and
		// pathHealhCheck becomes /srv/tomcat. A match at index 0 counts as not found, and with
		// neither folder the whole path is kept.
		int idx = path.indexOf(File.separator + "webapps");
		//fall back to the applications deployment folder
		if (idx <= 0) 
		{
			idx = path.indexOf(File.separator + "applications");	
		}
		//in case both of the above are not present then fail back to the end of the real path
		if (idx <= 0) 
		{
			idx = path.length();
		}
		webServerName = getServletName() + " at " + path;

		// The SNMP timer is scheduled before any parameter is read; logInToAppServer stops it
		// again if the application server reports SNMP as disabled.
		startTimers(path);
		
		String pathHealhCheck = path.substring(0, idx);
		log.info("Initializing AppServerServlet");

		log.info("PATH=" + path);
		log.info("Servlet's Locale=" + Locale.getDefault());
		ExceptionHandler.setLogFileName(path + File.separator + "logs" + File.separator, "ABSSoluteWEB", false);
		ExceptionHandler.setWorkingMode(1);
		
		/* See debug level */

		debug = getIntInitParameter("debug");
		// A non-numeric debug value has already failed init with UnavailableException; the copy in
		// Constants gates LogStackTrace and LogInfo, which print only at 1 or more.
		Constants.DEBUG = debug;

		/* Network Server Parameters */

		String nsServer = getServletConfig().getInitParameter("nsServer");

		// These locals shadow the same-named fields and are copied into them just before
		// logInToAppServer runs. A non-numeric port throws UnavailableException out of init, while
		// an absent one gives -1.
		int nsPort = getIntInitParameter("nsPort");

		String userName = getServletConfig().getInitParameter("userName");

		String password = getServletConfig().getInitParameter("password");

		String stationNumber = getServletConfig().getInitParameter("stationNumber");

		/* Report Server Parameters */

		String reportServer = getServletConfig().getInitParameter("NSReportServerHost");

		int reportServerPort = getIntInitParameter("NSReportServerHTTPPort");

		int reportServerRMIPort = getIntInitParameter("NSReportServerRMIPort");

		try
		{
			// Wrapped so a bad value is logged instead of failing init; an absent or empty value
			// still stores -1 here.
			Constants.NO_RECORDS_PAGE = getIntInitParameter("maxSearchRows");
		}
		catch (Exception ex)
		{
			LogStackTrace(ex);

		}

		try
		{
			if (getServletConfig().getInitParameter("documentFilePath") != null)
			{
				Constants.DOC_PATH = getServletConfig().getInitParameter("documentFilePath");				
				// A relative path (such as WEB-INF/documents) is taken within the web application.
				if (!new File(Constants.DOC_PATH).isAbsolute() && getServletContext().getRealPath("/" + Constants.DOC_PATH) != null)
				{
					Constants.DOC_PATH = getServletContext().getRealPath("/" + Constants.DOC_PATH);
				}
			}
		}
		catch (Exception ex)
		{
			LogStackTrace(ex);
		}

		boolean b = false;
		try
		{
			// Boolean.valueOf yields true only for "true" in any letter case, so an absent
			// parameter gives false.
			b = Boolean.valueOf(getServletConfig().getInitParameter("AutoCreateCustomInformationFolders"));
		}
		catch (Exception e)
		{
			b = false;
			LogStackTrace(e);
		}
		Constants.AUTO_CREATE_CUSTOM_INFORMATION_FOLDER = b;
		
		try
		{
			Constants.NO_RECORDS_REPORT = getIntInitParameter("maxReportRows");
		}
		catch (Exception ex)
		{
			LogStackTrace(ex);
		}

		String initialContextFactory = getServletConfig().getInitParameter("initialContextFactory");
		String urlProvider = getServletConfig().getInitParameter("urlProvider");

		// Both JNDI system properties are set only when a factory is configured; whether it is
		// missing is also passed on, as initialContextFactory == null, to the health-check logger
		// and the ProxyAppServer constructor.
		if (initialContextFactory != null)
		{
			System.setProperty("java.naming.factory.initial", initialContextFactory);
			System.setProperty("java.naming.provider.url", urlProvider);
		}

		this.initialContextFactory = initialContextFactory;

		this.nsServer = nsServer;
		this.nsPort = nsPort;
		this.stationNumber = stationNumber;
		this.userName = userName;
		this.password = password;

		this.reportServer = reportServer;
		this.reportServerPort = reportServerPort;
		this.reportServerRMIPort = reportServerRMIPort;

		// A port of 0 or below, such as the -1 from an absent parameter, is passed as null.
		this.serverConfigurations = ABSUtil.parseAvailableServers(nsServer, nsPort > 0 ? String.valueOf(nsPort) : null);
		
		ReportServer reportServerFromConfigFile = new ReportServer();
		reportServerFromConfigFile.setHostName(reportServer);
		reportServerFromConfigFile.setPortNumber(reportServerPort);
		reportServerFromConfigFile.setRMIPortNumber(reportServerRMIPort);
		
		// The health-check log goes to a logs folder beside the deployment folder found above, not
		// inside the web application.
		String fileName = pathHealhCheck + File.separator + "logs" + File.separator + "ABSHealthCheckAbsWeb.log";
		ProxyAppServer.logApplicationServers(fileName, this.serverConfigurations, initialContextFactory == null, reportServerFromConfigFile);
		
		// Must come after the field assignments above, because it reads those fields.
		logInToAppServer();

	}

	public void destroy()
	{
		// Logs out first, then cancels the timer.
		logOutFromAppServer();
		stopTimers();
	}

	/**
	 * Returns -1 for an absent or empty parameter and the parsed value otherwise, e.g. "8080"
	 * gives 8080; anything unparsable, such as "80a", becomes UnavailableException, which stops
	 * init unless the caller catches it.
	 */
	private int getIntInitParameter(String parameterName) throws UnavailableException
	{
		try
		{
			String value = getServletConfig().getInitParameter(parameterName);

			if (value == null || "".equals(value))
			{
				return -1;
			}
			else
			{
				return Integer.parseInt(value);
			}
		}
		catch (Throwable thr)
		{
			log.info("Error getting " + parameterName);
			throw new UnavailableException("Error getting " + parameterName);
		}
	}

	/**
	 * Prints the stack trace into a string and logs it only when Constants.DEBUG is 1 or more;
	 * otherwise the text is built and dropped.
	 */
	public static void LogStackTrace(Throwable e)
	{
		StringWriter sw = null;
		PrintWriter pw = null;

		try
		{
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			e.printStackTrace(pw);

			if (Constants.DEBUG >= 1)
			{
				log.info(sw.toString());
			}

			sw.close();
			pw.close();

		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		finally
		{
			try
			{
				if (pw != null)
				{
					pw.close();
				}
				if (sw != null)
				{
					sw.close();
				}
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}

	}

	/**
	 * Like LogStackTrace, silent unless Constants.DEBUG is at least 1.
	 */
	public static void LogInfo(String strMessage)
	{
		if (Constants.DEBUG >= 1)
		{
			log.info(strMessage);
		}

	}

	public static void LogInfo(String strMessage, Exception e)
	{
		if (Constants.DEBUG >= 1)
		{
			log.info(strMessage);
		}
	}

	/**
	 * Takes the proxy from the context attribute set by logInToAppServer, cleans up its web
	 * sessions, shuts it down and removes the attribute. Failures go to the container log, and
	 * state becomes 2 in every case.
	 */
	public void logOutFromAppServer()
	{
		try
		{
			log("Finalizing AppServerServlet");

			ProxyAppServer proxyAppServer = (ProxyAppServer) getServletContext().getAttribute(Constants.KEY_PROXYAPPSERVER);

			if (proxyAppServer != null)
			{
				if (proxyAppServer.getCustomerMgr() != null)
				{
					proxyAppServer.getCustomerMgr().cleanUpWEBSessions(false);
				}

				ProxyAppServer.shutdown();
			}

			getServletContext().removeAttribute(Constants.KEY_PROXYAPPSERVER);

		}
		catch (Exception ex)
		{
			log("Cannot logout ABSSolute Server", ex);
		}

		state = 2;

	}

	/**
	 * Builds the proxy, stops the SNMP timer if the server reports SNMP off, logs in, cleans up
	 * web sessions, loads and publishes the workstation data, configures the printing engine and
	 * checks versions. Any failure other than InvalidVersionException leaves state at 3 and ends
	 * as UnavailableException.
	 */
	public void logInToAppServer() throws UnavailableException
	{
		state = 3;
		try
		{
			if(debug != 0)
				log.info("Finding ABSSolute Server at " + nsServer + " port " + nsPort);

			Exception exc = null;
			/* Connect to Application Server */
			try
			{
				// The new object is not kept; later steps reach it through
				// ProxyAppServer.getInstance(). A constructor failure is held back so the SNMP
				// check below still runs before it is rethrown.
				new ProxyAppServer(serverConfigurations, initialContextFactory == null);
			}
			catch (Exception e)
			{
				exc = e;
			}

			boolean snmpEnabled = false;
			try
			{
				// If no instance exists or the query fails, SNMP counts as disabled and the timer
				// is stopped.
				snmpEnabled = ProxyAppServer.getInstance().getAppServerMgr().isSnmpAgentEnabled();
			}
			catch(Exception e)
			{
				snmpEnabled = false;
			}
			if(!snmpEnabled)
			{
				if(debug != 0)
					log.info("SNMP: SNMP module not available! SNMP Agent stopped!");
				stopTimers();
			}
			if(exc != null)
				throw exc;

			if(debug != 0)
				log.info("Login ABSSolute Server as " + userName);

			/* Login to Application server */
			ProxyAppServer.getInstance().loginABSWeb(userName, password, false, stationNumber);

			ProxyAppServer.getInstance().getCustomerMgr().cleanUpWEBSessions(true);

			/* Load Workstation */
			Workstation ws = null;
			try
			{
				// A lookup failure becomes UnavailableException, but the outer catch below
				// replaces it with "Cannot connect to ABSSolute Server".
				ws = ProxyAppServer.getInstance().getConfigurationMgr().getWorkstation(stationNumber);
			}
			catch(Exception e)
			{
				log.info("Workstation " + stationNumber + " not found !");
				throw new UnavailableException("Workstation " + stationNumber + " not found !");
			}

			/* Set Data */

			BusinessUnit bu = (BusinessUnit) ProxyAppServer.getInstance().getPlantMgr().genericLoad(ws.getBusinessUnit().getID(), BusinessUnit.class);
			// Each object is reloaded by ID through genericLoad, from business unit to plant to
			// language, and the loaded plant and language replace the ones reachable from the
			// unit.
			bu.setPlant((Plant) ProxyAppServer.getInstance().getPlantMgr().genericLoad(bu.getPlant().getID(), Plant.class));
			bu.getPlant().setLanguage((Language) ProxyAppServer.getInstance().getCustomerMgr().genericLoad(bu.getPlant().getLanguage().getID(), Language.class));

			if(debug != 0)
				log.info("Set current BU Code = " + bu.getCode() + ", ID = " + bu.getID());
			ProxyAppServer.getInstance().setCurrentBusinessUnit(bu);
			ProxyAppServer.getInstance().setCurrentLanguage(bu.getPlant().getLanguage());

			// Other code reads these under the Constants keys; KEY_CURRENT_BUSINESSUNIT_ID
			// receives the BusinessUnit object itself.
			getServletContext().setAttribute(Constants.KEY_PROXYAPPSERVER, ProxyAppServer.getInstance());
			getServletContext().setAttribute(Constants.KEY_CURRENT_BUSINESSUNIT_ID, bu);
			getServletContext().setAttribute(Constants.KEY_PLANT, bu.getPlant());
			getServletContext().setAttribute(Constants.KEY_DATABASE_CODE, ProxyAppServer.getInstance().getDatabaseCode());
			getServletContext().setAttribute(Constants.KEY_WORKSTATION, ws);

			try
			{
				String localeDebugParam = null;
				boolean localeDebug = false;

				// Read from the context init parameters, not the servlet's; DEBUGREPORTS and
				// NOREVISION below are read the same way.
				localeDebugParam  = getServletContext().getInitParameter("LOCALEDEBUG");
				localeDebug  = localeDebugParam != null ? Boolean.valueOf(localeDebugParam).booleanValue() : false;

				/* Locale Debug */
				System.out.println("LOCALEDEBUG=" + localeDebug);
				getServletContext().setAttribute("LOCALEDEBUG" , localeDebug );
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			String rptSrvClusterLogging = getServletConfig().getInitParameter("ReportServerLogging");
			if (rptSrvClusterLogging == null)
				rptSrvClusterLogging = "false";
			// Only "true", in any letter case, enables cluster logging; an absent parameter counts
			// as "false".
			boolean rptSrvClusterLoggingEnabled = "true".equalsIgnoreCase(rptSrvClusterLogging);

			/* Report Server Printing */
			HttpProxyServlet.RPTSRV_HOST_AND_PORT= "http://" + reportServer + ":" + reportServerPort;
			PrintingEngineManager.getInstance().setAppServer(ProxyAppServer.getInstance());
			PrintingEngineManager.getInstance().setRptSrvClusterDebug(rptSrvClusterLoggingEnabled);
			PrintingEngineManager.getInstance().setReportServerName(reportServer);
			PrintingEngineManager.getInstance().setReportServerPort(reportServerPort);
			PrintingEngineManager.getInstance().setReportServerRMIport(reportServerRMIPort);
			PrintingEngineManager.getInstance().setWorkstationCluster(ws.getReportServerCluster());
			PrintingEngineManager.getInstance().setEngineCharset("UTF-8");	
			PrintingEngineManager.getInstance().setDbLoggingInfo(new PrintingEngineManager.DbLoggingInfo(
					ProxyAppServer.getInstance().getSysUserProfile().getName(),
					ws.getCode(),
					bu.getCode() ) );
			String debugReportsParam = getServletContext().getInitParameter("DEBUGREPORTS");

			boolean debugReports = debugReportsParam != null ? Boolean.valueOf(debugReportsParam).booleanValue() : false;
			System.out.println("debugReports=" + debugReports);
			WEBUtilities.DEBUG_REPORTS = debugReports;

			/* Setup manifest.mf api */
			new ManifestApiDummy();
			
			Version.fillVersion(ExceptionHandler.getErrorLog(), false, AbsWebLog.path, VersionEnum.WEB);
			getServletContext().setAttribute(Constants.KEY_VERSION, Version.getAbsWebVersion());
			getServletContext().setAttribute(Constants.KEY_VERSION_FULL, Version.getAbsWebVersionFull());

			if(debug != 0)
				log.info("WEB Skin version = " + Version.getAbsSkinVersion());
			
			// Boolean.valueOf(null) is false, so an absent NOREVISION parameter passes false to
			// checkVersion.
			boolean noRevision = Boolean.valueOf(getServletContext().getInitParameter("NOREVISION"));			
			Version.checkVersion(1, noRevision);
			
		}
		catch(InvalidVersionException ex)
		{
			// An invalid version does not fail startup: its message, with line breaks turned into
			// <br/> for HTML, is stored under KEY_INVALIDVERSION, and the method goes on to log
			// success and set state to 0.
			String invVersionMsg = ex.getOriginalMessage();
			invVersionMsg = invVersionMsg.replaceAll("\n", "<br/>");
			getServletContext().setAttribute(Constants.KEY_INVALIDVERSION, invVersionMsg);
		}
		catch (Exception ex)
		{
			LogStackTrace(ex);
			log.info("Cannot logon ABSSolute Server", ex);

			throw new UnavailableException("Cannot connect to ABSSolute Server");

		}

		log.info("ABSSolute Proxy Server Connection Successful established");

		state = 0;

	}

	/**
	 * @return the state
	 */
	public int getState()
	{
		return state;
	}

	/**
	 * @return the webServerName
	 */
	public String getWebServerName()
	{
		return webServerName;
	}

	/**
	 * Returns the server's self-test status, but maps a -1 from the server, any exception and a
	 * missing instance to 2, so this method never returns -1.
	 */
	public int getSelfTestStatus()
	{
		int status = -1;
		ProxyAppServer proxyAppSrv = null;
		try
		{
			proxyAppSrv = ProxyAppServer.getInstance();
		}
		catch (Exception ex)
		{
			status = -1; 
		}

		if (proxyAppSrv != null)
		{
			try
			{
				status = proxyAppSrv.getServerSelfTestStatus();
				if (status == -1)
				{
					status = 2;
				}
			}
			catch (Exception ex)
			{
				status = 2;
			}
		}
		else
		{
			status = 2;
		}

		return status;
	}
	
	/**
	 *  SNMP related methods and fields:
	 */
	
	private void startTimers(String path)
	{
		Object[] initArgs = new Object[2];
		// The timer receives this servlet and the real path as its start arguments.
		initArgs[0] = (IAbsSnmpEnabledServlet) this;
		initArgs[1] = (String) path;
		
		snmpAgentTimer = ABSUtil.createAndScheduleSNMPTimer(ABSUtil.AbsSnmpAgentType.WEBAPP_NEW, initArgs);
	}
	
	private void stopTimers()
	{
		// A second call finds the timer null and does nothing; the agent is stopped before the
		// timer is cancelled.
		if (snmpAgentTimer != null)
		{
			ABSUtil.stopSNMPAgent(ABSUtil.AbsSnmpAgentType.WEBAPP_NEW);
			snmpAgentTimer.cancel();
			snmpAgentTimer = null;
		}
	}
	
	/**
	 * The same agent type that startTimers and stopTimers use.
	 */
	public ABSUtil.AbsSnmpAgentType getType()
	{
		return ABSUtil.AbsSnmpAgentType.WEBAPP_NEW;
	}
}
