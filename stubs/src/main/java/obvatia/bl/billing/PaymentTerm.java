/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The terms of payment agreed with a debtor (e.g. "30 days net").
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

public class PaymentTerm extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public PaymentTerm()
	{
	}

	public PaymentTerm(long ID)
	{
		super(ID);
	}
}
