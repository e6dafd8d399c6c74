/*
 * Logs in as the billing seed user before each test and opens the billing menu pages in the frame
 * abs_layer of the main page, entering dates and choices in their JSF forms. List pages are
 * checked as normalised text with tab-separated cells. Print links are followed, and the text of
 * the returned PDF is checked for the report name and the parameters it was called with. Some
 * tests edit the JavaScript behind a print link so that it sends ids the user could not pick, and
 * expect the portal to refuse them.
 */
package com.evronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * Billing and delivery documents, as the debtor customer 1800 Westfield Clinic's user (billing /
 * billing1) works with them (seed-billing.txt): financial details, invoices, payments,
 * statements, delivery and consignment notes and the unique pool report, each document printed
 * by the report server stand-in, which lists the report and its parameters.
 */
public class BillingIT
{
	WebClient client;
	/**
	 * The main page from the login; every menu page of a test is opened from it, so all of them
	 * share one logged-in session.
	 */
	HtmlPage main;

	@Before
	public void open() throws Exception
	{
		client = LoginIT.newClient();
		main = LoginIT.login(client, "billing", "billing1");
	}

	@After
	public void close()
	{
		client.close();
	}

	/** The page the menu item shows in the frame abs_layer. */
	private HtmlPage menuItem(String label) throws Exception
	{
		return LoginIT.openMenuItem(main, label);
	}

	private HtmlPage frame()
	{
		// A JavaScript-driven click loads its result into this frame, so the current page is read
		// from the frame rather than taken from the click.
		return (HtmlPage) main.getFrameByName("abs_layer").getEnclosedPage();
	}

	/**
	 * Sets the from date as typed text and clicks the form's show button, returning the reloaded
	 * page.
	 */
	private static HtmlPage show(HtmlPage page, String form, String fromDate) throws Exception
	{
		HtmlForm f = page.getFormByName(form);
		f.getInputByName(form + ":fromDate").setValueAttribute(fromDate);
		return f.getInputByName(form + ":show").click();
	}

	/** The text of the PDF the page is. */
	private static String pdf(Page page) throws Exception
	{
		WebResponse response = page.getWebResponse();
		// The response body is the assertion message, so a server error page returned in place of
		// a PDF shows up in the failing test.
		assertEquals(response.getContentAsString(), "application/pdf", response.getContentType());
		PDDocument pdf = PDDocument.load(response.getContentAsStream());
		try
		{
			return new PDFTextStripper().getText(pdf);
		}
		finally
		{
			// Closed in finally so the document is released even when text extraction throws.
			pdf.close();
		}
	}

	/** The page's text, cells separated by a tab without the spaces around it. */
	private static String text(HtmlPage page)
	{
		// Spaces next to a tab and at the end of a line are dropped, so "a \t b " becomes "a\tb"
		// and expected rows can be written with bare tabs.
		return page.asNormalizedText().replaceAll(" *\t *", "\t").replaceAll(" +\n", "\n");
	}

	/** Clicks a print link of a list with other values sent with the click, as a user could. */
	private HtmlPage clickWith(HtmlPage page, String link, String... replacements) throws Exception
	{
		// The link's onclick script carries the values it sends. Each old/new pair is replaced
		// literally, at every place it occurs, before the script runs.
		String onclick = page.getAnchorByText(link).getAttribute("onclick");
		for (int i = 0; i < replacements.length; i += 2)
		{
			onclick = onclick.replace(replacements[i], replacements[i + 1]);
		}
		// The script is wrapped in a function so that a return statement in the onclick text is
		// legal when run on its own.
		page.executeJavaScript("(function(){" + onclick + "})()");
		// Waits up to 2000 ms for the requests the script started before the frame is read.
		client.waitForBackgroundJavaScript(2000);
		return frame();
	}

	private static void assertContains(String text, String... parts)
	{
		for (String part : parts)
		{
			// The message names the missing part and the whole text, to show what the page said
			// instead.
			assertTrue(part + " in " + text, text.contains(part));
		}
	}

	@Test
	public void financialDetailsShowTheAgedBalancesAndTheLastPayment() throws Exception
	{
		// The expected figures work out as follows: 450.50 + 2,000.00 = 2,450.50 in the oldest
		// bucket; 100.00 left from the 500.00 check plus the 25.00 payment = 125.00 not applied;
		// and 2,450.50 − 125.00 = 2,325.50 total open.
		String text = text(menuItem("Financial Details"));
		// 24102 (450.50 of 850.50 open) and 24103 (2,000.00) are older than 120 days; 100.00 of the
		// check and the 25.00 payment are not applied
		assertContains(text, "Current\t0.00", "120 days and older\t2,450.50", "Payments not applied\t125.00", "Total open\t2,325.50",
				"Terms of payment\t30 days net", "15/03/2024", "500.00", "Check", "CHK-5501");
	}

	@Test
	public void invoicesListFromTheDateAndOnePrints() throws Exception
	{
		HtmlPage page = show(menuItem("Invoices"), "invoicesForm", "01/02/2024");
		String text = text(page);
		assertContains(text, "24102\t29/02/2024\tPartly paid\t1800 Westfield Clinic, Westfield\t850.50\t400.00\t450.50",
				"24103\t31/03/2024\tOpen", "Payment 15/03/2024 400.0", "24104 1800 Westfield Clinic", "24105 1801 Westfield Day Care");
		// The from date has to keep invoice 24101 out of the list.
		assertFalse(text, text.contains("24101"));

		// Invoice 24102 prints as a single invoice under id 801, with child printing off.
		assertContains(pdf(page.getAnchorByText("24102").click()), "Report: Invoice.rpt", "{?PARAM_INVOICE_ID}: 801",
				"{?PARAM_INVOICE_NUMBER}: 24102", "{?PARAM_INVOICE_FREQUENCY_NUMBER}: 1", "{?PARAM_PRINT_CHILD_INVOICES}: false");
	}

	@Test
	public void openInvoicesOfAnAgeAndTheConsolidatedInvoiceWithItsChildren() throws Exception
	{
		HtmlPage page = menuItem("Invoices");
		HtmlForm form = page.getFormByName("invoicesForm");
		// The type value 90 is applied before showing the list; the test expects 24102 and 24103
		// in the result and not 24101.
		form.getSelectByName("invoicesForm:type").getOptionByValue("90").setSelected(true);
		page = form.getInputByName("invoicesForm:applyType").click();
		// only the invoices of all dates are chosen by date
		assertTrue(page.getFormByName("invoicesForm").getInputByName("invoicesForm:fromDate").isDisabled());
		page = page.getFormByName("invoicesForm").getInputByName("invoicesForm:show").click();
		String text = text(page);
		assertContains(text, "24102", "24103");
		assertFalse(text, text.contains("24101"));

		// The consolidated invoice prints with itself as its parent (id 802 in both parameters)
		// and with child printing on.
		assertContains(pdf(page.getAnchorByText("Print with the child invoices").click()), "Report: ConsolidatedInvoice.rpt",
				"{?PARAM_INVOICE_ID}: 802", "{?PARAM_PARENT_INVOICE_ID}: 802", "{?PARAM_PRINT_CHILD_INVOICES}: true");
	}

	@Test
	public void invoiceAppendixPrints() throws Exception
	{
		HtmlPage page = show(menuItem("Invoices"), "invoicesForm", "01/01/2024");
		// From an earlier date the list also holds 24103, whose appendix link sends the invoice,
		// appendix type 1, the weight unit, the customer and the company to the report.
		assertContains(pdf(page.getAnchorByText("Deliveries per department").click()), "Report: InvoiceAppendixDeliveries.rpt",
				"{?PARAM_INVOICE_ID}: 802", "{?PARAM_INVOICE_NUMBER}: 24103", "{?PARAM_APPENDIX_TYPE}: 1", "{?PARAM_WEIGHTUNIT}: kg",
				"{?PARAM_CUSTOMER_NUMBER}: 1800", "{?PARAM_COMPANY}: EVR");
	}

	@Test
	public void unknownOrForeignInvoiceNumberIsRefused() throws Exception
	{
		// a statement line of an invoice this system does not hold
		HtmlPage page = show(menuItem("Statements"), "statementsForm", "01/01/2024");
		// 23999 appears on a statement but is not held as an invoice, so following its link gives
		// the not-an-invoice message instead of a PDF.
		page = page.getAnchorByText("23999").click();
		assertContains(page.asNormalizedText(), "This document is not an invoice.");

		// the invoice numbers sent with the click changed to an unknown and to another debtor's invoice
		page = show(menuItem("Invoices"), "invoicesForm", "01/01/2024");
		// The quoted number and id are swapped for an unknown number and an empty id, which is
		// refused as not an invoice. The next call sends another debtor's number and id, which is
		// refused as not allowed.
		page = clickWith(page, "24101", "'24101'", "'99999'", "'800'", "''");
		assertContains(page.asNormalizedText(), "This document is not an invoice.");
		page = clickWith(page, "24101", "'24101'", "'24900'", "'800'", "'806'");
		assertContains(page.asNormalizedText(), "You are not allowed to view this data.");
	}

	@Test
	public void paymentsListFromTheDateWithTheirMethodsAndPrintAnInvoice() throws Exception
	{
		HtmlPage page = show(menuItem("Payments"), "paymentsForm", "01/03/2024");
		String text = text(page);
		// the payment types 1 and 7 (unknown)
		assertContains(text, "15/03/2024\tCheck\tCHK-5501\t500.00\t400.00\t24102", "05/03/2024\tN/A\tADJ-0305\t25.00\t0.00");
		// The EFT payment is left out by this from date and only shows once the date moves back in
		// the next step.
		assertFalse(text, text.contains("EFT-240220"));

		page = show(page, "paymentsForm", "01/01/2024");
		assertContains(text(page), "20/02/2024\tElectronic funds transfer\tEFT-240220\t1,200.00\t1,200.00\t24101");
		// The invoice link on a payment line prints through the direct invoice report with that
		// invoice's number.
		assertContains(pdf(page.getAnchorByText("24101").click()), "Report: DirectInvoice.rpt", "{?PARAM_INVOICE_NUMBER}: 24101");
	}

	@Test
	public void statementsListFromTheDateAndPrint() throws Exception
	{
		HtmlPage page = show(menuItem("Statements"), "statementsForm", "01/03/2024");
		String text = text(page);
		// The statement line carries 2,325.50, the same total open amount as on the financial
		// details page.
		assertContains(text, "5002\t31/03/2024\t2,325.50\t1800_Westfield Clinic Ltd", "Payment CHK-5501 C 500.0");
		assertFalse(text, text.contains("5001"));

		assertContains(pdf(page.getAnchorByText("5002").click()), "Report: Statement.rpt", "{?PARAM_STATEMENT_NUMBER}: 5002");
		// The list is shown again before the second print, so that link is clicked on a freshly
		// loaded page.
		page = show(menuItem("Statements"), "statementsForm", "01/03/2024");
		assertContains(pdf(page.getAnchorByText("24103").click()), "Report: DirectInvoice.rpt", "{?PARAM_INVOICE_NUMBER}: 24103");
	}

	@Test
	public void deliveryNotesFoundByDateAndPrint() throws Exception
	{
		// the default search: after two weeks ago
		assertContains(menuItem("Delivery Notes").asNormalizedText(), "No delivery notes found.");
		HtmlPage page = deliveryNotesAfter("01/03/2024");
		String text = text(page);
		// A note that covers several invoices shows Multiple in the invoice column, and the date
		// must keep 70010 out.
		assertContains(text, "70001\t04/03/2024\tDelivery note\t24103\tSurgery\tSurgery store\tMain entrance\t3\t90001",
				"70002\t11/03/2024\tDelivery note\tMultiple", "70003\t12/03/2024\tCorrection ticket");
		assertFalse(text, text.contains("70010"));

		// The report-run parameter is passed even though it is empty.
		assertContains(pdf(page.getAnchorByText("70001").click()), "Report: DeliveryNote.rpt", "{?REPRINT}: false", "{?PARAM_REPORT_RUN_ID}: ");
		// A correction ticket prints through its own report, not the delivery note one.
		assertContains(pdf(deliveryNotesAfter("01/03/2024").getAnchorByText("70003").click()), "Report: CorrectionTicket.rpt");
	}

	/**
	 * Opens the menu page each time, so every call starts from the page's default form before the
	 * date is set and the search is run.
	 */
	private HtmlPage deliveryNotesAfter(String date) throws Exception
	{
		HtmlForm form = menuItem("Delivery Notes").getFormByName("deliveryNotesForm");
		form.getInputByName("deliveryNotesForm:searchDate").setValueAttribute(date);
		return form.getInputByName("deliveryNotesForm:search").click();
	}

	@Test
	public void deliveryNotesFoundByInvoiceNumber() throws Exception
	{
		HtmlForm form = menuItem("Delivery Notes").getFormByName("deliveryNotesForm");
		// The search-for choice takes a round trip through changeSearchFor, and the form is then
		// taken from the returned page because the old form belongs to the previous one.
		form.getSelectByName("deliveryNotesForm:searchFor").getOptionByValue("3").setSelected(true);
		form = ((HtmlPage) form.getInputByName("deliveryNotesForm:changeSearchFor").click()).getFormByName("deliveryNotesForm");
		// Search type 15 with the value 103 must find 70001 and 70003 but not 70002.
		form.getSelectByName("deliveryNotesForm:searchType").getOptionByValue("15").setSelected(true);
		form.getInputByName("deliveryNotesForm:value").setValueAttribute("103");
		String text = text((HtmlPage) form.getInputByName("deliveryNotesForm:search").click());
		assertContains(text, "70001", "70003");
		assertFalse(text, text.contains("70002"));
	}

	@Test
	public void consignmentNotesFoundByDateAndPrint() throws Exception
	{
		HtmlForm form = menuItem("Consignment Notes").getFormByName("consignmentNotesForm");
		// Search type 1 with a date must find the note of that day and not the earlier one.
		form.getSelectByName("consignmentNotesForm:searchType").getOptionByValue("1").setSelected(true);
		form.getInputByName("consignmentNotesForm:searchDate").setValueAttribute("11/03/2024");
		HtmlPage page = form.getInputByName("consignmentNotesForm:search").click();
		String text = text(page);
		assertContains(text, "90002\t11/03/2024\tRadiology\tMain entrance");
		assertFalse(text, text.contains("90001"));

		assertContains(pdf(page.getAnchorByText("90002").click()), "Report: ConsignmentNote.rpt", "{?PARAM_CORRECTIONTICKETS}: false",
				"{?PARAM_LANGUAGECODE}: en_GB");
	}

	@Test
	public void uniquePoolReportForAProductSize() throws Exception
	{
		HtmlForm form = menuItem("Report Unique Pool Avg Delivery").getFormByName("reportForm");
		// the blankets delivered are no unique pool items
		assertEquals(2, form.getSelectByName("reportForm:products").getOptionSize());
		// getOptionByValue throws when no option has the value, so this line alone checks that
		// PT80 is offered.
		form.getSelectByName("reportForm:products").getOptionByValue("PT80");
		form.getSelectByName("reportForm:products").getOptionByValue("PS80").setSelected(true);
		// Apply reloads the form with the sizes of the chosen product, so the form is taken again
		// from the new page.
		form = ((HtmlPage) form.getInputByName("reportForm:apply").click()).getFormByName("reportForm");
		assertEquals(2, form.getSelectByName("reportForm:sizes").getOptionSize());
		form.getSelectByName("reportForm:sizes").getOptionByValue("801").setSelected(true);
		// The default from week depends on today's date, so it is read from the form to build the
		// expected parameter.
		String fromWeek = form.getInputByName("reportForm:fromWeek").getValueAttribute();
		// The chosen product and size reach the report as ids 800 and 801, with a span of 5 weeks.
		assertContains(pdf(form.getInputByName("reportForm:print").click()), "Report: UniquePoolComparedWithAvgDeliveryWeb.rpt",
				"{?PARAM_CUSTOMER_ID}: 800", "{?PARAM_PRODUCT_ALL}: false", "{?PARAM_PRODUCT_LIST}: 800", "{?PARAM_SIZE_LIST}: 801",
				"{?PARAM_MIN_WEEK}: " + fromWeek, "{?PARAM_NUMBEROFWEEKS}: 5");
	}

	@Test
	public void uniquePoolReportWeeksMustLieInFivePastWeeks() throws Exception
	{
		HtmlForm form = menuItem("Report Unique Pool Avg Delivery").getFormByName("reportForm");
		// The years come from the clock so the cases hold in whatever year the test runs.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Show report without the check: the same check refuses the period and nothing prints
		form.getInputByName("reportForm:fromYear").setValueAttribute(String.valueOf(year - 1));
		form.getInputByName("reportForm:fromWeek").setValueAttribute("10");
		form.getInputByName("reportForm:toYear").setValueAttribute(String.valueOf(year - 1));
		form.getInputByName("reportForm:toWeek").setValueAttribute("30");
		// Print is clicked without running the check first, and the same rule refuses the span
		// from week 10 to week 30.
		HtmlPage refused = form.getInputByName("reportForm:print").click();
		assertContains(refused.asNormalizedText(), "The period must not be longer than five weeks.");
		form = refused.getFormByName("reportForm");
		// Each case is from year, from week, to year, to week and the expected message: next year
		// is refused, weeks 10 to 5 run backwards, and weeks 10 to 20 span eleven weeks.
		String[][] cases = { { String.valueOf(year + 1), "1", String.valueOf(year + 1), "2", "The from year must not be later than the current year." },
				{ String.valueOf(year - 1), "10", String.valueOf(year - 1), "5", "The week selection is not valid." },
				{ String.valueOf(year - 1), "10", String.valueOf(year - 1), "20", "The period must not be longer than five weeks." } };
		for (String[] c : cases)
		{
			form.getInputByName("reportForm:fromYear").setValueAttribute(c[0]);
			form.getInputByName("reportForm:fromWeek").setValueAttribute(c[1]);
			form.getInputByName("reportForm:toYear").setValueAttribute(c[2]);
			form.getInputByName("reportForm:toWeek").setValueAttribute(c[3]);
			HtmlPage page = form.getInputByName("reportForm:check").click();
			assertContains(page.asNormalizedText(), c[4]);
			form = page.getFormByName("reportForm");
			// After a failed check the print button stays disabled.
			assertTrue(form.getInputByName("reportForm:print").isDisabled());
		}
	}
}
