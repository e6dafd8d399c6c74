/*
 * Backs the garment work order search page and its detail view as a JSF action bean. Init builds
 * the search form and searchAction turns the chosen criteria and status checkboxes into a
 * SelectionCriteria. It queries the garment manager twice, first for a count and then for the
 * rows, and keeps the result in workOrders. The column filter, marking and approval methods all
 * work on that same list and its per-row selected and checkbox flags. selectWorkOrderAction loads
 * one order into workorder, which cancelWorkOrder, printWorkOrderAction and approveForCustomer
 * then act on. The inner WorkOrderDetailTable renders that order's lines.
 */
package com.evronia.action.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderCannotCancelException;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.Constants;
import com.evronia.action.ActionAbstract;
import com.evronia.log.AbsWebLog;
import com.evronia.log.LogLevel;
import com.evronia.model.FormBasic;
import com.evronia.model.garment.WearerForm;
import com.evronia.model.search.SearchCriteriaWebModel;
import com.evronia.model.search.SearchSelectItem;
import com.evronia.util.FilteringBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SearchWorkOrder extends ActionAbstract
{
    /**
     * Current result rows, each cast to WorkOrder wherever it is read. searchAction and
     * searchGarmentsForWearer replace the list, and the marking and approval methods change each
     * row's selected and checkbox flags in place.
     */
    ArrayList workOrders = new ArrayList();
	/**
	 * Holds the search-for choice, operator, value and date from the form. Init resets it and
	 * initSearchModel fills its option and product lists.
	 */
	protected SearchCriteriaWebModel searchModel = new SearchCriteriaWebModel();
	/**
	 * The six status flags below each add one status condition in searchAction when true. By
	 * default new, in-progress, completed and waiting-for-approval orders are searched, while
	 * cancelled and waiting-for-customer-approval orders are not.
	 */
	boolean onlyInProgress = true; 
	boolean newworkorder = true;
	boolean completed = true;
	boolean waitingforapproval = true;
	boolean waitingforcustomerapproval = false;
	boolean canceled;
	/**
	 * Enable states for the mark-all, approve and unmark-all controls. calculateMarksEnabled,
	 * toggleEnableApproveByCustomerCheckBox, selectAll and selectNone recompute them from the rows
	 * in workOrders.
	 */
	protected boolean markAllEnabled, approveForCustomerEnabled, unmarkAllEnabled;
    
    /**
     * Set to true by initSearchModel when the customer has the wearer web portal option and the
     * user's plant has the WEARERWEB module. Nothing in this class sets it back to false.
     */
    protected boolean visibleWearerWeb;
	
    /**
     * Lines of the order shown in the detail view. selectWorkOrderAction copies them from the
     * loaded order.
     */
    ArrayList workOrderLineList = new ArrayList();
    protected FormBasic tableForm = new FormBasic();
    /**
     * Table helper for the order lines. It is an inner class instance, so it is tied to this bean.
     */
    protected WorkOrderDetailTable workOrderDetailAction = new WorkOrderDetailTable();
    /**
     * Options for the status column filter. searchAction rebuilds them from the statuses found in
     * the result, starting with an "all" entry whose value is "0".
     */
    protected ArrayList<SelectItem> filterStatusItems = new ArrayList<SelectItem>();
    /**
     * Selected status filter. "0", null or an empty value lets every row pass filterStatusColumn.
     */
    protected String filterStatusValue = "0";
    /**
     * Date column filters. A null value lets every row through, and any other value matches rows
     * on the same calendar date.
     */
    protected Date filterEntryDateValue = null;
    protected Date filterRequestDateValue = null;
    protected Date filterNeededDateValue = null;
    
    
    /**
     * The single order open in the detail view, set by selectWorkOrderAction. approveForCustomer
     * approves only this order while it is non-null, which is why the list-marking methods clear
     * it first.
     */
    protected WorkOrder workorder;
    protected WearerEmployment employment;
    
    /**
     * Must be set before initSearchModel runs, since that method clears its nine text fields
     * without a null check.
     */
    protected FilteringBean filteringBean;
    
    /**
     * Link between the logged-in web user and the customer. Its getWorkOrderApprover level decides
     * which rows a user with supervisor approval may tick. It is loaded in initSearchModel, or
     * lazily in calculateMarksEnabled.
     */
    protected WEBUserCustomer webUserCustomer;
    
    /**
     * Resets the search model and the filter texts, fetches the user's customer link and computes
     * visibleWearerWeb. It then registers the eight search-for options and loads the product list.
     */
    protected void initSearchModel()
    {
        searchModel.init();
        filteringBean.setText1("");
        filteringBean.setText2("");
        filteringBean.setText3("");
        filteringBean.setText4("");
        filteringBean.setText5("");
        filteringBean.setText6("");
        filteringBean.setText7("");
        filteringBean.setText8("");
        filteringBean.setText9("");
        
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = ((ServletContext) context.getContext());
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) (session.getAttribute("webuser"));
        // The customer comes from WearersAction rather than from the session user, so every query
        // in this class is scoped to that customer.
        Customer customer = WearersAction.getCustomerForWebWearer();
        CustomerInternetOptions cio = customer.getCustomerInternetOptions();
        try
        {
            // A failure here is only logged, and webUserCustomer keeps whatever value it had
            // before.
            webUserCustomer = proxyAppServer.getWebPortalMgr().getWebUserCustomer(customer.getID(), webUser.getID());
            setWebUserCustomer(webUserCustomer);
        }
        catch(Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
        // Stays false if the module lookup throws, which hides the wearer web features instead of
        // failing the page.
        boolean hasModuleWearerWeb = false;
        try
        {
            hasModuleWearerWeb = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(), "WEARERWEB");
        }
        catch(Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
        if(cio.isWearerWebPortal() && hasModuleWearerWeb)
        {
            setVisibleWearerWeb(true);
        }
        
        // The first SearchSelectItem argument is the ID that searchAction switches on, so IDs 1 to
        // 8 here must match its cases. For example, choosing "neededdate" gives ID 7, which
        // filters on requestDate.
        ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();
        searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchworkorders.ordernumber"), 3));
        searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchworkorders.wearernumber"), 3));
        searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchworkorders.searchname"), 1));
        searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchworkorders.adminnumber"), 1));
        searchForList.add(new SearchSelectItem(5, Utils.translate("option.searchworkorders.reference"), 1));
        searchForList.add(new SearchSelectItem(6, Utils.translate("option.searchworkorders.creationdate"), 2));
        searchForList.add(new SearchSelectItem(7, Utils.translate("option.searchworkorders.neededdate"), 2));
        searchForList.add(new SearchSelectItem(8, Utils.translate("option.searchworkorders.product"), 7));
        searchModel.setSearchForList(searchForList);
        
        searchModel.updateCurrentOperators();
        // Defaults the date criterion to the current moment, which options 6 and 7 use.
        searchModel.setSearchDate(new Date(System.currentTimeMillis()));
        initSearchProducts();
    } 
    
    /**
     * Builds the product choices for search option 8 from the customer's garments in the user's
     * language. Each choice has the product ID as its value and a formatted code and description
     * as its label.
     */
    protected void initSearchProducts()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = ((ServletContext) context.getContext());
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) (session.getAttribute("webuser"));
        Customer customer = WearersAction.getCustomerForWebWearer();
        
        try
        {
            ArrayList<Product> products = proxyAppServer.getWebPortalMgr().getGarmentsForWeb(customer.getID(), webUser.getLanguage().getID());
            Product p = null;
            String code = null;
            String desc = null;
            ArrayList<SelectItem> prods = new ArrayList<SelectItem>();
            Iterator<Product> it = products.iterator();
            while(it.hasNext())
            {
                p = it.next();
                desc = p.getStrDescription();
                // A null description is turned into "" so the trim checks below cannot throw.
                if(desc == null)
                {
                    desc = "";
                }
                code = p.getCode();
                // In description-only mode the label is just the description. A blank description
                // falls back to the code, three spaces and the translated "not found" text, or to
                // the text alone when the code is null.
                if(webUser.isProductDescriptionOnly())
                {
                    if(desc.trim().equals(""))
                    {
                        desc = ((code != null ? code + "   " : "") + Utils.translate("error.descriptionNotFound"));
                    }
                }
                else
                {
                    // Otherwise the code always comes first, with three spaces as the separator.
                    // Code "A100" and description "Jacket" give "A100   Jacket".
                    if(desc.trim().equals(""))
                    {
                        desc = code + "   " + Utils.translate("error.descriptionNotFound");
                    }
                    else
                    {
                        desc = code + "   " + desc;
                    }
                }
                prods.add(new SelectItem(new Long(p.getID()), desc));
            }
            searchModel.setSearchProducts(prods);
        }
        catch(Exception t)
        {
            AppServerServlet.LogStackTrace(t);
        }
    }
    
    /**
     * Sets the initial tick and checkbox state of each row after a search, and then the button
     * flags. When neither the portal condition with a non-empty list nor supervisor approval
     * holds, rows and flags are left as they are.
     */
    public void calculateMarksEnabled()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = ((ServletContext) context.getContext());
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) (session.getAttribute("webuser"));
        Customer customer = WearersAction.getCustomerForWebWearer();
        CustomerInternetOptions cio = customer.getCustomerInternetOptions();
        boolean hasModuleWearerWeb = false;
        int selectableNoOfWO = 0;
        try
        {
            hasModuleWearerWeb = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(), "WEARERWEB");
        }
        catch(Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
        // With supervisor approval the block runs even for an empty list. The loop then does
        // nothing and all three flags end up false.
        if((cio.isWearerWebPortal() && hasModuleWearerWeb && workOrders.size() != 0) || hasWEBOrderSupervisorApproval())
        {
            WorkOrder wo;
            for(Object w:workOrders)
            {
                wo = (WorkOrder)w;
                // Only rows not yet approved by the customer and with status code "05" count as
                // selectable. The supervisor check below does not change this count.
                if(!wo.isApprovedByCustomer() && wo.getStatus().getCode().equals("05"))
                {
                    selectableNoOfWO ++;
                }
                // Already approved rows show as ticked but stay disabled. Rows that can still be
                // approved start unticked.
                wo.setSelected(wo.isApprovedByCustomer() ? true : false);
                wo.setWebCheckBoxEnabled(!wo.isApprovedByCustomer() && wo.getStatus().getCode().equals("05"));
                // Fetched lazily only when initSearchModel did not set it. A failure is logged and
                // the supervisor check below then reads from a null reference.
                if(webUserCustomer == null)
                {
                    try
                    {
                        webUserCustomer = proxyAppServer.getWebPortalMgr().getWebUserCustomer(customer.getID(), webUser.getID());
                        setWebUserCustomer(webUserCustomer);
                    }
                    catch(Exception e)
                    {
                        AppServerServlet.LogStackTrace(e);
                    }
                }
                // The module check queries the app server again for every row.
                if(hasWEBOrderSupervisorApproval())
                {
                	// approver level 2 may approve all orders, level 1 only the user's own orders
                	if((webUserCustomer.getWorkOrderApprover() != 2) && (!((webUserCustomer.getWorkOrderApprover() == 1) && (wo.getWebUserName() != null && wo.getWebUserName().equals(webUser.getLoginName())))))
                	{
                		wo.setWebCheckBoxEnabled(false);
                	}
                }
            }
            // Only mark-all can be on right after a search, because nothing is ticked yet apart
            // from already approved rows.
            if(selectableNoOfWO > 0)
            {
                markAllEnabled = true;
                approveForCustomerEnabled = false;
                unmarkAllEnabled = false;
            }
            else 
            {
                markAllEnabled = false;
                approveForCustomerEnabled = false;
                unmarkAllEnabled = false;
            }
        }
    }
    
    /**
     * Entry point for the search page. It resets the model, rebuilds options, then restores saved
     * search and table settings over the defaults. For that reason initSearchModel must run before
     * loadSearchSettings. Filters and results are cleared, and the page's navigation outcome is
     * returned.
     */
    public String Init()
    {
    	// A blank label keeps the "no data" text hidden until a real search runs.
    	super.setNoDataLabel(" ");
    	
        searchModel.reset();
        
        initSearchModel();
        loadSearchSettings();
        loadTableSettings();
        searchModel.changeSearchForOperators(null);
        filterEntryDateValue = null;
        filterRequestDateValue = null;
        filterNeededDateValue = null;
        filterStatusValue = "0";
        workOrders = new ArrayList();
        
        return "searchworkorder";
    }

    /**
     * Runs the search and stores sorted rows in workOrders. Returns null to stay on the page when
     * the count exceeds the page limit or is zero, and "success" otherwise. An exception is only
     * logged, and the method still returns "success" with whatever list is stored.
     */
    public String searchAction() 
    {
    	super.setNoDataLabel(Utils.translate("message.searchWorkOrder.noGarmentOrderFound"));
    	
        // Clears the list first, so an early return leaves an empty table instead of the previous
        // results.
        setWorkOrders(new ArrayList());

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = ((ServletContext) context.getContext());
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) (session.getAttribute("webuser"));
        Customer customer = WearersAction.getCustomerForWebWearer();
 
 
        // The criteria are saved before the query, so they persist even when the search then fails
        // or is rejected.
        saveSearchSettings();
 
        try {
           SelectionCriteria sc = new SelectionCriteria();
           // Every search is limited to the current customer whatever option is chosen.
           sc.addCondition("customer", 1, customer.getID(), 9);
           
           // Values outside 1 to 8 add no field condition, so only the customer and status
           // conditions apply.
           switch(searchModel.getSearchFor())
           {           
	           case 1:
	               sc.addCondition("workOrderNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
	               break;
	           case 2:
	               sc.addCondition("wearerNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
	               break;
	           case 3:
	               sc.addCondition("searchName", searchModel.getSearchType(), searchModel.getValue(), 9);
	               break;
	           case 4:
	               sc.addCondition("customerEmployeeNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
	               break;
	           case 5:
	               sc.addCondition("referenceNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
	               break;
	           case 6:
	               // Date options send only searchDate, converted to java.sql.Date, and ignore the
	               // text value.
	               sc.addCondition("entryDate", searchModel.getSearchType(), new java.sql.Date(searchModel.getSearchDate().getTime()), 9);
	               break;
	           case 7:
	               sc.addCondition("requestDate", searchModel.getSearchType(), new java.sql.Date(searchModel.getSearchDate().getTime()), 9);
	               break;
	           case 8:
	               sc.addCondition("webSearchProduct", searchModel.getSearchType(), searchModel.getValue(), 9);
	               break;
           }
           
           // Each ticked status adds its own condition. Unticking all six sends no status
           // condition at all.
           if(isWaitingforapproval())
           {
                sc.addCondition("status_waitForApprove", 1, "Y", 9);
           }
           if(isNewworkorder())
           {
               sc.addCondition("status_new", 1, "Y", 9);
           }
           if(getOnlyInProgress())
           {
               sc.addCondition("status_inprogress", 1, "Y", 9);
           }
           if(isCompleted())
           {
               sc.addCondition("status_completed", 1, "Y", 9);
           }
           if(isCanceled())
           {
               sc.addCondition("status_cancelled", 1, "Y", 9);
           }
           if(isWaitingforcustomerapproval())
           {
               sc.addCondition("status_waitForCustomerApprove", 1, "Y", 9);
           }
           
           // first call only returns the number of matching records
           ArrayList workOrders = proxyAppServer.getGarmentMgr().getCollectionForWeb(sc, false, webUser.getLanguage().getID(), true);
           
           // The counting call is expected to return one Integer. Any other shape, including null,
           // counts as 0 and ends the search with no rows.
           int count = (workOrders != null && workOrders.size() == 1)?((Integer)workOrders.get(0)).intValue():0;
           
           // Worked example: with a limit of 100 and a count of 250, the message is given "100"
           // and "250" and no rows are loaded.
           if(count > Constants.NO_RECORDS_PAGE)
           {
               Object[] resParams = new Object[2];
               resParams[0] = String.valueOf(Constants.NO_RECORDS_PAGE);
               resParams[1] = String.valueOf(count);
               FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
               return null;
           }
           else if(count > 0)
           {
        	   // Same criteria, but the last argument false asks for the rows instead of the
        	   // count. This assigns the local variable, which shadows the field until
        	   // setWorkOrders stores it.
        	   workOrders = proxyAppServer.getGarmentMgr().getCollectionForWeb(sc, false, webUser.getLanguage().getID(), false);
             
	            // A list flagged incomplete is still shown, with a warning that more records
	            // exist.
	            if(workOrders instanceof ABSArrayList && ((ABSArrayList)workOrders).isIncomplete()) {
	                FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("warning.searchgarmentorderForm.moreRecords"));
	            }
	            
	            // sort based on work order number
	            WEBUtilities.sortCollection(workOrders, "workOrderNumber");
	            
	            // filter status
	            filterStatusItems = new ArrayList<SelectItem>();
	            // The status filter is reset with every search, so an old status choice cannot
	            // hide the new rows.
	            filterStatusItems.add(new SelectItem("0",Utils.translate("option.all")));
	            filterStatusValue = "0";
	            for(Iterator it=workOrders.iterator();it.hasNext();) 
	            {
	                WorkOrder wo = (WorkOrder)it.next();
	                // Status descriptions act as both value and label, and contains only compares
	                // labels. Ten rows with two distinct statuses therefore give three items
	                // including "all".
	                SelectItem item = new SelectItem(String.valueOf(wo.getStatus().getStrDescription()), wo.getStatus().getStrDescription());
	                if(contains(filterStatusItems, item) == false)
	                   filterStatusItems.add(item);
	                
	                // Each order's reason code is cut down to the single description in the user's
	                // language, with its language cleared. getCellValue then shows that
	                // description.
	                DescriptionObject dObj = wo.getReasonCode().getDescription(webUser.getLanguage());
	                
	                if(dObj == null) {
	                    // When there is no description in the user's language, an empty
	                    // placeholder description is installed instead.
	                    dObj = new DescriptionObject('X', null, "");
	                }
	                else {
	                    dObj.setLanguage(null);
	                }
	                
	                wo.getReasonCode().setAllDescriptions(new ArrayList());
	                wo.getReasonCode().addDescription(dObj);
                }
               
          
               if(workOrders == null || workOrders.size() == 0) {
                   setWorkOrders(workOrders);
                   return null;
               }
               WEBUtilities.sortCollection(workOrders, "workOrderNumber");
               setWorkOrders(workOrders);
           }
           else
           {
               return null;
           }
        } catch (Exception t) {
           AppServerServlet.LogStackTrace(t);
        }
        
        // The marking flags depend on the stored list, so they are computed only after
        // setWorkOrders. The early return paths skip this call.
        calculateMarksEnabled();
        AppServerServlet.LogInfo(" Forwarding to 'success' page");
        return "success";
    }
    
    /**
     * Menu entry that runs the wearer search and always goes to the wearer detail page, even when
     * the search returned early.
     */
    public String searchGarmentsForWearerFromMenu()
    {
    	
    	searchGarmentsForWearer();
    	
        return "showwearerdetail";
    }

    /**
     * Loads the orders of the wearer held in the session's wearerForm, using the same
     * count-then-fetch steps as searchAction. It always returns null, so the caller decides where
     * to go.
     */
    public String searchGarmentsForWearer() {
        setWorkOrders(new ArrayList());
        
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = ((ServletContext) context.getContext());
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Customer customer = WearersAction.getCustomerForWebWearer();
        
        loadTableSettings();
        WearerForm wearerForm = (WearerForm)session.getAttribute("wearerForm");
        try {
        	// When the session asks to search within all customers, the customer is the one linked
        	// to the wearer's employment rather than the current customer.
        	boolean searchWithinAllCustomers = session.getAttribute("SearchWithinAllCustomers") != null ? ((Boolean)session.getAttribute("SearchWithinAllCustomers")).booleanValue() : false;
        	// Used only on the all-customers path, where it is replaced by the looked-up ID.
        	long customerID = -1;
        	if(searchWithinAllCustomers)
        	{
        		customerID = proxyAppServer.getGarmentMgr().getWebCustomerIDFromWearerEmp(wearerForm.getCurrentWearer().getID());
        	}
            ArrayList workOrders = proxyAppServer.getGarmentMgr().getGarmentOrdersForWEB(searchWithinAllCustomers ? customerID : customer.getID(), wearerForm.getCurrentWearer().getID(), true);
            int count = (workOrders != null && workOrders.size() == 1)?((Integer)workOrders.get(0)).intValue():0;
            if(count > Constants.NO_RECORDS_PAGE) {
                Object[] resParams = new Object[2];
                resParams[0] = String.valueOf(Constants.NO_RECORDS_PAGE);
                resParams[1] = String.valueOf(count);
                FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
                return null;
            } else if(count > 0) {
            	workOrders = proxyAppServer.getGarmentMgr().getGarmentOrdersForWEB(searchWithinAllCustomers ? customerID : customer.getID(), wearerForm.getCurrentWearer().getID(), false);
                if(workOrders instanceof ABSArrayList && ((ABSArrayList)workOrders).isIncomplete()) {
                    FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("warning.searchgarmentorderForm.moreRecords"));
                }
                if(workOrders == null || workOrders.size() == 0) {
                    // Unlike searchAction, the field is set to null here, not to an empty list.
                    setWorkOrders(null);
                    return null;
                }
                // Same sort key as searchAction, with an extra false argument to sortCollection.
                WEBUtilities.sortCollection(workOrders, "workOrderNumber", false);
                setWorkOrders(workOrders);
            }
            else
            {
            	// A zero count shows a "no data" message here, whereas searchAction relies on the
            	// no-data label set at its start.
            	FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.searchWorkorder.noDataFound"));
            	return null;
            }
        } catch (Exception t) {
           AppServerServlet.LogStackTrace(t);
        }
        return null;
    }
    
    /**
     * Linear scan comparing labels only, so two items with the same label but different values
     * count as the same.
     */
    private boolean contains(ArrayList<SelectItem> list, SelectItem item) {
        Iterator it2 = list.iterator();
        boolean found = false;
        while(it2.hasNext())
        {
            if(((SelectItem)it2.next()).getLabel().equals(item.getLabel())) {
                found = true;
                break;
            }
        }
        
        return found;
    } 
     
    /**
     * Row filter for the status column. A row passes when its status description, or its factory
     * description when that is null, equals the chosen value.
     */
    public boolean filterStatusColumn(Object current) {
        WorkOrder wo = (WorkOrder)current;
        if(filterStatusValue == null || filterStatusValue.length() == 0 || filterStatusValue.equals("0"))
            return true;
        return (filterStatusValue.equals(wo.getStatus().getStrDescription() == null ? wo.getStatus().getFactoryDescription() : wo.getStatus().getStrDescription()));
    }
    
    /**
     * Both dates are converted to java.sql.Date and compared with ABSUtil.compareSQLDates. A row
     * passes only when the result is 0.
     */
    public boolean filterEntryDateColumn(Object current) {    
        java.sql.Date objDate = null;
        if(filterEntryDateValue == null)
            return true;
        objDate = new java.sql.Date(((WorkOrder)current).getEntryDate().getTime());
        java.sql.Date d = new java.sql.Date(filterEntryDateValue.getTime());    
        return (0 == ABSUtil.compareSQLDates(d, objDate));
    }
    /**
     * Filters on the expected completion date, even though the field is named for the request
     * date.
     */
    public boolean filterRequestDateColumn(Object current) {    
        java.sql.Date objDate = null;
        if(filterRequestDateValue == null)
            return true;
        objDate = new java.sql.Date(((WorkOrder)current).getExpectedCompleteDate().getTime());
        java.sql.Date d = new java.sql.Date(filterRequestDateValue.getTime());
        return (0 == ABSUtil.compareSQLDates(d, objDate));
    }
    public boolean filterNeededDateColumn(Object current) {
        java.sql.Date objDate = null;
        if(filterNeededDateValue == null)
            return true;
        objDate = new java.sql.Date(((WorkOrder)current).getNeededDate().getTime());
        java.sql.Date d = new java.sql.Date(filterNeededDateValue.getTime());
        return (0 == ABSUtil.compareSQLDates(d, objDate));
    }
    
    /**
     * Detail link handler. It takes the order ID from the "ID" request parameter, or from the
     * "woID" request attribute when the parameter is absent. The parameter must be numeric, and
     * the attribute must be set, because unboxing a null Long throws.
     */
    public void selectWorkOrderAction(ActionEvent evt)
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        long woID = -1;
        if(request.getParameter("ID") != null) {  
            woID = Long.valueOf(request.getParameter("ID"));
        }
        else {  
            woID = (Long)request.getAttribute("woID");
        }
        selectWorkOrderAction(woID, false, false);
    }
    
    
    /**
     * True only when the order's wearer has more than one employment. Any missing link in the
     * chain gives false.
     */
    public boolean isMultipleEmployments(){
        if(workorder != null && workorder.getWearerEmployment() != null && workorder.getWearerEmployment().getWearer() != null && workorder.getWearerEmployment().getWearer().getWearerEmployments() != null ){
        
            return (1 < workorder.getWearerEmployment().getWearer().getWearerEmployments().size()? true:false);
        }
        return false;
    }
    
    /**
     * Loads one order for the detail page, swaps in a freshly loaded wearer employment, and labels
     * each line's product. It publishes the employment to the session and returns "showdetail", or
     * "failure" after handling an exception.
     */
    public String selectWorkOrderAction(long woID, boolean showemailmes, boolean fromOtherScreens)
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = ((ServletContext) context.getContext());
         FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) (session.getAttribute("webuser"));
        Customer customer = WearersAction.getCustomerForWebWearer();

        // The e-mail warning shows only when both flags are true. It is added under the
        // "emailnotsent" client ID.
        if(fromOtherScreens && showemailmes)
        {
            FacesContext.getCurrentInstance().addMessage("emailnotsent", Utils.getMessageFromResourceFile("error.workorder.sendemail"));
        }
        try {
           WorkOrder wo = proxyAppServer.getGarmentMgr().getWorkOrderForWEB(customer.getID(), woID, webUser.getLanguage().getID());
           // The employment is reloaded separately and replaces the one attached to the order.
           WearerEmployment we = proxyAppServer.getGarmentMgr().getWearerEmploymentForWEB(customer.getID(), wo.getWearerEmployment().getID());
           wo.setWearerEmployment(we);
           if(wo != null && wo.getAllWorkOrderLines() != null )
           {
                WorkOrderLine wol;
                Product productDesc;
                String desc, code;
               for(int cnt = 0; cnt < wo.getAllWorkOrderLines().size(); cnt++)
               {
                    wol = (WorkOrderLine)wo.getAllWorkOrderLines().get(cnt);
                    productDesc = (Product)wol.getProduct();
                    desc = productDesc.getStrDescription();
                    if(desc == null)
                    {
                        desc = "";
                    }
                    code = productDesc.getCode();
                    // Same labelling rules as initSearchProducts, except that " | " separates code
                    // and description. "A100" and "Jacket" give "A100 | Jacket".
                    if(webUser.isProductDescriptionOnly())
                    {
                        if(desc.trim().equals(""))
                        {
                            desc = ((code != null ? code + "   " : "") + Utils.translate("error.descriptionNotFound"));
                        }
                    }
                    else
                    {
                        if(desc.trim().equals(""))
                        {
                            desc = code + " | " + Utils.translate("error.descriptionNotFound");
                        }
                        else
                        {
                            desc = code + " | " + desc;
                        }
                    }
         
                    // The label is stored in the product's ABC code, which WorkOrderDetailTable
                    // shows in its productCode column.
                    productDesc.setABCCode(desc);
               }
           }
           setWorkorder(wo);  
           // These session attributes tell the wearer pages which employment to show and that they
           // were opened from a garment order.
           session.setAttribute("wearerEmployment", wo.getWearerEmployment());
           session.setAttribute("isWearerEmployementCalledFromGarmentOrder", true);
           setWorkOrderLineList(wo.getAllWorkOrderLines());
           setEmployment(wo.getWearerEmployment());
           return "showdetail";
        }
        catch(Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Display work order form", t, facesContext);
            return "failure";
        }   
    }
 
    /**
     * Cancels the order open in the detail view, so selectWorkOrderAction must have set workorder
     * first. Only status code "05" (any case) may be cancelled. Refusals and errors become page
     * messages, and null is always returned to stay on the page.
     */
    public String cancelWorkOrder()
    {
        AppServerServlet.LogInfo(" CancelWorkOrderAction");
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = ((ServletContext) context.getContext());
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        WEBUser webUser = (WEBUser) (session.getAttribute("webuser"));
        Customer customer = WearersAction.getCustomerForWebWearer();
        
        try {
            if(!workorder.getStatus().getCode().equalsIgnoreCase("05"))
            {   
                FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.workorder.cannotcancel", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                facesContext.addMessage("cannotcancel", message);
                return null;
            }
            // After the cancel the order is reloaded, so the log entry and the refreshed views use
            // the stored state.
            proxyAppServer.getGarmentMgr().cancelWorkOrderWEB(workorder.getID());
            workorder = proxyAppServer.getGarmentMgr().getWorkOrderForWEB(customer.getID(), workorder.getID(), webUser.getLanguage().getID());
            // The event text is the wearer number and the work order number separated by a space.
            Utils.logWebUserAction(WebEventType.WORKORDER_CANCEL, workorder.getWearerEmployment().getWearer().getWearerNumber() + " " + workorder.getWorkOrderNumber());
            UIComponent wearerDetails = FacesContext.getCurrentInstance()
                .getViewRoot().findComponent("wearerDetailForm");
            if(wearerDetails != null) // called from Wearer Details page
            {
                // The WearersAction bean is taken from the session under that name and must be
                // present there.
                WearersAction wearersAction = (WearersAction)session.getAttribute("WearersAction");
                wearersAction.loadTabByID();
            }   
            else // called from Search Work Orders page
            {
                // Re-runs the saved search, which also resets the status filter and the marking
                // flags.
                searchAction();   
            }
        } catch(WorkOrderCannotCancelException e){
        	AppServerServlet.LogStackTrace(e);
        	e.printStackTrace();
        	FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.workorder.cannotcancel", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
            facesContext.addMessage("cannotcancel", message);
            return null;
        }
        catch(Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Display work order form", t, facesContext);
            return null;
        }
        
        // The audit entry is written only on the success path. Every early return above skips it.
        AbsWebLog.audit(LogLevel.INFO, "USER : " + webUser.getLoginName(), request.getRemoteHost(), " cancelled workorder successfully.", session);  
    
        return null;
    }
    
    /**
     * Prints the open order's report, passing its entry date as both ends of the date range along
     * with its ID. Returns "showReportPage", or "failure" after reporting an exception.
     */
    public String printWorkOrderAction()
    {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        
        WorkOrder wo = workorder;
        
        try {
        java.sql.Date woDate = wo.getEntryDate();

        ReportWorkorderAction.printWorkOrderReport(2, woDate, woDate, 
                1, 1, 1, null, null, null, null, null, wo.getID(), -1);                
        } catch(Exception t) {
           AppServerServlet.LogStackTrace(t);
           WEBUtilities.handleException("Report garment order", t, facesContext);
            return "failure";
        }
        
        return "showReportPage";
    }
    
    /**
     * Approves the open detail order when one is set, otherwise every row that is both ticked and
     * enabled. It then disables every row's checkbox and ticks the rows whose approved flag is
     * set.
     */
    public void approveForCustomer()
    {        
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = ((ServletContext) context.getContext());
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Iterator<WorkOrder> it = workOrders.iterator();
        WorkOrder wo;
        ArrayList woIDs = new ArrayList();
        if(getWorkorder() != null)
        {
            woIDs.add(getWorkorder().getID());
        }
        else
        {
            while(it.hasNext())
            {
                wo = it.next();
                if(wo != null && wo.isSelected() && wo.isWebCheckBoxEnabled())
                {
                    woIDs.add(wo.getID());
                }
            }
        }
        // remove duplicate IDs
        HashSet hs = new HashSet();
        // Passing through a HashSet removes repeated IDs but does not keep their order.
        hs.addAll(woIDs);
        woIDs.clear();
        woIDs.addAll(hs);
        try
        {
            WEBUser webUser = (WEBUser)session.getAttribute("webuser");
            // A failure is only logged, and the row updates below still run.
            proxyAppServer.getGarmentMgr().updateApprovedByCustomer(woIDs, webUser.getID());
        }
        catch(Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
        it = workOrders.iterator();
        while(it.hasNext())
        {
            wo = it.next();
            if(wo != null && wo.isApprovedByCustomer())
            {
                wo.setSelected(true);
            }
            wo.setWebCheckBoxEnabled(false);
        }
        
    }
    
    /**
     * Recomputes the buttons after a single tick changes. It clears the open order, so a later
     * approveForCustomer uses the ticked rows. Worked example: two ticked and one unticked
     * selectable row turn all three flags on. When no row is selectable, no branch applies and the
     * flags keep their values.
     */
    public void toggleEnableApproveByCustomerCheckBox()
    {        
        setWorkorder(null);
        Iterator<WorkOrder> it = workOrders.iterator();
        WorkOrder wo;
        int selected = 0, selectableButNotSelected = 0;
        while(it.hasNext())
        {
            wo = it.next();
            // Same selectable rule as calculateMarksEnabled: not yet approved and status code
            // "05".
            if(!wo.isApprovedByCustomer() && wo.getStatus().getCode().equals("05"))
            {
                if(wo.isSelected())
                {
                    selected ++;
                }
                else 
                {
                    selectableButNotSelected ++;
                }
            }
        }
        if(selected > 0 && selectableButNotSelected > 0)
        {
            markAllEnabled = true;
            approveForCustomerEnabled = true;
            unmarkAllEnabled = true;
        }
        if(selectableButNotSelected > 0 && selected == 0)
        {
            markAllEnabled = true;
            approveForCustomerEnabled = false;
            unmarkAllEnabled = false;
        }
        if(selected > 0 && selectableButNotSelected == 0)
        {
            markAllEnabled = false;
            approveForCustomerEnabled = true;
            unmarkAllEnabled = true;
        }
        
    }
    
    public ArrayList getWorkOrders()
    {
        return workOrders;
    }
    
    public void setWorkOrders(ArrayList garments)
    {
        this.workOrders = garments;
    }

    public boolean getOnlyInProgress() {
        return onlyInProgress;
    }

    public void setOnlyInProgress(boolean onlyInProgress) {
        this.onlyInProgress = onlyInProgress;
    }

    public ArrayList getWorkOrderLineList() {
        return workOrderLineList;
    }

    public void setWorkOrderLineList(ArrayList workOrderLineList) {
        this.workOrderLineList = workOrderLineList;
    }
    
    public boolean isNewworkorder() {
        return newworkorder;
    }
    
    public void setNewworkorder(boolean newworkorder) {
        this.newworkorder = newworkorder;
    }
    
    public boolean isCompleted() {
        return completed;
    }
    
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
    
    public boolean isCanceled() {
        return canceled;
    }
    
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
    
    public boolean isWaitingforapproval() {
        return waitingforapproval;
    }
    
    public void setWaitingforapproval(boolean waitingforapproval) {
        this.waitingforapproval = waitingforapproval;
    }
    
    public WorkOrder getWorkorder() {
        return workorder;
    }
    
    public void setWorkorder(WorkOrder workorder) {
        this.workorder = workorder;
    }
    
    public WearerEmployment getEmployment() {
        return employment;
    }
    
    public void setEmployment(WearerEmployment employment) {
        this.employment = employment;
    }
  
    public FormBasic getTableForm() {
        return tableForm;
    }
  
    public void setTableForm(FormBasic tableForm) {
        this.tableForm = tableForm;
    }
  
    public ArrayList<SelectItem> getFilterStatusItems() {
        return filterStatusItems;
    }
  
    public void setFilterStatusItems(ArrayList<SelectItem> filterStatusItems) {
        this.filterStatusItems = filterStatusItems;
    }
  
    public String getFilterStatusValue() {
        return filterStatusValue;
    }
  
    public void setFilterStatusValue(String filterStatusValue) {
        this.filterStatusValue = filterStatusValue;
    }
  
    public WorkOrderDetailTable getWorkOrderDetailAction() {
        return workOrderDetailAction;
    }
  
    public void setWorkOrderDetailAction(WorkOrderDetailTable workOrderDetailAction) {
        this.workOrderDetailAction = workOrderDetailAction;
    }
  
    public Date getFilterEntryDateValue() {
        return filterEntryDateValue;
    }
  
    public void setFilterEntryDateValue(Date filterEntryDateValue) {
        this.filterEntryDateValue = filterEntryDateValue;
    }
  
    public Date getFilterRequestDateValue() {
        return filterRequestDateValue;
    }
  
    public void setFilterRequestDateValue(Date filterRequestDateValue) {
        this.filterRequestDateValue = filterRequestDateValue;
    }
  
    public Date getFilterNeededDateValue() {
        return filterNeededDateValue;
    }
  
    public void setFilterNeededDateValue(Date filterNeededDateValue) {
        this.filterNeededDateValue = filterNeededDateValue;
    }
  
    public FilteringBean getFilteringBean() {
        return filteringBean;
    }
  
    public void setFilteringBean(FilteringBean filteringBean) {
        this.filteringBean = filteringBean;
    }
   
    /**
     * Maps a column key, matched case-insensitively, to the row's text for display and export.
     * Unknown or null keys give "".
     */
    @Override
    public String getCellValue(String value, Object rowObject) 
    {
        String cellValue = "";
        WorkOrder obj = (WorkOrder)rowObject;
        
        if(value != null) {
            if(value.equalsIgnoreCase("workOrderNumber")) {
                 cellValue = String.valueOf(obj.getWorkOrderNumber());
                 
            } else if(value.equalsIgnoreCase("status")) {
                cellValue = obj.getStatus().getStrDescription();
                
            } else if(value.equalsIgnoreCase("wearerNumber")) {
                // A missing employment or wearer is caught as a NullPointerException and shown as
                // an empty cell.
                try {
                    cellValue = String.valueOf(obj.getWearerEmployment().getWearer().getWearerNumber());
                } catch(NullPointerException n) {
                    cellValue = "";
                }
            } else if(value.equalsIgnoreCase("wearerName")) {
                try {
                    cellValue = obj.getWearerEmployment().getWearer().getFullName();
                } catch(NullPointerException n) {
                    cellValue = "";
                }
            } else if(value.equalsIgnoreCase("reasonCode")) {
                cellValue = obj.getReasonCode().getStrDescription();
                
            } else if(value.equalsIgnoreCase("entrydate")) {
                // Dates are shown with their toString form, and a null date becomes "".
                cellValue = (obj.getEntryDate() != null)?obj.getEntryDate().toString():"";
                
            } else if(value.equalsIgnoreCase("neededdate")) {
                cellValue = (obj.getNeededDate() != null)?obj.getNeededDate().toString():"";
            
            } else if(value.equalsIgnoreCase("expdate")) {
                cellValue = (obj.getExpectedCompleteDate() != null)?obj.getExpectedCompleteDate().toString():"";
            } else if(value.equalsIgnoreCase("adminNumber")) {
                try {
                    cellValue = String.valueOf(obj.getWearerEmployment().getWearer().getCustomerEmployeeNumber());
                } catch(NullPointerException n) {
                    cellValue = "";
                }
            } else if(value.equalsIgnoreCase("depDesc")) {
                cellValue = obj.getDistributionPoint().getDepartment().getDescription();
                
            } else if(value.equalsIgnoreCase("noGarments")) {
                cellValue = obj.getAxaptaVKONr();
            }
            else if(value.equalsIgnoreCase("referenceNum")) {
                cellValue = obj.getReferenceNumber();
            }
        }
        return cellValue;
    }
    
    public String getExcelFilename(){
        return "SearchWorkOrder";
    }

    public String getExcelTitle(){
        
        return Utils.translate("prompt.workorder.garmentorder");
    }

    
    public FormBasic getFormBasic() {
        return tableForm;
    }

    /**
     * Header keys mirror those of getCellValue. The "neededdate" column is headed with the
     * requested-date text.
     */
    public String getHeaderValue(String value) {
        String cellValue = "";
        
        if(value != null) {
            if(value.equalsIgnoreCase("workOrderNumber")) {
                 cellValue = Utils.translate("column.searchworkorders.order");
            } else if(value.equalsIgnoreCase("status")) {
                cellValue = Utils.translate("column.searchworkorders.status");
            } else if(value.equalsIgnoreCase("wearerNumber")) {
                cellValue = Utils.translate("column.searchworkorders.wearernumber");    
            } else if(value.equalsIgnoreCase("wearerName")) {
                cellValue = Utils.translate("column.searchworkorders.wearername");    
            } else if(value.equalsIgnoreCase("reasonCode")) {
                cellValue = Utils.translate("column.searchworkorders.reasoncode");    
            } else if(value.equalsIgnoreCase("entrydate")) {
                cellValue = Utils.translate("column.searchworkorders.entrydate");    
            } else if(value.equalsIgnoreCase("neededdate")) {
                cellValue = Utils.translate("column.searchworkorders.requesteddate");    
            } else if(value.equalsIgnoreCase("expdate")) {
                cellValue = Utils.translate("column.searchworkorders.expecteddate");    
            } else if(value.equalsIgnoreCase("adminNumber")) {
                cellValue = Utils.translate("column.searchworkorders.weareradminnumber");    
            } else if(value.equalsIgnoreCase("depDesc")) {
                cellValue = Utils.translate("prompt.workorder.department");    
                
            } else if(value.equalsIgnoreCase("noGarments")) {
                cellValue = Utils.translate("column.searchworkorders.noOfGarments");
            }
            else if(value.equalsIgnoreCase("referenceNum")) {
                cellValue = Utils.translate("column.searchworkorders.reference");
            }
        }
        return cellValue;
    }    
    
    /**
     * Table helper for the lines of the open order. It turns each WorkOrderLine into cell texts
     * and headers for display and export.
     */
    public class WorkOrderDetailTable extends ActionAbstract {

    
        private FormBasic tableFormDetail = new FormBasic();
        
        public FormBasic getTableFormDetail() {
            return tableFormDetail;
        }
        
        public void setTableFormDetail(FormBasic tableFormDetail) {
            this.tableFormDetail = tableFormDetail;
        }
     
        /**
         * Maps a column key, matched case-insensitively, to the line's text. Unknown or null keys
         * give "".
         */
        @Override
        public String getCellValue(String value, Object rowObject) 
        {
            String cellValue = "";
            WorkOrderLine line = (WorkOrderLine)rowObject;
            
            if(value != null) {
                if(value.equalsIgnoreCase("productCode")) {
                     // Shows the label that selectWorkOrderAction stored in the ABC code, not the
                     // raw product code.
                     cellValue = line.getProduct().getABCCode();
                } else if(value.equalsIgnoreCase("productSize")) {
                    cellValue = line.getSizeDefinition().getStrDescription();
                } else if(value.equalsIgnoreCase("productFinM")) {
                    cellValue = line.getFinishingMethod().getStrDescription();
                } else if(value.equalsIgnoreCase("gradeCode")) {
                    cellValue = line.getRequestedGrade().getCode();
                } else if(value.equalsIgnoreCase("qtyOrdered")) {
                    cellValue = String.valueOf(line.getQuantityOrdered());
                } else if(value.equalsIgnoreCase("qtyFilled")) {
                    cellValue = String.valueOf(line.getQuantityFilled());
                } else if(value.equalsIgnoreCase("qtyCancelled")) {
                    cellValue = String.valueOf(line.getQuantityCancelled());
                }
            }
            return cellValue;
        }
        
        public String getExcelFilename(){
            return "WorkOrderLines";
        }
    
        public String getExcelTitle(){
            
            return Utils.translate("prompt.workorder.ordereditems");
        }
    
        
        public FormBasic getFormBasic() {
            return tableFormDetail;
        }
    
        /**
         * Header keys match the getCellValue keys. Unknown keys give an empty header.
         */
        public String getHeaderValue(String value) {
            String cellValue = "";
            
            if(value != null) {
                if(value.equalsIgnoreCase("productCode")) {
                    cellValue = Utils.translate("prompt.garment.product");
                } else if(value.equalsIgnoreCase("productSize")) {
                    cellValue = Utils.translate("column.workorder.size");
                } else if(value.equalsIgnoreCase("productFinM")) {
                    cellValue = Utils.translate("column.workorder.finmeth");
                } else if(value.equalsIgnoreCase("gradeCode")) {
                    cellValue = Utils.translate("column.workorder.grade");
                } else if(value.equalsIgnoreCase("qtyOrdered")) {
                    cellValue = Utils.translate("column.workorder.requested");   
                } else if(value.equalsIgnoreCase("qtyFilled")) {
                    cellValue = Utils.translate("column.workorder.filled");   
                } else if(value.equalsIgnoreCase("qtyCancelled")) {
                    cellValue = Utils.translate("column.workorder.cancelled");   
                }
            }
            return cellValue;
        }    
        
    }

    public SearchCriteriaWebModel getSearchModel() {
		return searchModel;
	}


	public void setSearchModel(SearchCriteriaWebModel searchModel) {
		this.searchModel = searchModel;
	}

    /**
     * Unboxes the "wearerGarmentsBudget" session attribute, so the attribute must be set before
     * the page reads this.
     */
    public boolean isWearerGarmentBudget() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        
        return (Boolean)session.getAttribute("wearerGarmentsBudget");
    }

    /**
     * Uses the same condition that sets visibleWearerWeb, but checks it again on every call.
     */
    public boolean isWaitingforcustomerapprovalVisible()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = ((ServletContext) context.getContext());
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) (session.getAttribute("webuser"));
        Customer customer = WearersAction.getCustomerForWebWearer();
        CustomerInternetOptions cio = customer.getCustomerInternetOptions();
        boolean hasModuleWearerWeb = false;
        try
        {
            hasModuleWearerWeb = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(), "WEARERWEB");
        }
        catch(Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
        if(cio.isWearerWebPortal() && hasModuleWearerWeb)
        {
            return true;
        }
        return false;
    }    

    /**
     * Ticks every row the user may approve and sets the buttons. Read-only users tick nothing.
     * With supervisor approval, the approver level rules from calculateMarksEnabled apply.
     * Clearing the open order makes approveForCustomer use the ticked rows.
     */
    public void selectAll()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) (session.getAttribute("webuser"));
        markAllEnabled = false;
        unmarkAllEnabled = false;
        approveForCustomerEnabled = false;
        WorkOrder wo;
        Iterator it;
        int selectedLines = 0;
        setWorkorder(null);
        // With no list, all three flags are left off.
        if (workOrders == null)
        {
            return;
        }
        
        it = workOrders.iterator();

        while (it.hasNext())
        {
            wo = (WorkOrder)it.next();
            if(wo.getStatus().getCode().equals("05") && !wo.isApprovedByCustomer() && !webUser.isReadOnly())
            {
                if(hasWEBOrderSupervisorApproval())
                {
                	if((webUserCustomer.getWorkOrderApprover() == 2) || ((webUserCustomer.getWorkOrderApprover() == 1) && (wo.getWebUserName() != null && wo.getWebUserName().equals(webUser.getLoginName()))))
                	{
                		 wo.setSelected(true);
                         wo.setWebCheckBoxEnabled(true);
                         selectedLines ++;
                         approveForCustomerEnabled = true;
                	}
                }
                else
                {
	                 wo.setSelected(true);
	                 wo.setWebCheckBoxEnabled(true);
	                 selectedLines ++;
	                 approveForCustomerEnabled = true;
                }
            }
            else
            {
                // Each order that cannot be ticked switches approval off again; it is switched
                // back on below when any order was ticked.
                approveForCustomerEnabled = false;
            }
            
        }
        // Worked example: three rows with one tickable give one ticked line, so mark-all goes off
        // and unmark-all and approve go on. No tickable rows leave all three off.
        if(selectedLines > 0)
        {
            markAllEnabled = false;
            unmarkAllEnabled = true;
            approveForCustomerEnabled = true;
        }
    }

    
    /**
     * Unticks every ticked row not yet approved, while approved rows stay ticked. When nothing was
     * unticked, the flags keep their values.
     */
    public void selectNone()
    {
        Iterator<WorkOrder> it = workOrders.iterator();
        WorkOrder wo;
        int notApprovedNo = 0;
        while(it.hasNext())
        {
            wo = it.next();
            if(wo.isSelected() && !wo.isApprovedByCustomer())
            {
                wo.setSelected(false);
                notApprovedNo ++;
            }
        }
        if(notApprovedNo > 0)
        {
            markAllEnabled = true;
            unmarkAllEnabled = false;
            approveForCustomerEnabled = false;
        } 
    }


    public void setWaitingforcustomerapproval(boolean waitingforcustomerapproval)
    {
        this.waitingforcustomerapproval = waitingforcustomerapproval;
    }


    public boolean isMarkAllEnabled()
    {
        return markAllEnabled;
    }


    public void setMarkAllEnabled(boolean markAllEnabled)
    {
        this.markAllEnabled = markAllEnabled;
    }


    public boolean isApproveForCustomerEnabled()
    {
        return approveForCustomerEnabled;
    }


    public void setApproveForCustomerEnabled(boolean approveForCustomerEnabled)
    {
        this.approveForCustomerEnabled = approveForCustomerEnabled;
    }


    public boolean isUnmarkAllEnabled()
    {
        return unmarkAllEnabled;
    }


    public void setUnmarkAllEnabled(boolean unmarkAllEnabled)
    {
        this.unmarkAllEnabled = unmarkAllEnabled;
    }


    public boolean isWaitingforcustomerapproval()
    {
        return waitingforcustomerapproval;
    }


    public boolean isVisibleWearerWeb()
    {
        return visibleWearerWeb;
    }


    public void setVisibleWearerWeb(boolean visibleWearerWeb)
    {
        this.visibleWearerWeb = visibleWearerWeb;
    }


	public WEBUserCustomer getWebUserCustomer() {
		return webUserCustomer;
	}


	public void setWebUserCustomer(WEBUserCustomer webUserCustomer) {
		this.webUserCustomer = webUserCustomer;
	}
	
	/**
	 * Checks the WEBORDERSUPERVISORAPPROVAL module for the user's plant code. A failing lookup is
	 * logged and treated as false.
	 */
	public boolean hasWEBOrderSupervisorApproval()
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = ((ServletContext) context.getContext());
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) (session.getAttribute("webuser"));
        
        boolean hasWEBOrderSupervisorApproval = false;
        try
        {
            hasWEBOrderSupervisorApproval = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(), "WEBORDERSUPERVISORAPPROVAL");
        }
        catch(Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
        
        return hasWEBOrderSupervisorApproval;
	}
}
