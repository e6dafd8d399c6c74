/*
 * Form state for editing customer budget definitions: the full list, the definition being edited,
 * a price list that starts empty, and the most recently inserted price row.
 * findCustomerBudgetDefinitionById searches the list given to setCustomerBudgetDefinitions, so
 * that setter must run before any lookup.
 */
package com.evronia.model.costinfo;

import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.dto.customer.WebCustomerBudgetPrice;

import com.evronia.model.FormBasic;

import java.util.ArrayList;
import java.util.List;

public class CustomerBudgetDefinitionForm extends FormBasic {
	private List<CustomerBudgetDefinition> customerBudgetDefinitions;
	private CustomerBudgetDefinition currentCustomerBudgetDefinition;
	/**
	 * Starts as an empty list rather than null, so callers can read and iterate it before anything
	 * replaces it.
	 */
	private ArrayList<WebCustomerBudgetPrice> initialCurrentPricesList = new ArrayList<WebCustomerBudgetPrice>();
	private WebCustomerBudgetPrice lastInsertedRow;

	public List<CustomerBudgetDefinition> getCustomerBudgetDefinitions() {
		return customerBudgetDefinitions;
	}

	public void setCustomerBudgetDefinitions(
			List<CustomerBudgetDefinition> customerBudgetDefinitions) {
		this.customerBudgetDefinitions = customerBudgetDefinitions;
	}

	public CustomerBudgetDefinition getCurrentCustomerBudgetDefinition() {
		return currentCustomerBudgetDefinition;
	}

	public void setCurrentCustomerBudgetDefinition(
			CustomerBudgetDefinition currentCustomerBudgetDefinition) {
		this.currentCustomerBudgetDefinition = currentCustomerBudgetDefinition;
	}

	public ArrayList<WebCustomerBudgetPrice> getInitialCurrentPricesList() {
		return initialCurrentPricesList;
	}

	public void setInitialCurrentPricesList(
			ArrayList<WebCustomerBudgetPrice> initialCurrentPricesList) {
		this.initialCurrentPricesList = initialCurrentPricesList;
	}

	/**
	 * Scans the list in order and returns the first definition whose getID equals id, or null when
	 * none matches. The list field has no initial value, so calling this before
	 * setCustomerBudgetDefinitions throws NullPointerException, as does a null element reached
	 * before a match.
	 */
	public CustomerBudgetDefinition findCustomerBudgetDefinitionById(long id) {
		for(CustomerBudgetDefinition cbd: customerBudgetDefinitions) {
			if(cbd.getID() == id)
				return cbd;
		}
		return null;
	}

	public WebCustomerBudgetPrice getLastInsertedRow() {
		return lastInsertedRow;
	}

	public void setLastInsertedRow(WebCustomerBudgetPrice lastInsertedRow) {
		this.lastInsertedRow = lastInsertedRow;
	}
	

}
