/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * Translated texts by key. getBundle(name) reads the bundle of that name when one is on the class
 * path, and otherwise the portal's message bundle (com.evronia.messages, i.e. messages.properties and
 * its language variants), in the language of the current page (the JVM's default outside a request).
 * A key that is not found is answered with the key itself.
 */
package obvatia.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;

public class ABSResourceBundle
{
	/** The base name of the portal's message bundle. */
	public static final String MESSAGES = "com.evronia.messages";

	private final ResourceBundle bundle;

	private ABSResourceBundle(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	public static ABSResourceBundle getBundle(String name)
	{
		Locale locale = currentLocale();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
		{
			loader = ABSResourceBundle.class.getClassLoader();
		}
		ResourceBundle bundle = load(name, locale, loader);
		if (bundle == null)
		{
			bundle = load(MESSAGES, locale, loader);
		}
		return new ABSResourceBundle(bundle);
	}

	public String getString(String key)
	{
		if (bundle == null)
		{
			return key;
		}
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	private static ResourceBundle load(String name, Locale locale, ClassLoader loader)
	{
		try
		{
			return ResourceBundle.getBundle(name, locale, loader);
		}
		catch (MissingResourceException e)
		{
			return null;
		}
	}

	private static Locale currentLocale()
	{
		FacesContext fc = FacesContext.getCurrentInstance();
		if (fc != null && fc.getViewRoot() != null && fc.getViewRoot().getLocale() != null)
		{
			return fc.getViewRoot().getLocale();
		}
		return Locale.getDefault();
	}
}
