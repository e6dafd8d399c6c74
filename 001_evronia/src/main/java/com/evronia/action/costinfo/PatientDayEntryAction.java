/*
 * The action backs a JSF page for entering monthly patient-day or patient counts for each
 * distribution point of the session customer. Three refresh entries set the form's adjust and days
 * flags and then call openForm. openForm loads rows from the app server and then the table
 * settings. The same two flags steer the retrieval call, the save branch, the report parameters,
 * the export name and title, and which count column is shown. The user, the customer, the locales
 * and the budget-control flags come from session attributes, and the backend comes from the
 * "proxyappserver" servlet-context attribute.
 */
package com.evronia.action.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PatientDay;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.PatientDayEntryForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PatientDayEntryAction extends ActionAbstract {

	/**
	 * Form bean that every method reads, so it must be injected through setPatientDayEntryForm
	 * before any action or export call runs.
	 */
	private PatientDayEntryForm patientDayEntryForm;

	public PatientDayEntryAction() {
		super();
	}

	/**
	 * Patient-days mode: days on, adjust off.
	 */
	public String refreshFormPatientDay() {
		patientDayEntryForm.setAdjust(false);
		patientDayEntryForm.setDays(true);
		return openForm();
	}

	/**
	 * Adjusted patient-days mode: both flags on.
	 */
	public String refreshFormPatientDayAdjust() {
		patientDayEntryForm.setAdjust(true);
		patientDayEntryForm.setDays(true);
		return openForm();
	}

	/**
	 * Patient-count mode: both flags off, so there is no adjusted variant of the counts view.
	 */
	public String refreshFormPatients() {
		patientDayEntryForm.setAdjust(false);
		patientDayEntryForm.setDays(false);
		return openForm();
	}

	public boolean isDays() {
		return patientDayEntryForm.isDays();
	}

	/**
	 * Rows are loaded before the table settings, and the returned outcome names the entry page.
	 */
	public String openForm() {

		retrievePatientDays();
		loadTableSettings();
		return "patientDayEntryForm";
	}

	/**
	 * Rebuilds the month selector, then replaces the form's rows with those for the form's year,
	 * month and mode; failures go to WEBUtilities.handleException instead of propagating.
	 */
	public void retrievePatientDays() {

		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext ec = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		ServletContext ctx = (ServletContext) ec.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ProxyAppServer proxyAppServer = (ProxyAppServer) ctx
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session.getAttribute("customer");

		// This method takes its locale from "customerLanguage", while the report method reads
		// "customerlocale".
		Locale locale = (Locale) session
				.getAttribute("customerLanguage");

		try {
			DateFormatSymbols dfs = new DateFormatSymbols(locale);
			// getShortMonths returns 13 entries for the Gregorian calendar, the last one empty, so
			// the loop takes only the first 12.
			String[] monthNames = dfs.getShortMonths();

			patientDayEntryForm.setColumns(new ArrayList<SelectItem>(12));
			for (int i = 0; i < 12; i++) {
				// Item values are 1-based: index 0, the first month, becomes value 1.
				patientDayEntryForm.getColumns().add(
						new SelectItem(i + 1, monthNames[i]));
			}

			ArrayList<PatientDay> patientDay = null;
			// The form's year, month and both flags, plus the customer and web-user IDs, select
			// the rows; the literal arguments are fixed for every call.
			patientDay = proxyAppServer.getCustomerMgr()
					.getAllPatientDaysPerYearCustomerWeb(
							patientDayEntryForm.getYear(),
							customer.getID(),
							false,
							0,
							0,
							webUser.getID(),
							true,
							patientDayEntryForm.isAdjust(),
							patientDayEntryForm.getMonth(),
							false,
							patientDayEntryForm.isDays(), 
							locale);

			// A null result is turned into an exception so it reaches the same handler, and the
			// form keeps its previous rows because setPatientDay is skipped.
			if (patientDay == null)
				throw new NoDataFoundException("", "");

			patientDayEntryForm.setPatientDay(patientDay);

		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve patient days", t,
					facesContext);
		}
	}

	/**
	 * Writes the edited rows back, then logs a save event; any Throwable is passed to
	 * WEBUtilities.handleException, so nothing is logged if the update fails.
	 */
	public void savePatientDays() {

		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext ec = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		ServletContext ctx = (ServletContext) ec.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) ctx
				.getAttribute("proxyappserver");
		Customer customer = (Customer) session.getAttribute("customer");

		try {

			Iterator<?> it = patientDayEntryForm.getPatientDay().iterator();
			while (it.hasNext()) {
				PatientDay pd = (PatientDay) it.next();
				// Every row is stamped with the form's currently selected month, whatever month it
				// was loaded with.
				pd.setMonth(patientDayEntryForm.getMonth());
				if (patientDayEntryForm.isAdjust()) {
					pd.setDistributionPoint(null);
				}
			}

			// Both patient-days modes always use the list-only update; only patient-count mode
			// looks at the budget flags.
			if ((patientDayEntryForm.isDays()) == true) {
				proxyAppServer.getCustomerMgr().updatePatientDaysWeb(
						patientDayEntryForm.getPatientDay());
			} else {
				// If either session attribute is missing, unboxing the null Boolean throws
				// NullPointerException, which is caught below and reported.
				boolean bc = (Boolean) session
						.getAttribute("budgetcontrol");
				boolean bcr = (Boolean) session
						.getAttribute("budgetcontrolrealloc");
				// With budget control on and reallocation off, the customer ID and year go along
				// with the rows; with bc=true and bcr=true, or bc=false, the list-only update is
				// used.
				if (bc && !bcr) {
					long custID = customer.getID();
					int selYear = patientDayEntryForm.getYear();
					proxyAppServer.getCustomerMgr().updatePatientDaysWeb(
							patientDayEntryForm.getPatientDay(), custID,
							selYear);
				} else {
					proxyAppServer.getCustomerMgr().updatePatientDaysWeb(
							patientDayEntryForm.getPatientDay());
				}
			}

			// The log text is the year followed directly by "Month" and the month number, with no
			// separator before "Month".
			String str = "" + patientDayEntryForm.getYear();
			str += "Month" + patientDayEntryForm.getMonth();
			Utils.logWebUserAction(WebEventType.SAVE_DATA, str);

		} catch (Throwable t) {
			WEBUtilities.handleException("Save patient days", t,
					facesContext);
		}

	}

	/**
	 * Fills the report's parameters and returns "report_show", or logs the stack trace, reports
	 * the error and returns "report_failure" when an Exception is thrown.
	 */
	public String reportPatientDaysEntryAction() {

		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext ec = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		ServletContext ctx = (ServletContext) ec.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) ctx
				.getAttribute("proxyappserver");

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		try {
			
			Locale userLocale = (Locale) session
			.getAttribute("customerlocale");

			ReportEngineNew ren = new ReportEngineNew("PatientAndPatientDays.rpt");
					
			ren.setParameter("{?PARAM_CUSTOMER_ID}",	String.valueOf(customer.getID()));
			ren.setParameter("{?PARAM_YEAR}",String.valueOf(patientDayEntryForm.getYear()));
			// The weeks-in-year value is computed from the form's year and the customer locale
			// read above.
			ren.setParameter("{?PARAM_WEEKS_IN_YEAR}",String.valueOf(ABSUtil.getWeeksInYear(patientDayEntryForm.getYear(), userLocale)));
			// The quarter parameter is always -1 from this page.
			ren.setParameter("{?PARAM_QUARTER}", String.valueOf(-1));
			ren.setParameter("{?PARAM_LANGUAGECODE}",String.valueOf(webUser.getLanguage().getCode()));
			ren.setParameter("{?PARAM_DAYS}", String.valueOf(patientDayEntryForm.isDays()));
			ren.setParameter("{?PARAM_ADJUSTED}", String.valueOf(patientDayEntryForm.isAdjust()));
			ren.setParameter("{?PARAM_WEBUSER_ID}", String.valueOf(webUser.getID()));

			// The configured engine is handed over together with the session, request, servlet
			// context and locale.
			Utils.setUrlAttribute(ren, session, request, ctx, userLocale);

		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Patient Days Entry", t,
					facesContext);
			return "report_failure";
		}

		return "report_show";
	}

	@Override
	public String getCellValue(String value, Object rowObject) {

		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext ec = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		String cellValue = "";
		PatientDay pd = (PatientDay) rowObject;
		// The department, cost-center and consumption keys all read through the row's distribution
		// point.
		if (value.equalsIgnoreCase("depNo")) {
			cellValue = String.valueOf(pd.getDistributionPoint()
					.getDepartment().getNumber());
		} else if (value.equalsIgnoreCase("depDesc")) {
			cellValue = pd.getDistributionPoint().getDepartment()
					.getDescription();
		} else if (value.equalsIgnoreCase("costCenterCode")) {
			cellValue = String.valueOf(pd.getDistributionPoint()
					.getCostCenter().getCode());
		} else if (value.equalsIgnoreCase("costCenterDesc")) {
			cellValue = String.valueOf(pd.getDistributionPoint()
					.getCostCenter().getDescription());
		} else if (value.equalsIgnoreCase("prevMonth")) {
			cellValue = String.valueOf(pd.getPrevPatientDay());
		} else if (value.equalsIgnoreCase("selectedMonthDay")
				&& patientDayEntryForm.isDays()) {
			cellValue = String.valueOf(pd.getPatientDays());
		} else if (value.equalsIgnoreCase("selectedMonth")
				&& !patientDayEntryForm.isDays()) {
			cellValue = String.valueOf(pd.getPatients());
		} else if (value.equalsIgnoreCase("user")) {
			// The "user" column shows the session user's login name, identical on every row.
			cellValue = webUser.getLoginName();
		} else if (value.equalsIgnoreCase("consNo")) {
			cellValue = String.valueOf(pd.getDistributionPoint()
					.getDistributionPointNumber());
		} else if (value.equalsIgnoreCase("consDesc")) {
			cellValue = pd.getDistributionPoint().getDescription();
		}

		return cellValue;
	}

	@Override
	public String getExcelFilename() {

		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext ec = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		request.getSession();

		if (patientDayEntryForm.isDays()) {
			if (patientDayEntryForm.isAdjust()) {
				return ("AdjustedPatientDayEntryPerMonth");
			}
			return ("PatientDayEntryPerMonth");
		}

		return ("PatientsEntryPerMonth");
	}

	@Override
	public String getExcelTitle() {
		// Title keys are chosen with the same flag logic as the Excel file name.
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext ec = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		request.getSession();

		if (patientDayEntryForm.isDays()) {
			if (patientDayEntryForm.isAdjust()) {
				return (Utils.translate("prompt.patientdaysform.titleadjust"));
			}
			return (Utils.translate("prompt.patientdaysform.title"));
		}

		return (Utils.translate("prompt.patientsform.title"));
	}

	@Override
	public FormBasic getFormBasic() {
		return patientDayEntryForm;
	}

	@Override
	public String getHeaderValue(String value) {

		String cellValue = "";
		if (value.equalsIgnoreCase("depNo")) {
			cellValue = Utils.translate("prompt.patientdaysform.depNo");
		} else if (value.equalsIgnoreCase("depDesc")) {
			cellValue = Utils.translate("prompt.patientdaysform.depDesc");
		} else if (value.equalsIgnoreCase("costCenterCode")) {
			cellValue = Utils
					.translate("patientEntry.column.costCenterCode");
		} else if (value.equalsIgnoreCase("costCenterDesc")) {
			cellValue = Utils
					.translate("patientEntry.column.costCenterDesc");
		} else if (value.equalsIgnoreCase("prevMonth")) {
			cellValue = Utils.translate("patientEntry.column.prevMonth");
		} else if (value.equalsIgnoreCase("selectedMonthDay")
				&& patientDayEntryForm.isDays()) {
			cellValue = Utils
					.translate("patientEntry.column.selectedMonth");
		} else if (value.equalsIgnoreCase("selectedMonth")
				&& !patientDayEntryForm.isDays()) {
			cellValue = Utils
					.translate("patientEntry.column.selectedMonth");
		} else if (value.equalsIgnoreCase("user")) {
			cellValue = Utils.translate("patientEntry.column.user");
		} else if (value.equalsIgnoreCase("consNo")) {
			cellValue = Utils.translate("patientEntry.column.consNo");
		} else if (value.equalsIgnoreCase("consDesc")) {
			cellValue = Utils
					.translate("patientEntry.column.consDesc");
		}

		return cellValue;
	}

	public PatientDayEntryForm getPatientDayEntryForm() {
		return patientDayEntryForm;
	}

	public void setPatientDayEntryForm(
			PatientDayEntryForm patientDayEntryForm) {
		this.patientDayEntryForm = patientDayEntryForm;
	}

	@Override
	public ArrayList getHeaderForPrint() {
		ArrayList header = new ArrayList();
		header.add(Utils.translate("prompt.patientdaysform.year"));
		header.add(String.valueOf(patientDayEntryForm.getYear()));
		header.add(Utils.translate("prompt.patientdaysform.month"));
		header.add(String.valueOf(patientDayEntryForm.getMonth()));
		return header;
	}

	@Override
	public boolean getColumnVisible(String columnName) {

		if (columnName.equalsIgnoreCase("selectedMonthDay")
				&& !patientDayEntryForm.isDays()) {
			return false;
		}
		if (columnName.equalsIgnoreCase("selectedMonth")
				&& patientDayEntryForm.isDays()) {
			return false;
		}
		return true;
	}

}
