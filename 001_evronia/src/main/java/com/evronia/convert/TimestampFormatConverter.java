/*
 * Parses text with the locale's date format into a java.sql.Timestamp. Formatting is inherited
 * unchanged from DateFormatConverter.
 */
package com.evronia.convert;

import com.evronia.util.WEBUtilities;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public class TimestampFormatConverter extends DateFormatConverter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent comp, String value) {
		SimpleDateFormat dateFormat = WEBUtilities.getDateFormat(getLocale(context));
		Timestamp result = null;
		try {
			// A parse failure, including null input, leaves the result null.
			result = new Timestamp(dateFormat.parse(value).getTime());
		} catch (Exception e) {
			// No hay que hacer nada
		}
		return result;
	}
	
}
