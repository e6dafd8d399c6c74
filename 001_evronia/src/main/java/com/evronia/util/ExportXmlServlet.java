/*
 * POST is handled exactly like GET. The workbook is taken out of the session before it is written,
 * so each stored grid is sent at most once.
 */
package com.evronia.util;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Sends the grid that ActionAbstract.exportToExcel left in the session under "workbook" as an
 * Excel download named after the request parameter "filename".
 */
public class ExportXmlServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		HttpSession session = request.getSession();
		HSSFWorkbook workbook = (HSSFWorkbook) session.getAttribute("workbook");
		// Removing it before writing means the session drops the workbook even if the write then
		// fails.
		session.removeAttribute("workbook");

		String filename = request.getParameter("filename");

		response.setContentType("application/vnd.ms-excel");
		// ".xls" is appended to the parameter, so a filename of "report" downloads as report.xls.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + ".xls\"");
		workbook.write(response.getOutputStream());
		response.getOutputStream().flush();
	}
}
