/*
 * Drives a monthly delivered-pieces report page. Init sets the year and month from today's date,
 * builds a month selector from localized month names and loads the filter pick lists.
 * reportDeliveredProductsAction then passes the chosen period, the pick-list selections and the
 * session's customer and web user to a report engine, and returns a navigation outcome. Init has
 * to run first, because it fills the fields and pick lists that the report action reads. The
 * loader overrides below replace the parent's versions for delivery points, product groups,
 * activities and products.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MonthReportDeliveredPiecesAction extends ReportDeliveredProducts
{
    /**
     * The selected period. Init fills these from the current date, setters bound to the page can
     * change them, and the report action sends them unchanged as PARAM_YEAR and PARAM_MONTH.
     */
    private int year;
    private int month;
    /**
     * Options for the month selector, one per entry of DateFormatSymbols.getMonths, with values
     * starting at 1.
     */
    private List<SelectItem> monthList;
    
    /**
     * Reads customer, web user and locale from the session, so those attributes must be present
     * before this runs. A null customer or web user throws inside the try and is only logged.
     */
    public String Init()
    {
        ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)ext.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer)session.getAttribute("customer");
        WEBUser webUser = (WEBUser)session.getAttribute("webuser");
        Locale locale = (Locale)session.getAttribute("customerLanguage");
        try
        {
            year = ABSUtil.getYearNumber(new Date(System.currentTimeMillis()));
            // The month number uses the "customerLanguage" locale, while the month labels below
            // use the web user's language locale.
            month = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()), locale);

            DateFormatSymbols dateSymbols =
                new DateFormatSymbols(webUser.getLanguage().getLocale());
            String[] months = dateSymbols.getMonths();
            monthList = new ArrayList<SelectItem>();
            for(int i = 0; i < months.length; i++)
                monthList.add(new SelectItem(Integer.valueOf(i+1), months[i]));
            // initProductGroups and initProducts also register this object as a property-change
            // listener on their models.
            initProductGroups(session);
            initProducts(customer.getID(), session);
            initDepartments(session);
            initDeliveryPoints(customer.getID());
            initCostCenter(customer.getID());
            initActivities( session );
            initCustomerLevel();
            initProductLevel();
        }
        catch(Exception t)
        {
            AppServerServlet.LogStackTrace(t);
        }
        return "deliveredproductsbydayofmonth";
    }
    
    /**
     * Loads the customer's delivery points with the fixed arguments "Y" and false, and treats a
     * null result as an empty list. It then sets each item's label to its value, so the page shows
     * the value itself as the text.
     */
    @Override
    protected void initDeliveryPoints(long customerID) throws Exception
    {
        ArrayList deliveryPoints =
            ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customerID, "Y", false);
        
        if( deliveryPoints == null )
            deliveryPoints = new ArrayList();
        deliveryPointPickListModel.initialize(deliveryPoints);
        Iterator<AbsSelectItem> deliveryPointSI = deliveryPointPickListModel.getData().iterator();
        AbsSelectItem dp;
        while(deliveryPointSI.hasNext())
        {
            dp = deliveryPointSI.next();
            // The cast assumes every value is a String. Any other type throws ClassCastException,
            // which Init catches and logs.
            dp.setLabel((String)dp.getValue());
        }
            
    }
    
    /**
     * Product groups are fetched for the session customer, using both the web user's language id
     * and the plant's language id. The session must therefore hold "webuser", "plant" and
     * "customer".
     */
    protected void initProductGroups(HttpSession session) throws Exception
    {
        WEBUser webUser = (WEBUser)session.getAttribute( "webuser" );
        Plant plant = (Plant)session.getAttribute("plant");
        Customer customer = (Customer)session.getAttribute("customer");
    
        ArrayList pg = ProxyAppServer.getInstance().getProductMgr().getAllProductGroupsForCustomer( customer.getID(), webUser.getLanguage().getID(),plant.getLanguage().getID() );
    
        if( pg == null )
          pg = new ArrayList();
    
            this.productGroupPickListModel.initialize( pg );
            productGroupPickListModel.addPropertyChangeListener(this);
      }
    
    /**
     * Loads only active activities for the session customer in the web user's language. A null
     * result becomes an empty pick list.
     */
    protected void initActivities(HttpSession session)throws Exception
    {
        WEBUser webUser = (WEBUser)session.getAttribute( "webuser" );
        Customer customer = (Customer)session.getAttribute("customer");
        
        ArrayList activities = ProxyAppServer.getInstance().getCustomerMgr().getAllActiveActivitiesPerCustomer(customer.getID(), webUser.getLanguage().getID());
        
        if( activities == null )
            activities = new ArrayList();
    
         activityPickListModel.initialize( activities );
     }

     /**
      * Loads active products for the given customer. A null result becomes an empty list, and this
      * object then listens for changes on the product model.
      */
     protected void initProducts(long customerID, HttpSession session) throws Exception
     {
        WEBUser webUser = (WEBUser)session.getAttribute( "webuser" );
    
        ArrayList products = ProxyAppServer.getInstance().getContractMgr().getAllActiveProductsPerCustomer(customerID, webUser.getLanguage().getID(), false);
    
        if (products == null)
            products = new ArrayList();
    
        productPickListModel.initialize(products);
        productPickListModel.addPropertyChangeListener(this);
    }


    /**
     * Builds the report from the fields set by Init and the page. Each pick list writes an ALL
     * flag and a LIST parameter pair. The method returns "failure" when preview is refused or any
     * step throws, and the report view outcome otherwise.
     */
    public String reportDeliveredProductsAction()
    {
        ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)ext.getRequest();
        HttpSession session = request.getSession();

        ServletContext context = (ServletContext)ext.getContext();
    
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Locale locale = request.getLocale();
        ProxyAppServer proxyAppServer = (ProxyAppServer)context.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser)session.getAttribute("webuser");
        Customer customer = (Customer)session.getAttribute("customer");
        
        FacesMessage message = new FacesMessage();
        try
        {
            String path = "";
            Locale userLocale = (Locale)session.getAttribute( "customerlocale" );

            ReportEngineNew ren = new ReportEngineNew( "WEBMonthReportDeliveredPieces.rpt" );   
            ren.setParameter("{?PARAM_CUSTOMER}", "" + customer.getNumber());
            ren.setParameter("{?PARAM_YEAR}", "" + year);
            ren.setParameter("{?PARAM_MONTH}", "" + month);
            // Unboxes the "allDepartments" session attribute. If that attribute is missing, the
            // NullPointerException lands in the catch below and the result is "failure".
            ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", ((Boolean)session.getAttribute("allDepartments")).booleanValue() ? "true" : "false" );
            this.departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            
            this.activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
            this.costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            this.deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
            this.productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
            this.productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
    
            // Customer and product levels come from the parent's getters, which reflect the state
            // that initCustomerLevel and initProductLevel set up during Init.
            ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(getCustomerLevel()) );
            ren.setParameter("{?PARAM_PRODUCT_LEVEL}", String.valueOf(getProductLevel()) );
            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
            ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId() );
    
                    // For debugging only
            WEBUtilities.debugReportPrinting(ren);
    
            // The check uses the request locale and the empty message built above. When it
            // refuses, the method stops before the URL is set.
            if( !WEBUtilities.allowReportPreview(facesContext, locale, message, ren) )
                return "failure";
    
            // Only after the preview check passes is the engine handed to Utils.setUrlAttribute,
            // together with the session, request, servlet context and the "customerlocale" session
            // locale.
            Utils.setUrlAttribute( ren, session, request, context, userLocale );   
            return "showdeliveryreportbydayofmonth";
        }
        catch(Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Report Delivery Products by Day of Month", t, facesContext);
            return "failure";
        }
    }


    public int getYear()
    {
        return year;
    }

    public void setYear(int year)
    {
        this.year = year;
    }

    public int getMonth()
    {
        return month;
    }

    public void setMonth(int month)
    {
        this.month = month;
    }

    public List<SelectItem> getMonthList()
    {
        return monthList;
    }

    public void setMonthList(List<SelectItem> monthList)
    {
        this.monthList = monthList;
    }
}
