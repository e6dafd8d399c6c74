package com.evronia.model.costinfo;

import java.util.Date;

/**
 * One row of the month definition: the month number (1 to 12), its name in the customer's
 * language and the dates it runs from and to.
 */
public class MonthDates {

	/**
	 * Setters take any values. The month range 1 to 12 and start date not after end date are not
	 * checked here.
	 */
	private int month;
	private String monthName;
	private Date startDate;
	private Date endDate;

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getMonthName() {
		return monthName;
	}

	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
