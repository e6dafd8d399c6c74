/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A used OR pack scanned on the web to be ordered again: processStatus 0 until the web user submits
 * the order (1, with the web order it went into). PROCESSSTATUS, WEBUSER and CUSTOMER name its fields
 * in selection criteria.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WebOrder;

public class OrderedUsedORPack extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	public static final String PROCESSSTATUS = "processStatus";
	public static final String WEBUSER = "webUser";
	public static final String CUSTOMER = "customer";

	private String orPackIDCode;
	private ORPack orPack;
	private Customer customer;
	private WEBUser webUser;
	private DistributionPoint distributionPoint;
	private Department department;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int processStatus;
	private java.sql.Timestamp importDate;
	private WebOrder webOrder;

	public OrderedUsedORPack()
	{
	}

	public OrderedUsedORPack(long ID)
	{
		super(ID);
	}

	public String getOrPackIDCode()
	{
		return orPackIDCode;
	}

	public void setOrPackIDCode(String orPackIDCode)
	{
		this.orPackIDCode = orPackIDCode;
	}

	public ORPack getOrPack()
	{
		return orPack;
	}

	public void setOrPack(ORPack orPack)
	{
		this.orPack = orPack;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public WEBUser getWebUser()
	{
		return webUser;
	}

	public void setWebUser(WEBUser webUser)
	{
		this.webUser = webUser;
	}

	public DistributionPoint getDistributionPoint()
	{
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint)
	{
		this.distributionPoint = distributionPoint;
	}

	public Department getDepartment()
	{
		return department;
	}

	public void setDepartment(Department department)
	{
		this.department = department;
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

	public int getProcessStatus()
	{
		return processStatus;
	}

	public void setProcessStatus(int processStatus)
	{
		this.processStatus = processStatus;
	}

	public java.sql.Timestamp getImportDate()
	{
		return importDate;
	}

	public void setImportDate(java.sql.Timestamp importDate)
	{
		this.importDate = importDate;
	}

	public WebOrder getWebOrder()
	{
		return webOrder;
	}

	public void setWebOrder(WebOrder webOrder)
	{
		this.webOrder = webOrder;
	}
}
