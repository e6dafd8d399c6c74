/*
 * Backs the statements screen: openForm clears the form and date filter, refreshData loads the
 * session customer's statements from the form's from date, and then tidies each line's
 * delivered-to name, multilingual description and invoice flag before storing the sorted list on
 * the form. fetchCurrentRow picks one statement from that list by the request's ID parameter into
 * currentStatement, which printInvoice and printStatement then read, so a row must be fetched
 * before either print is used. getCellValue and getHeaderValue use the same column keys to give
 * the text and the header for each column.
 */
package com.evronia.action.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.billing.ShowStatementsForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShowStatementsAction extends ActionAbstract {

	/**
	 * Replaced by openForm; retrieveData reads its from date and stores the result here, and
	 * fetchCurrentRow searches that stored list.
	 */
	private ShowStatementsForm form;

	// current statement to show
	private InvoiceHeader currentStatement = new InvoiceHeader();

	/**
	 * Any column key not matched below yields "". Dates are rendered through java.sql.Date, so the
	 * text is in yyyy-mm-dd form.
	 */
	@Override
	public String getCellValue(String value, Object rowObject) {
		String cellValue = "";
		InvoiceHeader inv = (InvoiceHeader) rowObject;

		if (value.equalsIgnoreCase("statementNumber")) {
			cellValue = "" + inv.getInvoiceNumber();
		} else if (value.equalsIgnoreCase("invoiceDate")) {
			cellValue = (new java.sql.Date(inv.getInvoiceDate().getTime()).toString());
		} else if (value.equalsIgnoreCase("invoiceAmount")) {
			cellValue = "" + inv.getPreBilledAmount();
		} else if (value.equalsIgnoreCase("statementBillToCustomer")) {
			// A debtor with number 42 and legal name Acme gives "42_Acme"; a missing debtor gives
			// an empty cell.
			cellValue = (inv.getDebtor() != null) ? inv.getDebtor().getNumber() + "_" + inv.getDebtor().getLegalName() : "";
		}

		return cellValue;
	}

	/**
	 * Uses the same keys as getCellValue; an unknown key gives an empty header.
	 */
	@Override
	public String getHeaderValue(String value) {
		String cellValue = "";

		if (value.equalsIgnoreCase("statementNumber")) {
			cellValue = Utils.translate("billing.statements.column.statement");
		} else if (value.equalsIgnoreCase("invoiceDate")) {
			cellValue = Utils.translate("billing.statements.column.date");
		} else if (value.equalsIgnoreCase("invoiceAmount")) {
			cellValue = Utils.translate("billing.statements.column.amount");
		} else if (value.equalsIgnoreCase("statementBillToCustomer")) {
			cellValue = Utils.translate("billing.statements.column.billtocust");
		}

		return cellValue;
	}

	@Override
	public String getExcelFilename() {
		return "Statements";
	}

	@Override
	public String getExcelTitle() {
		return "Statements";
	}

	@Override
	public FormBasic getFormBasic() {
		return form;
	}

	public ShowStatementsForm getForm() {
		return form;
	}

	public void setForm(ShowStatementsForm form) {
		this.form = form;
	}

	public InvoiceHeader getCurrentStatement() {
		return currentStatement;
	}

	public void setCurrentStatement(InvoiceHeader currentStatement) {
		this.currentStatement = currentStatement;
	}

	/**
	 * A new form drops the previous statements, so the table stays empty until refreshData runs.
	 */
	private void resetForm() {
		form = new ShowStatementsForm();
	}

	// GET STATEMENTS FROM APPSERVER
	private void retrieveData() {
		// get servlet context and request
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		// get db session objects
		Customer customer = (Customer) session.getAttribute("customer");
		// If any of these session attributes is absent, the later dereference throws into the
		// Throwable handler below, and the form keeps its old list.
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Plant plant = (Plant) session.getAttribute("plant");

		try {
			java.sql.Date date = new java.sql.Date(form.getFromDate().getTime());
			long customerID = customer.getID();

			// Restricts the query to the debtor matching this customer and to invoice dates
			// compared with the from date; the numeric codes are passed to SelectionCriteria as
			// given.
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("debtor", 1, customerID, 9);
			sc.addCondition("invoiceDate", 4, date, 9);

			ArrayList data = ProxyAppServer.getInstance().getBillingMgr().getAllStatementsForWeb(sc);

			if (data != null) {
				Iterator it = data.iterator();

				while (it.hasNext()) {
					InvoiceHeader h = (InvoiceHeader) it.next();

					if (h.getInvoiceLines() != null) {
						Iterator itt = h.getInvoiceLines().iterator();

						while (itt.hasNext()) {
							StatementLine l = (StatementLine) itt.next();

							if (l.getDelToCustomer() != null) {
								// Prefixes the customer number to the name on the shared object,
								// e.g. "1234 Acme". A name that already has the prefix is kept.
								String prefix = l.getDelToCustomer().getCustomerNumber() + " ";
								String name = l.getDelToCustomer().getName();
								if (name == null || !name.startsWith(prefix)) {
									l.getDelToCustomer().setName(prefix + name);
								}
							}

							// prepare multi-lingual descriptions
							WEBUtilities.prepareMLDescription(l.getTransaction(),
									webUser.getLanguage(), plant.getLanguage(), null);

							// determine if invoice
							l.setTypeInvoice(false);

							// A line counts as an invoice only when it is a debit, its transaction
							// type number is 1, and its reference is non-blank and parses as a
							// long. For example, "10045" sets the flag, while "INV-1" leaves it
							// false.
							if (l.getDebitCredit().equals("D") &&
									l.getTransaction() != null && l.getTransaction().getTypeNumber() == 1 &&
									l.getTransactionReference() != null && !l.getTransactionReference().trim().equals("")) {
								// valid reference can be found
								try {
									// The parsed value is discarded; the call only tests the
									// format, and a failure skips the setTypeInvoice(true) below.
									Long.parseLong(l.getTransactionReference());

									l.setTypeInvoice(true);
								} catch (Exception e) {
								}
							}
						}

					}
				}
			}

			// A null result becomes an empty list, so the form never holds null and the size
			// printed below is 0.
			if (data != null) {
				WEBUtilities.sortCollection(data, "invoiceDate", false);
			} else {
				data = new ArrayList();
			}

			form.setStatements(data);

			System.out.println("Found " + data.size() + " statements");
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve statements", t, facesContext);
		}
	}

	/**
	 * Refreshes all data by performing a lookup again
	 *
	 * @return the next page
	 */
	public String refreshData() {
		// The "not found" label is set only here, while openForm sets a blank label, so an empty
		// table shows no message before the first search.
		super.setNoDataLabel(Utils.translate("message.showStatements.noStatementsFound"));
		retrieveData();

		return "showStatementsForm";
	}

	/**
	 * Called when Statements screen is opened. Will refresh the data.
	 *
	 * @return the first screen
	 */
	public String openForm() {
		// remove any data
		super.setNoDataLabel(" ");
		// The form is reset before the filters and before table settings are loaded, so the screen
		// starts with no rows and no date filter.
		resetForm();
		resetFilters();
		super.loadTableSettings();

		return "showStatementsForm";
	}

	/**
	 * Called to perform the fetchCurrentRow, retrieving the current row.
	 */
	public void refreshCurrentRow() {
		fetchCurrentRow(null);
	}

	/**
	 * Called to perform the fetchCurrentRow, retrieving the current row.
	 *
	 * @param event The JSF Action Event
	 */
	public void fetchCurrentRow(ActionEvent event) {
		fetchCurrentRow();
	}

	/**
	 * Called to perform the fetchCurrentRow, retrieving the current row.
	 */
	public void fetchCurrentRow() {
		// obtain statement id from URL
		String ID = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("ID");

		// Without an ID parameter the previous selection stays in place.
		if (ID == null) {
			return;
		}

		// parse statement id
		long id = -1;

		try {
			id = Long.parseLong(ID);
		} catch (Exception e) {
			id = -1;
		}

		// Non-numeric input is turned into -1 above, so it ends here along with zero and negative
		// IDs, and currentStatement stays unchanged.
		if (id <= 0) {
			System.err.println("id<0");
			return;
		}

		// find matching current statement
		ArrayList statements = form.getStatements();

		// When no statement has this ID, the loop ends without a match and currentStatement stays
		// as it was.
		Iterator it = statements.iterator();

		while (it.hasNext()) {
			InvoiceHeader item = (InvoiceHeader) it.next();

			if (item.getID() == id) {
				currentStatement = item;

				break;
			}
		}
	}

	// Filters
	private java.util.Date filterInvoiceDateValue = null;

	/**
	 * Returns the current date value to filter on.
	 *
	 * @return invoice date
	 */
	public java.util.Date getFilterInvoiceDateValue() {
		return filterInvoiceDateValue;
	}

	/**
	 * Sets the current date value to filter on.
	 *
	 * @param filterInvoiceDateValue invoice date
	 */
	public void setFilterInvoiceDateValue(java.util.Date filterInvoiceDateValue) {
		this.filterInvoiceDateValue = filterInvoiceDateValue;
	}

	// reset all filters
	private void resetFilters() {
		// Null means the date filter passes every row.
		filterInvoiceDateValue = null;
	}

	/**
	 * Filters on the value of the column.
	 *
	 * @param current current row
	 * @return true if value can be shown
	 */
	public boolean filterInvoiceDateColumn(Object current) {
		InvoiceHeader ih = (InvoiceHeader) current;

		if (filterInvoiceDateValue == null) {
			return true;
		}

		java.sql.Date d = new java.sql.Date(filterInvoiceDateValue.getTime());

		// A row is shown only when compareSQLDates reports the filter date and the invoice date as
		// equal (result 0).
		return (0 == ABSUtil.compareSQLDates(d, ih.getInvoiceDate()));
	}

	/**
	 * Looks up the statement line with the request's ID inside currentStatement, and uses that
	 * line's transaction reference as the invoice number for a direct-invoice report.
	 */
	public String printInvoice() {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {
			String lineID = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap()
					.get("ID");

			// parse statement line id
			long id = -1;

			try {
				id = Long.parseLong(lineID);
			} catch (Exception e) {
				id = -1;
			}

			long invoiceNumber = -1;
			StatementLine selectedStatementLine = null;

			if (currentStatement.getInvoiceLines() != null) {
				Iterator it = currentStatement.getInvoiceLines().iterator();

				// Stops at the first line whose ID matches.
				while (selectedStatementLine == null && it.hasNext()) {
					StatementLine sl = (StatementLine) it.next();

					if (sl.getID() == id) {
						selectedStatementLine = sl;
					}
				}
			}

			if (selectedStatementLine != null) {
				if (selectedStatementLine.getTransactionReference() != null &&
						!selectedStatementLine.getTransactionReference().trim().equals("")) {
					try {
						// The reference is trimmed only for the blank check, not for parsing: "77"
						// gives 77, but " 77" throws here and invoiceNumber stays -1.
						long s = Long.parseLong(selectedStatementLine.getTransactionReference());

						invoiceNumber = s;
					} catch (Exception e) {

					}
				}
			}

			// invoiceNumber is still -1 here when no line matched or the reference was not
			// numeric, and that value is passed to the report call as it is.
			System.out.println("id=" + id + " | invoiceNumber=" + invoiceNumber);

			// call report
			com.evronia.action.billing.PrintInvoiceReports
					.printDirectInvoice(invoiceNumber);

			return ("printInvoice");
		} catch (Exception t) {
			// Logs the stack trace, then reports the error in the page's context and returns the
			// "failure" outcome.
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error printing invoice report", t, facesContext);
			return ("failure");
		}
	}

	/**
	 * Shows the currently selected statement.
	 *
	 * @return navigation string
	 */
	public String printStatement() {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {
			// Uses whichever statement fetchCurrentRow last selected; before any selection this is
			// the empty InvoiceHeader created with the field.
			PrintStatementReport.printStatement(currentStatement.getInvoiceNumber());

			return ("showReportPage");
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error printing statement report", t, facesContext);
			return ("failure");
		}
	}

}
