/*
 * Tests login, customer choice, the menu and log off against the deployed portal. newClient,
 * login, menuItem and openMenuItem are static, so LinenIT reuses them for its own sessions. login
 * posts the login form and returns whichever page the server answers with: the main page, the
 * customer choice, or the login page again. openMenuItem clicks a menu anchor on the main page and
 * reads the page loaded into the abs_layer frame. Each test gets its own browser, closed
 * afterwards.
 */
package com.evronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * The start, login and menu jobs, through the portal as the build deploys it (Jetty started by
 * the jetty-maven-plugin before the integration tests, with the real web.xml, faces-config.xml
 * and the stand-in's seed data).
 */
public class LoginIT
{
	/**
	 * The portal.url system property sets the portal to test, with the local port 8080 as the
	 * default.
	 */
	static final String URL = System.getProperty("portal.url", "http://localhost:8080");

	WebClient client;

	@Before
	public void open()
	{
		client = newClient();
	}

	@After
	public void close()
	{
		client.close();
	}

	/** A browser for the portal's pages: no CSS, script errors logged and not thrown. */
	static WebClient newClient()
	{
		WebClient client = new WebClient();
		client.getOptions().setCssEnabled(false);
		// Script errors on the portal's pages are then logged rather than failing the test.
		client.getOptions().setThrowExceptionOnScriptError(false);
		return client;
	}

	static HtmlPage login(WebClient client, String name, String password) throws Exception
	{
		HtmlPage page = client.getPage(URL + "/login.jsf");
		HtmlForm form = page.getFormByName("loginForm");
		form.getInputByName("loginForm:loginName").setValueAttribute(name);
		form.getInputByName("loginForm:password").setValueAttribute(password);
		// The click returns whatever page the server answers with, so callers check its URL or
		// text.
		return form.getInputByName("loginForm:login").click();
	}

	static HtmlAnchor menuItem(HtmlPage page, String label)
	{
		for (HtmlAnchor a : page.getAnchors())
		{
			// The label must equal the anchor's whole trimmed text, so "Garment" does not match
			// "Garment Order".
			if (a.asNormalizedText().trim().equals(label))
			{
				return a;
			}
		}
		// null tells the tests that an item is absent from the menu. openMenuItem, though, fails
		// with a NullPointerException on a missing label.
		return null;
	}

	/** Clicks the menu item and returns the page it opened in the frame abs_layer. */
	@SuppressWarnings("unchecked")
	static <P extends Page> P openMenuItem(HtmlPage main, String label) throws Exception
	{
		menuItem(main, label).click();
		// Waits up to 2000 ms for the frame's page to load before it is read.
		main.getWebClient().waitForBackgroundJavaScript(2000);
		// The unchecked cast lets each caller take the frame's page as the type it expects.
		return (P) main.getFrameByName("abs_layer").getEnclosedPage();
	}

	@Test
	public void loginWithOneCustomerShowsItsMenu() throws Exception
	{
		HtmlPage page = login(client, "garment", "garment1");
		assertTrue(page.getUrl().toString().endsWith("/main.jsf"));
		String text = page.asNormalizedText();
		assertTrue(text.contains("1001 St. Mary Hospital"));
		assertTrue(text.contains("Welcome to the web portal."));
		// the garment customer's groups and items, and not the linen or residential ones
		assertNotNull(menuItem(page, "Wearer"));
		assertNotNull(menuItem(page, "Garment Order"));
		assertNotNull(menuItem(page, "Change Password"));
		// The local assertNull below, as Assert.assertNull is not imported here.
		assertNull(menuItem(page, "Order By Date"));
		assertNull(menuItem(page, "Change Customer"));
	}

	@Test
	public void wrongPasswordOrInactiveUserIsRefused() throws Exception
	{
		HtmlPage page = login(client, "garment", "wrong");
		assertTrue(page.getUrl().toString().endsWith("/login.jsf"));
		assertTrue(page.asNormalizedText().contains("Invalid login name or password."));

		page = login(client, "nobody", "garment1");
		assertTrue(page.asNormalizedText().contains("Invalid login name or password."));

		page = login(client, "inactive", "inactive1");
		assertTrue(page.getUrl().toString().endsWith("/login.jsf"));
		assertTrue(page.asNormalizedText().contains("Invalid login name or password."));
	}

	@Test
	public void userWithTwoCustomersChoosesOneAndCanChangeIt() throws Exception
	{
		HtmlPage page = login(client, "multi", "multi1");
		assertTrue(page.getUrl().toString().endsWith("/choosecustomer.jsf"));
		assertTrue(page.asNormalizedText().contains("Riverside Care Home"));
		// the customers as a spreadsheet
		String link = page.getAnchorByText("Customers as a spreadsheet").getHrefAttribute();
		// Loads the link's response straight away as text, without opening it as a page.
		String sheet = client.loadWebResponse(new WebRequest(page.getFullyQualifiedUrl(link))).getContentAsString();
		assertTrue(sheet.contains("St. Mary Hospital") && sheet.contains("Riverside Care Home"));

		page = page.getAnchorByText("1002").click();
		assertTrue(page.getUrl().toString().endsWith("/main.jsf"));
		assertTrue(page.asNormalizedText().contains("1002 Riverside Care Home"));
		// the linen customer's menu, with the item to change the customer
		assertNotNull(menuItem(page, "Order By Date"));
		assertNull(menuItem(page, "Wearer"));

		page = menuItem(page, "Change Customer").click();
		assertTrue(page.getUrl().toString().endsWith("/choosecustomer.jsf"));
		page = page.getAnchorByText("1001").click();
		assertTrue(page.asNormalizedText().contains("1001 St. Mary Hospital"));
		assertNotNull(menuItem(page, "Wearer"));
	}

	@Test
	public void aSecondLoginStartsFromItsOwnCustomers() throws Exception
	{
		login(client, "resident", "resident1");
		// The same browser logs in again, and the customer list must show only the second user's
		// customers, not the first user's.
		HtmlPage page = login(client, "multi", "multi1");
		assertTrue(page.getUrl().toString().endsWith("/choosecustomer.jsf"));
		assertFalse(page.asNormalizedText().contains("Sunset Residence"));
	}

	@Test
	public void theMenuStillOpensItsItemsAfterManyActions() throws Exception
	{
		HtmlPage main = login(client, "garment", "garment1");
		HtmlPage page = openMenuItem(main, "Wearer");
		// Twenty searches in the frame, after which the menu must still load a new item.
		for (int i = 0; i < 20; i++)
		{
			page = page.getHtmlElementById("searchwearerForm:search").click();
		}
		page = openMenuItem(main, "Garment");
		assertNotNull(page.getFormByName("searchgarmentsForm"));
	}

	@Test
	public void demoLoginIsReadOnly() throws Exception
	{
		HtmlPage page = login(client, "ABSWEBTEST", "TESTABSWEB");
		assertTrue(page.getUrl().toString().endsWith("/main.jsf"));
		// no password or e-mail change for the demo user
		assertNull(menuItem(page, "Change Password"));
		assertNotNull(menuItem(page, "Wearer"));
	}

	@Test
	public void logOffReturnsToLoginAndPagesNeedALogin() throws Exception
	{
		HtmlPage page = login(client, "garment", "garment1");
		page = menuItem(page, "Log Off").click();
		assertTrue(page.getUrl().toString().endsWith("/login.jsf"));
		assertTrue(page.asNormalizedText().contains("You have been logged off."));

		// After log off, asking for the main page gives the login form instead of the customer's
		// page.
		page = client.getPage(URL + "/main.jsf");
		assertNotNull(page.getFormByName("loginForm"));
		assertFalse(page.asNormalizedText().contains("St. Mary Hospital"));
	}

	static void assertNull(Object o)
	{
		// assertEquals with null passes only for null and shows the object found when it fails.
		assertEquals(null, o);
	}
}
