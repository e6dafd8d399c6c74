/*
 * Holds the view state for a list of bank lockers: the chosen delivery point and locker status
 * filter, the option lists for both, the locker rows, and a column filter on status. The chosen
 * delivery point and status are marked with @SaveProperty, while the lists are not. The option
 * lists start empty; initFilterLockerStatus and buildFilterColumnStatus rebuild the status lists,
 * and the delivery point list comes in through its setter.
 */
package com.evronia.model.garment;

import com.evronia.action.SaveProperty;
import com.evronia.convert.LockerStatusConverter;
import com.evronia.model.FormBasic;
import com.evronia.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class ShowBankLockersForm extends FormBasic
{
    /**
     * Status filter values; the two ALL constants use -1, so the all choice stays distinct from
     * status codes 1 and 2.
     */
    public static final int FILTER_LOCKER_STATUS_FREE = 1;
    public static final int FILTER_LOCKER_STATUS_IN_USE = 2;
    public static final int FILTER_LOCKER_STATUS_ALL = -1;
    public static final long DELIVERY_POINT_ID_ALL = -1;

    @SaveProperty("")
    private long selectedDeliveryPointId;
    private List<SelectItem> deliveryPointList;
    @SaveProperty("")
    private int filterLockerStatus;
    private List<SelectItem> filterLockerStatusList;

    /**
     * Raw list of locker rows; its element type is set by whoever calls setLockers.
     */
    private ArrayList lockers;
    private List<SelectItem> filterStatusColumnItems;
    /**
     * Selected column status as a string; "0" is the all option that buildFilterColumnStatus
     * always builds first.
     */
    private String filterStatusColumnValue;

    /**
     * The defaults select every delivery point, every status and the all column option, and each
     * list starts empty rather than null.
     */
    public ShowBankLockersForm()
    {
        super();
        
        selectedDeliveryPointId = DELIVERY_POINT_ID_ALL;
        deliveryPointList = new ArrayList<SelectItem>();
        lockers = new ArrayList();
        filterLockerStatus = FILTER_LOCKER_STATUS_ALL;
        filterLockerStatusList = new ArrayList<SelectItem>();
        filterStatusColumnItems = new ArrayList<SelectItem>();
        filterStatusColumnValue = "0";
    }

    /**
     * Rebuilds the column options from scratch and resets the selection to "0". The all option
     * always comes first, then "1", "2" and "3" for each flag set, labelled by
     * LockerStatusConverter. Example: free true, in use false and out of use true give the values
     * "0", "1", "3".
     */
    public void buildFilterColumnStatus(boolean free, boolean inUse, boolean outOfUse)
    {
        filterStatusColumnItems = new ArrayList<SelectItem>();
        // Adiciona opção para selecionar todos ...
        filterStatusColumnItems.add(new SelectItem("0", Utils.translate("option.all")));

        String lockerStatus = "";
        if (free)
        {
            lockerStatus = "1";
            filterStatusColumnItems.add(new SelectItem(lockerStatus, LockerStatusConverter.translateStatus(lockerStatus)));
        }
        if (inUse)
        {
            lockerStatus = "2";
            filterStatusColumnItems.add(new SelectItem(lockerStatus, LockerStatusConverter.translateStatus(lockerStatus)));
        }
        if (outOfUse)
        {
            lockerStatus = "3";
            filterStatusColumnItems.add(new SelectItem(lockerStatus, LockerStatusConverter.translateStatus(lockerStatus)));
        }
        // Resetting here keeps the selected value among the fresh options even if a previous
        // choice is no longer offered.
        filterStatusColumnValue = "0";
    }

    /**
     * Builds three int-valued options in the order free, in use, all; the all option's -1 matches
     * the constructor default, so the initial filter value appears in the list.
     */
    public void initFilterLockerStatus()
    {
        filterLockerStatusList = new ArrayList<SelectItem>();
        filterLockerStatusList.add(new SelectItem(FILTER_LOCKER_STATUS_FREE, Utils.translate("status.locker.1")));
        filterLockerStatusList.add(new SelectItem(FILTER_LOCKER_STATUS_IN_USE, Utils.translate("status.locker.2")));
        filterLockerStatusList.add(new SelectItem(FILTER_LOCKER_STATUS_ALL, Utils.translate("status.locker.All")));
    }

    /**
     * @return Returns the lockers.
     */
    public ArrayList getLockers()
    {
        return lockers;
    }

    /**
     * @param lockers
     *            The lockers to set.
     */
    public void setLockers(ArrayList lockers)
    {
        this.lockers = lockers;
    }

    public long getSelectedDeliveryPointId()
    {
        return selectedDeliveryPointId;
    }

    public void setSelectedDeliveryPointId(long selectedDeliveryPointId)
    {
        this.selectedDeliveryPointId = selectedDeliveryPointId;
    }

    public List<SelectItem> getDeliveryPointList()
    {
        return deliveryPointList;
    }

    public void setDeliveryPointList(List<SelectItem> deliveryPointList)
    {
        this.deliveryPointList = deliveryPointList;
    }

    public int getFilterLockerStatus()
    {
        return filterLockerStatus;
    }

    public void setFilterLockerStatus(int filterLockerStatus)
    {
        this.filterLockerStatus = filterLockerStatus;
    }

    public List<SelectItem> getFilterLockerStatusList()
    {
        return filterLockerStatusList;
    }

    public void setFilterLockerStatusList(List<SelectItem> filterLockerStatusList)
    {
        this.filterLockerStatusList = filterLockerStatusList;
    }

    /**
     * @return Returns the filterColumnItems.
     */
    public List<SelectItem> getFilterStatusColumnItems()
    {
        return filterStatusColumnItems;
    }

    /**
     * @param filterColumnItems
     *            The filterColumnItems to set.
     */
    public void setFilterStatusColumnItems(List<SelectItem> filterColumnItems)
    {
        this.filterStatusColumnItems = filterColumnItems;
    }

    /**
     * @return Returns the filterColumnValue.
     */
    public String getFilterStatusColumnValue()
    {
        return filterStatusColumnValue;
    }

    /**
     * @param filterColumnValue
     *            The filterColumnValue to set.
     */
    public void setFilterStatusColumnValue(String filterColumnValue)
    {
        this.filterStatusColumnValue = filterColumnValue;
    }

}
