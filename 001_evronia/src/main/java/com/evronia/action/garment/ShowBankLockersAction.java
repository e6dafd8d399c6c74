/*
 * Backs a locker list page for the customer stored in the HTTP session: it loads that customer's
 * delivery points into drop-downs, queries lockers for the chosen delivery point and status, and
 * lets the user create, edit or delete one locker through a separate detail form. init prepares
 * the choices and clears filters, the public refreshLockers reloads the table, and fetchCurrentRow
 * or prepareAddMode put a locker into detailForm before updateLocker, createLocker or deleteLocker
 * act on it. Each of those three clears the list and reloads it with the current selection.
 * getCellValue and getHeaderValue turn column keys into cell text and translated headers for the
 * table and its export.
 */
package com.evronia.action.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Locker;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.garment.LockerForm;
import com.evronia.model.garment.ShowBankLockersForm;
import com.evronia.util.FilteringBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShowBankLockersAction extends ActionAbstract {

	/**
	 * List-level state: the selected delivery point, the status filter, the loaded lockers and the
	 * drop-down lists; getFormBasic returns this same object.
	 */
	private ShowBankLockersForm form = new ShowBankLockersForm();

	/**
	 * Holds the single locker being shown or edited, plus its own delivery point and status
	 * choices; the create, update and delete actions read their locker from here.
	 */
	private LockerForm detailForm = new LockerForm();

	/**
	 * Filled only by initDeliveryPoints and sorted by description; findDeliveryPointByID searches
	 * it, so it reflects the delivery points as they were at init.
	 */
	private ArrayList allDeliveryPoints;

	private FilteringBean filteringBean;

	/**
	 * Keeps every row when the filter value is null, empty or "0"; otherwise it compares the
	 * filter text with the locker status as decimal text, e.g. filter "2" keeps only lockers whose
	 * status is 2.
	 */
	public boolean filterLockerStatusColumn(Object current) {
		Locker l = (Locker) current;
		String val = form.getFilterStatusColumnValue();
		if ((val == null) || (val.length() == 0) || val.equals("0"))
			return true;
		else {
			return val.equals("" + l.getLockerStatus());
		}
	}

	/**
	 * Linear search that returns the first point with a matching ID, or null when the list was
	 * never loaded, is empty or has no match.
	 */
	private DeliveryPoint findDeliveryPointByID(long delivPointID) {
		if ((allDeliveryPoints == null) || (allDeliveryPoints.size() == 0))
			return null;
		DeliveryPoint dp;
		for (int i = 0; i < allDeliveryPoints.size(); i++) {
			dp = (DeliveryPoint) allDeliveryPoints.get(i);
			if (dp.getID() == delivPointID)
				return dp;
		}
		return null;
	}

	/**
	 * Fetches the customer's delivery points with the arguments "Y" and false and sorts them by
	 * description. It then builds two SelectItem lists from them; only the list form gets an
	 * optional leading -1 entry, which matches the -1 selection init sets.
	 */
	private void initDeliveryPoints(Customer c) throws Exception {
		allDeliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(c.getID(),
				"Y", false);
		WEBUtilities.sortCollection(allDeliveryPoints, "description");

		ArrayList<SelectItem> deliveryPointList = new ArrayList<SelectItem>();
		ArrayList<SelectItem> detailDeliveryPointList = new ArrayList<SelectItem>();

		// sorting customers with locker management get no "all delivery points" entry
		if ((c.getMainCustomerType() != 3) || (!c.isLockerManagement()))
			deliveryPointList
					.add(new SelectItem(Long.valueOf(-1L), Utils.translate("prompt.lockers.allDeliveryPoints")));

		// When the manager returns null, the detail list stays empty and the list form's list
		// holds at most the -1 entry.
		if (allDeliveryPoints != null) {
			Iterator it = allDeliveryPoints.iterator();
			while (it.hasNext()) {
				DeliveryPoint w = (DeliveryPoint) it.next();
				SelectItem item = new SelectItem(Long.valueOf(w.getID()), w.getDescription());
				deliveryPointList.add(item);
				// The same SelectItem instance is added to both lists.
				detailDeliveryPointList.add(item);
			}
		}
		form.setDeliveryPointList(deliveryPointList);
		detailForm.setDeliveryPointList(detailDeliveryPointList);
	}

	/**
	 * Chooses the locker query by customer: for main type 3 with locker management, a found
	 * delivery point that has a main-customer delivery point uses the external query keyed by the
	 * sort customer's ID, with -1 for two of its arguments, through the proxy passed in. Every
	 * other case uses the regular query for the customer itself.
	 */
	private void refreshLockers(Customer customer, long deliveryPointId, int lockerStatus, ProxyAppServer proxyAppServer)
			throws Exception {
		ArrayList lockers = null;
		if ((customer.getMainCustomerType() == 3) && (customer.isLockerManagement())) {
			// With the "all" selection (-1), no point normally matches, so the regular query runs.
			DeliveryPoint dp = findDeliveryPointByID(deliveryPointId);
			if ((dp == null) || (dp.getMainCustomerDeliveryPoint() == null))
				lockers = ProxyAppServer.getInstance().getGarmentMgr()
						.getAllLockersForDeliveryPointAndCustomer(customer.getID(), deliveryPointId, lockerStatus);
			else
				lockers = proxyAppServer.getGarmentMgr().getAllExternalLockersForDeliveryPointAndCustomer(
						customer.getSortCustomer().getID(), deliveryPointId, -1, lockerStatus, -1);
		} else {
			lockers = ProxyAppServer.getInstance().getGarmentMgr().getAllLockersForDeliveryPointAndCustomer(
					customer.getID(), deliveryPointId, lockerStatus);
		}
		// Guarantees form always gets a list, since fetchCurrentRow later iterates it without a
		// null check.
		if (lockers == null)
			lockers = new ArrayList();
		boolean free = false;
		boolean inUse = false;
		boolean outOfUse = false;
		Iterator it = lockers.iterator();
		// Stops as soon as all three flags are set; statuses 1, 3, 2, 1 stop after the third
		// locker. Status values other than 1, 2 and 3 set no flag.
		while ((it.hasNext()) && ((!free) || (!inUse) || (!outOfUse))) {
			Locker l = (Locker) it.next();
			if (l.getLockerStatus() == 1)
				free = true;
			else if (l.getLockerStatus() == 2)
				inUse = true;
			else if (l.getLockerStatus() == 3)
				outOfUse = true;
		}
		// Status filter choices are rebuilt from the flags, so they follow the statuses found in
		// this result.
		form.buildFilterColumnStatus(free, inUse, outOfUse);
		form.setLockers(lockers);
	}

	public String init() {
		// A blank label here means an empty table shows no message until refreshLockers sets the
		// translated one.
		super.setNoDataLabel(" ");
		form.setFilterLockerStatus(-1);
		form.setSelectedDeliveryPointId(-1L);
		super.loadTableSettings();
		super.loadSearchSettings();

		// filteringBean must be injected before init runs, since the eight filter texts are
		// cleared here.
		this.filteringBean.setText1("");
		this.filteringBean.setText2("");
		this.filteringBean.setText3("");
		this.filteringBean.setText4("");
		this.filteringBean.setText5("");
		this.filteringBean.setText6("");
		this.filteringBean.setText7("");
		this.filteringBean.setText8("");

		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext extcontext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) extcontext.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// Exceptions below are only logged, so the "showlockers" outcome is returned even if
			// loading the choices fails.
			form.setLockers(new ArrayList());
			form.initFilterLockerStatus();
			initDeliveryPoints(customer);

			// The detail form offers only statuses 1 and 3; status 2 is not selectable there.
			List<SelectItem> lockerStatusList = new ArrayList(2);
			lockerStatusList.add(new SelectItem(Integer.valueOf(1), Utils.translate("status.locker." + 1)));
			lockerStatusList.add(new SelectItem(Integer.valueOf(3), Utils.translate("status.locker." + 3)));
			detailForm.setLockerStatusList(lockerStatusList);
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
		}
		return "showlockers";
	}

	/**
	 * Returns null so the same view is shown again. It saves the search settings, then reloads the
	 * lockers; on failure it logs the error and reports it to the page through handleException.
	 */
	public String refreshLockers() {
		super.setNoDataLabel(Utils.translate("message.showLockers.noLockersFound"));

		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext extcontext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) extcontext.getRequest();
		FacesContext ctx = FacesContext.getCurrentInstance();

		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		ServletContext sc = (ServletContext) extcontext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
		try {
			super.saveSearchSettings();

			// Cleared before the query, so a failing query leaves an empty table instead of stale
			// rows.
			form.setLockers(new ArrayList());

			refreshLockers(customer, form.getSelectedDeliveryPointId(), form.getFilterLockerStatus(), proxyAppServer);
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display lockers", t, ctx);
		}
		return null;
	}

	/**
	 * Starts add mode (2) with a new locker on the selected delivery point. If "all" (-1) is
	 * selected and the detail list has exactly one point, that point is used instead: a list
	 * holding only the item with value 42 gives DeliveryPoint(42).
	 */
	public void prepareAddMode(ActionEvent event) {
		detailForm.setMode(2);

		Locker locker = new Locker();
		locker.setDeliveryPoint(new DeliveryPoint(form.getSelectedDeliveryPointId()));
		if ((form.getSelectedDeliveryPointId() == -1L) && (detailForm.getDeliveryPointList() != null)
				&& (detailForm.getDeliveryPointList().size() == 1)) {
			SelectItem s = (SelectItem) detailForm.getDeliveryPointList().get(0);
			// The cast holds because initDeliveryPoints builds every value with Long.valueOf.
			long id = ((Long) s.getValue()).longValue();
			locker.setDeliveryPoint(new DeliveryPoint(id));
		}
		detailForm.setCurrentObject(locker);
	}

	/**
	 * Saves the locker held in detailForm, logs its bank and locker text, and reloads the list. On
	 * failure it still reloads the list so the table shows the stored state; a failure of that
	 * reload is only logged, so the original error is the one reported.
	 */
	public String updateLocker() {
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext extcontext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) extcontext.getRequest();
		FacesContext ctx = FacesContext.getCurrentInstance();

		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		ServletContext sc = (ServletContext) extcontext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
		try {
			Locker locker = (Locker) detailForm.getCurrentObject();

			// The session customer is set on each save, replacing any customer the locker carried.
			locker.setCustomer(customer);

			ProxyAppServer.getInstance().getGarmentMgr().updateLocker(locker);

			Utils.logWebUserAction(
					WebEventType.LOCKER_EDIT, locker.getBank() + " "
							+ locker.getLocker());

			form.setLockers(new ArrayList());

			refreshLockers(customer, form.getSelectedDeliveryPointId(), form.getFilterLockerStatus(), proxyAppServer);
		} catch (Exception t) {
			form.setLockers(new ArrayList());
			try {
				refreshLockers(customer, form.getSelectedDeliveryPointId(), form.getFilterLockerStatus(),
						proxyAppServer);
			} catch (Exception e) {
				AppServerServlet.LogStackTrace(e);
			}

			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Update Locker", t, ctx);
		}

		return null;
	}

	/**
	 * Stores the ID returned by addLocker on the same object detailForm holds. Unlike
	 * updateLocker, a failure leaves the list untouched and passes a translated locker label to
	 * handleException.
	 */
	public String createLocker() {
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext extcontext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) extcontext.getRequest();
		FacesContext ctx = FacesContext.getCurrentInstance();

		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		ServletContext sc = (ServletContext) extcontext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
		try {
			Locker locker = (Locker) detailForm.getCurrentObject();

			locker.setCustomer(customer);

			long newId = ProxyAppServer.getInstance().getGarmentMgr().addLocker(locker);
			locker.setID(newId);

			Utils.logWebUserAction(
					WebEventType.LOCKER_ADD, locker.getBank() + " "
							+ locker.getLocker());

			form.setLockers(new ArrayList());
			refreshLockers(customer, form.getSelectedDeliveryPointId(), form.getFilterLockerStatus(), proxyAppServer);
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Create Locker", t, ctx, Utils.translate("prompt.lockers.locker"));
		}

		return null;
	}

	/**
	 * Deletes by the ID of detailForm's locker; the log entry uses the bank and locker text still
	 * held by that object.
	 */
	public String deleteLocker() {
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext extcontext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) extcontext.getRequest();
		FacesContext ctx = FacesContext.getCurrentInstance();

		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		ServletContext sc = (ServletContext) extcontext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
		try {
			Locker locker = (Locker) detailForm.getCurrentObject();
			long lockerId = locker.getID();
			ProxyAppServer.getInstance().getGarmentMgr().deleteLocker(lockerId);

			Utils.logWebUserAction(
					WebEventType.LOCKER_DELETE, locker.getBank() + " "
							+ locker.getLocker());

			form.setLockers(new ArrayList());
			refreshLockers(customer, form.getSelectedDeliveryPointId(), form.getFilterLockerStatus(), proxyAppServer);
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Delete Locker", t, ctx);
		}

		return null;
	}

	/**
	 * Reads "ID" and "mode" from the request. A missing ID returns silently; an unparsable or
	 * non-positive ID logs and returns with detailForm unchanged. A missing or unparsable mode
	 * falls back to 3, since parseInt throws on null.
	 */
	public void fetchCurrentRow(ActionEvent event) {
		String ID = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("ID");
		if (ID == null) {
			return;
		}
		long id = -1L;
		try {
			id = Long.parseLong(ID);
		} catch (Exception e) {
			id = -1L;
		}

		if (id <= 0L) {
			System.err.println("ShowBankLockersAction: id < 0");
			return;
		}

		String modeStr = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap()
				.get("mode");
		int mode = 3;
		try {
			mode = Integer.parseInt(modeStr);
		} catch (Exception e) {
			mode = 3;
		}

		System.out.println("mode = " + mode + ", modeStr=" + modeStr);
		// The mode is set before the lookup, so when no loaded row matches, detailForm keeps its
		// previous locker under the new mode.
		detailForm.setMode(mode);

		// Only the lockers from the last refresh are searched, so the ID must come from the table
		// currently shown.
		ArrayList data = form.getLockers();
		Iterator it = data.iterator();
		while (it.hasNext()) {
			Locker item = (Locker) it.next();
			if (item.getID() == id) {
				detailForm.setCurrentObject(item);
				break;
			}
		}
	}

	@Override
	public String getCellValue(String value, Object rowObject) {
		String cellValue = "";
		Locker locker = (Locker) rowObject;

		if (value != null) {
			if (value.equalsIgnoreCase("bank"))
				cellValue = locker.getBank();
			else if (value.equalsIgnoreCase("locker"))
				cellValue = locker.getLocker();
			else if (value.equalsIgnoreCase("status"))
				cellValue = String.valueOf(locker.getLockerStatus());
			else if (value.equalsIgnoreCase("detailedNumber"))
				cellValue = locker.getConnectedWearerEmp() != null ? locker.getConnectedWearerEmp().getDetailedNumber()
						: "";
			else if (value.equalsIgnoreCase("wearerName"))
				cellValue = locker.getConnectedWearerEmp() != null ? locker.getConnectedWearerEmp().getWearer()
						.getFullName() : "";
			else if (value.equalsIgnoreCase("keyComb"))
				cellValue = locker.getKeyCombination();
			else if (value.equalsIgnoreCase("remark"))
				cellValue = locker.getRemark();
			else if (value.equalsIgnoreCase("delPointCode"))
				cellValue = locker.getDeliveryPoint().getCode();
			else if (value.equalsIgnoreCase("delPointDesc")) {
				cellValue = locker.getDeliveryPoint().getDescription();
			}
		}
		return cellValue;
	}

	@Override
	public String getExcelFilename() {
		// Fixed base name used for the export file.
		return "BankLockers";
	}

	@Override
	public String getExcelTitle() {
		return Utils.translate("prompt.lockers.title");
	}

	@Override
	public FormBasic getFormBasic() {
		return form;
	}

	@Override
	public String getHeaderValue(String value) {
		String cellValue = "";

		if (value != null) {
			if (value.equalsIgnoreCase("bank"))
				cellValue = Utils.translate("prompt.lockers.bank");
			else if (value.equalsIgnoreCase("locker"))
				cellValue = Utils.translate("prompt.lockers.locker");
			else if (value.equalsIgnoreCase("status"))
				cellValue = Utils.translate("prompt.lockers.status");
			else if (value.equalsIgnoreCase("detailedNumber"))
				cellValue = Utils.translate("column.searchworkorders.wearernumber");
			else if (value.equalsIgnoreCase("wearerName"))
				cellValue = Utils.translate("column.searchworkorders.wearername");
			else if (value.equalsIgnoreCase("keyComb"))
				cellValue = Utils.translate("prompt.lockers.keycombination");
			else if (value.equalsIgnoreCase("remark"))
				cellValue = Utils.translate("prompt.lockers.remark");
			else if (value.equalsIgnoreCase("delPointCode"))
				cellValue = Utils.translate("prompt.lockers.deliverypointCode");
			else if (value.equalsIgnoreCase("delPointDesc")) {
				cellValue = Utils.translate("prompt.lockers.deliverypointDesc");
			}
		}
		return cellValue;
	}

	public ShowBankLockersForm getForm() {
		return form;
	}

	public void setForm(ShowBankLockersForm form) {
		this.form = form;
	}

	public LockerForm getDetailForm() {
		return detailForm;
	}

	public void setDetailForm(LockerForm detailForm) {
		this.detailForm = detailForm;
	}

	public FilteringBean getFilteringBean() {
		return filteringBean;
	}

	public void setFilteringBean(FilteringBean filteringBean) {
		this.filteringBean = filteringBean;
	}
}
