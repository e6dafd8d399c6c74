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

/**
 * Application log of the web portal. All lines go to &lt;path&gt;/logs/absweb.log, where path is
 * the web application folder.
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
	/**
	 * Each line holds the time, the priority cut or padded to five characters, the category and
	 * the message. The stack trace follows when a throwable is logged.
	 */
	private static final String PATTERN = "%{time:yyyy-MM-dd HH:mm:ss} %5.5{priority} [%{category}] %{message}\\n%{throwable}";

	private static AbsWebLog instance;

	private final Logger appLogger;
	private final Logger auditLogger;

	private AbsWebLog()
	{
		Hierarchy hierarchy = new Hierarchy();
		try
		{
			// If the log file cannot be opened, construction fails with IllegalStateException.
			// getInstance then throws and keeps no instance, so the next call tries again.
			hierarchy.setDefaultLogTarget(createTarget());
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		// Messages below INFO are dropped.
		hierarchy.setDefaultPriority(Priority.INFO);
		appLogger = hierarchy.getLoggerFor("absweb");
		// Audit lines appear in the file under the category absweb.audit.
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
		// what follows ")" with no space, so it must start with its own space, as in " has logged
		// in successfully.".
		line.append(who).append(" (").append(host).append(")").append(what);
		// Without a session the line ends with what.
		if (session != null)
		{
			line.append(" [session ").append(session.getId()).append("]");
		}
		getInstance().auditLogger.log(level.getPriority(), line.toString());
	}

	/**
	 * A target writing to &lt;path&gt;/logs/absweb.log; FileTarget creates the logs folder.
	 */
	private static LogTarget createTarget() throws IOException
	{
		// true appends to an existing file, so lines from before a restart are kept.
		return new FileTarget(new File(new File(path, LOG_FOLDER), LOG_FILE), true, new PatternFormatter(PATTERN));
	}
}
