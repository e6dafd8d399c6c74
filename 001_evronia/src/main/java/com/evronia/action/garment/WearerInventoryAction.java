/*
 * Backs the web pages where a user lists, adds, edits, quits and replaces garment inventory lines
 * for the wearer held in the WearerForm. Each action reads the request, the session and the
 * ProxyAppServer stored in the servlet context, calls its garment, product and customer managers,
 * and writes the results into the shared WearerInventoryForm. The form's action mode (0 add, 1
 * edit, 2 quit, 3 size replace, 4 product replace, -1 after a save or listing) steers later steps.
 * An add runs addWearerInvInit, then refreshSizeAction and refreshFinishingMethodAction as the
 * user picks product and size, then saveInventory, which can hand off to AddWorkOrderFormAction.
 * Session settings decide field visibility, derived quantities and which buttons are enabled.
 */
package com.evronia.action.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.SupplierProduct;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.log.AbsWebLog;
import com.evronia.log.LogLevel;
import com.evronia.util.AbsSelectItem;
import com.evronia.model.FormBasic;
import com.evronia.model.garment.WearerForm;
import com.evronia.model.garment.WearerInventoryForm;
import com.evronia.util.HighlightedAbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The fields keep their values between calls, so lists such as prods, size, finMethList and
 * mod1..mod3 reflect the last refresh that filled them, not necessarily the current request. Every
 * method expects wearerInvForm and wearerForm to have been injected through their setters.
 */
public class WearerInventoryAction extends ActionAbstract {
	/**
	 * The form bean that nearly every method reads and writes. Its action mode, ids and quantities
	 * carry the user's choices from one refresh method to the next.
	 */
	private WearerInventoryForm wearerInvForm;
	private WearerForm wearerForm;
	/**
	 * Receives the descriptions, product id and replacement data when a save or replace continues
	 * into work order creation. Set through setAddWorkOrderAction.
	 */
	private AddWorkOrderFormAction addWorkOrderAction;


	/**
	 * Returned by getFormBasic and getTableForm for the table and export hooks.
	 */
	private FormBasic tableForm=new FormBasic();
	
	/**
	 * Product choices built by loadListsForWearerInventory. Each item value is a Long product id,
	 * which getProductDescription relies on when it casts the value.
	 */
	private ArrayList <SelectItem> prods;
	/**
	 * Size choices for the last product refreshed. The item values are Long size ids, as
	 * getSizedescription and refreshSizeAction expect.
	 */
	private ArrayList <SelectItem> size;
	private ArrayList <SelectItem> finMethList;

	/**
	 * Maps product id to product code. It is rebuilt on each product load, and saveInventory reads
	 * it to build the log text when it creates a line.
	 */
	private HashMap<Long, String> prodCodes = null;

	/**
	 * Modification choices for the groups with sequence 1, 2 and 3. Item values are ids converted
	 * to String, unlike the Long values in the size list. A list is null when the product has no
	 * modifications for that group.
	 */
	private List <SelectItem> mod1;
	private List <SelectItem> mod2;
	private List <SelectItem> mod3;
	private ArrayList <SelectItem> emblems;
	/**
	 * Modification groups of the last product passed to refreshSizeAction. If that fetch throws,
	 * the previous value stays in place and the group loop runs over it.
	 */
	private ArrayList<ProductModificationGroup> mg;
	/**
	 * Product ids passed over by cancelAndNextAction. They are left out of productIds, so
	 * getFirstProductWithoutInvLine does not suggest them again. The shown code only ever adds to
	 * this list.
	 */
	private ArrayList<Long> skippedProductIds;
	private boolean showImage=false;
	private boolean showImageForReplace=false;
	private boolean calledFromSearchGarments=false;
	
	/**
	 * True only after showInventoryActionFromMenuForSearchGarments. The other menu entries set it
	 * back to false.
	 */
	public boolean isCalledFromSearchGarments() {
		return calledFromSearchGarments;
	}

	/**
	 * Product list entry loaded by refreshBudget and read by setModificationsDisable.
	 */
	private ProductListPerCustomer plpc;
	private boolean modificationsDisable;
	
	private boolean productsComboDisabled = false;
	
	/**
	 * Both PDF flags are recomputed whenever their getters run, so values set through their
	 * setters are overwritten.
	 */
	private boolean showPdfIcon;
	private boolean enabledPdfIcon;
	/**
	 * Comma-separated product ids from the last product load. It is passed to
	 * getFirstProductWithoutInvLine by loadListsForWearerInventory and by isSaveAndNextInvEnabled.
	 */
	String productIds ;
	 /**
	  * The raw product list from the last load. isSaveAndNextInvEnabled checks it, and the
	  * last-product logic compares against its final element.
	  */
	 ArrayList<Product> products ;
	
	public WearerInventoryAction() { }
	
	/**
	 * Saves the line, then starts a single work order. The order description is the piece
	 * difference, then the product label, then the size label. A start date is passed only when
	 * the line becomes active after today.
	 */
	public String saveInventoryAndOpenWorkOrder(){
	
		// Returning null keeps the current view, so the messages that saveInventory added are
		// shown and no work order is opened.
		if (!saveInventory())
			return null;
		Date date = null;
		
		// saveInventory refreshes the list, and so the to-be-ordered total, only when the view has
		// a wearerDetailForm component. Without it, the total is recalculated here.
		UIComponent wearerDetailForm = FacesContext.getCurrentInstance().getViewRoot().findComponent("wearerDetailForm");
		if(wearerDetailForm ==null){
			wearerInvForm.setToBeOrderedTotal(calculateToBeOrdered());
		}
		
		String description="";
		String pieces;
		
		// && binds tighter than ||. The labels from the prods and size lists are used when a
		// product list is loaded or there is no current line. Otherwise the current line's ABC
		// code and size code are used.
		if (prods!=null && prods.size()!=0 || wearerInvForm.getCurrentObject()==null  )
			description=getProductDescription(wearerInvForm.getProductID())+" "+getSizedescription(wearerInvForm.getSizeID());
		else			
			description = wearerInvForm.getCurrentObject().getProduct().getABCCode()+" "+wearerInvForm.getCurrentObject().getSizeDefinition().getCode();
		

		if (wearerInvForm.getCurrentObject()!=null) {
			
				 // The piece count is the form's MAX minus the MAX stored on the line. For
				 // example, stored 5 and form 8 gives "3" followed by the translated pieces word.
				 pieces = (wearerInvForm.getMaxInventory() -wearerInvForm.getCurrentObject().getMaxInventory())+" "+Utils.translate("prompt.workorder.pieces");
				 description = pieces+" "+description;
				
			  // The date stays null unless the line's active date is strictly after today's
			  // truncated date. When it is later, that future date is passed on as the work order
			  // date.
			  if(ABSUtil.compareSQLDates(wearerInvForm.getCurrentObject().getDateActive(),ABSUtil.getTruncSysdate()) >0){
				  
				  date = wearerInvForm.getCurrentObject().getDateActive();
			  }
			  
			

		}
		return addWorkOrderAction.addWorkOrderInit(description, wearerInvForm.getProductID(), date);
		
	}
	/**
	 * True only when the session flag wearerGarmentsBudget is true and the web user's
	 * AllowCreateBudgetTransactions value is 1. Both session attributes must be present, because
	 * the flag is unboxed directly.
	 */
	public boolean isAllowWearerGarmentBudgetTrans() {
		
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	

		HttpServletRequest req=(HttpServletRequest)context.getRequest();
		HttpSession session=req.getSession();
		WEBUser wuser=(WEBUser)session.getAttribute("webuser");	     
    	boolean wearerGarmentsBudget=((Boolean)session.getAttribute("wearerGarmentsBudget")).booleanValue();
	
		if(wearerGarmentsBudget && wuser.getAllowCreateBudgetTransactions()==1 ){
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Saves the line, then lets AddWorkOrderFormAction ask how to order. It passes both the
	 * single-line description and, when several lines are pending, a summary. It also passes
	 * whether any line has a future date.
	 */
	public String saveInventoryAndOpenQuestionWorkOrder(){
		
		String pieces;
		
		
		if (!saveInventory())
			return null;
		
		UIComponent wearerDetailForm = FacesContext.getCurrentInstance().getViewRoot().findComponent("wearerDetailForm");
		if(wearerDetailForm ==null){
			wearerInvForm.setToBeOrderedTotal(calculateToBeOrdered());
		}
		
		String description="";
		
		if (prods!=null && prods.size()!=0 || wearerInvForm.getCurrentObject()==null  )
			description=getProductDescription(wearerInvForm.getProductID())+" "+getSizedescription(wearerInvForm.getSizeID());
		else			
			description = wearerInvForm.getCurrentObject().getProduct().getABCCode()+" "+wearerInvForm.getCurrentObject().getSizeDefinition().getCode();
		
		
		if (wearerInvForm.getCurrentObject()!=null) {	
			 pieces = (wearerInvForm.getMaxInventory() -wearerInvForm.getCurrentObject().getMaxInventory())+" "+Utils.translate("prompt.workorder.pieces");
			 description = pieces+" "+description;

			
		}
	
		String multipleDescription="";
		
		// The summary is built only when more than one active line still has quantity to order.
		// For example, 3 lines totalling 7 pieces gives "3 <multiple> 7 <pieces total>". Otherwise
		// it stays empty.
		if (wearerInvForm.getToBeOrderedTotal()> 0 && wearerInvForm.getInventoryLines()>1  ) {
			
			
			multipleDescription =  wearerInvForm.getInventoryLines()+" "+Utils.translate("prompt.workorder.multiple")+" "+wearerInvForm.getToBeOrderedTotal() + " "+Utils.translate("prompt.workorder.piecesTotal");
		
		}
		
		
		
		return addWorkOrderAction.addWorkOrderSetParameters(description,wearerInvForm.getProductID(), multipleDescription,wearerInvForm.existsFutureDate()); 
	}
	
    /**
     * Saves, then puts the form straight back into add mode. The modification and emblem lists and
     * both image flags are cleared so nothing from the saved product carries over.
     */
    public String saveInventoryAndOpenNew(){
		if (!saveInventory())
			return null;
		addWearerInvInit();
		refreshLists();
		setShowImage(false);
		setShowImageForReplace(false);
		return null;
	}

	/**
	 * Clears only the modification and emblem lists. The size and finishing method lists are
	 * replaced by their own refresh methods.
	 */
	private void refreshLists() {
		setMod1(null);
		setMod2(null);
		setMod3(null);
		setEmblems(null);
	}

	/**
	 * The result of saveInventory is not checked, so the total is recalculated even after a failed
	 * save. When the search wearer page is in the view, it navigates to the detail page.
	 */
	public String saveInventAction(){		
		saveInventory();	
		wearerInvForm.setToBeOrderedTotal(calculateToBeOrdered());
		UIComponent searchWearerPage = FacesContext.getCurrentInstance().getViewRoot().findComponent("searchwearerForm");
		if(searchWearerPage !=null){
			return showInventoryActionFromMenu();
		}
		
		return null;
	}
	
	/**
	 * Checks the dates and the wearer budget, then creates the line when the form id is not
	 * positive, otherwise updates it. It then refreshes the session work order warning and, on the
	 * detail page, the list. Each failure adds a FacesMessage and returns false.
	 */
	public boolean saveInventory(){
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req=(HttpServletRequest)context.getRequest();
		ServletContext servletContext=(ServletContext)context.getContext();
		FacesContext facesContext=FacesContext.getCurrentInstance();		
		HttpSession session=req.getSession();
		Customer customer=WearersAction.getCustomerForWebWearer();
		WEBUser wuser=(WEBUser)session.getAttribute("webuser");
		ProxyAppServer pms=(ProxyAppServer)servletContext.getAttribute("proxyappserver");	
		WearerEmployment wEmp = wearerForm.getCurrentWearer();
		// Sent as the credit argument to both addWearerInventory and updateWearerInventory.
		final int disCredit = 0;	
		
		AppServerServlet.LogInfo(" Save Inventory : StartDate : " + wearerInvForm.getStartDate() + " : EndDate : " + wearerInvForm.getEndDate());
		
		// An empty end date is replaced in the form itself by the ABS max date, so an open-ended
		// line shows that date afterwards. The start date has no such default and must be set
		// before this point.
		if(wearerInvForm.getEndDate() == null) {
		    wearerInvForm.setEndDate(ABSUtil.getABSMaxDate()); // put ABSMax date
		}
		
		Date stDate = new Date(wearerInvForm.getStartDate().getTime());
		Date endDate = new Date(wearerInvForm.getEndDate().getTime());
		
		
		//===================================================================
		//          Compare Start and End values of inventory date			
		//===================================================================
		if (ABSUtil.compareSQLDates(stDate, endDate) > 0){ 

			// Reached only when the start date is strictly after the end date, so equal dates
			// pass. The error text comes from the application's message bundle in the view locale.
			AppServerServlet.LogInfo(" Error in Date Compare StartDate greater than EndDate");	
			FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), 
								  "error.monthdefinition.dates", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
			FacesContext.getCurrentInstance().addMessage(null, message);
			return false;
		}
		//=================================================
		//          Check budget if wearer	
		//=================================================
		
		int costs = wearerInvForm.getBudgetValue()*wearerInvForm.getMaxInventory();
		// This check runs only for wearer garment budgets. costs is the budget value times MAX,
		// for example 12 × 4 = 48. The available amount is budget[1] minus budget[2] for today,
		// cast to int. Available 60 against 48 passes, and against 72 the save is refused with a
		// three-part message.
		if(wearerForm.isWearerGarmentBudget()){
			try{
				long[] budget = pms.getGarmentMgr().getWearerActualBudget(wEmp.getID(), ABSUtil.fromDateToLong(new Date(System.currentTimeMillis())), ABSUtil.fromDateToLong(new Date(System.currentTimeMillis())));
				int availableBudget = (int) (budget[1] - budget[2]);
			

				if (availableBudget - costs < 0){
					AppServerServlet.LogInfo(" The needed budget exceeds the available budget, Please amend the entry!");
					String messageText =  Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.wearerInventory.budgetExcedeed1", null, 
								  FacesContext.getCurrentInstance().getViewRoot().getLocale())+" "+ costs + " " +Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.wearerInventory.budgetExcedeed2", null, 
							      FacesContext.getCurrentInstance().getViewRoot().getLocale())+" "+ availableBudget +" "+
								  Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.wearerInventory.budgetExcedeed3", null, 
								  FacesContext.getCurrentInstance().getViewRoot().getLocale());
					FacesMessage message = new FacesMessage(messageText);				
					FacesContext.getCurrentInstance().addMessage(null, message);
					return false;
				}
			}catch (Exception thr) {
				// a failed budget lookup does not block saving
			}
		}	
		try {
			// addWearerInvInit sets the id to -1, so a new line always takes this create branch.
			if(wearerInvForm.getId() <= 0) { // create
				long productId = wearerInvForm.getProductID();
				long id = pms.getGarmentMgr().addWearerInventory(wEmp.getID(), productId, wearerInvForm.getSizeID(), wearerInvForm.getFinishingMethodID(), 
						wearerInvForm.getEmblemID(), wearerInvForm.getChangesPerWeek(), wearerInvForm.getMaxInventory(), wearerInvForm.getRemark(), 
						true, disCredit, ABSUtil.fromDateToLong(stDate), ABSUtil.fromDateToLong(endDate),wearerInvForm.getModificationID1(), wearerInvForm.getModificationID2(), wearerInvForm.getModificationID3());    
				// prodCodes must already be filled by loadListsForWearerInventory in this bean,
				// because the product code for the log text is looked up there.
				Utils.logWebUserAction(WebEventType.INVENTORY_ADD,wEmp.getWearer().getWearerNumber()+" "+wEmp.getWearer().getFullName()+" "+prodCodes.get(productId)); 
				// Storing the new id means a second save of the same form updates this line
				// instead of creating another.
				wearerInvForm.setId(id);
				// With function-based garments, every standard inventory entry for the saved
				// product is removed from the session list "stdinventories". Iterator.remove is
				// used so the list can change during the loop.
				if(customer.getCustomerInternetOptions().isGarmentsUseFunctions()){
					ArrayList<StandardInventory> standardInventories = (ArrayList<StandardInventory>)session.getAttribute("stdinventories");  
					if(standardInventories!=null && standardInventories.size()!=0){
						Iterator<StandardInventory> it  = standardInventories.iterator();
						while(it.hasNext()){
							StandardInventory si = it.next();
							if(si.getProduct().getID() == wearerInvForm.getProductID()){
								it.remove();
							}
						}
					}
				}
				
				AbsWebLog.audit(LogLevel.INFO	,"USER : "+wuser.getLoginName(),req.getRemoteHost(),		
				" inventory added successfully.",session);		
			} else {
				// Product, size and finishing method are not passed on update. Only the emblem,
				// quantities, remark, dates and modifications can change here, and replacements go
				// through submitReplace instead.
				pms.getGarmentMgr().updateWearerInventory(wearerInvForm.getId(), 
						wearerInvForm.getEmblemID(), wearerInvForm.getChangesPerWeek(), wearerInvForm.getMaxInventory(), 
						wearerInvForm.getRemark(), true, disCredit, ABSUtil.fromDateToLong(stDate), ABSUtil.fromDateToLong(endDate),wearerInvForm.getModificationID1(), wearerInvForm.getModificationID2(), wearerInvForm.getModificationID3());    
				Utils.logWebUserAction(WebEventType.INVENTORY_EDIT,wEmp.getWearer().getWearerNumber()+" "+wEmp.getWearer().getFullName()+" "+wearerInvForm.getCurrentObject().getProduct().getCode());			
			}
						
			// The work order warning flag is recalculated after every successful create or update,
			// so the page reflects the new quantities.
			boolean showWarning = pms.getGarmentMgr().checkWorkOrderCreation(wEmp.getID());
			session.setAttribute("SHOW_WORKORDER_WARNING", showWarning);			
			
			// Mode -1 closes the edit panel.
			wearerInvForm.setActionMode(-1);
			
			UIComponent wearerDetailForm = FacesContext.getCurrentInstance().getViewRoot().findComponent("wearerDetailForm");
			if(wearerDetailForm !=null){
				showInventoryAction();
			}
			
		}catch (Exception thr) {			
			// Any manager error is logged and shown, and false stops the save-and-continue
			// callers.
			AppServerServlet.LogStackTrace(thr);
			WEBUtilities.handleException("Save Wearer Inventory", thr, facesContext);
			return false;
		}
		AbsWebLog.audit(LogLevel.INFO	,"USER : "+wuser.getLoginName(),req.getRemoteHost(),		
				" save wearer inventory successfully.",session);
		return true;
	}
	
	/**
	 * Prepares the quit dialog. The mode becomes 2 before the active check, so an inactive wearer
	 * still leaves the form in quit mode. The selected row is copied into the form, and an empty
	 * end date defaults to now.
	 */
	public void quitProductInit(ActionEvent actionEvent){
		wearerInvForm.setActionMode(2);
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req=(HttpServletRequest)context.getRequest();		
		Locale locale = req.getLocale();	
		try {
			if(!isWearerActive()) return;
			wearerInvForm.getCurrentRowWearerInventory();		
			wearerInvForm.setWearerInventory(locale, wearerInvForm.getCurrentObject());
			if(wearerInvForm.getEndDate()==null){
				wearerInvForm.setEndDate(new java.util.Date());
			}
		}catch(Exception e){
			AppServerServlet.LogStackTrace(e);			 
			e.printStackTrace();
		}
		AppServerServlet.LogInfo("Quit product init "); 
	}

	/**
	 * Ends the current line by setting its inactive date to the form's end date, or to the ABS max
	 * date when none is given. The manager takes a list, here holding one id.
	 */
	public String quitProduct(){
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		ServletContext servletContext=(ServletContext)context.getContext();
		FacesContext facesContext=FacesContext.getCurrentInstance();
		ProxyAppServer pms=(ProxyAppServer)servletContext.getAttribute("proxyappserver");			
		
		try {  			
			ArrayList <Long> list  = new ArrayList<Long>(1);			 
			list.add(wearerInvForm.getCurrentObject().getID());
			if(wearerInvForm.getEndDate() == null ){
				wearerInvForm.setEndDate(ABSUtil.getABSMaxDate());
			}
			pms.getGarmentMgr().updateWearerInventoriesDateInactive(list, ABSUtil.fromDateToLong(new Date(wearerInvForm.getEndDate().getTime())));			
			WearerEmployment wEmp = wearerForm.getCurrentWearer();
			Utils.logWebUserAction(WebEventType.INVENTORY_QUIT,wEmp.getWearer().getWearerNumber()+" "+wEmp.getWearer().getFullName()+" "+wearerInvForm.getCurrentObject().getProduct().getCode());			
			wearerInvForm.setActionMode(-1);
			
			UIComponent wearerDetailForm = FacesContext.getCurrentInstance().getViewRoot().findComponent("wearerDetailForm");
			if(wearerDetailForm !=null){
				showInventoryAction();
			}
		} catch ( Exception thr ) {			
			AppServerServlet.LogStackTrace(thr);
			WEBUtilities.handleException("Quit Product Inventory", thr, facesContext);
		}
		return null;
	}
	/**
	 * Loads the product list used both for adding an inventory
	 * and for replacing a product.
	 */
	private void loadListsForWearerInventory(WearerEmployment wEmp, Customer customer,ProxyAppServer pms, 
			    WEBUser wuser, Plant plant, long currentProductID) throws Exception {
		
		// WEARERFUNCTIONWEBPORTAL must be in the session as an Integer. With function-based
		// garments, 0 locks the product combo, and any other value clears the last-product flag
		// first.
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpSession session=req.getSession();
		
		int systemSettingWEARERFUNCTIONWEBPORTAL =(Integer)session.getAttribute("WEARERFUNCTIONWEBPORTAL");
		if(customer.getCustomerInternetOptions().isGarmentsUseFunctions() && systemSettingWEARERFUNCTIONWEBPORTAL !=0 ){
			wearerInvForm.setLastProduct(false);
		}
	
		if(customer.getCustomerInternetOptions().isGarmentsUseFunctions() && systemSettingWEARERFUNCTIONWEBPORTAL ==0 ){
			setProductsComboDisabled(true);
		}else{
			setProductsComboDisabled(false);
		}
		
		// Three cases send -1 to the manager: the wearer has no function, the function id is 0, or
		// the setting is 2. A value of 2 ignores the function.
		long wfID = wEmp.getWearerFunction() == null ? -1 : wEmp.getWearerFunction().getID();
		
		if (wfID ==0)
			wfID =-1;
	
		if(systemSettingWEARERFUNCTIONWEBPORTAL ==2){//if WFWEBPORTAL is ignore wearerFunction
			wfID =-1;
		}
		products = pms.getGarmentMgr().getGarmentsForWEB(customer.getID(),wfID, wuser.getLanguage().getID());	
		prodCodes = new HashMap<Long, String>();

		// For each product, the current one is skipped when replacing. The label becomes "code |
		// description" unless the user wants descriptions only, for example "A100 | Shirt".
		// Skipped-by-cancel products still appear in prods but are left out of productIds. Each
		// kept id gets a trailing comma except at the last index, so ids 11, 12, 13 with 12
		// skipped give "11,13".
		if (products != null && products.size() > 0 ){

			prods = new ArrayList<SelectItem>();
		    productIds="";
			StringBuilder builderProd = new StringBuilder(productIds);
			StringBuilder builderDesc = new StringBuilder();
			for (int i = 0; i < products.size(); i++) {
				Product w = (Product) products.get(i);				
				if(currentProductID != -1 && w.getID() == currentProductID) continue; // skip current product
				String description = w.getStrDescription();
				
  			     if(!wuser.isProductDescriptionOnly()){
  				    builderDesc =  new StringBuilder(w.getCode())
  				       .append(" | ")
  				       .append(description);
  				     description = builderDesc.toString();
  			     } 
  			     
				prodCodes.put(w.getID(), w.getCode());
				 
				prods.add(new AbsSelectItem(w.getID(), description, w.isBenchmarkRelevant()));						
				if(skippedProductIds == null || !skippedProductIds.contains(w.getID())){
					ABSUtil.concatenateStringsToStringBuilder(builderProd, new String[] {""+w.getID(), (i == products.size()-1 ? "" : ",")});
				}
			}
			setProds(prods);
			productIds=builderProd.toString();
		} else {
			// With no products, prods becomes null and productIds keeps whatever value it had
			// before.
			setProds(null);
		}
		// In add mode with functions on, the first product without an inventory line is
		// preselected and its sizes loaded. When that product is the last one in products, the
		// last-product flag is set. When no such product exists, the flag is set directly.
		if(wearerInvForm.getActionMode() == 0 && customer.getCustomerInternetOptions().isGarmentsUseFunctions()
				  && productIds!=null){			
			long defaultID = pms.getGarmentMgr().getFirstProductWithoutInvLine(wEmp.getID(), productIds, -1);
			if(defaultID > 0){
				
				// Under settings 1 and 2 the flag is only ever raised here. Under setting 0 it is
				// set true or false on every pass.
				if((systemSettingWEARERFUNCTIONWEBPORTAL ==1 || systemSettingWEARERFUNCTIONWEBPORTAL ==2) && products!=null &&  defaultID == products.get(products.size()-1).getID()){
					wearerInvForm.setLastProduct(true);
				}
				if(systemSettingWEARERFUNCTIONWEBPORTAL ==0 && products!=null ){
					if(defaultID == products.get(products.size()-1).getID()){
						wearerInvForm.setLastProduct(true);
					}else{
						wearerInvForm.setLastProduct(false);
					}
				}
				wearerInvForm.setProductID(defaultID);
				refreshSizeAction();
			}else{
				wearerInvForm.setLastProduct(true);
			}
				
		}
		wearerInvForm.setHiddenEmblems(false);
			
	}
	
	/**
	 * Finds a product label by a linear search over prods. It returns null when prods is null, the
	 * id is negative or no item matches.
	 */
	private String getProductDescription(long productID) {		
		if (prods == null || productID < 0 )
			return null;
		for (int i = 0; i < prods.size(); i++) {
			SelectItem p = (SelectItem) prods.get(i);
			long id = ((Long)p.getValue()).longValue();
			if (id == productID)
				return p.getLabel();
		}
		return null;
	}
	
	/**
	 * Same lookup over the size list. It returns null for no list, a negative id or an unknown id.
	 */
	private String getSizedescription(long sizeID) {	
		if (size == null || sizeID < 0 )
			return null;
		for ( SelectItem p :  size ) {			
			long id = ((Long)p.getValue()).longValue();
			if (id == sizeID)
				return p.getLabel();
		}
		return null;
	}

	
	/**
	 * Reloads all lines for the current wearer, then does four things. It sets the form budget to
	 * the first line's actual minus reserved budget. It sums to-be-ordered quantities and counts
	 * the lines still active. It rewrites each product's ABC code as the display label. It returns
	 * the sum. For example, lines with 2 (active), 3 (ended yesterday) and 0 give a total of 2 and
	 * 1 line. A manager error is logged and the partial sum returned.
	 */
	private int calculateToBeOrdered(){
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		ServletContext servletContext=(ServletContext)context.getContext();
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpSession session=req.getSession();
		ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer=WearersAction.getCustomerForWebWearer();
		WEBUser wuser=(WEBUser)session.getAttribute("webuser");
		int ordered=0;
		// Reset before the try, so a failed load reports zero lines rather than a stale count.
		wearerInvForm.setInventoryLines(0);
		
		try{
			ArrayList <WearerInventory> inventories = pms.getGarmentMgr().getAllWearerInventoriesForWEB(
					customer.getID(), wearerForm.getCurrentWearer().getID(), wuser.getLanguage().getID());
			if(inventories!=null && inventories.size()>0){
				wearerInvForm.setActualBudget(((WearerInventory)inventories.get(0)).getWearerEmployment().getActualBudget() - 
						((WearerInventory)inventories.get(0)).getWearerEmployment().getReservedBudget());
			}
			if(inventories!=null){
				for(int i=0;i<inventories.size();i++){
					WearerInventory wearerInv=(WearerInventory)inventories.get(i);
					if(wearerInv.getToBeOrdered()>0){
						Date today = new Date(System.currentTimeMillis());
						// A line counts only while today is strictly before its inactive date. A
						// line ending today is excluded.
						if (ABSUtil.compareSQLDates(today, wearerInv.getDateInActive()) < 0){
						   ordered+=wearerInv.getToBeOrdered();
						   wearerInvForm.setInventoryLines(wearerInvForm.getInventoryLines()+1);
						}
					}
					Product productDes=wearerInv.getProduct();

					// The grid's product column reads this ABC code, so it must be rewritten each
					// time lines are loaded.
					if(!wuser.isProductDescriptionOnly()){
						productDes.setABCCode(productDes.getCode()+" | "+productDes.getStrDescription());
						System.out.println("abc code in 1:"+productDes.getABCCode());
					}else{
						productDes.setABCCode(productDes.getStrDescription());
					}									
				}				
				wearerInvForm.setInventories(inventories);
			}
		} catch ( Exception thr ) {
			AppServerServlet.LogStackTrace(thr);	
				
		}

		return ordered;
	}
	
	/**
	 * ActionEvent overload so the page can call the same initialisation from an action listener.
	 */
	public void addWearerInvInit( ActionEvent actionEvent ){		
		addWearerInvInit();		
	}
	
	/**
	 * Opens the add form. It sets mode 0, a blank line carrying the wearer's active and inactive
	 * dates, id -1, and cleared group labels and size and finishing lists. It then loads products
	 * and field visibility and recalculates the total. It returns false when no products exist or
	 * an error occurs.
	 */
	public boolean addWearerInvInit(){
		AppServerServlet.LogInfo(" Add Inventory Action INIT ");		
		wearerInvForm.setActionMode(0);
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpSession session=req.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext=FacesContext.getCurrentInstance();
		ProxyAppServer pms = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		WEBUser wuser = (WEBUser) session.getAttribute("webuser");	
		Customer customer = WearersAction.getCustomerForWebWearer(); 
		
		Plant plant=(Plant)session.getAttribute("plant");	
		Locale locale = req.getLocale();
		WearerInventory wInv;		
		// Reads the WearerForm from the session into a local variable that hides the field. Other
		// methods use the injected field.
		WearerForm wearerForm =(WearerForm)session.getAttribute("wearerForm");
		try {			
			WearerEmployment wEmp = wearerForm.getCurrentWearer();
			wInv = new WearerInventory();
			wInv.setDateActive( wEmp.getWearer().getDateActive());
			wInv.setDateInActive( wEmp.getWearer().getDateInactive());
			
			wearerInvForm.setWearerInventory(locale, wInv);			
			wearerInvForm.setCurrentObject(wInv);
			// As we create new inventory currently we always have no id
			wearerInvForm.setId(-1);	
			wearerInvForm.setModGroupLabel1Desc(null);
			wearerInvForm.setModGroupLabel2Desc(null);
			wearerInvForm.setModGroupLabel3Desc(null);
			setSize(null);
			setFinMethList(null);	
			loadListsForWearerInventory(wEmp, customer, pms, wuser, plant, -1);
			
			//set visibility of the MAX and CHW fields
			setVisibilityForMAXandCWH();
			
			// Checked after loading because loadListsForWearerInventory sets prods to null when
			// the manager returns nothing.
			if(getProds() == null || getProds().size() == 0){
				FacesMessage message = Utils.getMessageFromResourceFile("error.wearerform.NoProductsFound");
				FacesContext.getCurrentInstance().addMessage(null,message);
				setProds(null);
				wearerInvForm.setToBeOrderedTotal(0);
				return false;
			}
			wearerInvForm.setToBeOrderedTotal(calculateToBeOrdered());
		} catch (Exception t ) {
			AppServerServlet.LogStackTrace(t);			
			WEBUtilities.handleException("Display wearer inventory form", t, facesContext);
			return false;
		}
		return true;		
	}
	


	/**
	 * Derives changes per week from MAX. Under setting 1, MAX 0 gives 0, MAX 1 or 2 gives 1, and
	 * larger values give (MAX − 1) / 2 in integer division. So 7 gives 3, and 6 also gives 2.
	 * Under setting 2 the two are equal. Any other setting leaves changes per week alone.
	 */
	public String changeMaxInventory() { 

		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req = (HttpServletRequest) context.getRequest();		
		HttpSession session=req.getSession();
		int systemSettingForChangesWeekRelatedtoMax = ((Integer)session.getAttribute("systemSettingForChangesWeekRelatedtoMax")).intValue();
		// derive the changes per week from the MAX field
		if(systemSettingForChangesWeekRelatedtoMax == 1){
			if(wearerInvForm.getMaxInventory() == 1 || wearerInvForm.getMaxInventory() == 2){
				wearerInvForm.setChangesPerWeek(1);
			}else if(wearerInvForm.getMaxInventory() == 0){
				wearerInvForm.setChangesPerWeek(0);
			}else{
				wearerInvForm.setChangesPerWeek( Math.round((wearerInvForm.getMaxInventory()-1)/2));
			}
		}else if(systemSettingForChangesWeekRelatedtoMax == 2){
			wearerInvForm.setChangesPerWeek(wearerInvForm.getMaxInventory());
		}

		return null;
	}
	
	/**
	 * The reverse rule to changeMaxInventory. Under setting 1 with CHGMAXEDITABLEONWEB not 0, MAX
	 * becomes 2 × CHW + 1, for example 3 gives 7. Under setting 2, MAX equals CHW. Otherwise MAX
	 * is unchanged.
	 */
	public String changeChangesPerWeek() {
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req = (HttpServletRequest) context.getRequest();	
		HttpSession session=req.getSession();
		
		int systemSettingForChangesWeekRelatedtoMax = ((Integer)session.getAttribute("systemSettingForChangesWeekRelatedtoMax")).intValue();
		int systemSettingCHGMAXEDITABLEONWEB = ((Integer)session.getAttribute("systemSettingCHGMAXEDITABLEONWEB")).intValue();
		
		if(systemSettingForChangesWeekRelatedtoMax == 1 && systemSettingCHGMAXEDITABLEONWEB != 0){
			wearerInvForm.setMaxInventory(wearerInvForm.getChangesPerWeek()*2+1);
		}else if(systemSettingForChangesWeekRelatedtoMax == 2){
			wearerInvForm.setMaxInventory(wearerInvForm.getChangesPerWeek());
		}		
		return null;
	}

	/**
	 * Resets all four flags, then the first matching branch sets them. When quantity changes are
	 * not allowed, both fields become read-only. Editable values 0, 1 and 2 with related values 1,
	 * 2 and 3 have fixed outcomes. Any other pair reaches the billing method rule, and only once
	 * product, size and finishing method are all chosen. For example, editable 1 with related 1
	 * makes only MAX read-only.
	 */
	public void setVisibilityForMAXandCWH(){
		
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req = (HttpServletRequest) context.getRequest();		
		HttpSession session=req.getSession();
		ServletContext servletContext=(ServletContext)context.getContext();
		ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer=WearersAction.getCustomerForWebWearer();

		wearerInvForm.setReadonlyCHW(false);
		wearerInvForm.setReadonlyMAX(false);
		wearerInvForm.setHiddenCHW(false);
		wearerInvForm.setHiddenMAX(false);
		
		int changesWeekRelatedtoMax = ((Integer)session.getAttribute("systemSettingForChangesWeekRelatedtoMax")).intValue();
		int chgMaxEditableOnWeb = ((Integer)session.getAttribute("systemSettingCHGMAXEDITABLEONWEB")).intValue();
		boolean allowChangeQTY = ((Boolean)session.getAttribute("ALLOWCHANGEQTYDEFAULTINV")).booleanValue();
		
		try{
		
		if(!allowChangeQTY){
			wearerInvForm.setReadonlyMAX(true);
			wearerInvForm.setReadonlyCHW(true);
		}else if(chgMaxEditableOnWeb == 0 && changesWeekRelatedtoMax == 1){
			wearerInvForm.setReadonlyMAX(false);
			wearerInvForm.setReadonlyCHW(false);
		}else if(chgMaxEditableOnWeb == 0 && changesWeekRelatedtoMax == 2  ){
			wearerInvForm.setHiddenCHW(true);
		}else if(chgMaxEditableOnWeb == 0 && changesWeekRelatedtoMax == 3){
			wearerInvForm.setReadonlyMAX(false);
			wearerInvForm.setReadonlyCHW(false);
		}else if(chgMaxEditableOnWeb == 1 && changesWeekRelatedtoMax == 1){
			wearerInvForm.setReadonlyMAX(true);
		}else if(chgMaxEditableOnWeb == 1 && changesWeekRelatedtoMax == 2){
			wearerInvForm.setHiddenMAX(true);
		}else if(chgMaxEditableOnWeb == 1 && changesWeekRelatedtoMax == 3){
			wearerInvForm.setReadonlyMAX(false);
			wearerInvForm.setReadonlyCHW(false);
		}else if(chgMaxEditableOnWeb == 2 && changesWeekRelatedtoMax == 1){
			wearerInvForm.setReadonlyCHW(true);
		}else if(chgMaxEditableOnWeb == 2 && changesWeekRelatedtoMax == 2){
			wearerInvForm.setHiddenCHW(true);
		}else if(chgMaxEditableOnWeb == 2 && changesWeekRelatedtoMax == 3){
			wearerInvForm.setReadonlyMAX(false);
			wearerInvForm.setReadonlyCHW(false);
		}else if(wearerInvForm.getProductID() > 0 && wearerInvForm.getSizeID() > 0 && wearerInvForm.getFinishingMethodID() > 0 ){
			
			// Under editable 3, the billing method decides. Billing 1 locks or hides MAX, and any
			// other billing locks or hides changes per week. An editable value other than 3 leaves
			// every field visible and editable.
			int billingMethod  = pms.getProductMgr().getPLPCBillingMethod(customer.getID(),wearerInvForm.getProductID(),wearerInvForm.getSizeID(),wearerInvForm.getFinishingMethodID());
			
			if(chgMaxEditableOnWeb == 3 && changesWeekRelatedtoMax == 1 && billingMethod == 1){
				wearerInvForm.setReadonlyMAX(true);
			}else if(chgMaxEditableOnWeb == 3 && changesWeekRelatedtoMax == 1 && billingMethod !=1){
				wearerInvForm.setReadonlyCHW(true);
			}else if(chgMaxEditableOnWeb == 3 && changesWeekRelatedtoMax == 2 && billingMethod !=1){
				wearerInvForm.setHiddenCHW(true);
			}else if(chgMaxEditableOnWeb == 3 && changesWeekRelatedtoMax == 2 && billingMethod == 1){
				wearerInvForm.setHiddenMAX(true);
			}
		}
		} catch ( Exception t ) {
			AppServerServlet.LogStackTrace(t);			
			WEBUtilities.handleException("setVisibilityForMAXandCWH", t, FacesContext.getCurrentInstance());
		}
	}
	
	
	/**
	 * Under setting 0, the button stays off until the last product is reached. A positive total
	 * then enables it, while a zero total falls through. Otherwise it is enabled only when MAX has
	 * been raised above its initial value, for example initial 4 and MAX 6.
	 */
	public boolean isCreateGarmentButtonEnabled(){
		
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		ServletContext servletContext=(ServletContext)context.getContext();
		FacesContext facesContext=FacesContext.getCurrentInstance();
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpSession session=req.getSession();
		int systemSettingWEARERFUNCTIONWEBPORTAL =(Integer)session.getAttribute("WEARERFUNCTIONWEBPORTAL");
		
		if(systemSettingWEARERFUNCTIONWEBPORTAL ==0){
			if(!wearerInvForm.isLastProduct())
				return false;
			else if (wearerInvForm.getToBeOrderedTotal() > 0 )
				return true;
		}
		
		return (wearerInvForm.getMaxInventory() > wearerInvForm.getInitialMaxInventory());
		
	}
	
	
	
	/**
	 * Under setting 0 for a wearer with a function, the function's inventory must be complete,
	 * something must be ordered and the wearer must be active. A manager error is shown but
	 * returns true. Otherwise only the positive total and active wearer count.
	 */
	public boolean isCreateGarmentOrderButtonEnabled(){
		
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		ServletContext servletContext=(ServletContext)context.getContext();
		FacesContext facesContext=FacesContext.getCurrentInstance();
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpSession session=req.getSession();
		ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
		int systemSettingWEARERFUNCTIONWEBPORTAL =(Integer)session.getAttribute("WEARERFUNCTIONWEBPORTAL");
		
		if(systemSettingWEARERFUNCTIONWEBPORTAL ==0 && wearerForm != null && wearerForm.getCurrentWearer()!= null && wearerForm.getCurrentWearer().getWearer()!=null && wearerForm.getCurrentWearer().getWearerFunction()!= null  ){
			try {
				WearerEmployment wearerEmp = wearerForm.getCurrentWearer();
				long wearerEmpID = wearerEmp.getID();
				long wearerFunctionID = wearerEmp.getWearerFunction().getID();
				
				boolean isWearerInventoryWFComplete = pms.getGarmentMgr().isWearerInventoryWFComplete(wearerEmpID, wearerFunctionID);
				return isWearerInventoryWFComplete && (wearerInvForm.getToBeOrderedTotal() > 0) && isWearerActive();
			} catch (Exception e) {
				AppServerServlet.LogStackTrace(e);
				WEBUtilities.handleException("Create garment order button", e, facesContext);
				return true;
			}
		} else {
			return (wearerInvForm.getToBeOrderedTotal() > 0) && isWearerActive();
		}
	}
	
	
	/**
	 * With functions on, setting 0 and a wearer function, adding stays possible only while the
	 * function's inventory is incomplete. A manager error returns true. In every other case only
	 * the active wearer check applies.
	 */
	public boolean isAddProductButtonEnabled(){
		
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		ServletContext servletContext=(ServletContext)context.getContext();
		FacesContext facesContext=FacesContext.getCurrentInstance();
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpSession session=req.getSession();
		ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer=WearersAction.getCustomerForWebWearer();
		int systemSettingWEARERFUNCTIONWEBPORTAL =(Integer)session.getAttribute("WEARERFUNCTIONWEBPORTAL");
		
		
		if(customer.getCustomerInternetOptions().isGarmentsUseFunctions() && systemSettingWEARERFUNCTIONWEBPORTAL ==0 && wearerForm != null && wearerForm.getCurrentWearer()!= null && wearerForm.getCurrentWearer().getWearer()!=null && wearerForm.getCurrentWearer().getWearerFunction()!= null  ){
			try {
				WearerEmployment wearerEmp = wearerForm.getCurrentWearer();
				long wearerEmpID = wearerEmp.getID();
				long wearerFunctionID = wearerEmp.getWearerFunction().getID();
				boolean isWearerInventoryWFComplete = pms.getGarmentMgr().isWearerInventoryWFComplete(wearerEmpID, wearerFunctionID);
				return !isWearerInventoryWFComplete && isWearerActive();
			} catch (Exception e) {
				AppServerServlet.LogStackTrace(e);
				WEBUtilities.handleException("Add product button", e, facesContext);
				return true;
			}
		} else {
			
			return isWearerActive();
		}
	}
	
	/**
	 * Hidden only in function mode with setting 0 once the last product has been reached.
	 */
	public boolean isSaveAndNextInvButtonEnabled(){
		
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		ServletContext servletContext=(ServletContext)context.getContext();
		FacesContext facesContext=FacesContext.getCurrentInstance();
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpSession session=req.getSession();
		ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer=WearersAction.getCustomerForWebWearer();
		int systemSettingWEARERFUNCTIONWEBPORTAL =(Integer)session.getAttribute("WEARERFUNCTIONWEBPORTAL");
		
		if(systemSettingWEARERFUNCTIONWEBPORTAL  ==0 && wearerInvForm.isLastProduct() && customer.getCustomerInternetOptions().isGarmentsUseFunctions()){
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * When the wearer has a function, the setting is not 2 and products are loaded, the manager is
	 * asked for another product without a line, excluding the current selection. The result -1
	 * means none is left. Errors return false, and all other cases return true.
	 */
	public boolean isSaveAndNextInvEnabled(){
		
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		ServletContext servletContext=(ServletContext)context.getContext();
		FacesContext facesContext=FacesContext.getCurrentInstance();
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpSession session=req.getSession();
		ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
		WearerEmployment wEmp = wearerForm.getCurrentWearer();
		int systemSettingWEARERFUNCTIONWEBPORTAL =(Integer)session.getAttribute("WEARERFUNCTIONWEBPORTAL");
		
		if(wEmp!=null && wEmp.getWearerFunction()!= null && systemSettingWEARERFUNCTIONWEBPORTAL !=2 && products!=null && products.size() !=0 ){
			try {					  
				long defaultID = pms.getGarmentMgr().getFirstProductWithoutInvLine(wEmp.getID(), productIds, wearerInvForm.getProductID());
				if(defaultID!=-1)
					return true;
					else 
					return false;
			} catch (Exception e) {
				AppServerServlet.LogStackTrace(e);
				WEBUtilities.handleException("Save and Add Another Product", e, facesContext);
				return false;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Opens the edit form for the selected line. The refresh calls reset the size, finishing and
	 * emblem ids and may load standard CHW and MAX. setWearerInventory therefore runs again
	 * afterwards to put back the line's stored values before visibility is worked out.
	 */
	public String editInventoryInit(){
		AppServerServlet.LogInfo(" Edit Inventory Action INIT ");
		wearerInvForm.setActionMode(1);
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		FacesContext facesContext=FacesContext.getCurrentInstance();
		Locale locale = req.getLocale();
		WearerInventory wInv;
		
		try {
			if(!isWearerActive()) return null;
			wInv = wearerInvForm.getCurrentObject();	
			wearerInvForm.setId(wInv.getID());
		
			wearerInvForm.setWearerInventory(locale, wInv);
			wearerInvForm.setCurrentObject(wInv);
			wearerInvForm.setBudgetValue(wInv.getActualBudgetFromPLPC());
			refreshSizeAction(wearerInvForm.getProductID());
			refreshFinishingMethodAction(wearerInvForm.getProductID(), wearerInvForm.getSizeID());	
			wearerInvForm.setWearerInventory(locale, wInv);
			if (isSystemSettingShowSupplierProductCodeOne()) {
				refreshSupplierProduct();
				refreshBudget();
			}

			setVisibilityForMAXandCWH(); //set visibility of the MAX and CHW fields
			wearerInvForm.setHiddenEmblems(false);	
		} catch (Exception t ) {
			AppServerServlet.LogStackTrace(t);			
			WEBUtilities.handleException("Display wearer inventory form", t, facesContext);
		}
		
		return null;
	}
	
	/**
	 * The flag is set after the call because showInventoryActionFromMenu resets it to false.
	 */
	public String showInventoryActionFromMenuForSearchGarments(){
		String ret = showInventoryActionFromMenu();
		calledFromSearchGarments=true;
		return ret;
		
	}
	
	/**
	 * Reloads the list and navigates to the detail page, marking the call as not coming from the
	 * garment search.
	 */
	public String showInventoryActionFromMenu(){
		calledFromSearchGarments=false;
		showInventoryAction();
		return  "showwearerdetail";
	}

	/**
	 * The given text is appended to the translated general work order warning as an info message
	 * before the list reloads. Nothing is added when the text is null.
	 */
	public String showInventoryActionFromMenuWithMessage(String message){
		calledFromSearchGarments=false;
		if(message != null)	{
			FacesContext.getCurrentInstance().addMessage(null, 
					new FacesMessage(FacesMessage.SEVERITY_INFO, Utils.translate("warning.generateworkorders.general") + message,null));
		}
		showInventoryAction();
		return  "showwearerdetail";
	}
	
	public String showInventoryActionWithMessage(String message){
		if(message != null)	{
			FacesContext.getCurrentInstance().addMessage(null, 
					new FacesMessage(FacesMessage.SEVERITY_INFO, Utils.translate("warning.generateworkorders.general") + message,null));
		}
		return showInventoryAction();
	}
	
	/**
	 * Reloads the table settings and lines, resets the mode and recomputes the to-be-ordered total
	 * and active line count. It uses the same date rule as calculateToBeOrdered but leaves the
	 * budget alone. When coming from a garment order, the wearer is taken from the session and
	 * also set as the WearerForm's current wearer.
	 */
	public String showInventoryAction(){
		wearerInvForm.setActionMode(-1);
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpSession session=req.getSession();		
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext=FacesContext.getCurrentInstance();	
		this.loadTableSettings();
		ProxyAppServer pms = (ProxyAppServer) servletContext.getAttribute("proxyappserver");	
		WEBUser wuser = (WEBUser) session.getAttribute("webuser");	 
		Customer customer=WearersAction.getCustomerForWebWearer();
		WearerEmployment wEmp=null;
		if(session.getAttribute("isWearerEmployementCalledFromGarmentOrder")!=null 
				&& ((Boolean)session.getAttribute("isWearerEmployementCalledFromGarmentOrder")).booleanValue()) {
			wEmp=(WearerEmployment)session.getAttribute("wearerEmployment");
			wearerForm.setCurrentWearer(wEmp);
		}else {
			wEmp=wearerForm.getCurrentWearer();		
		}
		try {
			AppServerServlet.LogInfo("Show Inventories Action");			
			ArrayList <WearerInventory> inventories = pms.getGarmentMgr().getAllWearerInventoriesForWEB(customer.getID(), wEmp.getID(), wuser.getLanguage().getID());			
			if(inventories != null) {
				Iterator <WearerInventory> inventoriesIterator = inventories.iterator();
				int toBeOrdered=0;
				wearerInvForm.setInventoryLines(0);
				while(inventoriesIterator.hasNext()) {
					WearerInventory wearerInventory = (WearerInventory ) inventoriesIterator.next();
					if(wearerInventory.getToBeOrdered() > 0){
						Date today = new Date(System.currentTimeMillis());
						if (ABSUtil.compareSQLDates(today, wearerInventory.getDateInActive()) < 0){
							toBeOrdered += wearerInventory.getToBeOrdered();
							wearerInvForm.setInventoryLines(wearerInvForm.getInventoryLines()+1);
						}
					}
					Product productDes=wearerInventory.getProduct();
					
					if(!wuser.isProductDescriptionOnly()){
						productDes.setABCCode(productDes.getCode()+" | "+productDes.getStrDescription());
					}else{
						productDes.setABCCode(productDes.getStrDescription());
					}
				}
				wearerInvForm.setToBeOrderedTotal(toBeOrdered);
			} else {
				// When the manager returns null, the page gets an empty list, but the previous
				// to-be-ordered total is kept.
				inventories = new ArrayList<WearerInventory>();
			}	
			wearerInvForm.setInventories(inventories);
			boolean showWarning = pms.getGarmentMgr().checkWorkOrderCreation(wEmp.getID());
			session.setAttribute("SHOW_WORKORDER_WARNING", showWarning);
		} catch ( Exception t ) {
			AppServerServlet.LogStackTrace(t);			
			WEBUtilities.handleException("Display inventories", t, facesContext);
			return null;
		}
		// The garment order flag is removed only on success. After an error it stays set for the
		// next call.
		session.removeAttribute("isWearerEmployementCalledFromGarmentOrder");
		AppServerServlet.LogInfo(" Returning to the Show Inventories page");
		return null;
	}

	public void currentRowWearerInventory( ActionEvent actionEvent ){
		wearerInvForm.getCurrentRowWearerInventory();	
	}
	
	/**
	 * Runs the checks only when the request parameter performCheck is "true", and passes
	 * otherwise. The line fails when it has a work order, has quantity to be returned, has a work
	 * order line or has substitutes. It also fails on circulation options "A" or "B". Each failure
	 * sets a request attribute for the page and returns false, and any other option passes.
	 */
	private boolean peformChecksForReplace(HttpServletRequest req, ProxyAppServer pms) throws Exception{
		String performCheck = req.getParameter("performCheck");
		String modeDescription="";
		
		if(wearerInvForm.getActionMode() == 3){
			modeDescription=Utils.translate("app.editinventory.changeSize");
		}else if(wearerInvForm.getActionMode() == 4){
			modeDescription=Utils.translate("app.editinventory.changeStyle");
		}
		
		if("true".equals(performCheck)){						
			// The current wearer is attached to the line before the line is handed to the managers
			// below.
			wearerInvForm.getCurrentObject().setWearerEmployment(wearerForm.getCurrentWearer());
			if(wearerInvForm.getCurrentObject().getWorkOrder()!=null){
				req.setAttribute("ERROR0_REPLACE",modeDescription+" "+Utils.translate("warning.inventoryReplacement.replaceMessage1" ));
				return false;
			}
			if(wearerInvForm.getCurrentObject().getQtyToBeReturnedReplacement()>0){
				req.setAttribute("ERROR0_REPLACE",modeDescription+" "+Utils.translate("warning.inventoryReplacement.replaceMessage2" ));
				return false;
			}
			boolean existsWorkOrderLine = pms.getContractMgr().existsWorkOrderLine(wearerInvForm.getCurrentObject());
			if(existsWorkOrderLine){
				req.setAttribute("ERROR0_REPLACE",modeDescription+" "+Utils.translate("warning.inventoryReplacement.replaceMessage3" ));
				return false;
			}
			boolean hasSubstitutes = pms.getGarmentMgr().hasWearerInventorySubstitutes(wearerInvForm.getCurrentObject().getID());
			if(hasSubstitutes){
				req.setAttribute("ERROR0_REPLACE",modeDescription+" "+Utils.translate("warning.inventoryReplacement.replaceMessage4" ));
				return false;
			}
			
			String option = pms.getScanMgr().existsCustomerOwnedOrLeaseItemsInCirculation(wearerInvForm.getCurrentObject().getID());
			if(option != null){
				if(option.equals("A")){
					req.setAttribute("ERROR1_REPLACE",true);
					return false;
				}else if(option.equals("B")){
					req.setAttribute("ERROR2_REPLACE",true);
					return false;
				}

			}
			
		}
				
		return true;
	}
		
	/**
	 * Opens product replacement in mode 4. The product list excludes the line's current product. A
	 * single remaining product is preselected and its sizes loaded. Otherwise all replacement ids
	 * are reset to -1. Errors are only printed.
	 */
	public String replaceProductInit(){
		wearerInvForm.setActionMode(4);
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpSession session=req.getSession();		
		ServletContext servletContext = (ServletContext) context.getContext();		
		ProxyAppServer pms = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		Customer customer=WearersAction.getCustomerForWebWearer();		
		WEBUser wuser = (WEBUser) session.getAttribute("webuser");
		Plant plant = (Plant) session.getAttribute("plant");
		Locale locale = req.getLocale();
						
		try {	
			if(!isWearerActive()) return null;
			wearerInvForm.setWearerInventory(locale, wearerInvForm.getCurrentObject());
			                                 
			setShowImageForReplace(false);
			if(!peformChecksForReplace(req, pms)) {return null;}	
			
			long currentProductID = -1;
			if(wearerInvForm != null && wearerInvForm.getCurrentObject() != null &&  wearerInvForm.getCurrentObject().getProduct()!= null){
				currentProductID = wearerInvForm.getCurrentObject().getProduct().getID();
			}
			loadListsForWearerInventory(wearerForm.getCurrentWearer(), customer, pms, wuser, plant, currentProductID);
			
			if(prods == null || prods.size() == 0){		
				FacesMessage message = Utils.getMessageFromResourceFile("error.wearerform.NoProductsFound");
				FacesContext.getCurrentInstance().addMessage(null,message);
				setProds(null);
				return null;
			} else if(prods.size() == 1){
				SelectItem selectItem = (SelectItem)prods.get(0);
				wearerInvForm.setReplaceProductId((Long)selectItem.getValue());
				refreshSizeActionForReplaceProduct();				
			} else {				
				wearerInvForm.setReplaceProductId(-1);
				wearerInvForm.setReplaceSizeId(-1);
				wearerInvForm.setReplaceFinishingMethodId(-1);
			}
		} catch ( Exception e ) {      			
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Opens size replacement in mode 3. It clears the replacement ids and reloads the sizes of the
	 * line's current product. Because the mode is 3, that refresh resets the replacement size and
	 * finishing method instead of the main ones.
	 */
	public String replaceSizeInit(){
		wearerInvForm.setActionMode(3);
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req = (HttpServletRequest) context.getRequest();		
		ServletContext servletContext = (ServletContext) context.getContext();		
		ProxyAppServer pms = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		Locale locale = req.getLocale();
		try {
			if(!isWearerActive()) return null;
			if(!peformChecksForReplace(req, pms)) { return null;}
			wearerInvForm.setReplaceProductId(-1);
			wearerInvForm.setReplaceSizeId(-1);
			wearerInvForm.setReplaceFinishingMethodId(-1);
			wearerInvForm.setWearerInventory(locale, wearerInvForm.getCurrentObject());			
			refreshSizeAction(wearerInvForm.getProductID());
			wearerInvForm.setHiddenEmblems(false);				
		}catch(Exception e){e.printStackTrace();}
		return null;
	}
	
	public void resetAction( ActionEvent actionEvent ){
	
		wearerInvForm.setActionMode(-1);	
	}

	
	/**
	 * Packs the replacement in a fixed order that addWorkOrderInitFromReplace reads by position.
	 * The order is line id, product, size, finishing method, MAX, CHW, emblem id, the three
	 * modification ids as a list, then start date. Each unset replacement id is sent as -1, so a
	 * size-only change gives [id, -1, 42, -1, ...].
	 */
	public String submitReplace(){
		
		try{
			WearerInventory wi = wearerInvForm.getCurrentObject();
			ArrayList <Object> replaceObjects = new ArrayList<Object>();
			replaceObjects.add(wi.getID());
			if (wearerInvForm.getReplaceProductId() != -1) {
				replaceObjects.add(wearerInvForm.getReplaceProductId());
			} else {
				replaceObjects.add((long)-1);
			}
			if (wearerInvForm.getReplaceSizeId() != -1) {
				replaceObjects.add(wearerInvForm.getReplaceSizeId());
			} else {
				replaceObjects.add((long)-1);
			}
			if (wearerInvForm.getReplaceFinishingMethodId() != -1) {
				replaceObjects.add(wearerInvForm.getReplaceFinishingMethodId());
			} else {
				replaceObjects.add((long)-1);
			}
			replaceObjects.add((long)wearerInvForm.getMaxInventory());
			replaceObjects.add((long)wearerInvForm.getChangesPerWeek());
			replaceObjects.add(wearerInvForm.getEmblemID());
			ArrayList <Long> modifs = new ArrayList <Long>(3);
			modifs.add(wearerInvForm.getModificationID1());
			modifs.add(wearerInvForm.getModificationID2());
			modifs.add(wearerInvForm.getModificationID3());			
			replaceObjects.add(modifs);			
			replaceObjects.add(new Date(wearerInvForm.getStartDate().getTime()));		
			
			
			// The description uses the replacement product when one is chosen, else the current
			// one. When prods has no label for it, the form's own product description is used,
			// followed by the replacement size label.
			long prodID = wearerInvForm.getReplaceProductId() > 0 ? wearerInvForm.getReplaceProductId() : wearerInvForm.getProductID();
			String description=(getProductDescription(prodID) == null ? wearerInvForm.getProductDescription() : getProductDescription(prodID))+" "+getSizedescription(wearerInvForm.getReplaceSizeId());
			addWorkOrderAction.addWorkOrderInitFromReplace(description,prodID,replaceObjects);
			
			wearerInvForm.setActionMode(-1);		
			showInventoryAction();
			return null;
		}catch(Exception  e){
			e.printStackTrace();
			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Submit Replace", e, FacesContext.getCurrentInstance());
		}
		return null;
	}		
		
	public void refreshSizeActionForReplaceProduct(){  /* Replace product */
		refreshSizeAction(wearerInvForm.getReplaceProductId());
	}
		
	/**
	 * Loads sizes for the chosen product. A single size is selected automatically and cascades
	 * into the finishing methods. Otherwise the supplier code and budget are refreshed here when
	 * that setting is 1.
	 */
	public void refreshSizeAction(){
		refreshSizeAction(wearerInvForm.getProductID());		
		if(getSize() != null && getSize().size() == 1){
			SelectItem item = (SelectItem)getSize().get(0);
			long id = ((Long)item.getValue()).longValue();
			wearerInvForm.setSizeID(id);
			refreshFinishingMethodAction();		
		} else if (isSystemSettingShowSupplierProductCodeOne()) {
			refreshSupplierProduct();
			refreshBudget();
		}
	}

	public boolean isSystemSettingShowSupplierProductCodeOne() {
		return getSystemSettingShowSupplierProductCode() == 1;
	}

	/**
	 * The setting must be in the session as an Integer. The same holds for the two settings
	 * getters below.
	 */
	public int getSystemSettingShowSupplierProductCode() {
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req=(HttpServletRequest)context.getRequest();
		HttpSession session=req.getSession();
		return (Integer) session.getAttribute("systemSettingShowSupplierProductCode");
	}

	public boolean isSystemSettingShowProductRemarkOne() {
		return getSystemSettingShowProductRemark() == 1;
	}

	public int getSystemSettingShowProductRemark() {
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req=(HttpServletRequest)context.getRequest();
		HttpSession session=req.getSession();
		return (Integer) session.getAttribute("systemSettingShowProductRemark");
	}

	public boolean isSystemSettingShowFabricOne() {
		return getSystemSettingShowFabric() == 1;
	}

	public int getSystemSettingShowFabric() {
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req=(HttpServletRequest)context.getRequest();
		HttpSession session=req.getSession();
		return (Integer) session.getAttribute("systemSettingShowFabric");
	}
	
	/**
	 * Fills the supplier code and description for the chosen product, or empty strings when none
	 * exists. On error, the previous values stay.
	 */
	public void refreshSupplierProduct(){
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		ServletContext servletContext=(ServletContext)context.getContext();
		ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
		SupplierProduct supplierProduct = null;
		try {
			supplierProduct = pms.getProductMgr().getSupplierProductForWeb(wearerInvForm.getProductID());
			if(supplierProduct != null){
				wearerInvForm.setSupplierProductCode(supplierProduct.getSupplierProductCode());
				wearerInvForm.setSupplierProductDescription(supplierProduct.getSupplierProductDescription());
			}else{
				wearerInvForm.setSupplierProductCode("");
				wearerInvForm.setSupplierProductDescription("");
			}
		} catch ( Exception thr ) {
			AppServerServlet.LogStackTrace(thr);
		}
	}
	
	/**
	 * Loads sizes and modifications for the given product. In modes 3 and 4 the replacement ids
	 * are cleared and the replace image flag set. In other modes the main size, finishing and
	 * emblem ids are cleared and the image flag set. The image flag is true only when exactly one
	 * product is listed and it has an image.
	 */
	public void refreshSizeAction(long productID){		
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req=(HttpServletRequest)context.getRequest();
		HttpSession session=req.getSession();		
		ServletContext servletContext=(ServletContext)context.getContext();
		FacesContext facesContext=FacesContext.getCurrentInstance();		
		ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");		
		// Fallback language for modification texts comes from the plant in the servlet context,
		// not the session.
		Plant plantApp=(Plant)servletContext.getAttribute("plant");	
		WEBUser wuser=(WEBUser)session.getAttribute("webuser");
		Customer customer=WearersAction.getCustomerForWebWearer();
		
		try {
			boolean hasImage=false;
			if (prods!=null && prods.size()==1){
				AbsSelectItem selectItem = (AbsSelectItem)prods.get(0);
				hasImage=selectItem.isImageDefined();		
			}
			
			refreshLists();
			if(wearerInvForm.getActionMode() != 3 &&  wearerInvForm.getActionMode() != 4) {
				wearerInvForm.setSizeID(-1);
				wearerInvForm.setFinishingMethodID(-1);
				wearerInvForm.setEmblemID(-1);
				setShowImage(hasImage);
			}else{
				wearerInvForm.setReplaceSizeId(-1);
				wearerInvForm.setReplaceFinishingMethodId(-1);
				wearerInvForm.setReplaceFinishingMethodId(-1);	
				wearerInvForm.setEmblemID(-1);
				setShowImageForReplace(hasImage);
			}
			long customerID = customer.getID();
			ArrayList <ProductSize> sizes = pms.getProductMgr().getSizeDefinitionsForWeb(productID, customerID, wuser.getLanguage().getID(), wuser.getSizeSelection());
			size = new ArrayList<SelectItem>();		
			if (sizes!= null) {
				for ( ProductSize sdef : sizes ) {
					DescriptionObject dObj = sdef.getDescription(wuser.getLanguage());
					// Uses the size's description in the user's language, falling back to its
					// code. When size selection is not 1, standard lengths get the
					// "option-highlighted" style.
					String description = ((dObj != null  && dObj.getDescription() != null) ? dObj.getDescription() : sdef.getCode());				
					
					// standard lengths are highlighted unless size selection is 1
					if(wuser.getSizeSelection()==1)
					     size.add(new SelectItem(sdef.getID(), description));
					else if(sdef.isStandardLength())
						size.add(new HighlightedAbsSelectItem("option-highlighted",sdef.getID(),sdef.getID(), description));
					else
					   size.add(new SelectItem(sdef.getID(), description));

				}
			}
			setSize(size);		
			try{
			   mg = pms.getProductMgr().getAllModificationGroupsForProduct(productID, false);
			}catch(Exception e){
			   System.out.println("Exception in loading modification groups in refresh size action.");
			}
			wearerInvForm.setModGroupLabel1Desc(null);
			wearerInvForm.setModGroupLabel2Desc(null);
			wearerInvForm.setModGroupLabel3Desc(null);
						
			ProductModificationGroup pmg=null;
			List <Modification> modifications1;
			Iterator <Modification> it = null;
			Modification w;	
			
			// Group index 0 fills mod1 from sequence 1 and index 1 fills mod2 from sequence 2.
			// Every later index falls into default and reloads sequence 3 for mod3. Modifications
			// without a description are left out, and refreshLists already nulled the lists a
			// product has no group for.
			for(int i=0;i<mg.size();i++){						
			   pmg=(ProductModificationGroup)mg.get(i);										
				switch ( i ) {
					case 0:
							wearerInvForm.setModGroupLabel1Desc(getModificationGroupCode(mg, 1, wuser.getLanguage()));
							modifications1 = WEBUtilities.prepareMLCollection(pms.getProductMgr().getModificationsOfProduct(productID, 1, true, -1), 
							   wuser.getLanguage(), plantApp.getLanguage(), "code");
						
							if (modifications1 != null && modifications1.size() > 0){   
							   mod1 = new ArrayList<SelectItem>();		
							   for(it = modifications1.iterator();it.hasNext();){
								   w= it.next();														
								   String ID = String.valueOf(w.getID());
								   if(w.getStrDescription() != null){
								      mod1.add(new SelectItem(ID, w.getStrDescription()));
								   }
							   }
							   } else {
								mod1 = null;
							}
							setMod1(mod1);
							break;
					case 1:
							wearerInvForm.setModGroupLabel2Desc(getModificationGroupCode(mg, 2, wuser.getLanguage()));
							List <Modification> modifications2 = WEBUtilities.prepareMLCollection(pms.getProductMgr().getModificationsOfProduct(productID, 2, true, -1), 
								wuser.getLanguage(), plantApp.getLanguage(), "code");
							
							if (modifications2 != null && modifications2.size() > 0) {
								mod2 = new ArrayList<SelectItem>();		
								for(it = modifications2.iterator();it.hasNext();){
									w= (Modification) it.next();														
									String ID = String.valueOf(w.getID());
									if(w.getStrDescription() != null)	
										mod2.add(new SelectItem(ID, w.getStrDescription()));
								}
							} else {
								mod2 = null;
							}						
							setMod2(mod2);
							break;
					default:
							wearerInvForm.setModGroupLabel3Desc(getModificationGroupCode(mg, 3, wuser.getLanguage()));
							List <Modification> modifications3 = WEBUtilities.prepareMLCollection(pms.getProductMgr().getModificationsOfProduct(productID, 3, true, -1), 
								wuser.getLanguage(), plantApp.getLanguage(), "code");
							
							if (modifications3 != null && modifications3.size() > 0) {
								mod3 = new ArrayList<SelectItem>();		
								for(it = modifications3.iterator();it.hasNext();){
									w= (Modification) it.next();														
									String ID = String.valueOf(w.getID());
									if(w.getStrDescription() != null)
										mod3.add(new SelectItem(ID, w.getStrDescription()));
								}
							} else {
								mod3 = null;
							}
							setMod3(mod3);
							break;				
				}
			}
		} catch ( Exception t ) {
			AppServerServlet.LogStackTrace(t);				
			WEBUtilities.handleException("Refresh size combo box", t, facesContext);
		}
	}
	
	/**
	 * Mode 3 keeps the current product with the replacement size, and mode 4 uses the replacement
	 * product. A single resulting method is preselected into the replacement id.
	 */
	public void refreshFinishingMethodForReplace(){
		if(wearerInvForm.getActionMode() == 3) {
			refreshFinishingMethodAction(wearerInvForm.getProductID(), wearerInvForm.getReplaceSizeId());
		}else if(wearerInvForm.getActionMode() == 4){
			refreshFinishingMethodAction(wearerInvForm.getReplaceProductId(), wearerInvForm.getReplaceSizeId());
		}
		if(getFinMethList() != null && getFinMethList().size() == 1){
			SelectItem item = (SelectItem)getFinMethList().get(0);
			long id = ((Long)item.getValue()).longValue();
			wearerInvForm.setReplaceFinishingMethodId(id);
		}
	}
	
	/**
	 * The visibility update comes after the automatic pick, because the billing method rule needs
	 * product, size and finishing method all chosen.
	 */
	public void refreshFinishingMethodAction(){	
    	refreshFinishingMethodAction(wearerInvForm.getProductID(), wearerInvForm.getSizeID());
    	if(getFinMethList() != null && getFinMethList().size() == 1){
    		SelectItem item = (SelectItem)getFinMethList().get(0);
    		long id = ((Long)item.getValue()).longValue();
        	wearerInvForm.setFinishingMethodID(id);
    	}
    	setVisibilityForMAXandCWH();//set visibility of the MAX and CHW fields
    	if (isSystemSettingShowSupplierProductCodeOne()) {	
			refreshSupplierProduct();
			refreshBudget();
		}
	}
	
	/**
	 * Loads methods only for a size id above -1, otherwise the list is empty. It sets the default
	 * emblem, and with functions on applies standard changes per week and MAX. It loads the
	 * customer's emblem list, hiding emblems when it is empty. Finally it sets the MAX minimum and
	 * the allowed date range from the wearer.
	 */
	public void refreshFinishingMethodAction(long productID, long sizeID){	
		wearerInvForm.setHiddenEmblems(false);
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req=(HttpServletRequest)context.getRequest();		
		HttpSession session=req.getSession();		
		ServletContext servletContext=(ServletContext)context.getContext();
		FacesContext facesContext=FacesContext.getCurrentInstance();		
		ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
		WEBUser wuser=(WEBUser)session.getAttribute("webuser");
		Customer customer=WearersAction.getCustomerForWebWearer();
		WearerEmployment wEmp = wearerForm.getCurrentWearer();
		try {		
			ArrayList<ProductFinishingMethod> finMeths = null;
			if (sizeID > -1) {
				finMeths = pms.getProductMgr().getFinishingMethodsForWeb(customer.getID(), productID, sizeID, wuser.getLanguage().getID());
			}		
			finMethList = new ArrayList<SelectItem>();
			if(finMeths!=null){
				for (int i = 0; i < finMeths.size(); i++) {
					FinishingMethod finMeth = (FinishingMethod) finMeths.get(i);
					DescriptionObject dObj = finMeth.getDescription(wuser.getLanguage());
					String description = ((dObj != null  && dObj.getDescription() != null) ? dObj.getDescription() : finMeth.getCode());				
					finMethList.add(new SelectItem(finMeth.getID(), description));
		 		}
				setFinMethList(finMethList);
			}			
			long wfId = wEmp.getWearerFunction() == null ? -1 : wEmp.getWearerFunction().getID();				
			if (wfId ==0)
				wfId = -1;

			// The emblem id becomes -1 when there is no default template for this function,
			// product and size.
			EmblemTemplate et = pms.getGarmentMgr().getDefaultEmblemTemplate(customer.getID(), wfId, productID,sizeID);			
			wearerInvForm.setEmblemID(et == null ? -1 : et.getID());
			
			if (customer.getCustomerInternetOptions().isGarmentsUseFunctions()) {
				StandardInventory si =(StandardInventory)(Object)pms.getGarmentMgr().getStandardInventory(wfId, productID);
				if(si != null){
					wearerInvForm.setChangesPerWeek(si.getChangesPerWeek());
					wearerInvForm.setMaxInventory(si.getPutInUse());
				}
			}
			//Emblems, getting data from DB
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, customer.getID(), 9);			
			ArrayList<EmblemTemplate> emblemsObjects = pms.getGarmentMgr().getAllEmblemTemplatesInfo(sc);
			EmblemTemplate w;
			Iterator <EmblemTemplate> it1;
			if (emblemsObjects!=null && emblemsObjects.size() > 0) {
				emblems = new ArrayList<SelectItem>();		
				for(it1 = emblemsObjects.iterator();it1.hasNext();){
					w= (EmblemTemplate) it1.next();														
					String ID = String.valueOf(w.getID());
					if(w.getDescription() != null)
					     emblems.add(new SelectItem(ID, w.getDescription()));										
            	}
			}else{			
				emblems = null;
			}
			if(emblems == null || emblems.size() == 0){
				wearerInvForm.setHiddenEmblems(true);
			}
			
			setEmblems(emblems);		
			
			// with outstanding work orders MAX can't go below its current value, otherwise the minimum is 0
			if(pms.getGarmentMgr().existsOutstandingWorkOrders(wEmp.getID(), productID, sizeID, -1)){
				wearerInvForm.setMinValueInventory(wearerInvForm.getMaxInventory());
			}else{
				wearerInvForm.setMinValueInventory(0);
			}			
			wearerInvForm.setDatesInterval(wEmp.getWearer().getDateActive(), wEmp.getWearer().getDateInactive() );
		} catch ( Exception t ) {
			AppServerServlet.LogStackTrace(t);				
			WEBUtilities.handleException("Display wearer inventory form", t, facesContext);
		}
	}
	
	/**
	 * Returns the first group whose sequence number matches. It gives the group's description in
	 * the given language, or its code when no description exists, and "" when no group matches or
	 * the list is empty.
	 */
	private String getModificationGroupCode(ArrayList groups, int sequence, Language language) {
		if(groups == null || groups.size() == 0) {
			return "";
		}
		for (Iterator <ProductModificationGroup> i = groups.iterator(); i.hasNext(); ) {
			ProductModificationGroup pmg = (ProductModificationGroup) i.next();		
			if (pmg.getSequenceNumber()==sequence){
				DescriptionObject dObj = pmg.getDescription(language);
				if (dObj == null) 
					return pmg.getCode();
				else 
					return dObj.getDescription();							
		    }
	   }
		return "";
	}


	/**
	 * Under settings 1 and 2, the current product is recorded once as skipped and the add form
	 * restarts. Because the skipped id is left out of productIds, a different product is
	 * preselected next. Other settings simply cancel.
	 */
	public String cancelAndNextAction()	{		
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpSession session=req.getSession();		
		int systemSettingWEARERFUNCTIONWEBPORTAL =(Integer)session.getAttribute("WEARERFUNCTIONWEBPORTAL");
			
		if(systemSettingWEARERFUNCTIONWEBPORTAL ==1 || systemSettingWEARERFUNCTIONWEBPORTAL ==2){
			if(skippedProductIds == null){
				skippedProductIds = new ArrayList<Long>();
			}
			long productId = Long.valueOf(wearerInvForm.getProductID());
			if(!skippedProductIds.contains(productId)){
				skippedProductIds.add(Long.valueOf(productId));
			}
			wearerInvForm.setLastProduct(false);
			addWearerInvInit();
			refreshLists();
			setShowImage(false);
			setShowImageForReplace(false);
		} else {
			cancelAction();	
		}	
		return null;
	}
	
	/**
	 * Returns to the detail list only when the search wearer page is in the view. Otherwise it
	 * stays on the current page.
	 */
	public String cancelAction() {
		UIComponent searchWearerPage = FacesContext.getCurrentInstance().getViewRoot().findComponent("searchwearerForm");
		if(searchWearerPage !=null){
			return showInventoryActionFromMenu();
		}
	
		return null;
	}
	
	
	/**
	 * Loads the product list entry for the chosen product, size and finishing method and the
	 * wearer's customer. The budget value changes only when an entry is found. The modification
	 * lock is then recalculated, and errors are only logged.
	 */
	public void refreshBudget(){
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext=(ServletContext)context.getContext();
		ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
	
		try {
			plpc= pms.getCustomerMgr().loadPLPForWeb(wearerInvForm.getProductID(), wearerInvForm.getSizeID(), wearerInvForm.getFinishingMethodID(), wearerForm.getCurrentWearer().getWearer().getCustomer().getID());	
			if(plpc!=null){
				wearerInvForm.setBudgetValue(plpc.getWearerGarmentsBudgetValue());			
			}
			setModificationsDisable();
		} catch (Exception thr) {
			AppServerServlet.LogStackTrace(thr);		
			}		
	}

	public boolean isModificationsDisable() {
		return modificationsDisable;
	}
	public void setModificationsDisable() {
		// Locked only under wearer garment budgets. An automatic sales entry locks when
		// modifications for sales are not allowed, and a rental entry locks when modifications for
		// rent are not allowed. For example, a rental entry without rent modifications locks.
		if(wearerForm.isWearerGarmentBudget() && ((( plpc.isAutomaticSales()) && ( !plpc.isAllowModificationsForSales())) || (( ! plpc.isAutomaticSales()) && ( ! plpc.isAllowModificationsForRent())))){
			modificationsDisable=true;
		}else{
			modificationsDisable=false;
		} 
		
	}
	
	
	
	public void setAddWorkOrderAction(AddWorkOrderFormAction addWorkOrderAction)
		{
		this.addWorkOrderAction = addWorkOrderAction;
	  }

	public WearerInventoryForm getWearerInvForm() {
		return wearerInvForm;
	}

	public void setWearerInvForm(WearerInventoryForm wearerInvForm) {
		this.wearerInvForm=wearerInvForm;
	}

	public ArrayList <SelectItem> getProds() {

		return prods;
	}

	public void setProds(ArrayList <SelectItem> prods) {		
		this.prods=prods;

	}
  
	public ArrayList <SelectItem> getSize() {
		return size;
	}

	public void setSize(ArrayList <SelectItem> size) {

		this.size=size;

	}   
	
	
	public ArrayList <SelectItem> getFinMethList() {
		return finMethList;
	}

	public void setFinMethList(ArrayList <SelectItem> finMethList) {
		this.finMethList=finMethList;
	}
	public ArrayList <SelectItem> getEmblems() {
		return emblems;
	}
	public void setEmblems(ArrayList <SelectItem> emblemss) {
		this.emblems=emblemss;
	}

	public List <SelectItem> getMod1() {
		return mod1;
	}
	public void setMod1(List <SelectItem> mod1) {
		this.mod1 = mod1;
	}
	public List <SelectItem> getMod2() {
		return mod2;
	}	
	public void setMod2(List <SelectItem> mod2) {
		this.mod2 = mod2;
	}
	public List <SelectItem> getMod3() {
		return mod3;
	}	
	public void setMod3(List <SelectItem> mod3) {
		this.mod3 = mod3;
	}
	
	 public boolean isShowImage() {
		return showImage;
	}

	public void setShowImage(boolean showImage) {
		this.showImage = showImage;
	}	
	public WearerForm getWearerForm() {
		return wearerForm;
	}

	public void setWearerForm(WearerForm wearerForm) {
		this.wearerForm = wearerForm;
	}
	
	public FormBasic getTableForm() {
		return tableForm;
	}

	public boolean isShowImageForReplace() {
		return showImageForReplace;
	}

	public void setShowImageForReplace(boolean showImageForReplace) {
		this.showImageForReplace = showImageForReplace;
	}

	public void setTableForm(FormBasic tableForm) {
		this.tableForm = tableForm;
	}
	/**
	 * Maps a case-insensitive column key to the line's value, returning "" for a null or unknown
	 * key. The product column shows the ABC code set when the lines were loaded. The key LOG reads
	 * getCircInvCOG and COG reads getDeliveredQtyPerInventory, and getHeaderValue uses the same
	 * keys.
	 */
	@Override
	public String getCellValue(String value, Object rowObject) {
		String cellValue = ""; 
		WearerInventory invent  = (WearerInventory) rowObject; 
		
		 if (value != null) {
			 if (value.equalsIgnoreCase("productCode")) {
				cellValue = invent.getProduct().getABCCode(); 
	         } else if (value.equalsIgnoreCase("productSize")) {
        	 cellValue = invent.getSizeDefinition().getCode(); 
	        }else if (value.equalsIgnoreCase("finishingMeth")) {
	         cellValue = invent.getFinishingMethod().getStrDescription();
            }else if (value.equalsIgnoreCase("maxInv")) {
	         cellValue = String.valueOf(invent.getMaxInventory());
            }else if (value.equalsIgnoreCase("circInv")) {
	         cellValue = String.valueOf(invent.getCircInventory());
            }else if (value.equalsIgnoreCase("LOG")) {
            	cellValue = String.valueOf(invent.getCircInvCOG());
	        }else if (value.equalsIgnoreCase("COG")) {
		        cellValue = String.valueOf(invent.getDeliveredQtyPerInventory());
	        }else if (value.equalsIgnoreCase("FOC")) {
		        cellValue = String.valueOf(invent.getFreeOfChargerQty());
	         }else if (value.equalsIgnoreCase("pendingOrder")) {
	         cellValue = String.valueOf(invent.getPendingOrder());
	        }else if (value.equalsIgnoreCase("toBeOrdered")) {
	        	 cellValue = String.valueOf(invent.getToBeOrdered());
			}			 		
			}
 
		return cellValue; 

	}
	

	@Override
	public String getExcelFilename() {
		return "InventoryList";
	}
	/* 
	 * Returns title that is displayed in Excel Worksheet
	*/
	@Override
	public String getExcelTitle() {				
	 	return Utils.translate("formmenu.inventory");
	}
	@Override
	public FormBasic getFormBasic() {
		return tableForm;		
	}
	
	/**
	 * Translated header for each column key, in step with getCellValue. An unknown or null key
	 * gives "".
	 */
	@Override
	public String getHeaderValue(String value) {
		String cellValue = "";		
		if (value != null) {
			if (value.equalsIgnoreCase("productCode")) {
				cellValue = Utils.translate("column.inventories.product");
         }else if (value.equalsIgnoreCase("productSize")) {
        	 cellValue = Utils.translate("column.inventories.size");	       	 
	         }else if (value.equalsIgnoreCase("finishingMeth")) {
	         cellValue = Utils.translate("column.inventories.finmeth");	       	 
	         }else if (value.equalsIgnoreCase("maxInv")) {
	         cellValue = Utils.translate("column.inventories.maxinv");	
	         }else if (value.equalsIgnoreCase("circInv")) {
	         cellValue = Utils.translate("column.inventories.TotalCircinv");
	         }else if (value.equalsIgnoreCase("LOG")) {
	         cellValue = Utils.translate("column.inventories.LOG");
	         }else if (value.equalsIgnoreCase("COG")) {
	        cellValue = Utils.translate("column.inventories.COG");
	          }else if (value.equalsIgnoreCase("FOC")) {
	         cellValue = Utils.translate("column.inventories.FOC");
	         }else if (value.equalsIgnoreCase("pendingOrder")) {
	         cellValue = Utils.translate("column.inventories.pendingOrder");
	         }else if (value.equalsIgnoreCase("toBeOrdered")) {
	        	 cellValue = Utils.translate("column.inventories.tobeOrdered");				
			}		
		}
		return cellValue;		

	}
	
	/**
	 * False when there is no current wearer, or when today is on or after the wearer's inactive
	 * date. For example, a wearer who becomes inactive today is already inactive.
	 */
	public boolean isWearerActive(){		
		WearerEmployment wearerEmp =wearerForm.getCurrentWearer();
		if(wearerEmp== null || wearerEmp.getWearer() == null ){
			return false;
		}
		Date today = new Date(System.currentTimeMillis());
		if(ABSUtil.compareSQLDates(today,wearerEmp.getWearer().getDateInactive()) >=0){
	    	return false;
	    }
		return true;				
	}
	
	public boolean isProductsComboDisabled() {
		return productsComboDisabled;
	}
	public void setProductsComboDisabled(boolean productsComboDisabled) {
		this.productsComboDisabled = productsComboDisabled;
	}
	
	
	/**
	 * Reads SHOWSUPPLSIZECHART for the user's plant. A value of 3 returns true without touching
	 * the field. A value of 2 shows the icon only when the session holds "wearer", 1 only when it
	 * does not, and anything else hides it.
	 */
	public boolean isShowPdfIcon() {
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();	
		HttpServletRequest req=(HttpServletRequest)context.getRequest();
		HttpSession  session=req.getSession();
		ServletContext servletContext=(ServletContext)context.getContext();
		ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
	    WEBUser wu=(WEBUser)session.getAttribute("webuser");
	    int showSupplSizeChart = ((Integer)pms.getSettingValue(wu.getPlant(),"SHOWSUPPLSIZECHART")).intValue();
	    if(showSupplSizeChart ==3 ){ 
	    	return true;
		}else if(showSupplSizeChart ==2 ){
			if(session.getAttribute("wearer")!= null){
			   showPdfIcon = true;
			} else {
			   showPdfIcon  = false;
			}
		}else if(showSupplSizeChart ==1 ){ 
			if(session.getAttribute("wearer")!= null){
			   showPdfIcon = false;
			} else {
			   showPdfIcon = true;
			}
		}else{
			showPdfIcon = false;
		}
		return showPdfIcon;
	}
	public void setShowPdfIcon(boolean showPdfIcon) {
		this.showPdfIcon = showPdfIcon;
	}
	
	/**
	 * Enabled only when the chosen product has at least one supplier document. A failed count
	 * stays at -1 and leaves the icon off.
	 */
	public boolean isEnabledPdfIcon() {
		enabledPdfIcon = false;		
		int countDocuments=-1;
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();    
	    ServletContext servletContext=(ServletContext)context.getContext();
	    ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
	    try {
		    long productID = wearerInvForm.getProductID();
		    countDocuments = pms.getGarmentMgr().countSupplierDocuments(productID); 	
	    } catch (Exception e) {
		    AppServerServlet.LogStackTrace(e);
	   } 
	   if(countDocuments >0){
		   enabledPdfIcon = true;
	   }
		return enabledPdfIcon;
	}
	public void setEnabledPdfIcon(boolean enabledPdfIcon) {
		this.enabledPdfIcon = enabledPdfIcon;
	}
	
	/**
	 * The download headers are set before the body is written. When the supplier lookup fails, -1
	 * is passed as the supplier id. responseComplete stops JSF from rendering a page after the PDF
	 * bytes.
	 */
	public String servePdf(){
	    ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();    
	    ServletContext servletContext=(ServletContext)context.getContext();
	    HttpServletResponse response=(HttpServletResponse)context.getResponse();
	    FacesContext facesContext=FacesContext.getCurrentInstance();
	    ProxyAppServer pms =(ProxyAppServer)servletContext.getAttribute("proxyappserver");
	    response.setContentType("application/force-download");
	    response.setHeader("Content-Disposition", "attachment; filename=SizeChart.pdf");
	    long productId=wearerInvForm.getProductID();
	    Supplier supplier=null;
	    long supplierID=-1;
		try {
			supplier = pms.getGarmentMgr().getSupplierInfo(productId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	    if(supplier != null)
	    	supplierID=supplier.getID();
	    try {
	    	byte[] output = pms.getGarmentMgr().getSizePdfFile(supplierID);
	    	ServletOutputStream os = response.getOutputStream();
	        os.write(output);
	        os.flush();
	        os.close();
	        facesContext.responseComplete();
	    } catch (Exception e) {
	    	AppServerServlet.LogStackTrace(e);
	    	WEBUtilities.handleException("Error sending document", e, facesContext);
	    }
	    return null;
	}
	
	/**
	 * Lets the page turn a long id into text.
	 */
	public String fromLongToString(long l) {
		return String.valueOf(l);
	}
}
