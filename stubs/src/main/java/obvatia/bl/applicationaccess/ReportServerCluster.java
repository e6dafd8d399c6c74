/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A cluster of report servers.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

public class ReportServerCluster extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public ReportServerCluster()
	{
	}

	public ReportServerCluster(long ID)
	{
		super(ID);
	}
}
