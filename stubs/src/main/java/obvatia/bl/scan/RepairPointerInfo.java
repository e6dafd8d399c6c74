/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A repair pointer marked on a garment's picture: where (pixels and percent, front or back), its
 * icon, the repair it asks for and a remark.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class RepairPointerInfo extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private int xCoordinate;
	private int yCoordinate;
	private boolean front;
	private int repairIconID;
	private RepairType repairType;
	private int xPercentage;
	private int yPercentage;
	private String freeText;

	public RepairPointerInfo()
	{
	}

	public RepairPointerInfo(long ID)
	{
		super(ID);
	}

	public int getXCoordinate()
	{
		return xCoordinate;
	}

	public void setXCoordinate(int xCoordinate)
	{
		this.xCoordinate = xCoordinate;
	}

	public int getYCoordinate()
	{
		return yCoordinate;
	}

	public void setYCoordinate(int yCoordinate)
	{
		this.yCoordinate = yCoordinate;
	}

	public boolean isFront()
	{
		return front;
	}

	public void setFront(boolean front)
	{
		this.front = front;
	}

	public int getRepairIconID()
	{
		return repairIconID;
	}

	public void setRepairIconID(int repairIconID)
	{
		this.repairIconID = repairIconID;
	}

	public RepairType getRepairType()
	{
		return repairType;
	}

	public void setRepairType(RepairType repairType)
	{
		this.repairType = repairType;
	}

	public int getXPercentage()
	{
		return xPercentage;
	}

	public void setXPercentage(int xPercentage)
	{
		this.xPercentage = xPercentage;
	}

	public int getYPercentage()
	{
		return yPercentage;
	}

	public void setYPercentage(int yPercentage)
	{
		this.yPercentage = yPercentage;
	}

	public String getFreeText()
	{
		return freeText;
	}

	public void setFreeText(String freeText)
	{
		this.freeText = freeText;
	}
}
