/*
 * Backs a JSF form for a budget-costs report and turns the user's choices into a report run.
 * prepareReportBudgetCosts runs first: it sets the year from today and reads from the session
 * whether periods are weeks or months. It then lets yearChanged fill the default period range and
 * month list, and loads the customer's cost centers. yearChanged and selectionChanged are event
 * handlers that keep fromNumber, toNumber and the submit and error flags consistent as the form is
 * edited. printReport stores the year and period range as report-run parameters, picks one of four
 * report files by period model and layout, and passes every selection to the report engine, using
 * whatever field values the handlers last left.
 */
package com.evronia.action.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportBudgetCostsAction implements IAbsSessionManagedBean {

    /**
     * Values of productType; the same numbers are the SelectItem values in productTypeList, so a
     * selection maps straight back to one of these.
     */
    public static final int PRODUCT_TYPE_ALL = 1;
    public static final int PRODUCT_TYPE_BUDGET_RELEVANT_ONLY = 2;

    /**
     * Values of layoutType, offered through layoutTypeList; printReport treats any value other
     * than LAYOUT_TYPE_DETAILED as summary.
     */
    public static final int LAYOUT_TYPE_DETAILED = 1;
    public static final int LAYOUT_TYPE_SUMMARY = 2;

    /**
     * Year the report covers; set from today's date in prepareReportBudgetCosts and read by
     * yearChanged to get the week count and month list.
     */
    private int year;
    /**
     * Copied from the session attribute "usepatientdaysweekly"; when true fromNumber and toNumber
     * are week numbers, otherwise zero-based month indexes.
     */
    private boolean weeklyModel;
    /**
     * Start of the period range; in month mode it is zero-based and printReport adds one, in week
     * mode it is passed on unchanged.
     */
    private int fromNumber;
    private int toNumber;

    /**
     * Month choices for the year with zero-based month values; cleared when the customer has no
     * months defined for the year.
     */
    private List<SelectItem> monthsList = new ArrayList<SelectItem>();

    private PickListModel costCenterPickListModel = new PickListModel();
    private int productType;
    private boolean includingVat;
    private int layoutType;

    /**
     * Translated message built by yearChanged when no months are defined for the year; reset to
     * empty when they are.
     */
    private String monthsNotDefinedMsg = "";

    private boolean invalidSelection;
    /**
     * Set by yearChanged and selectionChanged; true while months are missing or the range end lies
     * before its start.
     */
    private boolean submitBtnDisabled;
    private boolean monthsNotDefined;
    /**
     * Number of weeks in the selected year, recomputed by yearChanged and used as the default end
     * of the week range.
     */
    private int maxWeeksInYear;

    private List<SelectItem> productTypeList = new ArrayList<SelectItem>();
    private List<SelectItem> layoutTypeList = new ArrayList<SelectItem>();

    public ReportBudgetCostsAction() {
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isWeeklyModel() {
        return weeklyModel;
    }

    public void setWeeklyModel(boolean weeklyModel) {
        this.weeklyModel = weeklyModel;
    }

    public int getFromNumber() {
        return fromNumber;
    }

    public void setFromNumber(int fromNumber) {
        this.fromNumber = fromNumber;
    }

    public int getToNumber() {
        return toNumber;
    }

    public void setToNumber(int toNumber) {
        this.toNumber = toNumber;
    }

    public PickListModel getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public boolean isIncludingVat() {
        return includingVat;
    }

    public void setIncludingVat(boolean includingVat) {
        this.includingVat = includingVat;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setMonthsList(List<SelectItem> monthsList) {
        this.monthsList = monthsList;
    }

    public List<SelectItem> getMonthsList() {
        return monthsList;
    }

    public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
        this.submitBtnDisabled = submitBtnDisabled;
    }

    public boolean isSubmitBtnDisabled() {
        return submitBtnDisabled;
    }

    public void setInvalidSelection(boolean invalidSelection) {
        this.invalidSelection = invalidSelection;
    }

    public boolean isInvalidSelection() {
        return invalidSelection;
    }

    public void setMonthsNotDefined(boolean monthsNotDefined) {
        this.monthsNotDefined = monthsNotDefined;
    }

    public boolean isMonthsNotDefined() {
        return monthsNotDefined;
    }

    public int getMaxWeeksInYear() {
        return maxWeeksInYear;
    }

    public void setMaxWeeksInYear(int maxWeeksInYear) {
        this.maxWeeksInYear = maxWeeksInYear;
    }

    public List<SelectItem> getProductTypeList() {
        return productTypeList;
    }

    public void setProductTypeList(List<SelectItem> productTypeList) {
        this.productTypeList = productTypeList;
    }

    public List<SelectItem> getLayoutTypeList() {
        return layoutTypeList;
    }

    public void setLayoutTypeList(List<SelectItem> layoutTypeList) {
        this.layoutTypeList = layoutTypeList;
    }

    public void setMonthsNotDefinedMsg(String monthsNotDefinedMsg) {
        this.monthsNotDefinedMsg = monthsNotDefinedMsg;
    }

    public String getMonthsNotDefinedMsg() {
        return monthsNotDefinedMsg;
    }

    public String prepareReportBudgetCosts() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Customer customer = (Customer) session.getAttribute("customer");
        Locale locale = (Locale) session.getAttribute("customerLanguage");

        try {
            // The year must be set before yearChanged runs, because that method reads it for the
            // week count and month lookup.
            year = ABSUtil.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis()), locale);
            // Unboxing throws if the session attribute is missing; the catch then reports the
            // error and the remaining initialisation steps are skipped.
            weeklyModel = (Boolean) session.getAttribute("usepatientdaysweekly");
            // Called with a null event; it only reads bean fields and the session, and fills
            // fromNumber, toNumber, maxWeeksInYear and the month list for the new year.
            yearChanged(null); // this set other fields
            initProductTypeSelection();
            initLayoutTypeSelection();
            // VAT is included by default each time the form is prepared.
            includingVat = true;

            ArrayList costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customer.getID());

            // prepare pick list models
            if (costCenters == null) {
                // A null result is replaced by an empty list so the pick list is still
                // initialised, just with no cost centers.
                costCenters = new ArrayList();
            }
            costCenterPickListModel.initialize(costCenters);

        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
            // Errors are logged and shown as a faces message, but the method still navigates to
            // the form.
            WEBUtilities.handleException("Display Report Budget Costs", e, facesContext);

        }
        return "reportBudgetCosts";
    }

    /**
     * Sets #{reportBudgetCostsAction.productType}: 1 = ALL 2 = BUDGETRELEVANT
     */
    private void initProductTypeSelection() {
        // Default selection is all products; the list is rebuilt with translated labels on every
        // preparation.
        productType = PRODUCT_TYPE_ALL;
        productTypeList = new ArrayList<SelectItem>(2);
        productTypeList.add(new SelectItem(PRODUCT_TYPE_ALL, Utils.translate("reportBudgetCosts.products.all")));
        productTypeList.add(new SelectItem(PRODUCT_TYPE_BUDGET_RELEVANT_ONLY, Utils.translate("reportBudgetCosts.products.budgetRelevantOnly")));
    }

    /**
     * Sets #{reportBudgetCostsAction.layoutType}: 1 = Detailed 2 = Summary
     */
    private void initLayoutTypeSelection() {
        layoutType = LAYOUT_TYPE_DETAILED;
        layoutTypeList = new ArrayList<SelectItem>(2);
        layoutTypeList.add(new SelectItem(LAYOUT_TYPE_DETAILED, Utils.translate("reportBudgetCosts.layout.detailed")));
        layoutTypeList.add(new SelectItem(LAYOUT_TYPE_SUMMARY, Utils.translate("reportBudgetCosts.layout.summary")));
    }

    /**
     * Month numbers from the customer manager are treated as one-based: a CustomerMonth with month
     * 3 gives value 2 and label monthNames[2], the locale's third month name. Any exception,
     * including an out-of-range month index, is logged and the items added so far are returned.
     */
    private List<SelectItem> fillMonthList(long customerId, int year, Locale locale) {
        List<SelectItem> monthList = new ArrayList<SelectItem>();

        try {
            ArrayList<CustomerMonth> months = null;

            months = ProxyAppServer.getInstance().getCustomerMgr().getMonthsPerYear(customerId, year);

            // A null result yields an empty month list instead of an exception.
            if (months == null) {
                months = new ArrayList<CustomerMonth>();
            }

            DateFormatSymbols dfs = new DateFormatSymbols(locale);
            // getMonths returns a zero-based array of localized month names, hence the minus one
            // below.
            String[] monthNames = dfs.getMonths();

            CustomerMonth cm = null;
            Iterator<CustomerMonth> it = months.iterator();
            while (it.hasNext()) {
                cm = it.next();
                monthList.add(new SelectItem(cm.getMonth() - 1, monthNames[cm.getMonth() - 1]));
            }
        } catch (Exception ex) {
            AppServerServlet.LogStackTrace(ex);
        }

        return monthList;
    }

    /**
     * Builds and launches the report from the current field values and returns
     * "showBudgetCostsReport", or "failure" after logging and showing the error. The webuser,
     * customer and plant come from the session; if any is missing, the resulting exception takes
     * the failure path.
     */
    public String printReport() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");

        try {

            // Month indexes are zero-based in the form, so they are shifted to one-based numbers:
            // a selection of 0 to 11 becomes 1 to 12. Week numbers are used as they are.
            int minMonthNo = weeklyModel ? fromNumber : (fromNumber + 1);
            int maxMonthNo = weeklyModel ? toNumber : (toNumber + 1);
            // The year and period range are stored with the report run; the remaining arguments
            // are left at zero, empty or null.
            ReportParam rp = new ReportParam(year, 0, "",
                    minMonthNo, maxMonthNo, 0d, 0l, 0D, null);
            ArrayList<ReportParam> parameters = new ArrayList<ReportParam>(1);
            parameters.add(rp);
            // The returned id links this run to the stored parameters and is passed to the report
            // as PARAM_REPORT_RUN_ID.
            long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);


            ReportEngineNew ren = null;
            // Period model and layout together choose one of four report files.
            if ( weeklyModel ) { // week
                if ( layoutType == LAYOUT_TYPE_DETAILED) {
                    ren = new ReportEngineNew("webbudgetcostweeknew.rpt");
                }
                else {
                    ren = new ReportEngineNew("webbudgetcostweeksumnew.rpt");
                }
            }
            else { // month
                if ( layoutType == LAYOUT_TYPE_DETAILED) {
                    ren = new ReportEngineNew("webbudgetcostmonthnew.rpt");
                }
                else {
                    ren = new ReportEngineNew("webbudgetcostmonthsumnew.rpt");
                }
            }

            ren.setParameter("{?PARAM_CUSTOMERID}", "" + customer.getID());
            ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
            // The pick list writes both the all-cost-centers flag and the chosen cost centers into
            // these two parameters.
            costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            ren.setParameter("{?PARAM_YEAR}", "" + year);
            ren.setParameter("{?PARAM_MIN_WEEKMONTH}", "" + minMonthNo);
            ren.setParameter("{?PARAM_MAX_WEEKMONTH}", "" + maxMonthNo);
            // Report parameters are strings, so flags are written as "true" or "false".
            ren.setParameter("{?PARAM_SHOW_DETAILED}", "" + (layoutType == LAYOUT_TYPE_DETAILED ? "true" : "false") );
            // "false" means all products; any productType other than PRODUCT_TYPE_ALL asks for
            // budget-relevant products only.
            ren.setParameter("{?PARAM_SHOW_BUDGET_RELEVANT_PRODUCTS}",
                              "" + (productType == PRODUCT_TYPE_ALL ? "false" : "true") );
            ren.setParameter("{?PARAM_VAT_INCLUDED}", "" + (includingVat ? "true" : "false"));
            ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
            ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

            WEBUtilities.debugReportPrinting(ren);

            // Locale
            Locale userLocale = (Locale) session.getAttribute("customerlocale");

            Utils.setUrlAttribute(ren,session,request,servletContext,userLocale);

            return "showBudgetCostsReport";

        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Report Budget Costs", t, facesContext);
            return "failure";
        }
    }

    /**
     * Recomputes the defaults for the current year. In week mode the range runs from today's week
     * number minus one to the last week, so week 10 in a 52-week year gives 9 to 52. In month mode
     * it first checks that the customer has months for the year; if so it sets the range and
     * reloads the month list, otherwise it stores a translated message naming the year, empties
     * the list and disables submit. Exceptions are only logged, so fields may be left partly
     * updated.
     */
    public void yearChanged(ActionEvent evt) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        Locale locale = (Locale) session.getAttribute("customerLanguage"); // locale is from language selection of the user

        try {
            maxWeeksInYear = ABSUtil.getWeeksInYear(year, locale);
            if ( weeklyModel ) { // set week if it is a weekly model
                fromNumber = ABSUtil.getWeekNumber(new java.sql.Date(System.currentTimeMillis()), locale) - 1;
                toNumber = maxWeeksInYear;
                submitBtnDisabled = false;
            }
            else { // select months
                boolean monthsDefined = ProxyAppServer.getInstance().getCustomerMgr().areCustomerMonthsDefined(customer.getID(), year);
                if ( monthsDefined ) {
                    setInvalidSelection(false);
                    submitBtnDisabled = false;

                    monthsNotDefinedMsg = "";
                    monthsNotDefined = false;

                    // If ABSUtil returns 5 for today, fromNumber becomes 3, which printReport
                    // sends to the report as 4.
                    fromNumber = ABSUtil.getMonthNumber(new java.sql.Date(System.currentTimeMillis()), locale) - 2;
                    // Highest zero-based month index; printReport sends it as 12.
                    toNumber = 11; // January - December
                    monthsList = fillMonthList(customer.getID(), year, locale);
                } else {
                    monthsNotDefined = true;
                    Object[] obj = new Object[1];
                    obj[0] = String.valueOf(year);
                    monthsNotDefinedMsg = Utils.translate("error.monthsnotdefined", obj);

                    // Clears the existing list object, leaving no month choices until months are
                    // defined for the year.
                    monthsList.clear();
                    submitBtnDisabled = true;
                }
            }
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
        }
    }

    /**
     * An end before the start sets invalidSelection, adds a week or month error message for the
     * "sfYear" component and disables submit; an equal start and end is accepted as a single
     * period.
     */
    public void selectionChanged(ActionEvent evt) {
        if (toNumber < fromNumber) {
            setInvalidSelection(true);
            FacesContext f = FacesContext.getCurrentInstance();
            if ( weeklyModel ) { // week
                f.addMessage("sfYear", Utils.getMessageFromResourceFile("reportBudgetCosts.err.invalidWeekSelection"));
            }
            else { // month
                f.addMessage("sfYear", Utils.getMessageFromResourceFile("reportBudgetCosts.err.invalidMonthSelection"));
            }
            submitBtnDisabled = true;
        } else {
            setInvalidSelection(false);
            submitBtnDisabled = false;
        }
    }
}
