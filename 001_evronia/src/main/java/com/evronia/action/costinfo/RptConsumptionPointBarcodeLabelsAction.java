/*
 * Backs a web form for a consumption point barcode labels report, with one picker for departments
 * and one for distribution points. actionPrepareReport loads the departments from the session,
 * leaves the distribution point picker empty, and registers this bean as a listener on the
 * department picker. propertyChange then reloads the distribution points for whichever departments
 * are selected. actionViewReport hands both pickers to the static print method, which fills the
 * report parameters from the session and the pickers' selections.
 */
package com.evronia.action.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.IReportManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RptConsumptionPointBarcodeLabelsAction implements IReportManagedBean, IAbsSessionManagedBean, PropertyChangeListener 
{
	private PickListModel departmentPickListModel = new PickListModel();
	private PickListModel distributionPointPickListModel = new PickListModel();

	private void initDepartments(HttpSession session)
    {
    	// The list is read from the "departments" session attribute. Registering this bean as a
    	// listener is what routes department selection changes into propertyChange.
    	ArrayList departments = (ArrayList) session.getAttribute("departments");
    	departmentPickListModel.initialize(departments);
    	departmentPickListModel.addPropertyChangeListener(this);
    }
	
	/**
	 * Fetches distribution points for every listed department. With an empty list no server call
	 * is made and the picker is initialized with null. The selection is reset only after the fetch
	 * succeeds, so a failed fetch leaves the old data and selection in place.
	 */
	private void initDistributionPoints(long customerId, ArrayList departmentIds) throws Exception
    {
    	ArrayList data = null;
    	if(departmentIds.size()>0)
    		data = ProxyAppServer.getInstance().getCustomerMgr().getDistributionPointsForMultipleDepartments(departmentIds, true);
    	distributionPointPickListModel.resetSelection();
    	distributionPointPickListModel.initialize(data);
    }
	
	/**
	 * A non-positive id, such as the -1 passed by actionPrepareReport, skips the server call and
	 * leaves the picker with null data and no selection.
	 */
	private void initDistributionPoints(long customerId, long departmentId) throws Exception
    {
		ArrayList data = null;
    	if(departmentId>0)
    		data = ProxyAppServer.getInstance().getCustomerMgr().getAllDistributionPointsPerDepartment(departmentId, true);
    	distributionPointPickListModel.resetSelection();
    	distributionPointPickListModel.initialize(data);
    }

	public PickListModel getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public PickListModel getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(PickListModel distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}

	public RptConsumptionPointBarcodeLabelsAction() 
	{
	}

	/**
	 * Returns "showReportPage" once the report is set up, or "failure" after the exception has
	 * been logged and passed to WEBUtilities.
	 */
	@Override
	public String actionViewReport() 
	{
    	FacesContext facesContext = FacesContext.getCurrentInstance();
		try
    	{
    		printConsumptionPointBarcodeLabelsReport(departmentPickListModel, distributionPointPickListModel);
    	}
    	catch(Exception t)
    	{
    		AppServerServlet.LogStackTrace(t);
    		WEBUtilities.handleException("Report Consumption Point Barcode Labels", t, facesContext);
    		return "failure";
    	}
    	AppServerServlet.LogInfo("Consumption Point Barcode Labels report successfully created");
    	return "showReportPage";
    	
	}

	/**
	 * Expects "customer" in the session; a missing customer makes customer.getID() throw, which
	 * the catch turns into "failure".
	 */
	@Override
	public String actionPrepareReport() 
	{
    	ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
    	HttpSession session = (HttpSession)request.getSession();
    	FacesContext facesContext = FacesContext.getCurrentInstance();
    	WEBUser webUser = (WEBUser)session.getAttribute("webuser");
    	Customer customer = (Customer)session.getAttribute("customer");
    	try
    	{
			initDepartments(session);
			initDistributionPoints(customer.getID(), -1);
			return "reportConsumptionPointBarcodeLabels";
    	}
    	catch(Exception t)
    	{
    		AppServerServlet.LogStackTrace(t);
    		WEBUtilities.handleException("Display Report Cosnumption Point Barcode Labels form", t, facesContext);
    		return "failure";
    	}
	}

	
	public String Init()
    {
    	return actionPrepareReport();
    }
	
	/**
	 * Reacts only to "valueChanged" events; events with any other property name, or a null event,
	 * are ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt == null) return;
		if (!("valueChanged".equals(evt.getPropertyName()))) return;

		Object newValue = evt.getNewValue();		
		Object[] selectedValues = null;
		ArrayList departmentIds = new ArrayList();

		// The event value may arrive as a List or as an array; any other type leaves
		// selectedValues null.
		if (newValue instanceof List)
		{
			List list = (List)newValue;
			selectedValues = list.toArray();
		}
		else if (newValue instanceof Object[]) selectedValues = (Object[])evt.getNewValue();

		// Department ids come from the picker's comma-separated selection string rather than from
		// the event value, so "12,15" becomes [12L, 15L].
		if(departmentPickListModel.getData() != null)
		{
			String id = departmentPickListModel.getSelectedValuesAsString();
			String[] array = id.split(",");
			for(String departmentId : array)
				departmentIds.add(Long.valueOf(departmentId));
		}
		long departmentId = -1;
		// When exactly one value is selected, it is matched against the picker's items by value to
		// get that item's persistent object id.
		if(selectedValues != null && selectedValues.length == 1)
		{
			boolean found = false;
			if(departmentPickListModel.getData() != null)
			{ 
				Iterator<AbsSelectItem> iter = departmentPickListModel.getData().iterator();
				while(!found && iter.hasNext())
				{
					AbsSelectItem item = iter.next();
					if(item.getValue().equals(selectedValues[0]))
					{
						departmentId = item.getPersistentObjectId();
						found = true;
					}
				}
			}
		}
		
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		Customer customer = (Customer)request.getSession().getAttribute("customer");
		
    	// Exceptions are only logged here, so the listener never propagates a reload failure to
    	// the caller.
    	try 
    	{
    		initDistributionPoints(customer.getID(), departmentIds);
        } catch (Exception t) 
        {
			AppServerServlet.LogStackTrace(t);
		}
	}
	
	/**
	 * Returns true when the department picker offers exactly one option, or when exactly one
	 * department is selected; a null selection counts as zero selected.
	 */
	public boolean isDistributionPointSelectionEnabled()
    {
		List<AbsSelectItem> originalData = departmentPickListModel.getData();
    	if(originalData != null && originalData.size() == 1)
    		return true;
    	
    	List<SelectItem> selectedDepartments = departmentPickListModel.getSelectedData();
    	int numberOfDepsSelected = selectedDepartments == null ? 0 : selectedDepartments.size();
    	
    	return 1 == numberOfDepsSelected;
    }
	
	/**
	 * Reads "webuser", "customer" and "customerlocale" from the session. Both the web user and the
	 * customer must be present. Each picker writes its own selection into its pair of parameters:
	 * an "all" flag and a list. Utils.setUrlAttribute runs last, after every parameter has been
	 * set.
	 */
	public final static void printConsumptionPointBarcodeLabelsReport(PickListModel departmentPickListModel, PickListModel distributionPointPickListModel) throws Exception
	{
		ReportEngineNew ren;
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = (HttpSession) request.getSession();
		ServletContext servletcontext = (ServletContext) externalContext.getContext();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
		String path = "";
		Locale userLocale = (Locale)session.getAttribute("customerlocale");
		
		ren = new ReportEngineNew("WebConsumptionPointBarcodeLabels.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_CUSTOMER_ID}", "" + customer.getID());
		departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
		WEBUtilities.debugReportPrinting(ren);
		Utils.setUrlAttribute(ren, session, request, servletcontext, userLocale);
	}
}
