/*
 * Subclasses PatientDayEntryForm unchanged, so its constructor also needs an active FacesContext.
 */
package com.evronia.model.costinfo;

public class PatientDayEntryFormPerPeriod extends PatientDayEntryForm {
}
