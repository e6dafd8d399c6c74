/*
 * A JSF backing bean that opens the garments-per-wearer form and builds the matching report
 * request. prepareWearerAction fills the inherited selection lists, using the web user and
 * customer held in the session, and clears the two report options. reportGarmentsPerWearerAction
 * passes the bean's current choices to the static printGarmentsPerWearerReport. That method loads
 * every report parameter into a ReportEngineNew and, once the preview check passes, stores the
 * report URL for the report page. Outcomes are "garmentperwearer" for the form, "showreport" for
 * the report and "failure" otherwise.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportGarmentPerWearer extends ReportWearerInventoryAction {

	@Override
	public String prepareWearerAction() {
		ExternalContext extContext = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) extContext
				.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// The "webuser" session attribute is read before the try block, so a missing one throws
		// NullPointerException here instead of returning "failure".
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		webUserLanguageId = webUser.getLanguage().getID();

		// Any exception in the init chain is logged and shown as a faces message, and the method
		// returns "failure", so the form is not opened half built.
		try {
			super.initCustomerSelection(session, webUser);
			super.initCostCenter(customer.getID());
			super.initDepartments(session);
			super.initDeliveryPoints(customer.getID());
			super.initShowWearers();
			super.initSortBy();
			super.customerSelectionChanged();
			// These options are cleared on each prepare, so choices made earlier on this bean
			// instance do not carry over into a fresh form.
			showModifications = false;
			showFlags = false;
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display Report Garments per Wearer form", t, facesContext);
			return "failure";
		}

		return "garmentperwearer";
	}

	/**
	 * Static so it can run without a bean instance; everything it needs comes from the arguments
	 * and from the current request, session and servlet context. It returns false when the preview
	 * check refuses the report and throws on missing session data. The customer comes from
	 * WearersAction.getCustomerForWebWearer, not from the session attribute.
	 */
	public static final boolean printGarmentsPerWearerReport(int customerSelection, PickListModel customerPickListModel, PickListModel costCenterPickListModel, PickListModel departmentPickListModel, PickListModel deliveryPointPickListModel, PickListModel functionPickListModel, PickListModel productPickListModel, int sortBy, int showWearers, boolean showModifications, boolean showFlags, long wearerId) throws Exception
	{
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)extContext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext)extContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		FacesMessage fMessage = new FacesMessage();
		Locale locale = request.getLocale();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = WearersAction.getCustomerForWebWearer();
		Plant plant = (Plant)session.getAttribute("plant");
		Locale userLocale = (Locale)session.getAttribute("customerlocale");
		ReportEngineNew ren = new ReportEngineNew("WebGarmentsPerWearerNew.rpt");
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		// With customerSelection 1 the report is fixed to the current customer's ID and the
		// cost-center, department and delivery-point lists apply. For any other value, such as 2,
		// the customer pick list decides and those three filters get the default parameters.
		if (customerSelection == 1) {
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
			// A null pick list falls back to fillDefaultReportParameters, so both the ALL and LIST
			// parameters are always set, whichever branch runs.
			if (costCenterPickListModel != null)
				costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");

			if (departmentPickListModel != null)
				departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");

			if (deliveryPointPickListModel != null)
				deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
		} else {
			if (customerPickListModel != null)
				customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
		}
		// The function and product filters apply in both customer modes.
		if (functionPickListModel != null)
			functionPickListModel.fillReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
		if (productPickListModel != null)
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		ren.setParameter("{?PARAM_SORT_BY}", String.valueOf(sortBy));
		// The integer showWearers choice is sent as PARAM_SHOW_INACTIVE.
		ren.setParameter("{?PARAM_SHOW_INACTIVE}", String.valueOf(showWearers));
		ren.setParameter("{?PARAM_SHOW_MODIFICATIONS}", String.valueOf(showModifications));
		ren.setParameter("{?PARAM_SHOW_FLAGS}", String.valueOf(showFlags));
		// Garment visibility and product-description-only come from the web user's settings, not
		// from the form.
		ren.setParameter("{?PARAM_SHOW_GARMENTS}", String.valueOf(webUser.getShowGarments()));
		ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerId));
		ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
		WEBUtilities.debugReportPrinting(ren);
		// On refusal it returns before the URL is stored, so no report link is left for this
		// request.
		if (!WEBUtilities.allowReportPreview(facesContext, locale, fMessage, ren))
			return false;
		Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
		return true;
	}

	public String reportGarmentsPerWearerAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			// The form-level report passes -1 as the wearer id, whereas the scan report's
			// context-menu path passes a real wearer ID.
			boolean printOk = printGarmentsPerWearerReport(customerSelection, customerPickListModel, costCenterPickListModel, departmentPickListModel, deliveryPointPickListModel, functionPickListModel, productPickListModel, getSortBy(), getShowWearers(), isShowModifications(), isShowFlags(), -1);
			if (printOk)
				return "showreport";
			else
				return "failure";
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Garments per Wearer", t, facesContext);
			return "failure";
		}		
	}

	/**
	 * Report options sent as PARAM_SHOW_MODIFICATIONS and PARAM_SHOW_FLAGS, and cleared by
	 * prepareWearerAction.
	 */
	private boolean showModifications;
	private boolean showFlags;

	public boolean isShowModifications() {
		return showModifications;
	}

	public void setShowModifications(boolean showModifications) {
		this.showModifications = showModifications;
	}

	public boolean isShowFlags() {
		return showFlags;
	}

	public void setShowFlags(boolean showFlags) {
		this.showFlags = showFlags;
	}

}
