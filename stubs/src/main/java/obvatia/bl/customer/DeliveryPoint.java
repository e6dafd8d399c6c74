/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A delivery point of a customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class DeliveryPoint extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private DeliveryPoint mainCustomerDeliveryPoint;
	private Customer customer;

	public DeliveryPoint()
	{
	}

	public DeliveryPoint(long ID)
	{
		super(ID);
	}

	public DeliveryPoint getMainCustomerDeliveryPoint()
	{
		return mainCustomerDeliveryPoint;
	}

	public void setMainCustomerDeliveryPoint(DeliveryPoint mainCustomerDeliveryPoint)
	{
		this.mainCustomerDeliveryPoint = mainCustomerDeliveryPoint;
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
