/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A language; its code is a locale name such as en_GB.
 */
package obvatia.bl.customer;

import java.util.Locale;

import obvatia.bl.PersistentObjectDesc;

public class Language extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public Language()
	{
	}

	public Language(long ID)
	{
		super(ID);
	}

	public Locale getLocale()
	{
		String code = getCode();
		if (code == null || code.length() < 2)
		{
			return Locale.ENGLISH;
		}
		return code.length() >= 5 ? new Locale(code.substring(0, 2).toLowerCase(), code.substring(3).toUpperCase()) : new Locale(code.toLowerCase());
	}

	private boolean translateDescription;

	/** Whether documents for customers of this language are printed with the translated descriptions. */
	public boolean isTranslateDescription()
	{
		return translateDescription;
	}

	public void setTranslateDescription(boolean translateDescription)
	{
		this.translateDescription = translateDescription;
	}
}
