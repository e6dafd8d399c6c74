/*
 * Checks an invoice number entered in a JSF form with the billing manager, for the customer held
 * in the session, and rejects the input with a message from the resource file when the check
 * reports a problem. The proxy server is read from an application-scope attribute and the customer
 * from the session, so both must be set before validation runs.
 */
package com.evronia.validator;

import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;

import com.evronia.util.Utils;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class InvoiceNumberValidator implements Validator {
	@Override
	public void validate(FacesContext facesContext, UIComponent component, Object value) throws ValidatorException {
		ExternalContext externalContext = facesContext.getExternalContext();
		HttpServletRequest httpServletRequest = (HttpServletRequest) externalContext.getRequest();
		// get current HttpSession
		HttpSession httpSession = httpServletRequest.getSession();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		Customer customer = (Customer) httpSession.getAttribute("customer");
		int errorType = 0;
		String messageKey = null;
		try {
			// Any exception in this block, such as input like "abc" or a missing customer or
			// proxy, leads to the not-found message. A return code other than 1, 2 or 3 leaves
			// messageKey null, and the value passes.
			long longValue = Long.parseLong(value.toString());
			errorType = proxyAppServer.getBillingMgr().checkInvoiceNumber(longValue, customer.getID());
			if (errorType == 1) // not found
				messageKey = "error.report.costspec.notfound";
			else if (errorType == 2) // not valid
				messageKey = "error.report.costspec.notvalid";
			else if (errorType == 3) // not settled
				messageKey = "error.report.costspec.notsettled";
		} catch (Exception e) {
			e.printStackTrace();
			messageKey = "error.report.costspec.notfound";
		}

		if (messageKey != null) {
			// The summary is the component's client id, and only the detail text comes from the
			// resource file.
			FacesMessage errMsg = new FacesMessage(component.getClientId());
			FacesMessage messageString = Utils.getMessageFromResourceFile(messageKey);
			errMsg.setDetail(messageString.getDetail());
			throw new ValidatorException(errMsg);
		}
	}
}
