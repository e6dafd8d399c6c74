/*
 * Holds the fields of a client contact person edit screen, copied from a ClientContactPerson by
 * mapContactToScreen and written back by mapScreenToContact. Address fields are only kept on the
 * contact when it is the invoicing contact person. actionMode holds one of the MODE_ constants
 * through its setter, and currentContact is stored for callers.
 */
package com.evronia.model.pwbresidential;

import obvatia.bl.customer.Address;
import obvatia.bl.pwb.ClientContactPerson;

import com.evronia.model.FormBasic;

public class ContactsForm extends FormBasic{

	private ClientContactPerson currentContact;
	
	private long number;
	
	private String name;
	
	private String phone;
	
	private String mobilePhone;
	
	private String fax;
	
	private String email;
	
	private boolean invoicing;
	
	private String street;
	
	private String zipCode;
	
	private String city;
	
	private int contactType;
	/**
	 * Holds one of the MODE_ values; it defaults to 0, which is MODE_ADD.
	 */
	private int actionMode;
	public static final int MODE_ADD = 0;
	public static final int MODE_EDIT = 1;
	public static final int MODE_REMOVE = 2;
	public static final int MODE_ADD_FROM_CLIENT = 3;
	
	private int removeQuestion;
	
	public ClientContactPerson getCurrentContact() {
		return currentContact;
	}

	public void setCurrentContact(ClientContactPerson currentContact) {
		this.currentContact = currentContact;
	}

	/**
	 * A contact without an address clears street, zip code and city, so values from a previously
	 * shown contact do not remain.
	 */
	public void mapContactToScreen(ClientContactPerson contact){
		if(contact.getAddress() != null){
			this.city = contact.getAddress().getCity();
			this.street = contact.getAddress().getStreet();
			this.zipCode = contact.getAddress().getZipCode();
		}else {
			this.city = null;
			this.street = null;
			this.zipCode = null;
		}
		this.contactType = contact.getContactType();
		this.email = contact.getEmail();
		this.fax = contact.getFax();
		this.mobilePhone = contact.getMobilePhone();
		this.name = contact.getName();
		this.number = contact.getNumber();
		this.phone = contact.getPhone();
		this.invoicing = contact.isInvoiceContactPerson();
	}
	
	public void mapScreenToContact(ClientContactPerson contact){
		contact.setNumber(number);
		// The int contact type is narrowed to the byte the contact stores.
		contact.setContactType((byte)contactType);
		contact.setEmail(email);
		contact.setFax(fax);
		contact.setName(name);
		contact.setPhone(phone);
		contact.setMobilePhone(mobilePhone);
		contact.setInvoiceContactPerson(invoicing);
		
		// Only an invoicing contact keeps an address: an existing Address object is reused or a
		// new one is created. Otherwise the address is removed, and any street, zip code or city
		// on the screen is not saved.
		if(invoicing){
			if(contact.getAddress() == null)
				contact.setAddress(new Address());
			contact.getAddress().setCity(city);
			contact.getAddress().setZipCode(zipCode);
			contact.getAddress().setStreet(street);
		}
		else
			contact.setAddress(null);
		
	}

	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isInvoicing() {
		return invoicing;
	}

	public void setInvoicing(boolean invoicing) {
		this.invoicing = invoicing;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getContactType() {
		return contactType;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public int getActionMode() {
		return actionMode;
	}

	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
	}

	public int getRemoveQuestion() {
		return removeQuestion;
	}

	public void setRemoveQuestion(int removeQuestion) {
		this.removeQuestion = removeQuestion;
	}
	
	
}
