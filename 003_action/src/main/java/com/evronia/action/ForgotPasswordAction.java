/*
 * Handles two JSF forgot-password form submissions, one keyed by user name plus e-mail and one by
 * e-mail alone. Each method reads the loginForm fields from the current request, fetches the
 * ProxyAppServer held in the servlet context, checks the address, writes an audit entry and asks a
 * back-end manager to act. The manager's integer reply picks a faces message and the navigation
 * outcome: "failure" when the proxy is absent, "notfound" for a rejected address or sending error,
 * "success" otherwise.
 */
package com.evronia.action;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.log.AbsWebLog;
import com.evronia.log.LogLevel;
import com.evronia.util.Utils;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ForgotPasswordAction {

	/**
	 * Takes both user name and e-mail; the back end gets the reset link containing a freshly
	 * generated token and the same token passed separately.
	 */
	public String forgotPasswordAction() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		HttpSession session = request.getSession();
		FacesContext context = FacesContext.getCurrentInstance();
		String emailParam = request.getParameter("loginForm:emailAddress");
		emailParam = emailParam.trim();
		String userName = request.getParameter("loginForm:userName");
		userName = userName.trim();
		// The proxy is shared application-wide state; without it no back-end call can be made, so
		// the method stops with "failure" and a message under the "proxy" client id.
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");

		if (proxyAppServer == null) {
			context.addMessage("proxy", Utils
					.getMessageFromResourceFile("error.proxyappserver.missing"));
			return "failure";
		}
		// A badly formed address gets the same message and outcome as a rejected user, with the
		// user name and address as message arguments.
		boolean emailCheck = ABSUtil.isValidEmail(emailParam);
		if (!emailCheck) {
			Object[] obj = new Object[2];
			obj[0] = userName;
			obj[1] = emailParam;
			context.addMessage("loginForm", Utils
					.getMessageFromResourceFile(
							"error.forgotpassword.invalidemail", obj));
			return "notfound";
		}
		AbsWebLog.audit(LogLevel.INFO, "USER/E-MAIL ADDRESS: " + userName + "/"
				+ emailParam, request.getRemoteHost(),
				" has requested to reset his/her password.", session);
		String token = ABSUtil.generateRandomAplhaNumericalToken();
		// reset link: this page's path on the portal's address (web.xml's portalURL) with the
		// token, pointing at the reset page
		String requestUrl = servletContext.getInitParameter("portalURL") + request.getRequestURI() + "?"
				+ "resetpwdtoken" + "=" + token;
		// Swaps the page name so the link opens the reset page, e.g. ".../forgotpassword.jsf"
		// becomes ".../resetpassword.jsf"; String.replace changes every match in the whole URL,
		// the portalURL part included.
		requestUrl = requestUrl.replace("forgotpassword.",
				"resetpassword.");
		// Reply 2 means the mail could not be sent; an exception from the call is mapped to 2 in
		// the catch block.
		int returnVal = 2;
		try {
			returnVal = proxyAppServer.getWebPortalMgr()
					.generateResetPasswordMail(userName, emailParam,
							requestUrl, token);
		} catch (Exception ex) {
			ex.printStackTrace();
			returnVal = 2;
		}
		// Reply 1 means the user name and address were rejected; any value other than 1 or 2
		// counts as success and adds a confirmation under the "sent" id.
		if (returnVal == 1) {
			Object[] obj = new Object[2];
			obj[0] = userName;
			obj[1] = emailParam;
			context.addMessage("loginForm", Utils
					.getMessageFromResourceFile(
							"error.forgotpassword.invalidemail", obj));
			return "notfound";
		} else if (returnVal == 2) {
			context
					.addMessage("loginForm", Utils
							.getMessageFromResourceFile("error.forgotpassword.errorSendingMail"));
			return "notfound";
		} else {
			Object[] obj = new Object[1];
			obj[0] = emailParam;
			context.addMessage("sent", Utils
					.getMessageFromResourceFile("message.resetpassword.success", obj));
		}
		return "success";
	}
	
	/**
	 * Same flow for wearers, keyed on e-mail only and handled by the customer manager; no token or
	 * link is built here.
	 */
	public String wearersForgotPasswordAction() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		HttpSession session = request.getSession();
		FacesContext context = FacesContext.getCurrentInstance();
		String emailParam = request.getParameter("loginForm:emailAddress");
		emailParam = emailParam.trim();
		
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("proxyappserver");

		if (proxyAppServer == null) {
			context.addMessage("proxy", Utils
					.getMessageFromResourceFile("error.proxyappserver.missing"));
			return "failure";
		}
		boolean emailCheck = ABSUtil.isValidEmail(emailParam);
		if (!emailCheck) {
			Object[] obj = new Object[1];
			obj[0] = emailParam;
			context.addMessage("loginForm", Utils
					.getMessageFromResourceFile(
							"error.forgotpassword.invalidweareremail", obj));
			return "notfound";
		}
		AbsWebLog.audit(LogLevel.INFO, "E-MAIL ADDRESS: " + emailParam, request.getRemoteHost(),
				" has requested for forgot password.", session);
		
		// As above, a thrown exception ends in the same branch as a reply of 2.
		int returnVal = 2;
		try {
			returnVal = proxyAppServer.getCustomerMgr().wearerForgotPassword(emailParam);
			System.out.println(">>>> returnVal =="+returnVal);
		} catch (Exception ex) {
			System.out.println(">>>> Inside the catch for forgot passsword");
			ex.printStackTrace();
			returnVal = 2;
		}
		
		if (returnVal == 1) {
			Object[] obj = new Object[1];
			obj[0] = emailParam;
			
			context.addMessage("loginForm", Utils
					.getMessageFromResourceFile(
							"error.forgotpassword.invalidweareremail", obj));
			return "notfound";
		} else if (returnVal == 2) {
			context
					.addMessage("loginForm", Utils
							.getMessageFromResourceFile("error.forgotpassword.errorSendingMail"));
			return "notfound";
		}
		else {
			Object[] obj = new Object[1];
			obj[0] = emailParam;
			context.addMessage("sent", Utils
					.getMessageFromResourceFile("error.forgotpassword.success"));
		}
		return "success";
	}	

}
