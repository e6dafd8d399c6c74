/*
 * Form state for entering patient days by week, month, quarter or period, with flags for
 * adjustment and for days versus occupancy rate. The constructor presets year, quarter, week and
 * month. The year uses the current JSF view's locale, so the form can only be built while a
 * FacesContext is active. The column list decides how many columns the view shows, through
 * isThirteenColumns and isFourteenColumns.
 */
package com.evronia.model.costinfo;

import obvatia.bl.customer.PatientDay;
import obvatia.util.ABSUtil;

import com.evronia.model.FormBasic;

import java.util.ArrayList;
import java.util.Date;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

/*************************************************************************************************
 *************************************************************************************************
 * PatientDayEntry defines model for all patientDays *
 *************************************************************************************************
 *************************************************************************************************/

public class PatientDayEntryForm extends FormBasic {

	private int year;
	private int quarter;
	private boolean adjust; // if can adjust(up-down) patient days
	private boolean days; // days or occupancy rate
	private int weekNumber;
	private int month;
	private ArrayList<PatientDay> patientDay;
	private ArrayList<SelectItem> columns;
	/**
	 * Both period fields start at 0 until a caller sets them.
	 */
	private int selectedPeriodWeb;
	private int prevPeriodWeb;
	private ArrayList<SelectItem> periods;

	/**
	 * Year uses the locale of the current JSF view root, so outside a JSF request
	 * FacesContext.getCurrentInstance() returns null and this constructor throws
	 * NullPointerException. Quarter starts at 1; week and month come from the current time through
	 * ABSUtil.
	 */
	public PatientDayEntryForm() {
		super();
		year = ABSUtil.getYearNumberOfWeek(
				new Date(System.currentTimeMillis()), FacesContext
						.getCurrentInstance().getViewRoot().getLocale());
		quarter = 1;
		weekNumber = ABSUtil.getWeekNumber(new Date(System
				.currentTimeMillis()));
		month = ABSUtil.getMonthNumber(new Date(System
				.currentTimeMillis()));
	}

	public ArrayList<SelectItem> getPeriods() {
		return periods;
	}

	public void setPeriods(ArrayList<SelectItem> periods) {
		this.periods = periods;
	}

	public int getWeekNumber() {
		return weekNumber;
	}

	public void setWeekNumber(int weekNumber) {
		this.weekNumber = weekNumber;
	}

	public ArrayList<PatientDay> getPatientDay() {
		return patientDay;
	}

	public void setPatientDay(ArrayList<PatientDay> patientDay) {
		this.patientDay = patientDay;
	}

	public int getPrevPeriodWeb() {
		return prevPeriodWeb;
	}

	public void setPrevPeriodWeb(int prevPeriodWeb) {
		this.prevPeriodWeb = prevPeriodWeb;
	}

	public int getSelectedPeriodWeb() {
		return selectedPeriodWeb;
	}

	public void setSelectedPeriodWeb(int selectedPeriodWeb) {
		this.selectedPeriodWeb = selectedPeriodWeb;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public ArrayList<SelectItem> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<SelectItem> columns) {
		this.columns = columns;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getYear() {
		return year;
	}

	public void setQuarter(int quarter) {
		this.quarter = quarter;
	}

	public int getQuarter() {
		return quarter;
	}

	public boolean isAdjust() {
		return adjust;
	}

	public void setAdjust(boolean adjust) {
		this.adjust = adjust;
	}

	public boolean isDays() {
		return days;
	}

	public void setDays(boolean days) {
		this.days = days;
	}

	/**
	 * True when more than 12 column entries are set, e.g. 13; false when columns is null.
	 */
	public boolean isThirteenColumns() {
		return ((columns != null) && (columns.size() > 12));
	}

	/**
	 * True for 14 or more columns; any list that passes this also passes isThirteenColumns.
	 */
	public boolean isFourteenColumns() {
		return ((columns != null) && (columns.size() > 13));
	}
}
