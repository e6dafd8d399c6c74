/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * An invoice: its number and date, the debtor it is billed to, the customer it was delivered to
 * (with the split-up and the delivery address it was made for) and its amount. A consolidated
 * invoice is its own parent (parentInvoiceHeaderID equals its ID); its child invoices name it as
 * their parent. invoiceLines holds what the portal shows below a header: the child invoices of a
 * consolidated invoice, or the lines of a statement.
 */
package obvatia.bl.billing;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Debtor;

public class InvoiceHeader extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private long invoiceNumber;
	private Date invoiceDate;
	private Debtor debtor;
	private Customer customer;
	private String splitUpCode;
	private String splitUpDesc;
	private Address deliveryAddress;
	private long parentInvoiceHeaderID;
	private InvoiceFrequency invoiceFrequency;
	private double preBilledAmount;
	private boolean settled;
	private boolean special;
	private ArrayList invoiceLines;

	public InvoiceHeader()
	{
	}

	public InvoiceHeader(long ID)
	{
		super(ID);
	}

	public long getInvoiceNumber()
	{
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber)
	{
		this.invoiceNumber = invoiceNumber;
	}

	public Date getInvoiceDate()
	{
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate)
	{
		this.invoiceDate = invoiceDate;
	}

	public Debtor getDebtor()
	{
		return debtor;
	}

	public void setDebtor(Debtor debtor)
	{
		this.debtor = debtor;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public String getSplitUpCode()
	{
		return splitUpCode;
	}

	public void setSplitUpCode(String splitUpCode)
	{
		this.splitUpCode = splitUpCode;
	}

	public String getSplitUpDesc()
	{
		return splitUpDesc;
	}

	public void setSplitUpDesc(String splitUpDesc)
	{
		this.splitUpDesc = splitUpDesc;
	}

	public Address getDeliveryAddress()
	{
		return deliveryAddress;
	}

	public void setDeliveryAddress(Address deliveryAddress)
	{
		this.deliveryAddress = deliveryAddress;
	}

	public long getParentInvoiceHeaderID()
	{
		return parentInvoiceHeaderID;
	}

	public void setParentInvoiceHeaderID(long parentInvoiceHeaderID)
	{
		this.parentInvoiceHeaderID = parentInvoiceHeaderID;
	}

	public InvoiceFrequency getInvoiceFrequency()
	{
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency)
	{
		this.invoiceFrequency = invoiceFrequency;
	}

	public double getPreBilledAmount()
	{
		return preBilledAmount;
	}

	public void setPreBilledAmount(double preBilledAmount)
	{
		this.preBilledAmount = preBilledAmount;
	}

	/** Whether the invoice run that made the invoice has been settled (the invoice is final). */
	public boolean isSettled()
	{
		return settled;
	}

	public void setSettled(boolean settled)
	{
		this.settled = settled;
	}

	/** Set by the portal: whether the invoice is a consolidated one. */
	public boolean isSpecial()
	{
		return special;
	}

	public void setSpecial(boolean special)
	{
		this.special = special;
	}

	public ArrayList getInvoiceLines()
	{
		return invoiceLines;
	}

	public void setInvoiceLines(ArrayList invoiceLines)
	{
		this.invoiceLines = invoiceLines;
	}
}
