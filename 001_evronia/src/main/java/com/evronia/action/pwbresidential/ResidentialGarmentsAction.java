/*
 * Drives the residential garment screens: a search over the logged-in customer's unique
 * residential items, a detail view with flags and scan history, adding, editing and deleting
 * flags, and three scan workflows (checkpoint scan, moving an item to another client, and taking
 * an item out of circulation). Each action reads the proxy app server from the servlet context and
 * the web user and customer from the HTTP session, then calls the garment, web portal or PWB
 * manager. The injected garmentForm holds the current garment, current flag, scanned ID and an
 * action mode. The prepare methods set that mode, and verifyIDCode, addFlag and the flag pickers
 * branch on it. The session attributes FOUND_UNIQUEITEM_ID and scanOK pass a found item from the
 * prepare methods and verifyIDCode to takeOutOfCirculation and isSaveAndMoveNextEnabled. The outer
 * class and its two inner table classes supply cell and header text for the result, flag and scan
 * history tables.
 */
package com.evronia.action.pwbresidential;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.Constants;
import com.evronia.action.ActionAbstract;
import com.evronia.comparator.ResidentialItemProductComparator;
import com.evronia.model.FormBasic;
import com.evronia.model.pwbresidential.ResidentialGarmentsForm;
import com.evronia.model.search.SearchCriteriaWebModel;
import com.evronia.model.search.SearchSelectItem;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;
import com.evronia.validator.IDCodeResidentialValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
 * Serves as the search result table itself, through the ActionAbstract overrides at the end of the
 * class, and as the owner of the flag and scan history tables. Action modes are set by the prepare
 * methods as follows: 1, 2 and 3 for add, edit and delete flag, 4 and 5 for take out of
 * circulation (from detail or from menu), 6 and 7 for move to client (from detail or from menu),
 * and 8 for checkpoint scan.
 */
public class ResidentialGarmentsAction extends ActionAbstract {

    /**
     * Filled with option lists by initSearchModel. resetAllForUI clears it completely, while
     * resetAllSelected clears only the picklist selection and the search text.
     */
    private SearchCriteriaWebModel searchModel = new SearchCriteriaWebModel();

    /**
     * Every action dereferences this form, so it must be set through setGarmentForm before init or
     * any other handler runs.
     */
    private ResidentialGarmentsForm garmentForm;

    /**
     * Holds the result of the last search, sorted with ResidentialItemProductComparator. A reset
     * replaces it with a new empty list rather than null, so the table always has a list to
     * render.
     */
    private List<DTOUniqueResidentialItemWeb> residentialItems;

    /**
     * Options for the flag dropdown, rebuilt from scratch by each prepareAddFlag call. Option
     * values are flag IDs as strings, plus an Integer 0 placeholder in the move modes.
     */
    private ArrayList<SelectItem> flags;

    /**
     * Target clients for a move, built by prepareClients with a Long 0 placeholder first.
     * moveItemToClient looks up the label of the chosen client ID here to build its confirmation
     * message.
     */
    private ArrayList<SelectItem> clients;

    /**
     * Loaded by residetialGarmentDetail for the current garment and shown through scansTable.
     */
    private ArrayList<DTOResidentialItemScan> scanHistoryItems;

    private ResidentialGarmentFlags flagsTable = new ResidentialGarmentFlags();

    private ScanHistoryTable scansTable = new ScanHistoryTable();

    /**
     * prepareClients sets this to the scanned item's current client, or to -1 when that client is
     * not found, and mode 8 sets it to the scanned item's client. moveItemToClient passes whatever
     * value it holds as the destination, so the user's dropdown choice (through setClientID) must
     * have replaced it by then. A value of 0 is the placeholder entry.
     */
    private long clientID;

    /**
     * Client of the item last loaded by verifyIDCode. It is compared with clientID to decide
     * whether to reload the lists and whether save-and-next is enabled.
     */
    private long scannedClientID;

    /**
     * Cached result of isSaveAndMoveNextEnabled. It is recomputed only while the session has
     * scanOK, and it is reset to false after each move.
     */
    private boolean saveAndMoveNextEnabled = false;

    /**
     * Set to true only by moveItemToClientForSaveOnly, after the move itself has cleared it. It
     * makes the next mode 7 scan in verifyIDCode rebuild the client and flag lists even when the
     * client has not changed.
     */
    private boolean lastActionWasSave = false;

    public ResidentialGarmentsAction() {
        super();
    }

    public String init() {
        // A blank label keeps the table from showing a "no data" text before any search has run.
        // searchResidentialGarments sets the real text only when a counted search returns nothing.
        super.setNoDataLabel(" ");

        // The order matters. The option lists must exist before the reset, and loadSearchSettings
        // runs last so the reset does not wipe the settings it restores.
        initSearchModel();
        resetAllForUI();
        this.loadSearchSettings();

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");

        try {
            // Stays are loaded first so that changePickListData, when the restored filter is the
            // stay filter, can fill the picklist without a second lookup.
            this.initStays();

            // Clears any selection carried over, and then rebuilds the picklist and the operator
            // lists to match the restored search-for and filter-on choices.
            searchModel.getFilterPickListModel().resetSelection();
            this.changePickListData(null);
            searchModel.changeSearchForOperators(null);
            this.loadTableSettings();
        } catch (Exception t) {
            // Failures are only logged. Navigation still goes to the search page with whatever
            // state was built up to that point.
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }
        return "searchResidentialGarment";
    }

    //	Bottom table of "Detail residential garment"
    public class ResidentialGarmentFlags extends ActionAbstract {

        /**
         * Keeps its own FormBasic, so the flag table's state is separate from garmentForm, which
         * the outer result table uses.
         */
        private FormBasic tableForm = new FormBasic();

        /**
         * Maps a column key (matched case-insensitively) to a field of the row, which must be a
         * UniqueResidentialItemFlag or the cast fails. A null or unknown key yields an empty
         * string.
         */
        @Override
        public String getCellValue(String value, Object rowObject) {
            String cellValue = "";
            UniqueResidentialItemFlag flag = (UniqueResidentialItemFlag) rowObject;
            if (value != null) {
                if (value.equalsIgnoreCase("flagDescription")) {
                    cellValue = flag.getStrDescription();
                } else if (value.equalsIgnoreCase("startDate")) {
                    // A missing start date renders as an empty cell instead of failing on
                    // toString.
                    cellValue = (flag.getStartDate() != null) ? flag.getStartDate().toString() : "";
                } else if (value.equalsIgnoreCase("remark")) {
                    cellValue = flag.getFreeText();
                } else if (value.equalsIgnoreCase("flagCode")) {
                    cellValue = flag.getCode();
                } else if (value.equalsIgnoreCase("priority")) {
                    // Priority is numeric, so it is converted explicitly. Every row therefore
                    // shows a number, even when no priority was set.
                    cellValue = String.valueOf(flag.getPriority());
                }
            }
            return cellValue;
        }

        @Override
        public String getExcelFilename() {
            return "ResidentialItemFlags";
        }

        @Override
        public String getExcelTitle() {
            return Utils.translate("app.garmentdetail.flagsTitle");
        }

        @Override
        public FormBasic getFormBasic() {
            return tableForm;
        }

        /**
         * Uses the same column keys as getCellValue. A column added to one method needs the
         * matching key in the other, or its header or cells come out empty.
         */
        @Override
        public String getHeaderValue(String value) {
            String cellValue = "";
            if (value != null) {
                if (value.equalsIgnoreCase("flagDescription")) {
                    cellValue = Utils.translate("column.garment.description");
                } else if (value.equalsIgnoreCase("startDate")) {
                    cellValue = Utils.translate("column.garment.startdate");
                } else if (value.equalsIgnoreCase("remark")) {
                    cellValue = Utils.translate("column.garment.remark");
                } else if (value.equalsIgnoreCase("flagCode")) {
                    cellValue = Utils.translate("column.garmentdetail.flagCode");
                } else if (value.equalsIgnoreCase("priority")) {
                    cellValue = Utils.translate("column.garmentdetail.flagPrio");
                }
            }
            return cellValue;
        }
    }

    //	Bottom table of "Detail residential garment"
    public class ScanHistoryTable extends ActionAbstract {

        /**
         * Separate form state for the scan history table, which is independent of both garmentForm
         * and the flag table.
         */
        private FormBasic tableForm = new FormBasic();

        /**
         * Rows must be DTOResidentialItemScan. Keys match case-insensitively, and null or unknown
         * keys give an empty string.
         */
        @Override
        public String getCellValue(String value, Object rowObject) {
            String cellValue = "";
            DTOResidentialItemScan item = (DTOResidentialItemScan) rowObject;
            if (value != null) {
                if (value.equalsIgnoreCase("scanDate")) {
                    // A scan without a timestamp shows an empty date cell.
                    cellValue = (item.getScanTimestamp() != null) ? item.getScanTimestamp().toString() : "";
                } else if (value.equalsIgnoreCase("scanType")) {
                    cellValue = item.getTransactionType();
                } else if (value.equalsIgnoreCase("stay")) {
                    cellValue = item.getStayDescription();
                } else if (value.equalsIgnoreCase("noteNumber")) {
                    cellValue = item.getDeliveryNoteNumber();
                } else if (value.equalsIgnoreCase("flagDesc")) {
                    cellValue = item.getFlagDescription();
                }
            }
            return cellValue;
        }

        @Override
        public String getExcelFilename() {
            return "ScanHistory";
        }

        @Override
        public String getExcelTitle() {
            return Utils.translate("residentialgarment.detail.scans.title");
        }

        @Override
        public FormBasic getFormBasic() {
            return tableForm;
        }

        /**
         * Header keys mirror the cell keys in getCellValue above. The flag description header
         * reuses the search table's translation key.
         */
        @Override
        public String getHeaderValue(String value) {
            String cellValue = "";
            if (value != null) {
                if (value.equalsIgnoreCase("scanDate")) {
                    cellValue = Utils.translate("residentialgarment.detail.scandate");
                } else if (value.equalsIgnoreCase("scanType")) {
                    cellValue = Utils.translate("residentialgarment.detail.scantype");
                } else if (value.equalsIgnoreCase("stay")) {
                    cellValue = Utils.translate("residentialgarment.detail.stay");
                } else if (value.equalsIgnoreCase("noteNumber")) {
                    cellValue = Utils.translate("residentialgarment.detail.noteNumber");
                } else if (value.equalsIgnoreCase("flagDesc")) {
                    cellValue = Utils.translate("column.searchclientgarments.flagDesc");
                }
            }
            return cellValue;
        }
    }

    /**
     * Get all possible values for stay
     */
    private void initStays() {
        // Reads the proxy from the servlet context and the user from the session on every call, so
        // both attributes must be present. If no user is logged in, the language lookup throws
        // inside the try.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");

        try {
            SelectionCriteria sc = new SelectionCriteria();
            // Only stays of type 5 are loaded. verifyStayOfGarment looks up its outscanned and
            // not-assigned stays among this same type, and prepareMoveItemToClient can only match
            // a garment's stay when the stay is of this type.
            sc.addCondition("stayType", 1, 5, 9);
            // Restricting by the web user's language gives one row per stay, with the description
            // in that user's language.
            sc.addCondition("webUserLanguageId", 1, webuser.getLanguage().getID(), 9);

            ArrayList<Stay> stays = proxyAppServer.getGarmentMgr().genericGetAll(sc, Stay.class);
            // Cached on the form. changePickListData and prepareMoveItemToClient reload only while
            // this is still null.
            garmentForm.setStays(stays);
        } catch (Exception t) {
            // On failure, the stays on the form are left as they were. A failed first load
            // therefore leaves them null, and the next caller that needs them tries again.
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }
    }

    private void initSearchModel() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser user = (WEBUser) session.getAttribute("webuser");

        // Resets the model before new option lists are attached.
        searchModel.init();

        // Initialize search For List
        ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>(5);
        searchForList.add(new SearchSelectItem(1, Utils
                .translate("option.searchresidentialgarment.idcode"), 1));
        // Users limited to product descriptions get no product-code option. ID 2 is then missing
        // from the list, and case 2 of the search cannot be chosen.
        if (!user.isProductDescriptionOnly()) {
            searchForList.add(new SearchSelectItem(2, Utils
                    .translate("option.searchresidentialgarment.prodCode"), 1));
        }

        searchForList.add(new SearchSelectItem(3, Utils
                .translate("option.searchresidentialgarment.prodDescr"), 1));
        searchForList.add(new SearchSelectItem(4, Utils
                .translate("option.searchresidentialgarment.clientNUmber"), 3));
        searchForList.add(new SearchSelectItem(5, Utils
                .translate("option.searchresidentialgarment.clientsearchname"), 1));
        searchForList.add(new SearchSelectItem(6, Utils
                .translate("option.searchresidentialgarment.clientname"), 1));
        searchForList.add(new SearchSelectItem(7, Utils
                .translate("option.searchresidentialgarment.cladminnum"), 1));
        searchForList.add(new SearchSelectItem(8, Utils
                .translate("option.searchresidentialgarment.roomnumber"), 1));

        searchModel.setSearchForList(searchForList);

        // Filter 1 (stay) is an AbsSelectItem driven by the picklist in changePickListData.
        // Filters 2 and 3 are date filters that searchResidentialGarments turns into last in-scan
        // or last out-scan conditions.
        ArrayList<SelectItem> filterOptions = new ArrayList<SelectItem>(3);
        filterOptions
                .add(new AbsSelectItem(1L, Integer.valueOf(1), Utils
                        .translate("option.searchresidentialgarment.stay")));
        filterOptions.add(new SearchSelectItem(2, Utils
                .translate("option.searchresidentialgarment.lastinscandate"), 2));
        filterOptions.add(new SearchSelectItem(3, Utils
                .translate("option.searchresidentialgarment.lastoutdate"), 2));

        searchModel.setFilterOptionsList(filterOptions);
    }

    /**
     * Full reset used by init: the search model and the result list are both emptied.
     */
    public void resetAllForUI() {
        searchModel.reset();
        residentialItems = new ArrayList<DTOUniqueResidentialItemWeb>();
    }

    /**
     * Used after a search that is rejected or empty. The search-for and filter-on choices stay as
     * they are, and only the results, the picklist selection and the typed value are cleared.
     */
    public void resetAllSelected() {
        residentialItems = new ArrayList<DTOUniqueResidentialItemWeb>();
        searchModel.getFilterPickListModel().resetSelection();
        searchModel.setValue("");
    }

    /**
     * Runs when the filter-on choice changes. Only the stay filter (1) needs picklist data, and
     * the stays are loaded lazily the first time it is chosen.
     */
    public void changePickListData(ActionEvent e) {
        if (searchModel.getFilterOn() == 1) {
            if (garmentForm.getStays() == null) {
                this.initStays();
            }
            searchModel.getFilterPickListModel().initialize(garmentForm.getStays());
        }
        // Operators are refreshed for every filter choice. The selection is cleared afterwards, so
        // items picked under an earlier filter are not sent with the new one.
        searchModel.changeFilterOnOperators();
        searchModel.getFilterPickListModel().resetSelection();
    }

    public String searchResidentialGarments() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        // when called from the client detail form, refresh the garments of the active client tab instead
        UIComponent clientDetailForm = FacesContext.getCurrentInstance().getViewRoot()
                .findComponent("clientDetailForm");
        // findComponent returns null unless the client detail form is in the current view. In that
        // case the search only refreshes the matching client tab: tab mode 3 reloads the garments,
        // tab mode 6 reloads the delayed products, and any other mode does nothing.
        if (clientDetailForm != null) {
            ClientAction clientAction = (ClientAction) session.getAttribute("ClientAction");
            if (Integer.valueOf(clientAction.getTabMode()).intValue() == 3) {
                ShowClientGarmentAction clAction = (ShowClientGarmentAction) session
                        .getAttribute("ShowClientGarmentAction");
                clAction.showGarmentsPerClient();
            } else if (Integer.valueOf(clientAction.getTabMode()).intValue() == 6) {
                ShowClientDelayedProductsAction clAction = (ShowClientDelayedProductsAction) session
                        .getAttribute("ShowClientDelayedProductsAction");
                clAction.showDelayedProductsPerClient();
            }
            // Returning null keeps the user on the same view, as every action in this class does
            // apart from the navigation methods.
            return null;
        }

        super.setNoDataLabel(" ");
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");

        // Settings are saved before the query runs, so they are kept even when the query fails or
        // returns too many rows.
        this.saveSearchSettings();

        try {

            SelectionCriteria sc = new SelectionCriteria();
            // Every search is limited to the customer in the session. The search-for and filter
            // conditions below only narrow it further.
            sc.addCondition("customer", 1, customer.getID(), 9);

            // A blank or whitespace-only value adds no text condition, so the search returns all
            // of the customer's items that match the filters.
            if ((searchModel.getValue() != null) && searchModel.getValue().trim().length() > 0) {

                // The search type from the model is used as the operator for whichever column is
                // chosen. A searchFor value outside 1 to 8 adds no condition.
                switch (searchModel.getSearchFor()) {

                case 1:
                    sc.addCondition("primaryid", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;

                case 2:
                    sc.addCondition("code", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;

                case 3:
                    sc.addCondition("description", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;

                case 4:
                    sc.addCondition("clientResidentNumber", searchModel.getSearchType(), searchModel.getValue(),
                            9);
                    break;

                case 5:
                    sc.addCondition("searchName", searchModel.getSearchType(), searchModel.getValue(),
                            9);
                    break;

                case 6:
                    sc.addCondition("name", searchModel.getSearchType(), searchModel.getValue(),
                            9);
                    break;

                case 7:
                    sc.addCondition("adminNumber", searchModel.getSearchType(), searchModel.getValue(),
                            9);
                    break;

                case 8:
                    sc.addCondition("departmentRoomNo", searchModel.getSearchType(), searchModel.getValue(),
                            9);
                    break;
                }
            }

            // The picklist returns selected labels, which are turned back into IDs and joined with
            // commas. For example, with the stay filter on and two stays with IDs 12 and 15
            // selected, filters becomes [1, "12,15"]. With no selection, filters stays null.
            List selectedList = searchModel.getFilterPickListModel().getSelectedData();
            StringBuilder filterString = null;
            ArrayList<Comparable> filters = null;
            if ((selectedList != null) && (selectedList.size() > 0)) {
                filterString = new StringBuilder();
                for (int i = 0; i < selectedList.size(); i++) {
                    String item = (String) selectedList.get(i);
                    if (i > 0) {
                        filterString.append(",");
                    }

                    // The ID is unboxed from Long. The label must exist in the picklist data, or
                    // the lookup result cannot be unboxed.
                    long id = (Long) WEBUtilities.retreiveIdForAbsSelectItem(searchModel.getFilterPickListModel().getData(),
                            item);
                    filterString.append(id);
                }
                filters = new ArrayList<Comparable>(2);
                filters.add(Integer.valueOf(searchModel.getFilterOn()));
                filters.add(filterString.toString());
            }

            // The date filters go into the criteria directly, converted to java.sql.Date. A
            // missing filter date throws inside the try, which logs the error and leaves the
            // earlier results in place.
            if (searchModel.getFilterOn() == 2) {
                sc.addCondition("lastInScanDate", searchModel.getFilterType(), new java.sql.Date(searchModel
                        .getSearchFilterDate().getTime()), 9);
            } else if (searchModel.getFilterOn() == 3) {
                sc.addCondition("lastOutScanDate", searchModel.getFilterType(), new java.sql.Date(searchModel
                        .getSearchFilterDate().getTime()), 9);
            }

            // Counting before loading lets an oversized result be rejected without fetching its
            // rows.
            int count = proxyAppServer.getWebPortalMgr().countUniqueGarmentsForWeb(sc, filters);

            // With a limit of N and a count of N+1, the message gets N and N+1 as parameters, the
            // results are cleared, and nothing is loaded.
            if (count > Constants.NO_RECORDS_PAGE) {
                Object[] resParams = new Object[2];
                resParams[0] = String.valueOf(Constants.NO_RECORDS_PAGE);
                resParams[1] = String.valueOf(count);

                FacesContext.getCurrentInstance().addMessage(null,
                        Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));

                resetAllSelected();

                return null;
            }

            // No matches means the results and selection are cleared. The no-data label stays as
            // set above.
            if (count <= 0) {
                resetAllSelected();
                return null;
            }

            residentialItems = proxyAppServer.getWebPortalMgr().getUniqueGarmentsForWeb(sc, filters);
            // The load can still come back empty even though the count was positive. The
            // translated "no garments found" label is shown only in this case.
            if ((residentialItems == null) || (residentialItems.size() == 0)) {
                resetAllSelected();
                super.setNoDataLabel(Utils.translate("residentialgarment.search.noGarmentsFound"));
                return null;
            }
            Collections.sort(residentialItems, new ResidentialItemProductComparator());
            AppServerServlet.LogInfo("Initialization search client form .");

        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Refreshes the detail panel of the garment set as current on the form, which
     * getCurrentRowResidentialGarment does. addFlag, deleteFlag and modifyFlag call it after
     * storing a change so the flag table and scan history match the database.
     */
    public String residetialGarmentDetail() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        try {
            // Flags are loaded with descriptions in the web user's language.
            ArrayList<UniqueResidentialItemFlag> flagList = proxyAppServer.getPWBMgr()
                    .loadResidentialFlagsForWeb(garmentForm.getCurrentGarment().getID(),
                            webUser.getLanguage().getID());
            garmentForm.setUniqueItemFlags(flagList);

            scanHistoryItems = proxyAppServer.getPWBMgr()
                    .getScansForUniqueItem(garmentForm.getCurrentGarment().getID());
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }

        return null;
    }

    /**
     * ActionListener entry point. It delegates so that verifyIDCode and prepareMoveItemToClient
     * can call the same logic without an event.
     */
    public void prepareAddFlag(ActionEvent evt) {
        this.prepareAddFlag();
    }

    public void prepareAddFlag() {
        flags = new ArrayList<SelectItem>();
        // The placeholder with value 0 is added only in the move modes, where a flag is optional.
        // moveItemToClient treats a selected flag ID of 0 or less as "no flag".
        if (garmentForm.getActionMode() == 7
                || garmentForm.getActionMode() == 6) {
            // placeholder entry with value 0
            flags.add(new SelectItem(Integer.valueOf(0), "-- Please Select --"));
        }
        // The checkpoint mode (8) is kept, and every other mode becomes 1. In the move modes this
        // overwrites 6 or 7, which is why verifyIDCode and prepareMoveItemToClient set their mode
        // again after calling this.
        if (garmentForm.getActionMode() != 8) {
            garmentForm.setActionMode(1);
        }
        // A new flag with ID -1 becomes the current flag, and its values are mapped to the screen
        // fields. addFlag later maps the screen back onto this same object.
        garmentForm.setCurrentFlag(new UniqueResidentialItemFlag(-1L));
        garmentForm.mapObjectToScreenFlag(garmentForm.getCurrentFlag());

        // A start date already on the screen is kept. Only a missing one defaults to the current
        // date and time.
        if (garmentForm.getFlagStartDate() == null) {
            // setting currentDate when adding flag
            garmentForm.setFlagStartDate(new java.util.Date());
        }

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        // load flags
        SelectionCriteria sc = new SelectionCriteria();
        // The list is limited to flags of type 4 that are marked for use in the web application.
        sc.addCondition("flagType", 1, 4L, 9);
        sc.addCondition("useinwebapplication", 1, Boolean.TRUE, 9);

        try {
            ArrayList<Flag> uniflags = ProxyAppServer.getInstance().getGarmentMgr()
                    .genericGetAll(sc, Flag.class);
            for (int i = 0; i < uniflags.size(); i++) {
                Flag flg = uniflags.get(i);

                // Non-automatic flags are always offered. Automatic flags are offered only when
                // isAutoNotSelectableFlag is true for them.
                if ((!flg.isAutoFlag()) || (flg.isAutoNotSelectableFlag())) {
                    DescriptionObject dObj = flg.getDescription(webUser.getLanguage());
                    if (dObj != null) {
                        dObj.setLanguage(null);
                        // The option value is the flag ID as a string, which differs from the
                        // Integer 0 placeholder.
                        flags.add(
                                new SelectItem(String.valueOf(flg.getID()), dObj.getDescription()));
                    } else {
                        // no description in the user's language: fall back to the flag code
                        AppServerServlet.LogInfo(
                                "Residential Garment Detail Action : Garment Flag Description NULL");
                        flags.add(new SelectItem(String.valueOf(flg.getID()), flg.getCode()));
                    }
                }
            }
        } catch (Exception t) {
            // If loading fails, the dropdown keeps whatever was added before the failure, at least
            // the placeholder in the move modes.
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }
    }

    /**
     * Mode 2 marks an edit. The current flag must already have been chosen with getCurrentRowFlag,
     * because it is mapped to the screen as is.
     */
    public String prepareEditFlag() {
        garmentForm.setActionMode(2);

        garmentForm.mapObjectToScreenFlag(garmentForm.getCurrentFlag());
        return null;
    }

    /**
     * Mode 3 marks a delete. The flag is shown on screen so the user can confirm it, and
     * deleteFlag performs the removal.
     */
    public String prepareDeleteFlag() {
        garmentForm.setActionMode(3);

        garmentForm.mapObjectToScreenFlag(garmentForm.getCurrentFlag());
        return null;
    }

    /**
     * Takes the values entered on screen into the current flag from prepareAddFlag and stores them
     * as a one-element list for the current garment. It then logs the event, clears the current
     * flag and reloads the detail panel.
     */
    public String addFlag() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        try {
            ArrayList<UniqueResidentialItemFlag> flagsToChange = new ArrayList<UniqueResidentialItemFlag>();
            garmentForm.mapScreenToObjectFlag(garmentForm.getCurrentFlag());
            flagsToChange.add(garmentForm.getCurrentFlag());
            proxyAppServer.getPWBMgr()
                    .storeAllUniqueResidentialItemFlags(garmentForm.getCurrentGarment().getID(), flagsToChange);

            Utils.logWebUserAction(WebEventType.ADD_FLAG,
                    garmentForm.getCurrentGarment().getPrimaryID() + " " + garmentForm.getCurrentFlag().getCode());

            garmentForm.setCurrentFlag(null);
            // In checkpoint mode the mode stays 8 so the user can keep scanning. Every other mode
            // returns to -1.
            if (garmentForm.getActionMode() != 8) {
                garmentForm.setActionMode(-1);
            }
            this.residetialGarmentDetail();

        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
            // Besides logging, the error is reported in the Faces context so the user sees that
            // the add failed. The current flag and mode are left unchanged.
            WEBUtilities.handleException("Add residential garment flags", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Deletion goes through the same store call as add and edit. Setting the database flag to 'D'
     * on the current flag is what tells the store to remove it.
     */
    public void deleteFlag(ActionEvent evt) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

        try {
            ArrayList<UniqueResidentialItemFlag> flagsToChange = new ArrayList<UniqueResidentialItemFlag>();
            garmentForm.getCurrentFlag().setDbFlag('D');
            flagsToChange.add(garmentForm.getCurrentFlag());
            proxyAppServer.getPWBMgr()
                    .storeAllUniqueResidentialItemFlags(garmentForm.getCurrentGarment().getID(), flagsToChange);

            Utils.logWebUserAction(WebEventType.REMOVE_FLAG,
                    garmentForm.getCurrentGarment().getPrimaryID() + " " + garmentForm.getCurrentFlag().getCode());

            garmentForm.setCurrentFlag(null);
            // Unlike addFlag, this always returns to mode -1, including in checkpoint mode.
            garmentForm.setActionMode(-1);
            this.residetialGarmentDetail();

        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
            WEBUtilities.handleException("Delete residential garment flags", t, FacesContext.getCurrentInstance());
        }

    }

    /**
     * Same sequence as addFlag: the screen values are mapped onto the current flag chosen by
     * prepareEditFlag, then stored, logged and reloaded. The mode always returns to -1.
     */
    public String modifyFlag() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

        try {
            ArrayList<UniqueResidentialItemFlag> flagsToChange = new ArrayList<UniqueResidentialItemFlag>();
            garmentForm.mapScreenToObjectFlag(garmentForm.getCurrentFlag());
            flagsToChange.add(garmentForm.getCurrentFlag());
            proxyAppServer.getPWBMgr()
                    .storeAllUniqueResidentialItemFlags(garmentForm.getCurrentGarment().getID(), flagsToChange);

            Utils.logWebUserAction(WebEventType.EDIT_FLAG,
                    garmentForm.getCurrentGarment().getPrimaryID() + " " + garmentForm.getCurrentFlag().getCode());

            garmentForm.setCurrentFlag(null);
            garmentForm.setActionMode(-1);
            this.residetialGarmentDetail();

        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
            WEBUtilities.handleException("Update residential garment flags", t, FacesContext.getCurrentInstance());
        }
        return null;
    }

    /**
     * Validates the scanned ID code for the current action mode and loads the details of the found item.
     */
    public void verifyIDCode(ActionEvent e) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");

        // The validator variant depends on the mode: 4 and 5 use variant 2, 6 and 7 use variant 3,
        // 8 uses variant 4, and all other modes use variant 1. Messages are attached to the parent
        // of the component that fired the event.
        if ((garmentForm.getActionMode() == 5)
                || (garmentForm.getActionMode() == 4)) {
            IDCodeResidentialValidator.validate(FacesContext.getCurrentInstance(),
                    e.getComponent().getParent().getClientId(),
                    garmentForm.getScannedID(), 2);
        } else if ((garmentForm.getActionMode() == 7)
                || (garmentForm.getActionMode() == 6)) {
            IDCodeResidentialValidator.validate(FacesContext.getCurrentInstance(),
                    e.getComponent().getParent().getClientId(),
                    garmentForm.getScannedID(), 3);
        } else if (garmentForm.getActionMode() == 8) {
            IDCodeResidentialValidator.validate(FacesContext.getCurrentInstance(),
                    e.getComponent().getParent().getClientId(),
                    garmentForm.getScannedID(), 4);
        } else {
            IDCodeResidentialValidator.validate(FacesContext.getCurrentInstance(),
                    e.getComponent().getParent().getClientId(),
                    garmentForm.getScannedID(), 1);
        }

        // Only the modes entered from a menu scan (5, 7 and 8) load the item here. In modes 4 and
        // 6, prepareTakeOutOfCirculation or prepareMoveItemToClient have already filled the form
        // from the current garment.
        if ((garmentForm.getActionMode() == 5)
                || (garmentForm.getActionMode() == 7)
                || (garmentForm.getActionMode() == 8)) {
            try {

                // Holds the found item's ID as a Long. The prepare methods remove it on entry, so
                // a null value here means no item was recorded for this scan.
                Object o = session.getAttribute("FOUND_UNIQUEITEM_ID");
                if (o != null) {

                    long idCode = ((Long) o).longValue();
                    DTOUniqueResidentialItemWeb uri = proxyAppServer.getPWBMgr().loadUniqueResidentialItemForWeb(
                            idCode, -1L);

                    scannedClientID = uri.getClientID();
                    garmentForm.setTakeOutClientName(uri.getClientName());
                    // Missing descriptions show as empty strings here, whereas the from-detail
                    // path shows the translated "unassigned" text.
                    if (uri.getFinishingMethodDesc() != null)
                        garmentForm.setTakeOutFinishingMethod(uri.getFinishingMethodDesc());
                    else
                        garmentForm.setTakeOutFinishingMethod("");
                    if (uri.getProductDesc() != null)
                        garmentForm.setTakeOutProductDesc(uri.getProductDesc());
                    else
                        garmentForm.setTakeOutProductDesc("");
                    if (garmentForm.getActionMode() == 7) {
                        // For example, after prepareClients for an item of client 42, clientID is
                        // 42. Scanning another item of client 42 reloads the lists. If the user
                        // has picked target 57 and then scans another item of client 42, none of
                        // the three conditions holds, so the lists and the chosen target stay.
                        if ((scannedClientID == clientID) || (clientID == 0L) || lastActionWasSave) {
                            // reload the target clients and flags
                            this.prepareClients();
                            this.prepareAddFlag();
                        }
                        // prepareAddFlag may just have switched the mode to 1, so the move mode is
                        // set again.
                        garmentForm.setActionMode(7);
                    }
                    if (garmentForm.getActionMode() == 8) {
                        // In checkpoint mode, the scanned item's client becomes clientID. The PWB
                        // manager returns a list with the garment at index 0 and its flags at
                        // index 1, and the casts rely on that order.
                        clientID = scannedClientID;
                        ArrayList list = proxyAppServer.getPWBMgr().processURIScanFromWebAndGetURIAndFlags(clientID,
                                garmentForm.getScannedID(), webuser.getLanguage().getID(), webuser.getLoginName());
                        garmentForm.setUniqueItemFlags((ArrayList<UniqueResidentialItemFlag>) list.get(1));
                        garmentForm.setCurrentGarment((DTOUniqueResidentialItemWeb) list.get(0));
                        // Null descriptions become empty strings, and a price of exactly 0.0
                        // becomes -1.0. Non-null values and non-zero prices are written back
                        // unchanged.
                        if (garmentForm.getCurrentGarment().getWashingProcessDesc() != null)
                            garmentForm.getCurrentGarment()
                                    .setWashingProcessDesc(garmentForm.getCurrentGarment().getWashingProcessDesc());
                        else
                            garmentForm.getCurrentGarment().setWashingProcessDesc("");
                        if (garmentForm.getCurrentGarment().getColorDesc() != null)
                            garmentForm.getCurrentGarment().setColorDesc(garmentForm.getCurrentGarment().getColorDesc());
                        else
                            garmentForm.getCurrentGarment().setColorDesc("");
                        if (garmentForm.getCurrentGarment().getPrice() != 0.0)
                            garmentForm.getCurrentGarment().setPrice(garmentForm.getCurrentGarment().getPrice());
                        else
                            garmentForm.getCurrentGarment().setPrice(-1.0);
                        if (garmentForm.getCurrentGarment().getRemark() != null)
                            garmentForm.getCurrentGarment().setRemark(garmentForm.getCurrentGarment().getRemark());

                        // The info message with the scanned ID is added only when the residential
                        // garment form is not part of the current view.
                        UIComponent residentialGarmentForm = FacesContext.getCurrentInstance().getViewRoot()
                                .findComponent("residentialGarmentForm");
                        if (residentialGarmentForm == null) {
                            String message = garmentForm.getScannedID();
                            FacesContext.getCurrentInstance().addMessage(e.getComponent().getParent().getClientId(),
                                    new FacesMessage(FacesMessage.SEVERITY_INFO, message, message));
                        }
                        Utils.logWebUserAction(WebEventType.CHECKPOINT_SCAN, garmentForm.getScannedID());
                    }
                } else {
                    // item does not exist; the validator already reported it
                    garmentForm.setScannedID("");
                    // Clears the take-out fields, the flags and the current garment's detail
                    // fields in the same way the checkpoint branch handles missing values, so
                    // nothing from the previous item is left on screen.
                    garmentForm.setTakeOutClientName("");
                    garmentForm.setTakeOutFinishingMethod("");
                    garmentForm.setTakeOutProductDesc("");
                    garmentForm.setUniqueItemFlags(null);
                    if (garmentForm.getCurrentGarment() != null) {
                        garmentForm.getCurrentGarment().setWashingProcessDesc("");
                        garmentForm.getCurrentGarment().setColorDesc("");
                        garmentForm.getCurrentGarment().setPrice(-1.0);
                        garmentForm.getCurrentGarment().setRemark("");
                    }
                }
            } catch (Exception t) {
                // Errors are only logged. The form may be left partly updated, with the client
                // fields filled but not the flags.
                AppServerServlet.LogStackTrace(t);
                t.printStackTrace();
            }
        }
    }

    /**
     * Starts a checkpoint scan session. Both session attributes are removed so verifyIDCode and
     * the take-out action cannot reuse an item found in an earlier workflow.
     */
    public String prepareCheckPointScan() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        garmentForm.setActionMode(8);
        session.removeAttribute("scanOK");
        session.removeAttribute("FOUND_UNIQUEITEM_ID");

        try {

            // Called on every entry into a scan screen, before any ID is validated.
            IDCodeResidentialValidator.getUniqueIdConfigurations();

            garmentForm.setScannedID(null);
            garmentForm.setTakeOutClientName(null);
            garmentForm.setTakeOutFinishingMethod(null);
            garmentForm.setTakeOutProductDesc(null);

            // Enables the ID input, which the from-detail paths of the other prepare methods turn
            // off.
            garmentForm.setIdCodeEnabled(true);

        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
            WEBUtilities.handleException("Update residential garment flags", t, FacesContext.getCurrentInstance());
        }
        // Navigates to the checkpoint scan page even when the preparation failed.
        return "checkPointScan";
    }

    /**
     * Menu entry: the outcome is returned whatever the preparation did, so the move page opens
     * even after an error.
     */
    public String prepareMoveItemToClientFromMenu() {
        prepareMoveItemToClient();
        return "moveItemToClient";
    }

    /**
     * Menu entry for the take-out page, following the same pattern as the move menu entry.
     */
    public String prepareTakeOutOfCirculationFromMenu() {
        prepareTakeOutOfCirculation();
        return "takeResidentialItemsOutOfCirculation";
    }

    /**
     * Starts in menu mode 7. When the request parameter fromDetail equals "true", the current
     * garment is checked and prefilled as if it had been scanned, and the mode becomes 6. This
     * happens only if its stay allows a move.
     */
    public String prepareMoveItemToClient() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        garmentForm.setActionMode(7);
        session.removeAttribute("scanOK");
        session.removeAttribute("FOUND_UNIQUEITEM_ID");

        try {

            IDCodeResidentialValidator.getUniqueIdConfigurations();

            garmentForm.setScannedID(null);
            garmentForm.setTakeOutClientName(null);
            garmentForm.setTakeOutFinishingMethod(null);
            garmentForm.setTakeOutProductDesc(null);

            garmentForm.setIdCodeEnabled(true);

            String fromDetail = request.getParameter("fromDetail");
            // The comparison is made on the literal string, so a missing parameter counts as not
            // coming from the detail page.
            if ("true".equals(fromDetail)) {

                // the current stay must be outscanned or not assigned, otherwise flag an error and return

                if (garmentForm.getStays() == null) {
                    this.initStays();
                }
                ArrayList<Stay> stays = garmentForm.getStays();
                Stay currentStay = null;
                // Only stays of type 5 are loaded by initStays, so a garment whose stay has
                // another type finds no match here and goes on to verifyStayOfGarment.
                for (Stay stay : stays) {
                    if (stay.getID() == garmentForm.getCurrentGarment().getStayID()) {
                        currentStay = stay;
                        break;
                    }
                }
                // Only stays of type 5 are rejected, and only when the stay number is neither 20
                // nor 90; the repeated type check does not change the result. currentStay stays
                // null when no loaded stay matches the garment's stay ID, and the stay check
                // below then decides.
                if (currentStay != null && currentStay.getStayType() == 5 && currentStay.getStayNr() != 20
                        && currentStay.getStayType() == 5 && currentStay.getStayNr() != 90) {
                    // The request attribute ERROR tells the page to show the error. The method
                    // returns at once with the mode still 7 and nothing prefilled.
                    request.setAttribute("ERROR", true);

                    return null;
                }

                garmentForm.setActionMode(6);

                // A true result means the garment is in neither the outscanned stay nor the
                // not-assigned stay, so the move is refused.
                boolean showError = verifyStayOfGarment(proxyAppServer, garmentForm.getCurrentGarment());

                if (!showError) {
                    garmentForm.setScannedID(garmentForm.getCurrentGarment().getPrimaryID());
                    // The client name must be set before prepareClients runs, because that method
                    // looks the client up by this name.
                    garmentForm.setTakeOutClientName(garmentForm.getCurrentGarment().getClientName());
                    if (garmentForm.getCurrentGarment().getFinishingMethodDesc() != null)
                        garmentForm.setTakeOutFinishingMethod(garmentForm.getCurrentGarment().getFinishingMethodDesc());
                    else
                        garmentForm.setTakeOutFinishingMethod(Utils.translate("contacts.labels.table.unassigned"));
                    if (garmentForm.getCurrentGarment().getProductDesc() != null)
                        garmentForm.setTakeOutProductDesc(garmentForm.getCurrentGarment().getProductDesc());
                    else
                        garmentForm.setTakeOutProductDesc(Utils.translate("contacts.labels.table.unassigned"));
                    // The ID input is locked because the item is fixed by the detail page rather
                    // than scanned.
                    garmentForm.setIdCodeEnabled(false);

                    this.prepareAddFlag();
                    this.prepareClients();

                    // prepareAddFlag switched the mode to 1, so the from-detail move mode is set
                    // again.
                    garmentForm.setActionMode(6);
                    // These attributes make the prefilled item look like a successful scan to
                    // isSaveAndMoveNextEnabled and verifyIDCode.
                    session.setAttribute("scanOK", true);
                    request.removeAttribute("showErrorForTIOOC");
                    session.setAttribute("FOUND_UNIQUEITEM_ID", garmentForm.getCurrentGarment().getID());
                } else {
                    // The page shows the stay error. The form keeps the cleared ID fields, and the
                    // session keeps no found item.
                    request.setAttribute("showErrorForTIOOC", true);
                }
            } else {
                garmentForm.setActionMode(7);
            }

        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
            WEBUtilities.handleException("Update residential garment flags", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Same entry logic as the move: mode 5 from the menu, or mode 4 with a prefilled garment when
     * fromDetail is "true". Only verifyStayOfGarment is checked, and no client or flag lists are
     * built.
     */
    public String prepareTakeOutOfCirculation() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        garmentForm.setActionMode(5);
        session.removeAttribute("scanOK");
        session.removeAttribute("FOUND_UNIQUEITEM_ID");

        try {

            IDCodeResidentialValidator.getUniqueIdConfigurations();
            String fromDetail = request.getParameter("fromDetail");

            garmentForm.setScannedID(null);
            garmentForm.setTakeOutClientName(null);
            garmentForm.setTakeOutFinishingMethod(null);
            garmentForm.setTakeOutProductDesc(null);

            garmentForm.setIdCodeEnabled(true);

            if ("true".equals(fromDetail)) {

                // the current stay must be outscanned or not assigned, otherwise flag an error
                garmentForm.setActionMode(4);

                boolean showError = verifyStayOfGarment(proxyAppServer, garmentForm.getCurrentGarment());

                if (!showError) {
                    garmentForm.setScannedID(garmentForm.getCurrentGarment().getPrimaryID());
                    garmentForm.setTakeOutClientName(garmentForm.getCurrentGarment().getClientName());
                    if (garmentForm.getCurrentGarment().getFinishingMethodDesc() != null)
                        garmentForm.setTakeOutFinishingMethod(garmentForm.getCurrentGarment().getFinishingMethodDesc());
                    else
                        garmentForm.setTakeOutFinishingMethod(Utils.translate("contacts.labels.table.unassigned"));
                    if (garmentForm.getCurrentGarment().getProductDesc() != null)
                        garmentForm.setTakeOutProductDesc(garmentForm.getCurrentGarment().getProductDesc());
                    else
                        garmentForm.setTakeOutProductDesc(Utils.translate("contacts.labels.table.unassigned"));
                    garmentForm.setIdCodeEnabled(false);

                    // takeOutOfCirculation reads FOUND_UNIQUEITEM_ID, so this is what lets the
                    // take-out go ahead without a scan.
                    session.setAttribute("scanOK", true);
                    request.removeAttribute("showErrorForTIOOC");
                    session.setAttribute("FOUND_UNIQUEITEM_ID", garmentForm.getCurrentGarment().getID());
                } else {
                    request.setAttribute("showErrorForTIOOC", true);
                }
            }

        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
            WEBUtilities.handleException("Update residential garment flags", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Finds the scanned item's client from the customer and the client name on the form, stores
     * that ID in clientID, and then builds the list of clients the item can be moved to.
     */
    public void prepareClients() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");

        // first take clientID from customerID and clientName
        long clientID = -1L;
        try {
            clientID = proxyAppServer.getPWBMgr().getClientByName(customer.getID(), garmentForm.getTakeOutClientName())
                    .getID();
        } catch (Exception e1) {
            // A lookup failure is handed to ExceptionHandler, and the client ID stays -1.
            ExceptionHandler.handle(e1, "No clientID is found depending on CustomerID and ClientName!");
        }

        this.setClientID(clientID);

        // When no client was found, the clients list keeps its previous contents.
        if (clientID != -1L) {

            // now select the residents of the customer's other clients that can receive moved items
            SelectionCriteria sc = new SelectionCriteria();
            // The four conditions cover the customer, the item's own client ID,
            // calledForMoveClientItem set to "Y", and the client type. Each uses the operator code
            // shown.
            sc.addCondition("customer", 1, customer.getID(), 9);
            sc.addCondition("client_ID", 2, clientID, 9);
            sc.addCondition("calledForMoveClientItem", 1, "Y", 9);
            sc.addCondition("clientType", 2, 1, 9);
            clients = new ArrayList<SelectItem>();
            // The Long 0 placeholder is what isSaveAndMoveNextEnabled rejects with clientID != 0.
            // moveItemToClient also needs every value to be a Long to compare them.
            clients.add(new SelectItem(Long.valueOf(0L), "-- Please Select --"));
            ArrayList<ClientResident> clientResidents = null;

            try {
                clientResidents = proxyAppServer.getPWBMgr().getAllResidentsForWeb(sc, null, false);
                for (ClientResident cr : clientResidents) {
                    // Null residents are skipped. Each label is the client number, a comma and a
                    // space, and then the name.
                    if (cr != null)
                        clients.add(new SelectItem(Long.valueOf(cr.getID()), cr.getClientNumber() + ", " + cr.getName()));
                }

            } catch (Exception e) {
                // If loading fails, the list is left with the placeholder and any residents added
                // before the failure.
                ExceptionHandler.handle(e);
            }
        }
    }

    /**
     * Returns true when the item is neither in the outscanned stay nor in the not assigned stay.
     */
    private boolean verifyStayOfGarment(ProxyAppServer proxyAppServer, DTOUniqueResidentialItemWeb item)
            throws Exception {

        // Both reference stays are looked up again on every call, by stay type 5 with stay number
        // 20 (outscanned) and then 90 (not assigned). The first row returned is used. An empty
        // result makes get(0) throw, and the calling prepare method catches that.
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("stayType", 1, 5, 9);
        sc.addCondition("stayNr", 1, 20, 9);
        ArrayList data = proxyAppServer.getGarmentMgr().genericGetAll(sc, Stay.class);
        Stay outscanned = (Stay) data.get(0);
        // The same criteria object is reused, so the earlier conditions must be cleared before the
        // second lookup.
        sc.resetConditions();
        sc.addCondition("stayType", 1, 5, 9);
        sc.addCondition("stayNr", 1, 90, 9);
        data = proxyAppServer.getGarmentMgr().genericGetAll(sc, Stay.class);
        Stay notAssigned = (Stay) data.get(0);

        // For example, if the outscanned stay has ID 3 and the not-assigned stay has ID 4, an item
        // in stay 3 gives false, so it can be prefilled. An item in stay 7 gives true, so the
        // caller shows its error.
        if ((item.getStayID() != outscanned.getID()) && (item.getStayID() != notAssigned.getID())) {
            return true;
        } else {
            return false;
        }
    }

    public String takeOutOfCirculation() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser user = (WEBUser) session.getAttribute("webuser");

        try {
            // Needs the item ID placed in the session by a prepare method or during scanning. If
            // it is missing, unboxing fails and the error is reported through handleException.
            long idCode = ((Long) session.getAttribute("FOUND_UNIQUEITEM_ID")).longValue();
            // Removing the ID right away means the next submission needs a fresh scan or prefill.
            session.removeAttribute("FOUND_UNIQUEITEM_ID");
            String scanStation = null;
            if (user.getLoginName() != null) {
                // The scan station is the login name cut to at most 12 characters. For example, a
                // 16-character login keeps its first 12. A null login gives a null station.
                scanStation = (user.getLoginName().length() < 12) ? user.getLoginName() : user.getLoginName()
                        .substring(0, 12);
            }

            proxyAppServer.getPWBMgr().takeUniqueResidentialItemOutOfCirculationForWeb(idCode, scanStation);

            Utils.logWebUserAction(WebEventType.TAKE_OUT_OF_CIRCULATION, garmentForm.getScannedID());

            UIComponent residentialGarmentForm = FacesContext.getCurrentInstance().getViewRoot()
                    .findComponent("residentialGarmentForm");
            // The confirmation message is added only when the residential garment form is not part
            // of the current view. It is built from two translated parts with the scanned ID
            // between them.
            if (residentialGarmentForm == null) {
                String message = Utils.translate("message.takeoutofcirc1") + " " + garmentForm.getScannedID() + " "
                        + Utils.translate("message.takeoutofcirc2");

                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
            }

        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
            WEBUtilities.handleException("Update residential garment flags", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Moves the scanned item to the client currently held in clientID. A selected flag is attached
     * in the same call. Afterwards the scan state and the ID fields are cleared, ready for the
     * next item.
     */
    public void moveItemToClient() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser user = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        long uniqueItemID = -1L;
        try {
            // The item is resolved again from the scanned ID text and the customer, rather than
            // taken from the session. If the lookup throws, the handler records it and
            // uniqueItemID stays -1, which is the value the move call then receives.
            uniqueItemID = ProxyAppServer.getInstance().getPWBMgr()
                    .existsUniqueResidentialItemForIDcode(garmentForm.getScannedID(), customer.getID(), false).getID();
        } catch (NumberFormatException e) {
            ExceptionHandler.handle(e);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        long flagID = garmentForm.getSelectedFlagID();
        // The start date is set to now before the screen is mapped to the flag, so a flag added
        // during a move always starts today.
        garmentForm.setFlagStartDate(new java.util.Date());

        ArrayList<UniqueResidentialItemFlag> flagsToChange = new ArrayList<UniqueResidentialItemFlag>();
        // Only a real flag selection (an ID greater than 0) adds a flag. The placeholder 0 sends
        // an empty list. The flag is tied to the resolved item ID.
        if (flagID > 0L) {
            garmentForm.mapScreenToObjectFlag(garmentForm.getCurrentFlag());
            garmentForm.getCurrentFlag().setUniqueResidentialItemID(uniqueItemID);
            flagsToChange.add(garmentForm.getCurrentFlag());
        }

        try {
            ProxyAppServer.getInstance().getPWBMgr().moveUniqueResidentialItemFromWeb(getClientID(), uniqueItemID,
                    flagID, flagsToChange, user.getLoginName());

            // this is to reset scanned ID code and prevent from
            // verifyIDCode() to load data for the next scaning
            session.removeAttribute("FOUND_UNIQUEITEM_ID");
            session.removeAttribute("scanOK");

            UIComponent residentialGarmentForm = FacesContext.getCurrentInstance().getViewRoot()
                    .findComponent("residentialGarmentForm");
            String destinationClient = "";
            // Every option value is unboxed as a Long, which the Long 0 placeholder from
            // prepareClients satisfies. If no option matches, the destination stays an empty
            // string in the message.
            for (SelectItem si : clients) {
                if (((Long) si.getValue()).longValue() == getClientID())
                    destinationClient = si.getLabel();
            }
            if (residentialGarmentForm == null) {
                String message = Utils.translate("message.moveItemToClient1") + " " + garmentForm.getScannedID() + " "
                        + Utils.translate("message.moveItemToClient2") + " " + destinationClient + ".";

                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
            }

            Utils.logWebUserAction(WebEventType.MOVE_ITEM_TO_CLIENT, garmentForm.getScannedID());

            saveAndMoveNextEnabled = false;
            garmentForm.setScannedID("");
            garmentForm.setTakeOutClientName("");
            garmentForm.setTakeOutFinishingMethod("");
            garmentForm.setTakeOutProductDesc("");

            lastActionWasSave = false;
        } catch (Exception t) {
            // If the move fails, the ID fields and session attributes are left untouched, so the
            // user can retry without scanning again.
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
            WEBUtilities.handleException("Update residential garment flags", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Performs the move, then empties both dropdowns and sets lastActionWasSave. The next mode 7
     * scan therefore rebuilds the lists whichever client the item belongs to. The flag is set
     * after moveItemToClient, which itself resets it to false.
     */
    public void moveItemToClientForSaveOnly() {
        this.moveItemToClient();
        clients = new ArrayList<SelectItem>();
        flags = new ArrayList<SelectItem>();
        lastActionWasSave = true;
    }

    public ScanHistoryTable getScansTable() {
        return scansTable;
    }

    public void setScansTable(ScanHistoryTable scansTable) {
        this.scansTable = scansTable;
    }

    public ArrayList<DTOResidentialItemScan> getScanHistoryItems() {
        return scanHistoryItems;
    }

    public void setScanHistoryItems(ArrayList<DTOResidentialItemScan> scanHistoryItems) {
        this.scanHistoryItems = scanHistoryItems;
    }

    /**
     * Passes this action to the form so the form can pick the clicked row from the result table.
     */
    public void getCurrentRowResidentialGarment(ActionEvent a) {
        garmentForm.getCurrentRowResidentialGarment(this);
    }

    /**
     * Sets the clicked flag row as the form's current flag. The flag prepare methods and
     * deleteFlag act on that flag.
     */
    public void getCurrentRowFlag(ActionEvent a) {
        garmentForm.getCurrentRowFlag();
    }

    @Override
    public SearchCriteriaWebModel getSearchModel() {
        return searchModel;
    }

    public void setSearchModel(SearchCriteriaWebModel searchModel) {
        this.searchModel = searchModel;
    }

    public ResidentialGarmentsForm getGarmentForm() {
        return garmentForm;
    }

    public void setGarmentForm(ResidentialGarmentsForm garmentForm) {
        this.garmentForm = garmentForm;
    }

    public List<DTOUniqueResidentialItemWeb> getResidentialItems() {
        return residentialItems;
    }

    public void setResidentialItems(List<DTOUniqueResidentialItemWeb> residentialItems) {
        this.residentialItems = residentialItems;
    }

    public ResidentialGarmentFlags getFlagsTable() {
        return flagsTable;
    }

    public void setFlagsTable(ResidentialGarmentFlags flagsTable) {
        this.flagsTable = flagsTable;
    }

    public ArrayList<SelectItem> getFlags() {
        return flags;
    }

    public void setFlags(ArrayList<SelectItem> flags) {
        this.flags = flags;
    }

    /**
     * Cell text for the search result table. Rows must be DTOUniqueResidentialItemWeb, keys match
     * case-insensitively, and null or unknown keys give an empty string.
     */
    @Override
    public String getCellValue(String value, Object rowObject) {
        String cellValue = "";
        DTOUniqueResidentialItemWeb item = (DTOUniqueResidentialItemWeb) rowObject;
        if (value != null) {
            if (value.equalsIgnoreCase("idCode")) {
                cellValue = item.getPrimaryID();
            } else if (value.equalsIgnoreCase("product")) {
                cellValue = item.getProductDesc();
            } else if (value.equalsIgnoreCase("clientName")) {
                cellValue = item.getClientName();
            } else if (value.equalsIgnoreCase("roomNumber")) {
                cellValue = item.getRoomNumber();
            } else if (value.equalsIgnoreCase("flagCode")) {
                cellValue = item.getFlagCode();
            } else if (value.equalsIgnoreCase("stay")) {
                cellValue = item.getStayDesc();
            } else if (value.equalsIgnoreCase("lastInScan")) {
                // Missing scan dates render as empty cells rather than throwing.
                cellValue = (item.getLastInScanDate() != null) ? item.getLastInScanDate().toString() : "";
            } else if (value.equalsIgnoreCase("lastOutScan")) {
                cellValue = (item.getLastOutScanDate() != null) ? item.getLastOutScanDate().toString() : "";
            } else if (value.equalsIgnoreCase("productCode")) {
                cellValue = item.getProductCode();
            } else if (value.equalsIgnoreCase("sizeDef")) {
                cellValue = item.getSizeDefinitionDesc();
            } else if (value.equalsIgnoreCase("finMethod")) {
                cellValue = item.getFinishingMethodDesc();
            } else if (value.equalsIgnoreCase("numberOfWashes")) {
                cellValue = item.getNumberOfWashes() + "";
            } else if (value.equalsIgnoreCase("price")) {
                // The price is always rendered as a double, so a price of -1.0 written by
                // verifyIDCode shows as "-1.0".
                cellValue = String.valueOf(item.getPrice());
            } else if (value.equalsIgnoreCase("flagDesc")) {
                cellValue = item.getFlagDesc();
            } else if (value.equalsIgnoreCase("colorDesc")) {
                cellValue = item.getColorDesc();
            } else if (value.equalsIgnoreCase("washingProcessDesc")) {
                cellValue = item.getWashingProcessDesc();
            }
        }
        return cellValue;
    }

    @Override
    public String getExcelFilename() {
        return "ResidentialGarments";
    }

    @Override
    public String getExcelTitle() {
        return Utils.translate("menu.residentialGarments.title");
    }

    @Override
    public FormBasic getFormBasic() {
        // The result table uses the garment form as its FormBasic, so its table state lives on the
        // same form as the current garment and flag.
        return garmentForm;
    }

    /**
     * Header keys must mirror the cell keys in getCellValue above.
     */
    @Override
    public String getHeaderValue(String value) {
        String cellValue = "";
        if (value != null) {
            if (value.equalsIgnoreCase("idCode")) {
                cellValue = Utils.translate("column.searchclientgarments.idcode");
            } else if (value.equalsIgnoreCase("product")) {
                cellValue = Utils.translate("column.searchclientgarments.product");
            } else if (value.equalsIgnoreCase("clientName")) {
                cellValue = Utils.translate("column.searchclientgarments.clientName");
            } else if (value.equalsIgnoreCase("roomNumber")) {
                cellValue = Utils.translate("column.searchclientgarments.roomNumber");
            } else if (value.equalsIgnoreCase("flagCode")) {
                cellValue = Utils.translate("column.searchclientgarments.flagCode");
            } else if (value.equalsIgnoreCase("stay")) {
                cellValue = Utils.translate("column.searchclientgarments.stay");
            } else if (value.equalsIgnoreCase("lastInScan")) {
                cellValue = Utils.translate("column.searchclientgarments.lastinscan");
            } else if (value.equalsIgnoreCase("lastOutScan")) {
                cellValue = Utils.translate("column.searchclientgarments.lastoutscan");
            } else if (value.equalsIgnoreCase("productCode")) {
                cellValue = Utils.translate("column.searchclientgarments.productcode");
            } else if (value.equalsIgnoreCase("sizeDef")) {
                cellValue = Utils.translate("column.searchclientgarments.sizedef");
            } else if (value.equalsIgnoreCase("finMethod")) {
                cellValue = Utils.translate("column.searchclientgarments.finmethod");
            } else if (value.equalsIgnoreCase("numberOfWashes")) {
                cellValue = Utils.translate("column.searchclientgarments.numberofwashes");
            } else if (value.equalsIgnoreCase("price")) {
                cellValue = Utils.translate("column.searchclientgarments.price");
            } else if (value.equalsIgnoreCase("flagDesc")) {
                cellValue = Utils.translate("column.searchclientgarments.flagDesc");
            } else if (value.equalsIgnoreCase("colorDesc")) {
                cellValue = Utils.translate("column.searchclientgarments.colorDesc");
            } else if (value.equalsIgnoreCase("washingProcessDesc")) {
                cellValue = Utils.translate("column.searchclientgarments.washingProcessDesc");
            }
        }
        return cellValue;
    }

    public ArrayList<SelectItem> getClients() {
        return clients;
    }

    public void setClients(ArrayList<SelectItem> clients) {
        this.clients = clients;
    }

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }

    /**
     * Recomputed only while the session holds scanOK; otherwise the last stored value is returned.
     * For example, with scannedClientID 42, a chosen clientID of 57 gives true. A clientID of 42
     * (the same client) or 0 (the placeholder) gives false.
     */
    public boolean isSaveAndMoveNextEnabled() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        if (session.getAttribute("scanOK") != null) {

            boolean scanOK = ((Boolean) session.getAttribute("scanOK")).booleanValue();
            boolean isSelectedClientID = (clientID != 0L) && (scannedClientID != clientID);
            saveAndMoveNextEnabled = scanOK && isSelectedClientID;
        }
        return saveAndMoveNextEnabled;
    }

    /**
     * A value set here is overwritten by the next getter call whenever scanOK is present in the
     * session.
     */
    public void setSaveAndMoveNextEnabled(boolean saveAndMoveNextEnabled) {
        this.saveAndMoveNextEnabled = saveAndMoveNextEnabled;
    }
}
