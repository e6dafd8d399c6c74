/*
 * Backs the JSF pages that search a customer's garment work orders, list them in a filterable
 * table, open one order with its lines, cancel or print it, and mark orders as approved for the
 * customer. Init resets the search form. searchAction turns the form into a SelectionCriteria,
 * runs a count query and then a row query, and stores the sorted result in workOrders.
 * calculateMarksEnabled then sets each row's approval checkbox and the mark-all, unmark-all and
 * approve button flags, which selectAll, selectNone, toggleEnableApproveByCustomerCheckBox and
 * approveForCustomer keep changing as the user acts. The workorder field holds the single order
 * opened by selectWorkOrderAction; cancel, print and single-order approval act on it. The inner
 * WorkOrderDetailTable renders that order's lines.
 */
package com.evronia.action.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderCannotCancelException;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.Constants;
import com.evronia.action.ActionAbstract;
import com.evronia.log.AbsWebLog;
import com.evronia.log.LogLevel;
import com.evronia.model.FormBasic;
import com.evronia.model.garment.WearerForm;
import com.evronia.model.search.SearchCriteriaWebModel;
import com.evronia.model.search.SearchSelectItem;
import com.evronia.util.FilteringBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Keeps the result list, the chosen order and the checkbox and button flags in fields between
 * requests, so callers must let searchAction or a search-for-wearer method fill workOrders before
 * any of the marking or approval methods read it.
 */
public class SearchWorkOrder extends ActionAbstract {

    /**
     * Raw list of WorkOrder rows shown in the main table; it is replaced whole by setWorkOrders,
     * and searchGarmentsForWearer can set it to null, which is why selectAll checks for null
     * first.
     */
    ArrayList workOrders = new ArrayList();
    protected SearchCriteriaWebModel searchModel = new SearchCriteriaWebModel();
    /**
     * Status check boxes: each one that is true adds its own status condition in searchAction;
     * new, in progress, waiting for approval and waiting for customer approval start checked,
     * while completed, cancelled and cancelled-on-web start unchecked.
     */
    boolean onlyInProgress = true;
    boolean newworkorder = true;
    boolean completed = false;
    boolean waitingforapproval = true;
    boolean waitingforcustomerapproval = true;
    boolean canceledonweb = false;
    boolean canceled;
    /**
     * The three flags that enable the mark-all, approve-for-customer and unmark-all controls;
     * every marking method rewrites them from the rows' status, approval and checkbox state.
     */
    protected boolean markAllEnabled;
    protected boolean approveForCustomerEnabled;
    protected boolean unmarkAllEnabled;
    /**
     * Set to true only by pre_initSearchModel, when the customer has the wearer web portal option
     * and the plant has the WEARERWEB module; nothing in this class sets it back to false.
     */
    protected boolean visibleWearerWeb;
    /**
     * Cleared by Init; when true, selectWorkOrderAction sends the user to the approval detail
     * outcome instead of the plain detail outcome.
     */
    boolean supervisorAction;
    /**
     * Lines of the order opened by selectWorkOrderAction; their product labels are rewritten there
     * before the detail table shows them.
     */
    ArrayList workOrderLineList = new ArrayList();
    /**
     * Table settings for the main result table; getFormBasic hands this object out, while the
     * detail table keeps its own.
     */
    protected FormBasic tableForm = new FormBasic();
    protected WorkOrderDetailTable workOrderDetailAction = new WorkOrderDetailTable();
    // Used for filtering
    protected ArrayList<SelectItem> filterStatusItems = new ArrayList<SelectItem>();

    /**
     * Status filter value; "0" is the "all" option that searchAction puts first in
     * filterStatusItems, and any other value is compared with a status description label.
     */
    protected String filterStatusValue = "0";
    /**
     * Column date filters; null means the matching filter method lets every row through.
     */
    protected Date filterEntryDateValue = null,
            filterRequestDateValue = null,
            filterNeededDateValue = null;

    /**
     * The order currently opened in detail; cancel, print and approveForCustomer use it, and
     * selectAll and the toggle method clear it so that approval then works from the checked rows.
     */
    protected WorkOrder workorder;
    protected WearerEmployment employment;
    protected FilteringBean filteringBean;
    /**
     * Link between the web user and the customer that holds the work-order approver level (1 or 2)
     * checked in calculateMarksEnabled and selectAll; loaded in pre_initSearchModel and loaded
     * again when still null.
     */
    protected WEBUserCustomer webUserCustomer;

    /**
     * Resets the search model and the nine filter texts, then loads webUserCustomer and the
     * wearer-web visibility flag; filteringBean must be set before this runs, as it is used
     * without a null check.
     */
    protected void pre_initSearchModel() {
        searchModel.init();
        //search value
        filteringBean.setText1("");
        filteringBean.setText2("");
        filteringBean.setText3("");
        filteringBean.setText4("");
        filteringBean.setText5("");
        filteringBean.setText6("");
        filteringBean.setText7("");
        filteringBean.setText8("");
        filteringBean.setText9("");
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        // The customer comes from WearersAction rather than the session, and its internet options
        // decide the portal check below.
        Customer customer = WearersAction.getCustomerForWebWearer();
        CustomerInternetOptions cio = customer.getCustomerInternetOptions();
        // If the lookup fails the error is only logged and webUserCustomer keeps whatever value it
        // held before.
        try {
            webUserCustomer = proxyAppServer.getWebPortalMgr().getWebUserCustomer(customer.getID(), webUser.getID());
            setWebUserCustomer(webUserCustomer);
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
        }
        boolean hasModuleWearerWeb = false;
        // A failing module lookup is logged and leaves hasModuleWearerWeb false, which hides the
        // wearer-web parts.
        try {
            hasModuleWearerWeb = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(), "WEARERWEB");
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
        }
        // Both the customer option and the plant module are required; with either missing the flag
        // is left as it was.
        if (cio.isWearerWebPortal() && hasModuleWearerWeb) {
            setVisibleWearerWeb(true);
        }
    }

    /**
     * Builds the nine "search for" options whose IDs 1 to 9 are the cases of the switch in
     * searchAction, so adding or renumbering an option means changing that switch as well.
     */
    protected void initSearchModel() {
        pre_initSearchModel();

        ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();
        searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchworkorders.ordernumber"), 3));
        searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchworkorders.wearernumber"), 3));
        searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchworkorders.searchname"), 1));
        searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchworkorders.fullname"), 1));
        searchForList.add(new SearchSelectItem(5, Utils.translate("option.searchworkorders.adminnumber"), 1));
        searchForList.add(new SearchSelectItem(6, Utils.translate("option.searchworkorders.reference"), 1));
        searchForList.add(new SearchSelectItem(7, Utils.translate("option.searchworkorders.creationdate"), 2));
        searchForList.add(new SearchSelectItem(8, Utils.translate("option.searchworkorders.neededdate"), 2));
        searchForList.add(new SearchSelectItem(9, Utils.translate("option.searchworkorders.product"), 7));
        searchModel.setSearchForList(searchForList);
        // Operators depend on the option list, so they are refreshed only after the list is
        // replaced.
        searchModel.updateCurrentOperators();
        // Date searches (options 7 and 8) read searchDate, so it starts on the current date rather
        // than null.
        searchModel.setSearchDate(new Date(System.currentTimeMillis())); // set default current date as default value for search date
        initSearchProducts();
    }

    /**
     * Fills the product drop-down used by search option 9, keyed by product ID and labelled by the
     * user's display setting; any failure is logged and the previous product list stays in place.
     */
    protected void initSearchProducts() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = WearersAction.getCustomerForWebWearer();
        try {
            ArrayList<Product> products = proxyAppServer.getWebPortalMgr().getGarmentsForWeb(customer.getID(), webUser.getLanguage().getID());
            Product p = null;
            ArrayList<SelectItem> prods = new ArrayList<SelectItem>();
            for (Iterator<Product> it = products.iterator(); it.hasNext();) {
                p = it.next();
                String desc = p.getStrDescription();
                // A null description is treated as blank, so the trim checks below never see null.
                if (desc == null) {
                    desc = "";
                }
                String code = p.getCode();
                // Example with code "A1" and description "Shirt": description-only users see
                // "Shirt"; others see "A1   Shirt". With a blank description both see "A1   "
                // followed by the translated not-found text, but description-only users get no
                // code prefix when the code is null.
                if (webUser.isProductDescriptionOnly()) {
                    if (desc.trim().equals("")) {
                        desc = (code != null ? code + "   " : "") + Utils.translate("error.descriptionNotFound");
                    }
                } else {
                    if (desc.trim().equals("")) {
                        desc = code + "   " + Utils.translate("error.descriptionNotFound");
                    } else {
                        desc = code + "   " + desc;
                    }
                }
                prods.add(new SelectItem(p.getID(), desc));

            }
            searchModel.setSearchProducts(prods);
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
        }
    }

    /**
     * Sets each row's approval checkbox and the three button flags after a search; it does
     * anything only when the wearer portal is on with the module and rows exist, or when the
     * supervisor approval module is present, and otherwise leaves every flag as it was.
     */
    public void calculateMarksEnabled() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = WearersAction.getCustomerForWebWearer();
        CustomerInternetOptions cio = customer.getCustomerInternetOptions();
        boolean hasModuleWearerWeb = false;
        int selectableNoOfWO = 0;
        try {
            hasModuleWearerWeb = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(), "WEARERWEB");
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
        }
        // The supervisor module alone is enough to enter the loop, even on an empty list, in which
        // case the flags below are all set false.
        if ((cio.isWearerWebPortal() && hasModuleWearerWeb && workOrders.size() != 0) || hasWEBOrderSupervisorApproval()) {
            for (Object w : workOrders) {
                WorkOrder wo = (WorkOrder) w;
                // A row counts as selectable when not yet approved by the customer and its status
                // code is "05", which getWebStatusDescription labels as awaiting approval.
                if (!wo.isApprovedByCustomer() && wo.getStatus().getCode().equals("05")) {
                    selectableNoOfWO++;
                }
                // The checkbox starts checked exactly for approved rows, and is enabled only for
                // status "05" rows whose getiApprovedByCustomer value is 1.
                wo.setSelected(wo.isApprovedByCustomer());
                wo.setWebCheckBoxEnabled(wo.getiApprovedByCustomer() == 1 && wo.getStatus().getCode().equals("05"));

                // The approver level is fetched here only when still null, so it is loaded at most
                // once per successful lookup.
                if (webUserCustomer == null) {
                    try {
                        webUserCustomer = proxyAppServer.getWebPortalMgr().getWebUserCustomer(customer.getID(), webUser.getID());
                        setWebUserCustomer(webUserCustomer);

                    } catch (Exception e) {
                        AppServerServlet.LogStackTrace(e);
                    }
                }

                // With supervisor approval on, the checkbox stays enabled only for approver level
                // 2, or for level 1 when the order's web user name equals the user's login name;
                // every other row is disabled.
                if (hasWEBOrderSupervisorApproval() && webUserCustomer.getWorkOrderApprover() != 2 && 
                        !(webUserCustomer.getWorkOrderApprover() == 1 
                            && wo.getWebUserName() != null 
                            && wo.getWebUserName().equals(webUser.getLoginName()))) {
                    wo.setWebCheckBoxEnabled(false);
                }

            }
            // Right after a search nothing is checked that could be approved, so approve and
            // unmark are always off; mark-all is on only when some row is selectable, e.g. two
            // status "05" unapproved rows give true.
            if (selectableNoOfWO > 0) {
                markAllEnabled = true;
                approveForCustomerEnabled = false;
                unmarkAllEnabled = false;
            } else {
                markAllEnabled = false;
                approveForCustomerEnabled = false;
                unmarkAllEnabled = false;
            }
        }
    }//end calculatemarksenabled

    /**
     * Entry point that returns the search page with a fresh form and an empty table; the status
     * check boxes keep their last values because they are not reset here.
     */
    public String Init() {
        // A blank no-data label keeps the empty table quiet before the first search; searchAction
        // swaps in the translated "no garment order found" text.
        super.setNoDataLabel(" ");
        searchModel.reset();
        // The defaults built by initSearchModel come first so that the saved search and table
        // settings loaded next can overwrite them.
        initSearchModel();
        loadSearchSettings();
        loadTableSettings();
        // Operators are recomputed after the saved settings may have changed the selected
        // search-for option.
        searchModel.changeSearchForOperators(null);
        filterEntryDateValue = null;
        filterRequestDateValue = null;
        filterNeededDateValue = null;
        filterStatusValue = "0";
        supervisorAction = false;
        workOrders = new ArrayList();
        return "searchworkorder";
    }

    /**
     * Runs the search in two phases: a count query, then the row query only when the count is
     * between 1 and Constants.NO_RECORDS_PAGE; returns null to stay on the page for too many, zero
     * or no rows, and "success" otherwise, including after a logged failure.
     */
    public String searchAction() {
        super.setNoDataLabel(Utils.translate("message.searchWorkOrder.noGarmentOrderFound"));
        // The list is emptied first, so every early return below leaves an empty table rather than
        // stale rows.
        setWorkOrders(new ArrayList());

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = WearersAction.getCustomerForWebWearer();

        // The form is saved before the query, so the settings persist even if the search then
        // fails.
        saveSearchSettings();

        try {

            //selection criteria execution for count
            SelectionCriteria sc = new SelectionCriteria();
            // The current customer's condition is always present, so no search can reach another
            // customer's orders.
            sc.addCondition("customer", 1, customer.getID(), 9);

            // Each case maps one search-for option to a criteria field; options 7 and 8 convert
            // searchDate to java.sql.Date, option 8 searches requestDate, and an ID outside 1 to 9
            // adds no extra condition.
            switch (searchModel.getSearchFor()) {
                case 1:
                    sc.addCondition("workOrderNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                case 2:
                    sc.addCondition("wearerNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                case 3:
                    sc.addCondition("searchName", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                case 4:
                    sc.addCondition("fullName", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                case 5:
                    sc.addCondition("customerEmployeeNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                case 6:
                    sc.addCondition("referenceNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                case 7:
                    sc.addCondition("entryDate", searchModel.getSearchType(), new java.sql.Date(searchModel.getSearchDate().getTime()), 9);
                    break;
                case 8:
                    sc.addCondition("requestDate", searchModel.getSearchType(), new java.sql.Date(searchModel.getSearchDate().getTime()), 9);
                    break;
                case 9:
                    sc.addCondition("webSearchProduct", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
            }

            // Each checked status box adds its own condition with the value "Y"; unchecked boxes
            // add nothing.
            if (isWaitingforapproval()) {
                sc.addCondition("status_waitForApprove", 1, "Y", 9);
            }
            if (isNewworkorder()) {
                sc.addCondition("status_new", 1, "Y", 9);
            }
            if (getOnlyInProgress()) {
                sc.addCondition("status_inprogress", 1, "Y", 9);
            }
            if (isCompleted()) {
                sc.addCondition("status_completed", 1, "Y", 9);
            }
            if (isCanceled()) {
                sc.addCondition("status_cancelled", 1, "Y", 9);
            }
            if (isWaitingforcustomerapproval()) {
                sc.addCondition("status_waitForCustomerApprove", 1, "Y", 9);
            }
            if (isCanceledonweb()) {
                sc.addCondition("canceled_on_web", 1, "Y", 9);
            }

            // This local shadows the field; the field is only changed through setWorkOrders
            // further down.
            ArrayList workOrders = null;
            // With no status box checked the backend is never called, the local stays null, and
            // the check below sets the field to null and returns.
            if (isWaitingforapproval() || isNewworkorder() || getOnlyInProgress() || isCompleted() || isCanceled() || isWaitingforcustomerapproval() || isCanceledonweb()) {
                workOrders = proxyAppServer.getGarmentMgr().getCollectionForWeb(sc, false, webUser.getLanguage().getID(), true);

                // The count query answers with a one-element list holding an Integer; any other
                // shape counts as zero.
                int count = (workOrders != null && workOrders.size() == 1 ? ((Integer) workOrders.get(0)).intValue() : 0);
                // Example: a count of 612 against a limit of 500 adds the message with parameters
                // "500" and "612" and shows no rows.
                if (count > Constants.NO_RECORDS_PAGE) {
                    Object resParams[];
                    resParams = new Object[2];
                    resParams[0] = String.valueOf(Constants.NO_RECORDS_PAGE);
                    resParams[1] = String.valueOf(count);
                    FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
                    return null;
                }
                if (count <= 0) {
                    return null;
                } else {
                    // Same criteria, last argument false, so this call returns the rows
                    // themselves.
                    workOrders = proxyAppServer.getGarmentMgr().getCollectionForWeb(sc, false, webUser.getLanguage().getID(), false);
                    // A list the server marks as incomplete is still shown, with a warning that
                    // more records exist.
                    if (workOrders instanceof ABSArrayList && ((ABSArrayList) workOrders).isIncomplete()) {
                        FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("warning.searchgarmentorderForm.moreRecords"));
                    }
                    WEBUtilities.sortCollection(workOrders, "workOrderNumber");
                    //Initialize Filter Selects with the options retrieved from database
                    filterStatusItems = new ArrayList<SelectItem>();
                    filterStatusItems.add(new SelectItem("0", Utils.translate("option.all")));
                    //Set default value to "all"
                    this.filterStatusValue = "0";
                    for (Iterator it = workOrders.iterator(); it.hasNext();) {
                        WorkOrder wo = (WorkOrder) it.next();
                        // Value and label are both the status description; contains compares
                        // labels, so each description appears only once.
                        SelectItem item = new SelectItem(String.valueOf(wo.getStatus().getStrDescription()), wo.getStatus().getStrDescription());
                        if (!contains(filterStatusItems, item)) {
                            filterStatusItems.add(item);
                        }
                        // Reduce the reason code descriptions to the single one in the user's language
                        DescriptionObject dObj;
                        // Each order's reason code keeps just one description: the one in the
                        // user's language with its language cleared, or a new one with empty text
                        // when that language has none.
                        dObj = wo.getReasonCode().getDescription(webUser.getLanguage());
                        if (dObj == null) {
                            dObj = new DescriptionObject('X', null, "");
                        }
                        else dObj.setLanguage(null);
                        wo.getReasonCode().setAllDescriptions(new ArrayList<DescriptionObject>());
                        wo.getReasonCode().addDescription(dObj);
                    }
                }
            }
            // Validate that the WO collection has at least one Work Order to display
            if (workOrders == null || workOrders.size() == 0) {
                setWorkOrders(workOrders);
                return null;
            }
            WEBUtilities.sortCollection(workOrders, "workOrderNumber");
            setWorkOrders(workOrders);
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
        }
        calculateMarksEnabled();
        AppServerServlet.LogInfo(" Forwarding to 'success' page");
        return "success";
    }

    /**
     * Runs the wearer search and always navigates to the wearer detail outcome, whatever the
     * search found.
     */
    public String searchGarmentsForWearerFromMenu() {
        searchGarmentsForWearer();
        return "showwearerdetail";
    }

    /**
     * Loads the work orders of the wearer held in the session's "wearerForm", with the same
     * count-then-fetch limit as searchAction; it always returns null, reports zero orders with a
     * message, and sets the list to null when the fetch is empty.
     */
    public String searchGarmentsForWearer() {
        setWorkOrders(new ArrayList());
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

        Customer customer = WearersAction.getCustomerForWebWearer();

        loadTableSettings();
        WearerForm wearerForm = (WearerForm) session.getAttribute("wearerForm");

        try {
            //selection criteria execution for count
            boolean searchWithinAllCustomers = session.getAttribute("SearchWithinAllCustomers") != null ? (Boolean) session.getAttribute("SearchWithinAllCustomers") : false;
            long customerID = -1;
            // When searching across customers, the customer ID is resolved from the wearer
            // employment instead of the customer of the web wearer.
            if (searchWithinAllCustomers) {
                customerID = proxyAppServer.getGarmentMgr().getWebCustomerIDFromWearerEmp(wearerForm.getCurrentWearer().getID());
            }

            ArrayList workOrders = proxyAppServer.getGarmentMgr().getGarmentOrdersForWEB(searchWithinAllCustomers ? customerID : customer.getID(), wearerForm.getCurrentWearer().getID(), true);

            int count = (workOrders != null && workOrders.size() == 1 ? ((Integer) workOrders.get(0)).intValue() : 0);
            if (count > Constants.NO_RECORDS_PAGE) {
                Object resParams[];
                resParams = new Object[2];
                resParams[0] = String.valueOf(Constants.NO_RECORDS_PAGE);
                resParams[1] = String.valueOf(count);
                FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
                return null;
            }
            if (count <= 0) {
                FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.searchWorkorder.noDataFound"));
                return null;
            } else {
                workOrders = proxyAppServer.getGarmentMgr().getGarmentOrdersForWEB(searchWithinAllCustomers ? customerID : customer.getID(), wearerForm.getCurrentWearer().getID(), false);
                if (workOrders instanceof ABSArrayList && ((ABSArrayList) workOrders).isIncomplete()) {
                    FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("warning.searchgarmentorderForm.moreRecords"));
                }
            }

            if (workOrders == null || workOrders.size() == 0) {
                setWorkOrders(null);
                return null;
            }

            // Sorted by order number with a third argument of false, unlike the two-argument call
            // used by searchAction.
            WEBUtilities.sortCollection(workOrders, "workOrderNumber", false);
            setWorkOrders(workOrders);

        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
        }
        return null;
    }

    /**
     * Linear scan that reports a match on equal labels only, ignoring values; used to keep status
     * filter options unique.
     */
    private boolean contains(ArrayList<SelectItem> list, SelectItem item) {
        boolean found = false;
        for (Iterator it2 = list.iterator(); it2.hasNext();) {
            if (((SelectItem) it2.next()).getLabel().equals(item.getLabel())) {
                found = true;
                break;
            }
        }
        return found;
    }

    //************************************************************************//
    //                              Filtering                                 //
    //************************************************************************//
    public boolean filterStatusColumn(Object current) {
        // Passes every row when the filter is null, empty or "0"; otherwise the row's status
        // description must equal the filter, and the factory description is used when the
        // description is null.
        WorkOrder wo = (WorkOrder) current;
        if (filterStatusValue == null || filterStatusValue.length() == 0 || filterStatusValue.equals("0")) {
            return true;
        }
        return filterStatusValue.equals(wo.getStatus().getStrDescription() == null ? wo.getStatus().getFactoryDescription() : wo.getStatus().getStrDescription());
    }

    /**
     * Rows pass when no entry date filter is set; otherwise both dates become java.sql.Date and
     * must compare equal under ABSUtil.compareSQLDates.
     */
    public boolean filterEntryDateColumn(Object current) {
        java.sql.Date objDate = null;
        if (filterEntryDateValue == null) {
            return true;
        }
        objDate = new java.sql.Date(((WorkOrder) current).getEntryDate().getTime());
        java.sql.Date d = new java.sql.Date(filterEntryDateValue.getTime());
        return ABSUtil.compareSQLDates(d, objDate) == 0;
    }

    /**
     * The request date filter is checked against the order's expected complete date.
     */
    public boolean filterRequestDateColumn(Object current) {
        java.sql.Date objDate = null;
        if (filterRequestDateValue == null) {
            return true;
        }
        objDate = new java.sql.Date(((WorkOrder) current).getExpectedCompleteDate().getTime());
        java.sql.Date d = new java.sql.Date(filterRequestDateValue.getTime());
        return ABSUtil.compareSQLDates(d, objDate) == 0;
    }

    /**
     * The needed date filter is checked against the order's needed date, with the same comparison
     * as the other date filters.
     */
    public boolean filterNeededDateColumn(Object current) {
        java.sql.Date objDate = null;
        if (filterNeededDateValue == null) {
            return true;
        }
        objDate = new java.sql.Date(((WorkOrder) current).getNeededDate().getTime());
        java.sql.Date d = new java.sql.Date(filterNeededDateValue.getTime());
        return ABSUtil.compareSQLDates(d, objDate) == 0;
    }

    /**
     * Takes the order ID from the "ID" request parameter, or else from the "woID" request
     * attribute, which must then be a Long, and opens the order without the e-mail message.
     */
    public void selectWorkOrderAction(ActionEvent evt) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        long woID = -1;
        if (request.getParameter("ID") != null) {
            woID = Long.parseLong(request.getParameter("ID"));
        } else {
            woID = ((Long) request.getAttribute("woID")).longValue();
        }
        selectWorkOrderAction(woID, false, false);
    }

    /**
     * True only when the order's wearer has more than one employment; any null along the path
     * gives false.
     */
    public boolean isMultipleEmployments() {
        if (workorder != null && workorder.getWearerEmployment() != null && workorder.getWearerEmployment().getWearer() != null && workorder.getWearerEmployment().getWearer().getWearerEmployments() != null) {
            return (1 < workorder.getWearerEmployment().getWearer().getWearerEmployments().size());
        }
        return false;
    }

    /**
     * Loads one order for the current customer, replaces its wearer employment with a fully loaded
     * one, relabels each line's product, and stores order, lines and employment in fields and
     * session; returns "failure" after an error, otherwise "showdetailapproval" in supervisor mode
     * or "showdetail".
     */
    public String selectWorkOrderAction(long woID, boolean showemailmes, boolean fromOtherScreens) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = WearersAction.getCustomerForWebWearer();

        // The e-mail failure message is added only when the call comes from another screen and
        // asks for it.
        if (fromOtherScreens && showemailmes) {
            FacesContext.getCurrentInstance().addMessage("emailnotsent", Utils.getMessageFromResourceFile("error.workorder.sendemail"));
        }
        try {
            WorkOrder wo = proxyAppServer.getGarmentMgr().getWorkOrderForWEB(customer.getID(), woID, webUser.getLanguage().getID());
            wo.setWearerEmployment(proxyAppServer.getGarmentMgr().getWearerEmploymentForWEB(customer.getID(), wo.getWearerEmployment().getID()));

            if ( // to override Description
                    wo != null && wo.getAllWorkOrderLines() != null) {
                // Same labelling rule as the product drop-down but with " | " between code and
                // text, e.g. "A1 | Shirt", while description-only users still get "A1   " before
                // the not-found text.
                for (int cnt = 0; cnt < wo.getAllWorkOrderLines().size(); cnt++) {
                    WorkOrderLine wol = (WorkOrderLine) wo.getAllWorkOrderLines().get(cnt);
                    Product productDesc = wol.getProduct();
                    String desc = productDesc.getStrDescription();
                    if (desc == null) {
                        desc = "";
                    }
                    String code = productDesc.getCode();
                    if (webUser.isProductDescriptionOnly()) {
                        if (desc.trim().equals("")) {
                            desc = (code != null ? code + "   " : "") + Utils.translate("error.descriptionNotFound");
                        }
                    } else {
                        if (desc.trim().equals("")) {
                            desc = code + " | " + Utils.translate("error.descriptionNotFound");
                        } else {
                            desc = code + " | " + desc;
                        }
                    }
                    // The label is written into ABCCode, which the detail table's productCode
                    // column reads.
                    productDesc.setABCCode(desc);
                }
            }

            setWorkorder(wo);
            // These session attributes make the order's wearer employment and its origin available
            // outside this class.
            session.setAttribute("wearerEmployment", wo.getWearerEmployment());
            session.setAttribute("isWearerEmployementCalledFromGarmentOrder", true);
            setWorkOrderLineList(wo.getAllWorkOrderLines());
            setEmployment(wo.getWearerEmployment());
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Display work order form", t, facesContext);
            return "failure";
        }
        if (isSupervisorAction()) {
            return "showdetailapproval";
        }
        return "showdetail";
    }

    /**
     * Cancels the opened order only when its status code is "05"; any other status, or a
     * WorkOrderCannotCancelException from the server, adds the "cannotcancel" message. It always
     * returns null so the current view stays.
     */
    public String cancelWorkOrder() {
        AppServerServlet.LogInfo(" CancelWorkOrderAction");
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = WearersAction.getCustomerForWebWearer();

        try {
            if (!workorder.getStatus().getCode().equalsIgnoreCase("05")) {//if status is not 05
                FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.workorder.cannotcancel", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                facesContext.addMessage("cannotcancel", message);
                return null;
            } else {
                proxyAppServer.getGarmentMgr().cancelWorkOrderWEB(workorder.getID(), webUser.getID());
                // The order is reloaded so that the refreshed screen and the logged wearer and
                // order numbers come from the cancelled state.
                workorder = proxyAppServer.getGarmentMgr().getWorkOrderForWEB(customer.getID(), workorder.getID(), webUser.getLanguage().getID());

                Utils.logWebUserAction(WebEventType.WORKORDER_CANCEL, workorder.getWearerEmployment().getWearer().getWearerNumber() + " " + workorder.getWorkOrderNumber());
                // If the current view has a "wearerDetailForm" component, the wearer's tab is
                // reloaded through the session's WearersAction; otherwise the search is run again.
                UIComponent wearerDetails = FacesContext.getCurrentInstance().getViewRoot().findComponent("wearerDetailForm");
                if (wearerDetails != null) {
                    WearersAction wearersAction = (WearersAction) session.getAttribute("WearersAction");
                    wearersAction.loadTabByID();
                } else {
                    searchAction();
                }
            }

        } catch (WorkOrderCannotCancelException e) {
            AppServerServlet.LogStackTrace(e);
            e.printStackTrace();
            FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.workorder.cannotcancel", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
            facesContext.addMessage("cannotcancel", message);
            return null;
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Display work order form", t, facesContext);
            return null;
        }
        // The audit entry is written only on the success path; every failure returns earlier.
        AbsWebLog.audit(LogLevel.INFO, "USER : " + webUser.getLoginName(), request.getRemoteHost(), " cancelled workorder successfully.", session);
        return null;
    }

    /**
     * Prints the opened order by passing its entry date as both ends of the date range and its ID;
     * returns "showReportPage", or "failure" after a logged error.
     */
    public String printWorkOrderAction() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        WorkOrder wo = workorder;
        try {
            java.sql.Date woDate = wo.getEntryDate();
            ReportWorkorderAction.printWorkOrderReport(2, woDate, woDate, 1, 1, 1, null, null, null, null, null, wo.getID(), -1L);
            return "showReportPage";
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Report garment order", t, facesContext);
            return "failure";
        }
    }

    /**
     * Sends customer approval for the opened order if one is set, otherwise for every row that is
     * checked and has its checkbox enabled; a failed update is only logged.
     */
    public void approveForCustomer() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WorkOrder wo;
        Iterator it = workOrders.iterator();
        ArrayList woIDs = new ArrayList();
        if (getWorkorder() != null) {
            woIDs.add(getWorkorder().getID());
        } else {
            while (it.hasNext()) {
                wo = (WorkOrder) it.next();
                if (wo != null && wo.isSelected() && wo.isWebCheckBoxEnabled()) {
                    woIDs.add(wo.getID());
                }
            }
        }

        // Passing the IDs through a HashSet drops duplicates but also loses their order before the
        // update call.
        HashSet hs = new HashSet();
        hs.addAll(woIDs);
        woIDs.clear();
        woIDs.addAll(hs);

        try {
            WEBUser webUser = (WEBUser) session.getAttribute("webuser");
            proxyAppServer.getGarmentMgr().updateApprovedByCustomer(woIDs, webUser.getID());
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
        }
        // Afterwards every row's checkbox is disabled, and rows reporting approval are shown
        // checked.
        it = workOrders.iterator();
        while (it.hasNext()) {
            wo = (WorkOrder) it.next();
            if (wo != null && wo.isApprovedByCustomer()) {
                wo.setSelected(true);
            }
            wo.setWebCheckBoxEnabled(false);
        }
    }

    /**
     * Recomputes the three button flags after a checkbox click, counting only unapproved status
     * "05" rows, and clears the opened order so approval acts on checked rows.
     */
    public void toggleEnableApproveByCustomerCheckBox() {
        setWorkorder(null);
        WorkOrder wo;
        Iterator it = workOrders.iterator();
        int selected = 0;
        int selectableButNotSelected = 0;
        while (it.hasNext()) {
            wo = (WorkOrder) it.next();
            if (!wo.isApprovedByCustomer() && wo.getStatus().getCode().equals("05")) {
                if (wo.isSelected()) {
                    selected++;
                } else {
                    selectableButNotSelected++;
                }
            }
        }
        // Example: two checked and one unchecked selectable rows enable all three controls; zero
        // checked and three unchecked enable only mark-all; three checked and none unchecked
        // enable approve and unmark.
        if (selected > 0 && selectableButNotSelected > 0) {
            markAllEnabled = true;
            approveForCustomerEnabled = true;
            unmarkAllEnabled = true;
        }
        // When no row is selectable none of these three cases applies and the flags keep their
        // previous values.
        if (selectableButNotSelected > 0 && selected == 0) {
            markAllEnabled = true;
            approveForCustomerEnabled = false;
            unmarkAllEnabled = false;
        }
        if (selected > 0 && selectableButNotSelected == 0) {
            markAllEnabled = false;
            approveForCustomerEnabled = true;
            unmarkAllEnabled = true;
        }
    }

    public ArrayList getWorkOrders() {
        return workOrders;
    }

    public void setWorkOrders(ArrayList garments) {
        this.workOrders = garments;
    }

    public boolean getOnlyInProgress() {
        return onlyInProgress;
    }

    public void setOnlyInProgress(boolean onlyInProgress) {
        this.onlyInProgress = onlyInProgress;
    }

    public ArrayList getWorkOrderLineList() {
        return workOrderLineList;
    }

    public void setWorkOrderLineList(ArrayList workOrderLineList) {
        this.workOrderLineList = workOrderLineList;
    }

    public boolean isNewworkorder() {
        return newworkorder;
    }

    public void setNewworkorder(boolean newworkorder) {
        this.newworkorder = newworkorder;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isWaitingforapproval() {
        return waitingforapproval;
    }

    public void setWaitingforapproval(boolean waitingforapproval) {
        this.waitingforapproval = waitingforapproval;
    }

    public WorkOrder getWorkorder() {
        return workorder;
    }

    public void setWorkorder(WorkOrder workOrder) {
        this.workorder = workOrder;
    }

    public WearerEmployment getEmployment() {
        return employment;
    }

    public void setEmployment(WearerEmployment employment) {
        this.employment = employment;
    }

    public FormBasic getTableForm() {
        return tableForm;
    }

    public void setTableForm(FormBasic tableForm) {
        this.tableForm = tableForm;
    }

    public ArrayList<SelectItem> getFilterStatusItems() {
        return filterStatusItems;
    }

    public void setFilterStatusItems(ArrayList<SelectItem> filterStatusItems) {
        this.filterStatusItems = filterStatusItems;
    }

    public String getFilterStatusValue() {
        return filterStatusValue;
    }

    public void setFilterStatusValue(String filterStatusValue) {
        this.filterStatusValue = filterStatusValue;
    }

    public WorkOrderDetailTable getWorkOrderDetailAction() {
        return workOrderDetailAction;
    }

    public void setWorkOrderDetailAction(WorkOrderDetailTable workOrderDetailAction) {
        this.workOrderDetailAction = workOrderDetailAction;
    }

    public Date getFilterEntryDateValue() {
        return filterEntryDateValue;
    }

    public void setFilterEntryDateValue(Date filterEntryDateValue) {
        this.filterEntryDateValue = filterEntryDateValue;
    }

    public Date getFilterRequestDateValue() {
        return filterRequestDateValue;
    }

    public void setFilterRequestDateValue(Date filterRequestDateValue) {
        this.filterRequestDateValue = filterRequestDateValue;
    }

    public Date getFilterNeededDateValue() {
        return filterNeededDateValue;
    }

    public void setFilterNeededDateValue(Date filterNeededDateValue) {
        this.filterNeededDateValue = filterNeededDateValue;
    }

    public FilteringBean getFilteringBean() {
        return filteringBean;
    }

    public void setFilteringBean(FilteringBean filteringBean) {
        this.filteringBean = filteringBean;
    }

    //**************      TABLE IMPLEMENTATION       ************************//
    @Override
    public String getCellValue(String value, Object rowObject) {
        String cellValue = "";
        WorkOrder obj = (WorkOrder) rowObject;

        if (value != null) {
            if (value.equalsIgnoreCase("workOrderNumber")) {
                cellValue = String.valueOf(obj.getWorkOrderNumber());
            } else if (value.equalsIgnoreCase("status")) {
                cellValue = obj.getStatus().getStrDescription();
            } else if (value.equalsIgnoreCase("wearerNumber")) {
                // Wearer columns catch NullPointerException, so an order without an employment or
                // wearer shows an empty cell.
                try {
                    cellValue = String.valueOf(obj.getWearerEmployment().getWearer().getWearerNumber());
                } catch (NullPointerException n) {
                    cellValue = "";
                }
            } else if (value.equalsIgnoreCase("wearerName")) {
                try {
                    cellValue = obj.getWearerEmployment().getWearer().getFullName();
                } catch (NullPointerException n) {
                    cellValue = "";
                }
            } else if (value.equalsIgnoreCase("reasonCode")) {
                cellValue = obj.getReasonCode().getStrDescription();
            } else if (value.equalsIgnoreCase("entrydate")) {
                // The entry date is a java.sql.Date, whose toString gives the yyyy-mm-dd form.
                cellValue = obj.getEntryDate() != null ? obj.getEntryDate().toString() : "";
            } else if (value.equalsIgnoreCase("neededdate")) {
                // A row without a needed date shows an empty cell.
                cellValue = obj.getNeededDate() != null ? obj.getNeededDate().toString() : "";
            } else if (value.equalsIgnoreCase("expdate")) {
                // A row without an expected complete date shows an empty cell.
                cellValue = obj.getExpectedCompleteDate() != null ? obj.getExpectedCompleteDate().toString() : "";
            } else if (value.equalsIgnoreCase("adminNumber")) {
                try {
                    cellValue = String.valueOf(obj.getWearerEmployment().getWearer().getCustomerEmployeeNumber());
                } catch (NullPointerException n) {
                    cellValue = "";
                }
            } else if (value.equalsIgnoreCase("depDesc")) {
                cellValue = obj.getDistributionPoint().getDepartment().getDescription();
            } else if (value.equalsIgnoreCase("noGarments")) {
                // The noGarments column shows the value of getAxaptaVKONr.
                cellValue = obj.getAxaptaVKONr();
            } else if (value.equalsIgnoreCase("referenceNum")) {
                cellValue = obj.getReferenceNumber();
            }
        }
        return cellValue;
    }

    @Override
    public String getExcelFilename() {
        // Name given to spreadsheet exports of the main table.
        return "SearchWorkOrder";
    }

    @Override
    public String getExcelTitle() {
        return Utils.translate("prompt.workorder.garmentorder");
    }

    @Override
    public FormBasic getFormBasic() {
        return tableForm;
    }

    /**
     * Column keys match those of getCellValue; the "neededdate" column takes the requested-date
     * header text.
     */
    @Override
    public String getHeaderValue(String value) {
        String cellValue = "";

        if (value != null) {
            if (value.equalsIgnoreCase("workOrderNumber")) {
                cellValue = Utils.translate("column.searchworkorders.order");
            } else if (value.equalsIgnoreCase("status")) {
                cellValue = Utils.translate("column.searchworkorders.status");
            } else if (value.equalsIgnoreCase("wearerNumber")) {
                cellValue = Utils.translate("column.searchworkorders.wearernumber");
            } else if (value.equalsIgnoreCase("wearerName")) {
                cellValue = Utils.translate("column.searchworkorders.wearername");
            } else if (value.equalsIgnoreCase("reasonCode")) {
                cellValue = Utils.translate("column.searchworkorders.reasoncode");
            } else if (value.equalsIgnoreCase("entrydate")) {
                cellValue = Utils.translate("column.searchworkorders.entrydate");
            } else if (value.equalsIgnoreCase("neededdate")) {
                cellValue = Utils.translate("column.searchworkorders.requesteddate");
            } else if (value.equalsIgnoreCase("expdate")) {
                cellValue = Utils.translate("column.searchworkorders.expecteddate");
            } else if (value.equalsIgnoreCase("adminNumber")) {
                cellValue = Utils.translate("column.searchworkorders.weareradminnumber");
            } else if (value.equalsIgnoreCase("depDesc")) {
                cellValue = Utils.translate("prompt.workorder.department");
            } else if (value.equalsIgnoreCase("noGarments")) {
                cellValue = Utils.translate("column.searchworkorders.noOfGarments");
            } else if (value.equalsIgnoreCase("referenceNum")) {
                cellValue = Utils.translate("column.searchworkorders.reference");
            }
        }
        return cellValue;
    }

// Table for workorder details
    public class WorkOrderDetailTable extends ActionAbstract {

        /**
         * The detail table keeps its own settings object, so its layout is stored apart from the
         * main table's tableForm.
         */
        private FormBasic tableFormDetail = new FormBasic();

        public FormBasic getTableFormDetail() {
            return tableFormDetail;
        }

        public void setTableFormDetail(FormBasic tableFormDetail) {
            this.tableFormDetail = tableFormDetail;
        }

        @Override
        public String getCellValue(String value, Object rowObject) {
            String cellValue = "";
            WorkOrderLine line = (WorkOrderLine) rowObject;

            if (value != null) {
                if (value.equalsIgnoreCase("productCode")) {
                    // Shows the label that selectWorkOrderAction wrote into ABCCode, not the raw
                    // product code.
                    cellValue = line.getProduct().getABCCode();
                } else if (value.equalsIgnoreCase("productSize")) {
                    cellValue = line.getSizeDefinition().getStrDescription();
                } else if (value.equalsIgnoreCase("productFinM")) {
                    cellValue = line.getFinishingMethod().getStrDescription();
                } else if (value.equalsIgnoreCase("gradeCode")) {
                    cellValue = line.getRequestedGrade().getCode();
                } else if (value.equalsIgnoreCase("qtyOrdered")) {
                    // Quantities are turned into text with String.valueOf.
                    cellValue = String.valueOf(line.getQuantityOrdered());
                } else if (value.equalsIgnoreCase("qtyFilled")) {
                    cellValue = String.valueOf(line.getQuantityFilled());
                } else if (value.equalsIgnoreCase("qtyCancelled")) {
                    cellValue = String.valueOf(line.getQuantityCancelled());
                }
            }
            return cellValue;
        }

        @Override
        public String getExcelFilename() {
            return "WorkOrderLines";
        }

        @Override
        public String getExcelTitle() {
            return Utils.translate("prompt.workorder.ordereditems");
        }

        @Override
        public FormBasic getFormBasic() {
            return this.tableFormDetail;
        }

        @Override
        public String getHeaderValue(String value) {
            String cellValue = "";

            if (value != null) {
                if (value.equalsIgnoreCase("productCode")) {
                    cellValue = Utils.translate("prompt.garment.product");
                } else if (value.equalsIgnoreCase("productSize")) {
                    cellValue = Utils.translate("column.workorder.size");
                } else if (value.equalsIgnoreCase("productFinM")) {
                    cellValue = Utils.translate("column.workorder.finmeth");
                } else if (value.equalsIgnoreCase("gradeCode")) {
                    cellValue = Utils.translate("column.workorder.grade");
                } else if (value.equalsIgnoreCase("qtyOrdered")) {
                    cellValue = Utils.translate("column.workorder.requested");
                } else if (value.equalsIgnoreCase("qtyFilled")) {
                    cellValue = Utils.translate("column.workorder.filled");
                } else if (value.equalsIgnoreCase("qtyCancelled")) {
                    cellValue = Utils.translate("column.workorder.cancelled");
                }
            }
            return cellValue;
        }
    }

    @Override
    public SearchCriteriaWebModel getSearchModel() {
        return searchModel;
    }

    public void setSearchModel(SearchCriteriaWebModel searchModel) {
        this.searchModel = searchModel;
    }

    /**
     * Reads the "wearerGarmentsBudget" session attribute, which must be set to a Boolean, since
     * unboxing a missing value throws NullPointerException.
     */
    public boolean isWearerGarmentBudget() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        return (Boolean) session.getAttribute("wearerGarmentsBudget");
    }

    /**
     * Same test as the visibleWearerWeb flag in pre_initSearchModel, but made again on every call,
     * so it follows the current customer and plant.
     */
    public boolean isWaitingforcustomerapprovalVisible() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = WearersAction.getCustomerForWebWearer();
        CustomerInternetOptions cio = customer.getCustomerInternetOptions();
        boolean hasModuleWearerWeb = false;
        try {
            hasModuleWearerWeb = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(), "WEARERWEB");
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
        }
        if (cio.isWearerWebPortal() && hasModuleWearerWeb) {
            return true;
        }
        return false;
    }

    /**
     * Checks every row the user may approve and sets the flags from the result; rows must have
     * status "05", not be approved, and the user must not be read-only.
     */
    public void selectAll() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        markAllEnabled = false;
        unmarkAllEnabled = false;
        approveForCustomerEnabled = false;
        int selectedLines = 0;
        // Clearing the opened order makes a later approveForCustomer act on the checked rows.
        setWorkorder(null);

        // All three flags are already false here, so a null list leaves every control disabled.
        if (workOrders == null) {
            return;
        }

        WorkOrder wo;
        Iterator it = workOrders.iterator();
        while (it.hasNext()) {
            wo = (WorkOrder) it.next();
            if (wo.getStatus().getCode().equals("05") && !wo.isApprovedByCustomer() && !webUser.isReadOnly()) {
                // With supervisor approval on, a row is skipped unless getiApprovedByCustomer is
                // above 0 and the approver level is 2, or 1 with the order's web user name equal
                // to the login name.
                if (hasWEBOrderSupervisorApproval() && !(wo.getiApprovedByCustomer() > 0
                        && (webUserCustomer.getWorkOrderApprover() == 2 || (webUserCustomer.getWorkOrderApprover() == 1 && wo.getWebUserName() != null && wo.getWebUserName().equals(webUser.getLoginName()))))) {
                    approveForCustomerEnabled = false;
                    continue;
                }

                wo.setSelected(true);
                wo.setWebCheckBoxEnabled(true);
                selectedLines++;
                approveForCustomerEnabled = true;
            } else {
                // Within the loop this flag follows the last row examined; it is set from the
                // selected count afterwards.
                approveForCustomerEnabled = false;
            }

        }
        // Example: one checkable row out of five gives unmark and approve on with mark-all off;
        // none leaves all three off.
        if (selectedLines > 0) {
            markAllEnabled = false;
            unmarkAllEnabled = true;
            approveForCustomerEnabled = true;
        }
    }

    /**
     * Unchecks only checked rows that are not yet approved, so approved rows stay checked; the
     * flags change only if at least one row was unchecked.
     */
    public void selectNone() {
        WorkOrder wo;
        Iterator<WorkOrder> it = workOrders.iterator();
        int notApprovedNo = 0;
        while (it.hasNext()) {
            wo = it.next();
            if (wo.isSelected() && !wo.isApprovedByCustomer()) {
                wo.setSelected(false);
                notApprovedNo++;
            }
        }
        if (notApprovedNo > 0) {
            markAllEnabled = true;
            unmarkAllEnabled = false;
            approveForCustomerEnabled = false;
        }
    }

    public void setWaitingforcustomerapproval(boolean waitingforcustomerapproval) {
        this.waitingforcustomerapproval = waitingforcustomerapproval;
    }

    public boolean isMarkAllEnabled() {
        return markAllEnabled;
    }

    public void setMarkAllEnabled(boolean markAllEnabled) {
        this.markAllEnabled = markAllEnabled;
    }

    public boolean isApproveForCustomerEnabled() {
        return approveForCustomerEnabled;
    }

    public void setApproveForCustomerEnabled(boolean approveForCustomerEnabled) {
        this.approveForCustomerEnabled = approveForCustomerEnabled;
    }

    public boolean isUnmarkAllEnabled() {
        return unmarkAllEnabled;
    }

    public void setUnmarkAllEnabled(boolean unmarkAllEnabled) {
        this.unmarkAllEnabled = unmarkAllEnabled;
    }

    public boolean isWaitingforcustomerapproval() {
        return waitingforcustomerapproval;
    }

    public void setCanceledonweb(boolean canceledonweb) {
        this.canceledonweb = canceledonweb;
    }

    public boolean isCanceledonweb() {
        return canceledonweb;
    }

    public boolean isVisibleWearerWeb() {
        return visibleWearerWeb;
    }

    public void setVisibleWearerWeb(boolean visibleWearerWeb) {
        this.visibleWearerWeb = visibleWearerWeb;
    }

    public boolean isSupervisorAction() {
        return supervisorAction;
    }

    public void setSupervisorAction(boolean supervisorAction) {
        this.supervisorAction = supervisorAction;
    }

    public WEBUserCustomer getWebUserCustomer() {
        return webUserCustomer;
    }

    public void setWebUserCustomer(WEBUserCustomer webUserCustomer) {
        this.webUserCustomer = webUserCustomer;
    }

    /**
     * Asks the app server for the plant's supervisor approval module on every call; a failed
     * lookup is logged and counts as false.
     */
    public boolean hasWEBOrderSupervisorApproval() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        boolean hasWEBOrderSupervisorApproval = false;
        try {
            hasWEBOrderSupervisorApproval = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(), "WEBORDERSUPERVISORAPPROVAL");
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
        }
        return hasWEBOrderSupervisorApproval;
    }

    /**
     * Only delegates, so callers can set the no-data label through this class.
     */
    @Override
    public void setNoDataLabel(String s) {
        super.setNoDataLabel(s);
    }

    /**
     * Builds the status text for a row, or for the opened order when the row is null: status "05"
     * reads awaiting customer approval when getiApprovedByCustomer is 1 and awaiting laundry
     * approval otherwise, status "40" reads cancelled on web when a web cancel user is set and
     * cancelled by laundry otherwise, and any other status gives its description; no order gives
     * "".
     */
    public String getWebStatusDescription(Object current) {
        String sWaitLaundry = Utils.translate("AwaitingLaundryApproval");
        String sCanceledWeb = Utils.translate("canceledonweb");
        String sCanceledLanudry = Utils.translate("canceledbylaundry");
        String sWaitCust = Utils.translate("AwaitingCustomerApproval");
        WorkOrder wo = null;
        if (current != null) {
            wo = (WorkOrder) current;
        } else {
            wo = this.workorder;
        }
        if (wo != null) {
            if (wo.getStatus().getCode().equals("05")) {
                if (wo.getiApprovedByCustomer() == 1) {
                    return sWaitCust;
                } else {
                    return sWaitLaundry;
                }
            } else if (wo.getStatus().getCode().equals("40")) {
                if (wo.getWebOrderCancelUser() != null) {
                    return sCanceledWeb;
                } else {
                    return sCanceledLanudry;
                }
            } else {
                return wo.getStatus().getStrDescription();
            }
        } else {
            return "";
        }
    }
}
