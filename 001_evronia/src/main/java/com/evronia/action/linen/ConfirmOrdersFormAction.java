/*
 * Backs an order-confirmation screen that holds a list of web orders, each with a selection flag
 * and a numeric status. The select methods rewrite the selection and then call calculateEnabled,
 * which turns the form's button flags on or off from the mix of selected statuses. setStatusses
 * fills each order's display text from its status code. showOrders prints a report of the selected
 * orders. The header and cell overrides pair column keys with translated captions and per-order
 * values.
 */
package com.evronia.action.linen;

import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.linen.ConfirmOrdersForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ConfirmOrdersFormAction extends ActionAbstract
{
	/**
	 * Shared by every method here; the select methods and calculateEnabled change the orders
	 * inside it in place.
	 */
	private ConfirmOrdersForm confirmOrdersForm = new ConfirmOrdersForm();
	
    public String showOrders()
    {
        FacesContext     facesContext = FacesContext.getCurrentInstance();
    	// Only orders flagged as selected go into the report, in list order; if nothing is
    	// selected the report still runs with an empty list.
    	ArrayList<WebOrder> ordersToShow=new ArrayList<WebOrder>();
    	Iterator<WebOrder> it = confirmOrdersForm.getWebOrders().iterator();
    	while (it.hasNext()){
    		WebOrder order= (WebOrder)it.next();
    		if (order.isSelected()){
    			ordersToShow.add(order);
    		}
    	}

        try
        {
        	// Any exception from the report is logged and turned into the failure outcome, so the
        	// caller never sees it thrown.
        	RptOrderByDateAction.printWebOrdersReport(new Date(System.currentTimeMillis()), null, null, 3, false,true,ordersToShow);
        }
        catch (Exception e)
        {
 	        AppServerServlet.LogStackTrace(e);
	        WEBUtilities.handleException("Error printing orders", e, facesContext);
            return "report_failure";
        }
	                
       return "report_show";
       
    }
    
	/**
	 * Rebuilds the button flags from scratch on every call, so it must run after any change to the
	 * selection or to the statuses.
	 */
	public void calculateEnabled()
	{
                FacesContext     facesContext  = FacesContext.getCurrentInstance();
                ExternalContext  extContext    = facesContext.getExternalContext();
                HttpServletRequest httpRequest   = (HttpServletRequest)extContext.getRequest();
                HttpSession         httpSession  = httpRequest.getSession();

                WEBUser webUser = (WEBUser)httpSession.getAttribute("webuser");
                
		// These six flags start off and are only switched on by the loop, so with no orders they
		// all stay off.
		confirmOrdersForm.setMarkAllEnabled               (false);
		confirmOrdersForm.setUnmarkAllEnabled             (false);
		confirmOrdersForm.setMarkAllInProgressEnabled     (false);
		confirmOrdersForm.setMarkConfirmedEnabled         (false);
		confirmOrdersForm.setSendEmailEnabled             (false);
		confirmOrdersForm.setShowOrdersEnabled            (false);

		if (!webUser.isReadOnly())
		{
		    confirmOrdersForm.setBtnRevokeEnabled   (true);
		    confirmOrdersForm.setBtnSubmitEnabled   (true);
		}
		int selectedLines = 0;
		boolean selectedAndNotInProgress = false;
		boolean selectedAndNotConfirmed  = false;
		// This return comes after the six flags are reset, so a null list leaves them all off.
		if(confirmOrdersForm.getWebOrders() == null) return;
		Iterator it = confirmOrdersForm.getWebOrders().iterator();

		while (it.hasNext())
		{

			WebOrder order = (WebOrder) it.next();
			
			if (!order.isSelected())
				confirmOrdersForm.setMarkAllEnabled(true);

			if (order.isSelected())
			{
				selectedLines++;
				confirmOrdersForm.setUnmarkAllEnabled(true);
				if (order.getStatus() != 1) selectedAndNotConfirmed = true;
				if (order.getStatus() != 0) selectedAndNotInProgress = true;
				confirmOrdersForm.setSendEmailEnabled(true);
				confirmOrdersForm.setShowOrdersEnabled(true);
			}

			// Mark-in-progress is enabled only when pressing it would change the selection: an
			// unselected status-0 order or a selected order of any other status.
			if (!order.isSelected() && order.getStatus() == 0)
				confirmOrdersForm.setMarkAllInProgressEnabled(true);
			if (order.isSelected() && order.getStatus() != 0)
				confirmOrdersForm.setMarkAllInProgressEnabled(true);
			
			// Same test for status 1. Example: A is status 0 and selected, B is status 1 and
			// unselected. B enables mark-confirmed, but neither order enables mark-in-progress.
			if (!order.isSelected() && order.getStatus() == 1)
				confirmOrdersForm.setMarkConfirmedEnabled(true);
			if (order.isSelected() && order.getStatus() != 1)
				confirmOrdersForm.setMarkConfirmedEnabled(true);
		}

		// Submit stays enabled only if at least one order is selected and every selected order has
		// status 0. Revoke needs the same with status 1. In the A/B example, submit stays on and
		// revoke goes off.
		if (selectedAndNotInProgress ||
			selectedLines == 0)
			confirmOrdersForm.setBtnSubmitEnabled(false);
		if (selectedAndNotConfirmed || 
			selectedLines == 0 )
			confirmOrdersForm.setBtnRevokeEnabled(false);
	}

	/**
	 * Works on the list passed in, not on the form. Statuses 0 to 4 each get a translated text;
	 * any other status leaves the order's existing text unchanged.
	 */
	public void setStatusses(ArrayList<WebOrder> internetOrders)
	{
		Iterator<WebOrder> orders = internetOrders.iterator();
		while (orders.hasNext()) {
			WebOrder order = (WebOrder) orders.next();
			switch (order.getStatus()) {
			case 1:
				order.setStatusText(Utils.translate("weborder.status.confirmed"));
				break;
			case 0:
				order.setStatusText(Utils.translate("weborder.status.entryinprogress"));
				break;
			case 4:
				order.setStatusText(Utils.translate("weborder.status.packcompleted"));
				break;
			case 2:
				order.setStatusText(Utils.translate("weborder.status.packingstarted"));
				break;
			case 3:
				order.setStatusText(Utils.translate("weborder.status.deadlinepassed"));
				break;
			}
		}

	}

	/**
	 * Each select method changes only the selection flags and then recomputes the buttons, so the
	 * screen matches the new selection.
	 */
	public void selectAll() {
		Iterator<WebOrder> it = confirmOrdersForm.getWebOrders().iterator();
		while (it.hasNext()) {
			WebOrder order = (WebOrder) it.next();
			order.setSelected(true);
		}
		calculateEnabled();
	}

	public void selectNone() {
		Iterator<WebOrder> it = confirmOrdersForm.getWebOrders().iterator();
		while (it.hasNext()) {
			WebOrder order = (WebOrder) it.next();
			order.setSelected(false);
		}
		calculateEnabled();
	}

	/**
	 * Unlike selectAll, this also clears the selection on every order whose status is not 0.
	 */
	public void selectAllInProgress() {
		Iterator<WebOrder> it = confirmOrdersForm.getWebOrders().iterator();
		while (it.hasNext()) {
			WebOrder order = (WebOrder) it.next();
			if (order.getStatus() == 0)
				order.setSelected(true);
			else
				order.setSelected(false);
		}
		calculateEnabled();
	}

	/**
	 * Mirrors selectAllInProgress for status 1, deselecting all other orders.
	 */
	public void selectConfirmed() {
		Iterator<WebOrder> it = confirmOrdersForm.getWebOrders().iterator();
		while (it.hasNext()) {
			WebOrder order = (WebOrder) it.next();
			if (order.getStatus() == 1)
				order.setSelected(true);
			else
				order.setSelected(false);
		}
		calculateEnabled();
	}
	@Override
	public String getExcelTitle() {
		return Utils.translate("appmenu.linen.confirmorders");
	}

	@Override
	public String getExcelFilename() {
		return "ConfirmOrders";
	}

	@Override
	public FormBasic getFormBasic() {
		return confirmOrdersForm;
	}

	/**
	 * Keys are matched ignoring case. A null or unknown key gives an empty string. The keys are
	 * the same as in getCellValue, so each header lines up with its column.
	 */
	@Override
	public String getHeaderValue(String s) {
		String value = "";
		
		if (s == null)
			return value;
		
		if (s.equalsIgnoreCase("deliveryDate")) {
			value = Utils.translate("prompt.confirmorders.deldate");
		} else if (s.equalsIgnoreCase("deliveryDay")) {
			value = Utils.translate("prompt.confirmorders.delday");
		} else if (s.equalsIgnoreCase("orderNumber")) {
			value = Utils.translate("prompt.confirmorders.orderno");
		} else if (s.equalsIgnoreCase("referenceNumber")) {
			value = Utils.translate("prompt.confirmorders.referenceno");
		} else if (s.equalsIgnoreCase("status")) {
			value = Utils.translate("prompt.confirmorders.status");
		} else if (s.equalsIgnoreCase("orderEntryDate")) {
			value = Utils.translate("prompt.confirmorders.orderEntryDate");
		} else if (s.equalsIgnoreCase("webUser")) {
			value = Utils.translate("prompt.confirmorders.webuser");
		}
		

		return value;

	}

	@Override
	public String getCellValue(String s, Object o) {
		String value = "";
		
		// The cast runs before the null check on s, so o must be a WebOrder even when s is null.
		WebOrder woentry = (WebOrder)o;
		
		if (s == null)
			return value;
		
		if (s.equalsIgnoreCase("deliveryDate")) {
			// Dates are shown through toString, and the number goes through String.valueOf; the
			// other columns return the order's strings as they are.
			value = woentry.getDeliveryDate().toString();
		} else if (s.equalsIgnoreCase("deliveryDay")) {
			value = woentry.getOverruleDelStd();
		} else if (s.equalsIgnoreCase("orderNumber")) {
			value = String.valueOf(woentry.getWebOrderNumber());
		} else if (s.equalsIgnoreCase("referenceNumber")) {
			value = woentry.getCustomerReference();
		} else if (s.equalsIgnoreCase("status")) {
			value = woentry.getStatusText();
		} else if (s.equalsIgnoreCase("orderEntryDate")) {
			value = woentry.getOrderEntryDate().toString();
		} else if (s.equalsIgnoreCase("webUser")) {
			value = woentry.getWebUser().getLoginName();
		}
		

		return value;

	}

	// -------------------------------------------------------------------------
	// Getters & Setters
	// -------------------------------------------------------------------------
	public ConfirmOrdersForm getConfirmOrdersForm() {
		return confirmOrdersForm;
	}

	/**
	 * Replacing the form swaps the order list that every other method here reads and changes.
	 */
	public void setConfirmOrdersForm(ConfirmOrdersForm confirmOrdersForm) {
		this.confirmOrdersForm = confirmOrdersForm;
	}
}
