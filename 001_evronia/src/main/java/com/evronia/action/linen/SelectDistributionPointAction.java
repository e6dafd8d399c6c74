/*
 * Backing bean for a page that picks a distribution point, opened in one of three modes: standard
 * deliveries, planned data or norm stock levels. Each init method builds a new form with a
 * mode-specific type and loads table settings. It then fetches the customer's standard deliveries
 * through the contract manager and stores them on the form. The method returns a navigation
 * outcome, or "failure" on any exception. The overrides at the end supply the file name, title,
 * headers and cell text for exporting the form's rows to Excel, keyed by a column fragment name.
 */
package com.evronia.action.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.linen.SelectDistributionPointForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SelectDistributionPointAction extends ActionAbstract{

	/**
	 * Shared by all three init methods and by getFormBasic; each init call replaces it, so only
	 * the mode opened most recently is kept.
	 */
	private SelectDistributionPointForm distribPointsForm;

	public void setDistribPointsForm(SelectDistributionPointForm distribPointsForm) {
		this.distribPointsForm = distribPointsForm;
	}

	public SelectDistributionPointForm getDistribPointsForm() {
		return distribPointsForm;
	}


	/**
	 * Form type 0, but the last argument to the contract manager is 1; the three modes pair types
	 * 0, 2 and 1 with arguments 1, 3 and 2.
	 */
	public String initForStandardDeliveries(){
		
		distribPointsForm = new SelectDistributionPointForm();
		distribPointsForm.setFormType(0);
		loadTableSettings();
		
		// The proxy comes from the servlet context under "proxyappserver", while customer and web
		// user come from the HTTP session.
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) erContext.getRequest();
		HttpSession session = request.getSession();

		ServletContext context = (ServletContext) erContext.getContext();
		FacesContext fcontext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) 
		           context.getAttribute("proxyappserver");
		
		// Both session attributes are needed. If either is absent, the null dereference happens
		// inside the try below and ends as "failure".
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		
		/*
		 * For show/forward to the 'show standard deliveries for client' 
		 * page, do the following:
		 * - get all standard deliveries per customer for the given customer
		 */
		try {
			// The form receives the deliveries only if the whole call succeeds; on an exception it
			// keeps no list at all.
			List<StandardDelivery> distribPoints =
				proxyAppServer.getContractMgr().getAllStandardDeliverysPerCustomer(
						customer.getID(),true,true,webuser.getID(),1);
			distribPointsForm.setStandardDeliveries(distribPoints);

		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);
			WEBUtilities.handleException("Maintain Standard Deliveries init action",
					ex, fcontext);
			// The error is both logged and passed to the faces context before the "failure"
			// outcome is returned.
			return "failure";
		}

		return "showDistribPointsForStandardDeliveries";	
			
	}
	
	public String initForEnterPlannedData(){
		
		distribPointsForm = new SelectDistributionPointForm();
		distribPointsForm.setFormType(2);
		loadTableSettings();
		
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) erContext.getRequest();
		HttpSession session = request.getSession();

		ServletContext context = (ServletContext) erContext.getContext();
		FacesContext fcontext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) 
		           context.getAttribute("proxyappserver");
		
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		
		/*
		 * For show/forward to the 'enter planned data' distribution points
		 * page, do the following:
		 * - get all standard deliveries per customer for the given customer
		 */
		try {
			// Same arguments as the standard-deliveries mode except the last one, which is 3.
			List<StandardDelivery> distribPoints =
				proxyAppServer.getContractMgr().getAllStandardDeliverysPerCustomer(
						customer.getID(),true,true,webuser.getID(),3);
			distribPointsForm.setStandardDeliveries(distribPoints);

		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);
			WEBUtilities.handleException("Enter planned data distribution points init action",
					ex, fcontext);
			return "failure";
		}

		return "showDistribPointsForEnterPlannedData";	
			
	}
	
	public String initForNormStockLevels(){
		
		distribPointsForm = new SelectDistributionPointForm();
		distribPointsForm.setFormType(1);
		loadTableSettings();
		
		ExternalContext erContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) erContext.getRequest();
		HttpSession session = request.getSession();

		ServletContext context = (ServletContext) erContext.getContext();
		FacesContext fcontext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) 
		           context.getAttribute("proxyappserver");
		
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		
		/*
		 * For show/forward to the 'norm stock levels' distribution points
		 * page, do the following:
		 * - get all standard deliveries per customer for the given customer
		 */
		try {
			// This is the only mode whose first boolean argument is false; its last argument is 2.
			List<StandardDelivery> distribPoints = 
				proxyAppServer.getContractMgr().getAllStandardDeliverysPerCustomer(
						customer.getID(),false,true,webuser.getID(),2);
			distribPointsForm.setStandardDeliveries(distribPoints);

		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);
			WEBUtilities.handleException("Maintain Norm Stock Levels init action",
					ex, fcontext);
			return "failure";
		}

		return "showDistribPointsForNormStockLevels";	
			
	}

	@Override
	public String getExcelFilename() {

		return "DistributionPoints";
	}

	@Override
	public String getExcelTitle() {

		return Utils.translate("prompt.selectconsumptionpoint.title");
	}

	@Override
	public FormBasic getFormBasic() {

		return distribPointsForm;
	}

	/**
	 * Matching ignores case, and a null or unknown fragment gives an empty header. For example,
	 * "OCCUPANCY" yields the translation of "delivery.col.departmentOccupancy".
	 */
	@Override
	public String getHeaderValue(String textFromFragment) {
		
		String cellValue = "";

		if (textFromFragment != null) {
			if (textFromFragment.equalsIgnoreCase("departmentNumber")) {
				cellValue = Utils.translate("delivery.col.departmentNumber");
			} else if (textFromFragment.equalsIgnoreCase("department")) {
				cellValue = Utils.translate("delivery.col.department");
			} else if (textFromFragment.equalsIgnoreCase("occupancy")) {
				cellValue = Utils.translate("delivery.col.departmentOccupancy");
			}else if (textFromFragment.equalsIgnoreCase("consPointNumber")) {
				cellValue = Utils.translate("delivery.col.consPointNumber");
			}else if (textFromFragment.equalsIgnoreCase("consPoint")) {
				cellValue = Utils.translate("delivery.col.consPoint");
			}
		}

		return cellValue;
	}

	/**
	 * Uses the same five fragment names as getHeaderValue, so each exported column gets a header
	 * and a value. Unknown or null fragments give an empty cell.
	 */
	@Override
	public String getCellValue(String textFromFragment, Object rowObject) {
		
		String cellValue = "";
		// Each row must be a StandardDelivery; any other type fails this cast with a
		// ClassCastException.
		StandardDelivery sd = (StandardDelivery) rowObject;

		if (textFromFragment != null) {
			if (textFromFragment.equalsIgnoreCase("departmentNumber")) {
				// Prefixing with "" turns numbers into text and turns a null value into the text
				// "null" rather than an empty cell.
				cellValue = ""+sd.getDistributionPoint().getDepartment().getNumber();
			} else if (textFromFragment.equalsIgnoreCase("department")) {
				cellValue = ""+sd.getDistributionPoint().getDepartment().getDescription();
			} else if (textFromFragment.equalsIgnoreCase("occupancy")) {
				cellValue = ""+sd.getDistributionPoint().getDepartment().getOccupancy();
			}else if (textFromFragment.equalsIgnoreCase("consPointNumber")) {
				cellValue = ""+sd.getDistributionPoint().getDistributionPointNumber();
			}else if (textFromFragment.equalsIgnoreCase("consPoint")) {
				cellValue = ""+sd.getDistributionPoint().getDescription();
			} 
			
		}

		return cellValue;
	}

}
