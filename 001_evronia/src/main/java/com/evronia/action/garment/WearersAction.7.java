package com.evronia.action.garment;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.model.garment.WearerForm;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Backing bean (controller) for the wearer screens.
 */
public class WearersAction implements IAbsSessionManagedBean {
	
	/**
	 * Form backing the wearer screens; the move target, the selected ids and the error texts shown
	 * on the page are all read from and written to it.
	 */
	private WearerForm form;
	
	/**
	 * Inventories returned by the product check; kept so moveEmployment can pass them to
	 * moveWearer once validation has passed.
	 */
	public ArrayList investoryDontMatchFm;
	
	/**
	 * Set after the budget warning has been shown once, so the next submit skips that warning and
	 * goes on to the later checks.
	 */
	private boolean okAlertBudget;
	
	/**
	 * Same one-shot handling as okAlertBudget, for the warning that the employment has no budget
	 * records.
	 */
	private boolean okAlertNoBudget	;
	
	/**
	 * Moves the wearer employment.
	 */
	public void actionMoveEmployment() throws Exception {
		// Moves the current wearer employment to the customer chosen on the form. It only moves
		// when validation passes, and it writes the audit entry only in that case.
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext)externalContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer = null;
		Department department = null;
		DistributionPoint dp = null;
		
		// Clear the previous outcome and error texts so that only this submit's result is shown.
		form.setConfirmation(null);
		resetErrorMsg();
								
		// Each lookup is wrapped on its own, so a failed load only changes the audit text and does
		// not stop the move.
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

		// The audit text is built before the move and uses placeholder words for anything that did
		// not load, e.g. "12 Smith moved to customer 40, department: No department, Consump. Point
		// 7".
		String details = form.getNumber() + " " + form.getName() + " moved to customer " + 
			(customer!=null? customer.getNumber():"No customer" )+ ", department: " +
			(department!=null? department.getNumber():"No department" )+ ", Consump. Point " +
			(dp!=null? dp.getDistributionPointNumber():"No consumption point" );
		
	
		//move only when validation of form object is successful
		boolean isFormOk = validateObjectForMoveWearerEmployment();
		if(isFormOk){
			moveEmployment();
			// Reset both one-shot flags after a move, so the next move shows the budget warnings
			// again.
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
		// Checks the form for a move. It stops at the first failing check, sets that check's error
		// text and a confirmation code, and returns false. "!ok" marks an input error, "!okAlert"
		// and its variants mark a blocking alert, and the budget codes can be confirmed by
		// submitting again.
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
		int settingMoveWearerProductCheck = proxyAppServer.getIntegerSettingValue("MOVEWEARERPRODUCTCHECK");

		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		// Stays -1 when no wearer with this number exists at the destination, or when the lookup
		// throws.
		long destinationCustomerWearerNumber = -1;
		try {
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
			

		// Any hit at the destination customer blocks the move, before the list and selection
		// checks run.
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
			
		
		// A cost center only has to be chosen when there is more than one to choose from. 0, -1
		// and an empty string all count as not chosen. The same rule is used for the selections
		// below.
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
					
		// A garment dispenser is required only when the destination customer uses dispensers.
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
		
		if(form.getUsesType() == 0 || form.getUsesType() ==-1 || 
			String.valueOf(form.getUsesType()).equals("")) {
			form.setNoUsesType(Utils.translate("error.moveEmployment.setNoUsesType"));
			form.setConfirmation("!ok");
			garmentOk = false;
			return garmentOk;
		} else {
			form.setNoUsesType("");
		}
					
		// Delivery points are checked only when a list exists, since it may be null here.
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
					
		// Bank and locker are checked only for uses types 1 and 4. These are the same types for
		// which moveEmployment passes the locker id.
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
			// When the setting MOVEWEARERPRODUCTCHECK is 0, the check also takes the finishing
			// method into account. The finishing method is then added to each listed item.
			inventories = proxyAppServer.getGarmentMgr().checkWearerInventoriesForMoveWearer(we.getID(), form.getCustomerId(), settingMoveWearerProductCheck==0);
		}catch (Exception exc) { AppServerServlet.LogStackTrace(exc);}
		if(inventories!=null && inventories.size()>0) {
			String list = "";
			int listLength=0; 
			// Only items with circInvLease 1 block the move. When none of them match, the whole
			// result is kept for moveWearer.
			for (Iterator it=inventories.iterator(); it.hasNext(); ) {
				WearerInventory wi = (WearerInventory)it.next();
				if(wi.getCircInvLease()==1){				
					if(!list.equals("")){
						list += " , ";
						// A line break is inserted every five entries. listLength is 5 before the
						// sixth item is added, so the text becomes " , \r\n" followed by that
						// item.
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
			
			// Only reached when no leased item was listed.
			investoryDontMatchFm = inventories;
		}
		//-- chek for inventory PLPCO end --
		
		
		
		
		
		//bussiness validation
		long wearernr = form.getMoveToWearerNumber();
		long id = -1;
		try{
			// This repeats the lookup with the form's customer id. Any id above 0 means the wearer
			// number is already taken.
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
		
		
		// This is the reverse case: the destination keeps garment budgets but the employment has
		// no budget records. It is also shown only once per cycle.
		if(customer.isWearerGarmentsBudget() && no == 0 && !okAlertNoBudget){
			setMoveEmploymentHasNoBudget(res.getString("msgEmployment_does_not_have_budget"));
			form.setConfirmation("!okAlertNoBudget");
			garmentOk = false;
			okAlertNoBudget = true;
			return garmentOk;
		}
		
		//Customer Owned Items validation
		if(oldCustomer.getID()!=form.getCustomerId()){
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
		try{
			SelectionCriteria sc = new SelectionCriteria();
			// These filter the employment's inventories that have an emblem template. Any match
			// blocks the move and the codes are listed for the page.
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
			AutomaticFlag automaticFlag = null;
			Flag flag = null;
			try{
				automaticFlag = (AutomaticFlag) proxyAppServer.getScanMgr().getAutomaticFlagForFlagID(we.getFlag().getID());
				flag = (Flag) proxyAppServer.getGarmentMgr().genericLoad(we.getFlag().getID(), Flag.class);
			}catch (Exception exc){
				AppServerServlet.LogStackTrace(exc);
			}
						
			if(automaticFlag != null){
				// A non-transferable automatic flag blocks the move. A transferable one still
				// blocks it when its flag's transfer value is 0 or 3.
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
		
			// For a plain flag with no automatic flag, transfer values 0 and 3 block the move.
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
			garmentsInCirc = proxyAppServer.getGarmentMgr().getGarmentsInCirc(we.getID());
		}catch(Exception exc){
			AppServerServlet.LogStackTrace(exc);
		}
					
		// Any garment still in circulation for the employment blocks the move.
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
		
		// Calls moveWearer with the form's selections. On success the confirmation is "ok". On any
		// exception it shows the general error with "!okAlert", so the caller still logs the audit
		// entry.
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext)externalContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		DistributionPoint dp = null;
		GarmentDispenser gd = null;
		long newWearerID = -1;
		try{
			dp = (DistributionPoint) proxyAppServer.getCustomerMgr().genericLoad(form.getDistributionPointID(), DistributionPoint.class);
		}catch (Exception exc) {AppServerServlet.LogStackTrace(exc);}
 
		// A new wearer id of 0 is passed, and so are a cupboard locker of 0 and a null dispenser.
		newWearerID = 0;
		long newCupBoardLockerId = 0;
		long newExternalLockerId = 0;
		// For uses types 1 and 4 the selected locker is sent as the external locker. For any other
		// type the external locker stays 0.
		if(((WearerForm)form).getUsesType()==4){
			newExternalLockerId = ((WearerForm)form).getLockerID();
		}
		if(((WearerForm)form).getUsesType()==1){
			newExternalLockerId = ((WearerForm)form).getLockerID();
		}
		try {
			// A function id of -1 is sent as a null function, and investoryDontMatchFm holds the
			// inventories kept by the last validation.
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

	
}
