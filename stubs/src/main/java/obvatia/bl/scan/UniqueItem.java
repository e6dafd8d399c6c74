/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A garment with its own ID code (a unique item): its product and size, whether the customer owns
 * it, its last scan and the repair pointers marked on its picture.
 */
package obvatia.bl.scan;

import java.sql.Timestamp;
import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class UniqueItem extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String primaryID;
	private String secondaryID;
	private Product product;
	private SizeDefinition sizeDefinition;
	private boolean customerOwned;
	private Timestamp lastScanDate;
	private int garmentSequenceNumber;
	private String remarkForRepairPointer;
	private ArrayList<RepairPointerInfo> allRepairPointers = new ArrayList<RepairPointerInfo>();

	public UniqueItem()
	{
	}

	public UniqueItem(long ID)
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

	public Product getProduct()
	{
		return product;
	}

	public void setProduct(Product product)
	{
		this.product = product;
	}

	public SizeDefinition getSizeDefinition()
	{
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition)
	{
		this.sizeDefinition = sizeDefinition;
	}

	public boolean isCustomerOwned()
	{
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned)
	{
		this.customerOwned = customerOwned;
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

	public String getRemarkForRepairPointer()
	{
		return remarkForRepairPointer;
	}

	public void setRemarkForRepairPointer(String remarkForRepairPointer)
	{
		this.remarkForRepairPointer = remarkForRepairPointer;
	}

	public ArrayList<RepairPointerInfo> getAllRepairPointers()
	{
		return allRepairPointers;
	}

	public void setAllRepairPointers(ArrayList<RepairPointerInfo> allRepairPointers)
	{
		this.allRepairPointers = allRepairPointers;
	}
}
