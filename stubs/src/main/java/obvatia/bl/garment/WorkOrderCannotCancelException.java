/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 */
package obvatia.bl.garment;

import obvatia.exceptions.ServerArchipelException;

public class WorkOrderCannotCancelException extends ServerArchipelException
{
	private static final long serialVersionUID = 1L;

	public WorkOrderCannotCancelException()
	{
	}

	public WorkOrderCannotCancelException(String message)
	{
		super(message);
	}
}
