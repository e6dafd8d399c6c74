package com.evronia.model.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.util.ABSUtil;

import com.evronia.model.FormBasic;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.faces.context.FacesContext;

/**
 * Budget entry of a year: form type 0 for the 12 months, 1 for the weeks of a quarter, 2 for the
 * 13 periods. The budgets hold one row per department and columns the headers of the shown slice.
 */
public class BudgetEntryForm extends FormBasic {

	private int formType;
	private int year;
	private int quarter;
	private ArrayList<BudgetPerYearCustomer> budgets;
	private ArrayList<String> columns;

	/**
	 * Defaults to the current week-based year and the first quarter.
	 */
	public BudgetEntryForm() {
		super();
		// Week-based, so a few days around New Year can fall in the year before or after the
		// calendar year.
		year = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
		quarter = 1;
	}

	public int getFormType() {
		return formType;
	}

	public void setFormType(int formType) {
		this.formType = formType;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getQuarter() {
		return quarter;
	}

	public void setQuarter(int quarter) {
		this.quarter = quarter;
	}

	/**
	 * The first week of the quarter: quarters run 13 weeks, so quarter 2 starts at week 14.
	 */
	public int getFirstWeek() {
		// No range check is made here. For example, quarter 3 gives week 27 to 39, and quarter 0
		// gives week -12.
		return (quarter - 1) * 13 + 1;
	}

	/**
	 * The last week of the quarter; the fourth quarter runs to the last week of the year, 52 or
	 * 53 by the week rules of the customer's language.
	 */
	public int getLastWeek() {
		if (quarter < 4) {
			return quarter * 13;
		}
		// The locale is null outside a faces request or when the session holds no
		// "customerLanguage". ABSUtil then decides the week count on its own.
		Locale locale = null;
		FacesContext facesContext = FacesContext.getCurrentInstance();
		if (facesContext != null) {
			locale = (Locale) facesContext.getExternalContext().getSessionMap().get("customerLanguage");
		}
		return ABSUtil.getWeeksInYear(year, locale);
	}

	public ArrayList<BudgetPerYearCustomer> getBudgets() {
		return budgets;
	}

	public void setBudgets(ArrayList<BudgetPerYearCustomer> budgets) {
		this.budgets = budgets;
	}

	public ArrayList<String> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<String> columns) {
		this.columns = columns;
	}
}
