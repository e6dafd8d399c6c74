/*
 * Prepares the allocate-deliveries screen and supplies the header and cell text used when its
 * table is exported. initForStandardDeliveries reads the application proxy from the servlet
 * context and the customer and web user from the session. It loads the customer's active
 * distribution points into the form and collects their distinct departments, which it shares
 * through both the form and the departmentsList session attribute. getHeaderValue and getCellValue
 * turn a column key, and for cells a DistributionPoint row, into display strings, giving an empty
 * string for keys they do not match.
 */
package com.evronia.action.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.AllocateDeliveriesForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AllocateDeliveriesAction extends ActionAbstract {

	/**
	 * Created with the action, so getFormBasic has a form to return. Its date is stamped as the
	 * end date on each loaded distribution point.
	 */
	private AllocateDeliveriesForm allocateDeliveriesForm = new AllocateDeliveriesForm();

	public AllocateDeliveriesAction() {
	}

	public String initForStandardDeliveries() {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) ec.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		final ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		final Customer customer = (Customer) session.getAttribute("customer");
		final WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		
		// Runs before the lookup and outside the try, so table settings are loaded even when the
		// lookup fails or finds nothing.
		loadTableSettings();
		
		try {
			ArrayList<DistributionPoint> dips = proxyAppServer.getCustomerMgr().getAllActiveDistrPointsForCust(customer.getID(), webUser.getID(), false, true);

			// A null or empty result leads to the same page as success, with a message under the
			// nodips key and no department list. The departmentsList session attribute keeps
			// whatever value it had before.
			if (dips == null || dips.size() == 0) {
				allocateDeliveriesForm.setDips(dips);
				FacesContext.getCurrentInstance().addMessage("nodips", Utils.getMessageFromResourceFile("column.allocatedeliveries.nodips"));

				return "showAllocateDeliveries";
			} else {
				ArrayList<Department> departmentsList = new ArrayList<Department>();
				Iterator<DistributionPoint> it = dips.iterator();

				while (it.hasNext()) {
					DistributionPoint dp = it.next();
					// The form's date is converted through its millisecond value into a
					// java.sql.Date, giving every point the same deliver remark end date.
					dp.setDeliverRemarkEndDate(new java.sql.Date(allocateDeliveriesForm.getDate().getTime()));

					// contains relies on Department.equals, so a department shared by several
					// points is added once, in first-seen order. For example, points in
					// departments A, B, A give [A, B].
					if (!departmentsList.contains(dp.getDepartment())) {
						departmentsList.add(dp.getDepartment());
					}
				}

				session.setAttribute("departmentsList", departmentsList);
				allocateDeliveriesForm.setDepartments(departmentsList);
				allocateDeliveriesForm.setDips(dips);

				return "showAllocateDeliveries";
			}
		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);
			WEBUtilities.handleException("Allocate deliveries init action", ex, facesContext);

			return "failure";
		}
	}

	public String getExcelFilename() {
		return "AllocateDeliveries";
	}

	public String getExcelTitle() {
		return Utils.translate("prompt.allocatedeliveries.title");
	}

	public FormBasic getFormBasic() {
		return allocateDeliveriesForm;
	}

	/**
	 * Maps an export column key, compared without regard to case, to its translated header. A null
	 * or unmatched key gives an empty header.
	 */
	public String getHeaderValue(String value) {
		String cellValue = "";
		
		if (value != null) {
			if (value.equalsIgnoreCase("departmentNumber")) {
				cellValue = Utils.translate("column.allocatedeliveries.department");
			} else if (value.equalsIgnoreCase("department")) {
				cellValue = Utils.translate("column.allocatedeliveries.description");
			} else if (value.equalsIgnoreCase("dipNumber")) {
				cellValue = Utils.translate("column.allocatedeliveries.conspoint");
			} else if (value.equalsIgnoreCase("dipDesc")) {
				cellValue = Utils.translate("column.allocatedeliveries.consDesc");
			}
		}
		
		return cellValue;
	}

	/**
	 * The row must be a DistributionPoint. String concatenation turns a null number or description
	 * into the text null rather than failing, while a point without a department throws.
	 */
	public String getCellValue(String value, Object rowObject) {
		String cellValue = "";
		DistributionPoint dip = (DistributionPoint) rowObject;
		
		if (value != null) {
			
			if (value.equalsIgnoreCase("departmentNumber")) {
				cellValue = "" + dip.getDepartment().getNumber();
			} else if (value.equalsIgnoreCase("department")) {
				cellValue = "" + dip.getDepartment().getDescription();
			} else if (value.equalsIgnoreCase("dipNumber")) {
				cellValue = "" + dip.getDistributionPointNumber();
			} else if (value.equalsIgnoreCase("dipDesc")) {
				cellValue = "" + dip.getDescription();
			}
		}
		
		return cellValue;
	}

	public AllocateDeliveriesForm getAllocateDeliveriesForm() {
		return allocateDeliveriesForm;
	}

	public void setAllocateDeliveriesForm(AllocateDeliveriesForm allocateDeliveriesForm) {
		this.allocateDeliveriesForm = allocateDeliveriesForm;
	}

}
