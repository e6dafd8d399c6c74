/*
 * Form state for an invoice list view: a raw list expected to hold ARTransaction objects, a start
 * date defaulted from the current year, and an integer type filter that starts at
 * TYPE_ALL_INVOICES. getARTransactionForId finds one invoice in that list by scanning it in order.
 */
package com.evronia.model.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.util.ABSUtil;

import com.evronia.model.FormBasic;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

public class ShowInvoicesForm extends FormBasic {
	
	/**
	 * Type filter codes; the aging variants use their day count as the value, so 30, 60 and 90
	 * line up with the matching bucket.
	 */
	public static final int TYPE_ALL_INVOICES = -1;
	public static final int TYPE_ALL_OPENNED_INVOICES_CURRENT = 0;
	public static final int TYPE_ALL_OPENNED_INVOICES = 1;
	public static final int TYPE_ALL_OPENNED_INVOICES_30 = 30;
	public static final int TYPE_ALL_OPENNED_INVOICES_60 = 60;
	public static final int TYPE_ALL_OPENNED_INVOICES_90 = 90;

	private java.util.Date fromDate;
	private int type;
	private ArrayList invoices;
	
	public ShowInvoicesForm() {
		super();
		invoices = new ArrayList();
		fromDate = ABSUtil.getDateFromYearMonthDay(ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()))
				,0,1);
		type = TYPE_ALL_INVOICES;
	}
	
	public java.util.Date getFromDate() {
		return fromDate;
	}
	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public ArrayList getInvoices() {
		return invoices;
	}
	public void setInvoices(ArrayList invoices) {
		this.invoices = invoices;
	}

	/**
	 * Returns the first ARTransaction whose getID equals id, skipping null entries, or null when
	 * id is zero or negative, the list is null or empty, or nothing matches. Each element is cast
	 * to ARTransaction, so a list holding another type throws ClassCastException.
	 */
	public ARTransaction getARTransactionForId(long id) {
		if ((id > 0) && (invoices != null) && (invoices.size() != 0)) {
			Iterator it = invoices.iterator();
			ARTransaction ar = null;
			ARTransaction transaction;
			boolean found = false;
			while (!found && it.hasNext()) {
				transaction = (ARTransaction)it.next();
				if (transaction != null)
					if (transaction.getID() == id) {
						ar = transaction;
						found = true;
					}
			}
			return ar;
		} else
			return null;
	}
}
