/*
 * Backs a JSF page where a supervisor web user searches for work orders that are waiting for
 * approval, and where the user can then mark them or cancel them. Init resets the shared
 * searchModel and rebuilds its options, and it fills the customer and web-user drop-downs through
 * the portal manager of the ProxyAppServer held in the servlet context. searchAction turns the
 * chosen search field into a SelectionCriteria that also filters on the supervisor's login. It
 * runs a count query first and fetches the full list only when at least one status checkbox is
 * set. selectAll and cancelWorkorders work on the workOrders list that the last search stored, so
 * a search has to run before them.
 */
package com.evronia.action.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.Constants;
import com.evronia.model.search.SearchSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Subclass of SearchWorkOrder that uses the parent's searchModel, filter fields, mark flags and
 * workOrders list, and replaces the search options, the start-up step and the search itself.
 */
public class SearchWorkOrderApproval extends SearchWorkOrder {

  /**
   * Calls the parent's pre-initialisation first and then installs ten search options with ids 1 to
   * 10. searchAction switches on these same ids, so if one is renumbered here, the matching case
   * there must change too.
   */
  protected void initSearchModel() {
    super.pre_initSearchModel();
    ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();

    searchForList.add(new SearchSelectItem(1,
        Utils.translate("option.searchworkorders.ordernumber"), 3));
    searchForList.add(new SearchSelectItem(2,
        Utils.translate("option.searchworkorders.wearernumber"), 3));
    searchForList.add(new SearchSelectItem(3, Utils
        .translate("option.searchworkorders.searchname"), 1));
    searchForList.add(new SearchSelectItem(4, Utils
        .translate("option.searchworkorders.fullname"), 1));
    searchForList.add(new SearchSelectItem(5, Utils
        .translate("option.searchworkorders.adminnumber"), 1));
    searchForList.add(new SearchSelectItem(6, Utils
        .translate("option.searchworkorders.reference"), 1));

    searchForList.add(new SearchSelectItem(7, Utils
        .translate("option.searchworkorders.creationdate"), 2));
    searchForList.add(new SearchSelectItem(8, Utils
        .translate("option.searchworkorders.neededdate"), 2));
    searchForList.add(new SearchSelectItem(9, Utils
        .translate("option.searchworkorders.customer"), 9));
    searchForList.add(new SearchSelectItem(10, Utils
        .translate("option.searchworkorders.creatingwebuser"),
        10));
    searchModel.setSearchForList(searchForList);
    // Runs only after the new option list is in place, so the operators follow these ten options.
    searchModel.updateCurrentOperators();

    // Sets the date criterion to the current time, so the date options (7 and 8) start at today.
    searchModel.setSearchDate(new java.util.Date(System.currentTimeMillis()));
    // Load selectable customers and web users
    initSearchCustomers();
    initSearchWebUsers();
  }

  /**
   * Fills the customer drop-down with the customers that getWebUserCustomersForApproval returns
   * for the logged-in web user, read from the session attribute "webuser". The value of each entry
   * is the customer ID as a Long, and its label is the name.
   */
  private void initSearchCustomers() {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();

    HttpSession session = request.getSession();
    ServletContext servletContext = (ServletContext) context.getContext();
    ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute(
        "proxyappserver");
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    WearersAction.getCustomerForWebWearer(); // refresh
    try {
      ArrayList<Customer> customers = (ArrayList<Customer>) proxyAppServer.getWebPortalMgr()
          .getWebUserCustomersForApproval(webUser.getID());
      Customer c = null;
      ArrayList<SelectItem> custs = new ArrayList<SelectItem>();
      Iterator<Customer> it = customers.iterator();
      while (it.hasNext()) {
        c = it.next();
        String name = c.getName();
        // A null name becomes an empty label, so building the SelectItem never gets a null label.
        if (name == null) name = "";
        custs.add(new SelectItem(Long.valueOf(c.getID()), name));
      }
      // The "-- All --" entry has the value -1 and comes last. In searchAction, case 9 compares
      // the value with "-1" and then adds no customer condition.
      custs.add(new SelectItem(Integer.valueOf(-1), "-- All --"));
      searchModel.setSearchCustomers(custs);
    } catch (Exception t) {
      AppServerServlet.LogStackTrace(t);
    }
  }

  /**
   * Fills the drop-down of creating web users with the users of the customer that
   * getCustomerForWebWearer returns. The login name serves as both value and label, and
   * searchAction case 10 passes that value straight into webSearchCreatingWebUser. No "All" entry
   * is added here.
   */
  private void initSearchWebUsers() {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();

    request.getSession();
    ServletContext servletContext = (ServletContext) context.getContext();
    ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute(
        "proxyappserver");

    Customer customer = WearersAction.getCustomerForWebWearer();

    try {
      ArrayList<WEBUser> webUsers = (ArrayList<WEBUser>) proxyAppServer.getWebPortalMgr()
          .getWebUsersForCustomer(customer.getID());
      WEBUser wu = null;
      ArrayList<SelectItem> selectableWebUsers = new ArrayList<SelectItem>();
      Iterator<WEBUser> it = webUsers.iterator();
      while (it.hasNext()) {
        wu = it.next();
        String loginName = wu.getLoginName();
        if (loginName == null) loginName = "";
        selectableWebUsers.add(new SelectItem(loginName, loginName));
      }
      searchModel.setSearchWebUsers(selectableWebUsers);
    } catch (Exception t) {
      AppServerServlet.LogStackTrace(t);
    }
  }

  /**
   * Navigation action that prepares a blank approval search. The blank label keeps the empty table
   * quiet until a search has run.
   */
  public String Init() {
    super.setNoDataLabel(" ");
    searchModel.reset();
    initSearchModel();
    // Saved search settings load after initSearchModel, so they are applied to a model that
    // already has its option list and default date.
    loadSearchSettings();
    loadTableSettings();
    searchModel.changeSearchForOperators(null);
    filterEntryDateValue = null;
    filterRequestDateValue = null;
    filterNeededDateValue = null;
    // "0" is the value of the "All" status item that searchAction builds, so the status filter
    // starts unfiltered.
    filterStatusValue = "0";
    supervisorAction = true;
    workOrders = new ArrayList<WorkOrder>();
    return "searchworkorderapproval";
  }

  /**
   * Clears the results before it queries, so a search that returns early or fails leaves an empty
   * table. Returning null keeps the user on the same page.
   */
  public String searchAction() {
    super.setNoDataLabel(Utils.translate("message.searchWorkOrder.noGarmentOrderFound"));
    setWorkOrders(new ArrayList<WorkOrder>());
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();

    HttpSession session = request.getSession();
    ServletContext servletContext = (ServletContext) context.getContext();
    ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute(
        "proxyappserver");
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");

    Customer customer = WearersAction.getCustomerForWebWearer();

    // Settings are saved before the query, so they persist even if the search stops early.
    saveSearchSettings();
    boolean statusSelected = false;
    try {

      SelectionCriteria sc = new SelectionCriteria();
      // The search is limited to the wearer's customer for every option except 1, 6, 9 and 10.
      // Option 9 chooses the customer explicitly.
      if (searchModel.getSearchFor() != 9
          && searchModel.getSearchFor() != 1
          && searchModel.getSearchFor() != 6
          && searchModel.getSearchFor() != 10)
        sc.addCondition("customer", 1, customer.getID(), 9);

      switch (searchModel.getSearchFor()) {
      case 1:
        sc.addCondition("workOrderNumber", searchModel.getSearchType(), searchModel.getValue(),
            9);
        break;
      case 2:
        sc.addCondition("wearerNumber", searchModel.getSearchType(), searchModel.getValue(),
            9);
        break;
      case 3:
        sc.addCondition("searchName", searchModel.getSearchType(), searchModel.getValue(),
            9);
        break;
      case 4:
        sc.addCondition("fullName", searchModel.getSearchType(), searchModel.getValue(),
            9);
        break;
      case 5:
        sc.addCondition("customerEmployeeNumber", searchModel.getSearchType(), searchModel.getValue(),
            9);
        break;
      case 6:
        sc.addCondition("referenceNumber", searchModel.getSearchType(), searchModel.getValue(),
            9);
        break;
      case 7:
        sc.addCondition("entryDate", searchModel.getSearchType(),
            new java.sql.Date(searchModel.getSearchDate().getTime()), 9);
        break;
      case 8:
        sc.addCondition("requestDate", searchModel.getSearchType(),
            new java.sql.Date(searchModel.getSearchDate().getTime()), 9);
        break;
      case 9:
        // Value "-1" is the "-- All --" entry, and for it no customer condition is added.
        if (!searchModel.getValue().equals("-1"))
          sc.addCondition("webSearchCustomer", searchModel.getSearchType(), searchModel.getValue(),
              9);
        break;
      case 10:
        sc.addCondition("webSearchCreatingWebUser", searchModel.getSearchType(),
            searchModel.getValue(), 9);
        break;
      default:
      }

      // Every search is limited to orders for this supervisor's login.
      sc.addCondition("webSupervisor", 1, webUser.getLoginName(),
          9);

      if (isWaitingforapproval()) {
        sc.addCondition("status_waitForApprove", 1, "Y",
            9);
        statusSelected = true;
      }
      if (isWaitingforcustomerapproval()) {
        sc.addCondition("status_waitForCustomerApprove", 1, "Y",
            9);
        statusSelected = true;
      }

      ArrayList workOrders = null;
      if (statusSelected) {
        // Called with true as the last argument, the result is read as a one-element list that
        // holds a count. For example, [37] gives a count of 37, and any other shape gives 0.
        workOrders = proxyAppServer.getGarmentMgr().getCollectionForWeb(sc, false,
            webUser.getLanguage().getID(), true);
        int count = workOrders != null && workOrders.size() == 1
            ? ((Integer) workOrders.get(0)).intValue()
            : 0;
        // For example, if the limit is 100 and the count is 250, the message gets "100" and "250",
        // and the page stays without results.
        if (count > Constants.NO_RECORDS_PAGE) {
          Object[] resParams = new Object[2];
          resParams[0] = String.valueOf(Constants.NO_RECORDS_PAGE);
          resParams[1] = String.valueOf(count);
          FacesContext.getCurrentInstance().addMessage(null,
              Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
          return null;
        }
        if (count <= 0) return null;

        // The same criteria run again with false to fetch the work orders themselves.
        workOrders =
            proxyAppServer.getGarmentMgr().getCollectionForWeb(sc, false, webUser.getLanguage().getID(), false);
        if ((Object) workOrders instanceof ABSArrayList
            && ((ABSArrayList) (Object) workOrders).isIncomplete())
          FacesContext.getCurrentInstance()
              .addMessage(null, Utils.getMessageFromResourceFile(
                  "warning.searchgarmentorderForm.moreRecords"));
        WEBUtilities.sortCollection(workOrders, "workOrderNumber");

        // The status filter options are rebuilt from the statuses in the results, with "All" first
        // and duplicate labels skipped.
        filterStatusItems = new ArrayList<SelectItem>();
        filterStatusItems.add(new SelectItem("0", Utils.translate("option.all")));
        filterStatusValue = "0";
        Iterator it = workOrders.iterator();
        while (it.hasNext()) {
          WorkOrder wo = (WorkOrder) it.next();
          SelectItem item = new SelectItem(String.valueOf(wo.getStatus().getStrDescription()),
              wo.getStatus().getStrDescription());
          if (!contains(filterStatusItems, item)) {
            filterStatusItems.add(item);
          }
          // Each order's reason code is cut down to one description in the user's language. If
          // there is none, a placeholder with code 'X' and empty text is used.
          DescriptionObject dObj = wo.getReasonCode().getDescription(webUser.getLanguage());
          if (dObj == null) {
            dObj = new DescriptionObject('X', null, "");
          } else {
            // Detach the language object from the description
            dObj.setLanguage(null);
          }
          wo.getReasonCode().setAllDescriptions(new ArrayList<DescriptionObject>());
          wo.getReasonCode().addDescription(dObj);
        }
      }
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
   * Matches on label alone with a linear scan, so two items with the same label but different
   * values count as one.
   */
  private boolean contains(ArrayList<SelectItem> list, SelectItem item) {
    boolean found = false;
    Iterator it2 = list.iterator();
    while (it2.hasNext())
      if (((SelectItem) it2.next()).getLabel().equals(item.getLabel())) {
        found = true;
        break;
      }
    return found;
  }

  /**
   * Marks every order with status code "05" that the customer has not approved, provided the user
   * is not read-only. Orders that do not match keep the selection they already had.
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
    // Clears any single selected work order before the bulk selection.
    setWorkorder(null);

    if (workOrders == null) return;

    Iterator it = workOrders.iterator();
    while (it.hasNext()) {
      WorkOrder wo = (WorkOrder) it.next();
      if (wo.getStatus().getCode().equals("05") // wait for customer approve
          && !wo.isApprovedByCustomer() && !webUser.isReadOnly()) {
        wo.setSelected(true);
        wo.setWebCheckBoxEnabled(true);
        selectedLines++;
        approveForCustomerEnabled = true;
      } else
        approveForCustomerEnabled = selectedLines > 0;
    }
    // Mark-all stays off in every case. Unmark-all turns on only when something was marked.
    if (selectedLines > 0) {
      markAllEnabled = false;
      unmarkAllEnabled = true;
    }

  }


  /**
   * The work order ID comes from the request parameter "ID", parsed as a long. Without that
   * parameter it comes from the request attribute "woID". The order then opens in supervisor mode.
   */
  public void selectWorkOrderAction2(ActionEvent evt) {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    long woID = -1;

    if (request.getParameter("ID") != null)
      woID = Long.parseLong(request.getParameter("ID"));
    else
      woID = (Long) request.getAttribute("woID");

    this.setSupervisorAction(true);
    this.selectWorkOrderAction(woID, false, false);
  }

  /**
   * Goes through the list from the last search and cancels each order that is selected and enabled
   * and that the customer has not approved. The list is not reloaded afterwards.
   */
  public void cancelWorkorders() {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    ServletContext servletContext = (ServletContext) context.getContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();

    HttpSession session = request.getSession();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute(
        "proxyappserver");
    Iterator<WorkOrder> it = workOrders.iterator();
    while (it.hasNext()) {
      WorkOrder wo = it.next();
      // Only cancel selected, enabled orders not yet approved by the customer
      if (wo != null && !wo.isApprovedByCustomer() && wo.isSelected() && wo.isWebCheckBoxEnabled()) {
        try {
          proxyAppServer.getGarmentMgr().cancelWorkOrderWEB(wo.getID(), webUser.getID());
        } catch (Exception e) {
          // A failed cancel is only logged, and the loop goes on with the next order.
          AppServerServlet.LogStackTrace(e);
        }
        // The checkbox is disabled even when the cancel failed, so a second call on the same list
        // skips this order.
        wo.setWebCheckBoxEnabled(false);
      }
    }
  }

  public String getExcelFilename() {
    return "SearchWorkOrderApproval";
  }

}
