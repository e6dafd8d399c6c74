/*
 * A JSF action bean that changes the e-mail address stored for the logged-in web user, or for the
 * wearer in the wearer portal. Both change methods follow the same path. They read the new and
 * retyped addresses from the request and fetch the proxy app server from the servlet context. They
 * check the format, that the two entries match and that the address differs from the current one,
 * then call the customer manager, and on a zero result update the session object and write an
 * audit entry. Each failure queues a FacesMessage and returns null so the same view is shown
 * again, and success returns "success".
 */
package com.evronia.action;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.log.AbsWebLog;
import com.evronia.log.LogLevel;
import com.evronia.util.EmailValidator;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ChangeEmailAction implements IAbsSessionManagedBean {
	
	/**
	 * Changes the web user's own address: the old value comes from the session "webuser", and -1L
	 * is passed in place of a wearer id.
	 */
	public String changeEmailAction() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		ServletContext servletContext = (ServletContext) externalContext.getContext();

		FacesContext context = FacesContext.getCurrentInstance();
		FacesMessage message;

		String newEmailAddress = request.getParameter("loginForm:newEmailAddress");
		newEmailAddress = newEmailAddress.trim();
		String retypeEmailAddress = request.getParameter("loginForm:retypeEmailAddress");
		retypeEmailAddress = retypeEmailAddress.trim();
		int chkEmail = 0;
		String oldEmailAddress = null;
		WEBUser webUser = null;
		// The proxy is checked first, because every later step that reaches the server needs it.
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");	

		if (proxyAppServer == null) {
			message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
			context.addMessage(null, message);
			return null;
		}
		HttpSession session = request.getSession();
		if (session.getAttribute("webuser") != null) {
			webUser = (WEBUser) session.getAttribute("webuser");
			oldEmailAddress = webUser.getEmailAddress();
			oldEmailAddress = oldEmailAddress.trim();
		}
		
		// Each field is validated on its own, so a malformed value in either one gives the same
		// "invalid" message before the two are compared.
		if (!EmailValidator.isValidEmailAddress(newEmailAddress)) {
			message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			context.addMessage(null, message);
			return null;
		}					
		if (!EmailValidator.isValidEmailAddress(retypeEmailAddress)) {
			message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			context.addMessage(null, message);
			return null;
		}	
		
		if(!newEmailAddress.equalsIgnoreCase(retypeEmailAddress)) {
			message = Utils.getMessageFromResourceFile("error.changeemail.notmatch");
			context.addMessage(null, message);
			return null;
		}			
		
		if(oldEmailAddress.equalsIgnoreCase(newEmailAddress)){
			message = Utils.getMessageFromResourceFile("error.changeemail.shouldnotsame");
			context.addMessage(null, message);
			return null;
		}
			try {
				// Only a result of 0 counts as success, and any other code reaches the
				// "failedtochange" branch below. An exception gets the separate "changefail"
				// message and also writes an audit entry.
				chkEmail=proxyAppServer.getCustomerMgr().changeEmailAddress(webUser.getID(),oldEmailAddress, newEmailAddress,-1L);
			} catch (Exception e) {
				AppServerServlet.LogStackTrace(e);
				e.printStackTrace();
				message = Utils.getMessageFromResourceFile("error.changeemail.changefail");
				AbsWebLog.audit(LogLevel.INFO, "USER : "+ webUser.getLoginName(), request.getRemoteHost()," has unable to change his e-mail address.",session);
				context.addMessage(null, message);			
				return null;
			}
		if (chkEmail != 0) {
			message = Utils.getMessageFromResourceFile("error.changeemail.failedtochange");
			AbsWebLog.audit(LogLevel.INFO, "USER : "+ webUser.getLoginName(), request.getRemoteHost()," has unable to change his e-mail address.",session);
			context.addMessage(null, message);
			
			return null;
		}
		message = Utils.getMessageFromResourceFile("error.changeemail.changesuccess");
		// The success message is queued under the client id "changed" rather than as a global
		// message, so the page shows it only where that id is rendered.
		context.addMessage("changed", message);
		System.out.println("changed");
		Utils.logWebUserAction(WebEventType.SAVE_DATA,newEmailAddress);
		// The session copy is updated so later pages show the new address without reloading the
		// user from the server.
		webUser = (WEBUser) session.getAttribute("webuser");
		webUser.setEmailAddress(newEmailAddress);
		session.setAttribute("webuser", webUser);
		// The request attribute "success" lets the view tell a completed change apart from a
		// redisplay.
		request.setAttribute("success", "success");
		AbsWebLog.audit(LogLevel.INFO, "USER : "+ webUser.getLoginName(), request.getRemoteHost()," has successfully changed his e-mail address.",session);

		return "success";
	}

	/**
	 * Follows the same checks as changeEmailAction, but needs both "wearer" and "webuser" in the
	 * session. It takes the old address from the wearer and passes the wearer's id. On success
	 * only the session wearer gets the new address, and the web user's address stays as it was.
	 */
	public String wearersChangeEmailAction() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		ServletContext servletContext = (ServletContext) externalContext.getContext();

		FacesContext context = FacesContext.getCurrentInstance();
		FacesMessage message;

		String newEmailAddress = request.getParameter("loginForm:newEmailAddress");
		newEmailAddress = newEmailAddress.trim();
		String retypeEmailAddress = request.getParameter("loginForm:retypeEmailAddress");
		retypeEmailAddress = retypeEmailAddress.trim();
		int chkEmail = 0;
		String oldEmailAddress = null;
		WEBUser webUser = null;
		Wearer wearer = null;
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");	

		if (proxyAppServer == null) {
			message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
			context.addMessage(null, message);
			return null;
		}
		HttpSession session = request.getSession();
		if (session.getAttribute("wearer") != null && session.getAttribute("webuser") != null) {
			wearer = (Wearer) session.getAttribute("wearer");
			webUser = (WEBUser) session.getAttribute("webuser");
			oldEmailAddress = wearer.getEmailAddress();
			oldEmailAddress = oldEmailAddress.trim();
		}
		
		if (!EmailValidator.isValidEmailAddress(newEmailAddress)) {
			message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			context.addMessage(null, message);
			return null;
		}					
		if (!EmailValidator.isValidEmailAddress(retypeEmailAddress)) {
			message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			context.addMessage(null, message);
			return null;
		}	
		
		if(!newEmailAddress.equalsIgnoreCase(retypeEmailAddress)) {
			message = Utils.getMessageFromResourceFile("error.changeemail.notmatch");
			context.addMessage(null, message);
			return null;
		}			
		
		if(oldEmailAddress.equalsIgnoreCase(newEmailAddress)){
			message = Utils.getMessageFromResourceFile("error.changeemail.shouldnotsame");
			context.addMessage(null, message);
			return null;
		}
			try {
				// The web user id names the account, and the wearer id selects which wearer's
				// address is changed.
				chkEmail=proxyAppServer.getCustomerMgr().changeEmailAddress(webUser.getID(),oldEmailAddress, newEmailAddress,wearer.getID());
			} catch (Exception e) {
				AppServerServlet.LogStackTrace(e);
				e.printStackTrace();
				message = Utils.getMessageFromResourceFile("error.changeemail.changefail");
				AbsWebLog.audit(LogLevel.INFO, "USER : "+ webUser.getLoginName(), request.getRemoteHost()," has unable to change his e-mail address.",session);
				context.addMessage(null, message);			
				return null;
			}
		if (chkEmail != 0) {
			message = Utils.getMessageFromResourceFile("error.changeemail.failedtochange");
			AbsWebLog.audit(LogLevel.INFO, "USER : "+ webUser.getLoginName(), request.getRemoteHost()," has unable to change his e-mail address.",session);
			context.addMessage(null, message);
			
			return null;
		}
		message = Utils.getMessageFromResourceFile("error.changeemail.changesuccess");
		context.addMessage("changed", message);
		System.out.println("changed");
		Utils.logWebUserAction(WebEventType.SAVE_DATA,newEmailAddress);
		wearer.setEmailAddress(newEmailAddress);
		session.setAttribute("wearer", wearer);
		request.setAttribute("success", "success");
		AbsWebLog.audit(LogLevel.INFO, "USER : "+ webUser.getLoginName(), request.getRemoteHost()," has successfully changed his e-mail address.",session);

		return "success";
		
	}
	
	
	/**
	 * Returns to garment management when the session flag "iswearerportal" is set and equals "Y",
	 * and to the customer page otherwise.
	 */
	public String cancelAction() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		if (session.getAttribute("iswearerportal") != null && session.getAttribute("iswearerportal") == "Y")
			return "garmentManagement";
		else
			return "onecustomer";
	}
	/**
	 * Init and WearerInit only return the outcomes that open the user and wearer change-email
	 * pages.
	 */
	public String Init() {
		return "changeemailaddress";
	}
	
	public String WearerInit() {
		return "wearerchangeemailaddress";
	}	
}
