package com.evronia.action.billing;

import obvatia.bl.billing.InvoiceHeader;

import com.evronia.AppServerServlet;
import com.evronia.Constants;
import com.evronia.action.ActionAbstract;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * What the invoice pages share (ShowInvoicesAction lists the debtor's invoices with their payments,
 * ShowEUInvoicesAction the invoices alone): the invoice and child invoice chosen on the page, the
 * date filter, and the printing of an invoice's appendixes.
 */
public abstract class AbstractShowInvoicesAction extends ActionAbstract
{
	private InvoiceHeader currentInvoice;
	private InvoiceHeader currentSubInvoice;
	private java.util.Date filterInvoiceDateValue = null;

	public InvoiceHeader getCurrentInvoice()
	{
		return currentInvoice;
	}

	public void setCurrentInvoice(InvoiceHeader currentInvoice)
	{
		this.currentInvoice = currentInvoice;
	}

	/** The child invoice of a consolidated invoice chosen on the page. */
	public InvoiceHeader getCurrentSubInvoice()
	{
		return currentSubInvoice;
	}

	public void setCurrentSubInvoice(InvoiceHeader currentSubInvoice)
	{
		this.currentSubInvoice = currentSubInvoice;
	}

	public java.util.Date getFilterInvoiceDateValue()
	{
		return filterInvoiceDateValue;
	}

	public void setFilterInvoiceDateValue(java.util.Date filterInvoiceDateValue)
	{
		this.filterInvoiceDateValue = filterInvoiceDateValue;
	}

	/**
	 * The ID of the invoice behind a row of the page's list, given the row's ID. The rows are the
	 * invoices themselves unless a subclass says otherwise.
	 */
	protected long getInvoiceId(long poIdParameter)
	{
		return poIdParameter;
	}

	/** The invoice appendixes set up for the customer (session attribute CUSTOMER_INVOICE_APPENDIXES). */
	public ArrayList getInvoiceAppendixes()
	{
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		ArrayList appendixes = (ArrayList) request.getSession().getAttribute(Constants.KEY_CUSTOMER_INVOICE_APPENDIXES);
		// Never returns null: without the session attribute the page gets an empty list.
		return appendixes == null ? new ArrayList() : appendixes;
	}

	/**
	 * Prints an appendix of the invoice of a row: the row's ID comes in the request parameter "ID",
	 * the appendix type in "appendixType".
	 */
	public String printInvoiceAppendix()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try
		{
			// A missing or non-numeric parameter leaves id at -1, and -1 goes on to getInvoiceId
			// and the printing. If "ID" parses but "appendixType" does not, id is still reset to
			// -1.
			long id = -1;
			int appendixType = -1;
			try
			{
				id = Long.parseLong(facesContext.getExternalContext().getRequestParameterMap().get("ID"));
				appendixType = Integer.parseInt(facesContext.getExternalContext().getRequestParameterMap().get("appendixType"));
			}
			catch (Exception e)
			{
				id = -1;
			}
			// The row's ID goes through getInvoiceId, so a subclass whose rows are not invoices
			// can map it to its invoice.
			return PrintInvoiceAppendix.printInvoiceAppendixReport(getInvoiceId(id), appendixType);
		}
		catch (Exception t)
		{
			// Any failure while printing is logged and shown on the page, and the outcome is
			// "failure".
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error printing invoice appendix", t, facesContext);
			return "failure";
		}
	}
}
