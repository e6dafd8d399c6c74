/*
 * Stand-in for the RichFaces 3.3 class org.richfaces.component.html.HtmlPanelMenuItem, written
 * from the project's callers (LoginAction.buildHtmlPanelMenuItem and the rich:panelMenuItem tag).
 * It is not the RichFaces code.
 */
package org.richfaces.component.html;

import java.io.IOException;

import javax.faces.component.html.HtmlCommandLink;
import javax.faces.context.FacesContext;

/**
 * An item of the menu: a standard command link (renderer javax.faces.Link) on its own line. The
 * label is the link text unless a value is set. Action, action listeners, immediate, onclick,
 * target and f:param / UIParameter children all work as on h:commandLink. The mode is kept but
 * has no effect: every click is a normal form submit.
 */
public class HtmlPanelMenuItem extends HtmlCommandLink
{
	public static final String COMPONENT_TYPE = "org.richfaces.PanelMenuItem";

	enum PropertyKeys
	{
		label, mode
	}

	public HtmlPanelMenuItem()
	{
		super();
		setRendererType("javax.faces.Link");
	}

	public String getLabel()
	{
		return (String) getStateHelper().eval(PropertyKeys.label);
	}

	public void setLabel(String label)
	{
		getStateHelper().put(PropertyKeys.label, label);
	}

	public String getMode()
	{
		return (String) getStateHelper().eval(PropertyKeys.mode);
	}

	public void setMode(String mode)
	{
		getStateHelper().put(PropertyKeys.mode, mode);
	}

	/**
	 * The link text: the value when one is set, otherwise the label.
	 */
	@Override
	public Object getValue()
	{
		Object value = super.getValue();
		return value != null ? value : getLabel();
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException
	{
		if (isRendered())
		{
			context.getResponseWriter().startElement("div", this);
		}
		super.encodeBegin(context);
	}

	@Override
	public void encodeEnd(FacesContext context) throws IOException
	{
		super.encodeEnd(context);
		if (isRendered())
		{
			context.getResponseWriter().endElement("div");
		}
	}
}
