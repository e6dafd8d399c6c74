/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The billing manager: a debtor's accounts receivable (invoices, payments and the cash applications
 * between them, their aging), its invoices and statements, and the delivery documents (delivery
 * notes and consignment notes) the web portal shows, on the store. The amounts applied and whether
 * an item is still open are worked out here from the cash applications.
 */
package obvatia.proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import obvatia.bl.billing.ARAgingControlDTO;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.Statement;
import obvatia.bl.billing.StatementLine;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.PackingNote;
import obvatia.exceptions.ABSSecurityException;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

public class BillingMgr extends GenericMgr
{
	/** Results of checkInvoiceNumber, as InvoiceNumberValidator reads them. */
	public static final int INVOICE_OK = 0;
	public static final int INVOICE_NOT_FOUND = 1;
	public static final int INVOICE_NOT_VALID = 2;
	public static final int INVOICE_NOT_SETTLED = 3;

	/** The types of getDebitARTransactionsForWEB (as ShowInvoicesForm names them). */
	public static final int ALL_INVOICES = -1;
	public static final int OPEN_INVOICES_CURRENT = 0;
	public static final int OPEN_INVOICES = 1;

	public BillingMgr(DataStore store)
	{
		super(store);
	}

	// ---------------------------------------------------------------- accounts receivable

	/**
	 * The debit transactions (invoices) of the debtor, newest first: all of them dated on or after
	 * the start date (-1: any date), or by type only the open ones: 1 all open, 0 the current ones
	 * (less than 30 days old), 30 and 60 those of that age bucket (30 to 59, 60 to 89 days), 90
	 * those of 90 days and older. Each comes with its amount applied, whether it is open, its
	 * transaction type described in the language and, with withPayments, its cash applications
	 * (each with the payment it comes from).
	 */
	public ArrayList<ARTransaction> getDebitARTransactionsForWEB(long debtorId, long startDate, int type, long languageId, boolean withPayments)
	{
		ArrayList<ARTransaction> result = new ArrayList<ARTransaction>();
		for (ARTransaction t : transactions(debtorId, "D"))
		{
			if (type == ALL_INVOICES)
			{
				if (startDate != -1 && ABSUtil.compareSQLDates(t.getArtransactionDate(), new java.util.Date(startDate)) < 0)
				{
					continue;
				}
			}
			else if (!t.isIsOpen_YN() || (type != OPEN_INVOICES && bucket(t) != type))
			{
				continue;
			}
			CustomerMgr.translate(t.getARTransactionType(), languageId);
			if (!withPayments)
			{
				t.setPayments(null);
			}
			result.add(t);
		}
		return newestFirst(result);
	}

	/**
	 * The credit transactions (payments) of the debtor dated on or after the date (-1: any date),
	 * newest first, each with its amount applied and its cash applications (each with the invoice
	 * it pays).
	 */
	public ArrayList<ARTransaction> getFromDateCreditARTransactionsForWeb(long debtorId, long fromDate)
	{
		ArrayList<ARTransaction> result = new ArrayList<ARTransaction>();
		for (ARTransaction t : transactions(debtorId, "C"))
		{
			if (fromDate == -1 || ABSUtil.compareSQLDates(t.getArtransactionDate(), new java.util.Date(fromDate)) >= 0)
			{
				result.add(t);
			}
		}
		return newestFirst(result);
	}

	/**
	 * The aging of the debtor's open items today: the open amounts of its invoices by age (less
	 * than 30 days, 30 to 59, 60 to 89, 90 to 119, 120 days and older) and the part of its
	 * payments not applied to an invoice.
	 */
	public ARAgingControlDTO getARAgingForWeb(long debtorId)
	{
		double[] buckets = new double[5];
		double unapplied = 0;
		for (ARTransaction t : transactions(debtorId, null))
		{
			double open = t.getAmount() - t.getTotalAppliedAmount();
			if ("C".equals(t.getDebitCredit()))
			{
				unapplied += open;
			}
			else if (t.isIsOpen_YN())
			{
				buckets[Math.min(4, age(t) / 30)] += open;
			}
		}
		ARAgingControlDTO aging = new ARAgingControlDTO();
		aging.setAmountCurrent(round(buckets[0]));
		aging.setAmount30(round(buckets[1]));
		aging.setAmount60(round(buckets[2]));
		aging.setAmount90(round(buckets[3]));
		aging.setAmount120(round(buckets[4]));
		aging.setAmountUnapplied(round(unapplied));
		return aging;
	}

	/** The debtor's latest payment (credit transaction), or null when it has none. */
	public ARTransaction getLastPaymentForWeb(long debtorId)
	{
		ArrayList<ARTransaction> payments = getFromDateCreditARTransactionsForWeb(debtorId, -1);
		return payments.isEmpty() ? null : payments.get(0);
	}

	/** The debtor's transactions of that side ("D", "C"; null: both), with their applications worked out. */
	private ArrayList<ARTransaction> transactions(long debtorId, String debitCredit)
	{
		ArrayList<ARTransaction> result = new ArrayList<ARTransaction>();
		for (ARTransaction t : store.find(ARTransaction.class, "debtor.ID", debtorId))
		{
			if (debitCredit == null || debitCredit.equals(t.getDebitCredit()))
			{
				boolean debit = "D".equals(t.getDebitCredit());
				ArrayList<CashApplication> applications = store.find(CashApplication.class, debit ? "debitARTransaction.ID" : "creditARTransaction.ID",
						t.getID());
				double applied = 0;
				for (CashApplication a : applications)
				{
					applied += a.getAmount();
				}
				t.setTotalAppliedAmount(round(applied));
				t.setIsOpen_YN(round(t.getAmount() - applied) != 0);
				t.setPayments(applications);
				result.add(t);
			}
		}
		return result;
	}

	/** The age bucket of a transaction: 0, 30, 60 or, from 90 days on, 90. */
	private static int bucket(ARTransaction t)
	{
		return Math.min(90, age(t) / 30 * 30);
	}

	/** Whole days from the transaction's date to today. */
	private static int age(ARTransaction t)
	{
		return Math.max(0, ABSUtil.getDaysBetween(t.getArtransactionDate(), ABSUtil.getTruncSysdate()));
	}

	private static ArrayList<ARTransaction> newestFirst(ArrayList<ARTransaction> list)
	{
		Collections.sort(list, new Comparator<ARTransaction>()
		{
			public int compare(ARTransaction a, ARTransaction b)
			{
				int c = ABSUtil.compareSQLDates(b.getArtransactionDate(), a.getArtransactionDate());
				return c != 0 ? c : Long.compare(b.getInvoiceNumber(), a.getInvoiceNumber());
			}
		});
		return list;
	}

	static double round(double amount)
	{
		return Math.round(amount * 100) / 100.0;
	}

	// ---------------------------------------------------------------- invoices and statements

	/**
	 * Checks an invoice number for a customer: INVOICE_NOT_FOUND when no invoice has it,
	 * INVOICE_NOT_VALID when the invoice was neither delivered nor billed to the customer,
	 * INVOICE_NOT_SETTLED when its invoice run is not settled yet, else INVOICE_OK.
	 */
	public int checkInvoiceNumber(long invoiceNumber, long customerId)
	{
		ArrayList<InvoiceHeader> found = invoices("invoiceNumber", invoiceNumber);
		if (found.isEmpty())
		{
			return INVOICE_NOT_FOUND;
		}
		InvoiceHeader invoice = found.get(0);
		boolean ofCustomer = (invoice.getCustomer() != null && invoice.getCustomer().getID() == customerId)
				|| (invoice.getDebtor() != null && invoice.getDebtor().getID() == customerId);
		if (!ofCustomer)
		{
			return INVOICE_NOT_VALID;
		}
		return invoice.isSettled() ? INVOICE_OK : INVOICE_NOT_SETTLED;
	}

	/** The invoice with that ID, with its customer and debtor, for printing; ExhaustedResultSetException when there is none. */
	public InvoiceHeader getInvoiceInfoForPrinting(long invoiceId)
	{
		ArrayList<InvoiceHeader> found = invoices("ID", invoiceId);
		if (found.isEmpty())
		{
			throw new obvatia.exceptions.ExhaustedResultSetException("InvoiceHeader " + invoiceId + " not found");
		}
		return found.get(0);
	}

	/**
	 * The invoice a debtor's web user asks for: the one with that ID (an ID not positive: the one
	 * with that number). WebNoInvoiceFoundException when there is none, or when a positive number
	 * given is not the invoice's; ABSSecurityException when it is billed to another debtor.
	 */
	public InvoiceHeader getInvoiceForWeb(long invoiceId, long invoiceNumber, long debtorId)
	{
		ArrayList<InvoiceHeader> found = invoiceId > 0 ? invoices("ID", invoiceId) : invoices("invoiceNumber", invoiceNumber);
		if (found.isEmpty() || (invoiceNumber > 0 && found.get(0).getInvoiceNumber() != invoiceNumber))
		{
			throw new WebNoInvoiceFoundException("", "No invoice " + (invoiceId > 0 ? "with ID " + invoiceId : "number " + invoiceNumber));
		}
		return ofDebtor(found.get(0), debtorId);
	}

	/**
	 * The debtor's statement with that number. WebNoInvoiceFoundException when there is none,
	 * ABSSecurityException when it was sent to another debtor.
	 */
	public InvoiceHeader getStatementForWeb(long statementNumber, long debtorId)
	{
		ArrayList<Statement> found = store.find(Statement.class, "invoiceNumber", statementNumber);
		if (found.isEmpty())
		{
			throw new WebNoInvoiceFoundException("", "No statement number " + statementNumber);
		}
		return ofDebtor(found.get(0), debtorId);
	}

	private static InvoiceHeader ofDebtor(InvoiceHeader invoice, long debtorId)
	{
		if (invoice.getDebtor() == null || invoice.getDebtor().getID() != debtorId)
		{
			throw new ABSSecurityException("Invoice " + invoice.getInvoiceNumber() + " is not billed to debtor " + debtorId);
		}
		return invoice;
	}

	/**
	 * The statements (with their lines) that meet every condition of the criteria, by date; each
	 * line comes with its own copy of the customer it names, as if read for that line alone.
	 */
	public ArrayList<Statement> getAllStatementsForWeb(SelectionCriteria sc)
	{
		ArrayList<Statement> statements = meeting(store.all(Statement.class), sc, Statement.class);
		for (Statement statement : statements)
		{
			for (Object line : statement.getInvoiceLines() == null ? new ArrayList<Object>() : statement.getInvoiceLines())
			{
				StatementLine l = (StatementLine) line;
				l.setDelToCustomer(DataStore.copy(l.getDelToCustomer()));
			}
		}
		return CustomerMgr.sort(statements, "invoiceDate");
	}

	/** The invoices (statements left out) whose property has that value. */
	private ArrayList<InvoiceHeader> invoices(String property, long value)
	{
		return store.find(InvoiceHeader.class, property, value);
	}

	/**
	 * The invoices billed to the debtor dated on or after the date (-1: any date), newest first;
	 * the child invoices of a consolidated invoice are left out (they come with their parent).
	 */
	static ArrayList<InvoiceHeader> invoicesOfDebtor(DataStore store, long debtorId, long fromDate)
	{
		ArrayList<InvoiceHeader> result = new ArrayList<InvoiceHeader>();
		for (InvoiceHeader ih : store.find(InvoiceHeader.class, "debtor.ID", debtorId))
		{
			boolean child = ih.getParentInvoiceHeaderID() > 0 && ih.getParentInvoiceHeaderID() != ih.getID();
			if (!child && (fromDate == -1 || ABSUtil.compareSQLDates(ih.getInvoiceDate(), new java.util.Date(fromDate)) >= 0))
			{
				result.add(ih);
			}
		}
		Collections.reverse(CustomerMgr.sort(result, "invoiceDate"));
		return result;
	}

	/** The child invoices of a consolidated invoice, by date. */
	static ArrayList<InvoiceHeader> childInvoices(DataStore store, long parentInvoiceHeaderId)
	{
		ArrayList<InvoiceHeader> result = new ArrayList<InvoiceHeader>();
		for (InvoiceHeader ih : store.find(InvoiceHeader.class, "parentInvoiceHeaderID", parentInvoiceHeaderId))
		{
			if (ih.getID() != parentInvoiceHeaderId)
			{
				result.add(ih);
			}
		}
		return CustomerMgr.sort(result, "invoiceDate");
	}

	/** The invoice appendixes set up for the customer the invoice was delivered to. */
	static ArrayList<CustomerInvoiceAppendix> appendixesOfInvoice(DataStore store, long invoiceId)
	{
		InvoiceHeader invoice = store.load(invoiceId, InvoiceHeader.class);
		if (invoice.getCustomer() == null)
		{
			return new ArrayList<CustomerInvoiceAppendix>();
		}
		return store.find(CustomerInvoiceAppendix.class, "customer.ID", invoice.getCustomer().getID());
	}

	// ---------------------------------------------------------------- delivery documents

	/**
	 * The customer's delivery notes that meet every condition of the criteria, by delivery date and
	 * number. The conditions name the fields deliveryDate, noteNumber, invoiceNumber (the note's
	 * reference number) and consignmentNoteNumber.
	 */
	static ArrayList<PackingNote> packingNotes(DataStore store, SelectionCriteria sc, long customerId)
	{
		SelectionCriteria mapped = new SelectionCriteria();
		for (SelectionCriteria.Condition c : sc == null ? new ArrayList<SelectionCriteria.Condition>() : sc.getConditions())
		{
			String field = c.getField();
			if ("invoiceNumber".equalsIgnoreCase(field))
			{
				field = "referenceNumber";
			}
			else if ("consignmentNoteNumber".equalsIgnoreCase(field))
			{
				field = "consignmentNoteNr";
			}
			mapped.addCondition(field, c.getOperator(), c.getValue(), c.getFlag());
		}
		return byDateAndNumber(meeting(store.find(PackingNote.class, "customer.ID", customerId), mapped, PackingNote.class));
	}

	/** The customer's consignment notes that meet every condition of the criteria (deliveryDate, noteNumber), by delivery date and number. */
	static ArrayList<ConsignmentNote> consignmentNotes(DataStore store, SelectionCriteria sc, long customerId)
	{
		return byDateAndNumber(meeting(store.find(ConsignmentNote.class, "customer.ID", customerId), sc, ConsignmentNote.class));
	}

	private static <T> ArrayList<T> byDateAndNumber(ArrayList<T> list)
	{
		CustomerMgr.sort(list, "noteNumber");
		return CustomerMgr.sort(list, "deliveryDate");
	}

	/** The objects that meet every condition (field: a property, compared as GarmentMgr.compare does). */
	private static <T> ArrayList<T> meeting(ArrayList<T> objects, SelectionCriteria sc, Class<T> c)
	{
		ArrayList<T> result = new ArrayList<T>();
		for (T o : objects)
		{
			boolean meets = true;
			for (SelectionCriteria.Condition condition : sc == null ? new ArrayList<SelectionCriteria.Condition>() : sc.getConditions())
			{
				meets &= GarmentMgr.compare(DataStore.property(o, GarmentMgr.propertyPath(c, condition.getField())), condition.getOperator(),
						condition.getValue());
			}
			if (meets)
			{
				result.add(o);
			}
		}
		return result;
	}
}
