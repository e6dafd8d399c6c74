package com.evronia.model.linen;

import obvatia.bl.customer.Day;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;

import com.evronia.model.FormBasic;

import java.util.ArrayList;

/**
 * One distribution point's standard delivery lines with their quantities per day of the week: the
 * delivery standards (form type 0), norm stock levels (1) or planned data (2) of the point.
 */
public class DeliveryStandardsForm extends FormBasic {
	/**
	 * Starts at 0, the delivery standards view, until the caller sets 1 or 2.
	 */
	private int formType;
	private StandardDelivery standardDelivery;
	private ArrayList<StandardDeliveryLine> products;
	private Day[] days;
	private ArrayList<String> columns;

	public int getFormType() {
		return formType;
	}

	public void setFormType(int formType) {
		this.formType = formType;
	}

	public StandardDelivery getStandardDelivery() {
		return standardDelivery;
	}

	public void setStandardDelivery(StandardDelivery standardDelivery) {
		this.standardDelivery = standardDelivery;
	}

	public ArrayList<StandardDeliveryLine> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<StandardDeliveryLine> products) {
		this.products = products;
	}

	public Day[] getDays() {
		return days;
	}

	/**
	 * The array is kept as passed, not copied. Changing its elements outside changes the form too.
	 */
	public void setDays(Day[] days) {
		this.days = days;
	}

	public ArrayList<String> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<String> columns) {
		this.columns = columns;
	}
}
