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

	/**
	 * Saves each grid setting, replacing the one the same user saved for the same page. A setting
	 * whose web user is known by login name only (the legacy properties files) is saved for the
	 * web user with that login name, and left out when there is none.
	 */
	public void saveWebUserGridSettings(ArrayList<WebUserGridSettings> settings)
	{
		for (WebUserGridSettings s : settings)
		{
			s.setWebUser(storedWebUser(s.getWebUser()));
			if (s.getWebUser() == null)
			{
				continue;
			}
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

	/**
	 * Saves each search setting, replacing the one the same user saved for the same page and
	 * property; a web user known by login name only is found as in saveWebUserGridSettings.
	 */
	public void saveWebUserSearchSettings(ArrayList<WebUserSearchSettings> settings)
	{
		for (WebUserSearchSettings s : settings)
		{
			s.setWebUser(storedWebUser(s.getWebUser()));
			if (s.getWebUser() == null)
			{
				continue;
			}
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

	/** The stored web user: by ID, else by login name; null when there is none. */
	private WEBUser storedWebUser(WEBUser user)
	{
		if (user == null)
		{
			return null;
		}
		if (store.exists(user.getID(), WEBUser.class))
		{
			return store.load(user.getID(), WEBUser.class);
		}
		ArrayList<WEBUser> found = user.getLoginName() == null ? new ArrayList<WEBUser>() : store.find(WEBUser.class, "loginName", user.getLoginName());
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Stores the values of one report run (each set under the run's ID) and returns that ID, one
	 * higher than the highest run ID stored so far.
	 */
	public long createReportParams(ArrayList<obvatia.bl.applicationaccess.ReportParam> params)
	{
		synchronized (store)
		{
			long runId = 1;
			for (obvatia.bl.applicationaccess.ReportParam p : store.all(obvatia.bl.applicationaccess.ReportParam.class))
			{
				runId = Math.max(runId, p.getReportRunID() + 1);
			}
			for (obvatia.bl.applicationaccess.ReportParam p : params)
			{
				p.setReportRunID(runId);
				store.create(p);
			}
			return runId;
		}
	}
}
