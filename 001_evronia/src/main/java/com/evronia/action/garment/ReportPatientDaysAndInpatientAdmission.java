/*
 * Backs a web form that turns one or two month ranges and a set of pick-list filters into report
 * output: a report for display, a CSV or XLS download, or a file in an export directory. Init
 * reads the user and customer from the session, fills the filter lists and resets the output
 * choice to printing. check turns the period fields into a validation flag that isBtnSubmitEnabled
 * reads. Every output path calls the static printPatientDaysAndInpatientAdmissionActionReport,
 * which turns the fields into report parameters and hands the engine to Utils.setUrlAttribute; the
 * export methods then read the request attribute "url" and fetch its content.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.util.IOUtils;

/**
 * Holds the form state between requests. The instance actions pass the period fields and pick-list
 * models as arguments to the static report method, so that method reads no field of this class.
 */
public class ReportPatientDaysAndInpatientAdmission 
extends ReportWearerInventoryAction
implements PropertyChangeListener{

	/**
	 * Filled by initProductGroups for the customer ids chosen in customerSelectionChanged, so it
	 * is rebuilt whenever the customer selection changes.
	 */
	private PickListModel productGroupPickListModel = new PickListModel();
	/**
	 * Filled only in Init and only for the session customer; the report reads it only when
	 * customerSelection is 1, and otherwise sends default parameters.
	 */
	private PickListModel distributionPointPickListModel = new PickListModel();
	/**
	 * Filled by initActivities for the same customer ids as the product lists, and read by the
	 * report for every customer selection.
	 */
	private PickListModel activityPickListModel = new PickListModel();

	/**
	 * Output choices. Each setter that receives true clears the other two, and Init starts with
	 * printing alone, so writes through the setters leave at most one of the three true.
	 */
	private boolean printReport;
	private boolean exportToCSV;
	private boolean exportToXLS;

	// passed on to the static report method by this instance
	private boolean period2;

	/**
	 * From and to year and month all start from the same call on the current time. The default
	 * range for each period is therefore a single month, and it passes check.
	 */
	private int fromYear1 = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
	private int fromYear2 = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
	private int toYear1 = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
	private int toYear2 = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
	private int fromMonth1 = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));
	private int fromMonth2 = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));
	private int toMonth1 = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));
	private int toMonth2 = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));

	/**
	 * Set by check to a translated message at the first failing rule; check does not clear it when
	 * validation passes.
	 */
	private String errMsg;

	/**
	 * Set by Init and by a passing check; isBtnSubmitEnabled refuses submission while it is false.
	 */
	private boolean allDatesAreValidatedOK;
	/**
	 * isBtnSubmitEnabled overwrites this on every read, so a value stored through the setter lasts
	 * only until the next read.
	 */
	private boolean btnSubmitEnabled=false;

	public ReportPatientDaysAndInpatientAdmission() {
	}

	/**
	 * Returns the navigation outcome "patientDaysAndInpatientAdmission" or "failure". The session
	 * must hold "customers", "webuser" and "customer"; if "webuser" or "customers" is missing, a
	 * NullPointerException is thrown before the try block and is not caught here.
	 */
	public String Init(){
		ExternalContext context =
			FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request =
			(HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ArrayList<Customer> customers =
			(ArrayList<Customer>) session.getAttribute("customers");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		// Must be set before customerSelectionChanged runs, because initActivities and
		// initProducts read this inherited field.
		webUserLanguageId = webUser.getLanguage().getID();
		// Each visit to the form starts with the second period switched off, so its fields are
		// ignored until the user enables it.
		period2 = false;
		try{
			// The superclass fills the customer, cost center and department lists first, so
			// customerSelectionChanged can read the customer pick list.
			super.initCustomerSelection(session,webUser);
			super.initCostCenter(customer.getID());
			super.initDepartments(session);
			initDistributionPoints(customer.getID());
			ArrayList<Long> customerIDs = new ArrayList<Long>();
			for (Customer c : customers) {
				customerIDs.add(c.getID());
			}

			// Loads activities, products and product groups for the customers chosen by the
			// current selection.
			customerSelectionChanged();

			// Resets the outputs to printing only and marks the dates valid, so the submit button
			// is enabled right after Init.
			printReport = true;
			exportToCSV = false;
			exportToXLS = false;
			allDatesAreValidatedOK = true;
			return "patientDaysAndInpatientAdmission";
		}catch(Exception t) {
			// On any failure the trace is logged, a message is shown through the faces context,
			// and the form is not displayed.
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException(
					"Display Report Patient Days And Inpatient Admission form",
					t,
					facesContext);
		}
		return "failure";
	}

	/**
	 * Checks that each enabled period does not end before it starts, comparing years first and
	 * months only when the years are equal. The flag stays false if any rule fails.
	 */
	public void check(){
		// Cleared first, so every early return below leaves the form blocked.
		allDatesAreValidatedOK = false;
		if (fromYear1 > toYear1) {
			setErrMsg(Utils.translate("error.wrongYear"));
			return;
		}

		// Months matter only within the same year. For example, equal years with fromMonth1 5 and
		// toMonth1 3 fail with error.wrongMonth, while toYear1 one higher with the same months
		// passes.
		if (fromYear1 == toYear1) {
			if (fromMonth1 > toMonth1) {
				setErrMsg(Utils.translate("error.wrongMonth"));
				return;
			}
		}

		// The second period is checked only when it is enabled; its fields may hold anything
		// otherwise.
		if (period2) {

			if (fromYear2 > toYear2) {
				setErrMsg(Utils.translate("error.wrongYear"));
				return;
			}

			if (fromYear2 == toYear2) {
				if (fromMonth2 > toMonth2) {
					setErrMsg(Utils.translate("error.wrongMonth"));
					return;
				}
			}
		}
		allDatesAreValidatedOK = true;
	}

	/**
	 * Loads the products for the given customers, removes the translated "description not found"
	 * text from every label, and sorts the list by label.
	 */
	@Override
	public void initProducts(
			ArrayList<Long> customerIds,
			long languageID) throws Exception {
		ArrayList<Product> data =
			ProxyAppServer.getInstance().getWebPortalMgr().
			getAllProductsForWebReport(customerIds, languageID);
		productPickListModel.initialize(data);

		// Every item is kept. Only labels that contain the translated marker text are changed, and
		// each occurrence of that text is removed.
		ArrayList<AbsSelectItem> newData = new ArrayList<AbsSelectItem>();
		for (AbsSelectItem selectItem : productPickListModel.getData()) {
			String selectItemLabel = selectItem.getLabel();
			if (selectItemLabel.contains(Utils.translate("error.descriptionNotFound"))) {
				selectItem.setLabel(
						selectItemLabel.replace(
								Utils.translate("error.descriptionNotFound"), ""));
				newData.add(selectItem);
			} else {
				newData.add(selectItem);
			}
		}

		// Ascending String.compareTo order is case sensitive, so labels that start with capitals
		// come before labels that start with lowercase letters.
		Collections.sort(newData, new Comparator<AbsSelectItem>() {
			@Override
			public int compare(AbsSelectItem si1, AbsSelectItem si2) {
				return si1.getLabel().compareTo(si2.getLabel());
			}
		});

		productPickListModel.setData(newData);
	}

	/**
	 * Uses only the single customer id, unlike the product, group and activity lists, which take
	 * the full customer id list.
	 */
	private void initDistributionPoints(long customerId) throws Exception {
		ArrayList<DistributionPoint> data =
			ProxyAppServer.getInstance().getCustomerMgr().
				getAllDistributionPointsForCustomer(customerId);
		distributionPointPickListModel.initialize(data);
	}

	/**
	 * Passes both the web user language and the plant language to the manager, which returns the
	 * groups for all the given customers.
	 */
	@SuppressWarnings("unchecked")
	protected void initProductGroups(
			ArrayList<Long> customerIds,
			long webUserLanguageId,
			long plantLanguageId) throws Exception{
		ArrayList<ProductGroup> productGroups =
			ProxyAppServer.getInstance().getGarmentMgr().
			getProductGropusForMultipleCustomers(
					customerIds,
					webUserLanguageId,
					plantLanguageId);

		productGroupPickListModel.initialize(productGroups);
	}

	/**
	 * Reads the inherited field webUserLanguageId rather than a parameter, so Init must have set
	 * it before this runs.
	 */
	@SuppressWarnings("unchecked")
	protected void initActivities(
			ArrayList<Long> customerIDs,
			long plantLanguageId) throws Exception {
		ArrayList<Activity> customerActivities =
			ProxyAppServer.getInstance().getGarmentMgr().
			getAllActiveActivitiesPerCustomers(
					customerIDs,
					webUserLanguageId,
					plantLanguageId);
		activityPickListModel.initialize(customerActivities);
	}

	/**
	 * Prints the report to be displayed, using the non-CSV report file and view option -1. The
	 * outcome is "showreport" when the preview is allowed, otherwise "failure".
	 */
	public String reportPatientDaysAndInpatientAdmissionAction(){
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			boolean printOk = 
				printPatientDaysAndInpatientAdmissionActionReport(period2,
						"WebPatientDaysAndInpatientAdmission.rpt",
						fromYear1,
						fromYear2,
						toYear1,
						toYear2,
						fromMonth1, 
						fromMonth2, 
						toMonth1, 
						toMonth2,
						customerSelection,
						customerPickListModel,
						costCenterPickListModel,
						departmentPickListModel,
						distributionPointPickListModel,
						activityPickListModel,
						productPickListModel,
						productGroupPickListModel, -1);

			if (printOk) {
				return "showreport";
			}else {
				return "failure";
			}
		}catch(Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException(
					"Report Patient Days and Inpatient Admission", t, facesContext);
		}
		return "failure";
	}

	/**
	 * Runs CSV, then XLS, then print, each only when its flag is set, and returns one of their
	 * outcomes.
	 */
	public String reportExportPatientDaysAndInpatientAdmissionAction(){

		String printReportString = null; 
		String exportToCSVString = null;
		String exportToXLSString = null;

		if (exportToCSV) {
			exportToCSVString = 
				exportToCSVPatientDaysAndInpatientAdmissionAction(
						printReport,
						exportToXLS);
		}

		if (exportToXLS) {
			exportToXLSString =
				exportToXLSReportPatientDaysAndInpatientAdmission(
						printReport,
						exportToXLS);
		}

		if (printReport) {
			printReportString = reportPatientDaysAndInpatientAdmissionAction();
		}

		// Whenever printing is chosen, its outcome wins. Otherwise CSV alone returns the CSV
		// outcome, and XLS, alone or together with CSV, returns the XLS outcome.
		if (printReport && exportToCSV && exportToXLS) {
			if (printReportString.equals(exportToCSVString) && 
					printReportString.equals(exportToXLSString)) {
				return printReportString;
			}else {
				return printReportString;
			}
		}else if (printReport) {
			return printReportString;
		}else if (!printReport && exportToCSV && !exportToXLS) {
			return exportToCSVString;
		}else if (!printReport && !exportToCSV && exportToXLS) {
			return exportToXLSString;
		}else if (!printReport && exportToCSV && exportToXLS) {
			return exportToXLSString;
		}
		
		// With no output chosen, nothing runs and the empty outcome is returned.
		return "";
	}

	/**
	 * Builds a ReportEngineNew for the named report from the given period fields and filter
	 * models, and returns false if WEBUtilities.allowReportPreview refuses the date ranges. The
	 * view option selects the layout: -1 for display, 4 sets the CSV layout flag, and any other
	 * value is passed on to setUrlAttribute. Needs a current FacesContext and the session
	 * attributes "webuser" and "plant".
	 */
	public static final boolean printPatientDaysAndInpatientAdmissionActionReport(boolean period2, String reportName,
															 int fromYear1,
															 int fromYear2,
															 int toYear1,
															 int toYear2,
															 int fromMonth1, 
															 int fromMonth2, 
															 int toMonth1, 
															 int toMonth2,
															 int customerSelection,
															 PickListModel customerPickListModel,
															 PickListModel costCenterPickListModel,
															 PickListModel departmentPickListModel,
															 PickListModel distributionPointPickListModel,
															 PickListModel activityPickListModel,
															 PickListModel productPickListModel,
															 PickListModel productGroupPickListModel,
															 int viewOption)
	throws Exception{
		ExternalContext context =
			FacesContext.getCurrentInstance().getExternalContext();

		HttpServletRequest request =
			(HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext)
			context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		FacesMessage message = new FacesMessage();


		// Months are passed one lower than the fields hold, both here and to getMaxDayOfMonth. For
		// example, fromMonth1 1 and toMonth1 3 become 0 and 2, with day 1 for the start and the
		// value from getMaxDayOfMonth for the end.
		java.sql.Date fromDate1 = ABSUtil.getDateFromYearMonthDay(
				fromYear1, fromMonth1 - 1, 1);
		java.sql.Date toDate1 = ABSUtil.getDateFromYearMonthDay(
				toYear1, toMonth1 - 1, ABSUtil.getMaxDayOfMonth(toMonth1 - 1));

		java.sql.Date fromDate2 = null;
		java.sql.Date toDate2 = null;
		
		// With the second period off, both of its dates come from ABSUtil.getABSMaxDate, and its
		// year and month parameters are sent as "-1" below.
		if (!period2) {
			fromDate2 = ABSUtil.getABSMaxDate();
			toDate2 = ABSUtil.getABSMaxDate();
		}else {
			fromDate2 = ABSUtil.getDateFromYearMonthDay(
					fromYear2, fromMonth2 - 1, 1);
			toDate2 = ABSUtil.getDateFromYearMonthDay(
					toYear2, toMonth2 - 1, ABSUtil.getMaxDayOfMonth(toMonth2 - 1));
		}

		// The same yyyy-MM-dd strings are used for the date parameters and for the joined lists
		// given to allowReportPreview.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		String fromDeliveryDate1 = sdf.format(fromDate1);
		String fromDeliveryDate2 = sdf.format(fromDate2);
		String toDeliveryDate1 = sdf.format(toDate1);
		String toDeliveryDate2 = sdf.format(toDate2);
		// Each list holds the period 1 date and the period 2 date, joined by a comma in that
		// order.
		String fromDates = fromDeliveryDate1 + "," + fromDeliveryDate2;
		String toDates = toDeliveryDate1 + "," + toDeliveryDate2;

		Locale locale = request.getLocale();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// With selection 1, the customer comes from WearersAction, not from the "customer" session
		// attribute that Init and customerSelectionChanged use.
		Customer customer = WearersAction.getCustomerForWebWearer();
		Plant plant = (Plant) session.getAttribute("plant");
		Locale userLocale =
			(Locale) session.getAttribute(
					"customerlocale");

		ReportEngineNew ren = new ReportEngineNew(reportName);
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_FROMYEAR1}", String.valueOf(fromYear1));
		// String.valueOf("-1") is simply "-1", so every disabled period 2 field is sent as that
		// text.
		ren.setParameter("{?PARAM_FROMYEAR2}", 
				(period2)? 
						String.valueOf(fromYear2) : 
							String.valueOf("-1"));
		ren.setParameter("{?PARAM_TOYEAR1}",  String.valueOf(toYear1));
		ren.setParameter("{?PARAM_TOYEAR2}", 
				(period2)?
						String.valueOf(toYear2) : 
							String.valueOf("-1"));
		ren.setParameter("{?PARAM_FROMMONTH1}", String.valueOf(fromMonth1));
		ren.setParameter("{?PARAM_FROMMONTH2}", 
				(period2)?
						String.valueOf(fromMonth2) : 
							String.valueOf("-1"));
		ren.setParameter("{?PARAM_TOMONTH1}", String.valueOf(toMonth1));
		ren.setParameter("{?PARAM_TOMONTH2}", 
				(period2)?
						String.valueOf(toMonth2) : 
							String.valueOf("-1"));
		ren.setParameter("{?PARAM_FROMDATE1}", String.valueOf(fromDeliveryDate1));
		ren.setParameter("{?PARAM_FROMDATE2}", String.valueOf(fromDeliveryDate2));
		ren.setParameter("{?PARAM_TODATE1}", String.valueOf(toDeliveryDate1));
		ren.setParameter("{?PARAM_TODATE2}", String.valueOf(toDeliveryDate2));
		
		// Selection 1 restricts the report to the one customer and allows cost center, department
		// and distribution point filters; a null model falls back to the default parameters.
		if (customerSelection == 1) {
			ren.setParameter(
					"{?PARAM_CUSTOMER_ALL}",
					String.valueOf(false));
			ren.setParameter(
					"{?PARAM_CUSTOMER_LIST}",
					String.valueOf(customer.getID()));
			if (costCenterPickListModel != null) {
				costCenterPickListModel.fillReportParameters(
						ren, 
						"{?PARAM_COSTCENTER_ALL}",
						"{?PARAM_COSTCENTER_LIST}");
			}else {
				PickListModel.fillDefaultReportParameters(ren,  
						"{?PARAM_COSTCENTER_ALL}", 
						"{?PARAM_COSTCENTER_LIST}");
			}
			if (departmentPickListModel != null) {
				departmentPickListModel.fillReportParameters(
						ren, 
						"{?PARAM_DEPARTMENT_ALL}",
						"{?PARAM_DEPARTMENT_LIST}");
			}else {
				PickListModel.fillDefaultReportParameters(ren,  
						"{?PARAM_DEPARTMENT_ALL}", 
						"{?PARAM_DEPARTMENT_LIST}");
			}
			if (distributionPointPickListModel != null) {
				distributionPointPickListModel.fillReportParameters(
						ren, 
						"{?PARAM_CONSPOINT_ALL}",
						"{?PARAM_CONSPOINT_LIST}");
			}else {
				PickListModel.fillDefaultReportParameters(ren,  
						"{?PARAM_CONSPOINT_ALL}", 
						"{?PARAM_CONSPOINT_LIST}");
			}
		}else {
			// For every other selection, the customer list comes from the pick list, and cost
			// center, department and distribution point are always sent as defaults, ignoring any
			// models passed in.
			if (customerPickListModel != null) {
				customerPickListModel.fillReportParameters(
						ren, 
						"{?PARAM_CUSTOMER_ALL}",
						"{?PARAM_CUSTOMER_LIST}");
			}else {
				PickListModel.fillDefaultReportParameters(ren,  
						"{?PARAM_CUSTOMER_ALL}", 
						"{?PARAM_CUSTOMER_LIST}");
			}
			PickListModel.fillDefaultReportParameters(ren,  
					"{?PARAM_COSTCENTER_ALL}", 
					"{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren,  
					"{?PARAM_DEPARTMENT_ALL}", 
					"{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren,  
					"{?PARAM_CONSPOINT_ALL}",
					"{?PARAM_CONSPOINT_LIST}");
		}
		// Activity, product and product group filters apply for every customer selection.
		if (activityPickListModel != null) {
			activityPickListModel.fillReportParameters(
					ren,
					"{?PARAM_ACTIVITY_ALL}",
					"{?PARAM_ACTIVITY_LIST}");
		}else {
			PickListModel.fillDefaultReportParameters(ren,
					"{?PARAM_ACTIVITY_ALL}",
					"{?PARAM_ACTIVITY_LIST}");
		}
		if (productPickListModel != null) {
			productPickListModel.fillReportParameters(
					ren,
					"{?PARAM_PRODUCT_ALL}",
					"{?PARAM_PRODUCT_LIST}");
		}else {
			PickListModel.fillDefaultReportParameters(ren,
					"{?PARAM_PRODUCT_ALL}",
					"{?PARAM_PRODUCT_LIST}");
		}
		if (productGroupPickListModel != null) {
			productGroupPickListModel.fillReportParameters(
					ren,
					"{?PARAM_PRODUCTGR_ALL}",
					"{?PARAM_PRODUCTGR_LIST}");
		}else {
			PickListModel.fillDefaultReportParameters(ren,
					"{?PARAM_PRODUCTGR_ALL}",
					"{?PARAM_PRODUCTGR_LIST}");
		}
		// Only view option 4 asks for the CSV layout; option 5, used for XLS, sends "false".
		ren.setParameter(
				"{?PARAM_ISCSVLAYOUT}",
				String.valueOf((viewOption == 4)?
						"true" : "false"));

		WEBUtilities.debugReportPrinting(ren);
		// Returns before any URL is set when the preview is refused, so the caller gets false.
		if (!WEBUtilities.allowReportPreview(
				facesContext,
				fromDates,
				toDates,
				locale,
				message,
				ren)) {
			return false;
		}
		// -1 uses the overload without a view option; 4 and 5 pass the option through.
		if (viewOption != -1) {
			Utils.setUrlAttribute(ren, session, request, servletContext, userLocale,
					viewOption);
		} else {
			Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
		}
		
		return true;
	}
	/**
	 * Collects the customer ids for the current selection and reloads activities, products and
	 * product groups for them.
	 */
	@Override
	public void customerSelectionChanged() {
		ExternalContext context =
			FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request =
			(HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ArrayList<Long> customerIds = new ArrayList<Long>();
		Customer customer = (Customer) session.getAttribute("customer");
		// A web user whose customer selection setting is 0 always gets only the session customer,
		// whatever the form shows.
		if (webUser.getWebReportCustomerSelection() != 0) {
			switch (getCustomerSelection()) {
			case 2:
				Long cust = null;
				// Selection 2 takes every item in the customer pick list, skipping repeated ids
				// and keeping first-seen order; if the data is null the id list stays empty.
				if (customerPickListModel.getData() != null) {
					Iterator<AbsSelectItem> iter = customerPickListModel.getData().iterator();
					while (iter.hasNext()) {
						AbsSelectItem item = iter.next();
						cust = item.getPersistentObjectId();
						if (!customerIds.contains(cust))
							customerIds.add(cust);
					}
				} break;
			default:
				customerIds.add(customer.getID());
				break;
			}
		}else {
			customerIds.add(customer.getID());
		}
		// Failures are only logged, so a list that fails to load keeps its previous contents, and
		// the lists after it in this block are not reloaded.
		try {
			initActivities(customerIds,
					webUser.getPlant().
					getLanguage().getID());
			initProducts(customerIds, webUserLanguageId);
			initProductGroups(customerIds, webUserLanguageId,
					webUser.getPlant().getLanguage().getID());
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
		}
	}

	/**
	 * Produces the CSV report with view option 4, fetches its content from the report URL and
	 * either streams it to the browser or writes it to the export directory. Returns
	 * "exportToCSV", or "failure" when the preview is refused or an exception escapes.
	 */
	public String exportToCSVPatientDaysAndInpatientAdmissionAction(boolean isPrintReportChecked, 
			boolean isExportToXLSChecked) {
		String url = null;
		ExternalContext context =
			FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context
		.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request =
			(HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		String reportName = "WebPatientDaysAndInpatientAdmissionCSV.rpt";

		Date date = new Date();
		String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss")
		.format(new Timestamp(date.getTime()));
		// Removing the last seven characters strips "CSV.rpt", so the file name is
		// "WebPatientDaysAndInpatientAdmission_" plus the yy-MM-dd_HH-mm-ss time plus ".csv".
		String csvFileName = reportName.substring(0, reportName.length() - 7)
		+ "_" + dateFormat + ".csv";
		// The setting value is joined directly to the file name, so it must end with a path
		// separator for the file to land inside the directory.
		String csvFileNameAndPath = (String) ProxyAppServer.getInstance()
		.getSettingValue(webUser.getPlant(),
				"WEBCSVEXPORTDIR")
				+ csvFileName;

		// Only a CSV-only request becomes a browser download; the headers must be set before any
		// output is written.
		if (!isPrintReportChecked && !isExportToXLSChecked) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename="+
					csvFileName);
		}

		try {
			boolean printOk =
				printPatientDaysAndInpatientAdmissionActionReport(period2, reportName,
						fromYear1,
						fromYear2,
						toYear1,
						toYear2,
						fromMonth1,
						fromMonth2,
						toMonth1,
						toMonth2,
						customerSelection,
						customerPickListModel,
						costCenterPickListModel,
						departmentPickListModel,
						distributionPointPickListModel,
						activityPickListModel,
						productPickListModel,
						productGroupPickListModel,
						4);
			// Reads the URL left on the request after the report call; if the attribute is absent,
			// new URL throws, and the outer catch reports the failure.
			url = (String) request.getAttribute("url");
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			IOUtils.copy(conn.getInputStream(), baos);
			byte[] output = baos.toByteArray();
			// Decodes the whole body with the platform charset, only to test its opening text.
			String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";

			if (!isPrintReportChecked && !isExportToXLSChecked) {
				ServletOutputStream os = null;
				try {
					os = response.getOutputStream();
					// an HTML answer is an error page, not report data
					if (firstCharactersInStringReturnedByURL.
							startsWith("<HTML>")) {
						os.write(emptyString.getBytes());
					} else {
						os.write(output);
					}
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {
					os.flush();
					os.close();
					facesContext.responseComplete();
				}
			} else {
				// When another output was also chosen, the CSV is written to the export directory
				// instead of the response, which stays free for that other output.
				File file = null;
				FileOutputStream fos = null;
				try {
					file = new File(csvFileNameAndPath);
					fos = new FileOutputStream(file);
					if (firstCharactersInStringReturnedByURL.
							startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);
					}
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {
					fos.flush();
					fos.close();
				}
			}
			// The outcome follows the preview result even if the content was already streamed or
			// written.
			if (printOk) {
				return "exportToCSV";
			}else {
				return "failure";
			}
		}catch(Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException(
					"Report Patient Days And Inpatient Admission", t, facesContext);
		}
		return "failure";
	}	

	/**
	 * Same flow as the CSV export, but with view option 5 and an .xls file name. The file is
	 * written to the export directory whenever printing or XLS is chosen, and it is also streamed
	 * when XLS is chosen without printing.
	 */
	public String exportToXLSReportPatientDaysAndInpatientAdmission(
			boolean isPrintReportChecked, 
			boolean isExportToXLSChecked) {
		String url = null;
		ExternalContext context =
			FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context
		.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request =
			(HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// Uses the CSV report file; only the view option and the file extension differ from the
		// CSV export.
		String reportName = "WebPatientDaysAndInpatientAdmissionCSV.rpt";

		Date date = new Date();
		String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss")
		.format(new Timestamp(date.getTime()));
		String xlsFileName = reportName.substring(0, reportName.length() - 7)
		+ "_" + dateFormat + ".xls";
		String xlsFileNameAndPath = (String) ProxyAppServer.getInstance()
		.getSettingValue(webUser.getPlant(),
				"WEBCSVEXPORTDIR")
				+ xlsFileName;

		// Unlike the CSV export, these headers depend only on printing, so they are also set when
		// this method is called with both flags false.
		if (!isPrintReportChecked) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename="+
					xlsFileName);
		}

		try {
			boolean printOk =
				printPatientDaysAndInpatientAdmissionActionReport(period2, reportName,
						fromYear1,
						fromYear2,
						toYear1,
						toYear2,
						fromMonth1,
						fromMonth2,
						toMonth1,
						toMonth2,
						customerSelection,
						customerPickListModel,
						costCenterPickListModel,
						departmentPickListModel,
						distributionPointPickListModel,
						activityPickListModel,
						productPickListModel,
						productGroupPickListModel,
						5);
			url = (String) request.getAttribute("url");
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			IOUtils.copy(conn.getInputStream(), baos);
			byte[] output = baos.toByteArray();
			String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";

			// Writes to disk whenever either flag is set. With XLS alone, the same bytes are
			// written to disk and to the response.
			if (isPrintReportChecked || isExportToXLSChecked) {
				File file = null;
				FileOutputStream fos = null;
				try {
					file = new File(xlsFileNameAndPath); 
					fos = new FileOutputStream(file);
					if (firstCharactersInStringReturnedByURL.
							startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);
					}
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {
					fos.flush();
					fos.close();
				}
			}

			// As in the CSV export, a body that starts with "<HTML>" is sent as zero bytes rather
			// than as the file.
			if (isExportToXLSChecked && !isPrintReportChecked) {
				ServletOutputStream os = null;
				try {
					os = response.getOutputStream();

					if (firstCharactersInStringReturnedByURL.
							startsWith("<HTML>")) {
						os.write(emptyString.getBytes());
					} else {
						os.write(output);
					}
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {
					os.flush();
					os.close();
					facesContext.responseComplete();
				}
			}

			// Returns "exportToXLS" when the preview was allowed; exceptions are reported under
			// the message label given below.
			if (printOk) { 
				return "exportToXLS";
			}else {
				return "failure";
			}
		}catch(Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException(
					"Report Delivery Amounts And Costs", t, facesContext);
		}
		return "failure";
	}	

	public boolean isPrintReport() {
		return printReport;
	}

	/**
	 * Choosing printing clears both exports; passing false changes only this flag.
	 */
	public void setPrintReport(boolean printReport) {
		if (printReport) {
			exportToXLS = false;
			exportToCSV = false;
		}
		this.printReport = printReport;
	}

	public boolean isExportToCSV() {
		return exportToCSV;
	}

	public void setExportToCSV(boolean exportToCSV) {
		if (exportToCSV) {
			printReport = false;
			exportToXLS = false;
		}
		this.exportToCSV = exportToCSV;
	}

	public PickListModel getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(
			PickListModel distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}

	public PickListModel getProductGroupPickListModel() {
		return productGroupPickListModel;
	}

	public void setProductGroupPickListModel(
			PickListModel productGroupPickListModel) {
		this.productGroupPickListModel = productGroupPickListModel;
	}

	@Override
	public int getCustomerSelection() {
		return customerSelection;
	}

	@Override
	public void setCustomerSelection(int customerSelection) {
		this.customerSelection = customerSelection;
	}

	public PickListModel getActivityPickListModel() {
		return activityPickListModel;
	}

	public void setActivityPickListModel(PickListModel activitiesPickListModel) { 
		this.activityPickListModel = activitiesPickListModel;
	}

	public int getFromYear1() {
		return fromYear1;
	}

	public void setFromYear1(int fromYear1) {
		this.fromYear1 = fromYear1;
	}

	public int getFromYear2() {
		return fromYear2;
	}

	public void setFromYear2(int fromYear2) {
		this.fromYear2 = fromYear2;
	}

	public int getToYear1() {
		return toYear1;
	}

	public void setToYear1(int toYear1) {
		this.toYear1 = toYear1;
	}

	public int getToYear2() {
		return toYear2;
	}

	public void setToYear2(int toYear2) {
		this.toYear2 = toYear2;
	}

	public int getFromMonth1() {
		return fromMonth1;
	}

	public void setFromMonth1(int fromMonth1) {
		this.fromMonth1 = fromMonth1;
	}

	public int getFromMonth2() {
		return fromMonth2;
	}

	public void setFromMonth2(int fromMonth2) {
		this.fromMonth2 = fromMonth2;
	}

	public int getToMonth1() {
		return toMonth1;
	}

	public void setToMonth1(int toMonth1) {
		this.toMonth1 = toMonth1;
	}

	public int getToMonth2() {
		return toMonth2;
	}

	public void setToMonth2(int toMonth2) {
		this.toMonth2 = toMonth2;
	}

	public boolean isPeriod2() {
		return period2; 
	}

	/**
	 * This writes the flag of this instance only.
	 */
	public void setPeriod2(boolean period2) {
		this.period2 = period2;
	}

	public boolean isAllDatesAreValidatedOK() {
		return allDatesAreValidatedOK;
	}

	public void setAllDatesAreValidatedOK(boolean allDatesAreValidatedOK) {
		this.allDatesAreValidatedOK = allDatesAreValidatedOK;
	}

	public String getErrMsg() {
		return errMsg; 
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	
	/**
	 * The result is true only when at least one output is chosen and allDatesAreValidatedOK is
	 * true. The checks below decide the final value whatever the first assignment gave.
	 */
	public boolean isBtnSubmitEnabled() {
		btnSubmitEnabled = printReport || exportToCSV || exportToXLS && allDatesAreValidatedOK;
		if (printReport || exportToCSV || exportToXLS) {
			if (!allDatesAreValidatedOK) {
				btnSubmitEnabled = false;
			}else {
				btnSubmitEnabled = true;
			}
		}
		if (!printReport && !exportToCSV && !exportToXLS) {
			btnSubmitEnabled = false;
		}
		return btnSubmitEnabled;
	}

	public void setBtnSubmitEnabled(boolean isBtnSubmitEnabled) {
		this.btnSubmitEnabled = isBtnSubmitEnabled;
	}

	public boolean isExportToXLS() {
		return exportToXLS;
	}

	/**
	 * Choosing XLS clears printing and CSV; passing false changes only this flag.
	 */
	public void setExportToXLS(boolean exportToXLS) {
		if (exportToXLS) {
			printReport = false;
			exportToCSV = false;
		}
		this.exportToXLS = exportToXLS;
	}
}
