/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.exceptions;

public class ABSSecurityException extends ServerArchipelException
{
	private static final long serialVersionUID = 1L;

	public ABSSecurityException()
	{
	}

	public ABSSecurityException(String message)
	{
		super(message);
	}
}
