package com.evronia.action.garment;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.LockerAlreadyExistsException;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSCripto;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.log.AbsWebLog;
import com.evronia.log.LogLevel;
import com.evronia.model.garment.WearerForm;
import com.evronia.model.garment.WebSettingsForm;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;
import java.util.Date;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WearersAction  implements IAbsSessionManagedBean {
	private WearerForm 				form;
	private WebSettingsForm 		webSettings;

    /**
     * Adds a new employment for the wearer in the form and returns true only when it was stored.
     * Validation failures add a FacesMessage and return false before anything is written. A
     * duplicate locker ends in LockerAlreadyExistsException, and any other failure goes to
     * handleException; both also return false.
     */
    public boolean addEmploymentAction()
    {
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
		    Wearer oWearer = new Wearer(form.getId());
		    WearerEmployment oWearerEmployment = new WearerEmployment();
		    
		    if (webSettings.isHasAccesToWearerPortal()) {
	    		oWearer.setEmailAddress(webSettings.getEmail()!=null?webSettings.getEmail():null);
	    		// The password is stored only in encrypted form, and a null password stays null.
	    		oWearer.setPassword(webSettings.getPassword()!=null?ABSCripto.encryptPassword(webSettings.getPassword()):null);
	    		// Without a language the id is -1, and without an ordering choice the ordering
	    		// value is 0.
	    		oWearer.setLanguageID(webSettings.getLanguageId()!=null? webSettings.getLanguageId().longValue():-1L);
	    		oWearer.setAllowOrderingViaWeb(webSettings.getAllowOrderingViaWebID()!=null?webSettings.getAllowOrderingViaWebID().longValue():0L);
		    }
		    
		    oWearerEmployment.setWearer(oWearer);
		    // The form's employment id is set to -1 before its fields are copied, so the new
		    // employment carries no existing id. Line 125 replaces it with the id returned by
		    // addWearerEmployment.
		    form.setEmploymentID(-1);
		    form.updateEmployment(oWearerEmployment);
	    
	    	if(oCust.isLockerManagement()) {
	    		// if there is a Locker assigned to the employment, check if the locker exists
	    		// in the database with the given bank and number - if yes then assign the
	    		// existing locker to this employment and if no then create a new locker
	    		// for this customer
	    		
	    		if (oWearerEmployment.getLocker() != null) {
	    			// A locker is matched by bank, number, customer and delivery point together,
	    			// so the same bank and number at another delivery point is a different locker.
	    			Locker loc = (Locker)pax.getGarmentMgr().getLocker(form.getBank(), form.getLocker(), oCust.getID(), form.getDeliveryPointID());
	    			if (loc != null) {
	    				oWearerEmployment.getLocker().setID(loc.getID());
	    			} else {
	    				// An id of -1 together with the customer marks the locker to be created
	    				// along with the employment. If that clashes with an existing locker, the
	    				// catch block below turns LockerAlreadyExistsException into the
	    				// "lockerexists" message.
	    				oWearerEmployment.getLocker().setID(-1);
	    				oWearerEmployment.getLocker().setCustomer(oCust);
	    			}
	    		}
	    	}
	    	
	    	// A wearer may hold only one employment that uses a garment dispenser. Here the new
	    	// employment has no id yet, so any existing employment with a dispenser blocks the
	    	// add.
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
	    	
	    	// When budgets are kept per wearer, the budget change date is stamped with the current
	    	// date.
	    	if (getSearchAction().isWearerGarmentBudget()){
				oWearerEmployment.setGarmentsBudgetChangeDate(new java.sql.Date(System.currentTimeMillis()));
			}
	    	// Records which web user added the employment.
	    	oWearerEmployment.setWebUserID(loggerWebUser.getID());
			long id = pax.getGarmentMgr().addWearerEmployment(oWearerEmployment);
			AppServerServlet.LogInfo("Wearer Empoyment added successfully, EMP ID : "+id); 
			
		    form.setEmploymentID(id);
		    // Resets the action mode to -1 once the save has succeeded, as ModifyEmp does.
		    form.setActionMode(-1);
		    
			// reload the added wearer employment
			oWearerEmployment = pax.getGarmentMgr().getWearerEmploymentForWEB(oCust.getID(), id);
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
    	// Action mode 6 is set before the checks, so it stays set even when a check rejects the
    	// move.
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
			// A false result from the pending work order check stops the move and sets ERROR22.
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
			// The plant's language is passed to prepareMLDescription below as the second language
			// for translated flag descriptions.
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
   			renderCustomers();

    	} catch (Exception e){
    		AppServerServlet.LogStackTrace(e);
    		e.printStackTrace();
    	}
		
		return null;
	}
	
	/**
	 * Deletes the current-row employment. Refusals are signalled by request attributes: ERROR1 for
	 * the only employment, ERROR3 for an editor with unique non-pool items, and ERROR2 when the
	 * manager refuses the delete.
	 */
	public void deleteEmployment(ActionEvent e)
	{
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
	
	/**
	 * Saves the edited current-row employment. It always returns null, so JSF stays on the same
	 * view, and errors are reported as FacesMessages.
	 */
	public String ModifyEmp()
	{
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
			// With locker management the locker value is compared with "-1" rather than trimmed.
			// So "-1" counts as no locker chosen, in the same way as null.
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
				// Unlike the add case, the employment being edited is skipped by comparing ids.
				// Without that, re-saving an employment that already uses a dispenser would always
				// fail.
				for (WearerEmployment wEmp: oEmployment.getWearer().getWearerEmployments())
	    		{
	    			if (wEmp.getGarmentDispenser() != null)
	    			{
	    				if (wEmp.getID() != oEmployment.getID())
	    				{
	    					FacesMessage oMessage = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearer.gdalreadydefined", null , FacesContext.getCurrentInstance().getViewRoot().getLocale()));
	    					FacesContext.getCurrentInstance().addMessage(null, oMessage);
	    					// Keeps the form on the dispenser uses type so the page still shows
	    					// the dispenser fields after the error.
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
	    	// Every report action returns "showReportPage" when printing succeeded and "failure"
	    	// otherwise, including when an exception was caught.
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
}
