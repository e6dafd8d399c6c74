/*
 * A JSF bean that drives a wearer report: it fills the selection form's pick lists and option
 * lists, then turns the chosen options into report-engine parameters. prepareWearerAction loads
 * cost centers, delivery points and functions from the app server and departments from the
 * session, resets the drop-down lists and flags, and navigates to "wearerreport". reportWearAction
 * then hands the bean's current state to the static printWearerReport with wearer id -1. That
 * method picks a report template, fills the parameters and stores a preview URL when preview is
 * allowed. Both paths read shared session attributes such as "customer", "webuser", "plant",
 * "allDepartments" and "customerlocale", so those must be in place before either action runs.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportWearerAction  implements IAbsSessionManagedBean {

	/**
	 * Sent unchanged to the report as PARAM_SHOW_INACTIVE in decimal text, so choosing only-active
	 * sends "2".
	 */
	public static final int SHOW_WEARERS_ALL = 1;
	public static final int SHOW_WEARERS_ONLY_ACTIVE = 2;
	public static final int SHOW_WEARERS_ONLY_INACTIVE = 3;

	/**
	 * Sent as PARAM_GROUP_BY; GROUP_NO is shown to the user as the totals-only option.
	 */
	public static final int GROUP_NO = 0;
	public static final int GROUP_BY_DEPARTMENT = 1;
	public static final int GROUP_BY_DELIVERYPOINT = 2;
	public static final int GROUP_BY_COSTCENTER = 3;
	public static final int GROUP_BY_GARMENTDISPENSER = 4;

	/**
	 * Sent as PARAM_SORT_BY; SORT_BY_DEPARTMENT is both the field default and the value initSortBy
	 * restores.
	 */
	public static final int SORT_BY_DEPARTMENT = 1;
	public static final int SORT_BY_WEARER_NUMBER = 2;
	public static final int SORT_BY_WEARER_SEARCH_NAME = 3;
	public static final int SORT_BY_ADMIN_NUMBER = 4;
	public static final int SORT_BY_LOCKER = 5;

	/**
	 * These models start empty and are only filled by the init methods that prepareWearerAction
	 * calls, so the form's pick lists stay empty until that action has run.
	 */
	protected PickListModel costCenterPickListModel = new PickListModel();
	protected PickListModel departmentPickListModel = new PickListModel();
	protected PickListModel deliveryPointPickListModel = new PickListModel();
	protected PickListModel functionPickListModel = new PickListModel();

	private int showWearers = SHOW_WEARERS_ALL;
	/**
	 * The option lists start empty and are only rebuilt by the init methods.
	 */
	private List<SelectItem> showWearersList = new ArrayList<SelectItem>();
	private boolean condensedReport = false;

	private int groupBy = GROUP_NO;
	private List<SelectItem> groupByList = new ArrayList<SelectItem>();
	private int sortBy = SORT_BY_DEPARTMENT;
	private List<SelectItem> sortByList = new ArrayList<SelectItem>();

	private boolean printSelections = false;



	public ReportWearerAction() {
	}


	/**
	 * Builds a new list on each call instead of appending to the old one, so preparing the form
	 * again never duplicates entries; it also resets the selection to ALL.
	 */
	protected void initShowWearers() {

		showWearers = SHOW_WEARERS_ALL;
		showWearersList = new ArrayList<SelectItem>();
		showWearersList.add(new SelectItem(SHOW_WEARERS_ALL, Utils.translate("prompt.selectgarments.showwearers.All")));
		showWearersList.add(new SelectItem(SHOW_WEARERS_ONLY_ACTIVE, Utils.translate("prompt.selectgarments.showwearers.OnlyActive")));
		showWearersList.add(new SelectItem(SHOW_WEARERS_ONLY_INACTIVE, Utils.translate("prompt.selectgarments.showwearers.OnlyInactive")));
	}

	/**
	 * Resets the selection to GROUP_NO and rebuilds the five grouping options with translated
	 * labels.
	 */
	protected void initGroupBy() {

		groupBy = GROUP_NO;
		groupByList = new ArrayList<SelectItem>();
		groupByList.add(new SelectItem(GROUP_NO, Utils.translate("option.garmentreports.showTotalsOnly")));
		groupByList.add(new SelectItem(GROUP_BY_DEPARTMENT, Utils.translate("option.garmentreports.department")));
		groupByList.add(new SelectItem(GROUP_BY_DELIVERYPOINT, Utils.translate("option.garmentreports.deliverypoint")));
		groupByList.add(new SelectItem(GROUP_BY_COSTCENTER, Utils.translate("option.garmentreports.costcenter")));
		groupByList.add(new SelectItem(GROUP_BY_GARMENTDISPENSER, Utils.translate("option.garmentreports.garmentdispenser")));
	}

	/**
	 * Resets the selection to SORT_BY_DEPARTMENT and rebuilds the five sort options with
	 * translated labels.
	 */
	protected void initSortBy() {

		sortBy = SORT_BY_DEPARTMENT;
		sortByList = new ArrayList<SelectItem>();
		sortByList.add(new SelectItem(SORT_BY_DEPARTMENT, Utils.translate("option.garmentreports.department")));
		sortByList.add(new SelectItem(SORT_BY_WEARER_NUMBER, Utils.translate("option.garmentreports.wearerno")));
		sortByList.add(new SelectItem(SORT_BY_WEARER_SEARCH_NAME, Utils.translate("option.garmentreports.searchname")));
		sortByList.add(new SelectItem(SORT_BY_ADMIN_NUMBER, Utils.translate("option.garmentreports.admin")));
		sortByList.add(new SelectItem(SORT_BY_LOCKER, Utils.translate("option.garmentreports.locker")));
	}


	/**
	 * Fetches the customer's cost centers through the ProxyAppServer singleton, so any remote
	 * failure surfaces as the declared Exception.
	 */
	protected void initCostCenter(long customerId) throws Exception {

		ArrayList costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);
		costCenterPickListModel.initialize(costCenters);
	}

	protected void initDepartments(HttpSession session) {

		// Unlike the other pick lists, departments come from a list already held in the session,
		// not from a server call.
		ArrayList departments = (ArrayList) session.getAttribute("departments");
		departmentPickListModel.initialize(departments);
	}

	protected void initDeliveryPoints(long customerId) throws Exception {

		// Loads the customer's delivery points through the customer manager and passes the result
		// straight into the pick list model.
		ArrayList deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customerId, "Y", false);
		deliveryPointPickListModel.initialize(deliveryPoints);
	}

	protected void initFunction(long customerId) throws Exception {

		// Restricts the generic WearerFunction query to rows whose "customer" matches the given
		// id.
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("customer", 1, customerId, 9);
		ArrayList wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, WearerFunction.class);
		functionPickListModel.initialize(wearerFunctions);
	}

	public String prepareWearerAction() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		// A missing "customer" attribute makes customer.getID() throw a NullPointerException
		// inside the try, which ends in the "failure" outcome.
		Customer customer = (Customer) session.getAttribute("customer");

		try {

			// Loads the server-backed lists first, so a server error leaves the option lists and
			// flags unchanged.
			initCostCenter(customer.getID());
			initDepartments(session);
			initDeliveryPoints(customer.getID());
			initFunction(customer.getID());
			initShowWearers();
			initGroupBy();
			initSortBy();

			// Clears the checkbox flags so each new visit to the form starts with a full,
			// non-selection report.
			condensedReport = false;
			printSelections = false;
			return ("wearerreport");

		} catch (Exception t) {

			// Logs the stack trace first, then lets WEBUtilities report the error through the
			// current FacesContext before returning "failure".
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display select wearers form", t, facesContext);
			return ("failure");
		}
	}


	/**
	 * Static and fully parameterised, so callers that are not this bean can print the report; a
	 * null pick list model falls back to the default parameters for that list.
	 */
	public final static boolean printWearerReport(
		boolean condensedReport, 
		PickListModel costCenterPickListModel,
		PickListModel departmentPickListModel, 
		PickListModel deliveryPointPickListModel, 
		PickListModel functionPickListModel,
		int sortBy,
		int groupBy,
		int showWearers, 
		boolean printSelections,
		long wearerId
		) throws Exception {
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// The customer comes from WearersAction.getCustomerForWebWearer, not from the "customer"
		// session attribute that prepareWearerAction reads.
		Customer customer = (Customer) WearersAction.getCustomerForWebWearer();
		Plant plant = (Plant) session.getAttribute("plant");

		String path = "";
		// Unboxes the session flag directly, so a missing "allDepartments" attribute throws a
		// NullPointerException to the caller.
		boolean allDepartmentsSetting = ((Boolean) session.getAttribute("allDepartments")).booleanValue();
		// The request locale is used for the preview check and the stored customer locale is used
		// when building the URL.
		Locale locale = request.getLocale();
		Locale userLocale = (Locale) session.getAttribute("customerlocale");

		FacesMessage message = new FacesMessage();
		ReportEngineNew ren = null;
		// The condensed flag only chooses between two report templates; every parameter below is
		// the same for both.
		if (condensedReport) {
			ren = new ReportEngineNew("WebWearersCondensedNew.rpt");
		} else {
			ren = new ReportEngineNew("WebWearersNew.rpt");
		}

		// set costcenters pick list
		if (costCenterPickListModel != null) {
			// Each pick list sets a pair of parameters, an "ALL" flag and a "LIST" value, under
			// the names given here.
			costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
		}

		// set departments pick list
		if (departmentPickListModel != null) {
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		}

		// set deliverypoints pick list
		if (deliveryPointPickListModel != null) {
			deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
		}

		// set functions picklist
		if (functionPickListModel != null) {
			functionPickListModel.fillReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
		}

		// Concatenating with "" turns the numeric id into the string the engine's setParameter
		// receives.
		ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", "" + customer.getName());
		// Code and name are joined by a single space; code P1 with name North gives "P1 North".
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartmentsSetting));
		ren.setParameter("{?PARAM_SORT_BY}", String.valueOf(sortBy));
		ren.setParameter("{?PARAM_GROUP_BY}", String.valueOf(groupBy));
		ren.setParameter("{?PARAM_SHOW_INACTIVE}", String.valueOf(showWearers));
		// Booleans are sent as "true" or "false" through String.valueOf.
		ren.setParameter("{?PARAM_SHOW_SELECTION}", String.valueOf(printSelections));
		// reportWearAction passes -1 here, which the report receives as "-1".
		ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerId));

		// Called after every parameter is set, so it sees the complete parameter set.
		WEBUtilities.debugReportPrinting(ren);

		// The URL attribute is only set when preview is allowed; otherwise the method returns
		// false without setting a URL, which reportWearAction turns into "failure".
		if (WEBUtilities.allowReportPreview(facesContext, locale, message, ren)) {
			Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Prints from whatever the form has bound into this bean's fields, so prepareWearerAction
	 * should have filled the lists first.
	 */
	public String reportWearAction() {

		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {

			// Passes the bean's own models, which are never null unless a setter replaced them
			// with null.
			boolean printOk = printWearerReport(
				isCondensedReport(),
				costCenterPickListModel, 
				departmentPickListModel,
				deliveryPointPickListModel,
				functionPickListModel,
				getSortBy(),
				getGroupBy(),
				getShowWearers(), 
				isPrintSelections(),
				-1L
				);
			// Maps the boolean result to navigation: "showwearerreport" on success, "failure" when
			// preview is not allowed.
			if (printOk) {
				return ("showwearerreport");
			} else {
				return ("failure");
			}

		} catch (Exception t) {
			// Any exception from printWearerReport, including a NullPointerException from missing
			// session data, is logged and reported here instead of reaching JSF.
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report wearers", t, facesContext);
			return ("failure");
		}
	}



	/**
	 * @return the costCenterPickListModel
	 */
	public PickListModel getCostCenterPickListModel() {
		return costCenterPickListModel;
	}

	/**
	 * @param costCenterPickListModel the costCenterPickListModel to set
	 */
	public void setCostCenterPickListModel(PickListModel costCenterPickListModel) {
		// Passing null here makes printWearerReport use the default cost-center parameters.
		this.costCenterPickListModel = costCenterPickListModel;
	}

	/**
	 * @return the departmentPickListModel
	 */
	public PickListModel getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	/**
	 * @param departmentPickListModel the departmentPickListModel to set
	 */
	public void setDepartmentPickListModel(PickListModel departmentPickListModel) {
		// Passing null here makes printWearerReport use the default department parameters.
		this.departmentPickListModel = departmentPickListModel;
	}

	/**
	 * @return the deliveryPointPickListModel
	 */
	public PickListModel getDeliveryPointPickListModel() {
		return deliveryPointPickListModel;
	}

	/**
	 * @param deliveryPointPickListModel the deliveryPointPickListModel to set
	 */
	public void setDeliveryPointPickListModel(PickListModel deliveryPointPickListModel) {
		// Passing null here makes printWearerReport use the default delivery-point parameters.
		this.deliveryPointPickListModel = deliveryPointPickListModel;
	}

	/**
	 * @return the functionPickListModel
	 */
	public PickListModel getFunctionPickListModel() {
		return functionPickListModel;
	}

	/**
	 * @param functionPickListModel the functionPickListModel to set
	 */
	public void setFunctionPickListModel(PickListModel functionPickListModel) {
		// Passing null here makes printWearerReport use the default function parameters.
		this.functionPickListModel = functionPickListModel;
	}

	/**
	 * @return the showWearers
	 */
	public int getShowWearers() {
		return showWearers;
	}

	/**
	 * @param showWearers the showWearers to set
	 */
	public void setShowWearers(int showWearers) {
		// Accepts any int without checking it against the SHOW_WEARERS constants; the value goes
		// to the report unchanged.
		this.showWearers = showWearers;
	}

	/**
	 * @return the condensedReport
	 */
	public boolean isCondensedReport() {
		return condensedReport;
	}

	/**
	 * @param condensedReport the condensedReport to set
	 */
	public void setCondensedReport(boolean condensedReport) {
		// Only decides which of the two report templates printWearerReport uses.
		this.condensedReport = condensedReport;
	}


	/**
	 * @return the groupBy
	 */
	public int getGroupBy() {
		return groupBy;
	}

	/**
	 * @param groupBy the groupBy to set
	 */
	public void setGroupBy(int groupBy) {
		// Accepts any int without checking it against the GROUP constants; it is sent as
		// PARAM_GROUP_BY as is.
		this.groupBy = groupBy;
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
		// Sent to the report as PARAM_SHOW_SELECTION.
		this.printSelections = printSelections;
	}

	/**
	 * @return the showWearersList
	 */
	public List<SelectItem> getShowWearersList() {
		return showWearersList;
	}

	/**
	 * @param showWearersList the showWearersList to set
	 */
	public void setShowWearersList(List<SelectItem> showWearersList) {
		// Replaces the list the initShowWearers call built; the next prepareWearerAction rebuilds
		// it again.
		this.showWearersList = showWearersList;
	}

	/**
	 * @return the groupByList
	 */
	public List<SelectItem> getGroupByList() {
		return groupByList;
	}

	/**
	 * @param groupByList the groupByList to set
	 */
	public void setGroupByList(List<SelectItem> groupByList) {
		this.groupByList = groupByList;
	}

	/**
	 * @return the sortBy
	 */
	public int getSortBy() {
		return sortBy;
	}

	/**
	 * @param sortBy the sortBy to set
	 */
	public void setSortBy(int sortBy) {
		// Accepts any int without checking it against the SORT constants; it is sent as
		// PARAM_SORT_BY as is.
		this.sortBy = sortBy;
	}

	/**
	 * @return the sortByList
	 */
	public List<SelectItem> getSortByList() {
		return sortByList;
	}

	/**
	 * @param sortByList the sortByList to set
	 */
	public void setSortByList(List<SelectItem> sortByList) {
		// Replaces the list the initSortBy call built; the next prepareWearerAction rebuilds it
		// again.
		this.sortByList = sortByList;
	}

}
