/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * Logs exceptions. In working mode 1 (set by the web application) the log is the file
 * FOLDER/NAME.log given by setLogFileName; otherwise, or when that file cannot be opened, System.err.
 */
package obvatia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class ExceptionHandler
{
	private static String logFolder;
	private static String logName;
	private static boolean append;
	private static int workingMode;
	private static PrintStream errorLog;

	private ExceptionHandler()
	{
	}

	/** The folder and base name of the log file; append keeps what an earlier run wrote. */
	public static synchronized void setLogFileName(String folder, String name, boolean append)
	{
		closeLog();
		ExceptionHandler.logFolder = folder;
		ExceptionHandler.logName = name;
		ExceptionHandler.append = append;
	}

	/** 1 writes to the log file, any other mode to System.err. */
	public static synchronized void setWorkingMode(int mode)
	{
		closeLog();
		ExceptionHandler.workingMode = mode;
	}

	/** The stream the exceptions are logged to. */
	public static synchronized PrintStream getErrorLog()
	{
		if (errorLog == null)
		{
			errorLog = System.err;
			if (workingMode == 1 && logName != null)
			{
				try
				{
					File folder = new File(logFolder == null ? "." : logFolder);
					folder.mkdirs();
					errorLog = new PrintStream(new FileOutputStream(new File(folder, logName + ".log"), append), true, "UTF-8");
				}
				catch (Exception e)
				{
					System.err.println("Cannot open the error log in " + logFolder + ": " + e);
				}
			}
		}
		return errorLog;
	}

	public static void handle(Throwable e)
	{
		log(e, null);
	}

	public static void handle(Throwable e, String message)
	{
		log(e, message);
	}

	/** Logs the exception and the message only (there is nothing else to do in the web application). */
	public static void handleWithLogOnly(Throwable e, String message)
	{
		log(e, message);
	}

	private static synchronized void log(Throwable e, String message)
	{
		PrintStream out = getErrorLog();
		out.println(new Date() + (message == null ? "" : " " + message));
		if (e != null)
		{
			e.printStackTrace(out);
		}
		out.flush();
	}

	private static void closeLog()
	{
		if (errorLog != null && errorLog != System.err)
		{
			errorLog.close();
		}
		errorLog = null;
	}
}
