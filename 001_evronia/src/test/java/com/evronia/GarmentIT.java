/*
 * Drives the portal's wearer, garment and locker screens through HtmlUnit as a logged-in user and
 * checks page text, form state, downloads and exported spreadsheets against the seed data. Each
 * test gets a fresh WebClient in open and releases it in close. Every helper fills fields by their
 * form-qualified ids ("form:field") and clicks a submit element, which returns the page the next
 * step works on. Tests that add, edit, quit, move or flag records change data on the server, so
 * the later assertions in a test depend on its earlier steps having succeeded.
 */
package com.evronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlOption;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.html.HtmlTable;

/**
 * The garments jobs (wearers, garments, lockers) through the deployed portal, on the stand-in's
 * seed data: customer 1001's wearers 1 Anna Berg (locker A 01, three garments), 2 Carl Dekker,
 * 3 Eva Franssen (inactive), 4 Gert Hoek, 5 Ilse Jansen (two employments), 6 Karel Lunde.
 */
public class GarmentIT
{
	/**
	 * Replaced before every test, so each test starts without cookies or a session; helpers and
	 * direct loads all share this client and so share its login.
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

	/** Logs in as the garment customer's user and opens the menu item in the frame abs_layer. */
	private HtmlPage openMenuItem(String label) throws Exception
	{
		// The garment user's credentials are fixed here; the mover tests log in themselves because
		// they need a customer choice first.
		return LoginIT.openMenuItem(LoginIT.login(client, "garment", "garment1"), label);
	}

	/** Searches wearers: searchOnly 1 active, 2 inactive, 3 all; name "contains" the text, when given. */
	private static HtmlPage searchWearers(HtmlPage page, String searchOnly, String nameContains) throws Exception
	{
		HtmlForm form = page.getFormByName("searchwearerForm");
		// Search field "2" is the name field (see the call to operatorsFollowSearchFor below), and
		// "12" is its "contains" operator.
		form.getSelectByName("searchwearerForm:searchFor").setSelectedAttribute("2", true);
		form.getSelectByName("searchwearerForm:searchType").setSelectedAttribute("12", true);
		// A null name is sent as an empty value rather than leaving whatever the field held from
		// the previous search.
		form.getInputByName("searchwearerForm:value").setValueAttribute(nameContains == null ? "" : nameContains);
		// Picks the radio button whose value equals searchOnly; get() throws if no button has that
		// value, failing the test at once.
		form.getRadioButtonsByName("searchwearerForm:searchOnly").stream().filter(r -> r.getValueAttribute().equals(searchOnly))
				.findFirst().get().setChecked(true);
		return form.getInputByName("searchwearerForm:search").click();
	}

	/** A GET in the logged-in session that leaves the pages shown as they are. */
	private WebResponse load(String path) throws Exception
	{
		// Unlike a click, loadWebResponse does not replace the window's page, so the HtmlPage the
		// test holds stays current while the server still sees the session's cookies.
		return client.loadWebResponse(new WebRequest(new URL(LoginIT.URL + path)));
	}

	/** The page's text with each run of white space as one blank. */
	private static String text(HtmlPage page)
	{
		// Joining table cells and line breaks into single blanks lets assertions match a whole row
		// as one string, such as "A 01 Free".
		return page.asNormalizedText().replaceAll("\\s+", " ");
	}

	private static HtmlPage clickLink(HtmlPage page, String text) throws Exception
	{
		// HtmlUnit throws when no anchor has exactly this text, so a missing link fails the test
		// here.
		HtmlAnchor link = page.getAnchorByText(text);
		return link.click();
	}

	private static HtmlPage click(HtmlPage page, String id) throws Exception
	{
		// Throws when the id is absent, so clicking a button also asserts that it is shown.
		return page.getHtmlElementById(id).click();
	}

	private static void set(HtmlPage page, String id, String value)
	{
		page.<HtmlInput> getHtmlElementById(id).setValueAttribute(value);
	}

	private static void select(HtmlPage page, String id, String value)
	{
		// Only changes the select on the client; the server sees it at the next click that submits
		// the form.
		page.<HtmlSelect> getHtmlElementById(id).setSelectedAttribute(value, true);
	}

	/** Shows the operators of another field, then of a name field: "contains" (12) only for the name. */
	private static HtmlPage operatorsFollowSearchFor(HtmlPage page, String form, String other, String name) throws Exception
	{
		// The change button re-renders the operator list for the chosen field; option returns null
		// when the value is not offered.
		select(page, form + ":searchFor", other);
		page = click(page, form + ":changeSearchFor");
		assertEquals(null, option(page, form + ":searchType", "12"));
		select(page, form + ":searchFor", name);
		page = click(page, form + ":changeSearchFor");
		// The page is returned with the name field chosen, so a search that follows starts from a
		// name search.
		assertNotNull(option(page, form + ":searchType", "12"));
		return page;
	}

	@Test
	public void wearerSearchListsTheSeedWearersAndFiltersByTheCriteria() throws Exception
	{
		HtmlPage page = searchWearers(openMenuItem("Wearer"), "1", null);
		String text = text(page);
		assertTrue(text.contains("Anna Berg"));
		assertTrue(text.contains("Carl Dekker"));
		assertTrue(text.contains("Nursing"));
		// The search is for active wearers only, so the inactive wearer is left out.
		assertFalse(text.contains("Eva Franssen"));
		// wearer 100 of the account area has no employment, so it is no search row
		assertFalse(text.contains("Anna Portal"));

		// "7" is a field other than the name, "2" the name field.
		page = operatorsFollowSearchFor(page, "searchwearerForm", "7", "2");
		page = searchWearers(page, "1", "berg");
		assertTrue(text(page).contains("Anna Berg"));
		assertFalse(text(page).contains("Carl Dekker"));

		page = searchWearers(page, "2", null);
		assertTrue(text(page).contains("Eva Franssen"));
		assertFalse(text(page).contains("Anna Berg"));

		// filter on gender F among the active wearers
		select(page, "searchwearerForm:filterOn", "5");
		page = click(page, "searchwearerForm:changeFilter");
		// After changeFilter re-renders the filter values, "F" is chosen; the filter stays in the
		// form for the search on the next line.
		page.<HtmlSelect> getHtmlElementById("searchwearerForm:filterValues").setSelectedAttribute("F", true);
		page = searchWearers(page, "1", null);
		assertTrue(text(page).contains("Anna Berg"));
		assertTrue(text(page).contains("Ilse Jansen"));
		assertFalse(text(page).contains("Carl Dekker"));

		// the list as a spreadsheet
		WebResponse sheet = load("/GenerateReport?report=wearers");
		// The report is built from the session's last search, so the gender filter still holds:
		// the female wearer is in it and the male one is not.
		String content = sheet.getContentAsString();
		assertEquals("application/excel", sheet.getContentType());
		assertTrue(content.contains("Ilse Jansen"));
		assertFalse(content.contains("Carl Dekker"));

		// the list exported to Excel: the rows shown, under the page's column headers
		Page download = page.getHtmlElementById("searchwearerForm:exportExcel").click();
		// HSSF reads the binary .xls format; only the first sheet is checked.
		HSSFSheet xls = new HSSFWorkbook(download.getWebResponse().getContentAsStream()).getSheetAt(0);
		// Rows 0 to 3 lie above the column headers, which sit on row 4, with data from row 5.
		assertEquals("Wearer number", xls.getRow(4).getCell(0).getStringCellValue());
		assertEquals("Name", xls.getRow(4).getCell(1).getStringCellValue());
		assertEquals("1/1", xls.getRow(5).getCell(0).getStringCellValue());
		assertEquals("Anna Berg", xls.getRow(5).getCell(1).getStringCellValue());
		assertEquals("Ilse Jansen", xls.getRow(6).getCell(1).getStringCellValue());
		// getLastRowNum is zero-based; with the header on row 4 and n data rows, the last index is
		// 4 + n, which equals rowCount + 3 when the HTML table counts one header row plus n data
		// rows (header and two wearers: 3 + 3 = 6).
		assertEquals(page.<HtmlTable> getHtmlElementById("searchwearerForm:wearers").getRowCount() + 3, xls.getLastRowNum());
	}

	@Test
	public void openingAWearerShowsEmploymentInventoryGarmentsAndGarmentDetail() throws Exception
	{
		// The link text "1/1" is the wearer number and employment number that open the wearer's
		// detail.
		HtmlPage page = clickLink(searchWearers(openMenuItem("Wearer"), "1", "berg"), "1/1");
		String text = text(page);
		assertTrue(text.contains("1/1 Anna Berg"));
		assertTrue(text.contains("Surgery ward"));
		assertEquals("A 01", page.getHtmlElementById("wearerDetailForm:showLocker").asNormalizedText());
		assertTrue(text.contains("TU01 | Tunic white"));
		assertTrue(text.contains("TR01 | Trousers white"));

		page = click(page, "wearerDetailForm:garmentsTab");
		text = text(page);
		assertTrue(text.contains("100001"));
		assertTrue(text.contains("100003"));
		// 200001 belongs to another wearer; the garment search below finds it by the name
		// "dekker".
		assertFalse(text.contains("200001"));

		page = clickLink(page, "100001");
		text = text(page);
		assertTrue(text.contains("T-100001"));
		assertTrue(text.contains("Repair"));
		assertTrue(text.contains("Seam torn"));
		assertNotNull(page.getHtmlElementById("garmentDetailForm:picture"));
		// the picture of the garment shown, and of a product by its ID
		WebResponse picture = load("/GetImageAction");
		assertEquals("image/gif", picture.getContentType());
		// ISO-8859-1 maps each byte to one character, so the GIF signature can be compared as
		// text.
		assertTrue(picture.getContentAsString(StandardCharsets.ISO_8859_1).startsWith("GIF89a"));
		picture = load("/GetImageAction?productId=300");
		assertTrue(picture.getContentAsString(StandardCharsets.ISO_8859_1).startsWith("GIF89a"));

		// a flag added to the garment is listed and no longer offered
		select(page, "garmentDetailForm:flag", "301");
		page = click(page, "garmentDetailForm:saveFlag");
		assertTrue(text(page).contains("Name tag missing"));
		// Once added, flag 301 is no longer offered in the flag select.
		assertEquals(null, option(page, "garmentDetailForm:flag", "301"));

		// deleting it, once confirmed, takes it off the garment
		page = click(page, "garmentDetailForm:flags:1:deleteFlag");
		// The test expects the added flag at index 1 of the flags list; the delete only happens
		// after the second, confirming click.
		page = click(page, "garmentDetailForm:flags:1:confirmDeleteFlag");
		assertFalse(page.getHtmlElementById("garmentDetailForm:flags").asNormalizedText().contains("Name tag missing"));
		assertNotNull(option(page, "garmentDetailForm:flag", "301"));
	}

	/**
	 * Returns the first option whose value matches, or null when the select lacks it, so callers
	 * can assert either presence or absence.
	 */
	private static HtmlOption option(HtmlPage page, String id, String value)
	{
		for (HtmlOption o : page.<HtmlSelect> getHtmlElementById(id).getOptions())
		{
			if (o.getValueAttribute().equals(value))
			{
				return o;
			}
		}
		return null;
	}

	/** Saves the new wearer's number and name, on the catering cost center, with the date active already entered. */
	private static HtmlPage addWearer(HtmlPage page, String number, String name) throws Exception
	{
		set(page, "searchwearerForm:number", number);
		set(page, "searchwearerForm:name", name);
		// Cost center 301 is the catering one; loadDepartments submits the form so the server
		// fills the dependent selects.
		select(page, "searchwearerForm:costcenter", "301");
		page = click(page, "searchwearerForm:loadDepartments");
		// the only department and consumption point of the catering cost center follow by themselves
		assertEquals("2", page.<HtmlSelect> getHtmlElementById("searchwearerForm:department")
				.getSelectedOptions().get(0).getValueAttribute());
		select(page, "searchwearerForm:usesType", "2");
		select(page, "searchwearerForm:function", "301");
		// On success this returns the new wearer's detail page, which the callers check.
		return click(page, "searchwearerForm:saveWearer");
	}

	@Test
	public void addEditAndQuitAWearerShowUpInTheSearch() throws Exception
	{
		HtmlPage page = searchWearers(openMenuItem("Wearer"), "1", null);
		page = click(page, "searchwearerForm:addWearer");
		// missing required fields: the date active, then the wearer number; what was typed comes back
		set(page, "searchwearerForm:name", "Olga Pieters");
		// Only the name is set, so the missing date active is reported first and the typed name is
		// sent back in the field.
		page = click(page, "searchwearerForm:saveWearer");
		assertTrue(text(page).contains("Please enter the date active."));
		assertEquals("Olga Pieters", page.<HtmlInput> getHtmlElementById("searchwearerForm:name").getValueAttribute());
		set(page, "searchwearerForm:startDate", "2024-01-01");
		set(page, "searchwearerForm:number", "");
		page = click(page, "searchwearerForm:saveWearer");
		// An empty wearer number is refused with the greater-than-zero message.
		assertTrue(text(page).contains("The wearer number must be greater than zero."));

		page = addWearer(page, "77", "Olga Pieters");
		String text = text(page);
		// The page text is the failure message, to show what the server answered instead.
		assertTrue(text, text.contains("77/1 Olga Pieters"));
		assertTrue(text.contains("Catering"));
		assertTrue(text.contains("Kitchen door"));

		page = click(page, "wearerDetailForm:edit");
		set(page, "wearerDetailForm:name", "Olga Roos");
		page = click(page, "wearerDetailForm:saveWearer");
		assertTrue(text(page).contains("77/1 Olga Roos"));

		page = click(page, "wearerDetailForm:quit");
		// The quit date is prefilled with today's date in ISO form, so the test assumes the server
		// and the test run on the same calendar day.
		assertEquals(LocalDate.now().toString(), page.<HtmlInput> getHtmlElementById("wearerDetailForm:quitDate").getValueAttribute());
		page = click(page, "wearerDetailForm:saveQuit");
		page = click(page, "wearerDetailForm:back");
		// quit today: no longer active
		assertFalse(text(page).contains("Olga"));
		// Searching inactive wearers ("2") finds the renamed wearer after the quit.
		page = searchWearers(page, "2", "olga");
		assertTrue(text(page).contains("Olga Roos"));
	}

	@Test
	public void employmentEditNeedsADeliveryPoint() throws Exception
	{
		HtmlPage page = clickLink(searchWearers(openMenuItem("Wearer"), "1", "lunde"), "6/1");
		page = click(page, "wearerDetailForm:edit");
		// "-1" selects no delivery point, which the save refuses.
		select(page, "wearerDetailForm:deliveryPoint", "-1");
		page = click(page, "wearerDetailForm:saveEmployment");
		assertTrue(text(page).contains("Please select a delivery point."));

		select(page, "wearerDetailForm:deliveryPoint", "301");
		page = click(page, "wearerDetailForm:saveEmployment");
		page = click(page, "wearerDetailForm:back");
		assertTrue(text(page).contains("Karel Lunde"));
		assertTrue(text(page).contains("Kitchen door"));
	}

	@Test
	public void movingAnEmploymentToTheOtherCustomer() throws Exception
	{
		HtmlPage main = LoginIT.login(client, "mover", "mover1");
		// The mover user first picks customer 1001 from its list of customers.
		main = main.getAnchorByText("1001").click();
		LoginIT.menuItem(main, "Wearer").click();
		// The menu click loads the wearer search into the frame abs_layer, so the search runs on
		// that frame's page.
		HtmlPage page = searchWearers((HtmlPage) main.getFrameByName("abs_layer").getEnclosedPage(), "1", "jansen");
		// Ilse Jansen's second employment, 5/2, is the one moved.
		assertTrue(text(page).contains("5/2"));

		page = clickLink(page, "5/2");
		page = click(page, "wearerDetailForm:moveEmployment");
		select(page, "wearerDetailForm:moveCustomer", "2");
		page = click(page, "wearerDetailForm:loadMoveCustomer");
		// the new customer's only cost center, department and consumption point follow by themselves
		assertTrue(text(page).contains("Ward A staff room"));
		// The number on the target customer is prefilled with the wearer's own number, 5.
		assertEquals("5", page.<HtmlInput> getHtmlElementById("wearerDetailForm:moveNumber").getValueAttribute());
		select(page, "wearerDetailForm:moveUsesType", "2");
		page = click(page, "wearerDetailForm:saveMove");
		assertTrue(text(page), text(page).contains("The employment has been moved."));

		page = click(page, "wearerDetailForm:cancel");
		page = click(page, "wearerDetailForm:back");
		page = searchWearers(page, "1", "jansen");
		assertTrue(text(page).contains("5/1"));
		// After the move only employment 5/1 stays with customer 1001; the seed data is changed
		// for later runs.
		assertFalse(text(page).contains("5/2"));
	}

	@Test
	public void movingTheEmploymentOfAWearerJustAdded() throws Exception
	{
		HtmlPage main = LoginIT.login(client, "mover", "mover1");
		HtmlPage page = LoginIT.openMenuItem(main.getAnchorByText("1001").click(), "Wearer");
		page = click(page, "searchwearerForm:addWearer");
		set(page, "searchwearerForm:startDate", "2024-01-01");
		// The move starts straight from the detail page returned by the save.
		page = click(addWearer(page, "78", "Piet Smit"), "wearerDetailForm:moveEmployment");
		select(page, "wearerDetailForm:moveCustomer", "2");
		page = click(page, "wearerDetailForm:loadMoveCustomer");
		select(page, "wearerDetailForm:moveUsesType", "2");
		page = click(page, "wearerDetailForm:saveMove");
		assertTrue(text(page), text(page).contains("The employment has been moved."));
	}

	@Test
	public void theOnlyEmploymentCannotBeDeletedAndOneCustomerCannotMove() throws Exception
	{
		HtmlPage page = clickLink(searchWearers(openMenuItem("Wearer"), "1", "dekker"), "2/1");
		// the garment user works for one customer only: there is nowhere to move to
		assertFalse(text(page).contains("Move employment"));
		// The delete is refused and the detail page stays on the wearer.
		page = click(page, "wearerDetailForm:deleteEmployment");
		assertTrue(text(page).contains("The only employment of a wearer cannot be deleted."));
		assertTrue(text(page).contains("2/1 Carl Dekker"));
	}

	@Test
	public void garmentSearchFindsTheSeedGarments() throws Exception
	{
		HtmlPage page = openMenuItem("Garment");
		HtmlForm form = page.getFormByName("searchgarmentsForm");
		form.getSelectByName("searchgarmentsForm:searchFor").setSelectedAttribute("1", true);
		form.getSelectByName("searchgarmentsForm:searchType").setSelectedAttribute("11", true);
		// With search field "1" and operator "11", the value "1000" matches 100001 and 100003 but
		// not 200001.
		form.getInputByName("searchgarmentsForm:value").setValueAttribute("1000");
		page = form.getInputByName("searchgarmentsForm:search").click();
		String text = text(page);
		assertTrue(text.contains("100001"));
		assertTrue(text.contains("100003"));
		assertTrue(text.contains("TR01 Trousers white"));
		assertFalse(text.contains("200001"));

		// "2" is another field and "3" the wearer name field of the garment search.
		page = operatorsFollowSearchFor(page, "searchgarmentsForm", "2", "3");
		form = page.getFormByName("searchgarmentsForm");
		form.getSelectByName("searchgarmentsForm:searchFor").setSelectedAttribute("3", true);
		form.getSelectByName("searchgarmentsForm:searchType").setSelectedAttribute("12", true);
		form.getInputByName("searchgarmentsForm:value").setValueAttribute("dekker");
		page = form.getInputByName("searchgarmentsForm:search").click();
		assertTrue(text(page).contains("200001"));
		assertFalse(text(page).contains("100001"));

		page = clickLink(page, "200001");
		assertTrue(text(page).contains("CJ01 Cook jacket"));
	}

	@Test
	public void lockersAreListedWithTheirStatus() throws Exception
	{
		HtmlPage page = openMenuItem("Locker");
		// Without a status chosen, lockers of every status are listed.
		page = click(page, "lockersForm:show");
		String text = text(page);
		assertTrue(text, text.contains("A 01 In use 1/1 Anna Berg 1234"));
		assertTrue(text.contains("A 02 Free"));
		assertTrue(text.contains("B 01 Blocked"));

		// Status "1" shows only free lockers.
		select(page, "lockersForm:status", "1");
		page = click(page, "lockersForm:show");
		text = text(page);
		assertTrue(text.contains("A 02 Free"));
		assertTrue(text.contains("B 02 Free"));
		assertFalse(text.contains("Blocked"));
		assertFalse(text.contains("In use"));

		// a new locker with a bank and number already there is refused
		page = click(page, "lockersForm:add");
		// Bank A and locker 02 already exist as a free locker, so create fails.
		select(page, "lockersForm:detailDeliveryPoint", "300");
		set(page, "lockersForm:detailBank", "A");
		set(page, "lockersForm:detailLocker", "02");
		page = click(page, "lockersForm:create");
		assertTrue(text(page).contains("Locker already exists"));

		// the status searched with is a saved search setting: it comes back at the next login
		close();
		// A new client means a new session and a new login by openMenuItem.
		open();
		page = openMenuItem("Locker");
		assertEquals("1", page.<HtmlSelect> getHtmlElementById("lockersForm:status").getSelectedOptions().get(0).getValueAttribute());
	}
}
