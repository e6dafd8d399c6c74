/*
 * Backs a delivery amounts and costs report page that covers a range of whole months. Init loads
 * the customer, cost center, department and distribution point pick lists, then
 * customerSelectionChanged refills the activity, product and product group lists for the chosen
 * customers. reportExportDeliveryAmountsAndCostsAction validates the period with check and then
 * runs the CSV export, the XLS export and the print, in that order, for whichever output flags are
 * set. Every path goes through the static printDeliveryAmountsAndCostsActionReport, which fills
 * the report engine parameters from the period and the pick lists. The export paths then download
 * the bytes from the request attribute "url" and stream them to the browser or write them to a
 * file.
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

public class ReportDeliveryAmountsAndCosts extends ReportWearerInventoryAction implements PropertyChangeListener {

	/**
	 * Pick lists kept by this subclass, while the customer, cost center, department and product
	 * lists are inherited; all of them are handed to the static report builder.
	 */
	private PickListModel productGroupPickListModel = new PickListModel();
	private PickListModel distributionPointPickListModel = new PickListModel();

	private PickListModel activityPickListModel = new PickListModel();

	/**
	 * Output choices. Each setter that turns one on turns the other two off, so choosing through
	 * the setters leaves at most one of them set.
	 */
	private boolean printReport;
    private boolean exportToCSV;
    private boolean exportToXLS;

	/**
	 * Start and end of the period both default to values computed from the current time, so the
	 * first period offered is a single month.
	 */
	private int fromYear = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
	private int toYear = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));

	private int fromMonth = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));
	private int toMonth = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));

	private String errMsg;
	/**
	 * Set by check and read by reportExportDeliveryAmountsAndCostsAction and isBtnSubmitEnabled;
	 * Init starts it as true so the button can be used before any check.
	 */
	private boolean allDatesAreValidatedOK;
	/**
	 * Recomputed on every call to isBtnSubmitEnabled, so a value stored through the setter lasts
	 * only until the next read.
	 */
	private boolean btnSubmitEnabled = false;

	public String Init() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();

		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		// Stored in the inherited field before customerSelectionChanged runs, because
		// initActivities reads the field rather than a parameter.
		webUserLanguageId = webUser.getLanguage().getID();
		try {
			super.initCustomerSelection(session, webUser);
			super.initCostCenter(customer.getID());
			super.initDepartments(session);
			initDistributionPoints(webUser, customer.getID());
			// Fills the activity, product and product group lists for the customer set that the
			// inherited customer selection gives.
			customerSelectionChanged();
			// The page opens with printing chosen and both exports off.
			printReport = true;
			exportToCSV = false;
			exportToXLS = false;
			setAllDatesAreValidatedOK(true);
			return "deliveryAmountsAndCosts";
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display Delivery Amounts And Costs form", t, facesContext);
			return "failure";
		}
	}

	/**
	 * Refuses reversed or over-long periods by setting errMsg and leaving allDatesAreValidatedOK
	 * false. The flag becomes true only when every test passes.
	 */
	public void check() {
		allDatesAreValidatedOK = false;
		if (fromYear > toYear) {
			setErrMsg(Utils.translate("error.wrongYear"));
			return;
		}
		// Within one year the months must not be reversed; across years the month order does not
		// matter, for example 2023-11 to 2024-02 passes this step.
		if (fromYear == toYear) {
			if (fromMonth > toMonth) {
				setErrMsg(Utils.translate("error.wrongMonth"));
				return;
			}
		}

		// The period runs from day 1 of the start month to the last day of the end month; both
		// calls pass the month minus one.
		java.sql.Date fromDate = ABSUtil.getDateFromYearMonthDay(fromYear, fromMonth - 1, 1);
		java.sql.Date toDate = ABSUtil.getDateFromYearMonthDay(toYear, toMonth - 1, ABSUtil.getMaxDayOfMonth(toMonth - 1));

		long timeInBetween = Math.abs(toDate.getTime() - fromDate.getTime());
		// Dividing by a double day length and rounding absorbs an hour of clock shift between the
		// two dates, so a daylight saving change cannot alter the day count.
		int noOfDays = (int) Math.round(timeInBetween / (1000 * 60 * 60 * 24d));

		// Spans of up to 366 days pass and 367 or more are refused. Example: 2023-02 to 2024-01
		// gives Feb 1 to Jan 31, 364 days, and passes; 2023-01 to 2024-01 gives Jan 1 to Jan 31 of
		// the next year, 395 days, and is refused.
		if (noOfDays > 365 && noOfDays != 366) {
			setErrMsg(Utils.translate("error.morethan12months"));
			return;
		}

		allDatesAreValidatedOK = true;

	}

	/**
	 * Loads the products of all given customers and strips the translated "description not found"
	 * marker text from each label. The list is then sorted by label.
	 */
	@Override
	public void initProducts(ArrayList<Long> customerIds, long languageID) throws Exception {
		ArrayList<Product> data = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsForWebReport(customerIds,
				languageID);

		productPickListModel.initialize(data);

		ArrayList<AbsSelectItem> newData = new ArrayList<AbsSelectItem>();

		for (AbsSelectItem selectItem : productPickListModel.getData()) {
			String selectItemLabel = selectItem.getLabel();
			// Labels are changed in place on the pick list's own items. Every item is kept whether
			// or not it carried the marker.
			if (selectItemLabel.contains(Utils.translate("error.descriptionNotFound"))) {
				selectItem.setLabel(selectItemLabel.replace(Utils.translate("error.descriptionNotFound"), ""));
				newData.add(selectItem);
			} else {
				newData.add(selectItem);
			}
		}

		// String.compareTo orders by character code, so the sort is case-sensitive and an
		// upper-case label comes before a lower-case one, for example "Zip" before "apron".
		Collections.sort(newData, new Comparator<AbsSelectItem>() {
			@Override
			public int compare(AbsSelectItem si1, AbsSelectItem si2) {
				return ((AbsSelectItem) si1).getLabel().compareTo(((AbsSelectItem) si2).getLabel());
			}
		});

		productPickListModel.setData(newData);
	}

	/**
	 * Loads the active distribution points of the customer that are visible to the web user. This
	 * list is filled only in Init, not when the customer selection changes.
	 */
	private void initDistributionPoints(WEBUser webUser, long customerId) throws Exception {
		ArrayList<DistributionPoint> data = ProxyAppServer.getInstance().getCustomerMgr()
				.getAllActiveDistrPointsForCust(customerId, webUser.getID());
		distributionPointPickListModel.initialize(data);
	}

	protected void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId)
			throws Exception {

		// Product groups are loaded for the whole customer set and labelled using both the web
		// user's and the plant's language.
		ArrayList<ProductGroup> productGroups = ProxyAppServer.getInstance().getGarmentMgr()
				.getProductGropusForMultipleCustomers(customerIds, webUserLanguageId, plantLanguageId);
		productGroupPickListModel.initialize(productGroups);
	}

	protected void initActivities(ArrayList<Long> customerIDs, long plantLanguageId) throws Exception {
		ArrayList<Activity> customerActivities = ProxyAppServer.getInstance().getGarmentMgr()
				.getAllActiveActivitiesPerCustomers(customerIDs, webUserLanguageId, plantLanguageId);
		activityPickListModel.initialize(customerActivities);
	}

	/**
	 * Builds the customer id list and reloads the three dependent pick lists. If the user has a
	 * web report customer selection and selection 2 is chosen, it uses every distinct id in the
	 * customer pick list; in all other cases it uses only the session customer.
	 */
	@Override
	public void customerSelectionChanged() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		ArrayList<Long> customerIds = new ArrayList<Long>();
		Customer customer = (Customer) session.getAttribute("customer");
		if (webUser.getWebReportCustomerSelection() != 0) {
			switch (getCustomerSelection()) {
			case 2:
				Long cust = null;
				// With selection 2 and no data in the customer pick list, the id list stays empty
				// and the lists are loaded for no customer.
				if (customerPickListModel.getData() != null) {
					Iterator<AbsSelectItem> iter = customerPickListModel.getData().iterator();
					while (iter.hasNext()) {
						AbsSelectItem item = iter.next();
						cust = item.getPersistentObjectId();
						if (!customerIds.contains(cust)) {
							customerIds.add(cust);
						}
					}
				}
				break;
			default:
				customerIds.add(new Long(customer.getID()));
			}
		} else {
			customerIds.add(new Long(customer.getID()));
		}
		// A failure in one loader is only logged and skips the loaders after it, so activities can
		// be fresh while products and product groups keep their old contents.
		try {
			initActivities(customerIds, webUser.getPlant().getLanguage().getID());
			initProducts(customerIds, webUserLanguageId);
			initProductGroups(customerIds, webUserLanguageId, webUser.getPlant().getLanguage().getID());

		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
		}
	}

	/**
	 * Runs the report for on-screen viewing. View option -1 makes the builder call the URL setter
	 * without a view option, and the outcome is "showreport" only when the builder allowed the
	 * preview.
	 */
	public String reportDeliveryAmountsAndCostsAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			boolean printOk = printDeliveryAmountsAndCostsActionReport("WebReportDeliveryAmountsAndCosts.rpt",
					getFromYear(), getToYear(), getFromMonth(), getToMonth(), customerSelection, customerPickListModel,
					costCenterPickListModel, departmentPickListModel, distributionPointPickListModel,
					activityPickListModel, productPickListModel, productGroupPickListModel, -1);

			if (printOk) {
				return "showreport";
			} else {
				return "failure";
			}
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Delivery Amounts And Costs", t, facesContext);
			return "failure";

		}
	}

	public String reportExportDeliveryAmountsAndCostsAction() {
		// The period may have changed since the last check: a refused one prints nothing.
		check();
		if (!allDatesAreValidatedOK) {
			return null;
		}
		// Outcomes of the three paths. A path whose flag is off leaves its outcome null.
		String printReportString = null;
        String exportToCSVString = null;
        String exportToXLSString = null;
        if (exportToCSV) {
            exportToCSVString = exportToCSVDeliveryAmountsAndCostsAction(printReport, exportToXLS);
        }
        if (exportToXLS) {
        	exportToXLSString = exportToXLSDeliveryAmountsAndCostsAction(printReport, exportToXLS);
		}
        if (printReport) {
            printReportString = reportDeliveryAmountsAndCostsAction();
        }

        // Print, when chosen, decides the outcome; otherwise CSV alone gives the CSV outcome, XLS
        // alone or both exports give the XLS outcome, and no choice at all gives an empty string.
        if (printReport && exportToCSV && exportToXLS) {
            if (printReportString.equals(exportToCSVString) && printReportString.equals(exportToXLSString)) {
    			return printReportString;
            }
    		return printReportString;
        } else if (printReport) {
            return printReportString;
        } else if (!printReport && exportToCSV && !exportToXLS) {
            return exportToCSVString;
        } else if (!printReport && !exportToCSV && exportToXLS) {
            return exportToXLSString;
        } else if (!printReport && exportToCSV && exportToXLS) {
            return exportToXLSString;
        } else {
            return "";
        }
	}

	/**
	 * Runs the report with view option 4, the CSV layout, fetches the produced bytes from the
	 * report address and sends them either to the browser as a download or to a file in the export
	 * directory. Its two parameters decide which of the two targets is used.
	 */
	public String exportToCSVDeliveryAmountsAndCostsAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {
		String url = null;
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
    	FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        String reportName = "WebReportDeliveryAmountsAndCostsCSV.rpt";
        Date date = new Date();
        String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
        // Drops the 7 characters "CSV.rpt" from the report name and appends a timestamp, giving a
        // name of the form WebReportDeliveryAmountsAndCosts_yy-MM-dd_HH-mm-ss.csv.
        String csvFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".csv";
        // The directory setting is joined directly to the file name, so it must end with a path
        // separator to place the file inside that directory.
        String csvFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;

        // The download headers are set only when the bytes go to the browser, that is when neither
        // printing nor the XLS export is chosen.
        if (!isPrintReportChecked && !isExportToXLSChecked) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition","attachment; filename=" + csvFileName);
        }
		try {
			boolean printOk = printDeliveryAmountsAndCostsActionReport(reportName, fromYear, toYear, fromMonth, toMonth,
					customerSelection, customerPickListModel, costCenterPickListModel, departmentPickListModel,
					distributionPointPickListModel, activityPickListModel, productPickListModel,
					productGroupPickListModel, 4);


	        // The report address is read from the request attribute "url" after the report call.
	        // If the address is missing or cannot be opened, the exception lands in the outer
	        // catch and the outcome is "failure".
	        url = (String) request.getAttribute("url");
	        URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();

	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        IOUtils.copy(conn.getInputStream(), baos);

	        byte[] output = baos.toByteArray();
	        // Decoded with the platform charset only to test the first characters; the raw bytes
	        // are what gets written.
	        String firstCharactersInStringReturnedByURL = new String(output);
	        String emptyString = "";

	        if (!isPrintReportChecked && !isExportToXLSChecked) {
		        ServletOutputStream os = null;
		        try {
		        	os = response.getOutputStream();
		            // A response that starts with the exact upper-case text "<HTML>" is replaced
		            // by zero bytes, so the download or file is empty instead of holding a page.
		            if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
		            	os.write(emptyString.getBytes());
		            } else {
		            	os.write(output);
		            }
		        } catch (Exception e) {
			        ExceptionHandler.handle(e);
		        } finally {
		            os.flush();
		            os.close();
		            // Marks the response as complete so that the framework does not render a view
		            // after the bytes that were written.
		            facesContext.responseComplete();
		        }
	        } else {
		        // When printing or the XLS export is also chosen, the CSV is kept as a file on the
		        // server instead of being sent to the browser.
		        File file = null;
		        FileOutputStream fos = null;
		        try {
			        file = new File(csvFileNameAndPath);
    				fos = new FileOutputStream(file);
		            if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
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

			// Write errors are only passed to ExceptionHandler, so the outcome depends on the
			// report builder alone.
			if (printOk) {
				return "exportToCSV";
			} else {
				return "failure";
			}
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Delivery Amounts And Costs", t, facesContext);
			return "failure";
		}
	}

	/**
	 * Runs the same report file as the CSV export but with view option 5 and the .xls extension.
	 * The file is written whenever either flag is set; the bytes are streamed only when XLS is
	 * chosen without printing.
	 */
	public String exportToXLSDeliveryAmountsAndCostsAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {
		String url = null;
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
    	FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        String reportName = "WebReportDeliveryAmountsAndCostsCSV.rpt";
        Date date = new Date();
        String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
        String xlsFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".xls";
        String xlsFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;

        // Unlike the CSV export, the download headers depend only on the print flag.
        if (!isPrintReportChecked) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition","attachment; filename=" + xlsFileName);
        }
		try {
			boolean printOk = printDeliveryAmountsAndCostsActionReport(reportName, fromYear, toYear, fromMonth, toMonth,
					customerSelection, customerPickListModel, costCenterPickListModel, departmentPickListModel,
					distributionPointPickListModel, activityPickListModel, productPickListModel,
					productGroupPickListModel, 5);


	        url = (String) request.getAttribute("url");
	        URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();

	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        IOUtils.copy(conn.getInputStream(), baos);

	        byte[] output = baos.toByteArray();
	        String firstCharactersInStringReturnedByURL = new String(output);
	        String emptyString = "";

	        // From reportExportDeliveryAmountsAndCostsAction the second argument is the
	        // exportToXLS flag, which is true whenever this path runs, so a server file is written
	        // on every such call.
	        if (isPrintReportChecked || isExportToXLSChecked) {
		        File file = null;
		        FileOutputStream fos = null;
		        try {
			        file = new File(xlsFileNameAndPath);
    				fos = new FileOutputStream(file);
		            if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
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

	        // Streams the bytes to the browser and ends the response only when XLS is chosen
	        // without printing.
	        if (isExportToXLSChecked && !isPrintReportChecked) {
		        ServletOutputStream os = null;
		        try {
		        	os = response.getOutputStream();
		            if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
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
			WEBUtilities.handleException("Report Delivery Amounts And Costs", t, facesContext);
			return "failure";
		}
	}

	/**
	 * Fills every report parameter from the period, the session and the pick lists, then asks
	 * WEBUtilities whether the preview may be shown. It returns false without setting a report
	 * address when the preview is refused. The method is static and reads everything else from the
	 * current FacesContext and session.
	 */
	public final static boolean printDeliveryAmountsAndCostsActionReport(String reportName, int fromYear, int toYear,
			int fromMonth, int toMonth, int customerSelection, PickListModel customerPickListModel,
			PickListModel costCenterPickListModel, PickListModel departmentPickListModel,
			PickListModel distributionPointPickListModel, PickListModel activityPickListModel,
			PickListModel productPickListModel, PickListModel productGroupPickListModel, int viewOption)
			throws Exception {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();

		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		FacesMessage facesMessage = new FacesMessage();
		Locale locale = (Locale) request.getLocale();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// The own customer comes from WearersAction, not from the session attribute used by the
		// rest of the class.
		Customer customer = WearersAction.getCustomerForWebWearer();
		Plant plant = (Plant) session.getAttribute("plant");
		Locale userLocale = (Locale) session.getAttribute("customerlocale");
		ReportEngineNew ren = new ReportEngineNew(reportName);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// Same date bounds as check, formatted as yyyy-MM-dd. Example: 2023-03 to 2023-05 gives
		// 2023-03-01 and 2023-05-31.
		java.sql.Date fromDate = ABSUtil.getDateFromYearMonthDay(fromYear, fromMonth - 1, 1);
		java.sql.Date toDate = ABSUtil.getDateFromYearMonthDay(toYear, toMonth - 1, ABSUtil.getMaxDayOfMonth(toMonth - 1));

		String fromDeliveryDate = sdf.format(fromDate);
		String toDeliveryDate = sdf.format(toDate);

		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());

		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_FROMYEAR}", String.valueOf(fromYear));
		ren.setParameter("{?PARAM_TOYEAR}", String.valueOf(toYear));
		ren.setParameter("{?PARAM_FROMMONTH}", String.valueOf(fromMonth));
		ren.setParameter("{?PARAM_TOMONTH}", String.valueOf(toMonth));
		ren.setParameter("{?PARAM_FROMDATE}", String.valueOf(fromDeliveryDate));
		ren.setParameter("{?PARAM_TODATE}", String.valueOf(toDeliveryDate));

		// With selection 1 only the own customer is reported and the cost center, department and
		// distribution point lists apply. With any other selection the customer list applies and
		// those three lists fall back to their default parameters.
		if (customerSelection == 1) {

			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
			// A null pick list makes its parameter pair fall back to the defaults from
			// fillDefaultReportParameters.
			if (costCenterPickListModel != null) {
				costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			}
			if (departmentPickListModel != null) {
				departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			}
			if (distributionPointPickListModel != null) {
				distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			}
		} else {
			if (customerPickListModel != null) {
				customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}
			// only for the own customer are cost centers, departments and consumption points choosable
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
		}

		if (activityPickListModel != null) {
			activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		}

		if (productPickListModel != null) {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}

		if (productGroupPickListModel != null) {
			productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}",
					"{?PARAM_PRODUCTGR_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		}

		// The CSV layout flag is "true" only for view option 4; the XLS export, with option 5,
		// gets "false".
		ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption == 4 ? "true" : "false"));

		WEBUtilities.debugReportPrinting(ren);

		// The delivery date strings and the request locale are passed so that the preview check
		// can judge the period.
		if (!WEBUtilities.allowReportPreview(facesContext, fromDeliveryDate, toDeliveryDate, locale, null, ren)) {
			return false;
		} else {
			// Option -1 marks the on-screen report; any other value is passed on to the URL
			// setter.
			if (viewOption != -1) {
				Utils.setUrlAttribute(ren, session, request, servletContext, userLocale, viewOption);
			} else {
				Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);

			}
			return true;
		}
	}

	public boolean isPrintReport() {
		return printReport;
	}

	/**
	 * Turning printing on clears both export flags; turning it off leaves the exports as they are.
	 */
	public void setPrintReport(boolean printReport) {
	    if (printReport == true) {
	        this.exportToCSV = false;
	        this.exportToXLS = false;
	    }
		this.printReport = printReport;
	}

	public boolean isExportToCSV() {
        return exportToCSV;
    }

    /**
     * Turning CSV on clears printing and XLS; turning it off clears only this flag.
     */
    public void setExportToCSV(boolean exportToCSV) {
        if (exportToCSV == true) {
            this.printReport = false;
            this.exportToXLS = false;
        }
        this.exportToCSV = exportToCSV;
    }

	public PickListModel getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(PickListModel distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}

	public PickListModel getProductGroupPickListModel() {
		return productGroupPickListModel;
	}

	public void setProductGroupPickListModel(PickListModel productGroupPickListModel) {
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

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public boolean isAllDatesAreValidatedOK() {
		return allDatesAreValidatedOK;
	}

	public void setAllDatesAreValidatedOK(boolean allDatesAreValidatedOK) {
		this.allDatesAreValidatedOK = allDatesAreValidatedOK;
	}

	public int getFromYear() {
		return fromYear;
	}

	public void setFromYear(int fromYear) {
		this.fromYear = fromYear;
	}

	public int getToYear() {
		return toYear;
	}

	public void setToYear(int toYear) {
		this.toYear = toYear;
	}

	public int getFromMonth() {
		return fromMonth;
	}

	public void setFromMonth(int fromMonth) {
		this.fromMonth = fromMonth;
	}

	public int getToMonth() {
		return toMonth;
	}

	public void setToMonth(int toMonth) {
		this.toMonth = toMonth;
	}

	/**
	 * Enabled only when at least one output is chosen and the last check passed. Example: printing
	 * on with a refused period gives false, and no output chosen gives false whatever the check
	 * said.
	 */
	public boolean isBtnSubmitEnabled() {
		btnSubmitEnabled = printReport || exportToCSV || exportToXLS && allDatesAreValidatedOK;
		if (printReport || exportToCSV || exportToXLS) {
			if (allDatesAreValidatedOK == false) {
				btnSubmitEnabled = false;
			} else {
				btnSubmitEnabled = true;
			}
		}
		if (printReport == false && exportToCSV == false && exportToXLS == false) {
			btnSubmitEnabled = false;
		}
		return btnSubmitEnabled;
	}

	public void setBtnSubmitEnabled(boolean btnSubmitEnabled) {
		this.btnSubmitEnabled = btnSubmitEnabled;
	}

	public boolean isExportToXLS() {
		return exportToXLS;
	}

	/**
	 * Turning XLS on clears printing and CSV; turning it off clears only this flag.
	 */
	public void setExportToXLS(boolean exportToXLS) {
		if (exportToXLS == true) {
			this.exportToCSV = false;
			this.printReport = false;
		}
		this.exportToXLS = exportToXLS;
	}
}
