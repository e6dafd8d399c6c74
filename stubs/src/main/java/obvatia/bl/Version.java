/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The versions of the running program. This stand-in build reads them from nothing: every version
 * is "1.0", and the check against the server always passes.
 */
package obvatia.bl;

import java.io.PrintStream;

public class Version
{
	private static final String STAND_IN_VERSION = "1.0";

	private static String absWebVersion;
	private static String absWebVersionFull;
	private static String absSkinVersion;

	private Version()
	{
	}

	/** Records the versions of the program (errors would go to errorLog; there are none here). */
	public static void fillVersion(PrintStream errorLog, boolean noRevision, String path, VersionEnum program)
	{
		absWebVersion = STAND_IN_VERSION;
		absWebVersionFull = STAND_IN_VERSION;
		absSkinVersion = STAND_IN_VERSION;
	}

	public static String getAbsWebVersion()
	{
		return absWebVersion;
	}

	public static String getAbsWebVersionFull()
	{
		return absWebVersionFull;
	}

	public static String getAbsSkinVersion()
	{
		return absSkinVersion;
	}

	/** Would throw InvalidVersionException on a mismatch with the server; the stand-in always matches. */
	public static void checkVersion(int level, boolean noRevision)
	{
	}
}
