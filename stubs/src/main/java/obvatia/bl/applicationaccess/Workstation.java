/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A workstation of a business unit; the portal runs as one.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.plant.BusinessUnit;

public class Workstation extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private ReportServerCluster reportServerCluster;

	public Workstation()
	{
	}

	public Workstation(long ID)
	{
		super(ID);
	}

	public BusinessUnit getBusinessUnit()
	{
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit)
	{
		this.businessUnit = businessUnit;
	}

	public ReportServerCluster getReportServerCluster()
	{
		return reportServerCluster;
	}

	public void setReportServerCluster(ReportServerCluster reportServerCluster)
	{
		this.reportServerCluster = reportServerCluster;
	}
}
