/*
 * Init resets the model and the client list, builds five search-for options and one department
 * filter option, restores the saved settings, loads the customer's departments and fills the
 * filter pick list. searchClients saves the settings and builds a SelectionCriteria from the
 * customer, the active state in show and at most one field condition. It passes the chosen
 * department IDs to the PWB manager as a separate filter list and keeps the result only when it
 * fits on one page. changePickListData refills the pick list when the filter kind changes.
 * getCellValue and getHeaderValue share column keys for the table and its export.
 */
package com.evronia.action.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.pwb.ClientResident;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.Constants;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.search.SearchCriteriaWebModel;
import com.evronia.model.search.SearchSelectItem;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Searches the residents (clients) of the current customer; the client form and the client action
 * read the found clients and the department filter from here.
 */
public class SearchClientAction extends ActionAbstract {

    /**
     * The table form handed to the base class through the overridden getFormBasic.
     */
    private FormBasic tableForm = new FormBasic();

    private SearchCriteriaWebModel searchModel = new SearchCriteriaWebModel();

    /**
     * Replaced with an empty list by every Init and search. It holds a result only when that
     * result fits within NO_RECORDS_PAGE.
     */
    private ArrayList<ClientResident> clients;

    /**
     * The customer's departments, loaded in Init and used as the pick-list data when the filter
     * kind is 1. Null until Init has run.
     */
    private ArrayList<Department> departments;

    // 0 = all, 1 = only active, 2 = only inactive (as in the clients report)
    private int show = RptClientsAction.SHOW_ONLY_ACTIVE;

    public SearchClientAction() {
        super();
    }

    private void initSearchModel() {
        searchModel.init();

        ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>(5);
        // The IDs 1 to 5 are the cases of the switch in searchClients. A new option needs a
        // matching case there, or its value is ignored.
        searchForList.add(new SearchSelectItem(1, Utils
                .translate("option.searchresidentialgarment.clientsearchname"), 1));
        searchForList.add(new SearchSelectItem(2, Utils
                .translate("option.searchresidentialgarment.clientname"), 1));
        searchForList.add(new SearchSelectItem(3, Utils
                .translate("option.searchresidentialgarment.clientNUmber"), 3));
        searchForList.add(new SearchSelectItem(4, Utils
                .translate("option.searchresidentialgarment.cladminnum"), 1));
        searchForList.add(new SearchSelectItem(5, Utils
                .translate("option.searchresidentialgarment.roomnumber"), 1));
        searchModel.setSearchForList(searchForList);

        // Department is the only filter option. changePickListData loads the departments into the
        // pick list only when the filter-on value is 1.
        ArrayList<AbsSelectItem> filterOptions = new ArrayList<AbsSelectItem>(1);
        filterOptions.add(new AbsSelectItem(1L, 1, Utils
                .translate("option.garmentreports.department")));
        searchModel.setFilterOptionsList(filterOptions);
    }

    public String Init() {
        // A blank no-data label keeps the empty table from showing a message before any search has
        // run.
        super.setNoDataLabel(" ");
        searchModel.reset();
        clients = new ArrayList<ClientResident>();
        initSearchModel();
        loadSearchSettings();
        loadTableSettings();

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            // Each Init starts with active clients only, whatever was chosen before.
            show = RptClientsAction.SHOW_ONLY_ACTIVE;
            departments = proxyAppServer.getCustomerMgr().getDepartmentsWithRooms(customer.getID());
            // Must run after the departments are loaded, because it hands that list to the pick
            // list. It is passed null because no page event triggers this call.
            changePickListData(null);
            searchModel.changeSearchForOperators(null);
            AppServerServlet.LogInfo("Initialization search client form .");
        } catch (Exception t) {
            // On failure the error is only logged, no page message is added, and navigation to
            // searchClients still happens.
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }
        return "searchClients";
    }

    /**
     * When the filter-on value is 1, the pick list is reinitialised with the departments; for any
     * other value its data are left as they are. In both cases the current selection is cleared,
     * so no entries of an earlier filter kind stay selected.
     */
    public void changePickListData(ActionEvent e) {
        if (searchModel.getFilterOn() == 1) // department
            searchModel.getFilterPickListModel().initialize(departments);
        searchModel.getFilterPickListModel().resetSelection();
    }

    /**
     * Searches the clients of the customer by the search criteria, the chosen departments and the
     * active state; also called by ClientAction after a client is saved.
     */
    public String searchClients() {
        // Set before searching, so an empty result from now on shows the translated no-data text.
        super.setNoDataLabel(Utils.translate("error.noDataFound"));
        clients = new ArrayList<ClientResident>();
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");

        // Saved before the criteria are built, so the settings are stored even when the search
        // then fails or finds too many rows.
        saveSearchSettings();

        SelectionCriteria sc = new SelectionCriteria();
        // Every search is restricted to the session customer's residents, whatever else is chosen.
        sc.addCondition("customer", 1, customer.getID(), 9);
        // Any value of show other than the active and inactive constants adds no active-state
        // condition, so clients of both states are listed.
        if (show == RptClientsAction.SHOW_ONLY_ACTIVE) {
            sc.addCondition("clientActive", 1, "Y", 9);
        } else if (show == RptClientsAction.SHOW_ONLY_INACTIVE) {
            sc.addCondition("clientInactive", 1, "Y", 9);
        }

        try {
            // A null or blank value adds no field condition, and a search-for ID outside 1 to 5 is
            // ignored. Either way the search returns every client that matches the customer, state
            // and department filters.
            if (searchModel.getValue() != null && searchModel.getValue().trim().length() > 0) {
                switch (searchModel.getSearchFor()) {
                case 1: // search name
                    sc.addCondition("searchName", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                case 2: // name
                    sc.addCondition("name", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                case 3: // client number
                    sc.addCondition("clientNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                case 4: // administration number
                    sc.addCondition("adminNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                case 5: // room number
                    sc.addCondition("departmentRoomNo", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                default:
                    break;
                }
            }

            // The chosen departments are passed as the filter kind and their comma separated IDs.
            List selectedList = searchModel.getFilterPickListModel().getSelectedData();
            // Stays null when nothing is selected, so the manager receives no department filter.
            ArrayList<Comparable> filters = null;
            if (selectedList != null && selectedList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedList.size(); i++) {
                    // Each selected entry is a string that is looked up in the pick list data to
                    // get its department ID.
                    String item = (String) selectedList.get(i);
                    // Example: selecting the departments with IDs 12 and 40 builds "12,40", so
                    // filters becomes [1, "12,40"].
                    if (i > 0) {
                        sb.append(",");
                    }
                    long id = (Long) WEBUtilities.retreiveIdForAbsSelectItem(searchModel.getFilterPickListModel()
                            .getData(), item);
                    sb.append(id);
                }
                filters = new ArrayList<Comparable>(2);
                filters.add(Integer.valueOf(searchModel.getFilterOn()));
                filters.add(sb.toString());
            }

            // Unlike the garment search there is no separate count call: the full result is loaded
            // and its size is checked afterwards.
            ArrayList<ClientResident> found = proxyAppServer.getPWBMgr().getAllResidentsForWeb(sc, filters, false);
            // Example: 650 rows with NO_RECORDS_PAGE at 500 gives the message parameters "500" and
            // "650", and clients stays empty.
            if (found != null && found.size() > Constants.NO_RECORDS_PAGE) {
                Object[] resParams = new Object[2];
                resParams[0] = String.valueOf(Constants.NO_RECORDS_PAGE);
                resParams[1] = String.valueOf(found.size());
                FacesContext.getCurrentInstance().addMessage(null,
                        Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
                return null;
            }
            // A null result leaves the empty list set at the start of the method.
            if (found != null) {
                clients = found;
            }
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            // After an error, clients keeps the empty list set at the start, so no partial result
            // is shown.
            WEBUtilities.handleException("Display clients", t, FacesContext.getCurrentInstance());
        }
        return null;
    }

    public ArrayList<ClientResident> getClients() {
        return clients;
    }

    public void setClients(ArrayList<ClientResident> clients) {
        this.clients = clients;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    @Override
    public SearchCriteriaWebModel getSearchModel() {
        return searchModel;
    }

    public void setSearchModel(SearchCriteriaWebModel searchModel) {
        this.searchModel = searchModel;
    }

    @Override
    public String getCellValue(String value, Object rowObject) {
        // A null or unknown key gives an empty cell. roomNumber is empty for a client without a
        // department room, and clientNumber is turned into text with String.valueOf.
        String cellValue = "";
        ClientResident client = (ClientResident) rowObject;
        if (value != null) {
            if (value.equalsIgnoreCase("clientNumber")) {
                cellValue = String.valueOf(client.getClientNumber());
            } else if (value.equalsIgnoreCase("name")) {
                cellValue = client.getName();
            } else if (value.equalsIgnoreCase("searchName")) {
                cellValue = client.getSearchName();
            } else if (value.equalsIgnoreCase("adminNumber")) {
                cellValue = client.getAdminNumber();
            } else if (value.equalsIgnoreCase("roomNumber")) {
                cellValue = client.getDepartmentRoom() != null ? client.getDepartmentRoom().getRoomNumber() : "";
            }
        }
        return cellValue;
    }

    @Override
    public String getExcelFilename() {
        return "Clients";
    }

    @Override
    public String getExcelTitle() {
        return Utils.translate("prompt.clients.client");
    }

    @Override
    public FormBasic getFormBasic() {
        return tableForm;
    }

    @Override
    public String getHeaderValue(String value) {
        // The headers reuse the labels of the search-for options. The keys must stay in step with
        // getCellValue, or a column loses its header or its cells.
        String cellValue = "";
        if (value != null) {
            if (value.equalsIgnoreCase("clientNumber")) {
                cellValue = Utils.translate("option.searchresidentialgarment.clientNUmber");
            } else if (value.equalsIgnoreCase("name")) {
                cellValue = Utils.translate("option.searchresidentialgarment.clientname");
            } else if (value.equalsIgnoreCase("searchName")) {
                cellValue = Utils.translate("option.searchresidentialgarment.clientsearchname");
            } else if (value.equalsIgnoreCase("adminNumber")) {
                cellValue = Utils.translate("option.searchresidentialgarment.cladminnum");
            } else if (value.equalsIgnoreCase("roomNumber")) {
                cellValue = Utils.translate("option.searchresidentialgarment.roomnumber");
            }
        }
        return cellValue;
    }
}
