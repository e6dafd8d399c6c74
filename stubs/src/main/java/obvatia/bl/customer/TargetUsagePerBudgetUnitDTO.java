/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The target usage of a product (size, finishing method) per budget unit for a department, valid
 * from its start date to its end date (null: open); a row without target usage is not stored.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class TargetUsagePerBudgetUnitDTO extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private Department department;
	private BudgetUnit budgetUnit;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private Double targetUsage;
	private java.util.Date startDate;
	private java.sql.Date endDate;
	private WEBUser webUser;

	public TargetUsagePerBudgetUnitDTO()
	{
	}

	public TargetUsagePerBudgetUnitDTO(long ID)
	{
		super(ID);
	}

	public Department getDepartment()
	{
		return department;
	}

	public void setDepartment(Department department)
	{
		this.department = department;
	}

	public BudgetUnit getBudgetUnit()
	{
		return budgetUnit;
	}

	public void setBudgetUnit(BudgetUnit budgetUnit)
	{
		this.budgetUnit = budgetUnit;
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

	public Double getTargetUsage()
	{
		return targetUsage;
	}

	public void setTargetUsage(Double targetUsage)
	{
		this.targetUsage = targetUsage;
	}

	public java.util.Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(java.util.Date startDate)
	{
		this.startDate = startDate;
	}

	public java.sql.Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(java.sql.Date endDate)
	{
		this.endDate = endDate;
	}

	/** The end date as the page enters it (a java.util.Date), kept as the java.sql.Date the portal reads. */
	public java.util.Date getEndDateWeb()
	{
		return endDate;
	}

	public void setEndDateWeb(java.util.Date endDate)
	{
		this.endDate = endDate == null ? null : new java.sql.Date(endDate.getTime());
	}

	public WEBUser getWebUser()
	{
		return webUser;
	}

	public void setWebUser(WEBUser webUser)
	{
		this.webUser = webUser;
	}
}
