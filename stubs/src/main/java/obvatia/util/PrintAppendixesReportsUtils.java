/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * Fills the parameters of an invoice appendix report from the invoice it belongs to.
 */
package obvatia.util;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.newprintingengine.ReportEngineNew;

public class PrintAppendixesReportsUtils
{
	/**
	 * Sets the appendix report's parameters: the invoice (ID, number and the customer it was
	 * delivered to), the appendix type, the business unit printing it, the language of the texts
	 * and whether the report filters on the customer's language, the weight unit, the delivery note
	 * (-1: all of the invoice's notes) and the company's short name.
	 */
	public void fillReportParameters(ReportEngineNew ren, int invoiceAppendixType, InvoiceHeader invoice, BusinessUnit businessUnit, String languageCode,
			Language language, boolean filterOnCustomerLanguage, String weightUnit, long deliveryNoteNumber, String companyShortName)
	{
		ren.setParameter("{?PARAM_INVOICE_ID}", String.valueOf(invoice.getID()));
		ren.setParameter("{?PARAM_INVOICE_NUMBER}", String.valueOf(invoice.getInvoiceNumber()));
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", invoice.getCustomer() == null ? "" : String.valueOf(invoice.getCustomer().getNumber()));
		ren.setParameter("{?PARAM_APPENDIX_TYPE}", String.valueOf(invoiceAppendixType));
		ren.setParameter("{?PARAM_BUSINESSUNIT}", businessUnit == null ? "" : businessUnit.getCode());
		ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
		ren.setParameter("{?PARAM_LANGUAGE_ID}", language == null ? "" : String.valueOf(language.getID()));
		ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", String.valueOf(filterOnCustomerLanguage));
		ren.setParameter("{?PARAM_WEIGHTUNIT}", weightUnit == null ? "" : weightUnit);
		ren.setParameter("{?PARAM_DELIVERYNOTE_NUMBER}", String.valueOf(deliveryNoteNumber));
		ren.setParameter("{?PARAM_COMPANY}", companyShortName == null ? "" : companyShortName);
	}
}
