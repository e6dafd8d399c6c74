package com.evronia.log;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpSession;

import org.apache.log.Hierarchy;
import org.apache.log.LogTarget;
import org.apache.log.Logger;
import org.apache.log.Priority;
import org.apache.log.format.PatternFormatter;
import org.apache.log.output.io.FileTarget;
import org.apache.log.output.io.StreamTarget;

/**
 * Application log of the web portal. All lines go to &lt;path&gt;/logs/absweb.log, where path is
 * the web application folder. When the logs folder cannot be created or the file cannot be
 * opened, the lines go to System.out instead.
 */
public class AbsWebLog
{
	/**
	 * Real path of the web application. AppServerServlet sets it before the first call to
	 * getInstance, because the log file is placed under it.
	 */
	public static String path;

	private static final String LOG_FOLDER = "logs";
	private static final String LOG_FILE = "absweb.log";
	private static final String PATTERN = "%{time:yyyy-MM-dd HH:mm:ss} %5.5{priority} [%{category}] %{message}\\n%{throwable}";

	private static AbsWebLog instance;

	private final Logger appLogger;
	private final Logger auditLogger;

	private AbsWebLog()
	{
		Hierarchy hierarchy = new Hierarchy();
		hierarchy.setDefaultLogTarget(createTarget());
		hierarchy.setDefaultPriority(Priority.INFO);
		appLogger = hierarchy.getLoggerFor("absweb");
		auditLogger = appLogger.getChildLogger("audit");
	}

	/**
	 * The single instance, created on the first call with the path set at that time.
	 */
	public static synchronized AbsWebLog getInstance()
	{
		if (instance == null)
		{
			instance = new AbsWebLog();
		}
		return instance;
	}

	/**
	 * The logger for the application's own messages.
	 */
	public Logger getAppLogger()
	{
		return appLogger;
	}

	/**
	 * Writes one audit line: who, the host the request came from, what happened and the session
	 * id. For example "USER : jdoe (10.0.0.5) has logged in successfully. [session 1A2B]".
	 */
	public static void audit(LogLevel level, String who, String host, String what, HttpSession session)
	{
		StringBuilder line = new StringBuilder();
		line.append(who).append(" (").append(host).append(")").append(what);
		if (session != null)
		{
			line.append(" [session ").append(session.getId()).append("]");
		}
		getInstance().auditLogger.log(level.getPriority(), line.toString());
	}

	/**
	 * A target writing to &lt;path&gt;/logs/absweb.log, or to System.out when that file cannot be
	 * used.
	 */
	private static LogTarget createTarget()
	{
		PatternFormatter formatter = new PatternFormatter(PATTERN);
		if (path != null)
		{
			File folder = new File(path, LOG_FOLDER);
			if (folder.isDirectory() || folder.mkdirs())
			{
				try
				{
					return new FileTarget(new File(folder, LOG_FILE), true, formatter);
				}
				catch (IOException e)
				{
					System.out.println("Cannot open " + new File(folder, LOG_FILE) + ", logging to System.out: " + e);
				}
			}
			else
			{
				System.out.println("Cannot create " + folder + ", logging to System.out");
			}
		}
		return new StreamTarget(System.out, formatter);
	}
}
