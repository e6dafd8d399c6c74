/*
 * Drives the per-month budget entry screen and supplies the header and cell text for its table of
 * departments and budget values. refreshForm marks the form as type 0, hands it to the parent
 * class, runs the inherited retrieveBudget and loadTableSettings, and returns the outcome name
 * "budgetEntryForm". getHeaderValue and getCellValue accept the same keys, so key column_NN pairs
 * heading NN-1 of the form's column list with budget value NN-1 of each row.
 */
package com.evronia.action.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;

import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.BudgetEntryForm;
import com.evronia.util.Utils;

public class BudgetEntryAction extends BudgetEntryAbstractAction {

	/**
	 * Must be set through setBudgetEntryForm before refreshForm runs, or setFormType throws a
	 * NullPointerException.
	 */
	private BudgetEntryForm budgetEntryForm;
	
	public String refreshForm(){
		// form type 0: budget per month
		budgetEntryForm.setFormType(0);
		// The super prefix is required: an unqualified call would resolve to this class's own
		// setBudgetEntryForm, which sets only the local field and never reaches the parent.
		super.setBudgetEntryForm(budgetEntryForm);
		
		retrieveBudget();
		loadTableSettings();
		return "budgetEntryForm";
	}

	public BudgetEntryForm getBudgetEntryForm() {
		return budgetEntryForm;
	}

	public void setBudgetEntryForm(BudgetEntryForm budgetEntryForm) {
		this.budgetEntryForm = budgetEntryForm;
	}
	
	/**
	 * The row must be a BudgetPerYearCustomer or the cast throws ClassCastException. Keys match
	 * ignoring case: depNo and depDesc read the department, column_NN reads getBudgetWeb() at
	 * index NN-1, and any other key yields "".
	 */
	public String getCellValue(String value, Object rowObject) {
		String cellValue = "";
		BudgetPerYearCustomer budget = (BudgetPerYearCustomer)rowObject;
		
		// Only column_13 and column_14 check the array length, so a row with fewer than twelve
		// values throws ArrayIndexOutOfBoundsException. With 13 values, column_13 shows value 12
		// and column_14 shows "".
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
		return "BudgetEntryPerMonth";
	}

	public String getExcelTitle() {
		return Utils.translate("prompt.budgetform.title");
	}

	public FormBasic getFormBasic() {
		return budgetEntryForm;
	}

	/**
	 * Gives headings for the same keys as getCellValue: depNo and depDesc become translated
	 * prompts, and column_NN becomes entry NN-1 of the form's column list. Unknown keys give "".
	 */
	public String getHeaderValue(String value) {
		String cellValue = "";
		
		// The first twelve list entries must exist; column_13 and column_14 fall back to "" when
		// the list is shorter.
		if (value.equalsIgnoreCase("depNo"))
			cellValue = Utils.translate("prompt.budgetform.depNo");
		else if (value.equalsIgnoreCase("depDesc"))
			cellValue = Utils.translate("prompt.budgetform.depDesc");
		else if (value.equalsIgnoreCase("column_01"))
			cellValue = (String) budgetEntryForm.getColumns().get(0);
		else if (value.equalsIgnoreCase("column_02"))
			cellValue = (String) budgetEntryForm.getColumns().get(1);
		else if (value.equalsIgnoreCase("column_03"))
			cellValue = (String) budgetEntryForm.getColumns().get(2);
		else if (value.equalsIgnoreCase("column_04"))
			cellValue = (String) budgetEntryForm.getColumns().get(3);
		else if (value.equalsIgnoreCase("column_05"))
			cellValue = (String) budgetEntryForm.getColumns().get(4);
		else if (value.equalsIgnoreCase("column_06"))
			cellValue = (String) budgetEntryForm.getColumns().get(5);
		else if (value.equalsIgnoreCase("column_07"))
			cellValue = (String) budgetEntryForm.getColumns().get(6);
		else if (value.equalsIgnoreCase("column_08"))
			cellValue = (String) budgetEntryForm.getColumns().get(7);
		else if (value.equalsIgnoreCase("column_09"))
			cellValue = (String) budgetEntryForm.getColumns().get(8);
		else if (value.equalsIgnoreCase("column_10"))
			cellValue = (String) budgetEntryForm.getColumns().get(9);
		else if (value.equalsIgnoreCase("column_11"))
			cellValue = (String) budgetEntryForm.getColumns().get(10);
		else if (value.equalsIgnoreCase("column_12"))
			cellValue = (String) budgetEntryForm.getColumns().get(11);
		else if (value.equalsIgnoreCase("column_13"))
			cellValue = budgetEntryForm.getColumns().size() > 12 ? (String) budgetEntryForm.getColumns().get(12) : "";
		else if (value.equalsIgnoreCase("column_14"))
			cellValue = budgetEntryForm.getColumns().size() > 13 ? (String) budgetEntryForm.getColumns().get(13) : "";
		
		return cellValue;
	}

}
