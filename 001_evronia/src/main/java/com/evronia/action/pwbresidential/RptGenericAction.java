package com.evronia.action.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;

import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.IReportManagedBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * Base class for report beans that share the department, product and finishing method pick lists
 * and react to their changes.
 */
public abstract class RptGenericAction implements IReportManagedBean, PropertyChangeListener, IAbsSessionManagedBean {
	// pickLists
	private PickListModel departmentPickListModel = new PickListModel();
	private PickListModel productPickListModel = new PickListModel();
	private PickListModel finishingMethodPickListModel = new PickListModel();

	/**
	 * Initializes the departments pick list model
	 * 
	 * @param customerID The customer id
	 * @param webUserID The current user
	 * @param allDepartments A flag indicating if all departments should be displayed instead of only the user's
	 * @throws Exception If any exception occurs
	 */
	protected void initDepartments(long customerID, long webUserID, boolean allDepartments) throws Exception {
		// -1 is passed as the user id to load all of the customer's departments instead of only
		// the user's.
		long webUsrId = allDepartments ? -1 : webUserID;
		java.util.ArrayList<Department> departments = obvatia.proxy.ProxyAppServer.getInstance().getCustomerMgr().getAllDepartmentsForPwbWeb(customerID, webUsrId);

		// A null result becomes an empty list so the model is always initialized.
		if (departments == null) {
			departments = new ArrayList<Department>();
		}

		// No listener is registered here; a subclass that needs department change events must
		// register itself.
		departmentPickListModel.initialize(departments);
	}

	/**
	 * Initializes the product pick list model
	 * 
	 * @param customerID The customer id
	 * @param webUserLanguageID The current user language
	 * @throws Exception If any exception occurs
	 */
	protected void initProducts(long customerID, long webUserLanguageID) throws Exception {
		java.util.ArrayList<Product> prods = obvatia.proxy.ProxyAppServer.getInstance().getProductMgr().getAllResidentialProductsForPwbWeb(customerID, webUserLanguageID);
		if (prods == null) {
			prods = new ArrayList<Product>();
		}
		
		productPickListModel.initialize(prods);
		// Registered on every call, so calling this more than once adds the listener again.
		productPickListModel.addPropertyChangeListener(this);
	}

	/**
	 * Initializes the finishing methods pick list model for the given product
	 * 
	 * @param customerID The customer id
	 * @param productID The given product
	 * @param webUserLanguageID The current user language 
	 * @throws Exception If any exception occurs
	 */
	protected void initFinishingMethods(long customerID, long productID, long webUserLanguageID) throws Exception {
		java.util.ArrayList<FinishingMethod> finMethods = obvatia.proxy.ProxyAppServer.getInstance().getProductMgr().getAllFinishingMethodsForPwbWeb(customerID, productID, webUserLanguageID);
		if (finMethods == null) {
			finMethods = new ArrayList<FinishingMethod>();
		}
		
		finishingMethodPickListModel.initialize(finMethods);
		finishingMethodPickListModel.addPropertyChangeListener(this);
	}

	/**
	 * Called when pick list model changes
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt == null) {
			return;
		}

		if (!"valueChanged".equals(evt.getPropertyName())) {
			return;
		}

		// Product and finishing method filters are mutually exclusive: choosing a value in one
		// clears the other.
		if (evt.getSource().equals(productPickListModel)) {
			finishingMethodPickListModel.resetSelection();
		}

		if (evt.getSource().equals(finishingMethodPickListModel)) {
			productPickListModel.resetSelection();
		}
	}

	/**
	 * Determines if the product selection button is enabled or not
	 * <p>The selection button is enabled only if no or all finishing methods are selected
	 * 
	 * @return The enabled status
	 */
	public boolean isProductSelectionEnabled() {
		List<SelectItem> selectedFinMethods = finishingMethodPickListModel.getSelectedData();
		List<AbsSelectItem> originalData = finishingMethodPickListModel.getData();
		// All counts as no restriction: nothing selected, or every entry selected. Example: 4 of 4
		// gives true.
		boolean allFinMethods = selectedFinMethods == null ||
							    selectedFinMethods.size() == 0 ||
							    selectedFinMethods.size() == originalData.size();
		return allFinMethods;
	}

	/**
	 * Determines if the finishing method selection button is enabled or not
	 * <p>The selection button is enabled only if no or all products are selected
	 * 
	 * @return The enabled status
	 */
	public boolean isFinishingMethodSelectionEnabled() {
		List<SelectItem> selectedProducts = productPickListModel.getSelectedData();
		List<AbsSelectItem> originalData = productPickListModel.getData();
		// Same rule as above, applied to products: empty or full selection enables finishing
		// method selection.
		boolean allProducts = selectedProducts == null ||
							  selectedProducts.size() == 0 ||
							  selectedProducts.size() == originalData.size();

		return allProducts;
	}

	public PickListModel getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public PickListModel getProductPickListModel() {
		return productPickListModel;
	}

	public void setProductPickListModel(PickListModel productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	public PickListModel getFinishingMethodPickListModel() {
		return finishingMethodPickListModel;
	}

	public void setFinishingMethodPickListModel(PickListModel finishingMethodPickListModel) {
		this.finishingMethodPickListModel = finishingMethodPickListModel;
	}
}
