package com.evronia.action.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.pwbresidential.ClientForm;
import com.evronia.model.pwbresidential.ContactsForm;
import com.evronia.util.Utils;

import java.sql.Date;
import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ContactsAction extends ActionAbstract{

	
	private ClientForm clientForm;
	private ArrayList contacts;
	private int contactTypeValue = -1;
	private ContactsForm contactForm;
	private ArrayList<SelectItem> contactTypes = new ArrayList<SelectItem>(4);
	
	/**
	 * Builds the four contact-type choices with values 0 to 3, in that order. These values must
	 * match the codes decoded in getCellValue.
	 */
	public ContactsAction(){
		int contType = 0;
		contactTypes.add(new SelectItem(contType,
				Utils.translate("client.detail.tabs.table.contactType0")));
		contType++;
		contactTypes.add(new SelectItem(contType,
				Utils.translate("client.detail.tabs.table.contactType1")));
		contType++;
		contactTypes.add(new SelectItem(contType,
				Utils.translate("client.detail.tabs.table.contactType2")));
		contType++;
		contactTypes.add(new SelectItem(contType,
				Utils.translate("client.detail.tabs.table.contactType3")));
		
	}

	/**
	 * Returns null so the page stays as it is. Errors are only logged, and any previously loaded
	 * contacts are kept.
	 */
	public String searchContacts(){


		/*
		 * When client is initialized, do the following:
		 * - search for all contact persons (load the tab)
		 */
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext context = (ServletContext) erContext.getContext();
		HttpServletRequest request = (HttpServletRequest) erContext.getRequest();
		HttpSession session = request.getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer) 
		context.getAttribute("proxyappserver");
		Customer customer = (Customer) session.getAttribute("customer");
		try{
			//retrieve the contacts for the client
			contacts = proxyAppServer.getPWBMgr().getAllClientContactPersons(
					clientForm.getCurrentClient().getID());
			AppServerServlet.LogInfo("Initialization search contacts form .");
			
			// Clears the type filter, so every contact is shown after a reload.
			contactTypeValue = -1;
			
			/*
			 * We need to re-analyze if the UI billing tab must be displayed or not.
			 */
			clientForm.calculateShowBillingTab(proxyAppServer,customer.getID());
		}catch(Exception t){ 
		    AppServerServlet.LogStackTrace(t);
		    t.printStackTrace();
		}

		return null;
	}
	
	public String searchContactsFromMenu(){
		
		searchContacts();
		return "clientDetails";
		
	}
	
	/**
	 * A filter value of -1 means "no filter", so every row passes. When a filter is set,
	 * non-contact rows keep val = -1 and therefore never match it.
	 */
	public boolean filterContactTypeColumn(Object o) {
		int val = -1;
		if(contactTypeValue==-1)
			return true;
		
		if(o instanceof ClientContactPerson)
			val = ((ClientContactPerson)o).getContactType();
		
		return (contactTypeValue == val); 
	}
	
	/**
	 * addContactPersonInit sets action mode 0, and this call then overrides it with 3. Mode 3
	 * makes getInvoicePersonCheckboxEnabled return false, which locks the invoice flag on.
	 */
	public String addContactPersonInitFromAddClient() {
		
		/*
		 * The add person mode was selected from an add client link
		 */
		addContactPersonInit();
		contactForm.getCurrentContact().setInvoiceContactPerson(true);
		contactForm.setInvoicing(true);
		contactForm.setActionMode(3);
		return null;
	}
	
	public String addContactPersonInit() {
		
		/*
		 * Initialization will have the following actions:
		 * - create a new contact person object
		 * - assign a newly generated number to it
		 * - map this contact to the screen
		 * - set action mode to add
		 */
		
		contactForm.setRemoveQuestion(-1);
		contactForm.setActionMode(0);
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext context = (ServletContext) erContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) 
		context.getAttribute("proxyappserver");
		ClientContactPerson cl = new ClientContactPerson();
		try{
			
			Date today = new Date(System.currentTimeMillis());
			// If the client's inactive date is today or already past, question 0 is set to ask
			// about the inactive state. The new contact is still prepared afterwards.
			if(ABSUtil.compareSQLDates(today, clientForm.getCurrentClient().getDateInactive())>=0)
				contactForm.setRemoveQuestion(0);//question to see if inactive
			
			// The number comes from the server for this client before the contact is shown. A
			// failure leaves the contact unnumbered and not mapped to the screen.
			long nextNumber = proxyAppServer.getPWBMgr().getNextCPNumber(clientForm.getCurrentClient().getID());
			cl.setNumber(nextNumber);
			contactForm.mapContactToScreen(cl);
			contactForm.setCurrentContact(cl);
			AppServerServlet.LogInfo("Initialization search contacts form .");
		}catch(Exception t){
			AppServerServlet.LogStackTrace(t);
		    t.printStackTrace();
		}
		return null;
		
	}
	
	public String editContactPersonInit(){
		
		/*
		 * Initialization will have the following actions:
		 * - get the contact person and map it to the screen
		 * - set action mode to edit
		 */
		
		contactForm.setRemoveQuestion(-1);
		contactForm.setActionMode(1);
		try{
			
			Date today = new Date(System.currentTimeMillis());
			if(ABSUtil.compareSQLDates(today, clientForm.getCurrentClient().getDateInactive())>=0)
				contactForm.setRemoveQuestion(0);//question to see if inactive
			contactForm.mapContactToScreen(contactForm.getCurrentContact());
			AppServerServlet.LogInfo("Initialization edit Contact Person .");
		}catch(Exception t){
			AppServerServlet.LogStackTrace(t);
		    t.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * The checks here run in priority order. Question 0 is for an inactive client, question 1
	 * applies when the contact is the invoice person and invoices go to the contact person
	 * (sendInvoiceTo 1), and question 2 is a plain removal.
	 */
	public String removeContactInit(){
		
		contactForm.setActionMode(2);
		
		
		contactForm.setRemoveQuestion(-1);
		Date today = new Date(System.currentTimeMillis());
		if(ABSUtil.compareSQLDates(today, clientForm.getCurrentClient().getDateInactive())>=0){
			contactForm.setRemoveQuestion(0);//question to see if inactive
			return null;
		}
		
		if(contactForm.getCurrentContact().isInvoiceContactPerson()){
			
			//check if send invoice to field selected is contact person
			if(clientForm.getCurrentClient().getBillingInfo()!=null&&
					clientForm.getCurrentClient().getBillingInfo().getSendInvoiceTo()
					==1){
					contactForm.setRemoveQuestion(1);//question to change send data to proposals
					return null;
			}
		}
		
		contactForm.setRemoveQuestion(2);
		return null;
		
	}
	
	public String addContactPerson(){
		
		/*
		 * The add action will have the following steps:
		 * - map current contact, values from the screen
		 * - call proxy method to add it to db
		 * - set action mode to view
		 * - refresh search
		 */
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext context = (ServletContext) erContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) 
		context.getAttribute("proxyappserver");
		try{
			// Screen values are copied first, then the client id is set, so the id always belongs
			// to the current client and cannot come from the form.
			contactForm.mapScreenToContact(contactForm.getCurrentContact());
			
			//set the client id for contact person
			contactForm.getCurrentContact().setClientID(clientForm.getCurrentClient().getID());
			
			//create new contact person in db
			proxyAppServer.getPWBMgr().genericCreate(contactForm.getCurrentContact());
			//log event WebEventType.CONTACT_PERSON_ADD
			Utils.logWebUserAction(WebEventType.CONTACT_PERSON_ADD, clientForm.getCurrentClient().getClientNumber()+" "+contactForm.getCurrentContact().getNumber());
			
			//set action mode back to normal
			contactForm.setActionMode(-1);
			// Resets the mode and question only after a successful create. On an exception the
			// form stays in add mode.
			contactForm.setRemoveQuestion(-1);
			
			//refresh the search
			searchContacts();

		}catch(Exception t){
			AppServerServlet.LogStackTrace(t);
		    t.printStackTrace();
		}
		return null;
	}
	
	public String updateContactPerson(){
		
		/*
		 * The edit person action will have the following steps:
		 * - map current contact, values from the screen
		 * - call proxy method to update it to db
		 * - set action mode to view
		 * - refresh search
		 */
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext context = (ServletContext) erContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) 
		context.getAttribute("proxyappserver");
		try{
			contactForm.mapScreenToContact(contactForm.getCurrentContact());
			
			//set the client id for contact person
			contactForm.getCurrentContact().setClientID(clientForm.getCurrentClient().getID());
			
			//update contact person in db
			proxyAppServer.getPWBMgr().genericUpdate(contactForm.getCurrentContact());
			
			//log event WebEventType.CONTACT_PERSON_EDIT
			Utils.logWebUserAction(WebEventType.CONTACT_PERSON_EDIT, clientForm.getCurrentClient().getClientNumber()+" "+contactForm.getCurrentContact().getNumber());
			
			//set action mode back to normal
			contactForm.setActionMode(-1);
			contactForm.setRemoveQuestion(-1);
			
			//refresh the search
			searchContacts();

		}catch(Exception t){
			AppServerServlet.LogStackTrace(t);
		    t.printStackTrace();
			//reload the list from the server so unsaved edits are not shown as saved
			searchContacts();
		}
		return null;
	}
	
	public String removeContact(){
		 
		/*
		 * The remove contact will have the following steps:
		 * - call proxy remove method to delete, for contact person
		 * - set action mode to view
		 * - refresh search 
		 */
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext context = (ServletContext) erContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) 
		context.getAttribute("proxyappserver");
		try{
			// Deletes by id. The log line that follows still reads the contact's number from the
			// form object.
			proxyAppServer.getPWBMgr().genericDelete(contactForm.getCurrentContact().getID(),ClientContactPerson.class);
			
			//log event WebEventType.CONTACT_PERSON_REMOVE
			Utils.logWebUserAction(WebEventType.CONTACT_PERSON_REMOVE, clientForm.getCurrentClient().getClientNumber()+" "+contactForm.getCurrentContact().getNumber());
			
			//set action mode to normal
			contactForm.setActionMode(-1);
			contactForm.setRemoveQuestion(-1);
			
			//refresh the search
			searchContacts();

		}catch(Exception t){
			AppServerServlet.LogStackTrace(t);
		    t.printStackTrace();
		}
		return null;
	}
	
	public String updateClientBillingInfoAction(){
		/*
		 * Update the send invoice details to proposals
		 */
		
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext context = (ServletContext) erContext.getContext();
		HttpServletRequest request = (HttpServletRequest) erContext.getRequest();
		HttpSession session = request.getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer) 
		context.getAttribute("proxyappserver");
		
		WEBUser user = (WEBUser)session.getAttribute("webuser");
		
		try{
			proxyAppServer.getPWBMgr().updateSendInvoiceTo(clientForm.getCurrentClient().getID(), user.getID());
		}catch(Exception t){
			AppServerServlet.LogStackTrace(t);
		    t.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * If the request parameter is missing or not a number, the id becomes -1 and the first contact
	 * is returned. In that case the form's current contact is not changed.
	 */
	public ClientContactPerson getCurrentRowContact(){
		
		/*
		 * Current contact person will be identified by its id, passed as a parameter
		 * inside request
		 */
		
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) erContext.getRequest();
		long contactID = -1;
		
		try {
			contactID = Long.valueOf(request.getParameter("contactID"));

		} catch (Exception ex) {
			contactID = -1;

		}
		
		if(contactID==-1&&contacts!=null&&contacts.size()>0)
			return  (ClientContactPerson) contacts.get(0);
		
		
		// The loop condition re-checks that contacts is not null, so a list that was never loaded
		// gives null instead of an exception.
		for(int i=0;contacts!=null&&i<contacts.size();i++){
			ClientContactPerson contact = (ClientContactPerson) contacts.get(i);
			if(contact.getID()==contactID){
				contactForm.setCurrentContact(contact);
				return contact;
			}
		}

		return null;
	}
	
	/**
	 * Any actionType other than YES or NO, including null, leaves the invoicing flag unchanged.
	 */
	public void invoicePersonQuestionAction(){
		
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) erContext.getRequest();
		String action = request.getParameter("actionType");
		
		if("NO".equals(action))
			contactForm.setInvoicing(false);
		else if ("YES".equals(action))
			contactForm.setInvoicing(true);
		
	}
	
	/**
	 * The popup is asked for only when invoices go to the contact person (sendInvoiceTo 1). The
	 * request attribute is set only when the lookup succeeds.
	 */
	public String invoiceCheckBoxAction(){
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
 		ServletContext context = (ServletContext) erContext.getContext();
 		ProxyAppServer proxyAppServer = (ProxyAppServer) 
		context.getAttribute("proxyappserver");
 		HttpServletRequest request = (HttpServletRequest) erContext.getRequest();
 		
 		if(contactForm.getCurrentContact()==null||clientForm.getCurrentClient()==null
 				||clientForm.getCurrentClient().getBillingInfo()==null)
 			return null;
 		
 		//check if send invoice to field selected is contact person
 		if(clientForm.getCurrentClient().getBillingInfo().getSendInvoiceTo()
 				!=1)
 			return null;
 		
 		//check if another contact person for client except the selected one is selected for invoicing
 		try{
 			// Checks whether any contact of this client other than the current one is already the
 			// invoice person.
 			boolean existsOtherInvoicePerson = proxyAppServer.getPWBMgr().existsInvoiceContactPerson(clientForm.getCurrentClient().getID(),
 					contactForm.getCurrentContact().getID());
 			
 			request.setAttribute("showQuestionPopup", existsOtherInvoicePerson);
			
		}catch(Exception t){
			AppServerServlet.LogStackTrace(t);
		    t.printStackTrace();
		}
 		
 		return null;
	}
	
	/**
	 * The order of the checks matters. Mode 3 always disables the checkbox. Missing data enables
	 * it. Any send target other than 1 disables it. Editing (mode 1) the current invoice person
	 * disables it so the flag cannot be cleared here.
	 */
	public boolean getInvoicePersonCheckboxEnabled(){
		
		/*
		 * The invoice person checkbox is disabled
		 * if action is add from add client screen
		 */
		if(contactForm.getActionMode()==3)
			return false;
		
		if(contactForm.getCurrentContact()==null||clientForm.getCurrentClient()==null
 				||clientForm.getCurrentClient().getBillingInfo()==null)
 			return true;
 		
 		//check if send invoice to field selected is contact person
		if(clientForm.getCurrentClient().getBillingInfo().getSendInvoiceTo()
 				!=1)
 			return false;
		
		if(contactForm.getActionMode()==1&&
				contactForm.getCurrentContact().isInvoiceContactPerson())
			return false;
		
		return true;
		
	}

	public ClientForm getClientForm() {
		return clientForm;
	}

	public void setClientForm(ClientForm clientForm) {
		this.clientForm = clientForm;
	}

	public ArrayList getContacts() {
		return contacts;
	}

	public void setContacts(ArrayList contacts) {
		this.contacts = contacts;
	}

	public int getContactTypeValue() {
		return contactTypeValue;
	}

	public void setContactTypeValue(int contactTypeValue) {
		this.contactTypeValue = contactTypeValue;
	}

	public ContactsForm getContactForm() {
		return contactForm;
	}

	public void setContactForm(ContactsForm tableForm) {
		this.contactForm = tableForm;
	}

	public ArrayList<SelectItem> getContactTypes() {
		return contactTypes;
	}

	public void setContactTypes(ArrayList<SelectItem> contactTypes) {
		this.contactTypes = contactTypes;
	}
	
	/**
	 * Contact types outside 0 to 3 leave the cell empty. A missing address gives an empty string
	 * rather than an exception.
	 */
	@Override
	public String getCellValue(String textFromFragment, Object rowObject) {
		
		String cellValue = "";
		ClientContactPerson contact = (ClientContactPerson) rowObject;

		if (textFromFragment != null) {
			if (textFromFragment.equalsIgnoreCase("contactNumber")) {
				cellValue = String.valueOf(contact.getNumber());
			} else if (textFromFragment.equalsIgnoreCase("name")) {
				cellValue = contact.getName();
			} else if (textFromFragment.equalsIgnoreCase("phoneNum")) {
				cellValue = contact.getPhone();
			} else if (textFromFragment.equalsIgnoreCase("mobileNum")) {
				cellValue = contact.getMobilePhone();
			} else if (textFromFragment.equalsIgnoreCase("contactType")) {
				
				if(contact.getContactType()== 0)
					cellValue = Utils.translate("client.detail.tabs.table.contactType0");
				else if (contact.getContactType()== 1)
					cellValue = Utils.translate("client.detail.tabs.table.contactType1");
				else if (contact.getContactType()== 2)
					cellValue = Utils.translate("client.detail.tabs.table.contactType2");
				else if (contact.getContactType()== 3)
					cellValue = Utils.translate("client.detail.tabs.table.contactType3");
			} else if (textFromFragment.equalsIgnoreCase("city")) {
				cellValue = contact.getAddress()!=null?contact.getAddress().getCity():"";
			} else if (textFromFragment.equalsIgnoreCase("faxNumber")) {
				cellValue = contact.getFax();
			} else if (textFromFragment.equalsIgnoreCase("email")) {
				cellValue = contact.getEmail();
			} else if (textFromFragment.equalsIgnoreCase("street")) {
				cellValue = contact.getAddress()!=null?contact.getAddress().getStreet():"";
			} else if (textFromFragment.equalsIgnoreCase("zipcode")) {
				cellValue = contact.getAddress()!=null?contact.getAddress().getZipCode():"";
			}

		}

		return cellValue;
	}

	@Override
	public String getExcelFilename() {

		return "ClientContacts";
	}

	@Override
	public String getExcelTitle() {

		return Utils.translate("client.detail.tabs.table.contact");
	}

	@Override
	public FormBasic getFormBasic() {
		
		return contactForm;
	}

	@Override
	public String getHeaderValue(String textFromFragment) {
		String cellValue = "";

		if (textFromFragment != null) {
			if (textFromFragment.equalsIgnoreCase("contactNumber")) {
				cellValue = "#";
			} else if (textFromFragment.equalsIgnoreCase("name")) {
				cellValue = Utils.translate("client.detail.tabs.table.name");
			} else if (textFromFragment.equalsIgnoreCase("phoneNum")) {
				cellValue = Utils.translate("client.detail.tabs.table.phone");
			} else if (textFromFragment.equalsIgnoreCase("mobileNum")) {
				cellValue = Utils.translate("client.detail.tabs.table.mobile");
			}else if (textFromFragment.equalsIgnoreCase("contactType")) {
				cellValue = Utils.translate("client.detail.tabs.table.contactType");
			}else if (textFromFragment.equalsIgnoreCase("city")) {
				cellValue = Utils.translate("client.detail.tabs.table.city");
			}else if (textFromFragment.equalsIgnoreCase("faxNumber")) {
				cellValue = Utils.translate("client.detail.tabs.table.fax");
			}else if (textFromFragment.equalsIgnoreCase("email")) {
				cellValue = Utils.translate("client.detail.tabs.table.email");
			}else if (textFromFragment.equalsIgnoreCase("street")) {
				cellValue = Utils.translate("client.detail.tabs.table.street");
			}else if (textFromFragment.equalsIgnoreCase("zipcode")) {
				cellValue = Utils.translate("client.detail.tabs.table.zip");
			}
			
		}

		return cellValue;
	}

	
}
