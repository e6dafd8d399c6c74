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
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Locker;
import obvatia.util.ABSCripto;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import com.evronia.log.AbsWebLog;
import com.evronia.log.LogLevel;
import com.evronia.util.Utils;
import java.util.Date;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.ReasonCode;
import java.util.Iterator;
import java.util.List;
import com.evronia.util.AbsSelectItem;
import java.util.Map;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.LockerAlreadyExistsException;
import com.evronia.action.LoginAction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.util.ABSResourceBundle;
import obvatia.bl.customer.CustomerInternetOptions;

public class WearersAction implements IAbsSessionManagedBean {

	// form for wearer edit data screen
	private WearerForm form;
	/**
	 * Portal access data for the wearer. When isHasAccesToWearerPortal() is true, addWearerAction,
	 * modifyWearer and addEmploymentAction copy its e-mail, language, ordering permission and
	 * ABSCripto-encrypted password onto the Wearer being saved. initAddWebSettings fills it, and
	 * verifyFields and checkPassword write their error texts back into it.
	 */
	private WebSettingsForm webSettings;
	/**
	 * Inventory tab bean, supplied through setWearerInventoryAction. The save actions use it to
	 * open the inventory tab afterwards, and modifyWearer asks it whether garment budget
	 * transactions are allowed before it checks the budget adjustment.
	 */
	private WearerInventoryAction wearerInventoryAction;
	/**
	 * Bean-level uses type, read and written only through getUsesType and setUsesType; it starts
	 * at 1 and resetForEditWearer sets it to 2. The checks in this class read form.getUsesType()
	 * instead, which fillWearerDetailObject sets to 2 for a delivery point, 1 for a locker and 3
	 * for a dispenser.
	 */
	private int usesType = 1;
	/**
	 * Functions of the customer whose lists were last loaded, kept so that refreshBudget can look
	 * up the selected function's initial budget. loadListsforWearer and
	 * loadFunctionsForNewCustomer refill it; resetForEditWearer sets it to null, so refreshBudget
	 * only finds a match after one of those loaders has run.
	 */
	private ArrayList<WearerFunction> wearerFunctions;
	/**
	 * Inventories returned by checkWearerInventoriesForMoveWearer during move validation. It is
	 * assigned only when that list is non-empty and none of its entries has circInvLease 1, and
	 * moveEmployment hands it to the server's moveWearer call.
	 */
	public ArrayList investoryDontMatchFm;
	
	/**
	 * Each of these six move-error fields receives a message key equal to its own field name when
	 * the matching check in validateObjectForMoveWearerEmployment fails, and the page reads it
	 * through the getter. resetErrorMsg sets all six back to null at the start of each move
	 * attempt and whenever the destination customer changes.
	 */
	private String moveEmploymentExistCustomerOwnedItems;
	private String moveEmploymentEmblemTemplateDefined;
	private String productConversionForMoveWearerEmployment;
	private String moveEmploymentAutomaticFlagError;
	private String moveEmploymentFlagError;
	private String moveEmploymentFlagInGarmentInCirc;
	/**
	 * Exposed only through its getter and setter; validateObjectForMoveWearerEmployment declares a
	 * local int of the same name holding the MOVEWEARERPRODUCTCHECK setting, which shadows this
	 * field inside that method.
	 */
	private String settingMoveWearerProductCheck;
	/**
	 * Unlike the key fields above, moveBudgetWearer and moveEmploymentHasNoBudget receive
	 * translated text from the Wearer_Res bundle, and resetErrorMsg does not clear them.
	 */
	private String moveBudgetWearer;
	private String moveEmploymentHasNoBudget;
	/**
	 * Set to the key "generalErr" when the server's moveWearer call throws in moveEmployment.
	 */
	private String generalErr;
	/**
	 * Result of the portal password check: checkPassword stores "ok" or "!ok", and verifyFields
	 * stores "ok" when the customer's default password is used.
	 */
	private String passwordOk;
	/**
	 * One-shot confirmation flags for the two budget warnings of a move. The first validation that
	 * meets a budget condition returns false with confirmation "!okAlertBudget" or
	 * "!okAlertNoBudget" and sets its flag, so the next submission passes that check;
	 * actionMoveEmployment sets both back to false after a validation that passes.
	 */
	private boolean okAlertBudget;
	private boolean okAlertNoBudget;
	
	/**
	 * Clears the form's selections, select lists and budget fields back to -1, null or empty so an
	 * edit or move dialog does not start with values left from an earlier wearer; actionMode is
	 * not touched, so callers set it themselves. It also drops the cached wearerFunctions, which
	 * is why editWearerInit must call loadListsforWearer before refreshBudget.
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
		form.setFunctionID(-1L);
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
		
		// This sets the bean's own usesType, not the form's uses type that the validations read.
		usesType = 2;
		wearerFunctions = null;
	}

	/**
	 * Normalises the adjustment reason before saving: a zero adjustment drops any reason, and a
	 * reason of only blanks becomes null. For example adjustment 0 with reason "x" leaves null,
	 * and adjustment 5 with reason "  " also leaves null, which modifyWearer then treats as a
	 * missing reason for a non-zero adjustment.
	 */
	public void retrieveBudget() {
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

	/**
	 * Leaves the wearer detail page: it drops the session's customer override, blanks the form
	 * with a fresh wearer and employment, reruns the search held by the SearchWearer session bean
	 * and returns to the screen the user came from. The session attribute "lastWebUserDialogCode"
	 * decides the outcome: "WebRptGarmentOrders" yields "searchworkorder", any other value or null
	 * yields "searchwearer".
	 */
	public String backToSearchScreen() {

		// Removing the "customerWearer" override first makes getCustomerForWebWearer return the
		// session's "customer" for everything that follows.
		resetCustomerForWebWearer();

		ExternalContext ectx = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
		ServletContext servletContext = (ServletContext) ectx.getContext();
		HttpSession session = request.getSession();
		String lastDlgCode = (String)session.getAttribute("lastWebUserDialogCode");
		Locale locale = request.getLocale();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");

		Wearer wearer = new Wearer();
		WearerEmployment wearerEmp = new WearerEmployment();
		wearerEmp.setWearer(wearer);
		// The current employment is cleared before setWearerAndEmployment fills the form from the
		// empty wearer, and the action mode is then set to -1, the same mode the add, edit, quit
		// and employment saves leave behind.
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
	
	/**
	 * Tab shown for the current employment: 1 inventory, 2 garments, 3 orders, matching the TAB_
	 * constants. setTabMode(ActionEvent) takes it from the request and the save actions set 1;
	 * loadTabByID returns null for any other value.
	 */
	private int tabMode; 
	
	/**
	 * Reloads the current tab for whatever employment the form now holds by delegating to that
	 * tab's bean: the session's "ShowWearerGarmentAction" for garments, wearerInventoryAction for
	 * inventory and the session's "SearchWorkOrder" for orders. The delegate's navigation outcome
	 * is returned; goPreviousEmployment and goNextEmployment call this after switching employment
	 * and ignore it.
	 */
	public String loadTabByID(){
		ExternalContext ectx = FacesContext.getCurrentInstance()
		.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
		HttpSession session = request.getSession();

		if (tabMode == TAB_GARMENTS){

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
	
	/**
	 * Same dispatch on tabMode as loadTabByID, but each tab bean is entered through its FromMenu
	 * method, the entry the save actions also use for the inventory tab.
	 */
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

	/**
	 * Steps to the wearer's employment with the next lower sequence number. It first reloads the
	 * current employment from the server for the wearer customer, so the employment list is fresh,
	 * sorts that list by sequenceNumber and scans it from the top; the first lower entry becomes
	 * the form's current employment and the current tab is reloaded for it. Returns null so the
	 * view stays the same.
	 */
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

		ArrayList<WearerEmployment> employments = wearerEmp.getWearer().getWearerEmployments();
		if (employments != null){

			WEBUtilities.sortCollection(employments, "sequenceNumber"); 

			// Scanning downward yields the nearest predecessor: with sequences 1, 2 and 4 and the
			// current employment at 4, sequence 4 is skipped by the strict comparison and sequence
			// 2 is chosen, not 1.
			for (int i = employments.size()-1 ; i > -1; i-- ){

				WearerEmployment prevEmp = (WearerEmployment)employments.get(i); 

				if (prevEmp.getSequenceNumber() < wearerEmp.getSequenceNumber() ){

					form.setWearerAndEmployment(locale, proxyAppServer, prevEmp.getWearer(), prevEmp);
					form.setCurrentWearer(prevEmp);
					this.loadTabByID(); //navigate to the previous employment on the tab you were
					break;
				}

			}
			// The sorted list is attached to the wearer of whichever employment is current now, so
			// later previous and next checks see it in sequence order; when nothing lower exists,
			// that is the employment the form already held.
			form.getCurrentWearer().getWearer().setWearerEmployments(employments);	
		}	 
		
		return null;
	}

	/**
	 * Steps to the employment with the next higher sequence number. Unlike goPreviousEmployment it
	 * works on the form's current employment as held, without reloading it, sorts its wearer's
	 * list by sequenceNumber and takes the first higher entry; for sequences 1, 2 and 4 with the
	 * current one at 2, sequence 4 is chosen. The current tab is then reloaded and null returned.
	 */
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

			for (int i = 0 ; i < employments.size() ;i++ ){

				WearerEmployment nextEmp = (WearerEmployment)employments.get(i); 

				if (nextEmp.getSequenceNumber() > wearerEmp.getSequenceNumber() ){

					form.setWearerAndEmployment(locale, proxyAppServer, nextEmp.getWearer(), nextEmp);
					form.setCurrentWearer(nextEmp);
					this.loadTabByID(); //navigate to the next employment on the tab you were
					break;
				}

			}
			form.getCurrentWearer().getWearer().setWearerEmployments(employments);	
		}	 
		
		return null;
	}

	/**
	 * Prepares the add-wearer dialog: action mode 0, a blank wearer with one employment of
	 * sequence number 1, a proposed wearer number and all combo lists. Any exception from the
	 * setting lookup onward is only printed, leaving the form partly prepared.
	 */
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
			
			// setWearerAndEmployment runs before the explicit gender, ID, employment ID and budget
			// setters, so those defaults override whatever it put into the same form fields;
			// loadListsforWearer comes last because it reads the current employment and the
			// selected IDs.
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
	 * Rebuilds the combo lists of the add, edit, add-employment and move dialogs for the wearer
	 * customer: uses types, flags, cost centers, departments, distribution points, delivery
	 * points, functions, lockers, banks, dispensers and reason codes. The cost-center to
	 * distribution-point lists are cleared first; where a level has exactly one entry it is
	 * preselected and the next level is loaded from it. Flags go to session "flags" and the
	 * cost-center count to "totalCostCenters". An exception at any step is only printed, so the
	 * lists after that step keep their cleared or earlier content.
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
			
			// Only flags with flagType 1 that are marked for use in the web application are
			// offered.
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

			// The flags are prepared for the web user's and the plant's language before they are
			// sorted by strDescription and turned into select items, so this order has to be kept.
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
			// The full Flag objects, not the select items, replace the session's "flags"
			// attribute; populateMoveToFlags writes the same attribute.
			session.setAttribute("flags", flags); // flags for this wearer
													// for the system

			ArrayList<CostCenter> costCentersal = proxyAppServer
					.getCustomerMgr().getAllCostCentersForCustomerForWeb(
							customer.getID(), webUser.getID());

			WEBUtilities.sortCollection(costCentersal, "code");

			if (costCentersal == null)
				costCentersal = new ArrayList<CostCenter>();

			ArrayList<SelectItem> costcenters = new ArrayList<SelectItem>();
			for (int i = 0; i < costCentersal.size(); i++) {
				CostCenter cc = (CostCenter) costCentersal.get(i);
				String ID = String.valueOf(cc.getID());
				costcenters.add(new SelectItem(ID, cc.getDescription()
						+ ""));
				// A cost center is preselected only when the list has exactly one entry: with only
				// cost center 42, costcenterID becomes 42 and its description is copied; with two
				// or more, costcenterID keeps whatever the form already held, -1 after
				// resetForEditWearer.
				if(costCentersal.size() == 1) {
					form.setCostcenterID(cc.getID());
					form.setCostCenterDescription(cc.getDescription());
				}
			}
			AppServerServlet.LogInfo("Wearer cost centers Count : "
					+ costcenters.size());

			// The cost-center count is stored in the session as a String, not a number.
			session.setAttribute("totalCostCenters", String
					.valueOf(costcenters.size())); // cost centers
			// for this
			// customer
			// in session

			form.setCostcenters(costcenters);

			// The department and distribution-point cascade runs only for a positive cost center
			// ID, whether preselected above or already on the form.
			if (form.getCostcenterID() > 0) {

				// auto select the first department/dist./delivery point from the first
				// cost center
				long ID = loadDepartmentsByCostCenter(form.getCostcenterID(),
						customer.getID());
				// loadDepartmentsByCostCenter returns a positive ID only when the cost center has
				// exactly one department, and that ID wins; otherwise a positive department ID
				// already on the form is kept, and distribution points are loaded for it in the
				// same way.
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

			// loadDeliveryPoints returns an ID only for a single delivery point and also rebuilds
			// lockers, banks and dispensers itself; those three lists are built again below from
			// the selection that results.
			long ID_Delivery = loadDeliveryPoints(customer.getID());
			if (ID_Delivery > 0)
				form.setDeliveryPointID(ID_Delivery);

			sc = new SelectionCriteria();
			sc.addCondition("customer", 1, customer.getID(),
					9);
			// Functions are read for the wearer customer, sorted by code and cached in
			// wearerFunctions for refreshBudget.
			wearerFunctions = (ArrayList<WearerFunction>) proxyAppServer
					.getGarmentMgr().genericGetAll(sc,
							WearerFunction.class);
			WEBUtilities.sortCollection(wearerFunctions, "code");

			if (wearerFunctions == null)
				wearerFunctions = new ArrayList<WearerFunction>();

			ArrayList<SelectItem> functions = new ArrayList<SelectItem>();
			WearerEmployment wearerEmp = this.form.getCurrentRowWearerEmployment();
			// The obligation flag is only recalculated for customers that use a garment dispenser;
			// for others the form keeps its previous value. It is true when the customer's
			// internet options require functions, when the garment rent specification is 6, or
			// when the employment's dispenser has a positive ID and interface type 6.
			if (customer.isUsesGarmentDispenser()) {
				
				//if garments obligated - function is obligated
				//if garment is Dispenser with interface - function is obligated 
				form.setFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions() || 
										  customer.getGarmentRentSpecification()==6|| 
										  (wearerEmp.getGarmentDispenser()!=null && wearerEmp.getGarmentDispenser().getID()>0&&
												  wearerEmp.getGarmentDispenser().getInterfaceType()
										  		==6));

			} 
			for ( int i = 0; i < wearerFunctions.size(); i++) {
				WearerFunction function = (WearerFunction) wearerFunctions
						.get(i);
				String ID = String.valueOf(function.getID());
				functions.add(new SelectItem(ID, function
						.getDescription() + ""));

				// Since functions gets one entry per function, this test holds only for a list of
				// exactly one function, and that function is auto-selected only when a function is
				// obligated.
				if (i == wearerFunctions.size() - 1
						&& functions.size() == 1 && form.isFunctionObligated()) {
					form.setFunctionID(function.getID());
				}
			}
			form.setFunctions(functions);
			AppServerServlet.LogInfo("Wearer Functions Count : "
					+ functions.size());

			// A null bank is passed as "-1", which getLockerListForCombobox treats as asking for
			// lockers without a bank.
			ArrayList<SelectItem> wlockers=getLockerListForCombobox(servletContext,customer,1,form.getDeliveryPointID(),form.getBank()==null?"-1":form.getBank(), form.getCurrentWearer());
			form.setLockers(wlockers);


			//bank combo box
			ArrayList<SelectItem> bankList = getBankListForCombobox(servletContext, customer,true,form.getDeliveryPointID(),form.getCurrentWearer());
			form.setBankList(bankList);

			// getDispenserListForCombobox returns null for delivery point -1, so the form's
			// dispenser list can be null after this.
			ArrayList<SelectItem> wdispensers = getDispenserListForCombobox(servletContext,customer,form.getDeliveryPointID());
			form.setDispensers(wdispensers);
			
			// Building the reason-code list also sets form.reasonCodeId to the last listed code's
			// ID.
			ArrayList<SelectItem> reasonCodes = getReasonCodesForComboBox(servletContext, session);
			form.setReasonCodes(reasonCodes);
			
			form.setHasInventories(false);
						
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Rebuilds the move dialog's lists for the destination customer chosen in
	 * form.getCustomerId(). A destination that requires a dispenser or, through its locker
	 * management, a locker hides the deliver-garments option and clears the delivery points; in
	 * the locker case lockers and banks are rebuilt with delivery point -1 and bank "-1". Uses
	 * types and functions are then loaded for the destination, a wearer number is proposed, reason
	 * codes are rebuilt and the number of departments the web user may move to is stored, -1 when
	 * counting fails.
	 */
	private void loadListsforMoveToWearer(){
		ExternalContext ectx = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext)ectx.getContext();
		HttpServletRequest request = (HttpServletRequest)ectx.getRequest();
		HttpSession session = request.getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		// If the load below throws, this stub holding only the ID is used instead.
		Customer customer = new Customer(form.getCustomerId());
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		int moveToDepartmentsCount = -1;	
		
		try {
			customer = (Customer)proxyAppServer.getCustomerMgr().genericLoad(form.getCustomerId(), Customer.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(customer.isUseDispenserObligated() || 
			(customer.getCustomerLockerManagement() != null &&  customer.getCustomerLockerManagement().isUseLockerObligated())){

			form.setDeliverGarmentsVisible(false);

			form.setDeliveryPointID(-1);
			form.setDeliveryPoints(null);
			
			if(customer.getCustomerLockerManagement() != null && customer.getCustomerLockerManagement().isUseLockerObligated()){
				// The constructor argument is only an initial capacity, so each of these uses-type
				// lists is empty; loadUsesTypesForNewCustomer below sets the list again from
				// LockerUtility unless it throws.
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
		
		// Proposes the wearer number under the destination customer; a plant that failed to load
		// is passed on as null.
		calculateWearerNumber(proxyAppServer, plant, customer);
		
		ArrayList<SelectItem> reasonCodes = getReasonCodesForComboBox(servletContext, session);
		form.setReasonCodes(reasonCodes);

		if (form.getUsesType() == 1){

		}
		
		try {
			moveToDepartmentsCount = proxyAppServer.getCustomerMgr().countDepartmentsForWebMoveEmployment(webUser.getID(), form.getCustomerId());
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
		}
		
		form.setMoveToDepartmentsCount(moveToDepartmentsCount);
	}


	
	public String quitWearerInit()
	{
		// Prepares the quit dialog in action mode 2: the form is refilled from the current
		// employment and an empty end date defaults to the current date, which quitWearer then
		// copies into the wearer with the rest of the form.
		this.form.setActionMode(2);
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        ServletContext context = (ServletContext) extContext.getContext();
        Locale loc = request.getLocale();
        ProxyAppServer proxyAppServerImpl = (ProxyAppServer) context.getAttribute("proxyappserver");
		
        try
		{
			WearerEmployment wEmp = this.form.getCurrentWearer();
			this.form.setWearerAndEmployment(loc, proxyAppServerImpl, wEmp.getWearer(), wEmp);
			if (this.form.getEndDate() == null)
				this.form.setEndDate(new Date());
			
		}
		catch (Exception e)
		{
			AppServerServlet.LogStackTrace(e);
			e.printStackTrace();
		}
		AppServerServlet.LogInfo("Quit wearer init ");
		return null;
	}
	
	public boolean isEditWearerAllowed()
	{
		// Read-only web users get false here, whatever the wearer holds.
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");
        if (webuser.isReadOnly())
        	return false;
        // with wearer access 1 a wearer holding unique non-pool items cannot be edited
        if (webuser.getWearerAccess() == 1)
        {
        	// A null form or a missing current employment counts as editable here.
        	WearerEmployment we = this.form != null ? this.form.getCurrentWearer() : null;
        	if (we != null && we.isExistUniqueItemNonPool())
        		return false;
        }
        return true;
	}
	
	public boolean isQuitWearerAllowed()
	{
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");
        if (webuser.isReadOnly())
        	return false;
        return true;
	}
	
	public String editWearerInit()
	{
		// Opens the edit dialog in action mode 1 after clearing the form. Flag descriptions of the
		// employment and wearer are prepared for the web user's and plant's language, the form is
		// filled from the current employment, the lists are rebuilt and the total budget is taken
		// from the selected function; refreshBudget must follow loadListsforWearer because the
		// reset emptied the function cache. Errors are logged and the method returns null in every
		// case to stay on the page.
		this.resetForEditWearer();
		this.form.setActionMode(1);
		
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        ServletContext context = (ServletContext) extContext.getContext();
        Locale loc = request.getLocale();

        ProxyAppServer proxyAppServerImpl = (ProxyAppServer) context.getAttribute("proxyappserver");

        WEBUser webuser = (WEBUser) session.getAttribute("webuser");
        Plant tmpPlant = null;
        try
        {
        	tmpPlant = (Plant) proxyAppServerImpl.getPlantMgr().genericLoad(webuser.getPlant().getID(), Plant.class);
        }
        catch(Exception ex)
        {
            AppServerServlet.LogStackTrace(ex);
        }
		
        try
		{
        	// Returning here leaves the form cleared in mode 1 without wearer data, under the same
        	// condition for which isEditWearerAllowed returns false.
        	WearerEmployment wEmp = this.form.getCurrentWearer();
        	// with wearer access 1 a wearer holding unique non-pool items cannot be edited
        	if (webuser.getWearerAccess() == 1 && wEmp.isExistUniqueItemNonPool())
        		return null;
        	if (wEmp.getFlag() != null)
        	{
	            // When a flag is present and the plant failed to load, tmpPlant is null, so this
	            // call throws into the catch below and the form fill is skipped.
	            WEBUtilities.prepareMLDescription(wEmp.getFlag(),webuser.getLanguage(), tmpPlant.getLanguage(),null); 
	            AppServerServlet.LogInfo(" Wearer Empl Flag: " + wEmp.getFlag().getStrDescription());
        	}
        	if (wEmp.getWearer().getFlag() != null)
        	{
	            WEBUtilities.prepareMLDescription(wEmp.getWearer().getFlag(),webuser.getLanguage(), tmpPlant.getLanguage(),null); 
	            AppServerServlet.LogInfo(" Wearer Flag: " + wEmp.getWearer().getFlag().getStrDescription());
        	}
			this.form.setWearerAndEmployment(loc, proxyAppServerImpl, wEmp.getWearer(), wEmp);
			loadListsforWearer();
			this.refreshBudget();
        }
		catch (Exception e)
		{
			AppServerServlet.LogStackTrace(e);
			e.printStackTrace();
		}
		AppServerServlet.LogInfo("Returning to popup edit wearer Page");
		return null;
	}

	   public String addWearerOpenAddInventory()
	    {
	    	// The inventory dialog is opened only after the wearer was saved; the same holds for
	    	// the employment variant below.
	    	if (this.addWearerAction() == false)
	    		return null;
	    	this.getWearerInventoryAction().addWearerInvInit();
	    	return null;
	    }

	    
	    public String addWearerEmpOpenAddInventory()
	    {
	    	if (this.addEmploymentAction() == false)
	    		return null;
	    	this.getWearerInventoryAction().addWearerInvInit();
	    	return null;
	    }
	    
	    public String addWearer()
		{
			if (this.addWearerAction() == false)
				return null;
			// Only when the search form is part of the current view does a save switch to the
			// inventory tab, tabMode 1, and navigate there; otherwise the page stays as it is.
			UIComponent searchWearerPage = FacesContext.getCurrentInstance().getViewRoot().findComponent("searchwearerForm");
			if (searchWearerPage != null)
			{
				this.tabMode = 1;
				return this.getWearerInventoryAction().showInventoryActionFromMenu();
			}				
			return null;
		}
		
		public boolean addWearerAction()
		{
			// Validates the add dialog and saves the new wearer with its first employment and
			// locker, returning true only when the save went through; each refusal queues a
			// FacesMessage and returns false. After saving, the wearer is reloaded by its new ID,
			// its distribution point is rebuilt with department and cost center for display, and
			// the result becomes the form's current employment in mode -1; a portal e-mail follows
			// when requested.
			ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
	        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
	        Locale locale = request.getLocale();
	        HttpSession session = request.getSession();
	        ServletContext context = (ServletContext) extContext.getContext();
	        WEBUser loggerWebUser = (WEBUser) session.getAttribute("webuser");

	        ProxyAppServer proxyAppServer = (ProxyAppServer) context.getAttribute("proxyappserver");
	        
	        Customer cust = getCustomerForWebWearer();

			// An empty end date is stored as ABSUtil's maximum date; fillWearerDetailObject turns
			// that date back into an empty field when the wearer is shown again.
			if (this.form.getEndDate() == null)
				this.form.setEndDate(ABSUtil.getABSMaxDate());
			
			// compareSQLDates above zero means the start lies after the end, for example start on
			// day 10 and end on day 1 of the same month, which is refused with the dates message.
			java.sql.Date sd = new java.sql.Date(this.form.getStartDate().getTime());
			java.sql.Date ed = new java.sql.Date(this.form.getEndDate().getTime());
			if (ABSUtil.compareSQLDates(sd, ed) > 0)
			{
		        FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
		        		"error.monthdefinition.dates", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
		        FacesContext.getCurrentInstance().addMessage(null, message);				
		        return false;
			}				

			try
			{
				// The customer is reloaded with its dispenser and locker management data; if this
				// block throws, ExceptionHandler handles it and the save carries on with the
				// customer as it was.
				cust = proxyAppServer.getCustomerMgr().loadCustomerGarmentDispenserAndLockerManagement(cust);

				// For this combination of dispenser use, charge-repairs value 2 and
				// days-no-prep-charge value 1, the admin number must be unique within the
				// customer's number: any wearer found with it blocks the save with two messages,
				// the second naming that wearer's number.
				if (cust.isUsesGarmentDispenser()
						&& cust.getChargeRepairs() == 2
						&& cust.getDaysNoPrepCharge() == 1)
				{
					Wearer ww = proxyAppServer.getCustomerMgr().getWearerByAdminNumber(cust.getNumber(), this.form.getAdminNumber());
					if (ww != null)
					{
						FacesMessage message1 = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
								"error.wearerForm.AdminNrUnique", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
						String msg = Utils.translate("formmenu.inventories.wearer") + " " + ww.getWearerNumber() + " " + Utils.translate("error.wearerForm.SameAdminNr");
						FacesMessage message2 = new FacesMessage(msg);
						FacesContext.getCurrentInstance().addMessage(null, message1);
						FacesContext.getCurrentInstance().addMessage(null, message2);
						return false;
					}
				}
			}
			catch (Exception ex)
			{
				ExceptionHandler.handle(ex);
			}

			Wearer wearer = new Wearer();			       
	        // create wearer portal access
	        WearerEmployment wearerEmp = new WearerEmployment();
			// Portal data is copied only when portal access is ticked. An encryption failure is
			// printed and the password is left unset; a missing language becomes -1 and a missing
			// ordering permission 0.
			if (this.webSettings.isHasAccesToWearerPortal())
			{
				wearer.setWebWearer(this.webSettings.isHasAccesToWearerPortal());
				wearer.setEmailAddress(this.webSettings.getEmail() != null ? this.webSettings.getEmail() : null);
				try
				{
					wearer.setPassword(this.webSettings.getPassword() != null ? ABSCripto.encryptPassword(this.webSettings.getPassword()) : null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				wearer.setLanguageID(this.webSettings.getLanguageId() != null ? this.webSettings.getLanguageId().longValue() : -1);
				wearer.setAllowOrderingViaWeb(this.webSettings.getAllowOrderingViaWebID() != null ? this.webSettings.getAllowOrderingViaWebID().longValue() : 0);
			}
			wearerEmp.setWearer(wearer);
			// Wearer number 0 is refused before anything is sent to the server.
			if (this.form.getNumber() == 0)
			{
				FacesMessage message = new FacesMessage(Utils.getMessageResourceString(
						FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.wearer.wearerNumberPositive", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
		        FacesContext.getCurrentInstance().addMessage(null, message);
				return false;
			}
			
			try
			{
				// The new employment gets the logged-in web user's ID and sequence number 1 and is
				// placed in a fresh list as the wearer's only employment.
				this.form.updateWearer(locale, wearer);
			    this.form.updateEmployment(wearerEmp);
			    wearerEmp.setWebUserID(loggerWebUser.getID());
			    wearerEmp.setSequenceNumber((short)1);
			    wearer.setWearerEmployments(new ArrayList());
				wearer.setCustomer(cust);
				if (wearerEmp.getLocker() != null)
					wearerEmp.getLocker().setCustomer(cust);
				
				long id = -1;
				// When a locker with the form's bank and number exists for this customer and
				// delivery point, its ID is put on the employment's locker so the existing locker
				// is reused.
				if (wearerEmp.getLocker() != null)
				{
					Locker loc = (Locker) proxyAppServer.getGarmentMgr().getLocker(this.form.getBank() , this.form.getLocker(), cust.getID(), this.form.getDeliveryPointID());
					if (loc != null)
						wearerEmp.getLocker().setID(loc.getID());
				}
				wearer.getWearerEmployments().add(wearerEmp);
                
                // Every exception from this call is reported with the locker-in-use message and
                // makes the method return false.
                try {
                    id = proxyAppServer.getGarmentMgr().addWearerAndLocker(wearer);
                }
                catch (Exception ex) {
                    FacesMessage messages = Utils.getMessageFromResourceFile("error.locker.alreadyinuse");
                    FacesContext facesContext = FacesContext.getCurrentInstance();
                    facesContext.addMessage(null, messages);
                    WEBUtilities.handleException("Locker already in use, please use a different locker number!", ex, facesContext);
                    return false;
                }

				Utils.logWebUserAction(WebEventType.WEARER_ADD, wearer.getWearerNumber() + " " + wearer.getFullName());
				AppServerServlet.LogInfo(" Wearer added successfully - New wearer id is :" + id);
				this.form.setId(id);
				// Reloading by the new ID gives the stored wearer; its first employment is the one
				// just added.
				wearer = (Wearer)proxyAppServer.getGarmentMgr().genericLoad(id, Wearer.class);
				WearerEmployment wEmp = (WearerEmployment) wearer.getWearerEmployments().get(0);
				wEmp.setWearer(wearer);
				this.form.setEmploymentID(wEmp.getID());
				// load distribution point, department and cost center
				DistributionPoint tmpDistributionPoint = null;
				// The distribution point is loaded only for a positive department and attached to
				// the employment only inside the cost-center branch, so with no cost center
				// selected the employment shown carries no distribution point.
				if (this.form.getDepartmentID() > 0)
				{
					tmpDistributionPoint = (DistributionPoint) proxyAppServer.getCustomerMgr().genericLoad(this.form.getDistributionPointID(), DistributionPoint.class);
					Department tmpDepartment = (Department) proxyAppServer.getCustomerMgr().genericLoad(this.form.getDepartmentID(), Department.class);
					tmpDistributionPoint.setDepartment(tmpDepartment);
				}
				if (this.form.getCostcenterID() > 0)
				{
					CostCenter tmpCostCenter = (CostCenter) proxyAppServer.getCustomerMgr().genericLoad(this.form.getCostcenterID(), CostCenter.class);
					tmpCostCenter.setDescription(tmpCostCenter.getDescription());
					if (tmpDistributionPoint != null)
						tmpDistributionPoint.setCostCenter(tmpCostCenter);
					wEmp.setDistributionPoint(tmpDistributionPoint);
				}
				this.form.setCurrentWearer(wEmp);
				AbsWebLog.audit(LogLevel.INFO, " Wearer ID : " + id, request.getRemoteHost(), " new wearer created successfully.", session);
				this.form.setActionMode(-1);
			}
			catch(Exception ex)
			{
				WEBUtilities.handleException(ex.getLocalizedMessage(),ex,FacesContext.getCurrentInstance());
				ex.printStackTrace();
				return false;
			}

			// send wearer portal access email
			if (this.webSettings.isEmailSent())
			{
				// The portal e-mail is sent after the save with the password as typed in
				// webSettings, not the encrypted one; a failure is only logged and the method
				// still returns true.
				try
				{
					proxyAppServer.getCustomerMgr().sendEmail(this.webSettings.getEmail(), this.webSettings
							.getPassword(), (WEBUser) session.getAttribute("webuser"));
				} 
				catch (Exception e)
				{
					AppServerServlet.LogStackTrace(e);
				}					
			}
			return true;
		}
		
		
		public String modifyWearer()
		{
			// Saves the edit dialog. In edit mode, and when the inventory bean allows budget
			// transactions, the budget adjustment is checked first; then dates and the
			// admin-number rule are checked as in addWearerAction, the wearer and employment are
			// updated, and both are reloaded for display. Refusals return null and stay on the
			// page; after a save inside the search form the inventory tab is opened.
			AppServerServlet.LogInfo(" Modify Wearer Details Section ");
			ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
	        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
	        HttpSession session = request.getSession();
	        ServletContext context = (ServletContext) extContext.getContext();
	        Locale loc = request.getLocale();
	        ProxyAppServer proxyAppServer = (ProxyAppServer) context.getAttribute("proxyappserver");
		
			if (this.form.getEndDate() == null)
				this.form.setEndDate(ABSUtil.getABSMaxDate());
			
			Customer cust = this.getCustomerForWebWearer();
	        
	        WEBUser loggerWebUser = (WEBUser) session.getAttribute("webuser");
	        
			if (this.form.getActionMode() == 1 && this.getWearerInventoryAction().isAllowWearerGarmentBudgetTrans())
			{
				if (this.form.getAdjustmentReason() != null && this.form.getAdjustmentReason().trim().length() == 0)
					this.form.setAdjustmentReason(null);
				String errorMessage = null;
				// A non-zero adjustment needs a reason; the refusal reaches the page as request
				// attribute BUDGET_ADJUST_SHOULD_BE_FILLED with value "1".
				if (this.form.getAdjustmentReason() == null && this.form.getBudgetAdjustment() != 0){
					errorMessage = "1";
					request.setAttribute("BUDGET_ADJUST_SHOULD_BE_FILLED",errorMessage);	
					return null;
				}
				// The adjustment may not take the employment's actual budget below zero: actual 50
				// with adjustment -80 gives -30 and sets NEGATIVE_BUDGET_ADJUST, while -50 gives 0
				// and passes.
				if (this.form.getBudgetAdjustment() != 0 && this.form.getCurrentWearer().getActualBudget() + this.form.getBudgetAdjustment() < 0 )
				{
					errorMessage = "2";
					request.setAttribute("NEGATIVE_BUDGET_ADJUST",errorMessage);
					return null;
				}					
			}
			
			try
			{
				java.sql.Date sd = new java.sql.Date(this.form.getStartDate().getTime());
				java.sql.Date ed = new java.sql.Date(this.form.getEndDate().getTime());
				if (ABSUtil.compareSQLDates(sd, ed) > 0)
				{
			        FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
			        		"error.monthdefinition.dates", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
			        FacesContext.getCurrentInstance().addMessage(null, message);				
			        return null;
				}				
			
				try
				{
					cust = proxyAppServer.getCustomerMgr().loadCustomerGarmentDispenserAndLockerManagement(cust);
					
					if (cust.isUsesGarmentDispenser()
							&& cust.getChargeRepairs() == 2
							&& cust.getDaysNoPrepCharge() == 1)
					{
						Wearer ww = proxyAppServer.getCustomerMgr().getWearerByAdminNumber(cust.getNumber(), this.form.getAdminNumber());
						if (ww != null)
						{
							FacesMessage message1 = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
									"error.wearerForm.AdminNrUnique", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
							String msg = Utils.translate("formmenu.inventories.wearer") + " " + ww.getWearerNumber() + " " + Utils.translate("error.wearerForm.SameAdminNr");
							FacesMessage message2 = new FacesMessage(msg);
							FacesContext.getCurrentInstance().addMessage(null, message1);
							FacesContext.getCurrentInstance().addMessage(null, message2);
							return null;
						}
					}
				}
				catch (Exception ex)
				{
					ExceptionHandler.handle(ex);
				}
					
				WearerEmployment wemp = this.form.getCurrentWearer();
				Wearer wearer = wemp.getWearer();

				if (this.webSettings.isHasAccesToWearerPortal())
				{
					wearer.setWebWearer(this.webSettings.isHasAccesToWearerPortal());
					wearer.setEmailAddress(this.webSettings.getEmail() != null ? this.webSettings.getEmail() : null);
					try
					{
						wearer.setPassword(this.webSettings.getPassword() != null ? ABSCripto.encryptPassword(this.webSettings.getPassword()) : null);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					wearer.setLanguageID(this.webSettings.getLanguageId() != null ? this.webSettings.getLanguageId().longValue() : -1);
					wearer.setAllowOrderingViaWeb(this.webSettings.getAllowOrderingViaWebID() != null ? this.webSettings.getAllowOrderingViaWebID().longValue() : 0);
				}
				this.form.updateWearer(loc, wearer);
				this.form.updateEmployment(wemp);
				
				wearer.setCustomer(cust);
				// A manual budget transaction is requested only when the session has wearer
				// garment budgets, the web user may create budget transactions (value 1) and the
				// adjustment is non-zero; the flag goes with the employment update.
				boolean createWebManualBudgetAdjust = false;
				if (isWearerGarmentBudget() && loggerWebUser.getAllowCreateBudgetTransactions() == 1 && this.form.getBudgetAdjustment() != 0)
				{
					createWebManualBudgetAdjust = true;
					wemp.setBudgetAdjustment(this.form.getBudgetAdjustment());
				}
				// The wearer is updated before its employment, with false as second argument where
				// quitWearer passes true.
				proxyAppServer.getGarmentMgr().updateWearer(wearer, false, loggerWebUser.getID());
				proxyAppServer.getGarmentMgr().updateWearerEmployment(wemp, createWebManualBudgetAdjust, loggerWebUser.getID());
				Utils.logWebUserAction(WebEventType.WEARER_EDIT, wearer.getWearerNumber() + " " + wearer.getFullName());
				
				this.form.setId(wearer.getID());
				// Both objects are reloaded, and the distribution point's cost center and
				// department are loaded in full for display; a reloaded employment without main
				// delivery point keeps the one it had before saving.
				wearer = (Wearer)proxyAppServer.getGarmentMgr().genericLoad(wearer.getID(), Wearer.class);
				WearerEmployment wEmp = proxyAppServer.getGarmentMgr().getWearerEmploymentForWEB(cust.getID(),wemp.getID());
				wEmp.setWearer(wearer);
				this.form.setEmploymentID(wEmp.getID());
				CostCenter tmpCostCenter = null;
				Department tmpDepartment = null;
				if (wEmp.getDistributionPoint() != null)
				{
					tmpCostCenter = (CostCenter)proxyAppServer.getCustomerMgr().genericLoad( wEmp.getDistributionPoint().getCostCenter().getID(),CostCenter.class);
					wEmp.getDistributionPoint().setCostCenter(tmpCostCenter);
					tmpDepartment = (Department)proxyAppServer.getCustomerMgr().genericLoad(wEmp.getDistributionPoint().getDepartment().getID(),Department.class);
					wEmp.getDistributionPoint().setDepartment(tmpDepartment);				
				}

				if (wEmp.getMainCustDeliveryPoint() == null)
					wEmp.setMainCustDeliveryPoint(wemp.getMainCustDeliveryPoint());
				this.form.setCurrentWearer(wEmp);
				
				AppServerServlet.LogInfo(" Wearer Employments Count : " + wEmp.getWearer().getWearerEmployments().size());
				this.form.setActionMode(-1);
				AbsWebLog.audit(LogLevel.INFO, "USER : " + loggerWebUser.getLoginName(), request.getRemoteHost(), " modified wearer successfully.", session);
				UIComponent searchWearerPage = FacesContext.getCurrentInstance().getViewRoot().findComponent("searchwearerForm");
				if (searchWearerPage != null)
				{
					this.tabMode = 1;
					return this.getWearerInventoryAction().showInventoryActionFromMenu();
				}
			}
			catch (Exception thr)
			{
				WEBUtilities.handleException(thr.getLocalizedMessage(),thr,FacesContext.getCurrentInstance());
				AppServerServlet.LogStackTrace(thr);
			}
			return null;
		}



	public String quitWearer() {

		// Saves the quit: the wearer is marked to change its inactive date, refilled from the
		// form, which holds the end date prepared by quitWearerInit, and updated with true as
		// second argument. When the search form is in the view the search is rerun. Errors are
		// only logged, and null is returned in every case.
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalContext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		ServletContext sc = (ServletContext) externalContext.getContext();
		Locale locale = request.getLocale();
		HttpSession session = request.getSession();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");

		Customer customer = getCustomerForWebWearer();
		WEBUser loggerWebUser = (WEBUser) session.getAttribute("webuser");

		try {
			WearerEmployment wemp = form.getCurrentWearer();
			Wearer wearer = wemp.getWearer();
			wearer.setChangeDateInactive(true);

			form.updateWearer(locale, wearer);
			wearer.setCustomer(customer);
			proxyAppServer.getGarmentMgr().updateWearer(wearer, true, loggerWebUser.getID());
			Utils.logWebUserAction(WebEventType.WEARER_QUIT, wearer.getWearerNumber() + " " + wearer.getFullName());

			form.setActionMode(-1);
			UIComponent searchWearerPage = FacesContext.getCurrentInstance().getViewRoot().findComponent("searchwearerForm");
			if (searchWearerPage != null) {
				getSearchAction().SearchAction();
			}

		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
			e.printStackTrace();
		}

		AppServerServlet.LogInfo("Quit wearer action called ! ");
		return null;
	}

	public void fillWearerDetailObject(WearerEmployment wEmp) {

		// Copies a stored employment into the form: start and end dates, flag start date,
		// distribution point and department, the flag with a description in the web user's
		// language, and the delivery point together with the uses type. The delivery point comes
		// from the employment itself (uses type 2), else from its locker (1), else from its
		// dispenser (3, which also sets the dispenser ID); with none of these the uses type stays
		// unchanged. A null wEmp skips the date block and fails inside the try below, where the
		// error is only printed.
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalContext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		ServletContext sc = (ServletContext) externalContext.getContext();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		if (wEmp != null) {
			if (wEmp.getWearer().getDateActive() != null)
				form.setStartDate(wEmp.getWearer().getDateActive());

			if (wEmp.getWearer().getDateInactive() != null) {
				form.setEndDate(wEmp.getWearer().getDateInactive());
				// An end date equal to ABSUtil's maximum date, which addWearerAction and
				// modifyWearer store for an empty end date, is shown as empty.
				if (ABSUtil.compareSQLDates(form.getEndDate(), ABSUtil.getABSMaxDate()) == 0) {
					form.setEndDate(null);
				}
			}

			if (wEmp.getWearer().getFlag() != null && wEmp.getWearer().getFlagStartDate() != null)
				form.setFlagStartDate(wEmp.getWearer().getFlagStartDate());
			else
				form.setFlagStartDate(null);

			if (wEmp.getDistributionPoint() != null)
				form.setDistributionPointID(wEmp.getDistributionPoint().getID());
			else
				form.setDistributionPointID(-1L);

			if (wEmp.getDistributionPoint() != null && wEmp.getDistributionPoint().getDepartment() != null)
				form.setDepartmentID(wEmp.getDistributionPoint().getDepartment().getID());
		}

		Flag selectedFlag = null;
		Language webUserLang = null;
		if (webUser != null && webUser.getLanguage() != null) {
			webUserLang = webUser.getLanguage();
		}

		try {
			if (wEmp.getWearer().getFlag() != null) {
				selectedFlag = (Flag) proxyAppServer.getGarmentMgr().genericLoad(wEmp.getWearer().getFlag().getID(), Flag.class);
				wEmp.getWearer().setFlag(selectedFlag);

				// The description for the web user's language, or "" when there is none, is
				// written into the flag's first description; with no user language, null is
				// passed.
				DescriptionObject dObj = wEmp.getWearer().getFlag().getDescription(webUserLang);
				wEmp.getWearer().getFlag().getFirstDescription().setDescription(dObj == null ? "" : dObj.getDescription());
				form.setFlagID(wEmp.getWearer().getFlag().getID());
			} else {
				form.setFlagID(-1L);
			}

			if (wEmp.getDeliveryPoint() != null) {
				form.setDeliveryPointDescription(wEmp.getDeliveryPoint().getDescription());
				form.setDeliveryPointID(wEmp.getDeliveryPoint().getID());
				form.setUsesType(2);
			} else if (wEmp.getLocker() != null && wEmp.getLocker().getDeliveryPoint() != null) {
				DeliveryPoint deliveryPoint = (DeliveryPoint) proxyAppServer.getCustomerMgr().genericLoad(wEmp.getLocker().getDeliveryPoint().getID(),
						DeliveryPoint.class);
				form.setDeliveryPointDescription(deliveryPoint.getDescription());
				form.setDeliveryPointID(deliveryPoint.getID());
				form.setUsesType(1);
			} else if (wEmp.getGarmentDispenser() != null && wEmp.getGarmentDispenser().getDeliveryPoint() != null) {
				DeliveryPoint deliveryPoint = (DeliveryPoint) proxyAppServer.getCustomerMgr().genericLoad(wEmp.getGarmentDispenser().getDeliveryPoint().getID(),
						DeliveryPoint.class);
				form.setDeliveryPointID(deliveryPoint.getID());
				form.setDeliveryPointDescription(deliveryPoint.getDescription());
				form.setGarmentDispenserId(wEmp.getGarmentDispenser().getID());
				form.setUsesType(3);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ArrayList<SelectItem> getLockerListForCombobox(ServletContext sc, Customer customer, int lockerStatus, Long deliveryPointId, String bank,
			WearerEmployment wEmp) {
		// Builds the locker choices for one delivery point and bank. For a real delivery point and
		// a customer of main type 3 with locker management, external lockers come from the sort
		// customer, narrowed by customer and wearer ID only when the employment belongs to a
		// stored wearer; otherwise the customer's own lockers are read. Lockers are kept when
		// their bank equals bank, or when they have no bank and bank is null or "-1". Returns null
		// if a failure happens before the list is created.
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
		ArrayList<Locker> lockers;
		ArrayList<SelectItem> wearerLockers = null;
		boolean existWearer = false;

		if (wEmp != null && wEmp.getWearer() != null && wEmp.getWearer().getID() > 0) {
			existWearer = true;
		}

		try {
			if (deliveryPointId != -1) {
				if (customer.getMainCustomerType() == 3 && customer.isLockerManagement()) {
					lockers = proxyAppServer.getGarmentMgr().getAllExternalLockersForDeliveryPointAndCustomer(customer.getSortCustomer().getID(), deliveryPointId,
							existWearer ? customer.getID() : -1L, lockerStatus, existWearer ? wEmp.getWearer().getID() : -1L);
				} else {
					lockers = proxyAppServer.getGarmentMgr().getAllLockersForDeliveryPointAndCustomer(customer.getID(), deliveryPointId, lockerStatus);
				}
			} else {
				lockers = proxyAppServer.getGarmentMgr().getAllLockersForDeliveryPointAndCustomer(customer.getID(), deliveryPointId, lockerStatus);
			}

			wearerLockers = new ArrayList<SelectItem>();

			// Example: lockers 12 in bank "A", 3 in bank "B" and 7 without bank; bank "A" yields
			// only 12, and bank "-1" yields only 7.
			for (Locker locker : lockers) {
				if (locker != null && bank != null && locker.getBank() != null && locker.getBank().equals(bank)) {
					String id = String.valueOf(locker.getID());
					wearerLockers.add(new SelectItem(id, locker.getLocker() + ""));
				} else if (locker != null && locker.getBank() == null && (bank == null || bank.equals("-1"))) {
					String id = String.valueOf(locker.getID());
					wearerLockers.add(new SelectItem(id, locker.getLocker() + ""));
				}
			}

			if (lockers == null) {
				wearerLockers = new ArrayList<SelectItem>();
			}

			// Add the wearer's locker, if any
			if (!(customer.getMainCustomerType() == 3 && customer.isLockerManagement() && wEmp.getExternalLocker() != null)) {
				// The employment's own locker is added when it sits at this delivery point, has no
				// bank for bank "-1" or the same bank otherwise, and is not listed yet, so the
				// current assignment stays selectable; a customer of main type 3 with locker
				// management whose employment has an external locker skips this.
				if (wEmp != null && wEmp.getLocker() != null) {
					Locker locker = (Locker) proxyAppServer.getGarmentMgr().getLocker(wEmp.getLocker().getID());

					if (bank != null && bank.equals("-1")) {
						if (locker != null && locker.getLocker() != null && locker.getDeliveryPoint().getID() == deliveryPointId && locker.getBank() == null
								&& !wearerLockers.contains(new SelectItem(locker.getLocker(), locker.getLocker() + ""))) {

							wearerLockers.add(new SelectItem(locker.getID(), locker.getLocker() + ""));
						}
					} else {
						if (locker != null && locker.getBank() != null && locker.getDeliveryPoint().getID() == deliveryPointId && locker.getBank().equals(bank)
								&& !wearerLockers.contains(new SelectItem(locker.getLocker(), locker.getLocker() + ""))) {

							wearerLockers.add(new SelectItem(locker.getID(), locker.getLocker() + ""));
						}
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return wearerLockers;
	}

	public ArrayList<SelectItem> getBankListForCombobox(ServletContext sc, Customer customer, boolean lockerStatus, Long deliveryPointId,
			WearerEmployment wEmp) {
		// Builds the bank choices for a delivery point. For a real delivery point whose
		// main-customer delivery point is set, customers of main type 3 with locker management get
		// the sort customer's banks at that main delivery point; all others get their own banks.
		// Null or blank names are skipped, and the bank of the employment's locker is appended
		// when it is missing from the raw list and the locker is at this delivery point.
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
		List<String> banks = null;
		ArrayList<SelectItem> wearerBanks = null;

		try {
			if (deliveryPointId != -1) {
				DeliveryPoint dp = form.findDeliveryPointByID(deliveryPointId);

				if (customer.getMainCustomerType() == 3 && customer.isLockerManagement() && dp.getMainCustomerDeliveryPoint() != null) {
					banks = proxyAppServer.getGarmentMgr().getAllBanksForCustomer(customer.getSortCustomer().getID(), false, dp.getMainCustomerDeliveryPoint().getID());
				} else {
					banks = proxyAppServer.getGarmentMgr().getAllBanksForCustomer(customer.getID(), false, deliveryPointId);
				}
			} else {
				banks = proxyAppServer.getGarmentMgr().getAllBanksForCustomer(customer.getID(), false, deliveryPointId);
			}
			wearerBanks = new ArrayList<SelectItem>();

			Iterator<String> bankIter = banks.iterator();
			while (bankIter.hasNext()) {
				String bank = bankIter.next();
				if (bank != null && !bank.trim().equals("")) {
					wearerBanks.add(new SelectItem(bank, bank + ""));
				}
			}

			if (banks == null) {
				banks = new ArrayList<String>();
				wearerBanks = new ArrayList<SelectItem>();
			}

			// Add the bank of the wearer's locker, if any
			if (wEmp != null && wEmp.getLocker() != null) {
				Locker locker = (Locker) proxyAppServer.getGarmentMgr().getLocker(wEmp.getLocker().getID());
				if (locker != null && locker.getBank() != null && !banks.contains(locker.getBank()) && locker.getDeliveryPoint().getID() == deliveryPointId) {
					wearerBanks.add(new SelectItem(locker.getBank(), locker.getBank() + ""));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return wearerBanks;
	}

	public ArrayList<SelectItem> getDispenserListForCombobox(ServletContext sc, Customer customer, Long deliveryPointId) {
		// Builds the dispenser choices for the customer at one delivery point and returns null for
		// delivery point -1 or when the query returns null.
		ArrayList<SelectItem> wdispensers = null;
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");

		try {
			List<GarmentDispenser> dispensers = new ArrayList<GarmentDispenser>();
			if (deliveryPointId == -1) {
				return wdispensers;
			}

			SelectionCriteria sc1 = new SelectionCriteria();
			sc1.addCondition("customer_id", 1, customer.getID(), 9);
			sc1.addCondition("deliveryPoint", 1, deliveryPointId, 9);

			dispensers = proxyAppServer.getGarmentMgr().genericGetAll(sc1, GarmentDispenser.class);

			if (dispensers != null) {
				wdispensers = new ArrayList<SelectItem>();
				// Example: dispensers 5 and 8 with form dispenser 8 keep 8; with form dispenser -1
				// it ends as 8, the last one listed.
				boolean selectionListed = false;
				for (GarmentDispenser gd : dispensers)
					selectionListed |= gd.getID() == form.getGarmentDispenserId();
				for (int i = 0; i < dispensers.size(); i++) {
					GarmentDispenser gd = (GarmentDispenser) dispensers.get(i);
					String ID = String.valueOf(gd.getID());
					// A selected dispenser of this list is kept; otherwise the form's dispenser ID
					// is set on each pass, so after the loop it holds the last dispenser's ID.
					if (!selectionListed)
						form.setGarmentDispenserId(Long.parseLong(ID));
					wdispensers.add(new SelectItem(ID, gd.getDescription() + ""));
				}
			} else {
				wdispensers = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return wdispensers;
	}

	public ArrayList<SelectItem> getReasonCodesForComboBox(ServletContext sc, HttpSession session) {
		// Lists the move reason codes in the web user's language, each with its ID as a String
		// value. The form's reasonCodeId is set on every pass and so ends on the last code's ID,
		// for codes 3 then 7 that is 7; an empty list leaves it unchanged. On failure the entries
		// built so far are returned.
		ArrayList reasonCodes = new ArrayList<SelectItem>();
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");

		try {
			ArrayList reasonCodesAll = proxyAppServer.getCustomerMgr().getReasonCodesForWebMoveToEmployment(webuser.getLanguage().getID());

			for (int i = 0; i < reasonCodesAll.size(); i++) {
				ReasonCode rc = (ReasonCode) reasonCodesAll.get(i);
				String description = rc.getDescription();
				String ID = String.valueOf(rc.getID());
				reasonCodes.add(new SelectItem(ID, description));
				form.setReasonCodeId(Long.parseLong(ID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reasonCodes;
	}

	public void refreshLockersAndDispensers() {
		// Rebuilds lockers, banks and dispensers for the form's delivery point and the wearer
		// customer, with bank "-1" so only lockers without a bank plus the employment's own are
		// listed. Errors go to standard error only.
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalContext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		request.getSession();
		ServletContext sc = (ServletContext) externalContext.getContext();

		Customer customer = getCustomerForWebWearer();
		WearerEmployment wEmp = null;

		try {
			wEmp = form.getCurrentWearer();

			ArrayList<SelectItem> wearerLockers = getLockerListForCombobox(sc, customer, 1, form.getDeliveryPointID(), "-1", wEmp);
			form.setLockers(wearerLockers);
			AppServerServlet.LogInfo("Refreshed Lockers Count : " + wearerLockers.size());

			ArrayList<SelectItem> wearerBanks = getBankListForCombobox(sc, customer, true, form.getDeliveryPointID(), wEmp);

			form.setBankList(wearerBanks);
			AppServerServlet.LogInfo("Refreshed Lockers Count : " + wearerLockers.size());

			ArrayList<SelectItem> garmentDispenser = getDispenserListForCombobox(sc, customer, form.getDeliveryPointID());
			form.setDispensers(garmentDispenser);
			AppServerServlet.LogInfo("Refreshed Dispensers Count : " + garmentDispenser.size());
		} catch (Exception ex) {
			System.err.println("Error In WearerDetail.refreshLockersAndDispensers()" + ex.getMessage());
		}
	}

	public void refreshLockersAndDispensersMoveTo() {
		// Same rebuild for the move dialog, but for the destination customer in
		// form.getCustomerId(); if that load fails an empty Customer is used.
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalContext = context.getExternalContext();
		ServletContext sc = (ServletContext) externalContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");

		Customer customer = new Customer();
		try {
			customer = (Customer) proxyAppServer.getCustomerMgr().genericLoad(form.getCustomerId(), Customer.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		WearerEmployment wEmp = null;

		try {
			wEmp = form.getCurrentWearer();

			ArrayList<SelectItem> wearerLockers = getLockerListForCombobox(sc, customer, 1, form.getDeliveryPointID(), "-1", wEmp);
			form.setLockers(wearerLockers);
			AppServerServlet.LogInfo("Refreshed Lockers Count : " + wearerLockers.size());

			ArrayList<SelectItem> wearerBanks = getBankListForCombobox(sc, customer, true, form.getDeliveryPointID(), wEmp);

			form.setBankList(wearerBanks);
			AppServerServlet.LogInfo("Refreshed Lockers Count : " + wearerLockers.size());

			ArrayList<SelectItem> garmentDispenser = getDispenserListForCombobox(sc, customer, form.getDeliveryPointID());
			form.setDispensers(garmentDispenser);
			AppServerServlet.LogInfo("Refreshed Dispensers Count : " + garmentDispenser.size());
		} catch (Exception ex) {
			System.err.println("Error In WearerDetail.refreshLockersAndDispensers()" + ex.getMessage());
		}
	}

	/**
	 * Reacts to a change of cost center: clears department, distribution point and delivery point,
	 * reloads the departments, and with exactly one department selects it and cascades into
	 * renderConsumptionPointsForDept; otherwise the user has to choose.
	 */
	public void renderDepartmentsForCostCenter() {

		// Clear Department,DistributionPoint,ConsumptionPoint related lists
		form.setDepartmentID(-1l);
		form.setDepartments(null);

		form.setDistributionPointID(-1l);
		form.setDistributionPoints(null);

		form.setDeliveryPoints(null);
		form.setDeliveryPointID(-1l);

		Customer customer = getCustomerForWebWearer();

		long ID = loadDepartmentsByCostCenter(form.getCostcenterID(), customer.getID());

		// If it only has one department, render it's dependent components
		if (form.getDepartments().size() == 1) {
			form.setDepartmentID(ID);
			renderConsumptionPointsForDept();
		}
	}

	/**
	 * Move-dialog counterpart working on moveToCostCenterID and the destination customer in
	 * form.getCustomerId(); it also resets the department count shown to -1.
	 */
	public void renderDepartmentsForCostCenterMove() {

		// Clear Department,DistributionPoint,ConsumptionPoint related lists
		form.setDepartmentID(-1l);
		form.setDepartments(null);

		form.setDistributionPointID(-1l);
		form.setDistributionPoints(null);

		form.setDeliveryPoints(null);
		form.setDeliveryPointID(-1l);

		// Clear departments label count
		form.setMoveToDepartmentsCount(-1);

		long ID = loadDepartmentsByCostCenterMove(form.getMoveToCostCenterID(), form.getCustomerId());

		// If it only has one department, render it's dependent components
		if (form.getDepartments().size() == 1) {
			form.setDepartmentID(ID);
			renderConsumptionPointsForDeptMoveTo();
		}
	}

	private long loadDepartmentsByCostCenter(long costCenterID, long customerID) {

		// Loads the departments of a cost center that the web user may see, sorted by number and
		// without repeated IDs, into the form. The returned ID is positive only when exactly one
		// item results; any failure is logged and -1 returned.
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalContext = context.getExternalContext();
		ServletContext sc = (ServletContext) externalContext.getContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");

		// WebUser logged in into the application
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// Load the customer departments that are assigned to it
		ArrayList<Department> departmentsAjax = null;
		long ID = -1;

		try {
			departmentsAjax = proxyAppServer.getCustomerMgr().getDepartmentsByCostCenter(customerID, costCenterID, webUser.getID());
			WEBUtilities.sortCollection(departmentsAjax, "number");
			if (departmentsAjax == null) {
				departmentsAjax = new ArrayList<Department>();
			}

			ArrayList<SelectItem> departments = new ArrayList<SelectItem>();
			StringBuilder labels = new StringBuilder();
			for (int i = 0; i < departmentsAjax.size(); i++) {
				Department department = (Department) departmentsAjax.get(i);
				// Labels collects each added ID after a "___" marker; a department is skipped when
				// its exact ID already occurs there.
				if (!(labels.toString() + "___").contains("___" + department.getID() + "___")) {
					SelectItem selectItem = new SelectItem(String.valueOf(department.getID()), department.getDescription());
					departments.add(selectItem);
					labels.append("___");
					labels.append(department.getID());
				}
				// Checked on the last pass, so repeated entries count once: departments 10 and 10
				// give one item and return 10, while 10 and 11 return -1.
				if (departments.size() == 1 && i == (departmentsAjax.size() - 1)) {
					ID = department.getID();
				}
			}
			AppServerServlet.LogInfo("Wearer Departments Count per cost center: " + departments.size());
			form.setDepartments(departments);
		} catch (Exception e) {
			AppServerServlet.LogInfo("error in renderDepartmentsForCostCenter:" + e);
		}
		return ID;
	}




	private long loadDepartmentsByCostCenterMove(long costCenterID, long customerID) {
		// Move-dialog variant: departments come from the web-specific query for
		// form.getCustomerId() and the web user, with the same duplicate filtering and single-item
		// rule.
		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext ectx = ctx.getExternalContext();
		ServletContext servletContext = (ServletContext) ectx.getContext();
		HttpServletRequest req = (HttpServletRequest)ectx.getRequest();
		HttpSession session = req.getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		long ID = -1;
		try {
			ArrayList<Department> departmentsAjax = proxyAppServer.getCustomerMgr().getDepartmentsByCostCenterForWeb(form.getCustomerId(), webUser.getID(), costCenterID);
			WEBUtilities.sortCollection(departmentsAjax, "number");
			if (departmentsAjax == null)
				departmentsAjax = new ArrayList<Department>();
			ArrayList<SelectItem> departments = new ArrayList<SelectItem>();
			StringBuilder labels = new StringBuilder();
			SelectItem selectItem;
			for (int i = 0; i < departmentsAjax.size(); i++) {
				Department department = (Department)departmentsAjax.get(i);
				// The duplicate check matches whole IDs in the "___"-joined ID list, so only a
				// true duplicate is skipped.
				if ( !(labels.toString() + "___").contains("___" + department.getID() + "___") ) {
					selectItem = new SelectItem(String.valueOf(department.getID()), department.getDescription());
					departments.add(selectItem);
					labels.append("___").append(department.getID());
				}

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
	
	public void renderConsumptionPointsForDept() {
		// Department changed: distribution and delivery point are cleared, distribution points
		// reloaded, and a single one is selected and cascaded to the delivery points.
		form.setDistributionPointID(-1L);
        form.setDeliveryPointID(-1L);
        Customer customer = getCustomerForWebWearer();
        long ID = loadDistributionPointsForDepartment(form.getDepartmentID(), form.getCostcenterID() ,customer.getID());
        if (form.getDistributionPoints().size() == 1) {
            form.setDistributionPointID(ID);
            renderDeliveryPointsForDistributionPoint();
        }
    }
	
	public void renderConsumptionPointsForDeptMoveTo() {
    	// Move-dialog counterpart, loading the distribution points the web user may use under the
    	// destination customer and the move cost center.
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

    private long loadDistributionPointsForDepartment(long departMentID, long costCenterID, long customerId){

        // Loads the distribution points of a department and cost center, sorted by description.
        // Each AbsSelectItem pairs the point's delivery point ID with its own ID as a Long value,
        // which getDeliveryPointFromDistributionPoint uses later; the returned ID is positive only
        // for exactly one point.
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

                if (i==consumptionpointssal.size()-1 && consumptionpointssal.size()==1)
                    ID=distPoint.getID();
            }

            form.setDistributionPoints(consumptionpoints);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return ID;
    }

    private long loadDistributionPointsForDepartmentMoveTo(long departMentID, long webUserId, long customerId, long costCenterId) {

        // Move variant: each item carries the distribution point's own ID in both places, so no
        // delivery point can be read from it, and the form's distributionPointID is set here, to
        // -1 unless exactly one point exists.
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

            form.setDistributionPointID(ID);
            form.setDistributionPoints(consumptionpoints);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ID;
    }

	private long getDeliveryPointFromDistributionPoint(long distribPoint_ID) {

        // Finds the delivery point paired with the chosen distribution point by matching the
        // item's Long value: for items (delivery 4, distribution 17) and (delivery 9, distribution
        // 20), ID 20 gives 9. No list or no match gives -1.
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
    
    public void renderDeliveryPointsForDistributionPoint() {

    	// Distribution point changed: bank, locker and dispenser selections are cleared and
    	// delivery points reloaded. A single delivery point is selected; with several, the one
    	// paired with the chosen distribution point is selected. Lockers and dispensers are
    	// refreshed only in these two cases.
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
    	// Move variant: with several delivery points the server is asked for the distribution
    	// point's delivery point; if that lookup fails the error is logged and the lists are
    	// refreshed for the delivery point -1 set here.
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
    
    private long loadDeliveryPoints(long customerId){

    	// Loads the delivery points of the wearer customer from getCustomerForWebWearer(), stores
    	// the full objects on the form for getBankListForCombobox, and builds the select list
    	// sorted by description. The returned ID is set only when there is exactly one delivery
    	// point. Lockers, banks and dispensers are then rebuilt for that point or, without one,
    	// for the form's current delivery point.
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
        	long delivID = form.getDeliveryPointID();
            if(ID >  -1)
            	delivID = ID;
        	// Lockers are filtered by the bank of the employment's current locker, or "-1" without
        	// one; banks are built without the employment, so its locker's bank is not appended
        	// here.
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

        // Move variant: delivery points come from the web-customer query for customerId and the
        // web user, while lockers, banks and dispensers use the customer loaded from
        // form.getCustomerId(), or an empty Customer when that ID is -1 or loading fails; lockers
        // are filtered with bank "-1".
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
   
	public void refreshLockers(Customer customer) {


		// Rebuilds the locker list for the form's bank at the delivery point passed in request
		// parameter "dpParamForBank", -1 when absent. For "12" and bank "B" the lockers of bank B
		// at delivery point 12 are listed; a non-numeric value throws in parsing and the list
		// stays as it was.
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

		// Same as refreshLockers(Customer), for the wearer customer from the session.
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
		// Customer ID -1 means no destination chosen, so the wearer customer is used; a failed
		// load leaves the empty Customer.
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
	
	public void refreshBudget() {
		// Sets the total budget text to the initial wearer budget of the cached function whose ID
		// equals the form's function ID; with no match the total is unchanged. A null cache or
		// function ID throws inside the try and is only printed.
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
	
	public void initAddEmployment(ActionEvent event) {

		// Prepares the add-employment dialog in mode 3 for the wearer of the current row: a new
		// employment of that wearer goes into the form, the sequence number is the employment
		// count plus one, so two employments give 3, and the employment ID is -1 before the lists
		// are rebuilt.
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
			form.setSeqNo((short) (wearer.getWearerEmployments().size() + 1));
			form.setEmploymentID(-1L);

			loadListsforWearer();

		} catch (Exception ex) {
			ex.printStackTrace();
			AppServerServlet.LogStackTrace(ex);
		}

	}

	public String addEmployment() {

		// Saves the new employment, then, when the search form is in the view, switches to the
		// inventory tab.
		addEmploymentAction();

		//return to initial page
		UIComponent searchWearerPage = FacesContext.getCurrentInstance().getViewRoot().findComponent("searchwearerForm");
		if(searchWearerPage != null){
			tabMode = 1;
			return getWearerInventoryAction().showInventoryActionFromMenu();
		}
		return null;
	}


    public boolean addEmploymentAction()
    {
	    // Validates and saves a new employment for the wearer whose ID is in the form, returning
	    // true only after it is stored and reloaded into the form through fillWearerDetailObject.
	    // Refusals queue a FacesMessage and return false; a LockerAlreadyExistsException gets its
	    // own message and any other Throwable is passed to handleException.
	    AppServerServlet.LogInfo(" Add wearer employment action"); 

	    ExternalContext 	ext 		= FacesContext.getCurrentInstance().getExternalContext();
	    FacesContext 		fc 			= FacesContext.getCurrentInstance();
	    HttpServletRequest 	request 	= (HttpServletRequest)ext.getRequest();
	    HttpSession 		session 	= request.getSession();		
	    ServletContext		oContext 	= (ServletContext) ext.getContext();
	    ProxyAppServer 		pax 		= (ProxyAppServer) oContext.getAttribute("proxyappserver");
	    
	    Customer			oCust			= getCustomerForWebWearer();
	    WEBUser				loggerWebUser 	= (WEBUser)session.getAttribute("webuser");
	    
	    AppServerServlet.LogInfo(" WEARER EMPLOYMENT_ID : "+form.getEmploymentID());
	    
		//#1 ruled: if use locker then hwen filled it must has a value
		if (form.getUsesType()==1 && oCust.isLockerManagement()){
			// With locker use (uses type 1) at a customer with locker management the locker number
			// text may not be empty; with dispenser use (3) a positive dispenser ID is required.
			if ((form.getLocker()==null || form.getLocker().trim().length()==0)){
				FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerinventoryform.lockerfilled", null ,  FacesContext.getCurrentInstance().getViewRoot().getLocale() ));
				fc.addMessage(null, oMessage);
				
				form.setUsesType(1);
				return false;
			}
		} else if (form.getUsesType()==3) {
			//#1 ruled: if use Dispenser then when filled it must has a value
			if (form.getGarmentDispenserId()<=0) {
				FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerform.dispenserID", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
				fc.addMessage(null, oMessage);
				return false;
			}
		}
		
	    try {
		    // Only the ID of the existing wearer is set on this shell object; here an encryption
		    // failure of the portal password ends in the Throwable catch and fails the save.
		    Wearer oWearer = new Wearer(form.getId());
		    WearerEmployment oWearerEmployment = new WearerEmployment();
		    
		    if (webSettings.isHasAccesToWearerPortal()) {
	    		oWearer.setEmailAddress(webSettings.getEmail()!=null?webSettings.getEmail():null);
	    		oWearer.setPassword(webSettings.getPassword()!=null?ABSCripto.encryptPassword(webSettings.getPassword()):null);
	    		oWearer.setLanguageID(webSettings.getLanguageId()!=null? webSettings.getLanguageId().longValue():-1L);
	    		oWearer.setAllowOrderingViaWeb(webSettings.getAllowOrderingViaWebID()!=null?webSettings.getAllowOrderingViaWebID().longValue():0L);
		    }
		    
		    oWearerEmployment.setWearer(oWearer);
		    form.setEmploymentID(-1);
		    form.updateEmployment(oWearerEmployment);
	    
	    	if(oCust.isLockerManagement()) {
	    		// if there is a Locker assigned to the employment, check if the locker exists
	    		// in the database with the given bank and number - if yes then assign the
	    		// existing locker to this employment and if no then create a new locker
	    		// for this customer
	    		
	    		if (oWearerEmployment.getLocker() != null) {
	    			Locker loc = (Locker)pax.getGarmentMgr().getLocker(form.getBank(), form.getLocker(), oCust.getID(), form.getDeliveryPointID());
	    			if (loc != null) {
	    				oWearerEmployment.getLocker().setID(loc.getID());
	    			} else {
	    				oWearerEmployment.getLocker().setID(-1);
	    				oWearerEmployment.getLocker().setCustomer(oCust);
	    			}
	    		}
	    	}
	    	
	    	// A second dispenser is refused: if the wearer object carries employments and any of
	    	// them already has a dispenser, the new employment with a dispenser is not saved.
	    	if (oWearerEmployment.getGarmentDispenser()!=null && oWearerEmployment.getWearer().getWearerEmployments()!=null )
	    	{
	    		for (WearerEmployment wEmp: oWearerEmployment.getWearer().getWearerEmployments())
	    		{
	    			if (wEmp.getGarmentDispenser()!=null)
	    			{
	    				FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearer.gdalreadydefined", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
	    			    FacesContext.getCurrentInstance().addMessage(null, oMessage);
	    			    return false;
	    			}
	    		}
	    	}    	
	    	
	    	// With wearer garment budgets enabled in the SearchWearer bean, today's date is
	    	// recorded as the budget change date.
	    	if (getSearchAction().isWearerGarmentBudget()){
				oWearerEmployment.setGarmentsBudgetChangeDate(new java.sql.Date(System.currentTimeMillis()));
			}
	    	oWearerEmployment.setWebUserID(loggerWebUser.getID());
			long id = pax.getGarmentMgr().addWearerEmployment(oWearerEmployment);
			AppServerServlet.LogInfo("Wearer Empoyment added successfully, EMP ID : "+id); 
			
		    form.setEmploymentID(id);
		    form.setActionMode(-1);
		    
			// reload the added wearer employment
			oWearerEmployment = pax.getGarmentMgr().getWearerEmploymentForWEB(oCust.getID(), id);
			// The employment is reloaded by its new ID and copied into the form so the dialog
			// shows the stored values.
			fillWearerDetailObject(oWearerEmployment);
			form.setCurrentWearer(oWearerEmployment);
			Utils.logWebUserAction(WebEventType.EMPLOYMENT_ADD, oWearerEmployment.getWearer().getWearerNumber() + " " + oWearerEmployment.getWearer().getFullName());						
			return true;
		}	catch(LockerAlreadyExistsException le)
        {
            FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearer.lockerexists", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
            FacesContext.getCurrentInstance().addMessage(null, oMessage);
            return false;
        }catch(Throwable thr)
		{
			thr.printStackTrace();
		    WEBUtilities.handleException("Display wearers",thr, FacesContext.getCurrentInstance());
			return false;
		}		
   }
    
    /** Prepares the form for moving the current employment to another customer. */
    public String initMoveEmployment(){
    	// Mode 6 is set before resetForEditWearer, which leaves the mode alone. The three checks
    	// below report through request attributes and return null; an exception during them is
    	// only logged and the preparation continues. The form is then filled from the current row,
    	// the lists are rebuilt for the source customer and the destination customers are listed.
    	form.setActionMode(6);
    	resetForEditWearer();
    	ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest	request 	= (HttpServletRequest)ext.getRequest();
		HttpSession 		session 	= request.getSession();
	    ServletContext		oContext 	= (ServletContext) ext.getContext();
	    Locale	 			locale		= request.getLocale();
	    ProxyAppServer 		pax 		= (ProxyAppServer) oContext.getAttribute("proxyappserver");
	    WEBUser 			webUser 	= (WEBUser)session.getAttribute("webuser"); 
	    
	    try {
	    	WearerEmployment wEmp = form.getCurrentRowWearerEmployment();
	    	
	    	//#1 check if exists pending work orders for the wearer when to be moved
	   		boolean moveEmp = pax.getGarmentMgr().checkIfExistsPendingWorkOrders(wEmp.getID());
			if (!moveEmp){
	    		request.setAttribute("ERROR22", "true");
	    		return null;
	    	}

	    	//#2 dummy wearer for pool cannot be moved
			if (wEmp.getWearer().isDummyForPool()) {
				request.setAttribute("ERROR11", "true");
	    		return null;
			}
			
			//#3 the web user needs access to another customer to move the employment to
			if (webUser.getAllCustomers().size() == 1 && ((WEBUserCustomer) webUser.getAllCustomers().get(0)).getCustomer().getID()== getCustomerForWebWearer().getID()) {
					// Refused when the web user is linked to exactly one customer and that
					// customer is the wearer customer.
					request.setAttribute("ERROR33", "true");
		    		return null;
			}
			
	    } catch(Exception e) {
	    	AppServerServlet.LogStackTrace(e);
	    }

		Plant plant = null;
		// load the web user's plant; the descriptions of some lookups are translated
		// with its national language (if there is some translation)
		try {
			plant = (Plant)((Plant) pax.getPlantMgr().genericLoad(webUser.getPlant().getID(),Plant.class));
		} catch(Exception e) {
	    	AppServerServlet.LogStackTrace(e);
	    }

    	try {
    		WearerEmployment wEmp = form.getCurrentRowWearerEmployment();
    		if (wEmp.getFlag()!=null) {
    			WEBUtilities.prepareMLDescription (wEmp.getFlag(), webUser.getLanguage(), plant.getLanguage(), null);
    	    	AppServerServlet.LogInfo(" Wearer Empl Flag: "+wEmp.getFlag().getStrDescription() );
    		}
    		if (wEmp.getWearer().getFlag()!=null) {
        		WEBUtilities.prepareMLDescription (wEmp.getWearer().getFlag(), webUser.getLanguage(), plant.getLanguage(), null);
    	    	AppServerServlet.LogInfo(" Wearer Flag: "+wEmp.getWearer().getFlag().getStrDescription() );
    		}
			
    		form.setWearerAndEmployment(locale, pax, wEmp.getWearer(), wEmp);
  
	    	// reload the lists and the customers for the move page
   			loadListsforWearer();
   			// renderCustomers preselects the destination when only one is offered.
   			renderCustomers();

    	} catch (Exception e){
    		AppServerServlet.LogStackTrace(e);
    		e.printStackTrace();
    	}
		
		return null;
	}
	
	public void deleteEmployment(ActionEvent e)
	{
	    // Deletes the current row's employment after three guards reported through request
	    // attributes: ERROR1 when it is the wearer's only one, ERROR3 when an access-level-1 user
	    // meets unique non-pool items, and ERROR2 when the server refuses. On success the search
	    // is rerun so the dialog shows the remaining employments.
	    ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
	    HttpServletRequest request = (HttpServletRequest)ext.getRequest();
	    ServletContext	oContext = (ServletContext) ext.getContext();
	    ProxyAppServer pax = (ProxyAppServer) oContext.getAttribute("proxyappserver");
	    HttpSession 	session 	= request.getSession();
	    WEBUser 		webUser = (WEBUser)session.getAttribute("webuser");
	    
		try
		{
	    	WearerEmployment wEmp = form.getCurrentRowWearerEmployment();

	    	// the only employment of a wearer cannot be deleted
	    	if (wEmp.getWearer().getWearerEmployments()!=null && wEmp.getWearer().getWearerEmployments().size()==1){
	    		request.setAttribute("ERROR1", "true");
	    		return;
	    	}
	    	
	    	if (wEmp.getWearer().getWearerEmployments().size() > 1)
	    	{
				// editor cannot delete employments with unique items on it
	    		if (webUser.getWearerAccess() == 1 && wEmp.isExistUniqueItemNonPool()){
		    		request.setAttribute("ERROR3", "true");
		    		return;
	    		}
	    		// check if the employment can be deleted
	    		boolean delete = pax.getGarmentMgr().checkIfDeleteWearerEmployment(wEmp.getID());
	    		if (!delete)
	    		{
	    			request.setAttribute("ERROR2", "true");
	    			return;
	    		}
	    	}
	    	
	    	pax.getGarmentMgr().deleteWearerEmployment(wEmp.getID());
			Utils.logWebUserAction(WebEventType.EMPLOYMENT_REMOVE, wEmp.getWearer().getWearerNumber() + " " + wEmp.getWearer().getFullName());			

			// reload the employments list for the wearer dialog page
			getSearchAction().SearchAction();
			AppServerServlet.LogInfo(" Delete Wearer Employment Successfully : EMP_ID : "+wEmp.getID()); 
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			AppServerServlet.LogInfo("thr" + ex.toString(), ex);
			WEBUtilities.handleException("Delete Wearer Employment",ex,FacesContext.getCurrentInstance());
		}		
	 }	
	
	public String ModifyEmp()
	{
	    // Saves changes to the current row's employment after a chain of checks, each queuing a
	    // FacesMessage and returning null. Only the first matching one of these applies: a missing
	    // function when the customer's internet options require functions, an empty locker number
	    // without locker management, or a locker null or "-1" with it. Delivery-point use (2)
	    // needs a delivery point, and dispenser use (3) needs a dispenser, a dispense credit from
	    // 1 to 99 and a card number; credits 0 and 100 are refused.
	    AppServerServlet.LogInfo("Modify wearer employment"); 

	    ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
	    FacesContext fc = FacesContext.getCurrentInstance();
	    HttpServletRequest 	request 		= (HttpServletRequest)ext.getRequest();
	    HttpSession 		session 		= request.getSession();
	    ServletContext		oContext		= (ServletContext) ext.getContext();
	    ProxyAppServer 		pax 			= (ProxyAppServer) oContext.getAttribute("proxyappserver");
	    Customer			oCust			= getCustomerForWebWearer();
	    WEBUser 			webUser 		= (WEBUser)session.getAttribute("webuser");


	    //#1 ruled: if FUNCTION_ID is used then the FUNCTION_ID must has a value
	    if ((form.getFunctionID() ==null || form.getFunctionID() <= 0) && oCust.getCustomerInternetOptions().isGarmentsUseFunctions())
	    {

			 FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerform.functionID", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
			 fc.addMessage(null, oMessage);
			 return null;
	    } else if (form.getUsesType()==1 && !oCust.isLockerManagement()){
	    	//#1 ruled: if use locker then LOCKER must has a value
			if (form.getLocker()==null || form.getLocker().trim().length()==0){
				if (!oCust.isLockerManagement()) {
					 FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerinventoryform.lockerfilled", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
					 fc.addMessage(null, oMessage);
					 return null;	
				}
			}
		} else if (form.getUsesType()==1 && oCust.isLockerManagement()){
			if ((form.getLocker()==null || form.getLocker().equals("-1"))   && oCust.isLockerManagement()){
				 FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerinventoryform.lockerfilled", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
				 fc.addMessage(null, oMessage);
				 return null;			
			}
		}
		if (form.getUsesType()==2 && form.getDeliveryPointID()<=0) {
			 FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerform.deliveryPointID", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
			 fc.addMessage(null, oMessage);
			 return null;
		} else if (form.getUsesType()==3)
		{
			if (form.getGarmentDispenserId()<=0) {
				 FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerform.dispenserID", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
				 fc.addMessage(null, oMessage);
				 return null;
			} else if (form.getDispenseCredit() < 1 || form.getDispenseCredit() > 99)
			{
				 FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerform.dispenseCredit", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
				 fc.addMessage(null, oMessage);
				 return null;				
			}else if (form.getCardNumber() == null || form.getCardNumber().trim().equals("") )
			{
				FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerform.cardNumber", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
				fc.addMessage(null, oMessage);
				return null;				
			}
		}
		try
		{
			WearerEmployment oEmployment = form.getCurrentRowWearerEmployment();
			form.updateEmployment(oEmployment);
			
			// look up the locker with the given bank and number
			if (oEmployment.getLocker()!= null){
				// The locker with the form's bank and number is reused when it exists; otherwise
				// ID -1 marks a new one, owned by the wearer's customer.
				Locker loc = (Locker)pax.getGarmentMgr().getLocker(form.getBank(), form.getLocker(), oCust.getID(),form.getDeliveryPointID());
				
				if (loc != null){
					oEmployment.getLocker().setID(loc.getID());
				}else{
					//#1 ruled : create new locker, but locker id is undefined
					oEmployment.getLocker().setID(-1);
					oEmployment.getLocker().setCustomer(oEmployment.getWearer().getCustomer());
				}

			}

			if (oEmployment.getGarmentDispenser() != null)
			{
				for (WearerEmployment wEmp: oEmployment.getWearer().getWearerEmployments())
	    		{
	    			if (wEmp.getGarmentDispenser() != null)
	    			{
	    				// The employment being edited is skipped by ID, so only another employment
	    				// with a dispenser blocks the save; the form is put back to dispenser use
	    				// for the retry.
	    				if (wEmp.getID() != oEmployment.getID())
	    				{
	    					FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearer.gdalreadydefined", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
	    					FacesContext.getCurrentInstance().addMessage(null, oMessage);
	    					form.setUsesType(3);
	    					return null;
	    				}
	    			}
	    		}
			}
			pax.getGarmentMgr().updateWearerEmployment(oEmployment);
			form.setActionMode(-1);
		    
		}catch(LockerAlreadyExistsException le){
		 			AppServerServlet.LogStackTrace(le);
		            FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearer.lockerexists", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
		            FacesContext.getCurrentInstance().addMessage(null, oMessage);
		            return null;
		}catch(Exception thr)
		{
			AppServerServlet.LogStackTrace(thr);
		    WEBUtilities.handleException("Display wearers",thr,FacesContext.getCurrentInstance());
			return null;
		}

		AppServerServlet.LogInfo(" Forwarding to 'success' page"); 
		// Audit logging happens only after a successful update; every path returns null so the
		// page stays.
		AbsWebLog.audit(LogLevel.INFO, "USER : " + webUser.getLoginName(), request.getRemoteHost(), " employment modified successfully.", session);		
		return null;
	}
	
	/**
	 * the action that displays the wearer report for the current wearer
	 */
	public String showReportWearer()
	{
	    try
	    {
	    	// Prints the wearer report for the current wearer's ID; "showReportPage" is returned
	    	// when printing succeeds, "failure" otherwise or on an exception, which is also shown
	    	// through handleException. The other report actions below follow the same pattern.
	    	boolean printOK = ReportWearerAction.printWearerReport(
				false, null, null, null, null, 
				1, 0, 
				1, 
				false,
				form.getCurrentWearer().getWearer().getID()
	    	); 
	    	
	    	if (printOK)
	    		return "showReportPage";
	    	else
	    		return "failure";
	    }
	    catch(Exception t)
	    {
			AppServerServlet.LogStackTrace(t);
		    WEBUtilities.handleException("Display wearer report ",t,FacesContext.getCurrentInstance());
	        return "failure";
	    } 
	}
	
	/**
	 * the action that displays the garments per wearer report for the current wearer
	 */
	public String showReportGarmentsPerWearer()
	{
	    try
	    {
	    	boolean printOK = ReportGarmentPerWearer.printGarmentsPerWearerReport(
	    		1, 
	    		null, null, null, null, null, null, 
	    		1, 1, 
	    		false, false,
	    		form.getCurrentWearer().getWearer().getID()
	    	); 
	    	
	    	if (printOK)
	    		return "showReportPage";
	    	else
	    		return "failure";
	    }
	    catch(Exception t)
	    {
			AppServerServlet.LogStackTrace(t);
		    WEBUtilities.handleException("Display GarmentsPerWearer ",t,FacesContext.getCurrentInstance());
	        return "failure";
	    } 
	}
	
	/**
	 * the action that displays the wearer inventory report for the current wearer
	 */
	public String showReportWearerInventory()
	{
	    try
	    {
	    	boolean printOK = ReportWearerInventoryAction.printWearerInventoryReport(
	    		1, 
	    		null, null, null, null, null, null, 
	    		1, 1, 
	    		form.getCurrentWearer().getWearer().getID()
	    	); 
	    	
	    	if (printOK)
	    		return "showReportPage";
	    	else
	    		return "failure";
	    }
	    catch(Exception t)
	    {
			AppServerServlet.LogStackTrace(t);
		    WEBUtilities.handleException("Display Wearer Inventory ",t,FacesContext.getCurrentInstance());
	        return "failure";
	    } 
	}
	
	/**
	 * the action that displays the scans per wearer report for the current wearer
	 */
	public String showReportScansPerWearer()
	{
	    try
	    {
	    	// request the last 7 days
        	Date minDate = ABSUtil.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -7);
        	// The scans report covers the seven days up to now: the start is today minus 7 days,
        	// the end the current time.
        	Date maxDate = new Date(System.currentTimeMillis());
	    	
	    	boolean printOK = ReportScansPerWearer.printScansPerWearerReport(
	    		new java.sql.Date(minDate.getTime()), new java.sql.Date(maxDate.getTime()), 
	    		null, null, null, null, null, null, 
	    		false, 
	    		form.getCurrentWearer().getWearer().getID()
	    	); 
	    	
	    	if (printOK)
	    		return "showReportPage";
	    	else
	    		return "failure";
	    }
	    catch(Exception t)
	    {
			AppServerServlet.LogStackTrace(t);
		    WEBUtilities.handleException("Display ScansPer Wearer ",t,FacesContext.getCurrentInstance());
	        return "failure";
	    } 
	}





    public String showReportWorkOrder() {
        try 
        { 
            // The work-order report covers today through seven days ahead.
            java.sql.Date minDate = new java.sql.Date(System.currentTimeMillis());
            java.sql.Date maxDate = ABSUtil.getDatePlusDays(minDate, 7);
            boolean printOK = ReportWorkorderAction.printWorkOrderReport(1, minDate, maxDate, 1, 1, 1, null, null, null, null, null,-1, form.getCurrentWearer().getWearer().getID());
            if(printOK)
                return "showReportPage";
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
        // Tells the page whether an earlier employment exists. When the session flag
        // "isWearerEmployementCalledFromGarmentOrder" is true, the session's "wearerEmployment"
        // first becomes the form's current employment, so evaluating this getter changes the form.
        // True when any employment of the wearer has a lower sequence number, so sequences 1 and 3
        // with the current at 3 give true; no employment list gives false.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WearerEmployment wearerEmp = null;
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
                if(wemp.getSequenceNumber()<currentSeq)
                 return true;
            }
                return false;
        }
        return false;
    }
    public boolean isShowMoveEmployment() {
        // Shows the move action only when the web user is not read-only, both the system setting
        // ALLOWMOVEWEARER and the user's allowMoveWearer are 1, and the checks of
        // initMoveEmployment pass: no pending-work-order refusal, no dummy pool wearer, and not
        // linked to the wearer customer alone. Those three checks run only when the form has an
        // employment, and a failing server call leaves its flag false, so it does not hide the
        // action.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        int webUserAllowMoveWearer = webUser.getAllowMoveWearer();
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
                boolean moveEmp = proxyAppServer.getGarmentMgr().checkIfExistsPendingWorkOrders(wEmp.getID());
                if(!moveEmp)
                    hasWorkOrders = true;
                if(wEmp.getWearer().isDummyForPool())
                    isDummyForPool = true;
                
                if( webUser.getAllCustomers().size() == 1 && ((WEBUserCustomer)webUser.getAllCustomers().get(0)).getCustomer().getID() == getCustomerForWebWearer().getID())
                    onlyOneCustomer = true;
                }
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
        }
        return !webUserReadOnly && systemSetAllowMoveWearer && webUserHasAllowMove && !hasWorkOrders && !isDummyForPool && !onlyOneCustomer;
    }



    public boolean isShowNextEmployment() {
        // Mirror of isShowPrevEmployment: true when any employment has a higher sequence number,
        // with the same session-driven switch of the current employment.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WearerEmployment wearerEmp = null;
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
                if(wemp.getSequenceNumber()>currentSeq)
                 return true;
            }
                return false;
        }
        return false;
    }

    public void setTabMode(ActionEvent e) {
        // Takes the tab from request parameter "tabMode": 1, 2 and 3 are kept, while a missing
        // parameter or any other number gives 1, for example "7" yields 1; a non-numeric value is
        // reported through handleException and also gives 1.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        try {
            String tabIDString = request.getParameter("tabMode");
            if (tabIDString != null){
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

    /**
     * Returns the tab as a String; the matching setTabMode(String) ignores its argument, so the
     * tab changes only through setTabMode(int) and setTabMode(ActionEvent).
     */
    public String getTabMode() {
        return String.valueOf(tabMode);
    }

    public void setTabMode(int tabMode) {
        this.tabMode = tabMode;
    }

    public void setTabMode(String tabMode) {
    }

    /**
     * Asks the form for the current row's employment, printing any failure, and then takes the tab
     * from the request.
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


    /**
     * Returns the SearchWearer bean from the session, or null when the session holds none.
     */
    public SearchWearer getSearchAction(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        return (SearchWearer)session.getAttribute("SearchWearer");
    }

    public void setWearerInventoryAction(WearerInventoryAction wearerInventoryAction) {
        this.wearerInventoryAction = wearerInventoryAction;
    }

    /**
     * The report links follow the dialog codes in session "visibleDialogs"; a missing or empty
     * list hides them.
     */
    public boolean isReportWearerVisible(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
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
     * True when at least one of the five wearer reports is visible.
     */
    public boolean isAllWearerReportsVisible(){
        return isReportScansPerWearerVisible() ||
        isReportGarmentsPerWearerVisible()||
        isReportWearerInventoryVisible()||
        isReportWearerVisible() ||
        isReportGarmentOrdersVisible();
    }

    /**
     * Unboxes session "wearerGarmentsBudget"; when the attribute is absent this throws a
     * NullPointerException.
     */
    public boolean isWearerGarmentBudget() {
      ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
      HttpServletRequest request = (HttpServletRequest) context.getRequest();
      HttpSession session = request.getSession();
      return (Boolean) session.getAttribute("wearerGarmentsBudget");
    }

    /**
     * Derives first name and search name from the typed name: the first name is the text before
     * the first space, cut to 24 characters, or the whole name cut to 24 when no space follows the
     * first character; the search name is the last space-separated word, cut to 20 and
     * upper-cased. "Aaa Bbb Ccc" gives first name "Aaa" and search name "CCC".
     */
    public void fillDefaultName() {
            String name = form.getName();
            if (name != null) {
                // A leading space gives index 0, which is not above 0: the whole name becomes the
                // first name and, since the loop does not run, also the search name.
                int i = name.indexOf(" ");
                if (i > 0) {
                    form.setFirstName(name.substring(0, (i < 24 ? i : 24)));
                } else if (name.length() > 24) {
                    form.setFirstName(name.substring(0, 24));
                } else {
                    form.setFirstName(name);
                }
                // Each pass drops everything up to the next space until only the last word
                // remains.
                while (i > 0) {
                    name = name.substring(i + 1);
                    i = name.indexOf(" ");
                }
                if (name.length() > 20) {
                    name = name.substring(0, 20);
                }
                form.setSearchName(name.toUpperCase());
            }        
    } 


    public static final void resetCustomerForWebWearer() {
        // Removes the wearer-customer override, so getCustomerForWebWearer returns the session's
        // "customer" again.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        
        session.removeAttribute("customerWearer");
        System.out.println("\tresetting customer");
    }
    
    /**
     * Loads the customer through LoginAction.loadCustomer and stores it as session
     * "customerWearer", the override getCustomerForWebWearer prefers; load errors propagate to the
     * caller.
     */
    public static final void setCustomerForWebWearer(long newWebWearerCustomerId) throws Exception {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        
        Customer newWebWearerCustomer = LoginAction.loadCustomer(ProxyAppServer.getInstance(), newWebWearerCustomerId);
        session.setAttribute("customerWearer", newWebWearerCustomer);
        System.out.println("\tSET wearer customer " + newWebWearerCustomer.getNumber() + " | " + newWebWearerCustomer.getID());
    }
    
    /**
     * Returns the session's "customerWearer" when set, else its "customer". If neither is set, the
     * log line throws a NullPointerException.
     */
    public static final Customer getCustomerForWebWearer() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        Customer customer = ((Customer) session.getAttribute("customerWearer")) != null ? (Customer) session.getAttribute("customerWearer") : (Customer) session.getAttribute("customer");

        System.out.println("\t\t\t get customer returns " + customer.getNumber() + " | " + customer.getID());
        return customer;
    }

    /**
     * Loads the destination customer's cost centers visible to the web user for the move dialog,
     * skipping repeated IDs, and stores them with the server's count of move-to cost centers.
     * moveToCostCenterID becomes the single cost center's ID when exactly one remains, else -1:
     * IDs 5 and 5 give 5, while 5 and 6 give -1. A failure is logged and leaves the form's move
     * cost-center fields as they were.
     */
    public long loadCostCenterByCustomer(long customerID) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        long ID = - 1;
        try {

            ArrayList<CostCenter> costCenters = proxyAppServer.getCustomerMgr().getAllCostCentersForCustomerForWeb(customerID, webUser.getID());
            int moveToCostCentersForCustomerWebUserCount = proxyAppServer.getCustomerMgr().countMoveToCostCentersForCustomerWebUserCount(customerID, webUser.getID());
            ArrayList<SelectItem> costCentersItems = new ArrayList<SelectItem>();

            StringBuilder labels = new StringBuilder();


            for (int i = 0; i < costCenters.size(); i++) {
                CostCenter costCenter = costCenters.get(i);
                if (!(labels.toString() + "___").contains("___" + costCenter.getID() + "___")) { //hack not to allow duplicate rows being displayed in the dropdown
                    SelectItem selectItem = new SelectItem(String.valueOf(costCenter.getID()), costCenter.getDescription());
                    costCentersItems.add(selectItem);
                    labels.append("___");
                    labels.append(costCenter.getID());
                    
                }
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

    /**
     * Reacts to a change of destination customer: clears every cost-center to delivery-point
     * selection, loads the destination's cost centers and, for a single one, cascades into its
     * departments. loadListsforMoveToWearer runs afterwards and rebuilds uses types, functions,
     * reason codes and the wearer-number proposal, so it may replace lists the cascade filled; the
     * move error texts are cleared last.
     */
    public void renderCostCenterByCustomer() {
        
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
        long ID = loadCostCenterByCustomer(form.getCustomerId());
        if (form.getMoveToCostcenters().size() == 1) {
            form.setMoveToCostCenterID(ID);
            renderDepartmentsForCostCenterMove();
        }
        
        loadListsforMoveToWearer();
        resetErrorMsg();
    }



    /**
     * Lists the customers the web user may move the wearer customer's employments to, with each
     * customer's ID as a Long value; with exactly one, it becomes the form's destination. A
     * failure is logged and the list built so far is stored.
     */
    public void renderCustomers() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        form.setCustomers(null);
        ArrayList<SelectItem> customerListSelectItems = new ArrayList<SelectItem>();
        try {
            ArrayList customerList = proxyAppServer.getCustomerMgr().loadCustomersForMoveWearerEmployment(getCustomerForWebWearer().getID(), webUser.getID());
            for (int i = 0; i < customerList.size(); i++) {
                Customer c = (Customer) customerList.get(i);
                customerListSelectItems.add(new SelectItem(Long.valueOf(c.getID()), c.getName()));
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
        // Runs only when put-flag is already enabled on the form, so the caller must switch it on
        // first. Flags are read through getAllFlagsForWeb for the web user's language, prepared
        // with the plant language, sorted and listed; the form's flag ID is set on every pass and
        // so ends on the last flag's ID. The Flag objects replace session "flags".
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
            // A failed plant load is only logged; plant stays null and prepareMLCollection below
            // then fails outside any try.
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
            form.setFlagID(Long.parseLong(ID));
            wflags.add(new SelectItem(ID, flag.getStrDescription() + ""));            
        }
        
        form.setMoveToFlags(wflags);
        
        if(wflags != null && wflags.size() > 0){
            form.setPutFlagEnabled(true); // flags are populated
        }
        
        AppServerServlet.LogInfo("Wearer Move To Flags Count : " + flags.size());
        session.setAttribute("flags", flags);
        
    }

	
	
	
	
	
	/**
	 * Moves the wearer employment.
	 */
	public void actionMoveEmployment() throws Exception {
		// Runs a move: clears the confirmation and error texts, loads the destination customer,
		// department and distribution point only to build the log text, where each missing one
		// reads as "No ...", then validates. After a passing validation it moves, resets both
		// budget-warning flags and logs the action, also when moveEmployment itself reported
		// "!okAlert".
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext)externalContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer = null;
		Department department = null;
		DistributionPoint dp = null;
		
		form.setConfirmation(null);
		resetErrorMsg();
								
		try {
			customer = (Customer) proxyAppServer.getCustomerMgr().getCustomerInfo(form.getCustomerId());
		} catch (Exception exc) {AppServerServlet.LogStackTrace(exc); 
		}
		try {
			department = (Department) proxyAppServer.getCustomerMgr().genericLoad(form.getDepartmentID(),Department.class);
		} catch (Exception exc) { AppServerServlet.LogStackTrace(exc); 
		}
		try {
			dp = (DistributionPoint) proxyAppServer.getCustomerMgr().genericLoad(form.getDistributionPointID(),DistributionPoint.class);
		} catch (Exception exc) {AppServerServlet.LogStackTrace(exc); 
		}

		String details = form.getNumber() + " " + form.getName() + " moved to customer " + 
			(customer!=null? customer.getNumber():"No customer" )+ ", department: " +
			(department!=null? department.getNumber():"No department" )+ ", Consump. Point " +
			(dp!=null? dp.getDistributionPointNumber():"No consumption point" );
		
	
		//move only when validation of form object is successful
		boolean isFormOk = validateObjectForMoveWearerEmployment();
		if(isFormOk){
			moveEmployment();
			okAlertBudget = false;
			okAlertNoBudget = false;
			
			Utils.logWebUserAction(WebEventType.MOVEWEAREREMPLOYMENT,details);
		}
	}
	
	
	/**
	 * Validates object for employment move -> destination customer!
	 * @return boolean (true when validation is ok)
	 */
	public boolean validateObjectForMoveWearerEmployment(){
		// Stops at the first failing check and returns false. The field checks come first, each
		// setting its message and confirmation "!ok" and clearing the message when passed; the
		// business checks follow and set "!okAlert" or one of the two budget confirmations.
		boolean garmentOk = true;
		
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)externalContext.getRequest();
		ServletContext servletContext = (ServletContext)externalContext.getContext();
		ABSResourceBundle res = ABSResourceBundle.getBundle("Wearer_Res");
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		HttpSession session = request.getSession();
		Customer customer = new Customer(form.getCustomerId());
		try {
			customer = (Customer) proxyAppServer.getCustomerMgr().getCustomerInfo(form.getCustomerId());
		} catch (Exception exc) {
			AppServerServlet.LogStackTrace(exc);
		}
		// With MOVEWEARERPRODUCTCHECK at 0 the inventory check below passes true to the server and
		// lists the finishing method as well.
		int settingMoveWearerProductCheck = proxyAppServer.getIntegerSettingValue("MOVEWEARERPRODUCTCHECK");

		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		long destinationCustomerWearerNumber = -1;
		try {
			// A result other than -1 means the destination customer already has a wearer with the
			// requested number; a failed lookup keeps -1, so the check below lets it pass.
			destinationCustomerWearerNumber = proxyAppServer.getGarmentMgr().getWearerByNumber(customer.getID(), form.getMoveToWearerNumber()); 
		} catch (Exception exc) {
			AppServerServlet.LogStackTrace(exc);
		}
		
		if(String.valueOf(form.getCustomerId()).equals("")) {
			form.setNoCustomer(Utils.translate("error.moveEmployment.NoCustomer"));
			form.setConfirmation("!ok");
			garmentOk = false;
			return garmentOk;
		} else{
			form.setNoCustomer("");
		}
			
		if(String.valueOf(form.getMoveToWearerNumber()).equals("") || form.getMoveToWearerNumber()==null) {
			form.setNoWearerNo(Utils.translate("error.moveEmployment.NoWearerNo"));
			form.setConfirmation("!ok");
			garmentOk = false;
			return garmentOk;
		} else{
			form.setNoWearerNo("");
		}
			

		if (destinationCustomerWearerNumber != -1) {
			form.setNoWearerNo(Utils.translate("error.moveEmployment.WearerAlreadyExists"));
			form.setConfirmation("!ok");
			garmentOk = false;
			return garmentOk;
		} else{
			form.setNoWearerNo("");
		}
			
		if((form.getCustomers()).size()==0 ) {
			form.setNoWearerNo(Utils.translate("error.moveEmployment.NoDestinationCustomers"));
			form.setConfirmation("!ok");
			garmentOk = false;
			return garmentOk;
		} else{
			form.setNoWearerNo("");
		}
					
		if(form.isMoveToAdminNumberRequired()) {
			if(String.valueOf(form.getAdminNumber()).equals("") || form.getAdminNumber()==null ) {
				form.setNoAdminNumber(Utils.translate("error.moveEmployment.NoAdminNumber"));
				form.setConfirmation("!ok");
				garmentOk = false;
				return garmentOk;
			}
		}
		form.setNoAdminNumber("");
			
		
		// Selections are enforced only when a list offers more than one entry, because a single
		// entry is preselected by the loaders. With cost centers 5 and 6 and moveToCostCenterID -1
		// or 0 the move is refused.
		if(form.getMoveToCostcenters().size()>1 && (form.getMoveToCostCenterID()==0 || 
			form.getMoveToCostCenterID()==-1 || String.valueOf(form.getMoveToCostCenterID()).equals("") )) {
			form.setNoCostCenter(Utils.translate("error.moveEmployment.NoCostCenter"));
			form.setConfirmation("!ok");
			garmentOk = false;
			return garmentOk;
		} else{
			form.setNoCostCenter("");
		}
			
		if(form.getDepartments().size()>1 && (form.getDepartmentID() == 0 || 
			form.getDepartmentID()==-1 || String.valueOf(form.getDepartmentID()).equals("")) ) {
			form.setNoDepartmentNo(Utils.translate("error.moveEmployment.NoDepartmentNo"));
			form.setConfirmation("!ok");
			garmentOk = false;
			return garmentOk;
		} else{
			form.setNoDepartmentNo("");
		}
					
		if(form.getDistributionPoints().size()>1 && (form.getDistributionPointID()==0 ||
			form.getDistributionPointID()==-1 || String.valueOf(form.getDistributionPointID()).equals("")) ) {
			form.setNoDistributionPointNo(Utils.translate("error.moveEmployment.NoDistributionPointNo"));
			form.setConfirmation("!ok");
			garmentOk = false;
			return garmentOk;
		} else {
			form.setNoDistributionPointNo("");
		}
					
		// A destination that uses garment dispensers needs a dispenser ID other than 0 and -1.
		if(customer.isUsesGarmentDispenser()){
			if(form.getGarmentDispenserId()==0 || form.getGarmentDispenserId()==-1 ||
				String.valueOf(form.getGarmentDispenserId()).equals("")) {
				form.setNoGarmentDispenserId(Utils.translate("error.moveEmployment.NoGarmentDispenserId"));
				form.setConfirmation("!ok");
				garmentOk = false;
				return garmentOk;
			}
		}
		form.setNoGarmentDispenserId("");
		
		// Uses type 0 or -1 counts as not chosen.
		if(form.getUsesType() == 0 || form.getUsesType() ==-1 || 
			String.valueOf(form.getUsesType()).equals("")) {
			form.setNoUsesType(Utils.translate("error.moveEmployment.setNoUsesType"));
			form.setConfirmation("!ok");
			garmentOk = false;
			return garmentOk;
		} else {
			form.setNoUsesType("");
		}
					
		if(form.getDeliveryPoints()!=null){
			if(form.getDeliveryPoints().size()>1 && (form.getDeliveryPointID()==0 ||
				form.getDeliveryPointID()==-1 || String.valueOf(form.getDeliveryPointID()).equals(""))){
				form.setNoDeliveryPoint(Utils.translate("error.moveEmployment.NoDeliveryPoint"));
				form.setConfirmation("!ok");
				garmentOk = false;
				return garmentOk;
			} else {
				form.setNoDeliveryPoint("");
			}
		}
					
		// For uses types 1 and 4 a bank must be chosen when more than one bank exists, and a
		// locker when more than one locker exists.
		if(form.getUsesType()==1 || form.getUsesType()==4){
			
			if(form.getBankList().size()>1 && (form.getBank()==null || 
				String.valueOf(form.getBank()).equals(""))) {
				form.setNoBank(Utils.translate("error.moveEmployment.NoBank"));
				form.setConfirmation("!ok");
				garmentOk = false;
				return garmentOk;
			} else{
				form.setNoBank("");
			}
							
			if(form.getLockers().size()>1 && (form.getLockerID()==0 || 
				form.getLockerID()==-1 || String.valueOf(form.getLockerID()).equals(""))) {
				form.setNoLockerId(Utils.translate("error.moveEmployment.NoLockerId"));
				form.setConfirmation("!ok");
				garmentOk = false;
				return garmentOk;
			} else {
				form.setNoLockerId("");
			}
		}
					
		if(form.getFunctions()!=null){
			if(form.getFunctions().size()>1 && (form.getFunctionID()==0 || 
				form.getFunctionID().longValue()==-1 || String.valueOf(form.getFunctionID()).equals(""))) {
				form.setNoFunctionID(Utils.translate("error.moveEmployment.NoFunctionID"));
				form.setConfirmation("!ok");
				garmentOk = false;
				return garmentOk;
			}
		}
		form.setNoFunctionID("");
					
		if(form.getReasonCodes().size()>1 && (form.getReasonCodeId()==0 || 
			form.getReasonCodeId()==-1 || String.valueOf(form.getReasonCodeId()).equals(""))) {
			form.setNoReasonCodeId(Utils.translate("error.moveEmployment.NoReasonCodeId"));
			form.setConfirmation("!ok");
			garmentOk = false;
			return garmentOk;
		} else{
			form.setNoReasonCodeId("");
		}
				
		// With put-flag enabled, a flag other than 0 and -1 is required.
		if(form.isPutFlagEnabled()){
			if(form.getFlagID()==0 || form.getFlagID()==-1 || String.valueOf(form.getFlagID()).equals("")) {
				form.setNoFlagID(Utils.translate("error.moveEmployment.NoFlagID"));
				form.setConfirmation("!ok");
				garmentOk = false;
				return garmentOk;
			}
		}
		form.setNoFlagID("");
		
		//-- chek for inventory PLPCO start	--
		WearerEmployment we = form.getCurrentWearer();		
		Customer oldCustomer = getCustomerForWebWearer();
		ArrayList inventories = null;
		try{
			// The server's inventory list for this move is checked: entries with circInvLease 1
			// block the move and are listed as product/size codes, plus finishing method when the
			// setting is 0. A line break follows every fifth entry: listLength is 5 when the sixth
			// entry is added, so " , " and a break precede it. When no entry blocks, the whole
			// list is kept for moveEmployment.
			inventories = proxyAppServer.getGarmentMgr().checkWearerInventoriesForMoveWearer(we.getID(), form.getCustomerId(), settingMoveWearerProductCheck==0);
		}catch (Exception exc) { AppServerServlet.LogStackTrace(exc);}
		if(inventories!=null && inventories.size()>0) {
			String list = "";
			int listLength=0; 
			for (Iterator it=inventories.iterator(); it.hasNext(); ) {
				WearerInventory wi = (WearerInventory)it.next();
				if(wi.getCircInvLease()==1){				
					if(!list.equals("")){
						list += " , ";
						if (listLength % 5 == 0)
							list += "\r\n";
					}
					list += wi.getProduct().getCode() + "/" + wi.getSizeDefinition().getCode() + 
						(settingMoveWearerProductCheck==0?("/" + wi.getFinishingMethod().getCode()):"");
					listLength++;
				}									
			}
			if(!list.equals("")){			
				form.setErrorPLPC(Utils.translate("error.moveEmployment.Plpc") +  "\r\n" +  list);
				form.setConfirmation("!ok");
				garmentOk = false;
				return garmentOk;
			}else{
				form.setErrorPLPC("");
			}
			
			investoryDontMatchFm = inventories;
		}
		//-- chek for inventory PLPCO end --
		
		
		
		
		
		//bussiness validation
		long wearernr = form.getMoveToWearerNumber();
		// The wearer number is looked up again, this time with form.getCustomerId(); a positive ID
		// blocks with the bundle's msgWearerNr text in wearerWithSameNumber.
		long id = -1;
		try{
			id =proxyAppServer.getGarmentMgr().getWearerByNumber(form.getCustomerId(), wearernr);
		}catch (Exception exc){
			AppServerServlet.LogStackTrace(exc);
		}				

		//Wearer with the provided Wearer Nr, already exists!
		if(id>0){								
			form.setWearerWithSameNumber(res.getString("msgWearerNr"));
			form.setConfirmation("!ok");

			garmentOk = false;
			return garmentOk;									
		}
				
		//Check if an employment has any budget or not
		int no = -1;
		// Budget warnings fire once each: when the source customer uses wearer garment budgets and
		// the employment has budget transactions, or the destination uses them and there are none,
		// the first attempt returns with the matching confirmation and sets its flag, and a
		// repeated attempt passes. A failed count keeps -1, which triggers neither warning.
		try{
			no = proxyAppServer.getGarmentMgr().getNumberWearerBudgetTransRecords(we.getID());
		}catch (Exception exc){
			AppServerServlet.LogStackTrace(exc);
		}
						
		//wearer budget inconsistency validation
		if((no> 0) && oldCustomer.isWearerGarmentsBudget() && !okAlertBudget){
			setMoveBudgetWearer(res.getString("msgBudget_for_wearer"));
			form.setConfirmation("!okAlertBudget");
			garmentOk = false;
			okAlertBudget = true;
			return garmentOk;
		}
		
		
		if(customer.isWearerGarmentsBudget() && no == 0 && !okAlertNoBudget){
			setMoveEmploymentHasNoBudget(res.getString("msgEmployment_does_not_have_budget"));
			form.setConfirmation("!okAlertNoBudget");
			garmentOk = false;
			okAlertNoBudget = true;
			return garmentOk;
		}
		
		//Customer Owned Items validation
		if(oldCustomer.getID()!=form.getCustomerId()){
			// Customer-owned garments only block a move to a different customer.
			boolean existCustomerOwnedItems = false;
			try{
				existCustomerOwnedItems = proxyAppServer.getGarmentMgr().existsCustomerOwnedGarmentsPerWearer(we.getWearer().getID(), we.getSequenceNumber());
			}catch (Exception exc){
				AppServerServlet.LogStackTrace(exc);
			}
				
			if(existCustomerOwnedItems){
				setMoveEmploymentExistCustomerOwnedItems("moveEmploymentExistCustomerOwnedItems");
				form.setConfirmation("!okAlert");
				garmentOk = false;
				return garmentOk;	
			}
		}
	
			
		//Employment has products with defined Emblem
		ArrayList emblems = null;
		// Inventories of this employment selected by the emblemTemplate criterion block the move;
		// their product, size, finishing and emblem codes go to request attribute "productList"
		// for the message.
		try{
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("weareremployment_id", 1 , we.getID(), 9);
			sc.addCondition("emblemTemplate", 3, 0L , 9);
			emblems = proxyAppServer.getGarmentMgr().getAllWearerInventorys(sc);
		}catch (Exception exc){
			AppServerServlet.LogStackTrace(exc);
		}
						
		if(emblems != null && emblems.size()>0){
			StringBuilder list = new StringBuilder();
			for (Iterator it=emblems.iterator(); it.hasNext(); ){
				WearerInventory wi = (WearerInventory)it.next();
				if(!list.toString().equals("")){
					list.append(" , ");
				}
				list.append(wi.getProduct().getCode() + "/" + wi.getSizeDefinition().getCode() + 
						"/" + wi.getFinishingMethod().getCode() + "/" + wi.getEmblemTemplate().getCode());
									
			}
			//Set error message
			request.setAttribute("productList",list);
			setMoveEmploymentEmblemTemplateDefined("moveEmploymentEmblemTemplateDefined");
			form.setConfirmation("!okAlert");
			garmentOk = false;
			return garmentOk;	
		}	
			
		//Check if products on wearer employment is defined in Product Conversion on new customer  
		boolean checkProductConversionForMoveWearerEmployment = false;
		// A true result from the product conversion check blocks the move.
		try{
			checkProductConversionForMoveWearerEmployment = proxyAppServer.getProductMgr().checkProductConversionForMoveWearerEmployment(form.getCustomerId(), we.getID());
		}
		catch(Exception exc){
			AppServerServlet.LogStackTrace(exc);
		}
		
		if(checkProductConversionForMoveWearerEmployment){
			setProductConversionForMoveWearerEmployment("productConversionForMoveWearerEmployment");
			form.setConfirmation("!okAlert");
			garmentOk = false;
			return garmentOk;
		}
			
		//Check Flag
		if(we.getFlag()!=null){
			// Flag rules: an automatic flag that is not transferable blocks, a transferable one
			// still blocks when the flag's transfer value is 0 or 3, and without an automatic flag
			// a transfer value of 0 or 3 blocks as well. A failed lookup leaves both null and the
			// flag passes.
			AutomaticFlag automaticFlag = null;
			Flag flag = null;
			try{
				automaticFlag = (AutomaticFlag) proxyAppServer.getScanMgr().getAutomaticFlagForFlagID(we.getFlag().getID());
				flag = (Flag) proxyAppServer.getGarmentMgr().genericLoad(we.getFlag().getID(), Flag.class);
			}catch (Exception exc){
				AppServerServlet.LogStackTrace(exc);
			}
						
			if(automaticFlag != null){
				if(!automaticFlag.isTransferable()){
					setMoveEmploymentAutomaticFlagError("moveEmploymentAutomaticFlagError");
					form.setConfirmation("!okAlert");
					garmentOk = false;
					return garmentOk;					
				}
				else{
					if(flag != null && automaticFlag.isTransferable() && 
							(flag.getTransfer() == 0 || 
							flag.getTransfer() == 3)){
						setMoveEmploymentAutomaticFlagError("moveEmploymentAutomaticFlagError");
						form.setConfirmation("!okAlert");
						garmentOk = false;
						return garmentOk;	
					}
				}
			}
		
			if(flag != null && automaticFlag == null && (flag.getTransfer()==0 || flag.getTransfer()==3)){
				setMoveEmploymentFlagError("moveEmploymentFlagError");
				form.setConfirmation("!okAlert");
				garmentOk = false;
				return garmentOk;	
			}	
		}
	
		//Check Request and Transaction Inventory
		ArrayList garmentsInCirc = null;
					
		try{
			// Any garment returned by getGarmentsInCirc for the employment blocks the move; a
			// failed lookup lets it pass.
			garmentsInCirc = proxyAppServer.getGarmentMgr().getGarmentsInCirc(we.getID());
		}catch(Exception exc){
			AppServerServlet.LogStackTrace(exc);
		}
					
		if(garmentsInCirc != null && garmentsInCirc.size()>0){
			setMoveEmploymentFlagInGarmentInCirc("moveEmploymentFlagInGarmentInCirc");
			form.setConfirmation("!okAlert");
			garmentOk = false;
			return garmentOk;	
		}

		
		
		
		return garmentOk;
	}
	
	
	/**
	 * Moves employment object from wearer into the given customer. 
	 */
	public void moveEmployment(){
		
		// Calls the server's moveWearer with the form's selections and sets confirmation "ok", or
		// "!okAlert" with generalErr when it throws. The new wearer ID and cupboard locker ID are
		// sent as 0, the dispenser as null, the form's locker ID as external locker only for uses
		// types 1 and 4 (else 0), and a function object only when a function is chosen. A
		// distribution point that fails to load is passed as null.
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext)externalContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		DistributionPoint dp = null;
		GarmentDispenser gd = null;
		long newWearerID = -1;
		try{
			dp = (DistributionPoint) proxyAppServer.getCustomerMgr().genericLoad(form.getDistributionPointID(), DistributionPoint.class);
		}catch (Exception exc) {AppServerServlet.LogStackTrace(exc);}
 
		newWearerID = 0;
		long newCupBoardLockerId = 0;
		long newExternalLockerId = 0;
		if(((WearerForm)form).getUsesType()==4){
			newExternalLockerId = ((WearerForm)form).getLockerID();
		}
		if(((WearerForm)form).getUsesType()==1){
			newExternalLockerId = ((WearerForm)form).getLockerID();
		}
		try {
			proxyAppServer.getGarmentMgr().moveWearer(form.getId(), form.getCurrentWearer().getID(), form.getCustomerId(), ((WearerForm)form).getMoveToWearerNumber(), 
				((WearerForm)form).getAdminNumber(), newWearerID, dp, ((WearerForm)form).getFunctionID()!=-1?new WearerFunction(((WearerForm)form).getFunctionID()): null,
				newCupBoardLockerId, newExternalLockerId, gd, ((WearerForm)form).getDeliveryPointID(), 
				((WearerForm)form).getReasonCodeId(), ((WearerForm)form).getFlagID(), investoryDontMatchFm,-1);

			form.setConfirmation("ok");	
		} catch (Exception exc) {
			AppServerServlet.LogStackTrace(exc);
			setGeneralErr("generalErr");
			form.setConfirmation("!okAlert");
		}
	}

    
    
    
    
    
    
    /**
     * Loads the destination customer's functions into wearerFunctions and the form. The obligation
     * flag is recomputed as in loadListsforWearer, including the dispenser rule when the current
     * employment has a dispenser. The form's function ID is set on every pass and so ends on the
     * last function's ID, for functions 4 and 9 that is 9; with no functions it is -1 and the form
     * holds an empty list, since setFunctions(functions) runs last.
     */
    public void loadFunctionsForNewCustomer(Customer customer, ProxyAppServer proxyAppServer){

        //-- Load the wearer functions of the customer.
        SelectionCriteria selectionCriteriaFunction = new SelectionCriteria();
        selectionCriteriaFunction.addCondition("customer", 1, customer.getID(), 9);

        try {
            wearerFunctions = proxyAppServer.getGarmentMgr().genericGetAll(selectionCriteriaFunction, WearerFunction.class);
        }catch(Exception e){
            e.printStackTrace();
        }

        WEBUtilities.sortCollection(wearerFunctions, "code");

        if(wearerFunctions==null)
            wearerFunctions= new ArrayList<WearerFunction>();

        ArrayList<SelectItem> functions = new ArrayList<SelectItem>();

        WearerEmployment wearerEmp = new WearerEmployment();
        try{
       	 wearerEmp = form.getCurrentRowWearerEmployment();
        }catch(Exception e){
       	 e.printStackTrace();
        }
        // If reading the current row failed, the blank WearerEmployment from above, which has no
        // dispenser, is used.
        if((wearerEmp).getGarmentDispenser()!=null){
	       	form.setFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions() || customer.getGarmentRentSpecification()==6
	       			||((wearerEmp).getGarmentDispenser().getID()>0 && (wearerEmp).getGarmentDispenser().getInterfaceType()==6) );
        }else{
        	
        	form.setFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions() || customer.getGarmentRentSpecification()==6);
        }
        
        if(wearerFunctions.size() > 0){
        	
	            for(int i=0;i<wearerFunctions.size();i++){
	                WearerFunction function = wearerFunctions.get(i);
	                String ID = String.valueOf(function.getID());
	                functions.add(new SelectItem(ID, function.getDescription()+""));
	                form.setFunctionID(Long.valueOf(ID));
	                if(i==(wearerFunctions.size()-1) && functions.size()==1 && form.isFunctionObligated()){
	                    form.setFunctionID(function.getID());
	                }
	            }
            
        }else{
            form.setFunctionID((long)-1);
            form.setFunctions(null);
        }
        form.setFunctions(functions);

        AppServerServlet.LogInfo("Wearer Functions Count : " + functions.size());
    }
    
    
    
    /**
     * Fills the uses-type list for the customer and lets LockerUtility select the entry; failures
     * are only printed.
     */
    public void loadUsesTypesForNewCustomer(Customer customer, ProxyAppServer proxyAppServer){
        try {

        	ArrayList<SelectItem> usesTypeList = LockerUtility.fillUsesTypeCombo(customer, form);
            form.setUsesTypes(usesTypeList);
            LockerUtility.setSelectedUsesType(customer, form, proxyAppServer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Proposes the wearer number for a move from the plant setting DEFAULTWEARERNR. With 0 the
     * current number is kept and locked when the destination has no such wearer, and cleared and
     * unlocked when it has: wearer 120 existing there gives an empty, editable field. With 1 the
     * destination's first free number is proposed and left editable; with 2 the result of
     * getMaxWearerNumber is proposed and locked. Other values leave the field unchanged; a null
     * setting fails on the unboxing cast.
     */
    public void calculateWearerNumber(ProxyAppServer proxyAppServer, Plant plant, Customer customer){


        int systemSettingForWearerNumber=-1;
        systemSettingForWearerNumber = (Integer) proxyAppServer.getSettingValue(plant, "DEFAULTWEARERNR");
        
        long wearerNumber = -1;
        long destinationCustomerWearerNumber;

        // 1st option
        if(systemSettingForWearerNumber == 0){
            destinationCustomerWearerNumber = -1;
            try{
                destinationCustomerWearerNumber = proxyAppServer.getGarmentMgr().getWearerByNumber(customer.getID(), form.getNumber());
            }catch(Exception e){
                AppServerServlet.LogStackTrace(e);
            }

            if(destinationCustomerWearerNumber == -1){
                form.setMoveToWearerNumber(form.getNumber());
                form.setMoveToWearerNumberEnabled(false);
            }else{
                form.setMoveToWearerNumber(null);
                form.setMoveToWearerNumberEnabled(true);
            }
        }
        // 2nd option
        else if(systemSettingForWearerNumber == 1) {
            try{
            wearerNumber = proxyAppServer.getGarmentMgr().getFirstFreeWearerNumber(customer.getID());
            form.setMoveToWearerNumber(wearerNumber);
            form.setMoveToWearerNumberEnabled(true);
            }catch(Exception e){
                AppServerServlet.LogStackTrace(e);
            }
        }
        //3rd option
        else if(systemSettingForWearerNumber == 2) {
            try{
                wearerNumber= proxyAppServer.getGarmentMgr().getMaxWearerNumber(customer.getID());
                form.setMoveToWearerNumber(wearerNumber);
                form.setMoveToWearerNumberEnabled(false);
            }catch(Exception e){
                AppServerServlet.LogStackTrace(e);
            }
        }
    }
    
    /**
     * Prepares the portal settings. The ordering choices 0 to 2 carry fixed English labels and
     * only the customer's language is offered. In add mode (0) the defaults, including the
     * customer's default portal password in both password fields, are applied only while the
     * e-mail is empty and no language or ordering choice exists, so earlier entries survive. In
     * edit mode (1) the stored wearer's portal data is loaded and copied, leaving the password
     * fields as they are. Errors are only printed.
     */
    public void initAddWebSettings(){
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	ServletContext servletContext = (ServletContext) context.getContext();
    	
    	ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
    	Customer customer = getCustomerForWebWearer ();        	            
    	
    	CustomerInternetOptions cio = customer.getCustomerInternetOptions();
    	ArrayList<Language> languages = new ArrayList<>();
    	languages.add(customer.getLanguage());
    	
    	ArrayList<SelectItem> allowOrderingViaWebList = new ArrayList<SelectItem>();
    	allowOrderingViaWebList.add(new SelectItem(0, "Not allowed"));
    	allowOrderingViaWebList.add(new SelectItem(1, "Allowed"));
    	allowOrderingViaWebList.add(new SelectItem(2, "Allowed but approval needed on web"));
    	
    		try {
    	        	if(form.getActionMode()==0) {
    	        		Wearer wearer = new Wearer();
    	        		WearerEmployment wearerEmp = new WearerEmployment();
    	        		wearerEmp.setWearer(wearer);
                        wearerEmp.setSequenceNumber((short)1);
                        long wearerNumber = form.getNumber();
                        wearer.setWearerNumber (wearerNumber);
                        
                        if((webSettings.getEmail() == null || webSettings.getEmail().equals(""))
                        		&& webSettings.getLanguageId()==null && webSettings.getAllowOrderingViaWebID()==null){
                        	
                        	webSettings.setEmail(null);
                            webSettings.setPassword(cio.getWebWearersPassword());                                
                            webSettings.setRetryPassword(cio.getWebWearersPassword());
                            webSettings.setLanguages(languages);
                            webSettings.setAllowOrderingViaWeb(allowOrderingViaWebList);
                            webSettings.setEmailSent(false);
                            webSettings.setHasAccesToWearerPortal(false);
                            webSettings.setPassNoMatch(null);
                            webSettings.setDefaultPassword(false);
                            webSettings.setPasswordEnabled(true);
                        }
                    }
    	        	
                    if(form.getActionMode() == 1){
                        
                        long wearerId = form.getCurrentWearer().getWearer().getID();
                        Wearer wearer = proxyAppServer.getCustomerMgr().getWearerDetailsByID(wearerId);

                        if(wearer != null){
                        	webSettings.setPasswordEnabled(true);
                        	webSettings.setDefaultPassword(false);
	                    	webSettings.setEmail(wearer.getEmailAddress());
	                        webSettings.setHasAccesToWearerPortal(wearer.isWebWearer());
	                        webSettings.setWebWearer(wearer.isWebWearer());
	                        webSettings.setPassNoMatch(null);
	                        webSettings.setLanguageId(wearer.getLanguageID());
	                        webSettings.setAllowOrderingViaWeb(allowOrderingViaWebList);
	                        webSettings.setAllowOrderingViaWebID(wearer.getAllowOrderingViaWeb());
                        }
                    }
    	        }catch (Exception e) {
    	        	e.printStackTrace();
    			}  
    }
    
    /**
     * Clears the field messages of the move dialog and the six move-error keys; okAlertBudget,
     * okAlertNoBudget, moveBudgetWearer, moveEmploymentHasNoBudget and generalErr keep their
     * values.
     */
    public void resetErrorMsg(){
    	form.setNoCustomer(null);
    	form.setNoWearerNo(null);
    	form.setNoAdminNumber(null);
    	form.setNoCostCenter(null);
    	form.setNoDepartmentNo(null);
    	form.setNoDistributionPointNo(null);
    	form.setNoGarmentDispenserId(null);
    	form.setNoUsesType(null);
    	form.setNoDeliveryPoint(null);
    	form.setNoBank(null);
    	form.setNoLockerId(null);
    	form.setNoFunctionID(null);
    	form.setNoReasonCodeId(null);
    	form.setNoFlagID(null);
    	form.setErrorPLPC(null);
    	form.setWearerWithSameNumber(null);
    	form.setEmploymentHasNoBudget(null);
    	this.setMoveEmploymentAutomaticFlagError(null);
    	this.setMoveEmploymentEmblemTemplateDefined(null);
    	this.setMoveEmploymentExistCustomerOwnedItems(null);
    	this.setMoveEmploymentFlagError(null);
    	this.setMoveEmploymentFlagInGarmentInCirc(null);
    	this.setProductConversionForMoveWearerEmployment(null);
    	
    }
    
    public void resetErrorMsgWebSettings(){
    	webSettings.setWrongComplexity(null);
    	webSettings.setPassNoMatch(null);
    }
    
    /**
     * Checks the portal e-mail and password. A null e-mail is skipped; an invalid or blank one, or
     * one already used by a wearer, sets wrongEmail and stops, while a failing duplicate lookup is
     * printed and the check continues. With the default password ticked, the customer's default
     * goes into both fields and passwordOk becomes "ok" without complexity checks; otherwise
     * checkPassword decides.
     */
    public void verifyFields(){
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();        	
    	ServletContext servletContext = (ServletContext) context.getContext();
    	ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		
		
    	String email = webSettings.getEmail();
    	if(email != null){
    		if (!ABSUtil.isValidEmail(email.trim()) || email.trim().equals("")) {
    			webSettings.setWrongEmail(Utils.translate("error.emailValidator.emailAddress.invalid"));
    			return;
    		} else {
    	    	try {
    	            if(proxyAppServer.getCustomerMgr().getWearerByEmail(webSettings.getEmail())!=null){
    	            	webSettings.setWrongEmail(Utils.translate("error.emailValidator.emailAddress.duplicate"));
    	    			return;
    	            }
    	    	} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	
		if(webSettings.isDefaultPassword()){
			String password = getCustomerForWebWearer ().getCustomerInternetOptions().getWebWearersPassword();
			webSettings.setPassword(password);
			webSettings.setRetryPassword(password);
			this.setPasswordOk("ok");
		}else{
			checkPassword();
		}
    }
    
    /**
     * Checks the move wearer number against the wearer customer from the session rather than
     * form.getCustomerId(), and sets or clears the existing-wearer message; a failed lookup counts
     * as free.
     */
    public void verifyWearerNumber(){
        
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	ServletContext servletContext = (ServletContext) context.getContext();
    	
    	ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
    	Customer customer = getCustomerForWebWearer ();
    	
        long destinationCustomerWearerNumber = -1;

        try{
            destinationCustomerWearerNumber = proxyAppServer.getGarmentMgr().getWearerByNumber(customer.getID(), form.getMoveToWearerNumber());
        }catch(Exception e){
            AppServerServlet.LogStackTrace(e);
        }

        if(destinationCustomerWearerNumber != -1){
            form.setNoWearerNo(Utils.translate("error.moveEmployment.WearerAlreadyExists"));
        }else{
        	form.setNoWearerNo("");
        }
    }
    
    /**
     * Validates the typed portal password against the plant's rules. Both fields must be set and
     * match ignoring case, so "Ab1" and "aB1" pass this step. The web user is reloaded and stored
     * back in the session; complexity and minimum length come from plant settings and stay -1 when
     * unreadable. A non-zero validatePassword result gives a message for complexity 1, with {0}
     * replaced by the minimum length, or 2, none for other levels, and passwordOk "!ok". If
     * reloading throws, the result stays 0 and the password is accepted.
     */
    public boolean checkPassword(){
        
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) context.getRequest();
    	ServletContext servletContext = (ServletContext) context.getContext();
    	HttpSession session = request.getSession();
    	
    	WEBUser wu = (WEBUser)session.getAttribute("webuser");
    	
    	String password = webSettings.getPassword();
        String retypePassword = webSettings.getRetryPassword();
        String oldPassword = "";//oldpassword not needed for wearer
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");

        int settingPasswordComplexity = -1, settingMinPasswordLength = -1;
    	resetErrorMsgWebSettings();
    	
        if(password != null && retypePassword != null) {

            if (!password.equalsIgnoreCase(retypePassword)) {
            	webSettings.setPassNoMatch(Utils.translate("app.changepassword.passwordsDontMatch"));
            	this.setPasswordOk("!ok");
            	return false;
            }
            
            int checkPass = 0;
            try{
                wu = (WEBUser)proxyAppServer.getCustomerMgr().genericLoad(wu.getID(), WEBUser.class);
                try{
                    settingPasswordComplexity = (Integer) proxyAppServer.getSettingValue(wu.getPlant(), "PASSWORDCOMPLEXITY") ;                       
                }catch(Exception e){
                    AppServerServlet.LogInfo("Error getting SystemSetting PASSWORDCOMPLEXITY", e);
                }
		        //MIN PASSWORD LENGTH
		        try{
		            settingMinPasswordLength = (Integer) proxyAppServer.getSettingValue(wu.getPlant(), "MINPASSWLENGTH") ;                       
		        }catch(Exception e){
		            AppServerServlet.LogInfo("Error getting SystemSetting MINPASSWLENGTH", e);
		        }

                checkPass = wu.validatePassword(oldPassword, password, settingPasswordComplexity, settingMinPasswordLength, wu.getLoginName(), true);
                session.setAttribute("webuser", wu);
            }catch(Exception ex){
                AppServerServlet.LogInfo("Change password error:", ex);
            }

            if(checkPass != 0){
                // Build the complexity error message for the configured complexity level
                switch(settingPasswordComplexity){
                    case 1:
                    	Object[] objects = new Object[1];
                    	objects[0] = settingMinPasswordLength;
                    	webSettings.setWrongComplexity(Utils.translate("error.changepassword.complexity1").replace("{0}", String.valueOf(settingMinPasswordLength)));
                       break;
                    case 2:
                    	String translate = Utils.translate("error.changepassword.complexity20")+" "+"\n";
                    	translate += Utils.translate("error.changepassword.complexity21")+" "+"\n";
                    	translate += Utils.translate("error.changepassword.complexity22");
                    	webSettings.setWrongComplexity(translate);
                        break;
                }
                
                this.setPasswordOk("!ok");
                return false;
            }
        } else {
        	this.setPasswordOk("!ok");
        	return false;
        }
        this.setPasswordOk("ok");
        return true;
    }
    
    /**
     * Default password ticked: the customer's default portal password fills the password field,
     * which is then disabled; unticking enables it again without clearing it. The retype field is
     * not touched here; verifyFields fills both.
     */
    public void setDefaultPassword(){
        if(webSettings.isDefaultPassword()){
            String password = getCustomerForWebWearer ().getCustomerInternetOptions().getWebWearersPassword();
            
            webSettings.setPassword(password);
            webSettings.setPasswordEnabled(false);
        }else{
        	webSettings.setPasswordEnabled(true);
        }
    }

    /**
     * Plain accessors for the move-error fields declared at the top of the class.
     */
    public String getProductConversionForMoveWearerEmployment() {
        return productConversionForMoveWearerEmployment;
    }

    public void setProductConversionForMoveWearerEmployment(String productConversionForMoveWearerEmployment) {
        this.productConversionForMoveWearerEmployment = productConversionForMoveWearerEmployment;
    }

    public String getMoveEmploymentExistCustomerOwnedItems() {
        return moveEmploymentExistCustomerOwnedItems;
    }

    public void setMoveEmploymentExistCustomerOwnedItems(String moveEmploymentExistCustomerOwnedItems) {
        this.moveEmploymentExistCustomerOwnedItems = moveEmploymentExistCustomerOwnedItems;
    }

    public String getMoveEmploymentEmblemTemplateDefined() {
        return moveEmploymentEmblemTemplateDefined;
    }

    public void setMoveEmploymentEmblemTemplateDefined(String moveEmploymentEmblemTemplateDefined) {
        this.moveEmploymentEmblemTemplateDefined = moveEmploymentEmblemTemplateDefined;
    }

     public String getMoveEmploymentAutomaticFlagError() {
        return moveEmploymentAutomaticFlagError;
    }

     public void setMoveEmploymentAutomaticFlagError(String moveEmploymentAutomaticFlagError) {
        this.moveEmploymentAutomaticFlagError = moveEmploymentAutomaticFlagError;
    }

     public String getMoveEmploymentFlagError() {
         return moveEmploymentFlagError;
    }
     public void setMoveEmploymentFlagError(String moveEmploymentFlagError) {
         this.moveEmploymentFlagError = moveEmploymentFlagError;
    }
     
     public String getMoveEmploymentFlagInGarmentInCirc() {
         return moveEmploymentFlagInGarmentInCirc;
    }
     public void setMoveEmploymentFlagInGarmentInCirc(String moveEmploymentFlagInGarmentInCirc) {
    	 this.moveEmploymentFlagInGarmentInCirc = moveEmploymentFlagInGarmentInCirc;
    }
     public String getSettingMoveWearerProductCheck() {
         return settingMoveWearerProductCheck;
    }
     public void setSettingMoveWearerProductCheck(String settingMoveWearerProductCheck) {
    	 this.settingMoveWearerProductCheck = settingMoveWearerProductCheck;
    }
     
     public String getGeneralErr() {
         return generalErr;
    }
     public void setGeneralErr(String generalErr) {
    	 this.generalErr = generalErr;
    }
     
     /**
      * Get the value of webSettings
      *
      * @return the value of webSettings
      */
     public WebSettingsForm getWebSettings() {
 		// Accessors for the portal settings form; the save actions and portal checks in this class
 		// dereference it without a null check, so it has to be set before they run.
 		return webSettings;
 	}

     /**
      * Set the value of webSettings
      *
      * @param webSettings new value of webSettings
      */
     public void setWebSettings(WebSettingsForm webSettings) {
     	this.webSettings = webSettings;
     }
     
     /**
      * Get the value of passwordOk
      *
      * @return the value of passwordOk
      */
     public String getPasswordOk() {
     	return passwordOk;
     }

     /**
      * Set the value of passwordOk
      *
      * @param passwordOk new value of passwordOk
      */
     public void setPasswordOk(String passwordOk) {
     	this.passwordOk = passwordOk;
     }
     
     /**
      * Get the value of wearerInventoryAction
      *
      * @return the value of wearerInventoryAction
      */
     public WearerInventoryAction getWearerInventoryAction() {
 		// Returns the inventory bean given to setWearerInventoryAction; the tab and save actions
 		// call through it.
 		return wearerInventoryAction;
 	}
     
    /**
     * Get the value of moveBudgetWearer
     *
     * @return the value of moveBudgetWearer
     */
    public String getMoveBudgetWearer () {
		return moveBudgetWearer;
	}
    
    /**
     * Set the value of moveBudgetWearer
     *
     * @param moveBudgetWearer new value of moveBudgetWearer
     */
    public void setMoveBudgetWearer (String moveBudgetWearer) {
    	this.moveBudgetWearer = moveBudgetWearer;
    }
    
    /**
     * Get the value of moveEmploymentHasNoBudget
     *
     * @return the value of moveEmploymentHasNoBudget
     */
    public String getMoveEmploymentHasNoBudget() {
        return moveEmploymentHasNoBudget;
   }
    
    /**
     * Set the value of moveEmploymentHasNoBudget
     *
     * @param moveEmploymentHasNoBudget new value of moveEmploymentHasNoBudget
     */
    public void setMoveEmploymentHasNoBudget(String moveEmploymentHasNoBudget) {
   	 this.moveEmploymentHasNoBudget = moveEmploymentHasNoBudget;
    }

    /**
     * Formats a long as text, for example 42 becomes "42".
     */
    public String fromLongToString(long l) {
        return String.valueOf(l);
    }
}
