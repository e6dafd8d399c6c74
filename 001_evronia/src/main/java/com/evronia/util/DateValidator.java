/*
 * JSF validator that rejects a date string refused by WEBUtilities.isValidDate, raising a
 * ValidatorException whose detail text comes from the resource message error.date.invalidformat.
 */
package com.evronia.util;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

/**
 * validator that checks dates with WEBUtilities.isValidDate
 *
 */
public class DateValidator implements Validator {

	public void validate(FacesContext context, UIComponent uiComponent,
			Object value) throws ValidatorException {

		if ((context == null) || (uiComponent == null)) {
			throw new NullPointerException();
		}

		// Only input components are checked; any other component passes without a check.
		if (!(uiComponent instanceof UIInput)) {
			return;
		}

		// A value that is not a String makes this cast throw ClassCastException.
		String dateStr = (String) value;

		boolean isValid = WEBUtilities.isValidDate(dateStr);

		if (!isValid) {
			
			// The summary is a bare asterisk; the readable text goes into the detail.
			FacesMessage errMsg = new FacesMessage("*");
			FacesMessage message = Utils
					.getMessageFromResourceFile("error.date.invalidformat");
			errMsg.setDetail(message.getDetail());
			throw new ValidatorException(errMsg);
		}

	}

}
