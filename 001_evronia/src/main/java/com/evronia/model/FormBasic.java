package com.evronia.model;

import org.richfaces.component.html.HtmlExtendedDataTable;

/**
 * Form behind a page with a data grid. It holds the grid component bound from the page and the
 * grid's state (column order, widths, sorting) as the text ActionAbstract saves per web user and
 * loads again. Forms with their own fields extend it.
 */
public class FormBasic
{
	private HtmlExtendedDataTable table;
	/**
	 * The state is plain text kept apart from the component, so it can be saved and loaded without
	 * the grid itself. It stays null until a state is set.
	 */
	private String tableState;

	public HtmlExtendedDataTable getTable()
	{
		return table;
	}

	public void setTable(HtmlExtendedDataTable table)
	{
		this.table = table;
	}

	/**
	 * The grid's saved state, or null when none is known.
	 */
	public String getTableState()
	{
		return tableState;
	}

	public void setTableState(String tableState)
	{
		this.tableState = tableState;
	}

	/**
	 * Returns the form's own fields to their start values. Forms with fields override it; the
	 * grid and its state are kept.
	 */
	public void reset()
	{
	}
}
