/*
 * Turns a stored payment-type code into a translated label for display. The reverse direction is
 * not supported, so getAsObject always returns null.
 */
package com.evronia.convert;

import com.evronia.util.Utils;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class ARTransactionPaymentTypeConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext arg0, UIComponent arg1, String arg2) {
		return null;
	}

	@Override
	public String getAsString(FacesContext arg0, UIComponent arg1, Object arg2) {
		// The codes "0" to "4" map to the cash, check, credit, EFT and EDI message keys. Any other
		// text, for example "7", is shown as "N/A".
		String valueAsString = ((Object)arg2).toString();
		if (valueAsString.equals("0"))
			return Utils.translate("method.invoice.cash");
		else if (valueAsString.equals("1"))
			return Utils.translate("method.invoice.check");
		else if (valueAsString.equals("2"))
			return Utils.translate("method.invoice.credit");
		else if (valueAsString.equals("3"))
			return Utils.translate("method.invoice.eft");
		else if (valueAsString.equals("4"))
			return Utils.translate("method.invoice.edi");
		else
			return "N/A";
	}

}
