/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The locker settings of a customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class CustomerLockerManagement extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private boolean useLockerObligated;

	public CustomerLockerManagement()
	{
	}

	public CustomerLockerManagement(long ID)
	{
		super(ID);
	}

	public boolean isUseLockerObligated()
	{
		return useLockerObligated;
	}

	public void setUseLockerObligated(boolean useLockerObligated)
	{
		this.useLockerObligated = useLockerObligated;
	}
}
