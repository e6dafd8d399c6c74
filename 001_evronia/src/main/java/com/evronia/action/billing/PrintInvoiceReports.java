package com.evronia.action.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;

import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Prints the invoices of the invoice, payment and statement pages as PDF. Only invoices billed to
 * the session's customer are printed: the billing manager refuses an unknown invoice
 * (WebNoInvoiceFoundException) and one of another debtor (ABSSecurityException), and the callers
 * show its message.
 */
public class PrintInvoiceReports
{
	/**
	 * Prints the invoice with that ID. A consolidated invoice (its own parent) prints as such,
	 * with its child invoices when withChildInvoices is set; any other invoice prints on its own,
	 * childInvoice telling the report that it belongs to a consolidated invoice.
	 */
	public static void printInvoice(long invoiceId, long invoiceNumber, long parentInvoiceId, long invoiceFrequencyNumber, boolean childInvoice,
		boolean withChildInvoices) throws Exception
	{
		// The invoice is loaded for the session's customer. The report gets the loaded invoice's
		// ID and number, not the values passed in.
		InvoiceHeader invoice = ProxyAppServer.getInstance().getBillingMgr().getInvoiceForWeb(invoiceId, invoiceNumber, getCustomer().getID());
		// An invoice whose ID equals parentInvoiceId is the consolidated invoice itself. For
		// example, invoice 500 with parent 500 is consolidated, while invoice 501 with parent 500
		// is one of its children.
		boolean consolidated = invoice.getID() == parentInvoiceId;
		ReportEngineNew ren = new ReportEngineNew(consolidated ? "ConsolidatedInvoice.rpt" : "Invoice.rpt");
		ren.setParameter("{?PARAM_INVOICE_ID}", String.valueOf(invoice.getID()));
		ren.setParameter("{?PARAM_INVOICE_NUMBER}", String.valueOf(invoice.getInvoiceNumber()));
		ren.setParameter("{?PARAM_PARENT_INVOICE_ID}", String.valueOf(parentInvoiceId));
		ren.setParameter("{?PARAM_INVOICE_FREQUENCY_NUMBER}", String.valueOf(invoiceFrequencyNumber));
		ren.setParameter("{?PARAM_CHILD_INVOICE}", String.valueOf(childInvoice));
		// Child invoices print only with a consolidated invoice, so withChildInvoices has no
		// effect on any other invoice.
		ren.setParameter("{?PARAM_PRINT_CHILD_INVOICES}", String.valueOf(consolidated && withChildInvoices));
		print(ren);
	}

	/** Prints the invoice with that number as a direct invoice. */
	public static void printDirectInvoice(long invoiceNumber) throws Exception
	{
		// The invoice ID is not known here, and -1 is passed in its place.
		InvoiceHeader invoice = ProxyAppServer.getInstance().getBillingMgr().getInvoiceForWeb(-1, invoiceNumber, getCustomer().getID());
		ReportEngineNew ren = new ReportEngineNew("DirectInvoice.rpt");
		ren.setParameter("{?PARAM_INVOICE_ID}", String.valueOf(invoice.getID()));
		ren.setParameter("{?PARAM_INVOICE_NUMBER}", String.valueOf(invoice.getInvoiceNumber()));
		print(ren);
	}

	private static Customer getCustomer()
	{
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		// Null when the session has no customer; the print methods then fail with a
		// NullPointerException at getID().
		return (Customer) request.getSession().getAttribute("customer");
	}

	/** Adds the language and the reprint flag and puts the report's URL on the request. */
	static void print(ReportEngineNew ren) throws Exception
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// Every report printed here is in the web user's language and marked as a reprint.
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?REPRINT}", "true");
		WEBUtilities.debugReportPrinting(ren);
		// The locale comes from the session attribute "customerlocale", and the report is viewed
		// as PDF.
		Utils.setUrlAttribute(ren, session, request, servletContext, (Locale) session.getAttribute("customerlocale"), Utils.VIEW_RPT_USE_PDF);
	}
}
