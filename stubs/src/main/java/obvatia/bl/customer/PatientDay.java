/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The patient days and patients of one distribution point (adjusted: of one department) of a
 * customer in a month (periodType 0, month 1..12), week (1, week 1..53) or period (2, month 1..13)
 * of a year. prevPatientDay is the value of the month, week or period before.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class PatientDay extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private DistributionPoint distributionPoint;
	private Department department;
	private int year;
	private int periodType;
	private int month;
	private int week;
	private boolean adjusted;
	private int patientDays;
	private int patients;
	private int prevPatientDay;

	public PatientDay()
	{
	}

	public PatientDay(long ID)
	{
		super(ID);
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public DistributionPoint getDistributionPoint()
	{
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint)
	{
		this.distributionPoint = distributionPoint;
	}

	public Department getDepartment()
	{
		return department;
	}

	public void setDepartment(Department department)
	{
		this.department = department;
	}

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getPeriodType()
	{
		return periodType;
	}

	public void setPeriodType(int periodType)
	{
		this.periodType = periodType;
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public int getWeek()
	{
		return week;
	}

	public void setWeek(int week)
	{
		this.week = week;
	}

	public boolean isAdjusted()
	{
		return adjusted;
	}

	public void setAdjusted(boolean adjusted)
	{
		this.adjusted = adjusted;
	}

	public int getPatientDays()
	{
		return patientDays;
	}

	public void setPatientDays(int patientDays)
	{
		this.patientDays = patientDays;
	}

	public int getPatients()
	{
		return patients;
	}

	public void setPatients(int patients)
	{
		this.patients = patients;
	}

	public int getPrevPatientDay()
	{
		return prevPatientDay;
	}

	public void setPrevPatientDay(int prevPatientDay)
	{
		this.prevPatientDay = prevPatientDay;
	}
}
