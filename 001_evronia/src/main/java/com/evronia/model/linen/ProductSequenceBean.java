package com.evronia.model.linen;

import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;

/**
 * One product line of a distribution point on the product sequence page: the ID of its product list
 * line, where it stands in the count and its product, size and finishing method as the web user's
 * language describes them. Its text form is its ID (ProductSequenceConverter).
 */
public class ProductSequenceBean extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * There are no setters, so the values are taken once. A change of the user's language needs
	 * new beans.
	 */
	private int countSequence;
	private String productCode;
	private String productDescription;
	private String sizeDescription;
	private String finishingMethodDescription;

	public ProductSequenceBean(ProductListPerDistributionPoint plpd, WEBUser webUser) {
		// The bean takes the product list line's ID, so its identity and text form name that line.
		super(plpd.getID());
		countSequence = plpd.getCountSequence();
		// A line without a product gets a null code and a null description.
		productCode = plpd.getProduct() == null ? null : plpd.getProduct().getCode();
		productDescription = describe(plpd.getProduct(), webUser);
		sizeDescription = describe(plpd.getSizeDefinition(), webUser);
		finishingMethodDescription = describe(plpd.getFinishingMethod(), webUser);
	}

	private static String describe(PersistentObjectDesc po, WEBUser webUser) {
		if (po == null) {
			return null;
		}
		return po.getStrDescription(webUser == null ? null : webUser.getLanguage());
	}

	public int getCountSequence() {
		return countSequence;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public String getFinishingMethodDescription() {
		return finishingMethodDescription;
	}

	public String toString() {
		return String.valueOf(getID());
	}
}
