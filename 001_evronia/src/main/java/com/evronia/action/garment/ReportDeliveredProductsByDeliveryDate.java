/*
 * Adds a delivery-date range, a choice between the session customer and several customers, and the
 * report run to the base filter bean. prepareDeliveredProductAction sets a default range of the
 * last seven days, decides whether multiple customers may be chosen, stores the language ids,
 * loads the drill-down lists for the session customer and then calls customerSelectionChanged.
 * customerSelectionChanged reloads activities, product groups, products and customer levels for
 * the chosen customer ids, using the language ids stored earlier, so prepare must run first.
 * reportDeliveredProductsAction validates the dates, stores a parameter row on the server, fills
 * the report engine from dates, user, pick-list selections and levels, and navigates to the report
 * view.
 */
package com.evronia.action.garment;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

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
 * This Bean is used for the reporting of Delivered Products, for the Web.
 */
public class ReportDeliveredProductsByDeliveryDate extends ReportDeliveredProducts
{
    /**
     * Both null until prepareDeliveredProductAction sets them; a null date blocks submit and fails
     * validation.
     */
    private Date toDeliveryDate;
    private Date fromDeliveryDate;


    /**
     * Sent to the report as PARAM_SHOW_THEORETICAL_WEIGHT.
     */
    protected boolean showTheoriticalWeight;

    /**
     * Filled only when multiple customers may be chosen; see initCustomerSelection.
     */
    private List<SelectItem> customerSelectionList = new ArrayList<SelectItem>();

    /**
     * Captured in prepareDeliveredProductAction and reused each time customerSelectionChanged
     * reloads the lists.
     */
    private long webUserLanguageId;
    private long plantLanguageId;
    /**
     * Filled only in multiple-customer mode; its ids drive the lists when customerSelection is 2.
     */
    protected PickListModel customerPickListModel = new PickListModel();


    /**
     * Initialize the customer selection drop down list (current customer, or multiple)
     */
    protected void initCustomerSelectionList()
    {
        // Values 1 and 2 are the same codes stored in customerSelection.
        customerSelectionList = new ArrayList<SelectItem>();
        customerSelectionList.add(new SelectItem(Integer.valueOf(1), Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
        customerSelectionList.add(new SelectItem(Integer.valueOf(2), Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
    }


    /**
     * Initialize the customer pick list
     */
    protected void initCustomers(ArrayList customers)
    {
        // Customer changes reach propertyChange but match neither product source, so they do not
        // reload anything by themselves.
        customerPickListModel.initialize(customers);
        customerPickListModel.addPropertyChangeListener(this);
    }


    /**
     * Decide whether the web user may select multiple customers and, if so,
     * initialize the customer selection list and the customer pick list.
     *
     * @param session
     * @param webUser
     */
    protected void initCustomerSelection(HttpSession session, WEBUser webUser)
    {
        // Starts from the current customer so a hidden multiple selection never leaves an old
        // value of 2 behind.
        customerSelection = 1;

        // A web-user setting above zero allows multiple selection, but it is kept only if the
        // session holds more than one customer.
        multipleCustomerSelectionVisible = (webUser.getWebReportCustomerSelection() > 0);
        if(multipleCustomerSelectionVisible)
        {
            ArrayList customers = (ArrayList) session.getAttribute("customers");
            // Example: a session with one customer hides the choice and leaves customerSelection
            // at 1.
            multipleCustomerSelectionVisible = (customers.size() > 1);

            if(multipleCustomerSelectionVisible)
            {
                // The web user's setting becomes the starting mode, so a setting of 2 opens in
                // multiple-customer mode.
                customerSelection = webUser.getWebReportCustomerSelection();
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }

    /**
     * @return the value we will use for navigation
     */
    public String prepareDeliveredProductAction()
    {
        // Get request parameters
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        // Get Customer details
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");

        try
        {
            // Default range: seven days before today up to now.
            setFromDeliveryDate(ABSUtil.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -7));
            setToDeliveryDate(new Date());

            // Must precede customerSelectionChanged, which reads customerSelection and the
            // customer pick list.
            initCustomerSelection(session, webUser);

            // Stored before customerSelectionChanged, which passes these ids to the list loaders.
            webUserLanguageId = webUser.getLanguage().getID();
            plantLanguageId = plant.getLanguage().getID();

            // Department, delivery-point and cost-center lists belong to the session customer
            // only.
            initDepartments(session);
            initDeliveryPoints(customer.getID());
            initCostCenter(customer.getID());
            initProductLevel();

            // Runs last because initCustomerLevel depends on the selection mode set above.
            customerSelectionChanged();
        }
        catch(Exception e)
        {
            // Any failure is only logged; navigation still proceeds with whatever lists were
            // loaded before it.
            AppServerServlet.LogStackTrace(e);
        }

        return "deliveredproducts";
    }


    private boolean validateForm(FacesContext facesContext)
    {
        // Every check runs, so one submit can add several messages, such as both date-empty
        // errors.
        boolean ok = true;
        Date minDate = getFromDeliveryDate();
        Date maxDate = getToDeliveryDate();

        if(minDate == null)
        {
            FacesMessage messages = Utils.getMessageFromResourceFile("error.startDateEmpty");
            facesContext.addMessage("javax.faces.Messages", messages);
            ok = false;
        }

        if(maxDate == null)
        {
            FacesMessage messages = Utils.getMessageFromResourceFile("error.endDateEmpty");
            facesContext.addMessage("javax.faces.Messages", messages);
            ok = false;
        }

        if(minDate != null && maxDate != null)
        {
            // Converted to java.sql.Date for compareSQLDates; a positive result means the start
            // lies after the end, while equal dates pass.
            java.sql.Date d1 = new java.sql.Date(minDate.getTime());
            java.sql.Date d2 = new java.sql.Date(maxDate.getTime());

            if(ABSUtil.compareSQLDates(d1, d2) > 0)
            {
                FacesMessage messages = Utils.getMessageFromResourceFile("error.endDateSmallerThanStartDate");
                facesContext.addMessage("javax.faces.Messages", messages);
                ok = false;
            }
        }

        return ok;
    }

    /**
     * @return the value we will use for navigation
     */
    public String reportDeliveredProductsAction()
    {
        // Get request parameters
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Locale locale = request.getLocale();

        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

        // Get Customer details
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");

        FacesMessage message = new FacesMessage();

        try
        {
            if(!validateForm(facesContext))
            {
                return "failure";
            }

            String path = "";
            // "Kg" stays the unit when reading the WEIGHTUNIT setting throws.
            String weightUnit = "Kg";


            try
            {
                weightUnit = ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT");
            }
            catch(Exception e)
            {
            }

            // Dates go to the report as yyyy-MM-dd strings.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String startDate = sdf.format(getFromDeliveryDate());
            String endDate = sdf.format(getToDeliveryDate());
            Locale userLocale = (Locale) session.getAttribute("customerlocale");

            boolean showPrices = true;

            ArrayList<ReportParam> params = new ArrayList<ReportParam>();
            ReportParam reportParam = null;

            // Reparsing the formatted end date drops its time of day, leaving midnight of that
            // day.
            java.sql.Date endDT = new java.sql.Date(sdf.parse(endDate).getTime());
            if(showPrices)
            {
                reportParam = new ReportParam(1L);
            }
            else
            {
                reportParam = new ReportParam(0L);
            }

            // The stored row carries the end date and the taxable country id; createReportParams
            // returns the run id sent later as PARAM_REPORT_RUN_ID.
            reportParam.setDateValue1(endDT);
            Country taxableCountry = ProxyAppServer.getInstance().getCustomerMgr().getTaxableCountry();
            reportParam.setNumber1Value(taxableCountry.getID());
            params.add(reportParam);

            long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(params);

            ReportEngineNew reportEngine = new ReportEngineNew("WebDeliveredProducts.rpt");
            reportEngine.setParameter("{?PARAM_MIN_DELIVERYDATE}", startDate);
            reportEngine.setParameter("{?PARAM_MAX_DELIVERYDATE}", endDate);
            reportEngine.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
            reportEngine.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());

            //Customer Selection
            if(getCustomerSelection() == 1)    //Only current customer
            {
                reportEngine.setParameter("{?PARAM_CUSTOMER_ALL}", "" + false);
                // The drill-down lists were loaded for this customer alone, which is why only this
                // branch applies their selections; the other branch sends defaults.
                reportEngine.setParameter("{?PARAM_CUSTOMER_LIST}", "" + customer.getID());

                //Drill Down
                departmentPickListModel.fillReportParameters(reportEngine, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
                costCenterPickListModel.fillReportParameters(reportEngine, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
                deliveryPointPickListModel.fillReportParameters(reportEngine, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
            }
            else
            {
                //Multiple Customer
                customerPickListModel.fillReportParameters(reportEngine, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");

                //Drill Down - no selection
                PickListModel.fillDefaultReportParameters(reportEngine, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
                PickListModel.fillDefaultReportParameters(reportEngine, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
                PickListModel.fillDefaultReportParameters(reportEngine, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
            }

            // These three lists were loaded for the chosen customer ids, so they apply in both
            // modes.
            activityPickListModel.fillReportParameters(reportEngine, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
            productGroupPickListModel.fillReportParameters(reportEngine, "{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
            productPickListModel.fillReportParameters(reportEngine, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");


            reportEngine.setParameter("{?PARAM_TYPE_OF_MERCHANDISE}", "" + 2);

            reportEngine.setParameter("{?PARAM_TYPE_OF_MERCHANDISE}", "" + 1);

            reportEngine.setParameter("{?PARAM_TYPE_OF_MERCHANDISE}", "" + 4);

            reportEngine.setParameter("{?PARAM_TYPE_OF_MERCHANDISE}", "" + 3);

            reportEngine.setParameter("{?PARAM_TYPE_OF_MERCHANDISE}", "" + 5);


            // Example: productLevel 3 (SIZE) sends "3" as PARAM_PRODUCT_LEVEL and "true" as
            // PARAM_SHOW_SIZE.
            reportEngine.setParameter("{?PARAM_CUSTOMER_LEVEL}", "" + getCustomerLevel());
            reportEngine.setParameter("{?PARAM_PRODUCT_LEVEL}", "" + getProductLevel());
            reportEngine.setParameter("{?PARAM_SHOW_SIZE}", "" + (getProductLevel() == ReportDeliveredProducts.SIZE));
            reportEngine.setParameter("{?PARAM_SHOW_THEORETICAL_WEIGHT}", "" + isShowTheoriticalWeight());


            reportEngine.setParameter("{?PARAM_SHOW_PRICE}", "" + false);

            reportEngine.setParameter("{?PARAM_WEIGHT_UNIT}", "" + weightUnit);

            reportEngine.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            reportEngine.setParameter("{?PARAM_PLANT}", plant.getName());

            reportEngine.setParameter("{?PARAM_SHOW_PACK_CONTENTS}", String.valueOf(false));
            reportEngine.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", String.valueOf(false));
            reportEngine.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));

            // Links the report to the parameter row stored on the server above.
            reportEngine.setParameter("{?PARAM_REPORT_RUN_ID}", "" + reportRunID);


            WEBUtilities.debugReportPrinting(reportEngine);


            //**** check if we can allow report preview ****
            if(!WEBUtilities.allowReportPreview(facesContext, startDate, endDate, locale, message, reportEngine))
            {
                return "failure";
            }

            // Set attribute and execute jsp
            Utils.setUrlAttribute(reportEngine, session, request, servletContext, userLocale);

            // Reached only after validation, parameter filling and the preview check all succeed.
            return "showdeliveryreport";
        }
        catch(Exception e)
        {
            // Any exception, including a failed date parse or server call, is logged, handed to
            // handleException and ends in "failure".
            AppServerServlet.LogStackTrace(e);
            WEBUtilities.handleException("Report Delivery Products", e, facesContext);
            return "failure";
        }
    }



    private boolean isSelected(Object selectedValues[], Object value)
    {
        if(selectedValues == null || selectedValues.length == 0)
        {
            return true;
        }

        for(Object o : selectedValues)
        {
            if(value.equals(o))
            {
                return true;
            }
        }

        return false;
    }

    public void dateChanged()
    {
    }


    public boolean isBtnSubmitDisabled()
    {
        // Submit is disabled when either date is missing or the start lies after the end, the same
        // rule validateForm applies; equal dates enable it.
        if(fromDeliveryDate != null && toDeliveryDate != null)
        {
            java.sql.Date d1 = new java.sql.Date(fromDeliveryDate.getTime());
            java.sql.Date d2 = new java.sql.Date(toDeliveryDate.getTime());

            if(ABSUtil.compareSQLDates(d1, d2) > 0)
            {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Reloads activities, product groups, products and customer levels for the
     * currently selected customers.
     */
    public void customerSelectionChanged()
    {
        ArrayList<Long> customerIds = new ArrayList<Long>();
        // Mode 2 takes the ids from the customer pick list; 1 or any other value uses only the
        // session customer.
        switch(getCustomerSelection())
        {
            case 2:
            {
                customerIds = customerPickListModel.getIdListFromPickListModel();
                break;
            }

            case 1:
            default:
            {
                ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
                HttpServletRequest request = (HttpServletRequest) context.getRequest();
                HttpSession session = request.getSession();
                Customer customer = (Customer) session.getAttribute("customer");
                customerIds.add(customer.getID());

                break;
            }
        }

        try
        {
            // A failure here leaves the lists not yet reloaded with their previous contents; the
            // exception is only printed.
            initActivities(customerIds, webUserLanguageId, plantLanguageId);
            initProductGroups(customerIds, webUserLanguageId, plantLanguageId);
            initProducts(customerIds, webUserLanguageId);
            // Rebuilt here because CUSTOMER_OVERALL depends on the selection mode that just
            // changed.
            initCustomerLevel();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getCurrentCustomerAsString()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        // The session customer is turned into a select item with null and zero extras, and only
        // its label is returned.
        AbsSelectItem item = PickListModel.buildSelectItemFromPo(customer, null, null, 0L);
        return item.getLabel();
    }




    //********* GETTERS / SETTERS **********************************

    public int getCustomerSelection()
    {
        return customerSelection;
    }

    /**
     * Changing the mode does not reload the lists; customerSelectionChanged has to run afterwards.
     */
    public void setCustomerSelection(int customerSelection)
    {
        this.customerSelection = customerSelection;
    }

    public List<SelectItem> getCustomerSelectionList()
    {
        return customerSelectionList;
    }

    public void setCustomerSelectionList(List<SelectItem> customerSelectionList)
    {
        this.customerSelectionList = customerSelectionList;
    }

    public PickListModel getCustomerPickListModel()
    {
        return customerPickListModel;
    }

    public void setCustomerPickListModel(PickListModel customerPickListModel)
    {
        this.customerPickListModel = customerPickListModel;
    }

    public boolean isShowTheoriticalWeight()
    {
        return showTheoriticalWeight;
    }

    public void setShowTheoriticalWeight(boolean showTheoriticalWeight)
    {
        this.showTheoriticalWeight = showTheoriticalWeight;
    }

    public Date getToDeliveryDate()
    {
        return toDeliveryDate;
    }

    /**
     * Both dates feed validateForm and isBtnSubmitDisabled; the report receives them formatted as
     * yyyy-MM-dd.
     */
    public void setToDeliveryDate(Date toDeliveryDate)
    {
        this.toDeliveryDate = toDeliveryDate;
    }

    public Date getFromDeliveryDate()
    {
        return fromDeliveryDate;
    }

    public void setFromDeliveryDate(Date fromDeliveryDate)
    {
        this.fromDeliveryDate = fromDeliveryDate;
    }



}
