/*
 * Drives a scans-per-wearer report from two entry points. The main page uses minDate–maxDate,
 * which defaults to the last 7 days. The wearer-list popup uses minDateForPopup–maxDate, which
 * defaults to the last 31 days, so the two ranges share one end date. prepareScanWearerAction
 * resets the dates and loads the filter pick lists. reportScanPerWearerAction validates the range
 * and calls the static printScansPerWearerReport with every pick list and wearer id -1. The
 * context-menu action instead passes null pick lists, no selection printout and one wearer id
 * taken from the request. The two isBtnSubmit…Disabled getters repeat the range rule so the page
 * can disable submission.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportScansPerWearer extends ReportWearerInventoryAction
{
	private java.util.Date minDate;	// Website minimum display range day
	private java.util.Date minDateForPopup;	// Popup minimum display range day
	private java.util.Date maxDate;	// Website maximum display range day
	
	/**
	 * Transaction-type filter. initTransactions fills it, and the main report passes it as the
	 * transaction parameter pair.
	 */
	private PickListModel transactionPickListModel;
	
	/**
	 * Sets the default ranges at construction, so the getters return usable dates even before any
	 * prepare method runs.
	 */
	public ReportScansPerWearer()
	{		
		minDate = ABSUtil.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -7); // Last week
		minDateForPopup = ABSUtil.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -31); // Last month
		maxDate = new java.util.Date();
		transactionPickListModel = new PickListModel();
	}

	protected void initTransactions() throws Exception
	{
		// Limits the transaction types with two conditions on the same TRANSACTIONTYPE_ID column.
		// The numeric arguments are interpreted by SelectionCriteria.
		SelectionCriteria sct = new SelectionCriteria();
		
		// Conditions on the transaction type id
		sct.addCondition("TRANSACTIONTYPE_ID", 5, 401L, 9);
		sct.addCondition("TRANSACTIONTYPE_ID", 2, 0L, 9);
		
		ArrayList transactionTypes = ProxyAppServer.getInstance().getScanMgr().getAllTransactionTypes(sct);
		
		// The service result goes straight into the model, with no null-to-empty substitution.
		transactionPickListModel.initialize(transactionTypes);
	}

	/**
	 * Resets only the popup start date and the shared end date. Because maxDate is shared, calling
	 * this also moves the end date of the main page's range.
	 */
	public void prepareScanWearerActionForPopup()
	{
		minDateForPopup = ABSUtil.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -31); // Last month
		maxDate = new java.util.Date(System.currentTimeMillis());
	}
	
	/**
	 * Prepares for displaying of scanned wearers.
	 * 
	 * @see #reportScanPerWearerAction()
	 * @return navigation outcome string
	 */
	public String prepareScanWearerAction()
	{
		ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ext.getRequest();
		HttpSession session = request.getSession();
		
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		
		try
		{
			// Every visit to the page resets all three dates to their defaults, so any range the
			// user picked earlier is discarded.
			minDate = ABSUtil.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -7); // Last week
			maxDate = new java.util.Date(System.currentTimeMillis());
			minDateForPopup = ABSUtil.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -31); // Last month

			// Calls the parent's loaders explicitly with super, then loads the transaction types
			// this class adds.
			super.initCostCenter(customer.getID());
			super.initDepartments(session);
			super.initDeliveryPoints(customer.getID());				
			super.initFunction(customer.getID());					
			// The parent's initProducts takes a list of customer ids, so the single session
			// customer is wrapped in a one-element list.
			ArrayList<Long> customerIDs = new ArrayList<Long>(1);
			customerIDs.add(Long.valueOf(customer.getID()));
			super.initProducts(customerIDs, webUser.getLanguage().getID());
			initTransactions();
		}
		catch (Exception t)
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Scans per Wearer", t, FacesContext
					.getCurrentInstance());
		}

		return "scanperwearer";
	}

	/**
	 * Takes the start date as an argument, so the main range and the popup range share one check,
	 * while the end date always comes from maxDate. Every check runs, so one call can add several
	 * messages. For example, both dates empty produces two messages.
	 */
	private boolean validateForm(FacesContext facesContext, java.util.Date minDate)
	{
		boolean ok = true;

		if (minDate == null)
		{
			FacesMessage messages = Utils.getMessageFromResourceFile("error.startDateEmpty");
			facesContext.addMessage("javax.faces.Messages", messages);
			ok = false;
		}
		if (maxDate == null)
		{
			FacesMessage messages = Utils.getMessageFromResourceFile("error.endDateEmpty");
			facesContext.addMessage("javax.faces.Messages", messages);
			ok = false;
		}

		if ((minDate != null) && (maxDate != null))
		{
			// Converts to java.sql.Date for ABSUtil.compareSQLDates. A positive result means the
			// start is later: a start on the 10th with an end on the 3rd fails, while equal dates
			// pass.
			Date d1 = new Date(minDate.getTime()); 
			Date d2 = new Date(maxDate.getTime());
			if (ABSUtil.compareSQLDates(d1, d2) > 0)
			{
				FacesMessage messages = Utils.getMessageFromResourceFile("error.endDateSmallerThanStartDate");
				facesContext.addMessage("javax.faces.Messages", messages);
				ok = false;
			}
		}
		
		return ok;
	}

	/**
	 * Prints the scans per wearer report.
	 * 
	 * @param wearerId -1 for all wearers, or the id of a particular wearer.
	 * 
	 * @return <code>true</code> if report was shown, <code>false</code> if not
	 */
	public final static boolean printScansPerWearerReport(
			Date minDate, Date maxDate, 
			PickListModel costCenterPickListModel, 
			PickListModel departmentPickListModel,			
			PickListModel deliveryPointPickListModel, 
			PickListModel functionPickListModel,
			PickListModel productPickListModel, 
			PickListModel transactionPickListModel, 
			boolean printSelections,
			long wearerId) throws Exception
	{
		ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ext.getRequest();
		HttpSession session = request.getSession();
		ServletContext context = (ServletContext) ext.getContext();

		FacesContext facesContext = FacesContext.getCurrentInstance();
		Locale locale = request.getLocale();
		ProxyAppServer proxyAppServer = (ProxyAppServer) context.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// The customer comes from WearersAction.getCustomerForWebWearer, not from the session.
		Customer customer = WearersAction.getCustomerForWebWearer();

		FacesMessage message = new FacesMessage();

		String path = "";
		// These yyyy-MM-dd strings are used only for the preview check. The date parameters below
		// use java.sql.Date.toString, which produces the same pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String startDate = sdf.format(minDate);
		String endDate = sdf.format(maxDate);

		Locale userLocale = (Locale) session.getAttribute("customerlocale");

		ReportEngineNew ren = new ReportEngineNew("WebExtendedScansPerWearerNew.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// The minimum and maximum customer are both set to the same number, which limits the
		// report to one customer.
		ren.setParameter("{?PARAM_MIN_CUSTOMER}", String.valueOf(customer.getNumber()));
		ren.setParameter("{?PARAM_MAX_CUSTOMER}", String.valueOf(customer.getNumber()));
		ren.setParameter("{?PARAM_MIN_DATE}", String.valueOf(minDate));
		ren.setParameter("{?PARAM_MAX_DATE}", String.valueOf(maxDate));

		// For each filter, a null model falls back to PickListModel.fillDefaultReportParameters
		// for the same ALL/LIST pair. This is how the context-menu call, which passes all nulls,
		// still supplies every parameter.
		if (costCenterPickListModel != null)
			costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}",
					"{?PARAM_COSTCENTER_LIST}");

		if (departmentPickListModel != null)
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}",
					"{?PARAM_DEPARTMENT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}",
					"{?PARAM_DEPARTMENT_LIST}");
		
		if (deliveryPointPickListModel != null)
			deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}",
					"{?PARAM_DELIVERYPOINT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}",
					"{?PARAM_DELIVERYPOINT_LIST}");

		if (functionPickListModel != null)
			functionPickListModel.fillReportParameters(ren, "{?PARAM_FUNCTION_ALL}",
					"{?PARAM_FUNCTION_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FUNCTION_ALL}",
					"{?PARAM_FUNCTION_LIST}");

		if (productPickListModel != null)
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");

		if (transactionPickListModel != null)
			transactionPickListModel.fillReportParameters(ren, "{?PARAM_TRANSACTION_ALL}", "{?PARAM_TRANSACTION_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_TRANSACTION_ALL}", "{?PARAM_TRANSACTION_LIST}");

		ren.setParameter("{?PARAM_SHOW_SELECTION}", String.valueOf(printSelections));
		ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerId));
		ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));

		// If the preview check rejects the range, the method returns false before any URL is set,
		// and the caller maps that to "failure".
		if (!WEBUtilities.allowReportPreview(facesContext, startDate, endDate, locale, message, ren))
			return false;

		Utils.setUrlAttribute(ren, session, request, context, userLocale);
		return true;
	}
	
	/**
	 * Reports scans/transactions per wearer.
	 * 
	 * @return Navigation outcome
	 */
	public String reportScanPerWearerAction()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		try
		{
			// Validation runs first, so the conversions below never see a null minDate or maxDate.
			if (!validateForm(facesContext, minDate))
			{
				return "failure";
			}

			// Passes this page's current pick lists and its print-selections flag, with -1 so that
			// the report covers every wearer.
			boolean printOk = ReportScansPerWearer.printScansPerWearerReport(
				new Date(minDate.getTime()), 
				new Date(maxDate.getTime()), 
				costCenterPickListModel, 
				departmentPickListModel,
				deliveryPointPickListModel, 
				functionPickListModel, 
				productPickListModel, 
				transactionPickListModel,
				this.isPrintSelections(),
				-1L);
			
			if (printOk)
				return "showscanreport";
			else
				return "failure";

		}
		catch (Exception t)
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Scans per Wearer", t, facesContext);
		}
		return "failure";
	}

	
	/**
	 * Reports scans/transactions per wearer.
	 * 
	 * This is called for wearer context menu from Wearers List 
	 * 
	 * @return Navigation outcome
	 */
	public String reportScanPerWearerActionFromWearerContextMenu()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
		Map<String, String> params = ext.getRequestParameterMap();
		// The wearer id is parsed before the try block, so a missing or non-numeric "wearerID"
		// request parameter throws out of this method instead of reaching the handler below.
		long wearerID = Long.valueOf(params.get("wearerID"));
		
		try
		{
			// Checks the popup range, minDateForPopup up to the shared maxDate, rather than the
			// main page's minDate.
			if (!validateForm(facesContext, minDateForPopup))
			{
				return "failure";
			}

			boolean printOk = ReportScansPerWearer.printScansPerWearerReport(
					new Date(minDateForPopup.getTime()), 
					new Date(maxDate.getTime()), 
					null, // costcentre
					null,  // department
					null, // delivery point
					null, // function
					null, // product model
					null, // transaction model
					false,  // print selections
					wearerID);

			// On success this entry point navigates to "showReportPage" rather than the main
			// page's "showscanreport".
			if (printOk)
				return "showReportPage";
			else
				return "failure";

		}
		catch (Exception t)
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Scans per Wearer", t, facesContext);
		}
		return "failure";
	}

	
	public java.util.Date getMinDate()
	{
		return minDate;
	}

	public void setMinDate(java.util.Date minDate)
	{
		this.minDate = minDate;
	}

	public java.util.Date getMaxDate()
	{
		return maxDate;
	}

	public void setMaxDate(java.util.Date maxDate)
	{
		this.maxDate = maxDate;
	}

	public PickListModel getTransactionPickListModel()
	{
		return transactionPickListModel;
	}

	public void setTransactionPickListModel(PickListModel transactionPickListModel)
	{
		this.transactionPickListModel = transactionPickListModel;
	}

	public void dateChanged()
	{
	}

	/**
	 * True when either date is missing or the start is after the end, which is the same rule
	 * validateForm applies. For example, a range from the 5th to the 4th disables the button,
	 * while the 4th to the 4th keeps it enabled.
	 */
	public boolean isBtnSubmitDisabled()
	{
		if ((minDate != null) && (maxDate != null))
		{
			Date d1 = new Date(minDate.getTime()); 
			Date d2 = new Date(maxDate.getTime());
			if (ABSUtil.compareSQLDates(d1, d2) > 0)
				return true;
			else
				return false;
		}
		else
			return true;
	}

	/**
	 * Same rule as isBtnSubmitDisabled, applied to the popup range minDateForPopup–maxDate.
	 */
	public boolean isBtnSubmitInPopupDisabled()
	{
		if ((minDateForPopup != null) && (maxDate != null))
		{
			Date d1 = new Date(minDateForPopup.getTime()); 
			Date d2 = new Date(maxDate.getTime());
			if (ABSUtil.compareSQLDates(d1, d2) > 0)
				return true;
			else
				return false;
		}
		else
			return true;
	}


	public java.util.Date getMinDateForPopup()
	{
		return minDateForPopup;
	}

	public void setMinDateForPopup(java.util.Date minDateForPopup)
	{
		this.minDateForPopup = minDateForPopup;
	}

}
