/*
 * Backs the rooms pages of a JSF web layer: it lists a customer's department rooms, filters them,
 * and adds, edits and deletes them through the customer manager reached from the "proxyappserver"
 * servlet-context attribute. Init builds the department select lists. searchRooms and
 * refreshRoomsTable load the rooms table and rebuild the status filter. prepareAddMode and
 * prepareEditMode fill detailForm, and createRoom, updateRoom and deleteRoom write detailForm back
 * and reload the table with the current search filters. All methods share the form and detailForm
 * fields, so getDepartment relies on the list Init stores and fetchCurrentRow relies on the rooms
 * a search loaded.
 */
package com.evronia.action.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.pwbresidential.RoomsDetailForm;
import com.evronia.model.pwbresidential.RoomsForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The overridden getCellValue, getHeaderValue and getExcel* methods supply table and export
 * content to ActionAbstract, keyed by column names shared between the two cell and header methods.
 */
public class RoomsAction extends ActionAbstract {

    /**
     * form holds the search side (department filter, status filter, loaded rooms); detailForm
     * holds the add/edit dialog fields and the row being worked on.
     */
    private RoomsForm form = new RoomsForm();
    private RoomsDetailForm detailForm = new RoomsDetailForm();

    public RoomsAction() {
        super();
    }

    /**
     * Resets the search page and returns the "showSearchRooms" outcome even when building the
     * lists fails, because any exception, including a missing customer in the session, is only
     * logged.
     */
    @SuppressWarnings("unchecked")
    public String Init() {
        super.setNoDataLabel(" ");
        super.loadTableSettings();
        super.loadSearchSettings();

        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            form.setRooms(null);
            
            //refresh filter status list
            form.setFilterStatusValue(-1);
            // Status filter -1 lies outside 0..1, so filterRoomStatusColumn lets every row through
            // until the user picks a status.
            form.initFilterRoomStatus();
            // No rooms are loaded yet, so neither the free nor the in-use option is offered.
            form.buildFilterColumnStatus(false, false);

            //init delivery point list
            ArrayList<Department> departmentFirstList = proxyAppServer.getCustomerMgr().
                    getDepartmentsWithRooms(customer.getID());

            // departmentList feeds the search filter and departmentDetailList feeds the add/edit
            // select; both hold the same SelectItem instances.
            ArrayList<SelectItem> departmentList = new ArrayList<SelectItem>();
            ArrayList<SelectItem> departmentDetailList = new ArrayList<SelectItem>();
            // The leading -1 entry is the "all delivery points" choice; prepareAddMode checks for
            // this -1 to decide how to preselect a department.
            departmentList.add(new SelectItem(
                    new Long(-1),
                    Utils.translate("prompt.lockers.allDeliveryPoints")));

            // A null result leaves only the -1 entry in the search list and an empty detail list.
            if (departmentFirstList != null) {
                for (int i = 0; i < departmentFirstList.size(); i++) {
                    Department w = departmentFirstList.get(i);
                    SelectItem item = new SelectItem(new Long(w.getID()), w.getDescription());
                    departmentList.add(item);

                    // Inactive departments can still be searched, but they are not offered when a
                    // room is created or edited.
                    if (w.isActive()) {
                        departmentDetailList.add(item);
                    }
                }
            }

            form.setDepartmentsList(departmentList);
            //keep the original department list for lookups by ID
            form.setOriginalDepartmentList(departmentFirstList);
            detailForm.setDepartmentsList(departmentDetailList);
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
        }
        
        return "showSearchRooms";
    }

    /**
     * Returns null so JSF redisplays the same view with the refreshed table; failures are logged
     * and shown through handleException.
     */
    public String searchRooms() {
        super.setNoDataLabel(Utils.translate("message.showRooms.noRoomsFound"));

        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        facesContext = FacesContext.getCurrentInstance();
        HttpSession session = request.getSession();
        Customer customer = (Customer)session.getAttribute("customer");

        try {
            // Search settings are saved before the query, so they persist even if loading the
            // rooms fails.
            super.saveSearchSettings();
            refreshRoomsTable(customer.getID(), form.getSelectedDepartmentId(), form.getRoomStatus());
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Display rooms", t, facesContext);
        }

        return null;
    }

    /**
     * Clears the table first, so a failing manager call leaves an empty table instead of stale
     * rows. The exception propagates to the calling action, which handles it.
     */
    private void refreshRoomsTable(long customerID, long departmentID, int status)
        throws Exception {
        form.setRooms(null);
        
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

        ArrayList<DepartmentRoomWeb> rooms = proxyAppServer.getCustomerMgr().getDepartmentRoomsForWeb(
            customerID, departmentID, status);

        //refresh the filter column status depending on records status (0 = free, 1 = in use)
        boolean free = false, inUse = false;
        // Records which statuses occur so the filter offers only those. Example: statuses 1, 1, 0
        // set inUse on the first row and free on the third, giving buildFilterColumnStatus(true,
        // true). Any status other than 0 or 1 sets neither flag.
        for (DepartmentRoomWeb room : rooms) {
            if (room.getStatus() == 0) {
                free = true;
            } else if (room.getStatus() == 1) {
                inUse = true;
            }
            //break if all present
            if (free && inUse) {
                // Once both flags are set, the remaining rows cannot change the result.
                break;
            }
        }
        form.buildFilterColumnStatus(free, inUse);
        form.setRooms(rooms);
    }

    /**
     * Prepares detailForm for a new room (mode 2). It clears the previous dialog values, builds an
     * active DepartmentRoomWeb as the current object, and preselects a department and distribution
     * point where only one choice fits.
     */
    public void prepareAddMode(ActionEvent event) {
        //2 = new object mode
        detailForm.setMode(2);
        detailForm.setDepartmentID(-1);
        detailForm.setDistributionPointID(-1);
        detailForm.setRoomNumber(null);
        detailForm.setConsumptionPointList(null);
        detailForm.setDepartmentInactive(false);

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpSession session = request.getSession();
        Customer customer = (Customer)session.getAttribute("customer");
        DepartmentRoomWeb room = new DepartmentRoomWeb();
        room.setActive(true);//set by default to true

        //depending on selected delivery point detailForm.getDepartmentID()
        Department selectedDepartment = getDepartment(form.getSelectedDepartmentId());
        // A specific search department is used and locked when it is active or not found in the
        // Init list. An inactive one falls to the final branch and gets a blank Department.
        if (form.getSelectedDepartmentId() != -1 && (selectedDepartment == null
                || selectedDepartment.isActive())) {//must be <> -1 and not inactive
            room.setDepartment(selectedDepartment);

            //set all values in detailForm
            detailForm.setDepartmentID(form.getSelectedDepartmentId());
            //disable delivery point select input
            detailForm.setDepartmentInactive(true);

        } else if (form.getSelectedDepartmentId() == -1) {//all locations
            //if delivery points detailForm.getDepartmentsList() is initialized for editing
            if (detailForm.getDepartmentsList() != null && detailForm.getDepartmentsList().size() == 1) {
                //set default delivery point as the first in the list
                SelectItem s = (SelectItem) detailForm.getDepartmentsList().get(0);
                // Values in these SelectItems are the Long objects Init created, so the cast
                // holds.
                long id = ((Long) s.getValue()).longValue();
                room.setDepartment(getDepartment(id));
                //set all values in detailForm
                detailForm.setDepartmentID(id);
                //disable delivery point select input
                detailForm.setDepartmentInactive(true);
            } else {
                room.setDepartment(new Department());
            }
        } else {//the rest
            room.setDepartment(new Department());
        }

        //load distribution points depending on selected delivery point or if it is the only one
        try {
            // Distribution points load only for a department with a positive ID. Otherwise the
            // consumption point list stays null from the reset above.
            if (room.getDepartment().getID() > 0) {
                loadDistributionPoints(customer.getID(), room.getDepartment().getID());

                //if there are only one customer distribution point, use it
                if (detailForm.getConsumptionPointList() != null && detailForm.getConsumptionPointList().size() == 1) {
                    //get default distribution point as the first in the list
                    SelectItem s = (SelectItem) detailForm.getConsumptionPointList().get(0);
                    long id = ((Long) s.getValue()).longValue();
                    room.setDistributionPoint(new DistributionPoint(id));
                } else {
                    room.setDistributionPoint(new DistributionPoint());
                }
            }
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Add mode rooms", t, facesContext);
        }
        // The room becomes the current object even when loading distribution points failed.
        detailForm.setCurrentObject(room);
    }

    /**
     * Uses fetchCurrentRow to pick the clicked row, then copies its department, distribution point
     * and room number into the editable fields. The department select stays enabled. If the
     * request had no usable ID, the previous current object is used.
     */
    public void prepareEditMode(ActionEvent event) {
        fetchCurrentRow(event);

        DepartmentRoomWeb room = (DepartmentRoomWeb) detailForm.getCurrentObject();
        //set all values in detailForm
        detailForm.setDepartmentID(room.getDepartment().getID());
        detailForm.setDistributionPointID(room.getDistributionPoint().getID());
        detailForm.setRoomNumber(room.getRoomNumber());
        detailForm.setDepartmentInactive(false);
    }

    /**
     * Linear scan of the department list stored by Init. It returns null when no ID matches,
     * including for the -1 "all" sentinel.
     */
    @SuppressWarnings("unchecked")
    private Department getDepartment(long depID) {
        for (int i = 0; i < form.getOriginalDepartmentList().size(); i++) {
            Department dep = (Department) form.getOriginalDepartmentList().get(i);
            if (dep.getID() == depID) {
                return dep;
            }
        }
        return null;
    }

    /**
     * Replaces detailForm's distribution point options with those for the customer and department.
     * A null manager result gives a null list rather than an empty one. Callers treat null and any
     * size other than 1 the same way.
     */
    @SuppressWarnings("unchecked")
    private void loadDistributionPoints(long customerID, long departmentID)
        throws Exception {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

        //init distribution point list available for selected delivery point
        ArrayList distribPoints = proxyAppServer.getCustomerMgr().
            getDistributionPointsForCustomerAndDepartment(customerID, departmentID);

        ArrayList<SelectItem> dsitributionList = null;
        if (distribPoints != null) {
            dsitributionList = new ArrayList<SelectItem>();
            for (int i = 0; i < distribPoints.size(); i++) {
                DistributionPoint w = (DistributionPoint) distribPoints.get(i);
                SelectItem item = new SelectItem(new Long(w.getID()), w.getDescription());
                dsitributionList.add(item);
            }
        }

        detailForm.setConsumptionPointList(dsitributionList);
    }

    /**
     * Reloads distribution points for the department now chosen in detailForm. If exactly one
     * exists, it is set on both the room and detailForm. Otherwise the room gets a blank
     * DistributionPoint and detailForm keeps its earlier distribution point ID.
     */
    public void refreshDistributionPoints() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        facesContext = FacesContext.getCurrentInstance();
        HttpSession session = request.getSession();
        Customer customer = (Customer)session.getAttribute("customer");

        // The current object must already be set by prepareAddMode or prepareEditMode, since a
        // single distribution point is written onto it.
        DepartmentRoomWeb room = (DepartmentRoomWeb) detailForm.getCurrentObject();
        try {
            loadDistributionPoints(customer.getID(), detailForm.getDepartmentID());
            //if there are only one customer distribution point, use it
            if (detailForm.getConsumptionPointList() != null && detailForm.getConsumptionPointList().size() == 1) {
                //get default distribution point as the first in the list
                SelectItem s = (SelectItem) detailForm.getConsumptionPointList().get(0);
                long id = ((Long) s.getValue()).longValue();
                room.setDistributionPoint(new DistributionPoint(id));
                detailForm.setDistributionPointID(id);
            } else {
                room.setDistributionPoint(new DistributionPoint());
            }
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Refresh distribution points", t, facesContext);
        }
    }

    /**
     * Saves an edit by sending a new DepartmentRoom built from the current row's ID plus
     * detailForm's department, distribution point and room number. The active flag comes from the
     * current object, not from detailForm.
     */
    public String updateRoom() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Customer customer = (Customer)session.getAttribute("customer");

        try {
            DepartmentRoomWeb room = (DepartmentRoomWeb) detailForm.getCurrentObject();
            DepartmentRoom depRoom = new DepartmentRoom(room.getID());
            depRoom.setDepartment(new Department(detailForm.getDepartmentID()));
            depRoom.setDistributionPoint(new DistributionPoint(detailForm.getDistributionPointID()));
            depRoom.setRoomNumber(detailForm.getRoomNumber());
            depRoom.setActive(room.isActive());

            // Only the IDs are set on the Department and DistributionPoint passed to the manager.
            proxyAppServer.getCustomerMgr().genericUpdate(depRoom);

            //log department number together with room number
            Utils.logWebUserAction(
                WebEventType.DEPARTMENT_ROOM_EDIT,
                room.getDepartment().getNumber() + " " + room.getRoomNumber());

            // Reload with the same search department and status, so the table keeps its filter
            // after saving.
            refreshRoomsTable(customer.getID(), form.getSelectedDepartmentId(), form.getRoomStatus());
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Update Room", t, facesContext);
        }

        return null;
    }

    /**
     * Creates an always-active room from detailForm's values, stores the ID returned by the
     * manager on it, and reloads the table with the current search filters.
     */
    public String createRoom() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Customer customer = (Customer)session.getAttribute("customer");

        try {
            DepartmentRoom depRoom = new DepartmentRoom();
            depRoom.setDepartment(new Department(detailForm.getDepartmentID()));
            depRoom.setDistributionPoint(new DistributionPoint(detailForm.getDistributionPointID()));
            depRoom.setRoomNumber(detailForm.getRoomNumber());
            depRoom.setActive(true);

            long newId = proxyAppServer.getCustomerMgr().genericCreate(depRoom);
            depRoom.setID(newId);

            // The department is looked up in the Init list only to get its number for the log
            // entry.
            Department dep = getDepartment(detailForm.getDepartmentID());
            //log department number together with room number
            Utils.logWebUserAction(WebEventType.DEPARTMENT_ROOM_ADD, dep.getNumber() + " " + depRoom.getRoomNumber());

            refreshRoomsTable(customer.getID(), form.getSelectedDepartmentId(), form.getRoomStatus());
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            // This handler call also passes the translated room prompt as an extra argument.
            WEBUtilities.handleException(
                "Create Room", t, facesContext, Utils.translate("prompt.rooms.room"));
        }

        return null;
    }

    /**
     * Deletes the current row by ID through the manager, logs its department number and room
     * number, then reloads the table with the current filters.
     */
    public String deleteRoom() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Customer customer = (Customer)session.getAttribute("customer");

        try {
            DepartmentRoomWeb room = (DepartmentRoomWeb) detailForm.getCurrentObject();
            proxyAppServer.getCustomerMgr().genericDelete(room.getID(), DepartmentRoom.class);

            //log department number together with room number
            Utils.logWebUserAction(
                WebEventType.DEPARTMENT_ROOM_REMOVE,
                room.getDepartment().getNumber() + " " + room.getRoomNumber());
            
            refreshRoomsTable(customer.getID(), form.getSelectedDepartmentId(), form.getRoomStatus());
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Delete Room", t, facesContext);
        }

        return null;
    }

    /**
     * Finds object identified by ID attribute and assigns it as detailForm current object
     * @param event
     */
    public void fetchCurrentRow(ActionEvent event) {
        //extract ID param from request
        String ID = (String)FacesContext.getCurrentInstance().
            getExternalContext().getRequestParameterMap().get("ID");
        // With no ID parameter, the method returns before touching mode or the current object.
        if (ID == null)
            return;

        long id = -1;
        try {
            // A non-numeric ID becomes -1 and is rejected by the positive-ID check below.
            id = Long.parseLong(ID);
        } catch(Exception e) {
            id = -1;
        }

        // IDs of zero or below are rejected, so mode and the current object stay as they were.
        if (id <= 0) {
            System.err.println("ShowRoomsAction: id < 0");
            return;
        }

        //extract mode param from request
        String modeStr = (String)FacesContext.getCurrentInstance().
            getExternalContext().getRequestParameterMap().get("mode");

        //3 = detail mode, used when mode param is missing or invalid
        int mode = 3;
        // A missing mode parameter makes parseInt throw, so it falls back to 3. Example: a mode of
        // "abc" or none at all gives 3, and "2" gives 2.
        try {
            mode = Integer.parseInt(modeStr);
        } catch(Exception e) {
            mode = 3;
        }

        System.out.println("mode = " + mode + ", modeStr=" + modeStr);
        detailForm.setMode(mode);

        // Assumes a search has loaded the rooms table. If no row has the ID, the current object is
        // left unchanged.
        ArrayList<DepartmentRoomWeb> data = form.getRooms();
        //this list could be a sorted list by different column -> so it is necessary to scan it all
        //over again to find the item defined by ID
        for (int i = 0; i < data.size(); i++) {
            DepartmentRoomWeb item = (DepartmentRoomWeb) data.get(i);
            if (item.getID() == id) {
                detailForm.setCurrentObject(item);//make sure you assign found item
                break;
            }
        }
    }

    /**
     * Row filter for the active column. A null or empty filter value passes every row. Otherwise
     * the value is read with Boolean.parseBoolean, so only "true" (any case) means active and
     * every other text means inactive. Example: filter "false" with an inactive room gives false
     * == false, so the row is shown. Rows that are not DepartmentRoomWeb count as active.
     */
    public boolean filterActiveColumn(Object current) {
        boolean val = true;

        if (form.getFilterActiveValue() == null || "".equals(form.getFilterActiveValue())) {
            return val;
        } else {
            if (current instanceof DepartmentRoomWeb) {
                val = ((DepartmentRoomWeb)current).isActive();
            }
            boolean active = Boolean.parseBoolean(form.getFilterActiveValue());
            return (active == val);
        }
    }

    /**
     * Row filter for the status column. Only 0 and 1 filter rows; any other value, such as the -1
     * set by Init, passes every row. The cast expects every row to be a DepartmentRoomWeb.
     */
    public boolean filterRoomStatusColumn(Object current) {
        DepartmentRoomWeb room = (DepartmentRoomWeb)current;
        int val = form.getFilterStatusValue();
        if (val < 0 || val > 1) {
            return true;
        } else {
            return (val == room.getStatus());
        }
    }

    /**
     * Maps a column key, matched ignoring case, to the row's display text. A null or unknown key
     * gives an empty string, and so does a status other than 0 or 1.
     */
    @Override
    public String getCellValue(String value, Object rowObject) {
        String cellValue = "";
        DepartmentRoomWeb room = (DepartmentRoomWeb)rowObject;

        if(value != null) {
            if (value.equalsIgnoreCase("roomNumber")) {
                cellValue = room.getRoomNumber();

            } else if (value.equalsIgnoreCase("roomStatus")) {
                if (room.getStatus() == 0) {
                    cellValue = Utils.translate("rooms.status.free");
                } else if (room.getStatus() == 1) {
                    cellValue = Utils.translate("rooms.status.inuse");
                }

            } else if (value.equalsIgnoreCase("roomClient")) {
                cellValue = room.getClientId();

            } else if (value.equalsIgnoreCase("roomClientName")) {
                cellValue = room.getClientName();

            } else if (value.equalsIgnoreCase("distributionPointNumber")) {
                // The distribution point number is turned into text with String.valueOf.
                cellValue = String.valueOf(room.getDistributionPoint().getDistributionPointNumber());

            } else if (value.equalsIgnoreCase("distributionPointDescr")) {
                cellValue = room.getDistributionPoint().getDescription();

            } else if (value.equalsIgnoreCase("roomActive")) {
                if (room.isActive()) {
                    cellValue = Utils.translate("key.yes");
                } else {
                    cellValue = Utils.translate("key.no");
                }
            }
        }
        
        return cellValue;
    }

    /**
     * Fixed name used for the Excel export file.
     */
    @Override
    public String getExcelFilename() {
        return "Rooms";
    }

    /**
     * Fixed title used for the Excel export.
     */
    @Override
    public String getExcelTitle() {
        return "Rooms";
    }

    /**
     * Gives ActionAbstract the search form that its table and search settings operate on.
     */
    @Override
    public FormBasic getFormBasic() {
        return form;
    }

    /**
     * Uses the same column keys as getCellValue, matched ignoring case, and returns their
     * translated header labels. Unknown or null keys give an empty string.
     */
    @Override
    public String getHeaderValue(String value) {
        String cellValue = "";

        if (value != null) {
            if (value.equalsIgnoreCase("roomNumber")) {
                cellValue = Utils.translate("prompt.rooms.roomNumber");

            } else if (value.equalsIgnoreCase("roomStatus")) {
                cellValue = Utils.translate("prompt.rooms.status");

            } else if (value.equalsIgnoreCase("roomClient")) {
                cellValue = Utils.translate("prompt.rooms.client");

            } else if (value.equalsIgnoreCase("roomClientName")) {
                cellValue = Utils.translate("prompt.rooms.clientName");

            } else if (value.equalsIgnoreCase("distributionPointNumber")) {
                cellValue = Utils.translate("prompt.rooms.distribPointNumber");

            } else if (value.equalsIgnoreCase("distributionPointDescr")) {
                cellValue = Utils.translate("prompt.rooms.description");

            } else if (value.equalsIgnoreCase("roomActive")) {
                cellValue = Utils.translate("prompt.rooms.activeRoom");
            }
        }

        return cellValue;
    }

    public RoomsForm getForm() {
        return form;
    }

    /**
     * Replaces the shared search form. Every later action reads the new instance, including the
     * department list that getDepartment scans.
     */
    public void setRoomsForm(RoomsForm form) {
        this.form = form;
    }

    public RoomsDetailForm getDetailForm() {
        return detailForm;
    }

    /**
     * Replaces the shared detail form, which holds the current object used by updateRoom,
     * deleteRoom and refreshDistributionPoints.
     */
    public void setRoomsDetailForm(RoomsDetailForm detailForm) {
        this.detailForm = detailForm;
    }

}
