/*
 * Backs a JSF wearer search screen: Init reads the current customer, user and customer list from
 * the HTTP session and loads the lookup lists (departments, delivery points, functions, cost
 * centers, gender) through the ProxyAppServer found in the servlet context. SearchAction turns the
 * chosen status, search-for field, value or date and pick-list selection into a SelectionCriteria
 * plus a filter pair, then calls the garment manager twice: once for a count that decides whether
 * to go on, then for the rows. The rows have their flag codes replaced by translated text, are
 * sorted with MyComparator and are stored in the session. The column filter methods, getCellValue
 * and getHeaderValue then serve the rendered and exported table. searchOnly and filterActive
 * mirror each other, and actionOnFilterActiveChange keeps them in step, re-running the search when
 * needed.
 */
package com.evronia.action.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.Constants;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.search.SearchCriteriaWebModel;
import com.evronia.model.search.SearchSelectItem;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.FilteringBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Field values carry state from one action method to the next, for example searchOnly set by the
 * active-filter handler is read by SearchAction, and the lookup lists loaded in Init feed
 * changePickListData.
 */
public class SearchWearer extends ActionAbstract
{
	private FormBasic tableForm = new FormBasic();
	/**
	 * Status codes read by SearchAction: "1" adds an active-only condition, "2" inactive-only, "4"
	 * wearers with an open work order; "3", set when the active filter is cleared, adds no status
	 * condition.
	 */
	String searchOnly = "1"; // defaulted to active only
	/**
	 * Result rows; both resets replace this with an empty list rather than null, so the table can
	 * always iterate it.
	 */
	private ArrayList<WearerEmployment> wearers;
	private ArrayList<SelectItem> wflags;
	private ArrayList<Department> dept;
	private ArrayList<DeliveryPoint> deliverypoints;
	private ArrayList<WearerFunction> functions;
	private ArrayList<CostCenter> costCenters;
	private ArrayList<AbsSelectItem> gender;
	/**
	 * Set from outside through setFilteringBean; resetAllForUI dereferences it, so it must be
	 * present before Init runs.
	 */
	private FilteringBean filteringBean;
	private SearchCriteriaWebModel searchModel = new SearchCriteriaWebModel();
	/**
	 * Holds "true", "false", or empty/null meaning no filter on the active column; read by
	 * filterActiveColumn and actionOnFilterActiveChange.
	 */
	private String filterActive;
	private Date filterDateActive = null;
	private Date filterDateInactive = null;
	private Date filterFlagStartDate = null;
	/**
	 * Both flags are recomputed in Init from the user's extended-search setting and the number of
	 * customers in the session.
	 */
	private boolean searchWithinAllCustomers = false;
	private boolean searchWithinAllCustomersDisabled = false;
	/**
	 * Starts with customer comparison off; SearchAction switches it on when
	 * searchWithinAllCustomers is set.
	 */
	MyComparator wearerComparator = new MyComparator(false);
	private WearersAction wearersAction;

	/**
	 * Full reset of criteria, results, lookup lists and column filters; SearchAction also calls it
	 * after an exception, which leaves the lookup lists null until Init loads them again.
	 */
	public void resetAllForUI()
	{
		searchModel.reset();
		this.wearers = new ArrayList<WearerEmployment>();
		this.dept = null;
		this.deliverypoints = null;
		this.functions = null;
		this.costCenters = null;
		this.filterActive = "";
		this.filterDateActive = null;
		this.filterDateInactive = null;
		this.filterFlagStartDate = null;
		this.searchWithinAllCustomers = false;
		this.searchWithinAllCustomersDisabled = false;

		// reset all the filter columns
		filteringBean.setText1("");
		filteringBean.setText2("");
		filteringBean.setText3("");
		filteringBean.setText4("");
		filteringBean.setText5("");
		filteringBean.setText6("");
		filteringBean.setText7("");
		filteringBean.setText8("");
		filteringBean.setText9("");
		filteringBean.setText10("");
		filteringBean.setText11("");
		filteringBean.setText12("");
		filteringBean.setText13("");
		filteringBean.setText14("");
		filteringBean.setText15("");
		filteringBean.setText16("");
		filteringBean.setText17("");
		filteringBean.setText18("");
		filteringBean.setText19("");
		filteringBean.setText20("");
		filteringBean.setText21("");
		filteringBean.setText22("");
	}

	/**
	 * Lighter reset used when a search returns nothing or too much: it keeps the lookup lists and
	 * other criteria and only drops the results, the pick-list selection and the typed value.
	 */
	public void resetAllSelected()
	{
		this.wearers = new ArrayList<WearerEmployment>();

		searchModel.getFilterPickListModel().resetSelection();
		searchModel.setValue("");
	}

	/**
	 * The ids given here are what SearchAction and changePickListData switch on: search-for 1 to 6
	 * go with a typed value, 7 with a date; filter-on 1 to 5 select function, cost center,
	 * department, delivery point or gender.
	 */
	private void initSearchModel()
	{
		searchModel.init();
		// search-for options: id, label, field type (1 = text, 2 = date, 3 = number)
		ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();
		searchForList.add(new SearchSelectItem(1, Utils
				.translate("option.searchwearers.searchname"), 1));
		searchForList.add(new SearchSelectItem(2, Utils
				.translate("option.searchwearers.name"), 1));
		searchForList.add(new SearchSelectItem(3, Utils
				.translate("option.searchwearers.number"), 3));
		searchForList.add(new SearchSelectItem(4, Utils
				.translate("option.searchwearers.adminnumber"), 3));
		searchForList.add(new SearchSelectItem(5, Utils
				.translate("option.searchwearers.bank"), 1));
		searchForList.add(new SearchSelectItem(6, Utils
				.translate("option.searchwearers.locker"), 1));
		searchForList.add(new SearchSelectItem(7, Utils
				.translate("option.searchwearers.dateactive"), 2));
		searchModel.setSearchForList(searchForList);

		// Capacity 5 matches the five filter options added below.
		ArrayList<AbsSelectItem> filterOptions = new ArrayList<AbsSelectItem>(5);
		filterOptions.add(new AbsSelectItem(1L, 1, Utils
				.translate("wearer.search.filteron.function")));
		filterOptions.add(new AbsSelectItem(2L, 2, Utils
				.translate("wearer.search.filteron.costCenter")));
		filterOptions.add(new AbsSelectItem(3L, 3, Utils
				.translate("wearer.search.filteron.dept")));
		filterOptions.add(new AbsSelectItem(4L, 4, Utils
				.translate("wearer.search.filteron.deliveryP")));
		filterOptions.add(new AbsSelectItem(5L, 5, Utils
				.translate("wearer.search.filteron.gender")));
		searchModel.setFilterOptionsList(filterOptions);

	}

	/**
	 * Order matters: resetAllForUI clears state before initSearchModel builds the options, and the
	 * lookup lists must be loaded before changePickListData and loadSettingsForVisibleColumns read
	 * them. The outcome "searchwearer" is returned even when loading throws, after the error is
	 * logged.
	 */
	public String Init()
	{
		super.setNoDataLabel(" ");
		resetAllForUI();
		initSearchModel();
		loadSearchSettings();
		loadTableSettings();
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		Customer customer = (Customer) session.getAttribute("customer");
		ArrayList customers = (ArrayList) session.getAttribute("customers");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		try
		{
			// With extended search 1 and more than one customer, for example three, the checkbox
			// is on and enabled; with one customer or an empty list it is off and disabled;
			// without extended search, or with no customer list, both stay false.
			this.searchWithinAllCustomers = false;
			this.searchWithinAllCustomersDisabled = false;
			// should the search within all customers be enabled or shown disabled?
			if (webUser.getExtendedWearerSearch() == 1 && customers != null)
			{
				if (customers.size() > 1)
				{
					this.searchWithinAllCustomers = true;
					this.searchWithinAllCustomersDisabled = false;
				}
				else
				{
					this.searchWithinAllCustomers = false;
					this.searchWithinAllCustomersDisabled = true;
				}
			}

			// Departments come from the session rather than the app server; an empty list stands
			// in when absent, so the department pick list still has data.
			this.dept = (ArrayList<Department>) session.getAttribute("departments");
			if (dept == null)
				this.dept = new ArrayList<Department>();
			this.deliverypoints = proxyAppServer.getCustomerMgr().getAllDeliveryPointsPerCustomer(customer.getID(), "Y", false);
			SelectionCriteria funcCriteria = new SelectionCriteria();
			// Limits the function lookup to the current customer, the same condition shape
			// SearchAction uses for its customer restriction.
			funcCriteria.addCondition("customer", 1, customer.getID(), 9);
			functions = proxyAppServer.getGarmentMgr().getAllWearerFunctionsShort(funcCriteria);
			costCenters = proxyAppServer.getCustomerMgr().getAllCostCentersPerCustomer(customer.getID(), false);
			// The gender list is created only when null and then receives the two items with keys
			// "M" and "F", whose codes SearchAction matches when building the gender filter.
			if (gender == null)
				gender = new ArrayList<AbsSelectItem>();
			gender.add(new AbsSelectItem(1L, "M", "M"));
			gender.add(new AbsSelectItem(2L, "F", "F"));

			// Passing null is allowed since the event is not read; this fills the pick list for
			// the current filter-on choice and sets the operators for the current search-for
			// choice.
			changePickListData(null);
			searchModel.changeSearchForOperators(null);
			// "true" matches the default searchOnly "1", so the active column filter starts in
			// step with the active-only search.
			this.filterActive = "true";
			// Runs after functions and costCenters are loaded, because it decides from their sizes
			// whether those columns are shown.
			loadSettingsForVisibleColumns();
			AppServerServlet.LogInfo("Initialization search wearer form .");
		}
		catch (Exception t)
		{
			AppServerServlet.LogStackTrace(t);
			t.printStackTrace();
		}
		return "searchwearer";
	}

	/**
	 * Publishes column visibility to the page through session attributes. If reading either
	 * customer setting throws, its string stays "", which equals neither "true" nor "false". For
	 * example lockerManagement "false" with usesGarmentDispenser "true" gives
	 * "usesgarmentdispenser", while lockerManagement "true" gives "lockermanagement" whatever the
	 * dispenser setting.
	 */
	private void loadSettingsForVisibleColumns()
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		String lockerManagement = "";
		String usesGarmentDispenser = "";
		try
		{
			lockerManagement = Utils.readPrivateVar(customer, "lockerManagement");
			usesGarmentDispenser = Utils.readPrivateVar(customer, "usesGarmentDispenser");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Removing the attribute first means a value left from an earlier search cannot survive.
		request.getSession().removeAttribute("columnShow");
		if (lockerManagement.equals("false") && usesGarmentDispenser.equals("false"))
			request.getSession().setAttribute("columnShow", "deliverypoint"); // show
																				// delivery
																				// point
		else if (lockerManagement.equals("true"))
			request.getSession().setAttribute("columnShow", "lockermanagement");
		else
			request.getSession().setAttribute("columnShow", "usesgarmentdispenser");

		try
		{
			request.getSession().removeAttribute("functionShow");
			// The function column needs at least one function, but the cost center column needs
			// more than one cost center.
			if (functions != null && functions.size() > 0)
			{
				request.getSession().setAttribute("functionShow", "true");
			}
			request.getSession().removeAttribute("costcenterShow");
			if (costCenters != null && costCenters.size() > 1)
			{
				request.getSession().setAttribute("costcenterShow", "true");
			}
		}
		catch (Exception e)
		{
			AppServerServlet.LogStackTrace(e);
		}
	}

	/**
	 * Value-change listener for the filter-on choice: ids 1 to 4 initialize the pick list from the
	 * matching lookup list; gender uses setData because its items are already AbsSelectItem; any
	 * other id leaves the data as it was.
	 */
	public void changePickListData(ActionEvent e)
	{
		if (searchModel.getFilterOn() == 1) // function
			searchModel.getFilterPickListModel().initialize(functions);
		else if (searchModel.getFilterOn() == 2) // cost center
			searchModel.getFilterPickListModel().initialize(costCenters);
		else if (searchModel.getFilterOn() == 3) // department
			searchModel.getFilterPickListModel().initialize(dept);
		else if (searchModel.getFilterOn() == 4) // delivery point
			searchModel.getFilterPickListModel().initialize(deliverypoints);
		else if (searchModel.getFilterOn() == 5) // gender
			searchModel.getFilterPickListModel().setData(gender);
		// The selection is always cleared, so entries picked from a previous list are not
		// submitted against the new one.
		searchModel.getFilterPickListModel().resetSelection();

	}

	public String SearchAction()
	{
		// The no-data message is set only here (Init sets a blank label), so an empty table shows
		// it only after a search.
		super.setNoDataLabel(Utils.translate("message.searchwearers.noWearersFound"));
		this.setWearers(new ArrayList<WearerEmployment>());
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
			
		saveSearchSettings();
		loadSettingsForVisibleColumns();
		// The flag comes from the field, so a user who unticks the box gets a single-customer
		// search even when several customers are allowed.
		boolean allCustomers = isSearchWithinAllCustomers();
		session.setAttribute("SearchWithinAllCustomers", allCustomers);
		SelectionCriteria sc = new SelectionCriteria();
		// The customer condition is added only for single-customer searches; across customers the
		// user id passed to the manager is the other input.
		if (!allCustomers)
			sc.addCondition("customer", 1, customer.getID(), 9);
		if (getSearchOnly().equals("1")) // active only
		{
			sc.addCondition("wearerActive", 1, "Y", 9);
		}
		else if (getSearchOnly().equals("2")) // inactive only
		{ 
			sc.addCondition("wearerInactive", 1, "Y", 9);
		}
		else if (getSearchOnly().equals("4")) // has open work order
		{
			sc.addCondition("isWearerWithOSWorkorder", 1, "Y", 9);
		}

		try
		{
			// A blank or whitespace-only value adds no condition; search-for 7 falls to the
			// default here because it is driven by the date below.
			if (searchModel.getValue() != null && searchModel.getValue().trim().length() > 0)
			{
				// The chosen search type is passed through as the operator, so the same field
				// supports whatever operators changeSearchForOperators offered.
				switch (searchModel.getSearchFor())
				{
					case 1: // search name
						sc.addCondition("searchName", searchModel.getSearchType(), searchModel.getValue(),
								9);
						break;
					case 2: // name
						sc.addCondition("fullName", searchModel.getSearchType(), searchModel.getValue(),
								9);
						break;
					case 3: // wearer number
						sc.addCondition("wearerNumber", searchModel.getSearchType(), searchModel.getValue(),
								9);
						break;
					case 4: // customer employee number
						sc.addCondition("customerEmployeeNumber", searchModel.getSearchType(), searchModel.getValue(),
								9);
						break;
					case 5: // bank
						sc.addCondition("bank", searchModel.getSearchType(), searchModel.getValue(),
								9);
						break;
					case 6: // locker
						sc.addCondition("locker", searchModel.getSearchType(), searchModel.getValue(),
								9);
						break;
					default:
						break;
				}
			}

			// The util Date from the model is turned into a java.sql.Date through its millisecond
			// value before going into the criteria.
			if (searchModel.getSearchDate() != null)
			{
				switch (searchModel.getSearchFor())
				{
					case 7: // date active
						sc.addCondition("dateActive", searchModel.getSearchType(), new java.sql.Date(searchModel
								.getSearchDate().getTime()), 9);
						break;

					default:
						break;
				}
			}
			// Builds a comma-separated filter string from the pick-list selection. For gender,
			// choosing M and F gives "'M','F'"; for the other lists each selected string is looked
			// up in the pick-list data to get its id, so two items with ids 12 and 40 give
			// "12,40". The result is passed as the pair [filterOn, string], or null when nothing
			// is selected.
			List selectedList = searchModel.getFilterPickListModel().getSelectedData();
			String filterString = null;
			ArrayList<Comparable> filters = null;
			if (selectedList != null && selectedList.size() > 0)
			{
				filterString = "";
				StringBuilder sb = new StringBuilder(filterString);
				for (int i = 0; i < selectedList.size(); i++)
				{
					String item = (String) selectedList.get(i);
					if (i > 0)
					{
						ABSUtil.concatenateStringsToStringBuilder(sb, new String[] { "," });
					}
					if (searchModel.getFilterOn() == 5) // gender
					{
						if ("M".equals(item))
							ABSUtil.concatenateStringsToStringBuilder(sb, new String[] { "\'M\'" });
						else if ("F".equals(item))
							ABSUtil.concatenateStringsToStringBuilder(sb, new String[] { "\'F\'" });

					}
					else
					{
						long id = (Long) WEBUtilities.retreiveIdForAbsSelectItem(searchModel.getFilterPickListModel()
								.getData(), item);
						ABSUtil.concatenateStringsToStringBuilder(sb, new String[] { id + "" });
					}
				}
				filterString = sb.toString();
				filters = new ArrayList<Comparable>(2);
				filters.add(searchModel.getFilterOn());
				filters.add(filterString);
			}
			// Called with true as the last argument, the result is read as a single-element list
			// holding the count; any other shape leaves count at 0 and is treated as no result.
			ArrayList data = proxyAppServer.getGarmentMgr().getAllWearersForWEB(allCustomers, webUser.getID(), sc,
					filters, webUser.getLanguage().getID(), true);
			int count = 0;
			if (data != null && data.size() == 1)
				count = (Integer) data.get(0);
			// When the count exceeds Constants.NO_RECORDS_PAGE, the message receives the limit and
			// the actual count, the selection is reset and null keeps the user on the page without
			// fetching rows.
			if (count > Constants.NO_RECORDS_PAGE)
			{
				Object[] resParams = new Object[2];
				resParams[0] = String.valueOf(Constants.NO_RECORDS_PAGE);
				resParams[1] = String.valueOf(count);
				FacesContext.getCurrentInstance().addMessage(null,
						Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
				resetAllSelected();
				return null;
			}
			else if (count <= 0)
			{
				resetAllSelected();
				return null;
			}
			// The same criteria with false returns the rows; an ABSArrayList flagged incomplete
			// still shows its rows, but with a warning that more records exist.
			wearers = proxyAppServer.getGarmentMgr().getAllWearersForWEB(allCustomers, webUser.getID(), sc, filters,
					webUser.getLanguage().getID(), false);
			if (wearers instanceof ABSArrayList && ((ABSArrayList) wearers).isIncomplete())
			{
				FacesContext.getCurrentInstance().addMessage("",
						Utils.getMessageFromResourceFile("warning.searchWearerForm.moreRecords"));
			}
			// translate flag
			for (WearerEmployment wearerEmployment : wearers)
			{
				if (wearerEmployment.getFlag() != null)
				{
					DescriptionObject descriptionObject = wearerEmployment.getFlag().getDescription(
							webUser.getLanguage());
					if (descriptionObject != null)
					{
						if (descriptionObject.getDescription() != null)
						{
							wearerEmployment.getFlag().setCode(descriptionObject.getDescription());
						}
					}
				}
			}
			if (wearers == null || wearers.size() == 0)
			{
				resetAllSelected();
				return null;
			}
			// With customer comparison on, rows group by customer number first, then by detailed
			// number.
			if (searchWithinAllCustomers)
				wearerComparator.setCompareCustomer(true);
			Collections.sort(wearers, wearerComparator);
			// Mirrors the status choice into the active column filter: "1" gives "true", "2" gives
			// "false", and any other code gives null, which shows all rows.
			filterActive = getSearchOnly().equals("1") ? String.valueOf(true)
					: getSearchOnly().equals("2") ? String.valueOf(false) : null;
			this.setWearers(wearers);
			// The sorted list is also shared through the session under Constants.KEY_WEARERS.
			session.setAttribute(Constants.KEY_WEARERS, wearers);
		}
		catch (Exception t)
		{
			// Any failure is reported to the user, followed by a full reset and a null outcome to
			// stay on the page.
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display wearers", t, FacesContext.getCurrentInstance());
			resetAllForUI();
			return null;
		}
		return "success";
	}

	/**
	 * Active means the inactive date lies after today and the active date is today or earlier.
	 * With filter "true", a wearer active since yesterday and inactive from tomorrow is shown;
	 * with "false" it is hidden. Rows that are not WearerEmployment keep val true, and any filter
	 * text other than "true" parses as false.
	 */
	public boolean filterActiveColumn(Object current)
	{
		boolean val = true;
		if (filterActive == null || "".equals(filterActive))
			return true;
		if (current instanceof WearerEmployment)
		{
			Wearer wearer = ((WearerEmployment) current).getWearer();
			val = (ABSUtil.compareSQLDates(wearer.getDateInactive(), new java.sql.Date(System.currentTimeMillis())) > 0)
					&& ABSUtil.compareSQLDates(wearer.getDateActive(), new java.sql.Date(System.currentTimeMillis())) <= 0;
		}
		boolean active = Boolean.parseBoolean(filterActive);
		return active == val;
	}

	/**
	 * Re-runs the search only when the new active filter asks for rows the last status condition
	 * excluded. For example, after an active-only search ("1"), choosing "false" sets searchOnly
	 * to "2" and searches again; clearing the filter after "2" sets "3" and searches again. An old
	 * code of "4" never triggers a search here.
	 */
	public void actionOnFilterActiveChange(ActionEvent e)
	{
		String oldSearchOnly = searchOnly;
		if (filterActive == null || "".equals(filterActive))
		{
			searchOnly = "3";
		}
		else
		{
			// A filter value other than "true" or "false" leaves searchOnly as it was.
			searchOnly = "true".equals(filterActive) ? "1" : "false".equals(filterActive) ? "2" : searchOnly;
		}
		if ("1".equals(oldSearchOnly) && !"true".equals(filterActive))
		{
			SearchAction();
		}
		else if ("2".equals(oldSearchOnly) && !"false".equals(filterActive))
		{
			SearchAction();
		}
		else if ("3".equals(oldSearchOnly) && (filterActive != null && !"".equals(filterActive)))
		{
			SearchAction();
		}
	}

	/**
	 * Matches only rows whose active date falls on the same day as the filter date, as judged by
	 * ABSUtil.compareSQLDates; with no filter date every row passes.
	 */
	public boolean filterDateActiveColumn(Object current)
	{
		java.sql.Date objDate = null;
		if (filterDateActive == null)
			return true;
		if (current instanceof WearerEmployment)
			objDate = ((WearerEmployment) current).getWearer().getDateActive();
		java.sql.Date d = new java.sql.Date(filterDateActive.getTime());
		return (0 == ABSUtil.compareSQLDates(d, objDate));
	}

	/**
	 * Same exact-day match as filterDateActiveColumn, applied to the wearer's inactive date.
	 */
	public boolean filterDateInactiveColumn(Object current)
	{
		java.sql.Date objDate = null;
		if (filterDateInactive == null)
			return true;
		if (current instanceof WearerEmployment)
			objDate = ((WearerEmployment) current).getWearer().getDateInactive();
		java.sql.Date d = new java.sql.Date(filterDateInactive.getTime());
		return (0 == ABSUtil.compareSQLDates(d, objDate));
	}

	/**
	 * Same exact-day match, applied to the flag start date held on the employment rather than on
	 * the wearer.
	 */
	public boolean filterFlagStartDateColumn(Object current)
	{
		java.sql.Date objDate = null;
		if (filterFlagStartDate == null)
			return true;
		if (current instanceof WearerEmployment)
			objDate = ((WearerEmployment) current).getFlagStartDate();
		java.sql.Date d = new java.sql.Date(filterFlagStartDate.getTime());
		return (0 == ABSUtil.compareSQLDates(d, objDate));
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

	public ArrayList<WearerEmployment> getWearers()
	{

		return wearers;
	}

	public void setWearers(ArrayList<WearerEmployment> wearers)
	{
		this.wearers = wearers;
	}

	public String getSearchOnly()
	{
		return searchOnly;
	}

	public void setSearchOnly(String searchOnly)
	{
		this.searchOnly = searchOnly;
	}

	public ArrayList<SelectItem> getWflags()
	{
		return wflags;
	}

	public void setWflags(ArrayList<SelectItem> wflags)
	{
		this.wflags = wflags;
	}

	public ArrayList<AbsSelectItem> getGender()
	{
		return gender;
	}

	public void setGender(ArrayList<AbsSelectItem> gender)
	{
		this.gender = gender;
	}

	public Date getFilterFlagStartDate()
	{
		return filterFlagStartDate;
	}

	public void setFilterFlagStartDate(Date filterFlagStartDate)
	{
		this.filterFlagStartDate = filterFlagStartDate;
	}

	public String getFilterActive()
	{
		return filterActive;
	}

	public void setFilterActive(String filterActive)
	{
		this.filterActive = filterActive;
	}

	public Date getFilterDateActive()
	{
		return filterDateActive;
	}

	public void setFilterDateActive(Date filterDateActive)
	{
		this.filterDateActive = filterDateActive;
	}

	public Date getFilterDateInactive()
	{
		return filterDateInactive;
	}

	public void setFilterDateInactive(Date filterDateInactive)
	{
		this.filterDateInactive = filterDateInactive;
	}

	public boolean isSearchWithinAllCustomers()
	{
		return searchWithinAllCustomers;
	}

	public void setSearchWithinAllCustomers(boolean searchWithinAllCustomers)
	{
		this.searchWithinAllCustomers = searchWithinAllCustomers;
	}

	public boolean isSearchWithinAllCustomersDisabled()
	{
		return searchWithinAllCustomersDisabled;
	}

	public void setSearchWithinAllCustomersDisabled(boolean searchWithinAllCustomersDisabled)
	{
		this.searchWithinAllCustomersDisabled = searchWithinAllCustomersDisabled;
	}

	/**
	 * Maps a column key, matched case-insensitively, to the row's display text, typically for
	 * export; a null or unknown key gives "". Bank, locker and flag start date give "" when their
	 * object is null, and "active" is the inverse of isDisplayInactive.
	 */
	@Override
	public String getCellValue(String value, Object rowObject)
	{
		String cellValue = "";
		WearerEmployment wearer = (WearerEmployment) rowObject;
		if (value != null)
		{
			if (value.equalsIgnoreCase("custNumber"))
			{
				cellValue = String.valueOf(wearer.getWearer().getCustomer().getNumber());
			}
			else if (value.equalsIgnoreCase("custName"))
			{
				cellValue = wearer.getWearer().getCustomer().getName();
			}
			else if (value.equalsIgnoreCase("number"))
			{
				cellValue = wearer.getDetailedNumber();
			}
			else if (value.equalsIgnoreCase("name"))
			{
				cellValue = String.valueOf(wearer.getWearer().getFullName());
			}
			else if (value.equalsIgnoreCase("costcenter"))
			{
				cellValue = wearer.getDistributionPoint().getCostCenter().getDescription();
			}
			else if (value.equalsIgnoreCase("department"))
			{
				cellValue = wearer.getDistributionPoint().getDepartment().getDescription();
			}
			else if (value.equalsIgnoreCase("consumptionpoint"))
			{
				cellValue = wearer.getDistributionPoint().getDescription();
			}
			else if (value.equalsIgnoreCase("delivery"))
			{
				cellValue = wearer.getDeliveryPoint().getDescription();
			}
			else if (value.equalsIgnoreCase("bank"))
			{
				cellValue = wearer.getLocker() == null ? "" : wearer.getLocker().getBank();
			}
			else if (value.equalsIgnoreCase("locker"))
			{
				cellValue = wearer.getLocker() == null ? "" : wearer.getLocker().getLocker();
			}
			else if (value.equalsIgnoreCase("gim"))
			{
				cellValue = wearer.getGarmentDispenser().getDescription();
			}
			else if (value.equalsIgnoreCase("function"))
			{
				cellValue = wearer.getWearerFunction().getDescription();
			}
			else if (value.equalsIgnoreCase("flag"))
			{
				cellValue = wearer.getWearer().getRemark();
			}
			else if (value.equalsIgnoreCase("flagsdate"))
			{
				cellValue = wearer.getWearer().getFlagStartDate() == null ? "" : wearer.getWearer().getFlagStartDate()
						.toString();
			}
			else if (value.equalsIgnoreCase("active"))
			{
				cellValue = String.valueOf(!(wearer.getWearer().isDisplayInactive()));
			}
			else if (value.equalsIgnoreCase("firstName"))
			{
				cellValue = wearer.getWearer().getFirstName();
			}
			else if (value.equalsIgnoreCase("searchName"))
			{
				cellValue = wearer.getWearer().getSearchName();
			}
			else if (value.equalsIgnoreCase("gender"))
			{
				cellValue = String.valueOf(wearer.getWearer().getSex());
			}
			else if (value.equalsIgnoreCase("costcenterCode"))
			{
				cellValue = wearer.getDistributionPoint().getCostCenter().getCode();
			}
			else if (value.equalsIgnoreCase("consumptionpointNumber"))
			{
				cellValue = String.valueOf(wearer.getDistributionPoint().getDistributionPointNumber());
			}
			else if (value.equalsIgnoreCase("adminNum"))
			{
				cellValue = wearer.getWearer().getCustomerEmployeeNumber();
			}
			else if (value.equalsIgnoreCase("wearerDateActive"))
			{
				cellValue = wearer.getWearer().getDateActive().toString();
			}
			else if (value.equalsIgnoreCase("wearerDateInactive"))
			{
				cellValue = wearer.getWearer().getDateInactive().toString();
			}
			else if (value.equalsIgnoreCase("actualBudget"))
			{
				cellValue = String.valueOf(wearer.getActualBudget());
			}
			else if (value.equalsIgnoreCase("reservedBudget"))
			{
				cellValue = String.valueOf(wearer.getReservedBudget());
			}
			else if (value.equalsIgnoreCase("annualBudgetIncrease"))
			{
				cellValue = String.valueOf(wearer.getAnnualBudgetIncrease());
			}
			else if (value.equalsIgnoreCase("annualBudgetDueDate"))
			{
				cellValue = String.valueOf(wearer.getAnnualBudgetDueDate());
			}
		}
		return cellValue;
	}

	/**
	 * Fixed base name for the spreadsheet export; the title below is the translated menu label.
	 */
	@Override
	public String getExcelFilename()
	{
		return "Wearers";
	}

	@Override
	public String getExcelTitle()
	{
		return Utils.translate("appmenu.garment.searchWearer");
	}

	@Override
	public FormBasic getFormBasic()
	{
		return tableForm;
	}

	/**
	 * Maps a column key to its translated header text, with "" for a null or unknown key. For the
	 * two customer columns the accepted key is the resource-style name and the translated key is
	 * the short one; the other keys are the same ones getCellValue accepts.
	 */
	@Override
	public String getHeaderValue(String value)
	{
		String cellValue = "";
		if (value != null)
		{

			if (value.equalsIgnoreCase("column.searchwearer.cust.number"))
			{
				cellValue = Utils.translate("custNumber");
			}
			else if (value.equalsIgnoreCase("column.searchwearer.cust.name"))
			{
				cellValue = Utils.translate("custName");
			}
			else if (value.equalsIgnoreCase("number"))
			{
				cellValue = Utils.translate("column.searchwearer.number");
			}
			else if (value.equalsIgnoreCase("name"))
			{
				cellValue = Utils.translate("column.searchwearer.fullName");
			}
			else if (value.equalsIgnoreCase("costcenter"))
			{
				cellValue = Utils.translate("column.searchwearer.costcenter");
			}
			else if (value.equalsIgnoreCase("department"))
			{
				cellValue = Utils.translate("column.searchwearer.department");
			}
			else if (value.equalsIgnoreCase("consumptionpoint"))
			{
				cellValue = Utils.translate("column.searchwearer.consumptionpoint");
			}
			else if (value.equalsIgnoreCase("delivery"))
			{
				cellValue = Utils.translate("column.searchwearer.delivery");
			}
			else if (value.equalsIgnoreCase("bank"))
			{
				cellValue = Utils.translate("column.searchwearer.bank");
			}
			else if (value.equalsIgnoreCase("locker"))
			{
				cellValue = Utils.translate("column.searchwearer.locker");
			}
			else if (value.equalsIgnoreCase("gim"))
			{
				cellValue = Utils.translate("column.searchwearer.gim");
			}
			else if (value.equalsIgnoreCase("function"))
			{
				cellValue = Utils.translate("column.searchwearer.function");
			}
			else if (value.equalsIgnoreCase("flag"))
			{
				cellValue = Utils.translate("column.searchwearer.flag");
			}
			else if (value.equalsIgnoreCase("flagsdate"))
			{
				cellValue = Utils.translate("column.searchwearer.flagsdate");
			}
			else if (value.equalsIgnoreCase("active"))
			{
				cellValue = Utils.translate("table.searchwearers.weareractive");
			}
			else if (value.equalsIgnoreCase("firstName"))
			{
				cellValue = Utils.translate("table.searchwearers.firstName");
			}
			else if (value.equalsIgnoreCase("searchName"))
			{
				cellValue = Utils.translate("table.searchwearers.searchName");
			}
			else if (value.equalsIgnoreCase("gender"))
			{
				cellValue = Utils.translate("table.searchwearers.gender");
			}
			else if (value.equalsIgnoreCase("costcenterCode"))
			{
				cellValue = Utils.translate("column.searchwearer.costcenter.code");
			}
			else if (value.equalsIgnoreCase("consumptionpointNumber"))
			{
				cellValue = Utils.translate("column.searchwearer.consumptionpoint.number");
			}
			else if (value.equalsIgnoreCase("adminNum"))
			{
				cellValue = Utils.translate("prompt.wearerform.adminnumber");
			}
			else if (value.equalsIgnoreCase("wearerDateActive"))
			{
				cellValue = Utils.translate("table.searchwearers.dateActive");
			}
			else if (value.equalsIgnoreCase("wearerDateInactive"))
			{
				cellValue = Utils.translate("table.searchwearers.dateInactive");
			}
			else if (value.equalsIgnoreCase("actualBudget"))
			{
				cellValue = Utils.translate("table.searchwearers.actualBudget");
			}
			else if (value.equalsIgnoreCase("reservedBudget"))
			{
				cellValue = Utils.translate("table.searchwearers.reservedBudget");
			}
			else if (value.equalsIgnoreCase("annualBudgetIncrease"))
			{
				cellValue = Utils.translate("table.searchwearers.annualBudgetIncrease");
			}
			else if (value.equalsIgnoreCase("annualBudgetDueDate"))
			{
				cellValue = Utils.translate("table.searchwearers.annualBudgetDueDate");
			}
		}
		return cellValue;
	}

	public FormBasic getTableForm()
	{
		return tableForm;
	}

	public void setTableForm(FormBasic tableForm)
	{
		this.tableForm = tableForm;
	}

	/**
	 * Reads the Boolean session attribute "wearerGarmentsBudget" and unboxes it for the page.
	 */
	public boolean isWearerGarmentBudget()
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		return (Boolean) session.getAttribute("wearerGarmentsBudget");
	}

	public void setWearersAction(WearersAction wearersAction)
	{
		this.wearersAction = wearersAction;
	}

	public WearersAction getWearersAction()
	{
		return wearersAction;
	}

	public FilteringBean getFilteringBean()
	{
		return filteringBean;
	}

	public void setFilteringBean(FilteringBean filteringBean)
	{
		this.filteringBean = filteringBean;
	}

	/**
	 * Orders rows by customer number when compareCustomer is set, then numerically by the wearer
	 * part of the detailed number, then by the employment part when both have one. For example
	 * "9/1" comes before "10/1", and "12/2" before "12/10", unlike a plain string comparison; "12"
	 * and "12/3" compare equal. A part that is not a number makes Long.valueOf throw
	 * NumberFormatException, which SearchAction's catch handles.
	 */
	class MyComparator implements Comparator<WearerEmployment>
	{
		private boolean compareCustomer;

		public MyComparator(boolean compareCustomer)
		{
			this.compareCustomer = compareCustomer;
		}

		public boolean isCompareCustomer()
		{
			return compareCustomer;
		}

		public void setCompareCustomer(boolean compareCustomer)
		{
			this.compareCustomer = compareCustomer;
		}

		@Override
		public int compare(WearerEmployment w1, WearerEmployment w2)
		{
			if (compareCustomer)
			{
				long customerNumber1 = w1.getWearer().getCustomer().getNumber();
				long customerNumber2 = w2.getWearer().getCustomer().getNumber();
				if (customerNumber1 < customerNumber2)
					return -1;
				else if (customerNumber1 > customerNumber2)
					return 1;
			}
			// detailed number has the form "wearer/employment"
			String[] detailedNumber1 = w1.getDetailedNumber().split("/");
			String[] detailedNumber2 = w2.getDetailedNumber().split("/");
			if (detailedNumber1[0] == null)
				return -1;
			else if (detailedNumber2[0] == null)
				return 1;
			long wearerNumber1 = Long.valueOf(detailedNumber1[0]);
			long wearerNumber2 = Long.valueOf(detailedNumber2[0]);
			if (wearerNumber1 < wearerNumber2)
				return -1;
			else if (wearerNumber1 > wearerNumber2)
				return 1;
			else if (detailedNumber1.length > 1 && detailedNumber2.length > 1)
			{
				long wearerEmployment1 = Long.valueOf(detailedNumber1[1]);
				long wearerEmployment2 = Long.valueOf(detailedNumber2[1]);
				if (wearerEmployment1 < wearerEmployment2)
					return -1;
				else if (wearerEmployment1 > wearerEmployment2)
					return 1;
			}
			return 0;
		}
	}

	/**
	 * Returns the shared instance, including whatever compareCustomer setting the last search left
	 * on it.
	 */
	public Comparator<WearerEmployment> getComparator()
	{
		return wearerComparator;
	}
}
