package com.evronia.model.costinfo;

import obvatia.util.ABSUtil;

import com.evronia.model.FormBasic;

import java.util.ArrayList;
import java.util.Date;

/**
 * The month definition of one year: the start and end date of each month.
 */
public class MonthDefinitionForm extends FormBasic {

	private int year;
	private ArrayList<MonthDates> monthDateInfo;

	/**
	 * Defaults to the current calendar year.
	 */
	public MonthDefinitionForm() {
		super();
		// Calendar year, unlike BudgetEntryForm's week-based year. Near New Year the two defaults
		// can differ by one.
		year = ABSUtil.getYearNumber(new Date(System.currentTimeMillis()));
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public ArrayList<MonthDates> getMonthDateInfo() {
		return monthDateInfo;
	}

	public void setMonthDateInfo(ArrayList<MonthDates> monthDateInfo) {
		this.monthDateInfo = monthDateInfo;
	}
}
