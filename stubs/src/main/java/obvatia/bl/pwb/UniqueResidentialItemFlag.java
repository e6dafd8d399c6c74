/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A flag on a resident's item (ID: the flag's); dbFlag I, U or D says what storing it does.
 */
package obvatia.bl.pwb;

import java.sql.Date;

import obvatia.bl.PersistentObjectDesc;

public class UniqueResidentialItemFlag extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private long uniqueResidentialItemID;
	private Date startDate;
	private String freeText;
	private int priority;
	private char dbFlag;

	public UniqueResidentialItemFlag()
	{
	}

	public UniqueResidentialItemFlag(long ID)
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

	public Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public String getFreeText()
	{
		return freeText;
	}

	public void setFreeText(String freeText)
	{
		this.freeText = freeText;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public char getDbFlag()
	{
		return dbFlag;
	}

	public void setDbFlag(char dbFlag)
	{
		this.dbFlag = dbFlag;
	}
}
