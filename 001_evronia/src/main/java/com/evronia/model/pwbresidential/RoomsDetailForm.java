/*
 * Holds the edit-screen state for one department room: select lists for departments and
 * consumption points, the room number, and the chosen department and distribution point IDs.
 * getPossibleToDeleteRoom classifies the room held as the base form's current object into an
 * integer code for the page. It asks the app server only for a stored room that passed the earlier
 * checks.
 */
package com.evronia.model.pwbresidential;

import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.model.BasicDataEntryForm;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;

public class RoomsDetailForm extends BasicDataEntryForm {
	private List<SelectItem> departmentsList = new ArrayList<SelectItem>();
	private ArrayList<SelectItem> consumptionPointList = new ArrayList<SelectItem>();
	private String roomNumber;
	private long departmentID;
	private long distributionPointID;
	private boolean departmentInactive;

	public List<SelectItem> getDepartmentsList() {
		return departmentsList;
	}

	public void setDepartmentsList(List<SelectItem> departmentsList) {
		this.departmentsList = departmentsList;
	}

	public ArrayList<SelectItem> getConsumptionPointList() {
		return consumptionPointList;
	}

	public void setConsumptionPointList(
			ArrayList<SelectItem> consumptionPointList) {
		this.consumptionPointList = consumptionPointList;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	/**
	 * Returns 0 when there is no room, 1 when the room's department is inactive and has an ID
	 * above zero, 2 when the status is 1, and 3 when the server reports a client resident linked
	 * to the room. Anything else returns 0. The checks run in that order and the first match wins,
	 * so an in-use room of an inactive department returns 1, not 2.
	 */
	public int getPossibleToDeleteRoom() {
		DepartmentRoomWeb room = (DepartmentRoomWeb) this.getCurrentObject();
		if (room == null) {
			return 0;
		}
		// department is inactive
		else if (!room.getDepartment().isActive() && room.getDepartment().getID() > 0) {
			return 1;
		}
		// is in use
		else if (room.getStatus() == 1) {
			return 2;
		}
		// stored room: check whether a client resident is linked to it
		else if (room.getID() > 0) {
			try {
				ExternalContext context = FacesContext.getCurrentInstance()
						.getExternalContext();

				ServletContext servletContext = (ServletContext) context
						.getContext();
				ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
						.getAttribute("proxyappserver");

				boolean existsClient = proxyAppServer.getCustomerMgr()
						.existsClientResident(room.getID());
				return existsClient ? 3 : 0;
			} catch (Exception t) {
				AppServerServlet.LogStackTrace(t);
				WEBUtilities.handleException("Update Room", t,
						FacesContext.getCurrentInstance());
				return 0;
			}

		}
		else {
			return 0;
		}
	}

	public boolean isDepartmentInactive() {
		return departmentInactive;
	}

	public void setDepartmentInactive(boolean isDepartmentInactive) {
		this.departmentInactive = isDepartmentInactive;
	}

}
