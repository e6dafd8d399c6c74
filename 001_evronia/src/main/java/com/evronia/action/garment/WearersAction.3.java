package com.evronia.action.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.model.garment.WearerForm;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WearersAction implements IAbsSessionManagedBean {

	private WearerForm form;

	public String quitWearer() {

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
			// Marks the inactive date as changed before the form values are copied in, so the
			// update sends the quit date.
			wearer.setChangeDateInactive(true);

			form.updateWearer(locale, wearer);
			// The customer is set after the form values are copied, so the wearer is always sent
			// with the web wearer's customer.
			wearer.setCustomer(customer);
			proxyAppServer.getGarmentMgr().updateWearer(wearer, true, loggerWebUser.getID());
			Utils.logWebUserAction(WebEventType.WEARER_QUIT, wearer.getWearerNumber() + " " + wearer.getFullName());

			// Resets the form's action mode to -1 once the quit has been sent.
			form.setActionMode(-1);
			// The search is rerun only when the search form is part of the current view, so the
			// list there drops or updates the quit wearer.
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

	/**
	 * Copies a wearer's employment into the form fields. A null employment leaves the form
	 * unchanged in the first block but still reaches the flag lookup below.
	 */
	public void fillWearerDetailObject(WearerEmployment wEmp) {

		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalContext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		ServletContext sc = (ServletContext) externalContext.getContext();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		if (wEmp != null) {
			// A missing active date leaves the form's start date as it was, not cleared.
			if (wEmp.getWearer().getDateActive() != null)
				form.setStartDate(wEmp.getWearer().getDateActive());

			if (wEmp.getWearer().getDateInactive() != null) {
				form.setEndDate(wEmp.getWearer().getDateInactive());
				// An end date equal to the system maximum date means the wearer has no end, so the
				// form shows the end date as empty.
				if (ABSUtil.compareSQLDates(form.getEndDate(), ABSUtil.getABSMaxDate()) == 0) {
					form.setEndDate(null);
				}
			}

			// The flag start date is kept only when the wearer also has a flag; otherwise it is
			// cleared.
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
				// The flag is reloaded in full so its descriptions are present before the language
				// lookup.
				selectedFlag = (Flag) proxyAppServer.getGarmentMgr().genericLoad(wEmp.getWearer().getFlag().getID(), Flag.class);
				wEmp.getWearer().setFlag(selectedFlag);

				DescriptionObject dObj = wEmp.getWearer().getFlag().getDescription(webUserLang);
				// Overwrites the first description with the one in the user's language, or with an
				// empty text when none exists, so the display uses that text.
				wEmp.getWearer().getFlag().getFirstDescription().setDescription(dObj == null ? "" : dObj.getDescription());
				form.setFlagID(wEmp.getWearer().getFlag().getID());
			} else {
				form.setFlagID(-1L);
			}

			// Delivery point sources are tried in a fixed order: direct delivery point, then
			// locker, then dispenser. usesType records which one won: 2, 1 or 3. With none of
			// them, usesType and the delivery point fields keep their old values.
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

	/**
	 * Builds locker choices for one delivery point and bank. Returns null only if an exception is
	 * thrown before the list is created.
	 */
	public ArrayList<SelectItem> getLockerListForCombobox(ServletContext sc, Customer customer, int lockerStatus, Long deliveryPointId, String bank,
			WearerEmployment wEmp) {
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
		ArrayList<Locker> lockers;
		ArrayList<SelectItem> wearerLockers = null;
		boolean existWearer = false;

		// Only a stored wearer (ID above 0) counts as existing; for a new wearer the customer and
		// wearer IDs sent to the external locker query are -1.
		if (wEmp != null && wEmp.getWearer() != null && wEmp.getWearer().getID() > 0) {
			existWearer = true;
		}

		try {
			if (deliveryPointId != -1) {
				// Customers of main type 3 with locker management take lockers from their sort
				// customer's external lockers.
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

			for (Locker locker : lockers) {
				// A locker is listed when its bank equals the requested bank, or when it has no
				// bank and the request is null or "-1" (no bank chosen).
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
				if (wEmp != null && wEmp.getLocker() != null) {
					Locker locker = (Locker) proxyAppServer.getGarmentMgr().getLocker(wEmp.getLocker().getID());

					if (bank != null && bank.equals("-1")) {
						// The wearer's locker is added only when it is on the same delivery point
						// and its bank matches the request, bankless for "-1".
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

	/**
	 * Builds bank choices for a delivery point. Type 3 locker-managed customers read banks from
	 * the sort customer, using the main customer's delivery point.
	 */
	public ArrayList<SelectItem> getBankListForCombobox(ServletContext sc, Customer customer, boolean lockerStatus, Long deliveryPointId,
			WearerEmployment wEmp) {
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
				// Blank or whitespace-only bank names are not offered.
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
				// The bank of the wearer's locker is added when it is missing from the list and
				// the locker is on the same delivery point, so the current bank stays selectable.
				if (locker != null && locker.getBank() != null && !banks.contains(locker.getBank()) && locker.getDeliveryPoint().getID() == deliveryPointId) {
					wearerBanks.add(new SelectItem(locker.getBank(), locker.getBank() + ""));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return wearerBanks;
	}

	/**
	 * Returns null when no delivery point is chosen (-1) or the lookup gives null; callers then
	 * get no dispenser list.
	 */
	public ArrayList<SelectItem> getDispenserListForCombobox(ServletContext sc, Customer customer, Long deliveryPointId) {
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
				for (int i = 0; i < dispensers.size(); i++) {
					GarmentDispenser gd = (GarmentDispenser) dispensers.get(i);
					String ID = String.valueOf(gd.getID());
					// The form's dispenser ID is set on each pass, so after the loop it holds the
					// last dispenser's ID.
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
				// Set on each pass; after the loop the form holds the last reason code's ID, or
				// keeps its old value when there are none.
				form.setReasonCodeId(Long.parseLong(ID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reasonCodes;
	}

	public void refreshLockersAndDispensers() {
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalContext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		request.getSession();
		ServletContext sc = (ServletContext) externalContext.getContext();

		Customer customer = getCustomerForWebWearer();
		WearerEmployment wEmp = null;

		try {
			wEmp = form.getCurrentWearer();

			// Status 1 and bank "-1" ask for bankless lockers only; banked lockers appear once a
			// bank is picked.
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
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalContext = context.getExternalContext();
		ServletContext sc = (ServletContext) externalContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");

		// A blank customer is kept if the load fails, so the lookups below still run.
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
		// Stays -1 unless the list ends with exactly one department.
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
				// its ID text already occurs there.
				if (!labels.toString().contains(String.valueOf(department.getID()))) {
					SelectItem selectItem = new SelectItem(String.valueOf(department.getID()), department.getDescription());
					departments.add(selectItem);
					labels.append("___");
					labels.append(department.getID());
				}
				// ID is taken only on the last pass, and only when exactly one entry was added.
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
}
