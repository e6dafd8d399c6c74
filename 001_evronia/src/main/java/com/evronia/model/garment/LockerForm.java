/*
 * Backing form for locker data entry that carries two option lists for the page and decides
 * whether the current locker may be changed or deleted. The decision uses the inherited edit mode
 * and current object, the locker's status and the customer kept in the HTTP session.
 */
package com.evronia.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Locker;

import com.evronia.model.BasicDataEntryForm;

import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LockerForm extends BasicDataEntryForm
{
    /**
     * Both option lists are only stored here; the caller fills them through the setters.
     */
    private List<SelectItem> deliveryPointList;
    private List<SelectItem> lockerStatusList;

    public LockerForm()
    {
        super();
    }

    public List<SelectItem> getDeliveryPointList()
    {
        return deliveryPointList;
    }

    public void setDeliveryPointList(List<SelectItem> deliveryPointList)
    {
        this.deliveryPointList = deliveryPointList;
    }

    public List<SelectItem> getLockerStatusList()
    {
        return lockerStatusList;
    }

    public void setLockerStatusList(List<SelectItem> lockerStatusList)
    {
        this.lockerStatusList = lockerStatusList;
    }

    /**
     * Mode 2 gives true whatever the locker; mode 1 needs a loaded locker whose status is not 2;
     * any other mode gives false.
     */
    public boolean isPossibleToChangeLocker()
    {
        boolean result = false;
        Locker locker = (Locker) getCurrentObject();
        if (getMode() == 2)
        {
            result = true;
        } else if (getMode() == 1)
        {
            // Only lockers that are not in use (status 2) may be changed
            if (locker != null && locker.getLockerStatus() != 2)
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * The status result is overridden afterwards, so status 1 with a customer of main type 3 still
     * yields false; a current FacesContext is needed to reach the session.
     */
    public boolean isPossibleToDeleteLocker()
    {
        boolean result = false;
        Locker locker = (Locker) getCurrentObject();
        if (locker != null && locker.getLockerStatus() != 2)
        {
            result = true;
        }
        ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        Customer curCustomer = (Customer) session.getAttribute("customer");
        if (curCustomer.getMainCustomerType() == 3)
        {
            // Customers of main type 3 may never delete lockers
            result = false;
        }
        return result;
    }
}
