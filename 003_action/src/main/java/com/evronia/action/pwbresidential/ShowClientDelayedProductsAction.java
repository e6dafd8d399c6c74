/*
 * Shows the same per-client garment table as ShowClientGarmentAction but fetches with the second
 * argument true, and exports under its own Excel filename and title. Column mapping, the current
 * client and the table settings all come from the parent.
 */
package com.evronia.action.pwbresidential;

import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.comparator.ResidentialItemProductComparator;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

public class ShowClientDelayedProductsAction extends ShowClientGarmentAction{
	
	public String showDelayedProductsPerClient()
	{
		AppServerServlet.LogInfo(" Show Delayed Products Per Client");
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	ServletContext servletContext = (ServletContext) context.getContext();
    	ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
    	// Reset first, so a failed fetch leaves an empty list.
    	garments = new ArrayList<>();
		try
		{
			garments = proxyAppServer.getPWBMgr().getGarmentsPerClient(clientAction.getForm().getCurrentClient().getID(), true, -1);
			Collections.sort(garments, new ResidentialItemProductComparator());
			
			loadTableSettings();
		}
		catch(Exception t)
		{
			AppServerServlet.LogStackTrace(t);
			t.printStackTrace();
			WEBUtilities.handleException("Display garments per client", t, FacesContext.getCurrentInstance());
		}
		
		return "showclientdetail";
	}
	
	/**
	 * A fixed name distinct from the parent's export filename.
	 */
	public String getExcelFilename() {
		return "DelayedProductsPerClient";
	}

	public String getExcelTitle() {
		return Utils.translate("prompt.clientdelayedproductsform.title");
	}
}
