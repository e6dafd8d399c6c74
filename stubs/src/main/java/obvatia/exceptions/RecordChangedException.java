/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.exceptions;

public class RecordChangedException extends ServerArchipelException
{
	private static final long serialVersionUID = 1L;

	public RecordChangedException()
	{
	}

	public RecordChangedException(String message)
	{
		super(message);
	}
}
