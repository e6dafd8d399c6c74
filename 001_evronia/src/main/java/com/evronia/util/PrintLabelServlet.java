/*
 * Hands out the label bytes that an earlier request in the same session stored under
 * "labelsAsBytes". It reads and drops the session attribute, answers 404 when nothing is there,
 * and otherwise streams the bytes as an attachment named labels.txt.
 */
package com.evronia.util;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Sends the label file that LabelsAction.printLabels left in the session under "labelsAsBytes"
 * as a download.
 */
public class PrintLabelServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		HttpSession session = request.getSession();
		byte[] labels = (byte[]) session.getAttribute("labelsAsBytes");
		// The attribute is dropped before the null check, so a second GET in the session gets the
		// 404 instead of the same file again.
		session.removeAttribute("labelsAsBytes");
		if (labels == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "No labels are available to download.");
			return;
		}

		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=\"labels.txt\"");
		response.getOutputStream().write(labels);
		response.getOutputStream().flush();
	}
}
