/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A business object with a code, a description and its translations per language.
 */
package obvatia.bl;

import java.util.ArrayList;

import obvatia.bl.customer.Language;

public class PersistentObjectDesc extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private ArrayList<DescriptionObject> allDescriptions = new ArrayList<DescriptionObject>();

	public PersistentObjectDesc()
	{
	}

	public PersistentObjectDesc(long ID)
	{
		super(ID);
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/** The translation for the language, or null when there is none. */
	public DescriptionObject getDescription(Language language)
	{
		if (language == null)
		{
			return null;
		}
		for (DescriptionObject d : allDescriptions)
		{
			if (d.getLanguage() != null && d.getLanguage().getID() == language.getID())
			{
				return d;
			}
		}
		return null;
	}

	/** The translation for the language, falling back on the plain description. */
	public String getStrDescription(Language language)
	{
		DescriptionObject d = getDescription(language);
		return d != null ? d.getDescription() : description;
	}

	public String getStrDescription()
	{
		return description;
	}

	/** The first translation, or null when there is none. */
	public DescriptionObject getFirstDescription()
	{
		return allDescriptions.isEmpty() ? null : allDescriptions.get(0);
	}

	public ArrayList getAllDescriptions()
	{
		return allDescriptions;
	}

	public void setAllDescriptions(ArrayList allDescriptions)
	{
		this.allDescriptions = allDescriptions;
	}

	public void addDescription(DescriptionObject descriptionObject)
	{
		allDescriptions.add(descriptionObject);
	}

	public String toString()
	{
		return description != null ? description : code;
	}
}
