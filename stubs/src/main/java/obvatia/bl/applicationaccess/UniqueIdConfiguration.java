/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * How the ID codes of one package type look in a business unit (IDCodeValidatorAbstract and the
 * ID code validators): their length, their range (minimum and maximum, compared by the format:
 * 1 numeric, 2 hexadecimal, 3 text) and whether they are primary IDs.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.plant.BusinessUnit;

public class UniqueIdConfiguration extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private int packageType;
	private int length;
	private String minimumRange;
	private String maximumRange;
	private int format;
	private boolean primaryID;
	private boolean generateIDCodes;

	public UniqueIdConfiguration()
	{
	}

	public UniqueIdConfiguration(long ID)
	{
		super(ID);
	}

	public BusinessUnit getBusinessUnit()
	{
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit)
	{
		this.businessUnit = businessUnit;
	}

	public int getPackageType()
	{
		return packageType;
	}

	public void setPackageType(int packageType)
	{
		this.packageType = packageType;
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public String getMinimumRange()
	{
		return minimumRange;
	}

	public void setMinimumRange(String minimumRange)
	{
		this.minimumRange = minimumRange;
	}

	public String getMaximumRange()
	{
		return maximumRange;
	}

	public void setMaximumRange(String maximumRange)
	{
		this.maximumRange = maximumRange;
	}

	public int getFormat()
	{
		return format;
	}

	public void setFormat(int format)
	{
		this.format = format;
	}

	public boolean isPrimaryID()
	{
		return primaryID;
	}

	public void setPrimaryID(boolean primaryID)
	{
		this.primaryID = primaryID;
	}

	public boolean isGenerateIDCodes()
	{
		return generateIDCodes;
	}

	public void setGenerateIDCodes(boolean generateIDCodes)
	{
		this.generateIDCodes = generateIDCodes;
	}
}
