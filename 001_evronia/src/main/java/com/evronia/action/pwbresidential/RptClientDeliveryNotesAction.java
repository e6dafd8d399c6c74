/*
 * Backs the client delivery notes report form and prints delivery note reports through the report
 * engine. actionPrepareReport, which Init also reaches, resets the date range to today and loads
 * the department, product and finishing-method pick lists through the inherited init methods. The
 * form then binds minDate and maxDate, and actionViewReport turns them and the pick lists into
 * report parameters. The two static print methods read the user, customer, locale and related
 * objects from the HTTP session of the current JSF request, so they must run inside one, and both
 * end by handing the filled engine to Utils.setUrlAttribute.
 */
package com.evronia.action.pwbresidential;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RptClientDeliveryNotesAction extends RptGenericAction{
	
	/**
	 * Both bounds start at the moment the bean is created, and actionPrepareReport sets them to
	 * the current time again; the form reads and writes them through the getters and setters at
	 * the end.
	 */
	private Date minDate = new Date(System.currentTimeMillis());
	private Date maxDate = new Date(System.currentTimeMillis());
	
	public void dateChanged()	{
	}

	
   	/**
   	 * Returns true when either bound is missing or the start falls after the end, comparing the
   	 * two as java.sql.Date values through ABSUtil.compareSQLDates; for example, a start of the 5th
   	 * and an end of the 4th compares above zero and is refused.
   	 */
   	public boolean isDateSelectionNotOk (){
		if( (minDate==null) || (maxDate==null) ) return true;
		java.sql.Date dfrom = new java.sql.Date(minDate.getTime());
		java.sql.Date dto   = new java.sql.Date(maxDate.getTime());
		if(ABSUtil.compareSQLDates(dfrom,dto)>0) return true;
		return false;
	}
	
	/**
	 * Drives the submit button's disabled state from the same date check, so the button and
	 * actionViewReport agree on which selections are refused.
	 */
	public boolean isBtnSubmitDisabled (){
		boolean b = isDateSelectionNotOk();
		return b;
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

    	try {
    		// Each time the form is prepared the range falls back to today, dropping any dates
    		// chosen earlier in this bean.
    		minDate = new Date(System.currentTimeMillis());
    		maxDate = new Date(System.currentTimeMillis());
    		// Customer, user and the allDepartments flag come from the session values read above;
    		// a failure in any of the three loads is logged, reported to the Faces context and
    		// becomes the failure outcome.
    		super.initDepartments(customer.getID(), webUser.getID(), allDepartments);
    		super.initProducts(customer.getID(), webUser.getLanguage().getID());
    		super.initFinishingMethods(customer.getID(),-1L,webUser.getLanguage().getID());
    		return "reportClientDeliveryNotes";
    	}
    	catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
    		WEBUtilities.handleException("Display Report Client Delivery Notes form", t, facesContext);
    		return "failure";
    	}
	}

	@Override
	public String actionViewReport() {
		// The dates are checked as entered: a refused selection prints nothing.
		if (isBtnSubmitDisabled()) {
			// A null outcome keeps JSF on the current view, so the form is shown again with the
			// entered dates.
			return null;
		}
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			java.sql.Date fromDeliveryDate = (minDate == null)? null : new java.sql.Date(minDate.getTime());
			java.sql.Date toDeliveryDate = (maxDate == null)? null : new java.sql.Date(maxDate.getTime());
			printClientDeliveryNoteReport(fromDeliveryDate,
					toDeliveryDate,
					getDepartmentPickListModel(),
					getProductPickListModel(),
					getFinishingMethodPickListModel());
		} 
		catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report client delivery note", t, facesContext);
			// Errors lead to the errorReportPage outcome rather than back to the form.
			return "errorReportPage";
		}
		AppServerServlet.LogInfo("Client delivery note report successfully created");
		return "showReportPage";
	}
	
	/**
	 * Prints today's delivery notes without any picklist selection.
	 */
	public String actionViewReportFromClientDetails() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			// The same java.sql.Date is used as both bounds, so the range covers a single day; the
			// three null models make the print method set the default parameters for every list.
			java.sql.Date date = new java.sql.Date(System.currentTimeMillis()); 
			printClientDeliveryNoteReport(date,date,null,null,null);
		} 
		catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report client delivery note", t, facesContext);
			return "errorReportPage";
		}
		AppServerServlet.LogInfo("Client delivery note report successfully created");
		return "showReportPage";
	}


	/**
	 * Sets the user, plant, customer, pick-list and date parameters by name on a
	 * WebClientDeliveryNote.rpt engine; the session must hold the webuser, customer, plant,
	 * allDepartments and customerlocale attributes.
	 */
	public static final void printClientDeliveryNoteReport(java.sql.Date fromDeliveryDate,
			java.sql.Date toDeliveryDate,
			PickListModel departmentPickListModel,
			PickListModel productPickListModel,
			PickListModel finishingMethodPickListModel) throws Exception {
		ExternalContext context  = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext(); 
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
		String path = ""; 
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");
		Locale userLocale = (Locale)session.getAttribute("customerlocale");

		ReportEngineNew ren = new ReportEngineNew("WebClientDeliveryNote.rpt");

		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode()+" "+plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", ""+webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}",String.valueOf(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", ""+customer.getID());
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", ""+customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", ""+customer.getNumber());
		// A null model, as actionViewReportFromClientDetails passes, fills the ALL and LIST
		// parameters through the static default instead of from a selection; the same rule holds
		// for products and finishing methods below.
		if (departmentPickListModel != null)
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}","{?PARAM_DEPARTMENT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}","{?PARAM_DEPARTMENT_LIST}");

		if (productPickListModel != null) {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}","{?PARAM_PRODUCT_LIST}");
		}
		else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}","{?PARAM_PRODUCT_LIST}");

		if (finishingMethodPickListModel != null) {
			finishingMethodPickListModel.fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}","{?PARAM_FINISHINGMETHOD_LIST}");
		} 
		else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}","{?PARAM_FINISHINGMETHOD_LIST}");

		// String concatenation uses java.sql.Date.toString, so each bound becomes yyyy-mm-dd text,
		// and a null bound becomes the text null.
		ren.setParameter("{?PARAM_MIN_DELIVERY_DATE}", ""+fromDeliveryDate);
		ren.setParameter("{?PARAM_MAX_DELIVERY_DATE}", ""+toDeliveryDate);
		WEBUtilities.debugReportPrinting(ren);

		// The filled engine goes to Utils.setUrlAttribute with the session, request, servlet
		// context and customer locale; nothing is returned to the caller.
		Utils.setUrlAttribute(ren, session,request,servletContext,userLocale, 2);
	}
	
	/**
	 * Prints the delivery note with the given id.
	 * @param noteid
	 * @throws Exception
	 */
	public static final void printClientDeliveryNoteById(long noteid) throws Exception {
		ExternalContext context  = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		// The business unit and proxy app server are read from application scope through servlet
		// context attributes, while the user, workstation and locale come from the session.
		BusinessUnit bu = (BusinessUnit)servletContext.getAttribute("businessUnit");
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Workstation workstation  = (Workstation)session.getAttribute("workstation");
		Locale userLocale = (Locale)session.getAttribute("customerlocale");
		
		ReportEngineNew ren = new ReportEngineNew( "ClientDeliveryNote.rpt" );
		// Report Parameter ermitteln
		ArrayList params = new ArrayList(1);
		// The note id is wrapped as the only report parameter and stored through the application
		// access manager; the report receives only the returned run id, not the note id itself.
		params.add(new ReportParam(noteid));
		
		long reportRunID = proxyAppServer.getApplicationAccessMgr().createReportParams(params);
		ren.setParameter("{?PARAM_REPORT_RUN_ID}",String.valueOf(reportRunID));
		ren.setParameter("{?PARAM_LANGUAGECODE}",webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_WORKSTATION_ID}",String.valueOf(workstation.getID()));
		//unbenötigte Fragen sind mit den Allerweltswerten versorgt	
		ren.setParameter("{?PARAM_CUSTOMER_ID}",String.valueOf(-1));
		ren.setParameter("{?PARAM_FROM_DEPARTMENT}",String.valueOf(0));
		ren.setParameter("{?PARAM_TO_DEPARTMENT}",String.valueOf(999999));
		ren.setParameter("{?PARAM_FROM_CLIENT}",String.valueOf(0));
		ren.setParameter("{?PARAM_TO_CLIENT}",String.valueOf(999999));
		ren.setParameter("{?PARAM_YEAR}",String.valueOf(0));
		ren.setParameter("{?PARAM_WEEK}",String.valueOf(0));
		ren.setParameter("{?PARAM_FROM_BATCHNR}",String.valueOf(0));
		ren.setParameter("{?PARAM_TO_BATCHNR}",String.valueOf(999999));
		ren.setParameter("{?PARAM_FROM_NOTENR}",String.valueOf(0));
		ren.setParameter("{?PARAM_TO_NOTENR}",String.valueOf(999999999999L));
		// Both delivery date bounds get the same value from ABSUtil.getABSMaxDate.
		ren.setParameter("{?PARAM_FROM_DELIVERYDATE}",String.valueOf(ABSUtil.getABSMaxDate()));
		ren.setParameter("{?PARAM_TO_DELIVERYDATE}",String.valueOf(ABSUtil.getABSMaxDate()));
		ren.setParameter("{?PARAM_BUSINESSUNIT_ID}",String.valueOf(bu.getID()));	
		
		WEBUtilities.debugReportPrinting(ren);
		Utils.setUrlAttribute(ren, session,request,servletContext,userLocale, 2);
		
	}
	 /**
	  * Setting either date to null here makes isDateSelectionNotOk refuse the selection and
	  * disables submit.
	  */
	 public Date getMinDate() {
		return minDate;
	}
	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}
	public Date getMaxDate() {
		return maxDate;
	}
	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

}
