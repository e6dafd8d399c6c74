/*
 * Drives a JSF page where a web user scans the ID codes of used packs and turns them into orders.
 * Init reads the session user's language, loads that user's and customer's pending packs from the
 * application server and prepares the two tables. After that, verifyIDCode adds one validated pack
 * at a time, removeOrderedUsedORPack deletes one, and submitOrder confirms them all and clears the
 * form. Each pack is mirrored into a WebOrderLine with product, size, finishing method and
 * distribution point, and both go into the shared ORScanningForm. The two inner table classes read
 * the outer language field to render descriptions.
 */
package com.evronia.action.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.bl.scan.ScanException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.linen.ORScanningForm;
import com.evronia.util.Utils;
import com.evronia.validator.IDCodeORScanningValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Page action that owns the scan form and the two table helpers; the helpers are inner classes
 * because they render descriptions in this instance's language.
 */
public class ORScanningAction extends ActionAbstract {
	/**
	 * Has no default and is only filled through setOrScanningForm, so every method that calls
	 * getOrScanningForm needs it injected first.
	 */
	private ORScanningForm orScanningForm;
	/**
	 * Both table helpers are created with the action, so loadTableSettings in Init has objects to
	 * work on.
	 */
	private ScanSummaryTable scansSummaryTable = new ScanSummaryTable();
	private ScansTable scansTable = new ScansTable();
	private boolean validIdCode;
	/**
	 * Client ID of the component that receives error messages. It is set only in verifyIDCode, so
	 * messages raised earlier go to a null client ID, which JSF shows as a global message.
	 */
	private String messageField;
	/**
	 * True only after submitOrder has confirmed the packs and logged every returned order;
	 * verifyIDCode and submitOrder reset it to false first.
	 */
	private boolean orderSubmited;
	/**
	 * Set by verifyIDCode: true when the scan failed with the already-scanned box number, false on
	 * every other outcome of a validated code.
	 */
	private boolean alreadyExistOUORP;
	/**
	 * Filled in Init from the session user; the inner tables use it for product, size and
	 * finishing method descriptions, so it is null until Init has run.
	 */
	private Language language;

	/**
	 * This method will be called before showing the page
	 */
	public String Init() {
		// The session must already hold a "webuser" attribute; without it the getLanguage call
		// below throws a NullPointerException.
		ExternalContext externalContext = (ExternalContext) FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");
		language = webuser.getLanguage();

		// Loads the validator's ID configuration before any scan is checked, since verifyIDCode
		// relies on the same validator.
		IDCodeORScanningValidator.getUniqueIdConfigurations();

		// Load the items already scanned
		loadInitialObjects(); 

		// A failure here is only logged, so the page still opens, just without the stored table
		// settings.
		try {
			// Some configurations for the tables
			scansSummaryTable.loadTableSettings();
			scansTable.loadTableSettings();
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			t.printStackTrace();
		}

		// Navigation outcome that leads to the scanning page.
		return "orScanning";
	}

	/**
	 * Rebuilds the form from packs the server already holds for this web user and customer, giving
	 * each one a WebOrderLine just as a fresh scan would. Both the session "webuser" and
	 * "customer" attributes must be set.
	 */
	public void loadInitialObjects() {
		// Current Context
		ExternalContext externalContext = (ExternalContext) FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		// Application Server
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		WEBUser webuser = ((WEBUser) session.getAttribute("webuser"));
		Customer customer = (Customer) session.getAttribute("customer");

		// Filling the criteria
		SelectionCriteria sc = new SelectionCriteria();
		// Filters on process status, web user and customer; the numeric arguments are passed to
		// SelectionCriteria as they stand.
		sc.addCondition(OrderedUsedORPack.PROCESSSTATUS, 1, 0, 9);
		sc.addCondition(OrderedUsedORPack.WEBUSER, 1, webuser.getID(), 9);
		sc.addCondition(OrderedUsedORPack.CUSTOMER, 1, customer.getID(), 9);
		// Starts empty so the variable is never null, even if the server call throws before
		// assigning it.
		ArrayList<OrderedUsedORPack> ouorps = new ArrayList<OrderedUsedORPack>();
		try {
			ouorps = proxyAppServer.getWebPortalMgr().getAllOrderedUsedORPackForORScanWebDialog(sc,
					webuser.getLanguage());

			// An empty result leaves the form as it is; each pack adds one order line and one
			// scanned entry.
			for (OrderedUsedORPack ouorp : ouorps) {
				WebOrderLine wol = new WebOrderLine();
				wol.setProduct(ouorp.getProduct());
				wol.setSizeDefinition(ouorp.getSizeDefinition());
				wol.setFinishingMethod(ouorp.getFinishingMethod());
				wol.setDistributionPoint(ouorp.getDistributionPoint());
				// The department comes from the pack and is written onto the distribution point
				// object taken from the same pack.
				wol.getDistributionPoint().setDepartment(ouorp.getDepartment());

				// The add calls below take no arguments, so the current line and pack are set
				// first and then added.
				getOrScanningForm().setCurrentWebOrderLine(wol);
				getOrScanningForm().setCurrentOrderedUsedORPack(ouorp);

				getOrScanningForm().addWebOrderLine();
				getOrScanningForm().addOrderedUsedORPackScanned();
			}

		} catch (ServerArchipelException e) {
			AppServerServlet.LogStackTrace(e);
			e.printStackTrace();
			FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "", e.getMessage());
			FacesContext.getCurrentInstance().addMessage(messageField, message);
		}
	}

	/**
	 * Handles one scan: checks the typed ID with the validator, asks the scan manager to register
	 * the pack, and on success appends it to the form. Messages are attached to the parent of the
	 * component that fired the event.
	 */
	public void verifyIDCode(ActionEvent e) {
		// Current Context
		ExternalContext externalContext = (ExternalContext) FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		// Application Server
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		WEBUser webuser = ((WEBUser) session.getAttribute("webuser"));
		Customer customer = (Customer) session.getAttribute("customer");

		// Builds the locale from the language code: the first two characters in lower case as the
		// language and everything from index 3 in upper case as the country, so "nl-BE" gives nl
		// and BE. Codes shorter than three characters throw.
		Locale locale = new Locale(
				webuser.getLanguage().getCode().substring(0, 2).toLowerCase(),
				webuser.getLanguage().getCode().substring(3).toUpperCase());

		// Remembered so later calls such as submitOrder and removeOrderedUsedORPack report their
		// errors next to the scan field.
		messageField = e.getComponent().getParent().getClientId();
		// A new scan clears the submitted state, so the page stops treating the last order as just
		// sent.
		orderSubmited = false;

		String scannedID = getOrScanningForm().getScannedID();

		// If the code fails validation nothing below runs, and alreadyExistOUORP keeps its
		// previous value.
		if (IDCodeORScanningValidator.validate(FacesContext.getCurrentInstance(), e.getComponent().getParent().getClientId(), scannedID, customer.getDefaultBU().getID())) {
			OrderedUsedORPack ouorp = null;
			try {
				ouorp = proxyAppServer.getScanMgr().validateOrderedUsedORPack(locale, scannedID, customer.getID(), customer.getDefaultBU(), webuser.getID(), webuser.getLoginName(), webuser.getLanguage());
				// A null result adds nothing and only resets the form's input fields.
				if (ouorp != null) {
					WebOrderLine wol = new WebOrderLine();
					wol.setProduct(ouorp.getProduct());
					wol.setSizeDefinition(ouorp.getSizeDefinition());
					wol.setFinishingMethod(ouorp.getFinishingMethod());
					wol.setDistributionPoint(ouorp.getDistributionPoint());
					wol.getDistributionPoint().setDepartment(ouorp.getDepartment());

					getOrScanningForm().setCurrentWebOrderLine(wol);
					getOrScanningForm().setCurrentOrderedUsedORPack(ouorp);

					getOrScanningForm().addWebOrderLine();
					getOrScanningForm().addOrderedUsedORPackScanned();
				} else {
					getOrScanningForm().resetFields();
				}

				// Reached only when the server call and the form updates succeed, so an earlier
				// "already scanned" state is cleared.
				alreadyExistOUORP = false;

			} catch (ScanException se) {
				// -999 marks a pack that was already scanned
				if (se.getBoxNumber() == -999) {
					alreadyExistOUORP = true;

					// Stores ouorp as it stood when the exception was thrown, marking the pack
					// that was hit for the page.
					getOrScanningForm().setCurrentOrderedUsedORPack(ouorp);
				} else {
					// Any other ScanException is shown as an error on the scan field and is not
					// written to the log.
					alreadyExistOUORP = false;
					FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "", se.getMessage());
					FacesContext.getCurrentInstance().addMessage(e.getComponent().getParent().getClientId(), message);
				}

			} catch (Exception t) {
				AppServerServlet.LogStackTrace(t);
				t.printStackTrace();
				FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "", t.getMessage());
				FacesContext.getCurrentInstance().addMessage(e.getComponent().getParent().getClientId(), message);

				alreadyExistOUORP = false;
			}
		}
	}

	/**
	 * Deletes the pack that matches the current scanned ID, first on the server and then from the
	 * form's order lines. When no scanned pack matches, nothing happens.
	 */
	public void removeOrderedUsedORPack() {
		try {
			// Current Context
			ExternalContext externalContext = (ExternalContext) FacesContext.getCurrentInstance().getExternalContext();
			ServletContext servletContext = (ServletContext) externalContext.getContext();
			// Application Server
			ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
			HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
			request.getSession();

			OrderedUsedORPack ouorp = getOrScanningForm().getOrderedUsedORPackScanned(
					getOrScanningForm().getScannedID());
			if (ouorp != null) {
				// The server delete comes first; if it throws, the catch below runs and the form
				// keeps the line, so the page and the server stay in step.
				proxyAppServer.getScanMgr().genericDelete(ouorp.getID(), OrderedUsedORPack.class);

				WebOrderLine wol = new WebOrderLine();
				wol.setProduct(ouorp.getProduct());
				wol.setSizeDefinition(ouorp.getSizeDefinition());
				wol.setFinishingMethod(ouorp.getFinishingMethod());
				wol.setDistributionPoint(ouorp.getDistributionPoint());
				wol.getDistributionPoint().setDepartment(ouorp.getDepartment());

				// removeWebOrderLine takes no arguments, so the line and pack to remove are set as
				// current first.
				getOrScanningForm().setCurrentWebOrderLine(wol);
				getOrScanningForm().setCurrentOrderedUsedORPack(ouorp);

				getOrScanningForm().removeWebOrderLine();
			}

		} catch (ServerArchipelException e) {
			AppServerServlet.LogStackTrace(e);
			e.printStackTrace();
			FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "", e.getMessage());
			FacesContext.getCurrentInstance().addMessage(messageField, message);
		}
	}

	/**
	 * Confirms all scanned packs for the session user and customer, logs one ADD_ORDER web event
	 * per order created, mails a confirmation and then clears the form. The mail and the clearing
	 * happen only if confirmation and logging both finished.
	 */
	public void submitOrder() {
		orderSubmited = false;
		// Current Context
		ExternalContext externalContext = (ExternalContext) FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		// Application Server
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		Customer customer = ((Customer) session.getAttribute("customer"));
		WEBUser webuser = (WEBUser) session.getAttribute("webuser");

		try {
			// The server returns the orders it created; an empty list still counts as a successful
			// submit.
			ArrayList<WebOrder> wos = proxyAppServer.getScanMgr().confirmORPackForWeb(webuser, customer);

			// Log a web event for each order
			Iterator<WebOrder> it2 = wos.iterator();
			while (it2.hasNext()) {
				WebOrder wo = (WebOrder) it2.next();
				// The event text is order number, delivery date and customer reference joined with
				// single spaces, for example "1234 <date> REF1".
				Utils.logWebUserAction(WebEventType.ADD_ORDER, wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " " + wo.getCustomerReference());
			}
			// Set only after every order has been logged, so a failure in logging also blocks the
			// mail and keeps the form.
			orderSubmited = true;
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			t.printStackTrace();
			FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "", t.getMessage());
			FacesContext.getCurrentInstance().addMessage(messageField, message);
		}

		// Sending mails to the customer
		if (orderSubmited) {
			try {
				// Uses the form's unique items, so it must run before those items are cleared
				// below.
				proxyAppServer.getScanMgr().sendMailToConfirmORPackForWeb(webuser, customer,
						getOrScanningForm().getUniqueItems());
			} catch (Exception t) {
				AppServerServlet.LogStackTrace(t);
				t.printStackTrace();
				String exMessage = t.getMessage();
				FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "", exMessage);
				// This error goes to "okPanel" rather than messageField, because the order itself
				// has already been confirmed.
				FacesContext.getCurrentInstance().addMessage("okPanel", message);
			}

			// Clear the form
			getOrScanningForm().setUniqueItems(null);
			getOrScanningForm().setWebOrderLines(null);
			getOrScanningForm().resetFields();
			getOrScanningForm().setScannedID("");
		}
	}

	/**
	 * The page action itself is not used as a table, so its cell and header lookups return empty
	 * strings.
	 */
	@Override
	public String getCellValue(String value, Object rowObject) {
		return "";
	}

	@Override
	public String getExcelFilename() {
		return "ORScanning";
	}

	@Override
	public String getExcelTitle() {
		return Utils.translate("menu.orscanning.title");
	}

	@Override
	public FormBasic getFormBasic() {
		return getOrScanningForm();
	}

	@Override
	public String getHeaderValue(String value) {
		return "";
	}

	public ORScanningForm getOrScanningForm() {
		return orScanningForm;
	}

	public void setOrScanningForm(ORScanningForm orScanningForm) {
		this.orScanningForm = orScanningForm;
	}

	public ScanSummaryTable getScansSummaryTable() {
		return scansSummaryTable;
	}

	public void setScansSummaryTable(ScanSummaryTable scansSummaryTable) {
		this.scansSummaryTable = scansSummaryTable;
	}

	public ScansTable getScansTable() {
		return scansTable;
	}

	public void setScansTable(ScansTable scansTable) {
		this.scansTable = scansTable;
	}

	public boolean isValidIdCode() {
		return validIdCode;
	}

	public void setValidIdCode(boolean validIdCode) {
		this.validIdCode = validIdCode;
	}

	public boolean isOrderSubmited() {
		return orderSubmited;
	}

	public void setOrderSubmited(boolean orderSubmited) {
		this.orderSubmited = orderSubmited;
	}

	public boolean isAlreadyExistOUORP() {
		return alreadyExistOUORP;
	}

	public void setAlreadyExistOUORP(boolean alreadyExistOUORP) {
		this.alreadyExistOUORP = alreadyExistOUORP;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	/**
	 * Table of the order lines built from the scans; each row object must be a WebOrderLine,
	 * otherwise the cast in getCellValue throws ClassCastException.
	 */
	public class ScanSummaryTable extends ActionAbstract {
		/**
		 * Each table keeps its own FormBasic, apart from the scan form.
		 */
		private FormBasic tableForm = new FormBasic();

		/**
		 * Maps a column key, ignoring case, to the text of one cell; an unknown key yields an
		 * empty string. Description columns need language to be set by Init.
		 */
		@Override
		public String getCellValue(String value, Object rowObject) {
			String cellValue = "";

			WebOrderLine wol = (WebOrderLine) rowObject;
			if (value.equalsIgnoreCase("productCode"))
				cellValue = wol.getProduct().getCode();
			else if (value.equalsIgnoreCase("productDesc"))
				cellValue = wol.getProduct().getDescription(ORScanningAction.this.language).getDescription();
			else if (value.equalsIgnoreCase("sizeCode"))
				cellValue = wol.getSizeDefinition().getCode();
			else if (value.equalsIgnoreCase("sizeDesc"))
				cellValue = wol.getSizeDefinition().getDescription(ORScanningAction.this.language).getDescription();
			else if (value.equalsIgnoreCase("fmCode"))
				cellValue = wol.getFinishingMethod().getCode();
			else if (value.equalsIgnoreCase("fmDesc"))
				cellValue = wol.getFinishingMethod().getDescription(ORScanningAction.this.language).getDescription();
			else if (value.equalsIgnoreCase("depDesc"))
				cellValue = wol.getDistributionPoint().getDepartment().getDescription();
			else if (value.equalsIgnoreCase("depNumber"))
				cellValue = String.valueOf(wol.getDistributionPoint().getDepartment().getNumber());
			else if (value.equalsIgnoreCase("quantity"))
				cellValue = String.valueOf(wol.getQuantityOrdered());

			return cellValue;
		}

		@Override
		public String getExcelFilename() {
			return "ScanSummaryTable";
		}

		@Override
		public String getExcelTitle() {
			return Utils.translate("menu.orscanning.title2");
		}

		@Override
		public FormBasic getFormBasic() {
			return tableForm;
		}

		/**
		 * Replaces a known column key with its translated heading from the application's message
		 * bundle in the view's locale; an unknown key is returned unchanged.
		 */
		@Override
		public String getHeaderValue(String value) {
			if (value.equalsIgnoreCase("productCode"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.product.code", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("productDesc"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.product.description", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("sizeCode"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.size.code", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("sizeDesc"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.size.description", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("fmCode"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.finishingmethod.code", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("fmDesc"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.finishingmethod.description", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("depDesc"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.department.description", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("depNumber"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.department.number", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("quantity"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.quantity", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			return value;
		}
	}

	/**
	 * Table of the individual scanned packs; each row object must be an OrderedUsedORPack,
	 * otherwise the cast below throws ClassCastException.
	 */
	public class ScansTable extends ActionAbstract {
		private FormBasic tableForm = new FormBasic();

		/**
		 * Same column lookup as the summary table but on a pack, with import date, primary ID code
		 * and distribution point columns instead of quantity; an unknown key gives an empty
		 * string.
		 */
		@Override
		public String getCellValue(String value, Object rowObject) {
			String cellValue = "";

			OrderedUsedORPack wol = (OrderedUsedORPack) rowObject;
			if (value.equalsIgnoreCase("productCode"))
				cellValue = wol.getProduct().getCode();
			else if (value.equalsIgnoreCase("productDesc"))
				cellValue = wol.getProduct().getDescription(ORScanningAction.this.language).getDescription();
			else if (value.equalsIgnoreCase("sizeCode"))
				cellValue = wol.getSizeDefinition().getCode();
			else if (value.equalsIgnoreCase("sizeDesc"))
				cellValue = wol.getSizeDefinition().getDescription(ORScanningAction.this.language).getDescription();
			else if (value.equalsIgnoreCase("fmCode"))
				cellValue = wol.getFinishingMethod().getCode();
			else if (value.equalsIgnoreCase("fmDesc"))
				cellValue = wol.getFinishingMethod().getDescription(ORScanningAction.this.language).getDescription();
			else if (value.equalsIgnoreCase("depDesc"))
				cellValue = wol.getDistributionPoint().getDepartment().getDescription();
			else if (value.equalsIgnoreCase("depNumber"))
				cellValue = String.valueOf(wol.getDistributionPoint().getDepartment().getNumber());
			else if (value.equalsIgnoreCase("timestamp"))
				cellValue = String.valueOf(wol.getImportDate());
			else if (value.equalsIgnoreCase("uiprimaryId"))
				cellValue = wol.getOrPackIDCode();
			else if (value.equalsIgnoreCase("dipDesc"))
				cellValue = wol.getDistributionPoint().getDescription();
			else if (value.equalsIgnoreCase("dipNumber"))
				cellValue = String.valueOf(wol.getDistributionPoint().getDistributionPointNumber());

			return cellValue;
		}

		@Override
		public String getExcelFilename() {
			return "ScansORScanningTable";
		}

		@Override
		public String getExcelTitle() {
			return Utils.translate("menu.orscanning.title1");
		}

		@Override
		public FormBasic getFormBasic() {
			return tableForm;
		}

		/**
		 * Has no mapping for "timestamp", so that column's heading stays the raw key, while every
		 * other key above gets a translated heading.
		 */
		@Override
		public String getHeaderValue(String value) {
			if (value.equalsIgnoreCase("productCode"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.product.code", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("productDesc"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.product.description", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("sizeCode"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.size.code", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("sizeDesc"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.size.description", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("fmCode"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.finishingmethod.code", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("fmDesc"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.finishingmethod.description", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("depDesc"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.department.description", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("depNumber"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.department.number", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("uiprimaryId"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.primaryID", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("dipDesc"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.used.by.distributionpoint.description", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
			else if (value.equalsIgnoreCase("dipNumber"))
				value = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "column.orscanning.distributionpoint.number", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());

			return value;
		}
	}
}
