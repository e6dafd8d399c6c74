/*
 * Checks a JSF form's invoice number against the billing manager for the customer held in the HTTP
 * session. validate takes the proxy app server from the servlet context and the customer from the
 * session, then passes the parsed number and the customer ID to checkInvoiceNumber. Result codes 1
 * to 3 each map to a message key, and a set key ends in a ValidatorException.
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
	 /**
     * <p> This method will check:</p>
     * <ul>
     * 	<li>if invoice number exists</li>
     * 	<li>if invoice number belongs to the customer</li>
     *  <li>if invoice number is settled </li>
     * </ul>
     */
    public void validate(FacesContext facesContext, UIComponent component, Object value) throws ValidatorException {
    	
		ExternalContext context = facesContext.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext)context.getContext();
		
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		Customer customer = (Customer)session.getAttribute("customer");
		String message = null;
        try {
        	// Any failure from here on, such as non-numeric text, a null value, a missing session
        	// customer or a missing proxy, falls into the catch and is reported as not found.
        	long invoiceNum = Long.valueOf(value.toString());
        	int res = proxyAppServer.getBillingMgr().checkInvoiceNumber(invoiceNum,customer.getID());
	    	// Codes other than 1, 2 and 3, such as 0, leave message null, so the value is
	    	// accepted.
	    	if (res == 1) {
	    		message = "error.report.costspec.notfound";
	    	}
	    	else if (res == 2) {
	    		message = "error.report.costspec.notvalid";
	    	}
	    	else if (res == 3) {
	    		message = "error.report.costspec.notsettled";
	    	}
        } 
        catch (Exception e) {
        	e.printStackTrace();
        	message = "error.report.costspec.notfound";
        }
        if (message != null) {
            // The summary is the component's client ID, and only the detail text comes from the
            // resource file entry for the key.
            FacesMessage msg = new FacesMessage(component.getClientId());
            FacesMessage message2 = Utils.getMessageFromResourceFile(message);
            msg.setDetail(message2.getDetail());
            throw new ValidatorException(msg);    	    
        }

    }

}
