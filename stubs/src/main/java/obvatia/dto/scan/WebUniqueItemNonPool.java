/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A wearer's garment (unique non-pool item) as shown on the web.
 */
package obvatia.dto.scan;

import java.sql.Timestamp;

import obvatia.bl.PersistentObjectDesc;

public class WebUniqueItemNonPool extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String primaryID;
	private String secondaryID;
	private String productCode;
	private String productDesc;
	private String sizeDesc;
	private String finishingMethodDesc;
	private String wearerFullName;
	private int numberOfFlags;
	private Timestamp lastScanDate;
	private int garmentSequenceNumber;

	public WebUniqueItemNonPool()
	{
	}

	public WebUniqueItemNonPool(long ID)
	{
		super(ID);
	}

	public String getPrimaryID()
	{
		return primaryID;
	}

	public void setPrimaryID(String primaryID)
	{
		this.primaryID = primaryID;
	}

	public String getSecondaryID()
	{
		return secondaryID;
	}

	public void setSecondaryID(String secondaryID)
	{
		this.secondaryID = secondaryID;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}

	public String getProductDesc()
	{
		return productDesc;
	}

	public void setProductDesc(String productDesc)
	{
		this.productDesc = productDesc;
	}

	public String getSizeDesc()
	{
		return sizeDesc;
	}

	public void setSizeDesc(String sizeDesc)
	{
		this.sizeDesc = sizeDesc;
	}

	public String getFinishingMethodDesc()
	{
		return finishingMethodDesc;
	}

	public void setFinishingMethodDesc(String finishingMethodDesc)
	{
		this.finishingMethodDesc = finishingMethodDesc;
	}

	public String getWearerFullName()
	{
		return wearerFullName;
	}

	public void setWearerFullName(String wearerFullName)
	{
		this.wearerFullName = wearerFullName;
	}

	public int getNumberOfFlags()
	{
		return numberOfFlags;
	}

	public void setNumberOfFlags(int numberOfFlags)
	{
		this.numberOfFlags = numberOfFlags;
	}

	public Timestamp getLastScanDate()
	{
		return lastScanDate;
	}

	public void setLastScanDate(Timestamp lastScanDate)
	{
		this.lastScanDate = lastScanDate;
	}

	public int getGarmentSequenceNumber()
	{
		return garmentSequenceNumber;
	}

	public void setGarmentSequenceNumber(int garmentSequenceNumber)
	{
		this.garmentSequenceNumber = garmentSequenceNumber;
	}
}
