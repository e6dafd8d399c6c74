/*
 * JSF backing bean that lists the session customer's debit invoices and prints them. openForm
 * builds an empty form and resets filters, and refreshData then loads the rows through
 * retrieveData. retrieveData fetches AR transactions from the app server and writes status text, a
 * delivery-to label, child invoices and payment descriptions into each row's objects before
 * storing the list in the form. It also records which statuses appeared, so buildFilterPaid offers
 * only those in the status filter. A row picked in the view becomes currentArTransaction, which
 * drives getCurrentInvoice and printChildInvoices, while printInvoice works from string ids set by
 * the view.
 */
package com.evronia.action.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.FormBasic;
import com.evronia.model.billing.ShowInvoicesForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShowInvoicesAction extends AbstractShowInvoicesAction
{

	/**
	 * Holds the invoice list. openForm replaces it with a new empty form, and retrieveData fills
	 * it.
	 */
	private ShowInvoicesForm form;
	private String currentInvoiceNumber;
	private String currentArTransactionId;
	/**
	 * Parsed in printInvoice; a null or unparsable value falls back to -1.
	 */
	private String currentInvoiceId; // invoiceHeaderId
	/**
	 * Parsed in printInvoice; a null or unparsable value falls back to -2, so a missing parent
	 * never equals a missing invoice id (-1).
	 */
	private String currentParentInvoiceId; // parentHeaderId
	private String currentInvoiceFrequencyNumber;
	/**
	 * Starts as an empty transaction rather than null, so getCurrentInvoice skips its null branch
	 * until a setter stores null.
	 */
	private ARTransaction currentArTransaction = new ARTransaction();
	private Set<Integer> keys = new HashSet<Integer>();
	private int currentRow;
	private List<SelectItem> filterStatusItems = new ArrayList<SelectItem>();
	/**
	 * "0" means all statuses; "1", "2" and "3" mean open, paid and partly paid, both in
	 * buildFilterPaid and in filterStatusColumn.
	 */
	private String filterStatusValue = "0";

	/* Methods from AbstractShowInvoicesAction */

	@Override
	public String getExcelFilename()
	{
		return "Invoices";
	}

	@Override
	public String getExcelTitle()
	{
		return "Invoices";
	}

	@Override
	public FormBasic getFormBasic()
	{
		return this.form;
	}

	@Override
	public InvoiceHeader getCurrentInvoice()
	{
		// Null is possible after setCurrentArTransactionId looks up an id that is not in the
		// form's list.
		if (currentArTransaction == null)
			return null;
		return currentArTransaction.getInvoiceHeader();
	}

	@Override
	public void setCurrentInvoice(InvoiceHeader currentInvoice)
	{
		// not used, current invoice is based on currentArTransaction
	}

	/**
	 * Matches the column key ignoring case and returns its translated header; an unknown key gives
	 * an empty string.
	 */
	@Override
	public String getHeaderValue(String value)
	{
		String cellValue = "";
		if (value.equalsIgnoreCase("invoiceNumber"))
		{
			cellValue = Utils.translate("column.invoice.invoice");
		}
		else if (value.equalsIgnoreCase("invoiceDate"))
		{
			cellValue = Utils.translate("column.invoice.date");
		}
		else if (value.equalsIgnoreCase("invoiceStatus"))
		{
			cellValue = Utils.translate("column.invoice.status");
		}
		else if (value.equalsIgnoreCase("invoiceDelTo"))
		{
			cellValue = Utils.translate("column.invoice.delto");
		}
		else if (value.equalsIgnoreCase("invoiceAmount"))
		{
			cellValue = Utils.translate("column.invoice.amount");
		}
		else if (value.equalsIgnoreCase("invoicePaidAmount"))
		{
			cellValue = Utils.translate("column.invoice.paid");
		}
		else if (value.equalsIgnoreCase("invoiceOpenDiff"))
		{
			cellValue = Utils.translate("column.invoice.open");
		}
		return cellValue;
	}

	/**
	 * The row must be an ARTransaction or the cast throws; the keys are the same as in
	 * getHeaderValue, and an unknown key gives an empty string.
	 */
	@Override
	public String getCellValue(String value, Object rowObject)
	{
		String cellValue = "";
		ARTransaction inv = (ARTransaction) rowObject;
		if (value.equalsIgnoreCase("invoiceNumber"))
		{
			cellValue = "" + inv.getInvoiceNumber();
		}
		else if (value.equalsIgnoreCase("invoiceDate"))
		{
			// java.sql.Date.toString prints only yyyy-mm-dd, so the time of day is dropped.
			cellValue = (new java.sql.Date(inv.getArtransactionDate().getTime())).toString();
		}
		else if (value.equalsIgnoreCase("invoiceStatus"))
		{
			cellValue = inv.getStatusText();
		}
		else if (value.equalsIgnoreCase("invoiceDelTo"))
		{
			// The name here already carries the number, split-up and city parts that retrieveData
			// added.
			cellValue = "" + (inv.getDelToCustomerLink() == null ? "" : ("" + inv.getDelToCustomerLink().getName()));
		}
		else if (value.equalsIgnoreCase("invoiceAmount"))
		{
			cellValue = "" + inv.getAmount();
		}
		else if (value.equalsIgnoreCase("invoicePaidAmount"))
		{
			cellValue = "" + inv.getTotalAppliedAmount();
		}
		else if (value.equalsIgnoreCase("invoiceOpenDiff"))
		{
			// Open amount is the amount minus what has been applied, e.g. 100 - 40 gives 60.
			cellValue = "" + (inv.getAmount() - inv.getTotalAppliedAmount());
		}
		return cellValue;
	}

	/* End methods from AbstractShowInvoicesAction */

	private void resetForm()
	{
		this.form = new ShowInvoicesForm();
	}

	private void retrieveData()
	{

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// If no customer is in the session, customer.getID throws and the Throwable handler below
		// reports it.
		Customer customer = (Customer) session.getAttribute("customer");
		try
		{
			Date startDate = null;
			// The from date applies only for type -1; for other types a null start date is passed
			// through fromDateToLong.
			if (form.getFromDate() != null && form.getType() == -1)
			{
				startDate = new Date((form.getFromDate()).getTime());
			}
			ArrayList invoices = ProxyAppServer.getInstance().getBillingMgr().getDebitARTransactionsForWEB(
				customer.getID(), ABSUtil.fromDateToLong(startDate), form.getType(), customer.getLanguage().getID(),
				true);
			// These flags decide which options buildFilterPaid offers in the status filter.
			boolean hasPaidInvoices = false;
			boolean hasOpenInvoices = false;
			boolean hasPartlyPaidInvoices = false;
			// A null result becomes an empty list, so the form is still given a list.
			if (invoices == null)
			{
				invoices = new ArrayList();
			}
			else
			{
				Iterator it = invoices.iterator();
				ARTransaction art = null;
				while (it.hasNext())
				{
					// Status rules in order: closed is paid; open with 0 applied is open; open
					// with a positive amount applied is partly paid. An open row with a negative
					// applied amount gets no status text.
					art = (ARTransaction) it.next();
					// Set status text:
					if (!art.isIsOpen_YN())
					{
						art.setStatusText(Utils.translate("status.invoice.paid"));
						hasPaidInvoices = true;
					}
					else if (art.getTotalAppliedAmount() == 0)
					{
						art.setStatusText(Utils.translate("status.invoice.open"));
						hasOpenInvoices = true;
					}
					else if (art.getTotalAppliedAmount() > 0)
					{
						// The invoice is open and something has been paid:
						art.setStatusText(Utils.translate("status.invoice.partly"));
						hasPartlyPaidInvoices = true;
					}
					// Builds the label in place, e.g. number 1001, name Shop, split-up A North,
					// city Oslo gives "1001 Shop, A North, Oslo".
					if (art.getDelToCustomerLink() != null)
					{
						art.getDelToCustomerLink().setName(
							art.getDelToCustomerLink().getCustomerNumber() + " " + art.getDelToCustomerLink().getName());
						if (art.getInvoiceHeader() != null && art.getInvoiceHeader().getSplitUpCode() != null)
							art.getDelToCustomerLink().setName(
								art.getDelToCustomerLink().getName() + ", " + art.getInvoiceHeader().getSplitUpCode()
									+ " " + art.getInvoiceHeader().getSplitUpDesc());
						if (art.getInvoiceHeader() != null && art.getInvoiceHeader().getDeliveryAddress() != null
							&& art.getInvoiceHeader().getDeliveryAddress().getCity() != null)
							art.getDelToCustomerLink().setName(
								art.getDelToCustomerLink().getName() + ", "
									+ art.getInvoiceHeader().getDeliveryAddress().getCity());
					}

					// A consolidated invoice is its own parent:
					if (art.getInvoiceHeader() != null)
					{
						// The special flag set here is what makes the next block fetch child
						// invoices.
						art.getInvoiceHeader().setSpecial(
							art.getInvoiceHeader().getID() == art.getInvoiceHeader().getParentInvoiceHeaderID());
					}

					if (art.getInvoiceHeader() != null && art.getInvoiceHeader().isSpecial())
					{
						// One server call is made for each consolidated invoice in the list.
						ArrayList subInvoices = ProxyAppServer.getInstance().getWebPortalMgr().getChildrenForConsolidatedInvoicesForWeb(
							art.getInvoiceHeader().getID());
						if (subInvoices == null)
						{
							subInvoices = new ArrayList();
						}
						Iterator cihIt = subInvoices.iterator();
						while (cihIt.hasNext())
						{
							InvoiceHeader cih = (InvoiceHeader) cihIt.next();
							// A child whose customer ID is negative gets no number prefix, only
							// the name.
							cih.getCustomer().setName(
								(cih.getCustomer().getID() < 0 ? "" : cih.getCustomer().getNumber() + " ")
									+ cih.getCustomer().getName());
							// The city is appended only when a split-up code exists; a null
							// delivery address adds nothing.
							if (cih.getSplitUpCode() != null)
								cih.getCustomer().setName(
									cih.getCustomer().getName() + ", " + cih.getSplitUpCode() + " "
										+ cih.getSplitUpDesc()
										+ (cih.getDeliveryAddress() == null ? "" : ", " + cih.getDeliveryAddress().getCity()));
						}
						WEBUtilities.sortCollection(subInvoices, "invoiceDate", false);
						// The sorted children are stored as the parent header's invoice lines for
						// display.
						art.getInvoiceHeader().setInvoiceLines(subInvoices);
					}

					if (art.getPayments() != null)
					{
						DescriptionObject dObj = null;
						ARTransaction art1 = null;
						for (Iterator it1 = art.getPayments().iterator(); it1.hasNext();)
						{
							CashApplication cash = (CashApplication) it1.next();
							art1 = cash.getCreditARTransaction();
							// Uses the description in the customer's language if there is one,
							// otherwise the factory description, and writes the result back into
							// the factory description so the view reads a single field.
							dObj = art1.getARTransactionType().getDescription(customer.getLanguage());
							String description = null;
							if (dObj == null)
							{
								description = art1.getARTransactionType().getFactoryDescription();
							}
							else
							{
								description = dObj.getDescription();
							}
							art1.getARTransactionType().setFactoryDescription(description);
						}
						// An empty payment list is replaced by null, so the view only has to test
						// for null.
						if (art.getPayments().size() == 0)
						{
							art.setPayments(null);
						}
					}
				}
			}
			// Runs after the loop so the flags cover all rows; it also sets the status selection
			// back to "0".
			buildFilterPaid(hasPaidInvoices, hasOpenInvoices, hasPartlyPaidInvoices);
			form.setInvoices(invoices);
		}
		catch (Throwable t)
		{
			// On any error the form's previous invoice list is left in place.
			WEBUtilities.handleException("Retrieve invoices", t, facesContext);
		}
	}

	/**
	 * Sets the "no invoices" label before loading, so an empty result shows that message.
	 */
	public String refreshData()
	{
		// Reset no data-label:
		super.setNoDataLabel(Utils.translate("message.showInvoices.noInvoicesFound"));
		// Get data
		retrieveData();
		return "showInvoicesForm";
	}

	/**
	 * A blank label hides the no-data message before any search; no data is loaded until
	 * refreshData.
	 */
	public String openForm()
	{
		// Reset no data-label:
		super.setNoDataLabel(" "); // initially we don't want any no-data-message to be shown
		resetForm();
		resetFilters();
		super.loadTableSettings();
		return "showInvoicesForm";
	}

	/**
	 * Parses the four view-supplied strings with defaults -1, -1, -2 and 0. For example, invoice
	 * "55" with parent "55" is treated as consolidated, while invoice "55" with parent "40" and no
	 * frequency number is printed directly.
	 */
	public String printInvoice()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try
		{
			long invoiceId = -1;
			try
			{
				if (currentInvoiceId != null)
					invoiceId = Long.parseLong(currentInvoiceId);
			}
			catch (Exception e)
			{
				invoiceId = -1;
			}
			long invoiceNumber = -1;
			try
			{
				if (currentInvoiceNumber != null)
					invoiceNumber = Long.parseLong(currentInvoiceNumber);
			}
			catch (Exception e)
			{
				invoiceNumber = -1;
			}
			long phId = -2;
			try
			{
				if (currentParentInvoiceId != null)
					phId = Long.parseLong(currentParentInvoiceId);
			}
			catch (Exception e)
			{
				phId = -2;
			}
			long invoiceFrequencyNumber = 0;
			try
			{
				if (currentInvoiceFrequencyNumber != null)
					invoiceFrequencyNumber = Long.parseLong(currentInvoiceFrequencyNumber);
			}
			catch (Exception e)
			{
				invoiceFrequencyNumber = 0;
			}
			// Checking for a consolidated invoice first means a parent with frequency 0 still goes
			// through printInvoice.
			if (phId == invoiceId)
			{ // Consolidated (parent) invoice
				PrintInvoiceReports.printInvoice(invoiceId, invoiceNumber, phId, invoiceFrequencyNumber, false, false);
			}
			else if (invoiceFrequencyNumber == 0)
			{ // No frequency number: print the invoice directly
				PrintInvoiceReports.printDirectInvoice(invoiceNumber);
			}
			else
			{ // Child invoice or invoice without parent/child relation
				PrintInvoiceReports.printInvoice(invoiceId, invoiceNumber, phId, invoiceFrequencyNumber, false, false);
			}
			return "showInvoiceReport";
		}
		catch (Exception t)
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error printing invoice report", t, facesContext);
			return "failure";
		}
	}

	/**
	 * Takes the ids from currentArTransaction instead of the string fields. Without a header,
	 * invoiceId stays -1 and phId stays -2, so the invoice is printed directly by number.
	 */
	public String printChildInvoices()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try
		{
			long invoiceId = -1;
			long invoiceNumber = -1;
			long phId = -2;
			if (currentArTransaction != null)
			{
				// The data is picked up from the ARTransaction instead of from fields on this
				// form:
				InvoiceHeader ih = currentArTransaction.getInvoiceHeader();
				if (ih != null)
				{
					invoiceId = ih.getID();
					phId = ih.getParentInvoiceHeaderID();
				}
				invoiceNumber = currentArTransaction.getInvoiceNumber();
			}
			if (phId == invoiceId)
			{ // Consolidated invoice: print the parent invoice together with its child invoices
				PrintInvoiceReports.printInvoice(invoiceId, invoiceNumber, phId, 0, true, true);
			}
			else
			{ // Otherwise print the single invoice directly
				PrintInvoiceReports.printDirectInvoice(invoiceNumber);
			}
			return "showInvoiceReport";
		}
		catch (Exception t)
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error printing subinvoices report", t, facesContext);
			return "failure";
		}
	}

	/**
	 * Looks up the row by id in the form and returns its header ID, or -1 when the form, row or
	 * header is missing.
	 */
	@Override
	protected long getInvoiceId(long poIdParameter)
	{
		ARTransaction ar = null;
		if (form != null)
			ar = form.getARTransactionForId(poIdParameter);
		long invoiceId = -1;
		if (ar != null && ar.getInvoiceHeader() != null)
			invoiceId = ar.getInvoiceHeader().getID();
		return invoiceId;
	}

	public ShowInvoicesForm getForm()
	{
		return form;
	}

	public void setForm(ShowInvoicesForm form)
	{
		this.form = form;
	}

	public String getCurrentInvoiceNumber()
	{
		return currentInvoiceNumber;
	}

	public void setCurrentInvoiceNumber(String currentInvoiceNumber)
	{
		this.currentInvoiceNumber = currentInvoiceNumber;
	}

	public String getCurrentInvoiceFrequencyNumber()
	{
		return currentInvoiceFrequencyNumber;
	}

	public void setCurrentInvoiceFrequencyNumber(String currentInvoiceFrequencyNumber)
	{
		this.currentInvoiceFrequencyNumber = currentInvoiceFrequencyNumber;
	}

	public String getCurrentArTransactionId()
	{
		return currentArTransactionId;
	}

	/**
	 * Resolves the row only when the id changes and a list is loaded; an unparsable id looks up
	 * -1. The field is assigned after the lookup so the comparison sees the old value.
	 */
	public void setCurrentArTransactionId(String currentArTransactionId)
	{
		if (ABSUtil.compareStrings(this.currentArTransactionId, currentArTransactionId) != 0
			&& form.getInvoices() != null)
		{
			long id = -1;
			try
			{
				id = Long.parseLong(currentArTransactionId);
			}
			catch (Exception e)
			{
				id = -1;
			}
			setCurrentArTransaction(form.getARTransactionForId(id));
		}
		this.currentArTransactionId = currentArTransactionId;
	}

	public String getCurrentInvoiceId()
	{
		return currentInvoiceId;
	}

	public void setCurrentInvoiceId(String currentInvoiceId)
	{
		this.currentInvoiceId = currentInvoiceId;
	}

	public String getCurrentParentInvoiceId()
	{
		return currentParentInvoiceId;
	}

	public void setCurrentParentInvoiceId(String currentParentInvoiceId)
	{
		this.currentParentInvoiceId = currentParentInvoiceId;
	}

	public ARTransaction getCurrentArTransaction()
	{
		return currentArTransaction;
	}

	public void setCurrentArTransaction(ARTransaction currentArTransaction)
	{
		this.currentArTransaction = currentArTransaction;
	}

	public Set<Integer> getKeys()
	{
		return keys;
	}

	public void setKeys(Set<Integer> keys)
	{
		this.keys = keys;
	}

	public void refreshCurrentRow()
	{
		fetchCurrentRow(null);
	}

	public void fetchCurrentRow(ActionEvent event)
	{
		fetchCurrentRow();
	}

	/**
	 * Reads the "ID" request parameter. A missing, unparsable or non-positive id is ignored, and
	 * if no row matches, currentArTransaction keeps its old value.
	 */
	public void fetchCurrentRow()
	{
		String ID = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("ID");
		if (ID == null)
		{
			return;
		}
		long id = -1;
		try
		{
			id = Long.parseLong(ID);
		}
		catch (Exception e)
		{
			id = -1;
		}
		if (id <= 0)
		{
			System.err.println("id<0");
			return;
		}
		// Requires a loaded list; the scan is linear and stops at the first row whose ID matches.
		ArrayList invoices = form.getInvoices();
		Iterator it = invoices.iterator();
		ARTransaction item = null;
		while (it.hasNext())
		{
			item = (ARTransaction) it.next();
			if (item.getID() == id)
			{
				currentArTransaction = item;
				break;
			}
		}
	}

	public int getCurrentRow()
	{
		return currentRow;
	}

	public void setCurrentRow(int currentRow)
	{
		this.currentRow = currentRow;
	}

	/**
	 * For type -1 it sets the from date from the year returned by getYearNumberOfWeek for today,
	 * with month 0 and day 1 as passed; other types clear the date.
	 */
	public void refreshDateSelection()
	{
		if ((form.getType() == -1))
		{
			form.setFromDate(ABSUtil.getDateFromYearMonthDay(ABSUtil.getYearNumberOfWeek(new java.sql.Date(System
				.currentTimeMillis())), 0, 1));
		}
		else
		{
			form.setFromDate(null);
		}
	}

	/**
	 * Matches retrieveData, which uses the from date only for type -1.
	 */
	public boolean isFromDateSelectionDisabled()
	{
		return !(form.getType() == -1);
	}

	public List<SelectItem> getFilterStatusItems()
	{
		return filterStatusItems;
	}

	public void setFilterStatusItems(List<SelectItem> filterStatusItems)
	{
		this.filterStatusItems = filterStatusItems;
	}

	public String getFilterStatusValue()
	{
		return filterStatusValue;
	}

	public void setFilterStatusValue(String filterStatusValue)
	{
		this.filterStatusValue = filterStatusValue;
	}

	/**
	 * Sets the status filter to all and clears the superclass invoice-date filter.
	 */
	private void resetFilters()
	{
		filterStatusValue = "0";
		setFilterInvoiceDateValue(null);
	}

	/**
	 * "All" always comes first; open, paid and partly paid follow in that order, each only if
	 * retrieveData saw it. Any earlier selection is dropped.
	 */
	private void buildFilterPaid(boolean hasPaidInvoices, boolean hasOpenInvoices, boolean hasPartlyPaidInvoices)
	{
		filterStatusItems = new ArrayList<SelectItem>();
		filterStatusItems.add(new SelectItem("0", Utils.translate("option.all")));
		if (hasOpenInvoices)
		{
			filterStatusItems.add(new SelectItem("1", Utils.translate("status.invoice.open")));
		}
		if (hasPaidInvoices)
		{
			filterStatusItems.add(new SelectItem("2", Utils.translate("status.invoice.paid")));
		}
		if (hasPartlyPaidInvoices)
		{
			filterStatusItems.add(new SelectItem("3", Utils.translate("status.invoice.partly")));
		}
		filterStatusValue = "0";
	}

	/**
	 * Applies the same status rules as retrieveData, but an open row with a nonzero applied
	 * amount, negative included, counts as "3".
	 */
	public boolean filterStatusColumn(Object current)
	{
		ARTransaction ar = (ARTransaction) current;
		if (filterStatusValue == null || filterStatusValue.length() == 0 || filterStatusValue.equals("0"))
		{
			return true;
		}
		else
		{
			if (ar.isIsOpen_YN() == false)
			{
				return filterStatusValue.equals("2");
			}
			else
			{
				if (ar.getTotalAppliedAmount() == 0)
				{
					return filterStatusValue.equals("1");
				}
				else
				{
					return filterStatusValue.equals("3");
				}

			}
		}
	}
}
