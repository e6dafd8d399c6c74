/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One accounts-receivable transaction of a debtor: a debit (debitCredit "D": an invoice, with its
 * invoice header) or a credit ("C": a payment, with its payment type and remittance reference).
 * The cash applications that link credits to the debits they pay, the amount applied so far and
 * whether the transaction is still open are filled in by the billing manager from the store.
 */
package obvatia.bl.billing;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Debtor;

public class ARTransaction extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private Debtor debtor;
	private ARTransactionType ARTransactionType;
	private String debitCredit;
	private long invoiceNumber;
	private Date artransactionDate;
	private double amount;
	private double totalAppliedAmount;
	private boolean isOpen_YN;
	private int paymenttype = -1;
	private String remitIdentification;
	private InvoiceHeader invoiceHeader;
	private Customer delToCustomerLink;
	private ArrayList<CashApplication> payments;
	private String statusText;
	private boolean invoiceInEarlyPaymentTerm;
	private boolean commissionCalculated;

	public ARTransaction()
	{
	}

	public ARTransaction(long ID)
	{
		super(ID);
	}

	public Debtor getDebtor()
	{
		return debtor;
	}

	public void setDebtor(Debtor debtor)
	{
		this.debtor = debtor;
	}

	public ARTransactionType getARTransactionType()
	{
		return ARTransactionType;
	}

	public void setARTransactionType(ARTransactionType type)
	{
		this.ARTransactionType = type;
	}

	public String getDebitCredit()
	{
		return debitCredit;
	}

	public void setDebitCredit(String debitCredit)
	{
		this.debitCredit = debitCredit;
	}

	public long getInvoiceNumber()
	{
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber)
	{
		this.invoiceNumber = invoiceNumber;
	}

	public Date getArtransactionDate()
	{
		return artransactionDate;
	}

	public void setArtransactionDate(Date artransactionDate)
	{
		this.artransactionDate = artransactionDate;
	}

	public double getAmount()
	{
		return amount;
	}

	public void setAmount(double amount)
	{
		this.amount = amount;
	}

	public double getTotalAppliedAmount()
	{
		return totalAppliedAmount;
	}

	public void setTotalAppliedAmount(double totalAppliedAmount)
	{
		this.totalAppliedAmount = totalAppliedAmount;
	}

	public boolean isIsOpen_YN()
	{
		return isOpen_YN;
	}

	public void setIsOpen_YN(boolean isOpen_YN)
	{
		this.isOpen_YN = isOpen_YN;
	}

	/** The payment type of a credit: 0 cash, 1 check, 2 credit card, 3 EFT, 4 EDI; -1 for none. */
	public int getPaymenttype()
	{
		return paymenttype;
	}

	public void setPaymenttype(int paymenttype)
	{
		this.paymenttype = paymenttype;
	}

	public String getRemitIdentification()
	{
		return remitIdentification;
	}

	public void setRemitIdentification(String remitIdentification)
	{
		this.remitIdentification = remitIdentification;
	}

	public InvoiceHeader getInvoiceHeader()
	{
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader)
	{
		this.invoiceHeader = invoiceHeader;
	}

	public Customer getDelToCustomerLink()
	{
		return delToCustomerLink;
	}

	public void setDelToCustomerLink(Customer delToCustomerLink)
	{
		this.delToCustomerLink = delToCustomerLink;
	}

	public ArrayList<CashApplication> getPayments()
	{
		return payments;
	}

	public void setPayments(ArrayList<CashApplication> payments)
	{
		this.payments = payments;
	}

	public String getStatusText()
	{
		return statusText;
	}

	public void setStatusText(String statusText)
	{
		this.statusText = statusText;
	}

	public boolean isInvoiceInEarlyPaymentTerm()
	{
		return invoiceInEarlyPaymentTerm;
	}

	public void setInvoiceInEarlyPaymentTerm(boolean invoiceInEarlyPaymentTerm)
	{
		this.invoiceInEarlyPaymentTerm = invoiceInEarlyPaymentTerm;
	}

	public boolean isCommissionCalculated()
	{
		return commissionCalculated;
	}

	public void setCommissionCalculated(boolean commissionCalculated)
	{
		this.commissionCalculated = commissionCalculated;
	}
}
