/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A customer's garment dispenser settings.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

public class CustomerGarmentDispenser extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int interfaceI;
	private boolean useDispenserObligated;
	private Customer customer;

	public CustomerGarmentDispenser()
	{
	}

	public CustomerGarmentDispenser(long ID)
	{
		super(ID);
	}

	public int getInterfaceI()
	{
		return interfaceI;
	}

	public void setInterfaceI(int interfaceI)
	{
		this.interfaceI = interfaceI;
	}

	public boolean isUseDispenserObligated()
	{
		return useDispenserObligated;
	}

	public void setUseDispenserObligated(boolean useDispenserObligated)
	{
		this.useDispenserObligated = useDispenserObligated;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}
}
