/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A report server: host name, HTTP port and RMI port.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

public class ReportServer extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String hostName;
	private int portNumber;
	private int rmiPortNumber;

	public ReportServer()
	{
	}

	public ReportServer(long ID)
	{
		super(ID);
	}

	public String getHostName()
	{
		return hostName;
	}

	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	public int getPortNumber()
	{
		return portNumber;
	}

	public void setPortNumber(int portNumber)
	{
		this.portNumber = portNumber;
	}

	public int getRMIPortNumber()
	{
		return rmiPortNumber;
	}

	public void setRMIPortNumber(int rmiPortNumber)
	{
		this.rmiPortNumber = rmiPortNumber;
	}
}
