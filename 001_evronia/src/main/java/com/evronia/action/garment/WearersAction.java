package com.evronia.action.garment;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.model.garment.WearerForm;
import com.evronia.model.garment.WebSettingsForm;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.LockerUtility;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Locale;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WearersAction implements IAbsSessionManagedBean {

	// form for wearer edit data screen
	private WearerForm form;
	private WebSettingsForm webSettings;
	private WearerInventoryAction wearerInventoryAction;
	private int usesType = 1;
	private ArrayList<WearerFunction> wearerFunctions;
	public ArrayList investoryDontMatchFm;
	
	private String moveEmploymentExistCustomerOwnedItems;
	private String moveEmploymentEmblemTemplateDefined;
	private String productConversionForMoveWearerEmployment;
	private String moveEmploymentAutomaticFlagError;
	private String moveEmploymentFlagError;
	private String moveEmploymentFlagInGarmentInCirc;
	private String settingMoveWearerProductCheck;
	private String moveBudgetWearer;
	private String moveEmploymentHasNoBudget;
	private String generalErr;
	private String passwordOk;
	private boolean okAlertBudget;
	private boolean okAlertNoBudget;
	
	/**
	 * This puts the edit form back to "nothing selected". -1 ids mean no selection, and usesType
	 * becomes 2.
	 */
	public void resetForEditWearer() {

		form.setFlagID(-1);
		form.setGender('M');
		form.setBank("");
		form.setCostcenterID(-1);
		form.setMoveToCostCenterID(-1);
		form.setMoveToCostcenters(null);
		form.setMoveToCostCentersCount(-1);
		form.setDistributionPointID(-1);
		form.setDistributionPoints(null);
		form.setDeliveryPointID(-1);
		form.setDeliveryPoints(null);
		form.setDeliveryPointDescription("");
		form.setFunctionID(-1);
		form.setLockerID(-1);
		form.setGarmentDispenserId(-1);
		form.setTotalBudget("0");
		form.setBudgetAdjustment(0);
		form.setAdjustmentReason(null);
		form.setCustomerNoName("");
		form.setCustomerId(-1);
		form.setDeliveryPointDescription("");
		form.setDepartmentID(-1);
		form.setDepartments(null);
		form.setMoveToFlags(null);
		form.setPutFlagEnabled(false);
		form.setErrorPLPC("");
		form.setCustomerOwned(false);
		// setting reason code for moving employment or - 1
		form.setReasonCodeId(-1);

		form.setMoveToWearerNumber(null);
		form.setConfirmation(null);
		form.setFunctions(null);
		form.setAdminNumber("");
		
		usesType = 2;
		wearerFunctions = null;
	}

	public void retrieveBudget() {
		// A zero adjustment needs no reason, and a blank reason is stored as null so it is not
		// saved as an empty string.
		if (form.getBudgetAdjustment() == 0) {
			form.setAdjustmentReason(null); // delete the reason if
											// budget
											// adjustment is zero
		}
		form.getAdjustmentReason();
		if (form.getAdjustmentReason() != null
				&& form.getAdjustmentReason().trim().length() == 0) {
			form.setAdjustmentReason(null);
		}
	}

	public String backToSearchScreen() {

		resetCustomerForWebWearer();

		ExternalContext ectx = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
		ServletContext servletContext = (ServletContext) ectx.getContext();
		HttpSession session = request.getSession();
		// The dialog last opened in the session decides the return page. The garment orders report
		// goes back to the work order search, and everything else goes to the wearer search.
		String lastDlgCode = (String)session.getAttribute("lastWebUserDialogCode");
		Locale locale = request.getLocale();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");

		// An empty wearer and employment are loaded so the form holds no data from the wearer just
		// left.
		Wearer wearer = new Wearer();
		WearerEmployment wearerEmp = new WearerEmployment();
		wearerEmp.setWearer(wearer);
		form.setCurrentWearer(null);
		form.setWearerAndEmployment(locale, proxyAppServer, wearer, wearerEmp);

		// to reset particular fields if "back" is clicked
		form.setActionMode(-1);
		getSearchAction().SearchAction();
		
		if (lastDlgCode != null && lastDlgCode.equals("WebRptGarmentOrders")) {
			return "searchworkorder";
		} else {
			return "searchwearer";
		}
	}

	//static final for the left-right navigation , when having an option of changing the tab when changing the employment 
	public static final int TAB_INVENTORY = 1;
	public static final int TAB_GARMENTS = 2;
	public static final int TAB_ORDERS = 3; 
	
	private int tabMode; 
	
	public String loadTabByID(){
		ExternalContext ectx = FacesContext.getCurrentInstance()
		.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
		HttpSession session = request.getSession();

		// tabMode takes one of the TAB_* constants. Any other value, including the default 0,
		// loads nothing and returns null.
		if (tabMode == TAB_GARMENTS){

			// The tab actions are read from the session by their bean names. Each must already be
			// there before this tab is chosen.
			ShowWearerGarmentAction garmentsAction = (ShowWearerGarmentAction)session.getAttribute("ShowWearerGarmentAction");
			return garmentsAction.showGarmentsPerWearer(); 

		}else if (tabMode == TAB_INVENTORY){

			return getWearerInventoryAction().showInventoryAction(); 	

		}else if (tabMode == TAB_ORDERS){

			SearchWorkOrder searchwoAction = (SearchWorkOrder)session.getAttribute("SearchWorkOrder"); 
			return searchwoAction.searchGarmentsForWearer();

		}else{

			return null;

		}
	}
	
	public String loadTabByIDFromMenu(){
		ExternalContext ectx = FacesContext.getCurrentInstance()
		.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
		HttpSession session = request.getSession();

		if (tabMode == TAB_GARMENTS){

			ShowWearerGarmentAction garmentsAction = (ShowWearerGarmentAction)session.getAttribute("ShowWearerGarmentAction");
			return garmentsAction.showGarmentsPerWearerFromMenu(); 

		}else if (tabMode == TAB_INVENTORY){

			return getWearerInventoryAction().showInventoryActionFromMenu(); 	

		}else if (tabMode == TAB_ORDERS){

			SearchWorkOrder searchwoAction = (SearchWorkOrder)session.getAttribute("SearchWorkOrder"); 
			return searchwoAction.searchGarmentsForWearerFromMenu();

		}else{

			return null;

		}
	}

	public String goPreviousEmployment(){

		ExternalContext ectx = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)ectx.getRequest();
		ServletContext servletContext = (ServletContext)ectx.getContext();
		Locale locale = request.getLocale();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		WearerEmployment wearerEmp = null;
		try{
			wearerEmp = ProxyAppServer.getInstance().getGarmentMgr()
					.getWearerEmploymentForWEB(getCustomerForWebWearer().getID(), form.getCurrentWearer().getID());	
		}catch (Exception e){
			AppServerServlet.LogStackTrace(e);
		}

		// Only the employment loaded from the server is walked back from here. If that load threw,
		// wearerEmp is still null and this line fails.
		ArrayList<WearerEmployment> employments = wearerEmp.getWearer().getWearerEmployments();
		if (employments != null){

			WEBUtilities.sortCollection(employments, "sequenceNumber"); 

			// The list was just sorted ascending by sequenceNumber. Walking from the end makes the
			// first match the closest lower sequence number, not the first one.
			for (int i = employments.size()-1 ; i > -1; i-- ){

				WearerEmployment prevEmp = (WearerEmployment)employments.get(i); 

				if (prevEmp.getSequenceNumber() < wearerEmp.getSequenceNumber() ){

					form.setWearerAndEmployment(locale, proxyAppServer, prevEmp.getWearer(), prevEmp);
					form.setCurrentWearer(prevEmp);
					// The returned outcome is dropped and this method returns null, so the page
					// stays put while the tab named by tabMode reloads for the new employment.
					this.loadTabByID(); //navigate to the previous employment on the tab you were
					break;
				}

			}
			// The sorted list is put back on whichever employment is current now. That is the new
			// one if a move happened, or the unchanged one at the first or last employment.
			form.getCurrentWearer().getWearer().setWearerEmployments(employments);	
		}	 
		
		return null;
	}

	public String goNextEmployment(){

		ExternalContext ectx = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)ectx.getRequest();
		ServletContext servletContext = (ServletContext)ectx.getContext();
		Locale locale = request.getLocale();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		WearerEmployment wearerEmp = form.getCurrentWearer();
		ArrayList<WearerEmployment> employments = wearerEmp.getWearer().getWearerEmployments();

		if (employments != null){

			WEBUtilities.sortCollection(employments, "sequenceNumber"); 

			// This walks up the ascending list, so the first employment with a higher sequence
			// number is the one right after the current one.
			for (int i = 0 ; i < employments.size() ;i++ ){

				WearerEmployment nextEmp = (WearerEmployment)employments.get(i); 

				if (nextEmp.getSequenceNumber() > wearerEmp.getSequenceNumber() ){

					form.setWearerAndEmployment(locale, proxyAppServer, nextEmp.getWearer(), nextEmp);
					form.setCurrentWearer(nextEmp);
					// As in goPreviousEmployment, only the tab data is refreshed, and the
					// navigation outcome is discarded.
					this.loadTabByID(); //navigate to the next employment on the tab you were
					break;
				}

			}
			// This reattaches the sorted list to the employment now current, so later prev/next
			// steps start from an ordered collection.
			form.getCurrentWearer().getWearer().setWearerEmployments(employments);	
		}	 
		
		return null;
	}

	public void addWearerInit(ActionEvent event) {
				
		form.setActionMode(0);
		
		ExternalContext ectx = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) ectx
				.getContext();
		Locale locale = request.getLocale();
		WEBUser webUser = (WEBUser) session
				.getAttribute("webuser");
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");
		Customer customer = getCustomerForWebWearer();
		
		// If the plant fails to load, it stays null and goes on to the setting lookup below.
		Plant plant = null;
		try{
			plant = (Plant)proxyAppServer.getPlantMgr().genericLoad(webUser.getPlant().getID(), Plant.class);
		}catch (Exception e){
			AppServerServlet.LogStackTrace(e);			
		}
		
		try {
			
			Wearer wearer = new Wearer();
			WearerEmployment wearerEmp = new WearerEmployment();
			wearerEmp.setWearer(wearer);
			// A new wearer starts with employment sequence 1, which the prev/next navigation
			// orders by.
			wearerEmp.setSequenceNumber((short) 1);
			
			//create wearer number
			int systemSettingForWearerNumber = (Integer)proxyAppServer.getSettingValue(plant, "DEFAULTWEARERNR");
			long wearerNumber = proxyAppServer.getGarmentMgr().getDefaultNewWearerNumber(customer.getID());
			if (systemSettingForWearerNumber == 0){
				session.setAttribute("newWearerNumberZero", true);
			}
			else if (systemSettingForWearerNumber == 1){
				wearerNumber = proxyAppServer.getGarmentMgr().getFirstFreeWearerNumber(customer.getID());
				session.setAttribute("newWearerNumberZero", false);
			}
			else if (systemSettingForWearerNumber == 2){
				wearerNumber = proxyAppServer.getGarmentMgr().getMaxWearerNumber(customer.getID());
				session.setAttribute("newWearerNumberZero", false);
			}
			
			wearer.setWearerNumber(wearerNumber);
			
			form.setWearerAndEmployment(locale, proxyAppServer, wearer, wearerEmp);
						
			form.setGender('M');
			form.setId(-1);
			form.setEmploymentID(-1);
			form.setCurrentWearer(wearerEmp);
			
			// total budget defaults to 0
			form.setTotalBudget("0");

			// builds flags , departments for wearer etc. comboboxes
			loadListsforWearer();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This rebuilds every combo box for the add/edit screen. The lists are cleared first, so a
	 * failure part way leaves the later lists empty rather than holding another wearer's entries.
	 */
	private void loadListsforWearer() {

		ExternalContext ectx = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) ectx
				.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser) session
				.getAttribute("webuser");
		Customer customer = getCustomerForWebWearer();
		
		// clear the lists
		form.setCostcenters(null);
		form.setDepartments(null);
		form.setDeliveryPoints(null);
		form.setDistributionPoints(null);
		form.setPutFlagEnabled(false);

		try {

			Plant plant = (Plant) proxyAppServer
					.getPlantMgr().genericLoad(
							webUser.getPlant().getID(), Plant.class);
			
			//creates the usetype list
			ArrayList<SelectItem> usesTypeList = LockerUtility.fillUsesTypeCombo(customer, form);
			form.setUsesTypes(usesTypeList);
			
			//sets the selected usesType in the  related bean
			LockerUtility.setSelectedUsesType(customer, form, proxyAppServer);
			
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("flagType", 1,
					1, 9);
			sc.addCondition("useinwebapplication", 1, Boolean.TRUE,
					9);
			
			ArrayList<Flag> flags = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc,
					Flag.class);

			if (flags == null) {
				flags = new ArrayList<Flag>();
			}

			WEBUtilities.prepareMLCollection(flags,webUser.getLanguage(), plant.getLanguage(), null);
			WEBUtilities.sortCollection(flags, "strDescription");

			ArrayList<SelectItem> wflags = new ArrayList<SelectItem>();
			for (int i = 0; i < flags.size(); i++) {
				Flag flag = (Flag) flags.get(i);
				String ID = String.valueOf(flag.getID());
				wflags.add(new SelectItem(ID, flag.getStrDescription()
						+ ""));

			}
			form.setFlags(wflags);

			AppServerServlet.LogInfo("Wearer Flags Count : " + flags.size());
			session.setAttribute("flags", flags); // flags for this wearer
													// for the system

			ArrayList<CostCenter> costCentersal = proxyAppServer
					.getCustomerMgr().getAllCostCentersForCustomerForWeb(
							customer.getID(), webUser.getID());

			// The sort runs before the null check, so the sortCollection call itself receives null
			// when the manager returns none.
			WEBUtilities.sortCollection(costCentersal, "code");

			if (costCentersal == null)
				costCentersal = new ArrayList<CostCenter>();

			ArrayList<SelectItem> costcenters = new ArrayList<SelectItem>();
			for (int i = 0; i < costCentersal.size(); i++) {
				CostCenter cc = (CostCenter) costCentersal.get(i);
				String ID = String.valueOf(cc.getID());
				costcenters.add(new SelectItem(ID, cc.getDescription()
						+ ""));
				// With exactly one cost center it is preselected, which feeds the department and
				// distribution cascade below.
				if(costCentersal.size() == 1) {
					form.setCostcenterID(cc.getID());
					form.setCostCenterDescription(cc.getDescription());
				}
			}
			AppServerServlet.LogInfo("Wearer cost centers Count : "
					+ costcenters.size());

			session.setAttribute("totalCostCenters", String
					.valueOf(costcenters.size())); // cost centers
			// for this
			// customer
			// in session

			form.setCostcenters(costcenters);

			// Departments and distribution points are loaded only once a cost center is chosen. A
			// distribution point is looked up only when a department ends up selected.
			if (form.getCostcenterID() > 0) {

				// auto select the first department/dist./delivery point from the first
				// cost center
				long ID = loadDepartmentsByCostCenter(form.getCostcenterID(),
						customer.getID());
				if (form.getDepartmentID() > 0 || ID > 0) {
					if (ID > 0)
						form.setDepartmentID(ID); // select first in
													// the list of
													// departments

					ID = loadDistributionPointsForDepartment(form
							.getDepartmentID(), form.getCostcenterID(),
							customer.getID());
					if (ID > 0)
						form.setDistributionPointID(ID);
				}
			}

			long ID_Delivery = loadDeliveryPoints(customer.getID());
			if (ID_Delivery > 0)
				form.setDeliveryPointID(ID_Delivery);

			sc = new SelectionCriteria();
			sc.addCondition("customer", 1, customer.getID(),
					9);
			wearerFunctions = (ArrayList<WearerFunction>) proxyAppServer
					.getGarmentMgr().genericGetAll(sc,
							WearerFunction.class);
			// This sort also runs before the null replacement, same as for the cost centers.
			WEBUtilities.sortCollection(wearerFunctions, "code");

			if (wearerFunctions == null)
				wearerFunctions = new ArrayList<WearerFunction>();

			ArrayList<SelectItem> functions = new ArrayList<SelectItem>();
			WearerEmployment wearerEmp = this.form.getCurrentRowWearerEmployment();
			// Whether a function is obligated is only worked out for dispenser customers.
			// Otherwise the form keeps its previous value.
			if (customer.isUsesGarmentDispenser()) {
				
				//if garments obligated - function is obligated
				//if garment is Dispenser with interface - function is obligated 
				form.setFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions() || 
										  customer.getGarmentRentSpecification()==6|| 
										  (wearerEmp.getGarmentDispenser().getID()>0&&
												  wearerEmp.getGarmentDispenser().getInterfaceType()
										  		==6));

			} 
			for ( int i = 0; i < wearerFunctions.size(); i++) {
				WearerFunction function = (WearerFunction) wearerFunctions
						.get(i);
				String ID = String.valueOf(function.getID());
				functions.add(new SelectItem(ID, function
						.getDescription() + ""));

				// This is true only when exactly one function exists and functions are obligated.
				// That single function is then preselected.
				if (i == wearerFunctions.size() - 1
						&& functions.size() == 1 && form.isFunctionObligated()) {
					form.setFunctionID(function.getID());
				}
			}
			form.setFunctions(functions);
			AppServerServlet.LogInfo("Wearer Functions Count : "
					+ functions.size());

			// A null bank is passed as "-1" to the locker lookup.
			ArrayList<SelectItem> wlockers=getLockerListForCombobox(servletContext,customer,1,form.getDeliveryPointID(),form.getBank()==null?"-1":form.getBank(), form.getCurrentWearer());
			form.setLockers(wlockers);


			//bank combo box
			ArrayList<SelectItem> bankList = getBankListForCombobox(servletContext, customer,true,form.getDeliveryPointID(),form.getCurrentWearer());
			form.setBankList(bankList);

			ArrayList<SelectItem> wdispensers = getDispenserListForCombobox(servletContext,customer,form.getDeliveryPointID());
			form.setDispensers(wdispensers);
			
			ArrayList<SelectItem> reasonCodes = getReasonCodesForComboBox(servletContext, session);
			form.setReasonCodes(reasonCodes);
			
			form.setHasInventories(false);
						
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	private void loadListsforMoveToWearer(){
		ExternalContext ectx = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext)ectx.getContext();
		HttpServletRequest request = (HttpServletRequest)ectx.getRequest();
		HttpSession session = request.getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		// The customer built from the id stands in if the full load below fails. The obligation
		// checks then run on that bare object.
		Customer customer = new Customer(form.getCustomerId());
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		int moveToDepartmentsCount = -1;	
		
		try {
			customer = (Customer)proxyAppServer.getCustomerMgr().genericLoad(form.getCustomerId(), Customer.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When a dispenser or locker is obligated, garments are not delivered to a delivery point.
		// The delivery point is cleared, so the locker and bank lists below are built with id -1.
		if(customer.isUseDispenserObligated() || 
			(customer.getCustomerLockerManagement() != null &&  customer.getCustomerLockerManagement().isUseLockerObligated())){

			form.setDeliverGarmentsVisible(false);

			form.setDeliveryPointID(-1);
			form.setDeliveryPoints(null);
			
			if(customer.getCustomerLockerManagement() != null && customer.getCustomerLockerManagement().isUseLockerObligated()){
				// The uses-type list is replaced with an empty list. The integer is only an
				// initial capacity.
				form.setUsesTypes(new ArrayList<SelectItem>(1));
				WearerEmployment wEmp=form.getCurrentWearer();
				ArrayList<SelectItem> wearerLockers = getLockerListForCombobox(servletContext, customer,1,form.getDeliveryPointID(),"-1",wEmp);
				form.setLockers(wearerLockers);
				AppServerServlet.LogInfo("Refreshed Lockers Count : " + wearerLockers.size());

				//bank combo box
				ArrayList<SelectItem> wearerBanks = getBankListForCombobox(servletContext, customer,true,form.getDeliveryPointID(),wEmp);
				form.setBankList(wearerBanks);
				
			}
			
			if(customer.isUseDispenserObligated()){
				// Only a wearer without a dispenser gets its uses types emptied here.
				if (form.getCurrentWearer().getGarmentDispenser() == null)
					form.setUsesTypes(new ArrayList<SelectItem>(3));
			}
		}

		// for Locker wearers, set values for functions, usetypes
		loadUsesTypesForNewCustomer(customer, proxyAppServer);
		loadFunctionsForNewCustomer(customer, proxyAppServer);
		Plant plant = null;
		try{
			plant = (Plant)proxyAppServer.getPlantMgr().genericLoad(webUser.getPlant().getID(), Plant.class);
		}catch (Exception e){
			AppServerServlet.LogStackTrace(e);			
		}
		
		calculateWearerNumber(proxyAppServer, plant, customer);
		
		ArrayList<SelectItem> reasonCodes = getReasonCodesForComboBox(servletContext, session);
		form.setReasonCodes(reasonCodes);

		if (form.getUsesType() == 1){

		}
		
		// The count stays -1 when the lookup fails, and the form shows that value.
		try {
			moveToDepartmentsCount = proxyAppServer.getCustomerMgr().countDepartmentsForWebMoveEmployment(webUser.getID(), form.getCustomerId());
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
		}
		
		form.setMoveToDepartmentsCount(moveToDepartmentsCount);
	}

}
