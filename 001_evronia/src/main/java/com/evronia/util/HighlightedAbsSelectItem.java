/*
 * Select item that also carries the name of a CSS class for rendering it highlighted; every
 * constructor chains to the four-argument one, which passes a null description to AbsSelectItem.
 */
package com.evronia.util;

public class HighlightedAbsSelectItem extends AbsSelectItem{

	/** 
	 * name of the CSS-class to be applied if this item should be differently highlighted
	 */
	private String highlightedStyleClassName;

	public HighlightedAbsSelectItem(String highlightedStyleClassName, long poId) {
		// Value and label default to null.
		this(highlightedStyleClassName, poId,null,null);
	}

	public HighlightedAbsSelectItem(String highlightedStyleClassName, long poId, Object value) {
		this(highlightedStyleClassName, poId, value,null);
	}

	public HighlightedAbsSelectItem(String highlightedStyleClassName, long poId, Object value, String label) {
		super(poId,value,label,null);
		this.setHighlightedStyleClassName(highlightedStyleClassName);
	}

	public String getHighlightedStyleClassName() {
		return highlightedStyleClassName;
	}

	public void setHighlightedStyleClassName(String highlightedStyleClassName) {
		this.highlightedStyleClassName = highlightedStyleClassName;
	}
}
