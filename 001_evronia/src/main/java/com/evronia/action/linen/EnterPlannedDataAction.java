/*
 * Opens the planned-data entry screen: Init loads the table settings and returns the navigation
 * outcome. The form is held but not created here, so it is null until the setter supplies one. The
 * spreadsheet overrides give a fixed title and file name and an empty string for every header and
 * cell.
 */
package com.evronia.action.linen;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.linen.EnterPlannedDataForm;
import com.evronia.util.WEBUtilities;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class EnterPlannedDataAction extends ActionAbstract {
	private EnterPlannedDataForm enterPlannedDataForm;

	public EnterPlannedDataAction() {
	}

	public String Init() {

		// Get the servlet context
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext extContext = facesContext.getExternalContext();
		HttpServletRequest httpRequest = (HttpServletRequest) extContext.getRequest();
		// getSession() with no argument creates a session if the request has none.
		httpRequest.getSession();
		ServletContext servletContext = (ServletContext) extContext.getContext();

		try {
            loadTableSettings();
            // The outcome is returned only if loadTableSettings completes. On an exception the
            // error is logged and reported through the faces context, and null is returned, which
            // in JSF keeps the current view.
            return ("enterPlannedData");
	            
		}
		catch (Exception e)
		{
	                AppServerServlet.LogStackTrace(e);
	                WEBUtilities.handleException("Show Enter Planned Data action", e, facesContext);
	                return(null);	    			
		}
		
	}

	@Override
	public String getExcelTitle() {
		return "enterPlannedData";
	}

	@Override
	public String getExcelFilename() {
		return "enterPlannedData";
	}

	@Override
	public FormBasic getFormBasic() {
		// Returns null until setEnterPlannedDataForm has been called.
		return enterPlannedDataForm;
	}

	@Override
	public String getHeaderValue(String s) {		
		return "";
	}

	@Override
	public String getCellValue(String s, Object o) {		

		return "";
	}

	// ----------------------------------------------------------
	// Getters & Setters
	// ----------------------------------------------------------

	public EnterPlannedDataForm getEnterPlannedDataForm() {
		return enterPlannedDataForm;
	}

	public void setEnterPlannedDataForm(EnterPlannedDataForm enterPlannedDataForm) {
		this.enterPlannedDataForm = enterPlannedDataForm;
	}

}
