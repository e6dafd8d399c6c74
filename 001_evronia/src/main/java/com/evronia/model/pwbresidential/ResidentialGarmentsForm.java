/*
 * Holds the screen state for one residential garment and its flags: the stays, the current
 * garment, the list of flags, and the fields of the flag being edited.
 * getCurrentRowResidentialGarment and getCurrentRowFlag read an ID from the current JSF request
 * and return the matching row; when the ID is missing or not a number, they fall back to the first
 * row. The garment lookup can also fetch a garment of the session customer from the app server
 * when the request marks it as coming from the client list. mapObjectToScreenFlag copies a flag
 * into the edit fields. mapScreenToObjectFlag copies them back and sets a change marker from
 * actionMode, so actionMode must be set before that call.
 */
package com.evronia.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Stay;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.action.pwbresidential.ResidentialGarmentsAction;
import com.evronia.model.FormBasic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ResidentialGarmentsForm extends FormBasic {

	private ArrayList<Stay> stays;
	private DTOUniqueResidentialItemWeb currentGarment;
	private UniqueResidentialItemFlag currentFlag;
	private ArrayList<UniqueResidentialItemFlag> uniqueItemFlags;
	/**
	 * Holds one of the ACTION_ constants below. mapScreenToObjectFlag reads it to pick the flag's
	 * change marker; the two take-out-of-circulation modes (4 and 5) set no marker there.
	 */
	private int actionMode;
	public static final int ACTION_ADD_FLAG = 1;
	public static final int ACTION_EDIT_FLAG = 2;
	public static final int ACTION_DELETE_FLAG = 3;
	public static final int ACTION_TAKE_OUT_OF_CIRCULATION_FROMDETAIL = 4;
	public static final int ACTION_TAKE_OUT_OF_CIRCULATION = 5;
	public static final int ACTION_MOVE_ITEM_TO_CLIENT_FROMDETAIL = 6;
	public static final int ACTION_MOVE_ITEM_TO_CLIENT = 7;
	public static final int ACTION_CHECKPOINTSCAN = 8;
	/**
	 * ID of the flag being edited. mapScreenToObjectFlag copies it onto the flag only when it is
	 * above zero, so zero or below keeps the flag's own ID.
	 */
	private long selectedFlagID;
	private Date flagStartDate;
	private String flagRemark;
	private String scannedID;

	private String takeOutClientName;
	private String takeOutProductDesc;
	private String takeOutFinishingMethod;
	
	private boolean idCodeEnabled;
	
	public boolean isIdCodeEnabled() {
		return idCodeEnabled;
	}

	public void setIdCodeEnabled(boolean idCodeEnabled) {
		this.idCodeEnabled = idCodeEnabled;
	}

	public String getScannedID() {
		return scannedID;
	}

	public void setScannedID(String scannedID) {
		this.scannedID = scannedID;
	}

	public String getFlagRemark() {
		return flagRemark;
	}

	public void setFlagRemark(String flagRemark) {
		this.flagRemark = flagRemark;
	}

	public Date getFlagStartDate() {
		return flagStartDate;
	}

	public void setFlagStartDate(Date flagStartDate) {
		this.flagStartDate = flagStartDate;
	}

	public long getSelectedFlagID() {
		return selectedFlagID;
	}

	public void setSelectedFlagID(long selectedFlagID) {
		this.selectedFlagID = selectedFlagID;
	}

	public ArrayList<Stay> getStays() {
		return stays;
	}

	public void setStays(ArrayList<Stay> stays) {
		this.stays = stays;
	}

	public DTOUniqueResidentialItemWeb getCurrentGarment() {
		return currentGarment;
	}

	public void setCurrentGarment(DTOUniqueResidentialItemWeb currentGarment) {
		this.currentGarment = currentGarment;
	}

	public int getActionMode() {
		return actionMode;
	}

	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
	}

	public ArrayList<UniqueResidentialItemFlag> getUniqueItemFlags() {
		return uniqueItemFlags;
	}

	public void setUniqueItemFlags(
			ArrayList<UniqueResidentialItemFlag> uniqueItemFlags) {
		this.uniqueItemFlags = uniqueItemFlags;
	}

	public UniqueResidentialItemFlag getCurrentFlag() {
		return currentFlag;
	}

	public void setCurrentFlag(UniqueResidentialItemFlag currentFlag) {
		this.currentFlag = currentFlag;
	}

	public String getTakeOutClientName() {
		return takeOutClientName;
	}

	public void setTakeOutClientName(String takeOutClientName) {
		this.takeOutClientName = takeOutClientName;
	}

	public String getTakeOutProductDesc() {
		return takeOutProductDesc;
	}

	public void setTakeOutProductDesc(String takeOutProductDesc) {
		this.takeOutProductDesc = takeOutProductDesc;
	}

	public String getTakeOutFinishingMethod() {
		return takeOutFinishingMethod;
	}

	public void setTakeOutFinishingMethod(String takeOutFinishingMethod) {
		this.takeOutFinishingMethod = takeOutFinishingMethod;
	}

	public DTOUniqueResidentialItemWeb getCurrentRowResidentialGarment(
			ResidentialGarmentsAction residentialAction) {
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		List<DTOUniqueResidentialItemWeb> garments = residentialAction
				.getResidentialItems();
		// -1 stands for no garment ID. A missing parameter (null) or a non-numeric one makes
		// Long.valueOf throw, and the catch turns that into -1 as well; a literal "-1" gives the
		// same result.
		long garmentID = -1;
		try {
			garmentID = Long.valueOf(request.getParameter("garmentID"));
		} catch (Exception ex) {
			garmentID = -1;
		}
		String fromClient = request.getParameter("fromClient");

		// With no ID and a non-empty list, the first garment becomes current. For example, a
		// request without garmentID selects row 0.
		if (garmentID == -1 && garments != null && garments.size() > 0) {
			DTOUniqueResidentialItemWeb item = garments.get(0);
			this.setCurrentGarment(item);
			return item;
		} else if ("true".equals(fromClient)) {
			// This means that the garment was not in the residential Action
			// it is a garment that was in the List of the garments for the
			// client but not for the residential
			HttpSession session = request.getSession();
			Customer customer = (Customer) session.getAttribute("customer");
			ServletContext servletContext = (ServletContext) context
					.getContext();
			ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
					.getAttribute("proxyappserver");

			// The query is limited to the session customer and the requested ID, so an ID that
			// belongs to another customer returns no rows.
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, customer.getID(), 9);
			sc.addCondition("ID", 1, garmentID, 9);
			// If the app server call throws, or returns nothing, the result is null, and
			// currentGarment keeps its previous value.
			try {
				List<DTOUniqueResidentialItemWeb> data = proxyAppServer
						.getWebPortalMgr().getUniqueGarmentsForWeb(sc, null);

				if (data != null && data.size() > 0) {
					DTOUniqueResidentialItemWeb item = data.get(0);
					this.setCurrentGarment(item);
					return item;
				}
			} catch (Exception ex) {
				return null;
			}
			return null;
		} else {
			// Linear search by ID. It is reached with a parsed ID, or with -1 and an empty list,
			// in which case nothing matches. When nothing matches, the method returns null and
			// leaves currentGarment unchanged.
			for (int i = 0; i < garments.size(); i++) {
				DTOUniqueResidentialItemWeb garm = garments.get(i);
				if (garm.getID() == garmentID) {
					this.setCurrentGarment(garm);
					return garm;
				}
			}
		}
		return null;
	}

	/**
	 * Same ID lookup as for garments, using the "flagID" request parameter against
	 * uniqueItemFlags; a missing or non-numeric value becomes -1.
	 */
	public UniqueResidentialItemFlag getCurrentRowFlag() {
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		long flagID = -1;
		try {
			flagID = Long.valueOf(request.getParameter("flagID"));
		} catch (Exception ex) {
			flagID = -1;
		}

		// With no flagID, the first flag is returned but not stored in currentFlag, unlike a
		// matched flag, which is stored.
		if (flagID == -1 && uniqueItemFlags != null
				&& uniqueItemFlags.size() > 0) {
			return uniqueItemFlags.get(0);
		} else {
			for (int i = 0; i < uniqueItemFlags.size(); i++) {
				UniqueResidentialItemFlag flag = uniqueItemFlags.get(i);
				if (flag.getID() == flagID) {
					this.setCurrentFlag(flag);
					return flag;
				}
			}
		}
		return null;
	}

	/**
	 * Copies the edit fields onto the given flag. flagStartDate must be set before this call,
	 * because its time is read without a null check.
	 */
	public void mapScreenToObjectFlag(UniqueResidentialItemFlag flag) {
		if (selectedFlagID > 0) {
			flag.setID(selectedFlagID);
		}
		flag.setStartDate(new java.sql.Date(flagStartDate.getTime()));

		// The maximum date stands for "no date chosen": fall back to today
		if (ABSUtil.compareSQLDates(flag.getStartDate(),
				ABSUtil.getABSMaxDate()) == 0) {
			java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
			flag.setStartDate(today);
		}

		flag.setFreeText(flagRemark);

		// Add, checkpoint scan and both move-to-client modes mark the flag 'I', edit marks it 'U'
		// and delete marks it 'D'. Any other mode leaves the flag's existing marker as it is.
		if (actionMode == ACTION_ADD_FLAG
				|| actionMode == ACTION_CHECKPOINTSCAN
				|| actionMode == ACTION_MOVE_ITEM_TO_CLIENT
				|| actionMode == ACTION_MOVE_ITEM_TO_CLIENT_FROMDETAIL) {
			flag.setDbFlag('I');
		} else if (actionMode == ACTION_EDIT_FLAG) {
			flag.setDbFlag('U');
		} else if (actionMode == ACTION_DELETE_FLAG) {
			flag.setDbFlag('D');
		}
	}

	/**
	 * A null flag leaves the edit fields as they were. Otherwise the start date, remark and ID are
	 * loaded, so a later mapScreenToObjectFlag writes back the same ID.
	 */
	public void mapObjectToScreenFlag(UniqueResidentialItemFlag flag) {
		if (flag == null) {
			return;
		}
		flagStartDate = flag.getStartDate();
		flagRemark = flag.getFreeText();
		selectedFlagID = flag.getID();
	}

}
