package com.evronia.action.billing;

import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.PrintAppendixesReportsUtils;

import com.evronia.AppServerServlet;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Static helper that prepares an appendix report for one invoice and stores its URL for the print
 * page.
 */
public class PrintInvoiceAppendix
{

	/** System Setting Weight Unit */
	private static String strWEIGHTUNIT = null;
	
	/**
	 * Returns the system setting that indicates which weight unit to use.
	 * 
	 * @return the weight unit, or an empty string if it cannot be read
	 */
	private static String getWeightUnitSystemSetting()
	{
		String s = null;
		try
		{
			s = ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT");
		}
		catch (Exception e)
		{
			AppServerServlet.LogStackTrace(e);
			s = "";
		}
		return s;
	}
	
	/**
	 * Returns the name of the report that has to be printed. This name is found in the web session
	 * attribute "CUSTOMER_INVOICE_APPENDIXES" as an ArrayList of CustomerInvoiceAppendix objects.
	 * @param session
	 * @param invAppType
	 * @return the report file name or null if the invAppType is not found.
	 */
	private static String getReportFileName(HttpSession session, int invAppType)
	{
		// Returns the first appendix in the session list whose type matches. The loop stops at
		// that first match and skips null entries.
		String rptFileName = null;
	 	ArrayList data = (ArrayList)session.getAttribute("CUSTOMER_INVOICE_APPENDIXES");
		
		if (data != null && data.size() >0)
		{
			for(Iterator it = data.iterator();rptFileName==null && it.hasNext();)
			{
				CustomerInvoiceAppendix cia = (CustomerInvoiceAppendix)it.next(); 
				if (cia != null && cia.getInvoiceAppendixType() == invAppType)
					rptFileName = cia.getReportName();
			}
		}

		return rptFileName;
	}
	

	
	/**
	 * This method prints an appendix report for an invoice using the report engine.
	 *
	 * @param invoiceId
	 * @param invoiceAppendixType Use the ID associated with the appendix type definition.
	 * @return the result
	 * @throws Exception
	 */
	public static String printInvoiceAppendixReport(long invoiceId, int invoiceAppendixType) throws Exception
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
				
		WEBUser webUser =(WEBUser) session.getAttribute("webuser");
		Customer customer =(Customer) session.getAttribute("customer");
		InvoiceHeader ih =null;
		try
		{
			// Ids of zero or less are never looked up. They end in WebNoInvoiceFoundException, and
			// so does any failure of the lookup.
			if (invoiceId > 0)
				ih = (InvoiceHeader)ProxyAppServer.getInstance().getBillingMgr().getInvoiceInfoForPrinting(invoiceId);
		} 
		catch (Exception e)
		{
			AppServerServlet.LogStackTrace(e);
			ih = null; 
		}			
		
		if (ih == null)
		{
			throw new WebNoInvoiceFoundException("","Printing invoice appendix type " + invoiceAppendixType + " not possible for invoice id " + invoiceId);
		}
		
		
			
		
		// The session list is tried first. If the type is not found there, the appendixes are
		// loaded for the invoice. reportFileName may still be null after both steps.
		String reportFileName = getReportFileName(session, invoiceAppendixType);
		
		// Not in the session: load the appendixes for the invoice.
		if (reportFileName == null)
		{
			ArrayList data = proxyAppServer.getWebPortalMgr().loadAllDelToCustomerInvoiceAppendixes(invoiceId);
			if (data != null && data.size() >0)
			{
				for(Iterator it = data.iterator();reportFileName==null && it.hasNext();)
				{
					CustomerInvoiceAppendix cia = (CustomerInvoiceAppendix)it.next(); 
					if (cia != null && cia.getInvoiceAppendixType() == invoiceAppendixType)
						reportFileName = cia.getReportName();
				}
			}
		}	

		String languageCode = "";
		boolean filterOnCustLanguage = false;
		Language usedLanguage = null;

        // Language rule: the invoice customer's language is used only if it translates
        // descriptions. Otherwise the plant language of the customer's default BU is used, or the
        // web user's language when the invoice has no customer. filterOnCustLanguage is true only
        // in the first case.
        if (ih.getCustomer() != null && ih.getCustomer().getLanguage()!= null && ih.getCustomer().getLanguage().isTranslateDescription() == true)
        {
        	languageCode = ih.getCustomer().getLanguage().getCode();
        	usedLanguage = ih.getCustomer().getLanguage();
        	filterOnCustLanguage = true;
        }
        else
        {

        	String languageCodePlant = "";
              Language languagePlant = null;
              if (ih.getCustomer() != null)
            	  languagePlant = ih.getCustomer().getDefaultBU().getPlant().getLanguage();
              else
            	  languagePlant = webUser.getLanguage();
             
              languageCodePlant = languagePlant.getCode();

              languageCode = languageCodePlant;
              usedLanguage = languagePlant;
              filterOnCustLanguage = false;
        }
		// The weight unit is read once and shared by all requests. A failed read caches "", which
		// is not null, so it is not read again.
		if (strWEIGHTUNIT == null)
			strWEIGHTUNIT = getWeightUnitSystemSetting();
   		
   		
   		
   		Locale userLocale = (Locale)session.getAttribute("customerlocale");
   		ReportEngineNew ren = new ReportEngineNew(reportFileName);
   		PrintAppendixesReportsUtils reps = new PrintAppendixesReportsUtils();
   		// The default BU comes from the session customer, not from the invoice's customer.
   		reps.fillReportParameters(ren, invoiceAppendixType, ih, customer.getDefaultBU(), languageCode, usedLanguage, filterOnCustLanguage, strWEIGHTUNIT, -1, ProxyAppServer.getInstance().getCompanyShortName());
   		WEBUtilities.debugReportPrinting(ren);
		Utils.setUrlAttribute(ren, session, request, servletContext, userLocale, 2);
		return "printInvoiceAppendix";
	}

	
}
