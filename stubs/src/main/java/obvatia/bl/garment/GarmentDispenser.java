/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A garment dispenser at a delivery point.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

public class GarmentDispenser extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private int interfaceType;
	private DeliveryPoint deliveryPoint;
	private Customer customer;

	public GarmentDispenser()
	{
	}

	public GarmentDispenser(long ID)
	{
		super(ID);
	}

	public int getInterfaceType()
	{
		return interfaceType;
	}

	public void setInterfaceType(int interfaceType)
	{
		this.interfaceType = interfaceType;
	}

	public DeliveryPoint getDeliveryPoint()
	{
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint)
	{
		this.deliveryPoint = deliveryPoint;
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
