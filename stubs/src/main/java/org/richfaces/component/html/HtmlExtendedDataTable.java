/*
 * Stand-in for the RichFaces 3.3 class org.richfaces.component.html.HtmlExtendedDataTable,
 * written from the project's callers (ActionAbstract.exportToExcel and the rich:extendedDataTable
 * tag). It is not the RichFaces code.
 */
package org.richfaces.component.html;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlDataTable;

/**
 * A standard data table (renderer javax.faces.Table) that can list its columns.
 */
public class HtmlExtendedDataTable extends HtmlDataTable
{
	public static final String COMPONENT_TYPE = "org.richfaces.ExtendedDataTable";

	public HtmlExtendedDataTable()
	{
		super();
	}

	/**
	 * The children that are columns, in their order in the table, whether rendered or not.
	 */
	public Iterator<UIComponent> getChildColumns()
	{
		List<UIComponent> columns = new ArrayList<UIComponent>();
		for (UIComponent child : getChildren())
		{
			if (child instanceof UIColumn)
			{
				columns.add(child);
			}
		}
		return columns.iterator();
	}
}
