/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The system user the web application logs in with (web.xml's userName / password).
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;

public class SysUserProfile extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String password;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
}
