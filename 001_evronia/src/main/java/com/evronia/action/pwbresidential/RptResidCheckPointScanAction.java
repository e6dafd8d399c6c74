/*
 * Backing bean for the residential checkpoint-scan report form. `Init` and `actionPrepareReport`
 * reset the date range to the current moment and load the department, product and client pick
 * lists for the session's customer and user. `isBtnSubmitDisabled` blocks submission while the
 * range is invalid. `actionViewReport` converts the bound dates to `java.sql.Date` and passes
 * them, the pick lists and the scan-details flag to the static `printCheckPointScanReport`. That
 * method builds the report-engine parameters from the session and the selections and hands the
 * engine to `Utils.setUrlAttribute`.
 */
package com.evronia.action.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.Client;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RptResidCheckPointScanAction extends RptGenericAction
{
	/**
	 * Both bounds start at the instant the bean is built and are set back to the current moment on
	 * every `actionPrepareReport`.
	 */
	private java.util.Date minDate  = new java.util.Date(System.currentTimeMillis());	
	private java.util.Date maxDate = new java.util.Date(System.currentTimeMillis());
	
	private PickListModel clientPickListModel = new PickListModel();
	/**
	 * Not reset by `actionPrepareReport`, so the checkbox keeps whatever value was last submitted
	 * for as long as this bean lives.
	 */
	private boolean showScanDetails = false;
	
	public RptResidCheckPointScanAction() 
	{
		super();
	}
	
	/**
	 * Returns true ("not ok") when either bound is missing, or when `ABSUtil.compareSQLDates`
	 * returns a positive result for from versus to; a result of 0 or less passes.
	 */
	public boolean isDateSelectionNotOk() 
	{
		if (getMinDate() != null && getMaxDate() != null) 
		{
			java.sql.Date d1 = new java.sql.Date(getMinDate().getTime());
			java.sql.Date d2 = new java.sql.Date(getMaxDate().getTime());	
			if (ABSUtil.compareSQLDates(d1, d2) > 0) 
			{
				return true;
			}
			else 
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The submit button is disabled exactly when the date selection fails the check above.
	 */
	public boolean isBtnSubmitDisabled(){
		boolean b = isDateSelectionNotOk(); 
		return (b);
	}
	
	public String Init() 
	{
        	return actionPrepareReport();
    	}

	public String actionPrepareReport() 
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
        // The session must already hold "webuser", "customer" and "allDepartments". This unboxing
        // and the casts run before the try, so a missing attribute is not reported through
        // `WEBUtilities.handleException`.
        boolean allDepartments = ((Boolean)session.getAttribute("allDepartments")).booleanValue();		
		
		try 
		{
			setMinDate(new java.util.Date(System.currentTimeMillis()));
			setMaxDate(new java.util.Date(System.currentTimeMillis()));			

			// Departments must be initialised before clients, because `initClients` filters
			// clients by the department pick list's current selection.
			super.initDepartments(customer.getID(), webUser.getID(), allDepartments);
			super.initProducts(customer.getID(), webUser.getLanguage().getID());
			initClients(customer.getID());	

			// Navigation outcome that shows the report form; "failure" is returned only when
			// loading throws.
			return "reportResidCheckPointScan";
		}
		catch(Exception t) 
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display Report Client Delivery Notes form", t, facesContext);
		}
		return "failure";
	}
	
    public String actionViewReport() 
    {
		FacesContext facesContext = FacesContext.getCurrentInstance(); 
		try 
		{
			// A null bound stays null here and later reaches the report as the text "null".
			java.sql.Date fromDeliveryDate = (getMinDate() == null) ? null : new java.sql.Date(getMinDate().getTime());
			java.sql.Date toDeliveryDate = (getMaxDate() == null) ? null : new java.sql.Date(getMaxDate().getTime());
			printCheckPointScanReport(fromDeliveryDate, toDeliveryDate, getDepartmentPickListModel(), getProductPickListModel(), getClientPickListModel(), showScanDetails);
		}
		catch(Exception t) 
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report client delivery note", t, facesContext);
			return "errorReportPage";
		}
		
		AppServerServlet.LogInfo("CheckPoint Scan report successfully created");
		return "showReportPage";
	}    

	private void initClients(long customerId) throws java.lang.Exception 
	{
		// Clients are fetched for the customer, restricted to the selected departments passed as a
		// string. A null result becomes an empty list, so the client pick list is always
		// initialised.
		ArrayList<Client> clients = ProxyAppServer.getInstance().getPWBMgr().getAllClientsForWebReporting(customerId, getDepartmentPickListModel().getSelectedValuesAsString());
		
		if(clients == null) 
		{
			clients = new ArrayList<Client>();
		}
		getClientPickListModel().initialize(clients);
		getClientPickListModel().addPropertyChangeListener(this);
	}
	
	/**
	 * Static so it can be called without a form instance. It reads the user, customer, locale and
	 * allDepartments from the current JSF session. Any pick list passed as null is replaced by the
	 * pick list's default ALL/LIST parameters.
	 */
	public static final void printCheckPointScanReport(java.sql.Date fromDeliveryDate, java.sql.Date toDeliveryDate, 
													   PickListModel departmentPickListModel, PickListModel productPickListModel, PickListModel clientPickListModel, boolean showScanDetails) 
		throws Exception 
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext)context.getContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
		
		String path = "";
		boolean allDepartments = ((Boolean)session.getAttribute("allDepartments")).booleanValue();		
		java.util.Locale userLocale = (java.util.Locale)session.getAttribute("customerlocale");
		
		ReportEngineNew ren = new ReportEngineNew("WebResidentialCheckpointScans.rpt");

		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_WEBUSERID}", ""+webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", ""+customer.getID());
		
		if (departmentPickListModel != null)
		{
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		}
		else 
		{
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		}
		
		if (productPickListModel != null)
		{
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}
		else 
		{
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}

		if (clientPickListModel != null)
		{
			clientPickListModel.fillReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
		}
		else 
		{
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
		}
		
		// String concatenation of a `java.sql.Date` yields the yyyy-mm-dd form, or the text "null"
		// when the bound was not set.
		ren.setParameter("{?PARAM_FROM_DATE}", ""+fromDeliveryDate);
		ren.setParameter("{?PARAM_TO_DATE}", ""+toDeliveryDate);
		ren.setParameter("{?PARAM_SHOWSCANDETAILS}", ""+showScanDetails);
		
		WEBUtilities.debugReportPrinting(ren);
		// Publishes the configured engine through `Utils.setUrlAttribute`, using the session,
		// request, servlet context and customer locale. The caller then navigates to
		// "showReportPage".
		Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
	}
	
	public java.util.Date getMinDate() 
	{
		return minDate;
	}

	public void setMinDate(java.util.Date minDate) 
	{
		this.minDate = minDate;
	}

	public java.util.Date getMaxDate() 
	{
		return maxDate;
	}

	public void setMaxDate(java.util.Date maxDate) 
	{
		this.maxDate = maxDate;
	}

	public PickListModel getClientPickListModel() 
	{
		return clientPickListModel;
	}

	public void setClientPickListModel(PickListModel clientPickListModel) 
	{
		this.clientPickListModel = clientPickListModel;
	}

	public boolean isShowScanDetails() 
	{
		return showScanDetails;
	}

	public void setShowScanDetails(boolean showScanDetails) 
	{
		this.showScanDetails = showScanDetails;
	}
}
