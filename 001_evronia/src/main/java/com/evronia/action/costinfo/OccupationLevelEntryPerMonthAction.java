/*
 * Backs a JSF page where the user enters budget quantities for one month, either per department
 * (level 1) or per customer (level 2). Init turns on the init flag so that retrieveBudget applies
 * default selections, then loads the table settings. retrieveBudget fills the shared form with
 * month labels, the budget unit combo, the level choices and the budget rows for the selected
 * year, month, unit, user and level. saveBudget writes those rows back. The other overrides supply
 * cell text, headers, a print header and column visibility for the table and Excel export. The
 * form must be set through its setter before any other method runs, because every method reads it.
 */
package com.evronia.action.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.OccupationLevelEntryPerMonthForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

// Level 1 means per department, level 2 means per customer.
public class OccupationLevelEntryPerMonthAction extends ActionAbstract {
	
	/**
	 * Holds both the user's selections (year, month, unit, level) and the loaded budget rows, so
	 * retrieveBudget, saveBudget and the export callbacks all read the same state.
	 */
	private OccupationLevelEntryPerMonthForm occupationLevelEntryPerMonthForm;
	/**
	 * True only while Init runs. retrieveBudget reads it to decide whether to overwrite the level
	 * and budget unit with defaults.
	 */
	private boolean init;
	
	 /**
	  * The flag is cleared after loading, so later retrieveBudget calls keep the level and unit
	  * the user picked instead of resetting them to defaults.
	  */
	 public String Init(){
		 init = true;
		 retrieveBudget();
		 this.loadTableSettings();
		 init = false;
		 return "occupationLevelEntryPerMonthForm";
	 }

	 public boolean isDepartmentLevel(){
		 return (this.occupationLevelEntryPerMonthForm.getLevel() == 1);
		 
	 }
	 
	 public String retrieveBudget() {
		 
			ExternalContext extcontext = FacesContext.getCurrentInstance()
					.getExternalContext();
			HttpServletRequest request = (HttpServletRequest) extcontext
					.getRequest();
			HttpSession session = request.getSession();
			ServletContext appcontext = (ServletContext) extcontext
					.getContext();
			FacesContext facescontext = FacesContext.getCurrentInstance();
			WEBUser web = (WEBUser) session.getAttribute("webuser");		
			ProxyAppServer proxyappserver = (ProxyAppServer) appcontext
					.getAttribute("proxyappserver");
			Customer customer = (Customer) session.getAttribute("customer");
			Locale customerLanguage = (Locale) session.getAttribute("customerLanguage");
			
			try {
				
				ArrayList<Budget2> budgets= null;
							
				 DateFormatSymbols dfs = new DateFormatSymbols(customerLanguage);
				  
			     // The short-month array has 13 entries, the last one empty. The loop below reads
			     // only the first 12.
			     String[] locMonths = dfs.getShortMonths();
			     
				 this.occupationLevelEntryPerMonthForm.setColumns(new ArrayList<SelectItem>(12));
					for (int i=0; i < 12; i++) {
						// Item values run from 1 to 12 while labels come from indexes 0 to 11, so
						// value 1 is shown with the first month's short name.
						this.occupationLevelEntryPerMonthForm.getColumns().add(new SelectItem(i + 1, locMonths[i]));
					}
					SelectionCriteria sc = new SelectionCriteria();
					sc.addCondition("CBU.CUSTOMER_ID", 1, customer.getID(), 9);
					ArrayList<BudgetUnit> budgetUnit = ProxyAppServer.getInstance()
							.getGarmentMgr().getAllBudgetUnitsForCombo(sc);
					ArrayList<SelectItem> budgetUnitList = new ArrayList<SelectItem>();
					for (Iterator it2 = budgetUnit.iterator(); it2.hasNext();) {
						BudgetUnit bu = (BudgetUnit) it2.next();
						// Units with no description in the customer's language are left out of the
						// combo, so they cannot be selected.
						if(null != bu.getDescription(customer.getLanguage())) {
							budgetUnitList.add(new SelectItem(bu.getID(), bu
								.getDescription(customer.getLanguage())
								.getDescription()));
						}
					}
					this.occupationLevelEntryPerMonthForm.setBudgetUnitList(budgetUnitList);
					
					// First load only: the level defaults to per department and the unit to the
					// first combo entry. If the list is empty, the budget unit ID is left
					// unchanged.
					if(init){
						occupationLevelEntryPerMonthForm.setLevel(1);
						if(this.occupationLevelEntryPerMonthForm.getBudgetUnitList()!=null && !this.occupationLevelEntryPerMonthForm.getBudgetUnitList().isEmpty() && this.occupationLevelEntryPerMonthForm.getBudgetUnitList().get(0)!=null)
							this.occupationLevelEntryPerMonthForm.setBudgetUnitID((Long) this.occupationLevelEntryPerMonthForm.getBudgetUnitList().get(0).getValue());
					}
					
					// The values 1 and 2 here are the same level codes that isDepartmentLevel,
					// saveBudget, getHeaderForPrint and getColumnVisible test.
					ArrayList<SelectItem> levels = new ArrayList<SelectItem>();
					levels.add(new SelectItem(1,Utils.translate("prompt.occupationLevelPeriodform.perDepartment")));
					levels.add(new SelectItem(2,Utils.translate("prompt.occupationLevelPeriodform.perCustomer")));
					occupationLevelEntryPerMonthForm.setLevels(levels);					
					occupationLevelEntryPerMonthForm.setCustomer(customer);
					ICustomerMgr customerMgr = proxyappserver.getCustomerMgr();
					// The level is passed as a boolean that is true for per department. The final
					// argument is always false.
					budgets = customerMgr.getAllBudgetsPerYearCustomers(this.occupationLevelEntryPerMonthForm.getYear(), customer.getID(),
							this.occupationLevelEntryPerMonthForm.getMonth(), web.getID(), this.occupationLevelEntryPerMonthForm.getBudgetUnitID() ,
								occupationLevelEntryPerMonthForm.getLevel()==1,false);														
					occupationLevelEntryPerMonthForm.setBudgets(budgets);
					
				 // The result is stored on the form before this check, so a null list stays on the
				 // form and a later saveBudget returns early. The exception only sends a no-data
				 // message through handleException.
				 if (budgets == null) {
				 		throw new NoDataFoundException("", "");
				 }		
			} catch (Throwable t) {
				// Every failure, including the no-data case, is reported on the page rather than
				// thrown. The method returns null in all cases, so JSF redisplays the current
				// view.
				WEBUtilities.handleException("Retrieve budget", t, facescontext);
			}
			return null;
		}

	 public String saveBudget() {
			
			ExternalContext extcontext = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest) extcontext.getRequest();
			request.getSession();
			ServletContext appcontext = (ServletContext) extcontext.getContext();
			FacesContext facescontext = FacesContext.getCurrentInstance();
			ProxyAppServer proxyappserver = (ProxyAppServer) appcontext.getAttribute("proxyappserver");

			try {
				
				// If nothing was loaded, there is nothing to write and no log entry is made.
				if (occupationLevelEntryPerMonthForm.getBudgets() == null) return null;
				
				for (Iterator it = this.occupationLevelEntryPerMonthForm.getBudgets().iterator(); it.hasNext();) {
					Budget2 b = (Budget2) it.next();
					// Every row gets its entered web value copied into its quantity, not only new
					// rows.
					b.setQuantity(b.getQuantityWeb());
					// 'I' marks a new record to be inserted
					if(b.getDbFlag() == 'I'){
						// New rows take their key fields from the form's current selections.
						// Existing rows keep the keys they were loaded with.
						b.setMonth(occupationLevelEntryPerMonthForm.getMonth());
						b.setYear(occupationLevelEntryPerMonthForm.getYear());
						b.setBudgetUnit(new BudgetUnit(occupationLevelEntryPerMonthForm.getBudgetUnitID()));
						b.setCustomer(occupationLevelEntryPerMonthForm.getCustomer());
						// Per-customer rows are inserted without a department.
						if(occupationLevelEntryPerMonthForm.getLevel() == 2){
							b.setDepartment(null);
						}
					}
				}
					// The whole list is sent in one call, including rows the user did not change.
					proxyappserver.getCustomerMgr().updateBudget2(occupationLevelEntryPerMonthForm.getBudgets());
							
				// The log text is the year, a space, then the month number as held on the form.
				String logEvent = "" + this.occupationLevelEntryPerMonthForm.getYear()+" "+this.occupationLevelEntryPerMonthForm.getMonth();
		  		
				Utils.logWebUserAction(WebEventType.SAVE_DATA, logEvent);
					
			} catch (Throwable t) {
				WEBUtilities.handleException("Save budget", t, facescontext);
			}
				
			// An empty outcome is returned even when the save failed.
			return "";
		}

	

	public OccupationLevelEntryPerMonthForm getoccupationLevelEntryPerMonthForm() {
			return occupationLevelEntryPerMonthForm;
		}

	public void setoccupationLevelEntryPerMonthForm(OccupationLevelEntryPerMonthForm occupationLevelEntryPerMonthForm) {
			this.occupationLevelEntryPerMonthForm = occupationLevelEntryPerMonthForm;
		}
	@Override
	public String getCellValue(String param, Object row){
		
		ExternalContext extcontext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) extcontext.getRequest();
		HttpSession session = request.getSession();
		WEBUser web = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		
		String cellValue = "";
		// The row must be a Budget2, or the cast throws. Unknown parameters give an empty string.
		Budget2 budget = (Budget2)row;
		if (param.equalsIgnoreCase("depNo")) {
			// The department and cost-center columns dereference the row's department, so they
			// need rows that have one. saveBudget clears the department on new per-customer rows.
			cellValue = String.valueOf(budget.getDepartment().getNumber());
		} else if (param.equalsIgnoreCase("depDesc")) {
			cellValue = budget.getDepartment().getDescription();
		} else if (param.equalsIgnoreCase("CustNo")) {
			// The customer columns read the session customer, not the row, so every row shows the
			// same number and name. The user column likewise shows the logged-in user.
			cellValue = String.valueOf(customer.getNumber());
		} else if (param.equalsIgnoreCase("CustName")) {
			cellValue = customer.getName();
		} else if (param.equalsIgnoreCase("prevMonth")) {
			cellValue = String.valueOf(budget.getPrevPeriod());
		} else if (param.equalsIgnoreCase("selectedMonth")) {
			cellValue = String.valueOf(budget.getQuantityWeb());
		} else if (param.equalsIgnoreCase("costCenterCode")) {
			cellValue = String.valueOf(budget.getDepartment().getCostCenter().getCode());
		}else if (param.equalsIgnoreCase("costCenterDesc")) {
			cellValue = String.valueOf(budget.getDepartment().getCostCenter().getDescription());
		}else if (param.equalsIgnoreCase("user")) {
			cellValue = String.valueOf(web.getLoginName());
		}
		
		return cellValue;
	}
	@Override
	public String getExcelFilename(){
		return "OccupationLevelEntryPerMonth";
	}
	@Override
	public String getExcelTitle(){
		return Utils.translate("prompt.occupationLevelMonth.title");
	}
	@Override
	public FormBasic getFormBasic(){
		return occupationLevelEntryPerMonthForm;
	}
	@Override
	public String getHeaderValue(String param){
		
		String cellValue = "";
		// The keys match getCellValue case-insensitively, so each exported column gets a
		// translated heading. An unknown key gives an empty heading.
		if (param.equalsIgnoreCase("depNo")) {
			cellValue = Utils.translate("prompt.occupationLevelPeriod.depNo");
		} else if (param.equalsIgnoreCase("depDesc")) {
			cellValue = Utils.translate("prompt.occupationLevelPeriod.depDesc");
		} else if (param.equalsIgnoreCase("CustNo")) {
			cellValue = Utils.translate("prompt.occupationLevelPeriod.custNo");
		} else if (param.equalsIgnoreCase("CustName")) {
			cellValue = Utils.translate("prompt.occupationLevelPeriod.custName");
		} else if (param.equalsIgnoreCase("prevMonth")) {
			cellValue = Utils.translate("prompt.occupationLevelPeriod.prevMonth");
		} else if (param.equalsIgnoreCase("selectedMonth")) {
			cellValue = Utils.translate("prompt.occupationLevelPeriod.selectedMonth");
		} else if (param.equalsIgnoreCase("costCenterCode")) {
			cellValue = Utils.translate("prompt.occupationLevelPeriod.costCenterCode");
		}else if (param.equalsIgnoreCase("costCenterDesc")) {
			cellValue = Utils.translate("prompt.occupationLevelPeriod.costCenterDesc");
		}else if (param.equalsIgnoreCase("user")) {
			cellValue = Utils.translate("prompt.occupationLevelPeriod.user");
		}
		
		return cellValue;
	}
	@Override
	public ArrayList getHeaderForPrint(){
		// The header is a flat list of alternating label and value entries: year, month, budget
		// unit and level.
		ArrayList header = new ArrayList();
	
		header.add(Utils.translate("prompt.occupationLevelPeriod.year"));
		header.add(String.valueOf(this.occupationLevelEntryPerMonthForm.getYear()));
		header.add(Utils.translate("prompt.occupationLevelPeriod.month"));
		header.add(String.valueOf(this.occupationLevelEntryPerMonthForm.getMonth()));
		header.add(Utils.translate("prompt.occupationLevelPeriod.Unit"));
		ArrayList<SelectItem> array = this.occupationLevelEntryPerMonthForm.getBudgetUnitList();
		if(array != null && array.size() > 0){
			// Adds the label of every item whose value equals the selected unit ID. If none
			// matches, the unit label has no value after it and the following pairs shift by one.
			for (Iterator it = array.iterator(); it.hasNext();) {
				SelectItem item = (SelectItem) it.next();
				if(((Long)item.getValue()).longValue() == this.occupationLevelEntryPerMonthForm.getBudgetUnitID()){
					header.add(item.getLabel());
				}
			}
		}else{
			header.add("");
		}
		header.add(Utils.translate("prompt.occupationLevelPeriod.Level"));
		// Any level other than 1 is printed as per customer.
		if(this.occupationLevelEntryPerMonthForm.getLevel() == 1){
			header.add(Utils.translate("prompt.occupationLevelPeriodform.perDepartment"));
		}else{
			header.add(Utils.translate("prompt.occupationLevelPeriodform.perCustomer"));
		}
		
		return header;
	}
	@Override
	public boolean getColumnVisible(String param){
		//hiding the columns depending if per department or per customer
		
		if(param.equalsIgnoreCase("CustNo") && this.occupationLevelEntryPerMonthForm.getLevel() == 1)
			return false;
		if(param.equalsIgnoreCase("CustName") && this.occupationLevelEntryPerMonthForm.getLevel() == 1)
			return false;
		
		// Per customer (level 2) hides the department and cost-center columns, just as per
		// department (level 1) hides the customer columns. Any other column, or any other level
		// value, stays visible.
		if(param.equalsIgnoreCase("depNo") && this.occupationLevelEntryPerMonthForm.getLevel() == 2)
			return false;
		if(param.equalsIgnoreCase("depDesc") && this.occupationLevelEntryPerMonthForm.getLevel() == 2)
			return false;
		if(param.equalsIgnoreCase("costCenterCode") && this.occupationLevelEntryPerMonthForm.getLevel() == 2)
			return false;
		if(param.equalsIgnoreCase("costCenterDesc") && this.occupationLevelEntryPerMonthForm.getLevel() == 2)
			return false;
		return true;
	}
}
