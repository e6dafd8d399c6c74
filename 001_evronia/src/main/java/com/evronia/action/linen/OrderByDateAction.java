/*
 * Drives a page where a web user lists the customer's web orders, opens one in a popup to add,
 * edit or only view it, picks a delivery date and a department, and enters quantities department
 * by department. Each handler pulls the customer, web user and system settings from the HTTP
 * session and the proxy application server from the servlet context, and does all reads and writes
 * through that proxy's managers. Page state lives in the injected OrderByDateForm: actionMode (-1
 * list, 1 add, 2 edit, 3 view only) and showMode (1 list, 2 departments popup, 3 ordering table)
 * choose what is rendered. This bean's own fields carry the question popup, the date checks and
 * the next department from one request to the next. Calls must follow the page flow: Init, then
 * addWebOrderInit or editWebOrderInit, then deliveryDateListener and showOrderingTable, then
 * continueAfterQ1, continueAfterQ2 or createNewAfterQ2 for any question, and finally one of the
 * save or close methods.
 */
package com.evronia.action.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.linen.OrderByDateForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Acts as the table model for the web order list itself (rows are WebOrder objects) and holds two
 * inner table beans for the departments and the order lines.
 */
public class OrderByDateAction extends ActionAbstract {
	// error types
	private final static byte ERROR_LATEWEBORDER = 1;

	/**
	 * errorType codes read by the page: 1 refuses the date outright, 2 asks whether to go on
	 * despite an existing packing note, 3 asks about an order that already exists for the date;
	 * -1, set by reset and the popup handlers, means no question.
	 */
	private final static byte QUESTION_LATEWEBORDER = 2;

	private final static byte QUESTION_CREATEORCONTINUEORDER = 3;

	/**
	 * Injected through setOrderForm; every handler dereferences it, so it must be set before any
	 * action runs.
	 */
	private OrderByDateForm orderForm;

	/**
	 * Set together with errorType by showOrderingTable and continueAfterQ1, and cleared at the
	 * start of every handler that answers or opens the popup.
	 */
	private boolean showMessagePoopup = false;

	private byte errorType;

	/**
	 * Holds the ID of the order already found for the chosen date while question 3 is open;
	 * continueAfterQ2 loads this ID, and -1 means none.
	 */
	private long existingOrderID;

	private String errorMessage;

	/**
	 * Computed by createNewAfterQ2 for the department just opened and read later by
	 * showWebOrderNext, so it describes the department that follows the one being saved.
	 */
	private DepartmentStockForWeb nextNotCountedDep;

	/**
	 * Next delivery date on or after today, found when a new order is started; it also becomes the
	 * form's initial delivery date.
	 */
	private Date firstDeliveryDate;

	/**
	 * True when the customer is not visited on the chosen date, or when that check threw a
	 * ServerArchipelException; createNewAfterQ2 passes its negation to the order-line query.
	 */
	private boolean showDateWarning;

	/**
	 * Set by deliveryDateListener; while true, showOrderingTable returns at once and opens
	 * nothing.
	 */
	private boolean showDateInThePastError;

	/**
	 * Reads a system setting cached in the session; the attribute must be present, because
	 * unboxing a missing (null) Integer to int throws NullPointerException.
	 */
	public int getSystemSettingMinMaxQtyToDeliver() {
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest hsr = (HttpServletRequest) ec.getRequest();
		HttpSession session = hsr.getSession();

		return (Integer) session.getAttribute("MINMAXQTYTODELIVER");
	}

	/**
	 * Departments table shown in the order popup; each inner table keeps its own FormBasic so its
	 * settings stay apart from orderForm.
	 */
	private DepartmentsTable departmentsTable = new DepartmentsTable();

	public DepartmentsTable getDepartmentsTable() {
		return departmentsTable;
	}

	private OrderingTable orderingTable = new OrderingTable();

	public OrderingTable getOrderingTable() {
		return orderingTable;
	}

	/**
	 * Same session lookup and same precondition as the min/max setting above.
	 */
	public int getSystemSettingWebMaxOrderWarning() {
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest hsr = (HttpServletRequest) ec.getRequest();
		HttpSession session = hsr.getSession();

		return (Integer) session.getAttribute("WEBMAXORDERWARNING");
	}

	/**
	 * Lets the page test the warning setting for the single value 1 without comparing numbers
	 * itself.
	 */
	public boolean isSystemSettingWebMaxOrderWarningValueOne() {
		return getSystemSettingWebMaxOrderWarning() == 1;
	}

	public OrderByDateAction() {
		super();
	}

	/**
	 * Returns the popup, question and date flags to their idle values; -1 is the "no error type"
	 * and "no existing order" marker used throughout.
	 */
	public void reset() {
		showMessagePoopup = false;
		errorType = -1;
		existingOrderID = -1;
		errorMessage = null;
		nextNotCountedDep = null;
		firstDeliveryDate = null;
		showDateWarning = false;
		showDateInThePastError = false;
	}

	// init table
	public String Init() {
		// List mode: no order action (-1) and showMode 1, the order list page.
		orderForm.setActionMode(-1);
		orderForm.setShowMode(1);

		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest hsr = (HttpServletRequest) ec.getRequest();
		HttpSession session = hsr.getSession();
		ServletContext sc = (ServletContext) ec.getContext();
		FacesContext context = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session
				.getAttribute("customer");
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		try {
			// reset the order form
			orderForm.reset();
			// Also clears this bean's popup and date flags, so nothing from a previous order
			// carries over into the list page.
			reset();

			// load the web orders
			ArrayList<WebOrder> orders = proxyAppServer.getStockCountingMgr()
					.getAllWebOrdersForOrderByDatePage(
							customer.getID(),
							webuser.getLanguage().getID(),
							webuser.getPlant()
									.getID());
			orderForm.setWebOrders(orders);

			// Inherited table-settings load for the outer bean, whose getFormBasic returns
			// orderForm, so the web order list uses the order form's settings.
			loadTableSettings();

			// Navigation outcome for the order list page; every other handler returns null, which
			// keeps JSF on the current view so the popups render in place.
			return "orderByDatePage";
		} catch (Exception e) {
			// On any failure the stack trace is logged, the error is handed to WEBUtilities, and
			// null keeps the current view.
			AppServerServlet.LogStackTrace(e);

			WEBUtilities.handleException("Order By Date action", e, context);
			return null;
		}
	}

	// add an order -> opens 'order details popup'
	public String addWebOrderInit() {
		// Add mode with showMode 2, the order details popup listing departments.
		orderForm.setActionMode(1);
		orderForm.setShowMode(2);

		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest hsr = (HttpServletRequest) ec.getRequest();
		HttpSession session = hsr.getSession();
		ServletContext sc = (ServletContext) ec.getContext();
		FacesContext context = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session
				.getAttribute("customer");
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");

		// initialize the objects
		orderForm.setCurrentDepartment(null);
		// Clears department, departments and lines first, so a failure further down leaves no data
		// from an earlier order in the popup.
		orderForm.setDepartments(null);
		orderForm.setWebOrderLines(null);

		try {
			// create the order and assign the next order number
			orderForm.setCurrentWebOrder(new WebOrder());
			// The new, not yet saved order gets its number from the customer's default business
			// unit before anything else is loaded.
			orderForm.getCurrentWebOrder().setWebOrderNumber(
					(proxyAppServer.getStockCountingMgr()
									.getNextIDForWebOrder(customer
													.getDefaultBU()
													.getID())));

			// load the departments
			ArrayList<DepartmentStockForWeb> depts = proxyAppServer
					.getStockCountingMgr()
					.getDepartmentsForWebOrderByDate(
							customer.getID(),
							webuser.getID(),
							-1,
							-1);

			// Departments were requested with -1 for both order ID and status, because the order
			// has no database ID yet; editWebOrderInit passes the real values instead.
			orderForm.setDepartments(depts);

			// get the next delivery date from today
			firstDeliveryDate = ABSUtil
					.fromLongToDate(proxyAppServer.getContractMgr()
							.getNextDeliveryDate(ABSUtil.fromDateToLong(new Date(
											System.currentTimeMillis())),
											customer
												.getID(),
											-1,
											-1,
											true));

			// The next delivery date is computed from today's date as a long via ABSUtil and
			// converted back to a java.sql.Date, then shown as the form's starting date.
			orderForm.setDeliveryDate(firstDeliveryDate);

			// set the deadline of the order
			// using the first delivery date
			orderForm
					.getCurrentWebOrder()
					.setDeadline(
							proxyAppServer.getDeliveryMgr()
									.getOrderDeadLine(
											webuser.getPlant().getID(),
											ABSUtil.fromDateToLong(firstDeliveryDate)));

			// The deadline above comes from the user's plant and this first delivery date;
			// deliveryDateListener recomputes it whenever the date changes.
			departmentsTable.loadTableSettings();

			// show then new order popup
			return null;
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);

			WEBUtilities.handleException("Order By Date action", e, context);
			return null;
		}
	}

	// edit an order -> opens 'order details popup'
	public String editWebOrderInit() {
		// Starts in edit mode; the check below may lower it to view-only mode 3.
		orderForm.setActionMode(2);
		orderForm.setShowMode(2);

		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest hsr = (HttpServletRequest) ec.getRequest();
		HttpSession session = hsr.getSession();
		ServletContext sc = (ServletContext) ec.getContext();
		FacesContext context = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session
				.getAttribute("customer");
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");

		// initialize the objects
		orderForm.setCurrentDepartment(null);
		orderForm.setDepartments(null);
		orderForm.setWebOrderLines(null);

		// Requires orderForm.getCurrentWebOrder() to be set already, by continueAfterQ2 or through
		// the form's row handling; the order is editable only when the user is not read-only,
		// created it, and its status is 0.
		try {
			// view only if the user is read-only, the order is not one of yours
			// or the order is not in the initial status
			if (webuser.isReadOnly()
					|| webuser.getID() != orderForm.getCurrentWebOrder()
							.getCreationWebUser().getID()
					|| orderForm.getCurrentWebOrder().getStatus() != 0)
				orderForm.setActionMode(3);

			// load the departments
			ArrayList<DepartmentStockForWeb> depts = proxyAppServer
					.getStockCountingMgr()
					.getDepartmentsForWebOrderByDate(
							customer.getID(),
							webuser.getID(),
							orderForm.getCurrentWebOrder()
									.getID(),
							orderForm.getCurrentWebOrder()
									.getStatus());

			// Unlike adding, departments are loaded for this order's ID and status rather than -1
			// and -1.
			orderForm.setDepartments(depts);

			// retrieve the delivery date of the order
			if (orderForm.getCurrentWebOrder() != null)
				orderForm.setDeliveryDate(orderForm
						.getCurrentWebOrder()
						.getDeliveryDate());

			// The popup starts from the order's stored delivery date, not a freshly computed one.
			departmentsTable.loadTableSettings();

			// show the edit order popup
			return null;
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);

			WEBUtilities.handleException("Order By Date action", e, context);
			return null;
		}
	}

	/**
	 * Runs when the delivery date changes and refreshes three things that later steps read: the
	 * order deadline, the date-in-the-past flag and the not-visited warning.
	 */
	public void deliveryDateListener(ActionEvent e) {
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest hsr = (HttpServletRequest) ec.getRequest();
		HttpSession session = hsr.getSession();
		ServletContext sc = (ServletContext) ec.getContext();
		FacesContext context = FacesContext.getCurrentInstance();

		WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		ProxyAppServer proxyAppServer = (ProxyAppServer) sc
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session
				.getAttribute("customer");

		// Assumes a current order and a non-null delivery date on the form; a null date throws and
		// lands in the general catch below.
		try {
			// update the deadline of the current order
			orderForm
					.getCurrentWebOrder()
					.setDeadline(
							proxyAppServer.getDeliveryMgr()
									.getOrderDeadLine(
											webuser.getPlant().getID(),
											ABSUtil.fromDateToLong(new Date(
													orderForm.getDeliveryDate()
															.getTime()))));

			// check if the delivery date is before today
			showDateInThePastError = false;
			// compareSQLDates returning a negative value marks the date as earlier than today, for
			// example yesterday against today.
			Date today = new Date(System.currentTimeMillis());
			showDateInThePastError = (ABSUtil.compareSQLDates(orderForm
					.getDeliveryDate(), today)) < 0;

			// check if the customer is visited on the delivery date
			showDateWarning = false;
			boolean ok = proxyAppServer.getContractMgr()
					.isCustomerVisited(
							ABSUtil.fromDateToLong(new Date(orderForm
									.getDeliveryDate().getTime())),
							customer.getID(),
							true);
			// The flag is the negation of the contract manager's visit check, so a date without a
			// visit shows the warning but does not block the order.
			showDateWarning = !ok;
		} catch (ServerArchipelException se) {
			// exception => show the date warning
			AppServerServlet.LogStackTrace(se);
			// A server-side failure of these checks is treated as "not visited": the user sees the
			// warning instead of an error page.
			showDateWarning = true;
		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);
			WEBUtilities.handleException(
					"Order By Date action - delivery date listener", ex,
					context);
			// Any other failure clears both flags, so the past-date check will not stop
			// showOrderingTable.
			showDateWarning = false;
			showDateInThePastError = false;
		}
	}

	// checks the delivery date and opens the ordering table
	public String showOrderingTable() {
		// Needs orderForm's current department and delivery date; it decides whether a question
		// popup is needed before the order lines are loaded.
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest hsr = (HttpServletRequest) ec.getRequest();
		HttpSession session = hsr.getSession();
		ServletContext sc = (ServletContext) ec.getContext();
		FacesContext context = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session
				.getAttribute("customer");
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");

		// reset popup
		setShowMessagePoopup(false);
		// Clears any earlier question so a stale popup is not shown again.
		setErrorType((byte) -1);
		setExistingOrderID(-1);

		// When the chosen date is in the past, nothing happens and no popup opens; the page shows
		// the past-date error instead.
		try {
			// only continue with delivery dates that are not in the past
			if (showDateInThePastError)
				return null;

			// View-only orders skip every check and go straight to loading the lines for display.
			if (orderForm.getActionMode() != 3) {
				// check for late orders with answer from systemsettings
				Date deliveryDateSQL = new Date(orderForm.getDeliveryDate()
						.getTime());

				// The setting must be present in the session. Value 1 skips both checks below.
				// With values 0 or 2, a packing note for the date gives an error or a question.
				// Any other value, or no packing note, moves on to the existing-order check in add
				// mode and then to createNewAfterQ2.
				int systemSettingALLOWLATEWEBORDERS = (Integer) session
						.getAttribute("systemSettingALLOWLATEWEBORDERS");

				if (systemSettingALLOWLATEWEBORDERS != 1) {
					// check if late orders exists for this date
					boolean existsPN = proxyAppServer.getDeliveryMgr()
							.existsNewPackingNoteforDistribPoint(
									orderForm
											.getCurrentDepartment()
											.getDistributionPointID(),
									ABSUtil.fromDateToLong(deliveryDateSQL));

					// The packing-note lookup is per distribution point of the selected department
					// and per delivery date.
					if (existsPN) {
						// if yes -> error or question (options in the systemsettings)
						if (systemSettingALLOWLATEWEBORDERS == 0) {
							// option error
							setShowMessagePoopup(true);
							setErrorType(ERROR_LATEWEBORDER);
							return null;
						} else if (systemSettingALLOWLATEWEBORDERS == 2) {
							// option question
							setShowMessagePoopup(true);
							setErrorType(QUESTION_LATEWEBORDER);
							return null;
						}
					} else {
						// Only a new order can collide with another order of the same user on the
						// same date; edit mode already works on its own order.
						if (orderForm.getActionMode() == 1) {
							// check if if order exists for this deliveryDate
							long webOrderID = proxyAppServer
									.getStockCountingMgr()
									.getWebOrderIDForDeliveryDate(
											customer.getID(),
											webuser.getID(),
											ABSUtil
													.fromDateToLong(deliveryDateSQL));
							// -1 from the lookup means no order exists; any other ID is kept so
							// continueAfterQ2 can open that order.
							if (webOrderID != -1) {
								// yes -> question overwrite, continue or stop
								setShowMessagePoopup(true);
								setErrorType(QUESTION_CREATEORCONTINUEORDER);
								setExistingOrderID(webOrderID);
								return null;
							}
						}
					}
				}
			}
			// otherwise create the new web order
			createNewAfterQ2();
			return null;

		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);

			WEBUtilities.handleException("Order By Date action", e, context);
			return null;
		}
	}

	/**
	 * Handles "continue" on the late-order question: the packing note is accepted, so only the
	 * existing-order check for add mode runs before the lines are loaded.
	 */
	public String continueAfterQ1() {
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest hsr = (HttpServletRequest) ec.getRequest();
		HttpSession session = hsr.getSession();
		ServletContext sc = (ServletContext) ec.getContext();
		FacesContext context = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session
				.getAttribute("customer");
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");

		// reset popup
		setShowMessagePoopup(false);
		// Clears the answered question before a new one may be raised below.
		setErrorType((byte) -1);
		setExistingOrderID(-1);

		try {
			// Edit and view modes have their own order and go straight to createNewAfterQ2.
			if (orderForm.getActionMode() == 1) {
				// check if if order exists for this deliveryDate
				Date deliveryDateSQL = new Date(orderForm.getDeliveryDate()
						.getTime());

				long webOrderID = proxyAppServer.getStockCountingMgr()
						.getWebOrderIDForDeliveryDate(
								customer.getID(),
								webuser.getID(),
								ABSUtil.fromDateToLong(deliveryDateSQL));
				// Same rule as in showOrderingTable: a found ID raises question 3, and
				// createNewAfterQ2 is not called.
				if (webOrderID != -1) {
					// yes -> question overwrite, continue or stop
					setShowMessagePoopup(true);
					setExistingOrderID(webOrderID);
					setErrorType(QUESTION_CREATEORCONTINUEORDER);
					return null;
				}
			}

			// otherwise create the new web order
			createNewAfterQ2();
			return null;

		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);

			WEBUtilities.handleException("Order By Date action", e, context);
			return null;
		}
	}

	// direct to 'edit order popup' -> table
	public String continueAfterQ2() {
		// Handles the choice to open the order that already exists for the date; existingOrderID
		// must have been set by question 3.
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		ServletContext sc = (ServletContext) ec.getContext();
		FacesContext context = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc
				.getAttribute("proxyappserver");

		// reset popup
		setShowMessagePoopup(false);
		// existingOrderID is deliberately not reset here, because it is read just below.
		setErrorType((byte) -1);

		try {
			// load the existing web order
			WebOrder wo = (WebOrder) proxyAppServer.getDeliveryMgr()
					.genericLoad(existingOrderID, WebOrder.class);
			// editWebOrderInit then clears the department and lines, sets edit or view mode and
			// returns to showMode 2, so the user picks a department again, now for the loaded
			// order.
			orderForm.setCurrentWebOrder(wo);

			editWebOrderInit();
			return null;
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);

			WEBUtilities.handleException("Order By Date action", e, context);
			return null;
		}
	}

	// generate table with articles
	public String createNewAfterQ2() {
		// Loads the ordering table for the current department, first creating the order in the
		// database (mode 1) or saving its new date (mode 2); mode 3 only loads lines.
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest hsr = (HttpServletRequest) ec.getRequest();
		HttpSession session = hsr.getSession();
		ServletContext sc = (ServletContext) ec.getContext();
		FacesContext context = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session
				.getAttribute("customer");
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");

		// reset popup
		setShowMessagePoopup(false);
		setErrorType((byte) -1);
		// Re-enabled here and decided again at the end, once the next department is known.
		orderForm.setSaveButtonDisabled(false);

		try {
			// Needs a non-null delivery date on the form; it is copied into a java.sql.Date for
			// the order and for the lookups below.
			Date deliveryDateSQL = new Date(orderForm.getDeliveryDate()
					.getTime());

			// create new order or change existing order date
			if (orderForm.getActionMode() == 1) {
				// new order
				WebOrder wo = orderForm.getCurrentWebOrder();
				// Status 0 is the only status editWebOrderInit treats as editable, and the
				// creating user is recorded so the same user can edit the order later.
				wo.setDeliveryDate(deliveryDateSQL);
				wo.setProcessingBusinessUnit(customer.getDefaultBU());
				wo.setCustomer(customer);
				wo.setOverruleDelStd("Y");
				wo.setOrderEntryDate(new Date(System.currentTimeMillis()));
				wo.setStatus(0);
				wo.setCreationWebUser(webuser);
				wo.setWebUser(webuser);

				// create the new order in the database
				wo = proxyAppServer.getStockCountingMgr().createWebOrder(wo);
				// The order returned by createWebOrder replaces the form's object, so the line
				// query below uses its database ID.
				orderForm.setCurrentWebOrder(wo);

				// continue in edit mode
				orderForm.setActionMode(2);

				// Switching to mode 2 above means later departments of the same order update it
				// instead of creating a second order.
				Utils.logWebUserAction(WebEventType.ADD_ORDER, wo
						.getWebOrderNumber()
						+ " "
						+ wo.getDeliveryDate()
						+ " " + wo.getCustomerReference());
			} else if (orderForm.getActionMode() == 2) {
				// Only the delivery date, web user and customer reference are written back for an
				// existing order.
				WebOrder wo = orderForm.getCurrentWebOrder();
				wo.setDeliveryDate(deliveryDateSQL);
				wo.setWebUser(webuser);

				// update the date of an existing order
				proxyAppServer.getStockCountingMgr().updateInfoForWebOrder(
						wo.getID(), webuser.getID(),
						ABSUtil.fromDateToLong(deliveryDateSQL),
						wo.getCustomerReference());
				Utils.logWebUserAction(WebEventType.EDIT_ORDER, wo
						.getWebOrderNumber()
						+ " "
						+ wo.getDeliveryDate()
						+ " " + wo.getCustomerReference());
			}

			// comma-separated list of the product types the user may order
			String tom = "";
			// Builds the product types allowed by both the customer's options and the user's
			// rights, for example linen and sales items without garments give "1,3"; an empty
			// string results when none are allowed.
			if (customer.getCustomerInternetOptions().isOrderLinen()
					&& webuser.isAccessNonGarments()) {
				tom += "1";
			}
			if (customer.getCustomerInternetOptions().isOrderGarments()
					&& webuser.isAccessGarments()) {
				if (tom.length() > 0)
					tom += ",2";
				else
					tom += "2";
			}
			if (customer.getCustomerInternetOptions().isOrderSalesItems()
					&& webuser.isAccessSalesItems()) {
				if (tom.length() > 0)
					tom += ",3";
				else
					tom += "3";
			}

			// load the web order lines
			ArrayList<WebOrderLine> wol = proxyAppServer.getStockCountingMgr()
					.getAllWebOrdersLinesForDistributionPoint(
							customer.getID(),
							orderForm.getCurrentDepartment()
									.getDistributionPointID(),
							orderForm.getCurrentWebOrder().getID(), tom,
							ABSUtil.fromDateToLong(deliveryDateSQL),
							webuser.getID(), webuser.getLanguage()
									.getID(), 
									(orderForm.getActionMode() == 1 || orderForm.getActionMode() == 2), !showDateWarning);

			// The line query received an editable flag that is true in modes 1 and 2 (a new order
			// has already moved to 2, so only view mode 3 gives false) and a final flag that is
			// false while the date warning is shown.
			orderForm.setWebOrderLines(wol);

			// load the table settings
			orderingTable.loadTableSettings();

			// update the mode
			orderForm.setShowMode(3);

			// set the next 'not counted' department 
			calculateNextNotCountedDepartment();

			// the save button is disabled when there is no next department
			// or the order is view only
			if (nextNotCountedDep != null
					&& orderForm.getActionMode() != 3)
				orderForm.setSaveButtonDisabled(false);
			else
				orderForm.setSaveButtonDisabled(true);

		} catch (Exception e) {
			// On failure showMode is not set to 3, so the ordering table does not open, though a
			// new order may already exist in the database with the form in mode 2.
			AppServerServlet.LogStackTrace(e);

			WEBUtilities.handleException("Order By Date action", e, context);
			return null;
		}

		return null;
	}

	// shared function to save the weborder lines
	private boolean saveWebOrderLines() {
		// Sends every loaded line for the current department to the server in one call and reports
		// success so callers know whether to go on.
		ExternalContext ec = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest hsr = (HttpServletRequest) ec.getRequest();
		ServletContext sc = (ServletContext) ec.getContext();
		FacesContext context = FacesContext.getCurrentInstance();
		HttpSession session = hsr.getSession();

		ProxyAppServer proxyAppServer = (ProxyAppServer) sc
				.getAttribute("proxyappserver");
		WEBUser wu = (WEBUser) session.getAttribute("webuser");

		try {
			// Needs the lines loaded by createNewAfterQ2; a null list throws and is reported as a
			// save failure.
			ArrayList<WebOrderLine> lines = orderForm.getWebOrderLines();

			// Each line is stamped with the session user before saving.
			for (int i = 0; i < lines.size(); i++) {
				WebOrderLine wol = lines.get(i);
				wol.setWebUser(wu);
			}
			// update the weborder lines with the edited data
			proxyAppServer.getStockCountingMgr().updateWebOrdersByDate(lines);

			// change the status of the current department
			if (orderForm.getCurrentDepartment().getStatus() == 1)
				orderForm.getCurrentDepartment().setStatus(2);

			// Saving also moves the current department from status 1 to 2 in memory. By the time
			// lines are saved, createNewAfterQ2 has moved a new order to mode 2, so EDIT_ORDER is
			// logged; view mode 3 logs nothing.
			if (orderForm.getActionMode() == 1) {
				Utils.logWebUserAction(WebEventType.ADD_ORDER, orderForm
						.getCurrentWebOrder().getWebOrderNumber()
						+ " "
						+ orderForm.getCurrentWebOrder().getDeliveryDate()
						+ " "
						+ orderForm.getCurrentWebOrder().getCustomerReference());
			} else if (orderForm.getActionMode() == 2) {
				Utils.logWebUserAction(WebEventType.EDIT_ORDER, orderForm
						.getCurrentWebOrder().getWebOrderNumber()
						+ " "
						+ orderForm.getCurrentWebOrder().getDeliveryDate()
						+ " "
						+ orderForm.getCurrentWebOrder().getCustomerReference());
			}
		} catch (Exception e) {
			// Returning false makes the callers stay on the current table instead of moving on or
			// closing.
			AppServerServlet.LogStackTrace(e);

			WEBUtilities.handleException(
					"Order By Date action - save order lines", e, context);
			return false;
		}
		return true;
	}

	// finds the first department after the current one with status 1 or 2
	private void calculateNextNotCountedDepartment() {
		// Cleared first, so the result is null when no later department qualifies.
		nextNotCountedDep = null;

		ArrayList<DepartmentStockForWeb> departmentList = orderForm
				.getDepartments();
		// indexOf matches with equals; when the current department is not in the list it returns
		// -1 and the scan starts at the first department.
		int index = departmentList.indexOf(orderForm.getCurrentDepartment());

		// Statuses 1 and 2 qualify. With departments of statuses [3 current, 0, 1], index 0 starts
		// the scan at 1, skips status 0 and selects the third department.
		for (int i = index + 1; i < departmentList.size(); i++) {
			DepartmentStockForWeb dep = departmentList.get(i);

			if (dep.getStatus() == 1
					|| dep.getStatus() == 2) {
				nextNotCountedDep = dep;
				break;
			}
		}
	}

	// saves the current web order lines and shows the next one
	public String showWebOrderNext() {
		// Saves the current department, then opens the next qualifying department or, when there
		// is none, returns to the departments popup.
		FacesContext context = FacesContext.getCurrentInstance();

		// first save the current weborder
		if (saveWebOrderLines() == false)
			return null;

		// then show the next department 
		//   (if not null -> if null, finished)
		try {
			// The order list and current department are cleared before moving on; Init reloads the
			// list later.
			orderForm.setWebOrders(null);
			orderForm.setCurrentDepartment(null);
			orderForm.setSaveButtonDisabled(false);

			if (nextNotCountedDep != null) {
				orderForm.setCurrentDepartment(nextNotCountedDep);
				// showOrderingTable runs the past-date, packing-note and existing-order checks
				// again for the next department's distribution point, so a question may appear
				// instead of the table.
				showOrderingTable();
			} else {
				// No further department to fill in: back to the departments popup (showMode 2).
				orderForm.setShowMode(2);
			}
			return null;

		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);

			WEBUtilities.handleException(
					"Order By Date action - show next department", e, context);
			return null;
		}
	}
	
	// Saves the web Order and closes the popup
	public String saveWebOrderLinesAndClose() {
		// first save the current weborder
		if (saveWebOrderLines() == false)
			return null;

		// close the popup
		orderForm.setCurrentDepartment(null);
		// After a successful save, dropping the department and lines returns to the departments
		// popup with the order still open, so another department can be chosen.
		orderForm.setWebOrderLines(null);
		orderForm.setShowMode(2);

		return null;
	}

	// Resets the web order and closes the popup
	public String resetWebOrderLinesAndClose() {
		// close the popup
		orderForm.setCurrentDepartment(null);
		// Same return to the departments popup but without saving, so edits to the loaded lines
		// are discarded and the server is not touched.
		orderForm.setWebOrderLines(null);
		orderForm.setShowMode(2);

		return null;
	}

	// saves the current web order lines and closes the popuo
	public String saveWebOrderLinesAndCloseAll() {
		// first save the current weborder
		if (saveWebOrderLines() == false)
			return null;

		// Init reloads the order list and resets the form and this bean, which also closes the
		// popup.
		return Init();
	}

	// closes the departments form 
	public String resetDepartmentsAndClose() {
		// Leaves without saving the lines of any open department.
		return Init();
	}

	/**
	 * Action listener that only calls the form's getCurrentRowWebOrder and drops the result, so
	 * any effect lies inside the form.
	 */
	public void getCurrentRowWebOrder(ActionEvent e) {
		orderForm.getCurrentRowWebOrder();
	}

	/**
	 * Same pattern for the department row: it only calls the form's getCurrentRowDepartment.
	 */
	public void getCurrentRowDepartment(ActionEvent e) {
		orderForm.getCurrentRowDepartment();
	}

	public long getExistingOrderID() {
		return existingOrderID;
	}

	public void setExistingOrderID(long existingOrderID) {
		this.existingOrderID = existingOrderID;
	}

	public OrderByDateForm getOrderForm() {
		return orderForm;
	}

	public void setOrderForm(OrderByDateForm orderForm) {
		this.orderForm = orderForm;
	}

	public boolean isShowMessagePoopup() {
		return showMessagePoopup;
	}

	public void setShowMessagePoopup(boolean showMessagePoopup) {
		this.showMessagePoopup = showMessagePoopup;
	}

	public byte getErrorType() {
		return errorType;
	}

	public void setErrorType(byte errorType) {
		this.errorType = errorType;
	}

	public void setDepartmentsTable(DepartmentsTable departmentsTable) {
		this.departmentsTable = departmentsTable;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Date getFirstDeliveryDate() {
		return firstDeliveryDate;
	}

	public void setFirstDeliveryDate(Date firstDeliveryDate) {
		this.firstDeliveryDate = firstDeliveryDate;
	}

	public boolean isShowDateWarning() {
		return showDateWarning;
	}

	public void setShowDateWarning(boolean showDateWarning) {
		this.showDateWarning = showDateWarning;
	}

	/**
	 * Column keys are matched ignoring case; an unknown key gives an empty string.
	 */
	public String getCellValue(String value, Object rowObject) {
		String cellValue = "";
		WebOrder wo = (WebOrder) rowObject;

		if (value.equalsIgnoreCase("delivDate")) {
			cellValue = wo.getDeliveryDate().toString();
		} else if (value.equalsIgnoreCase("deliveryday")) {
			cellValue = wo.getDayDescription();
		} else if (value.equalsIgnoreCase("orderNumber")) {
			cellValue = String.valueOf(wo.getWebOrderNumber());
		} else if (value.equalsIgnoreCase("reference")) {
			cellValue = wo.getCustomerReference();
		} else if (value.equalsIgnoreCase("status")) {
			// Statuses 0 to 3 map to translated labels; any other status leaves the cell empty.
			if (wo.getStatus() == 0)
				cellValue = Utils.translate("weborder.status0");
			else if (wo.getStatus() == 1)
				cellValue = Utils.translate("weborder.status1");
			else if (wo.getStatus() == 2)
				cellValue = Utils.translate("weborder.status2");
			else if (wo.getStatus() == 3)
				cellValue = Utils.translate("weborder.status3");
		} else if (value.equalsIgnoreCase("entryDate")) {
			// A missing entry date shows as an empty cell instead of throwing.
			cellValue = wo.getOrderEntryDate() == null ? "" : wo
					.getOrderEntryDate().toString();
		} else if (value.equalsIgnoreCase("webUser")) {
			cellValue = wo.getWebUser().getLoginName();
		}

		return cellValue;
	}

	public String getExcelFilename() {
		return "WebOrders";
	}

	public String getExcelTitle() {
		return Utils.translate("orderbydate.main.title");
	}

	/**
	 * The order list table's settings are kept on orderForm itself.
	 */
	public FormBasic getFormBasic() {
		return orderForm;
	}

	/**
	 * Header labels are looked up by the same case-insensitive keys as getCellValue and
	 * translated.
	 */
	public String getHeaderValue(String value) {
		String cellValue = "";

		if (value.equalsIgnoreCase("delivDate")) {
			cellValue = Utils.translate("orderbydate.main.firstTab.deliveryDate");
		} else if (value.equalsIgnoreCase("deliveryday")) {
			cellValue = Utils.translate("orderbydate.main.firstTab.delivDay");
		} else if (value.equalsIgnoreCase("orderNumber")) {
			cellValue = Utils.translate("orderbydate.main.firstTab.ordernum");
		} else if (value.equalsIgnoreCase("reference")) {
			cellValue = Utils.translate("orderbydate.main.firstTab.ref");
		} else if (value.equalsIgnoreCase("status")) {
			cellValue = Utils.translate("orderbydate.main.firstTab.status");
		} else if (value.equalsIgnoreCase("entryDate")) {
			cellValue = Utils.translate("orderbydate.main.firstTab.entryDate");
		} else if (value.equalsIgnoreCase("webUser")) {
			cellValue = Utils.translate("orderbydate.main.firstTab.webuser");
		} else if (value.equalsIgnoreCase("deadline")) {
			cellValue = Utils.translate("orderbydate.main.firstTab.deadline");
		}

		return cellValue;
	}

	/**
	 * Non-static inner class, so the page reaches it through getDepartmentsTable; its own
	 * FormBasic keeps the departments table's settings separate.
	 */
	public class DepartmentsTable extends ActionAbstract {
		private FormBasic tableForm = new FormBasic();

		/**
		 * Rows are DepartmentStockForWeb objects; the status cell uses the department's own status
		 * description.
		 */
		public String getCellValue(String value, Object rowObject) {
			String cellValue = "";

			DepartmentStockForWeb dep = (DepartmentStockForWeb) rowObject;

			if (value.equalsIgnoreCase("departmentNum")) {
				cellValue = String.valueOf(dep.getDepartmentNumber());
			} else if (value.equalsIgnoreCase("departmentDescr")) {
				cellValue = dep.getDepartmentDescription();
			} else if (value.equalsIgnoreCase("distribNum")) {
				cellValue = String.valueOf(dep.getDistributionNumber());
			} else if (value.equalsIgnoreCase("distribDescr")) {
				cellValue = dep.getDistributionDescription();
			} else if (value.equalsIgnoreCase("status")) {
				cellValue = dep.getStatusDescription();
			}

			return cellValue;
		}

		public String getExcelFilename() {
			return "OrderByDateDepartments";
		}

		public String getExcelTitle() {
			return Utils.translate("orderbydate.main.secondTab.title");
		}

		public FormBasic getFormBasic() {
			return tableForm;
		}

		public String getHeaderValue(String value) {
			String cellValue = "";

			if (value.equalsIgnoreCase("departmentNum")) {
				cellValue = Utils.translate("stock.departments.depnumber");
			} else if (value.equalsIgnoreCase("departmentDescr")) {
				cellValue = Utils.translate("stock.departments.department");
			} else if (value.equalsIgnoreCase("distribNum")) {
				cellValue = Utils.translate("stock.departments.distributionp");
			} else if (value.equalsIgnoreCase("distribDescr")) {
				cellValue = Utils.translate("stock.departments.distribution");
			} else if (value.equalsIgnoreCase("status")) {
				cellValue = Utils.translate("stock.departments.status");
			}

			return cellValue;
		}

		public FormBasic getTableForm() {
			return tableForm;
		}

		public void setTableForm(FormBasic tableForm) {
			this.tableForm = tableForm;
		}
	}

	/**
	 * Table model for the order lines of the current department, with its own FormBasic for
	 * settings loaded in createNewAfterQ2.
	 */
	public class OrderingTable extends ActionAbstract {
		private FormBasic tableForm = new FormBasic();

		public String getCellValue(String value, Object rowObject) {
			String cellValue = "";

			WebOrderLine line = (WebOrderLine) rowObject;

			if (value.equalsIgnoreCase("productDescr")) {
				cellValue = line.getProduct().getStrDescription();
			} else if (value.equalsIgnoreCase("sizeDescr")) {
				cellValue = line.getSizeDefinition().getStrDescription();
			} else if (value.equalsIgnoreCase("finMethod")) {
				cellValue = line.getFinishingMethod().getStrDescription();
			} else if (value.equalsIgnoreCase("thisOrder")) {
				cellValue = String.valueOf(line.getQuantityOrdered());
			} else if (value.equalsIgnoreCase("prevOrder")) {
				cellValue = String.valueOf(line.getPreviousQuantityOrdered());
			} else if (value.equalsIgnoreCase("total")) {
				// Total adds this order's quantity to the previously ordered quantity, for example
				// 5 and 3 give "8".
				cellValue = String
						.valueOf(line.getQuantityOrdered()
								+ line.getPreviousQuantityOrdered());
			} else if (value.equalsIgnoreCase("averageDelivery")){
				cellValue = String.valueOf(line.getAverageDelivery());
			}

			return cellValue;
		}

		public String getExcelFilename() {
			return "WebOrderLines";
		}

		public String getExcelTitle() {
			return Utils.translate("weborder.ordering.title");
		}

		public FormBasic getFormBasic() {
			return tableForm;
		}

		public String getHeaderValue(String value) {
			String cellValue = "";

			if (value.equalsIgnoreCase("productDescr")) {
				cellValue = Utils.translate("stock.levels.product");
			} else if (value.equalsIgnoreCase("sizeDescr")) {
				cellValue = Utils.translate("stock.levels.size");
			} else if (value.equalsIgnoreCase("finMethod")) {
				cellValue = Utils.translate("stock.levels.finmeth");
			} else if (value.equalsIgnoreCase("thisOrder")) {
				cellValue = Utils.translate("weborder.ordering.thiorder");
			} else if (value.equalsIgnoreCase("prevOrder")) {
				cellValue = Utils.translate("weborder.ordering.prevorder");
			} else if (value.equalsIgnoreCase("total")) {
				cellValue = Utils.translate("weborder.ordering.total");
			} else if (value.equalsIgnoreCase("averageDelivery")) {
				cellValue = Utils.translate("weborder.ordering.averageDelivery");
			}

			return cellValue;
		}
	}
	
	/**
	 * False when no order is open, so the page can hide the deadline without a null check of its
	 * own.
	 */
	public boolean isDeadlineDefined() {
		if (orderForm.getCurrentWebOrder() != null)
			return orderForm.getCurrentWebOrder().getDeadline() != null;
		else
			return false;
	}

	public boolean isShowDateInThePastError() {
		return showDateInThePastError;
	}

	public void setShowDateInThePastError(boolean showDateInThePastWarning) {
		this.showDateInThePastError = showDateInThePastWarning;
	}
	
	/**
	 * Converts a long to its decimal text so the page can show IDs such as existingOrderID.
	 */
	public String fromLongToString(long l) {
		return String.valueOf(l);
	}
}
