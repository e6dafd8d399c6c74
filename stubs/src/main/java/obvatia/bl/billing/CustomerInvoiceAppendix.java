/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

public class CustomerInvoiceAppendix extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Customer customer;

	public CustomerInvoiceAppendix()
	{
	}

	public CustomerInvoiceAppendix(long ID)
	{
		super(ID);
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	private int invoiceAppendixType;
	private String reportName;

	/** The kind of appendix (the ID of its type definition) that the report prints. */
	public int getInvoiceAppendixType()
	{
		return invoiceAppendixType;
	}

	public void setInvoiceAppendixType(int invoiceAppendixType)
	{
		this.invoiceAppendixType = invoiceAppendixType;
	}

	/** The report file that prints the appendix. */
	public String getReportName()
	{
		return reportName;
	}

	public void setReportName(String reportName)
	{
		this.reportName = reportName;
	}
}
