/*
 * JSF validator that rejects a Date outside a range read from the component's startRange and
 * endRange attributes. The value and both bounds are converted to java.sql.Date and compared with
 * ABSUtil.compareSQLDates. An out-of-range value raises a ValidatorException with the client id as
 * summary and the error.date.validator resource as detail.
 */
package com.evronia.validator;

import obvatia.util.ABSUtil;

import com.evronia.util.Utils;

import java.util.Date;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class DateRangeValidator implements Validator {

    public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {

        if (context == null || component == null || !(value instanceof Date)) {
            throw new NullPointerException();
        }
        
        java.sql.Date startRange = null;
        // Without a Date endRange attribute the upper bound stays at ABSUtil.getABSMaxDate();
        // without a Date startRange there is no lower bound at all.
        java.sql.Date endRange = ABSUtil.getABSMaxDate();
        
        java.sql.Date valueDate = new java.sql.Date(((Date) value).getTime());

        Object b = component.getAttributes().get("startRange");
        Object c = component.getAttributes().get("endRange");
        
        if (b != null && b instanceof Date) {
            startRange = new java.sql.Date(((Date) b).getTime());
        }
        
        if (c != null && c instanceof Date) {
            endRange = new java.sql.Date(((Date) c).getTime()); 
        } 
        
        // Only a strictly negative or strictly positive comparison fails, so a value that compares
        // equal to a bound passes.
        if ((startRange != null && ABSUtil.compareSQLDates(valueDate, startRange) < 0) ||
            (endRange != null && ABSUtil.compareSQLDates(valueDate, endRange) > 0) ) {
            
            FacesMessage errMsg = new FacesMessage(component.getClientId());
            FacesMessage message = Utils.getMessageFromResourceFile("error.date.validator");
            errMsg.setDetail(message.getDetail());
            throw new ValidatorException(errMsg);
        } 
        

    }

}
