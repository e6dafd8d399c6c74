/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One translation of a description: its state flag, its language and its text.
 */
package obvatia.bl;

import java.io.Serializable;

import obvatia.bl.customer.Language;

public class DescriptionObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private char status;
	private Language language;
	private String description;

	public DescriptionObject()
	{
	}

	public DescriptionObject(char status, Language language, String description)
	{
		this.status = status;
		this.language = language;
		this.description = description;
	}

	public char getStatus()
	{
		return status;
	}

	public Language getLanguage()
	{
		return language;
	}

	public void setLanguage(Language language)
	{
		this.language = language;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/** The text, as a description joined to a string shows it. */
	@Override
	public String toString()
	{
		return description;
	}
}
