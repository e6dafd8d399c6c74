/*
 * Subclasses BudgetEntryForm without adding or overriding anything, so it behaves exactly like its
 * parent.
 */
package com.evronia.model.costinfo;

public class BudgetEntryPerWeekForm extends BudgetEntryForm {
}
