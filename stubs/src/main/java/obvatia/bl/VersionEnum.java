/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The programs whose versions are recorded.
 */
package obvatia.bl;

public enum VersionEnum
{
	WEB
}
