package com.evronia.util;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.proxy.ProxyAppServer;

import com.evronia.model.garment.WearerForm;

import java.util.ArrayList;

import javax.faces.model.SelectItem;

public class LockerUtility {
	// Constants for the wearer uses types

		/** wearer uses a locker specified by bank- and lockernumber */
		public static final int WEARER_USES_BANKLOCKER = 1;
		/** Wearer who only makes use of the DeliveryPoint */
		public static final int WEARER_USES_DELIVERYPOINT = 2;
		/** Wearer who only makes use of a garment dispenser */
		public static final int WEARER_USES_GARMENTDISPENSER = 3;
		/** Wearer who uses an external Locker */
		public static final int WEARER_USES_EXTERNAL_LOCKER = 4;

    /** fills the combobox usesType which can have up to four entries with respect to the setup for the
	 * connected customer
	 * @param customer
	 * @param form
	 */
	public static ArrayList<SelectItem> fillUsesTypeCombo(Customer customer, WearerForm form){
		// The list order sets the combobox order: bank locker, delivery point, garment dispenser,
		// external locker.
		ArrayList<SelectItem> usesTypeList = null;
		usesTypeList = new ArrayList<SelectItem>();
		// if an existing wearer is edited (action mode 1)
		WearerEmployment wemp = form != null ? form.getCurrentWearer() : null;
		// Editing an existing wearer (mode 1) of a type 3 customer with locker management offers
		// the bank locker only if he has no delivery point yet, or has one with a bank locker and
		// no external locker; otherwise he would be stuck on the external locker.
		if (form != null && form.getActionMode()==1 && wemp != null &&
				// and if Bank-/Lockerstuff should be checked
				customer.isLockerManagement() && customer.getMainCustomerType() == 3) {

			if(
					//if wearer has not yet a deliverypoint assigned
					(wemp.getMainCustDeliveryPoint()==null)||
					//Or wearer has a Deliverypoint assigned and at the same time NO ExternalBankLocker is assigned 
					//(otherwise the wearer would only use an ExternalBankLocker without the possibility to change his setting!)
					//AND he uses a BankLocker
					((wemp.getMainCustDeliveryPoint()!=null) && (wemp.getExternalLocker() ==null) && (wemp.getLocker()!=null))
			){
				usesTypeList.add(new SelectItem(String.valueOf(WEARER_USES_BANKLOCKER), Utils.translate("promt.inventoryform.banklockeruses")));
			}
			
		}
		else if (form == null || (!(form.getActionMode() ==0 || form.getActionMode() ==3) ||
				(!(customer.isLockerManagement() && customer.getMainCustomerType() == 3)))) {
			usesTypeList.add(new SelectItem(String.valueOf(WEARER_USES_BANKLOCKER), Utils.translate("promt.inventoryform.banklockeruses")));
		}

		//deliverypoint-usage always possible
		usesTypeList.add(new SelectItem(String.valueOf(WEARER_USES_DELIVERYPOINT), Utils.translate("promt.inventoryform.delivpointuses")));

		if (customer.isUsesGarmentDispenser()) {
			usesTypeList.add(new SelectItem(String.valueOf(WEARER_USES_GARMENTDISPENSER), Utils.translate("promt.inventoryform.garmentdispuses")));
		}
		// customer must not be null; it is dereferenced without a check.
		if (customer.isLockerManagement() && customer.getMainCustomerType() == 3) {
			usesTypeList.add(new SelectItem(String.valueOf(WEARER_USES_EXTERNAL_LOCKER), Utils.translate("promt.inventoryform.externalbanklockeruses")));
		}
		return usesTypeList;
	}


	/** sets the selectedItem for the usesType in the given form, derived from the customer setup
	 * or, in action mode 1, from the current wearer's assignment;
	 * the visibility of the deliverGarments-Option is set too
	 * @param customer
	 * @param form
	 * @param proxyAppServer
	 */
	public static void setSelectedUsesType(Customer customer, WearerForm form,
			ProxyAppServer proxyAppServer) {
		// set default usesType
		int usesType = WEARER_USES_DELIVERYPOINT;

		boolean existsGarmentDispenser;

		// Visible by default; the checks at the end can only hide it.
		form.setDeliverGarmentsVisible(true);

		CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser();
		// form and its current wearer must not be null.
		Wearer wearer = form.getCurrentWearer().getWearer();

		existsGarmentDispenser = false;
		try {
			customerGarmentDispenser = (CustomerGarmentDispenser) proxyAppServer
					.getGarmentMgr()
					.getCustomerGarmentDispenserNoErrorMessage(
							customer.getID());
			// An ID of 0 or less is a wearer not yet saved, who can't have a dispenser of his own.
			if (wearer.getID() > 0) {
				existsGarmentDispenser = proxyAppServer.getGarmentMgr()
						.existsGarmentDispenserForCustomer(wearer.getID());
			}
		} catch (Exception e) {
			// A failure is only logged; the dispenser then stays the empty object created above,
			// or null if the call returned null, and existsGarmentDispenser stays false.
			System.err.println("LockerUtility.getSelectedUsesType()" + e.getMessage());
		}

		// The first matching rule wins, so an obligated dispenser overrides locker management.
		if (customer.isUsesGarmentDispenser() && customerGarmentDispenser != null && customerGarmentDispenser.isUseDispenserObligated()) {
			usesType = WEARER_USES_GARMENTDISPENSER;
		} else if (customer.isUsesGarmentDispenser() && !customer.isLockerManagement()){
			usesType = WEARER_USES_GARMENTDISPENSER;
		} else if (customer.isLockerManagement() && customer.getMainCustomerType() < 3) {
			usesType = WEARER_USES_BANKLOCKER;
		} else if (customer.isLockerManagement() && customer.getMainCustomerType() == 3) {
			usesType = WEARER_USES_EXTERNAL_LOCKER;
		}
		// For an existing wearer the actual assignment replaces the customer default, checked in
		// the order external locker, bank locker, dispenser.
		if (form.getActionMode() ==1) {

			WearerEmployment wemp = form.getCurrentWearer();

			if (wemp.getExternalLocker() != null) {
				usesType = WEARER_USES_EXTERNAL_LOCKER;
			} else if (wemp.getLocker() != null) {
				usesType = WEARER_USES_BANKLOCKER;
			} else if (wemp.getGarmentDispenser() != null) {
				usesType = WEARER_USES_GARMENTDISPENSER;
			} else {
				usesType = WEARER_USES_DELIVERYPOINT;
			}
		}
		form.setUsesType(usesType);

		// hide the deliver-garments option when locker use is obligated, or when dispenser use is
		// obligated and an existing wearer has no garment dispenser
		if (customer.isLockerManagement()	&& customer.getCustomerLockerManagement() != null
						&& customer.getCustomerLockerManagement().isUseLockerObligated()){
			form.setDeliverGarmentsVisible(false);
		}
		else if (customer.isUsesGarmentDispenser() && customerGarmentDispenser != null	&& customerGarmentDispenser.isUseDispenserObligated()
						&& wearer.getID()>0 && !existsGarmentDispenser) {
			form.setDeliverGarmentsVisible(false);
		}
	}
}
