/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A print job the server prepared: the text to send to the printer.
 */
package obvatia.bl.applicationaccess;

public interface IPrintQueue
{
	StringBuffer getStringBufferToPrint();
}
