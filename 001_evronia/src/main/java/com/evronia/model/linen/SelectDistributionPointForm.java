package com.evronia.model.linen;

import obvatia.bl.customer.StandardDelivery;

import com.evronia.model.FormBasic;

import java.util.List;

/**
 * Lists standard deliveries to choose from. formType picks one of the TYPE_* variants.
 */
public class SelectDistributionPointForm  extends FormBasic {
	private List<StandardDelivery> standardDeliveries;
	/**
	 * Defaults to 0, which is TYPE_DELIV_STD.
	 */
	private int formType;
	public static final int TYPE_DELIV_STD=0;  // Normal form
	public static final int TYPE_NORM_STOCK=1; // normal form with stock count
	public static final int TYPE_ENTER_PLANNED_DATA=2; //enter standard delivery planned data 

	public void setStandardDeliveries(List<StandardDelivery> dips) {
		this.standardDeliveries=dips;
	}
	public List<StandardDelivery> getStandardDeliveries() {
		return standardDeliveries;
	}
	/**
	 * @return the formType
	 */
	public int getFormType() {
		return formType;
	}
	/**
	 * @param ft the formType to set
	 */
	public void setFormType(int ft) {
		this.formType = ft;
	}
}
