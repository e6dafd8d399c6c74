package com.evronia.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a form or search model field whose value ActionAbstract saves as a search setting of the
 * web user and loads again (saveSearchObject, loadSearchObject). The field needs a public getter
 * and a setter taking the field's type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SaveProperty
{
	/**
	 * "Customer" (case ignored) stores the value per customer, under the property name followed
	 * by ".customer" and the customer number. Any other text, usually "", stores one value for all
	 * customers.
	 */
	String value();
}
