/*
 * Backs a JSF page for entering occupation-level budget quantities per period for the session's
 * customer, either per department (level 1) or per customer (level 2). Init sets a flag so that
 * retrieveBudget seeds default selections before loading, then calls loadTableSettings.
 * retrieveBudget fills the form's option lists and fetches Budget2 rows for the form's year,
 * month, budget unit and level. saveBudget copies the edited quantities into those same rows and
 * sends the list to updateBudget2. The grid and export callbacks read the same form, so the
 * columns and headers follow the selected level.
 */
package com.evronia.action.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.OccupationLevelEntryPerPeriodForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OccupationLevelEntryPerPeriodAction extends ActionAbstract{

	/**
	 * Injected through the setter, and shared state between calls: it holds the selections, the
	 * option lists and the loaded rows that saveBudget later writes back.
	 */
	private OccupationLevelEntryPerPeriodForm occupationLevelEntryPerPeriodForm;
	/**
	 * True only while Init runs, so retrieveBudget applies defaults on the first load only; later
	 * reloads keep the user's choices. retrieveBudget catches its own exceptions, so the reset in
	 * Init is always reached.
	 */
	private boolean init=false;
	/**
	 * Rebuilt on each retrieve. The same list instance is also set on the form, which
	 * getHeaderForPrint reads.
	 */
	private ArrayList<SelectItem> budgetUnitList;
	
	public ArrayList<SelectItem> getBudgetUnitList() {
		return budgetUnitList;
	}

	public void setBudgetUnitList(ArrayList<SelectItem> budgetUnitList) {
		this.budgetUnitList = budgetUnitList;
	}

	/**
	 * The flag must be set before retrieveBudget so the defaults are applied, and
	 * loadTableSettings runs after the rows are loaded. The returned string is the navigation
	 * outcome.
	 */
	public String Init(){
		init=true;
		retrieveBudget();
		loadTableSettings();
		init=false;
		return "occupationLevelEntryPerPeriodForm";
	}
	public boolean isDepartmentLevel(){
		return (occupationLevelEntryPerPeriodForm.getLevel()==1?true:false);
	}
	/**
	 * Each call rebuilds every option list and refetches the rows. It returns null so the current
	 * view stays. Any failure, including no data, goes to handleException instead of propagating.
	 */
	public String retrieveBudget(){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext)context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer = (Customer)session.getAttribute("customer");
		try{
			ArrayList<Budget2> budgets=null;
			
			// Builds 13 period options with values 1 to 13 and matching labels; for example, i=12
			// gives value 13, label "13".
			occupationLevelEntryPerPeriodForm.setPeriods(new ArrayList<SelectItem>());
			for(int i=0;i<13;i++){
				occupationLevelEntryPerPeriodForm.getPeriods().add(
						new SelectItem(i+1,String.valueOf(i+1))					
				);
			}

			// The values 1 and 2 are the level codes tested by saveBudget, getColumnVisible,
			// isDepartmentLevel and getHeaderForPrint.
			ArrayList<SelectItem> levels = new ArrayList<SelectItem>();
			levels.add(new SelectItem(
					1,
					Utils.translate("prompt.occupationLevelPeriodform.perDepartment")
				));
			levels.add(new SelectItem(
					2,
					Utils.translate("prompt.occupationLevelPeriodform.perCustomer")
				));
			occupationLevelEntryPerPeriodForm.setLevels(levels);

			occupationLevelEntryPerPeriodForm.setCustomer(customer);

			// Restricts the budget-unit query to the session customer's ID.
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("CBU.CUSTOMER_ID", 1,
							customer.getID(), 9);
			
			ArrayList<BudgetUnit> budgetUnit = ProxyAppServer.getInstance().getGarmentMgr().getAllBudgetUnitsForCombo(sc);
		   ArrayList<SelectItem> budgetUnitList = new ArrayList<SelectItem>();
		   
		   // Units with no description in the customer's language are skipped, so this list can be
		   // shorter than budgetUnit.
		   for (BudgetUnit bu : budgetUnit ) {
	            if(bu.getDescription(customer.getLanguage()) != null)
	            	budgetUnitList.add(new SelectItem(new Long(bu.getID()), bu.getDescription(customer.getLanguage()).getDescription()));
	        }
		   occupationLevelEntryPerPeriodForm.setBudgetUnitList(budgetUnitList);
		   setBudgetUnitList( budgetUnitList);
		   // On Init only, the level is forced to 1 and the unit is set to the first option's ID.
		   // If the list is empty, the form's unit ID is left unchanged.
		   if(init){
			   occupationLevelEntryPerPeriodForm.setLevel(1);
			   if(getBudgetUnitList() != null && !getBudgetUnitList().isEmpty() && getBudgetUnitList().get(0) != null)
				   occupationLevelEntryPerPeriodForm.setBudgetUnitID((Long)((SelectItem)getBudgetUnitList().get(0)).getValue());
			}
			// The next-to-last argument is true for level 1 (per department), so the fetched rows
			// match the level chosen on the form.
			budgets = proxyAppServer.getCustomerMgr().getAllBudgetsPerYearCustomers(
					occupationLevelEntryPerPeriodForm.getYear(), 
					customer.getID(), 
					occupationLevelEntryPerPeriodForm.getMonth(), 
					webUser.getID(),
					occupationLevelEntryPerPeriodForm.getBudgetUnitID(),
					(occupationLevelEntryPerPeriodForm.getLevel()==1?true:false),
					true
				);
			occupationLevelEntryPerPeriodForm.setBudgets(budgets);
			// setBudgets has already stored the null result. The exception raised here is caught
			// below and reported the same way as any other failure.
			if(budgets==null){
				throw new NoDataFoundException("","");
			}
			
		} catch(Throwable t){
			WEBUtilities.handleException("Retrieve budget",t,facesContext);
		}

		return null;
	}	

	/**
	 * Returns null when nothing was loaded, otherwise the empty-string outcome. Errors are
	 * reported through handleException and are not rethrown.
	 */
	public String saveBudget(){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext)context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		try{
			if(occupationLevelEntryPerPeriodForm.getBudgets()==null) return null;

			for(Budget2 b : occupationLevelEntryPerPeriodForm.getBudgets()){
				// The page edits quantityWeb. Copying it into quantity is what makes the edited
				// value the one that gets saved.
				b.setQuantity( b.getQuantityWeb());
				// Only rows flagged 'I' take their year, month, unit and customer from the form;
				// all other rows keep their own key fields.
				if(b.getDbFlag()=='I'){
					b.setMonth(occupationLevelEntryPerPeriodForm.getMonth());
					b.setYear(occupationLevelEntryPerPeriodForm.getYear());
					b.setBudgetUnit(new BudgetUnit(occupationLevelEntryPerPeriodForm.getBudgetUnitID()));
					b.setCustomer(occupationLevelEntryPerPeriodForm.getCustomer());						
					// Per-customer rows are stored with no department.
					if(occupationLevelEntryPerPeriodForm.getLevel()==2){
						b.setDepartment(null);
					}
				}
			}
			proxyAppServer.getCustomerMgr().updateBudget2(occupationLevelEntryPerPeriodForm.getBudgets());
			
			// Logged as the year and the month joined by a single space.
			String str = ""+occupationLevelEntryPerPeriodForm.getYear()+" "+occupationLevelEntryPerPeriodForm.getMonth();
			Utils.logWebUserAction(WebEventType.SAVE_DATA, str);						
		} catch(Throwable t){
			WEBUtilities.handleException("Save budget",t,facesContext);
		}
		return "";
	}

	public OccupationLevelEntryPerPeriodForm getoccupationLevelEntryPerPeriodForm() {
		return occupationLevelEntryPerPeriodForm;
	}

	public void setoccupationLevelEntryPerPeriodForm(OccupationLevelEntryPerPeriodForm occupationLevelEntryPerPeriodForm) {
		this.occupationLevelEntryPerPeriodForm = occupationLevelEntryPerPeriodForm;
	}
	
	/**
	 * Maps a column key to the text of a row's cell. The customer and user columns come from the
	 * session, not from the row. Unknown keys give "". The department and cost-center keys read
	 * the row's department; getColumnVisible hides those columns at level 2.
	 */
	@Override
	public String getCellValue(String value,Object rowObject) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		String cellValue="";
		Budget2 budget = (Budget2)rowObject;
		if ( value.equalsIgnoreCase("depNo"))
			cellValue = String.valueOf(budget.getDepartment().getNumber());
		else if ( value.equalsIgnoreCase("depDesc"))
			cellValue = budget.getDepartment().getDescription();
		else if ( value.equalsIgnoreCase("CustNo"))
			cellValue = String.valueOf(customer.getNumber());
		else if ( value.equalsIgnoreCase("CustName"))
			cellValue = customer.getName();
		else if ( value.equalsIgnoreCase("prevPeriod"))
			cellValue = String.valueOf(budget.getPrevPeriod());
		else if ( value.equalsIgnoreCase("selectedPeriod"))
			cellValue = String.valueOf(budget.getQuantityWeb());
		else if ( value.equalsIgnoreCase("costCenterCode"))
			cellValue = String.valueOf(budget.getDepartment().getCostCenter().getCode());
		else if ( value.equalsIgnoreCase("costCenterDesc"))
			cellValue = String.valueOf(budget.getDepartment().getCostCenter().getDescription());
		else if ( value.equalsIgnoreCase("user"))
			cellValue = String.valueOf(webUser.getLoginName());
		return cellValue;
	}

	/**
	 * Base name used for the Excel export.
	 */
	@Override
	public String getExcelFilename() {
		return "OccupationLevelEntryPerPeriod";
	}

	@Override
	public String getExcelTitle() {
		return Utils.translate("prompt.occupationLevelPeriod.title");
	}

	/**
	 * Exposes the form to the shared ActionAbstract logic.
	 */
	@Override
	public FormBasic getFormBasic() {
		return occupationLevelEntryPerPeriodForm;
	}

	/**
	 * Uses the same column keys as getCellValue and returns the translated header label for each;
	 * unknown keys give "".
	 */
	@Override
	public String getHeaderValue(String value) {
		String cellValue = "";
		if(value.equalsIgnoreCase("depNo"))
			cellValue = Utils.translate("prompt.occupationLevelPeriod.depNo");
		else if(value.equalsIgnoreCase("depDesc"))
			cellValue = Utils.translate("prompt.occupationLevelPeriod.depDesc");
		else if(value.equalsIgnoreCase("CustNo"))
			cellValue = Utils.translate("prompt.occupationLevelPeriod.custNo");
		else if(value.equalsIgnoreCase("CustName"))
			cellValue = Utils.translate("prompt.occupationLevelPeriod.custName");
		else if(value.equalsIgnoreCase("prevPeriod"))
			cellValue = Utils.translate("prompt.occupationLevelPeriod.prevPeriod");
		else if(value.equalsIgnoreCase("selectedPeriod"))
			cellValue = Utils.translate("prompt.occupationLevelPeriod.selectedPeriod");
		else if(value.equalsIgnoreCase("costCenterCode"))
			cellValue = Utils.translate("prompt.occupationLevelPeriod.costCenterCode");
		else if(value.equalsIgnoreCase("costCenterDesc"))
			cellValue = Utils.translate("prompt.occupationLevelPeriod.costCenterDesc");
		else if(value.equalsIgnoreCase("user"))
			cellValue = Utils.translate("prompt.occupationLevelPeriod.user");
		return cellValue ;
	}

	/**
	 * Builds alternating label and value entries for year, period, unit and level. For the unit,
	 * each option whose value matches the selected ID adds its label. If none match, the unit
	 * label has no value after it, whereas an empty or null list adds "".
	 */
	@Override
	public ArrayList getHeaderForPrint() {
		ArrayList<String> header = new ArrayList<String>();
		header.add(Utils.translate("prompt.occupationLevelPeriod.year"));
		header.add(String.valueOf(occupationLevelEntryPerPeriodForm.getYear()));
		header.add(Utils.translate("prompt.occupationLevelPeriod.period"));
		header.add(String.valueOf(occupationLevelEntryPerPeriodForm.getMonth()));
		
		header.add(Utils.translate("prompt.occupationLevelPeriod.Unit"));
		ArrayList<SelectItem> array = occupationLevelEntryPerPeriodForm.getBudgetUnitList();
		
		if(array!=null && array.size()>0){
			for(SelectItem item : array){
				if((Long)item.getValue()==occupationLevelEntryPerPeriodForm.getBudgetUnitID()){
					header.add(item.getLabel());
				}
			}
		}else{
			header.add("");
		}
		header.add(Utils.translate("prompt.occupationLevelPeriod.Level"));
		int level = occupationLevelEntryPerPeriodForm.getLevel();
		// Any level other than 1 is printed as per customer.
		if(level==1){
			header.add(Utils.translate("prompt.occupationLevelPeriodform.perDepartment"));
		}else{
			header.add(Utils.translate("prompt.occupationLevelPeriodform.perCustomer"));
		}
		return header;
	}
	
	/**
	 * At level 1 the two customer columns are hidden; at level 2 the department and cost-center
	 * columns are hidden. Every other column, and every column at any other level, stays visible.
	 */
	@Override
	public boolean getColumnVisible(String columnName) {
		if (columnName.equalsIgnoreCase("CustNo") && occupationLevelEntryPerPeriodForm.getLevel()==1)
			return false;
		else if (columnName.equalsIgnoreCase("CustName") && occupationLevelEntryPerPeriodForm.getLevel()==1)
			return false;
		else if (columnName.equalsIgnoreCase("depNo") && occupationLevelEntryPerPeriodForm.getLevel()==2)
			return false;
		else if (columnName.equalsIgnoreCase("depDesc") && occupationLevelEntryPerPeriodForm.getLevel()==2)
			return false;
		else if (columnName.equalsIgnoreCase("costCenterCode") && occupationLevelEntryPerPeriodForm.getLevel()==2)
			return false;
		else if (columnName.equalsIgnoreCase("costCenterDesc") && occupationLevelEntryPerPeriodForm.getLevel()==2)
			return false;
		else
			return true;
	}
}
