/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A print job holding the printer text of one label.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class PrintQueue extends PersistentObject implements IPrintQueue
{
	private static final long serialVersionUID = 1L;

	private StringBuffer stringBufferToPrint;

	public PrintQueue()
	{
	}

	public PrintQueue(long ID)
	{
		super(ID);
	}

	public StringBuffer getStringBufferToPrint()
	{
		return stringBufferToPrint;
	}

	public void setStringBufferToPrint(StringBuffer stringBufferToPrint)
	{
		this.stringBufferToPrint = stringBufferToPrint;
	}
}
