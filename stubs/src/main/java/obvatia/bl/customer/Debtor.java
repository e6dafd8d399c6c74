/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The customer that receives the invoices of a customer (the customer itself when it pays its own).
 */
package obvatia.bl.customer;

public class Debtor extends Customer
{
	private static final long serialVersionUID = 1L;

	public Debtor()
	{
	}

	public Debtor(long ID)
	{
		super(ID);
	}

	private String legalName;
	private obvatia.bl.billing.PaymentTerm paymentTerm;

	public String getLegalName()
	{
		return legalName;
	}

	public void setLegalName(String legalName)
	{
		this.legalName = legalName;
	}

	/** The terms of payment agreed with the debtor. */
	public obvatia.bl.billing.PaymentTerm getPaymentTerm()
	{
		return paymentTerm;
	}

	public void setPaymentTerm(obvatia.bl.billing.PaymentTerm paymentTerm)
	{
		this.paymentTerm = paymentTerm;
	}
}
