/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * Turns a ReportEngineNew into a request to the report server whose host and port are set on it.
 * The URL is http://HOST:PORT/?report=FILE&init=FORMAT[&locale=LOCALE] followed by one query
 * parameter per parameter value, named as on the report (e.g. "{?PARAM_CUSTOMER_ID}"), all
 * URL-encoded in the engine charset (UTF-8 unless set). ReportServlet recognises the html viewer
 * by "&init=html".
 * Setting the port starts the report server stand-in (ReportHttpServer) on that host and port when
 * the host is this machine and nothing listens there yet.
 */
package obvatia.newprintingengine;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.proxy.ProxyAppServer;

public class PrintingEngineManager
{
	/** Who asks for reports, for the report server's log. */
	public static class DbLoggingInfo
	{
		private final String userName;
		private final String workstationCode;
		private final String businessUnitCode;

		public DbLoggingInfo(String userName, String workstationCode, String businessUnitCode)
		{
			this.userName = userName;
			this.workstationCode = workstationCode;
			this.businessUnitCode = businessUnitCode;
		}

		public String getUserName()
		{
			return userName;
		}
	}

	private static final PrintingEngineManager INSTANCE = new PrintingEngineManager();

	private ProxyAppServer appServer;
	private boolean rptSrvClusterDebug;
	private String reportServerName;
	private int reportServerPort;
	private int reportServerRMIport;
	private ReportServerCluster workstationCluster;
	private String engineCharset = "UTF-8";
	private DbLoggingInfo dbLoggingInfo;

	private PrintingEngineManager()
	{
	}

	public static PrintingEngineManager getInstance()
	{
		return INSTANCE;
	}

	public void setAppServer(ProxyAppServer appServer)
	{
		this.appServer = appServer;
	}

	public void setRptSrvClusterDebug(boolean rptSrvClusterDebug)
	{
		this.rptSrvClusterDebug = rptSrvClusterDebug;
	}

	public void setReportServerName(String reportServerName)
	{
		this.reportServerName = reportServerName;
	}

	/** Also starts the report server stand-in on the host set before, if none answers there. */
	public void setReportServerPort(int reportServerPort)
	{
		this.reportServerPort = reportServerPort;
		ReportHttpServer.startIfNone(reportServerName, reportServerPort);
	}

	public void setReportServerRMIport(int reportServerRMIport)
	{
		this.reportServerRMIport = reportServerRMIport;
	}

	public void setWorkstationCluster(ReportServerCluster workstationCluster)
	{
		this.workstationCluster = workstationCluster;
	}

	public void setEngineCharset(String engineCharset)
	{
		this.engineCharset = engineCharset;
	}

	public void setDbLoggingInfo(DbLoggingInfo dbLoggingInfo)
	{
		this.dbLoggingInfo = dbLoggingInfo;
	}

	/** The URL that asks the report server for the report in the format (pdf, html, csv, xls). */
	public String getURL(ReportEngineNew report, String format)
	{
		// the stand-in may have run in another JVM that has stopped since
		ReportHttpServer.startIfNone(reportServerName, reportServerPort);
		StringBuilder url = new StringBuilder("http://").append(reportServerName).append(':').append(reportServerPort).append("/?");
		url.append("report=").append(encode(report.getReportFileName()));
		url.append("&init=").append(encode(format));
		if (report.getLocale() != null)
		{
			url.append("&locale=").append(encode(report.getLocale().toString()));
		}
		for (Map.Entry<String, ArrayList<String>> e : report.getParameters().entrySet())
		{
			for (String value : e.getValue())
			{
				url.append('&').append(encode(e.getKey())).append('=').append(encode(value));
			}
		}
		if (rptSrvClusterDebug)
		{
			System.out.println("Report URL: " + url);
		}
		return url.toString();
	}

	/**
	 * The query behind the report, for counting its rows: a select from a table named as the report
	 * file (without ".rpt"), with one condition per parameter, named without the "{?" and "}"
	 * ("NAME = 'value'", or "NAME in (...)" for several values).
	 */
	public String getSQL(ReportEngineNew report)
	{
		String table = report.getReportFileName();
		int dot = table.lastIndexOf('.');
		if (dot > 0)
		{
			table = table.substring(0, dot);
		}
		StringBuilder sql = new StringBuilder("select * from ").append(table);
		String glue = " where ";
		for (Map.Entry<String, ArrayList<String>> e : report.getParameters().entrySet())
		{
			String name = e.getKey().replace("{?", "").replace("}", "");
			ArrayList<String> values = e.getValue();
			sql.append(glue).append(name);
			if (values.size() == 1)
			{
				sql.append(" = ").append(literal(values.get(0)));
			}
			else
			{
				sql.append(" in (");
				for (int i = 0; i < values.size(); i++)
				{
					sql.append(i == 0 ? "" : ", ").append(literal(values.get(i)));
				}
				sql.append(')');
			}
			glue = " and ";
		}
		return sql.toString();
	}

	private String encode(String s)
	{
		try
		{
			return URLEncoder.encode(s == null ? "" : s, engineCharset == null ? "UTF-8" : engineCharset);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot encode " + s + " in " + engineCharset, e);
		}
	}

	private static String literal(String value)
	{
		return value == null ? "null" : "'" + value.replace("'", "''") + "'";
	}
}
