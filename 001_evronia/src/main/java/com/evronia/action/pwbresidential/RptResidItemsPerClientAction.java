/*
 * Backing bean for the residential items-per-client report. `actionPrepareReport` restores every
 * filter to its default, rebuilds the translated status and level dropdowns, and loads the
 * department, product, finishing-method, stay and flag pick lists. `actionViewReport` sends the
 * form state with client id -1, meaning all clients, to the static
 * `printUniqueResidentialItemsReport`. `printUniqueResidentialItemsReportForClient` calls the same
 * method for a single client, with no pick lists and fixed defaults. The print method reads the
 * user, customer, plant and locale from the session, converts every input into a string report
 * parameter, and hands the engine to `Utils.setUrlAttribute`.
 */
package com.evronia.action.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RptResidItemsPerClientAction extends RptGenericAction
{
	/**
	 * Status codes reach the report unchanged as PARAM_STATUS; for example, "All" is sent as "3".
	 */
	public static final int STATUS_ALL          = 3;	
	public static final int STATUS_IN_CIRC      = 1;
	public static final int STATUS_UNASSIGNED   = 2;

	/**
	 * Level codes reach the report unchanged as PARAM_LEVEL; the default is 0, id code without
	 * flags.
	 */
	public static final int LEVEL_ID_CODE_WITHOUT_FLAGS = 0;
	public static final int LEVEL_ID_CODE_WITH_FLAGS    = 1;
	public static final int LEVEL_PRODUCT     			= 2;

	private PickListModel stayPickListModel = new PickListModel();
	private PickListModel flagPickListModel = new PickListModel();
	
	private int status = STATUS_ALL;
	/**
	 * Options for the status dropdown; `initStatusSelection` replaces this list on every prepare.
	 */
	private List<SelectItem> statusList = new ArrayList<SelectItem>();
	
	private int level = LEVEL_ID_CODE_WITHOUT_FLAGS;
	private List<SelectItem> levelList = new ArrayList<SelectItem>();
	
	/**
	 * Null means no last-scanned cutoff; the report then receives the text "null".
	 */
	private java.util.Date lastScannedDateBefore = null;
	private boolean printLastInscanDate  = false;
	private boolean pageBreakPerClient   = true;
	private boolean printSelections = true;
	
	public RptResidItemsPerClientAction() 
	{
		super();
	}
	
	/**
	 * Resets the chosen status to All and rebuilds the options in the order All, In circulation,
	 * Unassigned. Each option's value is the int constant and its label is a translated key.
	 */
	private void initStatusSelection()
	{
		status = STATUS_ALL;
		
		statusList = new ArrayList<SelectItem>();
		statusList.add(new SelectItem(STATUS_ALL, Utils.translate("rptResidItemsPerClient.status.All")));
		statusList.add(new SelectItem(STATUS_IN_CIRC, Utils.translate("rptResidItemsPerClient.status.InCirculation")));
		statusList.add(new SelectItem(STATUS_UNASSIGNED, Utils.translate("rptResidItemsPerClient.status.Unassigned")));
	}
	
	/**
	 * Resets the chosen level to id code without flags and rebuilds the three options in ascending
	 * code order (0, 1, 2) with translated labels.
	 */
	private void initLevelSelection()
	{
		level = LEVEL_ID_CODE_WITHOUT_FLAGS;
		
		levelList = new ArrayList<SelectItem>();
		levelList.add(new SelectItem(LEVEL_ID_CODE_WITHOUT_FLAGS, Utils.translate("rptResidItemsPerClient.level.IdCodeWithoutFlags")));
		levelList.add(new SelectItem(LEVEL_ID_CODE_WITH_FLAGS, Utils.translate("rptResidItemsPerClient.level.IdCodeWithFlags")));
		levelList.add(new SelectItem(LEVEL_PRODUCT, Utils.translate("rptResidItemsPerClient.level.Product")));
	}
	
	/**
	 * Loads stays through the generic getter, filtered by conditions on stayType and on the user's
	 * language id. A null result becomes an empty list so the pick list is always initialised.
	 */
	private void initStays(long webUserLanguageId) throws Exception 
	{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("stayType", 1, 5, 9);
		sc.addCondition("webUserLanguageId", 1, webUserLanguageId, 9);
		ArrayList<Stay> stays = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, Stay.class);
		
		if(stays == null) 
		{
			stays = new ArrayList<Stay>();
		}
        
		stayPickListModel.initialize(stays);
	}
	
	/**
	 * Loads flags for the web in the user's language with the fixed arguments shown. A null result
	 * becomes an empty list before the pick list is initialised.
	 */
	private void initFlags(long webUserLanguageId) throws Exception 
	{
		ArrayList<Flag> flags = ProxyAppServer.getInstance().getGarmentMgr().getAllFlagsForWeb(
				4, webUserLanguageId, false);
		
		if (flags == null) 
		{
			flags = new ArrayList<Flag>();
		}
		
		flagPickListModel.initialize(flags);		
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
		
        boolean allDepartments = ((Boolean)session.getAttribute("allDepartments")).booleanValue();		
		
		try 
		{
			// Every form field is set back to its default here, because the bean otherwise keeps
			// the previous submission's choices.
			lastScannedDateBefore = null;
			initStatusSelection();
			initLevelSelection();
			printLastInscanDate  = false;
			pageBreakPerClient   = true;
			printSelections = true;

			// The shared pick lists come from the base class; finishing methods are loaded with
			// -1L as their second argument.
			super.initDepartments(customer.getID(), webUser.getID(), allDepartments);
			super.initProducts(customer.getID(), webUser.getLanguage().getID());
			super.initFinishingMethods(customer.getID(), -1L, webUser.getLanguage().getID());			
			initStays(webUser.getLanguage().getID());	
			initFlags(webUser.getLanguage().getID());

			return "reportResidentialItemsPerClient";
		}
		catch(Exception t) 
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display Report Residential Items Per Client form", t, facesContext);
		}
		return "failure";
	}
	
    /**
     * Passes -1L as the client id, so the report receives PARAM_CLIENT_ALL "true" and is filtered
     * only by the pick lists.
     */
    public String actionViewReport() 
    {
		FacesContext facesContext = FacesContext.getCurrentInstance(); 
		try 
		{
			printUniqueResidentialItemsReport(
				getDepartmentPickListModel(), 
				getProductPickListModel(), 
				getFinishingMethodPickListModel(),
				stayPickListModel,
				flagPickListModel,
				status,
				lastScannedDateBefore,
				level, 
				printLastInscanDate, 
				pageBreakPerClient,
				printSelections,
				-1L);
		}
		catch(Exception t) 
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report residential items per client", t, facesContext);
			return "failure";
		}
		
		AppServerServlet.LogInfo("Residential items per client report successfully created");
		return "showReportPage";
	}    

	/**
	 * Static entry for one client's report. Every pick list is null, so each ALL/LIST pair gets
	 * the default parameters. Status is All, there is no date cutoff, level is id code without
	 * flags, and the last-inscan date is hidden, while page breaks and selections are shown. For
	 * example, clientID 42 yields PARAM_CLIENT_ID "42" and PARAM_CLIENT_ALL "false".
	 */
	public static String printUniqueResidentialItemsReportForClient(long clientID) 
    {
		FacesContext facesContext = FacesContext.getCurrentInstance(); 
		try 
		{
			printUniqueResidentialItemsReport(
				null, 
				null, 
				null,
				null,
				null,
				STATUS_ALL,
				null,
				LEVEL_ID_CODE_WITHOUT_FLAGS, 
				false, 
				true,
				true,
				clientID);
		}
		catch(Exception t) 
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report residential items per client", t, facesContext);
			return "failure";
		}
		
		AppServerServlet.LogInfo("Residential items per client report successfully created");
		return "showReportPage";
	}
	
	/**
	 * Builds one report request. The user, customer, plant, locale and allDepartments must be in
	 * the session. Each null pick list falls back to that list's default parameters, and all
	 * values are turned into strings before they are set on the engine.
	 */
	public static void printUniqueResidentialItemsReport(
			PickListModel departmentPickListModel, 
			PickListModel productPickListModel,
			PickListModel finishingMethodPickListModel,
			PickListModel stayPickListModel,
			PickListModel flagPickListModel,
			int status,
			Date lastScannedBeforeDate,
			int level, 
			boolean showLastInscanDate,
			boolean pageBreakPerClient,
			boolean showSelections,
			long clientID) 
		throws Exception 
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		ServletContext servletContext = (ServletContext)context.getContext();
		HttpSession session = request.getSession();
		
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
		
		String path = "";
		boolean allDepartments = ((Boolean)session.getAttribute("allDepartments")).booleanValue();		
		java.util.Locale userLocale = (java.util.Locale)session.getAttribute("customerlocale");
		
		ReportEngineNew ren = new ReportEngineNew("WebUniqueResidentialItems.rpt");
		
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());		
		// The plant is shown as its code and name joined by one space; a missing plant attribute
		// makes this call throw.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", ""+webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", ""+customer.getID());
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", ""+customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", ""+customer.getNumber());
		
		// The same null check applies to each of the five pick lists below: a caller that supplies
		// no model gets the default ALL/LIST pair.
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
		
		if (finishingMethodPickListModel != null)
		{
			finishingMethodPickListModel.fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		}
		else 
		{
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		}
		
		if (stayPickListModel != null)
		{
			stayPickListModel.fillReportParameters(ren, "{?PARAM_STAY_ALL}", "{?PARAM_STAY_LIST}");
		}
		else 
		{
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_STAY_ALL}", "{?PARAM_STAY_LIST}");
		}
		
		if (flagPickListModel != null)
		{
			flagPickListModel.fillReportParameters(ren, "{?PARAM_FLAG_ALL}", "{?PARAM_FLAG_LIST}");
		}
		else 
		{
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FLAG_ALL}", "{?PARAM_FLAG_LIST}");
		}
		
		ren.setParameter("{?PARAM_STATUS}", ""+status);
		// The cutoff is converted to `java.sql.Date`, whose `String.valueOf` form is yyyy-mm-dd; a
		// null date becomes the text "null".
		java.sql.Date lastScannedBefore = (lastScannedBeforeDate == null) ? null : new java.sql.Date(lastScannedBeforeDate.getTime());
		ren.setParameter("{?PARAM_LAST_SCANNED_BEFORE_DATE}", String.valueOf(lastScannedBefore));
		ren.setParameter("{?PARAM_LEVEL}", ""+level);		
		ren.setParameter("{?PARAM_SHOW_LASTINSCAN_DATE}", ""+showLastInscanDate);
		ren.setParameter("{?PARAM_PAGEBREAKPERCLIENT}", ""+pageBreakPerClient);
		ren.setParameter("{?PARAM_SHOW_SELECTIONS}", ""+showSelections);
		// The id is always sent, including -1 when every client is wanted.
		ren.setParameter("{?PARAM_CLIENT_ID}", ""+clientID);
		// Any id of 0 or more selects a single client (ALL "false"); -1 or any lower value selects
		// all clients (ALL "true").
		if(clientID > -1) 
		{
			ren.setParameter("{?PARAM_CLIENT_ALL}", String.valueOf(false));
		} 
		else 
		{
			ren.setParameter("{?PARAM_CLIENT_ALL}", String.valueOf(true));
		}
		
		WEBUtilities.debugReportPrinting(ren);
		// Publishes the finished engine through `Utils.setUrlAttribute`; both callers then return
		// "showReportPage".
		Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
	}
	
	//getters - setters
	public PickListModel getStayPickListModel() 
	{
		return stayPickListModel;
	}

	public void setStayPickListModel(PickListModel stayPickListModel) 
	{
		this.stayPickListModel = stayPickListModel;
	}

	public PickListModel getFlagPickListModel() 
	{
		return flagPickListModel;
	}

	public void setFlagPickListModel(PickListModel flagPickListModel) 
	{
		this.flagPickListModel = flagPickListModel;
	}

	public Date getLastScannedDateBefore()
	{
		return lastScannedDateBefore;
	}

	public void setLastScannedDateBefore(Date lastScannedDateBefore)
	{
		this.lastScannedDateBefore = lastScannedDateBefore;
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * Stores any int as given; the value reaches the report unchanged as PARAM_STATUS.
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getLevel()
	{
		return level;
	}

	/**
	 * Stores any int as given; the value reaches the report unchanged as PARAM_LEVEL.
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}

	public boolean isPrintLastInscanDate()
	{
		return printLastInscanDate;
	}
	public void setPrintLastInscanDate(boolean printLastInscanDate)
	{
		this.printLastInscanDate = printLastInscanDate;
	}
	public boolean isPageBreakPerClient()
	{
		return pageBreakPerClient;
	}
	public void setPageBreakPerClient(boolean pageBreakPerClient)
	{
		this.pageBreakPerClient = pageBreakPerClient;
	}
	public boolean isPrintSelections()
	{
		return printSelections;
	}
	public void setPrintSelections(boolean printSelections)
	{
		this.printSelections = printSelections;
	}

	/**
	 * Returns the list that `initStatusSelection` rebuilt during the last prepare.
	 */
	public List<SelectItem> getStatusList()
	{
		return statusList;
	}

	public void setStatusList(List<SelectItem> statusList)
	{
		this.statusList = statusList;
	}

	public List<SelectItem> getLevelList()
	{
		return levelList;
	}

	public void setLevelList(List<SelectItem> levelList)
	{
		this.levelList = levelList;
	}
}
