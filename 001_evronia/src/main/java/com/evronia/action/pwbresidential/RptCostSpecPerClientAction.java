/*
 * Drives the cost-specification-per-client report form and hands the finished report engine on for
 * display. actionPrepareReport resets every form field and reloads the department, client, product
 * and finishing-method pick lists from the app server. Afterwards, department changes reach
 * propertyChange, which reloads the client list for the new departments, and selectionTypeChanged
 * and levelChanged keep the dependent flags and sort options in step. actionViewReport runs the
 * same checks as the submit button, then passes the form state to the static
 * printCostSpecificationPerClientReport. That method reads the session, fills the engine
 * parameters and publishes the engine through Utils.setUrlAttribute.
 * printCostSpecificationPerClientReportForClientDetails calls the same static path for one client
 * of one invoice, without any form state.
 */
package com.evronia.action.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.Client;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RptCostSpecPerClientAction extends RptGenericAction {
	public static final int SELECTION_TYPE_INVOICE = 0x01;
	public static final int SELECTION_TYPE_DELIVERY_DATE = 0x02;
	
	public static final int CLIENT_SELECTION_ALL = 0x00;
	public static final int CLIENT_SELECTION_LAUNDRY_SERVICES_PARTICIPANTS_ONLY = 0x01;
	public static final int CLIENT_SELECTION_EXCLUDE_LAUNDRY_SERVICES_PARTICIPANTS = 0x02;

	public static final int LEVEL_CLIENT_DELIVERY_NOTE = 0x01;	// delivery note per client
	public static final int LEVEL_SUMMARY_PER_CLIENT = 0x02;	// summary per client
	public static final int LEVEL_SUMMARY_PER_DEPARTMENT = 0x03;	// summary per department

	public static final int SORTORDER_DEPARTMENT_ROOM = 0x01;	// order by department, room
	public static final int SORTORDER_CLIENT_NUMBER = 0x02;		// order by client number
	public static final int SORTORDER_CLIENT_SEARCH_NAME = 0x03;		// order by client search name

	/**
	 * Starts in invoice mode; every check and the initial value of deliveryDateSelectionDisabled
	 * depend on this field.
	 */
	private int selectionType = SELECTION_TYPE_INVOICE;
	private List<SelectItem> selectionTypeList = new ArrayList<SelectItem>();
	/**
	 * Field initializers run in order, so selectionType is already SELECTION_TYPE_INVOICE here and
	 * this flag starts as true.
	 */
	private boolean deliveryDateSelectionDisabled = selectionType != SELECTION_TYPE_DELIVERY_DATE;

	/**
	 * A value of 0 counts as filled; only null or a negative number blocks submission in invoice
	 * mode.
	 */
	private Long invoiceNumber = 0L;
	private Date minDate = new Date(System.currentTimeMillis());
	private Date maxDate = new Date(System.currentTimeMillis());

	private PickListModel clientPickListModel = new PickListModel();

	private int clientSelection = CLIENT_SELECTION_ALL;
	private List<SelectItem> clientSelectionList = new ArrayList<SelectItem>();

	private boolean showInvoicedToClient = false;
	private boolean showNotInvoiced = false;

	private int level = LEVEL_CLIENT_DELIVERY_NOTE;
	private List<SelectItem> levelList = new ArrayList<SelectItem>();

	private int sortOrder = SORTORDER_DEPARTMENT_ROOM;
	private List<SelectItem> sortOrderList = new ArrayList<SelectItem>();
	
	public RptCostSpecPerClientAction() {
	}

	/**
	 * Initializes the clients pick list model for the given customer
	 * 
	 * @param customerID The customer id
	 * @throws Exception If any exception occurs
	 */
	private void initClients(long customerID) throws Exception {
		// initialize the clients pick list model
		ArrayList<Client> clients = ProxyAppServer
				.getInstance()
				.getPWBMgr()
				.getAllClientsForWebReporting(customerID,
						getDepartmentPickListModel().getSelectedValuesAsString());
		// A null result from the server becomes an empty list, so the pick list is initialized and
		// never left holding stale clients.
		if (clients == null) {
			clients = new ArrayList<Client>();
		}
		((PickListModel)clientPickListModel).initialize(clients);
		// The selection is cleared after each reload because previously chosen clients may not
		// belong to the newly selected departments.
		clientPickListModel.resetSelection();

		// Registers this bean so client selection changes reach propertyChange; it runs on every
		// reload, including each department change.
		clientPickListModel.addPropertyChangeListener(this);
	}

	/**
	 * Reload selection types
	 */
	private void initSelectionType() {
		// Resets the choice to the first option so the value always matches an entry in the
		// freshly built list.
		selectionType = SELECTION_TYPE_INVOICE;

		// A new list is built each time, so the labels are translated again on each form
		// preparation.
		selectionTypeList = new ArrayList<SelectItem>();
		selectionTypeList.add(
				new SelectItem(SELECTION_TYPE_INVOICE,
						Utils.translate("rptCostSpecificationPerClient.select.invoice")));

		selectionTypeList.add(
				new SelectItem(SELECTION_TYPE_DELIVERY_DATE,
						Utils.translate("rptCostSpecificationPerClient.select.deliveryDate")));
	}

	/**
	 * Reload client selection
	 */
	private void initClientSelection() {
		// Resets to the "all clients" option, which is also the value the client-details print
		// path uses.
		clientSelection = CLIENT_SELECTION_ALL;

		clientSelectionList = new ArrayList<SelectItem>();
		clientSelectionList.add(
				new SelectItem(CLIENT_SELECTION_ALL,
						Utils.translate("rptCostSpecificationPerClient.selectClient.all")));

		clientSelectionList.add(
				new SelectItem(CLIENT_SELECTION_LAUNDRY_SERVICES_PARTICIPANTS_ONLY,
						Utils.translate("rptCostSpecificationPerClient.selectClient.laundryServiceParticipantsOnly")));

		clientSelectionList.add(
				new SelectItem(CLIENT_SELECTION_EXCLUDE_LAUNDRY_SERVICES_PARTICIPANTS,
						Utils.translate("rptCostSpecificationPerClient.selectClient.excludeLaundryServiceParticipants")));
	}

	/**
	 * Reload level selection (selection to group the output)
	 */
	private void initLevelSelection() {
		// Resets to the delivery-note level; the sort order list built next assumes a level other
		// than per-department.
		level = LEVEL_CLIENT_DELIVERY_NOTE;

		levelList = new ArrayList<SelectItem>();
		levelList.add(
				new SelectItem(LEVEL_CLIENT_DELIVERY_NOTE,
						Utils.translate("rptCostSpecificationPerClient.level.clientDeliveryNote")));

		levelList.add(
				new SelectItem(LEVEL_SUMMARY_PER_CLIENT,
						Utils.translate("rptCostSpecificationPerClient.level.summaryPerClient")));

		levelList.add(
				new SelectItem(LEVEL_SUMMARY_PER_DEPARTMENT,
						Utils.translate("rptCostSpecificationPerClient.level.summaryPerDepartment")));
	}

	/**
	 * Reload the sort order selection to sort the output
	 */
	private void initSortOrderSelection() {
		// Department/room is the only sort order valid at every level, so it is the safe default.
		sortOrder = SORTORDER_DEPARTMENT_ROOM;

		sortOrderList = new ArrayList<SelectItem>();
		sortOrderList.add(
				new SelectItem(SORTORDER_DEPARTMENT_ROOM,
						Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));

		sortOrderList.add(
				new SelectItem(SORTORDER_CLIENT_NUMBER,
						Utils.translate("rptCostSpecificationPerClient.sortOrder.clientNumber")));

		sortOrderList.add(
				new SelectItem(SORTORDER_CLIENT_SEARCH_NAME,
						Utils.translate("rptCostSpecificationPerClient.sortOrder.clientSearchName")));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt == null) {
			return;
		}

		// Only "valueChanged" events matter; any other property name from a pick list is ignored
		// here and in the superclass.
		if (!"valueChanged".equals(evt.getPropertyName())) {
			return;
		}

		// Lets the superclass clear the product or finishing-method selection when the other one
		// changes, before this class handles clients and departments.
		super.propertyChange(evt);

		// Events are matched by source, so a pick list swapped in through a setter must have this
		// bean registered as a listener again.
		if (evt.getSource().equals(clientPickListModel)) {
			clientSelectionChanged();
		}
		else if (evt.getSource().equals(getDepartmentPickListModel())) {
			// The customer is read from the session on each department change, because the client
			// list is loaded per customer and per selected departments.
			ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest)ctx.getRequest();
			Customer customer = (Customer)request.getSession().getAttribute("customer");

			try {
				initClients(customer.getID());
			}
			catch (Exception e) {
				// A failed client reload is only logged; the form stays up with whatever client
				// list it had before.
				AppServerServlet.LogStackTrace(e);
			}
		}
	}

	/**
	 * Determines if the client selection button is enabled or not
	 * <p>The selection button is enabled only if no or all clients are selected,
	 * and never while the delivery date selection is disabled
	 * 
	 * @return The enabled status
	 */
	public boolean isClientSelectionEnabled() {
		List<SelectItem> selectedClients = clientPickListModel.getSelectedData();
		List<AbsSelectItem> originalData = clientPickListModel.getData();
		// Selecting nothing means all clients, just like selecting every entry; for example, 0 of
		// 12 or 12 of 12 both count as all, while 5 of 12 does not.
		boolean allClients = selectedClients == null ||
							 selectedClients.size() == 0 ||
							 selectedClients.size() == originalData.size();

		boolean enabled = allClients;
		// Overrides the count test, so in invoice mode the button stays disabled whatever the
		// client selection is.
		if (deliveryDateSelectionDisabled) {
			enabled = false;
		}

		return enabled;
	}

	private void clientSelectionChanged() {
	}

	public void dateChanged() {
	}

	public boolean isBtnSubmitDisabled() {
		// Each check returns false unless its own selection type is active, so only one of them
		// can block. For example, in invoice mode with invoice number 0, both return false and the
		// button is enabled.
		boolean dateSelectionNotOk = isDateSelectionNotOk();
		boolean invoiceInfoNotFilled = isInvoiceInfoNotFilled();
		return dateSelectionNotOk || invoiceInfoNotFilled;
	}

	public boolean isInvoiceInfoNotFilled() {
		if (this.selectionType != SELECTION_TYPE_INVOICE) {
			return false;
		}

		return (invoiceNumber == null) || (invoiceNumber < 0);
	}

	public boolean isDateSelectionNotOk() {
		if (this.selectionType != SELECTION_TYPE_DELIVERY_DATE) {
			return false;
		}

		// A missing bound in delivery-date mode blocks submission, even though the print path can
		// carry null dates.
		if (minDate == null || maxDate == null) {
			return true;
		}

		// Both dates are converted to java.sql.Date before comparison; a positive result from
		// compareSQLDates marks the selection as not OK.
		java.sql.Date d1 = new java.sql.Date(minDate.getTime());
		java.sql.Date d2 = new java.sql.Date(maxDate.getTime());
		if (ABSUtil.compareSQLDates(d1, d2) > 0) {
			return true;
		}

		return false;
	}

	public void selectionTypeChanged() {
		// The no-argument form lets the page call this without an event; both forms only recompute
		// the flag.
		selectionTypeChanged(null);
	}

	public void selectionTypeChanged(ActionEvent e) {
		// Must run after selectionType changes, because the setter does not update this flag, and
		// isClientSelectionEnabled reads it.
		deliveryDateSelectionDisabled = selectionType != SELECTION_TYPE_DELIVERY_DATE;
	}

	public void levelChanged(ActionEvent e) {
		// The list is cleared in place when it exists, so a reference held by the page sees the
		// new options.
		if (sortOrderList == null) {
			sortOrderList = new ArrayList<SelectItem>();
		}
		else {
			sortOrderList.clear();
		}

		// A per-department summary allows only the department/room order and forces sortOrder to
		// it. For example, level 3 leaves one option and sets sortOrder to 1.
		if (level == LEVEL_SUMMARY_PER_DEPARTMENT) {
			sortOrderList.add(
					new SelectItem(SORTORDER_DEPARTMENT_ROOM,
							Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));

			sortOrder = SORTORDER_DEPARTMENT_ROOM;
		}
		else {
			// Other levels get all three orders back, but sortOrder keeps its current value.
			sortOrderList.add(
					new SelectItem(SORTORDER_DEPARTMENT_ROOM,
							Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));

			sortOrderList.add(
					new SelectItem(SORTORDER_CLIENT_NUMBER,
							Utils.translate("rptCostSpecificationPerClient.sortOrder.clientNumber")));

			sortOrderList.add(
					new SelectItem(SORTORDER_CLIENT_SEARCH_NAME,
							Utils.translate("rptCostSpecificationPerClient.sortOrder.clientSearchName")));
		}
	}

	/**
	 * Entry point used by navigation; it fully resets the form, just like actionPrepareReport.
	 */
	public String Init() {
		return actionPrepareReport();
	}
	
	@Override
	public String actionPrepareReport() {
		ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)ctx.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		// The session must hold a Boolean under this key; the cast and unboxing run before the try
		// block.
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");

		try {
			// The selection type is reset first, and selectionTypeChanged then brings
			// deliveryDateSelectionDisabled back in line with it.
			initSelectionType();
			selectionTypeChanged(null);
			invoiceNumber = 0L;
			minDate = new Date(System.currentTimeMillis());
			maxDate = new Date(System.currentTimeMillis());

			// Departments must be loaded before initClients, because the client query uses the
			// department selection string.
			super.initDepartments(customer.getID(), webUser.getID(), allDepartments);
			// Department changes reach propertyChange only after this registration, which triggers
			// the client reloads.
			this.getDepartmentPickListModel().addPropertyChangeListener(this);

			initClients(customer.getID());

			initClientSelection();
			showInvoicedToClient = false;
			showNotInvoiced = false;

			super.initProducts(customer.getID(), webUser.getLanguage().getID());
			// A product ID of -1 is passed, so the finishing methods are loaded without limiting
			// them to one product.
			super.initFinishingMethods(customer.getID(), -1L, webUser.getLanguage().getID());

			initLevelSelection();
			initSortOrderSelection();

			// This navigation outcome shows the form; "failure" is returned only when a step above
			// throws.
			return "reportCostSpecificationPerClient";
		}
		catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Display Report Cost Specification Per Client form", e, facesContext);
		}

		return "failure";
	}
	
	@Override
	public String actionViewReport() {
		// The dates are checked as entered: a refused selection prints nothing.
		if (isBtnSubmitDisabled()) {
			// A null outcome keeps the user on the current view, so nothing is printed while the
			// form is invalid.
			return null;
		}
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		try {
			// The dates are passed in both selection modes; the report receives
			// PARAM_SELECTION_TYPE and can tell which values apply.
			java.sql.Date fromDeliveryDate = (minDate == null) ? null : new java.sql.Date(minDate.getTime());
			java.sql.Date toDeliveryDate = (maxDate == null) ? null : new java.sql.Date(maxDate.getTime());
			printCostSpecificationPerClientReport(
					selectionType,
					invoiceNumber,
					fromDeliveryDate,
					toDeliveryDate,
					getDepartmentPickListModel(),
					clientPickListModel,
					clientSelection,
					showInvoicedToClient,
					showNotInvoiced,
					getProductPickListModel(),
					getFinishingMethodPickListModel(),
					level,
					sortOrder,
					-1);
		}
		catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Report cost specification per client", e, facesContext);
			return "failure";
		}

		AppServerServlet.LogInfo("Cost specification per client report successfully created");
		return "showReportPage";			
	}

	public static final void printCostSpecificationPerClientReportForClientDetails(long invoiceNumber, long clientID)
	throws Exception {

		// Prints one client's lines for one invoice. Null models fall back to the default
		// all-items parameters, both invoiced flags are on, and the level and sort order are fixed
		// at delivery note and department/room.
		printCostSpecificationPerClientReport(
				SELECTION_TYPE_INVOICE,
				invoiceNumber,
				null,
				null,
				null,
				null,
				CLIENT_SELECTION_ALL,
				true,
				true,
				null,
				null,
				LEVEL_CLIENT_DELIVERY_NOTE,
				SORTORDER_DEPARTMENT_ROOM,
				clientID);
	}

	public static final void printCostSpecificationPerClientReport(
			int selectionType,
			Long invoiceNumber,
			java.sql.Date fromDeliveryDate,
			java.sql.Date toDeliveryDate,
			PickListModel departmentPickListModel,
			PickListModel clientPickListModel,
			int clientSelection,
			boolean showInvoicedToClient,
			boolean showNotInvoiced,
			PickListModel productPickListModel,
			PickListModel finishingMethodPickListModel,
			int level,
			int sortOrder,
			long clientID)
	throws Exception {
		// Requires a current FacesContext and a session holding webuser, customer, plant,
		// allDepartments and customerlocale, because every value below is read from them.
		ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)ctx.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext)ctx.getContext();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
		String path = "";
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");
		Locale userLocale = (Locale)session.getAttribute("customerlocale");

		// All parameters are set on this one engine instance, which is handed to
		// Utils.setUrlAttribute at the end.
		ReportEngineNew ren = new ReportEngineNew("WebCostsSpecificationPerClient.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", "" + customer.getID());
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", "" + customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());

		ren.setParameter("{?PARAM_SELECTION_TYPE}", "" + selectionType);
		// A null invoice number is sent as 0, matching the form's default value.
		ren.setParameter("{?PARAM_INVOICE_NUMBER}", "" + (invoiceNumber == null ? 0L : invoiceNumber));

		// String concatenation turns a null date into the text "null", which is what the report
		// receives in the client-details path.
		ren.setParameter("{?PARAM_MIN_DELIVERY_DATE}", "" + fromDeliveryDate);
		ren.setParameter("{?PARAM_MAX_DELIVERY_DATE}", "" + toDeliveryDate);

		// A null model means no form state, so the defaults are filled in for the department
		// parameters.
		if (departmentPickListModel == null) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		}
		else {
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		}

		// A null client model falls back to the default parameters only when no explicit clientID
		// is given.
		if (clientPickListModel == null && clientID == -1) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
		}
		else if (clientID != -1) {
			// An explicit client ID takes precedence even when a model is also passed. For
			// example, clientID 42 gives PARAM_CLIENT_ALL "false" and PARAM_CLIENT_LIST "42".
			ren.setParameter("{?PARAM_CLIENT_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CLIENT_LIST}", String.valueOf(clientID));
		}
		else {
			// Reached only when clientID is -1 and the model is non-null, so the model's own
			// selection decides both client parameters.
			clientPickListModel.fillReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
		}
		ren.setParameter("{?PARAM_CLIENT_SELECTION_TYPE}", "" + clientSelection);
		ren.setParameter("{?PARAM_SHOW_INVOICED_TO_CLIENT}", "" + showInvoicedToClient);
		ren.setParameter("{?PARAM_SHOW_NOT_INVOICED}", "" + showNotInvoiced);

		if (productPickListModel == null) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}
		else {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}

		if (finishingMethodPickListModel == null) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		}
		else {
			finishingMethodPickListModel.fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		}

		ren.setParameter("{?PARAM_SHOW_LEVEL}", "" + level);
		ren.setParameter("{?PARAM_SORT_ORDER}", "" + sortOrder);

		// The debug output is written before the engine is handed on, so it shows exactly the
		// parameters set above.
		WEBUtilities.debugReportPrinting(ren);
		// Receives the configured engine together with the session, request, servlet context and
		// user locale.
		Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
	}

	public int getSelectionType() {
		return selectionType;
	}

	/**
	 * Setting the type alone leaves deliveryDateSelectionDisabled unchanged; selectionTypeChanged
	 * has to run afterwards.
	 */
	public void setSelectionType(int selectionType) {
		this.selectionType = selectionType;
	}

	public boolean isDeliveryDateSelectionDisabled() {
		return deliveryDateSelectionDisabled;
	}

	public void setDeliveryDateSelectionDisabled(boolean deliveryDateSelectionDisabled) {
		this.deliveryDateSelectionDisabled = deliveryDateSelectionDisabled;
	}

	public Long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(Long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public Date getMinDate() {
		return minDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public int getClientSelection() {
		return clientSelection;
	}

	public void setClientSelection(int clientSelection) {
		this.clientSelection = clientSelection;
	}

	public boolean isShowInvoicedToClient() {
		return showInvoicedToClient;
	}

	public void setShowInvoicedToClient(boolean showInvoicedToClient) {
		this.showInvoicedToClient = showInvoicedToClient;
	}

	public boolean isShowNotInvoiced() {
		return showNotInvoiced;
	}

	public void setShowNotInvoiced(boolean showNotInvoiced) {
		this.showNotInvoiced = showNotInvoiced;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Setting the level does not rebuild the sort order options; levelChanged does that.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public List<SelectItem> getSelectionTypeList() {
		return selectionTypeList;
	}

	public void setSelectionTypeList(List<SelectItem> selectionTypeList) {
		this.selectionTypeList = selectionTypeList;
	}

	public List<SelectItem> getClientSelectionList() {
		return clientSelectionList;
	}

	public void setClientSelectionList(List<SelectItem> clientSelectionList) {
		this.clientSelectionList = clientSelectionList;
	}

	public List<SelectItem> getLevelList() {
		return levelList;
	}

	public void setLevelList(List<SelectItem> levelList) {
		this.levelList = levelList;
	}

	public List<SelectItem> getSortOrderList() {
		return sortOrderList;
	}

	public void setSortOrderList(List<SelectItem> sortOrderList) {
		this.sortOrderList = sortOrderList;
	}

	public PickListModel getClientPickListModel() {
		return clientPickListModel;
	}

	/**
	 * A replaced model is not registered as a listener here; propertyChange matches events by
	 * source, so it reacts to this model only after registration.
	 */
	public void setClientPickListModel(PickListModel clientPickListModel) {
		this.clientPickListModel = clientPickListModel;
	}

}
