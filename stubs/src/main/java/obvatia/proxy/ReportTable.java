/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * What the table behind a report is in the store, for AppServerMgr.getResultSqlCount: the table's
 * name (code: the report file name without ".rpt", as PrintingEngineManager.getSQL names it), the
 * class of its rows (a full class name) and its columns, each "COLUMN=property.path" (e.g.
 * "PARAM_CUSTOMER_LIST=wearerEmployment.wearer.customer.ID"), naming the row property a
 * condition on that column compares: "COLUMN<=path" keeps the rows whose property is at or after
 * the value, "COLUMN>=path" those whose property is at or before it (dates as yyyy-MM-dd, numbers
 * by value).
 * A table of daily rows also names, in perDay ("firstPath..lastPath"), the two dates of a row
 * between which the report has one row for each day (e.g. "firstDeliveryDate..lastDeliveryDate");
 * conditions on the path "day" then narrow these days.
 */
package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;

public class ReportTable extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String rowClass;
	private ArrayList<String> columns = new ArrayList<String>();
	private String perDay;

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

	public String getPerDay()
	{
		return perDay;
	}

	public void setPerDay(String perDay)
	{
		this.perDay = perDay;
	}
}
