/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.newprintingengine.exceptions;

import obvatia.exceptions.ServerArchipelException;

public class PathIncorrectException extends ServerArchipelException
{
	private static final long serialVersionUID = 1L;

	public PathIncorrectException()
	{
	}

	public PathIncorrectException(String message)
	{
		super(message);
	}
}
