/*
 * Prepares and submits a garment work order form in a JSF session bean, with the shared
 * AddWorkOrderForm carrying state between requests. The public init methods fill the form with a
 * product description, product ID, optional future date and optional replace data, and most then
 * call addWorkOrderAction. That method loads reason codes, checks for the delivery-terms PDF,
 * validates the user's email, computes the delivery date and sums the required budget.
 * saveWorkorder validates reason and budget, then calls either the replacement/renewal service or
 * work order generation, depending on whether replace data is set. It then logs each created order
 * and navigates through WearersAction or WearerInventoryAction. The session attributes "webuser",
 * "wearerInventoryForm" and "wearerForm", and the integer settings, are dereferenced without null
 * checks.
 */
package com.evronia.action.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderNotCompleteException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.garment.AddWorkOrderForm;
import com.evronia.model.garment.DocumentDetail;
import com.evronia.model.garment.WearerForm;
import com.evronia.model.garment.WearerInventoryForm;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AddWorkOrderFormAction implements IAbsSessionManagedBean {

  /**
   * Form shared by every init method and saveWorkorder; values set by one call stay until another
   * overwrites them.
   */
  private AddWorkOrderForm woForm = new AddWorkOrderForm();

  /**
   * Reason-code options for the view, rebuilt on each addWorkOrderAction; only codes with a
   * non-null description are included.
   */
  private ArrayList<SelectItem> reasonsortedList;
  
  /**
   * Only reset to false within this class, after a successful save.
   */
  private boolean showQuestionPanel;
  /**
   * True only when GarmentDeliveryTerms.pdf exists in the generic folder at form preparation time.
   */
  private boolean showDeliveryTerms;
  /**
   * Result of ABSUtil.isValidEmail on the logged-in user's email address, refreshed on each form
   * preparation.
   */
  private boolean validEmail;
  /**
   * True when the customer's phased-delivery setting is 2; a setting of 1 instead preselects
   * phased delivery on the form.
   */
  private boolean disablePhaseDelivery;

  /**
   * Initializes and displays the "Add WorkOrder" form
   * after replace/renew action in Wearer Inventory
   * After this, action will be caught by addWorkOrderAction
   */
  public String addWorkOrderInitFromReplace(String prodDesc,long productID, ArrayList<Object> replaceData){
    this.woForm.setProductDescription(prodDesc);
    this.woForm.setProductID(productID);
    // A non-null replaceData makes addWorkOrderAction request reason codes with the replace flag
    // true, and routes saveWorkorder to replacementRenewalforWEB.
    this.woForm.setReplaceData(replaceData);
    return addWorkOrderAction();
  }
  
  /**
   * Only stores the values and returns null without calling addWorkOrderAction, so reasons, dates
   * and budget keep whatever the last preparation left; addWorkOrderInitForProduct can later
   * prepare the form from these fields.
   */
  public String addWorkOrderSetParameters(String prodDesc,long productID,String multipleDescription,Date date){
    this.woForm.setProductDescription(prodDesc);
    this.woForm.setProductID(productID);
    this.woForm.setMultipleProductDescription(multipleDescription);
    this.woForm.setFutureDate(date);
    this.woForm.setReplaceData(null);
    return null;
  }
  
  /**
   * Clearing replaceData keeps the save on the normal generation path; the date feeds the
   * delivery-date calculation in addWorkOrderAction.
   */
  public String addWorkOrderInit(String prodDesc,long productID, Date date){
    this.woForm.setProductDescription(prodDesc);
    this.woForm.setProductID(productID);
    this.woForm.setReplaceData(null);
    this.woForm.setFutureDate(date);
    return addWorkOrderAction();
  }
  
  /**
   * Initializes and displays the "Add WorkOrder" form after normal actions, not replace
   */
  public String addWorkOrderInit(){        
    // Sets description null and product ID -1 but leaves the future date and multiple description
    // as previously set.
    return addWorkOrderInitFromReplace(null,-1,null);
  }
    
  /**
   * Initializes and displays the "Add WorkOrder" form after normal actions, not replace 
   */
  public String addWorkOrderInitForProduct(){        
    // Uses the product fields already on the form, for example those stored by
    // addWorkOrderSetParameters.
    return addWorkOrderAction();
  }

  /**
   * Reads the totals from request parameters and chooses between a single-line and a multi-line
   * description before preparing the form.
   */
  public String addWorkOrderInitAllLines(){
    ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
    HttpSession session = request.getSession();    
    
    int tobeordered = -1;
    // A missing or non-numeric parameter leaves -1 instead of failing.
    try{tobeordered = Integer.valueOf(request.getParameter("toBeOrderedTotal"));} catch(Exception ex){tobeordered = -1;}
    int invLines = 0;
    // A missing or non-numeric line count gives -1, which is not 1, so the multi-line branch is
    // taken.
    try{invLines = Integer.valueOf(request.getParameter("noOfLines"));} catch(Exception ex){invLines = -1;}
    
    WearerInventoryForm wiForm = (WearerInventoryForm) session.getAttribute("wearerInventoryForm");
    // With exactly one line, the first inventory entry is used whose compareSQLDates(today,
    // inactive date) is negative and whose to-be-ordered count is positive.
    if(invLines == 1){
      if(wiForm.getInventories() != null){
        for(int i=0; i<wiForm.getInventories().size(); i++){
          WearerInventory wi = (WearerInventory) wiForm.getInventories().get(i);
          
          Date today = new Date(System.currentTimeMillis());
                    
          if(ABSUtil.compareSQLDates(today, wi.getDateInActive()) < 0 && wi.getToBeOrdered() > 0){
            // Example: toBeOrderedTotal 3 gives "3 <pieces text> <ABC code> <size code>".
            String description = tobeordered + " " + Utils.translate("prompt.workorder.pieces") + " "
                               + wi.getProduct().getABCCode() + " " + wi.getSizeDefinition().getCode();
            
            this.woForm.setMultipleProductDescription(null);
            this.woForm.setProductID(wi.getProduct().getID());
            this.woForm.setProductDescription(description);
            // The active date becomes the future date only when compareSQLDates puts it after the
            // truncated system date; otherwise the date is cleared.
            if(ABSUtil.compareSQLDates(wi.getDateActive(), ABSUtil.getTruncSysdate())>0){
              this.woForm.setFutureDate(wi.getDateActive());
            }
            else{
              this.woForm.setFutureDate(null);
            }
            // Only the first matching entry is used; if none matches, the form keeps its earlier
            // product fields.
            break;
          }
        }
      }
    }
    else{
      
      // Example: 4 lines and 10 pieces give "4 <multiple text> 10 <pieces-total text>"; product ID
      // -1 is then what saveWorkorder passes on.
      String multipleDescription = invLines + " " + Utils.translate("prompt.workorder.multiple") + " " + tobeordered + " " + Utils.translate("prompt.workorder.piecesTotal"); 
      woForm.setMultipleProductDescription(multipleDescription);
      woForm.setProductID(-1);
      woForm.setProductDescription(null);
      woForm.setFutureDate(wiForm.existsFutureDate());
    }
    
    return addWorkOrderAction();
  }
  
  /**
   * Initializes and displays the "Add WorkOrder" form
   */
  private String addWorkOrderAction(){    
    // Prepares the form for display and always returns null, so the current view stays.
    ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
    HttpSession session = request.getSession();
    
    ServletContext servletContext = (ServletContext) extContext.getContext();
    FacesContext context = FacesContext.getCurrentInstance();
    
    ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
            
    Customer customer = WearersAction.getCustomerForWebWearer();
    
    // Both flags are cleared before the try block, so an exception leaves them false.
    this.setValidEmail(false);
    this.setShowDeliveryTerms(false);
    
    
    this.setDisablePhaseDelivery(customer.getPhasedDeliveryWO() == 2); 
    
    
    try {
      // Reasons depend on the user's language, on the sales permission, and on whether this is a
      // replace flow.
      ArrayList reasons = proxyAppServer.getWebPortalMgr().getAllReasonCodesForWEB(
          webUser.getLanguage().getID(),
          webUser.isAllowSales(),
          woForm.getReplaceData() != null                       
      );
      
      reasonsortedList = new ArrayList<SelectItem>();
      for(int i=0;i<reasons.size();i++){
        ReasonCode w = (ReasonCode) reasons.get(i);
        if(w.getStrDescription() != null){
          reasonsortedList.add(new SelectItem(Long.valueOf(w.getID()), w.getStrDescription()));
        }
      }
      
      setReasonsortedList(reasonsortedList);
      
      // Check if exist application/pdf file with delivery terms (GarmentDeliveryTerms.pdf);
      String path = ShowDocumentsAction.getGenericFolderPath() + "GarmentDeliveryTerms.pdf";
      // The same path is used by downloadDeliveryTermsFile, so the download link is only shown
      // when that file exists.
      File deliveryTermsFile = new File(path);
      if(deliveryTermsFile.exists()){
        this.setShowDeliveryTerms(true);
        deliveryTermsFile = null;
      }
      
      boolean isValid = ABSUtil.isValidEmail(webUser.getEmailAddress());
      this.setValidEmail(isValid);
      
      
      woForm.setCurrentDate(new Date(System.currentTimeMillis()));
      
      // The form's future date, converted to a long, and the customer ID are the varying inputs;
      // the result becomes both the initial and the requested delivery date.
      Date nextDeliveryDate = ABSUtil.fromLongToDate(
          proxyAppServer.getDeliveryMgr().getNeededDateForWOrkOrderGeneration(
          ABSUtil.fromDateToLong(woForm.getFutureDate()),
          customer.getID(),
          -1,
          2,
          true,
          -1,
          -1,
          -1
           ));

      woForm.setInitialDeliveryDate(nextDeliveryDate);
      woForm.setRequestedDeliveryDate(nextDeliveryDate);
      woForm.setPhasedDelivery(customer.getPhasedDeliveryWO() == 1);
      
      // Reason 0 makes saveWorkorder reject the form until the user picks a reason with a positive
      // ID.
      woForm.setReasonID(0L);
      woForm.setReferenceStr("");
      woForm.setRemark("");
      
      int budget = 0;
      
      WearerInventoryForm wiForm = (WearerInventoryForm) session.getAttribute("wearerInventoryForm");
      if(wiForm.getInventories() != null && wiForm.getInventories().size() > 0){
        WearerInventory wi = null;
        for(int i=0; i< wiForm.getInventories().size(); i++){
          wi = (WearerInventory) wiForm.getInventories().get(i);
          budget += wi.getActualBudgetFromPLPC() * wi.getToBeOrdered();
        }
      }
      woForm.setRequiredBudget(budget);
    } catch (Exception t) {
      // Any failure is logged and reported through handleException instead of propagating.
      AppServerServlet.LogStackTrace(t);
      WEBUtilities.handleException("Show Add Workorder Form", t, context);
    }
    return null;
  }
  
  public String downloadDeliveryTermsFile(){
    // The path must match the one checked in addWorkOrderAction.
    File deliveryTermsFile = new File(ShowDocumentsAction.getGenericFolderPath() + "GarmentDeliveryTerms.pdf");
    DocumentDetail document = ShowDocumentsAction.createDocumentFile(deliveryTermsFile);
    
    return ShowDocumentsAction.download(document);       
  }
  
  public String saveWorkorder(){
    ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
    HttpSession session = request.getSession();
    ServletContext servletContext = (ServletContext) extContext.getContext();
            
    Throwable thr = null;
    FacesContext context = FacesContext.getCurrentInstance();
    
    ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");            
    Customer customer = WearersAction.getCustomerForWebWearer();            
    WEBUser webUser = (WEBUser)session.getAttribute("webuser");
    // The flow counts as started from the wearer portal when the session holds a "wearer"
    // attribute.
    boolean isStartedFromWearerPortal=session.getAttribute("wearer")!=null;
    boolean hasModuleWearerWeb=false;
    
    try {
      // If the module check throws, the exception is only logged and hasModuleWearerWeb stays
      // false.
      hasModuleWearerWeb = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(),"WEARERWEB");
    } catch (Exception e) {
      AppServerServlet.LogStackTrace(e);
    }
            
    WearerForm wearerForm = (WearerForm) session.getAttribute("wearerForm");
    WearerEmployment wEmp = wearerForm.getCurrentWearer();
    
    // The casts unbox session Integers, so a missing setting throws before any validation.
    int systemSettingSHOWEXPECTEDFULFILLMENT = (Integer) session.getAttribute("SHOWEXPECTEDFULFILLMENT");
    int systemSettingWEARERFUNCTIONWEBPORTAL = (Integer) session.getAttribute("WEARERFUNCTIONWEBPORTAL");
    
    long id = -1;    
    boolean sent = false;
    String message = null;
    
    // Reasons are checked before budget; a non-positive ID shows a message on the submit button
    // and stays on the page.
    if(woForm.getReasonID() <= 0){
      FacesContext.getCurrentInstance().addMessage("workorderform:woSubmitButton", Utils.getMessageFromResourceFile("error.workorder.reasoncode"));
      return null;
    }
    
    // Example: actual budget 30 and required budget 40 give -10, so the save is blocked with a
    // message quoting both numbers.
    if ((wEmp.getActualBudget() - woForm.getRequiredBudget()) < 0) {
      AppServerServlet.LogInfo(" The needed budget exceeds the available budget, Please amend the entry!");
      String messageText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerInventory.budgetExcedeed1",null,FacesContext.getCurrentInstance().getViewRoot().getLocale())
                         + " " + woForm.getRequiredBudget() + " "
                         + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerInventory.budgetExcedeed2",null,FacesContext.getCurrentInstance().getViewRoot().getLocale())
                         + " " + wEmp.getActualBudget()+ " "
                         + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),"error.wearerInventory.budgetExcedeed3",null,FacesContext.getCurrentInstance().getViewRoot().getLocale());
      FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL,messageText,null);
      FacesContext.getCurrentInstance().addMessage("workorderform:woSubmitButton",messageObj);            
      return null;
    }
        
    try {
      
      Date sql_startDate = null;      
      // Copies the requested delivery date into a new sql Date; its millis become the start-date
      // argument of both service calls.
      sql_startDate = new Date(woForm.getRequestedDeliveryDate().getTime());
      
      Object [] results = null;
      if (woForm.getReplaceData() != null) {
        // The last replace-data element is the start Date; its epoch-millis Long is inserted just
        // before it in a copy, so the list passed on ends with [..., Long, Date] on every save call.
        ArrayList replaceData = new ArrayList(woForm.getReplaceData());
        Date date = (Date) replaceData.get(replaceData.size() -1);
        replaceData.add(replaceData.size() -1, Long.valueOf(ABSUtil.fromDateToLong(date)));
        // Called only for replace or renew flows, with the padded copy so the stored replaceData
        // itself is not modified.
        results = proxyAppServer.getGarmentMgr().replacementRenewalforWEB(
            customer.getID(),
            wEmp.getWearer().getID(),
            replaceData,
            woForm.getReferenceStr(),
            ABSUtil.fromDateToLong(sql_startDate),
            woForm.getReasonID(),
            woForm.getRemark(),
            webUser.getLoginName(),
            webUser.getID(),
            woForm.isSendEmail(),
            customer.getDefaultBU()
        );
      }
      else {
        // The functions flag passed here is true only when the customer uses garment functions and
        // WEARERFUNCTIONWEBPORTAL is 0.
        results = proxyAppServer.getGarmentMgr().generateWorkOrderFromWEBAndSendEmail(
            wEmp.getID(),
            woForm.getReasonID(),
            ABSUtil.fromDateToLong(sql_startDate),
            woForm.getReferenceStr(),
            woForm.getPhasedDelivery(),
            customer.getCustomerInternetOptions().isGarmentsUseFunctions() && (systemSettingWEARERFUNCTIONWEBPORTAL == 0),
            webUser.getLoginName(),
            webUser.getID(),
            woForm.isSendEmail(),
            woForm.getRemark(),
            woForm.getProductID(),
            hasModuleWearerWeb,
            isStartedFromWearerPortal
        );
      }
      
      // The expected result is [list of IDs, sent flag, message]; any other length reports that
      // the inventory was not changed, and the logged id is still -1.
      if( results.length!=3 ){
        AppServerServlet.LogInfo("AddWorkOrder : workOrder id :" + id);
        FacesContext.getCurrentInstance().addMessage("workorderform:woSubmitButton",new FacesMessage(FacesMessage.SEVERITY_FATAL,Utils.translate("error.garmentorder.inventorynotchanged"),null));
        return null;
      }
      ArrayList ids=(ArrayList)results[0]; sent=(Boolean)results[1]; message=(String)results[2];
      
      try{
          // A non-positive ID stops processing with the service message appended; IDs before it
          // have already been looked up and logged.
          for(int i=0;i<ids.size();i++){
              id=(Long)ids.get(i);
              if(id<=0){
                  String messageText = Utils.translate("error.generateworkorders.general") + message;
                  FacesContext.getCurrentInstance().addMessage("workorderform:woSubmitButton",new FacesMessage(FacesMessage.SEVERITY_FATAL,messageText,null));
                  return null;
              }
              
              long customerId=customer.getID();
              WorkOrder wo = proxyAppServer.getGarmentMgr().getWorkOrderForWEB(customerId,id,webUser.getLanguage().getID());
              Utils.logWebUserAction(WebEventType.WORKORDER_CREATE, wo.getWearerEmployment().getWearer().getWearerNumber()+" "+wo.getWorkOrderNumber());
          }
      } catch(Exception e){
          AppServerServlet.LogStackTrace(e);
      }
      
      //TO reset the properties
      this.woForm.setReplaceData(null);
      // Clearing replaceData means a later save without re-initialisation takes the normal
      // generation path.
      this.setShowQuestionPanel(false);
      
      if (systemSettingSHOWEXPECTEDFULFILLMENT == 1) // 1 STAND FOR EXPECTED FULFILLMENT
      {
        // When WearersAction is missing from the session, control falls through to the session
        // cleanup and email notice.
        WearersAction wearersAction = (WearersAction) session.getAttribute("WearersAction");
        if (wearersAction != null)
        {
          wearersAction.setTabMode(3);
          // Returning here skips the SWINGSUITDELIVERY removal and the email notice below.
          return wearersAction.loadTabByIDFromMenu();
        }
      }
      else
      {
        /* If WearersAction.searchWearer method was invoked then this code is executed for WearerInventory page*/
        UIComponent searchWearerPage = FacesContext.getCurrentInstance().getViewRoot().findComponent("searchwearerForm");
        if (searchWearerPage != null) {
          WearerInventoryAction invAction = (WearerInventoryAction)session.getAttribute("WearerInventoryAction");
          // This return also skips the session cleanup and email notice.
          return invAction.showInventoryActionFromMenuWithMessage(message);
        }
        else {
          UIComponent wearerDetailForm = FacesContext.getCurrentInstance().getViewRoot().findComponent("wearerDetailForm");
          if (wearerDetailForm != null) {
            WearerInventoryAction invAction = (WearerInventoryAction)session.getAttribute("WearerInventoryAction");
            // The navigation result is ignored; execution continues to the cleanup and returns
            // null.
            invAction.showInventoryActionWithMessage(message);
          }          
        }
      }
    }
    catch (obvatia.bl.garment.WorkOrderNotCompleteException woe) {
      AppServerServlet.LogStackTrace(woe);
      woe.printStackTrace();
      FacesContext.getCurrentInstance().addMessage("workorderform:woSubmitButton",new FacesMessage(FacesMessage.SEVERITY_FATAL,Utils.translate("error.workorder.inventoryincomplete"),null));
      return null;
    }
    catch (Exception thr1) {
      thr = thr1;
      AppServerServlet.LogStackTrace(thr);
      thr.printStackTrace();
      WEBUtilities.handleException("Generate Work Order",thr,context,null,"workorderform:woSubmitButton",FacesMessage.SEVERITY_FATAL);
      return null;
    }
    // Reached only when the save did not return early through navigation or an error.
    session.removeAttribute("SWINGSUITDELIVERY");

    // Tells the user that the requested email could not be sent even though the order was saved.
    if(!sent && woForm.isSendEmail()) {
      FacesContext.getCurrentInstance().addMessage(null,new FacesMessage(FacesMessage.SEVERITY_INFO,Utils.translate("error.workorder.sendemail"),null));
    }
    return null;
  }

  public String cancelAction(){
    ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
    HttpSession session = request.getSession();
    
    // Navigates back to the inventory only when the search-wearer form is in the current view;
    // otherwise it stays on the page.
    UIComponent searchWearerPage = FacesContext.getCurrentInstance().getViewRoot().findComponent("searchwearerForm");
    if (searchWearerPage != null) {
      WearerInventoryAction invAction = (WearerInventoryAction)session.getAttribute("WearerInventoryAction");
      return invAction.showInventoryActionFromMenu();
    }
    return null;
  }

  /**
   * @return the reasonsortedList
   */
  public ArrayList<SelectItem> getReasonsortedList() {
    return reasonsortedList;
  }

  /**
   * @param reasonsortedList the reasonsortedList to set
   */
  public void setReasonsortedList(ArrayList<SelectItem> reasonsortedList) {
    this.reasonsortedList = reasonsortedList;
  }

  /**
   * @return the woForm
   */
  public AddWorkOrderForm getWoForm() {
    return woForm;
  }

  /**
   * @param woform the woForm to set
   */
  public void setWoForm(AddWorkOrderForm woform) {
    this.woForm = woform;
  }

  public boolean isShowQuestionPanel() {
    return showQuestionPanel;
  }

  public void setShowQuestionPanel(boolean showQuestionPanel) {
    this.showQuestionPanel = showQuestionPanel;
  }

  public boolean isShowDeliveryTerms() {
    return showDeliveryTerms;
  }

  public void setShowDeliveryTerms(boolean showDeliveryTerms) {
    this.showDeliveryTerms = showDeliveryTerms;
  }

  /**
   * @return the validEmail
   */
  public boolean isValidEmail() {
    return validEmail;
  }

  /**
   * @param validEmail the validEmail to set
   */
  public void setValidEmail(boolean validEmail) {
    this.validEmail = validEmail;
  }

  /**
   * @return the disablePhaseDelivery
   */
  public boolean isDisablePhaseDelivery() {
    return disablePhaseDelivery;
  }

  /**
   * @param disablePhaseDelivery the disablePhaseDelivery to set
   */
  public void setDisablePhaseDelivery(boolean disablePhaseDelivery) {
    this.disablePhaseDelivery = disablePhaseDelivery;
  }
}
