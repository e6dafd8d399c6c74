/*
 * Backs a JSF form that collects a week/year range and customer, cost center, department, delivery
 * point and distribution point filters, then launches one of two reports. prepare, reached through
 * the two prepare...Action methods that set type first, clears the range, fills a default period,
 * loads the pick lists from session attributes and the application server proxy, and validates the
 * result with check. check, also reached from the year-change listeners, disables the submit
 * button with a translated message when the range is invalid and otherwise clamps the weeks
 * through refresh. printReport stores a parameter row with the application access manager, then
 * builds a ReportEngineNew from the range, filters, user and session and puts its URL on the
 * session. The type field, read by prepare, check and printReport, chooses the report file, the
 * default period, whether several customers may be chosen and whether the four-week limit applies.
 */
package com.evronia.action.garment;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Instance fields carry the form state between prepare, the listeners and printReport, so the view
 * and this object must share one instance across those requests.
 */
public class ReportWearerPricesAction {

  //<editor-fold defaultstate="collapsed" desc="Form properties">
  private boolean multipleCustomerSelectionVisible = true;

  /**
   * 1 = current customer, 2 = multiple customers (only if multipleCustomerSelectionVisible).
   */
  protected int customerSelection = 1;
  /**
   * Options for the current/multiple radio choice; their values 1 and 2 match the
   * customerSelection codes, and the list is filled only when multiple selection turns out to be
   * visible.
   */
  private List<SelectItem> customerSelectionList = new ArrayList<SelectItem>();

  /**
   * Initialized only by initCustomerSelection and read by printReport only for wearer prices with
   * customerSelection 2.
   */
  protected PickListModel customerPickListModel = new PickListModel();
  /**
   * Filled on every prepare; printReport turns each selection into an ALL flag and an ID list
   * parameter pair.
   */
  protected PickListModel costCenterPickListModel = new PickListModel();
  protected PickListModel departmentPickListModel = new PickListModel();
  protected PickListModel deliveryPointPickListModel = new PickListModel();
  protected PickListModel distributionPointPickListModel = new PickListModel();

  /**
   * Set only by refresh from ABSUtil.getWeeksInYear and used there as the upper bound for the
   * matching week field.
   */
  private int maxWeeksInFromYear;
  private int maxWeeksInToYear;

  /**
   * Week numbers within fromYear and toYear; 0 after reset until prepare fills the default period.
   */
  private int fromWeek;
  private int toWeek;

  private int fromYear;
  private int toYear;

  /**
   * Computed in prepare from the system clock with the session locale; check rejects any year or
   * week after them, so check depends on prepare having run first.
   */
  private int currentYear;
  private int currentWeek;

  /**
   * Only cleared by reset; no code here sets it to true apart from its setter.
   */
  private boolean departmentPickListDisabled = false;
  private boolean submitBtnDisabled = false;
  /**
   * Assigned only when a check fails; a passing check leaves the previous text in place.
   */
  private String errMsg = "";

  /**
   * Report kinds stored in type; printReport maps 1 to WebWearerPrices.rpt and 2 to
   * WebLinenAssistantQuantitiesPerWeek.rpt.
   */
  public static final int TYPE_WEARER_PRICES = 1;
  public static final int TYPE_LINEN_ASSISTANT_QTY_PER_WEEK = 2;

  /**
   * Must be set before prepare, check or printReport, since all three branch on it.
   */
  private int type;
  //</editor-fold>

  protected void initCustomerSelectionList() {
    // A fresh list is built on each call, so repeated prepares do not add duplicate options.
    customerSelectionList = new ArrayList<SelectItem>();
    customerSelectionList.add(new SelectItem(Integer.valueOf(1), Utils.translate("prompt.reportWearer.customerSelection.current")));
    customerSelectionList.add(new SelectItem(Integer.valueOf(2), Utils.translate("prompt.reportWearer.customerSelection.multiple")));
  }

  protected void initCustomers(ArrayList customers) {
    customerPickListModel.initialize(customers);
  }

  /**
   * Multiple selection becomes visible only when the user's report customer selection setting is
   * positive and the session customers list holds more than one entry. Example: setting 2 with
   * three customers selects mode 2 and shows the choice; setting 2 with one customer keeps mode 1
   * and hides it.
   */
  protected void initCustomerSelection(HttpSession session, WEBUser webUser) {
    customerSelection = 1;
    multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;

    if (multipleCustomerSelectionVisible) {
      // The session must hold a customers list whenever the user setting is positive, because its
      // size is read without a null check.
      final ArrayList customers = (ArrayList) session.getAttribute("customers");
      multipleCustomerSelectionVisible = customers.size() > 1;

      if (multipleCustomerSelectionVisible) {
        // The user's setting is taken as the default selection code directly.
        customerSelection = webUser.getWebReportCustomerSelection();

        initCustomerSelectionList();
        initCustomers(customers);
      }
    }
  }

  public String prepareLinenAssistantQtyPerWeekAction() {
    // Type is set before prepare because prepare picks the default period and customer rules from
    // it.
    setType(TYPE_LINEN_ASSISTANT_QTY_PER_WEEK);
    return prepare();
  }

  public String prepareWearerPricesAction() {
    setType(TYPE_WEARER_PRICES);
    return prepare();
  }

  /**
   * Returns the navigation outcome reportwearerprices on success, or failure after logging and
   * reporting an exception from the loaders.
   */
  public String prepare() {
    final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    final HttpServletRequest request = (HttpServletRequest) context.getRequest();
    final HttpSession session = request.getSession();
    final FacesContext facesContext = FacesContext.getCurrentInstance();
    final Locale locale = (Locale) session.getAttribute("customerLanguage");

    // start with an empty filter context
    reset();

    // Linen report defaults to a four-week span ending in the current week: week 10 gives weeks 7
    // to 10, and week 2 gives a from-week in the previous year.
    if (type == TYPE_LINEN_ASSISTANT_QTY_PER_WEEK) {
      // 4 weeks period
      Calendar calMax = Calendar.getInstance();
      // Week and year come from ABSUtil with the session locale, so the week numbering follows
      // that locale.
      setToWeek(ABSUtil.getWeekNumber(calMax.getTime(), locale));
      setToYear(ABSUtil.getYearNumberOfWeek(calMax.getTime(), locale));

      Calendar calMin = Calendar.getInstance();
      Date date = new Date(calMax.getTime().getTime());
      // go back 3 weeks
      calMin.setTime(ABSUtil.getDatePlusWeeks(date, -3));

      // from Date
      setFromWeek(ABSUtil.getWeekNumber(calMin.getTime(), locale));
      setFromYear(ABSUtil.getYearNumberOfWeek(calMin.getTime(), locale));
    } else {
      // initialize from and to with the previous week
      Calendar cal = Calendar.getInstance();
      Date date = new Date(cal.getTime().getTime());
      // go back 1 week
      cal.setTime(ABSUtil.getDatePlusWeeks(date, -1));
      // to date
      setToWeek(ABSUtil.getWeekNumber(cal.getTime()));
      setToYear(ABSUtil.getYearNumberOfWeek(cal.getTime()));
      // from date
      setFromWeek(ABSUtil.getWeekNumber(cal.getTime()));
      setFromYear(ABSUtil.getYearNumberOfWeek(cal.getTime()));
    }

    final WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    final Customer customer = (Customer) session.getAttribute("customer");
    // These reference values bound every later check call.
    currentYear = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()), locale);
    currentWeek = ABSUtil.getWeekNumber(new Date(System.currentTimeMillis()), locale);

    try {
      setSubmitBtnDisabled(false);
      
      // Only the wearer prices report offers customer choice; the linen report always uses the
      // current customer.
      if (type == TYPE_WEARER_PRICES)
        initCustomerSelection(session, webUser);
      else
        customerSelection = 1; // Current customer

      // Any exception from these loaders skips the checks and leads to the failure outcome.
      initCostCenters(customer.getID());
      initDepartments(session);
      initDeliveryPoints(webUser.getID(), customer.getID());
      // A department id of -1 selects the customer-wide distribution point list.
      initDistributionPoints(session, customer.getID(), -1);
      // Validates the default range; when valid, refresh also fills the maxWeeks fields used by
      // the week inputs.
      check(true);
      check(false);

      return "reportwearerprices";
    } catch (Exception ex) {
      AppServerServlet.LogStackTrace(ex);
      WEBUtilities.handleException("Display select monthly usage form", ex, facesContext);
      return "failure";
    }
  }

  /**
   * Clears only the range, week limits and flags; type, customerSelection, errMsg and the pick
   * lists keep their values.
   */
  public void reset() {
    maxWeeksInFromYear=0;
    maxWeeksInToYear=0;
    fromYear=0;
    toYear=0;
    fromWeek=0;
    toWeek=0;
    departmentPickListDisabled=false;
    submitBtnDisabled=false;
  }

  /**
   * Clamps each week to the number of weeks in its year: fromWeek 53 in a year where
   * getWeeksInYear gives 52 becomes 52.
   */
  public void refresh() {
    final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    final HttpServletRequest request = (HttpServletRequest) context.getRequest();
    final HttpSession session = request.getSession();
    final Locale locale = (Locale) session.getAttribute("customerLanguage");
    // Locals shadow the fields so both limits are computed from the years as they were at entry.
    final int fromYear = getFromYear();
    final int toYear = getToYear();

    // weeks in from year
    setMaxWeeksInFromYear(ABSUtil.getWeeksInYear(fromYear, locale));
    if (getFromWeek() > getMaxWeeksInFromYear())
      setFromWeek(getMaxWeeksInFromYear());

    // weeks in to year
    setMaxWeeksInToYear(ABSUtil.getWeeksInYear(toYear, locale));
    if (getToWeek() > getMaxWeeksInToYear())
      setToWeek(getMaxWeeksInToYear());
  }

  /**
   * Year rules run first and week rules only when the years pass, so at most one message is set
   * per call. The submit flag is always rewritten, so a passing call re-enables the button.
   */
  public void check(boolean from) {
    final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    final HttpServletRequest request = (HttpServletRequest) context.getRequest();
    final int fromYear = getFromYear();
    final int fromWeek = getFromWeek();
    final int toYear = getToYear();
    final int toWeek = getToWeek();
    boolean disableButton = false;

    // From year beyond the current year fails with wrongFromYear before the to year is looked at.
    if (fromYear > currentYear) {
      // forbid to select a higher from year than current year
      disableButton = true;
      errMsg = Utils.translate("error.wrongFromYear");
    } else if (fromYear > toYear || toYear > currentYear) {
      // forbid to select a to year smaller than from year or a year higher than current year
      disableButton = true;
      errMsg = Utils.translate("error.wrongToYear");
    }

    if (!disableButton) {
      // && binds tighter than ||, giving three separate failures: same year with from after to, a
      // from week after the current week in the current year, or a to week after it. Example:
      // current week 10, range from week 8 to week 12 of the current year fails on the third test.
      if (fromYear == toYear && fromWeek > toWeek || fromYear == currentYear && fromWeek > currentWeek || toYear == currentYear && toWeek > currentWeek) {
        // forbid to select from week greater than to week for the same year or a week that is greater than current week
        disableButton = true;
        errMsg = Utils.translate("error.wrongWeek");
      } else if (type == TYPE_LINEN_ASSISTANT_QTY_PER_WEEK) {
        // Only the linen report has a length limit; any count above 4 from
        // ABSUtil.getNoWeeksInBetween fails.
        int noOfWeeks = ABSUtil.getNoWeeksInBetween(fromYear, fromWeek, toYear, toWeek);
        if (noOfWeeks > 4) {
          // period cannot exceed 4 weeks
          disableButton = true;
          errMsg = Utils.translate("error.fourWeeksPeriod");
        }
      }
    }

    // disable submit
    setSubmitBtnDisabled(disableButton);

    // Clamping runs only on a valid range, so an invalid one leaves the maxWeeks fields unchanged.
    if (!disableButton)
      refresh();
  }

  /**
   * Both year listeners rerun the full validation so the submit button follows each change.
   */
  public void onChangedFromYear(ActionEvent evt) {
    check(true);
  }

  public void onChangedToYear(ActionEvent evt) {
    check(false);
  }

  /**
   * Fills the Cost Centers PickList Model.
   * @throws java.lang.Exception When error occurs.
   */
  protected void initCostCenters(final long customerId) throws Exception {
    // Cost centers come from the customer manager for the session customer id.
    final ArrayList costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);
    costCenterPickListModel.initialize(costCenters);
  }

  /**
   * Fills the Departments PickList Model.
   */
  protected void initDepartments(HttpSession session) {
    // Departments come from the session departments attribute rather than from the server.
    final ArrayList departments = (ArrayList) session.getAttribute("departments");
    departmentPickListModel.initialize(departments);
  }

  /**
   * Fills the Delivery Points PickList Model.
   * @throws java.lang.Exception When error occurs.
   */
  protected void initDeliveryPoints(final long webUserId, final long customerId) throws Exception {
    // Delivery points are filtered for both the web user and the customer.
    final ArrayList deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerWEBCustomer(webUserId, customerId);
    deliveryPointPickListModel.initialize(deliveryPoints);
  }

  /**
   * Fills the Distribution Points PickList Model.
   */
  protected void initDistributionPoints(HttpSession session, final long customerId, final long departmentId) throws Exception {
    ArrayList data = null;

    // Any positive department id loads that department's points; zero or negative loads the
    // customer's active points for the session web user.
    if (departmentId > 0) {
      // get distr. points for specified department
      data = ProxyAppServer.getInstance().getCustomerMgr().getAllDistributionPointsPerDepartment(departmentId, true);
    } else {
      // get active distr. points of the customer for the web user
      WEBUser webUser = (WEBUser) session.getAttribute("webuser");
      data = ProxyAppServer.getInstance().getCustomerMgr().getAllActiveDistrPointsForCust(customerId, webUser.getID());
    }

    // Selection is cleared before the new data is loaded, so earlier choices do not carry over.
    distributionPointPickListModel.resetSelection();
    distributionPointPickListModel.initialize(data);
  }

  /**
   * Returns showreportwearerprices once the report URL is set on the session, or failure after
   * logging and reporting an exception.
   */
  public String printReport() {
    final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    final HttpServletRequest request = (HttpServletRequest) context.getRequest();
    final HttpSession session = request.getSession();
    final ServletContext servletContext = (ServletContext) context.getContext();
    final ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
    final WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    final Customer customer = (Customer) session.getAttribute("customer");
    final FacesContext facesContext = FacesContext.getCurrentInstance();

    try {
      // prepare parameters
      final Date fromDate = ABSUtil.getDateFromYearWeekDay(getFromYear(), getFromWeek(), Calendar.getInstance().getFirstDayOfWeek());
      final Date toDate = ABSUtil.getDateFromYearWeekDay(getToYear(), getToWeek(), Calendar.getInstance().getFirstDayOfWeek() - 1);

      // A single ReportParam row holds the range, both dates, session id, web user id and language
      // code for createReportParams.
      ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();

      // main set
      ReportParam rp = new ReportParam(customer.getID());
      rp.setNumber1Value(getFromYear());
      rp.setNumber2Value(getToYear());
      rp.setNumber3Value(getFromWeek());
      rp.setNumber4Value(getToWeek());

      rp.setDateValue1(fromDate);
      rp.setDateValue2(toDate);

      rp.setStringValue(session.getId());
      rp.setNumber5Value(webUser.getID());

      rp.setStringValue1(webUser.getLanguage().getCode());

      parameters.add(rp);

      // Stays -1 if storing the parameters fails; the error is only logged and the report is still
      // built with PARAM_REPORT_RUN_ID set to -1.
      long reportRunID = -1;
      try {
        reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
      } catch (Exception e) {
        AppServerServlet.LogStackTrace(e);
      }

      ReportEngineNew ren = null;
      // The report file follows type, and the rest of the method fills that engine's parameters.
      if (type == TYPE_WEARER_PRICES)
        ren = new ReportEngineNew("WebWearerPrices.rpt");
      else if (type == TYPE_LINEN_ASSISTANT_QTY_PER_WEEK)
        ren = new ReportEngineNew("WebLinenAssistantQuantitiesPerWeek.rpt");

      // set parameters
      ren.setParameter("{?PARAM_FROM_YEAR}", String.valueOf(getFromYear()));
      ren.setParameter("{?PARAM_FROM_WEEK}", String.valueOf(getFromWeek()));
      ren.setParameter("{?PARAM_TO_YEAR}", String.valueOf(getToYear()));
      ren.setParameter("{?PARAM_TO_WEEK}", String.valueOf(getToWeek()));
      // String.valueOf on java.sql.Date yields the yyyy-mm-dd form.
      ren.setParameter("{?PARAM_FROM_DATE}", String.valueOf(fromDate));
      ren.setParameter("{?PARAM_TO_DATE}", String.valueOf(toDate));

      final boolean allDepartmentsSetting;
      if (type == TYPE_WEARER_PRICES) {
        // Mode 1 sends the current customer and the user's choices in all four pick lists.
        if (customerSelection == 1) {
          // Send the current customer alone and fill with ALL the dependent fields
          ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
          ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));

          costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
          departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
          deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
          distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_DISTRIBUTIONPOINT_ALL}", "{?PARAM_DISTRIBUTIONPOINT_LIST}");
        } else {
          // Send the selected customers and fill the others with ALL
          customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");

          PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
          PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
          PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
          PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DISTRIBUTIONPOINT_ALL}", "{?PARAM_DISTRIBUTIONPOINT_LIST}");
        }
      } else {
        // fill ALL, except for customer
        costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
        departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
        deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
        distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_DISTRIBUTIONPOINT_ALL}", "{?PARAM_DISTRIBUTIONPOINT_LIST}");

        ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
        // The session must hold a Boolean allDepartments value; its absence throws and leads to
        // the failure outcome.
        allDepartmentsSetting = ((Boolean) session.getAttribute("allDepartments")).booleanValue();
        ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartmentsSetting));
      }

      // Common parameters for both reports identify the language, web user, web session and stored
      // parameter run.
      ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
      ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
      ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
      ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

      WEBUtilities.debugReportPrinting(ren);

      // format URL
      final Locale userLocale = (Locale) session.getAttribute("customerlocale");
      Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);

      return "showreportwearerprices";
    } catch (Exception ex) {
      AppServerServlet.LogStackTrace(ex);
      WEBUtilities.handleException("Report Web Wearer Prices", ex, facesContext);
      return "failure";
    }
  }

  public PickListModel getCostCenterPickListModel() {
    return costCenterPickListModel;
  }

  public void setCostCenterPickListModel(PickListModel costCenterPickListModel) {
    this.costCenterPickListModel = costCenterPickListModel;
  }

  public PickListModel getDepartmentPickListModel() {
    return departmentPickListModel;
  }

  public void setDepartmentPickListModel(PickListModel departmentPickListModel) {
    this.departmentPickListModel = departmentPickListModel;
  }

  public PickListModel getDeliveryPointPickListModel() {
    return deliveryPointPickListModel;
  }

  public void setDeliveryPointPickListModel(PickListModel deliveryPointPickListModel) {
    this.deliveryPointPickListModel = deliveryPointPickListModel;
  }

  public PickListModel getDistributionPointPickListModel() {
    return distributionPointPickListModel;
  }

  public void setDistributionPointPickListModel(PickListModel distributionPointPickListModel) {
    this.distributionPointPickListModel = distributionPointPickListModel;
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

  public int getFromWeek() {
    return fromWeek;
  }

  public void setFromWeek(int fromWeek) {
    this.fromWeek = fromWeek;
  }

  public int getToWeek() {
    return toWeek;
  }

  public void setToWeek(int toWeek) {
    this.toWeek = toWeek;
  }

  public boolean isDepartmentPickListDisabled() {
    return departmentPickListDisabled;
  }

  public void setDepartmentPickListDisabled(boolean departmentPickListDisabled) {
    this.departmentPickListDisabled = departmentPickListDisabled;
  }

  public String getErrMsg() {
    return errMsg;
  }

  public void setErrMsg(String errMsg) {
    this.errMsg = errMsg;
  }

  public int getMaxWeeksInFromYear() {
    return maxWeeksInFromYear;
  }

  public void setMaxWeeksInFromYear(int maxWeeksInFromYear) {
    this.maxWeeksInFromYear = maxWeeksInFromYear;
  }

  public int getMaxWeeksInToYear() {
    return maxWeeksInToYear;
  }

  public void setMaxWeeksInToYear(int maxWeeksInToYear) {
    this.maxWeeksInToYear = maxWeeksInToYear;
  }

  public boolean isSubmitBtnDisabled() {
    return submitBtnDisabled;
  }

  public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
    this.submitBtnDisabled = submitBtnDisabled;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
  
  /**
   * Builds a select item from the session customer with null and zero extra arguments and returns
   * only its label, for display of the current customer.
   */
  public String getCurrentCustomerAsString() {
    final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    final HttpServletRequest request = (HttpServletRequest) context.getRequest();
    final HttpSession session = request.getSession();
    Customer customer = (Customer) session.getAttribute("customer");
    AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer, null, null, 0);
    return selectItem.getLabel();
  }

  //<editor-fold defaultstate="collapsed" desc="Getters and Setters">
  public boolean isCustomerSelectionFieldVisible() {
    // The customer pick list is shown only when multiple selection is allowed and mode 2 is
    // chosen.
    boolean visible = multipleCustomerSelectionVisible && customerSelection == 2;
    return visible;
  }

  public boolean isMultipleCustomerSelectionVisible() {
    return multipleCustomerSelectionVisible;
  }

  public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
    this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
  }

  public int getCustomerSelection() {
    return customerSelection;
  }

  public void setCustomerSelection(int customerSelection) {
    this.customerSelection = customerSelection;
  }

  public List<SelectItem> getCustomerSelectionList() {
    return customerSelectionList;
  }

  public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
    this.customerSelectionList = customerSelectionList;
  }

  public PickListModel getCustomerPickListModel() {
    return customerPickListModel;
  }

  public void setCustomerPickListModel(PickListModel customerPickListModel) {
    this.customerPickListModel = customerPickListModel;
  }
  //</editor-fold>
}
