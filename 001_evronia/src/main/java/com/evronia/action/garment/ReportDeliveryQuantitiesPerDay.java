/*
 * Runs a web report of delivery quantities per day, either as a preview or as CSV and XLS exports,
 * from filters the user picks. Init reads the web user and customer from the session and fills the
 * pick lists, and customerSelectionChanged refills the activity, product and product group lists
 * for the chosen customers. The combined action checks the date period and then runs CSV, XLS and
 * preview in that order, as the three flags ask. Each of these calls the static
 * printDeliveryQuantitiesPerDayActionReport, which copies every filter into ReportEngineNew
 * parameters and, if WEBUtilities allows, stores the report url. The exports then read that "url"
 * request attribute, download the bytes and write them to the browser, to a file under the plant's
 * WEBCSVEXPORTDIR setting, or to both.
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
 * Backing bean whose fields hold one user's filter choices, date period and output flags between
 * requests. The customer, cost centre, department and product lists come from the superclass.
 */
public class ReportDeliveryQuantitiesPerDay extends ReportWearerInventoryAction implements PropertyChangeListener {

  /**
   * The product group, distribution point and activity lists below each become an ALL/LIST
   * parameter pair in printDeliveryQuantitiesPerDayActionReport.
   */
  private PickListModel productGroupPickListModel = new PickListModel();
  private PickListModel distributionPointPickListModel = new PickListModel();
  private PickListModel activityPickListModel = new PickListModel();

  /**
   * Both ends start at the moment of construction, and Init sets them to the current time again,
   * so a fresh form shows a one-day period that passes the date check.
   */
  private Date minDate = new Date(System.currentTimeMillis());
  private Date maxDate = new Date(System.currentTimeMillis());

  /**
   * Output choices. setPrintReport and setExportToXLS clear each other when set to true, so CSV is
   * the only output that combines freely with either of the other two.
   */
  private boolean printReport;
  private boolean exportToCSV;
  private boolean exportToXLS;
  private boolean btnSubmitDisabled;
  /**
   * Holds the translated text of the last period refused by isDateSelectionNotOk.
   */
  private String errMsg;

  public ReportDeliveryQuantitiesPerDay() {
  }

  /**
   * Entry action for the form. It returns "deliveryQuantitiesPerDay" on success and "failure"
   * after the exception has been logged and reported.
   */
  public String Init() {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();

    FacesContext facesContext = FacesContext.getCurrentInstance();
    ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    Customer customer = (Customer) session.getAttribute("customer");

    // Must be set before customerSelectionChanged below, because initActivities, initProducts and
    // initProductGroups all read this language id.
    webUserLanguageId = webUser.getLanguage().getID();

    try {
      // Runs before customerSelectionChanged, whose case 2 reads customerPickListModel.
      super.initCustomerSelection(session, webUser);
      super.initCostCenter(customer.getID());
      super.initDepartments(session);
      super.initShowWearers();
      
      // Distribution points are loaded for the session customer only, even when several customers
      // are selected later.
      initDistributionPoints(webUser, customer.getID());

      // Resets both dates to now. A zero-day period, with start not after end, passes
      // isDateSelectionNotOk.
      setMinDate(new Date(System.currentTimeMillis()));
      setMaxDate(new Date(System.currentTimeMillis()));
      customerSelectionChanged();
      // Defaults to preview only. With these flags the submit button is enabled as long as the
      // dates pass.
      printReport = true;
      exportToCSV = false;
      exportToXLS = false;
      btnSubmitDisabled = false;

      return "deliveryQuantitiesPerDay";
    } catch (Exception t) {
      AppServerServlet.LogStackTrace(t);
      WEBUtilities.handleException("Display Report Delivery Quantities Per Day form", t, facesContext);
      return "failure";
    }
  }
  
  /**
   * Get products for all selected clients
   * @param customerIds
   * @param languageID
   * @throws Exception
   */
  @Override
  public void initProducts(ArrayList<Long> customerIds, long languageID) throws Exception {
    // Loads the products of every given customer into the inherited productPickListModel. It then
    // rewrites the labels and replaces the data with a sorted list.
    ArrayList<Product> data = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsForWebReport(customerIds, languageID);

    productPickListModel.initialize(data);
    
    // strip the missing-description marker from labels and sort by label
    ArrayList<AbsSelectItem> newData = new ArrayList<AbsSelectItem>();
    // Every item is kept. Only labels that contain the translated marker text are changed, in
    // place, with each occurrence removed; for example, "Jacket M" with marker M becomes "Jacket
    // ".
    for (AbsSelectItem selectItem : productPickListModel.getData()) {
      String selectItemLabel = selectItem.getLabel();
      if(selectItemLabel.contains(Utils.translate("error.descriptionNotFound"))){
        selectItem.setLabel(selectItemLabel.replace(Utils.translate("error.descriptionNotFound"), ""));
        newData.add(selectItem);
      } else {
        newData.add(selectItem);
      }
    }
    // String.compareTo compares character codes, so upper case sorts before lower case: "Zip"
    // comes before "apron".
    Collections.sort(newData, new Comparator<AbsSelectItem>() {
        public int compare(AbsSelectItem si1, AbsSelectItem si2) {
            return si1.getLabel().compareTo(si2.getLabel());
        }
    });
    // Replaces the data that initialize built with the sorted copy, so the pick list shows labels
    // in that order.
    productPickListModel.setData(newData);
  }
  
  /**
   * Get all active Distribution Points for given Client ID
   * @param webUser
   * @param customerId
   * @throws Exception 
   */
  private void initDistributionPoints(WEBUser webUser, long customerId) throws Exception{
    // get all active distribution points for customer
    ArrayList<DistributionPoint> data = ProxyAppServer.getInstance().getCustomerMgr().
                                                       getAllActiveDistrPointsForCust(customerId, webUser.getID());
    // intialize distribution points list
    distributionPointPickListModel.initialize(data);    
  }

  protected void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception {
    // Both the web user's and the plant's language are passed, for groups of all given customers
    // at once.
    ArrayList<ProductGroup> productGroups =
      ProxyAppServer.getInstance().getGarmentMgr().getProductGropusForMultipleCustomers(customerIds, webUserLanguageId, plantLanguageId);
    productGroupPickListModel.initialize(productGroups);
  }
  
  /**
   * Initialize pick list model with activities for customers
   * @param customerIDs
   * @param plantLanguageId
   * @throws Exception
   */
  protected void initActivities(ArrayList<Long> customerIDs, long plantLanguageId) throws Exception {
    // The web user language comes from the field set in Init, not from a parameter, so Init must
    // have run first.
    ArrayList<Activity> customerActivities = ProxyAppServer.getInstance().
                                                 getGarmentMgr().
                                                   getAllActiveActivitiesPerCustomers(customerIDs, webUserLanguageId, plantLanguageId);
    activityPickListModel.initialize(customerActivities);
  }

  /**
   * Preview action. It returns "showreport" only when the static method allowed the preview.
   */
  public String reportDeliveryQuantitiesPerDayAction() {
    FacesContext facesContext = FacesContext.getCurrentInstance();
    try{
      // java.sql.Date wraps the same millisecond value, time of day included. A null date stays
      // null and is passed on unchecked.
      java.sql.Date fromDeliveryDate =  getMinDate()==null?null:new java.sql.Date(getMinDate().getTime());
      java.sql.Date toDeliveryDate =  getMaxDate()==null?null:new java.sql.Date(getMaxDate().getTime());
    
      // View option -1 selects the preview form of Utils.setUrlAttribute and sets
      // PARAM_ISCSVLAYOUT to false.
      boolean printOk = printDeliveryQuantitiesPerDayActionReport("WebReportDeliveryQuantitiesPerDay.rpt", 
                         fromDeliveryDate, toDeliveryDate, 
                         customerSelection, customerPickListModel,
                         costCenterPickListModel, departmentPickListModel, distributionPointPickListModel, 
                         activityPickListModel, 
                         productPickListModel, productGroupPickListModel, -1);
      // printOk is false when WEBUtilities.allowReportPreview refused the period or filters.
      if (printOk) {
        return "showreport";
      }else{
        return "failure";
      }
    } catch (Exception t) {
      AppServerServlet.LogStackTrace(t);
      WEBUtilities.handleException("Report Delivery Quantities Per Day", t, facesContext);
      return "failure";
    }
  }
  
  /**
   * Runs every chosen output in one request and returns one navigation outcome for all of them.
   */
  public String reportExportDeliveryQuantitiesPerDayAction() {
    // The period is checked as entered: a refused one prints nothing.
    if (isDateSelectionNotOk()) {
      // A null outcome keeps the current view, where errMsg now holds the reason, unless a date
      // was null, in which case the text is unchanged.
      return null;
    }
    String printReportString = null;
    String exportToCSVString = null;
    String exportToXLSString = null;
    
    // CSV goes first. When preview or XLS is also chosen, its first argument or its second
    // argument is true, so it writes to a file and leaves the response free for a later step.
    if (exportToCSV) {
      exportToCSVString = exportToCSVDeliveryQuantitiesPerDayAction(printReport, exportToXLS);
    }
    
    if (exportToXLS) {
      // The second argument is exportToXLS, which is true here, so the XLS file is always written.
      // The response is only used when preview is off.
      exportToXLSString = exportToXLSDeliveryQuantitiesPerDayAction(printReport, exportToXLS);
    }
    
    // Preview runs last. Each report call stores a new url, so the preview's url is the one left
    // in place with the outcome returned.
    if (printReport) {
      printReportString = reportDeliveryQuantitiesPerDayAction();
    }

    // Both branches return the preview outcome. With all three chosen, a failed export does not
    // change the result.
    if (printReport && exportToCSV && exportToXLS) {
      if (printReportString.equals(exportToCSVString)) {
         return printReportString;
      } else {
         return printReportString;
      }      
    } else if (printReport){
    return printReportString;
    } else {
      // Without preview: CSV alone returns the CSV outcome, XLS alone returns the XLS outcome, and
      // CSV plus XLS returns the XLS outcome.
      if (!printReport && exportToCSV && !exportToXLS) {
        return exportToCSVString;
      } else if (!printReport && !exportToCSV && exportToXLS) {
        return exportToXLSString;
      } else if (!printReport && exportToCSV && exportToXLS) {
        return exportToXLSString;
      }
    }
    
    // Reached only when no output was chosen.
    return "";
  }  

  /**
   * Sets report parameters and sets the url attribute for the generated report.
   *
   * @param reportName
   * @param fromDelDate
   * @param toDelDate
   * @param customerSelection
   * @param customerPickListModelIn
   * @param costCenterPickListModelIn
   * @param departmentPickListModelIn
   * @param distributionPointPickListModelIn
   * @param activityPickListModelIn
   * @param productPickListModelIn
   * @param productGroupPickListModelIn
   * @param viewOption -1 for preview, otherwise the export view option (4 selects the CSV layout)
   * @return true if the report preview is allowed
   * @throws Exception 
   */
  public final static boolean printDeliveryQuantitiesPerDayActionReport(String reportName,   
    java.sql.Date fromDelDate, java.sql.Date toDelDate, int customerSelection,
    PickListModel customerPickListModelIn,
    PickListModel costCenterPickListModelIn, PickListModel departmentPickListModelIn,
    PickListModel distributionPointPickListModelIn,
    PickListModel activityPickListModelIn, PickListModel productPickListModelIn,
    PickListModel productGroupPickListModelIn, int viewOption) throws Exception {
    // Get servlet context, session to set url attribute for jsp
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    // Everything else comes from the current FacesContext, request and session, so this method
    // must run inside a JSF request. The user, plant and locale are read from session attributes.
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();
    ServletContext servletContext = (ServletContext) context.getContext();
    FacesContext facesContext = FacesContext.getCurrentInstance();
    FacesMessage message = new FacesMessage();
    String fromDeliveryDate;
    String toDeliveryDate;
    
    // Dates are sent as year-month-day text. The same strings are passed to allowReportPreview.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    fromDeliveryDate = sdf.format(fromDelDate);
    toDeliveryDate = sdf.format(toDelDate);
        
    Locale locale = request.getLocale();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    // This customer is used only when customerSelection is 1.
    Customer customer = WearersAction.getCustomerForWebWearer();
    Plant plant = (Plant) session.getAttribute("plant");
    Locale userLocale = (Locale) session.getAttribute("customerlocale");

    ReportEngineNew ren = new ReportEngineNew(reportName);
    ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
    ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
    ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
    // The plant code and name are joined by a single space into one display value.
    ren.setParameter("{?PARAM_PLANT}", String.valueOf(plant.getCode() + " " + plant.getName()));
    ren.setParameter("{?PARAM_FROMDATE}", "" + fromDeliveryDate);
    ren.setParameter("{?PARAM_TODATE}", "" + toDeliveryDate);

    // Set Customer Selection parameters
    if(customerSelection == 1){    // use only current customer
      // Selection 1 limits the report to the current customer, with the cost centre, department
      // and distribution point lists applied. Any other value takes the customer pick list, and
      // those three lists fall back to the default fill.
      ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
      ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
      
      // get cost centers
      if (costCenterPickListModelIn != null) costCenterPickListModelIn.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
       else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");

      // get Departments
      if (departmentPickListModelIn != null) departmentPickListModelIn.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
       else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");

      // get Distribution Points
      if (distributionPointPickListModelIn != null) distributionPointPickListModelIn.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
       else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
    } else {
      // get Customers
      if (customerPickListModelIn != null) customerPickListModelIn.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
       else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");

      // get cost centers
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
       
      // get Departments
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");

      // get Distribution Points
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
    }
    
    // fill Activities
    if (activityPickListModelIn != null) activityPickListModelIn.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
     else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");

    // A null model falls back to the static default fill, so in both branches every ALL/LIST
    // parameter pair is set.
    if (productPickListModelIn != null) productPickListModelIn.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
     else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");

    if (productGroupPickListModelIn != null) productGroupPickListModelIn.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
     else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");

    // Only view option 4, the CSV export, gives "true". Preview (-1) and XLS (5) both give
    // "false".
    ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption == 4?"true":"false"));

    // Runs before the preview check, so the parameters are printed even for a request that is then
    // refused.
    WEBUtilities.debugReportPrinting(ren);

    // When refused, no url is stored and the method returns false. The message object is handed to
    // WEBUtilities for the refusal text.
    if (WEBUtilities.allowReportPreview(facesContext, fromDeliveryDate, toDeliveryDate, locale, message, ren)) {
      // Preview uses the overload without a view option, while 4 and 5 pass their option through.
      if (viewOption != -1) {
        Utils.setUrlAttribute(ren, session, request, servletContext, userLocale, viewOption);
      } else {
        Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
      }
      return true;
    }
    return false;
  }

  /**
   * Builds the CSV report, downloads it from its url and either streams it as an attachment or
   * saves it to the export directory. The flags tell it which of the two to do.
   */
  public String exportToCSVDeliveryQuantitiesPerDayAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {
	  
    URL u;
    URLConnection conn;
    String url = null;

    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletResponse response = (HttpServletResponse) context.getResponse();
    FacesContext facesContext = FacesContext.getCurrentInstance();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();

    WEBUser webUser  = (WEBUser) session.getAttribute("webuser");
    String reportName = "WebReportDeliveryQuantitiesPerDayCSV.rpt";
    Date date = new Date();
    String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format( new Timestamp( date.getTime() ));

    // Drops the last seven characters, "CSV.rpt", so the name becomes
    // "WebReportDeliveryQuantitiesPerDay_" plus the yy-MM-dd_HH-mm-ss stamp plus ".csv".
    String csvFileName = reportName.substring(0,reportName.length()-7) + "_" + dateFormat + ".csv";
    // The setting value is joined to the file name with no separator added, so it must end with a
    // path separator for the file to land inside the directory.
    String csvFileNameAndPath = (String)ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;

    // Download headers are set only when the CSV alone goes to the browser. They must be set
    // before anything is written to the response.
    if (!isPrintReportChecked && !isExportToXLSChecked) {
      response.setContentType("application/force-download");
      response.setHeader("Content-Disposition", "attachment; filename="+csvFileName);
    }

    try{
      java.sql.Date fromDeliveryDate =  getMinDate()==null?null:new java.sql.Date(getMinDate().getTime());
      java.sql.Date toDeliveryDate =  getMaxDate()==null?null:new java.sql.Date(getMaxDate().getTime());

      // View option 4 sets PARAM_ISCSVLAYOUT to true.
      boolean printOk =printDeliveryQuantitiesPerDayActionReport(reportName, 
                        fromDeliveryDate, toDeliveryDate,
                        customerSelection,
                        customerPickListModel,
                        costCenterPickListModel, departmentPickListModel, 
                        distributionPointPickListModel, activityPickListModel,
                        productPickListModel, productGroupPickListModel, 4);

      // The url is read and fetched even when printOk is false. If it is missing or the fetch
      // fails, the outer catch returns "failure".
      url = (String) request.getAttribute("url");
      u = new URL(url);
      conn = u.openConnection();
      conn.connect();
      // The whole report body is held in memory before any of it is written.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      IOUtils.copy(conn.getInputStream(), baos);
      byte[] output = baos.toByteArray();
      // The body is decoded with the platform charset only to test its first characters.
      String firstCharactersInStringReturnedByURL = new String(output);
      String emptyString = "";

      if (!isPrintReportChecked && !isExportToXLSChecked) {
        ServletOutputStream os = null;
        try {
          os = response.getOutputStream();
          // A body starting with exactly "<HTML>", in that case, is treated as a page rather than
          // data, and nothing is sent. "<html>" in lower case would be sent as is.
          if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
            os.write(emptyString.getBytes());
          } else {
             os.write(output);
        }} catch(Exception e) {
        ExceptionHandler.handle(e);
        } finally {
            // responseComplete tells JSF to skip rendering a view, since the CSV bytes already
            // fill the response.
            os.flush();
            os.close();
            facesContext.responseComplete();
        }
      } else {
        File file = null;
        FileOutputStream fos = null;
        try {
          // An existing file of the same name is overwritten.
          file = new File(csvFileNameAndPath);
          fos = new FileOutputStream(file);
          if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
            fos.write(emptyString.getBytes());
          } else {
             fos.write(output);
        }} catch(Exception e) {
        ExceptionHandler.handle(e);
        } finally {
            fos.flush();
            fos.close();
        }
      }
      // The outcome follows printOk even though the bytes have already been written.
      if (printOk) {
        return "exportToCSV";
      }
      else {
        return "failure";
      }
    } catch (Exception t) {
      AppServerServlet.LogStackTrace(t);
      WEBUtilities.handleException("Report Delivery Quantities Per Day", t, facesContext);
      return "failure";
    }
  }
  /**
   * Same flow as the CSV export, but with an ".xls" name, view option 5 and different rules for
   * choosing between file and browser.
   */
  public String exportToXLSDeliveryQuantitiesPerDayAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {

    URL u;
    URLConnection conn;
    String url = null;

    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletResponse response = (HttpServletResponse) context.getResponse();
    FacesContext facesContext = FacesContext.getCurrentInstance();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();

    WEBUser webUser  = (WEBUser) session.getAttribute("webuser");
    // Uses the CSV report file, and view option 5 leaves PARAM_ISCSVLAYOUT "false". The name
    // becomes "WebReportDeliveryQuantitiesPerDay_" plus the stamp plus ".xls".
    String reportName = "WebReportDeliveryQuantitiesPerDayCSV.rpt";
    Date date = new Date();
    String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format( new Timestamp( date.getTime() ));

    String xlsFileName = reportName.substring(0,reportName.length()-7) + "_" + dateFormat + ".xls";
    String xlsFileNameAndPath = (String)ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;

    // Unlike the CSV export, the headers depend only on the preview flag.
    if (!isPrintReportChecked) {
      response.setContentType("application/force-download");
      response.setHeader("Content-Disposition", "attachment; filename="+xlsFileName);
    }

    try{
      java.sql.Date fromDeliveryDate =  getMinDate()==null?null:new java.sql.Date(getMinDate().getTime());
      java.sql.Date toDeliveryDate =  getMaxDate()==null?null:new java.sql.Date(getMaxDate().getTime());

      boolean printOk =printDeliveryQuantitiesPerDayActionReport(reportName, 
                         fromDeliveryDate, toDeliveryDate, 
                         customerSelection, customerPickListModel,
                         costCenterPickListModel, departmentPickListModel,
                         distributionPointPickListModel, activityPickListModel,
                         productPickListModel, productGroupPickListModel, 5);

      url = (String) request.getAttribute("url");
      u = new URL(url);
      conn = u.openConnection();
      conn.connect();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      IOUtils.copy(conn.getInputStream(), baos);
      byte[] output = baos.toByteArray();
      String firstCharactersInStringReturnedByURL = new String(output);
      String emptyString = "";

      // Called from the combined action, the second argument is true, so the file is always
      // written there.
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
          }} catch(Exception e) {
            ExceptionHandler.handle(e);
          } finally {
                    fos.flush();
                    fos.close();
        }
      }
      // XLS without preview is both saved to the file above and streamed to the browser.
      if (isExportToXLSChecked && !isPrintReportChecked) {
        ServletOutputStream os = null;
        try {
          os = response.getOutputStream();
          if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
             os.write(emptyString.getBytes());
          } else {
        	 os.write(output);
          }} catch(Exception e) {
          ExceptionHandler.handle(e);
          } finally {
            os.flush();
            os.close();
            facesContext.responseComplete();
        }
      }
      // The outcome depends only on printOk.
      if (printOk) {
        return "exportToXLS";
      }
      else {
        return "failure";
      }
    } catch (Exception t) {
      AppServerServlet.LogStackTrace(t);
      WEBUtilities.handleException("Report Delivery Quantities Per Day", t, facesContext);
      return "failure";
    }
  }

  /**
   * Checks if start and end dates can be selected
   *
   * @return true if selection is not ok
   */
  public boolean isDateSelectionNotOk() {
    // Returns true when either date is null, in which case errMsg is left unchanged.
    if (getMinDate()!=null && getMaxDate()!=null ) {
        java.sql.Date d1 = new java.sql.Date(getMinDate().getTime());
        java.sql.Date d2 = new java.sql.Date(getMaxDate().getTime());
        // The times include the time of day. Rounding keeps a daylight-saving hour from changing
        // the count, so 62 days minus one hour still counts as 62.
        long timeInBetween = Math.abs( d1.getTime() - d2.getTime() );
        int noOfDays = (int) Math.round((double)timeInBetween / (double)(24L * 60L * 60L * 1000L));

        // Order is checked first. A positive comparison means the start is after the end, and the
        // period length is not tested.
        if (ABSUtil.compareSQLDates(d1,d2) > 0 ) {
          setErrMsg(Utils.translate("error.endDateSmallerThanStartDate"));
            return true;
          } else if (noOfDays > 62) {
            setErrMsg(Utils.translate("error.morethan62days"));
            return true;
          } else {
            return false;
          }
    } else {
      return true;
    }
  }
  /**
   * Return true if the submit button must be disabled (invalid date selection or no output chosen); false otherwise
   *
   * @return true if the submit button is disabled
   */
  public boolean isBtnSubmitDisabled() {
    // Also refreshes errMsg as a side effect, since it runs the date check.
    boolean b = isDateSelectionNotOk();

    // Together with the two tests below, the result is: disabled when no output is chosen,
    // otherwise exactly when the date check fails.
    btnSubmitDisabled = (!printReport || !exportToCSV || !exportToXLS) && (b);

    if (printReport || exportToCSV || exportToXLS) {
      if (b) {
        btnSubmitDisabled = true;
      } else {
        btnSubmitDisabled = false;
      }
    }
    if (!printReport && !exportToCSV && !exportToXLS) {
      btnSubmitDisabled = true;
    }
    return btnSubmitDisabled;
  }

  public boolean isPrintReport() {
    return printReport;
  }

  public void setPrintReport(boolean printReport) {
    // Turning preview on clears XLS. Turning it off leaves the other flags as they are.
    if (printReport) {
      exportToXLS = false;
    }
    this.printReport = printReport;
  }

  public boolean isExportToCSV() {
    return exportToCSV;
  }

  public void setExportToCSV(boolean exportToCSV) {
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

  /**
   * @return the customerSelection
   */
  @Override
  public int getCustomerSelection() {
    return customerSelection;
  }

  /**
   * @param customerSelection the customerSelection to set
   */
  @Override
  public void setCustomerSelection(int customerSelection) {
    this.customerSelection = customerSelection;
  }

   /**
   * ActionListener changing filled picklists
   */  
  @Override
  public void customerSelectionChanged() {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    ArrayList<Long> customerIds = new ArrayList<Long>();
    Customer customer = (Customer) session.getAttribute("customer");
    
    // When the web user's customer selection setting is 0, the report is always limited to the
    // session customer, whatever getCustomerSelection returns.
    if(webUser.getWebReportCustomerSelection() != 0){
        switch(getCustomerSelection()){
        case 2:     // Selected Customers
          Long cust=null;
          // With null data the list stays empty, and the three loaders below receive no customer
          // ids.
          if(customerPickListModel.getData() != null){
            Iterator<AbsSelectItem> iter = customerPickListModel.getData().iterator();
            while(iter.hasNext()){
              AbsSelectItem item = iter.next();
              cust = item.getPersistentObjectId();
              // Duplicate ids are skipped; for example, items 7, 7, 9 give [7, 9].
              if(!customerIds.contains(cust)) customerIds.add(cust);
            }
          }
          break;
        default:
          customerIds.add(customer.getID());
          break;
        }
    } else customerIds.add(customer.getID());

    // The order matters on failure. An exception from one loader skips the later ones, is only
    // logged, and leaves those lists with their earlier contents.
    try {
      initActivities(customerIds, webUser.getPlant().getLanguage().getID());
      initProducts(customerIds, webUserLanguageId);
      initProductGroups(customerIds, webUserLanguageId, webUser.getPlant().getLanguage().getID());
    } catch (Exception e) {
      AppServerServlet.LogStackTrace(e);
    }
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

  public String getErrMsg() {
    return errMsg;
  }

  public void setErrMsg(String errMsg) {
    this.errMsg = errMsg;
  }

  public boolean isExportToXLS() {
    return exportToXLS;
  }

  /**
   * Turning XLS on clears preview, the mirror of setPrintReport. Turning it off changes nothing
   * else.
   */
  public void setExportToXLS(boolean exportToXLS) {
    if (exportToXLS) {
      printReport = false;
    }
    this.exportToXLS = exportToXLS;
  }

}
