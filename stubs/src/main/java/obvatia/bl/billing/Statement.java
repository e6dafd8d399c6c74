/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A statement of account sent to a debtor: the portal reads it as an InvoiceHeader (the statement's
 * number, date, debtor and amount) whose invoiceLines are its StatementLines.
 */
package obvatia.bl.billing;

public class Statement extends InvoiceHeader
{
	private static final long serialVersionUID = 1L;

	public Statement()
	{
	}

	public Statement(long ID)
	{
		super(ID);
	}
}
