package com.evronia.action.garment;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.model.garment.WearerForm;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Session-held bean behind the wearer page; cascades department, distribution point, delivery
 * point, then lockers, banks and dispensers, each level resetting the levels below it.
 */
public class WearersAction implements IAbsSessionManagedBean {

	private WearerForm form;
	private int tabMode;

	private ArrayList<WearerFunction> wearerFunctions;

	private long loadDepartmentsByCostCenterMove(long costCenterID, long customerID) {
		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext ectx = ctx.getExternalContext();
		ServletContext servletContext = (ServletContext) ectx.getContext();
		HttpServletRequest req = (HttpServletRequest)ectx.getRequest();
		HttpSession session = req.getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// Returns -1 unless the department list has exactly one distinct entry, so callers can
		// preselect it.
		long ID = -1;
		try {
			ArrayList<Department> departmentsAjax = proxyAppServer.getCustomerMgr().getDepartmentsByCostCenterForWeb(form.getCustomerId(), webUser.getID(), costCenterID);
			// Sorting runs before the null check, so a null result reaches sortCollection first;
			// an exception from it leaves the department list on the form unchanged and returns
			// -1.
			WEBUtilities.sortCollection(departmentsAjax, "number");
			if (departmentsAjax == null)
				departmentsAjax = new ArrayList<Department>();
			ArrayList<SelectItem> departments = new ArrayList<SelectItem>();
			StringBuilder labels = new StringBuilder();
			SelectItem selectItem;
			for (int i = 0; i < departmentsAjax.size(); i++) {
				Department department = (Department)departmentsAjax.get(i);
				// The duplicate check is a substring match on the "___"-joined ID list, so an ID
				// that occurs inside a longer, already added ID (for example 12 after 112) is
				// skipped as well as a true duplicate.
				if ( !labels.toString().contains(String.valueOf(department.getID())) ) {
					selectItem = new SelectItem(String.valueOf(department.getID()), department.getDescription());
					departments.add(selectItem);
					labels.append("___").append(department.getID());
				}

				// ID is set only when the loop ends with exactly one distinct entry; with
				// duplicates of a single department the last row's ID is returned, otherwise -1.
				if (departments.size() == 1 && i == departmentsAjax.size()-1)
					ID = department.getID();
			}

			AppServerServlet.LogInfo("Wearer Departments Count per cost center: "+departments.size());
			form.setDepartments(departments);
		} catch (Exception e) {
			AppServerServlet.LogInfo("error in renderDepartmentsForCostCenter:"+e);
		}
		return ID;
	}
	
	/**
	 * Clears the distribution and delivery point choices first so a stale selection from the
	 * previous department cannot survive, then autoselects and cascades when only one distribution
	 * point is offered.
	 */
	public void renderConsumptionPointsForDept() {
		form.setDistributionPointID(-1L);
        form.setDeliveryPointID(-1L);
        Customer customer = getCustomerForWebWearer();
        long ID = loadDistributionPointsForDepartment(form.getDepartmentID(), form.getCostcenterID() ,customer.getID());
        if (form.getDistributionPoints().size() == 1) {
            form.setDistributionPointID(ID);
            renderDeliveryPointsForDistributionPoint();
        }
    }
	
	/**
	 * Move-to variant: scoped by the logged-in web user and the move-to cost center instead of the
	 * wearer's customer.
	 */
	public void renderConsumptionPointsForDeptMoveTo() {
    	form.setDistributionPointID(-1L);
        form.setDeliveryPointID(-1L);
        FacesContext fctx = FacesContext.getCurrentInstance();
    	ExternalContext ectx = fctx.getExternalContext();
    	HttpServletRequest req = (HttpServletRequest)ectx.getRequest();
		HttpSession session = req.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        long ID = loadDistributionPointsForDepartmentMoveTo(form.getDepartmentID(), webUser.getID(), form.getCustomerId(), form.getMoveToCostCenterID());

        if (form.getDistributionPoints().size() == 1) {
            form.setDistributionPointID(ID);
            renderDeliveryPointsForDistributionPointMoveTo();
        }
    }

    /**
     * Each option carries the distribution point ID as its value and its delivery point ID as the
     * persistent object ID, which getDeliveryPointFromDistributionPoint later reads back.
     */
    private long loadDistributionPointsForDepartment(long departMentID, long costCenterID, long customerId){

        FacesContext ctx = FacesContext.getCurrentInstance();
        ExternalContext ectx = ctx.getExternalContext();
        ServletContext servletContext = (ServletContext) ectx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
        long ID = -1;
        try {
            ArrayList<DistributionPoint> consumptionpointssal = proxyAppServer.getCustomerMgr().getDistributionPointsForCustomerAndDepartment(customerId, departMentID, costCenterID, true);
            WEBUtilities.sortCollection(consumptionpointssal, "description");
            if (consumptionpointssal == null){
                consumptionpointssal = new ArrayList<DistributionPoint>();
            }

            ArrayList<AbsSelectItem> consumptionpoints = new ArrayList<AbsSelectItem>();
            for (int i=0;i< consumptionpointssal.size();i++) {
            	DistributionPoint distPoint = (DistributionPoint)consumptionpointssal.get(i);
                consumptionpoints.add(new AbsSelectItem((distPoint).getDeliveryPoint().getID(),
                                                        Long.valueOf(distPoint.getID()), (distPoint).getDescription()));

                // Only a single-entry list yields an ID; any other size returns -1.
                if (i==consumptionpointssal.size()-1 && consumptionpointssal.size()==1)
                    ID=distPoint.getID();
            }

            form.setDistributionPoints(consumptionpoints);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return ID;
    }

    /**
     * Unlike the non-move variant, the delivery point slot holds the distribution point's own ID,
     * and the resulting ID is also written to the form directly.
     */
    private long loadDistributionPointsForDepartmentMoveTo(long departMentID, long webUserId, long customerId, long costCenterId) {

        FacesContext ctx = FacesContext.getCurrentInstance();
        ExternalContext ectx = ctx.getExternalContext();
        ServletContext servletContext = (ServletContext) ectx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
        long ID = -1;
        try {

            ArrayList<DistributionPoint> consumptionpointssal = proxyAppServer.getCustomerMgr().getAllDistrPontsForCustomerAndDepartmentForWeb(customerId, departMentID, webUserId, costCenterId);
            WEBUtilities.sortCollection(consumptionpointssal, "description");

            if (consumptionpointssal == null) consumptionpointssal = new ArrayList<DistributionPoint>();

            ArrayList<AbsSelectItem> consumptionpoints = new ArrayList<AbsSelectItem>();
            for (int i=0;i<consumptionpointssal.size();i++) {
            	DistributionPoint distPoint = (DistributionPoint)consumptionpointssal.get(i);
            	consumptionpoints.add(new AbsSelectItem((distPoint).getID(),Long.valueOf(distPoint.getID()), (distPoint).getDescription()));
                if (i==consumptionpointssal.size()-1 && consumptionpointssal.size()==1)
                    ID = distPoint.getID();
            }

            // Written before the list is set, so with zero or several points the selection becomes
            // -1.
            form.setDistributionPointID(ID);
            form.setDistributionPoints(consumptionpoints);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ID;
    }

	/**
	 * Returns -1 when the list is empty or the ID is not in it; values are expected to be Long, as
	 * built by loadDistributionPointsForDepartment.
	 */
	private long getDeliveryPointFromDistributionPoint(long distribPoint_ID) {

        if (form.getDistributionPoints() == null || form.getDistributionPoints().size() == 0) return -1;

        for (int i = 0; i < form.getDistributionPoints().size(); i++) {
            AbsSelectItem dist = ( AbsSelectItem )form.getDistributionPoints().get(i);
            long disID = ((Long)dist.getValue()).longValue();
            if (disID == distribPoint_ID) {
                return dist.getPersistentObjectId();
            }
        }

        return -1;
    }
    
    /**
     * Resets delivery point, bank, dispenser and locker before reloading so dependent lists never
     * point at the previous delivery point.
     */
    public void renderDeliveryPointsForDistributionPoint() {

    	form.setDeliveryPointID(-1L);
        form.setBank("");
        form.setGarmentDispenserId(-1L);
        form.setLockerID(-1L);
        form.setLocker("");
        Customer customer = getCustomerForWebWearer();
        long ID = loadDeliveryPoints(customer.getID());
        if (form.getDeliveryPoints().size() == 1) {
            form.setDeliveryPointID(ID);
            refreshLockersAndDispensers();
        } 
        else if (form.getDeliveryPoints().size() > 1 && form.getDistributionPointID() > 0) {
            form.setDeliveryPointID(getDeliveryPointFromDistributionPoint(form.getDistributionPointID()));
            refreshLockersAndDispensers();
        }
    }
    
    public void renderDeliveryPointsForDistributionPointMoveTo() {

    	FacesContext ctx = FacesContext.getCurrentInstance();
        ExternalContext ectx = ctx.getExternalContext();
        ServletContext servletContext = (ServletContext) ectx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
    	form.setDeliveryPointID(-1L);
        form.setBank("");
        form.setGarmentDispenserId(-1L);
        form.setLockerID(-1L);
        form.setLocker("");
        //load the deliveryPoints always for the given customer in form.
        long ID = loadDeliveryPointsMoveTo(form.getCustomerId());
        if (form.getDeliveryPoints().size() == 1) {
            form.setDeliveryPointID(ID);
            refreshLockersAndDispensersMoveTo();
        }
        else if (form.getDeliveryPoints().size() > 1 && form.getDistributionPointID() > 0) {
        	// Here the link is fetched from the server; on failure the delivery point stays -1 but
        	// lockers and dispensers are still refreshed.
        	DeliveryPoint dp = null;
        	try {
				dp = (DeliveryPoint) proxyAppServer.getCustomerMgr().getDeliveryPointForDistribPoint(form.getDistributionPointID());
				form.setDeliveryPointID(dp.getID());
			} catch (Exception e) {
				AppServerServlet.LogStackTrace(e);
			}
            refreshLockersAndDispensersMoveTo();
        }
    }
    
    /**
     * The customerId argument is not used; the customer always comes from getCustomerForWebWearer.
     */
    private long loadDeliveryPoints(long customerId){

    	FacesContext ctx = FacesContext.getCurrentInstance();
        ExternalContext ectx = ctx.getExternalContext();
        ServletContext servletContext = (ServletContext) ectx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");

    	Customer customer = getCustomerForWebWearer();
        WearerEmployment wEmp = null;

        ArrayList<DeliveryPoint> deliveryPoints = null;

        long ID = -1;
        try {
            deliveryPoints = proxyAppServer.getCustomerMgr().getAllDeliveryPointsPerCustomer(customer.getID(),"Y", false);
            form.setDetailedDeliveryPoints(deliveryPoints);

        }catch(Exception e) {
            AppServerServlet.LogInfo(" Exception generated: "+(deliveryPoints == null ? 0 : deliveryPoints.size()));
        }

        // An empty list keeps the rest of the method running when the server call failed or
        // returned null.
        if (deliveryPoints == null ) deliveryPoints = new ArrayList<DeliveryPoint>();

        WEBUtilities.sortCollection(deliveryPoints,"description");
        ArrayList<SelectItem> deliverypoints = new ArrayList<SelectItem>();
        Iterator<DeliveryPoint> iter = deliveryPoints.iterator();
        while (iter.hasNext()) {
            DeliveryPoint deliverypoint  = iter.next();
            deliverypoints.add(new SelectItem(String.valueOf(deliverypoint.getID()), deliverypoint.getDescription()));
            if (deliveryPoints.size() == 1) {
                ID = deliverypoint.getID();
            }
        }

        form.setDeliveryPoints(deliverypoints);

        try {
        	wEmp = (WearerEmployment)form.getCurrentWearer();
        	// The single delivery point wins over the form's current choice, so dependent lists
        	// match what will be autoselected.
        	long delivID = form.getDeliveryPointID();
            if(ID >  -1)
            	delivID = ID;
        	// "-1" is passed as the bank when the current wearer has no locker.
        	String bank = wEmp.getLocker() != null ? wEmp.getLocker().getBank() : "-1";
        	ArrayList<SelectItem> wearerLockers = getLockerListForCombobox(servletContext, customer, 1 , delivID, bank, wEmp);
            form.setLockers(wearerLockers);
            ArrayList<SelectItem> wearerBanks = getBankListForCombobox(servletContext, customer, true, delivID, null);
            form.setBankList(wearerBanks);

            ArrayList<SelectItem> garmentDispenser = getDispenserListForCombobox(servletContext, customer, delivID);
            form.setDispensers(garmentDispenser);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        AppServerServlet.LogInfo("Wearer Delivery Points Size : "+deliveryPoints.size());
        return ID;
    }
    
    private long loadDeliveryPointsMoveTo(long customerId) {

        FacesContext ctx = FacesContext.getCurrentInstance();
        ExternalContext ectx = ctx.getExternalContext();
        HttpServletRequest req = (HttpServletRequest)ectx.getRequest();
        HttpSession session = req.getSession();
        ServletContext servletContext = (ServletContext) ectx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        WearerEmployment wEmp = null;
        ArrayList<DeliveryPoint> deliveryPoints = new ArrayList<DeliveryPoint>();
        long ID = -1;
        // An empty Customer is used for the locker, bank and dispenser lookups when no customer is
        // selected or the load fails.
        Customer customer = new Customer();
        //load deliveryPoints always for the given customer in form (not the one of loggedIn webUser)
        if (form.getCustomerId() != -1) {			//if customerid is selected on top
        	try {
				customer = (Customer) proxyAppServer.getCustomerMgr().getCustomerInfo(form.getCustomerId());
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        try {
            deliveryPoints = proxyAppServer.getCustomerMgr().getDeliveryPointForWebCustomer(customerId, webUser.getID());
            form.setDetailedDeliveryPoints(deliveryPoints);

        }catch(Exception e) {
            // deliveryPoints here still holds the empty list from before the call, so the logged
            // size is 0 on failure.
            AppServerServlet.LogInfo(" Exception generated: "+deliveryPoints.size());
        }

        if (deliveryPoints == null) {
        	deliveryPoints = new ArrayList<DeliveryPoint>();
        }

        WEBUtilities.sortCollection(deliveryPoints,"description");
        ArrayList<SelectItem> deliverypoints = new ArrayList<SelectItem>();
        Iterator<DeliveryPoint> iter = deliveryPoints.iterator();
        while(iter.hasNext()){
            DeliveryPoint deliverypoint  = (DeliveryPoint)iter.next();
            deliverypoints.add(new SelectItem(String.valueOf(deliverypoint.getID()), deliverypoint.getDescription()));
            if (deliveryPoints.size() == 1){
                ID = deliverypoint.getID();
            }
        }
        form.setDeliveryPoints(deliverypoints);

        try {
        	wEmp = (WearerEmployment)form.getCurrentWearer();
        	long delivID = form.getDeliveryPointID();
            if(ID >  -1)
            	delivID = ID;
        	// Bank is always "-1" here, unlike loadDeliveryPoints, which takes it from the
        	// wearer's current locker.
        	ArrayList<SelectItem> wearerLockers = getLockerListForCombobox(servletContext, customer, 1 , delivID, "-1", wEmp);
            form.setLockers(wearerLockers);

            ArrayList<SelectItem> wearerBanks = getBankListForCombobox(servletContext, customer, true, delivID, null);
            form.setBankList(wearerBanks);

            ArrayList<SelectItem> garmentDispenser = getDispenserListForCombobox(servletContext, customer, delivID);
            form.setDispensers(garmentDispenser);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        AppServerServlet.LogInfo("Wearer Delivery Points Size : "+deliveryPoints.size());
        return ID;
    }
   
	/**
	 * The delivery point comes from the "dpParamForBank" request parameter, -1 when absent; a
	 * non-numeric value throws and leaves the lockers unchanged.
	 */
	public void refreshLockers(Customer customer) {


		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext ectx = ctx.getExternalContext();
		HttpServletRequest req = (HttpServletRequest)ectx.getRequest();
		HttpSession  session = req.getSession();
		ServletContext servletContext = (ServletContext) ectx.getContext();
		WearerEmployment wEmp = (WearerEmployment)form.getCurrentWearer();
		try {
			String bank = form.getBank();
			Map map = ectx.getRequestParameterMap();
			Long deliveryPoint = -1L;
			String dpParam = null;
			if(map.get("dpParamForBank")!= null){
				dpParam = String.valueOf(map.get("dpParamForBank"));
				deliveryPoint = Long.valueOf(dpParam);
			}
			ArrayList<SelectItem> wearerLockers = getLockerListForCombobox(servletContext, customer, 1, deliveryPoint, bank, wEmp);
			form.setLockers(wearerLockers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshLockers() {

		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext ectx = ctx.getExternalContext();
		HttpServletRequest req = (HttpServletRequest)ectx.getRequest();
		HttpSession  session = req.getSession();
		ServletContext servletContext = (ServletContext) ectx.getContext();
		WearerEmployment wEmp = (WearerEmployment)form.getCurrentWearer();
		Customer customer = getCustomerForWebWearer();
		try {
			String bank = form.getBank();
			Map map = ectx.getRequestParameterMap();
			Long deliveryPoint = -1L;
			String dpParam = null;
			if(map.get("dpParamForBank")!= null){
				dpParam = String.valueOf(map.get("dpParamForBank"));
				deliveryPoint = Long.valueOf(dpParam);
			}
			ArrayList<SelectItem> wearerLockers = getLockerListForCombobox(servletContext, customer, 1, deliveryPoint, bank, wEmp);
			form.setLockers(wearerLockers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//call this method to refresh lockers on customer change!
	public void refreshLockersForCustomer() {
		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext ectx = ctx.getExternalContext();
		ServletContext servletContext = (ServletContext) ectx.getContext();
		Customer customer = new Customer();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		if (form.getCustomerId() != -1) {			//if customerid is selected on top
	        	try {
					customer = (Customer)proxyAppServer.getCustomerMgr().genericLoad(form.getCustomerId(), Customer.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
	     }
		else {
			customer = getCustomerForWebWearer();
		}
		refreshLockers(customer);
	}
	
	/**
	 * functionID is parsed from "paramFunction" but the lookup uses form.getFunctionID(); if no
	 * function matches, the total budget keeps its old value.
	 */
	public void refreshBudget() {
		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext ectx = ctx.getExternalContext();
		try{
			Map map = ectx.getRequestParameterMap();
			Long functionID = -1L;
			String func = null;
			if(map.get("paramFunction")!= null){
				func = String.valueOf(map.get("paramFunction"));
				functionID = Long.valueOf(func);
			}
			// wearerFunctions must have been loaded before this runs; a null list ends in the
			// catch block.
			for (WearerFunction wf : wearerFunctions) {
				if (wf.getID() == form.getFunctionID().longValue()) {
					form.setTotalBudget(String.valueOf(wf.getInitialWearerBudget()));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Action mode 3 starts a new employment for the wearer of the selected row.
	 */
	public void initAddEmployment(ActionEvent event) {

		form.setActionMode(3);

		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext ectx = ctx.getExternalContext();
		HttpServletRequest req = (HttpServletRequest)ectx.getRequest();
		ServletContext servletContext = (ServletContext) ectx.getContext();
		Locale locale = req.getLocale();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");

		try {

			WearerEmployment wearerEmp = (WearerEmployment)form.getCurrentRowWearerEmployment();
			Wearer wearer = wearerEmp.getWearer();
			WearerEmployment newwemp = new WearerEmployment();
			newwemp.setWearer(wearer);
			form.setWearerAndEmployment(locale, proxyAppServer, wearer, newwemp);
			// Sequence number is the existing employment count plus one, for example 2 existing
			// gives 3; it is cast to short.
			form.setSeqNo((short) (wearer.getWearerEmployments().size() + 1));
			// -1 marks the employment as not yet stored.
			form.setEmploymentID(-1L);

			loadListsforWearer();

		} catch (Exception ex) {
			ex.printStackTrace();
			AppServerServlet.LogStackTrace(ex);
		}

	}

	public String addEmployment() {

		addEmploymentAction();

		//return to initial page
		UIComponent searchWearerPage = FacesContext.getCurrentInstance().getViewRoot().findComponent("searchwearerForm");
		// Returns to the inventory view only when the search form is part of the current view;
		// otherwise null keeps the current page.
		if(searchWearerPage != null){
			tabMode = 1;
			return getWearerInventoryAction().showInventoryActionFromMenu();
		}
		return null;
	}
}
