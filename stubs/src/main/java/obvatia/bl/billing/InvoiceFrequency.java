/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * How often a customer is invoiced.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

public class InvoiceFrequency extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public InvoiceFrequency()
	{
	}

	public InvoiceFrequency(long ID)
	{
		super(ID);
	}

	private int invoiceFrequencyNumber;

	/** The number of the frequency the invoice reports print by. */
	public int getInvoiceFrequencyNumber()
	{
		return invoiceFrequencyNumber;
	}

	public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber)
	{
		this.invoiceFrequencyNumber = invoiceFrequencyNumber;
	}
}
