/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A customer of the laundry. Its debtor, master account and common customer are customers too.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.plant.BusinessUnit;

public class Customer extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private long number;
	private String name;
	private Language language;
	private BusinessUnit defaultBU;
	private Address visitAddress;
	private CustomerInternetOptions customerInternetOptions;
	private CustomerLockerManagement customerLockerManagement;
	private CustomerResidentialSettings customerResidentialSettings;
	private InvoiceFrequency invoiceFrequency;
	private Debtor debtor;
	private MasterAccount masterAccount;
	private Customer commonCustomer;
	private Customer sortCustomer;
	private String encryptedId;
	private int mainCustomerType;
	private int allocationMethod;
	private int allowRecalcPlannedData;
	private int chargeRepairs;
	private int consignmentNoteLevel;
	private int daysNoPrepCharge;
	private int garmentRentSpecification;
	private int phasedDeliveryWO;
	private boolean lockerManagement;
	private boolean useDispenserObligated;
	private boolean usesGarmentDispenser;
	private boolean wearerGarmentsBudget;

	public Customer()
	{
	}

	public Customer(long ID)
	{
		super(ID);
	}

	public long getNumber()
	{
		return number;
	}

	public void setNumber(long number)
	{
		this.number = number;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Language getLanguage()
	{
		return language;
	}

	public void setLanguage(Language language)
	{
		this.language = language;
	}

	public BusinessUnit getDefaultBU()
	{
		return defaultBU;
	}

	public void setDefaultBU(BusinessUnit defaultBU)
	{
		this.defaultBU = defaultBU;
	}

	public Address getVisitAddress()
	{
		return visitAddress;
	}

	public void setVisitAddress(Address visitAddress)
	{
		this.visitAddress = visitAddress;
	}

	public CustomerInternetOptions getCustomerInternetOptions()
	{
		return customerInternetOptions;
	}

	public void setCustomerInternetOptions(CustomerInternetOptions customerInternetOptions)
	{
		this.customerInternetOptions = customerInternetOptions;
	}

	public CustomerLockerManagement getCustomerLockerManagement()
	{
		return customerLockerManagement;
	}

	public void setCustomerLockerManagement(CustomerLockerManagement customerLockerManagement)
	{
		this.customerLockerManagement = customerLockerManagement;
	}

	public CustomerResidentialSettings getCustomerResidentialSettings()
	{
		return customerResidentialSettings;
	}

	public void setCustomerResidentialSettings(CustomerResidentialSettings customerResidentialSettings)
	{
		this.customerResidentialSettings = customerResidentialSettings;
	}

	public InvoiceFrequency getInvoiceFrequency()
	{
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency)
	{
		this.invoiceFrequency = invoiceFrequency;
	}

	public Debtor getDebtor()
	{
		return debtor;
	}

	public void setDebtor(Debtor debtor)
	{
		this.debtor = debtor;
	}

	public MasterAccount getMasterAccount()
	{
		return masterAccount;
	}

	public void setMasterAccount(MasterAccount masterAccount)
	{
		this.masterAccount = masterAccount;
	}

	public Customer getCommonCustomer()
	{
		return commonCustomer;
	}

	public void setCommonCustomer(Customer commonCustomer)
	{
		this.commonCustomer = commonCustomer;
	}

	public Customer getSortCustomer()
	{
		return sortCustomer;
	}

	public void setSortCustomer(Customer sortCustomer)
	{
		this.sortCustomer = sortCustomer;
	}

	public String getEncryptedId()
	{
		return encryptedId;
	}

	public void setEncryptedId(String encryptedId)
	{
		this.encryptedId = encryptedId;
	}

	public int getMainCustomerType()
	{
		return mainCustomerType;
	}

	public void setMainCustomerType(int mainCustomerType)
	{
		this.mainCustomerType = mainCustomerType;
	}

	public int getAllocationMethod()
	{
		return allocationMethod;
	}

	public void setAllocationMethod(int allocationMethod)
	{
		this.allocationMethod = allocationMethod;
	}

	public int getAllowRecalcPlannedData()
	{
		return allowRecalcPlannedData;
	}

	public void setAllowRecalcPlannedData(int allowRecalcPlannedData)
	{
		this.allowRecalcPlannedData = allowRecalcPlannedData;
	}

	public int getChargeRepairs()
	{
		return chargeRepairs;
	}

	public void setChargeRepairs(int chargeRepairs)
	{
		this.chargeRepairs = chargeRepairs;
	}

	public int getConsignmentNoteLevel()
	{
		return consignmentNoteLevel;
	}

	public void setConsignmentNoteLevel(int consignmentNoteLevel)
	{
		this.consignmentNoteLevel = consignmentNoteLevel;
	}

	public int getDaysNoPrepCharge()
	{
		return daysNoPrepCharge;
	}

	public void setDaysNoPrepCharge(int daysNoPrepCharge)
	{
		this.daysNoPrepCharge = daysNoPrepCharge;
	}

	public int getGarmentRentSpecification()
	{
		return garmentRentSpecification;
	}

	public void setGarmentRentSpecification(int garmentRentSpecification)
	{
		this.garmentRentSpecification = garmentRentSpecification;
	}

	public int getPhasedDeliveryWO()
	{
		return phasedDeliveryWO;
	}

	public void setPhasedDeliveryWO(int phasedDeliveryWO)
	{
		this.phasedDeliveryWO = phasedDeliveryWO;
	}

	public boolean isLockerManagement()
	{
		return lockerManagement;
	}

	public void setLockerManagement(boolean lockerManagement)
	{
		this.lockerManagement = lockerManagement;
	}

	public boolean isUseDispenserObligated()
	{
		return useDispenserObligated;
	}

	public void setUseDispenserObligated(boolean useDispenserObligated)
	{
		this.useDispenserObligated = useDispenserObligated;
	}

	public boolean isUsesGarmentDispenser()
	{
		return usesGarmentDispenser;
	}

	public void setUsesGarmentDispenser(boolean usesGarmentDispenser)
	{
		this.usesGarmentDispenser = usesGarmentDispenser;
	}

	public boolean isWearerGarmentsBudget()
	{
		return wearerGarmentsBudget;
	}

	public void setWearerGarmentsBudget(boolean wearerGarmentsBudget)
	{
		this.wearerGarmentsBudget = wearerGarmentsBudget;
	}

	/** The customer's number, as the billing pages read it from a delivered-to customer. */
	public long getCustomerNumber()
	{
		return number;
	}

	/** The weeks left on the customer's contract (the monthly usage report's parameters). */
	private int contractWeeksLeft;

	public int getContractWeeksLeft()
	{
		return contractWeeksLeft;
	}

	public void setContractWeeksLeft(int contractWeeksLeft)
	{
		this.contractWeeksLeft = contractWeeksLeft;
	}

	/** How the standard delivery quantities are defined (2: by usage) and whether counted stock may be negative (linen). */
	private int standardQtyDefinition;
	private boolean allowNegativeStockCount;

	public int getStandardQtyDefinition()
	{
		return standardQtyDefinition;
	}

	public void setStandardQtyDefinition(int standardQtyDefinition)
	{
		this.standardQtyDefinition = standardQtyDefinition;
	}

	public boolean isAllowNegativeStockCount()
	{
		return allowNegativeStockCount;
	}

	public void setAllowNegativeStockCount(boolean allowNegativeStockCount)
	{
		this.allowNegativeStockCount = allowNegativeStockCount;
	}
}
