/*
 * Drives the garment order pages of the running portal through HtmlUnit, with one WebClient per
 * test that is assigned in open and closed in close. Each test logs in through LoginIT, opens a
 * menu item and then chains page transitions: every click returns the next HtmlPage, and the test
 * must carry on from that page and not the old one. The helpers search, openOrder and openWearer
 * wrap the navigation that keeps recurring, and text flattens a page so assertions can match whole
 * table rows as single-spaced strings. Several tests change seed data (a new order for wearer 7, a
 * size replacement, the cancel of 5008), so their expectations rely on the seed state the class
 * comment lists.
 */
package com.evronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

/**
 * The garment order jobs through the deployed portal, on the stand-in's seed data: customer 1001's
 * orders 5001 new (Anna Berg), 5002 in progress (Carl Dekker), 5003 completed, 5004 and 5008 waiting
 * for the laundry's approval, 5005 cancelled on the web, 5006 waiting for the customer's approval,
 * 5007 cancelled by the laundry; wearer 7 Nora Visser with 3 tunics and 2 trousers to be ordered;
 * customer 1400 (user clinic) whose porter's standard inventory can never be complete.
 */
public class OrderIT
{
	/**
	 * Browser session of the current test; reassigned in open before each test and closed after
	 * it, so a test never reuses another test's client.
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

	/**
	 * Each call performs a fresh login on the given client before opening the menu item, so a
	 * helper that starts from a menu always starts from the main page.
	 */
	private static HtmlPage openMenuItem(WebClient client, String user, String password, String label) throws Exception
	{
		return LoginIT.openMenuItem(LoginIT.login(client, user, password), label);
	}

	/** The garment order search with the given status boxes ticked (all others cleared). */
	private static HtmlPage search(HtmlPage page, String... statuses) throws Exception
	{
		// All six status boxes are cleared first so the result reflects only the statuses passed;
		// with no statuses the search is submitted with every box cleared.
		for (String box : new String[] { "waitingforapproval", "newworkorder", "inprogress", "completed", "canceled", "canceledonweb" })
		{
			page.<HtmlCheckBoxInput> getHtmlElementById("searchworkorderForm:" + box).setChecked(false);
		}
		for (String box : statuses)
		{
			page.<HtmlCheckBoxInput> getHtmlElementById("searchworkorderForm:" + box).setChecked(true);
		}
		return click(page, "searchworkorderForm:search");
	}

	/** Opens the order from a fresh search of all open orders. */
	private static HtmlPage openOrder(WebClient client, String number) throws Exception
	{
		// Only the three open statuses are ticked, so a completed or cancelled order has no anchor
		// and getAnchorByText fails the test with ElementNotFoundException.
		HtmlPage page = search(openMenuItem(client, "garment", "garment1", "Garment Order"), "waitingforapproval", "newworkorder", "inprogress");
		return page.getAnchorByText(number).click();
	}

	/** Opens the wearer found by a name that contains the text. */
	private static HtmlPage openWearer(WebClient client, String user, String password, String name, String number) throws Exception
	{
		HtmlForm form = openMenuItem(client, user, password, "Wearer").getFormByName("searchwearerForm");
		// Both selects are set by option value, not by visible label, so these values must match
		// the options the wearer search form renders.
		form.getSelectByName("searchwearerForm:searchFor").setSelectedAttribute("2", true);
		form.getSelectByName("searchwearerForm:searchType").setSelectedAttribute("12", true);
		form.getInputByName("searchwearerForm:value").setValueAttribute(name);
		HtmlPage page = form.getInputByName("searchwearerForm:search").click();
		// The anchor text is the wearer number as listed, for example 7/1 for Nora Visser in the
		// calling test.
		return page.getAnchorByText(number).click();
	}

	private static String text(HtmlPage page)
	{
		// asNormalizedText separates table cells and rows with tabs and line breaks; collapsing
		// every whitespace run into one space lets a row such as 5001 New 1 Anna Berg ... be
		// matched as one string.
		return page.asNormalizedText().replaceAll("\\s+", " ");
	}

	private static HtmlPage click(HtmlPage page, String id) throws Exception
	{
		// getHtmlElementById throws ElementNotFoundException when the id is absent, which fails
		// the test at the click rather than at a later assertion.
		return page.getHtmlElementById(id).click();
	}

	private static void select(HtmlPage page, String id, String value)
	{
		page.<HtmlSelect> getHtmlElementById(id).setSelectedAttribute(value, true);
	}

	@Test
	public void searchListsTheSeedOrdersFiltersThemAndOpensOne() throws Exception
	{
		HtmlPage page = search(openMenuItem(client, "garment", "garment1", "Garment Order"), "waitingforapproval", "newworkorder", "inprogress");
		String text = text(page);
		assertTrue(text, text.contains("5001 New 1 Anna Berg New employee 2024-03-01 2024-03-08"));
		assertTrue(text.contains("5002 In progress 2 Carl Dekker"));
		assertFalse(text.contains("5003"));
		assertFalse(text.contains("5007"));

		// The search form stays on the result page, so the next search reuses it; ticking only
		// completed swaps the open orders out for 5003.
		page = search(page, "completed");
		assertTrue(text(page).contains("5003 Completed 4 Gert Hoek"));
		assertFalse(text(page).contains("5001"));

		// orders entered on a day, whatever their status
		select(page, "searchworkorderForm:searchFor", "7");
		// The changeSearchFor submit re-renders the form for the chosen search type before the
		// date field is filled in.
		page = click(page, "searchworkorderForm:changeSearchFor");
		page.<HtmlInput> getHtmlElementById("searchworkorderForm:searchDate").setValueAttribute("2024-03-05");
		// All six statuses are ticked so that only the entry date narrows the list: 5001 and 5004
		// drop out although their statuses are included.
		page = search(page, "waitingforapproval", "newworkorder", "inprogress", "completed", "canceled", "canceledonweb");
		text = text(page);
		assertTrue(text.contains("5002"));
		assertFalse(text.contains("5001"));
		assertFalse(text.contains("5004"));

		// the status filter of the list
		select(page, "searchworkorderForm:searchFor", "1");
		// Switches back to the search type used first before applying the list filter.
		page = click(page, "searchworkorderForm:changeSearchFor");
		page = search(page, "waitingforapproval", "newworkorder", "inprogress");
		select(page, "searchworkorderForm:filterStatus", "New");
		// The filter acts on the rows already listed: of the open orders only 5001 with status New
		// remains.
		page = click(page, "searchworkorderForm:filter");
		assertTrue(text(page).contains("5001 New"));
		assertFalse(text(page).contains("5002"));

		page = page.getAnchorByText("5001").click();
		text = text(page);
		assertTrue(text, text.contains("Garment order 5001"));
		assertTrue(text.contains("Wearer name Anna Berg"));
		assertTrue(text.contains("TU01 | Tunic white Medium On hanger N 2 0 0"));
	}

	@Test
	public void statusDescriptionsTellWhoMustApproveAndWhoCancelled() throws Exception
	{
		// New and in progress are left out, so every row checked here carries one of the approval
		// or cancel descriptions.
		HtmlPage page = search(openMenuItem(client, "garment", "garment1", "Garment Order"), "waitingforapproval", "completed", "canceled",
				"canceledonweb");
		String text = text(page);
		assertTrue(text, text.contains("5004 Awaiting laundry approval"));
		assertTrue(text.contains("5006 Awaiting customer approval"));
		assertTrue(text.contains("5005 Cancelled on the web"));
		assertTrue(text.contains("5007 Cancelled by the laundry"));
		assertTrue(text.contains("5003 Completed"));
	}

	@Test
	public void addingAnOrderForAWearerOrdersItsLinesAndListsIt() throws Exception
	{
		HtmlPage page = openWearer(client, "garment", "garment1", "visser", "7/1");
		// a product added without a quantity is refused
		page = click(page, "wearerDetailForm:addProduct");
		select(page, "wearerDetailForm:invProduct", "300");
		page = click(page, "wearerDetailForm:loadSizes");
		page.<HtmlInput> getHtmlElementById("wearerDetailForm:invQuantity").setValueAttribute("");
		page = click(page, "wearerDetailForm:saveAndOrder");
		assertTrue(text(page).contains("Please enter a quantity."));
		// Cancelling drops the refused product line before the whole inventory is ordered.
		page = click(page, "wearerDetailForm:cancelProduct");

		page = click(page, "wearerDetailForm:orderAll");
		// Nora Visser's lines to be ordered are 3 tunics and 2 trousers: 2 lines, 3 + 2 = 5
		// pieces.
		assertTrue(text(page), text(page).contains("2 inventory lines, 5 pieces in total"));
		// The first submit has no reason selected and must be refused; the order is only created
		// by the second submit.
		page = click(page, "workorderform:woSubmitButton");
		assertTrue(text(page).contains("Please select a reason."));
		select(page, "workorderform:reason", "401");
		page.<HtmlInput> getHtmlElementById("workorderform:reference").setValueAttribute("NV-1");
		page = click(page, "workorderform:woSubmitButton");
		// nothing is left to be ordered: the order form and its button are gone
		assertFalse(text(page).contains("New garment order"));
		// getByXPath returns an empty list instead of throwing, so the absence of the button is
		// asserted as a count of zero.
		assertEquals(0, page.getByXPath("//input[@id='wearerDetailForm:orderAll']").size());

		page = openMenuItem(client, "garment", "garment1", "Garment Order");
		select(page, "searchworkorderForm:searchFor", "2");
		page.<HtmlInput> getHtmlElementById("searchworkorderForm:value").setValueAttribute("7");
		page = search(page, "newworkorder");
		String text = text(page);
		assertTrue(text, text.contains("New 7 Nora Visser Worn out"));
		assertTrue(text.contains("NV-1"));
		// Each result row has one anchor whose id contains :open; the search is limited to wearer
		// 7 and status New, so exactly one row means exactly one order was created.
		List<HtmlAnchor> orders = page.getByXPath("//a[contains(@id,':open')]");
		assertEquals(1, orders.size());
		page = orders.get(0).click();
		text = text(page);
		assertTrue(text, text.contains("TU01 | Tunic white Medium On hanger N 3 0 0"));
		assertTrue(text.contains("TR01 | Trousers white Medium Folded N 2 0 0"));
	}

	@Test
	public void replacingAnInventoryLineOrdersTheNewSize() throws Exception
	{
		HtmlPage page = openWearer(client, "garment", "garment1", "berg", "1/1");
		// the tunics are on open order 5001: no replacement
		page = click(page, "wearerDetailForm:inventory:1:changeSize");
		assertTrue(text(page).contains("Change of size is not possible: there is an open garment order line for this inventory line."));
		page = click(page, "wearerDetailForm:cancelReplace");

		page = click(page, "wearerDetailForm:inventory:0:changeSize");
		select(page, "wearerDetailForm:replaceSize", "301");
		// The finishing methods are loaded only after the new size is chosen, and the replacement
		// is then submitted into the order form.
		page = click(page, "wearerDetailForm:loadReplaceFinishingMethods");
		page = click(page, "wearerDetailForm:submitReplace");
		// only the reasons of a replacement are offered
		List<?> reasons = page.<HtmlSelect> getHtmlElementById("workorderform:reason").getOptions();
		// The reason list holds exactly two options for a replacement, fewer than the list offered
		// for a plain order.
		assertEquals(2, reasons.size());
		select(page, "workorderform:reason", "403");
		page = click(page, "workorderform:woSubmitButton");
		String text = text(page);
		// After submitting, the wearer page lists both the Large line and the Medium trousers line
		// it replaces, with different quantity columns.
		assertTrue(text, text.contains("TR01 | Trousers white Large Folded 3 0 3 0"));
		assertTrue(text.contains("TR01 | Trousers white Medium Folded 3 1 0 0"));
	}

	@Test
	public void onlyAnOrderWaitingForApprovalCanBeCancelled() throws Exception
	{
		// This page is opened before the other session cancels 5008, so its cancel button belongs
		// to a view that is already out of date.
		HtmlPage page = openOrder(client, "5008");
		// meanwhile another session cancels the same order: the server refuses a second cancel
		WebClient other = LoginIT.newClient();
		try
		{
			HtmlPage otherPage = click(openOrder(other, "5008"), "workorderDetailForm:cancelOrder");
			assertTrue(text(otherPage).contains("Status Cancelled on the web"));
		}
		finally
		{
			// The second client is closed even when its assertion fails.
			other.close();
		}
		// Clicking the button on the out-of-date page must be refused by the server, because the
		// order is no longer waiting for approval.
		page = click(page, "workorderDetailForm:cancelOrder");
		assertTrue(text(page).contains("This garment order can no longer be cancelled."));

		// 5002 is in progress: the cancel is refused and the status stays as it was.
		page = click(openOrder(client, "5002"), "workorderDetailForm:cancelOrder");
		assertTrue(text(page).contains("This garment order can no longer be cancelled."));
		assertTrue(text(page).contains("Status In progress"));
	}

	@Test
	public void anOrderOfAnIncompleteFunctionInventoryIsRefused() throws Exception
	{
		// Logs in as clinic, customer 1400, whose porter's standard inventory can never be
		// complete.
		HtmlPage page = openWearer(client, "clinic", "clinic1", "smit", "1/1");
		// the tunic, the last product of the porter's on the product list, follows by itself
		page = click(page, "wearerDetailForm:addProduct");
		// No product is selected before saving; the test relies on the remaining product being
		// preselected.
		page = click(page, "wearerDetailForm:saveAndOrder");
		select(page, "workorderform:reason", "400");
		page = click(page, "workorderform:woSubmitButton");
		// The order is refused and the tunic line is shown again with its quantities unchanged.
		assertTrue(text(page).contains("The garment order could not be created because the inventory is incomplete."));
		assertTrue(text(page).contains("TU01 | Tunic white Medium On hanger 3 0 0 3"));
	}
}
