/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A dialog (page) of the web portal; its code names the dialog.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

public class WebDialog extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public WebDialog()
	{
	}

	public WebDialog(long ID)
	{
		super(ID);
	}
}
