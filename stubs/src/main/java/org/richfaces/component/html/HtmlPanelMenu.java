/*
 * Stand-in for the RichFaces 3.3 class org.richfaces.component.html.HtmlPanelMenu, written from
 * the project's callers (LoginAction.buildPanelMenu and the rich:panelMenu tag). It is not the
 * RichFaces code.
 */
package org.richfaces.component.html;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.component.html.HtmlPanelGroup;

/**
 * The menu: a plain block (div) holding its groups and items in order. It renders itself (no
 * renderer type). The mode, icon and itemStyle settings are kept but have no effect.
 */
public class HtmlPanelMenu extends HtmlPanelGroup
{
	public static final String COMPONENT_TYPE = "org.richfaces.PanelMenu";

	enum PropertyKeys
	{
		mode, iconExpandedGroup, iconCollapsedGroup, iconExpandedTopGroup, iconCollapsedTopGroup,
		iconGroupTopPosition, itemStyle
	}

	public HtmlPanelMenu()
	{
		super();
		setRendererType(null);
		setLayout("block");
	}

	public String getMode()
	{
		return (String) getStateHelper().eval(PropertyKeys.mode);
	}

	public void setMode(String mode)
	{
		getStateHelper().put(PropertyKeys.mode, mode);
	}

	public void setIconExpandedGroup(String icon)
	{
		getStateHelper().put(PropertyKeys.iconExpandedGroup, icon);
	}

	public void setIconCollapsedGroup(String icon)
	{
		getStateHelper().put(PropertyKeys.iconCollapsedGroup, icon);
	}

	public void setIconExpandedTopGroup(String icon)
	{
		getStateHelper().put(PropertyKeys.iconExpandedTopGroup, icon);
	}

	public void setIconCollapsedTopGroup(String icon)
	{
		getStateHelper().put(PropertyKeys.iconCollapsedTopGroup, icon);
	}

	public void setIconGroupTopPosition(String position)
	{
		getStateHelper().put(PropertyKeys.iconGroupTopPosition, position);
	}

	public void setItemStyle(String itemStyle)
	{
		getStateHelper().put(PropertyKeys.itemStyle, itemStyle);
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
		writer.startElement("div", this);
		writer.writeAttribute("id", getClientId(context), "id");
		if (getStyleClass() != null)
		{
			writer.writeAttribute("class", getStyleClass(), "styleClass");
		}
		if (getStyle() != null)
		{
			writer.writeAttribute("style", getStyle(), "style");
		}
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
			context.getResponseWriter().endElement("div");
		}
		super.encodeEnd(context);
	}
}
