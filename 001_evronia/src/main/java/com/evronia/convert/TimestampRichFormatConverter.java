package com.evronia.convert;

import com.evronia.util.WEBUtilities;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Uses the date-time format both ways, so the time of day survives a round trip.
 */
public class TimestampRichFormatConverter extends DateFormatConverter {

	// Este converter usa el formato de fecha y hora definido para el idioma del cliente.
	
	@Override
	public Object getAsObject(FacesContext context, UIComponent comp, String value) {
		SimpleDateFormat dateFormat = WEBUtilities.getDateTimeFormat(getLocale(context));
		Timestamp result = null;
		// Parse failures and null input give null rather than an error.
		try {
			result = new Timestamp(dateFormat.parse(value).getTime());
		} catch (Exception e) {
			// No hay que hacer nada
		}
		return result;
	}
	
	@Override
	public String getAsString(FacesContext context, UIComponent comp, Object value) {
		SimpleDateFormat dateFormat = WEBUtilities.getDateTimeFormat(getLocale(context));
		// No component is passed, so the maximum date is never blanked here.
		return getValueAsString(value, dateFormat);
	}
	
}
