/*
 * Backs the password-reset page in two steps. validateTokenFromRequest checks a reset token taken
 * from the request and records whether it is usable. resetPasswordAction later checks the form
 * input, looks the token up again together with the upper-cased user name, and hands the new
 * password to the shared ChangePasswordAction. Both steps find the reset record through
 * getWebUserResetPassword and judge it with validateWebUserResetPassword, which allows one day
 * from the record's timestamp. The token, user name, passwords and validity flag are bean state
 * shared between the two calls.
 */
package com.evronia.action;

import obvatia.bl.customer.WebUserResetPassword;
import obvatia.bl.customer.WebUserResetPassword.TOKEN_VALIDITY;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class ResetPasswordAction
{

	public static final String RESET_PWD_TOKEN_NAME = "resetpwdtoken";

	private ChangePasswordAction changePasswordAction;

	private String userName;
	private String newPassword;
	private String retypePassword;
	private String token;
	/**
	 * Result of the last validateTokenFromRequest call; resetPasswordAction does not read it and
	 * checks the token again itself.
	 */
	private boolean validToken;

	/**
	 * Method called when resetting the password.
	 */
	public String resetPasswordAction()
	{
		// The user name is upper-cased before it filters the token lookup and before it is passed
		// to the password change, so both use the upper-cased form.
		userName = userName == null? null: userName.toUpperCase();
		// A password made only of whitespace counts as missing, while the equality check below
		// compares the untrimmed values, so "abc " and "abc" do not match.
		if (newPassword == null || "".equals(newPassword.trim()))
		{
			FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("app.resetpassword.pwd.required"));
			return "failure";
		}
		if (retypePassword == null || "".equals(retypePassword.trim()))
		{
			FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("app.resetpassword.retypepwd.required"));
			return "failure";
		}
		if (!retypePassword.equals(newPassword))
		{
			FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("message.resetpassword.passwordsDontMatch"));
			return "failure";
		}
		
		WebUserResetPassword webUserResetPassword = null;
		
		try
		{
			// Here both the token and the login name must match; if the lookup throws, the error
			// is reported and the null record yields NOT_FOUND, so the method returns failure.
			webUserResetPassword = getWebUserResetPassword(token, userName);
		}
		catch (ServerArchipelException e)
		{
			WEBUtilities.handleException("ResetPassword: Cannot validate token!", e, FacesContext.getCurrentInstance());
		}
		
		TOKEN_VALIDITY tokenValidity = validateWebUserResetPassword(webUserResetPassword);
		
		if (tokenValidity == TOKEN_VALIDITY.EXPIRED)
		{
			return "failure";
		}
		
		if (tokenValidity == TOKEN_VALIDITY.NOT_FOUND)
		{
			return "failure";
		}
		
		// Reached only with a record that was found and has not expired, so getWebUser is called
		// on a non-null record; a non-null return is treated as a fatal error.
		String fatalError = changePasswordAction.validateAndChangeWebUserPassword(userName, webUserResetPassword.getWebUser(), newPassword, retypePassword, null, "", false); 
		if (fatalError != null)
		{
			return "failure";
		}
		
		FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("message.resetpassword.changesuccess"));
		FacesContext context = FacesContext.getCurrentInstance();
	    // Keeps the success message in the flash so it survives a redirect to the next view.
	    context.getExternalContext().getFlash().setKeepMessages(true);
		
		return "success";
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	public String getNewPassword()
	{
		return newPassword;
	}

	public void setNewPassword(String newPassword)
	{
		this.newPassword = newPassword;
	}

	public String getRetypePassword()
	{
		return retypePassword;
	}

	public void setRetypePassword(String retypePassword)
	{
		this.retypePassword = retypePassword;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}
	
	public boolean isValidToken()
	{
		return validToken;
	}

	public void setValidToken(boolean validToken)
	{
		this.validToken = validToken;
	}
	
	public ChangePasswordAction getChangePasswordAction()
	{
		return changePasswordAction;
	}

	public void setChangePasswordAction(ChangePasswordAction changePasswordAction)
	{
		this.changePasswordAction = changePasswordAction;
	}
	
	public boolean validateTokenFromRequest(String token)
	{
		System.out.println("Validating token");
		
		// The token is stored before it is checked so the later reset submit can use it.
		this.token = token;

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		boolean validToken = false;
		if (token != null)
		{
			// Called without a login name, so only the token has to match here.
			TOKEN_VALIDITY tokenValidity = checkTokenValidity(token, null);
			if (tokenValidity == TOKEN_VALIDITY.EXPIRED)
			{
				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("message.resetpassword.tokenExpired"));
			}
			if (tokenValidity == TOKEN_VALIDITY.NOT_FOUND)
			{
				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("message.resetpassword.invalidTokenFound"));
			}
			// An expired token gets its own message and an unknown or missing token gets the
			// invalid-token message; only OK makes the token valid.
			validToken = tokenValidity == TOKEN_VALIDITY.OK;
		}
		else
		{
			FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("message.resetpassword.invalidTokenFound"));
		}
		this.validToken = validToken;
		return validToken;
	}

	// webUserLoginName is optional; when given, the token must also belong to that web user.
	private TOKEN_VALIDITY checkTokenValidity(String token, String webUserLoginName)
	{
		WebUserResetPassword webUserResetPassword = null;
		try
		{
			webUserResetPassword = getWebUserResetPassword(token, webUserLoginName);
		}
		catch (Exception e)
		{
	 		WEBUtilities.handleException("ResetPassword: Cannot validate token!", e, FacesContext.getCurrentInstance());
		}
		
		TOKEN_VALIDITY tokenValidity = validateWebUserResetPassword(webUserResetPassword);
		
		return tokenValidity;
	}

	
	/**
	 * Returns NOT_FOUND for a null record, EXPIRED once the current time is past the record
	 * timestamp plus one calendar day, and OK otherwise; for example, a token stamped at 10:00
	 * stays valid until 10:00 the next day.
	 */
	private TOKEN_VALIDITY validateWebUserResetPassword(WebUserResetPassword webUserResetPassword)
	{
		if (webUserResetPassword != null)
		{
			// Check if token has expired: more than one day after token generation.
			Calendar cal = Calendar.getInstance();
			cal.setTime(webUserResetPassword.getTimestamp());
			cal.add(Calendar.DAY_OF_MONTH, 1);
			Timestamp maxValidityTime = new Timestamp(cal.getTimeInMillis());  

			Timestamp now = new Timestamp(System.currentTimeMillis());
			
			// If now>maxValidityTime then the token has expired.
			if (ABSUtil.compareTimestamps(maxValidityTime, now, false) < 0)
				return TOKEN_VALIDITY.EXPIRED;
			
			return TOKEN_VALIDITY.OK;
		}
		else
			return TOKEN_VALIDITY.NOT_FOUND;
	}
	
	private WebUserResetPassword getWebUserResetPassword(String token, String webUserLoginName) throws ServerArchipelException
	{
		SelectionCriteria sc = new SelectionCriteria();
		// The token filter is always added; the login-name filter is added only when a name is
		// given, which narrows the match to that web user.
		sc.addCondition("TOKEN", 1, token, 9);
		if (webUserLoginName != null)
			sc.addCondition("WEBUSER_LOGIN_NAME", 1, webUserLoginName, 9);

		List<WebUserResetPassword> data = ProxyAppServer.getInstance().getWebPortalMgr().genericGetAll(sc, WebUserResetPassword.class);
		// Only the first returned record is used; a null or empty result gives null, which the
		// validity check turns into NOT_FOUND.
		if (data!= null && !data.isEmpty())
			return data.get(0);
		else
			return null;
	}
	
	/**
	 * Fetches this action as the managed bean registered under the name ResetPasswordAction.
	 */
	public static ResetPasswordAction getBean()
	{
		return Utils.getBean("ResetPasswordAction", ResetPasswordAction.class);
	}

}
