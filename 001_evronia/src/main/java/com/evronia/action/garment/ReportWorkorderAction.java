/*
 * Backs the work-order report form. prepareWorkordersAction resets the form defaults and fills the
 * selection lists and pick lists from session attributes and the app server. The page then reads
 * and writes the fields through the getters and setters. reportWorkordersAction checks the date
 * range and hands the field values to the static printWorkOrderReport, which turns them into
 * report-engine parameters. prepareWorkordersAction has to run before a report is requested,
 * because it sets the default dates and loads the pick-list contents. printWorkOrderReport takes
 * every value as an argument, with -1 meaning no single work order or wearer.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportWorkorderAction implements IAbsSessionManagedBean {

	/**
	 * Sent unchanged as PARAM_DATE_SELECTION_TYPE; getDateSelectionString and refreshDates treat
	 * any value other than REQUESTED as the ordered selection.
	 */
	public static final int DATE_SELECTION_TYPE_REQUESTED = 1;

	public static final int DATE_SELECTION_TYPE_ORDEREED = 2;

	/**
	 * Order status values are passed unchanged to the report as PARAM_SHOW_WORKORDERS.
	 */
	public static final int ORDER_STATUS_ALL = 1;

	public static final int ORDER_STATUS_PENDING = 2;

	public static final int ORDER_STATUS_WAITING_FOR_APPROVAL = 3;

	/**
	 * Sort values are passed unchanged as PARAM_SORT_BY, and initSortBy lists them in this same
	 * order.
	 */
	public static final int SORT_BY_DEPARTMENT = 1;

	public static final int SORT_BY_WEARER_NUMBER = 2;

	public static final int SORT_BY_SEARCH_NAME = 3;

	public static final int SORT_BY_ADMIN_NUMBER = 4;

	public static final int SORT_BY_GARMENT_ORDER_NUMBER = 5;

	public static final int SORT_BY_GARMENT_ORDER_DATE = 6;

	public static final int SORT_BY_GARMENT_ORDER_NEEDED_DATE = 7;

	/**
	 * Bound to the form and reset to REQUESTED by initDateSelectionType.
	 */
	private int dateSelectionType = DATE_SELECTION_TYPE_REQUESTED;

	private List<SelectItem> dateSelectionTypeList = new ArrayList<SelectItem>();

	/**
	 * minDate and maxDate may be null while the user edits the form; refreshDates gives them a
	 * seven-day default window, and validateForm and isBtnSubmitDisabled reject null or reversed
	 * values.
	 */
	private java.util.Date minDate = null;

	private java.util.Date maxDate = null;

	/**
	 * Starts true but is recomputed by initCustomerSelection; it is combined with
	 * customerSelection == 2 in isCustomerSelectionFieldVisible.
	 */
	private boolean multipleCustomerSelectionVisible = true;

	/**
	 * 1 - Current customer, 2 - Multiple customers.
	 */
	private int customerSelection = 1;

	private List<SelectItem> customerSelectionList = new ArrayList<>();

	/**
	 * Filled only when initCustomerSelection finds the multiple selection visible; otherwise it
	 * keeps whatever it held before.
	 */
	private PickListModel customerPickListModel = new PickListModel();

	private PickListModel costCenterPickListModel = new PickListModel();

	private PickListModel departmentPickListModel = new PickListModel();

	private PickListModel deliveryPointPickListModel = new PickListModel();

	private PickListModel reasonCodePickListModel = new PickListModel();

	private int orderStatus = ORDER_STATUS_ALL;

	private List<SelectItem> orderStatusList = new ArrayList<>();

	private int sortBy = SORT_BY_DEPARTMENT;

	private List<SelectItem> sortByList = new ArrayList<>();

	/**
	 * Any type other than REQUESTED falls to the ordered label, matching the default branch in
	 * refreshDates.
	 */
	public String getDateSelectionString() {
		switch (this.dateSelectionType) {
		case DATE_SELECTION_TYPE_REQUESTED:
			return Utils.translate("option.garmentreports.dateSelectionRequested");
		default:
			return Utils.translate("option.garmentreports.dateSelectionOrdered");
		}
	}

	/**
	 * Resets the type and calls refreshDates last, so the default dates fit the reset type, for
	 * example today to today plus seven days.
	 */
	private void initDateSelectionType() {
		this.dateSelectionType = DATE_SELECTION_TYPE_REQUESTED;
		this.dateSelectionTypeList = new ArrayList<>();
		this.dateSelectionTypeList.add(new SelectItem(
				Integer.valueOf(DATE_SELECTION_TYPE_REQUESTED),
				Utils.translate("option.garmentreports.dateSelectionRequested")));
		this.dateSelectionTypeList.add(new SelectItem(
				Integer.valueOf(DATE_SELECTION_TYPE_ORDEREED), Utils
						.translate("option.garmentreports.dateSelectionOrdered")));
		refreshDates();
	}

	/**
	 * Rebuilds the status choices and resets the selection to all, so a new form does not keep an
	 * earlier choice.
	 */
	private void initOrderStatus() {
		this.orderStatus = ORDER_STATUS_ALL;
		this.orderStatusList = new ArrayList<>();
		this.orderStatusList.add(new SelectItem(Integer.valueOf(ORDER_STATUS_ALL),
				Utils.translate("option.all")));
		this.orderStatusList.add(new SelectItem(Integer.valueOf(ORDER_STATUS_PENDING),
				Utils.translate("option.pending")));
		this.orderStatusList.add(new SelectItem(Integer
				.valueOf(ORDER_STATUS_WAITING_FOR_APPROVAL), Utils
				.translate("option.waiting")));
	}

	/**
	 * Rebuilds the sort choices in constant order and resets the selection to department.
	 */
	private void initSortBy() {
		this.sortBy = SORT_BY_DEPARTMENT;
		this.sortByList = new ArrayList<>();
		this.sortByList.add(new SelectItem(Integer.valueOf(SORT_BY_DEPARTMENT), Utils
				.translate("option.garmentreports.department")));
		this.sortByList.add(new SelectItem(Integer.valueOf(SORT_BY_WEARER_NUMBER),
				Utils.translate("option.garmentreports.wearerno")));
		this.sortByList.add(new SelectItem(Integer.valueOf(SORT_BY_SEARCH_NAME), Utils
				.translate("option.garmentreports.searchname")));
		this.sortByList.add(new SelectItem(Integer.valueOf(SORT_BY_ADMIN_NUMBER),
				Utils.translate("option.garmentreports.admin")));
		this.sortByList.add(new SelectItem(
				Integer.valueOf(SORT_BY_GARMENT_ORDER_NUMBER), Utils
						.translate("option.garmentreports.orderNo")));
		this.sortByList.add(new SelectItem(Integer.valueOf(SORT_BY_GARMENT_ORDER_DATE),
				Utils.translate("option.garmentreports.orderDate")));
		this.sortByList.add(new SelectItem(Integer
				.valueOf(SORT_BY_GARMENT_ORDER_NEEDED_DATE), Utils
				.translate("option.garmentreports.orderNeededDate")));
	}

	/**
	 * Init list of customer selection types.
	 */
	protected void initCustomerSelectionList() {
		// The item values 1 and 2 are the same codes stored in customerSelection.
		this.customerSelectionList = new ArrayList<>();
		this.customerSelectionList.add(new SelectItem(
				Integer.valueOf(1), Utils
						.translate("prompt.reportWearer.customerSelection.current")));
		this.customerSelectionList.add(new SelectItem(
				Integer.valueOf(2), Utils
						.translate("prompt.reportWearer.customerSelection.multiple")));
	}

	/**
	 * Init the customer pick list model.
	 */
	protected void initCustomers(ArrayList customers) {
		this.customerPickListModel.initialize(customers);
	}

	/**
	 * Shows the multiple customer selection only if the web user is allowed to
	 * use it and has more than one customer.
	 */
	protected void initCustomerSelection(HttpSession session, WEBUser webUser) {
		// Example: webReportCustomerSelection 2 with three session customers gives visible true
		// and customerSelection 2. A value of 0, or a single customer, hides the selection and
		// leaves customerSelection at 1. The session "customers" list is read only when the
		// permission is above 0, and it is then expected to be non-null.
		this.customerSelection = 1;
		this.multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
		if (this.multipleCustomerSelectionVisible) {
			ArrayList customers = (ArrayList) session.getAttribute("customers");
			this.multipleCustomerSelectionVisible = customers.size() > 1;
			if (this.multipleCustomerSelectionVisible) {
				this.customerSelection = webUser.getWebReportCustomerSelection();
				initCustomerSelectionList();
				initCustomers(customers);
			}
		}
	}

	/**
	 * Fill the cost center pick list model.
	 */
	private void initCostCenter(long customerId) throws Exception {
		// Loads all cost centers of the given customer from the customer manager, so the list
		// depends on the session customer passed in by prepareWorkordersAction.
		ArrayList costCenters = ProxyAppServer.getInstance().getCustomerMgr()
				.getAllCostCentersPerCustomer(customerId);
		this.costCenterPickListModel.initialize(costCenters);
	}

	/**
	 * Fill the department pick list model.
	 */
	private void initDepartments(HttpSession session) {
		// use customer departments stored inside session
		ArrayList departments = (ArrayList) session.getAttribute("departments");
		// Uses the departments list already stored in the session instead of querying the app
		// server.
		this.departmentPickListModel.initialize(departments);
	}

	/**
	 * Fill the delivery points pick list model.
	 */
	private void initDeliveryPoints(long customerId) throws Exception {
		// Loads the delivery points of the given customer from the customer manager with the fixed
		// arguments "Y" and false.
		ArrayList deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr()
				.getAllDeliveryPointsPerCustomer(customerId, "Y", false);
		this.deliveryPointPickListModel.initialize(deliveryPoints);
	}

	/**
	 * Fill the reason codes pick list model.
	 */
	private void initReasonCodes(long webUserLanguageId, boolean allowSales,
			boolean replacement) throws Exception {
		ArrayList proxyreasonCodes = ProxyAppServer.getInstance()
				.getWebPortalMgr()
				.getAllReasonCodesForWEB(webUserLanguageId, allowSales, replacement);
		// A null result is replaced by an empty list, so the pick list is always initialized,
		// possibly with no entries.
		if (proxyreasonCodes == null) {
			proxyreasonCodes = new ArrayList<>();
		}
		this.reasonCodePickListModel.initialize(proxyreasonCodes);
	}

	/**
	 * Example: with the requested type and today as day D, the window is D to D+7; with any other
	 * type it is D-7 to D. cDate comes from the current time in milliseconds, so it carries the
	 * time of day.
	 */
	public void refreshDates() {
		java.sql.Date cDate = new java.sql.Date(System.currentTimeMillis());
		switch (this.dateSelectionType) {
		case DATE_SELECTION_TYPE_REQUESTED:
			this.minDate = cDate;
			this.maxDate = ABSUtil.getDatePlusDays(cDate, 7);
			break;
		default:
			this.minDate = ABSUtil.getDatePlusDays(cDate, -7);
			this.maxDate = cDate;
		}
	}

	/**
	 * Runs each init step in order and returns the "reportworkorder" outcome. A missing session
	 * web user or customer, or any app-server error, throws inside the try block; the exception is
	 * logged and reported to the page, and "failure" is returned. Steps that ran before the error
	 * keep their new values.
	 */
	public String prepareWorkordersAction() {
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// set default values for the form
			initDateSelectionType();
			// init multiple customer selection
			initCustomerSelection(session, webUser);
			// init cost centers
			initCostCenter(customer.getID());
			// init departments
			initDepartments(session);
			// init delivery points
			initDeliveryPoints(customer.getID());
			// init reason codes
			initReasonCodes(webUser.getLanguage().getID(),
					webUser.isAllowSales(), false);
			// Status and sort are reset only after every pick list has loaded, so an earlier
			// failure leaves their previous values in place.
			initOrderStatus();
			initSortBy();
			return "reportworkorder";
		}
		catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display Report Garment Order form", t,
					facesContext);
			return "failure";
		}
	}

	/**
	 * Checks every rule instead of stopping at the first failure, so both dates null adds two
	 * messages. Both dates are converted to java.sql.Date before comparing, and the rules match
	 * isBtnSubmitDisabled.
	 */
	private boolean validateForm(FacesContext facesContext) {
		boolean ok = true;
		if (this.minDate == null) {
			FacesMessage messages = Utils
					.getMessageFromResourceFile("error.startDateEmpty");
			facesContext.addMessage("javax.faces.Messages", messages);
			ok = false;
		}
		if (this.maxDate == null) {
			FacesMessage messages = Utils
					.getMessageFromResourceFile("error.endDateEmpty");
			facesContext.addMessage("javax.faces.Messages", messages);
			ok = false;
		}

		if (this.minDate != null && this.maxDate != null) {
			java.sql.Date d1 = new java.sql.Date(this.minDate.getTime());
			java.sql.Date d2 = new java.sql.Date(this.maxDate.getTime());
			if (ABSUtil.compareSQLDates(d1, d2) > 0) {
				FacesMessage messages = Utils
						.getMessageFromResourceFile("error.endDateSmallerThanStartDate");
				facesContext.addMessage("javax.faces.Messages", messages);
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Starts the WebWorkOrderNew.rpt report. With customerSelection 1 it filters on the customer
	 * from WearersAction.getCustomerForWebWearer and on the cost center, department and delivery
	 * point pick lists. Any other value filters on the customer pick list and forces those three
	 * filters to all, written as true and -1. A null pick list is replaced by the same all/-1
	 * pair. The method returns true whenever it finishes; errors reach the caller as exceptions.
	 */
	public static final boolean printWorkOrderReport(int dateSelectionType,
			java.sql.Date minDate, java.sql.Date maxDate, int orderStatus,
			int sortBy, int customerSelection,
			PickListModel customerPickListModel,
			PickListModel costCenterPickListModel,
			PickListModel departmentPickListModel,
			PickListModel deliveryPointPickListModel,
			PickListModel reasonCodePickListModel, long workOrderId,
			long wearerId) throws Exception {
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = WearersAction.getCustomerForWebWearer();
		Plant plant = (Plant) session.getAttribute("plant");
		String path = "";
		Locale userLocale = (Locale) session.getAttribute("customerlocale");
		String company = (String) session.getAttribute("COMPANYNAME");
		// The session company name decides which setUrlAttribute overload is called at the end.
		boolean isSMG = "SMG".equals(company);
		ReportEngineNew ren = new ReportEngineNew("WebWorkOrderNew.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_DATE_SELECTION_TYPE}",
				String.valueOf(dateSelectionType));
		ren.setParameter("{?PARAM_MIN_DATE}", String.valueOf(minDate));
		ren.setParameter("{?PARAM_MAX_DATE}", String.valueOf(maxDate));
		// Only exactly 1 selects current-customer mode; every other value takes the
		// multiple-customer branch.
		if (customerSelection == 1) {
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}",
					String.valueOf(customer.getID()));
			if (costCenterPickListModel != null) {
				costCenterPickListModel.fillReportParameters(ren,
						"{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			}
			else {
				ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
			}
			if (departmentPickListModel != null) {
				departmentPickListModel.fillReportParameters(ren,
						"{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			}
			else {
				ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			}
			if (deliveryPointPickListModel != null) {
				deliveryPointPickListModel.fillReportParameters(ren,
						"{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			}
			else {
				ren.setParameter("{?PARAM_DELIVERYPOINT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_DELIVERYPOINT_LIST}", String.valueOf(-1));
			}
		}
		else {
			// Without a customer pick list, PickListModel.fillDefaultReportParameters supplies the
			// customer pair.
			if (customerPickListModel != null) {
				customerPickListModel.fillReportParameters(ren,
						"{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}
			else {
				PickListModel.fillDefaultReportParameters(ren,
						"{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}
			// In multiple-customer mode the per-customer filters are not applied, because the pick
			// lists hold values loaded for the current customer only.
			ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
			ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			ren.setParameter("{?PARAM_DELIVERYPOINT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_DELIVERYPOINT_LIST}", String.valueOf(-1));
		}
		// The reason-code filter applies in both customer modes.
		if (reasonCodePickListModel != null) {
			reasonCodePickListModel.fillReportParameters(ren,
					"{?PARAM_REASONCODE_ALL}", "{?PARAM_REASONCODE_LIST}");
		}
		else {
			ren.setParameter("{?PARAM_REASONCODE_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_REASONCODE_LIST}", String.valueOf(-1));
		}
		ren.setParameter("{?PARAM_SHOW_WORKORDERS}", String.valueOf(orderStatus));
		ren.setParameter("{?PARAM_SORT_BY}", String.valueOf(sortBy));
		// -1 means no filter on a single work order
		ren.setParameter("{?PARAM_WORKORDER_ID}", String.valueOf(workOrderId));
		// -1 means no filter on a single wearer
		ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerId));
		// The parameters are logged through debugReportPrinting before setUrlAttribute is called.
		WEBUtilities.debugReportPrinting(ren);
		// For "SMG" the call has no trailing argument; every other company passes 2.
		if (isSMG) {
			Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
		}
		else {
			Utils.setUrlAttribute(ren, session, request, servletContext, userLocale,
					2);
		}
		return true;
	}

	/**
	 * Returns "failure" without printing if validation fails. Otherwise it converts the form dates
	 * to java.sql.Date and prints with -1 for both the work-order and wearer filters. It returns
	 * "success" only if printing throws nothing; exceptions are logged and reported to the page.
	 */
	public String reportWorkordersAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			if (!validateForm(facesContext)) {
				return "failure";
			}
			printWorkOrderReport(getDateSelectionType(), new java.sql.Date(this.minDate
					.getTime()), new java.sql.Date(this.maxDate.getTime()),
					getOrderStatus(), getSortBy(), getCustomerSelection(),
					this.customerPickListModel, this.costCenterPickListModel,
					this.departmentPickListModel, this.deliveryPointPickListModel,
					this.reasonCodePickListModel, -1, -1);
		}
		catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report work orders", t, facesContext);
			return "failure";
		}
		AppServerServlet.LogInfo(" Work Order Report Successfully Created");
		return "success";
	}

	public int getDateSelectionType() {
		return this.dateSelectionType;
	}

	public void setDateSelectionType(int dateSelectionType) {
		this.dateSelectionType = dateSelectionType;
	}

	public List<SelectItem> getDateSelectionTypeList() {
		return this.dateSelectionTypeList;
	}

	public void setDateSelectionTypeList(List<SelectItem> dateSelectionTypeList) {
		this.dateSelectionTypeList = dateSelectionTypeList;
	}

	public java.util.Date getMinDate() {
		return this.minDate;
	}

	public void setMinDate(java.util.Date minDate) {
		this.minDate = minDate;
	}

	public java.util.Date getMaxDate() {
		return this.maxDate;
	}

	public void setMaxDate(java.util.Date maxDate) {
		this.maxDate = maxDate;
	}

	/**
	 * @return the multipleCustomerSelectionVisible
	 */
	public boolean isMultipleCustomerSelectionVisible() {
		return this.multipleCustomerSelectionVisible;
	}

	/**
	 * @param multipleCustomerSelectionVisible the
	 *        multipleCustomerSelectionVisible to set
	 */
	public void setMultipleCustomerSelectionVisible(
			boolean multipleCustomerSelectionVisible) {
		this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
	}

	/**
	 * 1 - Current customer, 2 - Multiple customers.
	 * @return the customer selection type
	 */
	public int getCustomerSelection() {
		return this.customerSelection;
	}

	/*
	 * 1 - Current customer, 2 - Multiple customers.
	 */
	public void setCustomerSelection(int customerSelection) {
		// printWorkOrderReport treats any value other than 1 as multiple-customer mode.
		this.customerSelection = customerSelection;
	}

	/*
	 * List of customer selection types.
	 */
	public List<SelectItem> getCustomerSelectionList() {
		return this.customerSelectionList;
	}

	/*
	 * List of customer selection types.
	 */
	public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
		this.customerSelectionList = customerSelectionList;
	}

	/**
	 * @return the customerPickListModel
	 */
	public PickListModel getCustomerPickListModel() {
		return this.customerPickListModel;
	}

	/**
	 * @param customerPickListModel the customerPickListModel to set
	 */
	public void setCustomerPickListModel(PickListModel customerPickListModel) {
		this.customerPickListModel = customerPickListModel;
	}

	/**
	 * @return the costCenterPickListModel
	 */
	public PickListModel getCostCenterPickListModel() {
		return this.costCenterPickListModel;
	}

	/**
	 * @param costCenterPickListModel the costCenterPickListModel to set
	 */
	public void setCostCenterPickListModel(PickListModel costCenterPickListModel) {
		this.costCenterPickListModel = costCenterPickListModel;
	}

	/**
	 * @return the departmentPickListModel
	 */
	public PickListModel getDepartmentPickListModel() {
		return this.departmentPickListModel;
	}

	/**
	 * @param departmentPickListModel the departmentPickListModel to set
	 */
	public void setDepartmentPickListModel(PickListModel departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	/**
	 * @return the deliveryPointPickListModel
	 */
	public PickListModel getDeliveryPointPickListModel() {
		return this.deliveryPointPickListModel;
	}

	/**
	 * @param deliveryPointPickListModel the deliveryPointPickListModel to set
	 */
	public void setDeliveryPointPickListModel(
			PickListModel deliveryPointPickListModel) {
		this.deliveryPointPickListModel = deliveryPointPickListModel;
	}

	/**
	 * @return the reasonCodePickListModel
	 */
	public PickListModel getReasonCodePickListModel() {
		return this.reasonCodePickListModel;
	}

	/**
	 * @param reasonCodePickListModel the reasonCodePickListModel to set
	 */
	public void setReasonCodePickListModel(PickListModel reasonCodePickListModel) {
		this.reasonCodePickListModel = reasonCodePickListModel;
	}

	public int getOrderStatus() {
		return this.orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public List<SelectItem> getOrderStatusList() {
		return this.orderStatusList;
	}

	public void setOrderStatusList(List<SelectItem> orderStatusList) {
		this.orderStatusList = orderStatusList;
	}

	public int getSortBy() {
		return this.sortBy;
	}

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	public List<SelectItem> getSortByList() {
		return this.sortByList;
	}

	public void setSortByList(List<SelectItem> sortByList) {
		this.sortByList = sortByList;
	}

	/**
	 * Dummy action listener.
	 */
	public void dateChanged() {
		// do nothing
	}

	/**
	 * Disables the submit button if a date is missing or the start date is
	 * bigger than the end date.
	 * @return true if the submit button should be disabled, false otherwise
	 */
	public boolean isBtnSubmitDisabled() {
		// Applies the same rules as validateForm but adds no messages; for example, start D+1 and
		// end D disables the button.
		if (this.minDate == null || this.maxDate == null) {
			return true;
		}
		java.sql.Date d1 = new java.sql.Date(this.minDate.getTime());
		java.sql.Date d2 = new java.sql.Date(this.maxDate.getTime());
		if (ABSUtil.compareSQLDates(d1, d2) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the label of the current customer.
	 */
	public String getCurrentCustomerAsString() {
		// Builds the label from the session "customer" through PickListModel.buildSelectItemFromPo
		// with null, null and 0. This is the session customer, not the one printWorkOrderReport
		// gets from WearersAction.
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer,
				null, null, 0);
		return selectItem.getLabel();
	}

	/**
	 * True if the multiple customer selection is available and selected.
	 */
	public boolean isCustomerSelectionFieldVisible() {
		// Example: visible true with customerSelection 1 gives false; it gives true only with
		// customerSelection 2.
		boolean visible = this.multipleCustomerSelectionVisible
				&& this.customerSelection == 2;
		return visible;
	}
}
