/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class EmblemTemplate extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public EmblemTemplate()
	{
	}

	public EmblemTemplate(long ID)
	{
		super(ID);
	}
}
