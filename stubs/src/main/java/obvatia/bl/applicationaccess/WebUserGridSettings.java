/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A web user's saved table layout for one page.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.WEBUser;

public class WebUserGridSettings extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private WEBUser webUser;
	private String page;
	private String value;

	public WebUserGridSettings()
	{
	}

	public WebUserGridSettings(long ID)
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

	public String getPage()
	{
		return page;
	}

	public void setPage(String page)
	{
		this.page = page;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
