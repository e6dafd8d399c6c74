package com.evronia.model;

/**
 * A web user's login details as EditWebUserSetting handles them: login name, password and e-mail
 * address.
 */
public class WebUserBean
{
	/**
	 * No field is checked here. Any text, null included, is kept exactly as given.
	 */
	private String userName;
	private String password;
	private String emailAddress;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getEmailAddress()
	{
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}
}
