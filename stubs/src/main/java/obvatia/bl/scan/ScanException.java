/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A scan the server refuses; the box number tells why (-999: the item was scanned already).
 */
package obvatia.bl.scan;

public class ScanException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int boxNumber;

	public ScanException(String message, int boxNumber)
	{
		super(message);
		this.boxNumber = boxNumber;
	}

	public int getBoxNumber()
	{
		return boxNumber;
	}
}
