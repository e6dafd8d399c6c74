/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.exceptions;

public class UniqueConstrainedException extends ServerArchipelException
{
	private static final long serialVersionUID = 1L;

	public UniqueConstrainedException()
	{
	}

	public UniqueConstrainedException(String message)
	{
		super(message);
	}
}
