/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.exceptions;

public class WebNoInvoiceFoundException extends ServerArchipelException
{
	private static final long serialVersionUID = 1L;

	public WebNoInvoiceFoundException()
	{
	}

	public WebNoInvoiceFoundException(String message)
	{
		super(message);
	}

	/** A code (the callers pass "") and the message. */
	public WebNoInvoiceFoundException(String code, String message)
	{
		super(message);
	}
}
