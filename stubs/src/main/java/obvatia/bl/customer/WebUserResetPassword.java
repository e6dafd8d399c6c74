/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A password reset request of a web user: the token sent in the reset link and the moment it was
 * made (ResetPasswordAction lets it expire one day later).
 */
package obvatia.bl.customer;

import java.sql.Timestamp;

import obvatia.bl.PersistentObjectDesc;

public class WebUserResetPassword extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	/** What a token lookup found. */
	public enum TOKEN_VALIDITY
	{
		OK, EXPIRED, NOT_FOUND
	}

	private WEBUser webUser;
	private String webUserLoginName;
	private String token;
	private Timestamp timestamp;

	public WebUserResetPassword()
	{
	}

	public WebUserResetPassword(long ID)
	{
		super(ID);
	}

	public WEBUser getWebUser()
	{
		return webUser;
	}

	public void setWebUser(WEBUser webUser)
	{
		this.webUser = webUser;
	}

	public String getWebUserLoginName()
	{
		return webUserLoginName;
	}

	public void setWebUserLoginName(String webUserLoginName)
	{
		this.webUserLoginName = webUserLoginName;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public Timestamp getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp)
	{
		this.timestamp = timestamp;
	}
}
