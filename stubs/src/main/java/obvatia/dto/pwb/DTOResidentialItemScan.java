/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A scan of a resident's item (also stored as such: the item's ID, and its client for a checkpoint scan).
 */
package obvatia.dto.pwb;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;

public class DTOResidentialItemScan extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private long uniqueResidentialItemID;
	private long clientID;
	private Timestamp scanTimestamp;
	private String transactionType;
	private String stayDescription;
	private String deliveryNoteNumber;
	private String flagDescription;

	public DTOResidentialItemScan()
	{
	}

	public DTOResidentialItemScan(long ID)
	{
		super(ID);
	}

	public long getUniqueResidentialItemID()
	{
		return uniqueResidentialItemID;
	}

	public void setUniqueResidentialItemID(long uniqueResidentialItemID)
	{
		this.uniqueResidentialItemID = uniqueResidentialItemID;
	}

	public long getClientID()
	{
		return clientID;
	}

	public void setClientID(long clientID)
	{
		this.clientID = clientID;
	}

	public Timestamp getScanTimestamp()
	{
		return scanTimestamp;
	}

	public void setScanTimestamp(Timestamp scanTimestamp)
	{
		this.scanTimestamp = scanTimestamp;
	}

	public String getTransactionType()
	{
		return transactionType;
	}

	public void setTransactionType(String transactionType)
	{
		this.transactionType = transactionType;
	}

	public String getStayDescription()
	{
		return stayDescription;
	}

	public void setStayDescription(String stayDescription)
	{
		this.stayDescription = stayDescription;
	}

	public String getDeliveryNoteNumber()
	{
		return deliveryNoteNumber;
	}

	public void setDeliveryNoteNumber(String deliveryNoteNumber)
	{
		this.deliveryNoteNumber = deliveryNoteNumber;
	}

	public String getFlagDescription()
	{
		return flagDescription;
	}

	public void setFlagDescription(String flagDescription)
	{
		this.flagDescription = flagDescription;
	}
}
