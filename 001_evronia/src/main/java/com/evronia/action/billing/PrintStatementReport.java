package com.evronia.action.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Prints a statement of the statements page as PDF; only a statement sent to the session's
 * customer is printed (see PrintInvoiceReports).
 */
public class PrintStatementReport
{
	/**
	 * Prints the statement with that number. The report gets the ID and number of the loaded
	 * statement, not the number passed in.
	 */
	public static void printStatement(long statementNumber) throws Exception
	{
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		Customer customer = (Customer) request.getSession().getAttribute("customer");
		InvoiceHeader statement = ProxyAppServer.getInstance().getBillingMgr().getStatementForWeb(statementNumber, customer.getID());
		ReportEngineNew ren = new ReportEngineNew("Statement.rpt");
		ren.setParameter("{?PARAM_STATEMENT_ID}", String.valueOf(statement.getID()));
		ren.setParameter("{?PARAM_STATEMENT_NUMBER}", String.valueOf(statement.getInvoiceNumber()));
		// Uses the same language, reprint flag and URL handling as the invoices.
		PrintInvoiceReports.print(ren);
	}
}
