package com.evronia.model.linen;

import com.evronia.util.AbsSelectItem;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Options for the stock counts and orders report. The count date defaults to the moment the form
 * is created.
 */
public class ReportStockCountsAndOrdersForm {

	public static final int PAGE_BREAK_PER_CUSTOMER=1;
	public static final int PAGE_BREAK_PER_CONS_POINT=2;
	
	/**
	 * A java.sql.Date is stored in a java.util.Date field. A setter may later replace it with any
	 * java.util.Date.
	 */
	private java.util.Date countDate = new Date( System.currentTimeMillis());
	private boolean showCounts=true;
	private boolean showOrders=true;
	/**
	 * Holds one of the PAGE_BREAK_* constants, even though the field is named as a display level.
	 */
	private int showLevel=PAGE_BREAK_PER_CUSTOMER;
	/**
	 * Separate from showLevel. Nothing here keeps the two consistent.
	 */
	private boolean pageBreakPerConsPoint=true; // Should we make pages breaks per cons point 
	private List<AbsSelectItem> departments=new ArrayList<AbsSelectItem>();
	
	/**
	 * @return the countDate
	 */
	public java.util.Date getCountDate() {
		return countDate;
	}
	/**
	 * @param countDate the countDate to set
	 */
	public void setCountDate(java.util.Date countDate) {
		this.countDate = countDate;
	}
	/**
	 * @return the showCounts
	 */
	public boolean isShowCounts() {
		return showCounts;
	}
	/**
	 * @param showCounts the showCounts to set
	 */
	public void setShowCounts(boolean showCounts) {
		this.showCounts = showCounts;
	}
	/**
	 * @return the showOrders
	 */
	public boolean isShowOrders() {
		return showOrders;
	}
	/**
	 * @param showOrders the showOrders to set
	 */
	public void setShowOrders(boolean showOrders) {
		this.showOrders = showOrders;
	}
	/**
	 * @return the departments
	 */
	public List<AbsSelectItem> getDepartments() {
		return departments;
	}
	/**
	 * @param departments the departments to set
	 */
	public void setDepartments(List<AbsSelectItem> departments) {
		this.departments = departments;
	}
	/**
	 * @return the showLevel
	 */
	public int getShowLevel() {
		return showLevel;
	}
	/**
	 * @param showLevel the showLevel to set
	 */
	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}
	/**
	 * @return the pageBreakPerConsPoint
	 */
	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}
	/**
	 * @param pageBreakPerConsPoint the pageBreakPerConsPoint to set
	 */
	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}
	
}
