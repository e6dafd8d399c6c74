/*
 * Servlet that exports search results held in the HTTP session as an HTML table served under a
 * spreadsheet content type, so the browser opens it as an .xls file. doGet picks the report from
 * the "report" request parameter, reads the matching list from the session and hands it to
 * generateReportCustomer or generateReportWearers, and doPost routes to doGet. Every cell value
 * passes through escapeHtml before it is written.
 */
package com.evronia.util;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerEmployment;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GenerateReport extends HttpServlet {

	public void destroy() {

		super.destroy(); 
		
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Reports read lists already stored in the session under "customers" or "wearers"; nothing
		// is queried here.
		if ("customer".equals(request.getParameter("report"))) {
			List<Customer> searchResult = (List<Customer>) request.getSession()
					.getAttribute("customers");
			// An empty report is produced when the session holds no "customers" list.
			if (searchResult == null) {
				searchResult = Collections.emptyList();
			}
			generateReportCustomer(searchResult, request, response);
		}

		else if ("wearers".equals(request.getParameter("report"))) {
			List<WearerEmployment> searchResult = (List<WearerEmployment>) request
					.getSession().getAttribute("wearers");
			generateReportWearers(searchResult, request, response);
		}
		
		else if ("workorder".equals(request.getParameter("report"))) {
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// POST requests produce the same report as GET.
		doGet(request, response);
		
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occure
	 */
	public void init() throws ServletException {
	}

	/**
	 * Converts any value with String.valueOf and replaces the five HTML-special characters with
	 * entities, so "A&B <x>" becomes "A&amp;B &lt;x&gt;"; a null value becomes the text "null".
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void generateReportCustomer(List<Customer> searchResult,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException {

		// The body is HTML, but the application/excel type and the .xls filename in
		// Content-Disposition make spreadsheet programs open it as a sheet; "inline" asks the
		// browser to show it rather than save it.
		response.setContentType("application/excel");
		response.addHeader("Content-Disposition",
				"inline; filename=\"Customer.xls\"");
		PrintWriter out = response.getWriter();
		out.print("<html><body>");
		out.print("<table border=\"1\">");
		   
			out.print("<tr>");
			out.print("<th>Number</th>");
			out.print("<th>Name</th>");
			out.print("<th>Address</th>");
			out.print("<th>City</th>");
		
		// Each row writes the number and name of the customer and the street and city of its visit
		// address, with empty text in place of a null name, street or city.
		for (Customer custDto : searchResult) {
			out.println("<tr>");
			out.print("<td>"
					+ escapeHtml(Long.valueOf(custDto.getNumber()) !=null?Long.valueOf(custDto.getNumber()):"")
					+ "</td>");
			out.print("<td>" + escapeHtml(custDto.getName() !=null?custDto.getName():"") + "</td>");
			out.print("<td>" + escapeHtml(custDto.getVisitAddress().getStreet() !=null?custDto.getVisitAddress().getStreet():"")	+ "</td>");
			out.print("<td>" + escapeHtml(custDto.getVisitAddress().getCity() !=null?custDto.getVisitAddress().getCity():"") + "</td>");

			out.println("</tr>");
		}
		out.print("</table>");
		out.println("</body></html>");
		// Flushing and then closing ends the response, so nothing can be written after these
		// calls.
		out.flush();
		out.close();
	}

	public void generateReportWearers(List<WearerEmployment> searchResult,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		response.setContentType("application/excel");
		response.addHeader("Content-Disposition",
				"inline; filename=\"Wearer.xls\"");
		PrintWriter out = response.getWriter();
		out.print("<html><body>");
		out.print("<table border=\"1\">");
		
		out.print("<tr>");
		out.print("<th>Number</th>");
		out.print("<th>Name</th>");
		out.print("<th>Department</th>");
		out.print("<th>Function</th>");
		out.print("<th>Bank</th>");
		out.print("<th>Locker</th>");
		out.print("<th>Consumption Point</th>");
		out.print("<th>Delivery Point</th>");
		out.print("<th>Cost Center</th>");
		out.print("<th>GIM</th>");
		out.print("<th>Flag</th>");
		out.print("<th>Flag Start Date</th>");

		// One row per employment, with its twelve cells in header order; missing related objects
		// such as the wearer, locker, points, dispenser or flag give empty cells.
		for (WearerEmployment wearerDto : searchResult) {
			out.println("<tr>");
			out.print("<td>"
					+ escapeHtml(wearerDto.getDetailedNumber())
					+ "</td>");
			
			out.print("<td>" + escapeHtml(wearerDto.getWearer() !=null?
					wearerDto.getWearer().getFullName():"")
					+ "</td>");
			
			// The distribution point and its department are optional; either missing leaves the
			// cell empty.
			out.print("<td>" + escapeHtml(wearerDto.getDistributionPoint() !=null && wearerDto.getDistributionPoint().getDepartment() !=null?
					wearerDto.getDistributionPoint().getDepartment().getDescription():"") + "</td>");
			out.print("<td>" + escapeHtml(wearerDto.getWearerFunction().getDescription() !=null?
					wearerDto.getWearerFunction().getDescription():"") + "</td>");
			
			// Bank is empty both when there is no locker and when the locker has no bank.
			out.print("<td>" + escapeHtml(wearerDto.getLocker() !=null?(wearerDto.getLocker().getBank() !=null?
					wearerDto.getLocker().getBank():""):"")  + "</td>");
			out.print("<td>" + escapeHtml(wearerDto.getLocker() !=null?
					wearerDto.getLocker().getLocker():"") + "</td>");
			// The Consumption Point column shows the description of the distribution point.
			out.print("<td>" +escapeHtml(wearerDto.getDistributionPoint() !=null?
					wearerDto.getDistributionPoint().getDescription():"") + "</td>");
			out.print("<td>" + escapeHtml(wearerDto.getDeliveryPoint() !=null?
					wearerDto.getDeliveryPoint().getDescription():"") + "</td>");
			out.print("<td>" + escapeHtml(wearerDto.getDistributionPoint() !=null && wearerDto.getDistributionPoint().getCostCenter() !=null?
					wearerDto.getDistributionPoint().getCostCenter().getDescription():"")+ "</td>");
			out.print("<td>" + escapeHtml(wearerDto.getGarmentDispenser() !=null?
					wearerDto.getGarmentDispenser().getDescription():"") + "</td>");
			out.print("<td>" + escapeHtml(wearerDto.getFlag() !=null?
					wearerDto.getFlag().getCode():"") + "</td>");
			// The date is written in its toString form, so its format follows that type's default.
			out.print("<td>" + escapeHtml(wearerDto.getFlagStartDate() !=null?
					wearerDto.getFlagStartDate():"") + "</td>");
			
	
			out.println("</tr>");
		}
		out.print("</table>");
		out.println("</body></html>");
		out.flush();
		out.close();
	}
}
