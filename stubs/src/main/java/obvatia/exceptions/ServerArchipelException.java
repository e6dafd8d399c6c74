/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.exceptions;

public class ServerArchipelException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ServerArchipelException()
	{
	}

	public ServerArchipelException(String message)
	{
		super(message);
	}
}
