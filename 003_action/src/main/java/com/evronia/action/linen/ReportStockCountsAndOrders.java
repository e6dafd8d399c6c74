/*
 * Backs a JSF page that prints stock counts and web orders for the session's customer on a chosen
 * count date. renderDepartmentsOnDateChanged fills the department pick list for that date.
 * actionViewReport turns the selected departments into a report run, fetches the matching internet
 * orders and hands them to printWebOrderReport. That static method registers the distinct order
 * IDs as a second report run, sets the report engine's parameters and stores the report URL in the
 * session for preview. The session must hold the web user, customer and plant, and the servlet
 * context must hold the app-server proxy.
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
import com.evronia.model.linen.ReportStockCountsAndOrdersForm;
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
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportStockCountsAndOrders implements IReportManagedBean, IAbsSessionManagedBean {
    /**
     * Options entered on the page; its count date is read both by the department loader and by the
     * report action.
     */
    private ReportStockCountsAndOrdersForm form = new ReportStockCountsAndOrdersForm();

    /**
     * Departments for the count date, refilled by renderDepartmentsOnDateChanged; its selected
     * items choose which departments the report covers.
     */
    protected PickListModel departmentPickListModel = new PickListModel();

    public ReportStockCountsAndOrders(){
    }


	/**
	 * Builds the report from an order list that has already been fetched. It returns false when
	 * preview is refused and true once the URL is stored; a null or empty list throws
	 * NoDataFoundException instead.
	 */
	public static final boolean printWebOrderReport(ProxyAppServer proxyAppServer, Customer customer, ArrayList internetOrders,
                                                    boolean showCounts, boolean showOrders, Date countDate, int showLevelInt, boolean pagePerConsPoint, boolean showWebOrderTotals) throws Exception {
        if ((internetOrders != null) && (internetOrders.size() != 0)) {
            ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
            HttpServletRequest request = (HttpServletRequest) context.getRequest();
            HttpSession session = request.getSession();
            FacesContext facesContext = FacesContext.getCurrentInstance();
            ServletContext servletContext = (ServletContext) context.getContext();

            WEBUser webUser = (WEBUser) session.getAttribute("webuser");

            Locale locale = request.getLocale();

            String path = "";
            try {
                path = proxyAppServer.getStringSettingValue("REPORT_PATH");
            } catch (Exception e) {
            	AppServerServlet.LogStackTrace(e);
            }
            Iterator it = internetOrders.iterator();
            // params tracks the IDs already seen, so each order ID becomes exactly one
            // ReportParam; orders with IDs 5, 7, 5 give a run with two entries, 5 and 7.
            ArrayList<Long> params = new ArrayList<Long>();

            InternetOrder io = null;
            ReportParam rp = null;
            ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
            while (it.hasNext()) {
                io = (InternetOrder) it.next();
                Long l = io.getID();
                if (!params.contains(l)) {
                    params.add(l);
                    rp = new ReportParam(l.longValue());
                    parameters.add(rp);
                }
            }

            // Stays -1 when the run cannot be created; the error is only logged and -1 is still
            // passed to the report.
            long reportRunID = -1;
            try {
                reportRunID = proxyAppServer.getApplicationAccessMgr().createReportParams(parameters);
            } catch (Exception e) {
				AppServerServlet.LogStackTrace(e);
            }

            String dayDesc = "";
			try {
				// Loads the weekday of the count date. Its label is the description in the user's
				// language, else the code's description, else empty; any load failure also leaves
				// it empty.
				Day d = (Day) proxyAppServer.getCustomerMgr().genericLoad(ABSUtil.getABSDayOfWeek(countDate), Day.class);
				if (d != null) {
					dayDesc = (d.getDescription(webUser.getLanguage())==null?(d.getCode(webUser.getLanguage())==null?"":d.getCode(webUser.getLanguage()).getDescription()):d.getDescription(webUser.getLanguage()).getDescription());
				}
			} catch (Exception e) {
				AppServerServlet.LogStackTrace(e);
				dayDesc = "";
			}
			FacesMessage message = new FacesMessage();
            Locale userLocale = (Locale) session.getAttribute("customerlocale");


            ReportEngineNew ren = new ReportEngineNew("NewWebOrder.rpt");
            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));    

            // Method 0 shows counts and orders and 1 shows counts only; 2 covers every other case,
            // so both orders only and neither map to 2.
            if (showCounts == true && showOrders == true) {
            	ren.setParameter("{?PARAM_METHOD}", "0");
			} else if (showCounts == true){
				ren.setParameter("{?PARAM_METHOD}", "1");
			} else {
				ren.setParameter("{?PARAM_METHOD}", "2");
			}
			
			
			ren.setParameter("{?PARAM_SHOWWEBORDERTOTALS}", String.valueOf(showWebOrderTotals));
			
			// At level 2, page per level follows pagePerConsPoint and customer level is off; any
			// other level forces customer level on and page per level off.
			if (showLevelInt == 2) {
				ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(pagePerConsPoint));
				ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(false));
			} else {
				ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(false));
				ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(true));
			}
            ren.setParameter("{?PARAM_DAY_DESC}", dayDesc);
            ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
            ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
            
            ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
            
			// Returns before the URL is stored when preview is not allowed.
			if (!WEBUtilities.allowReportPreview(facesContext, locale, message, ren)) {
				return false;
			}
			// Records the report URL using the customer locale from the session, not the request
			// locale read above.
			Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
			return true;
        } else {
        	throw new NoDataFoundException("","");
        }
    }

	/**
	 * Reads the options, builds the department run, fetches the orders and prints them. It returns
	 * the report outcome on success and failure otherwise; errors are reported through
	 * handleException.
	 */
	public String actionViewReport() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();

		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
		
		try
		{
			boolean showCounts = form.isShowCounts();
			boolean showOrders = form.isShowOrders();
			
			// The level is read from the raw request parameter rather than from form, and it must
			// parse as an integer.
			String showLevel = request.getParameter("reportStockCountsAndOrdersForm:showLevel");
			boolean pagePerConsPoint = false;
			
			// Page breaks are taken from the form only at level 2; every other level keeps false.
			if (showLevel.equals("2")) {
				pagePerConsPoint = form.isPageBreakPerConsPoint();
			}
			
			java.sql.Date countDate = new java.sql.Date(form.getCountDate().getTime());
			
			int showLevelInt = Integer.parseInt(showLevel);
			
			// Each selected entry is a code string, mapped back to its department ID through the
			// pick list's full data; duplicate IDs are skipped as in printWebOrderReport.
			Iterator it = departmentPickListModel.getSelectedData().iterator();
            ArrayList<Long> params = new ArrayList<Long>();
            
            String code = null;
            ReportParam rp = null;
            ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
            while (it.hasNext()) {
                code = it.next().toString();
                
                long id = ((Long) WEBUtilities.retreiveIdForAbsSelectItem(departmentPickListModel.getData(), code)).longValue();
                
				if (!params.contains(id)) {
					params.add(Long.valueOf(id));
					rp = new ReportParam(id);
					parameters.add(rp);
		        }
			}
			
			// This run holds department IDs and goes to getAllInternetOrders; printWebOrderReport
			// later creates a separate run of order IDs.
			long reportRunID = -1;
			try {
			    reportRunID = proxyAppServer.getApplicationAccessMgr().createReportParams(parameters);
			} catch (Exception e) {
				AppServerServlet.LogStackTrace(e);
			}
			
			// A missing session flag means totals are off.
			Boolean b = (Boolean)session.getAttribute("SHOWWEBORDERTOTALS");
			if (b == null)
				b = false;
			
        	// Fetches orders for the count date, customer, the customer's and plant's language
        	// IDs, the web user and the department run.
        	ArrayList collection = proxyAppServer.getStockCountingMgr().getAllInternetOrders(
        			ABSUtil.fromDateToLong(countDate),customer.getID(), -1, -1, showCounts, showOrders, customer.getLanguage().getID(),
        			plant.getLanguage().getID(), false, webUser.getID(), b.booleanValue(), true, reportRunID);
        	System.out.println(" Found CR " + collection.size() + " orders");
        	boolean ok = printWebOrderReport(proxyAppServer, customer, collection, showCounts, showOrders,  countDate, showLevelInt, pagePerConsPoint, b);
        	if (ok)
        		return "showreportstockcountsandorders";
        	else
        		return "failure";
		}
		catch(Exception t)
		{
			// Date parse errors skip the stack trace log but are still reported to the user.
			if(!(t instanceof ABSParseDateException))
				AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Stock Counts and Orders", t, facesContext);
		}

		return "failure";
	}
	
	/**
	 * Loads the departments for the current count date before navigating, so the page opens with a
	 * filled pick list.
	 */
	public String actionPrepareReport() {
		renderDepartmentsOnDateChanged();
		return "reportstockcountandorders";
	}
	
	/**
	 * Runs on date change; failures are logged and leave the previous department list in place.
	 */
	public void renderDepartmentsOnDateChanged() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		
		java.sql.Date countDate = new java.sql.Date(form.getCountDate().getTime());
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		try
		{
			// When the allDepartments session flag is true, -1 is passed in place of the user's
			// ID; the flag must be present in the session.
			long webUserId = (((Boolean)session.getAttribute("allDepartments")).booleanValue()) == true? -1 : webUser.getID();
			
			ArrayList depts = proxyAppServer.getStockCountingMgr().getAllDepartmentsForInternetOrderDate(customer.getID(), webUserId, ABSUtil.fromDateToLong(countDate));
	    	// A null result becomes an empty list, so the pick list is cleared rather than left
	    	// with the old departments.
	    	if(depts == null)
	    		depts = new ArrayList();
	    	departmentPickListModel.initialize(depts);
		}
		catch(Exception e)
		{
			AppServerServlet.LogStackTrace(e);
		}
	}


	public ReportStockCountsAndOrdersForm getForm() {
		return form;
	}


	public void setForm(ReportStockCountsAndOrdersForm form) {
		this.form = form;
	}


	public PickListModel getDepartmentPickListModel() {
		return departmentPickListModel;
	}


	public void setDepartmentPickListModel(PickListModel departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

}
