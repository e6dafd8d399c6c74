package com.evronia.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;

import com.evronia.model.FormBasic;

import java.util.ArrayList;
import java.util.Date;
import javax.faces.context.FacesContext;

/**
 * The web orders of the customer (show mode 1), the departments of the order being added or edited
 * (show mode 2) and the lines of one of its departments (show mode 3); action mode 1 adds an order, 2
 * edits it and 3 only shows it.
 */
public class OrderByDateForm extends FormBasic {
	private ArrayList<WebOrder> webOrders;
	private int actionMode;
	private int showMode;
	private WebOrder currentWebOrder;
	private Date deliveryDate;
	private ArrayList<DepartmentStockForWeb> departments;
	private DepartmentStockForWeb currentDepartment;
	private ArrayList<WebOrderLine> webOrderLines;
	private boolean saveButtonDisabled;

	public ArrayList<WebOrder> getWebOrders() {
		return webOrders;
	}

	public void setWebOrders(ArrayList<WebOrder> webOrders) {
		this.webOrders = webOrders;
	}

	public int getActionMode() {
		return actionMode;
	}

	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
	}

	public int getShowMode() {
		return showMode;
	}

	public void setShowMode(int showMode) {
		this.showMode = showMode;
	}

	public WebOrder getCurrentWebOrder() {
		return currentWebOrder;
	}

	public void setCurrentWebOrder(WebOrder currentWebOrder) {
		this.currentWebOrder = currentWebOrder;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public ArrayList<DepartmentStockForWeb> getDepartments() {
		return departments;
	}

	public void setDepartments(ArrayList<DepartmentStockForWeb> departments) {
		this.departments = departments;
	}

	public DepartmentStockForWeb getCurrentDepartment() {
		return currentDepartment;
	}

	public void setCurrentDepartment(DepartmentStockForWeb currentDepartment) {
		this.currentDepartment = currentDepartment;
	}

	public ArrayList<WebOrderLine> getWebOrderLines() {
		return webOrderLines;
	}

	public void setWebOrderLines(ArrayList<WebOrderLine> webOrderLines) {
		this.webOrderLines = webOrderLines;
	}

	public boolean isSaveButtonDisabled() {
		return saveButtonDisabled;
	}

	public void setSaveButtonDisabled(boolean saveButtonDisabled) {
		this.saveButtonDisabled = saveButtonDisabled;
	}

	/**
	 * Clears the order being worked on: its departments, lines and delivery date. The action and
	 * show modes are left as the caller set them.
	 */
	public void reset() {
		// Overrides FormBasic.reset. The order list, action mode and show mode stay as they were.
		currentWebOrder = null;
		departments = null;
		currentDepartment = null;
		webOrderLines = null;
		deliveryDate = null;
		saveButtonDisabled = false;
	}

	/**
	 * Makes the order whose ID the clicked row sent (request parameter "currentRecordId") the
	 * current order; an unknown or missing ID leaves the current order as it was.
	 */
	public WebOrder getCurrentRowWebOrder() {
		// -1 stands for a missing or non-numeric parameter.
		long id = currentRecordId();
		if (webOrders != null) {
			for (WebOrder wo : webOrders) {
				if (wo.getID() == id) {
					// There is no break, so if several orders share the ID, the last one wins.
					currentWebOrder = wo;
				}
			}
		}
		return currentWebOrder;
	}

	/**
	 * Makes the department line whose distribution point ID the clicked row sent (request
	 * parameter "currentRecordId") the current department.
	 */
	public DepartmentStockForWeb getCurrentRowDepartment() {
		long id = currentRecordId();
		if (departments != null) {
			for (DepartmentStockForWeb dep : departments) {
				// Matches on the distribution point ID, not on the department's own ID.
				if (dep.getDistributionPointID() == id) {
					currentDepartment = dep;
				}
			}
		}
		return currentDepartment;
	}

	private static long currentRecordId() {
		// Needs a current faces request. Outside one, FacesContext.getCurrentInstance() gives
		// null.
		String id = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("currentRecordId");
		try {
			return id == null ? -1 : Long.parseLong(id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
