package com.evronia.action.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.convert.DateFormatConverter;
import com.evronia.model.FormBasic;
import com.evronia.model.billing.ShowPaymentsForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Defines the action needed for reacting on user clicks in the Payments screen
 */
public class ShowPaymentsAction extends ActionAbstract {

	/**
	 * Backing form for the Payments screen. It is replaced by openForm, and retrieveData fills its
	 * payment list.
	 */
	private ShowPaymentsForm form;

	// current payment to show
	private ARTransaction currentArTransaction = new ARTransaction();

	public ShowPaymentsForm getForm() {
		return form;
	}

	public void setForm(ShowPaymentsForm form) {
		this.form = form;
	}

	public ARTransaction getCurrentArTransaction() {
		return currentArTransaction;
	}

	public void setCurrentArTransaction(ARTransaction currentArTransaction) {
		this.currentArTransaction = currentArTransaction;
	}

	/**
	 * Only openForm calls this. It drops the previous payments and from date together with the
	 * form object.
	 */
	private void resetForm() {
		form = new ShowPaymentsForm();
	}

	// GET PAYMENTS FROM APPSERVER
	private void retrieveData() {
		// get servlet context and request
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		// The customer, web user and plant are read from this HTTP session, so a session without
		// them fails inside the try block below.
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		// get db session objects
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Plant plant = (Plant) session.getAttribute("plant");

		try {
			// The from date is truncated to a java.sql.Date before it is converted to the long
			// form the billing manager expects.
			java.sql.Date date = new java.sql.Date(form.getFromDate().getTime());

			// Loads the credit transactions dated from the form's from date onward. Each one
			// carries the cash applications that link it to the debit transactions it paid.
			ArrayList payments = ProxyAppServer.getInstance().getBillingMgr()
					.getFromDateCreditARTransactionsForWeb(customer.getID(), ABSUtil.fromDateToLong(date));

			// One flag per payment method. Each is set when at least one payment of that type is
			// present, so the method filter lists only methods that occur in the result.
			boolean hasCash = false;
			boolean hasCheck = false;
			boolean hasCreditCard = false;
			boolean hasEdi = false;
			boolean hasEft = false;
			boolean hasBlank = false;

			if (payments != null) {
				Iterator it = payments.iterator();

				while (it.hasNext()) {
					ARTransaction h = (ARTransaction) it.next();

					if (h.getPayments() != null) {
						Iterator itt = h.getPayments().iterator();

						while (itt.hasNext()) {
							CashApplication cashApp = (CashApplication) itt.next();

							// prepare multi-lingual descriptions
							ARTransaction debitTransaction = cashApp.getDebitARTransaction();

							// Localises the debit transaction type for the web user's language,
							// with the plant language passed as well.
							WEBUtilities.prepareMLDescription(debitTransaction.getARTransactionType(),
									webUser.getLanguage(), plant.getLanguage(), null);

							// show delivered to customer information

							if (debitTransaction.getDelToCustomerLink() != null) {
								// Changes the name on the linked customer object itself, so the
								// number is prefixed each time this runs over the same objects.
								// For example, "1234 Acme" becomes "1234 1234 Acme" on a second
								// pass.
								debitTransaction.getDelToCustomerLink().setName(
										debitTransaction.getDelToCustomerLink().getCustomerNumber() + " "
												+ debitTransaction.getDelToCustomerLink().getName());

								// Appends the split-up code and description, e.g. "1234 Acme, S1
								// North", when the invoice header has a split-up code.
								if (debitTransaction.getInvoiceHeader() != null && debitTransaction.getInvoiceHeader()
										.getSplitUpCode() != null) {
									debitTransaction.getDelToCustomerLink()
											.setName(debitTransaction.getDelToCustomerLink().getName() + ", "
													+ (debitTransaction.getInvoiceHeader().getSplitUpCode() + " "
															+ debitTransaction.getInvoiceHeader().getSplitUpDesc()));
								}

								// add city from order address
								if (debitTransaction.getInvoiceHeader() != null
										&& debitTransaction.getInvoiceHeader().getDeliveryAddress() != null
										&& debitTransaction.getInvoiceHeader().getDeliveryAddress().getCity() != null) {
									// Appends the delivery city last, so the full label reads
									// number, name, split-up and city.
									debitTransaction.getDelToCustomerLink()
											.setName(debitTransaction.getDelToCustomerLink().getName() + ", "
													+ debitTransaction.getInvoiceHeader().getDeliveryAddress()
															.getCity());
								}
							}

							// determine commission payment
							if (debitTransaction.getInvoiceNumber() != 0
									&& debitTransaction.getDebitCredit().equals("D")) {
								// Only a debit of transaction type 1 with a non-zero invoice
								// number is flagged as in the early-payment term. Every other
								// debit falls through and has both flags cleared.
								if (debitTransaction.getARTransactionType().getTypeNumber() == 1) {
									debitTransaction.setInvoiceInEarlyPaymentTerm(true);

									if (debitTransaction.getInvoiceHeader() != null) {
										// Commission is calculated only when the invoice header is
										// not its own parent. A header whose ID equals its parent
										// ID gets false.
										debitTransaction.setCommissionCalculated(debitTransaction.getInvoiceHeader()
												.getID() != debitTransaction.getInvoiceHeader()
												.getParentInvoiceHeaderID());
									} else {
										// If there is no invoice header, commission counts as
										// calculated.
										debitTransaction.setCommissionCalculated(true);
									}

									// Skips the two resets below, which would otherwise clear the
									// flags just set.
									continue;
								}
							}

							debitTransaction.setCommissionCalculated(false);
							debitTransaction.setInvoiceInEarlyPaymentTerm(false);
						}
					}

					// determine payment type
					switch (h.getPaymenttype()) {
						// These type codes must stay in step with the FILTER_MATHOD_* values and
						// with filterMethodColumn. For example, 3 is EFT and 4 is EDI, not the
						// other way round.
						case 0:
							h.setStatusText(Utils.translate("billing.field.paymentByCash"));
							hasCash = true;
							break;
						case 1:
							h.setStatusText(Utils.translate("billing.field.paymentByCheck"));
							hasCheck = true;
							break;
						case 2:
							h.setStatusText(Utils.translate("billing.field.paymentByCreditCard"));
							hasCreditCard = true;
							break;
						case 3:
							h.setStatusText(Utils.translate("billing.field.paymentByEft"));
							hasEft = true;
							break;
						case 4:
							h.setStatusText(Utils.translate("billing.field.paymentByEdi"));
							hasEdi = true;
							break;
						// Any unknown type code gets an empty status text and falls into the blank
						// filter option.
						default:
							h.setStatusText("");
							hasBlank = true;
							break;
					}
				}
			}

			// Rebuilds the method options from this result. This also resets the chosen method to
			// "all".
			buildFilterMethod(hasCash, hasCheck, hasCreditCard, hasEdi, hasEft, hasBlank);

			if (payments != null) {
				// Sorts by transaction date with false passed as the direction flag. When no list
				// came back, an empty one is used so the form never holds null.
				WEBUtilities.sortCollection(payments, "artransactionDate", false);
			} else {
				payments = new ArrayList();
			}

			form.setPayments(payments);

			System.out.println("Found " + payments.size() + " Payments");
		} catch (Throwable t) {
			// Any failure, including a missing session attribute or from date, is reported through
			// the faces context and leaves the form's payment list unchanged.
			WEBUtilities.handleException("Retrieve payments", t, facesContext);
		}
	}

	/**
	 * Refreshes all data by performing a lookup again
	 *
	 * @return the next page
	 */
	public String refreshData() {
		// The "no payments" text is set only after an explicit refresh. openForm sets a blank
		// label so an empty table shows no message before the first search.
		super.setNoDataLabel(Utils.translate("message.showInvoices.noPaymentsFound"));
		retrieveData();
		return "showPaymentsForm";
	}

	/**
	 * Called when Payments screen is opened. Will refresh the data.
	 *
	 * @return the first screen
	 */
	public String openForm() {
		// remove any data
		super.setNoDataLabel(" ");
		// Resets in order: a fresh form, then the filters, then the table settings stored by the
		// base class.
		resetForm();
		resetFilters();
		super.loadTableSettings();

		return "showPaymentsForm";
	}

	/**
	 * Construct the value for a column based on external field name. It will fetch the
	 * value from the given transaction bean.
	 *
	 * @param value     Column name.
	 * @param rowObject Data object.
	 * @return String value of column.
	 */
	@Override
	public String getCellValue(String value, Object rowObject) {
		String cellValue = "";
		ARTransaction inv = (ARTransaction) rowObject;

		if (value.equalsIgnoreCase("invoiceDate")) {
			// Transactions are shown as an ISO yyyy-mm-dd date through java.sql.Date.toString.
			// Column names are matched without regard to case, and unknown names give "".
			cellValue = (new java.sql.Date(inv.getArtransactionDate().getTime()).toString());
		} else if (value.equalsIgnoreCase("method")) {
			cellValue = inv.getStatusText();
		} else if (value.equalsIgnoreCase("remitIdentification")) {
			cellValue = inv.getRemitIdentification();
		} else if (value.equalsIgnoreCase("invoiceAmount")) {
			cellValue = "" + inv.getAmount();
		} else if (value.equalsIgnoreCase("closingAmount")) {
			cellValue = "" + inv.getTotalAppliedAmount();
		}

		return cellValue;
	}

	/**
	 * Construct the description for a header based on external field name. It will fetch the
	 * description from the resource bundle.
	 *
	 * @param value Column name.
	 * @return String description of column.
	 */
	@Override
	public String getHeaderValue(String value) {
		String cellValue = "";

		if (value.equalsIgnoreCase("invoiceDate")) {
			cellValue = Utils.translate("billing.payments.column.date");
		} else if (value.equalsIgnoreCase("method")) {
			cellValue = Utils.translate("billing.payments.column.method");
		} else if (value.equalsIgnoreCase("remitIdentification")) {
			cellValue = Utils.translate("billing.payments.column.reference");
		} else if (value.equalsIgnoreCase("invoiceAmount")) {
			cellValue = Utils.translate("billing.payments.column.amount");
		} else if (value.equalsIgnoreCase("closingAmount")) {
			cellValue = Utils.translate("billing.payments.column.applied");
		}

		return cellValue;
	}

	/**
	 * Obtains the filename used for Excel export.
	 *
	 * @return filename.
	 */
	@Override
	public String getExcelFilename() {
		return "Payments";
	}

	/**
	 * Obtains the title used for Excel export.
	 *
	 * @return title.
	 */
	@Override
	public String getExcelTitle() {
		return "Payments";
	}

	/**
	 * Obtain the base form
	 *
	 * @return form
	 */
	@Override
	public FormBasic getFormBasic() {
		return form;
	}

	/**
	 * Called to perform the fetchCurrentRow, retrieving the current row.
	 */
	public void refreshCurrentRow() {
		// Passing null is allowed because the event argument is ignored.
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
		// obtain payment id from URL
		String ID = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("ID");

		// Does nothing if there is no ID parameter. An ID that cannot be parsed, or is zero or
		// less, also leaves the current payment unchanged.
		if (ID == null) {
			return;
		}

		// parse payment id
		long id = -1;

		try {
			id = Long.parseLong(ID);
		} catch (Exception e) {
			id = -1;
		}

		if (id <= 0) {
			System.err.println("id<0");
			return;
		}

		// find matching current payment
		ArrayList payments = form.getPayments();

		// Searches only the payments already loaded into the form. If no ID matches, the previous
		// current payment stays selected.
		Iterator it = payments.iterator();

		while (it.hasNext()) {
			ARTransaction item = (ARTransaction) it.next();

			if (item.getID() == id) {
				currentArTransaction = item;

				break;
			}
		}
	}

    // Filters
	public static final String FILTER_MATHOD_ALL = "9999";
	/**
	 * These values are the payment type codes as strings, compared against the row's type in
	 * filterMethodColumn. "9999" means all methods and "-1" means a type without a known code.
	 */
	public static final String FILTER_MATHOD_CASH = "0";
	public static final String FILTER_MATHOD_CHECK = "1";
	public static final String FILTER_MATHOD_CREDITCARD = "2";
	public static final String FILTER_MATHOD_EDI = "4";
	public static final String FILTER_MATHOD_EFT = "3";
	public static final String FILTER_MATHOD_BLANK = "-1";

	private List<SelectItem> filterMethodItems = new ArrayList<SelectItem>();
	private String filterMethodValue = FILTER_MATHOD_ALL;

	private java.util.Date filterInvoiceDateValue = null;

	/**
	 * Returns the available method options for the filters.
	 * 
	 * @return a list of selection items
	 */
	public List<SelectItem> getFilterMethodItems() {
		return filterMethodItems;
	}

	/**
	 * Defines the available method options for the filters.
	 * 
	 * @param filterMethodItems a list of selection items
	 */
	public void setFilterMethodItems(List<SelectItem> filterMethodItems) {
		this.filterMethodItems = filterMethodItems;
	}
	
	/**
	 * Returns the current value of the method.
	 * 
	 * @return method
	 */
	public String getFilterMethodValue() {
		return filterMethodValue;
	}

	/**
	 * Sets the current value of the method.
	 * 
	 * @param filterMethodValue method
	 */
	public void setFilterMethodValue(String filterMethodValue) {
		this.filterMethodValue = filterMethodValue;
	}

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
		// Because buildFilterMethod runs next, the selection ends up as ALL, not CASH.
		filterMethodValue = FILTER_MATHOD_CASH;

		buildFilterMethod(false, false, false, false, false, false);
	}

	// build the method for filter
	private void buildFilterMethod(boolean cash,
								   boolean check,
								   boolean creditCard,
								   boolean edi,
								   boolean eft,
								   boolean blank) {
		// A new list is built on each call, and "all" always comes first. Method options follow in
		// a fixed order: cash, check, credit card, EDI, EFT, blank.
		filterMethodItems = new ArrayList<SelectItem>();

		filterMethodItems.add(new SelectItem(FILTER_MATHOD_ALL, Utils.translate("option.all")));

		if (cash) {
			filterMethodItems.add(new SelectItem(FILTER_MATHOD_CASH, Utils.translate("billing.field.paymentByCash")));
		}

		if (check) {
			filterMethodItems.add(new SelectItem(FILTER_MATHOD_CHECK, Utils.translate("billing.field.paymentByCheck")));
		}

		if (creditCard) {
			filterMethodItems
					.add(new SelectItem(FILTER_MATHOD_CREDITCARD, Utils.translate("billing.field.paymentByCreditCard")));
		}

		if (edi) {
			filterMethodItems.add(new SelectItem(FILTER_MATHOD_EDI, Utils.translate("billing.field.paymentByEdi")));
		}

		if (eft) {
			filterMethodItems.add(new SelectItem(FILTER_MATHOD_EFT, Utils.translate("billing.field.paymentByEft")));
		}

		if (blank) {
			filterMethodItems.add(new SelectItem(FILTER_MATHOD_BLANK, ""));
		}

		filterMethodValue = FILTER_MATHOD_ALL;
	}

	/**
	 * Filters on the value of the column.
	 * 
	 * @param current current row
	 * @return true if value can be shown
	 */
	public boolean filterMethodColumn(Object current) {
		ARTransaction ar = (ARTransaction) current;

		// A null, empty or "all" selection lets every row through.
		if (filterMethodValue == null || filterMethodValue.length() == 0 ||
			filterMethodValue.equals(FILTER_MATHOD_ALL)) {
			return true;
		}

		switch (ar.getPaymenttype()) {
			case 0:
				return filterMethodValue.equals(FILTER_MATHOD_CASH);
			case 1:
				return filterMethodValue.equals(FILTER_MATHOD_CHECK);
			case 2:
				return filterMethodValue.equals(FILTER_MATHOD_CREDITCARD);
			case 3:
				return filterMethodValue.equals(FILTER_MATHOD_EFT);
			case 4:
				return filterMethodValue.equals(FILTER_MATHOD_EDI);
			default:
				return filterMethodValue.equals(FILTER_MATHOD_BLANK);
		}
	}

	/**
	 * Filters on the value of the column.
	 * 
	 * @param current current row
	 * @return true if value can be shown
	 */
	public boolean filterInvoiceDateColumn(Object current) {
		ARTransaction ar = (ARTransaction) current;

		if (filterInvoiceDateValue == null) {
			return true;
		}

		java.sql.Date d = new java.sql.Date(filterInvoiceDateValue.getTime());

		// Keeps a row only if its date equals the filter date as compared by compareSQLDates.
		return (0 == ABSUtil.compareSQLDates(d, ar.getArtransactionDate()));
	}

	/**
	 * Returns the maximum length of the filter invoice date value input field.
	 *
	 * @return max length of the input field
	 */
	public int getInvoiceDateFilterMaxLength() {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		// The input length equals the length of the date pattern for the current locale's format.
		return ABSUtil.getDatePattern(DateFormatConverter.getLocale(facesContext)).length();
	}

	/**
	 * Prints the invoice whose debit transaction ID is in the ID request parameter. Only the cash
	 * applications of the current payment are searched.
	 */
	public String printInvoice() {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {
			String arTransID = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap()
					.get("ID");

			// parse payment id
			long id = -1;

			try {
				id = Long.parseLong(arTransID);
			} catch (Exception e) {
				id = -1;
			}

			// The defaults differ (-2 and -1), so an unmatched ID or a missing header takes the
			// direct-invoice branch with invoice number -1.
			long phId = -2;
			long invoiceId = -1;
			long invoiceNumber = -1;

			ARTransaction arInvoice = null;

			if (currentArTransaction.getPayments() != null) {
				Iterator it = currentArTransaction.getPayments().iterator();

				while (arInvoice == null && it.hasNext()) {
					CashApplication cash = (CashApplication) it.next();

					ARTransaction ar = cash.getDebitARTransaction();

					if (ar.getID() == id) {
						arInvoice = ar;
					}
				}
			}

			if (arInvoice != null) {
				invoiceNumber = arInvoice.getInvoiceNumber();

				if (arInvoice.getInvoiceHeader() != null) {
					invoiceId = arInvoice.getInvoiceHeader().getID();
					phId = arInvoice.getInvoiceHeader().getParentInvoiceHeaderID();
				}
			}

			System.out.println(
					"id=" + id + " | arTransID=" + arTransID + " | invoiceNumber=" + invoiceNumber + " | phId=" + phId +
							" | invoiceId=" + invoiceId);

			// try preparing the report
			if (phId == invoiceId) {
				com.evronia.action.billing.PrintInvoiceReports
						.printInvoice(invoiceId, invoiceNumber, phId, 0, false, false);
			} else {
				// check if it's a direct invoice
				com.evronia.action.billing.PrintInvoiceReports.printDirectInvoice(invoiceNumber);
			}

			return ("printInvoice");
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error printing invoice report", t, facesContext);
			return ("failure");
		}
	}

}
