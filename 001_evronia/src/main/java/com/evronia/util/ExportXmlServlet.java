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
 * Excel download named after the request parameter "filename". Without a workbook in the session
 * it answers 404.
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
		HttpSession session = request.getSession(false);
		Object workbook = session == null ? null : session.getAttribute("workbook");
		if (!(workbook instanceof HSSFWorkbook)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "No table to export");
			return;
		}
		session.removeAttribute("workbook");

		String filename = request.getParameter("filename");
		if (filename == null || filename.trim().length() == 0) {
			filename = "export";
		}
		// only the characters a file name may safely hold in the header
		filename = filename.replaceAll("[^A-Za-z0-9._-]", "_");

		response.setContentType("application/vnd.ms-excel");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + ".xls\"");
		((HSSFWorkbook) workbook).write(response.getOutputStream());
		response.getOutputStream().flush();
	}
}
