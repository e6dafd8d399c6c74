/*
 * Drives the per-period budget entry screen and builds the table text for it, using the same key
 * scheme as the monthly and weekly variants. refreshForm marks the form as type 2, passes it to
 * the parent class, then runs the inherited retrieveBudget and loadTableSettings and returns the
 * outcome "budgetEntryPerPeriodForm". For each table position, getHeaderValue reads the form's
 * column list and getCellValue reads the row's budget array at that same index. The export name
 * and the title key are specific to this period view.
 */
package com.evronia.action.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;

import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.BudgetEntryForm;
import com.evronia.model.costinfo.BudgetEntryPerPeriodForm;
import com.evronia.util.Utils;

public class BudgetEntryPerPeriodAction extends BudgetEntryAbstractAction {

	/**
	 * Must be set through setBudgetEntryPerPeriodForm before refreshForm, otherwise setFormType
	 * throws a NullPointerException.
	 */
	private BudgetEntryPerPeriodForm budgetEntryPerPeriodForm;
	
	public String refreshForm(){
		// form type 2: budget per period
		budgetEntryPerPeriodForm.setFormType(2);
		// This is accepted because the per-period form is a BudgetEntryForm subtype, which the
		// getter's declared return type also relies on.
		super.setBudgetEntryForm(budgetEntryPerPeriodForm);
		
		retrieveBudget();
		loadTableSettings();
		return "budgetEntryPerPeriodForm";
	}

	/**
	 * The per-period form is returned under its BudgetEntryForm supertype, so callers see only
	 * that type's methods.
	 */
	public BudgetEntryForm getBudgetEntryPerPeriodForm() {
		return budgetEntryPerPeriodForm;
	}

	public void setBudgetEntryPerPeriodForm(BudgetEntryPerPeriodForm budgetEntryPerPeriodForm) {
		this.budgetEntryPerPeriodForm = budgetEntryPerPeriodForm;
	}
	
	/**
	 * Casts the row to BudgetPerYearCustomer, which fails for any other row type. The key is
	 * compared ignoring case: depNo and depDesc come from the department, column_01 to column_14
	 * come from getBudgetWeb() at indexes 0 to 13, and an unmatched key returns "".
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
		return "BudgetEntryPerPeriod";
	}

	public String getExcelTitle() {
		return Utils.translate("prompt.budgetform.titleperiod");
	}

	/**
	 * Returns the same per-period form that refreshForm gave to the parent.
	 */
	public FormBasic getFormBasic() {
		return budgetEntryPerPeriodForm;
	}

	/**
	 * Produces the heading for one key. The department keys are translated prompts, column_NN is
	 * entry NN-1 of the per-period form's column list cast to String, and anything else is "".
	 */
	public String getHeaderValue(String value) {
		String cellValue = "";
		
		if (value.equalsIgnoreCase("depNo"))
			cellValue = Utils.translate("prompt.budgetform.depNo");
		else if (value.equalsIgnoreCase("depDesc"))
			cellValue = Utils.translate("prompt.budgetform.depDesc");
		else if (value.equalsIgnoreCase("column_01"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(0);
		else if (value.equalsIgnoreCase("column_02"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(1);
		else if (value.equalsIgnoreCase("column_03"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(2);
		else if (value.equalsIgnoreCase("column_04"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(3);
		else if (value.equalsIgnoreCase("column_05"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(4);
		else if (value.equalsIgnoreCase("column_06"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(5);
		else if (value.equalsIgnoreCase("column_07"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(6);
		else if (value.equalsIgnoreCase("column_08"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(7);
		else if (value.equalsIgnoreCase("column_09"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(8);
		else if (value.equalsIgnoreCase("column_10"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(9);
		else if (value.equalsIgnoreCase("column_11"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(10);
		else if (value.equalsIgnoreCase("column_12"))
			cellValue = (String) budgetEntryPerPeriodForm.getColumns().get(11);
		else if (value.equalsIgnoreCase("column_13"))
			cellValue = budgetEntryPerPeriodForm.getColumns().size() > 12 ? (String) budgetEntryPerPeriodForm.getColumns().get(12) : "";
		else if (value.equalsIgnoreCase("column_14"))
			cellValue = budgetEntryPerPeriodForm.getColumns().size() > 13 ? (String) budgetEntryPerPeriodForm.getColumns().get(13) : "";
		
		return cellValue;
	}

}
