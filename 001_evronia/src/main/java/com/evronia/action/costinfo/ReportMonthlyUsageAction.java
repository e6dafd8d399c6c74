/*
 * Backs a JSF form that gathers the period, level and filter choices for five related cost reports
 * and turns them into stored report parameters and a configured report engine. One of the
 * prepare...Action entry points sets type, and prepare resets the shared ReportBudgetForm, fills
 * in defaults, loads the picklists and runs check for both ends of the period. While the user
 * edits, the change handlers re-run check, refresh, onDateChanged or onChangeShowType, which
 * switch the form's submit-disabled flag and set errMsg. printMonthlyUsageReport validates again,
 * finds the customer-defined months, stores ReportParam rows to get a run ID and passes that ID
 * and the filters to a ReportEngineNew for the report file the type selects. The form, type and
 * picklist models are bean state shared by these calls, so prepare has to run before the handlers
 * and the print action.
 */
package com.evronia.action.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.PickListModel;
import com.evronia.model.costinfo.ReportBudgetForm;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Every handler reads the customer, web user and several flags from the HTTP session, and the
 * application server proxy from the servlet context attribute proxyappserver. These attributes
 * must already be present when a handler runs.
 */
public class ReportMonthlyUsageAction extends ActionAbstract implements IAbsSessionManagedBean {

	/**
	 * Report levels. The order of these values matters: printMonthlyUsageReport compares the
	 * selected level with >= and derives show flags from it, so a higher number must include the
	 * levels below it.
	 */
	public static final int CUSTOMER = 1;
	public static final int COST_CENTER = 2;
	public static final int DEPARTMENT = 3;
	public static final int CONSUMPTION_POINT = 4;

	/**
	 * Values of the Show choice. onChangeShowType and the print step treat any value other than
	 * PATIENT_DAYS as adjusted.
	 */
	public static final int PATIENT_DAYS = 1;
	public static final int ADJUSTED_PATIENT_DAYS = 2;

	/**
	 * Type 1: Monthly usage reports<br>
	 * Type 2: Quantities received reports<br>
	 * Type 3: Inventory utilization report<br>
	 * Type 4: Budget reconciliation<br>
	 * 
	 */
	public static final int TYPE_MONTHLY_USAGE = 1;
	/**
	 * The value held in type picks the level list, which period checks run, which ReportParam
	 * constructor is used and which .rpt file is printed. TYPE_BUDGET_RECONCILIATION1 is the only
	 * type that can work on weeks instead of months.
	 */
	public static final int TYPE_RECEIVED_QUANTITIES = 2;
	public static final int TYPE_INVENTORY_UTILIZATION = 3;
	public static final int TYPE_BUDGET_RECONCILIATION = 4;
	public static final int TYPE_BUDGET_RECONCILIATION1 = 5;
	/**
	 * Type 1: Monthly usage reports<br>
	 * Type 2: Quantities received reports<br>
	 * Type 3: Inventory utilization report<br>
	 * Type 4: Budget reconciliation<br>
	 * 
	 */
	private int type;
	
	/**
	 * Selection models for the filter picklists. The prepare path fills them, and the print step
	 * copies their selection into the report unless the type is one of the two budget
	 * reconciliation types.
	 */
	protected PickListModel departmentPickListModel = new PickListModel();
	protected PickListModel activityPickListModel = new PickListModel();
	protected PickListModel productPickListModel = new PickListModel();
	protected PickListModel productGroupPickListModel = new PickListModel();
	
	/**
	 * Options for the level and Show drop-downs. initLevel and initShow replace these lists rather
	 * than clearing them.
	 */
	private List<SelectItem> levelList = new ArrayList<SelectItem>();
	private List<SelectItem> showList = new ArrayList<SelectItem>();
	/**
	 * Month options for the start and end of the period, rebuilt by refresh from the customer's
	 * defined months for the selected year.
	 */
	private List<SelectItem> fromMonthList = new ArrayList<SelectItem>();
	private List<SelectItem> toMonthList = new ArrayList<SelectItem>();

	/**
	 * Last validation message, read by the page through getErrMsg. It is overwritten by each check
	 * that fails and is not cleared when a later check passes.
	 */
	private String errMsg = "";

	/**
	 * Injected through setForm. Every handler dereferences it without a null test, so it must be
	 * set before any handler or prepare runs.
	 */
	private ReportBudgetForm form;

	/**
	 * Both year handlers run the same validation. The flag tells refresh which month list or week
	 * bound to rebuild.
	 */
	public void onChangedFromYear(ActionEvent evt) {
		check(true);		
	}
	
	public void onChangedToYear(ActionEvent evt) {
		check(false);		
	}

    /**
     * Report Budget Reconciliation, enables the generate button if there all
     * checks pass correctly.<br/>
     * <br/>
     * Error cases - disables the submit button and display an error message<br/>
     * - The user chooses an end year before the start year<br/>
     * - The user has chosen the same start and end year but the start month is
     * after the end month
     * 
     * @param from
     *            true if on change from year and false otherwise.
     */
    public void check(boolean from) {
	// The proxy, customer and weekly flag are fetched again on every call. None of them is cached
	// on the bean.
	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	HttpServletRequest request = (HttpServletRequest) context.getRequest();
	HttpSession session = request.getSession();
	ServletContext servletContext = (ServletContext) context.getContext();
	FacesContext facesContext = FacesContext.getCurrentInstance();
	ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
		.getAttribute("proxyappserver");
	Customer customer = (Customer) session.getAttribute("customer");
	// The unboxing cast requires usebudgetweekly to hold a Boolean. A missing attribute fails
	// here, before any check runs.
	boolean weeklyBudget = (boolean) (session.getAttribute("usebudgetweekly"));
	// The flag is cleared first so each run starts enabled, and only the failing checks below
	// disable it again.
	form.setSubmitBtnDisabled(false);

	if (form.getFromYear() > form.getToYear()) {
	    form.setSubmitBtnDisabled(true);
	    errMsg = Utils.translate("error.wrongYear");
	}

	// Later checks run only while no earlier one has disabled submit, so a reversed year range
	// shows just the year message.
	if (!form.isSubmitBtnDisabled()) {
	    // Weekly mode applies only to TYPE_BUDGET_RECONCILIATION1 when the customer budgets
	    // weekly. Every other combination is checked by month.
	    if (type == TYPE_BUDGET_RECONCILIATION1 && weeklyBudget) {
		// Week order matters only inside one year. For example fromWeek 10 and toWeek 4 in the
		// same year disables submit, while the same weeks across two years pass.
		if (form.getFromYear() == form.getToYear()
			&& form.getFromWeek() > form.getToWeek()) {
		    form.setSubmitBtnDisabled(true);
		    errMsg = Utils.translate("error.wrongWeek");
		    // Returning here skips the refresh at the end, so the week bounds stay as they were
		    // after a week-order failure.
		    return;
		}
	    } else {
		// Same-year month order check. For example fromMonth 5 and toMonth 3 disables submit. The
		// loop below still runs afterwards.
		if (form.getFromYear() == form.getToYear()
			&& form.getFromMonth() > form.getToMonth()) {
		    form.setSubmitBtnDisabled(true);
		    errMsg = Utils.translate("error.wrongMonth");
		}
		try {
		    // Each year of the range, from start to end inclusive, must have customer months
		    // defined. The loop stops at the first year without them and puts that year into the
		    // message, formatted with the view's locale.
		    for (int i = form.getFromYear(); i <= form.getToYear(); i++) {
			if (!proxyAppServer.getCustomerMgr().areCustomerMonthsDefined(customer.getID(), i)) {
			    Object[] obj = new Object[] { String.valueOf(i) };
			    errMsg = Utils.getMessageResourceString(
				    FacesContext.getCurrentInstance().getApplication()
					    .getMessageBundle(), "error.monthsnotdefined", obj,
				    FacesContext.getCurrentInstance().getViewRoot().getLocale());
			    form.setSubmitBtnDisabled(true);
			    break;
			}
		    }
		} catch (Exception e) {
		    AppServerServlet.LogStackTrace(e);
		    WEBUtilities.handleException("Error retrieving months!", e, facesContext);
		}
	    }
	}
	// The month list or week bound is rebuilt for the changed year after validation, so the
	// choices match the year just chosen.
	refresh(from);
    }

	/**
	 * Get the correct list of months with their names at the given (from or to)
	 * pick lists. The names are retrieved according to the customer default
	 * language.
	 * 
	 * @param from
	 *            to specify the list
	 */
	public void refresh(boolean from) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		Customer customer = (Customer) session.getAttribute("customer");
		Locale locale = (Locale) session.getAttribute("customerLanguage");
		boolean weeklyBudget = (boolean) (session.getAttribute("usebudgetweekly"));
		ArrayList<CustomerMonth> months = null;
		// The flag picks which year, and later which list or week bound, gets rebuilt. The other
		// end of the period stays untouched.
		int year = from ? form.getFromYear() : form.getToYear();
		// regenerate weekly budget list 
		if (type == TYPE_BUDGET_RECONCILIATION1 && weeklyBudget) {
		    // The selected week is clamped to the number of weeks ABSUtil reports for the year in
		    // the customer language locale. For example week 53 becomes 52 when the year has 52
		    // weeks.
		    if (from) {
			form.setMaxWeeksInFromYear(ABSUtil.getWeeksInYear(year, locale));
			if (form.getFromWeek() > form.getMaxWeeksInFromYear()) {
			    form.setFromWeek(form.getMaxWeeksInFromYear());
			}
		    } else {
			form.setMaxWeeksInToYear(ABSUtil.getWeeksInYear(year, locale));
			if (form.getToWeek() > form.getMaxWeeksInToYear()) {
			    form.setToWeek(form.getMaxWeeksInToYear());
			}
		    }
		} else { // regenerate monthly month list
		    try {
			// The list field itself is cleared and refilled rather than replaced, so the page
			// keeps the same list object.
			List<SelectItem> list = (from ? fromMonthList : toMonthList);
			// A year without defined customer months gets an empty list, and check then reports
			// that year.
			if (proxyAppServer.getCustomerMgr().areCustomerMonthsDefined(customer.getID(), year)) {
				months = proxyAppServer.getCustomerMgr().getMonthsPerYear(customer.getID(), year);
				if (months == null)
					months = new ArrayList<CustomerMonth>();
				// Month names come from the session's customer language locale.
				// DateFormatSymbols.getMonths is indexed from 0, hence the minus one: customer
				// month 3 maps to monthNames[2], which is March in an English locale.
				DateFormatSymbols dfs = new DateFormatSymbols(locale);
				String[] monthNames = dfs.getMonths();
				CustomerMonth cm = null;
				Iterator<CustomerMonth> it = months.iterator();
				list.clear();
				while (it.hasNext()) {
					cm = it.next();
					list.add(new SelectItem(Integer.valueOf(cm.getMonth()), monthNames[cm.getMonth() - 1]));
				}
			} else {
				list.clear();
			}
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Error retrieving months!", e, facesContext);
		}
	    }
		
	}

	
	/**
	 * Called when a date has changed
	 * 
	 * @param evt
	 */
	public void onDateChanged(ActionEvent evt) {
		// Submit is re-enabled first and disabled again only for a missing date or a reversed
		// range.
		form.setSubmitBtnDisabled(false);
		// A missing date disables submit without setting errMsg, so the page keeps the previous
		// message.
		if (form.getFromDate() == null || form.getToDate() == null) {
			form.setSubmitBtnDisabled(true);
			return;
		}
		// Both dates are converted to java.sql.Date because ABSUtil.compareSQLDates takes that
		// type. A positive result disables submit with the end-before-start message.
		Date d1 = new Date(form.getFromDate().getTime());
		Date d2 = new Date(form.getToDate().getTime());
		if (ABSUtil.compareSQLDates(d1, d2) > 0) {
			errMsg = Utils.translate("error.endDateSmallerThanStartDate");
			form.setSubmitBtnDisabled(true);
		}
	}

	/**
	 * Enable disable the level list and department picklist depending on what
	 * the user 'Show' selection.<br>
	 * <br>
	 * 
	 * @param evt
	 */
	public void onChangeShowType(ActionEvent evt) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		// Both controls are re-enabled on every change, so leaving the adjusted choice undoes the
		// lock below.
		form.setShowLevelDisabled(false);
		form.setDepartmentPickListDisabled(false);
		// The lock applies only to adjusted patient days when the session's dbcode is ANG. It then
		// clears the department selection and forces the Customer level. The cast requires dbcode
		// to be a String, and a missing dbcode fails on equals.
		if (form.getShow() == ADJUSTED_PATIENT_DAYS && ((String) session.getAttribute("dbcode")).equals("ANG")) {
			departmentPickListModel.resetSelection();
			form.setDepartmentPickListDisabled(true);
			form.setLevel(CUSTOMER);
			form.setShowLevelDisabled(true);
		}
	}

	/**
	 * Each prepare...Action entry point sets type before prepare, because prepare builds the level
	 * list and runs the month refresh based on type.
	 */
	public String prepareMonthlyUsageAction() {
		setType(TYPE_MONTHLY_USAGE);
		return prepare();
	}
	
	public String prepareInventoryUtilizationAction() {
		setType(TYPE_INVENTORY_UTILIZATION);
		return prepare();
	}

	public String prepareReceiveQuantitiesAction() {
		setType(TYPE_RECEIVED_QUANTITIES);
		return prepare();
	}

	public String prepareBudgetReconciliationAction() {
		setType(TYPE_BUDGET_RECONCILIATION);
		return prepare();
	}
	
	public String prepareBudgetReconciliationAction1() {
		setType(TYPE_BUDGET_RECONCILIATION1);
		return prepare();
	}
	
	/**
	 * Returns the outcome reportmonthlyusage when the form is ready, or failure after the error
	 * has been reported.
	 */
	public String prepare() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Locale locale = (Locale)session.getAttribute("customerLanguage");
		// reset runs first so no choice from the previous report carries over into the defaults
		// set below.
		form.reset();
		
		// The default period is the month before the current one, in the year
		// ABSUtil.getYearNumberOfWeek gives for today. For example in January the month number 1
		// becomes 0, so it wraps to 12 of the previous year.
		form.setFromYear(ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()), locale));
		form.setToYear(form.getFromYear());
		
		form.setFromMonth(ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()), locale) - 1);
		if (form.getFromMonth() == 0) {
			form.setFromMonth(12);
			form.setFromYear(ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()), locale) - 1);
			form.setToYear(form.getFromYear());
		}
		form.setToMonth(form.getFromMonth());

		// The default week is the previous week, wrapping from 0 to 52 of the previous year. This
		// branch also rewrites fromYear and toYear, which the month range shares.
		form.setFromWeek(ABSUtil.getWeekNumber(new Date(System.currentTimeMillis()), locale) - 1);
		if (form.getFromWeek() == 0) {
			form.setFromWeek(52);
			form.setFromYear(ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()), locale) - 1);
			form.setToYear(form.getFromYear());
		}
		form.setToWeek(form.getFromWeek());

		form.setLevel(CUSTOMER);
		form.setShow(PATIENT_DAYS);
		// Both dates start as today, so a received-quantities run opens with a valid one-day
		// range.
		form.setFromDate(new java.util.Date(System.currentTimeMillis()));
		form.setToDate(form.getFromDate());
		try {
			form.setSubmitBtnDisabled(false);
			// Each flag attribute is read through toString, so both must be present. Either flag
			// turns on budget reallocation.
			boolean usesBudgetReallocate = Boolean.valueOf(session.getAttribute("budgetcontrol").toString()) || Boolean.valueOf(session.getAttribute("budgetcontrolrealloc").toString());
			form.setBudgetReallocate(usesBudgetReallocate);
			if(usesBudgetReallocate){
				// The default comes from the session attribute WEBPRODUCTSMONTHLYUSAGE, which must
				// hold an Integer. A value of 1 preselects budget-relevant products only.
				int defaultValueForBudgetReallocate = (int) session.getAttribute("WEBPRODUCTSMONTHLYUSAGE");
				form.setBudgetRelevantProducts(defaultValueForBudgetReallocate==1);
			}else {
				form.setBudgetRelevantProducts(false);
			}
			
			// Received quantities works on the from and to dates, so it skips the month list
			// refresh that depends on customer months.
			if (type != TYPE_RECEIVED_QUANTITIES) {
				refresh(true);
				refresh(false);
			}
			initDepartments(session);
			initActivities(session);
			initProductGroups(session);
			// initProducts must run after the budget-relevant flag is set above, because that flag
			// decides which products the product picklist loads.
			initProducts(session);
			initLevel();
			form.setPageBreakOnSelectedLevel(false);

			// Only the monthly usage type gets a Show list. For the other types the page keeps the
			// list from a previous run, or the empty initial one.
			if (type == 1) // Only Monthly usage report has this list  
				initShow();

			// The check runs for both ends so the submit flag and errMsg reflect the defaults.
			// Each call also refreshes its own month list or week bound once more.
			check(true);
			check(false);

			return "reportmonthlyusage";
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display select monthly usage form", t, facesContext);
			return "failure";
		}
	}

	/**
	 * Init the department picklist model
	 * 
	 * @param session
	 */
	protected void initDepartments(HttpSession session) {
		// Departments come from the session attribute departments as they are, with no null guard
		// or sorting here, unlike the loaders below.
		ArrayList departments = (ArrayList) session.getAttribute("departments");
		departmentPickListModel.initialize(departments);
	}

	/**
	 * Init the activity picklist model
	 * 
	 * @param session
	 * @throws Exception
	 */
	protected void initActivities(HttpSession session) throws Exception {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// Activities are loaded for the customer in the web user's language, treated as empty when
		// null and sorted by code. They are also kept in the session under activities.
		ArrayList activities = proxyAppServer.getCustomerMgr()
				.getAllActiveActivitiesPerCustomer(customer.getID(),
						webUser.getLanguage().getID());
		if (activities == null)
			activities = new ArrayList();
		WEBUtilities.sortCollection(activities, "code");
		session.setAttribute("activities", activities);
		activityPickListModel.initialize(activities);
	}

	/**
	 * Init the product group picklist model
	 * 
	 * @param session
	 * @throws Exception
	 */
	protected void initProductGroups(HttpSession session) throws Exception {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// Product groups follow the same pattern as activities and are stored under the session
		// attribute productgroups.
		ArrayList productGroups = proxyAppServer.getContractMgr()
				.getAllActiveProductGroupsPerCustomer(customer.getID(),
						webUser.getLanguage().getID());
		if (productGroups == null)
			productGroups = new ArrayList();
		WEBUtilities.sortCollection(productGroups, "code");
		session.setAttribute("productgroups", productGroups);
		productGroupPickListModel.initialize(productGroups);
	}

	/**
	 * Init the product picklist model
	 * 
	 * @param session
	 * @throws Exception
	 */
	protected void initProducts(HttpSession session) throws Exception {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		ArrayList products = null;
		// The budget-relevant flag is passed to the contract manager, so the product list is
		// either budget-relevant products only or all active products.
		products = proxyAppServer.getContractMgr()
				.getAllActiveProductsPerCustomer(customer.getID(),
						webUser.getLanguage().getID(), form.getBudgetRelevantProducts());
		if (products == null)
			products = new ArrayList();
		WEBUtilities.sortCollection(products, "code");
		session.setAttribute("products", products);
		productPickListModel.initialize(products);
		// With budget-relevant products on, the picklist shows the translated default-budget text
		// as its selection label.
		if (form.getBudgetRelevantProducts()) {
			productPickListModel.setSelectedDataStr(Utils
					.translate("picklist.default.budget"));
		}
		
		// The listener keeps that label in step when the user later changes the product selection.
		productPickListModel.addPropertyChangeListener(new ProductsPropertyChangeListener());
	}

	/**
	 * Changes the products shown by the product pick list based on if they are
	 * budget relevant or all products.<br/>
	 * Reset the selected values depending on the fact if there are selected
	 * products or not and if they are budget relevant or all products.
	 * 
	 * @param e
	 *            The component
	 */
	public void refreshProductsBudgetRelevant(ActionEvent e) {
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");

		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		try {
			// The list is reloaded with the current value of the budget-relevant checkbox. Unlike
			// initProducts, there is no null guard before sorting, and the session products
			// attribute is not updated.
			ArrayList products = proxyAppServer.getContractMgr()
					.getAllActiveProductsPerCustomer(customer.getID(),
							webUser.getLanguage().getID(),
							form.getBudgetRelevantProducts());
			WEBUtilities.sortCollection(products, "code");
			productPickListModel.initialize(products);

			// saveSearchSettings is called after the new product list is in place and before the
			// selection label is decided.
			saveSearchSettings();

			// With budget-relevant products on, the default label is used when nothing is selected
			// or when the selection count equals the full list size. For example 12 selected out
			// of 12 loaded products counts as all.
			if (form.getBudgetRelevantProducts()
					&& (productPickListModel.getSelectedData() == null
							|| productPickListModel.getSelectedData().size() == 0
							|| productPickListModel.getSelectedData().size() == productPickListModel
									.getData().size())) { // if there are no
															// selected products
															// or
															// all products are
															// selected select
															// the
															// default budget
															// relevant products
															// message
				productPickListModel.setSelectedDataStr(Utils
						.translate("picklist.default.budget"));
			}
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);

			// On any failure the error is logged and the picklist is initialized with null. The
			// rest of the form is left as it was.
			productPickListModel.initialize(null);
		}

	}

	/**
	 * Initialize the 'filter result for' level list
	 */
	protected void initLevel() {
		// The level is reset to Customer so it can never point at an option the new list lacks.
		form.setLevel(CUSTOMER);
		// A new list is built on each call, so calling this again does not duplicate entries.
		levelList = new ArrayList<SelectItem>();
		levelList.add(new SelectItem(CUSTOMER, Utils.translate("app.reportdeliveredproducts.label.customer")));
		// Only monthly usage offers the Cost center level. The other types get Customer,
		// Department and Consumption point, which the inventory utilization branch later
		// renumbers.
		if (type == TYPE_MONTHLY_USAGE)
			levelList.add(new SelectItem(COST_CENTER, Utils.translate("app.reportdeliveredproducts.label.costcenter")));
		levelList.add(new SelectItem(DEPARTMENT, Utils.translate("app.reportdeliveredproducts.label.department")));
		levelList.add(new SelectItem(CONSUMPTION_POINT, Utils.translate("app.reportdeliveredproducts.label.consumptionpoint")));
	}

	
	/**
	 * Initialize the 'Show' list
	 */
	protected void initShow() {
		// The Show choice is reset to normal patient days along with the list, matching the
		// default set in prepare.
		form.setShow(PATIENT_DAYS);
		showList = new ArrayList<SelectItem>();
		showList.add(new SelectItem(PATIENT_DAYS, Utils.translate("prompt.costreports.patientdaysnormal")));
		showList.add(new SelectItem(ADJUSTED_PATIENT_DAYS, Utils.translate("prompt.costreports.patientdaysadjusted")));
	}

	/**
	 * Print the report
	 * 
	 * @return The next navigation step
	 * @exception Exception
	 */
	public String printMonthlyUsageReport() throws Exception {
		// The period may have changed since the last check: a refused one prints nothing.
		check(false);
		// Received quantities also needs a valid date range, but only when the period check
		// passed. onDateChanged re-enables the flag on entry, so calling it after a failure would
		// clear that failure.
		if (type == TYPE_RECEIVED_QUANTITIES && !form.isSubmitBtnDisabled()) {
			onDateChanged(null);
		}
		if (form.isSubmitBtnDisabled()) {
			// A null outcome keeps the user on the same JSF view, showing the validation state set
			// above.
			return null;
		}
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Iterator it = null;
		// As in check, the session attribute usebudgetweekly must hold a Boolean for this unboxing
		// cast.
		boolean weeklyBudget = (boolean) (session.getAttribute("usebudgetweekly"));
		int noOfPatientDays = 0;

		long reportRunID = 0;

		Date startDate = null;
		Date endDate = null;
		

		// These lookups sit outside the try block, so their exceptions leave through the method's
		// throws clause instead of producing the failure outcome.
		ArrayList monthsMinYear = proxyAppServer.getCustomerMgr().getMonthsPerYear(customer.getID(), form.getFromYear());
		ArrayList monthsMaxYear = proxyAppServer.getCustomerMgr().getMonthsPerYear(customer.getID(), form.getToYear());

		try {
		    // Weekly reconciliation skips the customer-month checks and the date lookup. Its start
		    // and end dates stay null, which that type never passes on.
		    if (!(type == TYPE_BUDGET_RECONCILIATION1 && weeklyBudget)) {
			// The defined-months check from check is repeated here. A missing year adds a faces
			// message and ends with the failure outcome instead of printing.
			for (int k = form.getFromYear(); k <= form.getToYear(); k++) {
				if (!proxyAppServer.getCustomerMgr().areCustomerMonthsDefined(customer.getID(), k)) {
					Object[] obj = { String.valueOf(k) };
					FacesMessage messages = Utils.getMessageFromResourceFile("error.monthsnotdefined", obj);
					facesContext.addMessage("javax.faces.Messages", messages);
					return "failure";
				}
			}
			// Received quantities takes its range from the date pickers, so only the other types
			// map the chosen months to start and end dates.
			if (type != TYPE_RECEIVED_QUANTITIES) {
				it = monthsMinYear.iterator();
				while (it.hasNext()) {
					final CustomerMonth cm = (CustomerMonth) it.next();
					// The start date is the start of the chosen from month in the from year, and
					// the end date is the end of the chosen to month in the to year. If several
					// entries match, the last one wins. If none matches, the date stays null.
					if (cm.getMonth() == form.getFromMonth()) {
						startDate = cm.getStartDate();
					}
				}

				it = monthsMaxYear.iterator();
				while (it.hasNext()) {
					final CustomerMonth cm = (CustomerMonth) it.next();
					if (cm.getMonth() == form.getToMonth()) {
						endDate = cm.getEndDate();
					}
				}
			}
		    }
			long[] departmentsList = null;
			ArrayList parameters = null;
			// Department IDs are collected only for the types that need patient-day counts. Each
			// selected value's toString must parse as a long, otherwise the NumberFormatException
			// ends in the failure outcome.
			if (type == TYPE_MONTHLY_USAGE || type == TYPE_INVENTORY_UTILIZATION) {
				departmentsList = new long[departmentPickListModel
						.getSelectedData().size()];
				it = departmentPickListModel.getSelectedData().iterator();
				int idx = 0;
				while (it.hasNext()) {
					departmentsList[idx] = Long.parseLong(it.next()
							.toString());
					idx++;
				}
				// A user with all departments is passed as -1 instead of the user ID. The adjusted
				// flag follows the Show choice.
				noOfPatientDays = proxyAppServer.getCustomerMgr()
						.getNoOfPatientDays(
								((Boolean) session
										.getAttribute("allDepartments"))
										.booleanValue() ? -1 : webUser.getID(),
								customer.getID(),
								form.getFromYear(),
								form.getToYear(),
								form.getFromMonth(),
								form.getToMonth(),
								-1,
								-1,
								form.getShow() == ADJUSTED_PATIENT_DAYS,
								departmentsList);
			}

			// Monthly usage gets one ReportParam row per cost centre with patient-day data for the
			// period and departments.
			if (type == TYPE_MONTHLY_USAGE) {
				ArrayList results = proxyAppServer
						.getCustomerMgr()
						.getNoOfPatientDaysPerCostCentreNewWeb(
								((Boolean) session
										.getAttribute("allDepartments"))
										.booleanValue() ? -1 : webUser.getID(),
								customer.getID(), form.getFromYear(),
								form.getToYear(), form.getFromMonth(),
								form.getToMonth(), departmentsList);
				if (results == null)
					results = new ArrayList();
				
				parameters = new ArrayList();
				ReportParam rp = null;
				CostCenter cc = null;
				Iterator itc = results.iterator();
				while (itc.hasNext()) {
					cc = (CostCenter) itc.next();
					// Cost centres with ID -1 are skipped, so they never get a parameter row.
					if (cc.getID() != -1) {
						rp = new ReportParam(cc.getID(), form.getFromYear(),
								String.valueOf(form.getLevel()), form
										.getFromMonth(), form.getToMonth(),
								form.getToYear(), 0L, 0.0, endDate, startDate);
						// Each row also carries the contract weeks left of the cost centre's
						// customer.
						rp.setNumber6Value(cc.getCustomer().getContractWeeksLeft()); 	
						parameters.add(rp);
					}
				}
			} else if (type == TYPE_INVENTORY_UTILIZATION) {
				// prepare params for report			
				ReportParam rp = new ReportParam(form.getFromYear(), 0, "",
						form.getFromMonth(), form.getToMonth(), 0.0, form.getToYear(), 0.0, endDate, startDate);
				parameters = new ArrayList();
				parameters.add(rp);
			} else if (type == TYPE_RECEIVED_QUANTITIES) {
				ReportParam rp = new ReportParam(0L, 0, null, 0L, 0L, 0.0, 0L, 0.0, new Date(form.getToDate().getTime()), new Date(form.getFromDate().getTime()));
				parameters = new ArrayList();
				parameters.add(rp);
			} else if(type == TYPE_BUDGET_RECONCILIATION){
				ReportParam rp = new ReportParam(
						form.getFromYear(), 0, "",
						form.getFromMonth(), form.getToMonth(),
						form.getToYear(), 0L, 0.0, endDate);
				parameters = new ArrayList();
				parameters.add(rp);
			} else if(type == TYPE_BUDGET_RECONCILIATION1){
				// For reconciliation by week or month, the period fields hold weeks or months
				// depending on the weekly flag. All departments is encoded as 1.0 or 0.0, and the
				// mode as 0 for weekly or 1 for monthly.
				ReportParam rp = new ReportParam(
						form.getFromYear(), 0, "",
						weeklyBudget ? form.getFromWeek() : form.getFromMonth(),
						weeklyBudget ? form.getToWeek() : form.getToMonth(),
						((Boolean) session.getAttribute("allDepartments"))
								.booleanValue() ? 1.0 : 0.0,
						weeklyBudget ? 0L : 1L,
						form.getToYear(),
						null);
				parameters = new ArrayList();
				parameters.add(rp);
			}

			// The parameter rows are stored through the application server, and the returned run
			// ID is what links the report to them through PARAM_REPORT_RUN_ID.
			reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
			
			ReportEngineNew ren = null;
			// Each type has its own report file. Parameters that a type leaves out below are
			// simply not set on its engine.
			if (type == TYPE_MONTHLY_USAGE)   ren = new ReportEngineNew("WebMonthlyUsageNew.rpt"); 
			else if (type == TYPE_INVENTORY_UTILIZATION)   ren = new ReportEngineNew("MonthlyInventoryUtilizationNew.rpt");
			else if (type == TYPE_RECEIVED_QUANTITIES)   ren = new ReportEngineNew("WebQuantitiesRestockingNew.rpt");
			else if (type == TYPE_BUDGET_RECONCILIATION)   ren = new ReportEngineNew("PeriodActualBudgetWithReconciliationNew.rpt");
			else if (type == TYPE_BUDGET_RECONCILIATION1)   ren = new ReportEngineNew("WebBudgetReconciliationNew.rpt");
			// The language code is sent to every report except the weekly or monthly
			// reconciliation one.
			if( type != TYPE_BUDGET_RECONCILIATION1){
			    ren.setParameter("{?PARAM_LANGUAGECODE}", webUser
					.getLanguage().getCode());
			}
			// The plant parameter is the plant code and name joined by one space.
			ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant
					.getName());
			ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
			ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
			ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", 
					((Boolean) session.getAttribute("allDepartments")).booleanValue() ? "true" : "false");
			ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());

			ren.setParameter("{?PARAM_REPORT_RUN_ID}",String.valueOf(reportRunID));
			
			// Both budget reconciliation types get no department, activity, product-group or
			// product filters and no page-break option. For the other types each picklist fills
			// its own all-flag and list parameter.
			if( type != TYPE_BUDGET_RECONCILIATION &&
				type != TYPE_BUDGET_RECONCILIATION1){
				departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
				activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
				productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
				productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
				ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(form.isPageBreakOnSelectedLevel()));
			} 

			if (type == TYPE_RECEIVED_QUANTITIES) {
				// Received-quantities dates go out in yyyy-MM-dd form, while the other types get
				// year bounds instead.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				ren.setParameter("{?PARAM_MIN_DATE}", sdf.format(form.getFromDate()));
				ren.setParameter("{?PARAM_MAX_DATE}", sdf.format(form.getToDate()));
			} else {
				ren.setParameter("{?PARAM_MIN_YEAR}", String.valueOf(form.getFromYear()));
				ren.setParameter("{?PARAM_MAX_YEAR}", String.valueOf(form.getToYear()));
				if (type != TYPE_BUDGET_RECONCILIATION1) {
				    ren.setParameter("{?PARAM_STARTMONTH}", String.valueOf(form.getFromMonth()));
				    ren.setParameter("{?PARAM_ENDMONTH}", String.valueOf(form.getToMonth()));
				    // These use the string form of java.sql.Date, which is yyyy-mm-dd, or the text
				    // null when no matching customer month was found.
				    ren.setParameter("{?PARAM_STARTDATE}", ""+startDate);
				    ren.setParameter("{?PARAM_ENDDATE}", ""+endDate);
				}
			}

			// Only the two types that computed a patient-day count above send it.
			if (type == TYPE_MONTHLY_USAGE || type == TYPE_INVENTORY_UTILIZATION)
				ren.setParameter("{?PARAM_CUSTOMER_PATIENTDAYS}", ""+noOfPatientDays);

			if (type == TYPE_MONTHLY_USAGE) {
				// Each show flag is on when the level is at or below the selected one. For example
				// level 3 (Department) turns on cost centres and departments but not distribution
				// points.
				ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}", form.getLevel() >= DEPARTMENT ? "true" : "false");
				ren.setParameter("{?PARAM_SHOW_DISTRIBUTIONPOINTS}", form.getLevel() >= CONSUMPTION_POINT ? "true"	: "false");
				ren.setParameter("{?PARAM_SHOW_COSTCENTERS}", form.getLevel() >= COST_CENTER ? "true" : "false");
				ren.setParameter("{?PARAM_ADJUSTPATIENTDAYS}", form.getShow() == PATIENT_DAYS ? "false" : "true");
			} else if (type == TYPE_INVENTORY_UTILIZATION) {
				// Levels above Customer are shifted down by one because this type has no Cost
				// center option: Customer stays 1, Department 3 becomes 2 and Consumption point 4
				// becomes 3.
				ren.setParameter("{?PARAM_LEVEL}", "" + (form.getLevel() > CUSTOMER ? (form.getLevel() - 1) : form.getLevel()));
			} else if (type == TYPE_RECEIVED_QUANTITIES) {
				// Every level value offered is at least CUSTOMER, so the customers flag is always
				// true for the listed options.
				ren.setParameter("{?PARAM_SHOW_CUSTOMERS}", form.getLevel() >= CUSTOMER ? "true" : "false");
				ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}", form.getLevel() >= DEPARTMENT ? "true" : "false");
				ren.setParameter("{?PARAM_SHOW_DISTRIBUTIONPOINTS}", form.getLevel() >= CONSUMPTION_POINT ? "true"	: "false");
			} else if (type == TYPE_BUDGET_RECONCILIATION1){
			    // The week-or-month bounds follow the weekly flag, and the per-month flag is its
			    // inverse.
			    if(weeklyBudget){
				ren.setParameter("{?PARAM_MIN_WEEK_MONTH}", String.valueOf(form.getFromWeek()));
				ren.setParameter("{?PARAM_MAX_WEEK_MONTH}", String.valueOf(form.getToWeek()));				
			    }else {
				ren.setParameter("{?PARAM_MIN_WEEK_MONTH}", String.valueOf(form.getFromMonth()));
				ren.setParameter("{?PARAM_MAX_WEEK_MONTH}", String.valueOf(form.getToMonth()));
			    }
			    ren.setParameter("{?PARAM_SHOW_PERMONTH}", (weeklyBudget ? "false" : "true"));
			}

			// The budget-relevant products flag is sent to every report except the weekly or
			// monthly reconciliation one.
			if( type != TYPE_BUDGET_RECONCILIATION1){
			    ren.setParameter("{?PARAM_BUDGETRELEVANTPRODUCTSONLY}", String.valueOf(form.getBudgetRelevantProducts()));
			}
						
			// The locale is read from the session attribute customerlocale, a different key from
			// the customerLanguage used for month names. It is handed, with the configured engine,
			// request and session, to Utils.setUrlAttribute before navigating to the report view.
			Locale userLocale = (Locale) session.getAttribute("customerlocale");
			Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
			return "showreportmonthlyusage";
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Monthly Usage", t,
					facesContext);
			return "failure";
		}

	}

	/**
	 * @return Returns the departmentPickListModel.
	 */
	public PickListModel getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	/**
	 * @param departmentPickListModel
	 *            The departmentPickListModel to set.
	 */
	public void setDepartmentPickListModel(
			PickListModel departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	/**
	 * @return Returns the activityPickListModel.
	 */
	public PickListModel getActivityPickListModel() {
		return activityPickListModel;
	}

	/**
	 * @param activityPickListModel
	 *            The activityPickListModel to set.
	 */
	public void setActivityPickListModel(PickListModel activityPickListModel) {
		this.activityPickListModel = activityPickListModel;
	}

	/**
	 * @return Returns the productPickListModel.
	 */
	public PickListModel getProductPickListModel() {
		return productPickListModel;
	}

	/**
	 * @param productPickListModel
	 *            The productPickListModel to set.
	 */
	public void setProductPickListModel(PickListModel productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	/**
	 * @return Returns the productGroupPickListModel.
	 */
	public PickListModel getProductGroupPickListModel() {
		return productGroupPickListModel;
	}

	/**
	 * @param productGroupPickListModel
	 *            The productGroupPickListModel to set.
	 */
	public void setProductGroupPickListModel(
			PickListModel productGroupPickListModel) {
		this.productGroupPickListModel = productGroupPickListModel;
	}

	/**
	 * @return Returns the levelList.
	 */
	public List<SelectItem> getLevelList() {
		return levelList;
	}

	/**
	 * @param levelList
	 *            The levelList to set.
	 */
	public void setLevelList(List<SelectItem> levelList) {
		this.levelList = levelList;
	}

	/**
	 * @return Returns the showList.
	 */
	public List<SelectItem> getShowList() {
		return showList;
	}

	/**
	 * @param showList
	 *            The showList to set.
	 */
	public void setShowList(List<SelectItem> showList) {
		this.showList = showList;
	}

	/**
	 * @return Returns the fromMonthList.
	 */
	public List<SelectItem> getFromMonthList() {
		return fromMonthList;
	}

	/**
	 * @param fromMonthList
	 *            The fromMonthList to set.
	 */
	public void setFromMonthList(List<SelectItem> fromMonthList) {
		this.fromMonthList = fromMonthList;
	}

	/**
	 * @return Returns the toMonthList.
	 */
	public List<SelectItem> getToMonthList() {
		return toMonthList;
	}

	/**
	 * @param toMonthList
	 *            The toMonthList to set.
	 */
	public void setToMonthList(List<SelectItem> toMonthList) {
		this.toMonthList = toMonthList;
	}
	
	public int getType() {
		return type;
	}

	
	/**
	 * Set by the prepare...Action entry points. Changing it without running prepare again leaves
	 * the level and month lists built for the previous type.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * The page reads this message after a handler runs. Setting it does not change the submit
	 * flag.
	 */
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	
	public ReportBudgetForm getForm() {
		return form;
	}

	
	/**
	 * The form must be supplied here before prepare or any handler, because all of them read and
	 * write it directly.
	 */
	public void setForm(ReportBudgetForm form) {
		this.form = form;
	}

	/**
	 * @see com.evronia.action.ActionAbstract#getCellValue(java.lang.String,
	 *      java.lang.Object)
	 */
	@Override
	public String getCellValue(String value, Object rowObject) {
		// This bean has no table export, so the cell and header hooks return null.
		return null;
	}

	/**
	 * @see com.evronia.action.ActionAbstract#getExcelFilename()
	 */
	@Override
	public String getExcelFilename() {
		// The Excel file name and title are both the fixed text BudgetReports, whatever the report
		// type.
		return "BudgetReports";
	}

	/**
	 * @see com.evronia.action.ActionAbstract#getExcelTitle()
	 */
	@Override
	public String getExcelTitle() {
		return "BudgetReports";
	}

	/**
	 * @see com.evronia.action.ActionAbstract#getFormBasic()
	 */
	@Override
	public FormBasic getFormBasic() {
		// The base class gets the same ReportBudgetForm instance that the handlers change, so both
		// work on one shared state.
		return form;
	}

	/**
	 * @see com.evronia.action.ActionAbstract#getHeaderValue(java.lang.String)
	 */
	@Override
	public String getHeaderValue(String value) {
		return null;
	}

	/**
	 * An inner class, so it reads the enclosing bean's form and product picklist at the moment
	 * each event arrives.
	 */
	private class ProductsPropertyChangeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Null events and any property other than valueChanged are ignored.
			if (evt == null) {
				return;
			}

			if (!"valueChanged".equals(evt.getPropertyName())) {
				return;
			}

			// The same rule as in refreshProductsBudgetRelevant: with budget-relevant products on,
			// an empty or complete selection shows the default-budget label instead of a product
			// list.
			if (form.getBudgetRelevantProducts()
					&& (productPickListModel.getSelectedData() == null
							|| productPickListModel.getSelectedData().size() == 0
							|| productPickListModel.getSelectedData().size() == productPickListModel
									.getData().size())) { // if there are no
															// selected products
															// or
															// all products are
															// selected select
															// the
															// default budget
															// relevant products
															// message
				productPickListModel.setSelectedDataStr(Utils.translate("picklist.default.budget"));
			}
		}
	}

}
