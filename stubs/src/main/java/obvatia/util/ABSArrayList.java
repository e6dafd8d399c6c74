/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A result list that can be marked incomplete when the server cut the result short.
 */
package obvatia.util;

import java.util.ArrayList;

public class ABSArrayList<E> extends ArrayList<E>
{
	private static final long serialVersionUID = 1L;

	private boolean incomplete;

	public boolean isIncomplete()
	{
		return incomplete;
	}

	public void setIncomplete(boolean incomplete)
	{
		this.incomplete = incomplete;
	}
}
