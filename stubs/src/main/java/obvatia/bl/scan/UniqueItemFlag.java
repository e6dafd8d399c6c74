/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A flag set on a garment: its ID is the flag's ID; dbFlag says what to do with it when saved
 * (I insert, U update, D delete).
 */
package obvatia.bl.scan;

import java.sql.Date;

import obvatia.bl.garment.Flag;

public class UniqueItemFlag extends Flag
{
	private static final long serialVersionUID = 1L;

	private Date startDate;
	private String freeText;
	private char dbFlag;

	public UniqueItemFlag()
	{
	}

	public UniqueItemFlag(long ID)
	{
		super(ID);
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

	public char getDbFlag()
	{
		return dbFlag;
	}

	public void setDbFlag(char dbFlag)
	{
		this.dbFlag = dbFlag;
	}
}
