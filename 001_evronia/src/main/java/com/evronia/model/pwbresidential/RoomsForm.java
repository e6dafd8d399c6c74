/*
 * Holds the list-screen state for rooms: the department filter, the status filters and the loaded
 * rooms. Room statuses use the three constants below, with -1 meaning all. buildFilterColumnStatus
 * builds the column filter options, and initFilterRoomStatus builds the full status list. The page
 * reads both lists through their getters.
 */
package com.evronia.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.pwb.DepartmentRoomWeb;

import com.evronia.action.SaveProperty;
import com.evronia.model.FormBasic;
import com.evronia.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class RoomsForm extends FormBasic {

	public static final int ROOM_STATUS_FREE = 0;
	public static final int ROOM_STATUS_INUSE = 1;
	/**
	 * -1 is used both as a filter option meaning "all" and as the starting value of roomStatus.
	 */
	public static final int ROOM_STATUS_ALL = -1;

	private long selectedDepartmentId = -1;
	private List<SelectItem> departmentsList = new ArrayList<SelectItem>();

	@SaveProperty("")
	private int roomStatus = ROOM_STATUS_ALL;
	private ArrayList<DepartmentRoomWeb> rooms = null;
	private String filterActiveValue;
	private int filterStatusValue;
	private List<SelectItem> roomStatusFilterItems = null;
	private List<SelectItem> allRoomStatuses = null;
	private ArrayList<Department> originalDepartmentList;
	
	/**
	 * Builds the column filter with "all" first, then free and in use only when asked for. For
	 * example, (true, false) gives [all, free]. filterStatusValue is reset to all so that a value
	 * whose option was just dropped does not stay selected.
	 */
	public void buildFilterColumnStatus(boolean free, boolean inUse) {
		roomStatusFilterItems = new ArrayList<SelectItem>();
		roomStatusFilterItems.add(new SelectItem(ROOM_STATUS_ALL, Utils
				.translate("option.all")));
		if (free) {
			roomStatusFilterItems.add(new SelectItem(ROOM_STATUS_FREE, Utils
					.translate("rooms.status.free")));
		}
		if (inUse) {
			roomStatusFilterItems.add(new SelectItem(ROOM_STATUS_INUSE, Utils
					.translate("rooms.status.inuse")));
		}
		filterStatusValue = ROOM_STATUS_ALL;
	}

	/**
	 * Lists free, in use and then all, always with all three options. The "all" label here uses
	 * the key "key.all", while the column filter uses "option.all".
	 */
	public void initFilterRoomStatus() {
		allRoomStatuses = new ArrayList<SelectItem>();
		allRoomStatuses.add(new SelectItem(ROOM_STATUS_FREE, Utils
				.translate("rooms.status.free")));
		allRoomStatuses.add(new SelectItem(ROOM_STATUS_INUSE, Utils
				.translate("rooms.status.inuse")));
		allRoomStatuses.add(new SelectItem(ROOM_STATUS_ALL, Utils
				.translate("key.all")));
	}

	public long getSelectedDepartmentId() {
		return selectedDepartmentId;
	}

	public void setSelectedDepartmentId(long selectedDepartmentId) {
		this.selectedDepartmentId = selectedDepartmentId;
	}

	public int getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(int roomStatus) {
		this.roomStatus = roomStatus;
	}

	public List<SelectItem> getDepartmentsList() {
		return departmentsList;
	}

	public void setDepartmentsList(List<SelectItem> departmentsList) {
		this.departmentsList = departmentsList;
	}

	public ArrayList<DepartmentRoomWeb> getRooms() {
		return rooms;
	}

	public void setRooms(ArrayList<DepartmentRoomWeb> rooms) {
		this.rooms = rooms;
	}

	public String getFilterActiveValue() {
		return filterActiveValue;
	}

	public void setFilterActiveValue(String filterActiveValue) {
		this.filterActiveValue = filterActiveValue;
	}

	public List<SelectItem> getRoomStatusFilterItems() {
		return roomStatusFilterItems;
	}

	public void setRoomStatusFilterItems(List<SelectItem> roomStatusFilterItems) {
		this.roomStatusFilterItems = roomStatusFilterItems;
	}

	public int getFilterStatusValue() {
		return filterStatusValue;
	}

	public void setFilterStatusValue(int filterStatusValue) {
		this.filterStatusValue = filterStatusValue;
	}

	public ArrayList<Department> getOriginalDepartmentList() {
		return originalDepartmentList;
	}

	public void setOriginalDepartmentList(
			ArrayList<Department> originalDepartmentList) {
		this.originalDepartmentList = originalDepartmentList;
	}

	public List<SelectItem> getAllRoomStatuses() {
		return allRoomStatuses;
	}

	public void setAllRoomStatuses(List<SelectItem> allRoomStatuses) {
		this.allRoomStatuses = allRoomStatuses;
	}

}
