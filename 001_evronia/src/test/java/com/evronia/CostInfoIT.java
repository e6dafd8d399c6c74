/*
 * Tests the cost-information pages of one seeded customer. Each test logs in at its first page,
 * opens menu items in the frame, types and selects by element id, saves, and then reopens the page
 * to see that a value holds. Refusals are checked either by a named message or by the general
 * server error text in REFUSED. Table cells are found through the row whose text holds a label and
 * the input whose id ends in the column name. Reports are checked through the text of the returned
 * PDF: the report name and its parameters.
 */
package com.evronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;

/**
 * Cost information, as the web user of the customer that keeps its budgets on the portal (budget,
 * customer 1701, seed-costinfo.txt) works with it: patient days, patients and budgets per month,
 * week and period, the month definition, occupation levels, target usage per budget unit, the
 * customer budget definitions, the allocation of the bulk deliveries and the cost reports; with
 * the rules they rest on (week and period boundaries, months that overlap or leave a gap, negative
 * or non-numeric amounts, allocations beyond the delivered quantity).
 */
public class CostInfoIT
{
	/**
	 * The page text the server shows when it rejects a request without a named message; several
	 * tests expect it for inconsistent or out-of-range input.
	 */
	private static final String REFUSED = "The application server cannot process the request.";

	WebClient client;
	/**
	 * JUnit creates a new instance for each test method, so this field starts null in every test.
	 */
	HtmlPage main;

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

	/** The page the menu item shows in the frame abs_layer (logged in at the first call). */
	private HtmlPage open(String label) throws Exception
	{
		// Only the first call logs in; later calls reuse this main page, so all the menu pages of
		// a test share one session.
		if (main == null)
		{
			main = LoginIT.login(client, "budget", "budget1");
		}
		return LoginIT.openMenuItem(main, label);
	}

	/**
	 * A missing id gives a null element and a NullPointerException; an element that is not an
	 * input throws on the cast.
	 */
	private static void type(HtmlPage page, String id, String value)
	{
		((HtmlInput) page.getElementById(id)).setValueAttribute(value);
	}

	/**
	 * getOptionByValue throws when the list has no option with that value.
	 */
	private static void select(HtmlPage page, String id, String value)
	{
		((HtmlSelect) page.getElementById(id)).getOptionByValue(value).setSelected(true);
	}

	/**
	 * The click may return an HTML page or a PDF download, so the result type is left to the
	 * caller.
	 */
	private static <P extends Page> P click(HtmlPage page, String id) throws Exception
	{
		return ((HtmlElement) page.getElementById(id)).click();
	}

	/** The text of the table row, its cells parted by blanks. */
	private static String text(HtmlTableRow row)
	{
		// Every run of whitespace, tabs and newlines included, becomes one blank, so an expected
		// row reads like "Surgery store 300".
		return row.asNormalizedText().replaceAll("\\s+", " ");
	}

	/** The row of the table whose text holds the text. */
	private static HtmlTableRow row(HtmlPage page, String table, String text)
	{
		// Rows are tried in order, header rows included, and the first one whose text contains the
		// label wins, so the label must not also occur in an earlier row.
		for (HtmlTableRow row : ((HtmlTable) page.getElementById(table)).getRows())
		{
			if (text(row).contains(text))
			{
				return row;
			}
		}
		// Fails with the whole page text, to show what the table held.
		throw new AssertionError("No row with " + text + " in " + page.asNormalizedText());
	}

	/** The input (id ending in :name) in the row of the table whose text holds the text. */
	private static HtmlInput input(HtmlPage page, String table, String text, String name)
	{
		// Only inputs whose id ends in a colon plus the name count, so asking for budget1 does not
		// match an input ending in budget12.
		for (HtmlElement e : row(page, table, text).getHtmlElementDescendants())
		{
			if (e instanceof HtmlInput && e.getId().endsWith(":" + name))
			{
				return (HtmlInput) e;
			}
		}
		throw new AssertionError("No input " + name + " in the row with " + text);
	}

	private static void assertContains(String text, String... parts)
	{
		for (String part : parts)
		{
			assertTrue(part + " in " + text, text.contains(part));
		}
	}

	/** The text of the PDF the page is. */
	private static String pdf(Page page) throws Exception
	{
		WebResponse response = page.getWebResponse();
		// The body is the assertion message, so a page returned instead of a PDF shows up in the
		// failure.
		assertEquals(response.getContentAsString(), "application/pdf", response.getContentType());
		PDDocument pdf = PDDocument.load(response.getContentAsStream());
		try
		{
			return new PDFTextStripper().getText(pdf);
		}
		finally
		{
			// Closed in finally so the document is released even when extraction throws.
			pdf.close();
		}
	}

	/** Opens the patient days page of the menu item at the year and month, week or period. */
	private HtmlPage patientDays(String label, String period, String number) throws Exception
	{
		// The year is fixed at 2024; the name of the period list (month or weekNumber) depends on
		// the page.
		HtmlPage page = open(label);
		type(page, "entryForm:year", "2024");
		select(page, "entryForm:" + period, number);
		return click(page, "entryForm:show");
	}

	@Test
	public void patientDaysPerMonthAreKept() throws Exception
	{
		HtmlPage page = patientDays("Patient Days Entry", "month", "3");
		// February's patient days of the surgery store
		assertContains(text(row(page, "entryForm:rows", "Surgery store")), "Surgery store 300");
		// After the save, the page is opened and shown anew, so the value is read back from the
		// server and not from the edited form.
		input(page, "entryForm:rows", "Surgery store", "patientDays").setValueAttribute("320");
		click(page, "entryForm:save");

		page = patientDays("Patient Days Entry", "month", "3");
		assertEquals("320", input(page, "entryForm:rows", "Surgery store", "patientDays").getValueAttribute());
		// The print sends the customer id, the year and the flags for days and for adjusted
		// values.
		assertContains(pdf(click(page, "entryForm:print")), "Report: PatientAndPatientDays.rpt", "{?PARAM_CUSTOMER_ID}: 701",
				"{?PARAM_YEAR}: 2024", "{?PARAM_DAYS}: true", "{?PARAM_ADJUSTED}: false");
	}

	@Test
	public void adjustedPatientDaysPerPeriodAreKeptPerDepartment() throws Exception
	{
		HtmlPage page = patientDays("Adj Patient Days Entry Per Period", "month", "3");
		// one row a department; period 2's adjusted patient days of maternity
		assertEquals(4, ((HtmlTable) page.getElementById("entryForm:rows")).getRowCount());
		assertContains(text(row(page, "entryForm:rows", "Maternity")), "30 Maternity 210");
		input(page, "entryForm:rows", "Maternity", "patientDays").setValueAttribute("230");
		click(page, "entryForm:save");

		page = patientDays("Adj Patient Days Entry Per Period", "month", "3");
		assertEquals("230", input(page, "entryForm:rows", "Maternity", "patientDays").getValueAttribute());
	}

	@Test
	public void patientsPerWeekAreKeptAndWeek53OnlyInLongYears() throws Exception
	{
		HtmlPage page = patientDays("Patients Entry Per Week", "weekNumber", "10");
		// week 9's patients of the surgery store
		assertContains(text(row(page, "entryForm:rows", "Surgery store")), "Surgery store 9");
		input(page, "entryForm:rows", "Surgery store", "patients").setValueAttribute("12");
		click(page, "entryForm:save");
		page = patientDays("Patients Entry Per Week", "weekNumber", "10");
		assertEquals("12", input(page, "entryForm:rows", "Surgery store", "patients").getValueAttribute());

		// 2024 has 52 weeks, 2026 has 53
		assertEquals(52, ((HtmlSelect) page.getElementById("entryForm:weekNumber")).getOptionSize());
		type(page, "entryForm:year", "2026");
		page = click(page, "entryForm:show");
		assertEquals(53, ((HtmlSelect) page.getElementById("entryForm:weekNumber")).getOptionSize());
		// week 53 kept while going back to 2025 is not a week of that year
		select(page, "entryForm:weekNumber", "53");
		type(page, "entryForm:year", "2025");
		page = click(page, "entryForm:show");
		assertContains(page.asNormalizedText(), REFUSED);
		assertEquals(52, ((HtmlSelect) page.getElementById("entryForm:weekNumber")).getOptionSize());
	}

	/** Opens the budget page of the menu item at the year (and quarter). */
	private HtmlPage budgets(String label, String year, String quarter) throws Exception
	{
		HtmlPage page = open(label);
		type(page, "entryForm:year", year);
		// Pages without a quarter pass null and skip the quarter select.
		if (quarter != null)
		{
			select(page, "entryForm:quarter", quarter);
		}
		return click(page, "entryForm:show");
	}

	@Test
	public void budgetsPerMonthAreKept() throws Exception
	{
		HtmlPage page = budgets("Budget Entry", "2024", null);
		assertContains(page.getElementById("entryForm:rows").asNormalizedText(), "Jan", "Dec");
		// Budget inputs are named by a zero-based column index: budget12 is the thirteenth period,
		// and budget0 is the first week of the chosen quarter.
		assertEquals("1100", input(page, "entryForm:rows", "Surgery", "budget1").getValueAttribute());
		input(page, "entryForm:rows", "Surgery", "budget2").setValueAttribute("1200");
		click(page, "entryForm:save");

		page = budgets("Budget Entry", "2024", null);
		assertEquals("1200", input(page, "entryForm:rows", "Surgery", "budget2").getValueAttribute());
		// With no quarter chosen the report receives -1 for the quarter.
		assertContains(pdf(click(page, "entryForm:print")), "Report: Budgets.rpt", "{?PARAM_YEAR}: 2024", "{?PARAM_QUARTER}: -1");
	}

	@Test
	public void budgetsPerWeekFollowTheQuarterAndTheWeeksOfTheYear() throws Exception
	{
		HtmlPage page = budgets("Budget Entry Per Week", "2024", "2");
		// The week headers sit in one row, found by the quarter's first week: quarter 2 runs from
		// week 14 to week 26, thirteen weeks, and week 27 must not appear.
		String header = text(row(page, "entryForm:rows", "Wk 14"));
		assertContains(header, "Wk 26");
		assertFalse(header, header.contains("Wk 27"));
		assertEquals("250", input(page, "entryForm:rows", "Surgery", "budget0").getValueAttribute());
		input(page, "entryForm:rows", "Surgery", "budget1").setValueAttribute("260");
		click(page, "entryForm:save");
		page = budgets("Budget Entry Per Week", "2024", "2");
		assertEquals("260", input(page, "entryForm:rows", "Surgery", "budget1").getValueAttribute());

		// the fourth quarter runs to week 52 in 2024, to week 53 in 2026
		page = budgets("Budget Entry Per Week", "2024", "4");
		assertContains(text(row(page, "entryForm:rows", "Wk 40")), "Wk 52");
		assertFalse(page.asNormalizedText().contains("Wk 53"));
		page = budgets("Budget Entry Per Week", "2026", "4");
		// For 2026 the last quarter's header ends with weeks 52 and 53 side by side.
		assertContains(text(row(page, "entryForm:rows", "Wk 40")), "Wk 52 Wk 53");
	}

	@Test
	public void budgetsPerPeriodHaveThirteenPeriods() throws Exception
	{
		HtmlPage page = budgets("Budget Entry Per Period", "2024", null);
		assertEquals("90", input(page, "entryForm:rows", "Surgery", "budget12").getValueAttribute());
		input(page, "entryForm:rows", "Maternity", "budget12").setValueAttribute("45");
		click(page, "entryForm:save");
		page = budgets("Budget Entry Per Period", "2024", null);
		assertEquals("45", input(page, "entryForm:rows", "Maternity", "budget12").getValueAttribute());
	}

	@Test
	public void negativeOrNonNumericAmountsAreRefused() throws Exception
	{
		HtmlPage page = budgets("Budget Entry", "2024", null);
		// A non-number fails conversion with its own message, while a negative number passes
		// conversion and is refused by the server.
		input(page, "entryForm:rows", "Surgery", "budget0").setValueAttribute("ten");
		assertContains(((HtmlPage) click(page, "entryForm:save")).asNormalizedText(), "must be a number");
		page = budgets("Budget Entry", "2024", null);
		input(page, "entryForm:rows", "Surgery", "budget0").setValueAttribute("-10");
		assertContains(((HtmlPage) click(page, "entryForm:save")).asNormalizedText(), REFUSED);
		page = budgets("Budget Entry", "2024", null);
		// Reopening still shows 1000, so neither bad value was stored.
		assertEquals("1000", input(page, "entryForm:rows", "Surgery", "budget0").getValueAttribute());

		page = patientDays("Patient Days Entry", "month", "5");
		input(page, "entryForm:rows", "Maternity ward", "patientDays").setValueAttribute("-1");
		assertContains(((HtmlPage) click(page, "entryForm:save")).asNormalizedText(), REFUSED);
		page = patientDays("Patient Days Entry", "month", "5");
		// The row keeps 0 after the refused -1.
		assertEquals("0", input(page, "entryForm:rows", "Maternity ward", "patientDays").getValueAttribute());
	}

	/** The month definition of the year. */
	private HtmlPage months(String year) throws Exception
	{
		HtmlPage page = open("Month Definition");
		type(page, "monthForm:year", year);
		return click(page, "monthForm:show");
	}

	@Test
	public void monthDefinitionKeepsANewDefinitionAndRefusesOverlapsAndGaps() throws Exception
	{
		// 2025 is not defined yet: the calendar months are proposed
		HtmlPage page = months("2025");
		// For a year not yet defined, January's proposed end is the last day of the calendar
		// month.
		assertEquals("31/01/2025", input(page, "monthForm:months", "January", "endDate").getValueAttribute());

		// Three saves are refused, each on a freshly shown year: February starting inside January,
		// January ending early so a gap opens before February's proposed start, and a February
		// whose start lies after its end.
		input(page, "monthForm:months", "February", "startDate").setValueAttribute("25/01/2025");
		assertContains(((HtmlPage) click(page, "monthForm:save")).asNormalizedText(), REFUSED);
		page = months("2025");
		input(page, "monthForm:months", "January", "endDate").setValueAttribute("26/01/2025");
		assertContains(((HtmlPage) click(page, "monthForm:save")).asNormalizedText(), REFUSED);
		page = months("2025");
		input(page, "monthForm:months", "February", "startDate").setValueAttribute("10/02/2025");
		input(page, "monthForm:months", "February", "endDate").setValueAttribute("01/02/2025");
		assertContains(((HtmlPage) click(page, "monthForm:save")).asNormalizedText(), "The start date must not be after the end date.");

		page = months("2025");
		// Moving January's end and February's start together keeps the months back to back, so
		// this save is accepted and reread.
		input(page, "monthForm:months", "January", "endDate").setValueAttribute("26/01/2025");
		input(page, "monthForm:months", "February", "startDate").setValueAttribute("27/01/2025");
		page = click(page, "monthForm:save");
		assertFalse(page.asNormalizedText(), page.asNormalizedText().contains(REFUSED));
		page = months("2025");
		assertEquals("26/01/2025", input(page, "monthForm:months", "January", "endDate").getValueAttribute());
		assertEquals("27/01/2025", input(page, "monthForm:months", "February", "startDate").getValueAttribute());
	}

	/** The occupation levels of the menu item in patient days (budget unit 701) at the month or period of 2024. */
	private HtmlPage levels(String label, String month, String level) throws Exception
	{
		HtmlPage page = open(label);
		type(page, "levelForm:year", "2024");
		select(page, "levelForm:month", month);
		// Budget unit 701 and the level value are chosen along with the month before the show.
		select(page, "levelForm:budgetUnit", "701");
		select(page, "levelForm:level", level);
		return click(page, "levelForm:show");
	}

	@Test
	public void occupationLevelsAreKeptPerMonthAndPerPeriod() throws Exception
	{
		HtmlPage page = levels("Occupation Level Entry Per Month", "2", "1");
		// January's occupation level of surgery
		assertContains(text(row(page, "levelForm:rows", "Surgery")), "20 Surgery 80");
		input(page, "levelForm:rows", "Surgery", "quantity").setValueAttribute("85");
		click(page, "levelForm:save");
		page = levels("Occupation Level Entry Per Month", "2", "1");
		assertEquals("85", input(page, "levelForm:rows", "Surgery", "quantity").getValueAttribute());

		// Per period, the row is found by the customer's name for the edit and by its number 1701
		// for the check; the row text holds both.
		page = levels("Occupation Level Entry Per Period", "13", "2");
		input(page, "levelForm:rows", "Lakeside General Hospital", "quantity").setValueAttribute("310");
		click(page, "levelForm:save");
		page = levels("Occupation Level Entry Per Period", "13", "2");
		assertEquals("310", input(page, "levelForm:rows", "1701", "quantity").getValueAttribute());
	}

	@Test
	public void targetUsageIsKeptAndOverlapsAreRefused() throws Exception
	{
		HtmlPage page = open("Target Usage Per Budget Unit");
		select(page, "usageForm:budgetUnit", "701");
		// Department 702 with a start date and a valid-at date selects the product rows, whose
		// target usage is then edited and saved.
		select(page, "usageForm:department", "702");
		type(page, "usageForm:startByDepartment", "01/01/2024");
		type(page, "usageForm:validAtByDepartment", "01/03/2024");
		page = click(page, "usageForm:refreshByDepartment");
		assertEquals("0.5", input(page, "usageForm:byDepartment", "SH70", "targetUsage").getValueAttribute());
		input(page, "usageForm:byDepartment", "TW70", "targetUsage").setValueAttribute("0.3");
		page = click(page, "usageForm:saveByDepartment");
		assertEquals("0.3", input(page, "usageForm:byDepartment", "TW70", "targetUsage").getValueAttribute());
		// without a valid-at date an end before the start is refused all the same
		type(page, "usageForm:validAtByDepartment", "");
		// An end date years before the row's start must be refused after the valid-at date is
		// cleared.
		input(page, "usageForm:byDepartment", "TW70", "endDate").setValueAttribute("01/01/2000");
		assertContains(((HtmlPage) click(page, "usageForm:saveByDepartment")).asNormalizedText(), "The end date is before the start date for");

		// the bed sheets per patient day at surgery before 2024: open-ended, they run into 2024's
		page = open("Target Usage Per Budget Unit");
		select(page, "usageForm:budgetUnit", "701");
		// changeUnit submits the unit choice before the by-product dates are set.
		page = click(page, "usageForm:changeUnit");
		type(page, "usageForm:startByProduct", "01/01/2023");
		type(page, "usageForm:validAtByProduct", "01/06/2023");
		page = click(page, "usageForm:refreshByProduct");
		input(page, "usageForm:byProduct", "Surgery", "targetUsage").setValueAttribute("0.7");
		input(page, "usageForm:byProduct", "Surgery", "startDate").setValueAttribute("01/01/2023");
		page = click(page, "usageForm:saveByProduct");
		assertContains(page.asNormalizedText(), "The periods overlap for department 20 Surgery");
		// With an end date, the earlier row stops before the later period and the second save
		// keeps 0.7.
		input(page, "usageForm:byProduct", "Surgery", "endDate").setValueAttribute("31/12/2023");
		page = click(page, "usageForm:saveByProduct");
		assertEquals("0.7", input(page, "usageForm:byProduct", "Surgery", "targetUsage").getValueAttribute());
	}

	/** The budget definition (code) chosen on the page of the menu item. */
	private HtmlPage definition(String code) throws Exception
	{
		// Opens the definition page and follows the anchor whose text is the code.
		return open("Customer Budget Definition").getAnchorByText(code).click();
	}

	@Test
	public void budgetDefinitionKeepsANewPriceAndRefusesTwoOnOneDay() throws Exception
	{
		HtmlPage page = definition("LIN");
		// Three price rows to start with.
		assertEquals(3, ((HtmlTable) page.getElementById("definitionForm:priceRows")).getRowCount());
		// a price added after a cancel goes with the next cancel
		page = click(click(click(page, "definitionForm:cancel"), "definitionForm:add"), "definitionForm:cancel");
		assertEquals(3, ((HtmlTable) page.getElementById("definitionForm:priceRows")).getRowCount());
		// the new price starts today, before the others
		page = click(page, "definitionForm:add");
		// The added row is row 0, at the top of the table.
		type(page, "definitionForm:priceRows:0:startDate", "01/07/2024");
		type(page, "definitionForm:priceRows:0:price", "1.5");
		// The start typed equals that of an existing price, so the save is refused with this
		// message.
		assertContains(((HtmlPage) click(page, "definitionForm:save")).asNormalizedText(), "Two prices have the same start date.");

		page = definition("LIN");
		page = click(page, "definitionForm:add");
		type(page, "definitionForm:priceRows:0:startDate", "01/01/2025");
		type(page, "definitionForm:priceRows:0:price", "1.5");
		page = click(page, "definitionForm:save");
		// The code's link is followed again from the saved page to reread the definition.
		page = page.getAnchorByText("LIN").click();
		assertEquals("01/01/2025", ((HtmlInput) page.getElementById("definitionForm:priceRows:0:startDate")).getValueAttribute());
		assertEquals("1.5", ((HtmlInput) page.getElementById("definitionForm:priceRows:0:price")).getValueAttribute());
		// the new price ends the one before on the day before it starts
		assertContains(text(row(page, "definitionForm:priceRows", "31/12/2024")), "31/12/2024");
		assertEquals("1.4", ((HtmlInput) page.getElementById("definitionForm:priceRows:1:price")).getValueAttribute());
	}

	/** The quantities to allocate to the distribution point (number) of the deliveries of 4 March 2024. */
	private HtmlPage toAllocate(String dip) throws Exception
	{
		// Shows that day's deliveries and clicks the link of the distribution point.
		HtmlPage page = open("Allocate Deliveries");
		type(page, "allocateForm:date", "04/03/2024");
		page = click(page, "allocateForm:show");
		for (HtmlElement link : page.getElementById("allocateForm:dips").getHtmlElementDescendants())
		{
			// The link text must equal the number exactly, so "2" does not pick a point numbered
			// "12".
			if (link.getId().endsWith(":select") && link.asNormalizedText().equals(dip))
			{
				return link.click();
			}
		}
		throw new AssertionError("No distribution point " + dip);
	}

	@Test
	public void allocatingSplitsADeliveryAndTheSheetPrints() throws Exception
	{
		HtmlPage page = toAllocate("2");
		// The last figure is what is left to allocate: 100 at point 2, 40 at point 3 after 60 were
		// moved, and 0 at point 4 after the other 40.
		assertContains(text(row(page, "qtysForm:qtys", "SH70")), "100 100 100");
		input(page, "qtysForm:qtys", "SH70", "toReallocate").setValueAttribute("60");
		page = click(page, "qtysForm:save");
		assertFalse(page.asNormalizedText(), page.asNormalizedText().contains(REFUSED));

		page = toAllocate("3");
		assertContains(text(row(page, "qtysForm:qtys", "SH70")), "100 100 40");
		input(page, "qtysForm:qtys", "SH70", "toReallocate").setValueAttribute("50");
		// 50 is more than the 40 left, so it is refused.
		assertContains(((HtmlPage) click(page, "qtysForm:save")).asNormalizedText(), REFUSED);
		page = toAllocate("3");
		input(page, "qtysForm:qtys", "SH70", "toReallocate").setValueAttribute("40");
		click(page, "qtysForm:save");
		page = toAllocate("4");
		assertContains(text(row(page, "qtysForm:qtys", "SH70")), "100 100 0");

		page = open("Report Allocation Sheet");
		// The sheet prints with the customer number and the show-date flag on.
		assertContains(pdf(click(page, "reportForm:print")), "Report: WebReportReallocationSheet.rpt", "{?PARAM_CUSTOMER_NUMBER}: 1701",
				"{?PARAM_SHOWDATE_YN}: true");
	}

	/** The criteria page of a monthly usage report, for January to March 2024. */
	private HtmlPage usage(String label) throws Exception
	{
		// Builds on year2024 and picks months 1 to 3.
		HtmlPage page = year2024(label);
		select(page, "reportForm:fromMonth", "1");
		select(page, "reportForm:toMonth", "3");
		return page;
	}

	/** The criteria page of a monthly usage report, for 2024. */
	private HtmlPage year2024(String label) throws Exception
	{
		HtmlPage page = open(label);
		type(page, "reportForm:fromYear", "2024");
		// Each year is applied by its own button, a round trip, before the next field is typed,
		// and the page after the last apply is returned.
		page = click(page, "reportForm:applyFromYear");
		type(page, "reportForm:toYear", "2024");
		return click(page, "reportForm:applyToYear");
	}

	@Test
	public void monthlyCostReportsPrintForDefinedMonths() throws Exception
	{
		// Months 1 to 3 of 2024 reach the report as first and last days in ISO form, with adjusted
		// patient days off.
		assertContains(pdf(click(usage("Report Monthly Usage"), "reportForm:print")), "Report: WebMonthlyUsageNew.rpt",
				"{?PARAM_CUSTOMER_NUMBER}: 1701", "{?PARAM_STARTDATE}: 2024-01-01", "{?PARAM_ENDDATE}: 2024-03-31", "{?PARAM_ADJUSTPATIENTDAYS}: false");
		assertContains(pdf(click(usage("Report Inventory Utilisation"), "reportForm:print")), "Report: MonthlyInventoryUtilizationNew.rpt",
				"{?PARAM_STARTMONTH}: 1", "{?PARAM_ENDMONTH}: 3");
		// the patient days of the department chosen (surgery, number 20) in January and February
		HtmlPage page = usage("Report Monthly Usage");
		select(page, "reportForm:toMonth", "2");
		select(page, "reportForm:departments", "20");
		assertContains(pdf(click(page, "reportForm:print")), "{?PARAM_CUSTOMER_PATIENTDAYS}: 300");
		assertContains(pdf(click(usage("Report Budget Reconcile"), "reportForm:print")), "Report: WebBudgetReconciliationNew.rpt",
				"{?PARAM_MIN_WEEK_MONTH}: 1", "{?PARAM_MAX_WEEK_MONTH}: 3", "{?PARAM_SHOW_PERMONTH}: true");

		// For received quantities, the typed dates are applied before printing and reach the
		// report in ISO form.
		page = year2024("Report Received Quantities");
		type(page, "reportForm:fromDate", "01/03/2024");
		type(page, "reportForm:toDate", "31/03/2024");
		page = click(page, "reportForm:applyDates");
		assertContains(pdf(click(page, "reportForm:print")), "Report: WebQuantitiesRestockingNew.rpt", "{?PARAM_MIN_DATE}: 2024-03-01",
				"{?PARAM_MAX_DATE}: 2024-03-31");

		// the months of 2023 are not defined: no report
		page = open("Report Monthly Usage");
		type(page, "reportForm:fromYear", "2023");
		page = click(page, "reportForm:applyFromYear");
		assertContains(page.asNormalizedText(), "The months of year 2023 have not been defined.");
		// With the months undefined, the print button is disabled.
		assertTrue(((HtmlInput) page.getElementById("reportForm:print")).isDisabled());

		// April to February, printed without Apply: refused with the check's message
		page = year2024("Report Budget Reconcile");
		select(page, "reportForm:fromMonth", "4");
		select(page, "reportForm:toMonth", "2");
		// Print is clicked without applying the months; the check runs anyway and refuses a from
		// month after the to month.
		page = click(page, "reportForm:print");
		assertContains(page.asNormalizedText(), "The from month must not be after the to month.");
	}

	@Test
	public void allocationSheetPrintsOneCopyPerWeekOnceBothDatesAreChosen() throws Exception
	{
		HtmlPage page = open("Report Allocation Sheet");
		((HtmlInput) page.getElementById("reportForm:oneCopy:1")).setChecked(true);
		select(page, "reportForm:multipleCopiesOption", "2");
		// Printed before any dates are chosen, the page shows no refusal but comes back with print
		// disabled.
		page = click(page, "reportForm:print");
		assertFalse(page.asNormalizedText(), page.asNormalizedText().contains(REFUSED));
		assertTrue(((HtmlInput) page.getElementById("reportForm:print")).isDisabled());

		// The min and max date options are each applied by their own button, and then the print
		// goes through.
		select(page, "reportForm:minDate", "0");
		page = click(page, "reportForm:applyMinDate");
		select(page, "reportForm:maxDate", "1");
		page = click(page, "reportForm:applyMaxDate");
		assertContains(pdf(click(page, "reportForm:print")), "Report: WebReportReallocationSheet.rpt", "{?PARAM_SHOWDATE_YN}: true");
	}

	@Test
	public void budgetReportsAndLabelsPrint() throws Exception
	{
		HtmlPage page = open("Report Budget Costs");
		type(page, "reportForm:year", "2024");
		page = click(page, "reportForm:applyYear");
		// Month values are zero-based here: from 0 and to 5 reach the report as 1 and 6.
		select(page, "reportForm:fromMonth", "0");
		select(page, "reportForm:toMonth", "5");
		select(page, "reportForm:layoutType", "2");
		assertContains(pdf(click(page, "reportForm:print")), "Report: webbudgetcostmonthsumnew.rpt", "{?PARAM_YEAR}: 2024",
				"{?PARAM_MIN_WEEKMONTH}: 1", "{?PARAM_MAX_WEEKMONTH}: 6");

		page = open("Report Budget Determination");
		type(page, "reportForm:date", "01/03/2024");
		((HtmlInput) page.getElementById("reportForm:showDepartmentLevel")).setChecked(true);
		// The ticked department box reaches the report as true, and the typed date reaches it in
		// ISO form.
		assertContains(pdf(click(page, "reportForm:print")), "Report: WebBudgetDeterminationNew.rpt", "{?PARAM_DATE}: 2024-03-01",
				"{?PARAM_CUSTOMERNUMBER}: 1701", "{?PARAM_SHOW_DEPARTMENTS}: true");

		page = open("Report Consumption Point Barcode Labels");
		// The label report needs no criteria and sends the customer id checked here.
		assertContains(pdf(click(page, "reportForm:print")), "Report: WebConsumptionPointBarcodeLabels.rpt", "{?PARAM_CUSTOMER_ID}: 701");
	}
}
