/*
 * Holds the editable state of a client edit screen, copying a ClientResident into flat fields with
 * mapClientToScreen and back onto a ClientResident with mapScreenToClient. On the screen side, a
 * missing flag, department, room, invoice category or bank is held as -1, and mapScreenToClient
 * writes a reference back only when its id is positive. The SelectItem option lists and the
 * invoice categories are filled by callers through setters. getCurrentRowClient picks the row
 * being edited from the client list of the session's SearchClientAction, using the request's
 * clientID parameter.
 */
package com.evronia.model.pwbresidential;

import obvatia.bl.billing.BankInstitution;
import obvatia.bl.customer.Department;
import obvatia.bl.garment.Flag;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.action.pwbresidential.SearchClientAction;
import com.evronia.util.IAbsSessionManagedBean;

import java.util.ArrayList;
import java.util.Date;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ClientForm implements IAbsSessionManagedBean {

	/**
	 * Set by mapClientToScreen, and by getCurrentRowClient when it matches an id;
	 * mapScreenToClient writes to the client it is given, not to this one.
	 */
	private ClientResident currentClient;

	/**
	 * Values for actionMode; this class stores the mode but never reads it.
	 */
	public static final int ACTION_MODE_ADD = 0;
	public static final int ACTION_MODE_EDIT = 1;
	public static final int ACTION_MODE_QUIT = 2;

	/**
	 * Defaults to 0, which is ACTION_MODE_ADD, until setActionMode is called.
	 */
	private int actionMode;

	private long clientNumber;
	private String adminNumber;
	private String fullName;
	private String firstName;
	private String searchName;
	private String nameOnLabel;
	private int gender;
	private Date activeDate;
	private Date inactiveDate;
	private Date birthDate;

	/**
	 * These three ids use -1 for "nothing selected", as set by resetSelectedFields and
	 * mapClientToScreen.
	 */
	private long departmentID;
	private long roomID;
	private long invoiceCategoryID;

	private String remark;

	/**
	 * -1 when the client has no flag; a positive id requires flagStartDate to be non-null, because
	 * mapScreenToClient reads its time.
	 */
	private long flagID;
	private Date flagStartDate;

	// Billing information
	private int sendInvoiceTo;
	/**
	 * -1 means no payment type, both after resetSelectedFields and when the client has no billing
	 * info.
	 */
	private int paymentType;
	private long bankID;
	private String bankAccountNo;
	private String IBAN;
	private String publicServiceNumber;
	private boolean allowOneTimeCharge;
	/**
	 * This message and the warning below are cleared by resetSelectedFields; nothing else in this
	 * class sets them.
	 */
	private String publicServiceNumberError;
	private String publicServiceNumberWarning;
	
	private ArrayList <SelectItem> rooms;
	
	private ArrayList <SelectItem> departments;
	
	private ArrayList <SelectItem> invoiceCategory;
	
	private ArrayList <SelectItem> flags;
	
	private ArrayList <SelectItem> paymentTypes;
	
	private ArrayList <SelectItem> bankInstitutions;
	
	private ArrayList <SelectItem> sendInvoiceToList;
	
	/**
	 * Searched by id in getClientInvCateg.
	 */
	private ArrayList <ClientInvoiceCategory> clientInvoiceCategories;
	
	private boolean sendAllToCustomer;
	private boolean showBillingTab;
	private boolean flagsEnabled;
	
	public boolean isAllowOneTimeCharge() {
		return allowOneTimeCharge;
	}

	public void setAllowOneTimeCharge(boolean allowOneTimeCharge) {
		this.allowOneTimeCharge = allowOneTimeCharge;
	}

	/**
	 * Clears only the selection and billing fields; names, dates, flag, sendInvoiceTo and the
	 * option lists keep their values.
	 */
	public void resetSelectedFields(){
		departmentID = -1;
		roomID = -1;
		invoiceCategoryID = -1;
		bankID = -1;
		IBAN = null;
		bankAccountNo = null;
		paymentType  = -1;
		allowOneTimeCharge = false;
		setPublicServiceNumberError(null);
		setPublicServiceNumberWarning(null);
	}
	
	/**
	 * Copies every screen field from the client and remembers it as currentClient; the client
	 * itself must not be null.
	 */
	public void mapClientToScreen(ClientResident client) {
		this.clientNumber = client.getClientNumber();
		this.adminNumber = client.getAdminNumber();
		this.fullName = client.getName();
		this.firstName = client.getFirstName();
		this.searchName = client.getSearchName();
		this.nameOnLabel = client.getLabelName();
		this.gender = client.getGender();
		// An undefined gender (0) is shown as 1
		if(gender == 0)
			this.gender = 1;
		this.activeDate = (Date) client.getDateActive();
		this.inactiveDate = (Date)client.getDateInactive();
		// The ABS maximum date stands for "never inactive" and is shown as an empty date;
		// mapScreenToClient turns null back into that date.
		if (ABSUtil.compareSQLDates(ABSUtil.getABSMaxDate(), inactiveDate) == 0)
			inactiveDate = null;		

		
		this.birthDate = client.getBirthDate();

		// Both getFlag calls go to the client, so a null flag gives -1 rather than a
		// NullPointerException.
		this.flagID = client.getFlag() != null? client.getFlag().getID() : -1;
		this.flagStartDate = (Date)client.getFlagStartDate();

		// The department id comes from the room, so it is only known when the client has a room
		// and that room has a department.
		if(client.getDepartmentRoom()!=null && client.getDepartmentRoom().getDepartment()!=null)
			departmentID = client.getDepartmentRoom().getDepartment().getID();
		else
			departmentID = -1;
		roomID = client.getDepartmentRoom() != null? client.getDepartmentRoom().getID() : -1;
		
		// The invoice category lives inside the billing info, so both must be present.
		if(client.getBillingInfo()!=null && client.getBillingInfo().getInvoiceCategory()!=null)
			invoiceCategoryID = client.getBillingInfo().getInvoiceCategory().getID();
		else
			invoiceCategoryID = -1;
		this.remark = client.getRemark();
		// Without billing info, all five billing fields fall back to -1 or null, so values from a
		// previous client are not left on the screen.
		if(client.getBillingInfo() != null){
			sendInvoiceTo  = client.getBillingInfo().getSendInvoiceTo();
			paymentType = client.getBillingInfo().getPaymentType();
			if(client.getBillingInfo().getBankInstitution() != null)
				bankID = client.getBillingInfo().getBankInstitution().getID();
			else
				bankID = -1;
			bankAccountNo = client.getBillingInfo().getBankAccount();
			IBAN = client.getBillingInfo().getIbanNumber();
		}
		else {
			sendInvoiceTo = -1;
			paymentType = -1;
			bankID = -1;
			bankAccountNo = null;
			IBAN = null;
		}
		// Only the stored value 1 counts as allowed; for example, 0 or 2 both give false.
		allowOneTimeCharge = (client.getAllowOneTimeCharge() == 1);
		
		publicServiceNumber = client.getPublicServiceNumber();
		
		this.currentClient = client;
	}

	/**
	 * Writes the screen fields onto the given client; activeDate must be non-null, because its
	 * time is read unconditionally.
	 */
	public void mapScreenToClient(ClientResident client) {
		client.setClientNumber(this.clientNumber);
		client.setAdminNumber(adminNumber);
		client.setName(fullName);
		client.setFirstName(firstName);
		client.setSearchName(getSearchName());
		client.setLabelName(this.nameOnLabel);
		
		
		// The int gender is narrowed to the byte the client stores.
		client.setGender((byte)this.gender);
		
		client.setDateActive(new java.sql.Date(this.activeDate.getTime()));
		// An empty inactive date is stored as the ABS maximum date, the sentinel that
		// mapClientToScreen maps back to null.
		if(this.inactiveDate == null)
			client.setDateInactive(ABSUtil.getABSMaxDate());
		else
			client.setDateInactive(new java.sql.Date(this.inactiveDate.getTime()));
		
		// A null birth date leaves whatever birth date the client already had.
		if (this.birthDate != null)
			client.setBirthDate(new java.sql.Date(this.birthDate.getTime()));

		// A flag is only written for a positive id; otherwise both the flag and its start date are
		// cleared on the client.
		if(flagID > 0){
			client.setFlag(new Flag(flagID));
			client.setFlagStartDate(new java.sql.Date(this.flagStartDate.getTime()));
		}
		else {
			client.setFlag(null);
			client.setFlagStartDate(null);
		}
		
		client.setRemark(remark);
		
		// Billing info is created on demand so the setters below always have an object to write
		// into.
		if(client.getBillingInfo() == null)
			client.setBillingInfo(new ClientBillingInfo());
		client.getBillingInfo().setIbanNumber(IBAN);
		client.getBillingInfo().setBankAccount(bankAccountNo);
		// When no bank is selected (bankID is -1), the client's existing bank institution is left
		// untouched, not cleared.
		if(bankID > 0)
			client.getBillingInfo().setBankInstitution(new BankInstitution(bankID));
		client.getBillingInfo().setPaymentType(paymentType);
		// Narrowed to byte; the "none" value -1 stays -1.
		client.getBillingInfo().setSendInvoiceTo((byte)sendInvoiceTo);
		client.setAllowOneTimeCharge(this.allowOneTimeCharge?1:0);
		
		// As with the bank, a missing selection keeps the client's existing category.
		if (invoiceCategoryID > 0)
			client.getBillingInfo().setInvoiceCategory(new ClientInvoiceCategory(invoiceCategoryID));
		
		// The room is only replaced when one is selected, and its department is built from
		// departmentID as it stands.
		if (roomID > 0){
			client.setDepartmentRoom(new DepartmentRoom(roomID));
			client.getDepartmentRoom().setDepartment(new Department(departmentID));
		}
		
		client.setPublicServiceNumber(publicServiceNumber);
		
	}

	public ArrayList<SelectItem> getRooms() {
		return rooms;
	}

	public void setRooms(ArrayList<SelectItem> rooms) {
		this.rooms = rooms;
	}

	public ArrayList<SelectItem> getDepartments() {
		return departments;
	}

	public void setDepartments(ArrayList<SelectItem> departments) {
		this.departments = departments;
	}

	public ArrayList<SelectItem> getInvoiceCategory() {
		return invoiceCategory;
	}

	public void setInvoiceCategory(ArrayList<SelectItem> invoiceCategory) {
		this.invoiceCategory = invoiceCategory;
	}

	public ArrayList<SelectItem> getFlags() {
		return flags;
	}

	public void setFlags(ArrayList<SelectItem> flags) {
		this.flags = flags;
	}

	public ArrayList<SelectItem> getPaymentTypes() {
		return paymentTypes;
	}

	public void setPaymentTypes(ArrayList<SelectItem> paymentTypes) {
		this.paymentTypes = paymentTypes;
	}

	public ArrayList<SelectItem> getBankInstitutions() {
		return bankInstitutions;
	}

	public void setBankInstitutions(ArrayList<SelectItem> bankInstitutions) {
		this.bankInstitutions = bankInstitutions;
	}

	public ArrayList<SelectItem> getSendInvoiceToList() {
		return sendInvoiceToList;
	}

	public void setSendInvoiceToList(ArrayList<SelectItem> sendInvoiceToList) {
		this.sendInvoiceToList = sendInvoiceToList;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ClientForm() {
	}

	public long getClientNumber() {
		return clientNumber;
	}

	public void setClientNumber(long clientNumber) {
		this.clientNumber = clientNumber;
	}

	public String getAdminNumber() {
		return adminNumber;
	}

	public void setAdminNumber(String adminNumber) {
		this.adminNumber = adminNumber;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getNameOnLabel() {
		return nameOnLabel;
	}

	public void setNameOnLabel(String nameOnLabel) {
		this.nameOnLabel = nameOnLabel;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public Date getActiveDate() {
		return activeDate;
	}

	public void setActiveDate(Date activeDate) {
		this.activeDate = activeDate;
	}

	public Date getInactiveDate() {
		return inactiveDate;
	}

	public void setInactiveDate(Date inactiveDate) {
		this.inactiveDate = inactiveDate;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public long getRoomID() {
		return roomID;
	}

	public void setRoomID(long roomID) {
		this.roomID = roomID;
	}

	public long getInvoiceCategoryID() {
		return invoiceCategoryID;
	}

	public void setInvoiceCategoryID(long invoiceCategoryID) {
		this.invoiceCategoryID = invoiceCategoryID;
	}

	public String getRemark() {
		return remark;
	}

	public long getFlagID() {
		return flagID;
	}

	public void setFlagID(long flagID) {
		this.flagID = flagID;
	}

	public Date getFlagStartDate() {
		return flagStartDate;
	}

	public void setFlagStartDate(Date flagStartDate) {
		this.flagStartDate = flagStartDate;
	}

	public int getSendInvoiceTo() {
		return sendInvoiceTo;
	}

	public void setSendInvoiceTo(int sendInvoiceTo) {
		this.sendInvoiceTo = sendInvoiceTo;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public long getBankID() {
		return bankID;
	}

	public void setBankID(long bankID) {
		this.bankID = bankID;
	}

	public String getBankAccountNo() {
		return bankAccountNo;
	}

	public void setBankAccountNo(String bankAccountNo) {
		this.bankAccountNo = bankAccountNo;
	}

	public String getIBAN() {
		return IBAN;
	}

	public void setIBAN(String iBAN) {
		IBAN = iBAN;
	}
	
	

	public String getPublicServiceNumber() {
		return publicServiceNumber;
	}

	public void setPublicServiceNumber(String publicServiceNumber) {
		this.publicServiceNumber = publicServiceNumber;
	}

	public int getActionMode() {
		return actionMode;
	}

	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
	}

	/**
	 * Reads the SearchClientAction bean from the HTTP session, which must be present, and the
	 * clientID request parameter. A missing or non-numeric parameter is caught and treated as -1.
	 * In that case the first client in the list is returned, without updating currentClient.
	 * Otherwise the list is scanned for a matching id, and a match becomes currentClient. The
	 * result is null when nothing matches or the list is null or empty.
	 */
	public ClientResident getCurrentRowClient(){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) context.getRequest();
    	HttpSession session = request.getSession();
    	SearchClientAction searchclientsAction = (SearchClientAction) session.getAttribute("SearchClientAction");
    	ArrayList <ClientResident> clients = searchclientsAction.getClients();
    	
    	long clientID = -1;
    	try{
    		clientID = Long.valueOf(request.getParameter("clientID"));
    	}
    	catch (Exception ex){
    		clientID = -1;
    	}
    	// With clientID -1 and an empty list, control falls through to the loop, which finds
    	// nothing and returns null.
    	if(clientID == -1){
    		// Give the first item
    		if(clients != null && clients.size() > 0)
    			return clients.get(0);
    	}

    	for(int i = 0; clients != null && i < clients.size(); i++){
    		ClientResident client = clients.get(i);
    		if(client.getID() == clientID){
    			setCurrentClient(client);
    			return client;
    		}
    	}
    	
    	return null;
    }

	/**
	 * Linear search by id; returns null when the list was never set or no category has that id.
	 */
	public ClientInvoiceCategory getClientInvCateg(long id){
		if(clientInvoiceCategories == null)
			return null;
		
		for(int i = 0; i < clientInvoiceCategories.size(); i++ ){
			ClientInvoiceCategory cat = clientInvoiceCategories.get(i);
			if(cat.getID() == id)
				return cat;
		}
		
		return null;
	}
	
	/**
	 * Asks the server's PWB manager whether to show the billing tab for this customer and stores
	 * the answer; exceptions from the call propagate to the caller.
	 */
	public void calculateShowBillingTab(ProxyAppServer proxyAppServer, long customerID) throws Exception{
		boolean showBillinTab = proxyAppServer.getPWBMgr().showClientBillingTabOnWeb(customerID);
		setShowBillingTab(showBillinTab);
	}

	public ClientResident getCurrentClient() {
		return currentClient;
	}

	public void setCurrentClient(ClientResident currentClient) {
		this.currentClient = currentClient;
	}

	public boolean isSendAllToCustomer() {
		return sendAllToCustomer;
	}

	public void setSendAllToCustomer(boolean sendAllToCustomer) {
		this.sendAllToCustomer = sendAllToCustomer;
	}

	public ArrayList<ClientInvoiceCategory> getClientInvoiceCategories() {
		return clientInvoiceCategories;
	}

	public void setClientInvoiceCategories(
			ArrayList<ClientInvoiceCategory> clientInvoiceCategories) {
		this.clientInvoiceCategories = clientInvoiceCategories;
	}

	public boolean isShowBillingTab() {
		return showBillingTab;
	}

	public void setShowBillingTab(boolean showBillingTab) {
		this.showBillingTab = showBillingTab;
	}

	public boolean isFlagsEnabled() {
		return flagsEnabled;
	}

	public void setFlagsEnabled(boolean flagsEnabled) {
		this.flagsEnabled = flagsEnabled;
	}

	public String getPublicServiceNumberError() {
		return publicServiceNumberError;
	}

	public void setPublicServiceNumberError(String publicServiceNumberError) {
		this.publicServiceNumberError = publicServiceNumberError;
	}

	public String getPublicServiceNumberWarning() {
		return publicServiceNumberWarning;
	}

	public void setPublicServiceNumberWarning(String publicServiceNumberWarning) {
		this.publicServiceNumberWarning = publicServiceNumberWarning;
	}
	
}
