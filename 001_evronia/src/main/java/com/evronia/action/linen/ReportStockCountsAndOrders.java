/*
 * Builds the stock-count and web-order report for the session's customer, for one count date and a
 * set of departments chosen in a pick list. actionPrepareReport and renderDepartmentsOnDateChanged
 * fill departmentPickListModel with the departments for the form's count date. actionViewReport
 * turns the selected departments into a report-run parameter set and loads the matching internet
 * orders. It then passes them to printWebOrderReport, which registers the distinct order IDs as a
 * second run and sets the report engine parameters. The pick list must be loaded for the current
 * date before actionViewReport runs, since selected codes are resolved against its data.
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

public class ReportStockCountsAndOrders implements IReportManagedBean, IAbsSessionManagedBean
{
    /**
     * Holds the count date and the show-counts, show-orders and page-break flags;
     * renderDepartmentsOnDateChanged and actionViewReport both read the count date from it.
     */
    private ReportStockCountsAndOrdersForm form = new ReportStockCountsAndOrdersForm();
    /**
     * Its data is filled by renderDepartmentsOnDateChanged, and actionViewReport maps each
     * selected code back to an id through that same data.
     */
    protected PickListModel departmentPickListModel = new PickListModel();


    /**
     * Returns false when WEBUtilities.allowReportPreview refuses the preview and true once the
     * report URL attribute is set. It throws NoDataFoundException when there are no orders, which
     * actionViewReport passes to its error handling.
     */
    public static final boolean printWebOrderReport(ProxyAppServer proxyAppServer, Customer customer, ArrayList internetOrders,
        boolean showCounts, boolean showOrders, java.sql.Date countDate, int showLevelInt, boolean pagePerConsPoint, boolean showWebOrderTotals)
        throws Exception
    {
        // A null list and an empty list are treated alike, so the report engine is never built for
        // zero orders.
        if(null == internetOrders || internetOrders.size() == 0)
            throw new NoDataFoundException("", "");
        
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ServletContext servletContext = (ServletContext) context.getContext();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Locale locale = request.getLocale();
        String path = "";

        try
        {
            path = proxyAppServer.getStringSettingValue("REPORT_PATH");
        }
        catch(Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
        
        Iterator it = internetOrders.iterator();
        ArrayList<Long> params = new ArrayList<Long>();
        InternetOrder io = null;
        ReportParam rp = null;
        ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
        
        // Each order ID is registered only once; orders with IDs 5, 7 and 5 yield two parameters,
        // 5 and 7. List.contains is a linear scan, so this loop is quadratic in the number of
        // orders.
        while (it.hasNext())
        {
            io = (InternetOrder) it.next();
            Long l = io.getID();
            if(!params.contains(l))
            {
                params.add(l);
                rp = new ReportParam(l);
                
                parameters.add(rp);
            }
        }        

        
        long reportRunID = -1;
        
        try
        {
            // The run ID ties the registered order IDs to the report through PARAM_REPORT_RUN_ID;
            // if registration throws, it is logged and the report runs with -1.
            reportRunID = proxyAppServer.getApplicationAccessMgr().createReportParams(parameters);
        }
        catch(Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
            

        String dayDesc = "";

        try
        {
            // The Day is loaded by the day of week of countDate. Its text prefers the description
            // in the user's language, then the description of its code in that language, then the
            // empty string; a load failure also leaves it empty.
            Day d = (Day) proxyAppServer.getCustomerMgr().genericLoad(ABSUtil.getABSDayOfWeek(countDate), Day.class);

            if(d != null)
                dayDesc = d.getDescription(webUser.getLanguage()) == null ? (d.getCode(webUser.getLanguage()) == null ? "" : d.getCode(webUser.getLanguage())
                    .getDescription()) : d.getDescription(webUser.getLanguage()).getDescription();
        }
        catch(Exception e)
        {
            AppServerServlet.LogStackTrace(e);
            dayDesc = "";
        }

        FacesMessage message = new FacesMessage();

        Locale userLocale = (Locale) session.getAttribute("customerlocale");

        ReportEngineNew ren = new ReportEngineNew("NewWebOrder.rpt");
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

        // Both flags set gives "0" and counts only gives "1". Every other case gives "2",
        // including when neither flag is set.
        if(showCounts && showOrders)
            ren.setParameter("{?PARAM_METHOD}", "0");
        else if (showCounts)
            ren.setParameter("{?PARAM_METHOD}", "1");
        else
            ren.setParameter("{?PARAM_METHOD}", "2");
        
        ren.setParameter("{?PARAM_SHOWWEBORDERTOTALS}", String.valueOf(showWebOrderTotals));
        
        // Only level 2 honours the page-per-consumption-point choice and turns the customer level
        // off. Any other level forces no page break and customer level true.
        if(showLevelInt == 2)
        {
            ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(pagePerConsPoint));
            ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(false)); 
        }
        else
        {
            ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(true));
        }

        ren.setParameter("{?PARAM_DAY_DESC}", dayDesc);
        ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());

        ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
        ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));

        // When the preview is refused, the method returns before Utils.setUrlAttribute, so no
        // report URL is stored for this request.
        if(!WEBUtilities.allowReportPreview(facesContext, locale, message, ren))
        {
            return false;
        }

        Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
        return true;
    }


    /**
     * Reads the form flags and raw show level, registers the selected departments as a report run,
     * and fetches the customer's internet orders for the count date. It then delegates to
     * printWebOrderReport and maps its result to a navigation outcome. Any exception becomes
     * "failure" after WEBUtilities.handleException.
     */
    @Override
    public String actionViewReport()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");


        try
        {
            boolean showCounts = form.isShowCounts();
            boolean showOrders = form.isShowOrders();

            // The level comes straight from the request parameter with the form-prefixed id, not
            // from the form. A missing parameter makes equals throw, and a non-numeric one makes
            // parseInt throw; both end in the catch below.
            String showLevel = (String) request.getParameter("reportStockCountsAndOrdersForm:showLevel");
            boolean pagePerConsPoint = false;
           
            if(showLevel.equals("2"))
                pagePerConsPoint = form.isPageBreakPerConsPoint();
            
            
            java.sql.Date countDate = new java.sql.Date(form.getCountDate().getTime());

            int showLevelInt = Integer.parseInt(showLevel);

            // collect the distinct ids of the selected departments
            Iterator it = departmentPickListModel.getSelectedData().iterator();

            ArrayList<Long> params = new ArrayList<Long>();
            String code = null;
            ReportParam rp = null;
            ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
            
            while(it.hasNext())
            {              
                code = it.next().toString();           
                // Each selected entry is resolved to its id through the pick list data. A
                // department selected twice is added once, so codes resolving to 12, 12 and 30
                // give parameters 12 and 30.
                long id = ((Long)WEBUtilities.retreiveIdForAbsSelectItem(departmentPickListModel.getData(), code)).longValue();
                
                if(!params.contains(id))
                {
                    params.add(id);
                    rp = new ReportParam(id);               
                    parameters.add(rp);                    
                }
            }

           
            long reportRunID = -1;
            
            try
            {
                // On failure the order query still runs, with -1 as the department run ID.
                reportRunID = proxyAppServer.getApplicationAccessMgr().createReportParams(parameters);
            }
            catch(Exception e)
            {
                AppServerServlet.LogStackTrace(e);
            }
            

            // A missing SHOWWEBORDERTOTALS attribute counts as false. The same value goes to the
            // order query and to the report's totals parameter.
            Boolean b = (Boolean) session.getAttribute("SHOWWEBORDERTOTALS");
            
            if(b == null)
                b = false;
         
            // The department run ID created above is how the query sees the chosen departments.
            // The customer's and the plant's language IDs are passed separately.
            ArrayList collection = proxyAppServer.getStockCountingMgr().getAllInternetOrdersForReport(ABSUtil.fromDateToLong(countDate),
                customer.getID(), -1L, -1L, showCounts, showOrders, customer.getLanguage().getID(), plant.getLanguage().getID(),
                false, webUser.getID(), b, reportRunID);
 
            System.out.println(" Found CR " + collection.size() + " orders");
            
            // An empty result reaches printWebOrderReport, whose NoDataFoundException lands in the
            // catch below.
            boolean ok = printWebOrderReport(proxyAppServer, customer, collection, showCounts, showOrders, countDate, showLevelInt, pagePerConsPoint, b);
            if(ok)
                return "showreportstockcountsandorders";
            else
                return "failure";
        }
        catch(Exception t)
        {
        	// Date parse errors skip the stack-trace log but still reach handleException, so the
        	// user sees the message either way.
        	if(!(t instanceof ABSParseDateException)) 
                AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Report Stock Counts and Orders", t, facesContext);
            return "failure";
        }
    }

    /**
     * Reloads the departments for the form's current count date before showing the form, so the
     * pick list matches that date.
     */
    @Override
    public String actionPrepareReport()
    {
        renderDepartmentsOnDateChanged();
        return "reportstockcountandorders";
    }

    /**
     * Replaces the pick list contents with the customer's departments that have internet orders on
     * the form's count date.
     */
    public void renderDepartmentsOnDateChanged()
    {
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
            // When allDepartments is true, -1 is passed instead of the user's ID. A missing
            // attribute throws on unboxing, and the pick list then keeps its previous contents.
            long webUserId = ((Boolean) session.getAttribute("allDepartments")).booleanValue() ? -1 : webUser.getID();

            ArrayList depts = proxyAppServer.getStockCountingMgr().getAllDepartmentsForInternetOrderDate(customer.getID(), webUserId,
                ABSUtil.fromDateToLong(countDate));

            // A null result is turned into an empty list, so the pick list is still reinitialized
            // and shows no departments.
            if(depts == null)
                depts = new ArrayList();

            departmentPickListModel.initialize(depts);
        }
        catch(Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
    }

    public ReportStockCountsAndOrdersForm getForm()
    {
        return form;
    }

    public void setForm(ReportStockCountsAndOrdersForm form)
    {
        this.form = form;
    }

    public PickListModel getDepartmentPickListModel()
    {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel departmentPickListModel)
    {
        this.departmentPickListModel = departmentPickListModel;
    }
    
}
