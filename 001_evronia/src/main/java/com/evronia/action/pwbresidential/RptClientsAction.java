/*
 * Backs the clients report form. Preparing it builds translated choice lists for which clients to
 * show and for the sort order, resets those choices and the print-selections flag, and loads the
 * department pick list through the inherited initDepartments. The form binds show, level and
 * printSelections, and actionViewReport passes them with the department pick list to the static
 * print method. That method reads the user, customer, plant, locale and allDepartments flag from
 * the session of the current JSF request, sets them as named parameters on a WebReportClients.rpt
 * engine and hands the engine to Utils.setUrlAttribute.
 */
package com.evronia.action.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RptClientsAction extends RptGenericAction  {
	
	/**
	 * These values go unchanged into the PARAM_SHOWCLIENT report parameter, so changing one
	 * changes what the report receives; each is also the value of one entry in showList.
	 */
	public static final int	SHOW_ALL = 0;
	public static final int	SHOW_ONLY_ACTIVE = 1;
	public static final int	SHOW_ONLY_INACTIVE = 2;
	

	/**
	 * Sort order codes go unchanged into PARAM_SORTORDER; for example, SORTORDER_ROOM reaches the
	 * report as the text 3.
	 */
	public static final int	SORTORDER_DEPARTMENT_ROOM = 1;
	public static final int SORTORDER_DEPARTMENT_CLIENT_NAME = 2;
	public static final int SORTORDER_ROOM = 3;
	public static final int SORTORDER_CLIENT_NAME = 4;
	
	/**
	 * Current choice bound to the form; it starts at SHOW_ALL and returns there on every prepare.
	 */
	private int show = SHOW_ALL;
	private List<SelectItem> showList = new ArrayList<SelectItem>();

	private int level = SORTORDER_DEPARTMENT_ROOM;
	private List<SelectItem> levelList = new ArrayList<SelectItem>();
	
	/**
	 * Sent as PARAM_SHOW_SELECTIONS in the form of true or false text.
	 */
	private boolean printSelections = true;
	
	/**
	 * Builds a new list instead of clearing the old one, and translates the labels at call time,
	 * so the labels are taken afresh each time the form is prepared.
	 */
	private void initshowSelection() {
		show = SHOW_ALL;
		showList = new ArrayList<SelectItem>();	
		showList.add(new SelectItem(SHOW_ALL, Utils.translate("rptClients.show.All")));
		showList.add(new SelectItem(SHOW_ONLY_ACTIVE, Utils.translate("rptClients.show.OnlyActive")));
		showList.add(new SelectItem(SHOW_ONLY_INACTIVE, Utils.translate("rptClients.show.OnlyInactive")));
	}

	/**
	 * Entries keep the order they are added in here; each item's value is one of the SORTORDER
	 * codes.
	 */
	private void initLevelSelection() {
		level = SORTORDER_DEPARTMENT_ROOM;

		levelList = new ArrayList<SelectItem>();
		levelList.add(new SelectItem(SORTORDER_DEPARTMENT_ROOM, Utils.translate("rptClients.sortOrder.departmentRoom")));
		levelList.add(new SelectItem(SORTORDER_DEPARTMENT_CLIENT_NAME, Utils.translate("rptClients.sortOrder.departmentClient")));
		levelList.add(new SelectItem(SORTORDER_ROOM, Utils.translate("rptClients.sortOrder.roomNumber")));
		levelList.add(new SelectItem(SORTORDER_CLIENT_NAME, Utils.translate("rptClients.sortOrder.clientName")));
	}

	
	public String Init(){
		return actionPrepareReport();
	}
	
	@Override
	public String actionPrepareReport()	{
		ExternalContext context  = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		boolean allDepartments  = (Boolean)session.getAttribute("allDepartments");
		
		try{
			// Both lists are rebuilt and the flag is set back to true before the department load,
			// so a failure in that load still leaves the choices reset.
			initshowSelection();
			initLevelSelection();
			   
			printSelections = true;
    		super.initDepartments(customer.getID(), webUser.getID(), allDepartments);
    		return "reportClients";
    	}
		catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display Report Clients form", t, facesContext);
			return "failure";
		}
	}
	
	@Override
	public String actionViewReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			printUniqueResidentialItemsReport(	getDepartmentPickListModel(),
											show, 
											level, printSelections); 
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report clients", t, facesContext);
			// On error this report returns the generic failure outcome, not errorReportPage as the
			// delivery note report does.
			return "failure";
		}
		AppServerServlet.LogInfo("Report clients successfully created");
		return "showReportPage";
	}
	
	/**
	 * Builds the WebReportClients.rpt report; a null department model leads to the default ALL and
	 * LIST parameters.
	 */
	public static void printUniqueResidentialItemsReport(PickListModel departmentPickListModel, 
														 int show,
														 int level,
														 boolean showSelections) throws Exception {
		ExternalContext context  = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		ServletContext servletContext = (ServletContext) context.getContext();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
		String path = ""; 
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");
		Locale userLocale = (Locale)session.getAttribute("customerlocale");

		ReportEngineNew ren = new ReportEngineNew("WebReportClients.rpt");
		
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode()+" "+plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", ""+webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", ""+allDepartments);
		ren.setParameter("{?PARAM_CUSTOMER_ID}", ""+customer.getID());
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", ""+customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", ""+customer.getNumber());

		if (departmentPickListModel != null)
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}","{?PARAM_DEPARTMENT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}","{?PARAM_DEPARTMENT_LIST}");
		
		
		// The int and boolean values are passed as decimal or true/false text; for example,
		// SHOW_ONLY_INACTIVE becomes 2.
		ren.setParameter("{?PARAM_SHOWCLIENT}", ""+show);
		ren.setParameter("{?PARAM_SORTORDER}", ""+level);
		ren.setParameter("{?PARAM_SHOW_SELECTIONS}", ""+showSelections);

		
		WEBUtilities.debugReportPrinting(ren);
		// Uses the five-argument form of Utils.setUrlAttribute, without the trailing 2 that the
		// delivery note prints pass.
		Utils.setUrlAttribute(ren, session,request,servletContext,userLocale);
	}
	
	/**
	 * The lowercase getshow and setshow still form the JavaBeans property named show.
	 */
	public int getshow() {
		return show;
	}
	public void setshow(int show) {
		this.show = show;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	/**
	 * @return the printSelections
	 */
	public boolean isPrintSelections() {
		return printSelections;
	}
	/**
	 * @param printSelections the printSelections to set
	 */
	public void setPrintSelections(boolean printSelections) {
		this.printSelections = printSelections;
	}

	/**
	 * The list getters return what the init methods built, and the setters replace a whole list at
	 * once.
	 */
	public List<SelectItem> getshowList() {
		return showList;
	}
	public void setshowList(List<SelectItem> showList) {
		this.showList = showList;
	}
	public List<SelectItem> getLevelList() {
		return levelList;
	}
	public void setLevelList(List<SelectItem> levelList) {
		this.levelList = levelList;
	}
	
}
