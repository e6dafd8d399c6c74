/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A delivery note (packing note) of a customer: its number, delivery date, the consumption point
 * and delivery point it went to, its packages, containers and weight, the invoice it is on
 * (reference number: an invoice number, or "<Multiple>"), the consignment note it travelled on,
 * and its origin (3 for a correction ticket). The remark is set by the portal to the note's kind.
 */
package obvatia.bl.delivery;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;

public class PackingNote extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private long noteNumber;
	private Customer customer;
	private Date deliveryDate;
	private DistributionPoint distributionPoint;
	private DeliveryPoint deliveryPoint;
	private String referenceNumber;
	private long consignmentNoteNr;
	private long correctedNoteNumber;
	private int numberOfColli;
	private int numberOfContainers;
	private int origin;
	private String remark;
	private double weight;

	public PackingNote()
	{
	}

	public PackingNote(long ID)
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

	public DistributionPoint getDistributionPoint()
	{
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint)
	{
		this.distributionPoint = distributionPoint;
	}

	public DeliveryPoint getDeliveryPoint()
	{
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint)
	{
		this.deliveryPoint = deliveryPoint;
	}

	public String getReferenceNumber()
	{
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber)
	{
		this.referenceNumber = referenceNumber;
	}

	public long getConsignmentNoteNr()
	{
		return consignmentNoteNr;
	}

	public void setConsignmentNoteNr(long consignmentNoteNr)
	{
		this.consignmentNoteNr = consignmentNoteNr;
	}

	public long getCorrectedNoteNumber()
	{
		return correctedNoteNumber;
	}

	public void setCorrectedNoteNumber(long correctedNoteNumber)
	{
		this.correctedNoteNumber = correctedNoteNumber;
	}

	public int getNumberOfColli()
	{
		return numberOfColli;
	}

	public void setNumberOfColli(int numberOfColli)
	{
		this.numberOfColli = numberOfColli;
	}

	public int getNumberOfContainers()
	{
		return numberOfContainers;
	}

	public void setNumberOfContainers(int numberOfContainers)
	{
		this.numberOfContainers = numberOfContainers;
	}

	public int getOrigin()
	{
		return origin;
	}

	public void setOrigin(int origin)
	{
		this.origin = origin;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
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
