package com.evronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * Reports: a report bean's criteria page, the report it asks for (PDF, or the html viewer through
 * /generateinetreport, as the web user's setting says; CSV and XLS through the viewer's path) from
 * the report server stand-in, and the BI analysis menu item.
 */
public class ReportIT
{
	WebClient client;

	@Before
	public void open()
	{
		client = new WebClient();
		client.getOptions().setCssEnabled(false);
		client.getOptions().setThrowExceptionOnScriptError(false);
	}

	@After
	public void close()
	{
		client.close();
	}

	/** The page the menu item shows in the frame abs_layer. */
	private Page openMenuItem(String user, String password, String label) throws Exception
	{
		HtmlPage main = LoginIT.login(client, user, password);
		LoginIT.menuItem(main, label).click();
		client.waitForBackgroundJavaScript(2000);
		return main.getFrameByName("abs_layer").getEnclosedPage();
	}

	/** Fills in the garments per wearer criteria and asks for the report. */
	private Page garmentsPerWearer(String user, String password) throws Exception
	{
		HtmlPage criteria = (HtmlPage) openMenuItem(user, password, "Report Garmper Wearer");
		HtmlForm form = criteria.getFormByName("reportForm");
		form.getSelectByName("reportForm:departments").getOptionByValue("10").setSelected(true);
		form.getSelectByName("reportForm:sortBy").getOptionByText("Wearer number").setSelected(true);
		form.getSelectByName("reportForm:showWearers").getOptionByText("Only active wearers").setSelected(true);
		form.getInputByName("reportForm:showFlags").setChecked(true);
		return form.getInputByName("reportForm:print").click();
	}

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
			pdf.close();
		}
	}

	@Test
	public void viewerUserGetsTheReportInTheHtmlViewer() throws Exception
	{
		HtmlPage viewer = (HtmlPage) garmentsPerWearer("viewer", "viewer1");
		String text = viewer.asNormalizedText().replace("\t", ": ");
		assertTrue(text, text.contains("Format: html"));
		assertTrue(text, text.contains("{?PARAM_WEBUSERID}: 200"));
		assertCriteria(text);
	}

	@Test
	public void viewerPathPassesCsvXlsAndRefusalsOn() throws Exception
	{
		String query = LoginIT.URL + "/generateinetreport?report=WebGarmentsPerWearerNew.rpt&init=";
		String param = "&" + URLEncoder.encode("{?PARAM_PLANT}", "UTF-8") + "=" + URLEncoder.encode("P01 Main, laundry", "UTF-8");

		WebResponse csv = client.getPage(query + "csv" + param).getWebResponse();
		assertTrue(csv.getContentType(), csv.getContentType().startsWith("text/csv"));
		assertTrue(csv.getContentAsString(), csv.getContentAsString().contains("{?PARAM_PLANT},\"P01 Main, laundry\""));

		WebResponse xls = client.getPage(query + "xls" + param).getWebResponse();
		assertEquals("application/vnd.ms-excel", xls.getContentType());
		HSSFWorkbook workbook = new HSSFWorkbook(xls.getContentAsStream());
		HSSFSheet sheet = workbook.getSheetAt(0);
		assertEquals("WebGarmentsPerWearerNew.rpt", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("{?PARAM_PLANT}", sheet.getRow(3).getCell(0).getStringCellValue());
		assertEquals("P01 Main, laundry", sheet.getRow(3).getCell(1).getStringCellValue());
		workbook.close();

		client.getOptions().setThrowExceptionOnFailingStatusCode(false);
		WebResponse refused = client.getPage(query + "doc" + param).getWebResponse();
		assertEquals(400, refused.getStatusCode());
		assertTrue(refused.getContentAsString().contains("Unknown format: doc"));
	}

	@Test
	public void biMenuItemShowsTheAnalysisForTheCustomer() throws Exception
	{
		HtmlPage analysis = (HtmlPage) openMenuItem("garment", "garment1", "BIContent");
		String text = analysis.asNormalizedText();
		assertTrue(text, text.contains("/shared/Portal/Deliveries"));
		assertTrue(text, text.contains("\"Ship To Main Info\".\"Web Portal ID\" eq C1001"));
	}
}
