/*
 * A JSF backing bean for the scans-per-wearer report, which adds a date range and a
 * transaction-type filter to the inherited selection lists. There are two entry paths. The full
 * form uses minDate, seven days back by default, with all pick lists and wearer id -1. The wearer
 * context-menu popup uses minDateForPopup, 31 days back, with the wearer ID from the request and
 * no filters. Both paths share maxDate and the same check in validateForm, then call the static
 * printScansPerWearerReport. The isBtnSubmit getters repeat the date check without messages, so
 * the view can disable its buttons.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportScansPerWearer extends ReportWearerInventoryAction {
	/**
	 * These defaults are fixed when the bean is built; the prepare methods recompute them from the
	 * current time. For example, prepared on day D, minDate becomes D-7 and minDateForPopup D-31.
	 */
	private java.util.Date minDate = ABSUtil.getDatePlusDays(new Date(System.currentTimeMillis()), -7);
	private java.util.Date minDateForPopup = ABSUtil.getDatePlusDays(new Date(System.currentTimeMillis()), -31);
	private java.util.Date maxDate = new java.util.Date();

	/**
	 * Created empty in the constructor and filled only by initTransactions, during
	 * prepareScanWearerAction.
	 */
	private PickListModel transactionPickListModel;

	public ReportScansPerWearer() {
		super();
		this.transactionPickListModel = new PickListModel();
	}

	protected void initTransactions() throws Exception {
		SelectionCriteria sct = new SelectionCriteria();

		// Restrict the transaction types offered in the pick list
		sct.addCondition("TRANSACTIONTYPE_ID", 5, "401", 9);
		sct.addCondition("TRANSACTIONTYPE_ID", 2, "0", 9);

		// Fetched through the ProxyAppServer singleton, not the servlet-context attribute used by
		// the print methods; initialize loads the fetched list into the model.
		ArrayList transType = ProxyAppServer.getInstance().getScanMgr().getAllTransactionTypes(sct);
		transactionPickListModel.initialize(transType);
	}
	
	/**
	 * Resets only the popup start date and the shared maxDate, so it also moves the full form's
	 * end date; the pick lists are left untouched.
	 */
	public void prepareScanWearerActionForPopup() {		
		minDateForPopup = ABSUtil.getDatePlusDays(new Date(System.currentTimeMillis()), -31);
		maxDate = new java.util.Date(System.currentTimeMillis());
	}

	/**
	 * Unlike the garment form, a failure during init is logged and reported, but the outcome is
	 * still "scanperwearer", so the form opens with whatever lists were built.
	 */
	public String prepareScanWearerAction() {
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// The dates are refreshed before the init calls, so they are current even if a later
			// init throws.
			minDate = ABSUtil.getDatePlusDays(new Date(System.currentTimeMillis()), -7);
			maxDate = new java.util.Date(System.currentTimeMillis());
			minDateForPopup = ABSUtil.getDatePlusDays(new Date(System.currentTimeMillis()), -31);
			
			super.initCostCenter(customer.getID());			
			super.initDepartments(session);
			super.initDeliveryPoints(customer.getID());
			
			super.initFunction(customer.getID());
			// initProducts expects a list of customer IDs; here it holds only the session
			// customer.
			ArrayList<Long> customerIDs = new ArrayList<Long>(1);
			customerIDs.add(customer.getID());
			super.initProducts(customerIDs, webUser.getLanguage().getID());
			this.initTransactions();
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Scans per Wearer", t, FacesContext.getCurrentInstance());
		}
		return "scanperwearer";
	}

	/**
	 * The start date is a parameter, so the form and popup paths can share this check; the end
	 * date is always the maxDate field. Both null checks run before returning, so two empty dates
	 * give two messages. If the start is later than the end, the ordering message is added and the
	 * method returns false.
	 */
	private boolean validateForm(FacesContext facesContext, java.util.Date minDate) {
		boolean ok = true;

		if (minDate == null) {
			FacesMessage messages = Utils.getMessageFromResourceFile("error.startDateEmpty");
			facesContext.addMessage("javax.faces.Messages", messages);
			ok = false;
		}

		if (maxDate == null) {
			FacesMessage messages = Utils.getMessageFromResourceFile("error.endDateEmpty");
			facesContext.addMessage("javax.faces.Messages", messages);
			ok = false;
		}
		if (minDate == null || maxDate == null) {
			return ok;
		}
		Date d1 = new Date(minDate.getTime());
		Date d2 = new Date(maxDate.getTime());
		if (ABSUtil.compareSQLDates(d1, d2) > 0) {
			FacesMessage messages = Utils.getMessageFromResourceFile("error.endDateSmallerThanStartDate");
			facesContext.addMessage("javax.faces.Messages", messages);
			ok = false;
		}
		return ok;
	}
	

	/**
	 * Static, so it can run without a bean; every filter pick list may be null and then gets
	 * default parameters. The dates are formatted as yyyy-MM-dd for the preview check, and
	 * String.valueOf on a java.sql.Date gives the same pattern for the report parameters.
	 */
	public static final boolean printScansPerWearerReport(Date minDate, Date maxDate, PickListModel costCenterPickListModel, PickListModel departmentPickListModel, PickListModel deliveryPointPickListModel, PickListModel functionPickListModel, PickListModel productPickListModel, PickListModel transactionPickListModel, boolean printSelections, long wearerId) throws Exception
	{
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)extContext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext)extContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Locale locale = request.getLocale();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = WearersAction.getCustomerForWebWearer();
		FacesMessage fMessage = new FacesMessage();
		String path = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String startDate = sdf.format(minDate);
		String endDate = sdf.format(maxDate);
		Locale userLocale = (Locale)session.getAttribute("customerlocale");
		ReportEngineNew ren = new ReportEngineNew("WebExtendedScansPerWearerNew.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// The same customer number is both the minimum and the maximum, so the report covers only
		// that customer.
		ren.setParameter("{?PARAM_MIN_CUSTOMER}", String.valueOf(customer.getNumber()));
		ren.setParameter("{?PARAM_MAX_CUSTOMER}", String.valueOf(customer.getNumber()));
		ren.setParameter("{?PARAM_MIN_DATE}", String.valueOf(minDate));
		ren.setParameter("{?PARAM_MAX_DATE}", String.valueOf(maxDate));
		if (costCenterPickListModel != null)
			costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
		
		if (departmentPickListModel != null)
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");

		if (deliveryPointPickListModel != null)
			deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
		
		if (functionPickListModel != null)
			functionPickListModel.fillReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
		if (productPickListModel != null)
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		// The popup path passes null for all six pick lists, so every filter takes the default
		// parameters.
		if (transactionPickListModel != null)
			transactionPickListModel.fillReportParameters(ren, "{?PARAM_TRANSACTION_ALL}", "{?PARAM_TRANSACTION_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_TRANSACTION_ALL}", "{?PARAM_TRANSACTION_LIST}");
		ren.setParameter("{?PARAM_SHOW_SELECTION}", String.valueOf(printSelections));
		ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerId));	
		ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
		// This preview overload also gets the formatted start and end dates.
		if (!WEBUtilities.allowReportPreview(facesContext, startDate, endDate, locale, fMessage, ren))
			return false;
		Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
		return true;
	}

	public String reportScanPerWearerAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {

			if (!validateForm(facesContext, minDate))
				return "failure";
			// validateForm has already rejected null dates, so getTime cannot throw here; the
			// values are converted to java.sql.Date for the print method.
			boolean printOk = printScansPerWearerReport(new Date(minDate.getTime()), new Date(maxDate.getTime()), costCenterPickListModel, departmentPickListModel, deliveryPointPickListModel, functionPickListModel, productPickListModel, transactionPickListModel, isPrintSelections(), -1);
			if (printOk)
				return "showscanreport";
			else
				return "failure";
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Scans per Wearer", t, facesContext);
			return "failure";
		}
	}
	
	public String reportScanPerWearerActionFromWearerContextMenu(){
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
		Map<String, String> params = extContext.getRequestParameterMap();
		// Read outside the try block, so a missing or non-numeric wearerID throws
		// NumberFormatException instead of returning "failure".
		long wearerID = Long.valueOf(params.get("wearerID"));
		try {

			if (!validateForm(facesContext, minDateForPopup))
				return "failure";
			// No filters and no printed selections; only the date range and the wearer ID restrict
			// the report, and success leads to "showReportPage" rather than "showscanreport".
			boolean printOk = printScansPerWearerReport(new Date(minDateForPopup.getTime()), new Date(maxDate.getTime()), null, null, null, null, null, null, false, wearerID);
			if (printOk)
				return "showReportPage";
			else
				return "failure";
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Scans per Wearer", t, facesContext);
			return "failure";
		}
	}

	public java.util.Date getMinDate() {
		return minDate;
	}

	public void setMinDate(java.util.Date minDate) {
		this.minDate = minDate;
	}

	public java.util.Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(java.util.Date maxDate) {
		this.maxDate = maxDate;
	}

	public PickListModel getTransactionPickListModel() {
		return transactionPickListModel;
	}

	public void setTransactionPickListModel(PickListModel transactionPickListModel) {
		this.transactionPickListModel = transactionPickListModel;
	}

	public void dateChanged() {
	}

	/**
	 * Repeats validateForm's rule without messages. For example, a minDate one day after maxDate
	 * gives true, and so does any null date.
	 */
	public boolean isBtnSubmitDisabled() {
		if (minDate == null || maxDate == null)
			return true;
		Date d1 = new Date(minDate.getTime());
		Date d2 = new Date(maxDate.getTime());
		if (ABSUtil.compareSQLDates(d1, d2) > 0)
			return true;
		return false;
	}

	/**
	 * Same check for the popup, using minDateForPopup against the shared maxDate.
	 */
	public boolean isBtnSubmitInPopupDisabled() {
		if (minDateForPopup == null || maxDate == null)
			return true;
		Date d1 = new Date(minDateForPopup.getTime());
		Date d2 = new Date(maxDate.getTime());
		if (ABSUtil.compareSQLDates(d1, d2) > 0)
			return true;
		return false;
	}

	public java.util.Date getMinDateForPopup() {
		return minDateForPopup;
	}

	public void setMinDateForPopup(java.util.Date minDateForPopup) {
		this.minDateForPopup = minDateForPopup;
	}

}
