/*
 * Form state for entering occupation levels by period, filtered either by budget unit or by
 * customer. The constructor presets month and year from the current time through ABSUtil. The
 * budget-unit, period and level select lists, the column headers and the Budget2 rows stay null
 * until a caller sets them. It mirrors the per-month form, but keeps columns as plain strings and
 * adds a list of selectable periods.
 */
package com.evronia.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Budget2;
import obvatia.util.ABSUtil;

import com.evronia.model.FormBasic;

import java.util.ArrayList;
import java.util.Date;

import javax.faces.model.SelectItem;

public class OccupationLevelEntryPerPeriodForm extends FormBasic {

	public static final int FILTER_BY_DEPARTMENT = 1;
	public static final int FILTER_BY_CUSTOMER = 2;

	/**
	 * Preset by the constructor to the current month number.
	 */
	private int month;
	/**
	 * Preset from ABSUtil.getYearNumberOfWeek rather than from a plain calendar read of the
	 * current date.
	 */
	private int year;
	private long budgetUnitID;
	private ArrayList<SelectItem> budgetUnitList;
	private Customer customer;
	/**
	 * Column headers as plain strings, unlike the per-month form, which uses SelectItem objects.
	 */
	private ArrayList<String> columns;
	private ArrayList<Budget2> budgets;
	private int prevPeriod;
	private int level;
	/**
	 * Selectable periods for the view; null until setPeriods is called.
	 */
	private ArrayList<SelectItem> periods;
	private ArrayList<SelectItem> levels;

	/**
	 * Each default reads the clock separately, and super() runs first so FormBasic's setup
	 * precedes these values.
	 */
	public OccupationLevelEntryPerPeriodForm() {
		super();
		month = ABSUtil.getMonthNumber(new Date(System
				.currentTimeMillis()));
		year = ABSUtil.getYearNumberOfWeek(new Date(System
				.currentTimeMillis()));
	}

	public ArrayList<SelectItem> getBudgetUnitList() {
		return budgetUnitList;
	}

	public void setBudgetUnitList(ArrayList<SelectItem> budgetUnitList) {
		this.budgetUnitList = budgetUnitList;
	}

	public long getBudgetUnitID() {
		return budgetUnitID;
	}

	public void setBudgetUnitID(long budgetUnitID) {
		this.budgetUnitID = budgetUnitID;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getPrevPeriod() {
		return prevPeriod;
	}

	public void setPrevPeriod(int prevPeriod) {
		this.prevPeriod = prevPeriod;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public ArrayList<SelectItem> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<SelectItem> levels) {
		this.levels = levels;
	}

	public ArrayList<SelectItem> getPeriods() {
		return periods;
	}

	public void setPeriods(ArrayList<SelectItem> periods) {
		this.periods = periods;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public ArrayList<String> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<String> columns) {
		this.columns = columns;
	}

	public ArrayList<Budget2> getBudgets() {
		return budgets;
	}

	public void setBudgets(ArrayList<Budget2> budgets) {
		this.budgets = budgets;
	}

}
