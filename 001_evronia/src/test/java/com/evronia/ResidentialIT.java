/*
 * Exercises the residential pages as the web user resident, logging in at most once per test and
 * opening every menu item from the same main page. The helpers look elements up with
 * getElementById and cast them, so a missing id ends in a NullPointerException at the click or
 * type rather than an HtmlUnit lookup error. text keeps the tabs of asNormalizedText, so
 * assertions match table rows as tab-separated cells. The scanning pages share one pattern in
 * scan, which types an ID code and clicks verify, and two tests read generated output: the label
 * file and the PDF reports.
 */
package com.evronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.gargoylesoftware.htmlunit.html.HtmlOption;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

/**
 * Residential clients, as the residential customer's web user (resident / resident1, customer 1900
 * Sunset Residence) works with them: rooms, clients with their contacts, garments and delayed
 * products, residential garments, taking an item out of circulation, moving an item to another
 * client, assigning labels and the residential reports. Each test changes its own seed items.
 */
public class ResidentialIT
{
	/**
	 * Browser session of the current test, assigned in open and closed in close.
	 */
	WebClient client;

	/**
	 * Null at the start of every test because JUnit 4 creates a new test instance per method; set
	 * by menu on first use.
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

	/** The page the menu item shows in the frame abs_layer (logged in once per test). */
	private Page menu(String label) throws Exception
	{
		// Logs in only on the first menu call of a test, so later menu items reuse the same
		// session and main page.
		if (main == null)
		{
			main = LoginIT.login(client, "resident", "resident1");
		}
		// Every menu item is opened from the main page after login, never from the page currently
		// shown.
		return LoginIT.openMenuItem(main, label);
	}

	private HtmlPage open(String label) throws Exception
	{
		return (HtmlPage) menu(label);
	}

	/**
	 * P is inferred from the assignment target, so the same helper returns an HtmlPage or another
	 * Page; a wrong target type fails with ClassCastException at the call.
	 */
	private static <P extends Page> P click(HtmlPage page, String id) throws Exception
	{
		return ((HtmlElement) page.getElementById(id)).click();
	}

	/**
	 * Sets the value attribute, which HtmlUnit submits with the form.
	 */
	private static void type(HtmlPage page, String id, String value)
	{
		((HtmlInput) page.getElementById(id)).setValueAttribute(value);
	}

	/**
	 * getOptionByValue throws ElementNotFoundException when no option has that value.
	 */
	private static void select(HtmlPage page, String id, String value)
	{
		((HtmlSelect) page.getElementById(id)).getOptionByValue(value).setSelected(true);
	}

	private static String text(HtmlPage page)
	{
		// Unlike OrderIT, whitespace is not collapsed, so expected rows are written with \t
		// between cells.
		return page.asNormalizedText();
	}

	private static void assertContains(String text, String... parts)
	{
		for (String part : parts)
		{
			assertTrue(part + " in " + text, text.contains(part));
		}
	}

	/** The texts of the options of the select. */
	private static String options(HtmlPage page, String id)
	{
		// One line per option, for example 1, Anna Holm, so callers can check which clients are
		// offered.
		StringBuilder text = new StringBuilder();
		for (HtmlOption o : ((HtmlSelect) page.getElementById(id)).getOptions())
		{
			text.append(o.getText()).append('\n');
		}
		return text.toString();
	}

	/** Scans the ID code on a scanning page (form id) and checks it. */
	private static HtmlPage scan(HtmlPage page, String form, String idCode) throws Exception
	{
		// The form id prefixes both fields, for example takeOutForm:idCode and takeOutForm:verify.
		type(page, form + ":idCode", idCode);
		return click(page, form + ":verify");
	}

	@Test
	public void roomsAreListedAndARoomIsAddedAndChanged() throws Exception
	{
		HtmlPage page = open("Rooms");
		// the checkpoint scan items need the licensed module WEBSCANRESIDENTIAL
		assertNull(LoginIT.menuItem(main, "Check Point Scan"));
		assertNull(LoginIT.menuItem(main, "Report Residential Checkpoint Scans"));
		page = click(page, "roomsForm:search");
		String rooms = text(page);
		assertContains(rooms, "R101\tRose wing\tIn use\t1\tAnna Holm", "R102\tRose wing\tFree", "L201\tLily wing\tIn use\t2\tBert Jansen",
				"Rose wing linen room");

		page = click(page, "roomsForm:addRoom");
		select(page, "roomsForm:roomDepartment", "900");
		// The consumption points are loaded only after the department is chosen and showPoints is
		// clicked.
		page = click(page, "roomsForm:showPoints");
		select(page, "roomsForm:consumptionPoint", "900");
		type(page, "roomsForm:roomNumber", "R105");
		page = click(page, "roomsForm:create");
		assertContains(text(page), "R105\tRose wing\tFree");
		// Rose wing has a room R101 already
		type(page, "roomsForm:roomNumber", "R101");
		page = click(page, "roomsForm:create");
		assertContains(text(page), "Room already exists.");
		// indexOf equal to lastIndexOf means the R101 row occurs once, so the refused duplicate
		// was not added.
		assertEquals(text(page).indexOf("R101\tRose wing"), text(page).lastIndexOf("R101\tRose wing"));

		// Clicking the room number loads the room into the edit fields, checked below by the value
		// of roomNumber.
		page = page.getAnchorByText("R105").click();
		assertEquals("R105", ((HtmlInput) page.getElementById("roomsForm:roomNumber")).getValueAttribute());
		type(page, "roomsForm:roomNumber", "R106");
		page = click(page, "roomsForm:update");
		assertContains(text(page), "R106\tRose wing\tFree");
		assertFalse(text(page).contains("R105"));
	}

	@Test
	public void clientIsFoundByNameWithItsContactsGarmentsAndDelayedProducts() throws Exception
	{
		HtmlPage page = open("Client");
		select(page, "searchClientForm:searchFor", "2");
		select(page, "searchClientForm:searchType", "12");
		type(page, "searchClientForm:value", "holm");
		page = click(page, "searchClientForm:search");
		assertContains(text(page), "Anna Holm\tHOLM\tA-17\tRose wing\tR101");
		assertFalse(text(page).contains("Bert Jansen"));

		// The anchor text 1 is the client number of Anna Holm.
		page = page.getAnchorByText("1").click();
		assertContains(text(page), "Client 1 Anna Holm", "Standard", "Eva Holm", "5 Elm Street", "Tom Holm");

		page = click(page, "clientDetailForm:tabGarments");
		assertContains(text(page), "10000001\tRB01\tBlouse\tFolded\tAt the customer\tIn circulation", "10000003");
		page = click(page, "clientDetailForm:tabDelayed");
		// only the blouse in the laundry since March 2024
		assertContains(text(page), "10000003\tRB01\tBlouse\tFolded\tIn the laundry");
		assertFalse(text(page).contains("10000001"));
		page = click(page, "clientDetailForm:tabLabels");
		assertContains(text(page), "RB01\tBlouse\tMedium\tFolded");
	}

	@Test
	public void inactiveClientsAreFoundOnlyWhenAsked() throws Exception
	{
		HtmlPage page = open("Client");
		type(page, "searchClientForm:value", "BERG");
		page = click(page, "searchClientForm:search");
		assertContains(text(page), "No data found.");
		// Selecting the second show option widens the search to inactive clients, which then finds
		// Clara Berg with her end date.
		page.getHtmlElementById("searchClientForm:show:1").click();
		page = click(page, "searchClientForm:search");
		assertContains(text(page), "Clara Berg\tBERG", "2023-06-30");
	}

	/** Opens the client form, fills in the name and the room (null: none) and saves. */
	private static HtmlPage addClient(HtmlPage page, String name, String room) throws Exception
	{
		type(page, "searchClientForm:fullName", name);
		// A null room leaves department and room unselected; choosing a room needs the department
		// first and the showRooms round trip.
		if (room != null)
		{
			select(page, "searchClientForm:department", "900");
			page = click(page, "searchClientForm:showRooms");
			select(page, "searchClientForm:room", room);
		}
		return click(page, "searchClientForm:saveClient");
	}

	@Test
	public void newClientIsSaved() throws Exception
	{
		HtmlPage page = open("Client");
		page = click(page, "searchClientForm:addClient");
		page = addClient(page, "Dirk Vos", "902");
		// Saving must not bring up the server error text that clientWithoutNameOrRoomIsRefused
		// expects.
		assertFalse(text(page), text(page).contains("cannot process"));

		type(page, "searchClientForm:value", "vos");
		select(page, "searchClientForm:searchType", "12");
		select(page, "searchClientForm:searchFor", "2");
		page = click(page, "searchClientForm:search");
		assertContains(text(page), "Dirk Vos", "Rose wing\tR103");
	}

	@Test
	public void clientWithoutNameOrRoomIsRefused() throws Exception
	{
		HtmlPage page = open("Client");
		page = click(page, "searchClientForm:addClient");
		page = addClient(page, "Emma Kok", null);
		// A client without a room is refused with the server error, and so is one without a name.
		assertContains(text(page), "The application server cannot process the request.");
		page = addClient(page, "", "902");
		assertContains(text(page), "The application server cannot process the request.");

		type(page, "searchClientForm:value", "kok");
		select(page, "searchClientForm:searchType", "12");
		select(page, "searchClientForm:searchFor", "2");
		page = click(page, "searchClientForm:search");
		// Neither refused attempt saved a client.
		assertContains(text(page), "No data found.");
	}

	@Test
	public void residentialGarmentIsFoundWithItsScans() throws Exception
	{
		HtmlPage page = open("Residential Garments");
		type(page, "residentialGarmentForm:value", "10000001");
		page = click(page, "residentialGarmentForm:search");
		assertContains(text(page), "10000001\tRB01\tBlouse\tAnna Holm\tR101\tAt the customer");

		page = page.getAnchorByText("10000001").click();
		// The detail page lists the item's wash instruction and its scans, one in-scan and one
		// out-scan.
		assertContains(text(page), "ID code 10000001", "Wash at 60 degrees", "In-scan\tIn the laundry\t5001", "Out-scan\tAt the customer\t5002");
	}

	@Test
	public void itemIsTakenOutOfCirculation() throws Exception
	{
		HtmlPage page = open("Take Residetial Items Out Of Circulation");
		page = scan(page, "takeOutForm", "10000002");
		assertContains(text(page), "Anna Holm", "Trousers");
		page = click(page, "takeOutForm:takeOut");
		assertContains(text(page), "Item 10000002 has been taken out of circulation.");

		// Scanning the same item again is refused, and it no longer appears in the residential
		// garment search.
		page = scan(page, "takeOutForm", "10000002");
		assertContains(text(page), "This item has already been taken out of circulation.");
		page = (HtmlPage) menu("Residential Garments");
		type(page, "residentialGarmentForm:value", "10000002");
		assertFalse(text(click(page, "residentialGarmentForm:search")).contains("Trousers"));
	}

	@Test
	public void itemIsMovedToAnotherClientButNotToItsOwn() throws Exception
	{
		HtmlPage page = open("Move Item To Client");
		page = scan(page, "moveForm", "10000005");
		assertContains(text(page), "Bert Jansen", "Blouse");
		String clients = options(page, "moveForm:client");
		// the client holding the item (and the inactive Clara Berg) is not offered
		assertContains(clients, "1, Anna Holm");
		assertFalse(clients, clients.contains("Bert Jansen") || clients.contains("Clara Berg"));
		// Moving stays disabled until a client has been applied.
		assertTrue(((HtmlInput) page.getElementById("moveForm:moveOnly")).isDisabled());

		select(page, "moveForm:client", "900");
		page = click(page, "moveForm:applyClient");
		page = click(page, "moveForm:moveOnly");
		assertContains(text(page), "Item 10000005 has been moved to client 1, Anna Holm.");

		page = scan(page, "moveForm", "10000005");
		assertContains(text(page), "Anna Holm");
		// After the move the holder is Anna Holm, so Bert Jansen is now offered as a target.
		assertContains(options(page, "moveForm:client"), "2, Bert Jansen");
	}

	@Test
	public void scannedIdCodesAreChecked() throws Exception
	{
		HtmlPage page = open("Take Residetial Items Out Of Circulation");
		// Three kinds of refusal: an ID code matching no label configuration, an unknown one, and
		// an item in the laundry.
		assertContains(text(scan(page, "takeOutForm", "123")), "The ID code does not match any label configuration.");
		assertContains(text(scan(page, "takeOutForm", "19999999")), "This ID code is not known.");
		page = scan(page, "takeOutForm", "10000003");
		assertContains(text(page), "This item is in the laundry and cannot be taken out of circulation.");
		// An item in the laundry gets no take-out button at all.
		assertNull(page.getElementById("takeOutForm:takeOut"));

		page = open("Move Item To Client");
		assertContains(text(scan(page, "moveForm", "10000003")), "This item is in the laundry and cannot be moved to a client.");

		page = open("Assign Items");
		assertContains(text(scan(page, "assignForm", "19999999")), "This ID code is not known.");
		// a label with a product already
		assertContains(text(scan(page, "assignForm", "10000001")), "This ID code cannot be assigned.");
	}

	@Test
	public void labelIsAssignedToAProduct() throws Exception
	{
		HtmlPage page = open("Assign Items");
		page = scan(page, "assignForm", "10000006");
		assertContains(text(page), "2 Bert Jansen");
		// Assigning without a product is refused before the product is chosen.
		page = click(page, "assignForm:assignLabel");
		assertContains(text(page), "Please select a product.");
		select(page, "assignForm:product", "900");
		page = click(page, "assignForm:showFinishingMethods");
		// Loading the finishing methods preselects option 300 for this product.
		assertEquals("300", ((HtmlSelect) page.getElementById("assignForm:finishingMethod")).getSelectedOptions().get(0).getValueAttribute());
		type(page, "assignForm:price", "19.5");
		page = click(page, "assignForm:assignLabel");

		// Once assigned, the label cannot be assigned again, and the garment appears with Bert
		// Jansen in room L201.
		assertContains(text(scan(page, "assignForm", "10000006")), "This ID code cannot be assigned.");
		page = open("Residential Garments");
		type(page, "residentialGarmentForm:value", "10000006");
		assertContains(text(click(page, "residentialGarmentForm:search")), "10000006\tRB01\tBlouse\tBert Jansen\tL201\tAt the customer");
	}

	/** The detail page of client 1 Anna Holm. */
	private HtmlPage annaHolm() throws Exception
	{
		// Searches clients by name and opens client number 1 from the result.
		HtmlPage page = open("Client");
		select(page, "searchClientForm:searchFor", "2");
		select(page, "searchClientForm:searchType", "12");
		type(page, "searchClientForm:value", "holm");
		return ((HtmlPage) click(page, "searchClientForm:search")).getAnchorByText("1").click();
	}

	@Test
	public void printedLabelsComeInTheLabelFile() throws Exception
	{
		HtmlPage page = click(annaHolm(), "clientDetailForm:tabLabels");
		type(page, "clientDetailForm:quantity", "2");
		page = click(page, "clientDetailForm:print");
		String labels = page.getAnchorByText("The label file").click().getWebResponse().getContentAsString();
		// The regex escapes the caret; split gives one piece more than there are markers as long
		// as text follows the last one, so minus one counts the labels: quantity 2 must give 2.
		assertEquals(labels, 2, labels.split("\\^CLIENT 1 A. Holm").length - 1);
	}

	@Test
	public void onlyTheInvoicingContactHasAnAddress() throws Exception
	{
		HtmlPage page = click(annaHolm(), "clientDetailForm:tabContacts");
		page = page.getAnchorByText("1").click();
		type(page, "clientDetailForm:phone", "0101 9999");
		page = click(page, "clientDetailForm:saveContact");
		// The saved phone number shows in the contact row next to the email and the street.
		assertContains(text(page), "Eva Holm\tContact type 1\t0101 9999\t\teva.holm@example.com\t5 Elm Street");
		// Tom Holm does not receive the invoices
		assertNull(((HtmlPage) page.getAnchorByText("2").click()).getElementById("clientDetailForm:street"));
	}

	/** The text of the PDF the page is. */
	private static String pdf(Page page) throws Exception
	{
		WebResponse response = page.getWebResponse();
		// The response body is the failure message, so a refused report shows its page text.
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

	@Test
	public void residentialReportsPrint() throws Exception
	{
		HtmlPage page = open("Report Client Delivery Notes");
		type(page, "reportForm:minDate", "01/03/2024");
		type(page, "reportForm:maxDate", "31/03/2024");
		select(page, "reportForm:department", "10");
		// Department option 10 is expected back as 900, and the customer as id 900.
		assertContains(pdf(click(page, "reportForm:print")), "Report: WebClientDeliveryNote.rpt", "{?PARAM_CUSTOMER_ID}: 900",
				"{?PARAM_MIN_DELIVERY_DATE}: 2024-03-01", "{?PARAM_MAX_DELIVERY_DATE}: 2024-03-31", "{?PARAM_DEPARTMENT_LIST}: 900");

		page = open("Report Resid Items Per Client");
		select(page, "reportForm:product", "RB01");
		assertContains(pdf(click(page, "reportForm:print")), "Report: WebUniqueResidentialItems.rpt", "{?PARAM_CUSTOMER_NUMBER}: 1900",
				"{?PARAM_PRODUCT_LIST}: 900", "{?PARAM_CLIENT_ALL}: true");

		page = open("Report Cost Spec Per Client");
		type(page, "reportForm:invoiceNumber", "7001");
		assertContains(pdf(click(page, "reportForm:print")), "Report: WebCostsSpecificationPerClient.rpt", "{?PARAM_INVOICE_NUMBER}: 7001");

		page = open("Report Clients");
		select(page, "reportForm:show", "2");
		assertContains(pdf(click(page, "reportForm:print")), "Report: WebReportClients.rpt", "{?PARAM_CUSTOMER_NAME}: Sunset Residence",
				"{?PARAM_SHOWCLIENT}: 2");
	}

	@Test
	public void residentialReportsRefuseReversedDates() throws Exception
	{
		HtmlPage page = open("Report Client Delivery Notes");
		type(page, "reportForm:minDate", "31/03/2024");
		type(page, "reportForm:maxDate", "01/03/2024");
		page = click(page, "reportForm:print");
		// Reversed dates leave the print button disabled on the returned page.
		assertTrue(((HtmlInput) page.getElementById("reportForm:print")).isDisabled());

		page = open("Report Cost Spec Per Client");
		select(page, "reportForm:selectionType", "2");
		// The selection type is applied first so that the date fields exist on the page.
		page = click(page, "reportForm:applySelectionType");
		type(page, "reportForm:minDate", "31/03/2024");
		type(page, "reportForm:maxDate", "01/03/2024");
		page = click(page, "reportForm:print");
		assertTrue(((HtmlInput) page.getElementById("reportForm:print")).isDisabled());
		// mended dates, applied, print
		type(page, "reportForm:minDate", "01/03/2024");
		// applyDates submits the mended range; both dates are now 1 March, which the report
		// receives as 2024-03-01.
		page = click(page, "reportForm:applyDates");
		assertContains(pdf(click(page, "reportForm:print")), "Report: WebCostsSpecificationPerClient.rpt",
				"{?PARAM_MIN_DELIVERY_DATE}: 2024-03-01", "{?PARAM_MAX_DELIVERY_DATE}: 2024-03-01");
	}
}
