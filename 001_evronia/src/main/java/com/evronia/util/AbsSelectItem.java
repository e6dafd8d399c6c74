package com.evronia.util;

import javax.faces.model.SelectItem;

/*
 * A SelectItem with an attached persistent object ID
 */
public class AbsSelectItem extends SelectItem {

	private long persistentObjectId;

	/**
	 * True when an image is defined for the object behind the item (for example a product
	 * picture the page can show).
	 */
	private boolean imageDefined;

	public AbsSelectItem(long poId) {
		this(poId,null,null);
	}

	public AbsSelectItem(long poId, Object value) {
		this(poId, value,null);
	}

	public AbsSelectItem(long poId, Object value, String label) {
		this(poId,value,label, null);
	}

	public AbsSelectItem(Object value, String label, String description) {
		// A persistent object ID of -1 marks an item that has no persistent object behind it.
		this(-1,value,label,description);
	}
	
	/**
	 * An item whose value is the persistent object ID itself (as a Long), with a label and the
	 * image flag.
	 */
	public AbsSelectItem(long poId, String label, boolean imageDefined) {
		this(poId, Long.valueOf(poId), label, null);
		this.imageDefined = imageDefined;
	}

	/**
	 * Every other constructor ends here; the ID is set after the SelectItem fields.
	 */
	public AbsSelectItem(long poId, Object value, String label, String description) {
		super(value, label, description);
		persistentObjectId = poId;
	}

	public long getPersistentObjectId() {
		return persistentObjectId;
	}

	public void setPersistentObjectId(long persistentObjectId) {
		this.persistentObjectId = persistentObjectId;
	}

	public boolean isImageDefined() {
		return imageDefined;
	}


}
