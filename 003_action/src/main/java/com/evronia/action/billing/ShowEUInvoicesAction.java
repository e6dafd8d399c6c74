/*
 * Backs the EU invoice overview: it loads the session customer's EU invoices from the form's start
 * date, builds their display names and consolidated-invoice children, and feeds them to the table,
 * the Excel export hooks of AbstractShowInvoicesAction and the print actions. openForm must run
 * first because it creates the form that retrieveData reads the start date from and writes the
 * invoice list into. A row is chosen by the request parameter ID: fetchCurrentRow searches the
 * form's invoices and sets the current invoice, and fetchCurrentRowSubInvoice searches that
 * invoice's children, so it needs a current invoice already set. The print actions pass the
 * selected invoice's identifiers to PrintInvoiceReports.
 */
package com.evronia.action.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.FormBasic;
import com.evronia.model.billing.ShowEUInvoicesForm;
import com.evronia.util.FilteringBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShowEUInvoicesAction extends AbstractShowInvoicesAction 
{
	private ShowEUInvoicesForm form;
	private FilteringBean filteringBean;
	
	/**
	 * Clears both filter texts and navigates to the EU invoice view.
	 */
	public String init()
	{
		this.getFilteringBean().setText1("");
		this.getFilteringBean().setText2("");
		
		return "showEUInvoices";
	}
		
	/**
	 * Defines the name of the generated Excel file.
	 *
	 * @return the excel filename
	 */
	@Override
	public String getExcelFilename()
	{
		return "InvoicesEU";
	}

	/**
	 * Defines the header title for the Excel file.
	 *
	 * @return the excel title
	 */
	@Override
	public String getExcelTitle()
	{
		return "Invoices";
	}

	/**
	 * Returns the Form bean associated with this extension of the abstract class.
	 *
	 * @return the form basic
	 */
	@Override
	public FormBasic getFormBasic()
	{
		return form;
	}

	/**
	 * Returns the value to be added to the Excel cell. The value depends on the following parameters:
	 * 1. name of the column
	 * 2. row object.
	 *
	 * @param column the column
	 * @param rowObject the row object
	 *
	 * @return the cell value
	 */
	@Override
	public String getCellValue(String column, Object rowObject)
	{
		String cellValue = "";

		// Each row is cast to InvoiceHeader; column names match case-insensitively, and an unknown
		// column yields an empty cell.
		InvoiceHeader inv = (InvoiceHeader)rowObject;
		
		if (column.equalsIgnoreCase("invoiceNumber"))
		{
			cellValue = ""+inv.getInvoiceNumber();
		}
		else if (column.equalsIgnoreCase("invoiceDate"))
		{
			// java.sql.Date prints as yyyy-mm-dd, so the cell holds only the date part.
			cellValue = new java.sql.Date(inv.getInvoiceDate().getTime()).toString();
		}
		else if (column.equalsIgnoreCase("invoiceDelTo"))
		{
			// Uses the name retrieveData already decorated with the customer number and split-up
			// details; a missing customer gives an empty cell.
			cellValue = ""+(inv.getCustomer()==null?"":""+inv.getCustomer().getName());
		}
		else if (column.equalsIgnoreCase("invoiceAmount"))
		{
			cellValue = ""+inv.getPreBilledAmount();
		}
		return cellValue;
	}

	/**
	 * Returns the name that has to be entered in the header of the Excel file.
	 * This value depends on the name of the column that is given.
	 *
	 * @param column the column
	 *
	 * @return the header value
	 */
	@Override
	public String getHeaderValue(String column)
	{
		// Uses the same column names as getCellValue, each mapped to a translated resource key;
		// unknown columns get an empty header.
		String cellValue = "";

		if (column.equalsIgnoreCase("invoiceNumber"))
		{
			cellValue = Utils.translate("column.invoice.invoice");
		}
		else if (column.equalsIgnoreCase("invoiceDate"))
		{
			cellValue = Utils.translate("column.invoice.date");
		}
		else if (column.equalsIgnoreCase("invoiceDelTo"))
		{
			cellValue = Utils.translate("column.invoice.delto");
		}
		else if (column.equalsIgnoreCase("invoiceAmount"))
		{
			cellValue = Utils.translate("column.invoice.amount");
		}
		return cellValue;
	}
	
	public ShowEUInvoicesForm getForm()
	{
		return form;
	}

	public void setForm(ShowEUInvoicesForm form)
	{
		this.form = form;
	}

	private void resetForm()
	{
		// A fresh form drops any earlier invoice list and start date.
		form = new ShowEUInvoicesForm();
	}

	/**
	 * Makes the call to retrieve all EU invoices for current customer. Invoices are put in the form.
	 */
	private void retrieveData() 
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		Customer customer = (Customer)session.getAttribute("customer");
		try 
		{
			// The form's start date is converted to the long value passed to the web portal
			// manager; a form without a start date fails here and lands in the catch below.
			Date startDate = new Date(form.getFromDate().getTime());
			
			ArrayList invoices = null;
			
			invoices = ProxyAppServer.getInstance().getWebPortalMgr().getEUInvoicesForWEB(customer.getID(), ABSUtil.fromDateToLong(startDate));
			
			if (invoices != null)
			{
				for (Iterator it = invoices.iterator(); it.hasNext();)
				{
					InvoiceHeader ih = (InvoiceHeader) it.next();
					// Customers with a non-negative ID get their number placed in front of the
					// name, so number 1042 and name Shop become "1042 Shop"; with split-up code
					// S1, description North and delivery city Gent, the name becomes "1042 Shop,
					// S1 North, Gent". The customer objects are changed in place.
					ih.getCustomer().setName((ih.getCustomer().getID()<0?"":ih.getCustomer().getNumber()+" ")+ih.getCustomer().getName());
					if (ih.getSplitUpCode() != null)
						ih.getCustomer().setName(ih.getCustomer().getName() + ", " + ih.getSplitUpCode() + " " + ih.getSplitUpDesc() + (ih.getDeliveryAddress() == null ? "" : ", " + ih.getDeliveryAddress().getCity()));
					
					ih.setSpecial(false);
					// An invoice whose ID equals its parent ID is consolidated: it is flagged
					// special, and its children are loaded, decorated the same way, sorted by
					// invoice date and stored as its invoice lines for the sub-invoice selection.
					if (ih.getID() == ih.getParentInvoiceHeaderID())
					{
						ih.setSpecial(true);
						// gather the child invoices of the consolidated invoice
						ArrayList subInvoices = ProxyAppServer.getInstance().getWebPortalMgr().getChildrenForConsolidatedInvoicesForWeb(ih.getID());
						// A null child list becomes empty, so the sort and the stored lines never
						// see null.
						if (subInvoices == null)
							subInvoices = new ArrayList();
							
						for (Iterator cihIt = subInvoices.iterator(); cihIt.hasNext();)
						{
							InvoiceHeader cih = (InvoiceHeader) cihIt.next();
							cih.getCustomer().setName((cih.getCustomer().getID()<0?"":cih.getCustomer().getNumber()+" ")+cih.getCustomer().getName());
							if (cih.getSplitUpCode() != null)
								cih.getCustomer().setName(cih.getCustomer().getName() + ", " + cih.getSplitUpCode() + " " + cih.getSplitUpDesc() + (cih.getDeliveryAddress() == null ? "" : ", " + cih.getDeliveryAddress().getCity()));
						}
						
						WEBUtilities.sortCollection(subInvoices,"invoiceDate", false);					
						ih.setInvoiceLines(subInvoices);
					}
				}
			}
			// A null result still leaves an empty list in the form, so the table shows the no-data
			// label instead of old rows.
			if (invoices != null)
				WEBUtilities.sortCollection(invoices,"invoiceDate", false);
			else
				invoices = new ArrayList();
			
			form.setInvoices(invoices);
		}
		catch (Throwable t) 
		{
			// Any error, including a missing customer in the session, is reported through
			// handleException and leaves the form's earlier invoice list in place.
			WEBUtilities.handleException("Retrieve invoices", t, facesContext);
		}

	}

	// -------------------- Actions -------------------

	/**
	 * Reloads the invoices and shows the invoice overview screen.
	 *
	 * @return the string
	 */
	public String refreshData() 
	{
		// The no-invoices label is set only once a search has run; openForm sets a blank label, so
		// the table shows nothing before the first search.
		this.setNoDataLabel(Utils.translate("message.showInvoices.noInvoicesFound"));
		retrieveData();
		return "showEUInvoicesForm";
	}


	/**
	 * Opens the form with a new empty form bean and loads the table settings.
	 *
	 * @return the string
	 */
	public String openForm() 
	{
		this.setNoDataLabel(" ");
		resetForm();
		// The base class loads its table settings each time the form is opened.
		super.loadTableSettings();		
		return "showEUInvoicesForm";
	}	
	
	public void refreshCurrentRow()
	{
		// Delegates with a null event; the event is not used.
		fetchCurrentRow(null);
	}
	
	public void fetchCurrentRow(ActionEvent event)
	{
		fetchCurrentRow();
	}

	public void fetchCurrentRow()
	{
		// A missing ID leaves the selection as it is; a non-numeric or non-positive ID becomes -1,
		// is logged and also leaves the selection unchanged.
		String ID = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("ID");
		if (ID == null)
			return;
		long id = -1;
		try
		{
			id = Long.parseLong(ID);
		}
		catch (Exception e)
		{
			id = -1;
		}
		if (id <= 0)
		{
			System.err.println("id < 0");
			return;
		}

		ArrayList<InvoiceHeader> invoices = form.getInvoices();
		// Linear search over the loaded invoices: the first invoice with a matching ID becomes
		// current, and no match keeps the previous one.
		for (Iterator<InvoiceHeader> it = invoices.iterator(); it.hasNext();)
		{
			InvoiceHeader item = it.next();
			if (item.getID() == id)
			{
				setCurrentInvoice(item);
				break;
			}
		}
	}
	
	public void refreshCurrentRowSubInvoice()
	{
		fetchCurrentRowSubInvoice(null);
	}
	
	public void fetchCurrentRowSubInvoice(ActionEvent event)
	{
		fetchCurrentRowSubInvoice();
	}

	public void fetchCurrentRowSubInvoice()
	{
		String ID = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("ID");
		if (ID == null)
			return;
		long id = -1;
		try
		{
			id = Long.parseLong(ID);
		}
		catch (Exception e)
		{
			id = -1;
		}
		if (id <= 0)
		{
			System.err.println("id < 0");
			return;
		}

		// Sub-invoices are searched only among the current invoice's children, which retrieveData
		// fills only for consolidated invoices; without a current invoice nothing is selected.
		ArrayList<InvoiceHeader> childInvoices = (getCurrentInvoice() == null) ? null : getCurrentInvoice().getInvoiceLines();
		if (childInvoices != null)
		{
			for (Iterator<InvoiceHeader> it = childInvoices.iterator(); it.hasNext();)
			{
				InvoiceHeader item = it.next();
				if (item.getID() == id)
				{
					setCurrentSubInvoice(item);
					break;
				}
			}
		}
	}
	
	public String printChildInvoices()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try
		{
			long invoiceId = -1;
			long invoiceNumber = -1;
			// With no current invoice, these defaults are passed to PrintInvoiceReports unchanged.
			long phId = -2;
			InvoiceHeader ih = getCurrentInvoice();
			if (ih != null)
			{
				invoiceId = ih.getID();
				phId = ih.getParentInvoiceHeaderID();
				invoiceNumber = getCurrentInvoice().getInvoiceNumber();
			}
			// Prints with frequency number 0 and both flags true, unlike printSubInvoice (true,
			// false) and printInvoice (false, false), which also pass the invoice's frequency
			// number.
			PrintInvoiceReports.printInvoice(invoiceId, invoiceNumber, phId, 0, true, true);
			return "showInvoiceReport";
		}
		catch (Exception t)
		{
			// Errors are both logged with their stack trace and reported to the page before the
			// action returns failure.
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error printing subinvoices report", t, facesContext);
			return "failure";
		}
	}
	
	public String printSubInvoice()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try
		{
			long invoiceId = -1;
			long invoiceNumber = -1;
			long phId = -2;
			int freqNr = -1;
			// Uses the sub-invoice chosen by fetchCurrentRowSubInvoice rather than the current
			// invoice.
			InvoiceHeader ih = getCurrentSubInvoice();
			if (ih != null)
			{
				invoiceId = ih.getID();
				phId = ih.getParentInvoiceHeaderID();
				invoiceNumber = getCurrentSubInvoice().getInvoiceNumber();
				// An invoice without a frequency passes -1 as its frequency number.
				freqNr = ih.getInvoiceFrequency()==null?-1:ih.getInvoiceFrequency().getInvoiceFrequencyNumber();
			}
			
			PrintInvoiceReports.printInvoice(invoiceId, invoiceNumber, phId, freqNr, true, false);
			
			return "showInvoiceReport";
		}
		catch (Exception t)
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error printing invoice report", t, facesContext);
			return "failure";
		}
	}
	
	public String printInvoice()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try
		{
			long invoiceId = -1;
			long invoiceNumber = -1;
			long phId = -2;
			int freqNr = -1;
			InvoiceHeader ih = getCurrentInvoice();
			if (ih != null)
			{
				invoiceId = ih.getID();
				phId = ih.getParentInvoiceHeaderID();
				invoiceNumber = getCurrentInvoice().getInvoiceNumber();
				freqNr = ih.getInvoiceFrequency()==null?-1:ih.getInvoiceFrequency().getInvoiceFrequencyNumber();
			}
			PrintInvoiceReports.printInvoice(invoiceId, invoiceNumber, phId, freqNr, false, false);
			return "showInvoiceReport";
		}
		catch (Exception t)
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error printing invoice report", t, facesContext);
			return "failure";
		}
	}
	
	public FilteringBean getFilteringBean() {
		return filteringBean;
	}

	public void setFilteringBean(FilteringBean filteringBean) {
		this.filteringBean = filteringBean;
	}
}
