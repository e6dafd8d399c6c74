/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.exceptions;

public class InvalidVersionException extends ServerArchipelException
{
	private static final long serialVersionUID = 1L;

	public InvalidVersionException()
	{
	}

	public InvalidVersionException(String message)
	{
		super(message);
	}

	/** The message as the server gave it, line breaks included. */
	public String getOriginalMessage()
	{
		return getMessage();
	}
}
