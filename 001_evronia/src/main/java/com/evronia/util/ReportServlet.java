/*
 * Servlet that renders a report whose location reaches it in the "url" request attribute; doGet
 * derives the preview and CSV flags from request attributes and passes them to
 * WEBUtilities.displayReport, while init and destroy only write log lines.
 */
package com.evronia.util;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** helper class for rendering reports.
 * renders the report according to the url passed as a request attribute
 */
public class ReportServlet  extends HttpServlet {


	@Override
	public void init() throws ServletException {
		log("Init ReportServlet");
		log(getServletConfig().getServletContext().getServletContextName());
	}



	@Override
	public void destroy() {
		log("Finalizing ReportServlet");
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request,  response);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String url=(String) request.getAttribute("url");
		// The HTML previewer is chosen when the url contains "&init=html"; a null url leaves it
		// false.
		boolean isAdvancedPreviewer =(url != null && url.contains("&init=html"));

		boolean isCSV = false;
		if (request.getAttribute("isCSV") !=  null) {
			// Only the exact string "true" turns on CSV output; the attribute has to be a String
			// or the cast fails.
			isCSV = ((String) request.getAttribute("isCSV")).equals("true");
		}

		WEBUtilities.displayReport(response, url, isCSV, isAdvancedPreviewer);
	}
}
