/*
 * Drives the per-week budget entry screen and supplies header and cell text for a
 * department-by-column budget table. refreshForm sets form type 1 on the week form, gives it to
 * the parent class, runs the inherited retrieveBudget and loadTableSettings, and returns the
 * outcome "budgetEntryPerWeekForm". Both text methods use one key set, so each column_NN heading
 * from the form's list sits over budget value NN-1 of every row. A missing thirteenth or
 * fourteenth column shows as an empty string.
 */
package com.evronia.action.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;

import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.BudgetEntryForm;
import com.evronia.model.costinfo.BudgetEntryPerWeekForm;
import com.evronia.util.Utils;

public class BudgetEntryPerWeekAction extends BudgetEntryAbstractAction {

	/**
	 * Has to be injected through setBudgetEntryPerWeekForm before refreshForm is called, otherwise
	 * setFormType throws a NullPointerException.
	 */
	private BudgetEntryPerWeekForm budgetEntryPerWeekForm;
	
	public String refreshForm(){
		// form type 1: budget per week
		budgetEntryPerWeekForm.setFormType(1);
		// The parent now holds the week form, which getFormBasic also returns.
		super.setBudgetEntryForm(budgetEntryPerWeekForm);
		
		retrieveBudget();
		loadTableSettings();
		return "budgetEntryPerWeekForm";
	}

	/**
	 * Declared as BudgetEntryForm, so the week form is exposed only through that supertype.
	 */
	public BudgetEntryForm getBudgetEntryPerWeekForm() {
		return budgetEntryPerWeekForm;
	}

	public void setBudgetEntryPerWeekForm(BudgetEntryPerWeekForm budgetEntryPerWeekForm) {
		this.budgetEntryPerWeekForm = budgetEntryPerWeekForm;
	}
	
	/**
	 * Expects a BudgetPerYearCustomer row; any other object makes the cast throw. Keys are matched
	 * ignoring case: the department number or description for depNo and depDesc, getBudgetWeb()
	 * element NN-1 for column_NN, and "" for anything else.
	 */
	public String getCellValue(String value, Object rowObject) {
		String cellValue = "";
		BudgetPerYearCustomer budget = (BudgetPerYearCustomer)rowObject;
		
		if (value.equalsIgnoreCase("depNo"))
			cellValue = String.valueOf(budget.getDepartment().getNumber());
		else if (value.equalsIgnoreCase("depDesc"))
			cellValue = budget.getDepartment().getDescription();
		else if (value.equalsIgnoreCase("column_01"))
			cellValue = String.valueOf(budget.getBudgetWeb()[0]);
		else if (value.equalsIgnoreCase("column_02"))
			cellValue = String.valueOf(budget.getBudgetWeb()[1]);
		else if (value.equalsIgnoreCase("column_03"))
			cellValue = String.valueOf(budget.getBudgetWeb()[2]);
		else if (value.equalsIgnoreCase("column_04"))
			cellValue = String.valueOf(budget.getBudgetWeb()[3]);
		else if (value.equalsIgnoreCase("column_05"))
			cellValue = String.valueOf(budget.getBudgetWeb()[4]);
		else if (value.equalsIgnoreCase("column_06"))
			cellValue = String.valueOf(budget.getBudgetWeb()[5]);
		else if (value.equalsIgnoreCase("column_07"))
			cellValue = String.valueOf(budget.getBudgetWeb()[6]);
		else if (value.equalsIgnoreCase("column_08"))
			cellValue = String.valueOf(budget.getBudgetWeb()[7]);
		else if (value.equalsIgnoreCase("column_09"))
			cellValue = String.valueOf(budget.getBudgetWeb()[8]);
		else if (value.equalsIgnoreCase("column_10"))
			cellValue = String.valueOf(budget.getBudgetWeb()[9]);
		else if (value.equalsIgnoreCase("column_11"))
			cellValue = String.valueOf(budget.getBudgetWeb()[10]);
		else if (value.equalsIgnoreCase("column_12"))
			cellValue = String.valueOf(budget.getBudgetWeb()[11]);
		else if (value.equalsIgnoreCase("column_13"))
			cellValue = String.valueOf(budget.getBudgetWeb().length>12?budget.getBudgetWeb()[12]:"");
		else if (value.equalsIgnoreCase("column_14"))
			cellValue = String.valueOf(budget.getBudgetWeb().length>13?budget.getBudgetWeb()[13]:"");
		
		return cellValue;
	}

	public String getExcelFilename() {
		return "BudgetEntryPerWeek";
	}

	public String getExcelTitle() {
		return Utils.translate("prompt.budgetform.titleweek");
	}

	public FormBasic getFormBasic() {
		return budgetEntryPerWeekForm;
	}

	/**
	 * Returns heading text for a key. depNo and depDesc use translated prompts, column_NN takes
	 * entry NN-1 from the week form's column list as a String, and other keys get "".
	 */
	public String getHeaderValue(String value) {
		String cellValue = "";
		
		if (value.equalsIgnoreCase("depNo"))
			cellValue = Utils.translate("prompt.budgetform.depNo");
		else if (value.equalsIgnoreCase("depDesc"))
			cellValue = Utils.translate("prompt.budgetform.depDesc");
		else if (value.equalsIgnoreCase("column_01"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(0);
		else if (value.equalsIgnoreCase("column_02"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(1);
		else if (value.equalsIgnoreCase("column_03"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(2);
		else if (value.equalsIgnoreCase("column_04"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(3);
		else if (value.equalsIgnoreCase("column_05"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(4);
		else if (value.equalsIgnoreCase("column_06"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(5);
		else if (value.equalsIgnoreCase("column_07"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(6);
		else if (value.equalsIgnoreCase("column_08"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(7);
		else if (value.equalsIgnoreCase("column_09"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(8);
		else if (value.equalsIgnoreCase("column_10"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(9);
		else if (value.equalsIgnoreCase("column_11"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(10);
		else if (value.equalsIgnoreCase("column_12"))
			cellValue = (String) budgetEntryPerWeekForm.getColumns().get(11);
		else if (value.equalsIgnoreCase("column_13"))
			cellValue = budgetEntryPerWeekForm.getColumns().size() > 12 ? (String) budgetEntryPerWeekForm.getColumns().get(12) : "";
		else if (value.equalsIgnoreCase("column_14"))
			cellValue = budgetEntryPerWeekForm.getColumns().size() > 13 ? (String) budgetEntryPerWeekForm.getColumns().get(13) : "";
		
		return cellValue;
	}

}
