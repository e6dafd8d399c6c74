/*
 * Prepares and runs a blank-order report as a JSF session bean for the customer, plant and web
 * user stored in the HTTP session. actionPrepareReport fills the form with the customer's count
 * days, three ordering-method choices and a department pick list. actionViewReport registers the
 * selected department ids and then the matching internet order ids as report parameter runs. It
 * then configures a ReportEngineNew either for one count day or for a whole week. dbDays and the
 * pick list are filled by the prepare action and read by the view action, so prepare must run
 * first on the same bean instance.
 */
package com.evronia.action.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.model.linen.ReportBlankOrderForm;
import com.evronia.util.ABSParseDateException;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.IReportManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Holds its state between requests: the form, the day lists and the pick list survive from the
 * prepare action to the view action.
 */
public class ReportBlankOrder implements IReportManagedBean, IAbsSessionManagedBean {
	
	private ReportBlankOrderForm form;
	/**
	 * Day objects for the customer's count days; they become the day selection options.
	 */
	private ArrayList allDays;
	/**
	 * Every Day with its full descriptions, reloaded on each prepare; getDayDesc searches it to
	 * label days in both actions.
	 */
	private ArrayList dbDays;
	
	protected PickListModel departmentPickListModel;
	/**
	 * Starts every collection empty so the getters and a view before any prepare never see null.
	 */
	public ReportBlankOrder() {
		form = new ReportBlankOrderForm();
		allDays = new ArrayList();
		dbDays = new ArrayList();
		departmentPickListModel = new PickListModel();
	}
	
	/**
	 * Returns "reportblankorders" even when loading fails, because any exception is only logged;
	 * the form is then left filled up to the failing step.
	 */
	public String actionPrepareReport() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
		try {
			// get department list
			ArrayList allDepartments = (ArrayList) session.getAttribute("departments");
			// A missing session attribute becomes an empty list, giving an empty pick list instead
			// of a failure.
			if (allDepartments == null) {
				allDepartments = new ArrayList();
			}
	        departmentPickListModel.initialize(allDepartments);
			
			dbDays = proxyAppServer.getCustomerMgr().getAllDaysFullInfo();
			if (dbDays == null) {
				dbDays = new ArrayList();
			}
			// A missing customer in the session throws inside the try and is only logged.
			allDays = proxyAppServer.getWebPortalMgr().getAllCountDaysForCustomer(customer.getID());
			if (allDays == null) {
				allDays = new ArrayList();
			}
			ArrayList daysSel = new ArrayList();
			Iterator it = allDays.iterator();
			// -1 marks "no day seen yet", so only the first day's number is kept as the default
			// selection.
			int dayNumber = -1;
			while (it.hasNext()) {
				Day d = (Day)it.next();
				if (dayNumber < 0) {
					dayNumber = d.getDayNumber();
				}
				String dayDesc = getDayDesc(dbDays, d.getDayNumber(), webUser, plant);				
				daysSel.add(new SelectItem(d.getDayNumber(), dayDesc));
			}
			form.setDays(daysSel);
			// With days 3 and 5 the default is 3 and selection stays enabled; with no days
			// dayNumber stays -1, so day 1 is forced and selection disabled.
			if (dayNumber > 0) {
				form.setDayNumber(dayNumber);
				form.setDaySelectionDisabled(false);
			} else {
				form.setDayNumber(1);
				form.setDaySelectionDisabled(true);
			}
			// Defaults to value 1, "both"; 2 and 3 are the order-only and stock-only choices,
			// which later map to report method codes.
			form.setOrderingMethod(1);
			ArrayList allMethods = new ArrayList();
			allMethods.add(new SelectItem(1, Utils.translate("report.BlankOrder.cmbOrderingMethodBoth")));
			allMethods.add(new SelectItem(2, Utils.translate("report.BlankOrder.cmbOrderingMethodOrder")));
			allMethods.add(new SelectItem(3, Utils.translate("report.BlankOrder.cmbOrderingMethodStock")));
			form.setOrderingMethods(allMethods);
			form.setPageBreakPerConsPoint(true);
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
		}
		return "reportblankorders";
	}
	
	/**
	 * Returns "showreportblankorders" only when a preview is allowed; no data, a missing parameter
	 * or any other exception ends in "failure" with the error passed to the JSF context.
	 */
	public String actionViewReport() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Locale locale = request.getLocale();
        ReportEngineNew ren = null;
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
		try {
	        int reportType = 1;
			// Any value other than "2" gives the daily sheet; a missing parameter throws and leads
			// to "failure".
			if (((String)request.getParameter("reportBlankOrdersForm:sheetType")).equals("2")) {
				reportType = 2;
			}
			
			form.setSheetType(reportType);
			System.out.println("Form parameters received from JSP page: rptType=" + form.getSheetType() + ", dayNumber=" + form.getDayNumber() + ", method=" + form.getOrderingMethod() + ", pageBreak=" + form.isPageBreakPerConsPoint());
			int orderingMethod = form.getOrderingMethod();
			// process filter values for departments
			Iterator deptIt = departmentPickListModel.getSelectedData().iterator();
			ArrayList deptParams = new ArrayList();
			String code = null;
			ReportParam deptRp = null;			
			ArrayList<ReportParam> deptParameters = new ArrayList();
			while(deptIt.hasNext()) {
				code = deptIt.next().toString();
				long id = (Long)WEBUtilities.retreiveIdForAbsSelectItem(departmentPickListModel.getData(), code);
				if (!deptParams.contains(id)) {
					deptParams.add(id);
					deptRp = new ReportParam(id);
					deptParameters.add(deptRp);
				}
			}
			// Stays -1 when no department is selected or the run cannot be created; that failure
			// is only logged, and -1 is passed on to the order queries.
			long departmentReportRunID = -1;
			if(departmentPickListModel.getSelectedData().size() > 0){
				try{
					departmentReportRunID = proxyAppServer.getApplicationAccessMgr().createReportParams(deptParameters);
				}catch (Exception e) {
					AppServerServlet.LogStackTrace(e);
				}
			}
			Locale userLocale = (Locale)session.getAttribute("customerlocale");
			if (form.getSheetType() == 1) {
				
				// A null day number falls back to 1, matching the default of the prepare action.
				int dayNumber = form.getDayNumber() == null ? 1 : form.getDayNumber().intValue();
				// Derives the count date from today and the selected weekday, first converted from
				// the ABS numbering to the Java one.
				Date countDate = ABSUtil.getNextDayAfterDate(new Date(System.currentTimeMillis()), ABSUtil.fromABSToJavaDayOfWeek(dayNumber));
				System.out.println("count date = " + countDate);
				// The two flags come from the ordering method: 1 gives true, true; 2 gives false,
				// true; 3 gives true, false.
				ArrayList collection = proxyAppServer.getStockCountingMgr().getAllInternetOrdersForReport(ABSUtil.fromDateToLong(countDate), customer.getID(), -1, -1, orderingMethod != 2, orderingMethod != 3, customer.getLanguage().getID(), plant.getLanguage().getID(), true, webUser.getID(), false, departmentReportRunID);
				System.out.println(" Found " + (collection == null ? "null" : "" + collection.size()) + " internet orders");
				// Empty results throw NoDataFoundException so the outer catch reports them and
				// returns "failure".
				if (collection == null || collection.size() == 0) {
					throw new NoDataFoundException("", "");
				}
				Iterator it = collection.iterator();
				ArrayList params = new ArrayList();
				ArrayList<ReportParam> parameters = new ArrayList();
				InternetOrder io = null;
				ReportParam rp = null;
				// Keeps each order id once, in first-seen order, as the parameters of the report
				// run.
				while (it.hasNext()) {
					io = (InternetOrder) it.next();
					Long l = io.getID();
					if (!params.contains(l)) {
						params.add(l);
						rp = new ReportParam(l);
						parameters.add(rp);
					}
				}

				long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
				String dayDesc = "";
				try {
					// Loads the Day for the count date's weekday. It uses its description in the
					// user's language, then its code description, then "". A failing load is
					// logged and leaves "".
					Day d = (Day) ProxyAppServer.getInstance().getCustomerMgr().genericLoad(ABSUtil.getABSDayOfWeek(countDate), Day.class);
					if (d != null) {
						dayDesc = d.getDescription(webUser.getLanguage()) == null ? (d.getCode(webUser.getLanguage()) == null ? "" : d.getCode(webUser.getLanguage()).getDescription()) : d.getDescription(webUser.getLanguage()).getDescription();
					}
				} catch (Exception e) {
					AppServerServlet.LogStackTrace(e);
					dayDesc = "";
				}
		
				String path = "";
				// A missing session flag means totals are not shown.
				Boolean b = (Boolean)session.getAttribute("SHOWWEBORDERTOTALS");
	    		if(b == null){
	    			b = false;
	    		}
	    		// daily
		        ren = new ReportEngineNew("WebBlankOrderPerDay.rpt");
		        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
				ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
				
				// Maps the form's method to the report's code: 1 to "0", 2 to "2", 3 to "1". Any
				// other value sets no method parameter. Case 3 is last, so its missing break has
				// no effect.
				switch (orderingMethod) {
				case 1: {
					ren.setParameter("{?PARAM_METHOD}", "0");
					break;
				}
				case 2:	{
					ren.setParameter("{?PARAM_METHOD}", "2");
					break;
				}
				case 3: {
					ren.setParameter("{?PARAM_METHOD}", "1");
				}
				}
				ren.setParameter("{?PARAM_SHOWWEBORDERTOTALS}", String.valueOf(b));
		        ren.setParameter("{?PARAM_DATE}", String.valueOf(countDate));
		        ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(form.isPageBreakPerConsPoint()));
		        ren.setParameter("{?PARAM_DAY_DESC}", dayDesc);
		        ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
				ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
				ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
		        Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
			} else {
				// weekly
				// 1. collect the dates of the week to report (the next week unless today is the first day of the week)
				Date cDate = new Date(System.currentTimeMillis());
				// If today is not the first day of the week, the date moves 7 days ahead, so the
				// report covers next week. Run on the first day, it covers the current week.
				if (ABSUtil.compareSQLDates(ABSUtil.getDateFirstDayOfWeek(cDate), cDate) != 0) {
					cDate = ABSUtil.getDatePlusDays(cDate, 7);
				}
				Date minDate = ABSUtil.getDateABSFirstDayOfWeek(cDate);
				Date maxDate = ABSUtil.getDateABSLastDayOfWeek(cDate);
				// Adds minDate, then minDate plus k days until maxDate is reached. A seven-day
				// week gives seven entries, with k ending at 7.
				ArrayList<Long> dates = new ArrayList();
				Date date = minDate;
				dates.add(ABSUtil.fromDateToLong(date));
				int k = 1;
				while (date.compareTo(maxDate) != 0) {
					date = ABSUtil.getDatePlusDays(minDate, k);
					dates.add(ABSUtil.fromDateToLong(date));
					k++;
				}
				System.out.println("     prepare for weekly collection");
				ArrayList collection = proxyAppServer.getStockCountingMgr().getAllInternetOrders(dates, customer.getID(), -1, -1, orderingMethod != 2, orderingMethod != 3, customer.getLanguage().getID(), plant.getLanguage().getID(), true, webUser.getID(), true, departmentReportRunID);
				System.out.println(" Found " + (collection == null ? "null" : "" + collection.size()) + " internet orders");
				if (collection == null || collection.size() == 0) {
					throw new NoDataFoundException("", "");
				}
				// lastID and cdays cache the delivery-day list of the current department across
				// consecutive orders.
				long lastID = -1;
				ArrayList cdays = new ArrayList();
				Iterator it = collection.iterator();
				ArrayList params = new ArrayList();
				ArrayList<ReportParam> parameters = new ArrayList();
				InternetOrder o = null;
				while (it.hasNext()) {
					o = (InternetOrder) it.next();
					Long l = o.getID();
					if (!params.contains(l)) {
						params.add(l);
						ReportParam rp = new ReportParam(l);
						// Seven-character mask, one position per day number 1 to 7. Delivery days
						// 2 and 5 give "0100100"; days 1 and 7 set the first and last characters,
						// giving "1000001". The substring arithmetic assumes day numbers 1 to 7.
						String hlp = "0000000";
						
						if(o.getDistributionPoint().getDepartment().getAllDeliveryDays() != null 
								&& o.getDistributionPoint().getDepartment().getAllDeliveryDays().size() > 0){
							Iterator dit = o.getDistributionPoint().getDepartment().getAllDeliveryDays().iterator();
							while (dit.hasNext()) {
								Day ddd = (Day) dit.next();
								if (ddd.getDayNumber() == 1 || ddd.getDayNumber() == 7) {
									if (ddd.getDayNumber() == 1) {
										hlp = "1" + hlp.substring(1, hlp.length());
									} else {
										hlp = hlp.substring(0, hlp.length() - 1) + "1";
									}
									continue;
								}
								hlp = hlp.substring(0, ddd.getDayNumber() - 1) + "1" + hlp.substring(ddd.getDayNumber(), hlp.length());
							} 
						}
						// The mask travels with the order id in the report run as the ReportParam
						// string value.
						rp.setStringValue(hlp);
						parameters.add(rp);
					}
					// Runs for every order, repeats included. When the department id changes, the
					// new department's list is cached; otherwise the cached list is written back.
					// Consecutive orders of one department therefore share one list.
					if (o.getDistributionPoint().getDepartment().getID() != lastID) {
						cdays = o.getDistributionPoint().getDepartment().getAllDeliveryDays();
						lastID = o.getDistributionPoint().getDepartment().getID();
					}
					o.getDistributionPoint().getDepartment().setAllDeliveryDays(cdays);
				}

				long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);

				ren = new ReportEngineNew("WebBlankOrder.rpt");
				ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
				// Walks the same dates again. Date number k becomes PARAM_DATE_k and its weekday
				// description becomes PARAM_DAY_k_DESC, so a seven-day week fills parameters 1 to
				// 7.
				date = minDate;
				k = 1;
				ren.setParameter("{?PARAM_DATE_" + k + "}", String.valueOf(date));
				int dayNr = ABSUtil.getABSDayOfWeek(date);
				
				String paramName = "{?PARAM_DAY_" + k + "_DESC}";
				String dayDesc = getDayDesc(dbDays, dayNr, webUser, plant);				
				ren.setParameter(paramName, dayDesc);
				while (date.compareTo(maxDate) != 0) {
					// The date is computed with the old k before the increment. For k=1 it is
					// minDate plus 1 day, stored as PARAM_DATE_2.
					date = ABSUtil.getDatePlusDays(minDate, k);
					k++;
					ren.setParameter("{?PARAM_DATE_" + k + "}", String.valueOf(date));
					dayNr = ABSUtil.getABSDayOfWeek(date);
					paramName = "{?PARAM_DAY_" + k + "_DESC}";
					dayDesc = getDayDesc(dbDays, dayNr, webUser, plant);
					ren.setParameter(paramName, dayDesc);
				}
				ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
				switch (orderingMethod) {
				case 1: {
					ren.setParameter("{?PARAM_METHOD}", "0");
					break;
				}
				case 2:	{
					ren.setParameter("{?PARAM_METHOD}", "2");
					break;
				}
				case 3: {
					ren.setParameter("{?PARAM_METHOD}", "1");
				}
				}
				ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(form.isPageBreakPerConsPoint()));
				ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
				ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
				ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
				Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
			}
			FacesMessage message = new FacesMessage();				
			// ren is set on both branches by this point; the utility decides whether the preview
			// may be shown and fills the message.
			if(WEBUtilities.allowReportPreview(facesContext, locale, message, ren)){
				return "showreportblankorders";
			}else{
				return "failure";
			}
		} catch (Exception t) {
			// Date parse errors are not logged but are still reported through handleException.
			if (!(t instanceof ABSParseDateException)) {
				AppServerServlet.LogStackTrace(t);
			}
			WEBUtilities.handleException("Report Blank Orders", t, facesContext);
			return "failure";
		}
	}



	/**
	 * Returns the description of the first day whose number matches dayNr, or "-" if none matches.
	 * It tries the user's language, then the plant's language, then the plant-language code
	 * description. String.valueOf turns a null description text into "null". The parameter shadows
	 * the field, and both callers pass dbDays.
	 */
	private String getDayDesc (ArrayList allDays, int dayNr, WEBUser webUser, Plant plant) {
		String dayDesc = "-";
		Iterator it = allDays.iterator();
		boolean found = false;
		Day ddd;
		while(it.hasNext() && !found) {
			ddd = (Day)it.next();
			if (ddd.getDayNumber() == dayNr) {
				found = true;
				if (ddd.getDescription(webUser.getLanguage()) == null) {
					if (ddd.getDescription(plant.getLanguage()) == null) {
						dayDesc = String.valueOf(ddd.getCode(plant.getLanguage()).getDescription());
					} else {
						dayDesc = String.valueOf(ddd.getDescription(plant.getLanguage()).getDescription());
					}
				} else {
					dayDesc = String.valueOf(ddd.getDescription(webUser.getLanguage()).getDescription());
				}
			}
		}
		return dayDesc;
	}
	
	
	/**
	 * Accessors used by the JSF pages to bind the form and the department pick list.
	 */
	public ReportBlankOrderForm getForm() {
		return form;
	}
	public void setForm(ReportBlankOrderForm form) {
		this.form = form;
	}
	public PickListModel getDepartmentPickListModel() {
		return departmentPickListModel;
	}
	public void setDepartmentPickListModel(PickListModel departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

}
