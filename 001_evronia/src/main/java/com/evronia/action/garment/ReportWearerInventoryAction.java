/*
 * Backs the wearer inventory report form: it prepares the form's pick lists, keeps the function
 * and product choices in step with the chosen customers, and sends the selections to the report
 * engine. prepareWearerInventoryAction reads the web user and customer from the session and
 * decides whether several customers may be picked. It then calls customerSelectionChanged to load
 * functions and products for the starting customer set. Later changes to the customer pick list
 * reach propertyChange, which reloads the same two lists for the newly selected customers.
 * reportWearerInventAction hands every pick list to the static printWearerInventoryReport, which
 * turns them into report parameters and returns whether a preview URL was stored.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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

public class ReportWearerInventoryAction extends ReportWearerAction implements PropertyChangeListener {
	//Possible values for customerSelection
	public static final int CUSTOMER_SELECTION_CURRENT=1;
	/**
	 * In multiple mode the customers come from customerPickListModel, and the cost center,
	 * department and delivery point filters are sent with their defaults.
	 */
	public static final int CUSTOMER_SELECTION_MULTIPLE=2;
	/**
	 * Stays false when the user's setting is not positive or the session holds at most one
	 * customer.
	 */
	private boolean multipleCustomerSelectionVisible=true;
	/**
	 * initCustomerSelection copies this from the web user's setting. customerSelectionChanged
	 * treats any value other than MULTIPLE like CURRENT.
	 */
	protected int customerSelection=CUSTOMER_SELECTION_CURRENT;
	/**
	 * Options for the mode chooser, built only when multiple selection is offered.
	 */
	private List<SelectItem> customerSelectionList = new ArrayList<SelectItem>();
	/**
	 * Changes to this list reach propertyChange because initCustomers registers this bean as a
	 * listener.
	 */
	protected PickListModel customerPickListModel=new PickListModel();
	protected PickListModel productPickListModel=new PickListModel();
	/**
	 * Cached here so that listener callbacks, which have no WEBUser at hand, can still call
	 * initProducts.
	 */
	protected long webUserLanguageId;
	
	/**
	 * A new list is built on every call, so preparing the form again does not duplicate the two
	 * entries.
	 */
	protected void initCustomerSelectionList() {
		customerSelectionList = new ArrayList<SelectItem>();
		customerSelectionList.add(new SelectItem(CUSTOMER_SELECTION_CURRENT,Utils.translate("prompt.reportWearer.customerSelection.current")));
		customerSelectionList.add(new SelectItem(CUSTOMER_SELECTION_MULTIPLE,Utils.translate("prompt.reportWearer.customerSelection.multiple")));
	}
	
	
	/**
	 * Fills the customer choices and registers this bean, so later value changes call
	 * propertyChange.
	 */
	protected void initCustomers(ArrayList customers) {
		customerPickListModel.initialize(customers);
		customerPickListModel.addPropertyChangeListener(this);
	}	
	
	/**
	 * Replaces the product choices with the products found in the wearer inventory of the given
	 * customers, in the given language.
	 */
	protected void initProducts(ArrayList<Long> customerIds, long webUserLanguageId) throws Exception {
		ArrayList<Product> products = ProxyAppServer.getInstance().getGarmentMgr().getAllProductsFromWearerInventory(customerIds,webUserLanguageId);			
		productPickListModel.initialize(products);
	}
		
	
	/**
	 * Traced cases: a setting of 0 gives CURRENT with the chooser hidden; a setting of 2 with
	 * three session customers gives mode 2 and builds both lists; a setting of 2 with one customer
	 * falls back to CURRENT, hidden.
	 */
	protected void initCustomerSelection(HttpSession session,WEBUser webUser) { 
		//Init customers
		this.customerSelection=CUSTOMER_SELECTION_CURRENT;
		multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection()>0;
		if (multipleCustomerSelectionVisible) {
			ArrayList customers = (ArrayList)session.getAttribute("customers");
			// Relies on the session attribute "customers" being present whenever the user's
			// setting is positive.
			multipleCustomerSelectionVisible = customers.size()>1;
			if (multipleCustomerSelectionVisible) {
				this.customerSelection = webUser.getWebReportCustomerSelection();
				initCustomerSelectionList();
				initCustomers(customers);
			}
		}
	}	
	
	/**
	 * Expects the session to hold "webuser" and "customer". It returns the outcome
	 * "wearerinventory" on success and "failure" once an exception has been logged and reported.
	 */
	public String prepareWearerInventoryAction() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();	   		 	   	         
		HttpSession session = request.getSession();    
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		try {
			initCustomerSelection(session, webUser);
			//Cost Centers
			super.initCostCenter(customer.getID());
			//Departments
			super.initDepartments(session);
			//Delivery Points
			super.initDeliveryPoints(customer.getID());
			
			// This must be set before customerSelectionChanged, because that call passes it to
			// initProducts.
			this.webUserLanguageId = webUser.getLanguage().getID();
			// Loads functions and products for the starting mode, just as a later mode change
			// would.
			this.customerSelectionChanged();
			//Show wearer active, inactive, all
			super.initShowWearers();
			//Sort By
			super.initSortBy();
			
			return "wearerinventory";
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Display Report Wearer Inventory form", e,facesContext);
			return "failure";
		}
						
	}
	
	/**
	 * setDefaultAll(false) is applied before initialize, so the reloaded function list starts out
	 * with that setting.
	 */
	protected void initFunctionsMultipleCustomers(ArrayList<Long> customerIds) throws Exception {
		ArrayList<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr().getAllWearerFunctionsForWeb(customerIds);
		functionPickListModel.setDefaultAll(false);
		functionPickListModel.initialize(wearerFunctions);
	}
	
	
	/**
	 * Static, so it works from the pick lists passed in rather than from bean state. A null list
	 * sends that filter's default parameters. It returns false when no preview is allowed, and in
	 * that case no URL is stored.
	 */
	public static final boolean printWearerInventoryReport(int customerSelection,
			PickListModel customerPickListModel, 
			PickListModel costCenterPickListModel,
			PickListModel departmentPickListModel, 
			PickListModel deliveryPointPickListModel,
			PickListModel functionPickListModel, 
			PickListModel productPickListModel, 
			int sortBy,
			int showWearers,
			long wearerId) throws Exception {
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();	
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext)context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Locale locale = request.getLocale();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");   	
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// Takes the customer from WearersAction, not from the session attribute used elsewhere in
		// this bean.
		Customer customer = WearersAction.getCustomerForWebWearer();
		Plant plant = (Plant)session.getAttribute("plant");
		FacesMessage message = new FacesMessage();

		Locale userLocale = (Locale)session.getAttribute("customerlocale");

		ReportEngineNew ren = new ReportEngineNew("WebWearerInventoryNew.rpt");
		ren.setParameter("{?PARAM_WEBUSERID}","" + webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}",session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}",webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}",plant.getCode() + " " + plant.getName());
		
		// CURRENT sends exactly one customer id and honours the cost center, department and
		// delivery point lists. Any other value takes the multiple branch.
		if (customerSelection==CUSTOMER_SELECTION_CURRENT) {
			ren.setParameter("{?PARAM_CUSTOMER_ALL}",String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}",String.valueOf(customer.getID()));
			if (costCenterPickListModel!=null)
				costCenterPickListModel.fillReportParameters(ren,"{?PARAM_COSTCENTER_ALL}","{?PARAM_COSTCENTER_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren,"{?PARAM_COSTCENTER_ALL}","{?PARAM_COSTCENTER_LIST}");
				if (departmentPickListModel!=null)
				departmentPickListModel.fillReportParameters(ren,"{?PARAM_DEPARTMENT_ALL}","{?PARAM_DEPARTMENT_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren,"{?PARAM_DEPARTMENT_ALL}","{?PARAM_DEPARTMENT_LIST}");
				if (deliveryPointPickListModel!=null)
				deliveryPointPickListModel.fillReportParameters(ren,"{?PARAM_DELIVERYPOINT_ALL}","{?PARAM_DELIVERYPOINT_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren,"{?PARAM_DELIVERYPOINT_ALL}","{?PARAM_DELIVERYPOINT_LIST}");
		} else {
			if (customerPickListModel!=null)
				customerPickListModel.fillReportParameters(ren,"{?PARAM_CUSTOMER_ALL}","{?PARAM_CUSTOMER_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren,"{?PARAM_CUSTOMER_ALL}","{?PARAM_CUSTOMER_LIST}");
			// These filters are forced to their defaults with several customers, so any picks left
			// over from the current customer are ignored.
			PickListModel.fillDefaultReportParameters(ren,"{?PARAM_COSTCENTER_ALL}","{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren,"{?PARAM_DEPARTMENT_ALL}","{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren,"{?PARAM_DELIVERYPOINT_ALL}","{?PARAM_DELIVERYPOINT_LIST}");

		}
		if (functionPickListModel!=null)
			functionPickListModel.fillReportParameters(ren,"{?PARAM_FUNCTION_ALL}","{?PARAM_FUNCTION_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren,"{?PARAM_FUNCTION_ALL}","{?PARAM_FUNCTION_LIST}");
		if (productPickListModel!=null)
			productPickListModel.fillReportParameters(ren,"{?PARAM_PRODUCT_ALL}","{?PARAM_PRODUCT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren,"{?PARAM_PRODUCT_ALL}","{?PARAM_PRODUCT_LIST}");
		// The numeric options go to the report as decimal strings; for example a wearerId of -1
		// becomes "-1".
		ren.setParameter("{?PARAM_SORT_BY}",String.valueOf(sortBy));
		ren.setParameter("{?PARAM_SHOW_INACTIVE}",String.valueOf(showWearers));
		ren.setParameter("{?PARAM_WEARER_ID}",String.valueOf(wearerId));

		WEBUtilities.debugReportPrinting(ren);

		// Stops before the URL step, so the caller sees false and navigates to "failure".
		if(!WEBUtilities.allowReportPreview(facesContext,locale,message,ren)){
			return false;
		}

		// The URL attribute is set only once the preview check has passed.
		Utils.setUrlAttribute(ren,session,request,servletContext,userLocale);
		
		return true;
	}
	
	public String reportWearerInventAction() {		
		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {
			// Passes -1 as the wearer id, and the bean's sort and show-wearers choices as they
			// stand.
			boolean printOk = printWearerInventoryReport(
						customerSelection, 
						customerPickListModel, 
						costCenterPickListModel, 
						departmentPickListModel, 
						deliveryPointPickListModel, 
						functionPickListModel, 
						productPickListModel, 
						this.getSortBy(), 
						this.getShowWearers(), -1);
			if (printOk) {
					return "showwearerinventreport";
	        } 
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Report Wearer Inventory", e,facesContext);
		}
		return "failure";		  
	}
	
	/**
	 * A null or empty selection counts as selecting everything. For example, with selectedValues
	 * null every customer item matches.
	 */
	private boolean isSelected(Object[] selectedValues,Object value) {
		if (selectedValues==null || selectedValues.length==0)
			return true;
		for (Object o:selectedValues) {
			if (value.equals(o))
				return true;
		}
		return false;
	}
	
	/**
	 * Ignores events whose property name is not "valueChanged". For those events it rebuilds the
	 * function and product lists from the selected customers.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt == null)
			return;
		if (!"valueChanged".equals(evt.getPropertyName()))
			return;
		ArrayList<Long> customerIds = new ArrayList<Long>(); 
		Object newValue = evt.getNewValue();

		Object[] selectedValues=null;
		// The new value may arrive as a List or as an array. Any other type leaves selectedValues
		// null, which selects every customer.
		if (newValue instanceof List) {
			List list = (List)newValue;
			selectedValues=list.toArray();
		} else if (newValue instanceof Object[]) {
			selectedValues=(Object[])evt.getNewValue();
		}
		
		Long cust = null;
		// Collects the persistent ids of the matching items and skips duplicates. For example, two
		// items with id 7 give the list [7].
		if (customerPickListModel.getData()!=null) {
			Iterator<AbsSelectItem> iter = customerPickListModel.getData().iterator();
			while (iter.hasNext()) {
				AbsSelectItem item = iter.next();
				if (isSelected(selectedValues,item.getValue())) {
					cust=item.getPersistentObjectId();
					if (!customerIds.contains(cust))
						customerIds.add(cust);
				}
				
			}
		} 
		// Failures are only printed, so the function and product lists may be left part-way
		// through a reload.
		try {
			initFunctionsMultipleCustomers(customerIds);
			initProducts(customerIds,webUserLanguageId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * In MULTIPLE mode this takes every customer in the pick list, whatever is selected. In any
	 * other mode it uses only the session customer.
	 */
	public void customerSelectionChanged() {
		ArrayList<Long> customerIds = new ArrayList<Long>(); 
		switch (this.getCustomerSelection()) {
		case CUSTOMER_SELECTION_MULTIPLE: {
			Long cust = null;
			if (customerPickListModel.getData()!=null) {
				Iterator<AbsSelectItem> iter = customerPickListModel.getData().iterator();
				while (iter.hasNext()) {
					AbsSelectItem item = iter.next();
					cust=item.getPersistentObjectId();
					if (!customerIds.contains(cust))
						customerIds.add(cust);
				}
			}
			break;
		}
		default: {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest)context.getRequest();	   		 	   
			HttpSession session = request.getSession();
			Customer customer = (Customer)session.getAttribute("customer");
			customerIds.add(customer.getID());
		}
		}
		
		try {
			initFunctionsMultipleCustomers(customerIds);
			initProducts(customerIds,webUserLanguageId);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Gives the session customer's label as the pick list would display it, for showing when only
	 * the current customer applies.
	 */
	public String getCurrentCustomerAsString() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();	   		 	   
		HttpSession session = request.getSession();
		Customer customer = (Customer)session.getAttribute("customer");
		AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer,null,null,0);
		return selectItem.getLabel();
	}
	
	/**
	 * The customer picker appears only when multiple selection is offered and also chosen.
	 */
	public boolean isCustomerSelectionFieldVisible() {
		boolean visible = multipleCustomerSelectionVisible && this.customerSelection==CUSTOMER_SELECTION_MULTIPLE;
		return visible;
	}
	
	public boolean isMultipleCustomerSelectionVisible() {
		return multipleCustomerSelectionVisible;
	}
	public void setMultipleCustomerSelectionVisible(
			boolean multipleCustomerSelectionVisible) {
		this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
	}
	public int getCustomerSelection() {
		return customerSelection;
	}
	public void setCustomerSelection(int customerSelection) {
		this.customerSelection = customerSelection;
	}
	public List<SelectItem> getCustomerSelectionList() {
		return customerSelectionList;
	}
	public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
		this.customerSelectionList = customerSelectionList;
	}
	public PickListModel getCustomerPickListModel() {
		return customerPickListModel;
	}
	public void setCustomerPickListModel(PickListModel customerPickListModel) {
		this.customerPickListModel = customerPickListModel;
	}
	public PickListModel getProductPickListModel() {
		return productPickListModel;
	}
	public void setProductPickListModel(PickListModel productPickListModel) {
		this.productPickListModel = productPickListModel;
	}




}
