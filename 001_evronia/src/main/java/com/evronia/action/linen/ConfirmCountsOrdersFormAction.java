/*
 * Backs a JSF page that lists internet orders not yet processed. It works out which toolbar
 * buttons are enabled from the current selection and statuses, offers bulk-selection helpers,
 * turns numeric statuses into translated text, prints a report of the selected orders, and
 * supplies header and cell text for a spreadsheet export. Every method works on the single form
 * held in the field, whose not-processed order list is the shared state. Each select method
 * changes selection flags and then calls calculateEnabled, so the button flags follow the new
 * selection. Session objects (customer, webuser) and the servlet-context proxy are looked up again
 * on each call.
 */
package com.evronia.action.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.linen.ConfirmCountsOrdersForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ConfirmCountsOrdersFormAction extends ActionAbstract{

	/**
	 * Holds the order list and all button-enabled flags that the page binds to; it can be swapped
	 * through the setter, and every method here reads whichever instance is current.
	 */
	private ConfirmCountsOrdersForm confirmCountsAndOrdersForm = new ConfirmCountsOrdersForm();

	/**
	 * Collects the selected orders in list order and hands them to the report printer with the
	 * current date. The outcome is "report_show" only when the printer returns true. A false
	 * result gives "report_failure", and so does an exception, which is also logged and passed to
	 * handleException.
	 */
	public String showCountsOrders() {		
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalcontext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalcontext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) externalcontext.getContext();
		FacesContext fc = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		Customer customer = (Customer) session.getAttribute("customer");		
		boolean printOK = false;
		ArrayList<InternetOrder> ordersToShow = new ArrayList<InternetOrder>();
		Iterator<InternetOrder> it = confirmCountsAndOrdersForm.getNotProcessedOrders().iterator();
		while (it.hasNext()) {
			final InternetOrder io = (InternetOrder) it.next();
			if (io.isSelected()) {
				ordersToShow.add(io);
			}
		}
		try {
			printOK = ReportStockCountsAndOrders.printWebOrderReport(proxyAppServer, customer, ordersToShow, true, 
					true, new Date(System.currentTimeMillis()), 2, true, true);
			if (printOK) {
				return "report_show";
			} else {
				return "report_failure";
			}
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error printing counts/orders", t, fc);
			return "report_failure";
		}

	}

	/**
	 * Clears six button flags, then turns each back on while scanning the rows if at least one row
	 * qualifies. Revoke and submit are set true only for users who are not read-only, and they are
	 * not cleared first, so for a read-only user they keep their previous value unless the checks
	 * at the end turn them off.
	 */
	public void calculateEnabled() {
		final FacesContext context = FacesContext.getCurrentInstance();
		final ExternalContext externalcontext = context.getExternalContext();
		final HttpServletRequest request = (HttpServletRequest) externalcontext.getRequest();
		final HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		confirmCountsAndOrdersForm.setMarkAllEnabled(false);
		confirmCountsAndOrdersForm.setUnmarkAllEnabled(false);
		confirmCountsAndOrdersForm.setMarkCountedEnabled(false);
		confirmCountsAndOrdersForm.setMarkConfirmedEnabled(false);
		confirmCountsAndOrdersForm.setSendEmailEnabled(false);
		confirmCountsAndOrdersForm.setShowCountsOrdersEnabled(false);
		if (!webUser.isReadOnly()) {
			confirmCountsAndOrdersForm.setBtnRevokeEnabled(true);
			confirmCountsAndOrdersForm.setBtnSubmitEnabled(true);
		}
		int selectedLines = 0;
		boolean selectedAndNotConfirmed = false;
		boolean selectedAndConfirmed = false;
		// With no list, the method stops here, leaving the six flags false and revoke/submit as
		// set just above.
		if (confirmCountsAndOrdersForm.getNotProcessedOrders() == null) return;
		final Iterator<InternetOrder> it = confirmCountsAndOrdersForm.getNotProcessedOrders().iterator();
		InternetOrder io;
		while (it.hasNext()) {
			io = (InternetOrder) it.next();
			// Mark-all needs at least one unselected row; unmark-all, send-email and show-report
			// need at least one selected row.
			if (!io.isSelected()) {
				confirmCountsAndOrdersForm.setMarkAllEnabled(true);
			}
			if (io.isSelected()) {
				selectedLines++;
				confirmCountsAndOrdersForm.setUnmarkAllEnabled(true);
				if (io.getStatus() == 3) {
					selectedAndConfirmed = true;
				}
				if (io.getStatus() != 3) {
					selectedAndNotConfirmed = true;
				}
				confirmCountsAndOrdersForm.setSendEmailEnabled(true);
				confirmCountsAndOrdersForm.setShowCountsOrdersEnabled(true);
			}
			// Mark-counted is enabled only when the selection differs from "exactly the status-2
			// rows", which is the selection selectCounted would produce. Example: row A has status
			// 2 and is selected, and row B has status 1 and is unselected; neither side matches,
			// so the button stays off because clicking it would change nothing.
			if ((!io.isSelected() && io.getStatus() == 2) || (io.isSelected() && io.getStatus() != 2)) {
				confirmCountsAndOrdersForm.setMarkCountedEnabled(true);
			}
			// Same test as above for status 3, which mirrors selectConfirmed.
			if ((!io.isSelected() && io.getStatus() == 3) || (io.isSelected() && io.getStatus() != 3)) {
				confirmCountsAndOrdersForm.setMarkConfirmedEnabled(true);
			}
		}
		// Revoke stays on only when at least one row is selected and every selected row has status
		// 3. Example: if the selected statuses are 3 and 2, the 2 sets selectedAndNotConfirmed and
		// revoke is disabled.
		if (selectedAndNotConfirmed || selectedLines == 0) {
			confirmCountsAndOrdersForm.setBtnRevokeEnabled(false);
		}
		// Submit stays on only when rows are selected and none of them has status 3.
		if (selectedAndConfirmed || selectedLines == 0) {
			confirmCountsAndOrdersForm.setBtnSubmitEnabled(false);
		}
	}

	/**
	 * Writes a translated label into each order in place for statuses 1 to 5. Any other status
	 * leaves that order's existing status text untouched. The list must not be null.
	 */
	public void setStatusses(ArrayList<InternetOrder> internetOrders) {
		Iterator<InternetOrder> it = internetOrders.iterator();
		while (it.hasNext()) {
			InternetOrder io =(InternetOrder) it.next();
			switch (io.getStatus()) {
			case 1:
				io.setStatusText(Utils.translate("internetorder.status.notcounted"));
				break;
			case 2:
				io.setStatusText(Utils.translate("internetorder.status.counted"));
				break;
			case 3:
				io.setStatusText(Utils.translate("internetorder.status.confirmed"));
				break;
			case 4:
				io.setStatusText(Utils.translate("internetorder.status.packinginprogress"));
				break;
			case 5:
				io.setStatusText(Utils.translate("internetorder.status.packingcompleted"));
				break;
			}
		}
	}

	/**
	 * Selects every row, then recalculates the buttons so they match.
	 */
	public void selectAll() {
		Iterator<InternetOrder> it = confirmCountsAndOrdersForm.getNotProcessedOrders().iterator();
		while (it.hasNext()) {
			InternetOrder io = it.next();
			io.setSelected(true);
		}
		this.calculateEnabled();
	}

	/**
	 * Deselects every row. Afterwards calculateEnabled turns revoke and submit off because no
	 * lines are selected.
	 */
	public void selectNone() {
		Iterator<InternetOrder> it = confirmCountsAndOrdersForm.getNotProcessedOrders().iterator();
		while (it.hasNext()) {
			InternetOrder io = it.next();
			io.setSelected(false);
		}
		this.calculateEnabled();
	}

	/**
	 * Makes the selection exactly the status-2 rows, clearing all others, then recalculates the
	 * buttons.
	 */
	public void selectCounted() {
		Iterator<InternetOrder> it = confirmCountsAndOrdersForm.getNotProcessedOrders().iterator();
		while (it.hasNext()) {
			InternetOrder io = it.next();
			if (io.getStatus() == 2) {
				io.setSelected(true);
			} else {
				io.setSelected(false);
			}
		}
		this.calculateEnabled();
	}

	/**
	 * Makes the selection exactly the status-3 rows, clearing all others, then recalculates the
	 * buttons.
	 */
	public void selectConfirmed() {
		Iterator<InternetOrder> it = confirmCountsAndOrdersForm.getNotProcessedOrders().iterator();
		while (it.hasNext()) {
			InternetOrder io = it.next();
			if (io.getStatus() == 3) {
				io.setSelected(true);
			} else {
				io.setSelected(false);
			}
		}
		this.calculateEnabled();
	}


	@Override
	public String getExcelTitle() {
		return Utils.translate("appmenu.linen.confirmcountsorders");
	}

	@Override
	public String getExcelFilename() {
		return "ConfirmCountsOrders";
	}

	/**
	 * Exposes the same form instance to the export code in the base class.
	 */
	@Override
	public FormBasic getFormBasic() {
		return confirmCountsAndOrdersForm;
	}

	/**
	 * Maps a column key, compared case-insensitively, to its translated header. A null or unknown
	 * key yields an empty string.
	 */
	@Override
	public String getHeaderValue(String value) {
		String cellValue = "";
		if (value != null) {
			if (value.equalsIgnoreCase("countDate")) {
				cellValue =  Utils.translate("prompt.confirmcountsorders.countdate");
			} else if (value.equalsIgnoreCase("depNo")) {
				cellValue = Utils.translate("prompt.confirmcountsorders.depno");
			} else if (value.equalsIgnoreCase("department")) {
				cellValue = Utils.translate("prompt.confirmcountsorders.department");
			} else if (value.equalsIgnoreCase("occupancy")) {
				cellValue = Utils.translate("prompt.confirmcountsorders.occupancy");
			} else if (value.equalsIgnoreCase("consNo")) {
				cellValue = Utils.translate("prompt.confirmcountsorders.consno");
			} else if (value.equalsIgnoreCase("consumptionPoint")) {
				cellValue = Utils.translate("prompt.confirmcountsorders.consumptionpoint");
			} else if (value.equalsIgnoreCase("status")) {
				cellValue = Utils.translate("prompt.confirmcountsorders.status");
			} else if (value.equalsIgnoreCase("webUser")) {
				cellValue = Utils.translate("prompt.confirmcountsorders.webuser");
			}
		}
		return cellValue;
	}

	/**
	 * The row object must be an InternetOrder, or the cast fails. Department and consumption-point
	 * columns go through the order's distribution point. The webUser column shows the logged-in
	 * session user's login name, so every row shows the same value. A null or unknown key yields
	 * an empty string.
	 */
	@Override
	public String getCellValue(String value, Object obj) {
		String cellValue = "";
		final InternetOrder io = (InternetOrder) obj;
		final FacesContext context = FacesContext.getCurrentInstance();
		final ExternalContext externalcontext = context.getExternalContext();
		final HttpServletRequest request = (HttpServletRequest) externalcontext.getRequest();
		final HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		if (value != null) {
			if (value.equalsIgnoreCase("countDate")) {
				cellValue = io.getDate().toString();
			} else if (value.equalsIgnoreCase("depNo")) {
				cellValue = String.valueOf(io.getDistributionPoint().getDepartment().getNumber());
			} else if (value.equalsIgnoreCase("department")) {
				cellValue = io.getDistributionPoint().getDepartment().getDescription();
			} else if (value.equalsIgnoreCase("occupancy")) {
				cellValue = String.valueOf(io.getDistributionPoint().getDepartment().getOccupancy());
			} else if (value.equalsIgnoreCase("consNo")) {
				cellValue = String.valueOf(io.getDistributionPoint().getDistributionPointNumber());
			} else if (value.equalsIgnoreCase("consumptionPoint")) {
				cellValue = io.getDistributionPoint().getDescription();
			} else if (value.equalsIgnoreCase("status")) {
				// Uses the text filled in by setStatusses rather than the numeric status.
				cellValue = io.getStatusText();
			} else if (value.equalsIgnoreCase("webUser")) {
				cellValue = webUser.getLoginName();
			}
		}
		return cellValue;
	}
	
	public ConfirmCountsOrdersForm getConfirmCountsAndOrdersForm() {
		return confirmCountsAndOrdersForm;
	}

	public void setConfirmCountsAndOrdersForm(ConfirmCountsOrdersForm confirmCountsAndOrdersForm) {
		this.confirmCountsAndOrdersForm = confirmCountsAndOrdersForm;
	}

}
