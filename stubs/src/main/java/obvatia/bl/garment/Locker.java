/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A locker (optionally in a bank of lockers) at a delivery point of a customer.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

public class Locker extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String locker;
	private String bank;
	private String keyCombination;
	private DeliveryPoint deliveryPoint;
	private Customer customer;
	private LockerSortGroup lockerSortGroup;
	private WearerEmployment connectedWearerEmp;
	private int lockerStatus;
	private String remark;

	public Locker()
	{
	}

	public Locker(long ID)
	{
		super(ID);
	}

	public String getLocker()
	{
		return locker;
	}

	public void setLocker(String locker)
	{
		this.locker = locker;
	}

	public String getBank()
	{
		return bank;
	}

	public void setBank(String bank)
	{
		this.bank = bank;
	}

	public String getKeyCombination()
	{
		return keyCombination;
	}

	public void setKeyCombination(String keyCombination)
	{
		this.keyCombination = keyCombination;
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

	public LockerSortGroup getLockerSortGroup()
	{
		return lockerSortGroup;
	}

	public void setLockerSortGroup(LockerSortGroup lockerSortGroup)
	{
		this.lockerSortGroup = lockerSortGroup;
	}

	public WearerEmployment getConnectedWearerEmp()
	{
		return connectedWearerEmp;
	}

	public void setConnectedWearerEmp(WearerEmployment connectedWearerEmp)
	{
		this.connectedWearerEmp = connectedWearerEmp;
	}

	public int getLockerStatus()
	{
		return lockerStatus;
	}

	public void setLockerStatus(int lockerStatus)
	{
		this.lockerStatus = lockerStatus;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}
}
