/*
 * Backs a delivery performance report form held in the user's session. Init reads the customer,
 * web user and plant from the HTTP session, sets a default date range and fills five pick lists
 * plus a customer/department level choice. actionPrepareReport checks the dates, stores a
 * parameter record through the application server proxy, then hands dates, pick list selections,
 * level, language, plant and session data to a ReportEngineNew for "WebPerformanceNew.rpt". The
 * bean listens to its own product and product group pick lists, so choosing in one clears the
 * other. isBtnSubmitDisabled and getErrorMessage run the same ordered date checks: the first gives
 * a flag, the second a localized message.
 */
package com.evronia.action.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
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

/**
 * Acts as the JSF bean for the form and as the PropertyChangeListener of its product and product
 * group pick lists.
 */
public class RptPerformanceAction implements PropertyChangeListener, IAbsSessionManagedBean {
    /**
     * Values for customerLevel, sent to the report as PARAM_SHOWLEVEL, so the report receives "0"
     * for CUSTOMER and "1" for DEPARTMENT.
     */
    public static final int CUSTOMER = 0;
    public static final int DEPARTMENT = 1;
    protected List<SelectItem> customerLevelList = new ArrayList<SelectItem>();
    protected int customerLevel;
    protected PickListModel departmentPickListModel = new PickListModel();
    protected PickListModel deliveryPointPickListModel = new PickListModel();
    protected PickListModel activityPickListModel = new PickListModel();
    protected PickListModel productPickListModel = new PickListModel();
    protected PickListModel productGroupPickListModel = new PickListModel();
    private Date toDeliveryDate;
    private Date fromDeliveryDate;
    /**
     * Both language ids are cached by Init. The single-customer initProductGroups and initProducts
     * overloads read them, so Init must set them before those calls.
     */
    private long webUserLanguageId; 
    private long plantLanguageId; 

    /**
     * Returns "rptPerformanceForm" even when a step fails. The exception is only logged, and every
     * step after the failing one is skipped, so later pick lists can stay empty.
     */
    public String Init() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");
        try {
            setFromDeliveryDate(ABSUtil.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -7));
            setToDeliveryDate(new Date());
            // If "webuser" or "plant" is missing from the session, this throws, and no pick list
            // is filled.
            webUserLanguageId = webUser.getLanguage().getID();
            plantLanguageId = plant.getLanguage().getID();
            // The form opens with a range from the first day of the current month to the current
            // moment.
            fromDeliveryDate = ABSUtil.getDateFirstDayOfMonth(new java.sql.Date(System.currentTimeMillis()));
            toDeliveryDate = new java.sql.Date(System.currentTimeMillis());
            // Departments come from the session attribute "departments", not from the application
            // server.
            initDepartments(session);
            // initActivities takes a list of customer ids, so the one session customer is wrapped
            // in a single-element list.
            ArrayList<Long> customerIds = new ArrayList<Long>();
            customerIds.add(customer.getID());
            initActivities(customerIds, webUserLanguageId, plantLanguageId);
            initDeliveryPoints(customer.getID());
            initProductGroups(customer.getID());
            initProducts(customer.getID());
            // Runs last and resets the level to CUSTOMER each time the form is opened.
            initCustomerLevel();           
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
        }
        return "rptPerformanceForm";
    }

    /**
     * Checks every rule before returning, so both dates empty adds two messages. It checks only
     * emptiness and order: the range and age limits in isBtnSubmitDisabled are not re-checked
     * here. Equal start and end dates pass, because only a compare result above zero fails.
     */
    private boolean validateForm(FacesContext facesContext) {
        boolean ok = true;
        Date minDate = getFromDeliveryDate();
        Date maxDate = getToDeliveryDate();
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
        if (minDate != null && maxDate != null) {
            java.sql.Date d1 = new java.sql.Date(minDate.getTime());
            java.sql.Date d2 = new java.sql.Date(maxDate.getTime());
            // Runs only when both dates are present, since a missing date has already produced its
            // own message.
            if (ABSUtil.compareSQLDates(d1, d2) > 0) {
                FacesMessage messages = Utils.getMessageFromResourceFile("error.endDateSmallerThanStartDate");
                facesContext.addMessage("javax.faces.Messages", messages);
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Returns "failure" on a failed check or any exception, and "showRptPerformance" once the
     * engine has been set up.
     */
    public String actionPrepareReport() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Locale modelLocale = request.getLocale(); 
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        FacesMessage msg = new FacesMessage();
        try {
            if (!validateForm(facesContext))
                return "failure";
            // The dates become yyyy-MM-dd strings for the report. Parsing those strings back drops
            // the time of day, so a start of 14:30 on a given day becomes midnight of that day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String startDate = sdf.format(getFromDeliveryDate());
            String endDate = sdf.format(getToDeliveryDate());
            Locale userLocale = (Locale) session.getAttribute("customerlocale");

            // showPrices is fixed to true here, so the parameter record is created with 1L.
            boolean showPrices = true;
            ArrayList<ReportParam> params = new ArrayList<ReportParam>();
            ReportParam rp = null;
            java.sql.Date startDT = new java.sql.Date(sdf.parse(startDate).getTime());
            java.sql.Date endDT = new java.sql.Date(sdf.parse(endDate).getTime());
            if(showPrices)
                rp = new ReportParam(1L);
            else
                rp = new ReportParam(0L); 
            rp.setDateValue1(startDT);
            rp.setDateValue2(endDT);
            // The taxable country's id goes into the record's first number value, next to the two
            // dates.
            Country c =ProxyAppServer.getInstance().getCustomerMgr().getTaxableCountry(); 
            rp.setNumber1Value(c.getID());
            params.add(rp);   
            // Stores the parameter records on the application server. The returned id is passed to
            // the report as PARAM_REPORT_RUN_ID.
            long reportRunID =  ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(params);
            ReportEngineNew ren = new ReportEngineNew("WebPerformanceNew.rpt");
            // The empty-string concatenation turns the customer number into the String that
            // setParameter takes.
            ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
            ren.setParameter("{?PARAM_FROMDELIVERYDATE}", startDate);
            ren.setParameter("{?PARAM_TODELIVERYDATE}", endDate);
            // Each pick list fills its own pair of report parameters, an ALL flag name and a LIST
            // name, from its current selection.
            departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
            activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
            productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
            productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
            ren.setParameter("{?PARAM_SHOWLEVEL}", "" + getCustomerLevel());
            // The report language comes from the web user, not from the request locale or the
            // session "customerlocale".
            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_PLANT}", plant.getName());
            ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID()); 
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());   
            ren.setParameter("{?PARAM_REPORT_RUN_ID}", "" + reportRunID);
            WEBUtilities.debugReportPrinting(ren);
            // Passes the configured engine, the session, the request, the servlet context and the
            // customer locale to Utils.setUrlAttribute before navigating to the report view.
            Utils.setUrlAttribute(ren,session, request,servletContext,userLocale);
            return "showRptPerformance";
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Report Performance", t, facesContext);
            return "failure";
        }
    }

    public void dateChanged() {
        // DO NOTHING
    }

    /**
     * A null or empty selection counts as everything selected. Otherwise the match uses equals, so
     * a selection {3L, 5L} matches 5L but not 4L, and not Integer 5. value must be non-null once
     * the selection is non-empty.
     */
    private boolean isSelected(Object[] selectedValues, Object value) {
        if (selectedValues == null || selectedValues.length == 0)
            return true;
        for (Object o : selectedValues) {
            if (value.equals(o))
                return true;
        }
        return false;
    }

    /**
     * Same conditions, in the same order, as getErrorMessage, so the button is disabled exactly
     * when that method returns a non-empty message.
     */
    public boolean isBtnSubmitDisabled() {
        if (fromDeliveryDate == null)
            return true;
        if (toDeliveryDate == null)
            return true;
        java.sql.Date d1 = new java.sql.Date(fromDeliveryDate.getTime());
        java.sql.Date d2 = new java.sql.Date(toDeliveryDate.getTime());
        if (ABSUtil.compareSQLDates(d1, d2) > 0)
            return true;
        // A negative compare of today against the start date means the start lies in the future.
        // The next check applies the same rule to the end date.
        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d1) < 0)
            return true;
        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d2) < 0)
            return true;
        // Limits the span to 62 days as counted by getDaysBetween. A start 70 days before the end
        // disables the button.
        if (ABSUtil.getDaysBetween(d1, d2) > 62)
            return true;
        // Neither date may lie more than 183 days before today.
        if (ABSUtil.getDaysBetween(d1, new java.sql.Date(System.currentTimeMillis())) > 183)
            return true;
        if (ABSUtil.getDaysBetween(d2, new java.sql.Date(System.currentTimeMillis())) > 183)
            return true;
        return false;
    }

    public Date getToDeliveryDate() {
        return toDeliveryDate;
    }

    public void setToDeliveryDate(Date toDeliveryDate) {
        this.toDeliveryDate = toDeliveryDate;
    }

    public Date getFromDeliveryDate() {
        return fromDeliveryDate;
    }

    public void setFromDeliveryDate(Date fromDeliveryDate) {
        this.fromDeliveryDate = fromDeliveryDate;
    }

    /**
     * Depends on webUserLanguageId and plantLanguageId already being set by Init.
     */
    public void initProductGroups(Long customerID) throws Exception {
        ArrayList<Long> customerIds = new ArrayList<Long>();
        customerIds.add(customerID);       
        initProductGroups(customerIds,webUserLanguageId,plantLanguageId);
    }

    /**
     * Unlike the product group overload, only the web user language is passed on.
     */
    public void initProducts(Long customerID) throws Exception {
        ArrayList<Long> customerIds = new ArrayList<Long>();
        customerIds.add(customerID);  
        initProducts(customerIds,webUserLanguageId);
    }

    /**
     * Rebuilds the choice list on each call, with translated labels, and resets the selection to
     * CUSTOMER.
     */
    protected void initCustomerLevel() {
        customerLevel = CUSTOMER;
        customerLevelList = new ArrayList<SelectItem>();
        customerLevelList.add(new SelectItem(CUSTOMER, Utils.translate("report.Performance.customer")));
        customerLevelList.add(new SelectItem(DEPARTMENT, Utils.translate("report.Performance.department")));
    }

    protected void initDeliveryPoints(long customerId) throws Exception {
        // A null result is replaced by an empty list, so the pick list is still initialized. The
        // same pattern is used by the other init methods below.
        ArrayList deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customerId, "Y", false);
        if (deliveryPoints == null)
            deliveryPoints = new ArrayList();
        deliveryPointPickListModel.initialize(deliveryPoints);
    }

    protected void initDepartments(HttpSession session) throws Exception {
        ArrayList departments = (ArrayList) session.getAttribute("departments");
        if (departments == null)
            departments = new ArrayList();
        departmentPickListModel.initialize(departments);
    }

    protected void initProducts(ArrayList<Long> customerIds,long webUserLanguageId) throws Exception {
        ArrayList products =  ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsFromDeliveryHistory(customerIds, webUserLanguageId);
        if (products == null)
            products = new ArrayList();
        productPickListModel.initialize(products);
        // Registration lets propertyChange clear the product group selection when products change.
        productPickListModel.addPropertyChangeListener(this);
    }

    protected void initProductGroups(ArrayList<Long> customerIds,long webUserLanguageId, long plantLanguageId) throws Exception {
        ArrayList pg =  ProxyAppServer.getInstance().getWebPortalMgr().getAllProductGroupsForWeb(customerIds,webUserLanguageId, plantLanguageId);
        if (pg == null)
            pg = new ArrayList();
        productGroupPickListModel.initialize(pg);
        // Registration lets propertyChange clear the product selection when product groups change.
        productGroupPickListModel.addPropertyChangeListener(this);
    }

    protected void initActivities(ArrayList<Long> customerIds,long webUserLanguageId, long plantLanguageId) throws Exception {
        ArrayList<Activity> customerActivitieses = ProxyAppServer.getInstance().getCustomerMgr().getAllCustomerActivitiesForWEB(customerIds);
        if (customerActivitieses == null)
            customerActivitieses = new ArrayList<Activity>();
        // The activities go through prepareMLCollection with the web user and plant languages
        // before the pick list receives them.
        WEBUtilities.prepareMLCollection((ArrayList)customerActivitieses,new Language(webUserLanguageId), new Language(plantLanguageId),null);
        activityPickListModel.initialize(customerActivitieses);
    }

    /**
     * Product picking is enabled when no product group is selected or all are. With 4 groups, 2
     * selected disables it and 4 selected enables it. isProductGroupSelectionEnabled mirrors this
     * for products.
     */
    public boolean isProductSelectionEnabled() {
        List<SelectItem> selectedProductGroups = (List<SelectItem>) productGroupPickListModel.getSelectedData();
        List<AbsSelectItem> originalData = productGroupPickListModel.getData();
        return selectedProductGroups == null || selectedProductGroups.size() == 0
                || selectedProductGroups.size() == originalData.size();
    }

    public boolean isProductGroupSelectionEnabled() {
        List<SelectItem> selectedProducts = (List<SelectItem>) productPickListModel.getSelectedData();
        List<AbsSelectItem> originalData = productPickListModel.getData();
        return (selectedProducts == null) || (selectedProducts.size() == 0) || (selectedProducts.size() == originalData.size());
    }

    /**
     * true clears the product selection after a product group change; false clears the product
     * group selection after a product change.
     */
    public void productSelectionTypeChanged(boolean b) {
        if (b) {
            productPickListModel.resetSelection();
        } else {
            productGroupPickListModel.resetSelection();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt == null) return;
        if (!"valueChanged".equals(evt.getPropertyName())) return;
        if (evt.getSource().equals(productGroupPickListModel)) {
            productSelectionTypeChanged(true);
        }
        if (evt.getSource().equals(productPickListModel)) {
            productSelectionTypeChanged(false);
        }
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

    public PickListModel getActivityPickListModel() {
        return activityPickListModel;
    }

    public void setActivityPickListModel(PickListModel activityPickListModel) {
        this.activityPickListModel = activityPickListModel;
    }

    public PickListModel getProductPickListModel() {
        return productPickListModel;
    }

    public void setProductPickListModel(PickListModel productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    public PickListModel getProductGroupPickListModel() {
        return productGroupPickListModel;
    }

    public void setProductGroupPickListModel(PickListModel productGroupPickListModel) {
        this.productGroupPickListModel = productGroupPickListModel;
    }

    public List<SelectItem> getCustomerLevelList() {
        return customerLevelList;
    }

    public void setCustomerLevelList(List<SelectItem> customerLevelList) {
        this.customerLevelList = customerLevelList;
    }

    public int getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
    }

    /**
     * Returns the message for the first failed check, or an empty string when the dates pass.
     * Every message is read from the application's message bundle in the view root's locale.
     */
    public String getErrorMessage() {
        if (fromDeliveryDate == null)
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.startDateEmpty", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        if (toDeliveryDate == null)
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateEmpty", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        java.sql.Date d1 = new java.sql.Date(fromDeliveryDate.getTime());
        java.sql.Date d2 = new java.sql.Date(toDeliveryDate.getTime());
        if (ABSUtil.compareSQLDates(d1, d2) > 0)
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateSmallerThanStartDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d1) < 0)
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.startDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d2) < 0)
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        if (ABSUtil.getDaysBetween(d1, d2) > 62)
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.timeDifferenceNotGreaterThanTwoMonths", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        // The message is built from the "startDate" label, a space, and the half-year message. The
        // next branch does the same with "endDate".
        if (ABSUtil.getDaysBetween(d1, new java.sql.Date(System.currentTimeMillis())) > 183)
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "startDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale())
                    + " "
                    + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        if (ABSUtil.getDaysBetween(d2, new java.sql.Date(System.currentTimeMillis())) > 183)
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "endDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " "
                    + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        return "";
    }
}
