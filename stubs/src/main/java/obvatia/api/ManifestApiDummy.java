/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * Sets up the manifest API; there is nothing to set up in this stand-in.
 */
package obvatia.api;

public class ManifestApiDummy
{
	public ManifestApiDummy()
	{
	}
}
