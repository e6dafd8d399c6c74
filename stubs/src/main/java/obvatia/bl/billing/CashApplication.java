/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The application of (part of) a credit transaction, a payment, to a debit transaction, an invoice.
 */
package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;

public class CashApplication extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private ARTransaction creditARTransaction;
	private ARTransaction debitARTransaction;
	private double amount;
	private Date applicationDate;

	public CashApplication()
	{
	}

	public CashApplication(long ID)
	{
		super(ID);
	}

	public ARTransaction getCreditARTransaction()
	{
		return creditARTransaction;
	}

	public void setCreditARTransaction(ARTransaction creditARTransaction)
	{
		this.creditARTransaction = creditARTransaction;
	}

	public ARTransaction getDebitARTransaction()
	{
		return debitARTransaction;
	}

	public void setDebitARTransaction(ARTransaction debitARTransaction)
	{
		this.debitARTransaction = debitARTransaction;
	}

	public double getAmount()
	{
		return amount;
	}

	public void setAmount(double amount)
	{
		this.amount = amount;
	}

	public Date getApplicationDate()
	{
		return applicationDate;
	}

	public void setApplicationDate(Date applicationDate)
	{
		this.applicationDate = applicationDate;
	}
}
