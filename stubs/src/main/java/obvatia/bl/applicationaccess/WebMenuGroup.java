/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A menu group of the web portal with its dialogs.
 */
package obvatia.bl.applicationaccess;

import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;

public class WebMenuGroup extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String factoryDescription;
	private ArrayList<WebMenuDialog> allMenuDialogs = new ArrayList<WebMenuDialog>();

	public WebMenuGroup()
	{
	}

	public WebMenuGroup(long ID)
	{
		super(ID);
	}

	public String getFactoryDescription()
	{
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription)
	{
		this.factoryDescription = factoryDescription;
	}

	public ArrayList<WebMenuDialog> getAllMenuDialogs()
	{
		return allMenuDialogs;
	}

	public void setAllMenuDialogs(ArrayList<WebMenuDialog> allMenuDialogs)
	{
		this.allMenuDialogs = allMenuDialogs;
	}
}
