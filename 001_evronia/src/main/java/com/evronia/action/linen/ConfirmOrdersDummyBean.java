/*
 * Session bean behind a page with two order tables: web orders still to be confirmed, and
 * confirmed orders that can be revoked. Each table is backed by its own ConfirmOrdersFormAction.
 * openForm reloads both lists from the stock-counting manager, passing 0 for the first list and 1
 * for the second. It then refreshes status text, enable flags and table settings. confirmOrders
 * and revokeOrders send the selected orders to the server and log results as web-user events. They
 * end by calling openForm so both tables are rebuilt from fresh data. The showNothingToDisplay
 * flag links confirmOrders to the openForm call that follows it.
 */
package com.evronia.action.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ConfirmOrdersDummyBean implements IAbsSessionManagedBean {

	private ConfirmOrdersFormAction confirmAction = new ConfirmOrdersFormAction();
	/**
	 * confirmOrders sets this false after a successful confirm, so its "orders processed" message
	 * is not joined by the empty-list message. Only openForm's empty-list branch sets it back to
	 * true, so it stays false until a load comes back empty.
	 */
	private boolean showNothingToDisplay = true;
	/**
	 * Same behaviour as the confirm table, but the spreadsheet export of the revoke table gets its
	 * own title and file name.
	 */
	private ConfirmOrdersFormAction revokeAction = new ConfirmOrdersFormAction() {
			@Override
			public String getExcelTitle() {
				return Utils.translate("appmenu.linen.confirmedorders");
			}

			@Override
			public String getExcelFilename() {
				return "RevokeOrders";
			}
	};

	/**
	 * Returns "showOrdersForm" after both tables are loaded. On any exception it logs, reports
	 * through handleException, and returns null, which keeps JSF on the current view.
	 */
	public String openForm() {
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalcontext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalcontext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) externalcontext.getContext();
		FacesContext fc = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");

		// Each load clears the send-email choice, so the box starts unchecked.
		confirmAction.getConfirmOrdersForm().setSendEmail(false);
		try {
			ArrayList<WebOrder> webOrdersInProgress = new ArrayList<WebOrder>();
			webOrdersInProgress = (ArrayList<WebOrder>)proxyAppServer.getStockCountingMgr().getAllWebOrders(customer.getID(),
					webUser.getLanguage().getID(), 0, webUser.getPlant().getID());
			// An empty or null result still replaces the confirm list, and the info message is
			// queued under the "nothingtoconfirm" client id.
			if (webOrdersInProgress == null || webOrdersInProgress.size() == 0) {
				confirmAction.getConfirmOrdersForm().setWebOrders(webOrdersInProgress);
				if (showNothingToDisplay) {
					FacesContext.getCurrentInstance().addMessage("nothingtoconfirm", Utils.getMessageFromResourceFile("prompt.confirmorders.nothingtodisplay"));
				}
				showNothingToDisplay = true;
			} 
			confirmAction.setStatusses(webOrdersInProgress);

			ArrayList<WebOrder> confirmedWebOrders = new ArrayList<WebOrder>();
			confirmedWebOrders = (ArrayList<WebOrder>)proxyAppServer.getStockCountingMgr().getAllWebOrders(customer.getID(),
					webUser.getLanguage().getID(), 1, webUser.getPlant().getID());
			revokeAction.setStatusses(confirmedWebOrders);

			// Both lists are stored first; enable flags and then table settings are computed
			// afterwards, for each table in turn.
			confirmAction.getConfirmOrdersForm().setWebOrders(webOrdersInProgress);
			revokeAction.getConfirmOrdersForm().setWebOrders(confirmedWebOrders);
			confirmAction.calculateEnabled();
			revokeAction.calculateEnabled();

			confirmAction.loadTableSettings();
			revokeAction.loadTableSettings();

			return "showOrdersForm";
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("No web orders", t, fc);
			return null;
		}
	}

	public void clearMessages(ActionEvent evt) {
	}
	
	
	/**
	 * Sends the selected confirm-table orders to the server and may email the result. It prints a
	 * report of the processed orders and then reloads through openForm. If the list was never
	 * loaded, it returns "showCountsOrdersForm" at once without contacting the server.
	 */
	public String confirmOrders() {
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalcontext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalcontext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) externalcontext.getContext();
		FacesContext fc = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");

		if(confirmAction.getConfirmOrdersForm().getWebOrders()== null) {
			return "showCountsOrdersForm";
		}
		ArrayList<WebOrder> ordersToConfirm = new ArrayList<WebOrder>();

		Iterator<WebOrder> it = confirmAction.getConfirmOrdersForm().getWebOrders().iterator();
		while (it.hasNext()) {
			WebOrder webOrder = (WebOrder) it.next();
			// Only selected orders whose status is 0 are submitted; other selected rows are
			// silently skipped.
			if (webOrder.isSelected()) {
				if (webOrder.getStatus() == 0) {
					ordersToConfirm.add(webOrder);
				}
			}
		}

		try {
			// Each returned order is logged as a confirm event with its number, delivery date and
			// customer reference. The returned orders also get translated status text before the
			// email and report use them.
			ArrayList<WebOrder> processedOrders = (ArrayList<WebOrder>)proxyAppServer.getStockCountingMgr().
					processWebOrders(customer.getID(), webUser.getID(), ordersToConfirm);

			Iterator<WebOrder> it2 = processedOrders.iterator();
			while (it2.hasNext()) {
				WebOrder wo = it2.next();
				Utils.logWebUserAction(WebEventType.CONFIRM_ORDER, wo.getWebOrderNumber() + " " +
						wo.getDeliveryDate() + " " + wo.getCustomerReference());
			}
			confirmAction.setStatusses(processedOrders);

			FacesContext.getCurrentInstance().addMessage("errorprinting", Utils.getMessageFromResourceFile("prompt.confirmorders.ordersprocessed"));
			showNothingToDisplay = false;

			// The email goes out only if the user ticked the box. If sending fails, the method
			// returns "showOrdersForm" at once, so no report is printed, the lists are not
			// reloaded and the send-email flag stays set.
			if (confirmAction.getConfirmOrdersForm().isSendEmail()) {				
				try {
					proxyAppServer.getGarmentMgr().sendWebOrderViaEmail(customer, processedOrders, webUser.getID(), 
							ABSUtil.fromDateToLong(new Date(System.currentTimeMillis())), session.getId(), 3, false,allDepartments);	
				} catch (Exception t) {
					AppServerServlet.LogStackTrace(t);
					WEBUtilities.handleException("Error when sending mail", t, fc);
					FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
					return "showOrdersForm";
				}
			}

			RptOrderByDateAction.printWebOrdersReport(new Date(System.currentTimeMillis()), null, null, 3, 
					false, true, processedOrders);

			// Clears the email choice only after a successful pass.
			confirmAction.getConfirmOrdersForm().setSendEmail(false);
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("No web orders", t, fc);
			FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
		}
		return openForm();
	}


	/**
	 * Sends selected confirmed orders to the server to have their confirmation revoked, logs the
	 * outcome, and reloads through openForm. It returns "showOrdersForm" if the revoke list was
	 * never loaded, and null if the server call throws, which skips the reload.
	 */
	public String revokeOrders() {
		FacesContext context = FacesContext.getCurrentInstance();
		ExternalContext externalcontext = context.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalcontext.getRequest();
		ServletContext servletContext = (ServletContext) externalcontext.getContext();
		FacesContext fc = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		if(revokeAction.getConfirmOrdersForm().getWebOrders()== null) {
			return "showOrdersForm";
		}
		ArrayList<WebOrder> ordersToRevoke = new ArrayList<WebOrder>();
		Iterator<WebOrder> it = revokeAction.getConfirmOrdersForm().getWebOrders().iterator();
		while (it.hasNext()) {
			WebOrder io = (WebOrder) it.next();
			if (io.isSelected()) {
				// Only selected orders with status 1 are sent for revoking.
				if (io.getStatus() == 1) {
					ordersToRevoke.add(io);
				}
			}
		}

		ArrayList<WebOrder> failedWebOrders = null;
		try {
			failedWebOrders = (ArrayList<WebOrder>)proxyAppServer.getStockCountingMgr().revokeConfirmationPerWebOrders(ordersToRevoke, webUser.getID());
			// A null result is logged as one overall failure event. An empty result is logged as
			// one overall success event. Otherwise each submitted order is logged separately as
			// failed or revoked.
			if (failedWebOrders == null) {
				Utils.logWebUserAction(WebEventType.REVOKE_CONFIRMATION_FAILED, Utils.translate("prompt.confirmorders.revokeordersfailed"));
			} else if (failedWebOrders.size() == 0){
				Utils.logWebUserAction(WebEventType.REVOKE_ORDER_CONFIRMATION, Utils.translate("prompt.confirmorders.confirmedselectedorders"));
			} else if( failedWebOrders.size() > 0) {
				Iterator<WebOrder> it2 = failedWebOrders.iterator();
				// Failed orders are identified by set membership, so the match depends on
				// WebOrder's equals and hashCode. Every order that was submitted but not returned
				// is logged as revoked.
				HashSet<WebOrder> failedWOs = new HashSet<WebOrder>();
				while (it2.hasNext()) {
					WebOrder wo = it2.next();
					failedWOs.add(wo);
				}
				it2 = ordersToRevoke.iterator();
				while (it2.hasNext()) {
					WebOrder wo = it2.next();
					if (failedWOs.contains(wo)) {
						Utils.logWebUserAction(WebEventType.REVOKE_CONFIRMATION_FAILED, wo.getWebOrderNumber() + " " +
								wo.getDeliveryDate() + " " + wo.getCustomerReference());
					} else {
						Utils.logWebUserAction(WebEventType.REVOKE_ORDER_CONFIRMATION, wo.getWebOrderNumber() + " " +
								wo.getDeliveryDate() + " " + wo.getCustomerReference());
					}
				}
			}
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Revoke orders failed", t, fc);
			return null;
		}

		return openForm();
	}

	public ConfirmOrdersFormAction getConfirmAction() {
		return confirmAction;
	}

	public void setConfirmAction(ConfirmOrdersFormAction confirmAction) {
		this.confirmAction = confirmAction;
	}

	public ConfirmOrdersFormAction getRevokeAction() {
		return revokeAction;
	}

	public void setRevokeAction(ConfirmOrdersFormAction revokeAction) {
		this.revokeAction = revokeAction;
	}

}
