/*
 * Reuses the parent's parse and format helpers with a date-and-time pattern that ABSUtil picks for
 * the session locale. Values are therefore read and shown with their time as well as their date.
 */
package com.evronia.convert;

import obvatia.util.ABSUtil;

import java.text.SimpleDateFormat;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public class DateFormatRichConverter extends DateFormatConverter {

	// Este converter usa el patrón de fecha y hora definido para el idioma del cliente.
	
	@Override
    public Object getAsObject(FacesContext context, UIComponent comp, String value) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(ABSUtil.getDateTimePattern(getLocale(context)),getLocale(context));
		return getValueAsObject(value , dateFormat);
    }
 
	@Override
    public String getAsString(FacesContext context, UIComponent comp, Object value) {
		// Formatting calls the two-argument helper, which passes no component, so the
		// displayMaxDateAsNull attribute has no effect here.
		SimpleDateFormat dateFormat = new SimpleDateFormat(ABSUtil.getDateTimePattern(getLocale(context)),getLocale(context));
		return getValueAsString(value , dateFormat);
    }
	
	
}
