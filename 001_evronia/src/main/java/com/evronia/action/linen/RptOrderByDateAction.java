/*
 * JSF managed bean behind a web orders report form, holding the delivery date, detail level,
 * page-break flag and two pick lists between requests. actionPrepareReport resets the form to
 * today and order-level detail, then loads the department and web-order pick lists for the
 * session's customer and that date. actionDateChangedList reloads both lists when the date
 * changes. actionViewReport passes the current selections to the static printWebOrdersReport,
 * which builds "WebReportOrder.rpt" parameters from session data and hands the engine to
 * Utils.setUrlAttribute. The session attributes "webuser", "customer" and "allDepartments" must be
 * set before any action runs.
 */
package com.evronia.action.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.WebOrder;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.IReportManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RptOrderByDateAction implements IReportManagedBean, Serializable {

	/**
	 * Detail-level codes, used both as SelectItem values in the form and as the PARAM_SHOW_LEVEL
	 * report parameter.
	 */
	public static final int SHOW_LEVEL_CUSTOMER = 1;
	public static final int SHOW_LEVEL_CONS_POINT = 2;
	public static final int SHOW_LEVEL_ORDER = 3;
	
	private Date deliveryDate = new Date(System.currentTimeMillis());
	private PickListModel webOrderPickListModel = new PickListModel();
	private PickListModel departmentPickListModel = new PickListModel();
	private int showLevel = SHOW_LEVEL_ORDER;
	private List<SelectItem> showLevelList = new ArrayList<SelectItem>();
	/**
	 * Field initialisers run in order, so showLevel is already SHOW_LEVEL_ORDER here and the flag
	 * starts false.
	 */
	private boolean pageBreakPerConsPoint = (showLevel == SHOW_LEVEL_CONS_POINT);

	/**
	 * Loads the departments that have web orders on the delivery date; when the user may see all
	 * departments, -1 is passed instead of the web user's id.
	 */
	private void initDepartments(HttpSession session, long customerId, long webUserId, boolean webUserAllDepartments, java.sql.Date deliveryDate) throws Exception {
		long webUsrId = webUserAllDepartments ? -1 : webUserId;
		ArrayList<Department> data = ProxyAppServer.getInstance().getStockCountingMgr().getAllWebOrderDepartmentsMinInfoForWeb(customerId, webUsrId, ABSUtil.fromDateToLong(deliveryDate));
		// A null result becomes an empty list so the pick list is still initialised.
		if (data == null)
			data = new ArrayList<Department>();
		// Clearing the selection first keeps choices made for a previous date from carrying over.
		departmentPickListModel.resetSelection();
		departmentPickListModel.initialize(data);
	}
	
	/**
	 * Orders are filtered only by customer and date, not by user or department.
	 */
	private void initWebOrders(long customerId, java.sql.Date deliveryDate) throws Exception {
		ArrayList<WebOrder> data = ProxyAppServer.getInstance().getStockCountingMgr().getAllWebOrdersMinInfoForCustomerAndDate(customerId, ABSUtil.fromDateToLong(deliveryDate));
		if (data == null)
			data = new ArrayList<WebOrder>();
		webOrderPickListModel.resetSelection();
		webOrderPickListModel.initialize(data);
	}
	
	private void initShowLevelList() {
		// A fresh list on each call stops entries from doubling when the form is prepared again;
		// labels are translated at this point.
		showLevelList = new ArrayList<SelectItem>();
		showLevelList.add(new SelectItem(SHOW_LEVEL_CUSTOMER, Utils.translate("rptWebOrders.showLevel.customer")));
		showLevelList.add(new SelectItem(SHOW_LEVEL_CONS_POINT, Utils.translate("rptWebOrders.showLevel.distribPoint")));
		showLevelList.add(new SelectItem(SHOW_LEVEL_ORDER, Utils.translate("rptWebOrders.showLevel.order")));
	}
	
	/**
	 * Called when the date changes; a null date is passed on as a null java.sql.Date. Failures are
	 * only printed, so the form stays on the page.
	 */
	public void actionDateChangedList(ActionEvent event) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");
		try {
			java.sql.Date dDate = deliveryDate == null ? null : new java.sql.Date(deliveryDate.getTime());
			initDepartments(session, customer.getID(), webUser.getID(), allDepartments, dDate);
			initWebOrders(customer.getID(), dDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void actionShowLevelChanged(ActionEvent event) {
		// Selecting the consumption point level turns page breaks on and any other level turns
		// them off, overwriting the checkbox.
		pageBreakPerConsPoint = showLevel == SHOW_LEVEL_CONS_POINT;
	}
	
	@Override
	public String actionPrepareReport()
	{
	    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");
		try {
			// Every visit starts from today's date and order-level detail, discarding earlier
			// choices.
			deliveryDate = new Date(System.currentTimeMillis());
			showLevel = SHOW_LEVEL_ORDER;
			initShowLevelList();
			pageBreakPerConsPoint = showLevel == SHOW_LEVEL_CONS_POINT;
			// deliveryDate was just assigned, so the null branch cannot be taken here.
			java.sql.Date dDate = deliveryDate == null ? null : new java.sql.Date(deliveryDate.getTime());
			initDepartments(session, customer.getID(), webUser.getID(), allDepartments, dDate);
			initWebOrders(customer.getID(), dDate);
			return "reportWebOrders";
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Display Report Web Orders form", t, facesContext);
        }
        return "failure";
	}
	
	public String Init() {
		return actionPrepareReport();
	}
	
	@Override
	public String actionViewReport()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
		  java.sql.Date delDate = deliveryDate == null ? null : new java.sql.Date(deliveryDate.getTime());
          printWebOrdersReport(delDate, webOrderPickListModel, departmentPickListModel, showLevel, pageBreakPerConsPoint, false, null);
        } 
        catch(Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Report web orders", t, facesContext);
            return "failure";
        }
        AppServerServlet.LogInfo("Web Orders report successfully created");
		return "showReportPage";
	}
	
	/**
	 * Static so callers outside this bean can supply an explicit order list or ask for all
	 * departments; reads user, customer, plant and locale from the current request's session.
	 */
	public static final void printWebOrdersReport(java.sql.Date deliveryDate, PickListModel webOrderPickListModel, PickListModel departmentPickListModel, 
			int showLevel, boolean pageBreakPerConsPoint, boolean useAllDepartments, ArrayList<WebOrder> webOrders) throws Exception {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext)context.getContext();
		
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");
		Locale userLocale = (Locale)session.getAttribute("customerlocale");

		@SuppressWarnings("unused")
		String path = "";
		    
		//Create Report
		ReportEngineNew ren = new ReportEngineNew("WebReportOrder.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}",webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode()+" "+plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}",""+webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}",""+customer.getID());
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", ""+customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", ""+customer.getNumber());
		// String.valueOf turns a null date into the text "null".
		ren.setParameter("{?PARAM_DELIVERYDATE}", String.valueOf(deliveryDate));
		// With no explicit orders the pick list writes the all/list parameters; otherwise "all" is
		// false and each order id is set on PARAM_WEBORDER_LIST in turn, e.g. ids 5 and 9 give two
		// calls with "5" then "9".
		if (webOrders == null)
			webOrderPickListModel.fillReportParameters(ren, "{?PARAM_WEBORDER_ALL}", "{?PARAM_WEBORDER_LIST}");
		else {
			ren.setParameter("{?PARAM_WEBORDER_ALL}", String.valueOf(false));
			Iterator<WebOrder> iter = webOrders.iterator();
			while(iter.hasNext()) {
				WebOrder webOrder = iter.next();
				ren.setParameter("{?PARAM_WEBORDER_LIST}", String.valueOf(webOrder.getID()));
			}
		}
		// useAllDepartments ignores the department selection and writes the default parameters
		// instead.
		if(!useAllDepartments)
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		ren.setParameter("{?PARAM_SHOW_LEVEL}", ""+showLevel);
		// The flag counts only at consumption point level: showLevel 3 with the flag true still
		// sends "false".
		boolean pb = showLevel == SHOW_LEVEL_CONS_POINT ? pageBreakPerConsPoint : false;
		ren.setParameter("{?PARAM_PAGEBREAK_PER_CONSPOINT}", ""+pb);
		
		WEBUtilities.debugReportPrinting(ren);
	    
		// The finished engine is passed on together with the session, request, servlet context and
		// the customer locale.
		Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
	}

	/**
	 * True at every level except consumption point, matching the rule printWebOrdersReport applies
	 * to the flag.
	 */
	public boolean isPageBreakDisabled() {
		return showLevel != SHOW_LEVEL_CONS_POINT;
	}
	
	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public PickListModel getWebOrderPickListModel() {
		return webOrderPickListModel;
	}

	public void setWebOrderPickListModel(PickListModel webOrderPickListModel) {
		this.webOrderPickListModel = webOrderPickListModel;
	}

	public PickListModel getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public int getShowLevel() {
		return showLevel;
	}

	/**
	 * Setting the level alone leaves pageBreakPerConsPoint unchanged; actionShowLevelChanged
	 * recomputes it.
	 */
	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}

	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}

	/**
	 * Stored at any level, but printWebOrdersReport sends it only at consumption point level.
	 */
	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}

	public List<SelectItem> getShowLevelList() {
		return showLevelList;
	}

	public void setShowLevelList(List<SelectItem> showLevelList) {
		this.showLevelList = showLevelList;
	}

	
}
