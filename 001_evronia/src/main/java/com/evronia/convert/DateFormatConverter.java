/*
 * Parses and formats dates with the locale-specific date format from WEBUtilities. The static
 * helpers are shared with subclasses, which supply their own formats. When formatting, the
 * application's maximum date can be blanked out if the component asks for that.
 */
package com.evronia.convert;

import obvatia.util.ABSUtil;

import com.evronia.util.WEBUtilities;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/*
 *   Este converter conserva el formato de fecha definido para el idioma del cliente
 *   (atributo de sesión "customerLanguage").
 *    
 */
public class DateFormatConverter implements Converter {

	public DateFormatConverter(){
	}
	
	@Override
	public Object getAsObject(FacesContext context, UIComponent comp, String value) {
		return getValueAsObject(value , WEBUtilities.getDateFormat(getLocale(context)));
	}

	@Override
	public String getAsString(FacesContext context, UIComponent comp, Object value) {
		return getValueAsString(value , WEBUtilities.getDateFormat(getLocale(context)), comp);
	}
	
	/**
	 * Any parse failure, including null or unparsable text, is swallowed and returns null. An
	 * invalid entry therefore reaches the model as null.
	 */
	public static Object getValueAsObject(String value, SimpleDateFormat dateFormat) {
		Date result = null;
		try {
			result = dateFormat.parse(value);
		} catch (Exception e) {
			// No hay que hacer nada
		}
		return result;
	}

	public static String getValueAsString(Object value, SimpleDateFormat dateFormat) {
		return getValueAsString(value, dateFormat, null);
	}
	
	/**
	 * With a null component the max-date check is skipped, which is how the two-argument overload
	 * behaves.
	 */
	@SuppressWarnings("boxing")
	public static String getValueAsString(Object value, SimpleDateFormat dateFormat, UIComponent comp) {
		if (value == null) {
			return "";
		}
		
		boolean displayNull = false;
		if (comp != null) {
			// The attribute is read as a String, and only the exact text "true" enables blanking.
			String b = (String) comp.getAttributes().get("displayMaxDateAsNull");
			displayNull = "true".equals(b);
		}
		
		if (displayNull) {

			java.sql.Date d = null;
			// Timestamp and java.sql.Date are both subclasses of java.util.Date, so later checks
			// overwrite d. Every date value ends up as a java.sql.Date, ready for the comparison
			// below.
			if (value instanceof Date) {
				d = new java.sql.Date(((Date) value).getTime());
			}
			if (value instanceof Timestamp) {
				d = new java.sql.Date(((Timestamp) value).getTime());
			}
			if (value instanceof java.sql.Date) {
				d = (java.sql.Date) value;
			}
			// A date equal to ABSUtil's maximum date, as judged by compareSQLDates, is shown as
			// empty text instead of being formatted.
			if ((d != null) && (0 == ABSUtil.compareSQLDates(d,ABSUtil.getABSMaxDate()))) {
				return "";	
			}
			
		}

		return dateFormat.format(value);
	}
	
	/**
	 * getSession() creates a session when none exists, and in that case the "customerLanguage"
	 * attribute is null.
	 */
	public static Locale getLocale(FacesContext context){
		ExternalContext externalContext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		
		return (Locale)session.getAttribute("customerLanguage");
	}
	
	
}
