/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A reference to a department by its ID.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DepartmentLink extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	public DepartmentLink()
	{
	}

	public DepartmentLink(long ID)
	{
		super(ID);
	}
}
