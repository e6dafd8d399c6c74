package com.evronia.action.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.linen.ProductSequenceBean;
import com.evronia.model.linen.ProductSequenceForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ProductSequenceAction extends ActionAbstract {

	private ProductSequenceForm form;

	@Override
	public String getExcelFilename() {
		return "ProductSequence";
	}

	@Override
	public String getExcelTitle() {
		return Utils.translate("prodSeq.title");
	}

	@Override
	public FormBasic getFormBasic() {
		return form;
	}

	// Supplies the cell values of the Excel export
	@Override
	public String getCellValue(String value, Object rowObject) {

		// Unknown column keys and a null key yield an empty cell rather than an error.
		String cellValue = "";
		DistributionPoint dip = (DistributionPoint) rowObject;

		if (value != null) {

			if (value.equalsIgnoreCase("departmentNumber")) {
				cellValue = "" + dip.getDepartment().getNumber();
			} else if (value.equalsIgnoreCase("department")) {
				cellValue = dip.getDepartment().getDescription();
			} else if (value.equalsIgnoreCase("consPointNumber")) {
				cellValue = "" + dip.getDistributionPointNumber();
			} else if (value.equalsIgnoreCase("consPoint")) {
				cellValue = dip.getDescription();
			}
		}

		return cellValue;
	}


	// Supplies the translated column headers of the Excel export
	@Override
	public String getHeaderValue(String value) {

		// Unknown column keys and a null key yield an empty header.
		String cellValue = "";

		if (value != null) {

			if (value.equalsIgnoreCase("departmentNumber")) {
				cellValue = Utils.translate("prodSeq.colDepNr");
			} else if (value.equalsIgnoreCase("department")) {
				cellValue = Utils.translate("prodSeq.colDepartment");
			} else if (value.equalsIgnoreCase("consPointNumber")) {
				cellValue = Utils.translate("prodSeq.colConsPointNr");
			} else if (value.equalsIgnoreCase("consPoint")) {
				cellValue = Utils.translate("prodSeq.colConsumptionPoint");
			}
		}

		return cellValue;
	}

	public ProductSequenceForm getForm() {
		return form;
	}

	public void setForm(ProductSequenceForm form) {
		this.form = form;
	}

	public String initDepartments() {

		// A fresh form is created on every entry, dropping any selection or unsaved order from an
		// earlier visit.
		form = new ProductSequenceForm();

		// We need access to the JSF context, the current session and the application context
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

		// We need access to the user and customer beans:
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		try {

			// Get all the active Distribution Points:
			ArrayList<DistributionPoint> distribPoints = proxyAppServer.getCustomerMgr()
					.getAllActiveDistrPointsForCust(customer.getID(), webUser.getID(), false, true);

			form.setDistributionPoints(distribPoints);

			return "showProductSequence";

		} catch (Exception ex) {

			AppServerServlet.LogStackTrace(ex);

			WEBUtilities.handleException("Product Sequence init action", ex, facesContext);

			// The caller is sent to the "failure" outcome, and the form keeps no distribution
			// points.
			return "failure";
		}
	}

	// Loads the product sequences of the selected distribution point
	public void distribPointSelected() {
		// Entry point for callers that supply no event; the ID is read from the request in both
		// cases.
		distribPointSelected(null);
	}

	public void distribPointSelected(ActionEvent evt) {

		// We need access to the JSF context and the current session
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		// The web user dictates the language used when loading the products:
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// Get the parameters from the http request:
		Map map = context.getRequestParameterMap();

		// Get the distributionPointID's value from the http request:
		String distributionPointID = (String) map.get("distributionPointID");
		if (distributionPointID == null) {
			distributionPointID = "";
		}

		try {

			// A missing parameter has been turned into "" and any non-numeric value fails here, so
			// both end in the catch below and the current selection is left as it was.
			long id = Long.parseLong(distributionPointID);

			DistributionPoint dip = form.findDistributionPointById(id);

			if (dip == null) {

				System.out.println("ProductSequence: Cannot find distribution point for id=" + distributionPointID);

				// An ID that is not in the form's list clears the current distribution point, so
				// no stale product list is shown under another point.
				form.setCurrentDistribPoint(null);

			} else {

				populateForm(dip, webUser);

			}

			// Now, set up the Next button:
			dip = form.findNextDistributionPoint();
			// The Next button stays disabled when there is no further distribution point or when
			// the session is a demo login; a session without the "isdemologin" attribute makes
			// equals() fail with a null reference.
			form.setNextButonDisabled(dip == null || session.getAttribute("isdemologin").equals(true));

		} catch (Exception e) {

			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Display ProductSequence details form", e, FacesContext.getCurrentInstance());
		}
	}

	public String actionNextDistributionPoint() {

		// Save any changes before leaving this form ...
		boolean saveOk = save();
		if (!saveOk) {
			return null;
		}

		// We need access to the JSF context and the current session
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		// The web user dictates the language used when loading the products:
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// Get the next distribution point:
		DistributionPoint dip = form.findNextDistributionPoint();

		// Only logged; populateForm() is still called with null, which fails on dip.getID() and is
		// reported through the catch.
		if (dip == null) {

			System.out.println("ProductSequence: Cannot find NEXT distribution point!");

		}

		try {

			populateForm(dip, webUser);

			// Now, set up the Next button:
			DistributionPoint nextDip = form.findNextDistributionPoint();
			form.setNextButonDisabled(nextDip == null || session.getAttribute("isdemologin").equals(true));

		} catch (Exception e) {

			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Display ProductSequence details form", e, FacesContext.getCurrentInstance());
		}

		// Just re-draw the details - no further page navigation is needed:
		return null;
	}

	/**
	 * Replaces the current distribution point, its editable product list and its original-order
	 * snapshot together, so the three always belong to the same point.
	 */
	private void populateForm(DistributionPoint dip, WEBUser webUser) throws Exception{

		form.setCurrentDistribPoint(dip);

		ArrayList<ProductListPerDistributionPoint> prods =
				ProxyAppServer.getInstance().getWebPortalMgr().getAllProductSequencesForWeb(dip.getID(), webUser.getLanguage().getID());

		// If there are no product/count sequences, we shall create an empty list:
		if (prods == null) {
			prods = new ArrayList<ProductListPerDistributionPoint>();
		}

		// Now we need to iterate through and map each ProductListPerDistributionPoint to a ProductSequenceBean:
		Iterator<ProductListPerDistributionPoint> it = prods.iterator();

		// We shall create two lists - one for the data to be manipulated on the form
		// and another as a backup of the original data
		ArrayList<ProductSequenceBean> newData = new ArrayList<ProductSequenceBean>(prods.size());
		ArrayList<ProductSequenceBean> originalData = new ArrayList<ProductSequenceBean>(prods.size());

		while (it.hasNext()) {

			ProductListPerDistributionPoint p = it.next();

			newData.add(new ProductSequenceBean(p, webUser));

			// A second bean is built from the same product rather than sharing the first, so
			// reordering the form's list leaves this snapshot untouched and save() can compare the
			// two orders.
			originalData.add(new ProductSequenceBean(p, webUser));

		}

		form.setProducts(newData);
		form.setOriginalData(originalData);
	}

	/**
	 * Stays on the same page whether or not the save succeeds; a failure has already been
	 * reported.
	 */
	public String actionSave() {

		// Save any changes:
		boolean saveOk = save();
		if (!saveOk) {
			return null;
		}

		// Just re-draw the details - no further page navigation is needed:
		return null;
	}

	private boolean save() {

		boolean saveOk = true;

		// We need access to the JSF context and the current session
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		// The web user's ID is passed along with the saved sequences:
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		try {

			List<ProductSequenceBean> originalData = form.getOriginalData();
			List<ProductSequenceBean>  newData = form.getProducts();

			// An empty or missing product list saves nothing and still counts as a successful
			// save.
			if (newData != null && newData.size() > 0) {

				// Only the positions present in the original snapshot are compared, so the
				// reordered list is assumed to hold the same number of beans; a shorter list would
				// fail at get(i) and go to the catch.
				int len = originalData.size();

				long[] originalPlpdpOrder = new long[originalData.size()];
				long[] newPlpdpOrder = new long[originalData.size()];

				for (int i = 0; i < len; i++) {

					ProductSequenceBean newBean = newData.get(i);
					ProductSequenceBean originalBean = originalData.get(i);

					originalPlpdpOrder[i] = originalBean.getID();
					newPlpdpOrder[i] = newBean.getID();
				}

				// Both arrays have the same length and pair up by position: entry i of the
				// original order and entry i of the new order tell the server which IDs now sit at
				// sequence position i.
				ProxyAppServer.getInstance().getContractMgr().swapPLPDPCountSequencesForWeb(originalPlpdpOrder, newPlpdpOrder, webUser.getID());

				// Log the user action here
				String departmentLabel = form.getCurrentDistribPoint().getDepartment().getNumber() + " " + form.getCurrentDistribPoint().getDepartment().getDescription();
				Utils.logWebUserAction(WebEventType.SAVE_DATA, departmentLabel);
			}

		} catch (Exception e) {

			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Save ProductSequence details form", e, FacesContext.getCurrentInstance());

			// The error has already been reported to the user, so callers only need to stop and
			// re-draw.
			saveOk = false;
		}

		return saveOk;
	}

}
