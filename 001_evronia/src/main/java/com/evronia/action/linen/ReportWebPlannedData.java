/*
 * Backs a planned-delivery report page: it fills pick lists of customers, distribution points,
 * product groups, products and activities, and turns the chosen filters and date range into a
 * rendered report. The shared static printWebPlannedDataActionReport fetches
 * per-distribution-point product rows from the application server. It stores one ReportParam row
 * per result, with a quantity prorated over the number of days, and points a ReportEngineNew at
 * the resulting run ID. It then sets the report URL on the request. The CSV and XLS exports call
 * the same method with a CSV report file, download the rendered bytes from that URL, and stream
 * them to the response or write them to a plant-configured directory. Init must run first, since
 * it loads the lists and sets today as the default range, and the three output-mode flags select
 * which of these paths reportExportWebPlannedDataAction runs.
 */
package com.evronia.action.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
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
import com.evronia.action.garment.ReportWearerInventoryAction;
import com.evronia.action.garment.WearersAction;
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

/**
 * Inherits the customer, cost center, department and product pick lists, plus the
 * customerSelection and webUserLanguageId fields, from the inventory report action, and adds the
 * lists below.
 */
public class ReportWebPlannedData extends ReportWearerInventoryAction {
	
	/**
	 * These three lists are owned by this bean and can be swapped whole by the page through their
	 * setters.
	 */
	private PickListModel productGroupPickListModel = new PickListModel();
	private PickListModel distributionPointPickListModel = new PickListModel();
	private PickListModel activityPickListModel = new PickListModel();
	
	/**
	 * Output-mode flags: each setter, when given true, clears the other two, and Init resets them
	 * to print only. Setting a flag to false clears nothing, so all three can end up false.
	 */
	private boolean printReport;
	private boolean exportToCSV;
	private boolean exportToXLS;
	
	/**
	 * Reads the session's "webuser" and "customer"; both must be present or the dereferences below
	 * throw outside the try. Returns the "webPlannedData" outcome, or "failure" after logging and
	 * reporting an exception.
	 */
	public String Init() {
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) context.getRequest();
    	HttpSession session = request.getSession();
    	FacesContext facesContext = FacesContext.getCurrentInstance();
    	
    	// get current users
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		// Stored before customerSelectionChanged runs, because initProducts and initActivities
		// read this field.
		this.webUserLanguageId = webUser.getLanguage().getID();
		
		try {
			// Customer selection is set up first, because customerSelectionChanged below branches
			// on getCustomerSelection.
			super.initCustomerSelection(session, webUser);
			
			super.initCostCenter(customer.getID());
	        super.initDepartments(session);
	        
	        // Distribution points are loaded for the session customer only, while products, groups
	        // and activities are loaded per customer list in customerSelectionChanged.
	        initDistributionPoints(customer.getID());
	        
	        customerSelectionChanged();
	        
	        // Both dates start as today, so the default range is one day; the static report method
	        // turns a zero-day difference into 1.
	        setMinDate(new Date(System.currentTimeMillis()));
			setMaxDate(new Date(System.currentTimeMillis()));
			
			printReport = true;
			exportToCSV = false;
			exportToXLS = false;
			
			return "webPlannedData";
			
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
        	WEBUtilities.handleException("Display Web Planned Data form", t, facesContext);
			return "failure";
		}		
	}

	/**
	 * Besides filling the customer list, registers this bean as a property change listener on it,
	 * so changes in that pick list are reported back here.
	 */
	@Override
	protected void initCustomers(final ArrayList customers) {
		customerPickListModel.initialize(customers);
		customerPickListModel.addPropertyChangeListener(this);
	}
	
	private void initDistributionPoints(final long customerId) throws Exception {
        ArrayList<DistributionPoint> data = ProxyAppServer.getInstance().getCustomerMgr().getAllDistributionPointsForCustomer(customerId);
        distributionPointPickListModel.initialize(data);
    }

	@Override
	public void initProducts(ArrayList<Long> customerIds, long languageID) throws Exception{
		ArrayList<Product> data = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsForWebReport(customerIds, languageID);
		productPickListModel.initialize(data);
		
		ArrayList<AbsSelectItem> newData = new ArrayList<AbsSelectItem>();
		for(AbsSelectItem selectItem : productPickListModel.getData()) {
			String selectItemLabel = selectItem.getLabel();
			if (selectItemLabel.contains(Utils.translate("error.descriptionNotFound")) ) {
				selectItem.setLabel(selectItemLabel.replace(Utils.translate("error.descriptionNotFound"),"") );
				newData.add(selectItem);
			} else {
				newData.add(selectItem);
			}
		}
		
		 // Plain String.compareTo order, so it is case-sensitive and uppercase labels sort before
		 // lowercase ones.
		 Collections.sort(newData, new Comparator<AbsSelectItem>() {
		        @Override
		        public int compare(AbsSelectItem si1, AbsSelectItem si2) {
		            return (si1.getLabel().compareTo(si2.getLabel()));
		        }
		    });
		 
		 productPickListModel.setData(newData);
	}
	
	/**
	 * Product groups are labelled using both the web user's and the plant's language IDs.
	 */
	protected void initProductGroups(final ArrayList<Long> customerIds, final long webUserLanguageId, final long plantLanguageId) throws Exception{
		final ArrayList<ProductGroup> productGroups = ProxyAppServer.getInstance().getGarmentMgr().getProductGropusForMultipleCustomers(customerIds, webUserLanguageId,plantLanguageId);
		productGroupPickListModel.initialize(productGroups);
	}
	
	/**
	 * The web user language comes from the inherited field, not from a parameter, so it must
	 * already be set, as Init does.
	 */
	protected void initActivities(final ArrayList<Long> customerIDs, final long plantLanguageId) throws Exception{
		final ArrayList<Activity> customerActivities = ProxyAppServer.getInstance().getGarmentMgr().getAllActiveActivitiesPerCustomers(customerIDs, webUserLanguageId,plantLanguageId);
		activityPickListModel.initialize(customerActivities);
	}

	
	/**
	 * Runs the on-screen report with viewOption -1, which selects the URL overload without a view
	 * option. Returns "showreport", or "failure" when the preview check refuses or an exception is
	 * thrown.
	 */
	public String reportWebPlannedDataAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		// A null date stays null here; SimpleDateFormat.format then throws inside the static
		// method, and the catch below turns that into "failure".
		java.sql.Date fromDeliveryDate = getMinDate() == null ? null : new java.sql.Date(getMinDate().getTime());
		java.sql.Date toDeliveryDate = getMaxDate() == null ? null : new java.sql.Date(getMaxDate().getTime());
		
		try {
			boolean printOk = printWebPlannedDataActionReport("WebPlannedData.rpt", fromDeliveryDate, toDeliveryDate, 
					this.customerSelection, this.customerPickListModel, this.costCenterPickListModel, this.departmentPickListModel,
					this.distributionPointPickListModel, this.activityPickListModel, this.productPickListModel, this.productGroupPickListModel, -1);
			
			if (printOk) {
				return "showreport";
			} else {
				return "failure";			
			}

		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
        	WEBUtilities.handleException("Report Web Planned Data", t, facesContext);
			
			return "failure";
		}	
	}
	
	/**
	 * Runs the selected actions in the order CSV, XLS, print, then picks one outcome. With print
	 * set, the print outcome wins. With CSV only, it returns the CSV outcome. With XLS alone, or
	 * with both CSV and XLS, it returns the XLS outcome. The CSV export receives exportToXLS as
	 * its second argument, which decides whether it streams or writes a file.
	 */
	public String reportExportWebPlannedDataAction() {
		String printReportString = null;
		String exportToCSVString = null;
		String exportToXLSString = null;
		
		if (exportToCSV) {
			exportToCSVString = this.exportToCSVWebPlannedDataAction(printReport, exportToXLS);
		}
	
		if (exportToXLS) {
			exportToXLSString = this.exportToXLSWebPlannedDataAction(printReport, exportToXLS);
		}
				
		if (printReport) {
			printReportString = this.reportWebPlannedDataAction();
		}
		
		// Both branches return the print outcome, so with print set the export outcomes never
		// decide the result.
		if (printReport && exportToCSV && exportToXLS) {
			if (printReportString.equals(exportToCSVString)) {
				return printReportString;
			} else {
				return printReportString;
			}
		} else if (printReport) {
			return printReportString;
		} else if (!printReport && exportToCSV && !exportToXLS) {
			return exportToCSVString;
		} else if (!printReport && !exportToCSV && exportToXLS) {
			return exportToXLSString;
		} else if (!printReport && exportToCSV && exportToXLS) {
			return exportToXLSString;
		}
		
		// Reached only when none of the three flags is set.
		return "";
	}
    	
	/**
	 * Shared by the on-screen report and both exports. Any server or parameter failure propagates
	 * to the caller as an exception. It returns false only when WEBUtilities.allowReportPreview
	 * refuses the run, and true once the report URL has been set.
	 */
	public static final boolean printWebPlannedDataActionReport(String reportName, java.sql.Date fromDelDate, java.sql.Date toDelDate,
    		int customerSelection, 
    		PickListModel customerPickListModel, PickListModel costCenterPickListModel, PickListModel departmentPickListModel, PickListModel distributionPointPickListModel, 
    		PickListModel activityPickListModel, PickListModel productPickListModel, PickListModel productGroupPickListModel, int viewOption) throws Exception{
    	
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		FacesMessage message = new FacesMessage();
		Locale locale = request.getLocale();
		
		// The yyyy-MM-dd strings feed both the report parameters and the preview check.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String fromDeliveryDate =  sdf.format(fromDelDate);
		String toDeliveryDate =  sdf.format(toDelDate);
    	// The day count is computed twice, and zero is replaced by 1 so that a same-day range
    	// still gets one day's share of the yearly quantity.
    	int noOfDays = (obvatia.util.ABSUtil.getNoDaysInBetween(fromDelDate, toDelDate)) == 0 ? 1 : obvatia.util.ABSUtil.getNoDaysInBetween(fromDelDate, toDelDate);
		
		// get current users
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// The customer comes from WearersAction here, not from the session "customer" attribute
		// that Init uses.
		Customer customer  = WearersAction.getCustomerForWebWearer();
		
		Plant plant = (Plant) session.getAttribute("plant");
		
		ArrayList<Long> customerIds = new ArrayList<Long>();
		// A nonzero web-report customer selection takes all IDs from the customer pick list;
		// otherwise only the single customer's ID is sent.
		if (webUser.getWebReportCustomerSelection() != 0) {
			customerIds = customerPickListModel.getIdListFromPickListModel();
		} else {
			customerIds.add(customer.getID());
		}
		
		ArrayList<Long> costCenterIds = null;
		ArrayList<Long> departmentIds = null;
		ArrayList<Long> distributionPointIds = null;
		// In customer-selection mode 2 these three filters stay null and are passed to the server
		// as null.
		if (customerSelection != 2){
			costCenterIds = costCenterPickListModel.getIdListFromPickListModel();
			departmentIds = departmentPickListModel.getIdListFromPickListModel();
			distributionPointIds = distributionPointPickListModel.getIdListFromPickListModel();
		}
		ArrayList<Long> productGroupsIds = productGroupPickListModel.getIdListFromPickListModel();
		ArrayList<Long> productIds = productPickListModel.getIdListFromPickListModel();
		ArrayList<Long> activityIds = activityPickListModel.getIdListFromPickListModel();
		ArrayList<ProductListPerDistributionPoint> plpdList = ProxyAppServer.getInstance().getWebPortalMgr().getPLPDForReportWebPlannedData(webUser.getID(), customerIds, obvatia.util.ABSUtil.fromDateToLong(fromDelDate),
				obvatia.util.ABSUtil.fromDateToLong(toDelDate), costCenterIds, departmentIds, distributionPointIds, productGroupsIds, productIds, activityIds);
		ReportParam rp = null;
		ArrayList<ReportParam> params = new ArrayList<ReportParam>();
		// One parameter row per returned record. Each row is tagged with the session ID, language
		// code, user ID and dates, and number2 holds the prorated quantity.
		for (ProductListPerDistributionPoint plpd: plpdList){
			rp = new ReportParam(0L);
			rp.setNumberValue(plpd.getID());
			rp.setStringValue(session.getId());
			rp.setStringValue1(webUser.getLanguage().getCode());
			rp.setNumber1Value(webUser.getID());
			rp.setDateValue1(fromDelDate);
			rp.setDateValue2(toDelDate);
			// Prorates a yearly quantity as quantity / 365 × days, rounded. For example, 730 units
			// delivered in the previous year over a 10-day range gives 2.0 × 10 = 20. This branch
			// applies when the start date falls in the record's previous year.
			if ((obvatia.util.ABSUtil.getYearNumber(fromDelDate) == plpd.getPrevYear())) {
				float delQtyPrevYear = plpd.getDelQtyPrevYear() / (float)365;
				rp.setNumber2Value(Math.round(delQtyPrevYear * noOfDays));
			}
			// Only a start date in the current calendar year gets a planned quantity. Any other
			// year, apart from the previous year above, stores 0 in the same number2 field.
			else if (obvatia.util.ABSUtil.getYearNumber(fromDelDate) == obvatia.util.ABSUtil.getYearNumber(new java.util.Date())){
				float plannedDelQtyCurrentYear = plpd.getPlannedDelQtyCurrentYear() / (float)365;
				rp.setNumber2Value(Math.round(plannedDelQtyCurrentYear * noOfDays));
			} else {
				rp.setNumber2Value(0L);
			}
			
			params.add(rp);
		}
		
		
		// Stores all rows in one call; the returned run ID is what lets the report find them.
		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(params);
		// This session locale is used for the report URL, while the request locale above is used
		// only for the preview check.
		Locale userLocale = (Locale) session.getAttribute("customerlocale");
			
		ReportEngineNew ren = new ReportEngineNew(reportName);
		    		
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));

		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", "" + reportRunID);
		
		ren.setParameter("{?PARAM_FROMDATE}", "" + fromDeliveryDate);
		ren.setParameter("{?PARAM_TODATE}", "" + toDeliveryDate);
		
		// Mode 1 sends just the one customer's ID and fills the cost center, department and
		// distribution point parameters from their pick lists. Every other mode takes customers
		// from the pick list and sends defaults for those three, even when their IDs were sent to
		// the server above.
		if (customerSelection == 1){
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
			if(costCenterPickListModel != null) {
				costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			}
								
			if(departmentPickListModel != null) {
				departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			}
			
			if(distributionPointPickListModel != null) {
				distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			}
		} else {
			if(customerPickListModel != null) {
				customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}

			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
		}
		
		if(activityPickListModel != null) {
			activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		}

		if(productPickListModel != null) {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}
		
		if(productGroupPickListModel != null) {
			productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		}
		
		// Only viewOption 4, the CSV export, sets the CSV layout flag; the XLS export passes 5, so
		// it gets "false".
		ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption == 4 ? "true" : "false"));
		
		WEBUtilities.debugReportPrinting(ren);
		
		// The preview check receives the formatted dates, the request locale and the message
		// object, and can stop the run before any URL is set.
		if (!WEBUtilities.allowReportPreview(facesContext, fromDeliveryDate, toDeliveryDate, 
    			locale, message, ren)) {
			return false;
		}
    		   		
        // The export methods read the request attribute "url" right after this call to fetch the
        // rendered output.
        if (viewOption != -1) {
        	Utils.setUrlAttribute(ren, session, request, servletContext, userLocale, viewOption);
        } else {
        	Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
        }
        return true;
	}
	
	/**
	 * Renders the CSV variant of the report and fetches its bytes. When neither print nor the
	 * second flag is set, it streams them as a download; otherwise it writes them to a file in the
	 * export directory. Returns "exportToCSV", or "failure" when printOk is false or an exception
	 * is thrown.
	 */
	public String exportToCSVWebPlannedDataAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {
		String url = null;
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
        FacesContext facesContext = FacesContext.getCurrentInstance();

    	HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		 // get current users
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		
        // 4 makes the static method set PARAM_ISCSVLAYOUT to true.
        int viewOption=4;
        String reportName = "WebPlannedDataCSV.rpt";

		//Create CSV file name and path
        Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd_HH-mm-ss");
	    String dateFormat = formatter.format(new Timestamp(date.getTime()));
	    
	    // Drops the 7 characters "CSV.rpt" from the report name, giving a name of the form
	    // WebPlannedData_yy-MM-dd_HH-mm-ss.csv.
	    String csvFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".csv";
	    // The directory setting is concatenated directly, so its value must end with a path
	    // separator.
	    String csvFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(),"WEBCSVEXPORTDIR") + csvFileName; 
		
        java.sql.Date fromDeliveryDate = getMinDate() == null ? null : new java.sql.Date(getMinDate().getTime());
		java.sql.Date toDeliveryDate = getMaxDate() == null ? null : new java.sql.Date(getMaxDate().getTime());
		
		//Set download headers for CSV
        if (!isPrintReportChecked) {
        	response.setContentType("application/force-download");
        	response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
        }
        
		try {
			
			boolean printOk = printWebPlannedDataActionReport(reportName, fromDeliveryDate, toDeliveryDate, 
					this.customerSelection, this.customerPickListModel, this.costCenterPickListModel, this.departmentPickListModel, 
					this.distributionPointPickListModel, this.activityPickListModel, this.productPickListModel, this.productGroupPickListModel, viewOption);

			url = (String) request.getAttribute("url");
	                
			// Fetches the rendered report over HTTP and buffers all of it in memory.
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        IOUtils.copy(conn.getInputStream(), baos);
	        byte[] output = baos.toByteArray(); 
	         
	        // Decoded with the platform default charset only to test the prefix. Output starting
	        // with "<HTML>" (case-sensitive) is replaced by empty content.
	        String firstCharactersInStringReturnedByURL = new String(output);
	        String emptyString = "";
	                 
			//In case we don't print and we only export to CSV
			if(!isPrintReportChecked && !isExportToXLSChecked) {
				//Open output stream for CSV file via http response
				ServletOutputStream os = null;  
				
				// Closes the response stream and marks the JSF response complete, so no view is
				// rendered after the download.
				try {
			          os = response.getOutputStream();
			          //Write CSV to the response
			          if(firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
			        	  os.write(emptyString.getBytes());
			          } else {
			        	  os.write(output);
			          }
				 	 }
				 catch (Exception e) {
				     	ExceptionHandler.handle(e);
				 	} finally {
				 		os.flush();
				        os.close();
				        facesContext.responseComplete();
				 	}
			} else { 
				//We print report OR (we print report and export to XLS) OR (we don't print report and export to CSV and XLS)
				File file = null;
				FileOutputStream fos = null;
				
				// File path: the response is left alone, and only the file in the export directory
				// receives the CSV.
				try {
					file = new File(csvFileNameAndPath);
					
					//Open output stream for CSV file via file directory
					fos = new FileOutputStream(file);
					//Write CSV to CSV file
					if(firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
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
			// The outcome depends only on printOk; write errors in either branch go to
			// ExceptionHandler and do not change it.
			if (printOk) {
				return "exportToCSV";
			} else {
				return "failure";			
			}

		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
        	WEBUtilities.handleException("Report Web Planned Data", t, facesContext);
			return "failure";
		}
	}	

	/**
	 * Renders the same CSV report file with viewOption 5 and saves or sends it under an .xls name.
	 * A file is written when either flag is set, and the bytes are also streamed as a download
	 * when only the XLS flag is set. Returns "exportToXLS", or "failure".
	 */
	public String exportToXLSWebPlannedDataAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {

		String url = null;
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
        FacesContext facesContext = FacesContext.getCurrentInstance();

    	HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		 // get current users
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		
		int viewOption=5;
        String reportName = "WebPlannedDataCSV.rpt";
			
		//Create XLS file name and path
        Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd_HH-mm-ss");
	    String dateFormat = formatter.format(new Timestamp(date.getTime()));
	    
	    // Same 7-character trim as the CSV export, giving a name of the form
	    // WebPlannedData_yy-MM-dd_HH-mm-ss.xls in the same export directory.
	    String xlsFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".xls";
	    String xlsFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(),"WEBCSVEXPORTDIR") + xlsFileName; 
		
		java.sql.Date fromDeliveryDate = getMinDate() == null ? null : new java.sql.Date(getMinDate().getTime());
        java.sql.Date toDeliveryDate = getMaxDate() == null ? null : new java.sql.Date(getMaxDate().getTime());
        
        //Set download headers for XLS
        if (!isPrintReportChecked) {
        	response.setContentType("application/force-download");
        	response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
        }
        
		try {
			
			boolean printOk = printWebPlannedDataActionReport(reportName, fromDeliveryDate, toDeliveryDate, 
					this.customerSelection, this.customerPickListModel, this.costCenterPickListModel, this.departmentPickListModel, 
					this.distributionPointPickListModel, this.activityPickListModel, this.productPickListModel, this.productGroupPickListModel, viewOption);

			url = (String)request.getAttribute("url");
	                
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        IOUtils.copy(conn.getInputStream(), baos);
	        byte[] output = baos.toByteArray(); 
	         
	        String firstCharactersInStringReturnedByURL = new String(output);
	        String emptyString = "";
	                 
			//In case we only export to XLS, or we export to XLS and print 
			if(isPrintReportChecked || isExportToXLSChecked) {
				File file = null;
				FileOutputStream fos = null;
				
				try {
					file = new File(xlsFileNameAndPath);
					
					//Open output stream for XLS file via file directory
					fos = new FileOutputStream(file);
					//Write XLS to XLS file
					if(firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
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
			//In case we only export to XLS
			if(isExportToXLSChecked && !isPrintReportChecked) {
				//Open output stream for XLS file via http response
				ServletOutputStream os = null;  
				
				try {
			          os = response.getOutputStream();
			          //Write XLS to the response
			          if(firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
			        	  os.write(emptyString.getBytes());
			          } else {
			        	  os.write(output);
			          }
				 	 }
				 catch (Exception e) {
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
        	WEBUtilities.handleException("Report Web Planned Data", t, facesContext);
			return "failure";
		}
	}	
	
	/**
	 * Both default to the bean's creation time, and Init overwrites them with the current time.
	 */
	private Date minDate = new Date(System.currentTimeMillis());
	private Date maxDate = new Date(System.currentTimeMillis());

	/**
	 * True when either date is missing, the start is after the end, or the two dates fall in
	 * different calendar years; a range crossing New Year is therefore rejected. Only the start
	 * date's year is used when the quantities are prorated.
	 */
	public boolean isDateSelectionNotOk() {
		if (getMinDate() != null && getMaxDate() != null) {
			java.sql.Date d1 = new java.sql.Date(getMinDate().getTime());
			java.sql.Date d2 = new java.sql.Date(getMaxDate().getTime());
			
			if (ABSUtil.compareSQLDates(d1, d2) > 0) {	// finishing date should not be given before starting date
				return true;
			}
			if (ABSUtil.getYearNumber(d1) != ABSUtil.getYearNumber(d2)) {
				return true;
			} else  {
				return false;
			}
		} else {
			return true;
		}
	}

	public boolean isPrintReport() {
		return this.printReport;
	}

	/**
	 * Choosing print clears both export flags.
	 */
	public void setPrintReport(boolean printReport) {
		if (printReport) {
			this.exportToCSV = false;
			this.exportToXLS = false;
		}
		
		this.printReport = printReport;
		
	}

	public boolean isExportToCSV() {
		return this.exportToCSV;
	}

	/**
	 * Choosing CSV clears print and XLS.
	 */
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
		return this.customerSelection;
	}
	
	@Override
	public void customerSelectionChanged() {
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) context.getRequest();
    	HttpSession session = request.getSession();
    	WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    	
		ArrayList<Long> customerIds = new ArrayList <Long>();
		ArrayList<Customer> customers = null;
		Customer customer = (Customer)session.getAttribute("customer");
		
		try {
			// A failure here is only logged, and customers stays null.
			customers = ProxyAppServer.getInstance().getWebPortalMgr().getAllCustomersWithWebPlannedData(webUser.getID());
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
		}
		
		if (webUser.getWebReportCustomerSelection() != 0){
			
			switch (getCustomerSelection()){

				case 2 :
					// picklist selection for customers
					Long cust = null;
					Iterator<AbsSelectItem> iter = null;
					if (customerPickListModel.getData() != null) {
						iter = customerPickListModel.getData().iterator();
						
						while (iter.hasNext()){
							AbsSelectItem item = iter.next();
							cust = item.getPersistentObjectId();
							for (Customer c : customers) {
								// The contains test keeps an ID from being added twice when
								// several server customers match it.
								if (!customerIds.contains(cust) && (cust.longValue() == c.getID()) && (c.getAllowRecalcPlannedData() == 1)) {
									customerIds.add(cust);
								}					
							}
						}
					}
					break;
			
				default : 
					// Every selection value other than 2 scopes the lists to the session customer.
					customerIds.add(customer.getID());
					break;
			}
		} else {
			customerIds.add(customer.getID());
		}
		
		
		// The calls run in order inside one try, so a failure in one skips the later lists and is
		// only logged.
		try {
			initProducts(customerIds,this.webUserLanguageId);
			initProductGroups(customerIds, webUserLanguageId,webUser.getPlant().getLanguage().getID());
			initActivities(customerIds, webUser.getPlant().getLanguage().getID());
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
		}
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

	public boolean isExportToXLS() {
		return this.exportToXLS;
	}

		/**
		 * Choosing XLS clears print and CSV.
		 */
		public void setExportToXLS(boolean exportToXLS) {
			if (exportToXLS) {
				this.printReport = false;
				this.exportToCSV = false;
			}
			
			this.exportToXLS = exportToXLS;
		
	}

	public Date getMinDate() {
		return minDate;
	}

	/**
	 * No validation happens here; the page relies on isDateSelectionNotOk to reject bad ranges.
	 */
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
