/*
 * Backs a JSF screen that lists delivery quantities to be reallocated from a source department to
 * a chosen distribution point, and saves the edited amounts. retrieveQtysToAllocate builds the
 * state: it reads the date from the AllocateDeliveriesAction in the session, loads or reuses the
 * target point and department, and picks a source department. It then fetches DeliveryHistory
 * rows, stores them in the session under "qtystoallocate" and fills the form. resetAllocatedQtys
 * and saveAllocatedQtys work on that same session list, and save also reads the ids and date that
 * retrieve put in the form, so retrieve must run first. The table overrides at the end turn the
 * same rows into cell and header text.
 */
package com.evronia.action.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.DeliveryHistory;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.AllocateDeliveriesForm;
import com.evronia.model.costinfo.ShowQtysToAllocateForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Besides the three actions, overrides ActionAbstract hooks that map column keys to cell text,
 * header text and an export name and title.
 */
public class RetrieveQtysToAllocateAction extends ActionAbstract {
	
	//create and initialize form
	ShowQtysToAllocateForm form = new ShowQtysToAllocateForm();

	public RetrieveQtysToAllocateAction() 
	{
		
	}
	
	/**
	 * Loads the quantities to allocate for the selected distribution point, or reloads them on refresh.
	 */
	public String retrieveQtysToAllocate() 
	{
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
    	Locale locale = request.getLocale();
    	HttpSession session = (HttpSession)request.getSession();
		ServletContext sc = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Plant plant = (Plant)sc.getAttribute("plant");
		ProxyAppServer proxy = (ProxyAppServer) sc.getAttribute("proxyappserver");
    	Customer customer = (Customer) session.getAttribute("customer");
    	WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    	
		// Stays 0 when no AllocateDeliveriesAction is in the session, so the query and the stored
		// date then use the epoch.
		long date = 0;
		loadTableSettings();
		
    	try
    	{
    		//get date from main screen 'Allocate deliveries'
    		AllocateDeliveriesAction allocateDelAction = (AllocateDeliveriesAction) session.getAttribute("AllocateDeliveriesAction");
    		if(allocateDelAction != null)
    			date = ((AllocateDeliveriesForm)allocateDelAction.getFormBasic()).getDate().getTime();
    		
        	//if request is comming from refresh button then set 'isRefresh' to TRUE
        	String action = (String)request.getParameter("action");
        	// A missing action parameter, or any value other than "refresh" (case ignored), is
        	// treated as a first load.
        	boolean isRefresh = false;
        	if(action != null)
        		isRefresh = action.equalsIgnoreCase("refresh");

        	//get the conspoint and consdepartment ids if refresh button has been pressed
        	long dipID = 0;
        	DistributionPoint dip = null;
        	Department dep = null;
        	if(!isRefresh)
        	{
	        	// A missing or non-numeric distribPoint throws NumberFormatException; the catch
	        	// below reports it and the screen is still shown.
	        	dipID = Long.valueOf(request.getParameter("distribPoint"));
	        	dip = (DistributionPoint)proxy.getCustomerMgr().genericLoad(dipID, DistributionPoint.class);
	        	dep = (Department)proxy.getCustomerMgr().genericLoad(dip.getDepartment().getID(), Department.class);
	        	// Date, point and department go into the session so that a later refresh can reuse
	        	// them without the request parameter.
	        	session.setAttribute("date", WEBUtilities.formatDate(locale, new Date(date)));
	        	session.setAttribute("distributionPoint", dip);
	        	session.setAttribute("department", dep);
        	}
        	else
        	{
        		// On refresh the date and point come from the form filled by the previous
        		// retrieve, not from the main screen.
        		date = form.getDate();
        		dipID = form.getDipID();
        		dep = (Department)session.getAttribute("department");
        		dip = (DistributionPoint)session.getAttribute("distributionPoint");
        	}
        	
        	//get the first department that have bulkdeliveries and keep the number for use
        	ArrayList<Department> deps = (ArrayList<Department>)session.getAttribute("departmentsList");
        	// Stays -1 when there is no departments list or it is empty; the list is then not
        	// rebuilt in the form.
        	long fromDepID = -1;
        	long fromDipID = -1;
        	boolean sameDepartment = false;
        	if(deps != null && deps.size()>0)
        	{
	            Iterator<Department> iter =  deps.iterator();
	            Department dept = null;
	            ArrayList<SelectItem> fromDepartments = new ArrayList<SelectItem>();
	            while(iter.hasNext())
	            {
	                dept = iter.next();
	                String nr = String.valueOf(dept.getNumber());
	                // Each option's value is the department number as a string, while its label is
	                // the full description.
	                fromDepartments.add(new SelectItem(nr,dept.getFullDescription()));
	            }
	            form.setFromDepartments(fromDepartments);
	
	        	// On a first load the first department with bulk deliveries wins; on refresh the
	        	// one whose number equals the form's fromDepNr wins. If none matches, the first
	        	// list entry is used. Example: [A no bulk, B bulk] on first load selects B.
	        	boolean found = false;
	        	Iterator<Department> itt =  deps.iterator();
	        	while(itt.hasNext() && !found)
	        	{
	        		Department d = itt.next();
	        		if(!isRefresh && d.isBulkDeliveries())
	        		{
	        			form.setFromDepNr(d.getNumber());
	        			form.setFromDepDesc(d.getDescription());
	        			fromDepID = d.getID();
	        			found = true;
	        		}
	        		if(isRefresh && d.getNumber() == form.getFromDepNr())
	        		{
	        			fromDepID = d.getID();
	        			form.setFromDepNr(d.getNumber());
	        			form.setFromDepDesc(d.getDescription());
	        			found = true;
	        		}
	        	}
	        	if(!found)
	        	{
	        		fromDepID = deps.get(0).getID();
	        		form.setFromDepNr(deps.get(0).getNumber());
	        		form.setFromDepDesc(deps.get(0).getDescription());
	        	}
        	}

        	// True only when the source department is the target department; with fromDepID -1 it
        	// is false.
        	sameDepartment = (fromDepID == dep.getID());
        	
        	//get all qtys to allocate grouped per department, save to session
			ArrayList qtystoallocate = proxy.getDeliveryMgr().getDeliveriesToAllocatePerDepartment(customer.getID(), webUser.getLanguage().getID(), date, fromDepID, dipID, -1, false);
			session.setAttribute("qtystoallocate", qtystoallocate);
			
			//if there are no qtys to allocate then show msg
			if(qtystoallocate == null || qtystoallocate.size() == 0)
			{
	        	FacesContext.getCurrentInstance().addMessage("noQtysToAllocate", Utils.getMessageFromResourceFile("column.allocatedeliveries.noQtys"));
				form.setDate(date);
				form.setDipID(dipID);
				form.setDepID(dep.getID());
				form.setFromDepID(fromDepID);
				return "showQtysToAllocate";
			}
			
			session.setAttribute("sameDepartment", Boolean.valueOf(sameDepartment));
			
			// Every row is tied to the target point, department and customer. Its wrapped amount
			// is seeded from the standard amount so the edit field starts from the stored value.
			// Descriptions are prepared with the web user's and the plant's language.
			Iterator it = qtystoallocate.iterator();
			int index = 0;
			boolean hasBulkDeliveries = false;
			long qtyDelivered = 0;
			Long qtyToAllocate = Long.valueOf(0);
			while(it.hasNext()) 
			{
				DeliveryHistory dh = (DeliveryHistory) it.next();
				dh.setDistributionPointLink(new DistributionPointLink(dipID));
				dh.setDepartmentLink(new DepartmentLink(dep.getID()));
				dh.setCustomerLink(new CustomerLink(customer.getID()));
				dh.setAmountStandardWrapped(dh.getAmountStandard());
				WEBUtilities.prepareMLDescription(dh.getProductLink(), webUser.getLanguage(), plant.getLanguage(), null);
				WEBUtilities.prepareMLDescription(dh.getSizeDefinitionLink(), webUser.getLanguage(), plant.getLanguage(), null);
				WEBUtilities.prepareMLDescription(dh.getFinishingMethod(), webUser.getLanguage(), plant.getLanguage(), null);
				// Totals delivered amounts over all rows, e.g. rows with 10 and 5 give 15.
				qtyDelivered += dh.getAmountDelivered();
				hasBulkDeliveries = true;
				index++;
			}
			form.setDelivered(qtyDelivered);
			// qtyToAllocate is never changed in the loop, so the form always gets 0 here.
			form.setToBeAllocated(qtyToAllocate);
			form.setDate(date);
			form.setDipID(dipID);
			form.setDepID(dep.getID());
			// hasBulkDeliveries is true whenever the loop runs, and the list is non-empty at this
			// point, so this follows the department's bulk flag.
			form.setBulkDip(dep.isBulkDeliveries() && hasBulkDeliveries);
			form.setFromDepID(fromDepID);
			form.setRefreshProducts(false);
			session.setAttribute("fromDepNr", form.getFromDepNr());
    	}
    	catch(Exception ex)
    	{
    		// Any failure is logged and reported, yet the same outcome is returned, and the form
    		// may hold values from before the failure.
    		AppServerServlet.LogStackTrace(ex);
    		WEBUtilities.handleException("Retrieve qtys to allocate action", ex, facesContext);
    	}
    	return "showQtysToAllocate";
	}
	
	/**
	 * Resets all quantities to allocate to zero.
	 */
	public void resetAllocatedQtys() 
	{
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = (HttpSession)request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		// The list comes from retrieve; if it is absent, the iterator call throws and the catch
		// reports the error.
		ArrayList<DeliveryHistory> qtystoallocate = (ArrayList<DeliveryHistory>) session.getAttribute("qtystoallocate");
    	try
    	{
			Iterator it = qtystoallocate.iterator();
			while(it.hasNext()) 
			{
				DeliveryHistory dh = (DeliveryHistory) it.next();
				// Zeroes both the stored and the edited value so the table shows 0. A later save
				// then drops every row, since zero rows are removed.
				dh.setAmountStandard(Long.valueOf(0));
				dh.setAmountStandardWrapped(dh.getAmountStandard());
			}
    	}
    	catch(Throwable t)
    	{
    		WEBUtilities.handleException("Save allocated quantities", t, facesContext);
    	}
	}
	
	/**
	 * Saves the reallocated quantities; empty and zero entries are skipped.
	 */
	public String saveAllocatedQtys() 
	{
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = (HttpSession)request.getSession();
		ServletContext sc = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxy = (ProxyAppServer) sc.getAttribute("proxyappserver");
    	Customer customer = (Customer) session.getAttribute("customer");
    	
		ArrayList<DeliveryHistory> qtystoallocate = (ArrayList<DeliveryHistory>) session.getAttribute("qtystoallocate");
    	try
    	{
			// First pass: rows with a cleared (null) edit are dropped from the session list. Any
			// value outside -99999..99999 stops the save with an error and keeps the user on the
			// screen. Rows already dropped in this pass stay dropped.
			Iterator it = qtystoallocate.iterator();
			while(it.hasNext()) 
			{
				DeliveryHistory dh = (DeliveryHistory) it.next();
				if(dh.getAmountStandardWrapped()==null)
				{
					it.remove();
					continue;
				}
				// Example: 100000 fails, while -99999 and 99999 pass.
				if(dh.getAmountStandardWrapped() < -99999 || dh.getAmountStandardWrapped() > 99999)
					{
						FacesContext.getCurrentInstance().addMessage("error", Utils.getMessageFromResourceFile("error.allocatedeliveries.toAllocate2"));
						return "showQtysToAllocate";
					}
			}
			// Second pass: zero edits are dropped and the rest are copied into the standard
			// amount. Example: edits 5, 0 and null leave only the row with 5.
			Iterator it2 = qtystoallocate.iterator();
			while(it2.hasNext()) 
			{
				DeliveryHistory dh = (DeliveryHistory) it2.next();
				if(dh.getAmountStandardWrapped().longValue()==0)
				{
					it2.remove();
					continue;
				}
				dh.setAmountStandard(dh.getAmountStandardWrapped());
			}
			// When every row was dropped, nothing is sent or logged, but navigation still goes
			// back to the allocate screen.
			if(qtystoallocate!=null && qtystoallocate.size()>0)
			{
				// Date and department and point ids are the values retrieve last stored in the
				// form.
				proxy.getDeliveryMgr().updateRellocatedDeliveries(customer.getID(), form.getDate(), form.getDepID(), form.getDipID(), qtystoallocate, form.getFromDepID());
				Utils.logWebUserAction(WebEventType.SAVE_DATA, form.getFromDepNr() + " " + form.getFromDepDesc());
    		}
    	}
    	catch(Throwable t)
    	{
    		// Errors are reported, yet the return still leads to showAllocateDeliveries.
    		WEBUtilities.handleException("Save allocated quantities", t, facesContext);
    	}
    	return "showAllocateDeliveries";
	}

	public ShowQtysToAllocateForm getForm() {
		return form;
	}

	public void setForm(ShowQtysToAllocateForm form) {
		this.form = form;
	}

	@Override
	public String getCellValue(String value, Object rowObject) 
	{
		// Unknown or null keys give an empty cell; toReallocate shows the edited value, which
		// prints as "null" when cleared.
		String cellValue = "";
		DeliveryHistory dh = (DeliveryHistory)rowObject;
   		if(value != null)
   		{
            if(value.equalsIgnoreCase("productLinkDesc"))
            	cellValue = ((DeliveryHistory)dh).getProductLink().getStrDescription();
            else if(value.equalsIgnoreCase("sizeDefinitionLinkDesc"))
            		cellValue = ((DeliveryHistory)dh).getSizeDefinitionLink().getStrDescription();
            else if(value.equalsIgnoreCase("finishingMethodDesc"))
        		cellValue = ((DeliveryHistory)dh).getFinishingMethod().getStrDescription();
            else if(value.equalsIgnoreCase("amountOrdered"))
            	cellValue = String.valueOf(((DeliveryHistory)dh).getAmountOrdered());
            else if(value.equalsIgnoreCase("amountDelivered"))
            	cellValue = String.valueOf(((DeliveryHistory)dh).getAmountDelivered());
            else if(value.equalsIgnoreCase("amountShortage"))
            	cellValue = String.valueOf(((DeliveryHistory)dh).getAmountShortage());
            else if(value.equalsIgnoreCase("toReallocate"))
            	cellValue = String.valueOf(((DeliveryHistory)dh).getAmountStandardWrapped());
   		}
        return cellValue;
	}

	@Override
	public String getHeaderValue(String value) 
	{
		// The amountShortage column gets the "to allocate" label, and toReallocate gets its own
		// label.
		String cellValue = "";
   		if(value != null)
   		{
            if(value.equalsIgnoreCase("productLinkDesc"))
            	cellValue = Utils.translate("column.allocatedeliveries.description");
            else if(value.equalsIgnoreCase("sizeDefinitionLinkDesc"))
            		cellValue = Utils.translate("prompt.allocatedeliveries.size");
            else if(value.equalsIgnoreCase("finishingMethodDesc"))
            	cellValue = Utils.translate("prompt.allocatedeliveries.finmeth");
            else if(value.equalsIgnoreCase("amountOrdered"))
            	cellValue = Utils.translate("column.allocatedeliveries.ordered");
            else if(value.equalsIgnoreCase("amountDelivered"))
            	cellValue = Utils.translate("column.allocatedeliveries.delivered");
            else if(value.equalsIgnoreCase("amountShortage"))
            	cellValue = Utils.translate("prompt.allocatedeliveries.toallocate");
            else if(value.equalsIgnoreCase("toReallocate"))
            	cellValue = Utils.translate("column.allocatedeliveries.toreallocate");
   		}
        return cellValue;
	}

	@Override
	public String getExcelFilename() 
	{
		// Fixed name regardless of department or date.
		return "ReallocateProducts";
	}

	@Override
	public String getExcelTitle() 
	{
		return Utils.translate("prompt.allocatedeliveries.titleproducts");
	}

	@Override
	public FormBasic getFormBasic() 
	{
		// Returns the same form instance as getForm, which is how other actions read this screen's
		// state.
		return form;
	}
}
