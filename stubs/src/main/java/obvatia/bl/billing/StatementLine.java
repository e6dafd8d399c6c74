/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One line of a statement: a transaction of the debtor (its type, debit or credit, its reference,
 * for an invoice the invoice number, its date and amount) and the customer it was delivered to.
 */
package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class StatementLine extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private ARTransactionType transaction;
	private String debitCredit;
	private String transactionReference;
	private Date transactionDate;
	private double amount;
	private Customer delToCustomer;
	private boolean typeInvoice;

	public StatementLine()
	{
	}

	public StatementLine(long ID)
	{
		super(ID);
	}

	public ARTransactionType getTransaction()
	{
		return transaction;
	}

	public void setTransaction(ARTransactionType transaction)
	{
		this.transaction = transaction;
	}

	public String getDebitCredit()
	{
		return debitCredit;
	}

	public void setDebitCredit(String debitCredit)
	{
		this.debitCredit = debitCredit;
	}

	public String getTransactionReference()
	{
		return transactionReference;
	}

	public void setTransactionReference(String transactionReference)
	{
		this.transactionReference = transactionReference;
	}

	public Date getTransactionDate()
	{
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate)
	{
		this.transactionDate = transactionDate;
	}

	public double getAmount()
	{
		return amount;
	}

	public void setAmount(double amount)
	{
		this.amount = amount;
	}

	public Customer getDelToCustomer()
	{
		return delToCustomer;
	}

	public void setDelToCustomer(Customer delToCustomer)
	{
		this.delToCustomer = delToCustomer;
	}

	/** Set by the portal: whether the line is an invoice it can print. */
	public boolean isTypeInvoice()
	{
		return typeInvoice;
	}

	public void setTypeInvoice(boolean typeInvoice)
	{
		this.typeInvoice = typeInvoice;
	}
}
