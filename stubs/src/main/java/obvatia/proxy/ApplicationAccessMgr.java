/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * Application access: web sessions and the grid and search settings each web user saves.
 */
package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.WebUserGridSettings;
import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.bl.customer.WEBUser;

public class ApplicationAccessMgr extends GenericMgr
{
	public ApplicationAccessMgr(DataStore store)
	{
		super(store);
	}

	/** The grid settings the web user saved for the page, or null when there are none. */
	public WebUserGridSettings getSavedWebUserGridSettings(long webUserId, String page)
	{
		for (WebUserGridSettings s : store.find(WebUserGridSettings.class, "webUser.ID", webUserId))
		{
			if (page.equals(s.getPage()))
			{
				return s;
			}
		}
		return null;
	}

	/** Saves each grid setting, replacing the one the same user saved for the same page. */
	public void saveWebUserGridSettings(ArrayList<WebUserGridSettings> settings)
	{
		for (WebUserGridSettings s : settings)
		{
			WebUserGridSettings old = getSavedWebUserGridSettings(s.getWebUser().getID(), s.getPage());
			if (old != null)
			{
				s.setID(old.getID());
				store.update(s);
			}
			else
			{
				store.create(s);
			}
		}
	}

	/** Saves the grid state of one page for the web user, replacing what it saved before. */
	public void saveWebUserGridSettings(long webUserId, String page, String value)
	{
		WebUserGridSettings s = new WebUserGridSettings();
		s.setWebUser(store.load(webUserId, WEBUser.class));
		s.setPage(page);
		s.setValue(value);
		ArrayList<WebUserGridSettings> list = new ArrayList<WebUserGridSettings>();
		list.add(s);
		saveWebUserGridSettings(list);
	}

	/** The search settings the web user saved for the page. */
	public ArrayList<WebUserSearchSettings> getSearchSettingsForPage(long webUserId, String page)
	{
		ArrayList<WebUserSearchSettings> result = new ArrayList<WebUserSearchSettings>();
		for (WebUserSearchSettings s : store.find(WebUserSearchSettings.class, "webUser.ID", webUserId))
		{
			if (page.equals(s.getPage()))
			{
				result.add(s);
			}
		}
		return result;
	}

	/** Saves each search setting, replacing the one the same user saved for the same page and property. */
	public void saveWebUserSearchSettings(ArrayList<WebUserSearchSettings> settings)
	{
		for (WebUserSearchSettings s : settings)
		{
			WebUserSearchSettings old = null;
			for (WebUserSearchSettings o : getSearchSettingsForPage(s.getWebUser().getID(), s.getPage()))
			{
				if (o.getProperty() != null && o.getProperty().equals(s.getProperty()))
				{
					old = o;
				}
			}
			if (old != null)
			{
				s.setID(old.getID());
				store.update(s);
			}
			else
			{
				store.create(s);
			}
		}
	}
}
