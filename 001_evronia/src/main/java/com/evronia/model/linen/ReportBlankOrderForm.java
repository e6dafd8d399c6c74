package com.evronia.model.linen;

import java.util.ArrayList;
import java.util.List;

/**
 * Options for printing a blank order sheet. Sheet type and ordering method hold one of the int
 * constants below.
 */
public class ReportBlankOrderForm {
	/**
	 * Sheet type values. They share numbers with the ordering-method constants, so the two fields
	 * must not be mixed up.
	 */
	public static final int SHEET_FOR_ONE_DAY=1;
	public static final int SHEET_FOR_ONE_WEEK=2;
	public static final int ORDERING_METHOD_STOCK_COUNT_AND_ORDER=1;
	public static final int ORDERING_METHOD_ORDER=2;
	public static final int ORDERING_METHOD_STOCK_COUNT=3;
	private int sheetType=SHEET_FOR_ONE_DAY; // Sheet is printed either for one day or then one sheet is produced for one week.
	/**
	 * Null until a day is chosen. Only meaningful for a one-day sheet.
	 */
	private Integer dayNumber; // For which day this sheet is printed
	private boolean daySelectionDisabled=false;
	private int orderingMethod=ORDERING_METHOD_STOCK_COUNT_AND_ORDER;
	/**
	 * Raw lists of choices for the day and ordering-method selects. The element type is not
	 * checked.
	 */
	private List days=new ArrayList(); // Selects for day when report is printed
	private List orderingMethods=new ArrayList(); // Selects for 'ordering methods'
	private boolean pageBreakPerConsPoint=true; // Should we make pages breaks per cons point 

	/**
	 * @return the sheetType
	 */
	public int getSheetType() {
		return sheetType;
	}

	/**
	 * @param sheetType the sheetType to set
	 */
	public void setSheetType(int sheetType) {
		this.sheetType = sheetType;
	}

	/**
	 * @return the dayNumber
	 */
	public Integer getDayNumber() {
		return dayNumber;
	}

	/**
	 * @param dayNumber the dayNumber to set
	 */
	public void setDayNumber(Integer dayNumber) {
		this.dayNumber = dayNumber;
	}

	/**
	 * @return the daySelectionDisabled
	 */
	public boolean isDaySelectionDisabled() {
		return daySelectionDisabled;
	}

	/**
	 * @param daySelectionDisabled the daySelectionDisabled to set
	 */
	public void setDaySelectionDisabled(boolean daySelectionDisabled) {
		this.daySelectionDisabled = daySelectionDisabled;
	}

	/**
	 * @return the orderingMethod
	 */
	public int getOrderingMethod() {
		return orderingMethod;
	}

	/**
	 * @param orderingMethod the orderingMethod to set
	 */
	public void setOrderingMethod(int orderingMethod) {
		this.orderingMethod = orderingMethod;
	}

	/**
	 * @return the orderingMethods
	 */
	public List getOrderingMethods() {
		return orderingMethods;
	}

	/**
	 * @param orderingMethods the orderingMethods to set
	 */
	public void setOrderingMethods(List orderingMethods) {
		this.orderingMethods = orderingMethods;
	}

	/**
	 * @return the days
	 */
	public List getDays() {
		// Prints the list size, or -1 when the list is null, to standard output on every read.
		System.out.println("GET days "+((days!=null)?(""+days.size()):"-1"));
		return days;
	}

	/**
	 * @param days the days to set
	 */
	public void setDays(List days) {
		// Logs the size of the incoming list, or -1 for null, before replacing the list.
		System.out.println("set days "+((days!=null)?(""+days.size()):"-1"));
		this.days = days;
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
