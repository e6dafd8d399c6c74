/*
 * Shows a locker status code as translated text. Text-to-object conversion is not supported and
 * returns null.
 */
package com.evronia.convert;

import com.evronia.util.Utils;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class LockerStatusConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext arg0, UIComponent arg1, String arg2) {
		return null;
	}

	@Override
	public String getAsString(FacesContext arg0, UIComponent arg1, Object arg2) {
		
		String valueAsString = ((Object)arg2).toString();
		return translateStatus(valueAsString);
	}

	
	/**
	 * Only "1", "2" and "3" have message keys, and any other code returns null. Because the method
	 * is static, it can be called without a converter instance.
	 */
	public static String translateStatus(String code) {
		if (code.equals("1"))
			return Utils.translate("status.locker.1");
		else if (code.equals("2"))
			return Utils.translate("status.locker.2");
		else if (code.equals("3"))
			return Utils.translate("status.locker.3");
		else
			return null;
	}

}
