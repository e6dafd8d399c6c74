/*
 * Backs a JSF page that lists the session customer's budget definitions and edits the dated price
 * list of one selected definition. initCustomerBudgetDefinitions loads the definitions into a
 * fresh form. Selecting a row copies that definition's prices into a snapshot list. Add, delete
 * and cancel then work on the live list, with the snapshot as the reference. Save marks rows 'I',
 * 'U' or 'D' for the price manager and reloads the whole form, which drops the selection. The
 * getCellValue and getHeaderValue overrides turn column ids into export text.
 */
package com.evronia.action.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.customer.WebCustomerBudgetPrice;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.CustomerBudgetDefinitionForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CustomerBudgetDefinitionAction extends ActionAbstract {
	
	/**
	 * Holds the loaded definitions, the selected definition and the price snapshot; each init
	 * replaces it with a new instance.
	 */
	private CustomerBudgetDefinitionForm form;
	/**
	 * Set from the web user in init; getCellValue uses it to describe the budget unit.
	 */
	private Language language;
	/**
	 * Cleared when a definition is selected; set by add, delete and onValueChanged.
	 */
	private boolean enabledSaveBtn;

	@Override
	public String getExcelFilename() {
		return "CustomerBudgetDefinition";
	}

	@Override
	public String getExcelTitle() {
		return Utils.translate("customerbudgetdef.title");
	}

	@Override
	public FormBasic getFormBasic() {
		return form;
	}

	@Override
	public String getCellValue(String value, Object rowObject) {
		// A null or unknown column id yields an empty cell.
		String cellValue = "";
		CustomerBudgetDefinition cbd = (CustomerBudgetDefinition) rowObject;
		if (value != null) {
			if (value.equalsIgnoreCase("idColCustomerBudgetDefCode")) {
				cellValue = "" + cbd.getCode();
			}
			else if (value.equalsIgnoreCase("idColCustomerBudgetDefDesc")) {
				cellValue = cbd.getDescription();
			}
			else if (value.equalsIgnoreCase("idColCustomerBudgetDefStartDate")) {
				cellValue = "" + cbd.getStartDate();
			}
			else if (value.equalsIgnoreCase("idColCustomerBudgetDefEndDate")) {
				cellValue = "" + cbd.getEndDate();
			}
			else if (value.equalsIgnoreCase("idColCustomerBudgetDefAmount")) {
				cellValue = "" + cbd.getCurrentPrice().getPrice();
			}
			else if (value.equalsIgnoreCase("idColCustomerBudgetDefType")) {
				// Budget type 0 prints the "per" text followed by the unit description in the
				// user's language; any other value prints the fixed text.
				if (cbd.getBudgetType() == 0) {
					cellValue = "" + Utils.translate("customerbudgetdef.type.per") + " " + cbd.getBudgetUnit().getDescription(language);
				}
				else {
					cellValue = "" + Utils.translate("customerbudgetdef.type.fixed");
				}
			}
		}
		
		return cellValue;
	}

	@Override
	public String getHeaderValue(String value) {
		String cellValue = "";
		if (value != null) {
			if (value.equalsIgnoreCase("idColCustomerBudgetDefCode")) {
				cellValue = Utils.translate("customerbudgetdef.code");
			}
			else if (value.equalsIgnoreCase("idColCustomerBudgetDefDesc")) {
				cellValue = Utils.translate("customerbudgetdef.desc");
			}
			else if (value.equalsIgnoreCase("idColCustomerBudgetDefStartDate")) {
				cellValue = Utils.translate("customerbudgetdef.startdate");
			}
			else if (value.equalsIgnoreCase("idColCustomerBudgetDefEndDate")) {
				cellValue = Utils.translate("customerbudgetdef.enddate");
			}
			else if (value.equalsIgnoreCase("idColCustomerBudgetDefAmount")) {
				cellValue = Utils.translate("customerbudgetdef.amount");
			}
			else if (value.equalsIgnoreCase("idColCustomerBudgetDefType")) {
				cellValue = Utils.translate("customerbudgetdef.budgettype");
			}
		}
		
		return cellValue;
	}
	
	public CustomerBudgetDefinitionForm getForm() {
		return form;
	}
	
	public void setForm(CustomerBudgetDefinitionForm form) {
		this.form = form;
	}
	
	/**
	 * Expects "customer" and "webuser" session attributes; a missing one causes a
	 * NullPointerException outside the try block.
	 */
	public String initCustomerBudgetDefinitions() {
		form = new CustomerBudgetDefinitionForm();
		loadTableSettings();
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest  request  = (HttpServletRequest)context.getRequest();
		HttpSession         session  = request.getSession();
		ServletContext      sContext = (ServletContext)context.getContext();
		FacesContext facesContext  = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer= (ProxyAppServer)sContext.getAttribute("proxyappserver");
		Customer customer = (Customer)session.getAttribute("customer");
		WEBUser user = (WEBUser) session.getAttribute("webuser");
		
		setLanguage(user.getLanguage());
		
		try {

			SelectionCriteria sc = new SelectionCriteria();
			// Limits the query to the session customer's definitions.
			sc.addCondition("customer_id", 1, customer.getID(), 9);
			
			ArrayList<CustomerBudgetDefinition> cbd = ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(sc, CustomerBudgetDefinition.class);
			
			form.setCustomerBudgetDefinitions(cbd);
			
			// Navigation outcome for the list page; failures return "failure" after the exception
			// is reported.
			return "initCustomerBudgetDefinitions";
		} catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);
			WEBUtilities.handleException("Customer Budget Definition init action", ex, facesContext);
			return "failure";
		}
	}
	
	/**
	 * Looks the id up only in the list already held by the form. A missing parameter or an unknown
	 * id leaves the previous selection in place. A non-numeric id throws NumberFormatException,
	 * which the catch reports.
	 */
	public void customerBudgetDefinitiontSelected(ActionEvent evt) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest  request  = (HttpServletRequest)context.getRequest();
		HttpSession         session  = request.getSession();
		WEBUser user = (WEBUser) session.getAttribute("webuser");
		
		Map map = context.getRequestParameterMap();
		
		String customerBudgetDefinitionID = (String) map.get("customerBudgetDefinitionID");
		
		// The Save button is disabled before the id is even parsed, so a failed selection disables
		// it too.
		enabledSaveBtn = false;
		
		try {
			if (customerBudgetDefinitionID != null) {
				long id = Long.parseLong(customerBudgetDefinitionID);
				
				CustomerBudgetDefinition cbd = form.findCustomerBudgetDefinitionById(id);
				
				if (cbd != null) {
					populateForm(cbd);
				}
			}
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Display ProductSequence details form", e, FacesContext.getCurrentInstance());
		}
	}
	
   /**
    * Sorts the prices in place. The snapshot is a new list holding the same price objects, so
    * field edits show in both lists and only membership differs.
    */
   private void populateForm(CustomerBudgetDefinition cbd) throws Exception {
		cbd.setPrices(sortCustomerBudgetPrices(cbd.getPrices()));
		form.setCurrentCustomerBudgetDefinition(cbd);
		form.setInitialCurrentPricesList(new ArrayList<WebCustomerBudgetPrice>());
		form.getInitialCurrentPricesList().addAll(cbd.getPrices());
		
   }
   
   /**
    * Returns null so the page stays. Does nothing when no definition is selected. The new row
    * starts today, is flagged 'I' and is kept as the last inserted row.
    */
   public String addPriceAction() {
	   CustomerBudgetDefinition currentCustomerBudgetDefinition = form.getCurrentCustomerBudgetDefinition();
	   if (currentCustomerBudgetDefinition != null) {
		   enabledSaveBtn = true;
		   WebCustomerBudgetPrice price = new WebCustomerBudgetPrice();
		   price.setStartDate(new java.sql.Date(System.currentTimeMillis()));
		   price.setCustomerBudgetDefinition(currentCustomerBudgetDefinition);
		   price.setDbFlag('I');
		   form.setLastInsertedRow(price);
		   currentCustomerBudgetDefinition.getPrices().add(price);
		   currentCustomerBudgetDefinition.setPrices(sortCustomerBudgetPrices(currentCustomerBudgetDefinition.getPrices()));
		    }
    	return null;
    } 
   
   /**
    * Restores the row set from the snapshot and clears selection. Price objects are shared with
    * the snapshot, so field edits and 'D' flags set by delete stay on them.
    */
   public String cancelAction() {
    	for (WebCustomerBudgetPrice price : form.getInitialCurrentPricesList()) {
    		price.setSelected(false);
    	}
    	form.getCurrentCustomerBudgetDefinition().setPrices(sortCustomerBudgetPrices(new ArrayList<WebCustomerBudgetPrice>(form.getInitialCurrentPricesList())));
    	
    	return "initCustomerBudgetDefinitions";
    }
    
    /**
     * Removes selected rows from the live list. A removed row with a positive ID has its snapshot
     * twin flagged 'D' so save can send it for deletion. A new row (ID 0 or less) just disappears.
     */
    public String deleteAction() {
    	ArrayList<WebCustomerBudgetPrice> prices = getForm().getCurrentCustomerBudgetDefinition().getPrices();
		
		Iterator itr = prices.iterator();        
		while (itr.hasNext()) {
			WebCustomerBudgetPrice price = (WebCustomerBudgetPrice)itr.next();		
			if (price.isSelected()) {
				for (WebCustomerBudgetPrice initialPrice : form.getInitialCurrentPricesList()) {		
					if (price.getID() > 0 && initialPrice.getID() == price.getID()) {
						initialPrice.setDbFlag('D');
					}
				}
				itr.remove();
			}
			// Runs for every row, so any non-empty list enables Save even when nothing was
			// selected.
			enabledSaveBtn = true;
		}
		
		// sort the list
		prices = sortCustomerBudgetPrices(prices);
		
		// No row is treated as freshly inserted after a delete.
		form.setLastInsertedRow(null);
		return null;
    }
    
    /**
     * Sorts in place by start date, newest first, and renumbers indexes from 0. Example: rows
     * starting Jan 1 and Mar 1 become Mar 1 at index 0 and Jan 1 at index 1.
     */
    private ArrayList<WebCustomerBudgetPrice> sortCustomerBudgetPrices(ArrayList<WebCustomerBudgetPrice> prices) {
    	Collections.sort(prices, new Comparator<WebCustomerBudgetPrice>() {
    		@Override
    		public int compare(WebCustomerBudgetPrice p1, WebCustomerBudgetPrice p2) {
    			return ABSUtil.compareSQLDates(p2.getStartDate(), p1.getStartDate());
    		}
    	});
    	
    	int i = 0;
    	for (WebCustomerBudgetPrice price : prices) {
    		price.setIndex(i++);
    	}
    	
    	return prices;
    }
    
    /**
     * Returning null keeps the user on the page with the error messages.
     */
    public String actionSave() {
    	boolean saveOk = save();
    	
    	if (!saveOk) {
    		return null;
    	}
    	
    	return "initCustomerBudgetDefinitions";
    }
    
    /**
     * Duplicate start dates abort the save before any flag changes. Rows not flagged 'I' are then
     * marked 'U'. Snapshot rows flagged 'D' are added to the list sent for storage.
     */
    private boolean save() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest  request  = (HttpServletRequest)context.getRequest();
		HttpSession         session  = request.getSession();
    	
    	ArrayList<WebCustomerBudgetPrice> prices = form.getCurrentCustomerBudgetDefinition().getPrices();
    	try {
			// The error text comes from the application message bundle in the view locale.
			if (!isValidPriceList(prices)) {
				String stringMsg = Utils.getMessageResourceString(
						FacesContext.getCurrentInstance().getApplication()
								.getMessageBundle(), "customerbudgetdef.date.notvalid", null, FacesContext
								.getCurrentInstance()
								.getViewRoot().getLocale());
				FacesMessage messages = new FacesMessage(
						FacesMessage.SEVERITY_ERROR, stringMsg, null);
				FacesContext.getCurrentInstance().addMessage(null, messages);
				return false;
			}
	    	
	    	// mark the existing prices for update
			for (WebCustomerBudgetPrice price : prices) {
				// prices not newly inserted come from the db
				if (price.getDbFlag() != 'I')
					price.setDbFlag('U');
			}
			// add the deleted prices so they are removed from the db
			for (WebCustomerBudgetPrice priceForDelete : form.getInitialCurrentPricesList()) {
				// Only snapshot rows flagged 'D' by deleteAction are appended; unflagged snapshot
				// rows are already in the live list.
				if (priceForDelete.getDbFlag() == 'D') {
					prices.add(priceForDelete);
				}
			}
			
			// store the price changes of the current budget definition
			ProxyAppServer.getInstance().getGarmentMgr().updateAllPrices(
					form.getCurrentCustomerBudgetDefinition().getID(), 
					prices, 
					"CUSTOMERBUDGETPRICE");
			// reload the budget definitions
			initCustomerBudgetDefinitions();
			// By now initCustomerBudgetDefinitions has replaced the form, so no definition is
			// selected.
			return true;

		} catch (Exception e) {
			// A server failure is reported on the page and the form is not reloaded.
			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Save ProductSequence details form", e, FacesContext.getCurrentInstance());
			return false;
		}
	}
    
    /**
     * Rejects the list when any start date occurs twice, comparing with Date.equals. Example:
     * dates A, B, A give A a frequency of 2, so the result is false. An empty list is valid, and
     * two null dates count as a duplicate.
     */
    private boolean isValidPriceList(ArrayList<WebCustomerBudgetPrice> prices) {
    	ArrayList<Date> pricesDate = new ArrayList<>();
    	
    	// populate price dates
    	for (WebCustomerBudgetPrice price : prices) {
    			pricesDate.add(price.getStartDate());
		
		} 
    	 
		for (Date date : pricesDate) {
			  int occurrences = Collections.frequency(pricesDate, date);
			  if(occurrences >= 2)
				  return false;
			}
		
		return true;
	}
    
    /**
     * True when the date equals ABSUtil's maximum date under compareSQLDates.
     */
    public boolean isAbsMaxDate(java.util.Date date) {
    	return ABSUtil.compareSQLDates(date, ABSUtil.getABSMaxDate()) == 0;
    }
    
    /**
     * True only when a definition is selected and at least one of its price rows is selected.
     */
    public boolean isEnableDeleteBtn() {
    	if (form.getCurrentCustomerBudgetDefinition() != null) {
    		ArrayList<WebCustomerBudgetPrice> prices = form.getCurrentCustomerBudgetDefinition().getPrices();
    		
    		Iterator itr = prices.iterator();        
    		while (itr.hasNext()) {
    			WebCustomerBudgetPrice price = (WebCustomerBudgetPrice)itr.next();		
    			if (price.isSelected()) {
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * Any edited value enables Save.
     */
    public void onValueChanged() {
    	enabledSaveBtn = true;
    }

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public boolean isEnabledSaveBtn() {
		return enabledSaveBtn;
	}

	public void setEnabledSaveBtn(boolean enabledSaveBtn) {
		this.enabledSaveBtn = enabledSaveBtn;
	}
	
}
