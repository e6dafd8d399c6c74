/*
 * JSF validator that accepts only String values that pass BankInstitution's eleven-proof check. A
 * failing value raises a ValidatorException whose summary is the component's client id and whose
 * detail comes from the error.client.bankaccount resource.
 */
package com.evronia.validator;

import obvatia.bl.billing.BankInstitution;

import com.evronia.util.Utils;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class BankAccountValidator implements Validator {

    public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {

        // A null context or component, or any non-String value including null, is rejected with
        // NullPointerException before the check runs.
        if (context == null || component == null || !(value instanceof String)) {
            throw new NullPointerException();
        }
        
        if (!BankInstitution.isElevenProof((String) value)) {
        	 FacesMessage errMsg = new FacesMessage(component.getClientId());
             FacesMessage message = Utils.getMessageFromResourceFile("error.client.bankaccount");
             errMsg.setDetail(message.getDetail());
             throw new ValidatorException(errMsg);
        }

    }

}
