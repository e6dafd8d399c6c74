/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One inventory line of a wearer's employment: a product in a size, its quantities and dates.
 */
package obvatia.bl.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class WearerInventory extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private WearerEmployment wearerEmployment;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private EmblemTemplate emblemTemplate;
	private ArrayList<WearerInventoryModification> modifications = new ArrayList<WearerInventoryModification>();
	private int changesPerWeek;
	private int maxInventory;
	private int circInventory;
	private int circInvCOG;
	private int circInvLease;
	private int freeOfChargerQty;
	private int deliveredQtyPerInventory;
	private int pendingOrder;
	private int toBeOrdered;
	private int qtyToBeReturnedReplacement;
	private int dispenseCredit;
	private int actualBudgetFromPLPC;
	private boolean personalizedGarment;
	private String remark;
	private Date dateActive;
	private Date dateInActive;
	private WorkOrder workOrder;
	private WearerInventory originalWearerInventory;

	public WearerInventory()
	{
	}

	public WearerInventory(long ID)
	{
		super(ID);
	}

	public WearerEmployment getWearerEmployment()
	{
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment)
	{
		this.wearerEmployment = wearerEmployment;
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

	public FinishingMethod getFinishingMethod()
	{
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod)
	{
		this.finishingMethod = finishingMethod;
	}

	public EmblemTemplate getEmblemTemplate()
	{
		return emblemTemplate;
	}

	public void setEmblemTemplate(EmblemTemplate emblemTemplate)
	{
		this.emblemTemplate = emblemTemplate;
	}

	public ArrayList<WearerInventoryModification> getModifications()
	{
		return modifications;
	}

	public void setModifications(ArrayList<WearerInventoryModification> modifications)
	{
		this.modifications = modifications;
	}

	public int getChangesPerWeek()
	{
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek)
	{
		this.changesPerWeek = changesPerWeek;
	}

	public int getMaxInventory()
	{
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory)
	{
		this.maxInventory = maxInventory;
	}

	public int getCircInventory()
	{
		return circInventory;
	}

	public void setCircInventory(int circInventory)
	{
		this.circInventory = circInventory;
	}

	public int getCircInvCOG()
	{
		return circInvCOG;
	}

	public void setCircInvCOG(int circInvCOG)
	{
		this.circInvCOG = circInvCOG;
	}

	public int getCircInvLease()
	{
		return circInvLease;
	}

	public void setCircInvLease(int circInvLease)
	{
		this.circInvLease = circInvLease;
	}

	public int getFreeOfChargerQty()
	{
		return freeOfChargerQty;
	}

	public void setFreeOfChargerQty(int freeOfChargerQty)
	{
		this.freeOfChargerQty = freeOfChargerQty;
	}

	public int getDeliveredQtyPerInventory()
	{
		return deliveredQtyPerInventory;
	}

	public void setDeliveredQtyPerInventory(int deliveredQtyPerInventory)
	{
		this.deliveredQtyPerInventory = deliveredQtyPerInventory;
	}

	public int getPendingOrder()
	{
		return pendingOrder;
	}

	public void setPendingOrder(int pendingOrder)
	{
		this.pendingOrder = pendingOrder;
	}

	public int getToBeOrdered()
	{
		return toBeOrdered;
	}

	public void setToBeOrdered(int toBeOrdered)
	{
		this.toBeOrdered = toBeOrdered;
	}

	public int getQtyToBeReturnedReplacement()
	{
		return qtyToBeReturnedReplacement;
	}

	public void setQtyToBeReturnedReplacement(int qtyToBeReturnedReplacement)
	{
		this.qtyToBeReturnedReplacement = qtyToBeReturnedReplacement;
	}

	public int getDispenseCredit()
	{
		return dispenseCredit;
	}

	public void setDispenseCredit(int dispenseCredit)
	{
		this.dispenseCredit = dispenseCredit;
	}

	public int getActualBudgetFromPLPC()
	{
		return actualBudgetFromPLPC;
	}

	public void setActualBudgetFromPLPC(int actualBudgetFromPLPC)
	{
		this.actualBudgetFromPLPC = actualBudgetFromPLPC;
	}

	public boolean isPersonalizedGarment()
	{
		return personalizedGarment;
	}

	public void setPersonalizedGarment(boolean personalizedGarment)
	{
		this.personalizedGarment = personalizedGarment;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public Date getDateActive()
	{
		return dateActive;
	}

	public void setDateActive(Date dateActive)
	{
		this.dateActive = dateActive;
	}

	public Date getDateInActive()
	{
		return dateInActive;
	}

	public void setDateInActive(Date dateInActive)
	{
		this.dateInActive = dateInActive;
	}

	public WorkOrder getWorkOrder()
	{
		return workOrder;
	}

	public void setWorkOrder(WorkOrder workOrder)
	{
		this.workOrder = workOrder;
	}

	/**
	 * The modification in the given slot (1 to 3, by position in the list), or null when that slot is empty.
	 */
	public WearerInventoryModification getModification(short position)
	{
		return position >= 1 && position <= modifications.size() ? modifications.get(position - 1) : null;
	}

	public WearerInventory getOriginalWearerInventory()
	{
		return originalWearerInventory;
	}

	public void setOriginalWearerInventory(WearerInventory originalWearerInventory)
	{
		this.originalWearerInventory = originalWearerInventory;
	}
}
