/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A wearer's employment at a customer: where he gets his garments, his function, locker and budget.
 */
package obvatia.bl.garment;

import java.sql.Date;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;

public class WearerEmployment extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Wearer wearer;
	private short sequenceNumber;
	private String detailedNumber;
	private DistributionPoint distributionPoint;
	private DeliveryPoint deliveryPoint;
	private DeliveryPoint mainCustDeliveryPoint;
	private WearerFunction wearerFunction;
	private Locker locker;
	private Locker externalLocker;
	private GarmentDispenser garmentDispenser;
	private String cardNumber;
	private int dispenseCredit;
	private Flag flag;
	private Date flagStartDate;
	private int actualBudget;
	private int reservedBudget;
	private int budgetAdjustment;
	private int annualBudgetIncrease;
	private Date annualBudgetDueDate;
	private Date garmentsBudgetChangeDate;
	private boolean existUniqueItemNonPool;
	private long webUserID;

	public WearerEmployment()
	{
	}

	public WearerEmployment(long ID)
	{
		super(ID);
	}

	public Wearer getWearer()
	{
		return wearer;
	}

	public void setWearer(Wearer wearer)
	{
		this.wearer = wearer;
	}

	public short getSequenceNumber()
	{
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}

	public String getDetailedNumber()
	{
		return detailedNumber;
	}

	public void setDetailedNumber(String detailedNumber)
	{
		this.detailedNumber = detailedNumber;
	}

	public DistributionPoint getDistributionPoint()
	{
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint)
	{
		this.distributionPoint = distributionPoint;
	}

	public DeliveryPoint getDeliveryPoint()
	{
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint)
	{
		this.deliveryPoint = deliveryPoint;
	}

	public DeliveryPoint getMainCustDeliveryPoint()
	{
		return mainCustDeliveryPoint;
	}

	public void setMainCustDeliveryPoint(DeliveryPoint mainCustDeliveryPoint)
	{
		this.mainCustDeliveryPoint = mainCustDeliveryPoint;
	}

	public WearerFunction getWearerFunction()
	{
		return wearerFunction;
	}

	public void setWearerFunction(WearerFunction wearerFunction)
	{
		this.wearerFunction = wearerFunction;
	}

	public Locker getLocker()
	{
		return locker;
	}

	public void setLocker(Locker locker)
	{
		this.locker = locker;
	}

	public Locker getExternalLocker()
	{
		return externalLocker;
	}

	public void setExternalLocker(Locker externalLocker)
	{
		this.externalLocker = externalLocker;
	}

	public GarmentDispenser getGarmentDispenser()
	{
		return garmentDispenser;
	}

	public void setGarmentDispenser(GarmentDispenser garmentDispenser)
	{
		this.garmentDispenser = garmentDispenser;
	}

	public String getCardNumber()
	{
		return cardNumber;
	}

	public void setCardNumber(String cardNumber)
	{
		this.cardNumber = cardNumber;
	}

	public int getDispenseCredit()
	{
		return dispenseCredit;
	}

	public void setDispenseCredit(int dispenseCredit)
	{
		this.dispenseCredit = dispenseCredit;
	}

	public Flag getFlag()
	{
		return flag;
	}

	public void setFlag(Flag flag)
	{
		this.flag = flag;
	}

	public Date getFlagStartDate()
	{
		return flagStartDate;
	}

	public void setFlagStartDate(Date flagStartDate)
	{
		this.flagStartDate = flagStartDate;
	}

	public int getActualBudget()
	{
		return actualBudget;
	}

	public void setActualBudget(int actualBudget)
	{
		this.actualBudget = actualBudget;
	}

	public int getReservedBudget()
	{
		return reservedBudget;
	}

	public void setReservedBudget(int reservedBudget)
	{
		this.reservedBudget = reservedBudget;
	}

	public int getBudgetAdjustment()
	{
		return budgetAdjustment;
	}

	public void setBudgetAdjustment(int budgetAdjustment)
	{
		this.budgetAdjustment = budgetAdjustment;
	}

	public int getAnnualBudgetIncrease()
	{
		return annualBudgetIncrease;
	}

	public void setAnnualBudgetIncrease(int annualBudgetIncrease)
	{
		this.annualBudgetIncrease = annualBudgetIncrease;
	}

	public Date getAnnualBudgetDueDate()
	{
		return annualBudgetDueDate;
	}

	public void setAnnualBudgetDueDate(Date annualBudgetDueDate)
	{
		this.annualBudgetDueDate = annualBudgetDueDate;
	}

	public Date getGarmentsBudgetChangeDate()
	{
		return garmentsBudgetChangeDate;
	}

	public void setGarmentsBudgetChangeDate(Date garmentsBudgetChangeDate)
	{
		this.garmentsBudgetChangeDate = garmentsBudgetChangeDate;
	}

	public boolean isExistUniqueItemNonPool()
	{
		return existUniqueItemNonPool;
	}

	public void setExistUniqueItemNonPool(boolean existUniqueItemNonPool)
	{
		this.existUniqueItemNonPool = existUniqueItemNonPool;
	}

	public long getWebUserID()
	{
		return webUserID;
	}

	public void setWebUserID(long webUserID)
	{
		this.webUserID = webUserID;
	}
}
