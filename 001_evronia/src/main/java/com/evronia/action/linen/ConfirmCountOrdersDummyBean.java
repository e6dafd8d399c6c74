/*
 * Backs a page with two tables of internet orders: orders still to be confirmed and confirmed
 * orders that may be revoked, each kept in its own ConfirmCountsOrdersFormAction. openForm fills
 * both tables from the stock counting manager. confirmOrders and revokeOrders take the selected
 * rows of their table, send them to the server, and then call openForm again so that both tables
 * show the new statuses. The customer, web user and server proxy are read from session and servlet
 * context attributes on every call. Status decides what each action may touch: confirming takes
 * status 2 or lower, revoking takes only status 3, and the revoke table lists statuses 3, 4 and 5.
 */
package com.evronia.action.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Backing bean for confirming and revoking counts and orders.
 */
public class ConfirmCountOrdersDummyBean implements IAbsSessionManagedBean
{
  /**
   * Holds the not-processed orders together with the confirmation reference and the send-email
   * flag used by confirmOrders.
   */
  private ConfirmCountsOrdersFormAction confirmAction = new ConfirmCountsOrdersFormAction();
  /**
   * Differs from confirmAction only in its export title and file name, so an export of the revoke
   * table is labelled separately.
   */
  private ConfirmCountsOrdersFormAction revokeAction = new ConfirmCountsOrdersFormAction()
  {
    public String getExcelTitle()
    {
      return Utils.translate("appmenu.linen.confirmedcountsorders");
    }
    public String getExcelFilename()
    {
      return "RevokeCountsOrders";
    }
  };

  /**
   * Loads the not processed and the confirmed orders of the customer and opens the form.
   *
   * @return the navigation outcome, or null on error
   */
  public String openForm()
  {
    javax.faces.context.ExternalContext context = javax.faces.context.FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    javax.servlet.http.HttpSession session = request.getSession();
    ServletContext servletContext = (javax.servlet.ServletContext) context.getContext();
    FacesContext facesContext = FacesContext.getCurrentInstance();       
    ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");

    Customer customer = (Customer)session.getAttribute("customer");
    WEBUser webUser = (WEBUser)session.getAttribute("webuser");

    ArrayList<InternetOrder> notProcessedOrders = null;
    // Reference and email flag are cleared on every open, including the reopen after a
    // confirmation, so each confirmation starts blank.
    confirmAction.getConfirmCountsAndOrdersForm().setReference(null);
    confirmAction.getConfirmCountsAndOrdersForm().setSendEmail(false);


    try
    {
    	notProcessedOrders = proxyAppServer.getStockCountingMgr().getNotProcessedForCustomer(customer.getID(), webUser.getID(), true);
      // An empty list only queues a notice; loading carries on so the revoke table is still
      // filled.
      if(notProcessedOrders == null || notProcessedOrders.size() == 0 ) {
          confirmAction.getConfirmCountsAndOrdersForm().setNotProcessedOrders(notProcessedOrders);
          FacesContext.getCurrentInstance().addMessage("nothingtoconfirm", Utils.getMessageFromResourceFile("prompt.confirmcountsorders.nothingtodisplay"));
      }
      confirmAction.setStatusses(notProcessedOrders);
      // only orders with status 2 are preselected
      for (Iterator<InternetOrder>  it = notProcessedOrders.iterator(); it.hasNext();) {
          InternetOrder io = it.next();
          if( io.getStatus() == 2) {
              io.setSelected(true);
          }else{
              io.setSelected(false);
          }
      }
      // Confirmed orders in statuses 3, 4 and 5 are merged in that order into one revoke table,
      // although revokeOrders acts only on status 3.
      ArrayList<InternetOrder> confirmed = proxyAppServer.getStockCountingMgr().getConfirmedOrders(customer.getID(), 3);
      ArrayList<InternetOrder> packInProgress = proxyAppServer.getStockCountingMgr().getConfirmedOrders(customer.getID(), 4);
      ArrayList<InternetOrder> packCompleted = proxyAppServer.getStockCountingMgr().getConfirmedOrders(customer.getID(), 5);
      ArrayList<InternetOrder> confirmedAll = new ArrayList<>();
      confirmedAll.addAll(confirmed );
      confirmedAll.addAll(packInProgress);
      confirmedAll.addAll(packCompleted);
      revokeAction.setStatusses(confirmedAll);
      confirmAction.getConfirmCountsAndOrdersForm().setNotProcessedOrders(notProcessedOrders);
      revokeAction.getConfirmCountsAndOrdersForm().setNotProcessedOrders(confirmedAll);
      // Enabled state and table settings are computed after both order lists have been assigned to
      // their forms.
      confirmAction.calculateEnabled();
      revokeAction.calculateEnabled();
      confirmAction.loadTableSettings();
      revokeAction.loadTableSettings();
    }
    catch (Exception t)
    {
        AppServerServlet.LogStackTrace(t);

    	  WEBUtilities.handleException("No internet orders", t, facesContext);
        // On failure null keeps the current view, and the forms hold whatever was assigned before
        // the exception.
        return null;
    }
    return "showCountsOrdersForm";
  }
  
  /**
   * Drains every message queued in the current FacesContext; a NoSuchElementException during
   * iteration is ignored.
   */
  public void clearMessages(javax.faces.event.ActionEvent evt)
  {
	try {
		java.util.Iterator<javax.faces.application.FacesMessage> msgIterator = javax.faces.context.FacesContext.getCurrentInstance().getMessages();
	    while(msgIterator.hasNext())
	    {
	    	msgIterator.next();
	    	msgIterator.remove();
	    }
    }
    catch (java.util.NoSuchElementException ex) 
    {
    }	
  }

  /**
   * Confirms the selected orders, optionally sends them by e-mail and prints the order report.
   *
   * @return the navigation outcome
   */
  public String confirmOrders()
  {
    javax.faces.context.ExternalContext context = javax.faces.context.FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    javax.servlet.http.HttpSession session = request.getSession();
    ServletContext servletContext = (javax.servlet.ServletContext) context.getContext();
    FacesContext facesContext = FacesContext.getCurrentInstance();       
    ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
    WEBUser webUser = (WEBUser)session.getAttribute("webuser");
    Customer customer = (Customer)session.getAttribute("customer");

    // A null list means no load has put orders in the form, so nothing is sent to the server.
    if (confirmAction.getConfirmCountsAndOrdersForm().getNotProcessedOrders() == null)
      return "showCountsOrdersForm";

    ArrayList<InternetOrder> ordersToConfirm = new ArrayList<>();

    for (Iterator<InternetOrder> it = confirmAction.getConfirmCountsAndOrdersForm().getNotProcessedOrders().iterator(); it.hasNext();)
    {
      InternetOrder io = (InternetOrder) it.next();
      // Rechecks status as well as selection, so a checked row with status above 2 is left out.
      if (io.isSelected() && io.getStatus() <= 2)
        ordersToConfirm.add(io);
    }

    try
    {
      // The returned processed orders drive the status update, the optional e-mail and the printed
      // report below.
      ArrayList<InternetOrder> processedOrders =
        proxyAppServer.getStockCountingMgr().generateAndProcessInternetOrders(
          ABSUtil.fromDateToLong(null), -1, -1, -1, null, customer.getID(),
          confirmAction.getConfirmCountsAndOrdersForm().getReference(), webUser.getID(), ordersToConfirm
        );
      Utils.logWebUserAction(WebEventType.CONFIRM_STOCK_COUNT, null);

      // Statuses are updated from the processed orders before openForm reloads the tables.
      confirmAction.setStatusses(processedOrders);
      
      FacesContext.getCurrentInstance().addMessage("errorprinting", Utils.getMessageFromResourceFile("prompt.confirmcountsorders.ordersprocessed"));

      // reset confirmationReference
      confirmAction.getConfirmCountsAndOrdersForm().setReference(null);

      // If sending fails, the method returns at once without printing or reloading, and the
      // send-email flag stays set for the next attempt.
      if (confirmAction.getConfirmCountsAndOrdersForm().isSendEmail()) {
	        try {
	          proxyAppServer.getGarmentMgr().sendInternetOrderViaEmail(customer, processedOrders, webUser.getID(), true, true, ABSUtil.fromDateToLong(new Date(System.currentTimeMillis())), 2, true, true, webUser.isProductDescriptionOnly());
	        }
	        catch (Exception t)
	        {
	            AppServerServlet.LogStackTrace(t);

	        	  WEBUtilities.handleException("Error when sending mail", t, facesContext);
	          FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
	          return "showCountsOrdersForm";
	        }
      }
      // The report is printed whether or not an e-mail was requested, and the email flag is
      // cleared before the print result is checked.
      boolean printOK = ReportStockCountsAndOrders.printWebOrderReport(
          proxyAppServer, customer, processedOrders, true, true, new Date(System.currentTimeMillis()), 2, true, true
      );
      confirmAction.getConfirmCountsAndOrdersForm().setSendEmail(false);
      // A print failure returns without reloading, although the orders were already processed on
      // the server.
      if (!printOK)
      {
        FacesContext.getCurrentInstance().addMessage("errorprinting", Utils.getMessageFromResourceFile("error.workorder.errorprinting"));
        return "showCountsOrdersForm";
      }

    }
    catch (Exception t)
    {
        // After any other failure control falls through to openForm, so the tables are still
        // reloaded from the server.
        AppServerServlet.LogStackTrace(t);

    	  WEBUtilities.handleException("No internet orders", t, facesContext);
    	  FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
    }
    // Reloading yields "showCountsOrdersForm", or null if the reload itself fails.
    return openForm();
  }

  /**
   * Revokes the confirmation of the selected orders with status 3.
   *
   * @return the navigation outcome, or null on error
   */
  public String revokeOrders()
  {
    javax.faces.context.ExternalContext context = javax.faces.context.FacesContext.getCurrentInstance().getExternalContext();
    ServletContext servletContext = (javax.servlet.ServletContext) context.getContext();
    FacesContext facesContext = FacesContext.getCurrentInstance();       
    ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");

    // Same guard as in confirmOrders: with no loaded list there is nothing to revoke.
    if (revokeAction.getConfirmCountsAndOrdersForm().getNotProcessedOrders() == null)
      return "showCountsOrdersForm";

    ArrayList<InternetOrder> ordersToRevoke = new ArrayList<>();

    for (Iterator<InternetOrder> it = revokeAction.getConfirmCountsAndOrdersForm().getNotProcessedOrders().iterator(); it.hasNext();)
    {
      InternetOrder io = (InternetOrder) it.next();
      // Only status 3 rows are collected; selected rows in status 4 or 5 are ignored.
      if (io.isSelected() && io.getStatus() == 3)
        ordersToRevoke.add(io);
    }

    try
    {
      // The call and the log entry happen even when no row was selected and the list is empty.
      proxyAppServer.getStockCountingMgr().revokeConfirmationPerInternetOrders(ordersToRevoke);
      Utils.logWebUserAction(WebEventType.REVOKE_CONFIRMATION, null);

    }
    catch (Exception t)
    {
        AppServerServlet.LogStackTrace(t);

    	  WEBUtilities.handleException("Revoke orders failed", t, facesContext);
      return null;
    }
    return openForm();
  }

  /**
   * The view binds to the two actions through these accessors; the setters replace them, including
   * the revoke variant with its export overrides.
   */
  public ConfirmCountsOrdersFormAction getConfirmAction() {
    return confirmAction;
  }

  public void setConfirmAction(ConfirmCountsOrdersFormAction confirmAction) {
    this.confirmAction = confirmAction;
  }

  public ConfirmCountsOrdersFormAction getRevokeAction() {
    return revokeAction;
  }

  public void setRevokeAction(ConfirmCountsOrdersFormAction revokeAction) {
    this.revokeAction = revokeAction;
  }

}
