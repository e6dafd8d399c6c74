/*
 * Drives the add, edit and quit screens for residential clients through one shared ClientForm. Its
 * action mode is 0 for add, 1 for edit, 2 for quit and -1 once a save has finished; the matching
 * Init method sets it and the list loaders read it. addClientInit and editClientInit fill the
 * form's select lists through loadListsForClient, loadFlags and loadDepartmentRooms, while
 * quitClientInit loads only the flags. The save methods copy screen values into the current
 * ClientResident, derive its deceased date, hand it to the PWB manager and then refresh either the
 * search results or the single client. A public service number check can block a save outright, or
 * warn once through the doUpdate field before a repeated call goes through.
 */
package com.evronia.action.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.billing.BankInstitution;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.model.pwbresidential.ClientForm;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Action for manipulating clients
 */
public class ClientAction implements IAbsSessionManagedBean
{
    /**
     * Screen model shared by every method here; it is set through setClientForm and is used
     * without a null check, so it must be injected before any action runs.
     */
    private ClientForm      form;
    /**
     * Its searchClients reloads the result list after saves, and its filter pick list supplies the
     * department preselected when adding a client.
     */
    private SearchClientAction searchClient;
    /**
     * Used only after a successful add whose invoices go to a contact person, to open the contact
     * person form.
     */
    private ContactsAction contactAction;
    /**
     * True once the public service number warning has been shown; a later add or update with the
     * same invalid number then skips the warning and saves. Only resetAndAdd and resetAndUpdate
     * set it back to false, and addClient and updateClient share it.
     */
    private boolean           doUpdate                = false;
    // Tab modes
    public static final int TAB_CLIENT_DETAILS      = 1;
    public static final int TAB_LABELS              = 2;
    public static final int TAB_GARMENTS            = 3;
    public static final int TAB_DELIVERY_NOTES      = 4;
    public static final int TAB_INVOICES            = 5;
    public static final int TAB_DELAYED_PIECES      = 6;
    /**
     * Holds one of the TAB_ constants; setTabMode(ActionEvent) fills it and getTabMode returns it
     * as a String.
     */
    private int               tabMode;
    
    public ClientAction()
    {

    }
    
    /**
     * Returns the search clients outcome without touching the form.
     */
    public String Init()
    {
        return "searchClients";
    }
 
    /**
     * Initialize the client form for adding new client
     * 
     * 
     * @return navigation outcome
     */
    public String addClientInit ()
    {
        // Mode 0 must be set before loadListsForClient, which only preselects the filtered
        // department and the default invoice category in this mode.
        form.setActionMode(0);
        
        ExternalContext ctx = FacesContext.getCurrentInstance()
                .getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
        HttpSession session = request.getSession();
        ServletContext context = (ServletContext) ctx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) context
                .getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");

        // Clears what the form holds from an earlier client before the new one is prepared.
        form.resetSelectedFields();
        
        // Runs before the new client is built, so the default invoice category ID and the billing
        // tab flag are already on the form for the check below.
        loadListsForClient();

        try
        {
            // The manager hands out the next client number for the session customer; a failure
            // here skips the rest of the setup.
            long clientNumber = proxyAppServer.getPWBMgr().getNextClientNumber(
                    customer.getID());

            ClientResident currentClient = new ClientResident();

            currentClient.setClientNumber(clientNumber);
            currentClient.setDateActive(new java.sql.Date(System
                    .currentTimeMillis()));
            // A new client starts with no inactive date, unlike quitClient, which stores the ABS
            // max date when its field is blank.
            currentClient.setDateInactive(null);
            // set the default invoice category		
            if (form.isShowBillingTab() == false && form.getInvoiceCategoryID() > 0){
                // A billing info is created here only when the billing tab is hidden and
                // loadListsForClient found a default category with an ID above 0; otherwise the
                // new client has none.
                currentClient.setBillingInfo(new ClientBillingInfo());
                currentClient.getBillingInfo().setInvoiceCategory(new ClientInvoiceCategory(form.getInvoiceCategoryID()));
            }
            
            // Captured before the mapping and written back at the end, so the department
            // preselected by loadListsForClient is what the screen shows, whatever
            // mapClientToScreen puts there.
            long selectedDepID = form.getDepartmentID();
            
            form.mapClientToScreen(currentClient);
            
            // These defaults are written after the mapping so they override it; 0 is the first
            // value in both the payment type and send invoice to lists.
            form.setPaymentType(0);
            form.setSendInvoiceTo(0);
            
            // set one time charge
            if (customer.getCustomerResidentialSettings() != null) 
            {
            	 // One time charge is allowed only when the customer's residential setting equals
            	 // 1; missing settings turn it off.
            	 form.setAllowOneTimeCharge(customer.getCustomerResidentialSettings().getOneTimeCharge() == 1);
            }
            else {
            	form.setAllowOneTimeCharge(false);
            }

            //set default gender
            form.setGender(1);
            
            //set the selected department
            form.setDepartmentID(selectedDepID);
        }
        catch (Exception t)
        {
            // Failures are only logged. The method still returns null, so the same view is shown
            // with whatever the form holds at that point.
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }
       

        return null;
    }

    /**
     * Initialize the client form for updating an existing client
     * 
     * 
     * @return navigation outcome
     */
    public String editClientInit ()
    {
        // Mode 1 makes the list loaders append the client's inactive invoice category, room or
        // flag so its current value can still be displayed.
        form.setActionMode(1);
        
        ExternalContext ctx = FacesContext.getCurrentInstance()
                .getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
        HttpSession session = request.getSession();

        form.resetSelectedFields();
        try
        {
        // Requires a current client on the form; a null client ends in the catch block after the
        // reset.
        form.mapClientToScreen(form.getCurrentClient());
        
        loadListsForClient();
        
        // Passes the session's BANKINSTITUTION flag on to the page as the request attribute
        // renderBank.
        Boolean bankInst = (Boolean) session.getAttribute("BANKINSTITUTION");
        request.setAttribute("renderBank", bankInst);
        
        Date today = new Date(System.currentTimeMillis());
		 // The inactive message is raised when today is on or after the client's inactive date.
		 if (ABSUtil.compareSQLDates(today, form.getCurrentClient().getDateInactive()) >= 0){
			  request.setAttribute("showInactiveMessage", true);
		  }
		 
		  if (form.getCurrentClient().getBillingInfo() != null && form.getCurrentClient().getBillingInfo().getInvoiceCategory() != null){
			  // Send all to customer is true only when the category's invoiceTo is 0; a missing
			  // billing info or category also gives false.
			  if (form.getCurrentClient().getBillingInfo().getInvoiceCategory().getInvoiceTo() == 0){
				  form.setSendAllToCustomer(true);
			  }
			  else{
				  form.setSendAllToCustomer(false);
			  }
		  }
		  else{
			  form.setSendAllToCustomer(false);
		  }
        }
        catch (Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Initialize the client form for quiting a client
     * 
     * 
     * @return navigation outcome
     */
    public String quitClientInit ()
    {
    	// Mode 2 makes loadFlags clear the flag selection, so a quit starts without a preselected
    	// flag.
    	form.setActionMode(2);
        ExternalContext ctx = FacesContext.getCurrentInstance()
                .getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
        HttpSession session = request.getSession();
        ServletContext context = (ServletContext) ctx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) context
                .getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        form.resetSelectedFields();
        try
        {
           // The plant is loaded only for its language, which loadFlags uses to localise flag
           // descriptions.
           Plant plant = (Plant) proxyAppServer.getPlantMgr().genericLoad(
                    webUser.getPlant().getID(), Plant.class);
           
           loadFlags(proxyAppServer , webUser, plant);
           
           // The ABS max date marks a client that has not been made inactive. In that case a
           // default is proposed: the active date if it lies in the future, otherwise today. Any
           // other stored date is kept and the inactive message is shown.
           form.setInactiveDate(form.getCurrentClient().getDateInactive());
		   Date today = new Date(System.currentTimeMillis());
		   if (ABSUtil.compareSQLDates(ABSUtil.getABSMaxDate(), form.getInactiveDate()) == 0){
			   if (ABSUtil.compareSQLDates(today, form.getCurrentClient().getDateActive()) < 0){
				   form.setInactiveDate(form.getCurrentClient().getDateActive());
			   }
			   else{
				   form.setInactiveDate(today);
			   }
		   }
		   else{
			  request.setAttribute("showInactiveMessage", true); 
		   }
        }
        catch (Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }

        return null;
    }

   
    /**
     * Add a new client
     * 
     * 
     * @return navigation outcome
     */
    public String addClient ()
    {
        ExternalContext ctx = FacesContext.getCurrentInstance()
                .getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
        HttpSession session = request.getSession();
        ServletContext context = (ServletContext) ctx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) context
                .getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
 	   	// True when PUBLICSERVICENOVALIDATION is set explicitly rather than taken as a default; an
 	   	// explicit setting turns an invalid number into a hard error.
 	   	boolean valuefromdb5 = false;
        int psnovalidation = 0;
        // A nonzero INACTIVECLIENTDATES enables the deceased date derived below.
        boolean inactiveClients = ProxyAppServer.getInstance().getIntegerSettingValue("INACTIVECLIENTDATES") != 0;
        
        // Clears the messages from the previous attempt so an old error or warning does not stay
        // on screen after a valid save.
        form.setPublicServiceNumberError(null);
        form.setPublicServiceNumberWarning(null);
        
	      try{
	    	  // If reading the setting fails, the error is only logged and psnovalidation stays 0,
	    	  // so validation is skipped.
	    	  psnovalidation = proxyAppServer.getIntegerSettingValue("PUBLICSERVICENOVALIDATION");
	    	  //check if PUBLICSERVICENOVALIDATION is set explicitly
	    	  valuefromdb5 = !ProxyAppServer.getInstance().isSettingUsedAsDefault("PUBLICSERVICENOVALIDATION");
          }
      	  catch(Exception e){
      		  ExceptionHandler.handleWithLogOnly(e,  "Error retrieving system setting: PUBLICSERVICENOVALIDATION");
      	  }	
	      
	      // With validation on and an invalid number, an explicit setting blocks every save.
	      // Otherwise the first call shows a warning, sets doUpdate and returns, and the next call
	      // with doUpdate true falls through and saves. A valid number skips both branches.
	      if(psnovalidation > 0){
	    	  boolean isOkValidated = false;
	    	  // isCorrectDanishCpr returns 1 only for a ten-digit number that passes its weighted
	    	  // sum check.
	    	  isOkValidated  = this.isCorrectDanishCpr(form.getPublicServiceNumber()) == 1 ? true : false;
	    	  
	    	  //show error message and do not add client
	    	  if(!isOkValidated){
	    		//an explicit setting blocks the save, otherwise warn only once
                if (valuefromdb5 == true) {
                	form.setPublicServiceNumberError("Public Service Number is incorrect! Please enter a valid Public Service Number!");
                	return null;
                }
                else if (doUpdate == false){
                	form.setPublicServiceNumberWarning("Warning");
                	doUpdate = true;
                	return null; 
                }
              }
	      }

        // Screen values are copied before the try block, so an exception from the mapping leaves
        // this action instead of being reported by handleException.
        form.mapScreenToClient(form.getCurrentClient());
        
        try
        {
        	// set customer
        	form.getCurrentClient().setCustomer(customer);
        	// set the free of charge labels
            if (customer.getCustomerResidentialSettings() != null) 
            {
            	// The free of charge label count comes from the customer's residential settings
            	// and is skipped when those are missing.
            	form.getCurrentClient().getBillingInfo().setLabelsFreeOfCharge(customer.getCustomerResidentialSettings().getFirstTimeFreeOfChargeLabels());
            }
            // set the system user id, for the update action
            form.getCurrentClient().setSystemUserID(webUser.getSystemUserID());
            
            //set the default presort number
            form.getCurrentClient().setPresortNumber(0);
            
            Date deceasedDate = null;
        	// Example: an inactive date other than the max date, INACTIVECLIENTDATES set to 1 and
        	// 30 service days give a deceased date 30 days after the inactive date. With the max
        	// date, the setting at 0 or no residential settings it stays null, clearing any
        	// earlier value.
        	if ((ABSUtil.compareSQLDates(form.getCurrentClient().getDateInactive(), ABSUtil.getABSMaxDate()) != 0) && inactiveClients && form.getCurrentClient().getCustomer().getCustomerResidentialSettings() != null) {
        		deceasedDate = ABSUtil.getDatePlusDays(form.getCurrentClient().getDateInactive(), form.getCurrentClient().getCustomer().getCustomerResidentialSettings().getInactiveClientsServiceDays());
        	}
        	form.getCurrentClient().setDeceseadDate(deceasedDate);
            // add the client
            ClientResident cl = proxyAppServer.getPWBMgr()
                    .addClientResidentForWeb(form.getCurrentClient());
            // Logs the add with the client number and search name. The client returned by the
            // manager then replaces the form's copy, so the following steps work on that object.
            Utils.logWebUserAction(WebEventType.CLIENT_RESIDENT_ADD,form.getCurrentClient().getClientNumber() + " " + form.getCurrentClient().getSearchName());

            // reload the client being added
            form.setCurrentClient(cl);

            // call search clients in order to load the lists
            searchClient.searchClients();
            
            //If user has provided contact person for send invoice to, close client form, and open contact person form
            if (form.getSendInvoiceTo() == 1){
            	
            	// Send invoice to value 1 flags the request and prepares the contact person form
            	// right after the client is added.
            	request.setAttribute("showAddContactPerson", true);
            	contactAction.addContactPersonInitFromAddClient();
            }
            
            // Reached only on success; after an exception the mode stays 0 and the form keeps the
            // entered values.
            form.setActionMode(-1);
        }
        catch (Exception t)
        {

            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
            // Shows the failure to the user with the translated client prompt, in addition to the
            // log entry.
            WEBUtilities.handleException("Create Client", t, FacesContext
                    .getCurrentInstance(), Utils.translate("prompt.clients.client"));
            
        }

        return null;
    }

    /**
     * Update an existing client
     * 
     * @return navigation outcome
     */
    public String updateClient ()
    {
        ExternalContext ctx = FacesContext.getCurrentInstance()
                .getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
        HttpSession session = request.getSession();
        ServletContext context = (ServletContext) ctx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) context
                .getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        boolean valuefromdb5 = false;
        int psnovalidation = 0;
        // Same setting as in addClient: a nonzero value turns on the deceased date derivation.
        boolean inactiveClients = ProxyAppServer.getInstance().getIntegerSettingValue("INACTIVECLIENTDATES") != 0;
        
        form.setPublicServiceNumberError(null);
        form.setPublicServiceNumberWarning(null);
        
	      try{
	    	  psnovalidation = proxyAppServer.getIntegerSettingValue("PUBLICSERVICENOVALIDATION");
	    	  //check if PUBLICSERVICENOVALIDATION is set explicitly
	    	  valuefromdb5 = !ProxyAppServer.getInstance().isSettingUsedAsDefault("PUBLICSERVICENOVALIDATION");
          }
      	  catch(Exception e){
      		  ExceptionHandler.handleWithLogOnly(e,  "Error retrieving system setting: PUBLICSERVICENOVALIDATION");
      	  }	
	      
	      // Same validation as addClient and the same doUpdate field, so a warning accepted in one
	      // action also lets later saves through until a reset method clears it.
	      if(psnovalidation > 0){
	    	  boolean isOkValidated = false;
	    	  isOkValidated  = this.isCorrectDanishCpr(form.getPublicServiceNumber()) == 1 ? true : false;
	    	  
	    	  //show error message and do not update client
	    	  if(!isOkValidated){
	    		//an explicit setting blocks the save, otherwise warn only once
                if (valuefromdb5 == true) {
                	form.setPublicServiceNumberError("Public Service Number is incorrect! Please enter a valid Public Service Number!");
                	return null;
                }
                else if (doUpdate == false){
                	form.setPublicServiceNumberWarning("Warning");
                	doUpdate = true;
                	return null; 
                }
              }
	      }

        // As in addClient, the mapping runs outside the try block.
        form.mapScreenToClient(form.getCurrentClient());

        try
        {
        	// set customer
        	form.getCurrentClient().setCustomer(customer);
        	
            // set the system user id, for the update action
            form.getCurrentClient().setSystemUserID(webUser.getSystemUserID());
            
            Date deceasedDate = null;
        	// Same rule as in addClient: the inactive date plus the customer's inactive clients
        	// service days, or null.
        	if ((ABSUtil.compareSQLDates(form.getCurrentClient().getDateInactive(), ABSUtil.getABSMaxDate()) != 0) && inactiveClients && form.getCurrentClient().getCustomer().getCustomerResidentialSettings() != null) {
        		deceasedDate = ABSUtil.getDatePlusDays(form.getCurrentClient().getDateInactive(), form.getCurrentClient().getCustomer().getCustomerResidentialSettings().getInactiveClientsServiceDays());
        	}
        	form.getCurrentClient().setDeceseadDate(deceasedDate);

        	
        	// Unlike addClient, the form keeps its own client object; nothing returned by the
        	// manager replaces it.
        	proxyAppServer.getPWBMgr().updateClientResidentForWeb(
                    form.getCurrentClient());
            
            Utils.logWebUserAction(WebEventType.CLIENT_RESIDENT_EDIT,form.getCurrentClient().getClientNumber() + " " + form.getCurrentClient().getSearchName());

            // The mode is cleared before the refresh, so a failure while reloading still leaves
            // the form out of edit mode.
            form.setActionMode(-1);
            
            // check the current page and reload correctly the data
            // used after closing the additional client form
            UIComponent searchClientPage = FacesContext.getCurrentInstance()
                    .getViewRoot().findComponent("searchClientForm");
            // Whether the searchClientForm component is in the current view decides between
            // rerunning the whole search and reloading only this client.
            if (searchClientPage != null)
            {
                // we are on the search clients page
                // call the search again
                searchClient.searchClients();
            }
            else
            {
                // we are probably on some other page
                // reload only the current client
                SelectionCriteria sc = new SelectionCriteria();
                // Filters by the session customer and the current client's ID, so at most this one
                // client is expected back.
                sc.addCondition("customer", 1,
                        customer.getID(), 9);
                sc.addCondition("client_ID", 1,
                        form.getCurrentClient().getID(),
                        9);
                ArrayList<ClientResident> al = proxyAppServer.getPWBMgr()
                        .getAllResidentsForWeb(sc, null, false);
                ClientResident cl = form.getCurrentClient();
                // Falls back to the form's own client unless exactly one match comes back.
                if (al != null && al.size() == 1)
                    cl = al.get(0);

                // Puts the reloaded values back on the screen.
                form.mapClientToScreen(cl);
            }
        }
        catch (Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();

            WEBUtilities.handleException("Update Client", t, FacesContext
                    .getCurrentInstance(), Utils.translate("prompt.clients.client"));
            
        }
        return null;
    }

    /**
     * Clears doUpdate before saving, so an invalid number under a default setting produces the
     * warning again instead of being saved.
     */
    public void resetAndUpdate(){
        doUpdate = false;
        updateClient();
    }
    
    /**
     * Same as resetAndUpdate, but for a new client.
     */
    public void resetAndAdd(){
        doUpdate = false;
        addClient();
    }
    
    /**
     * Quit an existing client. The dateInactive should be already set
     * 
     * 
     * @return navigation outcome
     */
    public String quitClient ()
    {
        ExternalContext ctx = FacesContext.getCurrentInstance()
                .getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
        HttpSession session = request.getSession();
        ServletContext context = (ServletContext) ctx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) context
                .getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        Date deceasedDate = null;
        // A nonzero value enables the deceased date derived from the inactive date below.
        boolean inactiveClients = ProxyAppServer.getInstance().getIntegerSettingValue("INACTIVECLIENTDATES") != 0;
        
        try
        {
            form.getCurrentClient().setCustomer(customer);
            // set the system user id, for the update action
            form.getCurrentClient().setSystemUserID(webUser.getSystemUserID());
            // A blank field stores the ABS max date, which quitClientInit treats as no inactive
            // date. Otherwise a fresh java.sql.Date is built from its milliseconds, so the client
            // does not share the form's date object.
            if (form.getInactiveDate() == null)
            	form.getCurrentClient().setDateInactive(ABSUtil.getABSMaxDate());
            else
            	form.getCurrentClient().setDateInactive(new Date (form.getInactiveDate().getTime()));
            
            // Same derivation as in addClient; a blank inactive field gives the max date and so no
            // deceased date.
            if ((ABSUtil.compareSQLDates(form.getCurrentClient().getDateInactive(), ABSUtil.getABSMaxDate()) != 0) && inactiveClients && form.getCurrentClient().getCustomer().getCustomerResidentialSettings() != null) {
            	deceasedDate = ABSUtil.getDatePlusDays(form.getCurrentClient().getDateInactive(), form.getCurrentClient().getCustomer().getCustomerResidentialSettings().getInactiveClientsServiceDays());
        	}
        	form.getCurrentClient().setDeceseadDate(deceasedDate);
        	
        	// set inactive client remark
        	form.getCurrentClient().setRemark(form.getRemark());
        	
        	// A positive flag ID attaches that flag and dates it from the inactive date. Any other
        	// ID removes both the flag and its start date.
        	if (form.getFlagID() > 0){
        		form.getCurrentClient().setFlag(new Flag(form.getFlagID()));
        		if (form.getInactiveDate() == null){
        			//  if the field “Inactive from” is left blank then set the “System date” value into “Flag start date” field
        			Date today = new Date(System.currentTimeMillis());
        			form.getCurrentClient().setFlagStartDate(today);
        		}
        		else{
        			form.getCurrentClient().setFlagStartDate(form.getCurrentClient().getDateInactive());
        		}
        	}
        	else{
        		form.getCurrentClient().setFlag(null);
        		form.getCurrentClient().setFlagStartDate(null);
        	}
        	
        	
            // The quit is saved through the same update call as an edit, and is then logged as a
            // separate quit event.
            proxyAppServer.getPWBMgr().updateClientResidentForWeb(
                    form.getCurrentClient());
            
            Utils.logWebUserAction(WebEventType.CLIENT_RESIDENT_QUIT,form.getCurrentClient().getClientNumber() + " " + form.getCurrentClient().getSearchName());
            form.setActionMode(-1);
            
            // check the current page and reload correctly the data
            // used after closing the additional client form
            UIComponent searchClientPage = FacesContext.getCurrentInstance()
                    .getViewRoot().findComponent("searchClientForm");
            // The refresh works as in updateClient: rerun the search on the search page, otherwise
            // reload the single client.
            if (searchClientPage != null)
            {
                // we are on the search clients page
                // call the search again
                searchClient.searchClients();
            }
            else
            {
                // we are probably on some other page
                // reload only the current client
                SelectionCriteria sc = new SelectionCriteria();
                sc.addCondition("customer", 1,
                        customer.getID(), 9);
                sc.addCondition("client_ID", 1,
                        form.getCurrentClient().getID(),
                        9);
                ArrayList<ClientResident> al = proxyAppServer.getPWBMgr()
                        .getAllResidentsForWeb(sc, null, false);
                ClientResident cl = form.getCurrentClient();
                if (al != null && al.size() == 1)
                    cl = al.get(0);

                form.mapClientToScreen(cl);
            }
        }
        catch (Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();

            WEBUtilities.handleException("Quit Client", t, FacesContext
                    .getCurrentInstance(), Utils.translate("prompt.clients.client"));
            
        }
        return null;
    }

    /**
     * Load all select lists for client form
     */
    private void loadListsForClient ()
    {
        ExternalContext ctx = FacesContext.getCurrentInstance()
                .getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
        HttpSession session = request.getSession();
        ServletContext context = (ServletContext) ctx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) context
                .getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        try
        {
            // The plant is needed for its language when loadFlags localises the flags.
            Plant plant = (Plant) proxyAppServer.getPlantMgr().genericLoad(
                    webUser.getPlant().getID(), Plant.class);

            // load all active departments with active rooms, that belong to
            // this customer
            ArrayList<Department> departments = proxyAppServer
                    .getCustomerMgr().getDepartmentsWithActiveRooms(
                            customer.getID(), true);
            
            //Load the current selected department for new Client creation
            if (form.getActionMode() == 0){
                @SuppressWarnings("unchecked")
				List<String> selectedList = (List) searchClient.getSearchModel().getFilterPickListModel().getSelectedData();
                // Only a filter with exactly one selected department preselects it; zero or
                // several selections leave the form's department unchanged.
                if (selectedList != null && selectedList.size() == 1){
                    String item = selectedList.get(0);
                    // The department ID is looked up in the pick list data using the selected
                    // item's text and is cast to Long.
                    long id = (Long) WEBUtilities.retreiveIdForAbsSelectItem(searchClient.getSearchModel().getFilterPickListModel().getData(), item);
                    form.setDepartmentID(id);
                }
            }
            
            // check if the department id belongs to a department from the list. 
            boolean exists = false;

            // Prepare departments for displaying
            ArrayList<SelectItem> depts = new ArrayList<SelectItem>();
            // Builds the department choices and notes whether the form's current department is
            // among them.
            for (int i = 0; i < departments.size(); i++)
            {
                Department dep = departments.get(i);
                depts.add(new SelectItem(dep.getID(), dep.getDescription()));
                 
                if (form.getDepartmentID() > 0 && dep.getID() == form.getDepartmentID()){
                	exists = true;
                }
            }

            form.setDepartments(depts);
         
            // Example: in add mode with department 12 preselected but not in the active list, the
            // ID becomes -1, so no invalid department is offered and no rooms are loaded.
            if (form.getActionMode() == 0 && form.getDepartmentID() > 0 && !exists)
            	form.setDepartmentID(-1L);
            
            // Rooms are loaded only for a positive department ID; otherwise the rooms list is not
            // reloaded here.
            if (form.getDepartmentID() > 0)
            {
                // load the department rooms for the current department
                loadDepartmentRooms(form.getDepartmentID());
            }
            
            // load invoice categories
            ArrayList<ClientInvoiceCategory> invoiceCategory = proxyAppServer.getPWBMgr().getAllClientInvoiceCategoryForWeb(customer.getID(), false);
            ArrayList<SelectItem> invoiceCategories = new ArrayList<SelectItem>();
            
            // Prepare invoice categories for displaying
            for (int i = 0; i < invoiceCategory.size(); i++)
            {
                ClientInvoiceCategory cat = invoiceCategory.get(i);
                // In add mode the default category becomes the form's choice; if several are
                // marked default, the last one in the list wins.
                invoiceCategories.add(new SelectItem(cat.getID(), cat.getDescription()));
                //set invoice category in add action
                if (form.getActionMode() == 0 && cat.isDefaultCategory()){
                	form.setInvoiceCategoryID(cat.getID());
                }
            }

            
            // add the inactive invoice category if in update mode and we have such categories
            if (form.getActionMode() == 1 && form.getCurrentClient().getBillingInfo() != null &&  form.getCurrentClient().getBillingInfo().getInvoiceCategory() != null && !form.getCurrentClient().getBillingInfo().getInvoiceCategory().isActive()){
				// In edit mode an inactive current category is appended and the list is re-sorted
				// by description so the stored value can still be shown.
				invoiceCategories.add(new SelectItem(form.getCurrentClient().getBillingInfo().getInvoiceCategory().getID(), form.getCurrentClient().getBillingInfo().getInvoiceCategory().getDescription()));
				WEBUtilities.sortCollection(invoiceCategories, "description");
		   }

            // The raw categories are kept as well, so refreshBillingTab can look up a category's
            // invoiceTo by ID.
            form.setInvoiceCategory(invoiceCategories); 
            form.setClientInvoiceCategories(invoiceCategory);
                        
            // load flags
            loadFlags(proxyAppServer, webUser, plant);

            // Values 0, 1 and 2 are stored as the send invoice to choice; addClient treats 1 as
            // sending to a contact person.
            ArrayList<SelectItem> sendInvTo = new ArrayList<SelectItem>(3);
            
            sendInvTo.add(new SelectItem(0, Utils.translate("option.clientForm.sendInvTo1"))); 
            sendInvTo.add(new SelectItem(1, Utils.translate("option.clientForm.sendInvTo2"))); 
            sendInvTo.add(new SelectItem(2, Utils.translate("option.clientForm.sendInvTo3"))); 
            form.setSendInvoiceToList(sendInvTo);
            
            // The stored payment type is the SelectItem value, so the six entries carry the values
            // 0, 1, 2, 3, 5 and 6, not their positions.
            ArrayList<SelectItem> paymentType = new ArrayList<SelectItem>(6);
            paymentType.add(new SelectItem(0, Utils.translate("option.clientForm.paymentType1"))); 
            paymentType.add(new SelectItem(1, Utils.translate("option.clientForm.paymentType2"))); 
            paymentType.add(new SelectItem(2, Utils.translate("option.clientForm.paymentType3")));
            paymentType.add(new SelectItem(3, Utils.translate("option.clientForm.paymentType4"))); 
            paymentType.add(new SelectItem(5, Utils.translate("option.clientForm.paymentType5"))); 
            paymentType.add(new SelectItem(6, Utils.translate("option.clientForm.paymentType6"))); 
            form.setPaymentTypes(paymentType);
            
            //add bank institutions
            ArrayList<BankInstitution> bankInstitutions =
            	proxyAppServer.getPWBMgr().genericGetAll(null, BankInstitution.class);
            
            // Every bank institution the manager returns is offered, each by its ID and
            // description.
            ArrayList<SelectItem> banks = new ArrayList<SelectItem>();

            // Prepare bank institution for displaying
            for (int i = 0; i < bankInstitutions.size(); i++)
            {
            	BankInstitution b = bankInstitutions.get(i);
            	banks.add(new SelectItem(b.getID(), b.getDescription()));
            }
            form.setBankInstitutions(banks);
     
            // Computes the billing tab flag that addClientInit checks right after this method
            // returns.
            form.calculateShowBillingTab(proxyAppServer, customer.getID());
            AppServerServlet.LogInfo("Initialization add/edit client form .");
        }
        catch (Exception t)
        {
            // An exception stops loading part way; lists set before it keep their new values and
            // the later ones keep their old ones.
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }
        
        
    }
    
    /**
     * Builds the flag choices from the flags matching the flagType and useinwebapplication
     * conditions. They are localised by the web user's and the plant's languages and sorted by
     * description, and their SelectItem values are the flag IDs as strings, unlike the numeric IDs
     * of the other lists.
     */
    private void loadFlags(ProxyAppServer proxyAppServer , WEBUser webUser, Plant plant) throws Exception{
    	// Enabled on every call; only edit mode with a current flag missing from the list disables
    	// it below.
    	form.setFlagsEnabled(true);
    	boolean foundFlag = false;
        
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("flagType", 1,
                4, 9);
        sc.addCondition("useinwebapplication", 1,
                Boolean.TRUE, 9);
        ArrayList<Flag> flags = (ArrayList<Flag>) ProxyAppServer.getInstance()
                .getGarmentMgr().genericGetAll(sc, Flag.class);
        // A null result is treated as an empty list, so the loop and the sort still run.
        if (flags == null)
            flags = new ArrayList<Flag>();
        
        WEBUtilities.prepareMLCollection(flags, webUser.getLanguage(), plant
                .getLanguage(), null);
        WEBUtilities.sortCollection(flags, "strDescription");
        
        ArrayList<SelectItem> wflags = new ArrayList<SelectItem>();
        for (int i=0; i<flags.size(); i++)
        {
        	Flag flag = flags.get(i);
            
            if (form.getActionMode() == 1 && flag.getID() == form.getFlagID() && form.getFlagID() > 0){
            	foundFlag = true;
            }
            String ID = String.valueOf(flag.getID());
            // Falls back to the flag code when no localised description was set.
            wflags.add(new SelectItem(ID, flag.getStrDescription() == null ? flag.getCode() : flag.getStrDescription()));
        }
        
        //If the current flag was removed from the web flags, add it as the last element
        if (form.getActionMode() == 1  && form.getFlagID() > 0 && !foundFlag){
        	// In edit mode a current flag missing from the web flags is appended last, by its
        	// description or code, and the flags are marked disabled.
        	String desc = form.getCurrentClient().getFlag().getStrDescription();
        	wflags.add(new SelectItem(String.valueOf(form.getFlagID()), desc == null ? form.getCurrentClient().getFlag().getCode() : desc));
        	form.setFlagsEnabled(false);
        }
        form.setFlags(wflags);
        
        //If change from active to inactive reinitialize the flag
        if (form.getActionMode() == 2){
        	// Quit mode starts with no flag; quitClient treats -1 as removing the flag.
        	form.setFlagID(-1L);
        }
    }

    /**
     * Load all the rooms for the passed department.
     * 
     * @param departmentID the department whose rooms are loaded
     */
    public void loadDepartmentRooms (long departmentID)
    {
        ExternalContext ctx = FacesContext.getCurrentInstance()
                .getExternalContext();

        ServletContext context = (ServletContext) ctx.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) context
                .getAttribute("proxyappserver");
        
        try
        {
            // load all department room that belong to this department and are
            // active
            ArrayList<DepartmentRoom> departmentRooms = proxyAppServer
                    .getCustomerMgr()
                    .getDepartmentRoomsByDepartment(departmentID);
          
            // Prepare department rooms for displaying
            ArrayList<SelectItem> depts = new ArrayList<SelectItem>();
            for (int i = 0; i < departmentRooms.size(); i++)
            {
                DepartmentRoom room = departmentRooms.get(i);
                depts.add(new SelectItem(room.getID(), room.getRoomNumber()));
            }
            
            // In edit mode an inactive current room is appended and the list is re-sorted by room
            // number so the stored room still shows. This needs the current client to have a room.
            if (form.getActionMode() == 1 && !form.getCurrentClient().getDepartmentRoom().isActive()){
				depts.add(new SelectItem(form.getCurrentClient().getDepartmentRoom().getID(), form.getCurrentClient().getDepartmentRoom().getRoomNumber()));
				WEBUtilities.sortCollection(depts, "roomNumber");
			}
            
            // Replaces the room list on every call, including when the department has no rooms.
            form.setRooms(depts);
        }
        catch (Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }
    }
    
    public void refreshBillingTab(ActionEvent e){
    	// Looks the category up among those loaded by loadListsForClient, using the ID selected on
    	// the form.
    	ClientInvoiceCategory cat = form.getClientInvCateg(form.getInvoiceCategoryID());
    	// Category invoiceTo 0 means everything goes to the customer, so payment type and send
    	// invoice to default to the first option (0). Any other value sets them to -1, leaving no
    	// choice selected. The bank is cleared in both cases.
    	if (cat.getInvoiceTo() == 0){
    		form.setSendAllToCustomer(true);
    		form.setPaymentType(0);
    		form.setSendInvoiceTo(0);
    		form.setBankID(-1L);
    	}
    	else{
    		form.setSendAllToCustomer(false);
    		form.setPaymentType(-1);
    		form.setSendInvoiceTo(-1);
    		form.setBankID(-1L);
    	}
    }
    
    public void refreshFlagStartDate(ActionEvent e){
    	// -1 means no flag is selected, so no start date is kept.
    	if (form.getFlagID() == -1L){
    		form.setFlagStartDate(null);
    	}
    	else{
    		Date sysdate = new Date(System.currentTimeMillis());
    		//a future active date becomes the flag start date
    		if (ABSUtil.compareSQLDates(form.getActiveDate(), sysdate) > 0){
    			form.setFlagStartDate(form.getActiveDate());
    		}
    		//otherwise the flag starts today
    		else{
    			form.setFlagStartDate(sysdate);
    		}
    	}
    }
    
    /**
     * Refresh rooms when changing the department
     * 
     * @param e the triggering event
     */
    public void refreshRooms (ActionEvent e)
    {
        // Reloads the rooms for the department now selected on the form.
        loadDepartmentRooms(form.getDepartmentID());
    }

    /**
     * Go back to search clients screen
     * 
     *@return navigation outcome
     */
    public String backToSearchScreen(){
        // Clears the current client and mode before rerunning the search, then returns the same
        // outcome as Init.
        form.setCurrentClient(null);
        form.setActionMode(-1);
        searchClient.searchClients();
        
        return "searchClients";
    }
    
    /**
     * Show the client contact persons tab
     * 
     * @return navigation outcome
     */
    public String showContactTab ()
    {
        // A null outcome keeps the current view; the tab switch is left to the page.
        return null;
    }

    /**
     * Show the labels history for current client
     * 
     * @return navigation outcome
     */
    public String showLabelsTab ()
    {
        return null;
    }

    /**
     * Set the search client bean
     * 
     * @param searchClient the search client bean
     */
    public void setSearchClient (SearchClientAction searchClient)
    {
        this.searchClient = searchClient;
    }

    /**
     * @param contactAction The contactAction to set.
     */
    public void setContactAction(ContactsAction contactAction) {
        this.contactAction = contactAction;
    }

    public ClientForm getForm()
    {
        return form;
    }

    public void setClientForm(ClientForm form)
    {
        // The setter is named setClientForm while the getter is getForm, so the bean property is
        // wired by that setter name.
        this.form = form;
    }

    public void getCurrentRowClient(ActionEvent a) {
        
        // Loads the client of the clicked row onto the form, then sets the tab from the request.
        form.getCurrentRowClient();
        setTabMode(a);
    }
    
    
    public String getTabMode() {
        // Returned as a String for the page, although it is stored as an int.
        return String.valueOf(tabMode);
    }

    public void setTabMode(int tabMode) {
        this.tabMode = tabMode;
    }
    
    public void setTabMode(String tabMode) {
    }
    
    public void setTabMode(ActionEvent e){
        ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
            
        try{
            
            String tabIDString = (String)request.getParameter("tabMode");
            if (tabIDString != null){
            	// A non-numeric parameter throws NumberFormatException, which the catch below
            	// reports before falling back to client details.
            	int tabID = Integer.valueOf(tabIDString);
            
                switch (tabID){
	                case TAB_CLIENT_DETAILS:  setTabMode(TAB_CLIENT_DETAILS); break;
	                case TAB_LABELS:  setTabMode(TAB_LABELS); break;
	                case TAB_GARMENTS: setTabMode(TAB_GARMENTS); break;
	                case TAB_DELIVERY_NOTES: setTabMode(TAB_DELIVERY_NOTES); break;
	                case TAB_INVOICES: setTabMode(TAB_INVOICES); break;
	                case TAB_DELAYED_PIECES: setTabMode(TAB_DELAYED_PIECES);break;
	                // Example: tabMode "3" selects garments, while "9" or any other unknown number
	                // selects client details.
	                default: setTabMode(TAB_CLIENT_DETAILS);break;
                }
            }
            else{
              setTabMode(TAB_CLIENT_DETAILS);
            }
          
        }
        
        catch (Exception t){
          AppServerServlet.LogStackTrace(t);
          WEBUtilities.handleException(
                  "Display Client tabs ", t, FacesContext.getCurrentInstance());
          // After an error the user is told, and the tab still falls back to client details.
          setTabMode(TAB_CLIENT_DETAILS);
        }
       
      }
    
    public String showReportItemsPerClient(){
    	// A client with ID -1 counts as not saved, so the report is skipped and "failure" is
    	// returned.
    	if (form.getCurrentClient() != null && form.getCurrentClient().getID() != -1)
    		return RptResidItemsPerClientAction.printUniqueResidentialItemsReportForClient(form.getCurrentClient().getID());
        
    	return "failure";
    }
    
    /**
     * @return Returns the isCRSAllowOneTimeCharge.
     */
    public boolean isCRSAllowOneTimeCharge() {
        
    	ExternalContext ctx = FacesContext.getCurrentInstance()
	        .getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		// Read from the session as the one time charge module flag and unboxed.
		boolean hasOneTimeChargeModule = (Boolean) session.getAttribute("ONETIMECHARGE");
    	
    	// True only when the module is present, the customer's setting equals 1 and the current
    	// client's own oneTimeCharge is still 0. Missing settings or no current client give false.
    	if (customer.getCustomerResidentialSettings() != null && form.getCurrentClient() != null)
    		return hasOneTimeChargeModule && customer.getCustomerResidentialSettings().getOneTimeCharge() == 1 && form.getCurrentClient().getOneTimeCharge() == 0; 
	       
    	return false;
    }

    /*
     * Fills the search name with the last word of the full name, upper-cased and cut to 20 characters
     * Example input: Anna Maria Holm-Berg => Output: HOLM-BERG 
     */
	public void fillDefaultSearchName(){
		
		// Example: " Anna" starts with a space, so indexOf returns 0, the loop never runs and the
		// result is " ANNA". "Anna " ends with a space and leaves an empty search name.
		String name = form.getFullName();
		if (name != null){
			int i = name.indexOf(" ");
			while (i > 0){
				name = name.substring(i + 1);
				i = name.indexOf(" "); 
			}
			// Names longer than 20 characters keep only their first 20; a null full name leaves
			// the search name untouched.
			if (name.length() > 20){
				name = name.substring(0, 20);
			}
			form.setSearchName(name.toUpperCase());
		}
	}
	
	// Weighted modulus 11 check of a 10 digit number; returns 1 when valid, 0 otherwise
	private int isCorrectDanishCpr(String publicServiceNumber){
		// Example: "1000000007" gives 4*1 + 1*7 = 11, which divides by 11 and returns 1; changing
		// the last digit to 6 gives 10 and returns 0.
		int sumOfDigits = 0;
		
		// Only exactly ten characters are checked; null or any other length returns 0.
		if (publicServiceNumber != null && publicServiceNumber.length() == 10){
			try{
				// Each digit is weighted in turn by 4, 3, 2, 7, 6, 5, 4, 3, 2 and 1, and the
				// products are summed.
				sumOfDigits = 4 * Integer.valueOf(publicServiceNumber.substring(0, 1));
				sumOfDigits += 3 * Integer.valueOf(publicServiceNumber.substring(1, 2));
				sumOfDigits += 2 * Integer.valueOf(publicServiceNumber.substring(2, 3));
				sumOfDigits += 7 * Integer.valueOf(publicServiceNumber.substring(3, 4));
				sumOfDigits += 6 * Integer.valueOf(publicServiceNumber.substring(4, 5));
				sumOfDigits += 5 * Integer.valueOf(publicServiceNumber.substring(5, 6));
				sumOfDigits += 4 * Integer.valueOf(publicServiceNumber.substring(6, 7));
				sumOfDigits += 3 * Integer.valueOf(publicServiceNumber.substring(7, 8));
				sumOfDigits += 2 * Integer.valueOf(publicServiceNumber.substring(8, 9));
				sumOfDigits += 1 * Integer.valueOf(publicServiceNumber.substring(9, 10));
			}
			catch (NumberFormatException e){
				// a non-digit character makes the number invalid
				return 0;
			}
			
			// The number is valid only when the weighted sum is a multiple of 11.
			if (sumOfDigits % 11 == 0)
				return 1;
		}
		return 0;
	}
}
