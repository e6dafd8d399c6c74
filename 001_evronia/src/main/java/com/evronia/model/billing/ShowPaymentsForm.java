/*
 * Form state for a payment list: a raw list that starts empty and a start date that the
 * constructor derives from the current time.
 */
package com.evronia.model.billing;

import obvatia.util.ABSUtil;

import com.evronia.model.FormBasic;

import java.sql.Date;
import java.util.ArrayList;

public class ShowPaymentsForm extends FormBasic {

	private java.util.Date fromDate;
	private ArrayList payments;
	
	public ShowPaymentsForm() {
		super();
		payments = new ArrayList();
		// Default start date is built from the year ABSUtil.getYearNumberOfWeek returns for now,
		// with month argument 0 and day 1.
		fromDate = ABSUtil.getDateFromYearMonthDay(ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()))
				,0,1);
	}
	
	public java.util.Date getFromDate() {
		return fromDate;
	}
	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}
	
	public ArrayList getPayments() {
		return payments;
	}
	public void setPayments(ArrayList payments) {
		this.payments = payments;
	}
}
