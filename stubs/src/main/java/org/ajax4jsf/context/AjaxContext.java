/*
 * Stand-in for the RichFaces 3.3 (Ajax4jsf) class org.ajax4jsf.context.AjaxContext, written from
 * the project's callers (PostRedirectGetPhaseListener). It is not the RichFaces code.
 */
package org.ajax4jsf.context;

import javax.faces.context.FacesContext;
import javax.faces.context.PartialViewContext;

/**
 * Tells whether the current request is an Ajax request. There is no Ajax4jsf here, so the only
 * Ajax requests are the standard JSF 2 ones (f:ajax); every plain GET or POST answers false.
 */
public class AjaxContext
{
	private final FacesContext facesContext;

	protected AjaxContext(FacesContext facesContext)
	{
		this.facesContext = facesContext;
	}

	/**
	 * The context of the current request. Never null, even outside a JSF request.
	 */
	public static AjaxContext getCurrentInstance()
	{
		return getCurrentInstance(FacesContext.getCurrentInstance());
	}

	public static AjaxContext getCurrentInstance(FacesContext context)
	{
		return new AjaxContext(context);
	}

	/**
	 * False for plain requests; true only for a JSF 2 partial (f:ajax) request.
	 */
	public boolean isAjaxRequest()
	{
		if (facesContext == null)
		{
			return false;
		}
		PartialViewContext partial = facesContext.getPartialViewContext();
		return partial != null && partial.isAjaxRequest();
	}
}
