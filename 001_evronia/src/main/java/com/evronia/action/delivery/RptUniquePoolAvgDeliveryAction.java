/*
 * Backs a JSF report page where the user picks departments, distribution points, pool products,
 * sizes and a year/week period, and then prints a report. actionPrepareReport, also reached
 * through Init, resets the period to its defaults, loads the four picklists from the session and
 * the application server proxy, and validates the period. The bean listens to the department and
 * product picklists, so that a single selection in either one reloads the distribution point or
 * size list that depends on it. check validates the period and sets the submit button state, and
 * refresh caps each week at its year's week count. printReport validates again, passes every
 * selection to the report engine and stores a report-run record.
 */
package com.evronia.action.delivery;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Keeps the page state between requests: the picklists, the chosen period, the current year and
 * week captured at preparation time, and the flags the page reads.
 */
public class RptUniquePoolAvgDeliveryAction implements PropertyChangeListener {
	// Picklist models for the report selections
	protected PickListModel departmentPickListModel = new PickListModel();
	/**
	 * Reloaded by propertyChange from the department selection; its selection is reset on each
	 * reload.
	 */
	protected PickListModel distributionPointPickListModel = new PickListModel();
	protected PickListModel productPickListModel = new PickListModel();
	/**
	 * Reloaded by propertyChange from the product selection; its data is null until exactly one
	 * product is matched.
	 */
	protected PickListModel sizePickListModel = new PickListModel();

	/**
	 * Week counts of fromYear and toYear under the session locale, set by refresh and used to cap
	 * fromWeek and toWeek; they are zero after reset until refresh runs.
	 */
	private int maxWeeksInFromYear;
	private int maxWeeksInToYear;
	private int fromWeek;
	private int toWeek;
	private int fromYear;
	private int toYear;
	/**
	 * The week-based year and week at the moment actionPrepareReport ran. check refuses any period
	 * that reaches past them, so preparation must run before any check.
	 */
	private int currentYear;
	private int currentWeek;
	
	/**
	 * Sent to the report as PARAM_PRINT_SELECTIONS; reset turns it back on.
	 */
	private boolean printSelections = true;

	// Others
	private boolean submitBtnDisabled = false;
	/**
	 * check writes the translated message here only when a rule fails.
	 */
	private String errMsg = "";
	
	/**
	 * Navigation entry point with the same result as actionPrepareReport.
	 */
	public String Init() {
		return this.actionPrepareReport();
	}
	
	// Initialization and reset
	public String actionPrepareReport() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		// Locale used to compute week numbers here and weeks per year in refresh.
		Locale locale = (Locale)session.getAttribute("customerLanguage");
		
		// Reset the year/week fields and flags
		reset();
		
		// Set default values for From Year, From Week, To Year, To Week
		Calendar calMin = Calendar.getInstance();
		// The default from-week is the week of the date 35 days back, which is five weeks before
		// today's week. The year comes from the week-based year, so a date whose week belongs to
		// the prior year gets that year.
		java.sql.Date dateMin = new java.sql.Date(calMin.getTime().getTime());
		calMin.setTime(ABSUtil.getDatePlusDays(dateMin, -35));
		setFromWeek(ABSUtil.getWeekNumber(calMin.getTime(), locale));
		setFromYear(ABSUtil.getYearNumberOfWeek(calMin.getTime(), locale));
		
		Calendar calMax = Calendar.getInstance();
		java.sql.Date dateMax = new java.sql.Date(calMax.getTime().getTime());
		// The default to-week is the week of the date 7 days back, the week before the current
		// one. For example, today in week 20 gives a period from week 15 to week 19.
		calMax.setTime(ABSUtil.getDatePlusDays(dateMax, -7));
		setToWeek(ABSUtil.getWeekNumber(calMax.getTime(), locale));
		setToYear(ABSUtil.getYearNumberOfWeek(calMax.getTime(), locale));
		
		// Initialize all models
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		
		// Initialize current year and week in order to compare
		currentYear = ABSUtil.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis()), locale);
		currentWeek = ABSUtil.getWeekNumber(new java.sql.Date(System.currentTimeMillis()), locale);
	
		// customer and webUser come from the session. If either is missing, dereferencing it
		// throws, the exception is caught below and the outcome is failure.
		try {
			// Init department picklist
			initDepartments(session);
			 
			// Init DistributionPoint picklist
			initDistributionPoints(customer.getID(), -1, webUser.getID());

			// Init Products picklist
			initProducts(customer.getID(), webUser.getLanguage().getID());
		
			// Init Sizes picklist
			initSizes(customer.getID(), -1, webUser.getLanguage().getID());
			
			// Check before generate 
			check(true);
			// Validates the default period so that submitBtnDisabled and errMsg match it; a
			// passing check also caps the weeks through refresh.
			check(false);
			
		} catch (Exception ex) {	
			AppServerServlet.LogStackTrace(ex);
			WEBUtilities.handleException("", ex, facesContext);
			// A failure while loading picklists is logged and reported to the page before the
			// failure outcome is returned.
			return "failure";
		}
		return "reportUniquePoolAvgDelivery";
	}
	
	/**
	 * Zeroes the period and max-week fields and turns submit and selection printing back on. It
	 * leaves errMsg and the picklists as they are.
	 */
	public void reset() {
		maxWeeksInFromYear = 0;
		maxWeeksInToYear = 0;
		fromYear = 0;
		toYear = 0;
		fromWeek = 0;
		toWeek = 0;
		submitBtnDisabled = false;
		printSelections = true;
	}

	/**
	 * Departments are not fetched from the server but read from the session attribute
	 * "departments". The bean subscribes so that department selection changes reach
	 * propertyChange.
	 */
	protected void initDepartments(HttpSession session) {
		// Init Department picklist
		ArrayList departments = (ArrayList) session.getAttribute("departments");
		departmentPickListModel.initialize(departments);
		departmentPickListModel.addPropertyChangeListener(this);
	}
	
	protected void initDistributionPoints(long customerID, long departmentID, long webUserID) throws Exception {
		ArrayList data = null;
		// A positive departmentID loads only that department's points. The value -1, used when no
		// single department is chosen, loads all active points for the customer and web user.
		if (departmentID > 0) {
			data = ProxyAppServer.getInstance().getCustomerMgr().getAllDistributionPointsPerDepartment(departmentID,
					true);
		} else {
			data = ProxyAppServer.getInstance().getCustomerMgr().getAllActiveDistrPointsForCust(customerID,
					webUserID);
		}
		// Clears the previous selection before the new list is loaded.
		distributionPointPickListModel.resetSelection();
		distributionPointPickListModel.initialize(data);
	}
	
	protected void initProducts(long customerID, long languageID) throws Exception {
		ArrayList products = ProxyAppServer.getInstance().getContractMgr().getAllActivePoolProductsPerCustomer(customerID,
				languageID);
		// A null result becomes an empty list, so the model is initialized with a list.
		if (products == null) {
			products = new ArrayList();
		}
		
		productPickListModel.initialize(products);
		productPickListModel.addPropertyChangeListener(this);
	}
	
	protected void initSizes(long customerID, long productID, long languageID) throws Exception {
		ArrayList sizes = null;
		// Sizes are fetched only for a positive product id. Otherwise the model is initialized
		// with null, as happens at preparation time with -1.
		if (productID > 0) {
			sizes = ProxyAppServer.getInstance().getProductMgr().getAllSizesForWebAvgDelivery(customerID,
					productID, languageID);
		}
		sizePickListModel.initialize(sizes);
	}
	
	/**
	 * The year rules run first; only if they pass are the week order and the five-week limit
	 * tested. Example with currentYear Y and currentWeek 20: Y/18 to Y/22 fails because toWeek is
	 * past currentWeek, and Y/10 to Y/18 passes the week rule but fails the limit when
	 * getNoWeeksInBetween returns more than 5.
	 */
	public void check(boolean from) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		
		int fromYear = getFromYear();
		int fromWeek = getFromWeek();
		int toYear = getToYear();
		int toWeek = getToWeek();
		
		boolean btnDisabled = false;
		
		// Check From and To Year
		if (fromYear > currentYear) {
			btnDisabled = true;
			errMsg = Utils.translate("error.wrongFromYear");
		} else if (fromYear > toYear || toYear > currentYear) {
			btnDisabled = true;
			errMsg = Utils.translate("error.wrongToYear");
		}
			
		// If the years passed and differ, fromYear is below toYear at this point, so the week
		// order only needs comparing when both years are the same.
		if (btnDisabled == false) {
			
			// Check From and To Week
			if (((fromYear == toYear) && (fromWeek > toWeek)) || 
				((fromYear == currentYear) && (fromWeek > currentWeek)) || 
				((toYear == currentYear) && (toWeek > currentWeek))) {
				btnDisabled = true;
				errMsg = Utils.translate("error.wrongWeek");
			}
			
			// Check interval
			int noOfWeeks = ABSUtil.getNoWeeksInBetween(fromYear, fromWeek, toYear, toWeek);
			if (noOfWeeks > 5) {
				btnDisabled = true;
				errMsg = Utils.translate("error.fiveWeeksPeriod");
			}
		}
		
		// Set submit button disabled
		setSubmitBtnDisabled(btnDisabled);
		
		if (btnDisabled == false) {
			// Weeks are capped to their years' week counts only for a period that passed.
			refresh();
		}
	}
	
	/**
	 * Caps each week at the number of weeks in its year under the session locale. For example,
	 * fromWeek 53 in a 52-week fromYear becomes 52. It never raises a week and does not validate
	 * again.
	 */
	public void refresh() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		Locale locale = (Locale)session.getAttribute("customerLanguage");
		
		int fromYear = getFromYear();
		int toYear = getToYear();
		
		// Assign max weeks in first year
		setMaxWeeksInFromYear(ABSUtil.getWeeksInYear(fromYear, locale));
		
		// Limit the from week to the max weeks in first year
		if (getFromWeek() > getMaxWeeksInFromYear()) {
			setFromWeek(getMaxWeeksInFromYear());
		}

		// Assign max weeks in second year
		setMaxWeeksInToYear(ABSUtil.getWeeksInYear(toYear, locale));
		
		// Limit the to week to the max weeks in second year
		if (getToWeek() > getMaxWeeksInToYear()) {
			setToWeek(getMaxWeeksInToYear());
		}
	}
	
	/**
	 * Both year-change handlers run the same full validation.
	 */
	public void onChangedFromYear(ActionEvent evt) {
		check(true);			
	}

	public void onChangedToYear(ActionEvent evt) {
		check(false);			
	}
	
	/** Getters and setters */
	public PickListModel getDepartmentPickListModel() {
		return departmentPickListModel;
	}
	
	public void setDepartmentPickListModel(PickListModel departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}
	
	public PickListModel getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(PickListModel distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}
	
	public PickListModel getProductPickListModel() {
		return productPickListModel;
	}
	
	public void setProductPickListModel(PickListModel productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	public PickListModel getSizePickListModel() {
		return sizePickListModel;
	}

	public void setSizePickListModel(PickListModel sizePickListModel) {
		this.sizePickListModel = sizePickListModel;
	}
	
	public int getFromYear() {
		return fromYear;
	}

	public void setFromYear(int fromYear) {
		this.fromYear = fromYear;
	}

	public int getToYear() {
		return toYear;
	}

	public void setToYear(int toYear) {
		this.toYear = toYear;
	}
	
	public int getFromWeek() {
		return fromWeek;
	}

	public void setFromWeek(int fromWeek) {
		this.fromWeek = fromWeek;
	}

	public int getToWeek() {
		return toWeek;
	}

	public void setToWeek(int toWeek) {
		this.toWeek = toWeek;
	}
	
	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public int getMaxWeeksInFromYear() {
		return maxWeeksInFromYear;
	}

	public void setMaxWeeksInFromYear(int maxWeeksInFromYear) {
		this.maxWeeksInFromYear = maxWeeksInFromYear;
	}

	public int getMaxWeeksInToYear() {
		return maxWeeksInToYear;
	}

	public void setMaxWeeksInToYear(int maxWeeksInToYear) {
		this.maxWeeksInToYear = maxWeeksInToYear;
	}
	
	public boolean isSubmitBtnDisabled() {
		return submitBtnDisabled;
	}

	public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
		this.submitBtnDisabled = submitBtnDisabled;
	}
	
	public boolean isPrintSelections() {
		return printSelections;
	}

	public void setPrintSelections(boolean printSelections) {
		this.printSelections = printSelections;
	}
	
	/**
	 * Listen update events comming from the PickListModel
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Only "valueChanged" events carry a selection; any other event is ignored.
		if (evt == null) {
			return;
		}

		if (!"valueChanged".equals(evt.getPropertyName())) {
			return;
		}
		
		Object newValue = evt.getNewValue();
		Object[] selectedValues = null;
		// The selection may arrive as a List or as an array. Any other type leaves selectedValues
		// null, which is handled like having no single selection.
		if (newValue instanceof java.util.List) {
			java.util.List list = (List) newValue;
			selectedValues = (Object[]) list.toArray();
		} else if (newValue instanceof Object[]) {
			selectedValues = (Object[]) evt.getNewValue();
		}
		
		// Was it a update on the department's picklistmodel 
		// reload distribution points for the selected departments
		if (evt.getSource().equals(departmentPickListModel)) {
			// Stays -1 unless exactly one department is selected and its value matches an item in
			// the model data. So a selection of none or of several departments reloads all points
			// for the customer.
			long departmentId = -1;

			if (selectedValues != null && selectedValues.length == 1) {
				boolean found = false;

				if (departmentPickListModel.getData() != null) {
					Iterator<AbsSelectItem> iter = departmentPickListModel.getData().iterator();
					while (!found && iter.hasNext()) {
						AbsSelectItem item = iter.next();
						// Matches on the item's select value, then takes its persistent object id
						// for the server call.
						if (item.getValue().equals(selectedValues[0])) {
							departmentId = item.getPersistentObjectId();
							found = true;
						}
					}
				}
			}

			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest) context.getRequest();
			HttpSession session = request.getSession();
			
			Customer customer = (Customer) session.getAttribute("customer");
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");

			// A failure is only logged, so the page shows no error message for it.
			try {
				initDistributionPoints(customer.getID(), departmentId, webUser.getID());
			} catch (Exception t) {
				AppServerServlet.LogStackTrace(t);
			}
		}
		
		// Was it a update on the product's picklistmodel
		// reload sizes for the selected product
		if (evt.getSource().equals(productPickListModel)) {
			// Same single-selection rule as for departments: one matched product loads its sizes,
			// otherwise productId -1 makes initSizes pass null to the size model.
			long productId = -1;

			if (selectedValues != null && selectedValues.length == 1) {
				boolean found = false;

				if (productPickListModel.getData() != null) {
					Iterator<AbsSelectItem> iter = productPickListModel.getData().iterator();
					while (!found && iter.hasNext()) {
						AbsSelectItem item = iter.next();
						if (item.getValue().equals(selectedValues[0])) {
							productId = item.getPersistentObjectId();
							found = true;
						}
					}
				}
			}

			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest) context.getRequest();
			HttpSession session = request.getSession();
			
			Customer customer = (Customer) session.getAttribute("customer");
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");

			try {
				initSizes(customer.getID(), productId, webUser.getLanguage().getID());
			} catch (Exception t) {
				AppServerServlet.LogStackTrace(t);
			}
		}

	}
	
	/**
	 * True when the customer has exactly one pool product, or when exactly one product is
	 * selected.
	 */
	public boolean isSizeSelectionEnabled() {
		List<AbsSelectItem> originalData = productPickListModel.getData();
		if (originalData != null && originalData.size() == 1) {
			return true;
		}
		
		List<SelectItem> selectedProducts = productPickListModel.getSelectedData();
		int numberOfProductsSelected = (selectedProducts == null ? 0 : selectedProducts.size());
		
		return (1 == numberOfProductsSelected);
	}

	/**
	 * A null outcome keeps the user on the page. Otherwise the method builds the report
	 * parameters, stores a report-run record and navigates to the report view.
	 */
	public String printReport() {
		// The period may have changed since the last check: a refused one prints nothing.
		check(false);
		if (isSubmitBtnDisabled()) {
			return null;
		}
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {
			// create the print engine
			ReportEngineNew ren = new ReportEngineNew("UniquePoolComparedWithAvgDeliveryWeb.rpt");
			
			// Fill parameters with customers data
			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
			
			// fill parameters for departments
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			
			// fill parameters distribution points
			distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_DISTRIBPOINT_ALL}", "{?PARAM_DISTRIBPOINT_LIST}");

			// fill parameters products
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
			
			// fill sizes
			sizePickListModel.fillReportParameters(ren, "{?PARAM_SIZE_ALL}", "{?PARAM_SIZE_LIST}");
			
			// Fill parameters with year and week data (min and max)
			ren.setParameter("{?PARAM_MIN_YEAR}", String.valueOf(getFromYear()));
			ren.setParameter("{?PARAM_MIN_WEEK}", String.valueOf(getFromWeek()));
			ren.setParameter("{?PARAM_MAX_YEAR}", String.valueOf(getToYear()));
			ren.setParameter("{?PARAM_MAX_WEEK}", String.valueOf(getToWeek()));
		
			// Uses the same helper as check, so after a passing check the count is at most 5,
			// matching the five week slots filled below.
			int weeksSelected = ABSUtil.getNoWeeksInBetween(getFromYear(), getFromWeek(), getToYear(), getToWeek());
			ren.setParameter("{?PARAM_NUMBEROFWEEKS}", String.valueOf(weeksSelected));
			
			// fill parameters for print selection page?
			ren.setParameter("{?PARAM_PRINT_SELECTIONS}", String.valueOf(isPrintSelections()));
			
			// fill language param
			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());

			// fill report_run params

			ReportParam rp = new ReportParam();
	
			// The run record holds the customer id and the date span from the last day of the
			// from-week minus 6 days to the last day of the to-week.
			rp.setNumberValue(customer.getID());
//			First day of the from week
			rp.setDateValue1(ABSUtil.getDatePlusDays(ABSUtil.getDateFromYearWeekDay(getFromYear(), getFromWeek(), ABSUtil.getLastDayOfWeek()), -6));
//			Last day of the to week
			rp.setDateValue2(ABSUtil.getDateFromYearWeekDay(getToYear(), getToWeek(), ABSUtil.getLastDayOfWeek()));
			
//			Set report params per week needed (as year * 100 + week)
			int weeksInMinYear = ABSUtil.getWeeksInYear(getFromYear());
			
			// Number1 is the from-week in the form year*100+week; for example, week 7 of year Y
			// gives Y*100+7.
			rp.setNumber1Value((getFromYear() * 100) + getFromWeek());
			// i counts weeks after the from-week. Each slot below uses i only when i <
			// weeksSelected and then advances it, so once the selected weeks run out the later
			// slots get 0.
			int i = 1;
			// Both inner conditions read the same i, because the post-increment sits in the last
			// operand. When fromWeek+i passes weeksInMinYear, the week wraps into toYear. Example:
			// from week 51 of a 52-week year Y, with toYear Y+1 and weeksSelected 5, gives Y51,
			// Y52, then weeks 1, 2 and 3 of Y+1 in slots 3 to 5. With weeksSelected 2, only slot 2
			// is set and slots 3 to 5 are 0.
			rp.setNumber2Value(i < weeksSelected ? (getFromWeek()+i > weeksInMinYear ? getToYear() : getFromYear())*100 + (getFromWeek()+i > weeksInMinYear ? getFromWeek()+(i++)-weeksInMinYear : getFromWeek()+(i++)) : 0L);
			rp.setNumber3Value(i < weeksSelected ? (getFromWeek()+i > weeksInMinYear ? getToYear() : getFromYear())*100 + (getFromWeek()+i > weeksInMinYear ? getFromWeek()+(i++)-weeksInMinYear : getFromWeek()+(i++)) : 0.0);
			rp.setNumber4Value(i < weeksSelected ? (getFromWeek()+i > weeksInMinYear ? getToYear() : getFromYear())*100 + (getFromWeek()+i > weeksInMinYear ? getFromWeek()+(i++)-weeksInMinYear : getFromWeek()+(i++)) : 0L);
			rp.setNumber5Value(i < weeksSelected ? (getFromWeek()+i > weeksInMinYear ? getToYear() : getFromYear())*100 + (getFromWeek()+i > weeksInMinYear ? getFromWeek()+(i++)-weeksInMinYear : getFromWeek()+(i++)) : 0.0);
			
			ArrayList parameters = new ArrayList();
			parameters.add(rp);

			// Stores the single record and returns the id of the run.
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
			
//			get the customer locale from session
			Locale userLocale = (Locale) session.getAttribute("customerlocale");

			Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
			return "showreportuniquepoolavgdelivery";

		} catch (Exception ex) {
			// Any failure while building parameters or storing the run is logged and reported to
			// the page, and navigation goes to the failure outcome.
			AppServerServlet.LogStackTrace(ex);
			WEBUtilities.handleException("Report Unique Pool Average Delivery Action", ex, facesContext);
			return "failure";
		}
	}
}
