/*
 * Validates a scanned residential ID code for one of four modes, records the results in the HTTP
 * session and reports failures as JSF error messages on the given client id. validate finds a
 * configuration in the session-cached list that matches the code's length and pattern. It then
 * hands off to validateForAssignItems for label assignment, or to validateTakeItemOutOfCirculation
 * for the other three modes. On success it sets scanOK and, for assignment, the business unit id
 * chosen by getBusinessUnitIDForURI; getUniqueIdConfigurations fills the cache that validate
 * reads.
 */
package com.evronia.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientResident;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.model.pwbresidential.ClientForm;
import com.evronia.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class IDCodeResidentialValidator extends IDCodeValidatorAbstract {

	/**
	 * Session keys for the cached configuration list, its highest format and the business units
	 * used for matching; getUniqueIdConfigurations writes all three together.
	 */
	private final static String CONFIGURATION_KEY = "IDCODE_RESIDENTIAL_CONFIGURATIONS";
	private final static String FORMAT_KEY = "IDCODE_FORMAT";
	private final static String ACTIVITIES_BUS_KEY = "IDCODE_RESIDENTIAL_ACTIVITIES_BUS";

	/**
	 * Result attributes written by validate and its helpers; the first two names match those in
	 * IDCodeORScanningValidator, so both validators clear the same session entries.
	 */
	public static final String FOUND_UNIQUEITEM_ID = "FOUND_UNIQUEITEM_ID";
	public static final String SCAN_OK = "scanOK";
    public static final String URI_BUSINESSUNIT_ID = "URI_BUSINESSUNIT_ID";

    /**
     * Values for validate's mode argument; any other value can still find a configuration, but it
     * runs neither check, so scanOK stays unset.
     */
    public static final int CODE_ASSIGNLABELS = 1;
    public static final int CODE_TAKEOUTOFCIRCULATION = 2;
    public static final int CODE_MOVEITEMTOCLIENT = 3;
    public static final int CODE_CHECKPOINTSCAN = 4;

	public static void validate(FacesContext facesContext, String componentClientID, String IDCode, int mode) 
	{

		ExternalContext context = facesContext.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context
				.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context
				.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");
		
		// Previous results are cleared up front, so a failed scan leaves none of these three
		// attributes set.
		session.removeAttribute(FOUND_UNIQUEITEM_ID);
		session.removeAttribute(SCAN_OK);
		session.removeAttribute(URI_BUSINESSUNIT_ID);

		ArrayList<UniqueIdConfiguration> configurations = (ArrayList<UniqueIdConfiguration>) session
				.getAttribute(CONFIGURATION_KEY);
		
		// With no cached list, the code is rejected with the same idcode1 message used for an
		// unmatched code.
		if(configurations == null) 
		{
			FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"", Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
							"error.assignLabels.idcode1", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
			FacesContext.getCurrentInstance().addMessage(componentClientID, message);
			
			return;
		}

		if (session.getAttribute(FORMAT_KEY) == null) {
			getUniqueIdConfigurations();
		}

		// Unboxing relies on the format attribute having been stored, either earlier or by the
		// call just above.
		int format = ((Integer) (session.getAttribute(FORMAT_KEY)));
		ArrayList<BusinessUnit> activitiesBUs = (ArrayList<BusinessUnit>) session.getAttribute(ACTIVITIES_BUS_KEY);
		int i=0;
		ArrayList<BusinessUnit> inRangeBUs = new ArrayList<BusinessUnit>();
		UniqueIdConfiguration foundConfiguration = null;
		
		for (i = 0; i < configurations.size(); i++) 
		{
			UniqueIdConfiguration uiConf = configurations.get(i);

			if (uiConf.getLength() == IDCode.length()) 
			{	
				if(doesMatchConfiguration(uiConf,IDCode,format)) 
				{
					foundConfiguration = uiConf;
					
					// For the other modes the first match wins. Assignment keeps scanning so that
					// every matching configuration's business unit is collected, and
					// foundConfiguration ends up as the last match.
					if(mode != CODE_ASSIGNLABELS) break;
					
					// Only business units present in this session's activity business units count;
					// indexOf relies on BusinessUnit equality.
					int index = activitiesBUs.indexOf(uiConf.getBusinessUnit());
					if (index != -1) {
						inRangeBUs.add(activitiesBUs.get(index));
					}

				}	
			}
		}	
		
		
		if (foundConfiguration == null) 
		{
			//Error messages
			FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"", Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
							"error.assignLabels.idcode1", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
			FacesContext.getCurrentInstance().addMessage(componentClientID, message);
			return;
		}
		
		boolean codeOK = false;

		if(mode == CODE_ASSIGNLABELS)
		{
			codeOK = validateForAssignItems(facesContext,proxyAppServer,IDCode,foundConfiguration,componentClientID);
		}
		else if(mode == CODE_TAKEOUTOFCIRCULATION || mode == CODE_MOVEITEMTOCLIENT || mode == CODE_CHECKPOINTSCAN )
		{
			codeOK = validateTakeItemOutOfCirculation(facesContext,proxyAppServer,IDCode,foundConfiguration,componentClientID, mode);
		}
		
		// codeOK stays false for an unknown mode; each helper has already added its own message
		// when it returns false.
		if(codeOK) 
		{
		
		 session.setAttribute("scanOK", true);
		 if (mode == CODE_ASSIGNLABELS) {
				// inRangeBUs holds one entry per matching configuration whose unit is in the
				// cached list, so it can contain duplicates; getBusinessUnitIDForURI reduces it to
				// one id or -1.
				session.setAttribute(URI_BUSINESSUNIT_ID, getBusinessUnitIDForURI(inRangeBUs)); 
		 }
		
		}
	}

	
	
	/**
	 * Checks that a code can be assigned a label and stores the found item id in
	 * FOUND_UNIQUEITEM_ID. The client id is the current client in the session's ClientForm, or -1
	 * when there is none. When the web-portal-labels setting is not 2, each result from -1 to -5
	 * maps to its own message key and every other result passes; with setting 2, only -1 passes.
	 * Afterwards, when there is no current client and the item id is positive, the item's client
	 * becomes the form's current client.
	 */
	private static boolean validateForAssignItems(FacesContext facesContext,ProxyAppServer proxyAppServer,String IDCode,UniqueIdConfiguration foundConfiguration,String componentClientID) {

		ExternalContext context =  facesContext.getExternalContext();
		HttpServletRequest  request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ClientForm clForm = (ClientForm) session.getAttribute("clientForm");
		Customer customer =  (Customer) session.getAttribute("customer");
		long clientID = clForm == null ? -1: (clForm.getCurrentClient() != null ? clForm.getCurrentClient().getID() : -1);
		FacesMessage message;
		// The -99 start value is always replaced, because both branches below assign the lookup
		// result.
		long verifResult = -99;
		
		if (customer.getCustomerResidentialSettings().getWebPortalLabels() != 2)
		{
			// The lookup returns 0 when it throws, and 0 is none of the error codes, so in that
			// case this branch passes and stores 0.
			verifResult = IDCodeAlreadyExists(proxyAppServer,IDCode,webUser.getPlant().getID(), clientID,foundConfiguration.isPrimaryID(), true, customer.getID());
			String errorMessage = null;
			if(verifResult == -1)	
				errorMessage = "error.assignLabels.idcode2";
			else if(verifResult == -5)	
				errorMessage = "error.assignLabels.idcode7";	
			else if(verifResult == -2)
				errorMessage = "error.assignLabels.idcode3";
			else if(verifResult == -3)
				errorMessage = "error.assignLabels.idcode4";
			else if(verifResult == -4)
				errorMessage = "error.assignLabels.idcode5";
			
			if(errorMessage!=null)
			{
				message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
						errorMessage,null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
				FacesContext.getCurrentInstance().addMessage(componentClientID, message);
				return false;
			}
			else session.setAttribute(FOUND_UNIQUEITEM_ID, verifResult);
		}
		else 
		{
			// Here the lookup is always the primary one without sequence, and only -1 is accepted;
			// a lookup that throws yields 0 and is rejected with idcode6.
			verifResult = IDCodeAlreadyExists(proxyAppServer,IDCode,webUser.getPlant().getID(), clientID,true, false, customer.getID());
			if(verifResult != -1) {
				message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
						"error.assignLabels.idcode6",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
				FacesContext.getCurrentInstance().addMessage(componentClientID, message);
				return false;
			}
			else session.setAttribute(FOUND_UNIQUEITEM_ID, verifResult);
		}
		
		
		// No current client: look up the client the found item belongs to
		if (clientID < 0 && verifResult > 0) {
			
			ClientResident cr = null;
			try {
				// This call uses ProxyAppServer.getInstance() rather than the proxy passed in; its
				// exceptions are printed, and the form then keeps its current client.
				Client c = ProxyAppServer.getInstance().getPWBMgr().getClientInfoForUniqueResidentialItem(verifResult);
				if (c != null)  {
					cr = new ClientResident(c.getID());
					cr.setName(c.getName());
					cr.setClientNumber(c.getClientNumber());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (cr != null && clForm != null) clForm.setCurrentClient(cr);
			
		}
		
		return true;
	}



	/**
	 * Checks an item for the take-out-of-circulation, move-to-client and checkpoint modes, and
	 * stores its id on success. The item is looked up by code and customer. Two Stay records are
	 * fetched, with stay type 5 and stay numbers 20 and 90; an item in neither stay is rejected
	 * only in the take-out and move modes, so a checkpoint scan passes that test. Any exception in
	 * the stay queries or in the ragged-item lookup gives the unexpected error.
	 */
	private static boolean validateTakeItemOutOfCirculation(FacesContext facesContext,ProxyAppServer proxyAppServer,String IDCode,UniqueIdConfiguration foundConfiguration,String componentClientID, int mode) {

		ExternalContext context =  facesContext.getExternalContext();
		HttpServletRequest  request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer =  (Customer) session.getAttribute("customer");
		String errorMessage = null;
		FacesMessage message;
		// The lookup returns null when it throws, so the null branch below also covers a failed
		// lookup.
		DTOUniqueResidentialItemWeb verifResult =IDCodeAlreadyExists(proxyAppServer,IDCode,customer.getID(),foundConfiguration.isPrimaryID(), true);
		try
		{
		    SelectionCriteria sc = new SelectionCriteria();
	        sc.addCondition("stayType", 1, 5, 9);
	        sc.addCondition("stayNr", 1, 20, 9);
	        
	        ArrayList data = proxyAppServer.getGarmentMgr().genericGetAll(sc, Stay.class);
	        // get(0) throws when a query returns no rows, and the catch turns that into the
	        // unexpected error.
	        Stay outscanned = (Stay)data.get(0);
	        
	        sc.resetConditions();
	        sc.addCondition("stayType", 1, 5, 9);
	        sc.addCondition("stayNr", 1, 90, 9);
	        
	        data = proxyAppServer.getGarmentMgr().genericGetAll(sc, Stay.class);
	        Stay notAssigned = (Stay)data.get(0);
		
		// Without an item, a positive id from the ragged-item lookup, or -1, gives its own error;
		// any other value gives the unexpected error.
		if(verifResult == null)
		{
			long id = proxyAppServer.getPWBMgr().existsRaggedItemForIDcode(IDCode,webUser.getPlant().getID(),foundConfiguration.isPrimaryID());
			if(id > 0)
				errorMessage = "error.takeoutofcirculation";
			else
				if(id == -1)
					errorMessage = "error.assignLabels.idcode2";
				else
					errorMessage = "error.takeoutofcirculation.unexpected";
		}
		else 
			if(verifResult.getID() == Long.MIN_VALUE)
				errorMessage = "error.assignLabels.idcode3";
		else if(verifResult.getCustomerID() != customer.getID())
		{
			errorMessage = "error.takeoutofcirculation.anothercust";
		}
		else if(outscanned.getID()!=verifResult.getStayID() && notAssigned.getID()!=verifResult.getStayID())
		{
			if(mode == CODE_TAKEOUTOFCIRCULATION) 
				errorMessage = "error.takeoutofcirculation.inlaundry";
			else if(mode == CODE_MOVEITEMTOCLIENT)
				errorMessage = "error.moveItemToClient";
		}
		}
		catch(Exception e)
		{
			errorMessage = "error.takeoutofcirculation.unexpected";
		}
	
		if(errorMessage!=null)
		{
		
		message = new FacesMessage(FacesMessage.SEVERITY_ERROR,
				"", Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
						errorMessage, null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
		FacesContext.getCurrentInstance().addMessage(componentClientID, message);
		return false;
		}
		
	
		
		// verifResult is not null here: every null path above sets an error.
		session.setAttribute(FOUND_UNIQUEITEM_ID, verifResult.getID());

		return true;

	}





	/**
	 * Caches the activity business units, the configurations and the highest format (at least
	 * 1) in the session. With setting 2, primary-ID configurations for all of the customer's
	 * activity business units are tried first.
	 */
	public static void getUniqueIdConfigurations() {

		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context
				.getRequest();
		ServletContext servletContext = (ServletContext) context
				.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");
		HttpSession session = request.getSession();
		Customer customer = (Customer) session
				.getAttribute("customer");
		BusinessUnit buForItems = null;
		ArrayList<BusinessUnit> activitiesBUs = null;
		ArrayList<UniqueIdConfiguration> list = null;

		try {
			if (customer.getCustomerResidentialSettings().getWebPortalLabels() == 2)
			{
				activitiesBUs = proxyAppServer.getCustomerMgr().getCustomerActivitiesBUsForResidential(
						customer.getID());
				if (activitiesBUs != null && activitiesBUs.size() > 0)
				{
					SelectionCriteria sc = new SelectionCriteria();
					sc.addCondition("packageType", 1, 5, 9);
					sc.addCondition("customerActivitiesBUs", 1, activitiesBUs, 9);
					sc.addCondition("primaryID", 1, Boolean.TRUE, 9);
					list = proxyAppServer.getConfigurationMgr().getAllUniqueIdConfigurations(sc);
				}
			}

		} catch (Exception e) {
			AppServerServlet.LogInfo("Get unique id configurations :", e);
		}

		// Also reached when setting 2 found no activity units or no configurations for them;
		// activitiesBUs is then replaced by the single fallback unit.
		if (list == null || list.size() == 0) {
			try {
				// When the setting is not 2 and a label printer is set, the unit is the processing
				// BU for the printer's plant; otherwise it is the customer's default unit.
				if (customer.getCustomerResidentialSettings().getWebPortalLabels() != 2 && customer.getCustomerResidentialSettings().getLabelPrinter() != null) {
					buForItems = proxyAppServer.getCustomerMgr()
							.getProcessingBUFOrWebLabelPrinter(customer.getCustomerResidentialSettings().getLabelPrinter().getPlant().getID(), customer.getID());

				} else {
					buForItems = customer.getDefaultBU();
				}
				activitiesBUs = new ArrayList<BusinessUnit>();
				activitiesBUs.add(buForItems);
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("packageType", 1, 5, 9);
				sc.addCondition("bu_plantID", 1, buForItems.getPlant().getID(), 9);
				if (customer.getCustomerResidentialSettings().getWebPortalLabels() == 2)
				{
					sc.addCondition("primaryID", 1, Boolean.TRUE, 9);
				}
				list = proxyAppServer.getConfigurationMgr().getAllUniqueIdConfigurations(sc);

			} catch (Exception e) {
				AppServerServlet.LogInfo("Get unique id configurations :", e);
			}
		}



		// All three attributes are written even after failures, for example a null list with
		// format 1, which validate then rejects because its cached list is null.
		session.setAttribute(ACTIVITIES_BUS_KEY, activitiesBUs);
		session.setAttribute(CONFIGURATION_KEY, list);
		int format = 1;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				UniqueIdConfiguration uiConf = list.get(i);
				if (format < uiConf.getFormat()) {
					format = uiConf.getFormat();
				}
			}
		}

		session.setAttribute(FORMAT_KEY, format);
	}


	/**
	 * Picks the business unit id for the URI. It returns -1 for no units and the only id for one
	 * unit. Otherwise it returns the single unit on the web user's plant, else the customer's
	 * default unit when that unit is listed, else the first entry. For example, with units A and B
	 * both on the user's plant the count is 2, so the default unit wins if listed, otherwise A.
	 */
	private static long getBusinessUnitIDForURI(ArrayList<BusinessUnit> bUs) {

		if (bUs == null || bUs.size() == 0) return (-1);
		if (bUs.size() == 1) {
			return (bUs.get(0).getID());
		}

		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest  request = (HttpServletRequest) context.getRequest();
		ServletContext servletContext = (ServletContext) context.getContext();
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		long buID = -1;
		int noOfWebUserBus = 0;
		boolean customerBUFound = false;
		for (Iterator it = bUs.iterator(); it.hasNext(); ) {
			BusinessUnit bu = (BusinessUnit) it.next();
			if (bu.getPlant() != null && bu.getPlant().getID() == webUser.getPlant().getID()) {
				noOfWebUserBus++;
				buID = bu.getID();
			}
			if (!customerBUFound)
				if (bu.getID() == customer.getDefaultBU().getID()) customerBUFound = true;

		}
		//if only one BU in the list for the logged web user
		if (noOfWebUserBus == 1) {
			return (buID);
		}
		else 
			if (customerBUFound)
				return(customer.getDefaultBU().getID());

		//otherwise take the first one
		return(bUs.get(0).getID());
	}

	/**
	 * Asks the PWB manager whether an item exists for the code, using the primary lookup with the
	 * seq flag or the secondary lookup, which takes no seq; any exception is returned as 0.
	 */
	private static long IDCodeAlreadyExists(ProxyAppServer proxyAppServer,String primaryID,long plantID,long clientID, boolean primary, boolean seq, long customerID) {
		if (primary) {
			try {
				return (proxyAppServer.getPWBMgr().existsUniqueResidentialItemForIDcode(primaryID,plantID,clientID, seq, customerID));
			} catch (Exception e) {
				return (0L);
			}
		} else {
			try {
				return (proxyAppServer.getPWBMgr().existsSecondaryUniqueResidentialItemForIDcode(primaryID,plantID,clientID,customerID));
			} catch (Exception e) {
				return (0L);
			}
		}
	}

	/**
	 * Customer-level counterpart that returns the item DTO instead of a code; any exception
	 * becomes null.
	 */
	private static DTOUniqueResidentialItemWeb IDCodeAlreadyExists(ProxyAppServer proxyAppServer,String primaryID,long customerID, boolean primary, boolean seq) {
		if (primary) {
			try {
				return (proxyAppServer.getPWBMgr().existsUniqueResidentialItemForIDcode(primaryID,customerID, seq));
			} catch (Exception e) {
				return (null);
			}
		} else {
			try {
				return (proxyAppServer.getPWBMgr().existsSecondaryUniqueResidentialItemForIDcode(primaryID,customerID));
			} catch (Exception e) {
				return (null);
			}
		}
	}
}
