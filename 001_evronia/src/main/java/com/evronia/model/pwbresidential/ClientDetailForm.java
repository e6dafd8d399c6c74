/*
 * Subclasses BasicDataEntryForm without adding any fields or methods.
 */
package com.evronia.model.pwbresidential;

import com.evronia.model.BasicDataEntryForm;

public class ClientDetailForm extends BasicDataEntryForm{

}
