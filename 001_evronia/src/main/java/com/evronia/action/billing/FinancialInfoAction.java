/*
 * Builds a new FinancialInfoForm for the session's customer on each call to openForm and fills it
 * from the billing manager in three steps. First come the aging amounts of the customer's debtor,
 * then the last payment if there is one, then the debtor's payment-term description in the web
 * user's language. Any failure goes to WEBUtilities.handleException, and the page still opens with
 * whatever was filled before the failure.
 */
package com.evronia.action.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.BillingMgr;
import obvatia.proxy.ProxyAppServer;

import com.evronia.model.billing.FinancialInfoForm;
import com.evronia.util.WEBUtilities;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The financial details of the session's customer as its own debtor: the open amounts by age, the
 * payments not yet applied, the last payment and the terms of payment.
 */
public class FinancialInfoAction
{
	private FinancialInfoForm form = new FinancialInfoForm();

	public String openForm()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpSession session = ((HttpServletRequest) facesContext.getExternalContext().getRequest()).getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// A new form on each call keeps values from an earlier opening from staying on the page
		// when a later step fails or finds nothing.
		form = new FinancialInfoForm();
		try
		{
			BillingMgr billingMgr = ProxyAppServer.getInstance().getBillingMgr();
			long debtorId = customer.getDebtor().getID();
			form.populateAgeAmountsFromDTO(billingMgr.getARAgingForWeb(debtorId));

			ARTransaction payment = billingMgr.getLastPaymentForWeb(debtorId);
			// When the debtor has no payment yet, the form's last payment stays unset.
			if (payment != null)
			{
				FinancialInfoForm.LastPayment lastPayment = new FinancialInfoForm.LastPayment();
				lastPayment.setLastPaymentAmount(payment.getAmount());
				lastPayment.setLastPaymentDate(payment.getArtransactionDate());
				lastPayment.setLastPaymentBy(payment.getPaymenttype());
				lastPayment.setLastPaymentReference(payment.getRemitIdentification());
				lastPayment.setLastPaymentDebitCredit(payment.getDebitCredit());
				form.setLastPayment(lastPayment);
			}

			// The full Debtor is loaded only to read its payment term. A debtor without one leaves
			// the description unset.
			Debtor debtor = (Debtor) billingMgr.genericLoad(debtorId, Debtor.class);
			if (debtor.getPaymentTerm() != null)
			{
				form.setPaymentTermsDesc(debtor.getPaymentTerm().getStrDescription(webUser.getLanguage()));
			}
		}
		catch (Throwable t)
		{
			WEBUtilities.handleException("Retrieve financial info", t, facesContext);
		}
		// The same outcome is returned after an error, so the form page shows the message and any
		// data filled before the error.
		return "showFinancialInfoForm";
	}

	public FinancialInfoForm getForm()
	{
		return form;
	}

	public void setForm(FinancialInfoForm form)
	{
		this.form = form;
	}
}
