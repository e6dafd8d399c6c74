/*
 * Checks the report pages by requesting reports and reading back the report name and parameters
 * the report server echoes into its output: PDF text through PDFBox, XLS cells through POI, and
 * CSV or html viewer pages as strings. Each test gets its own client from open, logs in through
 * LoginIT, fills the reportForm and clicks print. The helpers select, type and click prefix every
 * field name with reportForm:, and output ticks exactly one of print, CSV and XLS before the next
 * print on the same form. Dates are typed as day/month/year and expected back as ISO dates, for
 * example 01/03/2024 as 2024-03-01. The last two tests check that invalid criteria bring back the
 * criteria page with a message and no document.
 */
package com.evronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

/**
 * Reports: a report bean's criteria page, the report it asks for (PDF, or the html viewer through
 * /generateinetreport, as the web user's setting says; CSV and XLS as the exports of the pages
 * that offer them) from the report server stand-in, the checks of the
 * criteria (date ranges, the maximum number of report rows), and the BI analysis menu item.
 */
public class ReportIT
{
	/**
	 * Browser session of the current test, assigned in open and closed in close.
	 */
	WebClient client;

	@Before
	public void open()
	{
		client = LoginIT.newClient();
	}

	@After
	public void close()
	{
		client.close();
	}

	/** The page the menu item shows in the frame abs_layer. */
	private Page openMenuItem(String user, String password, String label) throws Exception
	{
		// Returns Page, not HtmlPage, because a menu item's response is cast by each caller to the
		// type it expects.
		return LoginIT.openMenuItem(LoginIT.login(client, user, password), label);
	}

	/** Fills in the garments per wearer criteria and asks for the report. */
	private Page garmentsPerWearer(String user, String password) throws Exception
	{
		HtmlPage criteria = (HtmlPage) openMenuItem(user, password, "Report Garmper Wearer");
		HtmlForm form = criteria.getFormByName("reportForm");
		// The department is chosen by option value, while sort order and wearer filter are chosen
		// by their visible text.
		form.getSelectByName("reportForm:departments").getOptionByValue("10").setSelected(true);
		form.getSelectByName("reportForm:sortBy").getOptionByText("Wearer number").setSelected(true);
		form.getSelectByName("reportForm:showWearers").getOptionByText("Only active wearers").setSelected(true);
		form.getInputByName("reportForm:showFlags").setChecked(true);
		// The print click returns whatever the server sends, a PDF or the html viewer depending on
		// the user.
		return form.getInputByName("reportForm:print").click();
	}

	/**
	 * Shared by the PDF and viewer tests; it expects name: value pairs, which the viewer test
	 * produces by replacing tabs.
	 */
	private static void assertCriteria(String report)
	{
		assertTrue(report, report.contains("WebGarmentsPerWearerNew.rpt"));
		assertTrue(report, report.contains("{?PARAM_CUSTOMER_LIST}: 1"));
		assertTrue(report, report.contains("{?PARAM_PLANT}: P01 Main laundry"));
		assertTrue(report, report.contains("{?PARAM_DEPARTMENT_ALL}: false"));
		assertTrue(report, report.contains("{?PARAM_DEPARTMENT_LIST}: 1"));
		assertTrue(report, report.contains("{?PARAM_SORT_BY}: 2"));
		assertTrue(report, report.contains("{?PARAM_SHOW_INACTIVE}: 2"));
		assertTrue(report, report.contains("{?PARAM_SHOW_FLAGS}: true"));
		assertTrue(report, report.contains("{?PARAM_WEARER_ID}: -1"));
	}

	@Test
	public void garmentsPerWearerReportComesAsPdf() throws Exception
	{
		// The garment user gets the report as PDF; the content type is checked before the bytes
		// are parsed.
		WebResponse response = garmentsPerWearer("garment", "garment1").getWebResponse();
		assertEquals("application/pdf", response.getContentType());
		PDDocument pdf = PDDocument.load(response.getContentAsStream());
		try
		{
			String text = new PDFTextStripper().getText(pdf);
			assertTrue(text, text.contains("Format: pdf"));
			assertTrue(text, text.contains("{?PARAM_WEBUSERID}: 1"));
			assertCriteria(text);
		}
		finally
		{
			// The document is closed in finally so a failed assertion does not leave it open.
			pdf.close();
		}
	}

	@Test
	public void viewerUserGetsTheReportInTheHtmlViewer() throws Exception
	{
		HtmlPage viewer = (HtmlPage) garmentsPerWearer("viewer", "viewer1");
		// The viewer page puts each parameter name and value in separate cells, separated by a tab
		// in normalized text; turning the tab into ': ' gives the same name: value form as the PDF
		// text.
		String text = viewer.asNormalizedText().replace("\t", ": ");
		assertTrue(text, text.contains("Format: html"));
		// The web user id differs from the PDF test, 200 here against 1, showing that the report
		// runs for the logged-in user.
		assertTrue(text, text.contains("{?PARAM_WEBUSERID}: 200"));
		assertCriteria(text);
	}

	@Test
	public void biMenuItemShowsTheAnalysisForTheCustomer() throws Exception
	{
		HtmlPage analysis = (HtmlPage) openMenuItem("garment", "garment1", "BIContent");
		String text = analysis.asNormalizedText();
		assertTrue(text, text.contains("/shared/Portal/Deliveries"));
		// The analysis page must carry the customer filter for 1001 in its request text.
		assertTrue(text, text.contains("\"Ship To Main Info\".\"Web Portal ID\" eq C1001"));
	}
	/** The criteria form the menu item opens, for a user with one customer or for its customer (number). */
	private HtmlForm criteria(String user, String password, String customer, String label) throws Exception
	{
		HtmlPage main = LoginIT.login(client, user, password);
		// With a null customer the main page after login is used as it is; otherwise the
		// customer's anchor is clicked first, as for the multi user picking 1002.
		if (customer != null)
		{
			main = main.getAnchorByText(customer).click();
		}
		// The explicit type argument makes the generic openMenuItem return an HtmlPage so the form
		// can be read from it.
		return LoginIT.<HtmlPage> openMenuItem(main, label).getFormByName("reportForm");
	}

	private static void select(HtmlForm form, String field, String value)
	{
		// getOptionByValue throws ElementNotFoundException when no option has that value, failing
		// the test at the selection.
		form.getSelectByName("reportForm:" + field).getOptionByValue(value).setSelected(true);
	}

	private static void type(HtmlForm form, String field, String value)
	{
		form.getInputByName("reportForm:" + field).setValueAttribute(value);
	}

	private static Page click(HtmlForm form, String button) throws Exception
	{
		return form.getInputByName("reportForm:" + button).click();
	}

	/** Chooses one output of a page with print, CSV and XLS. */
	private static void output(HtmlForm form, String output)
	{
		for (String o : new String[] { "printReport", "exportToCSV", "exportToXLS" })
		{
			// Exactly one box ends up ticked: output(form, "exportToCSV") clears printReport and
			// exportToXLS; a name matching none of the three clears all of them.
			form.getInputByName("reportForm:" + o).setChecked(o.equals(output));
		}
	}

	/** The text of the PDF the page is. */
	private static String pdf(Page page) throws Exception
	{
		WebResponse response = page.getWebResponse();
		// The response body is the failure message, so a refused report shows the page text, such
		// as a validation message, instead of only the wrong content type.
		assertEquals(response.getContentAsString(), "application/pdf", response.getContentType());
		PDDocument pdf = PDDocument.load(response.getContentAsStream());
		try
		{
			return new PDFTextStripper().getText(pdf);
		}
		finally
		{
			pdf.close();
		}
	}

	/** The first sheet of the XLS the page is, as "name: value" lines. */
	private static String xls(Page page) throws Exception
	{
		// HSSFWorkbook reads the binary .xls format straight from the response stream.
		HSSFWorkbook workbook = new HSSFWorkbook(page.getWebResponse().getContentAsStream());
		StringBuilder text = new StringBuilder();
		// getLastRowNum is the zero-based index of the last row, hence <=: rows 0 to 3 give four
		// lines. Each row needs string cells in columns 0 and 1.
		for (int i = 0; i <= workbook.getSheetAt(0).getLastRowNum(); i++)
		{
			text.append(workbook.getSheetAt(0).getRow(i).getCell(0).getStringCellValue()).append(": ")
					.append(workbook.getSheetAt(0).getRow(i).getCell(1).getStringCellValue()).append('\n');
		}
		workbook.close();
		return text.toString();
	}

	private static void assertContains(String text, String... parts)
	{
		for (String part : parts)
		{
			// The failure message names the missing part and the whole text searched.
			assertTrue(part + " in " + text, text.contains(part));
		}
	}

	private static String text(Page page)
	{
		// The cast fails with ClassCastException when the response is not HTML, for example when a
		// PDF comes back where a validation message was expected.
		return ((HtmlPage) page).asNormalizedText();
	}

	@Test
	public void wearerReportComesCondensedPerDepartment() throws Exception
	{
		HtmlForm form = criteria("garment", "garment1", null, "Report Wearer");
		select(form, "departments", "10");
		select(form, "groupBy", "1");
		form.getInputByName("reportForm:condensedReport").setChecked(true);
		// The echoed values differ from the option values chosen: department 10 is expected as
		// list 1, and the customer as number 1001.
		assertContains(pdf(click(form, "print")), "Report: WebWearersCondensedNew.rpt", "{?PARAM_CUSTOMER_NUMBER}: 1001",
				"{?PARAM_DEPARTMENT_ALL}: false", "{?PARAM_DEPARTMENT_LIST}: 1", "{?PARAM_GROUP_BY}: 1", "{?PARAM_WEARER_ID}: -1");
	}

	@Test
	public void wearerInventoryReportForAProduct() throws Exception
	{
		HtmlForm form = criteria("garment", "garment1", null, "Report Wearer Inventory");
		select(form, "products", "TU01");
		select(form, "showWearers", "3");
		assertContains(pdf(click(form, "print")), "Report: WebWearerInventoryNew.rpt", "{?PARAM_CUSTOMER_LIST}: 1",
				"{?PARAM_PRODUCT_LIST}: 300", "{?PARAM_SHOW_INACTIVE}: 3");
	}

	@Test
	public void scansPerWearerReportForAPeriodAndTransaction() throws Exception
	{
		HtmlForm form = criteria("garment", "garment1", null, "Report Scansper Wearer");
		// the transaction types below 401 only
		assertEquals(2, form.getSelectByName("reportForm:transactions").getOptionSize());
		// Dates are typed day first; the report receives them as ISO dates.
		type(form, "minDate", "01/03/2024");
		type(form, "maxDate", "05/03/2024");
		select(form, "transactions", "110");
		assertContains(pdf(click(form, "print")), "Report: WebExtendedScansPerWearerNew.rpt", "{?PARAM_MIN_CUSTOMER}: 1001",
				"{?PARAM_MIN_DATE}: 2024-03-01", "{?PARAM_MAX_DATE}: 2024-03-05", "{?PARAM_TRANSACTION_LIST}: 110");
	}

	@Test
	public void garmentOrdersReportForTheOrderDates() throws Exception
	{
		HtmlForm form = criteria("garment", "garment1", null, "Report Garment Orders");
		// Date selection type 2 is passed through unchanged, together with the February range
		// ending on the 29th of 2024.
		select(form, "dateSelectionType", "2");
		type(form, "minDate", "01/02/2024");
		type(form, "maxDate", "29/02/2024");
		select(form, "orderStatus", "2");
		assertContains(pdf(click(form, "print")), "Report: WebWorkOrderNew.rpt", "{?PARAM_DATE_SELECTION_TYPE}: 2",
				"{?PARAM_MIN_DATE}: 2024-02-01", "{?PARAM_MAX_DATE}: 2024-02-29", "{?PARAM_CUSTOMER_LIST}: 1", "{?PARAM_SHOW_WORKORDERS}: 2");
	}

	@Test
	public void wearerInscanDateReportAsPdfCsvAndXls() throws Exception
	{
		HtmlForm form = criteria("garment", "garment1", null, "Report Wearer Inscan Date");
		select(form, "productGroups", "TOPS");
		select(form, "distributionPoints", "1001-1");
		assertContains(pdf(click(form, "print")), "Report: WebReportWearerInscanDate.rpt", "{?PARAM_PRODUCTGR_LIST}: 500",
				"{?PARAM_CONSPOINT_LIST}: 300", "{?PARAM_ISCSVLAYOUT}: false");

		// After switching the output to CSV the same print button returns a download, whose
		// parameters appear as comma-separated pairs in the CSV layout of the report.
		output(form, "exportToCSV");
		WebResponse csv = click(form, "print").getWebResponse();
		assertEquals("application/force-download", csv.getContentType());
		assertContains(csv.getContentAsString(), "Report,WebReportWearerInscanDateCSV.rpt", "Format,csv", "{?PARAM_ISCSVLAYOUT},true");

		output(form, "exportToXLS");
		// XLS also uses the CSV layout of the report; xls turns each row into name: value so
		// assertContains can read it like the PDF text.
		assertContains(xls(click(form, "print")), "Report: WebReportWearerInscanDateCSV.rpt", "Format: xls", "{?PARAM_PRODUCTGR_LIST}: 500");
	}

	@Test
	public void deliveryQuantitiesPerDayReportAndCsv() throws Exception
	{
		HtmlForm form = criteria("garment", "garment1", null, "Report Delivery Quantities Per Day");
		type(form, "minDate", "01/03/2024");
		type(form, "maxDate", "31/03/2024");
		select(form, "activities", "RENT");
		assertContains(pdf(click(form, "print")), "Report: WebReportDeliveryQuantitiesPerDay.rpt", "{?PARAM_FROMDATE}: 2024-03-01",
				"{?PARAM_TODATE}: 2024-03-31", "{?PARAM_CUSTOMER_LIST}: 1", "{?PARAM_ACTIVITY_LIST}: 500");

		output(form, "exportToCSV");
		assertContains(click(form, "print").getWebResponse().getContentAsString(), "Report,WebReportDeliveryQuantitiesPerDayCSV.rpt",
				"{?PARAM_FROMDATE},2024-03-01", "{?PARAM_ISCSVLAYOUT},true");
	}

	@Test
	public void proportionsDeliveredQtyReportAndXls() throws Exception
	{
		HtmlForm form = criteria("garment", "garment1", null, "Report Proportions Delivered Qty");
		type(form, "minDate", "01/01/2024");
		type(form, "maxDate", "30/06/2024");
		select(form, "products", "CJ01");
		assertContains(pdf(click(form, "print")), "Report: WebReportProportionsDeliveryQuantities.rpt", "{?PARAM_FROMDATE}: 2024-01-01",
				"{?PARAM_TODATE}: 2024-06-30", "{?PARAM_PRODUCT_LIST}: 302");

		output(form, "exportToXLS");
		assertContains(xls(click(form, "print")), "Report: WebReportProportionsDeliveryQuantitiesCSV.rpt", "{?PARAM_PRODUCT_LIST}: 302");
	}

	@Test
	public void deliveryAmountsAndCostsReportForCheckedMonths() throws Exception
	{
		HtmlForm form = criteria("garment", "garment1", null, "Report Delivery Amounts And Costs");
		type(form, "fromYear", "2024");
		type(form, "fromMonth", "1");
		type(form, "toYear", "2024");
		type(form, "toMonth", "6");
		// The check submit returns a new page, so the form is fetched again from it; the old
		// HtmlForm belongs to the previous page.
		form = ((HtmlPage) click(form, "check")).getFormByName("reportForm");
		assertContains(pdf(click(form, "print")), "Report: WebReportDeliveryAmountsAndCosts.rpt", "{?PARAM_FROMDATE}: 2024-01-01",
				"{?PARAM_TODATE}: 2024-06-30", "{?PARAM_FROMMONTH}: 1", "{?PARAM_TOMONTH}: 6");

		output(form, "exportToCSV");
		assertContains(click(form, "print").getWebResponse().getContentAsString(), "Report,WebReportDeliveryAmountsAndCostsCSV.rpt");
	}

	@Test
	public void deliveredProductsReportOfTheLinenCustomer() throws Exception
	{
		HtmlForm form = criteria("multi", "multi1", "1002", "Report Delivered Products");
		// the products delivered to 1002, not the pillow cases on its product list
		HtmlSelect products = form.getSelectByName("reportForm:products");
		assertEquals(2, products.getOptionSize());
		type(form, "fromDeliveryDate", "01/03/2024");
		type(form, "toDeliveryDate", "07/03/2024");
		select(form, "products", "SH01");
		// Only the name of the run id parameter is asserted, since its value differs per run.
		assertContains(pdf(click(form, "print")), "Report: WebDeliveredProducts.rpt", "{?PARAM_CUSTOMER_LIST}: 2",
				"{?PARAM_MIN_DELIVERYDATE}: 2024-03-01", "{?PARAM_MAX_DELIVERYDATE}: 2024-03-07", "{?PARAM_PRODUCT_LIST}: 500",
				"{?PARAM_REPORT_RUN_ID}: ");
	}

	@Test
	public void monthReportOfDeliveredPieces() throws Exception
	{
		HtmlForm form = criteria("garment", "garment1", null, "Month Report Delivered Pieces");
		type(form, "year", "2024");
		select(form, "month", "3");
		select(form, "customerLevel", "2");
		assertContains(pdf(click(form, "print")), "Report: WEBMonthReportDeliveredPieces.rpt", "{?PARAM_CUSTOMER}: 1001",
				"{?PARAM_YEAR}: 2024", "{?PARAM_MONTH}: 3", "{?PARAM_CUSTOMER_LEVEL}: 2");
	}

	@Test
	public void emptyOrReversedPeriodsShowTheMessage() throws Exception
	{
		HtmlForm form = criteria("garment", "garment1", null, "Report Scansper Wearer");
		// The start date is cleared, so print returns the criteria page with the message instead
		// of a PDF.
		type(form, "minDate", "");
		assertContains(text(click(form, "print")), "Please enter a start date.");

		form = criteria("garment", "garment1", null, "Report Garment Orders");
		type(form, "minDate", "10/03/2024");
		type(form, "maxDate", "01/03/2024");
		HtmlPage page = (HtmlPage) click(form, "print");
		assertContains(page.asNormalizedText(), "The end date must not be before the start date.");
		// the reversed dates keep the report closed until they are mended
		assertTrue(page.getFormByName("reportForm").getInputByName("reportForm:print").isDisabled());

		form = criteria("garment", "garment1", null, "Report Delivery Quantities Per Day");
		type(form, "maxDate", "");
		assertContains(text(click(form, "print")), "Please enter an end date.");
		// Reversed dates on this report give the range message, not the end-before-start message
		// of the garment orders report.
		type(form, "minDate", "10/03/2024");
		type(form, "maxDate", "01/03/2024");
		assertContains(text(click(form, "print")), "The date is outside the allowed range.");
		// 1 January to 31 March 2024 spans 31 + 29 + 31 = 91 days, more than the 62 allowed.
		type(form, "minDate", "01/01/2024");
		type(form, "maxDate", "31/03/2024");
		assertContains(text(click(form, "print")), "The period must not be longer than 62 days.");

		form = criteria("garment", "garment1", null, "Report Delivery Amounts And Costs");
		type(form, "fromMonth", "6");
		type(form, "toMonth", "1");
		// Run without Check the period: the check runs all the same
		page = (HtmlPage) click(form, "print");
		assertContains(page.asNormalizedText(), "The from month must not be after the to month.");
		assertTrue(page.getFormByName("reportForm").getInputByName("reportForm:print").isDisabled());
	}

	@Test
	public void reportWithMoreRowsThanTheMaximumIsRefused() throws Exception
	{
		HtmlForm form = criteria("garment", "garment1", null, "Report Proportions Delivered Qty");
		// 2015 to 2025 is 11 × 365 + 3 leap days = 4018 days; at three lines a day that is about
		// 12054 rows, well over 5000.
		type(form, "minDate", "01/01/2015");
		type(form, "maxDate", "31/12/2025");
		// three delivery lines a day for eleven years
		assertContains(text(click(form, "print")), "more than the maximum of 5000");
	}
}
