/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A consignment note of a customer: its number and delivery date, the department and delivery
 * point it went to, the stop number of its route, its weight and the system user that made it.
 */
package obvatia.bl.delivery;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;

public class ConsignmentNote extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private long noteNumber;
	private Customer customer;
	private Date deliveryDate;
	private Department department;
	private DeliveryPoint deliveryPoint;
	private int stopNumber;
	private long systemUserID;
	private double weight;

	public ConsignmentNote()
	{
	}

	public ConsignmentNote(long ID)
	{
		super(ID);
	}

	public long getNoteNumber()
	{
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber)
	{
		this.noteNumber = noteNumber;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public Date getDeliveryDate()
	{
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate)
	{
		this.deliveryDate = deliveryDate;
	}

	public Department getDepartment()
	{
		return department;
	}

	public void setDepartment(Department department)
	{
		this.department = department;
	}

	public DeliveryPoint getDeliveryPoint()
	{
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint)
	{
		this.deliveryPoint = deliveryPoint;
	}

	public int getStopNumber()
	{
		return stopNumber;
	}

	public void setStopNumber(int stopNumber)
	{
		this.stopNumber = stopNumber;
	}

	public long getSystemUserID()
	{
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID)
	{
		this.systemUserID = systemUserID;
	}

	public double getWeight()
	{
		return weight;
	}

	public void setWeight(double weight)
	{
		this.weight = weight;
	}
}
