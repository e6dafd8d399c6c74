/*
 * garmentSearchInit sets up the page: it empties the garment list, builds the four search-for
 * options, restores the saved search and table settings, and fills the active, inactive and all
 * wearer choice. searchAction saves the current search settings and builds a SelectionCriteria
 * from the wearer state, the web user's showGarments setting and at most one search-for field. It
 * asks the portal manager for a count first and loads the garments only when the count is between
 * 1 and Constants.NO_RECORDS_PAGE. The results are sorted by ID code and rendered or exported
 * through getCellValue and getHeaderValue, which share the same column keys.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.scan.WebUniqueItemNonPool;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.Constants;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.garment.SelectGarmentsForm;
import com.evronia.model.garment.SelectWearersForm;
import com.evronia.model.search.SearchCriteriaWebModel;
import com.evronia.model.search.SearchSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Searches the garments (unique non-pool items) of the customer's wearers by ID code, wearer
 * number, wearer name or product, for active, inactive or all wearers.
 */
public class SearchGarmentAction extends ActionAbstract
{
	/**
	 * Returned by both getTableForm and the overridden getFormBasic, so the page and the base
	 * class work on the same table form object.
	 */
	private FormBasic tableForm = new FormBasic();
	private SelectGarmentsForm form = new SelectGarmentsForm();
	private SearchCriteriaWebModel searchModel = new SearchCriteriaWebModel();
	/**
	 * Null until garmentSearchInit or searchAction runs. Each search starts with a new empty list,
	 * so an aborted search shows no old rows.
	 */
	private ArrayList<WebUniqueItemNonPool> garments;
	private ArrayList<SelectItem> showWearersList;

	private void initSearchModel()
	{
		searchModel.init();
		// search-for options: id, label, field type (1 = text, 3 = number)
		ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();
		// The IDs 1 to 4 are the values searchAction switches on. An option added here needs a
		// matching case there, or its value falls into the default branch and is ignored.
		searchForList.add(new SearchSelectItem(1, Utils
				.translate("option.searchgarments.idcode"), 1));
		searchForList.add(new SearchSelectItem(2, Utils
				.translate("option.searchwearers.number"), 3));
		searchForList.add(new SearchSelectItem(3, Utils
				.translate("option.searchwearers.name"), 1));
		searchForList.add(new SearchSelectItem(4, Utils
				.translate("prompt.garment.product"), 1));
		searchModel.setSearchForList(searchForList);
	}

	public String garmentSearchInit()
	{
		// A blank no-data label keeps the empty table from reporting missing data before any
		// search has run; searchAction sets the translated text.
		super.setNoDataLabel(" ");
		garments = new ArrayList<WebUniqueItemNonPool>();
		initSearchModel();
		// Called after initSearchModel, so the saved settings are loaded into the model that was
		// just built.
		loadSearchSettings();
		loadTableSettings();
		// Each initialisation starts on active wearers only, whatever was chosen earlier in the
		// session.
		form.setShowWearers(SelectWearersForm.SHOW_WEARERS_ONLY_ACTIVE);
		showWearersList = new ArrayList<SelectItem>();
		showWearersList.add(new SelectItem(SelectWearersForm.SHOW_WEARERS_ONLY_ACTIVE, Utils
				.translate("prompt.selectgarments.showwearers.OnlyActive")));
		showWearersList.add(new SelectItem(SelectWearersForm.SHOW_WEARERS_ONLY_INACTIVE, Utils
				.translate("prompt.selectgarments.showwearers.OnlyInactive")));
		showWearersList.add(new SelectItem(SelectWearersForm.SHOW_WEARERS_ALL, Utils
				.translate("prompt.selectgarments.showwearers.All")));
		searchModel.changeSearchForOperators(null);
		AppServerServlet.LogInfo("Initialization search garments form .");
		return "searchgarments";
	}

	public String searchAction()
	{
		// Set before searching, so an empty result from now on shows the translated no-data text.
		super.setNoDataLabel(Utils.translate("error.noDataFound"));
		garments = new ArrayList<WebUniqueItemNonPool>();
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		// Saved before the criteria are built, so the settings are stored even when the search
		// then finds too many rows or fails.
		saveSearchSettings();
		SelectionCriteria sc = new SelectionCriteria();
		// SHOW_WEARERS_ALL matches neither branch and adds no wearer-state condition.
		if (form.getShowWearers() == SelectWearersForm.SHOW_WEARERS_ONLY_ACTIVE)
		{
			sc.addCondition("wearerActive", 1, "Y", 9);
		}
		else if (form.getShowWearers() == SelectWearersForm.SHOW_WEARERS_ONLY_INACTIVE)
		{
			sc.addCondition("wearerInactive", 1, "Y", 9);
		}
		// showGarments 1 keeps only garments not owned by the customer and 2 only customer-owned
		// ones, as on the wearer's garments
		if (webUser.getShowGarments() == 1)
		{
			sc.addCondition("customerOwned", 1, false, 9);
		}
		// Any showGarments value other than 1 or 2 adds no ownership condition, so both kinds are
		// listed.
		if (webUser.getShowGarments() == 2)
		{
			sc.addCondition("customerOwned", 1, true, 9);
		}
		try
		{
			// A null, empty or whitespace-only value adds no field condition, and the search then
			// returns every garment that matches the wearer and ownership conditions. A search-for
			// ID outside 1 to 4 is ignored in the same way.
			if (searchModel.getValue() != null && searchModel.getValue().trim().length() > 0)
			{
				switch (searchModel.getSearchFor())
				{
					case 1: // ID code
						sc.addCondition("primaryID", searchModel.getSearchType(), searchModel.getValue(), 9);
						break;
					case 2: // wearer number
						sc.addCondition("wearerNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
						break;
					case 3: // wearer name
						sc.addCondition("wearerFullName", searchModel.getSearchType(), searchModel.getValue(), 9);
						break;
					case 4: // product
						sc.addCondition("productCode", searchModel.getSearchType(), searchModel.getValue(), 9);
						break;
					default:
						break;
				}
			}
			// The count uses the same customer, language, criteria and description setting as the
			// load below, so both calls see the same rows.
			int count = proxyAppServer.getWebPortalMgr().countNonPoolGarmentsPerCustomerForNewWeb(customer.getID(),
					webUser.getLanguage().getID(), sc, webUser.isProductDescriptionOnly());
			// Example: with NO_RECORDS_PAGE at 500 and 812 matches, the message gets "500" and
			// "812" and nothing is loaded. The user has to narrow the search.
			if (count > Constants.NO_RECORDS_PAGE)
			{
				Object[] resParams = new Object[2];
				resParams[0] = String.valueOf(Constants.NO_RECORDS_PAGE);
				resParams[1] = String.valueOf(count);
				FacesContext.getCurrentInstance().addMessage(null,
						Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
				return null;
			}
			else if (count <= 0)
			{
				// With no matches the list stays empty, and the no-data label set above is shown.
				return null;
			}
			garments = proxyAppServer.getWebPortalMgr().getNonPoolGarmentsPerCustomerForNewWeb(customer.getID(),
					webUser.getLanguage().getID(), sc, webUser.isProductDescriptionOnly());
			// The manager may return an ABSArrayList marked incomplete. Its rows are still shown,
			// together with a warning that there are more.
			if (garments instanceof ABSArrayList && ((ABSArrayList) garments).isIncomplete())
			{
				FacesContext.getCurrentInstance().addMessage(null,
						Utils.getMessageFromResourceFile("warning.searchGarmentForm.moreRecords"));
			}
			// Sorted by the primaryID property, so the table first appears in ID code order.
			WEBUtilities.sortCollection(garments, "primaryID");
		}
		catch (Exception t)
		{
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display garments", t, FacesContext.getCurrentInstance());
			// Reset so that a failed search shows no rows.
			garments = new ArrayList<WebUniqueItemNonPool>();
		}
		return null;
	}

	@Override
	public SearchCriteriaWebModel getSearchModel()
	{
		return searchModel;
	}

	public void setSearchModel(SearchCriteriaWebModel searchModel)
	{
		this.searchModel = searchModel;
	}

	public SelectGarmentsForm getForm()
	{
		return form;
	}

	public void setForm(SelectGarmentsForm form)
	{
		this.form = form;
	}

	public ArrayList<WebUniqueItemNonPool> getGarments()
	{
		return garments;
	}

	public void setGarments(ArrayList<WebUniqueItemNonPool> garments)
	{
		this.garments = garments;
	}

	public ArrayList<SelectItem> getShowWearersList()
	{
		return showWearersList;
	}

	public FormBasic getTableForm()
	{
		return tableForm;
	}

	public void setTableForm(FormBasic tableForm)
	{
		this.tableForm = tableForm;
	}

	@Override
	public FormBasic getFormBasic()
	{
		return tableForm;
	}

	@Override
	public String getExcelFilename()
	{
		return "SearchGarments";
	}

	@Override
	public String getExcelTitle()
	{
		// The export title reuses the translation of the ID code column header.
		return Utils.translate("column.searchgarments.idcode");
	}

	@Override
	public String getCellValue(String value, Object rowObject)
	{
		// A null or unknown key gives an empty cell, and so does scandate when there is no last
		// scan date. noFlags gives "Y" when the item has one or more flags and "N" otherwise.
		String cellValue = "";
		WebUniqueItemNonPool item = (WebUniqueItemNonPool) rowObject;
		if (value != null)
		{
			if (value.equalsIgnoreCase("idCode"))
				cellValue = item.getPrimaryID();
			else if (value.equalsIgnoreCase("secIdCode"))
				cellValue = item.getSecondaryID();
			else if (value.equalsIgnoreCase("prodDescr"))
				cellValue = item.getProductDesc();
			else if (value.equalsIgnoreCase("size"))
				cellValue = item.getSizeDesc();
			else if (value.equalsIgnoreCase("wearerName"))
				cellValue = item.getWearerFullName();
			else if (value.equalsIgnoreCase("noFlags"))
				cellValue = (item.getNumberOfFlags() > 0 ? "Y" : "N");
			else if (value.equalsIgnoreCase("scandate") && item.getLastScanDate() != null)
				cellValue = item.getLastScanDate().toString();
		}
		return cellValue;
	}

	@Override
	public String getHeaderValue(String value)
	{
		// Uses the same keys as getCellValue. A key added in only one of the two methods leaves
		// that column's header or cells empty.
		String cellValue = "";
		if (value != null)
		{
			if (value.equalsIgnoreCase("idCode"))
				cellValue = Utils.translate("column.searchgarments.idcode");
			else if (value.equalsIgnoreCase("secIdCode"))
				cellValue = Utils.translate("column.searchgarments.secondaryIdCode");
			else if (value.equalsIgnoreCase("prodDescr"))
				cellValue = Utils.translate("column.searchgarments.product");
			else if (value.equalsIgnoreCase("size"))
				cellValue = Utils.translate("column.searchgarments.size");
			else if (value.equalsIgnoreCase("wearerName"))
				cellValue = Utils.translate("column.searchgarments.wearername");
			else if (value.equalsIgnoreCase("noFlags"))
				cellValue = Utils.translate("column.searchgarments.flag");
			else if (value.equalsIgnoreCase("scandate"))
				cellValue = Utils.translate("app.searchgarment.scandate");
		}
		return cellValue;
	}
}
