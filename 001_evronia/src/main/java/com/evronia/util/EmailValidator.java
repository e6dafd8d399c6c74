/*
 * JSF validator for e-mail input: validate turns the submitted value into a string and hands it to
 * isValidEmailAddress, which trims it and lets ABSUtil.isValidEmail decide; a failure raises a
 * ValidatorException whose detail comes from the resource file.
 */
package com.evronia.util;

import obvatia.util.ABSUtil;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class EmailValidator implements Validator {

	/**
	 * validate the emailAddress for validity
	 * 
	 * @param context
	 * @param component
	 * @param toValidate
	 */
	@Override
	public void validate(FacesContext context, UIComponent component,
			Object toValidate) {

		if ((context == null) || (component == null)) {
			throw new NullPointerException();
		}

		// Components that are not inputs are left unvalidated.
		if (!(component instanceof UIInput)) {
			return;
		}

		// A null value is passed on as null and therefore counts as invalid rather than being
		// skipped.
		if (!isValidEmailAddress(toValidate == null ? null : toValidate
				.toString())) {
			FacesMessage errMsg = new FacesMessage(null);
			FacesMessage message = Utils
					.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			errMsg.setDetail(message.getDetail());

			throw new ValidatorException(errMsg);
		}

	}

	/**
	 * validate emailAddress
	 * 
	 * @param emailAddress
	 * @return boolean
	 */
	public static boolean isValidEmailAddress(String emailAddress) {
		if (null == emailAddress) {
			return false;
		}
		// Surrounding whitespace is removed before the check, so leading or trailing blanks alone
		// never make an address fail.
		String value = emailAddress.toString().trim();
		boolean isValid = ABSUtil.isValidEmail(value);
		return isValid;
	}
}
