/*
 * Backs a page for a wearer inscan-date report: it fills pick lists from the server, turns the
 * user's choices into report-engine parameters, and then shows a preview, exports CSV, or exports
 * XLS. Init loads the lists once. customerSelectionChanged rebuilds the function, product and
 * product-group lists whenever the customer choice changes. reportExportWearerInscanDateAction
 * reads three mutually exclusive output flags and runs the matching action. Each action calls
 * printWearerInscanDateReport, which puts the report URL on the request. The export actions then
 * download the content from that URL and either stream it to the browser or write it to a
 * directory named by a plant setting.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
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
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.util.IOUtils;

// ..........................................................
// Class Report Wearer Inscan Date Action
// It contains id list declaration,
// extends the 'init customer selection' action,
// gets all (1) / selected (2) slections (if 2),
// the action of sending the received parameters from
// the jsf to the rpt file and view it
// (basicly the prin preview)
// ..........................................................



public class ReportWearerInscanDate extends ReportWearerInventoryAction implements PropertyChangeListener {


	/**
	 * Holds the context that was current when the bean was built. reportWearerInscanDateAction
	 * reports its errors through this field, while the other methods fetch the current context
	 * themselves.
	 */
	FacesContext facesContext = FacesContext.getCurrentInstance();
	private PickListModel productGroupPickListModel = new PickListModel();
	private PickListModel distributionPointPickListModel = new PickListModel();

	/**
	 * Output mode flags. Each setter that turns one of them on turns the other two off, and Init
	 * starts with printReport on.
	 */
	private boolean printReport;
	private boolean exportToCSV;
	private boolean exportToXLS;



	// ..........................................................
	// init page for all printout reports at last
	// ..........................................................

	public String Init() {

		// Reads the session user and customer, so Init expects "webuser" and "customer" to be set
		// in the session already.
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		// Must be set before customerSelectionChanged runs, because initProducts and
		// initProductGroups read this field for their language.
		webUserLanguageId = webUser.getLanguage().getID();

		try {

			// The base-class selection, cost centre, department and wearer lists are set up first.
			// customerSelectionChanged is called last so that products and groups are built for
			// the current customer selection.
			super.initCustomerSelection(session, webUser);
			super.initCostCenter(customer.getID());    // customer

			super.initDepartments(session);
			super.initShowWearers();

			// Distribution points come only from the session customer, not from the customers
			// picked in the list.
			initDistributionPoints(customer.getID());

			customerSelectionChanged();
			printReport = true;
			exportToCSV = false;
			setExportToXLS(false);

			// Navigation outcome for the report form. Any exception is logged and reported to the
			// page, and the method returns "failure" instead.
			return "wearerInscanDate";

		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display Report Garments per Wearer form", t, facesContext);
			return "failure";
		}
	}



	// ..........................................................
	// customer selection
	// ..........................................................

	@Override
	public void customerSelectionChanged() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ArrayList<Long> customerIds = new ArrayList<Long>();
		Long custId;
		Customer customer = (Customer) session.getAttribute("customer");

		// A user whose web report customer selection is 0 always gets only the session customer.
		// Otherwise selection 2 takes the customers from the pick list, and any other value falls
		// back to the session customer.
		if (webUser.getWebReportCustomerSelection() != 0) {
			switch (getCustomerSelection()) {
			case 2: {
				custId = null;
				// If the pick list has no data, customerIds stays empty and the lists below are
				// loaded for no customers. Duplicate ids are skipped, so ids 7, 7, 9 give [7, 9].
				if (customerPickListModel.getData() != null) {
					for (Iterator<AbsSelectItem> iter = customerPickListModel.getData().iterator(); iter.hasNext();) {
						AbsSelectItem item = (AbsSelectItem) iter.next();
						custId = (Long) item.getPersistentObjectId();
						if (!customerIds.contains(custId))
							customerIds.add(custId);
					}
				}
				break;
			}
			default: {
				customerIds.add(customer.getID());
				break;
			}
			}
		}
		else {
			customerIds.add(customer.getID());
		}

		// A failure while loading any of the three lists is only logged. Lists loaded before the
		// failing call keep their new data, and the lists after it keep their old data.
		try {
			initFunctionsMultipleCustomers(customerIds);
			initProducts(customerIds, webUserLanguageId);
			initProductGroups(customerIds, webUserLanguageId, webUser.getPlant().getLanguage().getID());
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
		}
	}



	@Override
	public void initProducts(ArrayList<Long> customerIds, long languageID) throws Exception {

		// Loads products found in wearer inventory for all given customers, using the
		// webUserLanguageId field for the language.
		ArrayList<Product> data = ProxyAppServer.getInstance().getGarmentMgr().getAllProductsFromWearerInventory(customerIds, webUserLanguageId);
		productPickListModel.initialize(data);

		ArrayList<AbsSelectItem> newData = new ArrayList<AbsSelectItem>();

		// Removes the translated "description not found" text from labels, so a product without a
		// translation keeps only the rest of its label. Every item is kept whether or not its
		// label changed.
		for (AbsSelectItem selectItem: productPickListModel.getData()) {
			String selectItemLabel = selectItem.getLabel();
			if (selectItemLabel.contains(Utils.translate("error.descriptionNotFound"))) {
				selectItem.setLabel(selectItemLabel.replace(Utils.translate("error.descriptionNotFound"), ""));
				newData.add(selectItem);
			}
			else {
				newData.add(selectItem);
			}
		} 

		// Sorts by label with String.compareTo, which is case-sensitive: "Zeta" comes before
		// "apron" because upper-case letters sort first.
		Collections.sort(newData, new Comparator<AbsSelectItem>() {
			@Override
			public int compare(final AbsSelectItem si1, final AbsSelectItem si2) {
				return si1.getLabel().compareTo(si2.getLabel());
			}
		});

		productPickListModel.setData(newData);
	}



	/**
	 * Find all the Proudct Groups for the given customers
	 * @param customerIds
	 * @param webUserLanguageId
	 * @param plantLanguageId
	 * @throws Exception
	 */
	protected void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception {
		// Product groups for all given customers, fetched with both the user's language and the
		// plant's language.
		ArrayList<ProductGroup> productGroups = ProxyAppServer.getInstance().getGarmentMgr().getProductGropusForMultipleCustomers(customerIds, webUserLanguageId,
				plantLanguageId);

		// The server may return null; an empty list is used instead so the pick list is still
		// initialized.
		if (productGroups == null) {
			productGroups = new ArrayList<>();
		}
		productGroupPickListModel.initialize(productGroups);
	}



	// ..........................................................
	// report action
	// ..........................................................

	public String reportWearerInscanDateAction() {

		try {

			// viewOption -1 makes the print step use the setUrlAttribute overload without a view
			// option. On success, the "showreport" outcome displays the report from that URL.
			boolean printOk = printWearerInscanDateReport("WebReportWearerInscanDate.rpt", customerSelection,
					customerPickListModel, costCenterPickListModel, departmentPickListModel,
					distributionPointPickListModel, functionPickListModel, productPickListModel,
					productGroupPickListModel, getShowWearers(), -1);

			if (printOk) {
				return "showreport";
			}
			else {
				return "failure";
			}
		}
		catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Wearer Inscan Date", t, facesContext);
			return "failure";
		}
	}



	// CSV
	public String exportToCSVWearerInscanDateAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {

		String url = null;
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		String reportName = "WebReportWearerInscanDateCSV.rpt";

		Date date = new Date();
		// The export file name drops the seven characters "CSV.rpt" from the report name and adds
		// a timestamp, giving "WebReportWearerInscanDate_" plus a yy-MM-dd_HH-mm-ss stamp plus
		// ".csv".
		String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
		String csvFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".csv";
		// The setting value is joined directly to the file name, so the directory setting must end
		// with a path separator for the file to land inside it.
		String csvFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;

		// Download headers are set only when the CSV is streamed to the browser, which happens
		// when neither print nor XLS is checked. The same condition decides below between
		// streaming and writing a file.
		if (!isPrintReportChecked && !isExportToXLSChecked) {
			// replace some important parts in the header for the download action to work as it should
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
		}

		try {

			// viewOption 4 also sets PARAM_ISCSVLAYOUT to true. The result is kept, and the
			// content is still downloaded before it decides the outcome.
			boolean printOk = printWearerInscanDateReport(reportName, customerSelection, customerPickListModel,
					costCenterPickListModel, departmentPickListModel, distributionPointPickListModel, functionPickListModel,
					productPickListModel, productGroupPickListModel, getShowWearers(), 4);

			// The report content is fetched from the URL in request attribute "url", which is read
			// after the print step has run.
			url = (String) request.getAttribute("url");

			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			IOUtils.copy(conn.getInputStream(), baos);
			byte[] output = baos.toByteArray();

			// Decoded with the platform default charset only to check for the exact upper-case
			// "<HTML>" prefix. A reply that starts this way is replaced by zero bytes, giving an
			// empty download or an empty file.
			String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";

			if (!isPrintReportChecked && !isExportToXLSChecked) {

				ServletOutputStream os = null;

				try {					

					os = response.getOutputStream(); // gets servlet's outputStream of the response
					
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) { // HTML content is not exported
						os.write(emptyString.getBytes()); // write empty string
					}
					else {
						os.write(output); // write the csv content
					}
				}
				catch(Exception e) {
					ExceptionHandler.handle(e);
				}
				finally {
					// Closing the stream and calling responseComplete stop JSF from rendering a
					// page over the file that was streamed.
					os.flush();
					os.close();
					facesContext.responseComplete(); // tells container that response has been completely rendered
				}				
			}
			else {
				File file = null;
				FileOutputStream fos = null;
				try {
					// When print or XLS is also checked, the CSV goes to a file under
					// WEBCSVEXPORTDIR rather than to the response, because the response is left
					// for the other output.
					file = new File(csvFileNameAndPath);
					fos = new FileOutputStream(file);

					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) { // HTML content is not exported
						fos.write(emptyString.getBytes()); // write empty string
					}
					else {
						fos.write(output); // write the csv content
					}		
				}
				catch(Exception e) {
					ExceptionHandler.handle(e);
				}
				finally {
					fos.flush();
					fos.close();
				}
			}

			// Success depends only on the print step. An error while writing the content is passed
			// to ExceptionHandler and does not change the outcome.
			if (printOk) {
				return "exportToCSV";
			}
			else {
				return "failure";
			}

		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Wearer Inscan Date", t, facesContext);
			return "failure";
		}
	}



	// XLS
	public String exportToXLSWearerInscanDateAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {

		String url = null;
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// Uses the same CSV report file as the CSV export, but with viewOption 5. Because that is
		// not 4, PARAM_ISCSVLAYOUT is false. The name trimming gives "WebReportWearerInscanDate_"
		// plus the stamp plus ".xls".
		String reportName = "WebReportWearerInscanDateCSV.rpt";

		Date date = new Date();
		String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
		String xlsFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".xls";
		String xlsFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;

		// Unlike the CSV export, the headers here depend only on the print flag.
		if (!isPrintReportChecked) {
			// replace some important parts in the header for the download action to work as it should
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
		}

		try {

			boolean printOk = printWearerInscanDateReport(reportName, customerSelection, customerPickListModel,
					costCenterPickListModel, departmentPickListModel, distributionPointPickListModel, functionPickListModel,
					productPickListModel, productGroupPickListModel, getShowWearers(), 5);

			url = (String) request.getAttribute("url");

			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			IOUtils.copy(conn.getInputStream(), baos);
			byte[] output = baos.toByteArray();

			String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";

			// The XLS file is written to disk whenever print or XLS is checked. When reached
			// through reportExportWearerInscanDateAction, isExportToXLSChecked is true, so the
			// file is always written there.
			if (isPrintReportChecked || isExportToXLSChecked) {
				File file = null;
				FileOutputStream fos = null;

				try {
					file = new File(xlsFileNameAndPath);
					fos = new FileOutputStream(file);

					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) { // HTML content is not exported
						fos.write(emptyString.getBytes()); // write empty string
					}
					else {
						fos.write(output); // write the xls content
					}
				}
				catch(Exception e) {
					ExceptionHandler.handle(e);
				}
				finally {
					fos.flush();
					fos.close();
				}				
			}

			// Streams the same bytes to the browser only when XLS is checked without print. In
			// that case the content is both saved and downloaded.
			if (isExportToXLSChecked && !isPrintReportChecked) {

				ServletOutputStream os = null;
				try {					
					os = response.getOutputStream(); // gets servlet's outputStream of the response

					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) { // HTML content is not exported
						os.write(emptyString.getBytes()); // write empty string
					}
					else {
						os.write(output); // write the xls content
					}
				}
				catch(Exception e) {
					ExceptionHandler.handle(e);
				}
				finally {
					os.flush();
					os.close();
					facesContext.responseComplete(); // tells container that response has been completely rendered
				}				
			}

			if (printOk) {
				// The success outcome is the literal "exportToXSL", so the navigation rules must
				// use that exact spelling.
				return "exportToXSL";
			}
			else {
				return "failure";
			}

		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Wearer Inscan Date", t, facesContext);
			return "failure";
		}
	}



	/** Runs the selected print / export actions and returns the navigation outcome */
	public String reportExportWearerInscanDateAction() {

		String printReportString = null;
		String exportToCSVString = null;
		String exportToXLSString = null;

		// The actions run in the order CSV, XLS, then print. Each one receives the current print
		// and XLS flags, which choose between streaming and writing a file.
		if (exportToCSV) {
			exportToCSVString = exportToCSVWearerInscanDateAction(printReport, isExportToXLS());
		}

		if (isExportToXLS()) {
			exportToXLSString = exportToXLSWearerInscanDateAction(printReport, isExportToXLS());
		}

		if (printReport) {
			printReportString = reportWearerInscanDateAction();
		}

		// Whenever printReport is on, the print outcome is returned. The export outcomes are used
		// only when print is off. CSV alone returns the CSV outcome, and XLS with or without CSV
		// returns the XLS outcome.
		if (printReport && exportToCSV && isExportToXLS()) {
			if (printReportString.equals(exportToCSVString) && printReportString.equals(exportToXLSString)) {
				return printReportString;
			}
			else {
				// results differ
				return printReportString;
			}
		}
		else if (printReport) {
			return printReportString;
		}
		else if (!printReport && exportToCSV && !exportToXLS) {
			return exportToCSVString;
		}
		else if (!printReport && !exportToCSV && exportToXLS) {
			return exportToXLSString;
		}
		else if (!printReport && exportToCSV && exportToXLS) {
			return exportToXLSString;
		}
		else { 
			// With no output flag on, the empty outcome is returned.
			return "";
		}

	}



	// ..........................................................
	// report printing
	// ..........................................................

	public static final boolean printWearerInscanDateReport(String reportName, int customerSelection,
			PickListModel customerPickListModel, PickListModel costCenterPickListModel, PickListModel departmentPickListModel,
			PickListModel distributionPointPickListModel, PickListModel functionPickListModel,
			PickListModel productPickListModel, PickListModel productGroupPickListModel, int showWearers,
			int viewOption) throws Exception {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		FacesMessage message = new FacesMessage();
		Locale locale = request.getLocale();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// The customer comes from WearersAction rather than from the session attribute. It is used
		// only when customerSelection is 1.
		Customer customer = WearersAction.getCustomerForWebWearer();
		Plant plant = (Plant)session.getAttribute("plant");		
		Locale userLocale = (Locale) session.getAttribute("customerlocale");

		// Parameters are set by the placeholder names used in the report file, so renaming a key
		// here requires the same change in the report.
		ReportEngineNew ren = new ReportEngineNew(reportName);
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());

		// Selection 1 reports one customer, with cost centre, department and distribution point
		// filters taken from their pick lists. Any other selection takes customers from the
		// customer pick list and uses default values for those three filters.
		if (customerSelection == 1) {
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
			// A null pick list falls back to fillDefaultReportParameters for the same pair of
			// "all" and "list" keys, so every pair is always set.
			if (costCenterPickListModel != null) {
				costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}",
						"{?PARAM_COSTCENTER_LIST}");
			}
			else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			}

			if (departmentPickListModel != null) {
				departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}",
						"{?PARAM_DEPARTMENT_LIST}");
			}
			else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			}

			if (distributionPointPickListModel != null) {
				distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}",
						"{?PARAM_CONSPOINT_LIST}");
			}
			else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			}
		}
		else {
			if (customerPickListModel != null) {
				customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}
			else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
		}

		// Function, product and product-group filters apply to every customer selection.
		if (functionPickListModel != null) {
			functionPickListModel.fillReportParameters(ren, "{?PARAM_WEARERFUNCT_ALL}", "{?PARAM_WEARERFUNCT_LIST}");
		}
		else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_WEARERFUNCT_ALL}", "{?PARAM_WEARERFUNCT_LIST}");
		}

		if (productPickListModel != null) {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}
		else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}
		
		if (productGroupPickListModel != null) {
			productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		}
		else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		}



		ren.setParameter("{?PARAM_SELECTWEARER}", String.valueOf(showWearers));
		// Only viewOption 4 marks the layout as CSV. Both -1 and 5 give "false".
		ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf((viewOption == 4 ? "true" : "false")));

		// see parameters in the console
		WEBUtilities.debugReportPrinting(ren);

		// If WEBUtilities.allowReportPreview refuses, the method returns false before any URL is
		// set. The export actions still read the "url" attribute afterwards.
		if (!WEBUtilities.allowReportPreview(facesContext, locale, message, ren)) {
			return false;
		}

		// -1 means no view option is passed. Any other value is handed on to
		// Utils.setUrlAttribute.
		if (viewOption != -1) {
			Utils.setUrlAttribute(ren, session, request, servletContext, userLocale, viewOption);
		}
		else {
			Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
		}

		return true;
	}



	// ..........................................................
	// in case product groups selected, 
	// it must not be possible, from the user, 
	// to select products. 
	// In case that the product group selection list, 
	// is empty or in case that all product groups,
	// are selected, it might be possible.
	// ..........................................................

	public boolean isProductSelectionEnabled() {

		// Product selection is allowed when no group is selected or every group is selected. With
		// three groups, selecting none or all three returns true, and selecting one returns false.
		List<SelectItem> selectedProductGroups = productGroupPickListModel.getSelectedData();
		List<AbsSelectItem> originalData = productGroupPickListModel.getData();

		return (selectedProductGroups == null || selectedProductGroups.size() == 0) || (selectedProductGroups.size() == originalData.size());
	}



	private void initDistributionPoints(long customerId) throws Exception {

		// Loads every distribution point of one customer into the pick list that the print step
		// uses when customerSelection is 1.
		ArrayList<DistributionPoint> data = ProxyAppServer.getInstance().getCustomerMgr().getAllDistributionPointsForCustomer(customerId);
		distributionPointPickListModel.initialize(data);
	}



	// ..........................................................
	// Getters, Setters
	// ..........................................................

	@Override
	public int getCustomerSelection() {
		// Both accessors work on the inherited customerSelection field, which the print step reads
		// through the same field.
		return customerSelection;
	}



	@Override
	public void setCustomerSelection(int customerSelection) {
		this.customerSelection = customerSelection;
	}



	/**
	 * Accessors for the product-group list that feeds both the product-selection check and the
	 * report filters.
	 */
	public PickListModel getProductGroupPickListModel() {
		return productGroupPickListModel;
	}



	public void setProductGroupPickListModel(PickListModel productGroupPickListModel) {
		this.productGroupPickListModel = productGroupPickListModel;
	}



	public boolean isPrintReport() {
		return printReport;
	}



	public void setPrintReport(boolean printReport) {
		// Turning print on clears both export flags. Turning it off leaves the other flags
		// unchanged, so the setters keep at most one mode on without forcing any mode on.
		if (printReport == true) {
			this.exportToCSV = false;
			this.exportToXLS = false;
		}
		this.printReport = printReport;
	}


	public boolean isExportToCSV() {
		return exportToCSV;
	}



	public void setExportToCSV(boolean exportToCVS) {
		// Turning CSV on clears print and XLS.
		if (exportToCVS == true) {
			this.printReport = false;
			this.exportToXLS = false;
		}
		this.exportToCSV = exportToCVS;
	}



	/**
	 * Accessors for the distribution point list, which Init fills from the session customer.
	 */
	public PickListModel getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}



	public void setDistributionPointPickListModel(PickListModel distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}



	public boolean isExportToXLS() {
		return exportToXLS;
	}



	public void setExportToXLS(boolean exportToXLS) {
		// Turning XLS on clears print and CSV. Init calls this with false, which changes only the
		// XLS flag.
		if (exportToXLS) {
			this.printReport = false;
			this.exportToCSV = false;
		}
		this.exportToXLS = exportToXLS;
	}


}
