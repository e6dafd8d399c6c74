/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A product (article).
 */
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Image;

public class Product extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String abcCode;
	private Fabric fabric;
	private Color color;
	private String remarkForWeb;
	private boolean benchmarkRelevant;
	private Image image;
	private ArrayList<ProductModificationGroup> modificationGroups = new ArrayList<ProductModificationGroup>();
	private ArrayList<DescriptionObject> allLongDescriptions = new ArrayList<DescriptionObject>();
	private WashingProcess washingProcess;
	private SizeDefinition sizeType;
	private boolean specialSize;

	public Product()
	{
	}

	public Product(long ID)
	{
		super(ID);
	}

	public String getABCCode()
	{
		return abcCode;
	}

	public void setABCCode(String abcCode)
	{
		this.abcCode = abcCode;
	}

	public Fabric getFabric()
	{
		return fabric;
	}

	public void setFabric(Fabric fabric)
	{
		this.fabric = fabric;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public String getRemarkForWeb()
	{
		return remarkForWeb;
	}

	public void setRemarkForWeb(String remarkForWeb)
	{
		this.remarkForWeb = remarkForWeb;
	}

	public boolean isBenchmarkRelevant()
	{
		return benchmarkRelevant;
	}

	public void setBenchmarkRelevant(boolean benchmarkRelevant)
	{
		this.benchmarkRelevant = benchmarkRelevant;
	}

	public Image getImage()
	{
		return image;
	}

	public void setImage(Image image)
	{
		this.image = image;
	}

	public ArrayList<ProductModificationGroup> getModificationGroups()
	{
		return modificationGroups;
	}

	public void setModificationGroups(ArrayList<ProductModificationGroup> modificationGroups)
	{
		this.modificationGroups = modificationGroups;
	}

	public ArrayList<DescriptionObject> getAllLongDescriptions()
	{
		return allLongDescriptions;
	}

	public void setAllLongDescriptions(ArrayList<DescriptionObject> allLongDescriptions)
	{
		this.allLongDescriptions = allLongDescriptions;
	}

	/** The product's modification group with that number (1 to 3), or null. */
	public ModificationGroup getModificationGroup(short sequenceNumber)
	{
		for (ProductModificationGroup group : modificationGroups)
		{
			if (group.getSequenceNumber() == sequenceNumber)
			{
				return group;
			}
		}
		return null;
	}

	/** The long description in the language, or null when there is none. */
	public DescriptionObject getLongDescription(Language language)
	{
		for (DescriptionObject d : allLongDescriptions)
		{
			if (language != null && d.getLanguage() != null && d.getLanguage().getID() == language.getID())
			{
				return d;
			}
		}
		return null;
	}

	public WashingProcess getWashingProcess()
	{
		return washingProcess;
	}

	public void setWashingProcess(WashingProcess washingProcess)
	{
		this.washingProcess = washingProcess;
	}

	public SizeDefinition getSizeType()
	{
		return sizeType;
	}

	public void setSizeType(SizeDefinition sizeType)
	{
		this.sizeType = sizeType;
	}

	public boolean isSpecialSize()
	{
		return specialSize;
	}

	public void setSpecialSize(boolean specialSize)
	{
		this.specialSize = specialSize;
	}

	/** The most that is delivered of the product at once (0: no maximum). */
	private long maxQtyToDeliver;

	public long getMaxQtyToDeliver()
	{
		return maxQtyToDeliver;
	}

	public void setMaxQtyToDeliver(long maxQtyToDeliver)
	{
		this.maxQtyToDeliver = maxQtyToDeliver;
	}
}
