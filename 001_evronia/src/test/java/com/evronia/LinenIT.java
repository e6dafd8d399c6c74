/*
 * Drives the linen customer's portal pages through a headless browser and checks what each page
 * shows and keeps. Each test logs in afresh through LoginIT, opens a menu item in its frame, and
 * works through its tables with clickRow and rowInput. Those helpers find a row by its text and a
 * control by the end of its id. text() lays a page's cells out with single tabs so that whole rows
 * can be matched as strings, and report() reads the PDF a link returns. The tests change data on a
 * portal they all share, so they expect the seed data and never touch each other's rows.
 */
package com.evronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;

/**
 * The linen jobs through the deployed portal, as the web user linen (linen1) of customer 1002
 * Riverside Care Home: its weekly stock count schedule (Monday and Thursday) of consumption points
 * 2001 Ward A staff room, 2002 Ward A linen room and 3101 Ward B linen room, and the summer count,
 * which ended in August 2024; their product lists (bed sheets SH01, pillow cases PC01 counted,
 * towels TW01 ordered at 2001), delivery standards, norm stock levels and planned data; its orders
 * by date 600 and 601 of 2024; its OR packs 10000601 to 10000603. The tests share the running
 * portal, so each works on its own consumption point or date.
 */
public class LinenIT
{
	/**
	 * A fresh browser for each test, so no test starts with another's session.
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

	/** The page the menu item shows in the frame abs_layer, for the linen customer's user. */
	private HtmlPage menu(String label) throws Exception
	{
		// Logs in anew on every call, so each menu page starts from a fresh main page.
		return LoginIT.openMenuItem(LoginIT.login(client, "linen", "linen1"), label);
	}

	/**
	 * The generic result lets the caller take the click's page as an HtmlPage or any other Page
	 * type without a cast.
	 */
	private static <P extends Page> P click(HtmlPage page, String id) throws Exception
	{
		return page.getHtmlElementById(id).click();
	}

	/** Clicks the button (its id within the row) of the first row of the table that contains the text. */
	private static HtmlPage clickRow(HtmlPage page, String table, String text, String button) throws Exception
	{
		// Goes through the rows in page order and stops at the first match, so a text shared by
		// several rows always picks the topmost.
		for (HtmlTableRow row : page.<HtmlTable> getHtmlElementById(table).getRows())
		{
			if (row.asNormalizedText().contains(text))
			{
				for (HtmlElement e : row.getHtmlElementDescendants())
				{
					// JSF ids of controls inside a table carry the form and row prefix, so only
					// the part after the last colon is compared.
					if (e.getId().endsWith(":" + button))
					{
						return e.click();
					}
				}
			}
		}
		// The page text in the message shows what the table held when the row was not found.
		throw new AssertionError(text + " not in " + table + ": " + text(page));
	}

	/** The input (its id within the row) of the first row of the table that contains the text. */
	private static HtmlInput rowInput(HtmlPage page, String table, String text, String input)
	{
		for (HtmlTableRow row : page.<HtmlTable> getHtmlElementById(table).getRows())
		{
			if (row.asNormalizedText().contains(text))
			{
				for (HtmlElement e : row.getHtmlElementDescendants())
				{
					// Only inputs count here, so a button sharing the id suffix is passed over.
					if (e instanceof HtmlInput && e.getId().endsWith(":" + input))
					{
						return (HtmlInput) e;
					}
				}
			}
		}
		throw new AssertionError(text + " not in " + table);
	}

	/** The text of the page, or of its element with that id, with the cells of a row apart by one tab. */
	private static String text(Page page)
	{
		// Trims the spaces around each tab. A row then reads as "2001\tWard A staff
		// room\tCounted", whatever padding the cells have.
		return ((HtmlPage) page).asNormalizedText().replaceAll(" *\t *", "\t");
	}

	private static String text(HtmlPage page, String id)
	{
		return page.getHtmlElementById(id).asNormalizedText().replaceAll(" *\t *", "\t");
	}

	private static void assertContains(String text, String... parts)
	{
		for (String part : parts)
		{
			// The message names the missing part and the whole text it was looked for in.
			assertTrue(part + " in " + text, text.contains(part));
		}
	}

	/** The text of the report the link of the page leads to (a PDF from the report server stand-in). */
	private static String report(Page page) throws Exception
	{
		// Checking the content type first makes an HTML error page fail here, before PDFBox tries
		// to parse it.
		assertEquals("application/pdf", page.getWebResponse().getContentType());
		// The finally block closes the loaded document even when text extraction throws.
		PDDocument pdf = PDDocument.load(page.getWebResponse().getContentAsStream());
		try
		{
			return new PDFTextStripper().getText(pdf);
		}
		finally
		{
			pdf.close();
		}
	}

	/** The consumption point's counts and orders on the first count date of the weekly schedule. */
	private HtmlPage countPoint(String point) throws Exception
	{
		// The first row containing WEEKLY is taken, and the later tests (see the multi user's
		// test) treat that as the Monday count.
		HtmlPage page = clickRow(menu("Stock Count Order"), "stockForm:schedules", "WEEKLY", "count");
		return clickRow(page, "stockForm:departmentList", point, "countPoint");
	}

	@Test
	public void stockCountListsTheSchedulesAndSavesTheCounts() throws Exception
	{
		HtmlPage page = menu("Stock Count Order");
		// The date, weekday and schedule cells of each row must match exactly. The summer row must
		// also match its four number cells, while the weekly rows are checked only up to their
		// first number.
		assertContains(text(page), "28/08/2024\tWednesday\tSUMMER Summer count\t1\t0\t1\t0", "Monday\tWEEKLY Weekly count\t3\t", "Thursday\tWEEKLY Weekly count\t3\t");

		page = clickRow(page, "stockForm:schedules", "WEEKLY", "count");
		assertContains(text(page), "2001\tWard A staff room", "2002\tWard A linen room", "3101\tWard B linen room");
		// Opens the counts of consumption point 2001 on that count date.
		page = clickRow(page, "stockForm:departmentList", "Ward A staff room", "countPoint");
		// bed sheets and pillow cases are counted, towels ordered
		rowInput(page, "stockForm:lines", "SH01", "count").setValueAttribute("15");
		rowInput(page, "stockForm:lines", "TW01", "order").setValueAttribute("12");
		// Save keeps the page open and shows the confirmation, and saveClose then returns to the
		// point list with the point marked Counted.
		page = click(page, "stockForm:save");
		assertContains(text(page), "The stock levels have been saved.");
		page = click(page, "stockForm:saveClose");
		assertContains(text(page), "2001\tWard A staff room\tCounted");

		// delivered: the bed sheets up to their norm stock level of the count day, the towels ordered
		page = clickRow(page, "stockForm:departmentList", "Ward A staff room", "countPoint");
		// Splits the sheets' row the same way text() normalises it. Empty cells stay as empty
		// strings between two tabs, so the cell positions match those of the towels row below.
		String[] sheets = rowInput(page, "stockForm:lines", "SH01", "count").getEnclosingElement("tr").asNormalizedText().split(" *\t *");
		assertEquals("15", rowInput(page, "stockForm:lines", "SH01", "count").getValueAttribute());
		// The tenth cell must be the fourth cell less the count of 15. A fourth cell of 20, for
		// example, gives 5.
		assertEquals(String.valueOf(Long.parseLong(sheets[3]) - 15), sheets[9]);
		// Matches the whole towels row, with its empty cell and the 12 ordered shown again in the
		// last cell.
		assertContains(text(page, "stockForm:lines"), "TW01 Towel\tOne size\tFolded\t0\t15\t\t12\tunchecked\t15\t12");
	}

	@Test
	public void countsAreConfirmedAndTheConfirmationRevoked() throws Exception
	{
		HtmlPage page = countPoint("Ward B linen room");
		rowInput(page, "stockForm:lines", "SH01", "count").setValueAttribute("7");
		// The page saveClose returns is not needed: the confirm page is opened fresh from the
		// menu.
		click(page, "stockForm:saveClose");

		page = menu("Confirm Stock Order");
		// Clearing all marks first makes the confirm act on 3101 alone. refreshMarks then posts
		// the ticked box so the server knows the mark before confirm.
		page = click(page, "confirmForm:unmarkAll");
		rowInput(page, "confirmForm:orders", "3101", "selected").setChecked(true);
		page = click(page, "confirmForm:refreshMarks");
		page.<HtmlInput> getHtmlElementById("confirmForm:reference").setValueAttribute("Ward B count");
		page = click(page, "confirmForm:confirm");
		assertContains(text(page), "The selected counts and orders have been confirmed.");
		assertContains(report(page.getAnchorByText("Show the confirmed ones").click()), "Report: NewWebOrder.rpt", "{?PARAM_CUSTOMER_NUMBER}: 1002",
				"{?PARAM_METHOD}: 0");
		// Once confirmed, the point moves from the open orders to the confirmed list, under the
		// reference typed in.
		assertContains(text(page, "confirmForm:confirmed"), "3101 Ward B linen room\tWard B count\tConfirmed");
		assertFalse(text(page, "confirmForm:orders").contains("3101\tWard B linen room\tCounted"));

		// Revoking works on the confirmed list and again needs its marks posted first. The point
		// then returns to the open orders as Counted.
		rowInput(page, "confirmForm:confirmed", "Ward B count", "selected").setChecked(true);
		page = click(page, "confirmForm:refreshRevokeMarks");
		page = click(page, "confirmForm:revoke");
		assertContains(text(page, "confirmForm:orders"), "3101\tWard B linen room\tCounted");
		assertFalse(text(page, "confirmForm:confirmed").contains("Ward B count"));
	}

	@Test
	public void logOffWithACountNotYetConfirmedAsksFirst() throws Exception
	{
		// The user with two customers picks 1002 and gets the same linen menu.
		HtmlPage main = LoginIT.login(client, "multi", "multi1").getAnchorByText("1002").click();
		// the Thursday count, which the linen user's tests leave alone; their Monday counts, when not
		// confirmed, stand in its way and continuing clears them
		HtmlPage page = clickRow(LoginIT.openMenuItem(main, "Stock Count Order"), "stockForm:schedules", "Thursday", "count");
		// getElementById gives null when the page has no such button, so the continue step runs
		// only when the warning is shown.
		if (page.getElementById("stockForm:continue2") != null)
		{
			page = click(page, "stockForm:continue2");
		}
		page = clickRow(page, "stockForm:departmentList", "Ward A staff room", "countPoint");
		rowInput(page, "stockForm:lines", "SH01", "count").setValueAttribute("15");
		click(page, "stockForm:saveClose");

		// Change Customer sits in the main page's menu, not in the frame, so it is found on the
		// main page.
		page = LoginIT.menuItem(main, "Change Customer").click();
		page = click(page, "customerForm:logoff");
		// The count saved above is unconfirmed, so log off first names the customer and waits for
		// logoffAnyway.
		assertContains(text(page), "not yet confirmed: Riverside Care Home.");
		page = click(page, "customerForm:logoffAnyway");
		assertContains(text(page), "You have been logged off.");
	}

	@Test
	public void countsOfAnEndedScheduleAndNegativeCountsAreRefused() throws Exception
	{
		// The summer schedule's only count date is past, so choosing it first shows the refusal.
		HtmlPage page = clickRow(menu("Stock Count Order"), "stockForm:schedules", "SUMMER", "count");
		assertContains(text(page), "The count date 28-08-2024 lies in the past: its counts can no longer be entered.");
		page = click(page, "stockForm:continue1");
		// After both continue buttons the test expects the server's error message and no list of
		// consumption points.
		page = click(page, "stockForm:continue2");
		assertContains(text(page), "The application server cannot process the request.");
		assertFalse(text(page).contains("Ward A staff room"));

		// Uses point 2002, which no other test counts, so its Not counted status can be checked at
		// the end.
		page = countPoint("Ward A linen room");
		rowInput(page, "stockForm:lines", "SH01", "count").setValueAttribute("-3");
		page = click(page, "stockForm:save");
		assertContains(text(page), "Counted quantities must not be negative.");
		// save and close all keeps the refused count on the page to be corrected
		page = click(page, "stockForm:saveCloseAll");
		assertContains(text(page), "Counted quantities must not be negative.");
		assertEquals("-3", rowInput(page, "stockForm:lines", "SH01", "count").getValueAttribute());
		// Cancel drops the refused count, so nothing is stored for 2002.
		page = click(page, "stockForm:cancel");
		assertContains(text(page, "stockForm:departmentList"), "2002\tWard A linen room\tNot counted");
	}

	@Test
	public void deliveryStandardsAreKeptPerConsumptionPoint() throws Exception
	{
		HtmlPage page = clickRow(menu("Maintain Del Standards"), "pointsForm:points", "Ward A staff room", "open");
		// Ward A is delivered on Monday, Wednesday and Friday
		assertTrue(rowInput(page, "standardsForm:products", "SH01", "day2").isDisabled());
		HtmlInput monday = rowInput(page, "standardsForm:products", "SH01", "day1");
		assertEquals("20", monday.getValueAttribute());
		monday.setValueAttribute("22");
		page = click(page, "standardsForm:save");
		page = clickRow(page, "pointsForm:points", "Ward A staff room", "open");
		assertEquals("22", rowInput(page, "standardsForm:products", "SH01", "day1").getValueAttribute());
		// Friday's stored 25 is untouched by the change to Monday.
		assertEquals("25", rowInput(page, "standardsForm:products", "SH01", "day5").getValueAttribute());

		// a refused quantity is not saved: the stored one stays
		rowInput(page, "standardsForm:products", "SH01", "day1").setValueAttribute("2.5");
		assertContains(text(click(page, "standardsForm:save")), "Decimals are not allowed.");
		// Reopening through the menu reads the standards back from the server rather than from the
		// refused page, which still holds 2.5.
		page = clickRow(menu("Maintain Del Standards"), "pointsForm:points", "Ward A staff room", "open");
		assertEquals("22", rowInput(page, "standardsForm:products", "SH01", "day1").getValueAttribute());
	}

	@Test
	public void normStockLevelsAreKeptForTheCountDays() throws Exception
	{
		HtmlPage page = clickRow(menu("Maintain Norm Stock Levels"), "pointsForm:points", "Ward A linen room", "open");
		// counted on Monday and Thursday only
		assertTrue(rowInput(page, "standardsForm:products", "SH01", "day3").isDisabled());
		rowInput(page, "standardsForm:products", "SH01", "day4").setValueAttribute("16");
		page = click(page, "standardsForm:save");
		page = clickRow(page, "pointsForm:points", "Ward A linen room", "open");
		assertEquals("16", rowInput(page, "standardsForm:products", "SH01", "day4").getValueAttribute());
		// Monday's level keeps its seed value of 10 while Thursday's is changed.
		assertEquals("10", rowInput(page, "standardsForm:products", "SH01", "day1").getValueAttribute());
	}

	@Test
	public void plannedDataIsKept() throws Exception
	{
		HtmlPage page = clickRow(menu("Enter Planned Data"), "pointsForm:points", "Ward A staff room", "open");
		HtmlInput sheets = rowInput(page, "plannedForm:products", "SH01", "planned");
		// The seed value must be 9000 before the test changes it to 9500.
		assertEquals("9000", sheets.getValueAttribute());
		sheets.setValueAttribute("9500");
		page = click(page, "plannedForm:save");
		page = clickRow(page, "pointsForm:points", "Ward A staff room", "open");
		assertEquals("9500", rowInput(page, "plannedForm:products", "SH01", "planned").getValueAttribute());
	}

	/** Adds an order by date for the delivery date (null: the one offered) with towels for 2001. */
	private HtmlPage addOrder(String deliveryDate, String towels) throws Exception
	{
		HtmlPage page = click(menu("Order By Date"), "orderForm:add");
		// Without a date the date offered is kept and never checked.
		if (deliveryDate != null)
		{
			page.<HtmlInput> getHtmlElementById("orderForm:deliveryDate").setValueAttribute(deliveryDate);
			// checkDate sends the typed date to the server, which checks it before the consumption
			// points are opened.
			page = click(page, "orderForm:checkDate");
		}
		// The reference "Towels <n>" is what the later tests look the order up by.
		page.<HtmlInput> getHtmlElementById("orderForm:reference").setValueAttribute("Towels " + towels);
		page = clickRow(page, "orderForm:departments", "Ward A staff room", "lines");
		rowInput(page, "orderForm:lines", "TW01", "quantity").setValueAttribute(towels);
		return click(page, "orderForm:saveCloseAll");
	}

	private static String inDays(int days)
	{
		// The 24L makes the product a long. For 30 days that is 2,592,000,000 ms, more than an int
		// holds. A negative count of days gives a past date, in the page's dd/MM/yyyy form.
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + days * 24L * 60 * 60 * 1000));
	}

	@Test
	public void orderByDateAddsAnOrderAndRefusesPastDates() throws Exception
	{
		HtmlPage page = menu("Order By Date");
		assertContains(text(page), "04/03/2024\tMonday\t600\tExtra towels\tConfirmed", "26/02/2024\tMonday\t601\tSheets for Ward B\tPacking started");

		page = click(page, "orderForm:add");
		// Yesterday's date is refused by the check.
		page.<HtmlInput> getHtmlElementById("orderForm:deliveryDate").setValueAttribute(inDays(-1));
		page = click(page, "orderForm:checkDate");
		assertContains(text(page), "The delivery date lies in the past.");
		page = clickRow(page, "orderForm:departments", "Ward A staff room", "lines");
		// With the date refused, the point's order lines are not offered, so no towel line
		// appears.
		assertFalse(text(page).contains("TW01"));

		page = addOrder(inDays(20), "14");
		// The new order lists today as its entry date and linen as the user who entered it, with
		// its status still Entry in progress.
		assertContains(text(page), inDays(20), "Towels 14\tEntry in progress\t" + inDays(0) + "\tlinen");
		page = clickRow(page, "orderForm:orders", "Towels 14", "open");
		// Only the point that got towels is marked Ordered.
		assertContains(text(page, "orderForm:departments"), "2001\tWard A staff room\tOrdered",
				"2002\tWard A linen room\tNothing ordered");
	}

	@Test
	public void ordersByDateAreConfirmedAndPrinted() throws Exception
	{
		// Thirty days ahead keeps this order apart from the one the order-by-date test adds twenty
		// days ahead.
		addOrder(inDays(30), "9");
		HtmlPage page = menu("Confirm Order By Date");
		rowInput(page, "confirmForm:orders", "Towels 9", "selected").setChecked(true);
		// The ticked box must be posted by refreshMarks before confirm acts on it.
		page = click(page, "confirmForm:refreshMarks");
		page = click(page, "confirmForm:confirm");
		assertContains(text(page), "The selected orders have been processed.");
		assertContains(report(page.getAnchorByText("Show the confirmed ones").click()), "Report: WebReportOrder.rpt", "{?PARAM_CUSTOMER_NUMBER}: 1002",
				"{?PARAM_WEBORDER_ALL}: false");
		assertContains(text(page, "confirmForm:confirmed"), inDays(30), "Towels 9\tConfirmed");
	}

	@Test
	public void productSequenceIsReorderedAndStaysSo() throws Exception
	{
		HtmlPage page = clickRow(menu("Product Sequence"), "sequenceForm:points", "Ward B linen room", "select");
		HtmlSelect first = page.getHtmlElementById("sequenceForm:positions:0:product");
		assertTrue(first.getSelectedOptions().get(0).getText().startsWith("SH01"));
		// The first position takes the second option and the second position the first, so the two
		// products swap places.
		first.getOptionByText(first.getOption(1).getText()).setSelected(true);
		HtmlSelect second = page.getHtmlElementById("sequenceForm:positions:1:product");
		second.getOptionByText(second.getOption(0).getText()).setSelected(true);
		page = click(page, "sequenceForm:save");

		// Opening the point again from the menu shows the order the server saved.
		page = clickRow(menu("Product Sequence"), "sequenceForm:points", "Ward B linen room", "select");
		assertTrue(page.<HtmlSelect> getHtmlElementById("sequenceForm:positions:0:product").getSelectedOptions().get(0).getText().startsWith("TW01"));
		assertTrue(page.<HtmlSelect> getHtmlElementById("sequenceForm:positions:1:product").getSelectedOptions().get(0).getText().startsWith("SH01"));
	}

	@Test
	public void orScanningAcceptsTheCustomersPacksAndRefusesUnknownCodes() throws Exception
	{
		HtmlPage page = menu("ORScanning");
		HtmlInput code = page.getHtmlElementById("scanForm:scannedID");
		code.setValueAttribute("10000601");
		page = click(page, "scanForm:scan");
		// One scanned pack gives a summary line with a quantity of 1.
		assertContains(text(page, "scanForm:summary"), "ORP1\tOR pack basic\tOne size\t30 Ward A\t2001 Ward A staff room\t1");
		assertContains(text(page, "scanForm:scans"), "10000601");

		// Three ways to refuse a code: a pack scanned already, a pack not of this customer, and a
		// code matching no label format.
		for (String[] refused : new String[][] { { "10000601", "This OR pack is scanned already." },
				{ "10000999", "ID code 10000999 is not an OR pack of the customer." }, { "ABC", "The ID code does not match any label configuration." } })
		{
			page.<HtmlInput> getHtmlElementById("scanForm:scannedID").setValueAttribute(refused[0]);
			page = click(page, "scanForm:scan");
			assertContains(text(page), refused[1]);
		}
		// A refused code is not added to the list of scans.
		assertFalse(text(page, "scanForm:scans").contains("10000999"));

		// two ORP1 and one ORP2; removing the ORP2 pack takes off its own line
		for (String idCode : new String[] { "10000602", "10000603" })
		{
			page.<HtmlInput> getHtmlElementById("scanForm:scannedID").setValueAttribute(idCode);
			page = click(page, "scanForm:scan");
		}
		page.<HtmlInput> getHtmlElementById("scanForm:scannedID").setValueAttribute("10000603");
		// Removing works from the code typed in, like scanning.
		page = click(page, "scanForm:remove");
		assertContains(text(page, "scanForm:summary"), "ORP1\tOR pack basic\tOne size\t30 Ward A\t2001 Ward A staff room\t2");
		assertFalse(text(page, "scanForm:summary").contains("ORP2"));

		page = click(page, "scanForm:submit");
		assertContains(text(page), "The OR packs have been ordered.");
		// Once submitted, the scans are cleared from the page.
		assertFalse(text(page).contains("10000601"));
	}

	@Test
	public void blankOrderFormOfAWeekLeavesOutTheEndedSchedule() throws Exception
	{
		HtmlPage page = menu("Report Blank Order Form");
		// The second sheet type prints WebBlankOrder.rpt instead of the per-day report printed by
		// default.
		page.<HtmlInput> getHtmlElementById("reportBlankOrdersForm:sheetType:1").setChecked(true);
		assertContains(report(click(page, "reportBlankOrdersForm:print")), "Report: WebBlankOrder.rpt");
		// no count orders for the summer schedule (counted on Wednesdays), which ended in August 2024
		String orders = text(menu("Confirm Stock Order"), "confirmForm:orders");
		// Takes every date in the open count orders and parses it as dd/MM/yyyy. A Wednesday among
		// them would be a summer count, and it fails the test with the whole table as its message.
		Matcher date = Pattern.compile("\\d\\d/\\d\\d/\\d{4}").matcher(orders);
		while (date.find())
		{
			assertFalse(orders, LocalDate.parse(date.group(), DateTimeFormatter.ofPattern("dd/MM/yyyy")).getDayOfWeek() == DayOfWeek.WEDNESDAY);
		}
	}

	@Test
	public void eachLinenReportPrintsThroughTheReportServer() throws Exception
	{
		HtmlPage page = menu("Report Blank Order Form");
		// The default sheet type prints the per-day form with Mon as its day.
		assertContains(report(click(page, "reportBlankOrdersForm:print")), "Report: WebBlankOrderPerDay.rpt", "{?PARAM_CUSTOMER_NUMBER}: 1002",
				"{?PARAM_DAY_DESC}: Mon", "{?PARAM_METHOD}: 0");

		page = menu("Report Order");
		page.<HtmlInput> getHtmlElementById("reportStockCountsAndOrdersForm:countDate").setValueAttribute("28/08/2024");
		// The applied date 28/08/2024 is a Wednesday, so the report gets Wed as its day.
		page = click(page, "reportStockCountsAndOrdersForm:applyDate");
		page.<HtmlSelect> getHtmlElementById("reportStockCountsAndOrdersForm:departments").getOptionByValue("30").setSelected(true);
		// The second show-level option sends false as the customer level.
		page.<HtmlInput> getHtmlElementById("reportStockCountsAndOrdersForm:showLevel:1").setChecked(true);
		assertContains(report(click(page, "reportStockCountsAndOrdersForm:print")), "Report: NewWebOrder.rpt", "{?PARAM_DAY_DESC}: Wed",
				"{?PARAM_CUSTOMER_LEVEL}: false");

		page = menu("Report Order By Date");
		page.<HtmlInput> getHtmlElementById("reportForm:deliveryDate").setValueAttribute("04/03/2024");
		page = click(page, "reportForm:applyDate");
		page.<HtmlSelect> getHtmlElementById("reportForm:webOrders").getOptionByText("600").setSelected(true);
		// The date typed as 04/03/2024 reaches the report as 2024-03-04.
		assertContains(report(click(page, "reportForm:print")), "Report: WebReportOrder.rpt", "{?PARAM_DELIVERYDATE}: 2024-03-04",
				"{?PARAM_CUSTOMER_ID}: 2");

		assertContains(report(click(menu("Report Activities Per Customer"), "reportForm:print")), "Report: WebActivitiesperCustomerNew.rpt",
				"{?PARAM_CUSTOMER_NUMBER}: 1002");
		assertContains(report(click(menu("Report Performance"), "reportForm:print")), "Report: WebPerformanceNew.rpt", "{?PARAM_SHOWLEVEL}: 0");
	}
}
