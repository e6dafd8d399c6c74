/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.exceptions;

public class NoDataFoundException extends ServerArchipelException
{
	private static final long serialVersionUID = 1L;

	public NoDataFoundException()
	{
	}

	public NoDataFoundException(String message)
	{
		super(message);
	}

	/** A code (the callers pass "") and the message. */
	public NoDataFoundException(String code, String message)
	{
		super(message);
	}
}
