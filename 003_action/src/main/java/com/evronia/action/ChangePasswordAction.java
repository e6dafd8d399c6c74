/*
 * Handles password changes for web users and for wearers in the wearer portal.
 * changePasswordAction reads the old, new and retyped passwords from the request. In the wearer
 * portal it checks the old one against the wearer's decrypted stored password, then rejects a new
 * password equal to the old one. It hands off to validateAndChangeWebUserPassword, which checks
 * the retype, reads the plant's complexity and minimum-length settings, performs the change
 * through the app server and maps the result code to messages. A null return from that helper
 * means success, and any other string is returned as the navigation outcome.
 */
package com.evronia.action;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSCripto;

import com.evronia.AppServerServlet;
import com.evronia.log.AbsWebLog;
import com.evronia.log.LogLevel;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ChangePasswordAction implements IAbsSessionManagedBean {
	/**
	 * Bean properties exposed by the getters and setters; changePasswordAction declares locals
	 * with the same names and fills them from the request instead.
	 */
	String oldPassword;
	String newPassword;
	String retypePassword;

	public String changePasswordAction() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		ServletContext servletContext = (ServletContext) externalContext.getContext();

		FacesContext context = FacesContext.getCurrentInstance();
		FacesMessage message;

		// These values are not trimmed, unlike the e-mail fields, so surrounding spaces become
		// part of the password.
		String oldPassword = request.getParameter("loginForm:oldPassword");
		String newPassword = request.getParameter("loginForm:newPassword");
		String retypePassword = request.getParameter("loginForm:retypePassword");
		String chkPassword = null;
		String userName = null;

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		if (proxyAppServer == null) {
			message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
			context.addMessage("proxy", message);
			return "failure";
		}
		HttpSession session = request.getSession();
		// Either object may be absent; a wearer is expected only in the wearer portal.
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Wearer wearer = (Wearer) session.getAttribute("wearer");

		boolean oldPasswordValid = true;
		// The old password is compared here only in the wearer portal, ignoring case. For other
		// web users it goes to the server in the helper, where a result of 1 is reported as "not
		// correct".
		if (session.getAttribute("webuser") != null) {
			if (session.getAttribute("iswearerportal") != null) {
				try {
					chkPassword = ABSCripto.decryptPassword(wearer.getPassword());
				} catch (Exception e) {
					AppServerServlet.LogInfo("Error getting Wearer Password", e);
				}
				// userName is used only in the audit messages written by the helper.
				userName = wearer.getEmailAddress();
				if (!chkPassword.equalsIgnoreCase(oldPassword)) {
					oldPasswordValid = false;
				}
			} else {
				userName = webUser.getLoginName();
			}
		}

		if (!oldPasswordValid) {
			message = Utils.getMessageFromResourceFile("error.changepassword.notcorrect");
			context.addMessage("verify", message);
			return "failure";
		}

		// The comparison ignores case, so changing "Secret1" to "secret1" is rejected as the same
		// password.
		if (oldPassword.equalsIgnoreCase(newPassword)) {
			message = Utils.getMessageFromResourceFile("error.changepassword.samepassword");
			context.addMessage("verify", message);
			return "failure";
		}

		// autoLogin is true, so the helper puts the reloaded user into the session as "webuser".
		String path = validateAndChangeWebUserPassword(userName, webUser, newPassword, retypePassword, wearer, oldPassword, true);
		if (path != null) {
			return path;
		}

		message = Utils.getMessageFromResourceFile("message.changepassword.success");
		context.addMessage("changed", message);

		request.setAttribute("success", "success");
		// The forced-change flag is removed once a change succeeds, so it no longer applies for
		// the rest of the session.
		if (session.getAttribute("forcechangepassword") != null && session.getAttribute("forcechangepassword").equals("T"))
			session.removeAttribute("forcechangepassword");

		// Success also returns "failure"; it is told apart by the "changed" message and the
		// request attribute "success".
		return "failure";
	}

	/**
	 * Returns "failure" with a queued message when any check or the change fails, and null after a
	 * successful change. autoLogin decides whether the reloaded user replaces the session
	 * "webuser".
	 */
	public String validateAndChangeWebUserPassword(String userName, WEBUser webUser, String newPassword, String retypePassword, Wearer wearer, String oldPassword, boolean autoLogin) {

		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		ServletContext servletContext = (ServletContext) externalContext.getContext();

		FacesContext context = FacesContext.getCurrentInstance();
		FacesMessage message;

		HttpSession session = request.getSession();
		if (!newPassword.equalsIgnoreCase(retypePassword)) {
			message = Utils.getMessageFromResourceFile("error.changepassword.notmatch");
			context.addMessage("newnotmatch", message);
			return "failure";
		}

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		int passwordComplexity = 0;
		int minPwdLength = 0;
		// If a setting lookup fails, its value stays 0. A complexity of 0 matches neither switch
		// case below, so the generic failure message is kept.
		try {
			passwordComplexity = (Integer) proxyAppServer.getSettingValue(webUser.getPlant(), "PASSWORDCOMPLEXITY");
		} catch (Exception e) {
			AppServerServlet.LogInfo("Error getting SystemSetting PASSWORDCOMPLEXITY", e);
		}
		try {
			minPwdLength = (Integer) proxyAppServer.getSettingValue(webUser.getPlant(), "MINPASSWLENGTH");
		} catch (Exception e) {
			AppServerServlet.LogInfo("Error getting SystemSetting MINPASSWLENGTH", e);
		}

		int checkPass = 0;
		try {
			// Outside the portal the web portal manager checks the old password and changes it in
			// one call. In the portal, validatePassword checks the new password against the
			// settings first, and only a 0 result leads to changing the password of the wearer
			// with the session "wearer_id".
			if (session.getAttribute("iswearerportal") == null) {
				checkPass = proxyAppServer.getWebPortalMgr().changeWebUserPassword(webUser.getID(), oldPassword, newPassword, false);
			} else {
				checkPass = webUser.validatePassword(oldPassword, newPassword, passwordComplexity, minPwdLength, webUser.getLoginName(), wearer != null);
				if (checkPass == 0) {
					proxyAppServer.getCustomerMgr().changeWearerPassword((Long) session.getAttribute("wearer_id"),
							newPassword);
				}
			}
			// reload the web user so the session holds the current data
			webUser = (WEBUser) proxyAppServer.getCustomerMgr().genericLoad(webUser.getID(), WEBUser.class);
			if (autoLogin) {
				session.setAttribute("webuser", webUser);
			}
		} catch (Exception ex) {
			AppServerServlet.LogInfo("Change password error:", ex);
			// An exception after a zero result becomes -1 so it is reported as a failure, while a
			// nonzero code already returned is kept.
			if (checkPass == 0) {
				checkPass = -1;
			}
		}
		if (checkPass == 1) {
			message = Utils.getMessageFromResourceFile("error.changepassword.notcorrect");
			context.addMessage("verify", message);
			return "failure";
		}

		if (checkPass != 0 && checkPass != 1) {
			message = Utils.getMessageFromResourceFile("error.changepassword.changefail");
			// With complexity 1, the minimum length, for example 8, is filled into the message.
			// With 2, three translated sentences are joined with spaces. Any other value keeps the
			// generic "changefail" text.
			switch (passwordComplexity) {
			case 1:
				message = Utils.getMessageFromResourceFile("error.changepassword.complexity1", new Object[] { minPwdLength });
				break;

			case 2:
				String translate = Utils.translate("error.changepassword.complexity20") + " " + Utils.translate("error.changepassword.complexity21") + " " + Utils.translate("error.changepassword.complexity22");
				message = new FacesMessage(translate);
				break;
			}
			context.addMessage("notchanged", message);
			AbsWebLog.audit(LogLevel.INFO, "USER : " + userName, request.getRemoteHost(), " is unable to update the login password.", session);
			return "failure";
		}
		// Wearer details are logged only when the address and full name are both present;
		// otherwise the fixed text is logged.
		if ((wearer != null)&&(wearer.getEmailAddress()!=null)&&(wearer.getFullName()!=null))
			{
				Utils.logWebUserAction(WebEventType.SAVE_DATA, wearer.getEmailAddress()+" - "+wearer.getWearerNumber()+" - "+wearer.getFullName());	
			}		
		else
			Utils.logWebUserAction(WebEventType.SAVE_DATA, "No wearer found!");			
		AbsWebLog.audit(LogLevel.INFO, "USER : " + userName, request.getRemoteHost(), " has updated his login password successfully.", session);

		return null;
	}

	/**
	 * The outcome that sends the user to the logged-off page after a password change; the wearer
	 * variant below does the same for the portal.
	 */
	public String redirectAfterPasswordChanged() {
		return "loggedoff";
	}

	public String wearerRedirectAfterPasswordChanged() {
		return "wearerloggedoff";
	}

	public String Init() {
		return "changepassword";
	}

	/**
	 * Sets the session flag "wearersChangePassword" to "ok" before opening the wearer
	 * change-password page.
	 */
	public String WearerInit() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession sessin = request.getSession();
		sessin.setAttribute("wearersChangePassword", "ok");
		return "wearerschangepassword";
	}	
	
	/**
	 * Returns to garment management when "iswearerportal" is set and equals "Y", and to the
	 * customer page otherwise.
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

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getRetypePassword() {
		return retypePassword;
	}

	public void setRetypePassword(String retypePassword) {
		this.retypePassword = retypePassword;
	}

}
