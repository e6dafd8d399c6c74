/*
 * Runs the web stock-count workflow for the session's customer: it lists count schedules, prepares
 * the departments of a chosen schedule line, loads one internet order per department and
 * distribution point for entering counts, and saves those counts. All state moves through the
 * shared stockForm (view flags, selected schedule line, department list, selected department,
 * current order), plus three fields that drive the mark buttons and next-department navigation.
 * The expected order is init first, then showDepartmentsForStock or one of the
 * continueToDepartmentFromQ methods, then showStockLevels, then the save, next or close actions.
 * Every action reads "customer", "webuser" or "plant" from the HTTP session and "proxyappserver"
 * from the servlet context. Two inner table classes turn departments and order lines into cell and
 * header text for table export.
 */
package com.evronia.action.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.comparator.InternetOrderLineComparator;
import com.evronia.model.FormBasic;
import com.evronia.model.linen.StockCountForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Except for init, which can return "viewStockCount", each action method returns null, so
 * navigation is driven by the flags set on stockForm rather than by outcomes.
 */
public class StockCountScheduleAction extends ActionAbstract {

	/**
	 * Set through setStockForm and dereferenced by nearly every action, so it must be assigned
	 * before any action runs.
	 */
	private StockCountForm stockForm;
	/**
	 * Cleared by calculateMarkButtons and reset, and set from the order lines' fixed flags.
	 * selectAllFixed and deselectAllFixed flip it directly.
	 */
	private boolean markAllEnabled;
	private boolean unmarkAllEnabled;
	/**
	 * Holds a key of the form departmentID_distributionPointID for the first status-1 department
	 * after the selected one, or null when there is none. showStockLevelsNext splits this key on
	 * "_".
	 */
	private String nextNotCountedDep;
	
	/**
	 * Get System Settings
	 */	
	public int getSystemSettingMinMaxQtyToDeliver(){
		// The session attribute is cast to Integer and unboxed, so a missing attribute causes a
		// NullPointerException here.
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		return ((Integer)session.getAttribute("MINMAXQTYTODELIVER")).intValue();
	}
	
	/**
	 * Supplies export text for the department list. Rows must be DepartmentStockForWeb objects,
	 * column ids are matched ignoring case, and an unknown id yields an empty string.
	 */
	public class DepartmentsTable extends ActionAbstract{
		
		private FormBasic tableForm;
		
		public DepartmentsTable(){
			tableForm = new FormBasic();
		}
		
		public String getCellValue(String columnId, Object rowObject) {
			String value = "";
			// Passing any other row type throws ClassCastException before a column is matched.
			DepartmentStockForWeb dep = (DepartmentStockForWeb)rowObject;
			if (columnId.equalsIgnoreCase("departmentNum")){
				value = String.valueOf(dep.getDepartmentNumber());
			} else if (columnId.equalsIgnoreCase("departmentDescr")){
				value = dep.getDepartmentDescription();
			} else if (columnId.equalsIgnoreCase("occupancy")){
				value = String.valueOf(dep.getOccupancy());
			} else if (columnId.equalsIgnoreCase("distribNum")){
				value = String.valueOf(dep.getDistributionNumber());
			} else if (columnId.equalsIgnoreCase("distribDescr")){
				value = dep.getDistributionDescription();
			} else if (columnId.equalsIgnoreCase("status")){
				value = dep.getStatusDescription();
			}
			return value;
		}

		public String getExcelFilename() {
			return "StockDepartments";
		}

		public String getExcelTitle() {
			return Utils.translate("stock.departments.title");
		}

		public FormBasic getFormBasic() {
			return tableForm;
		}

		/**
		 * The header keys mirror the column ids handled in getCellValue. A column added in one
		 * method needs the same id in the other.
		 */
		public String getHeaderValue(String columnId) {
			String value = "";
			if (columnId.equalsIgnoreCase("departmentNum")){
				value = Utils.translate("stock.departments.depnumber");
			} else if (columnId.equalsIgnoreCase("departmentDescr")){
				value = Utils.translate("stock.departments.department");
			} else if (columnId.equalsIgnoreCase("occupancy")){
				value = Utils.translate("stock.departments.occupancy");
			} else if (columnId.equalsIgnoreCase("distribNum")){
				value = Utils.translate("stock.departments.distributionp");
			} else if (columnId.equalsIgnoreCase("distribDescr")){
				value = Utils.translate("stock.departments.distribution");
			} else if (columnId.equalsIgnoreCase("status")){
				value = Utils.translate("stock.departments.status");
			}
			return value;
		}

		public FormBasic getTableForm() {
			return tableForm;
		}

		public void setTableForm(FormBasic tableForm) {
			this.tableForm = tableForm;
		}		
	}
	
	/**
	 * This single instance serves every request of this action. The department-loading actions
	 * call loadTableSettings on it each time they fill the list.
	 */
	private DepartmentsTable departmentsTable = new DepartmentsTable();
	
	public DepartmentsTable getDepartmentsTable(){
		return departmentsTable;
	}
	
	/**
	 * Supplies export text for the current order's lines. Rows must be InternetOrderLine objects,
	 * and unknown column ids give an empty string.
	 */
	public class StockLevelsTable extends ActionAbstract{
		
		private FormBasic tableForm;
		
		public StockLevelsTable(){
			tableForm = new FormBasic();
		}
		
		public String getCellValue(String columnId, Object rowObject) {
			String value = "";			
			InternetOrderLine dep = (InternetOrderLine)rowObject;
			if (columnId.equalsIgnoreCase("productDescr")){
				// Uses the first description's text, and falls back to the product code when
				// either the description object or its text is null. For example, a description
				// with null text shows the code.
				value = dep.getProduct().getFirstDescription() == null ? dep.getProduct().getCode():dep.getProduct().getFirstDescription().getDescription() == null ? dep.getProduct().getCode() : dep.getProduct().getFirstDescription().getDescription();
			} else if (columnId.equalsIgnoreCase("sizeDescr")){
				value = dep.getSizeDefinition().getFirstDescription() == null ? dep.getSizeDefinition().getCode(): dep.getSizeDefinition().getFirstDescription().getDescription() == null ? dep.getSizeDefinition().getCode() : dep.getSizeDefinition().getFirstDescription().getDescription();
			} else if (columnId.equalsIgnoreCase("finMethod")){
				value = dep.getFinishingMethod().getFirstDescription() == null ? dep.getFinishingMethod().getCode(): dep.getFinishingMethod().getFirstDescription().getDescription() == null ? dep.getFinishingMethod().getCode() : dep.getFinishingMethod().getFirstDescription().getDescription();
			} else if (columnId.equalsIgnoreCase("minStock")){
				value = String.valueOf(dep.getNormStockLevel());
			} else if (columnId.equalsIgnoreCase("standardDeliv")){
				value = String.valueOf(dep.getStandardDeliveryAmount());
			} else if (columnId.equalsIgnoreCase("count")){
				// The count and order columns share the quantity field. Type 1 lines show it only
				// under count and type 2 lines only under order, and any other type is blank in
				// both.
				value = dep.getType() == 1 ? String.valueOf(dep.getQuantity()):"";
			} else if (columnId.equalsIgnoreCase("order")){
				value = dep.getType() == 2 ? String.valueOf(dep.getQuantity()):"";
			} else if (columnId.equalsIgnoreCase("averageDelivery")){
				value = String.valueOf(dep.getAverageDelivery());
			} else if (columnId.equalsIgnoreCase("toBeDelivered")){
				value = String.valueOf(dep.getTobeDeliveredAmount());
			} 
			return value;
		}

		public String getExcelFilename() {
			return "StockLevelsList";
		}

		public String getExcelTitle() {
			return Utils.translate("stock.levels.title");
		}

		public FormBasic getFormBasic() {
			return tableForm;
		}

		public String getHeaderValue(String columnId) {
			String value = "";			
			if (columnId.equalsIgnoreCase("productDescr")){
				value = Utils.translate("stock.levels.product");
			} else if (columnId.equalsIgnoreCase("sizeDescr")){
				value = Utils.translate("stock.levels.size");
			} else if (columnId.equalsIgnoreCase("finMethod")){
				value = Utils.translate("stock.levels.finmeth");
			} else if (columnId.equalsIgnoreCase("minStock")){
				value = Utils.translate("stock.levels.minstock");
			} else if (columnId.equalsIgnoreCase("standardDeliv")){
				value = Utils.translate("stock.levels.standarddel");
			} else if (columnId.equalsIgnoreCase("count")){
				value = Utils.translate("stock.levels.count");
			} else if (columnId.equalsIgnoreCase("order")){
				value = Utils.translate("stock.levels.order");
			} else if (columnId.equalsIgnoreCase("averageDelivery")){
				value = Utils.translate("stock.levels.averageDelivery");
			} else if (columnId.equalsIgnoreCase("toBeDelivered")){
				value = Utils.translate("linen.stockcount.stocklevels.tobedelivered");
			} 
			return value;
		}

		public FormBasic getTableForm() {
			return tableForm;
		}

		public void setTableForm(FormBasic tableForm) {
			this.tableForm = tableForm;
		}		
	}
	
	/**
	 * Reloaded through loadTableSettings each time showStockLevels runs.
	 */
	private StockLevelsTable stockLevelTable = new StockLevelsTable();
	
	public StockLevelsTable getStockLevelTable(){
		return stockLevelTable;
	}

	
	public int getSystemSettingWebMaxOrderWarning(){
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		// As with the other setting getters, a missing session attribute fails on unboxing.
		return ((Integer)session.getAttribute("WEBMAXORDERWARNING")).intValue();
	}
	
	public boolean isSystemSettingWebMaxOrderWarningValueOne(){
		return getSystemSettingWebMaxOrderWarning() == 1;
	}

	/**
	 * Resets the form and the navigation fields, then loads every schedule for the customer in the
	 * web user's language. On any exception it logs, reports through handleException and returns
	 * null, so the view does not change.
	 */
	public String init(){
		ExternalContext ec 		= FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request 	= (HttpServletRequest)ec.getRequest();
		HttpSession session 		= request.getSession();
		ServletContext servletContext = (ServletContext) ec.getContext(); 
		FacesContext facesContext 	= FacesContext.getCurrentInstance();
		WEBUser webUser 			= (WEBUser)session.getAttribute("webuser");
		ProxyAppServer pas 		= (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer 			= (Customer)session.getAttribute("customer");
		
		try {
			// Resetting happens before the server call, so a failed load still leaves an empty
			// form instead of the previous selection.
			stockForm.reset();
			reset();
			ArrayList<StockCountScheduleWeb> scheduleList = pas.getStockCountingMgr().getAllSchedulesForCustomer(customer.getID(), webUser.getLanguage().getID(), webUser.getID());
			stockForm.setStockCounts(scheduleList);
			loadTableSettings();
			return "viewStockCount";
		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);		
			WEBUtilities.handleException("Show Count Schedule action",ex, facesContext);
		}
		return null;
	}
	
	/**
	 * Both flags start false, and each line switches on exactly one of them. Example: one fixed
	 * line and one non-fixed line enable both buttons, and an empty order enables neither.
	 */
	private void calculateMarkButtons(){
		markAllEnabled = false;
		unmarkAllEnabled = false;
		ArrayList<InternetOrderLine> orderLines = stockForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < orderLines.size(); i++) {
			InternetOrderLine line = orderLines.get(i);
			if (line.isFixedAmount()){
				unmarkAllEnabled = true;
			} else {
				markAllEnabled = true;
			}			
		}
	}
	
	/**
	 * Scans forward from the selected department's position, which indexOf finds using equals.
	 * When the selection is null or missing, indexOf gives -1 and the scan starts at index 0.
	 * Example: in the list [A status 2, B selected, C status 1], the result is C's key.
	 */
	private void calculateNextNotCountedDepartment(){
		nextNotCountedDep = null;
		ArrayList<DepartmentStockForWeb> departmentList = stockForm.getDepartments();
		int index = departmentList.indexOf(stockForm.getSelectedDepartment());
		for (int i = index+1; i < departmentList.size(); i++) {
			DepartmentStockForWeb dep = departmentList.get(i);
			if (dep.getStatus() == 1){
				nextNotCountedDep = dep.getDepartmentID()+"_"+dep.getDistributionPointID();
				break;
			}
		}
	}
	
	/**
	 * Expects the request parameters stockID and countDay. Without both, it only clears the
	 * earlier department, selection and order. With both, it selects the schedule line, removes
	 * unconfirmed and unprocessed data for that count date, then generates orders and shows the
	 * departments.
	 */
	public String showDepartmentsForStock(){
		ExternalContext ec 				= FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request 		= (HttpServletRequest)ec.getRequest();
		HttpSession session 			= request.getSession();
		ServletContext servletContext 	= (ServletContext) ec.getContext(); 
		FacesContext facesContext 		= FacesContext.getCurrentInstance();
		ProxyAppServer pas 			= (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		WEBUser webUser 				= (WEBUser)session.getAttribute("webuser");
		Customer customer 				= (Customer)session.getAttribute("customer");
		Plant plant 					= (Plant)session.getAttribute("plant");
		
		try {
			// These are cleared up front so that an early return or exception leaves no stale
			// department or order from a previous schedule.
			stockForm.setDepartments(null);
			stockForm.setSelectedDepartment(null);
			stockForm.setOrder(null);
			String selectedIDS = request.getParameter("stockID");
			String selectedDayS = request.getParameter("countDay");
			if (selectedIDS != null && selectedDayS != null){
				// A non-numeric parameter throws NumberFormatException, which the catch below
				// reports.
				long selectedLineID =  Long.parseLong(request.getParameter("stockID"));
				long selectedDayID =  Long.parseLong(request.getParameter("countDay"));
				// The id and day must match a line loaded by init, because the calls below read
				// the count date and schedule id from this selection.
				stockForm.setSelectedStockLine(stockForm.getSelectedStockCountLine(selectedLineID, selectedDayID));

				// The first call uses the flags false,false. A non-null message stops the action
				// and is exposed to the view as ERROR_MESSAGE1. continueToDepartmentFromQ1 and
				// continueToDepartmentFromQ2 later repeat the sequence with different flags.
				String errorMessage = pas.getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), 
						ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()), false, false, stockForm.getSelectedStockLine().getScheduleID() ,webUser.getID());
				if (errorMessage != null){
					request.setAttribute("ERROR_MESSAGE1", errorMessage);
					return null;
				}
				// The second call uses false,true. Its message is only checked below, where it
				// becomes ERROR_MESSAGE2 and no departments are generated.
				errorMessage = pas.getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), 
						ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()), false, true, stockForm.getSelectedStockLine().getScheduleID(), webUser.getID());						

				if (errorMessage == null){
					pas.getStockCountingMgr().deleteNotProcessedForCustomer(customer.getID(), stockForm.getSelectedStockLine().getScheduleID(),
						webUser.getID(), ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()));
					
					// Orders are generated using both the customer's and the plant's language ids,
					// and the returned departments become the list shown.
					ArrayList<DepartmentStockForWeb> departments = pas.getStockCountingMgr().generateInternetOrdersAndGetDepartments(customer.getID(), 
								stockForm.getSelectedStockLine().getScheduleID(), ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()), 
								webUser.getID(), customer.getLanguage().getID(),plant.getLanguage().getID());
					// A null or empty result shows the "no departments" message and drops the
					// selected line, so the schedule list stays in view.
					if (departments != null && departments.size() > 0){
						Iterator<DepartmentStockForWeb> it = departments.iterator();
						while(it.hasNext()){
							DepartmentStockForWeb dsfw = it.next();
							// Fills each status description from the message bundle under the key
							// "internetOrderStatus_" plus the status, using the view locale. For
							// example, status 2 reads the key internetOrderStatus_2.
							String statusText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), 
									"internetOrderStatus_"+dsfw.getStatus(), null, 
									FacesContext.getCurrentInstance().getViewRoot().getLocale());
							dsfw.setStatusDescription(statusText);
						}
						stockForm.setShowDepartments(true);
						stockForm.setShowStockSchedules(false);
						stockForm.setDepartments(departments);
						// Table settings are reloaded only once the department list has been set.
						departmentsTable.loadTableSettings();
					} else {
						FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.stock.departments.none"));
						stockForm.setSelectedStockLine(null);
					}					
				} else {
					request.setAttribute("ERROR_MESSAGE2", errorMessage);
				}
			}
		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);		
			WEBUtilities.handleException("Show Count Schedule action",ex, facesContext);
		}
		return null;		
	}
	
	/**
	 * Relies on the schedule line selected by showDepartmentsForStock. It deletes unprocessed data
	 * first, then calls deleteNotConfirmedForCustomer with true,false and ignores that result. A
	 * message from the following false,true call stops the action as ERROR_MESSAGE2.
	 */
	public String continueToDepartmentFromQ1(){
		ExternalContext ec 				= FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request 		= (HttpServletRequest)ec.getRequest();
		HttpSession session 			= request.getSession();
		ServletContext servletContext 	= (ServletContext) ec.getContext(); 
		FacesContext facesContext 		= FacesContext.getCurrentInstance();
		ProxyAppServer pas 				= (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer 				= (Customer)session.getAttribute("customer");
		Plant plant 					= (Plant)session.getAttribute("plant");
		WEBUser webUser 				= (WEBUser)session.getAttribute("webuser");
		
		try {
			pas.getStockCountingMgr().deleteNotProcessedForCustomer(customer.getID(), stockForm.getSelectedStockLine().getScheduleID(),
					webUser.getID(), ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()));
			pas.getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), 
					ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()), true, false,stockForm.getSelectedStockLine().getScheduleID(), webUser.getID());						
			String errorMessage = pas.getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), 
					ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()), false, true,stockForm.getSelectedStockLine().getScheduleID(), webUser.getID());						
			if (errorMessage != null){
				request.setAttribute("ERROR_MESSAGE2", errorMessage);
				return null;
			}			
			ArrayList<DepartmentStockForWeb> departments = pas.getStockCountingMgr().generateInternetOrdersAndGetDepartments(customer.getID(), 
					stockForm.getSelectedStockLine().getScheduleID(), ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()), 
					webUser.getID(), customer.getLanguage().getID(),plant.getLanguage().getID());				
			// Unlike showDepartmentsForStock, this path does not fill statusDescription for the
			// returned departments.
			if (departments != null && departments.size() > 0){
				stockForm.setShowDepartments(true);
				stockForm.setShowStockSchedules(false);
				stockForm.setDepartments(departments);
				departmentsTable.loadTableSettings();
			} else {
				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.stock.departments.none"));
			}			
		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);		
			WEBUtilities.handleException("Show Count Schedule action",ex, facesContext);
		}
		return null;		
	}
	
	/**
	 * Same as the Q1 path, but with a single deleteNotConfirmedForCustomer call using true,true
	 * whose result is not checked, so department generation always follows unless an exception is
	 * thrown.
	 */
	public String continueToDepartmentFromQ2(){
		ExternalContext ec 				= FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request 		= (HttpServletRequest)ec.getRequest();
		HttpSession session 			= request.getSession();
		ServletContext servletContext 	= (ServletContext) ec.getContext(); 
		FacesContext facesContext 		= FacesContext.getCurrentInstance();
		ProxyAppServer pas 				= (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer 				= (Customer)session.getAttribute("customer");
		Plant plant 					= (Plant)session.getAttribute("plant");
		WEBUser webUser 				= (WEBUser)session.getAttribute("webuser");
		
		try {
			pas.getStockCountingMgr().deleteNotProcessedForCustomer(customer.getID(), stockForm.getSelectedStockLine().getScheduleID(),
					webUser.getID(), ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()));
			pas.getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), 
					ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()), true, true,stockForm.getSelectedStockLine().getScheduleID(), webUser.getID());						
				
			ArrayList<DepartmentStockForWeb> departments = pas.getStockCountingMgr().generateInternetOrdersAndGetDepartments(customer.getID(), 
					stockForm.getSelectedStockLine().getScheduleID(), ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()), 
					webUser.getID(), customer.getLanguage().getID(),plant.getLanguage().getID());				
			if (departments != null && departments.size() > 0){
				stockForm.setShowDepartments(true);
				stockForm.setShowStockSchedules(false);
				stockForm.setDepartments(departments);
				departmentsTable.loadTableSettings();
			} else {
				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.stock.departments.none"));
			}				
		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);		
			WEBUtilities.handleException("Show Count Schedule action",ex, facesContext);
		}
		return null;		
	}
	
	/**
	 * Returns to the schedule list without any server call. The selected stock line is kept, so a
	 * Q method could still act on it.
	 */
	public String cancelFromDepartmentQuestion(){
		stockForm.setShowStockSchedules(true);
		stockForm.setDepartments(null);
		stockForm.setSelectedDepartment(null);
		stockForm.setShowDepartments(false);
		stockForm.setOrder(null);
		return null;
	}
	
	/**
	 * Expects the department and distribution parameters. It clears the counts on the server for
	 * the selected count date, then sets the matching local department back to status 1 so the
	 * list updates without a reload.
	 */
	public String clearCounts(){
		ExternalContext ec 				= FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request 		= (HttpServletRequest)ec.getRequest();
		HttpSession session 			= request.getSession();
		ServletContext servletContext 	= (ServletContext) ec.getContext(); 
		FacesContext facesContext 		= FacesContext.getCurrentInstance();
		ProxyAppServer pas 				= (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer 				= (Customer)session.getAttribute("customer");
		WEBUser webUser 				= (WEBUser)session.getAttribute("webuser");
		
		try {
			String selectedDepIDS = request.getParameter("department");
			String selectedDistrIDS = request.getParameter("distribution");
			if (selectedDepIDS != null && selectedDistrIDS != null){
				long selectedDepID =  Long.parseLong(request.getParameter("department"));
				long selectedDistrID =  Long.parseLong(request.getParameter("distribution"));
				pas.getStockCountingMgr().clearCountsForDepartment(customer.getID(), selectedDepID, 
						selectedDistrID, ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()));
				Iterator<DepartmentStockForWeb> it = stockForm.getDepartments().iterator();
				DepartmentStockForWeb d = null;
				boolean found = false;
				// Stops at the first department whose distribution point and department ids both
				// match. With no match, the local list stays unchanged.
				while(!found && it.hasNext()){				
					d = it.next();
					if (d.getDistributionPointID() == selectedDistrID && d.getDepartmentID() == selectedDepID){
						d.setStatus(1);
						d.setStatusDescription(Utils.translate("internetOrderStatus_1"));
						found = true;
					}
				}				
			}			
		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);		
			WEBUtilities.handleException("Show Stock Levels action",ex, facesContext);
		}
		return null;
	}
	
	/**
	 * Opens the count entry for the department named in the request. The order is cleared first,
	 * so if loading fails no earlier department's order remains on screen.
	 */
	public String showStockLevels(){
		ExternalContext ec 				= FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request 		= (HttpServletRequest)ec.getRequest();
		ServletContext servletContext 	= (ServletContext) ec.getContext(); 
		FacesContext facesContext 		= FacesContext.getCurrentInstance();
		ProxyAppServer pas 				= (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		
		try {
			stockForm.setOrder(null);
			String selectedDepIDS = request.getParameter("department");
			String selectedDistrIDS = request.getParameter("distribution");
			calculateStockLevels(request, pas, selectedDepIDS, selectedDistrIDS);
			// This repeats the lookup already done inside calculateStockLevels. When no order was
			// found there, the selected department is null, so this scan starts from the first
			// department.
			calculateNextNotCountedDepartment();
			// The save button is disabled when no status-1 department follows the current one.
			if (getNextNotCountedDep() == null){
				stockForm.setSaveButtonDisabled(true);
			} else {
				stockForm.setSaveButtonDisabled(false);
			}
			stockLevelTable.loadTableSettings();
		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);		
			WEBUtilities.handleException("Show Stock Levels action",ex, facesContext);
		}
		return null;
	}
	
	/**
	 * Saves the current counts first and does nothing more if the save fails. It then opens the
	 * department whose key was recorded before the save, or returns to the department list when
	 * there is none.
	 */
	public String showStockLevelsNext(){
		ExternalContext ec				= FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request 		= (HttpServletRequest)ec.getRequest();
		ServletContext servletContext 	= (ServletContext) ec.getContext(); 
		FacesContext facesContext 		= FacesContext.getCurrentInstance();
		ProxyAppServer pas			    = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		
		saveStockLevels();
		if (!stockForm.isLevelsSavedOK()){
			return null;
		}		
		try {
			stockForm.setOrder(null);
			if (nextNotCountedDep != null){
				// The key is split into index 0 (department id) and index 1 (distribution point
				// id), the same format calculateNextNotCountedDepartment builds.
				String[] depParts = nextNotCountedDep.split("_");
				String selectedDepIDS = depParts[0];
				String selectedDistrIDS = depParts[1];
				calculateStockLevels(request, pas, selectedDepIDS, selectedDistrIDS);
			} else {
				stockForm.setShowDepartments(true);
			}
			// Despite its name, index counts the status-1 departments. Fewer than two disables the
			// save button. Example: after the save, one status-1 department left gives 1, so the
			// button is disabled.
			int index = 0;
			for (int i = 0; i < stockForm.getDepartments().size(); i++) {
				DepartmentStockForWeb dep = (DepartmentStockForWeb)stockForm.getDepartments().get(i);
				if (dep.getStatus() == 1){
					index++;
				}
			}
			if (index < 2){
				stockForm.setSaveButtonDisabled(true);
			} else {
				stockForm.setSaveButtonDisabled(false);
			}			
		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);		
			WEBUtilities.handleException("Show Stock Levels action",ex, facesContext);
		}
		return null;
	}
	
	/**
	 * Selects the department, builds a comma-separated list of order types the customer offers and
	 * the user may access, and loads that department's order for the count date. Parse and server
	 * errors propagate to the caller's catch.
	 */
	private void calculateStockLevels(HttpServletRequest request, ProxyAppServer pas, String selectedDepIDS, String selectedDistrIDS) throws Exception{
		HttpSession session = request.getSession();
		Customer customer = (Customer)session.getAttribute("customer");
		WEBUser webUser = (WEBUser)request.getSession().getAttribute("webuser");
		
		if (selectedDepIDS != null && selectedDistrIDS != null){
			long selectedDepID =  Long.parseLong(selectedDepIDS);
			long selectedDistrID =  Long.parseLong(selectedDistrIDS);
			stockForm.setSelectedDepartment(stockForm.getSelectedDepartmentLine(selectedDepID, selectedDistrID));
			String orderTypes = "";
			// Example: with linen and sales items allowed but garments not, the list becomes
			// "1,3". If nothing is allowed, an empty string is passed on.
			if (customer.getCustomerInternetOptions().isOrderLinen() && webUser.isAccessNonGarments()){
				orderTypes += "1";
			}
			if (customer.getCustomerInternetOptions().isOrderGarments() && webUser.isAccessGarments()) {
				if (orderTypes.length() > 0) {
					orderTypes += ",2";
				} else {
					orderTypes += "2";
				}
			}
			if (customer.getCustomerInternetOptions().isOrderSalesItems() && webUser.isAccessSalesItems()) {
				if (orderTypes.length() > 0) {
					orderTypes += ",3";
				} else {
					orderTypes += "3";
				}
			}
			InternetOrder order = pas.getStockCountingMgr().getInternetOrderForDistributionPoint(ABSUtil.fromDateToLong(stockForm.getSelectedStockLine().getCountDate()), customer.getID(),
					stockForm.getSelectedDepartment().getDepartmentID(), stockForm.getSelectedDepartment().getDistributionPointID(), orderTypes,
					stockForm.getSelectedStockLine().getDeliveryDayDetermination());
			if (order != null){
				stockForm.setOrder(order);
				// Sorts the order's own line list in place before the mark buttons are computed,
				// so the table and later saves see the same order.
				Collections.sort(order.getInternetOrderLines(), new InternetOrderLineComparator());
				calculateMarkButtons();
				calculateNextNotCountedDepartment();
				// When the form does not want the stock levels shown, the action falls back to the
				// department list and drops both the selection and the next-department key.
				if (stockForm.isShowStockLevels()){
					stockForm.setShowDepartments(false);
				} else {
					nextNotCountedDep = null;
					stockForm.setShowDepartments(true);
					stockForm.setSelectedDepartment(null);
				}
			} else {
				nextNotCountedDep = null;
				stockForm.setShowDepartments(true);
				stockForm.setSelectedDepartment(null);
			}
		}
	}
	
	/**
	 * Writes the current order's counts and the department occupancy, and records success in
	 * levelsSavedOK, which showStockLevelsNext and both close actions check. The flag is cleared
	 * first, so any early return or exception reads as a failed save.
	 */
	public String saveStockLevels(){
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) ec.getContext(); 
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer pas = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		HttpServletRequest request = (HttpServletRequest)ec.getRequest();
		Customer customer = (Customer)request.getSession().getAttribute("customer");
		WEBUser webUser = (WEBUser)request.getSession().getAttribute("webuser");
		
		stockForm.setLevelsSavedOK(false);
		// If the form's own quantity check fails, nothing is sent to the server.
		if (!stockForm.verifyCurrentLineQuantities()){
			return null;
		}
		
		try {
			// With no loaded order, nothing is saved and the flag stays false.
			if (stockForm.getOrder() != null){
				// Only count lines (type 1) are checked. The first negative quantity adds a
				// message under the id "negativevalue" and stops the save.
				if (!customer.isAllowNegativeStockCount()){
					Iterator<InternetOrderLine> it = stockForm.getOrder().getInternetOrderLines().iterator();
					InternetOrderLine iol = null;
					while(it.hasNext()){
						iol = it.next();
						if (iol.getType() == 1 && iol.getQuantity() < 0){
							FacesContext.getCurrentInstance().addMessage("negativevalue" ,Utils.getMessageFromResourceFile("error.orderform.stockcountqty"));
							return null;
						}					
					}
				}
				stockForm.getOrder().setWebUser(webUser);
				pas.getStockCountingMgr().updateInternetOrdersForWeb(stockForm.getOrder());
				// Occupancy is narrowed to short, so values outside the short range wrap around.
				// For example, 40000 becomes -25536.
				pas.getCustomerMgr().updateOccupancy(stockForm.getSelectedDepartment().getDepartmentID(), (short)stockForm.getSelectedDepartment().getOccupancy());
				Utils.logWebUserAction(WebEventType.SAVE_DATA, stockForm.getSelectedDepartment().getDepartmentNumber()+" "+stockForm.getSelectedDepartment().getDepartmentDescription());
				// Only a department that was still at status 1 reloads its stored order to see
				// whether the save moved it on.
				if (stockForm.getSelectedDepartment().getStatus() == 1){
					InternetOrder io = (InternetOrder)pas.getStockCountingMgr().genericLoad(stockForm.getOrder().getID(), InternetOrder.class);
					// take over the stored order's status when it has moved on to 2
					if (io.getStatus() == 2){
						stockForm.getSelectedDepartment().setStatus(2);
						stockForm.getSelectedDepartment().setStatusDescription(Utils.translate("internetOrderStatus_2"));
					}					
				}
				stockForm.setLevelsSavedOK(true);
				FacesContext.getCurrentInstance().addMessage("savestock", Utils.getMessageFromResourceFile("save.stockLevels.confirmation"));							
			}
		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);		
			WEBUtilities.handleException("Show Stock Levels action",ex, facesContext, null, null, null, true);
		}
		return null;
	}
	
	/**
	 * After a successful save, this returns to the department list. After a failed save, the order
	 * stays open for correction.
	 */
	public String saveStockLevelsAndClose(){
		saveStockLevels();
		if (!stockForm.isLevelsSavedOK()){
			return null;
		}
		stockForm.setOrder(null);
		stockForm.setSelectedDepartment(null);
		stockForm.setShowDepartments(true);
		return null;
	}
	
	/**
	 * Drops the loaded order without saving, so any counts entered in it are discarded from the
	 * form.
	 */
	public String resetStockLevelsAndClose(){
		stockForm.setOrder(null);
		stockForm.setSelectedDepartment(null);
		stockForm.setShowDepartments(true);
		return null;
	}
	
	/**
	 * saveStockLevels returns null on every path, so the first check only passes a non-null
	 * outcome through if one ever appears. On success, the whole selection is cleared and the
	 * schedule list is shown again without reloading it from the server.
	 */
	public String saveStockLevelsAndCloseAll(){
		String firstAction = saveStockLevels();
		if (firstAction != null){
			return firstAction;
		}
		if (!stockForm.isLevelsSavedOK()){
			// A failed save keeps the department view so the entered counts can be corrected.
			return null;
		} else {
			stockForm.setOrder(null);
			stockForm.setDepartments(null);
			stockForm.setSelectedDepartment(null);
			stockForm.setSelectedStockLine(null);
			stockForm.setShowStockSchedules(true);
			stockForm.setShowDepartments(false);
		}
		return null;
	}
	
	/**
	 * Reloads the schedule list through init but discards init's outcome, so the current view is
	 * kept.
	 */
	public String resetDepartmentsAndClose(){
		init();
		return null;
	}
	
	/**
	 * Marks only order-type (type 2) lines as fixed, and only when the OVERRULESSTANDARDDELIVERY
	 * session setting is true. The button flags are switched either way. A missing setting throws
	 * outside any try block.
	 */
	public String selectAllFixed(){
		ArrayList<InternetOrderLine> orderLines = stockForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < orderLines.size(); i++) {
			InternetOrderLine line = orderLines.get(i);
			if (line.getType() == 2){
				if (getSystemSettingOVERRULESSTANDARDDELIVERY())
					line.setFixedAmount(true);
			}
		}
		markAllEnabled = false;
		unmarkAllEnabled = true;
		return null;
	}
	
	/**
	 * Unlike selectAllFixed, this clears the fixed flag on every line whatever its type.
	 */
	public String deselectAllFixed(){
		ArrayList<InternetOrderLine> orderLines = stockForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < orderLines.size(); i++) {
			InternetOrderLine line = orderLines.get(i);			
			line.setFixedAmount(false);
		}
		markAllEnabled = true;
		unmarkAllEnabled = false;
		return null;
	}
	
	public void setStockForm(StockCountForm stockForm){
		this.stockForm = stockForm;
	}
	
	public String getExcelTitle() {
		return Utils.translate("stock.count.stockcountschedule");
	}
	
	public String getExcelFilename(){
		return "StockCountSchedule";
	}
	
	/**
	 * The schedule-list export uses stockForm itself as its form, while the two inner tables each
	 * have their own.
	 */
	public FormBasic getFormBasic() {
		return stockForm;
	}

	/**
	 * Column ids are matched ignoring case, which is why the header's "countdate" and the cell's
	 * "countDate" refer to the same column.
	 */
	public String getHeaderValue(String columnId){
		String value = "";
		if(columnId.equalsIgnoreCase("countdate")){
			value = Utils.translate("stock.count.countdate");
		} else if(columnId.equalsIgnoreCase("countday")){
			value = Utils.translate("stock.count.countday");
		} else if(columnId.equalsIgnoreCase("stockcountschedule")){
			value = Utils.translate("stock.count.stockcountschedule");
		} else if(columnId.equalsIgnoreCase("deptocount")){
			value = Utils.translate("stock.count.deptocount");
		} else if(columnId.equalsIgnoreCase("depcounted")){
			value = Utils.translate("stock.count.depcounted");
		} else if(columnId.equalsIgnoreCase("depconfirmed")){
			value = Utils.translate("stock.count.depconfirmed");
		} else if(columnId.equalsIgnoreCase("depnotcounted")){
			value = Utils.translate("stock.count.depnotcounted");
		}
		return value;
	}
	
	public String getCellValue(String columnId, Object obj){
		String value = "";
		StockCountScheduleWeb stockCountScheduleWeb = (StockCountScheduleWeb)obj;
		if(columnId.equalsIgnoreCase("countDate")){
			// The count date is printed with its toString, so a null date throws
			// NullPointerException here.
			value = stockCountScheduleWeb.getCountDate().toString();
		} else if(columnId.equalsIgnoreCase("countday")){
			value = stockCountScheduleWeb.getCountDay();
		} else if(columnId.equalsIgnoreCase("stockcountschedule")){
			value = stockCountScheduleWeb.getCode();
		} else if(columnId.equalsIgnoreCase("deptocount")){
			value = String.valueOf(stockCountScheduleWeb.getDeptsToBeCalculated());
		} else if(columnId.equalsIgnoreCase("depcounted")){
			value = String.valueOf(stockCountScheduleWeb.getDeptsCounted());
		} else if(columnId.equalsIgnoreCase("depconfirmed")){
			value = String.valueOf(stockCountScheduleWeb.getDeptsConfirmed());
		} else if(columnId.equalsIgnoreCase("depnotcounted")){
			value = String.valueOf(stockCountScheduleWeb.getDeptsNotCounted());
		}
		return value;
	}
	
	/**
	 * Clears only the three navigation fields. init calls it after stockForm.reset, which handles
	 * the form itself.
	 */
	public void reset(){		
		markAllEnabled = false;
		unmarkAllEnabled = false;
		nextNotCountedDep = null;
	}

	/**
	 * @return the markAllEnabled
	 */
	public boolean isMarkAllEnabled() {
		return markAllEnabled;
	}

	/**
	 * @param markAllEnabled the markAllEnabled to set
	 */
	public void setMarkAllEnabled(boolean markAllEnabled) {
		this.markAllEnabled = markAllEnabled;
	}

	/**
	 * @return the unmarkAllEnabled
	 */
	public boolean isUnmarkAllEnabled() {
		return unmarkAllEnabled;
	}

	/**
	 * @param unmarkAllEnabled the unmarkAllEnabled to set
	 */
	public void setUnmarkAllEnabled(boolean unmarkAllEnabled) {
		this.unmarkAllEnabled = unmarkAllEnabled;
	}

	/**
	 * @return the nextNotCountedDep
	 */
	public String getNextNotCountedDep() {
		return nextNotCountedDep;
	}

	/**
	 * @param nextNotCountedDep the nextNotCountedDep to set
	 */
	public void setNextNotCountedDep(String nextNotCountedDep) {
		this.nextNotCountedDep = nextNotCountedDep;
	}
	
	public boolean getSystemSettingOVERRULESSTANDARDDELIVERY(){
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		// The attribute is unboxed from Boolean, so it must be present in the session whenever
		// selectAllFixed runs.
		return ((Boolean)session.getAttribute("OVERRULESSTANDARDDELIVERY")).booleanValue();
	}
	
	/**
	 * Gives the decimal text of the value. For example, 42 becomes "42" and -7 becomes "-7".
	 */
	public String fromLongToString(long l){
		return String.valueOf(l);
	}
}
