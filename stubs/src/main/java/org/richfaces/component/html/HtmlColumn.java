/*
 * Stand-in for the RichFaces 3.3 class org.richfaces.component.html.HtmlColumn, written from the
 * project's callers (ActionAbstract.exportToExcel and the rich:column tag). It is not the
 * RichFaces code.
 */
package org.richfaces.component.html;

import javax.faces.component.UIColumn;

/**
 * A table column with a title (the key the Excel export uses for the column) and a visible flag.
 * A column that is not visible is not rendered, exactly as if rendered were false.
 */
public class HtmlColumn extends UIColumn
{
	public static final String COMPONENT_TYPE = "org.richfaces.Column";

	enum PropertyKeys
	{
		title, visible
	}

	public HtmlColumn()
	{
		super();
	}

	public String getTitle()
	{
		return (String) getStateHelper().eval(PropertyKeys.title);
	}

	public void setTitle(String title)
	{
		getStateHelper().put(PropertyKeys.title, title);
	}

	public boolean isVisible()
	{
		return (Boolean) getStateHelper().eval(PropertyKeys.visible, Boolean.TRUE);
	}

	public void setVisible(boolean visible)
	{
		getStateHelper().put(PropertyKeys.visible, visible);
	}

	@Override
	public boolean isRendered()
	{
		return isVisible() && super.isRendered();
	}
}
