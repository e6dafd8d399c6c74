/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The customer manager as the portal holds it (OccupationLevelEntryPerMonthAction); CustomerMgr
 * implements it.
 */
package obvatia.bl.customer;

import java.util.ArrayList;

import obvatia.bl.garment.Budget2;

public interface ICustomerMgr
{
	/**
	 * The occupation levels of the budget unit for the month (or period) of the year: one row per
	 * department of the customer the web user sees (perDepartment) or one row for the customer.
	 */
	ArrayList<Budget2> getAllBudgetsPerYearCustomers(int year, long customerId, int month, long webUserId, long budgetUnitId,
			boolean perDepartment, boolean period);
}
