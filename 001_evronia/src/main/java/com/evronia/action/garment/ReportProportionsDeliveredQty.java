/*
 * Backs a JSF form for the proportions-of-delivered-quantities report. It fills pick lists for
 * customers, cost centres, departments, distribution points, activities, products and product
 * groups, holds a from/to date range and three output flags, and turns these into parameters for a
 * ReportEngineNew run. Init must run first, because it stores the web user's language id, which
 * customerSelectionChanged then uses to reload the activity, product and product group lists.
 * reportExportProportionsDeliveredQtyAction is the submit handler: depending on the flags, it runs
 * the CSV export, the XLS export and the on-screen report, and each of these goes through the
 * static printProportionsDeliveredQtyActionReport with its own view option. The exports then
 * download the rendered report from the URL in the 'url' request attribute, and either stream it
 * as a download or save it under the plant's export directory.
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

public class ReportProportionsDeliveredQty extends ReportWearerInventoryAction {
	/**
	 * Filled by initProductGroups; its selection becomes the PARAM_PRODUCTGR report parameters.
	 */
	private PickListModel productGroupPickListModel = new PickListModel();
	/**
	 * Loaded once in Init with the customer's active distribution points for this web user. It
	 * only reaches the report, as PARAM_CONSPOINT, when customerSelection is 1.
	 */
	private PickListModel distributionPointPickListModel = new PickListModel();
	/**
	 * Reloaded on every customer selection change; it feeds the PARAM_ACTIVITY parameters whatever
	 * the customer selection.
	 */
	private PickListModel activityPickListModel = new PickListModel();

	/**
	 * Date range of the report. Both bounds default to the time the instance is created and are
	 * reset to the current time in Init. isDateSelectionNotOk rejects a null bound or a from date
	 * after the to date.
	 */
	private Date minDate = new Date(System.currentTimeMillis());
	private Date maxDate = new Date(System.currentTimeMillis());

	/**
	 * Output choices of the form. Their setters keep them exclusive whenever one is switched on,
	 * and reportExportProportionsDeliveredQtyAction reads them to decide which outputs to produce.
	 */
	private boolean printReport;
	private boolean exportToCSV;
	private boolean exportToXLS;
	/**
	 * Recomputed as a side effect of isBtnSubmitDisabled, so the value Init assigns is overwritten
	 * there.
	 */
	private boolean btnSubmitDisabled;

	/**
	 * Prepares the form from the session's 'webuser' and 'customer' attributes and returns the
	 * 'proportionsDeliveryQuantities' outcome. On an exception it logs it, hands it to
	 * WEBUtilities.handleException and returns 'failure'.
	 */
	public String Init() {
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		// Stored before customerSelectionChanged below, which passes this field to the activity,
		// product and product group loaders.
		webUserLanguageId = webUser.getLanguage().getID();

		try {

			// customerSelectionChanged, called further down, reads customerSelection and
			// customerPickListModel, so it comes after this base-class initialisation.
			super.initCustomerSelection(session, webUser);
			super.initCostCenter(customer.getID());
			super.initDepartments(session);
			initDistributionPoints(webUser, customer.getID());
			setMinDate(new Date(System.currentTimeMillis()));
			setMaxDate(new Date(System.currentTimeMillis()));
			customerSelectionChanged();
			// Printing is the default output. The flags are assigned directly here, so the
			// clearing done by the setters does not apply, and setExportToXLS(false) changes only
			// its own flag.
			printReport = true;
			exportToCSV = false;
			setExportToXLS(false);
			btnSubmitDisabled = false;
			return "proportionsDeliveryQuantities";
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException(
					"Display Proportions Delivered Quantity form", t,
					facesContext);
			return "failure";
		}
	}

	/**
	 * Loads the products of the given customers in the given language, removes the translated
	 * 'error.descriptionNotFound' text from each label and re-sorts the list. Every item is kept:
	 * both branches add it, and the first removes that text wherever it occurs in the label.
	 */
	@Override
	public void initProducts(ArrayList<Long> customerIds, long languageID)
			throws Exception {
		ArrayList<Product> data = ProxyAppServer.getInstance()
				.getWebPortalMgr()
				.getAllProductsForWebReport(customerIds, languageID);
		productPickListModel.initialize(data);
		ArrayList<AbsSelectItem> newData = new ArrayList<AbsSelectItem>();
		for (AbsSelectItem selectItem : productPickListModel.getData()) {
			String selectItemLabel = selectItem.getLabel();
			if (selectItemLabel.contains(Utils
					.translate("error.descriptionNotFound"))) {
				selectItem.setLabel(selectItemLabel.replace(
						Utils.translate("error.descriptionNotFound"), ""));
				newData.add(selectItem);
			} else {
				newData.add(selectItem);
			}
		}
		// sort the product by name
		Collections.sort(newData, new Comparator<AbsSelectItem>() {
			@Override
			public int compare(AbsSelectItem si1, AbsSelectItem si2) {
				// String.compareTo orders by character code, so the sort is case-sensitive: 'Zip'
				// sorts before 'apron'.
				return si1.getLabel().compareTo(si2.getLabel());
			}
		});
		// Replaces the list that initialize built with the cleaned, sorted copy.
		productPickListModel.setData(newData);
	}

	/**
	 * Distribution points depend only on the session customer and the web user, so they are loaded
	 * in Init and not when the customer selection changes.
	 */
	private void initDistributionPoints(WEBUser webUser, long customerId)
			throws Exception {
		ArrayList<DistributionPoint> data = ProxyAppServer.getInstance()
				.getCustomerMgr()
				.getAllActiveDistrPointsForCust(customerId, webUser.getID());
		distributionPointPickListModel.initialize(data);
	}

	protected void initProductGroups(ArrayList<Long> customerIds,
			long webUserLanguageId, long plantLanguageId) throws Exception {
		ArrayList<ProductGroup> productGroups = ProxyAppServer.getInstance()
				.getGarmentMgr()
				.getProductGropusForMultipleCustomers(customerIds,
						webUserLanguageId, plantLanguageId);
		productGroupPickListModel.initialize(productGroups);		
	}
	
	/**
	 * Uses the webUserLanguageId field for the user language and its own argument as the plant
	 * language. customerSelectionChanged passes webUserLanguageId for that argument too, so on
	 * that path both are the web user's language.
	 */
	protected void initActivities( ArrayList<Long> customerIDs, long plantLanguageId) throws Exception {
		ArrayList<Activity> customerActivities = ProxyAppServer.getInstance()
				.getGarmentMgr()
				.getAllActiveActivitiesPerCustomers(customerIDs, webUserLanguageId, plantLanguageId);
		
		activityPickListModel.initialize(customerActivities);
	}

	/**
	 * Runs the on-screen report with view option -1, which selects the setUrlAttribute overload
	 * without a view option. A null from or to date passes through as null and makes the date
	 * formatting in the static method throw, so this returns 'failure' from the catch.
	 */
	public String reportProportionsDeliveredQtyAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			Date fromDate = getMinDate();
			Date toDate = getMaxDate();
			java.sql.Date fromDeliveryDate = fromDate == null ? null
					: new java.sql.Date(getMinDate().getTime());
			java.sql.Date toDeliveryDate = toDate == null ? null
					: new java.sql.Date(getMaxDate().getTime());
			boolean printOk = printProportionsDeliveredQtyActionReport(
					"WebReportProportionsDeliveryQuantities.rpt",
					fromDeliveryDate, toDeliveryDate, customerSelection,
					customerPickListModel, costCenterPickListModel,
					departmentPickListModel, distributionPointPickListModel,
					activityPickListModel, productPickListModel,
					productGroupPickListModel, -1);
			// 'showreport' is returned only when allowReportPreview let the report through.
			if (printOk) {
				return "showreport";
			} else {
				return "failure";
			}
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException(
					"Report Proportions Delivered Quantity", t, facesContext);
			return "failure";
		}
	}

	/**
	 * Submit handler. Exports run before the on-screen report, CSV before XLS, each only when its
	 * flag is set, and the outcome is chosen afterwards. Whenever printReport is set, the print
	 * outcome is returned. Otherwise the XLS outcome is returned if XLS was requested, else the
	 * CSV outcome, and an empty string when no flag is set.
	 */
	public String reportExportProportionsDeliveredQtyAction() {
		String printReportString = null;
		String exportToCSVString = null;
		String exportToXLSString = null;

		// The arguments decide where each export sends its bytes. With printReport set, both
		// exports only save files, so the response stays free for the report page.
		if (exportToCSV)
			exportToCSVString = exportToCSVProportionsDeliveredQtyAction(
					printReport, isExportToXLS());

		if (isExportToXLS())
			exportToXLSString = exportToXLSProportionsDeliveredQty(printReport,
					isExportToXLS());

		if (printReport)
			printReportString = reportProportionsDeliveredQtyAction();

		if (printReport && exportToCSV && isExportToXLS()) {
			if (printReportString.equals(exportToCSVString))
				return printReportString;
			else
				return printReportString;
		} else if (printReport) {
			return printReportString;
		} else if ((!printReport && exportToCSV && !isExportToXLS())) {
			return exportToCSVString;
		} else if ((!printReport && !exportToCSV && isExportToXLS())) {
			return exportToXLSString;
		} else if ((!printReport && exportToCSV && isExportToXLS())) {
			return exportToXLSString;
		} else {
			return "";
		}
	}

	/**
	 * Builds a ReportEngineNew for reportName from the session's user, plant and the date range,
	 * plus an ALL/LIST parameter pair for each filter, then publishes the report URL through
	 * Utils.setUrlAttribute. It returns false without publishing when
	 * WEBUtilities.allowReportPreview refuses; the FacesMessage created here is passed to that
	 * check. A null pick list gets PickListModel's default parameters instead of its own.
	 */
	public static final boolean printProportionsDeliveredQtyActionReport(
			String reportName, java.sql.Date fromDelDate,
			java.sql.Date toDelDate, int customerSelection,
			PickListModel customerPickListModel,
			PickListModel costCenterPickListModel,
			PickListModel departmentPickListModel,
			PickListModel distributionPointPickListModel,
			PickListModel activityPickListModel,
			PickListModel productPickListModel,
			PickListModel productGroupPickListModel, int viewOption)
			throws Exception {

		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		FacesMessage message = new FacesMessage();

		// Dates reach the report as yyyy-MM-dd text, and a null date makes format throw.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String fromDeliveryDate = sdf.format(fromDelDate);
		String toDeliveryDate = sdf.format(toDelDate);

		Locale locale = request.getLocale();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// The single-customer branch uses this customer, not the session 'customer' attribute that
		// Init reads.
		Customer customer = WearersAction.getCustomerForWebWearer();
		Plant plant = (Plant) session.getAttribute("plant");
		Locale userLocale = (Locale) session.getAttribute("customerlocale");

		ReportEngineNew ren = new ReportEngineNew(reportName);
		ren.setParameter("{?PARAM_WEBUSERID}",
				String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}",
				session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}",
				webUser.getLanguage().getCode());
		// Plant is shown as its code and name joined by one space.
		ren.setParameter("{?PARAM_PLANT}", plant
				.getCode()
				+ " " + plant.getName());
		ren.setParameter("{?PARAM_FROMDATE}", ""
				+ fromDeliveryDate);
		ren.setParameter("{?PARAM_TODATE}", ""
				+ toDeliveryDate);

		// Selection 1 means one customer with cost centre, department and distribution point
		// filters. Any other value reports on the customer pick list and forces the default
		// parameters for those three filters.
		if (customerSelection == 1) {
			ren.setParameter("{?PARAM_CUSTOMER_ALL}",
					String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}",
					String.valueOf(customer.getID()));
			if (costCenterPickListModel != null)
				costCenterPickListModel.fillReportParameters(ren,
						"{?PARAM_COSTCENTER_ALL}",
						"{?PARAM_COSTCENTER_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren,
						"{?PARAM_COSTCENTER_ALL}",
						"{?PARAM_COSTCENTER_LIST}");

			if (departmentPickListModel != null)
				departmentPickListModel.fillReportParameters(ren,
						"{?PARAM_DEPARTMENT_ALL}",
						"{?PARAM_DEPARTMENT_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren,
						"{?PARAM_DEPARTMENT_ALL}",
						"{?PARAM_DEPARTMENT_LIST}");

			if (distributionPointPickListModel != null)
				distributionPointPickListModel.fillReportParameters(ren,
						"{?PARAM_CONSPOINT_ALL}",
						"{?PARAM_CONSPOINT_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren,
						"{?PARAM_CONSPOINT_ALL}",
						"{?PARAM_CONSPOINT_LIST}");
		} else {
			if (customerPickListModel != null)
				customerPickListModel.fillReportParameters(ren,
						"{?PARAM_CUSTOMER_ALL}",
						"{?PARAM_CUSTOMER_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren,
						"{?PARAM_CUSTOMER_ALL}",
						"{?PARAM_CUSTOMER_LIST}");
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

		if (activityPickListModel != null)
			activityPickListModel.fillReportParameters(ren,
					"{?PARAM_ACTIVITY_ALL}",
					"{?PARAM_ACTIVITY_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren,
					"{?PARAM_ACTIVITY_ALL}",
					"{?PARAM_ACTIVITY_LIST}");

		if (productPickListModel != null)
			productPickListModel.fillReportParameters(ren,
					"{?PARAM_PRODUCT_ALL}",
					"{?PARAM_PRODUCT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren,
					"{?PARAM_PRODUCT_ALL}",
					"{?PARAM_PRODUCT_LIST}");

		if (productGroupPickListModel != null)
			productGroupPickListModel.fillReportParameters(ren,
					"{?PARAM_PRODUCTGR_ALL}",
					"{?PARAM_PRODUCTGR_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren,
					"{?PARAM_PRODUCTGR_ALL}",
					"{?PARAM_PRODUCTGR_LIST}");

		// Only view option 4, the CSV export, asks for the CSV layout. The XLS export passes 5 and
		// the on-screen report -1, and both get 'false'.
		ren.setParameter("{?PARAM_ISCSVLAYOUT}",
				String.valueOf(viewOption == 4 ? "true"
						: "false"));

		WEBUtilities.debugReportPrinting(ren);

		// A refusal returns before setUrlAttribute, so this call publishes no report URL.
		if (!WEBUtilities.allowReportPreview(facesContext, fromDeliveryDate,
				toDeliveryDate, locale, message, ren)) {
			return false;
		}

		// -1 marks the plain report; any other value is forwarded to the overload that takes a
		// view option.
		if (viewOption != -1) {
			Utils.setUrlAttribute(ren, session, request, servletContext,
					userLocale, viewOption);
		} else {
			Utils.setUrlAttribute(ren, session, request, servletContext,
					userLocale);
		}
		return true;
	}

	/**
	 * Runs the CSV-layout report and copies its output to one of two places. When neither printing
	 * nor XLS is requested, it goes straight to the HTTP response as a download; otherwise it goes
	 * into a file under the plant's WEBCSVEXPORTDIR setting. Returns 'exportToCSV' if the report
	 * step succeeded, else 'failure'.
	 */
	public String exportToCSVProportionsDeliveredQtyAction(
			boolean isPrintReportChecked, boolean isExportToXLSChecked) {

		String url = null;

		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context
				.getResponse();

		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		String reportName = "WebReportProportionsDeliveryQuantitiesCSV.rpt";

		Date date = new Date();
		String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss")
				.format(new Timestamp(date.getTime()));

		// Cuts the 7 characters 'CSV.rpt' off the report name, so the file is named
		// WebReportProportionsDeliveryQuantities_yy-MM-dd_HH-mm-ss.csv, with the current time
		// filled in.
		String csvFileName = reportName.substring(0,
				(reportName.length() - 7))
				+ "_" + dateFormat + ".csv";

		// The setting value is joined to the file name with no separator, so it has to end with
		// one.
		String csvFileNameAndPath = (String) ProxyAppServer.getInstance()
				.getSettingValue(webUser.getPlant(),
						"WEBCSVEXPORTDIR")
				+ csvFileName;

		// Download headers are set before the report runs, and only when the report page is not
		// going to be shown.
		if (isPrintReportChecked == false) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename="
					+ csvFileName);
		}

		try {
			Date fromDate = getMinDate();
			Date toDate = getMaxDate();
			java.sql.Date fromDeliveryDate = fromDate == null ? null
					: new java.sql.Date(getMinDate().getTime());
			java.sql.Date toDeliveryDate = toDate == null ? null
					: new java.sql.Date(getMaxDate().getTime());
			boolean printOk = printProportionsDeliveredQtyActionReport(
					reportName, fromDeliveryDate, toDeliveryDate,
					customerSelection, customerPickListModel,
					costCenterPickListModel, departmentPickListModel,
					distributionPointPickListModel, activityPickListModel,
					productPickListModel, productGroupPickListModel,
					4);

			// Reads the report URL from the 'url' request attribute and downloads the whole result
			// into memory.
			url = (String) request.getAttribute("url");
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			IOUtils.copy(conn.getInputStream(), baos);
			byte[] output = baos.toByteArray();

			// Decoded with the platform default charset only to check how it starts. A body
			// beginning with '<HTML>' (case-sensitive) is taken as not being report data, and an
			// empty body is written in its place.
			String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";

			// Streaming to the response ends with responseComplete, so JSF renders no page over
			// the download.
			if (!isPrintReportChecked && !isExportToXLSChecked) {
				ServletOutputStream os = null;
				try {
					os = response.getOutputStream();
					if (firstCharactersInStringReturnedByURL
							.startsWith("<HTML>")) {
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
				// When printing or the XLS export is also requested, the CSV goes to the export
				// directory instead, leaving the response to the other output.
				File file = null;
				FileOutputStream fos = null;
				try {
					file = new File(csvFileNameAndPath);
					fos = new FileOutputStream(file);
					if (firstCharactersInStringReturnedByURL
							.startsWith("<HTML>")) {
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

			if (printOk) {

				return "exportToCSV";
			} else {
				return "failure";
			}
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException(
					"Report Proportions Delivered Quantity", t, facesContext);
			return "failure";
		}
	}

	/**
	 * Same flow as the CSV export, but with view option 5 and an .xls file name built from the
	 * same CSV report name. The file is written whenever printing or XLS is requested, which from
	 * the submit handler is every call. The bytes are also streamed as a download when printing is
	 * off.
	 */
	public String exportToXLSProportionsDeliveredQty(
			boolean isPrintReportChecked, boolean isExportToXLSChecked) {

		String url = null;

		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context
				.getResponse();

		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		String reportName = "WebReportProportionsDeliveryQuantitiesCSV.rpt";

		Date date = new Date();
		String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss")
				.format(new Timestamp(date.getTime()));
		// Same trimming as the CSV name, giving
		// WebReportProportionsDeliveryQuantities_yy-MM-dd_HH-mm-ss.xls.
		String xlsFileName = reportName.substring(0,
				(reportName.length() - 7))
				+ "_" + dateFormat + ".xls";

		String xlsFileNameAndPath = (String) ProxyAppServer.getInstance()
				.getSettingValue(webUser.getPlant(),
						"WEBCSVEXPORTDIR")
				+ xlsFileName;

		if (isPrintReportChecked == false) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename="
					+ xlsFileName);
		}

		try {
			Date fromDate = getMinDate();
			Date toDate = getMaxDate();
			java.sql.Date fromDeliveryDate = fromDate == null ? null
					: new java.sql.Date(getMinDate().getTime());
			java.sql.Date toDeliveryDate = toDate == null ? null
					: new java.sql.Date(getMaxDate().getTime());
			boolean printOk = printProportionsDeliveredQtyActionReport(
					reportName, fromDeliveryDate, toDeliveryDate,
					customerSelection, customerPickListModel,
					costCenterPickListModel, departmentPickListModel,
					distributionPointPickListModel, activityPickListModel,
					productPickListModel, productGroupPickListModel,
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

			if (isPrintReportChecked || isExportToXLSChecked) {
				FileOutputStream fos = null;
				try {
					File file = new File(xlsFileNameAndPath);
					fos = new FileOutputStream(file);
					if (firstCharactersInStringReturnedByURL
							.startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);
					}
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				}
			}

			// Runs after the file write, so with printing off the user gets the download and the
			// export directory keeps a copy.
			if (isExportToXLSChecked && !isPrintReportChecked) {
				ServletOutputStream os = null;
				try {
					os = response.getOutputStream();
					if (firstCharactersInStringReturnedByURL
							.startsWith("<HTML>")) {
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

			if (printOk) {
				return "exportToXLS";
			} else {
				return "failure";
			}
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException(
					"Report Proportions Delivered Quantity", t, facesContext);
			return "failure";
		}

	}

	public boolean isPrintReport() {
		return printReport;
	}

	/**
	 * Setting any of the three output flags to true clears the other two, so the last flag
	 * switched on wins. Setting one false touches only that flag, which can leave all three off.
	 */
	public void setPrintReport(boolean printReport) {
		if (printReport) {
			this.exportToCSV = false;
			this.exportToXLS = false;
		}
		this.printReport = printReport;
	}

	public boolean isExportToCSV() {
		return exportToCSV;
	}

	public void setExportToCSV(boolean exportToCSV) {
		if (exportToCSV) {
			this.printReport = false;
			this.exportToXLS = false;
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

	/**
	 * Reads the customerSelection field inherited from the base class, which drives both
	 * customerSelectionChanged and the report parameters.
	 */
	@Override
	public int getCustomerSelection() {
		return super.customerSelection;
	}

	/**
	 * Rebuilds the customer id list and reloads activities, products and product groups for it.
	 * The pick-list customers are used only when the web user's WebReportCustomerSelection is
	 * non-zero and customerSelection is 2; every other case uses only the session customer.
	 */
	@Override
	public void customerSelectionChanged() {
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ArrayList<Long> customerIds = new ArrayList<Long>();
		Customer customer = (Customer) session.getAttribute("customer");
		

		if (webUser.getWebReportCustomerSelection() != 0) {
			switch (getCustomerSelection()) {
			case 2: {
				Long cust = null;
				// Each item's persistent id is added once, skipping repeats. A null data list
				// leaves customerIds empty, and the loaders are then called with that empty list.
				if (customerPickListModel.getData() != null) {
					for (Iterator<AbsSelectItem> iter = customerPickListModel
							.getData().iterator(); iter.hasNext();) {
						AbsSelectItem item = iter.next();
						cust = item.getPersistentObjectId();
						if (!customerIds.contains(cust)) {
							customerIds.add(cust);
						}
					}
				}
				break;
			}
			default: {
				customerIds.add(customer.getID());
				break;
			}
			}
		} else {
			customerIds.add(customer.getID());
		}

		// Loaders run in this order and a failure is only logged. The lists after the failing one
		// keep their previous contents, and the method still returns normally.
		try {
			this.initActivities( customerIds, this.webUserLanguageId );			
			this.initProducts(customerIds, this.webUserLanguageId);
			// Product groups take the plant's language as the second language, unlike the
			// activities call above.
			this.initProductGroups(customerIds, this.webUserLanguageId, webUser
						.getPlant().getLanguage().getID());
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
		}

	}

	@Override
	public void setCustomerSelection(int customerSelection) {
		this.customerSelection = customerSelection;
	}

	/**
	 * True when either bound is null or when ABSUtil.compareSQLDates ranks the from date above the
	 * to date; a result of zero or below is accepted.
	 */
	public boolean isDateSelectionNotOk() {
		if ((getMinDate() == null) || (getMaxDate() == null))
			return true;
		java.sql.Date d1 = new java.sql.Date(getMinDate().getTime());
		java.sql.Date d2 = new java.sql.Date(getMaxDate().getTime());

		if (ABSUtil.compareSQLDates(d1, d2) > 0)
			return true;
		else
			return false;
	}

	/**
	 * Net result: the button is disabled when no output flag is set, and otherwise exactly when
	 * the dates are not ok. For example, print on with the from date after the to date makes b
	 * true, and the second step sets true; all flags off gives true from the last step. The result
	 * is also stored in btnSubmitDisabled.
	 */
	public boolean isBtnSubmitDisabled() {
		boolean b = isDateSelectionNotOk();
		this.btnSubmitDisabled = (printReport && exportToCSV && isExportToXLS()) ? false
				: b;

		if (printReport || exportToCSV || isExportToXLS()) {
			if (b)
				this.btnSubmitDisabled = true;
			else
				this.btnSubmitDisabled = false;

		}

		if (!printReport && !exportToCSV && !isExportToXLS()) {
			this.btnSubmitDisabled = true;
		}

		return this.btnSubmitDisabled;
	}

	public PickListModel getActivityPickListModel() {
		return activityPickListModel;
	}

	public void setActivityPickListModel(PickListModel activitiesPickListModel) {
		this.activityPickListModel = activitiesPickListModel;
	}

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

	public boolean isExportToXLS() {
		return exportToXLS;
	}

	public void setExportToXLS(boolean exportToXLS) {
		if (exportToXLS) {
			this.printReport = false;
			this.exportToCSV = false;
		}
		this.exportToXLS = exportToXLS;
	}
}
