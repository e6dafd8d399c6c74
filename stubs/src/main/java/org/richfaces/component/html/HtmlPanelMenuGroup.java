/*
 * Stand-in for the RichFaces 3.3 class org.richfaces.component.html.HtmlPanelMenuGroup, written
 * from the project's callers (LoginAction.buildPanelMenu and the rich:panelMenuGroup tag). It is
 * not the RichFaces code.
 */
package org.richfaces.component.html;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * A group of the menu: its label, then its items. It renders itself as a plain HTML
 * details/summary pair, so the browser opens and closes the group without any script; the group
 * starts open when expanded is true.
 */
public class HtmlPanelMenuGroup extends UIPanel
{
	public static final String COMPONENT_TYPE = "org.richfaces.PanelMenuGroup";

	enum PropertyKeys
	{
		label, expanded
	}

	public HtmlPanelMenuGroup()
	{
		super();
		setRendererType(null);
	}

	public String getLabel()
	{
		return (String) getStateHelper().eval(PropertyKeys.label);
	}

	public void setLabel(String label)
	{
		getStateHelper().put(PropertyKeys.label, label);
	}

	public boolean isExpanded()
	{
		return (Boolean) getStateHelper().eval(PropertyKeys.expanded, Boolean.FALSE);
	}

	public void setExpanded(boolean expanded)
	{
		getStateHelper().put(PropertyKeys.expanded, expanded);
	}

	@Override
	public boolean getRendersChildren()
	{
		return true;
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException
	{
		super.encodeBegin(context);
		if (!isRendered())
		{
			return;
		}
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("details", this);
		writer.writeAttribute("id", getClientId(context), "id");
		if (isExpanded())
		{
			writer.writeAttribute("open", "open", "expanded");
		}
		writer.startElement("summary", this);
		String label = getLabel();
		if (label != null)
		{
			writer.writeText(label, this, "label");
		}
		writer.endElement("summary");
	}

	@Override
	public void encodeChildren(FacesContext context) throws IOException
	{
		if (!isRendered())
		{
			return;
		}
		for (UIComponent child : getChildren())
		{
			child.encodeAll(context);
		}
	}

	@Override
	public void encodeEnd(FacesContext context) throws IOException
	{
		if (isRendered())
		{
			context.getResponseWriter().endElement("details");
		}
		super.encodeEnd(context);
	}
}
