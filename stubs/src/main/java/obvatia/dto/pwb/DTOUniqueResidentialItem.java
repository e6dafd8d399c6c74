/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A resident's item as the client's garment list shows it.
 */
package obvatia.dto.pwb;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;

public class DTOUniqueResidentialItem extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private String primaryID;
	private String productCode;
	private String productDesc;
	private String finishingMethodDesc;
	private String sizeDefinitionDesc;
	private String stayDesc;
	private String statusDesc;
	private Timestamp lastInScanDate;
	private Timestamp lastOutScanDate;
	private int numberOfWashes;
	private double price;
	private String remark;
	private String flagCode;
	private String flagDesc;
	private String colorDesc;
	private String washingProcessDesc;

	public DTOUniqueResidentialItem()
	{
	}

	public DTOUniqueResidentialItem(long ID)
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

	public String getFinishingMethodDesc()
	{
		return finishingMethodDesc;
	}

	public void setFinishingMethodDesc(String finishingMethodDesc)
	{
		this.finishingMethodDesc = finishingMethodDesc;
	}

	public String getSizeDefinitionDesc()
	{
		return sizeDefinitionDesc;
	}

	public void setSizeDefinitionDesc(String sizeDefinitionDesc)
	{
		this.sizeDefinitionDesc = sizeDefinitionDesc;
	}

	public String getStayDesc()
	{
		return stayDesc;
	}

	public void setStayDesc(String stayDesc)
	{
		this.stayDesc = stayDesc;
	}

	public String getStatusDesc()
	{
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc)
	{
		this.statusDesc = statusDesc;
	}

	public Timestamp getLastInScanDate()
	{
		return lastInScanDate;
	}

	public void setLastInScanDate(Timestamp lastInScanDate)
	{
		this.lastInScanDate = lastInScanDate;
	}

	public Timestamp getLastOutScanDate()
	{
		return lastOutScanDate;
	}

	public void setLastOutScanDate(Timestamp lastOutScanDate)
	{
		this.lastOutScanDate = lastOutScanDate;
	}

	public int getNumberOfWashes()
	{
		return numberOfWashes;
	}

	public void setNumberOfWashes(int numberOfWashes)
	{
		this.numberOfWashes = numberOfWashes;
	}

	public double getPrice()
	{
		return price;
	}

	public void setPrice(double price)
	{
		this.price = price;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public String getFlagCode()
	{
		return flagCode;
	}

	public void setFlagCode(String flagCode)
	{
		this.flagCode = flagCode;
	}

	public String getFlagDesc()
	{
		return flagDesc;
	}

	public void setFlagDesc(String flagDesc)
	{
		this.flagDesc = flagDesc;
	}

	public String getColorDesc()
	{
		return colorDesc;
	}

	public void setColorDesc(String colorDesc)
	{
		this.colorDesc = colorDesc;
	}

	public String getWashingProcessDesc()
	{
		return washingProcessDesc;
	}

	public void setWashingProcessDesc(String washingProcessDesc)
	{
		this.washingProcessDesc = washingProcessDesc;
	}
}
