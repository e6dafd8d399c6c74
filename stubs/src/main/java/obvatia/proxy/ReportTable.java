/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * What the table behind a report is in the store, for AppServerMgr.getResultSqlCount: the table's
 * name (code: the report file name without ".rpt", as PrintingEngineManager.getSQL names it), the
 * class of its rows (a full class name) and its columns, each "COLUMN=property.path" (e.g.
 * "PARAM_CUSTOMER_LIST=wearerEmployment.wearer.customer.ID"), naming the row property a
 * condition on that column compares.
 */
package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;

public class ReportTable extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String rowClass;
	private ArrayList<String> columns = new ArrayList<String>();

	public String getRowClass()
	{
		return rowClass;
	}

	public void setRowClass(String rowClass)
	{
		this.rowClass = rowClass;
	}

	public ArrayList<String> getColumns()
	{
		return columns;
	}

	public void setColumns(ArrayList<String> columns)
	{
		this.columns = columns;
	}
}
