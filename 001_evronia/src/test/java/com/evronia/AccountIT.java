/*
 * Drives the portal's account pages, document lists and customer grid through HtmlUnit, with a
 * fresh client per test, and checks the text, URLs, mail files and downloads that come back. The
 * static helpers submit and newestMailTo are also reachable from other tests in the package:
 * submit fills a JSF form by short field ids and clicks a button, and newestMailTo reads the
 * latest mail file addressed to someone. Tests that check a change holds log in again on a new
 * WebClient, so the second session carries no cookie or state from the first.
 */
package com.evronia;

import static com.evronia.LoginIT.URL;
import static com.evronia.LoginIT.login;
import static com.evronia.LoginIT.openMenuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * The account, documents and grid-tool jobs, through the deployed portal. Each job that changes a
 * web user works on its own seed user (seed-account.txt), so the other tests find theirs as seeded.
 */
public class AccountIT
{
	/**
	 * Made anew before each test and closed after it, so no cookies or open windows carry over
	 * between tests.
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

	/** Fills the named fields of the form (ids without the form's prefix) and clicks the button. */
	static <P extends Page> P submit(HtmlPage page, String form, String button, String... fieldsAndValues) throws Exception
	{
		// Fields and values come in pairs, name then value; an odd count makes the loop read past
		// the array and throw. Each id gets the form name and a colon in front, which is the JSF
		// naming of nested components. The button's click result is returned as whatever page type
		// the caller asks for, so a download can come back as a plain Page.
		HtmlForm f = page.getFormByName(form);
		for (int i = 0; i < fieldsAndValues.length; i += 2)
		{
			f.getInputByName(form + ":" + fieldsAndValues[i]).setValueAttribute(fieldsAndValues[i + 1]);
		}
		return f.getInputByName(form + ":" + button).click();
	}

	/** The text of the newest mail to that address, from the mail folder the portal writes to. */
	static String newestMailTo(String address) throws Exception
	{
		File newest = null;
		// The folder named by the system property is tried first, then target/mail relative to the
		// working directory and then to its parent, which covers running from either the module or
		// its parent. A null property or a missing folder yields no files, and that folder is
		// skipped.
		for (String dir : new String[] { System.getProperty("evronia.mail.dir"), "target/mail", "../target/mail" })
		{
			File[] files = dir == null ? null : new File(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++)
			{
				String text = new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8);
				// A file counts when its text holds the To header for the address. Because of the
				// >= test, a file with an equal modification time that is listed later replaces
				// the one already found.
				if (text.contains("To: " + address) && (newest == null || files[i].lastModified() >= newest.lastModified()))
				{
					newest = files[i];
				}
			}
		}
		// Fails the test instead of returning null when no folder holds a mail to the address.
		assertNotNull("no mail to " + address, newest);
		return new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void forgotPasswordMailsALinkThatResetsThePassword() throws Exception
	{
		HtmlPage page = client.getPage(URL + "/login.jsf");
		page = page.getAnchorByText("Forgot your password?").click();
		page = submit(page, "loginForm", "send", "userName", "resetuser", "emailAddress", "resetuser@example.com");
		assertTrue(page.asNormalizedText().contains("An e-mail with a link to reset your password has been sent to resetuser@example.com."));

		// The link is cut out of the mail text: an http URL to the reset page whose token is one
		// or more word characters. The matched text is then opened as a page.
		Matcher link = Pattern.compile("http\\S*/login/resetpassword\\.jsf\\S*resetpwdtoken=\\w+").matcher(newestMailTo("resetuser@example.com"));
		assertTrue(link.find());
		page = client.getPage(link.group());
		assertTrue(page.asNormalizedText().contains("Reset password"));

		// the checks of the reset form, then the reset
		page = submit(page, "resetForm", "reset", "userName", "resetuser", "newPassword", "resetnew1", "retypePassword", "resetnew2");
		assertTrue(page.asNormalizedText().contains("The passwords do not match."));
		page = submit(page, "resetForm", "reset", "userName", "resetuser", "newPassword", "", "retypePassword", "");
		assertTrue(page.asNormalizedText().contains("Please enter a new password."));
		page = submit(page, "resetForm", "reset", "userName", "resetuser", "newPassword", "resetnew1", "retypePassword", "resetnew1");
		assertTrue(page.getUrl().toString().endsWith("/login.jsf"));
		assertTrue(page.asNormalizedText().contains("Your password has been reset."));

		// A new client logs in, so this check runs without the session that did the reset; landing
		// on main.jsf means the new password was accepted.
		assertTrue(login(new WebClient(), "resetuser", "resetnew1").getUrl().toString().endsWith("/main.jsf"));
		// the link serves once
		page = client.getPage(link.group());
		assertTrue(page.asNormalizedText().contains("This password reset link is not valid."));
	}

	@Test
	public void forgotPasswordRefusesWrongAddressesAndResetRefusesBadTokens() throws Exception
	{
		HtmlPage page = client.getPage(URL + "/login/forgotpassword.jsf");
		// A wrong address and an address without an @ get the same unknown-user message; the test
		// expects no separate message for a malformed address.
		page = submit(page, "loginForm", "send", "userName", "garment", "emailAddress", "other@example.com");
		assertTrue(page.asNormalizedText().contains("The login name garment and the e-mail address other@example.com do not match a known user."));
		page = submit(page, "loginForm", "send", "userName", "garment", "emailAddress", "garment.example.com");
		assertTrue(page.asNormalizedText().contains("The login name garment and the e-mail address garment.example.com do not match a known user."));

		page = client.getPage(URL + "/login/resetpassword.jsf?resetpwdtoken=NOSUCHTOKEN");
		assertTrue(page.asNormalizedText().contains("This password reset link is not valid."));
		// A token that is not valid shows no form at all, so nothing can be submitted from that
		// page.
		assertEquals(0, page.getForms().size());
		page = client.getPage(URL + "/login/resetpassword.jsf?resetpwdtoken=EXPIREDTOKEN100");
		assertTrue(page.asNormalizedText().contains("This password reset link has expired."));
	}

	@Test
	public void changedPasswordHoldsAtTheNextLogin() throws Exception
	{
		HtmlPage page = openMenuItem(login(client, "pwduser", "pwduser1"), "Change Password");
		// The rules are tried in turn before the valid change: a wrong current password,
		// mismatched new passwords, then empty new passwords, which fail the six-character
		// minimum.
		page = submit(page, "loginForm", "change", "oldPassword", "wrong1", "newPassword", "pwdnew1", "retypePassword", "pwdnew1");
		assertTrue(page.asNormalizedText().contains("The current password is not correct."));
		page = submit(page, "loginForm", "change", "oldPassword", "pwduser1", "newPassword", "pwdnew1", "retypePassword", "pwdnew2");
		assertTrue(page.asNormalizedText().contains("The new passwords do not match."));
		page = submit(page, "loginForm", "change", "oldPassword", "pwduser1", "newPassword", "", "retypePassword", "");
		assertTrue(page.asNormalizedText().contains("The password must be at least 6 characters long."));
		page = submit(page, "loginForm", "change", "oldPassword", "pwduser1", "newPassword", "pwdnew1", "retypePassword", "pwdnew1");
		assertTrue(page.asNormalizedText().contains("Your password has been changed."));

		// After the change, the old password lands back on login.jsf and the new one reaches
		// main.jsf, each in its own client.
		assertTrue(login(new WebClient(), "pwduser", "pwduser1").getUrl().toString().endsWith("/login.jsf"));
		assertTrue(login(new WebClient(), "pwduser", "pwdnew1").getUrl().toString().endsWith("/main.jsf"));
	}

	@Test
	public void userThatMustChangeItsPasswordGetsTheChangePage() throws Exception
	{
		HtmlPage page = login(client, "newuser", "newuser1");
		// The seed user newuser is sent straight to the change page at login; the presence of the
		// new-password field shows it is that form.
		assertTrue(page.getUrl().toString().endsWith("/pages/account/changepassword.jsf"));
		assertNotNull(page.getFormByName("loginForm").getInputByName("loginForm:newPassword"));
	}

	@Test
	public void changedEmailAddressHoldsAtTheNextLogin() throws Exception
	{
		HtmlPage page = openMenuItem(login(client, "mailuser", "mailuser1"), "Change Email");
		page = submit(page, "loginForm", "change", "newEmailAddress", "mailuser.example.com", "retypeEmailAddress", "mailuser.example.com");
		assertTrue(page.asNormalizedText().contains("The e-mail address is not valid."));
		page = submit(page, "loginForm", "change", "newEmailAddress", "new.mail@example.com", "retypeEmailAddress", "other.mail@example.com");
		assertTrue(page.asNormalizedText().contains("The e-mail addresses do not match."));
		page = submit(page, "loginForm", "change", "newEmailAddress", "garment@example.com", "retypeEmailAddress", "garment@example.com");
		// An address that another user already holds is refused with this message.
		assertTrue(page.asNormalizedText().contains("The new address may already be in use."));
		page = submit(page, "loginForm", "change", "newEmailAddress", "new.mail@example.com", "retypeEmailAddress", "new.mail@example.com");
		assertTrue(page.asNormalizedText().contains("Your e-mail address has been changed."));

		// logged in again, the new address is the current one
		page = openMenuItem(login(new WebClient(), "mailuser", "mailuser1"), "Change Email");
		page = submit(page, "loginForm", "change", "newEmailAddress", "new.mail@example.com", "retypeEmailAddress", "new.mail@example.com");
		assertTrue(page.asNormalizedText().contains("The new e-mail address must differ from the current one."));
	}

	@Test
	public void documentsAreListedAndOpen() throws Exception
	{
		HtmlPage page = openMenuItem(login(client, "garment", "garment1"), "Generic Documents");
		String text = page.asNormalizedText();
		assertTrue(text.contains("General documents"));
		assertTrue(text.contains("Manuals"));
		// the subfolder starts closed, its document is there
		assertNotNull(page.getAnchorByText("WashingInstructions.txt"));
		// A document link returns the raw file, and its text is read straight from the response.
		Page document = page.getAnchorByText("PriceList.txt").click();
		assertTrue(document.getWebResponse().getContentAsString().startsWith("Price list 2024"));

		// custom information: the shared documents of the customer, for a user with that access
		page = openMenuItem(login(new WebClient(), "docs", "docs1"), "Custom Information");
		assertTrue(page.asNormalizedText().contains("Shared documents"));
		document = page.getAnchorByText("ServiceAgreement.txt").click();
		assertTrue(document.getWebResponse().getContentAsString().startsWith("Service agreement of customer 1001"));
	}

	@Test
	public void gridExportsToExcel() throws Exception
	{
		HtmlPage page = login(client, "multi", "multi1");
		// The export button returns a file, not an HTML page, so the click is taken as a plain
		// Page and its response stream is read as an HSSF workbook.
		Page download = page.getFormByName("customerForm").getInputByName("customerForm:exportExcel").click();
		assertEquals("application/vnd.ms-excel", download.getWebResponse().getContentType());
		HSSFSheet sheet = new HSSFWorkbook(download.getWebResponse().getContentAsStream()).getSheetAt(0);
		// POI rows are zero-based: row 4 holds the column headers, rows 5 and 6 hold the two
		// customers, and a null row 7 shows that no third row was written.
		assertEquals("Number", sheet.getRow(4).getCell(0).getStringCellValue());
		assertEquals("City", sheet.getRow(4).getCell(3).getStringCellValue());
		assertEquals("1001", sheet.getRow(5).getCell(0).getStringCellValue());
		assertEquals("Riverside Care Home", sheet.getRow(6).getCell(1).getStringCellValue());
		assertEquals("Northbridge", sheet.getRow(6).getCell(3).getStringCellValue());
		assertEquals(null, sheet.getRow(7));
	}

	@Test
	public void savedGridSettingsComeBackAtTheNextLogin() throws Exception
	{
		HtmlPage page = login(client, "multi", "multi1");
		// The state text is written straight into the field and submitted by the save button;
		// nothing on the page has to change the grid first.
		page.getFormByName("customerForm").getInputByName("customerForm:tableState").setValueAttribute("columns=city,custname");
		page = submit(page, "customerForm", "saveSettings");
		assertTrue(page.asNormalizedText().contains("The table settings have been saved."));

		page = login(new WebClient(), "multi", "multi1");
		// Reading the field after a new login shows that the saved state is put back into the
		// page.
		assertEquals("columns=city,custname", page.getFormByName("customerForm").getInputByName("customerForm:tableState").getValueAttribute());
	}

	@Test
	public void wearerLoginStopsAtTheMissingModules() throws Exception
	{
		HtmlPage page = client.getPage(URL + "/login.jsf");
		page = page.getAnchorByText("Wearer login").click();
		// The wearer login takes an e-mail address instead of a login name. A wrong password gets
		// the general invalid-login message; a right one stops at the modules message, so no main
		// page is reached.
		page = submit(page, "loginForm", "login", "loginEmail", "anna.portal@example.com", "password", "wrong1");
		assertTrue(page.asNormalizedText().contains("Invalid login name or password."));
		page = submit(page, "loginForm", "login", "loginEmail", "anna.portal@example.com", "password", "anna1");
		assertTrue(page.asNormalizedText().contains("The required web modules are not available for this customer."));

		page = page.getAnchorByText("Forgot your password?").click();
		// The wearer reset asks only for the address. An unknown address is refused; a known one
		// mails the password itself, and the mail text is checked for it.
		page = submit(page, "loginForm", "send", "emailAddress", "nobody@example.com");
		assertTrue(page.asNormalizedText().contains("The e-mail address nobody@example.com does not belong to a known wearer."));
		page = submit(page, "loginForm", "send", "emailAddress", "anna.portal@example.com");
		assertTrue(page.asNormalizedText().contains("An e-mail with your password has been sent to you."));
		assertTrue(newestMailTo("anna.portal@example.com").contains("anna1"));
	}
}
