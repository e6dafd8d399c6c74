/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The layout of a residential customer's labels.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObjectDesc;

public class LabelLayout extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;


	public LabelLayout()
	{
	}

	public LabelLayout(long ID)
	{
		super(ID);
	}
}
