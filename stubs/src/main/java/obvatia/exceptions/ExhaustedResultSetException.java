/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.exceptions;

public class ExhaustedResultSetException extends ServerArchipelException
{
	private static final long serialVersionUID = 1L;

	public ExhaustedResultSetException()
	{
	}

	public ExhaustedResultSetException(String message)
	{
		super(message);
	}
}
