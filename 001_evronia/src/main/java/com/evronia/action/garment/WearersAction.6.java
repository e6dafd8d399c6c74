package com.evronia.action.garment;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.LoginAction;
import com.evronia.model.garment.WearerForm;
import com.evronia.util.IAbsSessionManagedBean;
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
 * Session bean behind the wearer pages. It decides which employment navigation, move controls and
 * reports are shown, and fills the move-to customer, cost center and flag lists.
 */
public class WearersAction implements IAbsSessionManagedBean 
{
    private int tabMode;

    private WearerForm form;

    private int usesType = 1;


    public String showReportWorkOrder() {
        try 
        { 
            java.sql.Date minDate = new java.sql.Date(System.currentTimeMillis());
            // The report covers work orders from today through the next 7 days for the current
            // wearer only.
            java.sql.Date maxDate = ABSUtil.getDatePlusDays(minDate, 7);
            boolean printOK = ReportWorkorderAction.printWorkOrderReport(1, minDate, maxDate, 1, 1, 1, null, null, null, null, null,-1, form.getCurrentWearer().getWearer().getID());
            if(printOK)
                return "showReportPage";
            // A false result from the report call is treated the same as an error.
            return "failure";
        } 
        catch (Exception e) 
        {
            AppServerServlet.LogStackTrace(e);
            WEBUtilities.handleException("Display WorkOrder ", e, FacesContext.getCurrentInstance());
            return "failure";
        }
    }
      
    public boolean isShowPrevEmployment() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WearerEmployment wearerEmp = null;
        // When opened from a garment order, the employment stored in the session replaces the
        // form's current wearer. This getter therefore changes form state as a side effect.
        if(session.getAttribute("isWearerEmployementCalledFromGarmentOrder")!=null && (Boolean) session.getAttribute("isWearerEmployementCalledFromGarmentOrder")){
            wearerEmp = (WearerEmployment)session.getAttribute("wearerEmployment");
            form.setCurrentWearer(wearerEmp);
        }else{
            wearerEmp = (WearerEmployment) form.getCurrentWearer();
        }
        ArrayList<WearerEmployment> employments = null;
        if(wearerEmp!=null && wearerEmp.getWearer()!=null)
            employments = wearerEmp.getWearer().getWearerEmployments();
        
        if(employments!=null && wearerEmp!=null){
            int currentSeq = wearerEmp.getSequenceNumber();
            for(int i=0;i<employments.size();i++){
                WearerEmployment wemp = employments.get(i);
                // True as soon as any employment of the same wearer has a lower sequence number
                // than the current one.
                if(wemp.getSequenceNumber()<currentSeq)
                 return true;
            }
                return false;
        }
        return false;
    }
    public boolean isShowMoveEmployment() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        int webUserAllowMoveWearer = webUser.getAllowMoveWearer();
        // ALLOWMOVEWEARER must be exactly 1 to enable moving; any other value disables it.
        int allowMoveWearer = ProxyAppServer.getInstance().getIntegerSettingValue("ALLOWMOVEWEARER");
        
        boolean webUserReadOnly = webUser.isReadOnly();
        boolean webUserHasAllowMove = webUserAllowMoveWearer==1;
        boolean systemSetAllowMoveWearer = allowMoveWearer==1;
        boolean hasWorkOrders = false;
        boolean isDummyForPool = false;
        boolean onlyOneCustomer = false;
        try {
            if(form.getWearerEmployment() != null){
                WearerEmployment wEmp = form.getCurrentRowWearerEmployment();
                // A false result from checkIfExistsPendingWorkOrders marks hasWorkOrders, which
                // hides the move option.
                boolean moveEmp = proxyAppServer.getGarmentMgr().checkIfExistsPendingWorkOrders(wEmp.getID());
                if(!moveEmp)
                    hasWorkOrders = true;
                if(wEmp.getWearer().isDummyForPool())
                    isDummyForPool = true;
                
                // A user with a single customer that is already the wearer's customer has nowhere
                // to move the wearer, so the option is hidden.
                if( webUser.getAllCustomers().size() == 1 && ((WEBUserCustomer)webUser.getAllCustomers().get(0)).getCustomer().getID() == getCustomerForWebWearer().getID())
                    onlyOneCustomer = true;
                }
        } catch (Exception e) {
            // On any error the blocking flags keep whatever values they had reached, and the
            // result still depends on the settings checks.
            AppServerServlet.LogStackTrace(e);
        }
        // The move option shows only when the user is not read-only, both the system setting and
        // the user flag equal 1, and none of the three blocking conditions holds.
        return !webUserReadOnly && systemSetAllowMoveWearer && webUserHasAllowMove && !hasWorkOrders && !isDummyForPool && !onlyOneCustomer;
    }



    public boolean isShowNextEmployment() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WearerEmployment wearerEmp = null;
        // Same source selection as isShowPrevEmployment, including the side effect on the form's
        // current wearer.
        if(session.getAttribute("isWearerEmployementCalledFromGarmentOrder")!=null && (Boolean) session.getAttribute("isWearerEmployementCalledFromGarmentOrder")){
            wearerEmp = (WearerEmployment)session.getAttribute("wearerEmployment");
            form.setCurrentWearer(wearerEmp);
        }else{
            wearerEmp = (WearerEmployment) form.getCurrentWearer();
        }
        ArrayList<WearerEmployment> employments = null;
        if(wearerEmp!=null && wearerEmp.getWearer()!=null)
            employments = wearerEmp.getWearer().getWearerEmployments();
        if(employments!=null && wearerEmp!=null){
            int currentSeq = wearerEmp.getSequenceNumber();
            for(int i=0;i<employments.size();i++){
                WearerEmployment wemp = employments.get(i);
                // True as soon as any employment has a higher sequence number than the current
                // one.
                if(wemp.getSequenceNumber()>currentSeq)
                 return true;
            }
                return false;
        }
        return false;
    }

    public void setTabMode(ActionEvent e) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        try {
            String tabIDString = request.getParameter("tabMode");
            if (tabIDString != null){
                // A non-numeric value goes to the catch block, which also falls back to tab 1.
                int tabID = Integer.parseInt(tabIDString);
                switch (tabID) {
                    case 1:
                        setTabMode(1);
                        break;
                    case 2:
                        setTabMode(2);
                        break;
                    case 3:
                        setTabMode(3);
                        break;
                    // Unknown tab ids fall back to the first tab.
                    default:
                        setTabMode(1);
                        break;
                }
            } else
                setTabMode(1);
        } catch (Exception ex) {
            AppServerServlet.LogStackTrace(ex);
            WEBUtilities.handleException("Display ScansPer Wearer ", ex, FacesContext.getCurrentInstance());
            setTabMode(1);
        }
    }

    public String getTabMode() {
        return String.valueOf(tabMode);
    }

    public void setTabMode(int tabMode) {
        this.tabMode = tabMode;
    }

    /**
     * Accepts a String so the property can be bound, but the value is ignored; the tab is set only
     * through the int or ActionEvent setters.
     */
    public void setTabMode(String tabMode) {
    }

    /**
     * Refreshes the current row employment in the form, then applies the requested tab from the
     * request.
     */
    public void getCurrentRowWearerEmployment(ActionEvent a) {
        try {
            form.getCurrentRowWearerEmployment();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setTabMode(a);
    }

    public void getWearerEmploymentFromArray(ProxyAppServer proxyAppServer,ArrayList<WearerEmployment> wearers, Customer mainCustomer, long empID) {
        try {
            form.getWearerEmploymentFromArray(proxyAppServer, wearers, mainCustomer, empID);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getUsesType() {
        return this.usesType;
    }

    public void setUsesType(int usesType) {
        this.usesType = usesType;
    }

    public WearerForm getForm() {
        return form;
    }

    public void setForm(WearerForm form) {
        this.form = form;
    }

    private WearerInventoryAction wearerInventoryAction;

    public SearchWearer getSearchAction(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        return (SearchWearer)session.getAttribute("SearchWearer");
    }

    public void setWearerInventoryAction(WearerInventoryAction wearerInventoryAction) {
        this.wearerInventoryAction = wearerInventoryAction;
    }

    public boolean isReportWearerVisible(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        // "visibleDialogs" lists the report dialogs this session may see. A missing or empty list
        // hides every report.
        ArrayList visibleDialogs = (ArrayList) session.getAttribute("visibleDialogs");
        if(visibleDialogs==null || visibleDialogs.size()==0)
            return false;
        return visibleDialogs.contains("WebRptWearer");
    }

    public boolean isReportWearerInventoryVisible(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ArrayList visibleDialogs = (ArrayList) session.getAttribute("visibleDialogs");
        if(visibleDialogs==null || visibleDialogs.size()==0)
            return false;
        return visibleDialogs.contains("WebRptWearerInventory");
    }

    public boolean isReportGarmentsPerWearerVisible(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ArrayList visibleDialogs = (ArrayList) session.getAttribute("visibleDialogs");
        if (visibleDialogs == null || visibleDialogs.size()==0)
            return false;
        return visibleDialogs.contains("WebRptGarmperWearer");
    }

    public boolean isReportScansPerWearerVisible(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ArrayList visibleDialogs = (ArrayList) session.getAttribute("visibleDialogs");
        if(visibleDialogs==null || visibleDialogs.size()==0)
            return false;
        return visibleDialogs.contains("WebRptScansperWearer");
    }

    public boolean isReportGarmentOrdersVisible(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ArrayList visibleDialogs = (ArrayList) session.getAttribute("visibleDialogs");
        if(visibleDialogs==null || visibleDialogs.size()==0)
            return false;
        return visibleDialogs.contains("WebRptGarmentOrders");
    }


    /**
     * The wearer report section shows if at least one of its reports is visible.
     */
    public boolean isAllWearerReportsVisible(){
        return isReportScansPerWearerVisible() ||
        isReportGarmentsPerWearerVisible()||
        isReportWearerInventoryVisible()||
        isReportWearerVisible() ||
        isReportGarmentOrdersVisible();
    }

    public boolean isWearerGarmentBudget() {
      ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
      HttpServletRequest request = (HttpServletRequest) context.getRequest();
      HttpSession session = request.getSession();
      return (Boolean) session.getAttribute("wearerGarmentsBudget");
    }

    public void fillDefaultName() {
            String name = form.getName();
            if (name != null) {
                int i = name.indexOf(" ");
                // i is 0 for a leading space, so that case takes the whole-name branches below.
                // The first name is capped at 24 characters either way.
                if (i > 0) {
                    form.setFirstName(name.substring(0, (i < 24 ? i : 24)));
                } else if (name.length() > 24) {
                    form.setFirstName(name.substring(0, 24));
                } else {
                    form.setFirstName(name);
                }
                // Strips one word per pass until no space is left, so name ends as the last word.
                // "Anna Maria Smith" gives first name "Anna" and search name "SMITH".
                while (i > 0) {
                    name = name.substring(i + 1);
                    i = name.indexOf(" ");
                }
                // The search name is capped at 20 characters before it is upper-cased.
                if (name.length() > 20) {
                    name = name.substring(0, 20);
                }
                form.setSearchName(name.toUpperCase());
            }        
    } 


    /**
     * The session attribute "customerWearer" overrides the default customer for wearer pages until
     * it is removed here.
     */
    public static final void resetCustomerForWebWearer() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        
        session.removeAttribute("customerWearer");
        System.out.println("\tresetting customer");
    }
    
    /**
     * The customer is loaded by id and stored under "customerWearer", so later
     * getCustomerForWebWearer calls return it.
     */
    public static final void setCustomerForWebWearer(long newWebWearerCustomerId) throws Exception {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        
        Customer newWebWearerCustomer = LoginAction.loadCustomer(ProxyAppServer.getInstance(), newWebWearerCustomerId);
        session.setAttribute("customerWearer", newWebWearerCustomer);
        System.out.println("\tSET wearer customer " + newWebWearerCustomer.getNumber() + " | " + newWebWearerCustomer.getID());
    }
    
    public static final Customer getCustomerForWebWearer() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        // A customer set for the wearer in the session takes precedence over the logged-in session
        // customer.
        Customer customer = ((Customer) session.getAttribute("customerWearer")) != null ? (Customer) session.getAttribute("customerWearer") : (Customer) session.getAttribute("customer");

        System.out.println("\t\t\t get customer returns " + customer.getNumber() + " | " + customer.getID());
        return customer;
    }

    public long loadCostCenterByCustomer(long customerID) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        // -1 means no single cost center to preselect. It is also what comes back when loading
        // fails, because the catch only logs.
        long ID = - 1;
        try {

            ArrayList<CostCenter> costCenters = proxyAppServer.getCustomerMgr().getAllCostCentersForCustomerForWeb(customerID, webUser.getID());
            int moveToCostCentersForCustomerWebUserCount = proxyAppServer.getCustomerMgr().countMoveToCostCentersForCustomerWebUserCount(customerID, webUser.getID());
            ArrayList<SelectItem> costCentersItems = new ArrayList<SelectItem>();

            StringBuilder labels = new StringBuilder();


            for (int i = 0; i < costCenters.size(); i++) {
                CostCenter costCenter = costCenters.get(i);
                // Each added id is written as "___" plus the id, and a trailing "___" is added
                // before the check, so only exact ids match. For example, labels "___12___3"
                // becomes "___12___3___", which contains "___3___" but not "___1___". Repeated
                // rows for the same cost center therefore show once in the dropdown.
                if (!(labels.toString() + "___").contains("___" + costCenter.getID() + "___")) { //hack not to allow duplicate rows being displayed in the dropdown
                    SelectItem selectItem = new SelectItem(String.valueOf(costCenter.getID()), costCenter.getDescription());
                    costCentersItems.add(selectItem);
                    labels.append("___");
                    labels.append(costCenter.getID());
                    
                }
                // ID is set only when the list ends with exactly one distinct entry. Rows 5, 5
                // give one item and ID 5; rows 5, 7 give two items and ID stays -1.
                if (costCentersItems.size() == 1 && i == costCenters.size()  - 1){
                    ID = costCenter.getID();
                }
            }
            AppServerServlet.LogInfo("Wearer CostCenters Count per customer: " + costCentersItems.size());

            form.setMoveToCostCenterID(ID);
            form.setMoveToCostcenters(costCentersItems);
            form.setMoveToCostCentersCount(moveToCostCentersForCustomerWebUserCount);
        } catch (Exception e) {
            AppServerServlet.LogInfo("error in renderDepartmentsForCostCenter:" + e);
        }
        return ID;
    }

    public void renderCostCenterByCustomer() {
        
        // Every dependent selection is cleared first, so no stale cost center, department,
        // distribution or delivery point from the previous customer survives the change.
        form.setMoveToCostCenterID( - 1);
        form.setMoveToCostcenters(null);
        form.setMoveToCostCentersCount( -1);
        form.setCostcenterID( - 1);
        form.setCostcenters(null);
        form.setDepartmentID( - 1);
        form.setDepartments(null);
        form.setDistributionPointID( - 1);
        form.setDistributionPoints(null);
        form.setDeliveryPoints(null);
        form.setDeliveryPointID( - 1);
        // The form fields cleared above must be reset before this call, which fills the move-to
        // cost center list, id and count again.
        long ID = loadCostCenterByCustomer(form.getCustomerId());
        // With exactly one distinct cost center it is preselected and its departments are loaded
        // straight away, so the user skips that choice.
        if (form.getMoveToCostcenters().size() == 1) {
            form.setMoveToCostCenterID(ID);
            renderDepartmentsForCostCenterMove();
        }
        
        loadListsforMoveToWearer();
        resetErrorMsg();
    }



    public void renderCustomers() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        // Cleared before loading, so if loading fails the form receives an empty list rather than
        // the previous one.
        form.setCustomers(null);
        ArrayList<SelectItem> customerListSelectItems = new ArrayList<SelectItem>();
        try {
            ArrayList customerList = proxyAppServer.getCustomerMgr().loadCustomersForMoveWearerEmployment(getCustomerForWebWearer().getID(), webUser.getID());
            for (int i = 0; i < customerList.size(); i++) {
                Customer c = (Customer) customerList.get(i);
                customerListSelectItems.add(new SelectItem(Long.valueOf(c.getID()), c.getName()));
                // With a single customer available it is preselected, so the cost center list can
                // be rendered for it.
                if (customerList.size() == 1) {
                    form.setCustomerId(c.getID());
                }
            }
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
        }
        form.setCustomers(customerListSelectItems);
    }


    public void populateMoveToFlags() {
        // Without put-flag permission no list is built and the move-to flags stay as they were.
        if (!form.isPutFlagEnabled()) {
            return; // don't load flags if the user can't put
        }
                
        
        //get the Page ServletContext
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = null;

        // Load plant
        try {
            plant = (Plant) proxyAppServer.getPlantMgr().genericLoad(webUser.getPlant().getID(),Plant.class);
        } catch (Exception ex) {
            AppServerServlet.LogStackTrace(ex);
        }
        
        // Load flags
        ArrayList<Flag> flags = null;
        try {
            flags = proxyAppServer.getGarmentMgr().getAllFlagsForWeb(1, webUser.getLanguage().getID(), true);
        } catch (Exception ex) {
            AppServerServlet.LogStackTrace(ex);
        }
        
        // A failed load leaves an empty list, so an empty dropdown is shown.
        if (flags == null) {
            flags = new ArrayList<Flag>();
        }

        // Prepare ML collection
        WEBUtilities.prepareMLCollection(flags, webUser.getLanguage(), plant.getLanguage(), null);
        
        WEBUtilities.sortCollection(flags, "strDescription");
        
        // Add flags to the SelectItem collection
        ArrayList<SelectItem> wflags = new ArrayList<SelectItem>();
        Flag flag;
        String ID;
        for (int i = 0; i < flags.size(); i++) {
            flag = flags.get(i);
            ID = String.valueOf(flag.getID());
            // After the loop the form's flag id holds the last flag in sorted order.
            form.setFlagID(Long.parseLong(ID));
            wflags.add(new SelectItem(ID, flag.getStrDescription() + ""));            
        }
        
        form.setMoveToFlags(wflags);
        
        if(wflags != null && wflags.size() > 0){
            form.setPutFlagEnabled(true); // flags are populated
        }
        
        AppServerServlet.LogInfo("Wearer Move To Flags Count : " + flags.size());
        // The full flag list is kept in the session alongside the SelectItems given to the form.
        session.setAttribute("flags", flags);
        
    }

}
