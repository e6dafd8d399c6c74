/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One application server to connect to: its host and port (the port may be null when not configured).
 */
package obvatia.util;

import java.io.Serializable;

public class ServerConfiguration implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String hostName;
	private String port;

	public ServerConfiguration()
	{
	}

	public ServerConfiguration(String hostName, String port)
	{
		this.hostName = hostName;
		this.port = port;
	}

	public String getHostName()
	{
		return hostName;
	}

	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	public String toString()
	{
		return port == null ? hostName : hostName + ":" + port;
	}
}
