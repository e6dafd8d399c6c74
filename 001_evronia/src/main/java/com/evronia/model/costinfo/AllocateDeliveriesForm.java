package com.evronia.model.costinfo;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.util.ABSUtil;

import com.evronia.model.FormBasic;

import java.util.ArrayList;
import java.util.Date;

/**
 * Allocate deliveries: the delivery date and the customer's distribution points with their
 * departments, from which one point is picked to allocate quantities to.
 */
public class AllocateDeliveriesForm extends FormBasic {

	private Date date;
	/**
	 * Both lists stay null until set, so readers must allow for null before the first load.
	 */
	private ArrayList<DistributionPoint> dips;
	private ArrayList<Department> departments;

	/**
	 * Defaults to today.
	 */
	public AllocateDeliveriesForm() {
		super();
		// Set once, at construction. A form still open after midnight keeps the day it was made,
		// not the new day.
		date = ABSUtil.getTruncSysdate();
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public ArrayList<DistributionPoint> getDips() {
		return dips;
	}

	public void setDips(ArrayList<DistributionPoint> dips) {
		this.dips = dips;
	}

	public ArrayList<Department> getDepartments() {
		return departments;
	}

	public void setDepartments(ArrayList<Department> departments) {
		this.departments = departments;
	}
}
