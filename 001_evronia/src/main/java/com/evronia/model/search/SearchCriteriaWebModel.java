/*
 * Holds the state behind a search form with two parts: a "search for" field with its operator and
 * value, and a "filter on" field with its own operators. init builds a map from criteria type to
 * the operator choices for that type, and it must run before the update methods, which read that
 * map. When the user picks a field, the chosen id (searchFor or filterOn) is matched against
 * searchForList or filterOptionsList to find the current item. That item's type then picks the
 * operator list and decides which of the is...Active checks return true. The current operator
 * lists are the same list objects stored in the map, so changes made to them persist across
 * selections.
 */
package com.evronia.model.search;

import com.evronia.action.SaveProperty;
import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

public class SearchCriteriaWebModel {

  /** ID of the filter on population. */
  @SaveProperty("")
  private int filterOn;

  /** index of the search for field. */
  @SaveProperty("")
  private int searchFor;

  /** index of the search type field. */
  @SaveProperty("")
  private int searchType;

  /** type of filter. */
  @SaveProperty("")
  private int filterType;

  /** Search by string value. */
  private String value;

  /** Search by date value. */
  private Date searchDate;

  /**
   * Date entered for the filter part, apart from searchDate, which belongs to the search-for part.
   */
  private Date searchFilterDate;

  private ArrayList<SelectItem> searchProducts;

  private ArrayList<SelectItem> searchCustomers;

  private ArrayList<SelectItem> searchWebUsers;

  /** Filter options picklist model. */
  protected PickListModel filterPickListModel = new PickListModel();

  /** Search For options. */
  private ArrayList<SearchSelectItem> searchForList;

  /** The Filter On option from the user population. */
  private ArrayList<? extends SelectItem> filterOptionsList;

  /**
   * Operator choices keyed by SearchSelectItem type constants; after init only types 1, 2, 3, 7,
   * 8, 9 and 10 have entries, so a lookup for 4, 5 or 6 yields null.
   */
  private HashMap<Integer, ArrayList<SelectItem>> operators;

  /**
   * Points at one of the lists inside operators rather than a copy.
   */
  private ArrayList<SelectItem> currentSearchOperators;

  private ArrayList<SelectItem> currentFilterOperators;

  /** The filter operators is disabled or not. */
  private boolean filterOperatorsDisabled;

  /**
   * The current selected search for item. This
   * property is used to check which search for operator is
   * used and display the correct field in the search for area.
   */
  private SearchSelectItem currentSearchFor;

  /**
   * The current selected filter for item. This
   * property is used to check which filter for operator is
   * used and display the correct field in the filter for area.
   */
  private SelectItem currentFilterFor;

  /**
   * Kept in a field so that the same instance is added to and removed from operator lists by
   * updateCurrentOperators.
   */
  private SelectItem itemEndsWith = new SelectItem(15, Utils.translate("option.endswith"));

  /**
   * Builds the operator map. The values 1, 6 and 3 are reused across lists, so "before" and "less
   * than" both carry 6, and "after" and "greater than" both carry 3.
   */
  public void init() {
    operators = new HashMap<Integer, ArrayList<SelectItem>>();

    ArrayList<SelectItem> stringOptions = new ArrayList<SelectItem>();
    stringOptions.add(new SelectItem(11, Utils.translate("option.beginsWith")));
    stringOptions.add(new SelectItem(12, Utils.translate("option.contains")));
    stringOptions.add(new SelectItem(1, Utils.translate("option.equalTo")));

    operators.put(1, stringOptions);

    ArrayList<SelectItem> dateOptions = new ArrayList<SelectItem>();
    dateOptions.add(new SelectItem(1, Utils.translate("option.equalTo")));
    dateOptions.add(new SelectItem(6, Utils.translate("option.befor")));
    dateOptions.add(new SelectItem(3, Utils.translate("option.after")));

    operators.put(2, dateOptions);

    ArrayList<SelectItem> numOptions = new ArrayList<SelectItem>();
    numOptions.add(new SelectItem(1, Utils.translate("option.equalTo")));
    numOptions.add(new SelectItem(6, Utils.translate("option.lessthan")));
    numOptions.add(new SelectItem(3, Utils.translate("option.gratterthan")));
    // The number list starts with ends-with included; updateCurrentOperators removes it when a
    // number column is not one of the ends-with columns.
    numOptions.add(itemEndsWith);

    operators.put(3, numOptions);

    ArrayList<SelectItem> productOptions = new ArrayList<SelectItem>();
    productOptions.add(new SelectItem(1, Utils.translate("option.equalTo")));

    operators.put(7, productOptions);

    ArrayList<SelectItem> customerOptions = new ArrayList<SelectItem>();
    customerOptions.add(new SelectItem(1, Utils.translate("option.equalTo")));

    operators.put(9, customerOptions);

    ArrayList<SelectItem> webUserOptions = new ArrayList<SelectItem>();
    webUserOptions.add(new SelectItem(1, Utils.translate("option.equalTo")));

    operators.put(10, webUserOptions);

    ArrayList<SelectItem> filterOptions = new ArrayList<SelectItem>();
    // The pick-list entry is a single placeholder with value -1 rather than a real operator.
    filterOptions.add(new SelectItem(-1, Utils.translate("wearer.search.filter.filterCriteria")));

    operators.put(SearchSelectItem.TYPE_PICK_LIST, filterOptions);

    // Set before updateCurrentFilterOperators because its null branch leaves this flag unchanged.
    filterOperatorsDisabled = true;

    // No field is selected yet, so both calls fall back to the string and pick-list operator
    // lists.
    updateCurrentOperators();

    updateCurrentFilterOperators();

    filterOn = 1;
    searchFor = 1;
    searchType = 1;
    filterType = 1;
    value = "";
  }

  /**
   * Reset the search criteria.
   */
  public void reset() {
    // Clears only the pick-list data and the text value; selections, dates and operator lists stay
    // as they were.
    filterPickListModel.resetSelection();
    filterPickListModel.setData(new ArrayList<>());

    value = "";
  }

  /**
   * Picks the operator list for the current search-for item's type, defaulting to the string list
   * when nothing is selected.
   */
  public void updateCurrentOperators() {
    if (currentSearchFor == null) {
      currentSearchOperators = operators.get(SearchSelectItem.TYPE_STRING);
    }
    else {
      currentSearchOperators = operators.get(currentSearchFor.getType());

      // The chosen map list itself is edited. Example: for a number field labelled as the order
      // number, 15 stays, giving 1, 6, 3, 15; choosing another number field then removes it,
      // leaving 1, 6, 3 in the map. For a string field with an id-code label, 15 is added to the
      // string list.
      if (isEndsWithCOlumn(currentSearchFor.getLabel())) {
        if (!currentSearchOperators.contains(itemEndsWith)) {
          currentSearchOperators.add(itemEndsWith);
        }
      }
      else {
        currentSearchOperators.remove(itemEndsWith);
      }
    }
  }
  /**
   * Enables the filter operators only for a SearchSelectItem. Any other selected item gets the
   * placeholder list and is disabled, and the null case keeps the current flag.
   */
  public void updateCurrentFilterOperators() {
    if (currentFilterFor == null) {
      currentFilterOperators = operators.get(SearchSelectItem.TYPE_PICK_LIST);
    }
    else if (currentFilterFor instanceof SearchSelectItem) {
      currentFilterOperators = operators.get(((SearchSelectItem)currentFilterFor).getType());
      filterOperatorsDisabled = false;
    }
    else {
      currentFilterOperators = operators.get(SearchSelectItem.TYPE_PICK_LIST);
      filterOperatorsDisabled = true;
    }
  }

  /**
   * Matches case-insensitively against three translated labels, so the result follows the active
   * translation.
   */
  private boolean isEndsWithCOlumn(String label) {
    if (label.equalsIgnoreCase(Utils.translate("option.searchworkorders.ordernumber")) ||
        label.equalsIgnoreCase(Utils.translate("option.searchgarments.idcode")) ||
        label.equalsIgnoreCase(Utils.translate("option.searchresidentialgarment.idcode"))) {
      return true;
    }

    return false;
  }

  /**
   * Updates the current selected item on change. The current
   * selected is used to switch the between fields when is necesarry.
   */
  public void updateCurrentSelectedSearchItem() {
    if (searchForList == null) {
      currentSearchFor = null;
      return;
    }

    // Linear scan; with duplicate ids the first match wins.
    for (int i = 0; i < searchForList.size(); i++) {
      SearchSelectItem item = (SearchSelectItem)searchForList.get(i);
      if (item.getId() == getSearchFor()) {
        currentSearchFor = item;
        return;
      }
    }

    // No match leaves nothing selected, so every is...Active check returns false and operators
    // fall back to the string list.
    currentSearchFor = null;
  }

  public void updateCurrentSelectedFilterItem() {
    if (filterOptionsList == null) {
      currentFilterFor = null;
      return;
    }

    for (int i = 0; i < filterOptionsList.size(); i++) {
      SelectItem item = (SelectItem)filterOptionsList.get(i);

      // Items that are neither kind keep -1 and match only when filterOn is -1; the int filterOn
      // is widened to long for the comparison.
      long id = -1;
      if (item instanceof SearchSelectItem) {
        id = ((SearchSelectItem) item).getId();
      }
      else if (item instanceof AbsSelectItem) {
        id = ((AbsSelectItem) item).getPersistentObjectId();
      }

      if (id == getFilterOn()) {
        currentFilterFor = item;
        return;
      }
    }

    currentFilterFor = null;
  }

  /**
   * The item must be resolved before operators are chosen. The value is cleared to null, unlike
   * the "" used by init and reset, so text typed for one field type is not carried over to
   * another.
   */
  public void changeSearchForOperators(ActionEvent e) {
    updateCurrentSelectedSearchItem();

    updateCurrentOperators();

    setValue(null);
  }

  /**
   * Update the selected filter for item and then updates the correct operators.
   */
  public void changeFilterOnOperators() {
    // Same order as the search-for side: resolve the item first, then its operators.
    updateCurrentSelectedFilterItem();
    updateCurrentFilterOperators();
  }

  public int getFilterOn() {
    return filterOn;
  }

  public void setFilterOn(int filterOn) {
    this.filterOn = filterOn;
  }

  public int getSearchFor() {
    return searchFor;
  }

  public void setSearchFor(int searchFor) {
    this.searchFor = searchFor;
  }

  public int getSearchType() {
    return searchType;
  }

  public void setSearchType(int searchType) {
    this.searchType = searchType;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public Date getSearchDate() {
    return searchDate;
  }

  public void setSearchDate(Date searchDate) {
    this.searchDate = searchDate;
  }

  public SearchSelectItem getCurrentSearchFor() {
    return currentSearchFor;
  }

  public void setCurrentSearchFor(SearchSelectItem currentSearchFor) {
    this.currentSearchFor = currentSearchFor;
  }

  public PickListModel getFilterPickListModel() {
    return filterPickListModel;
  }

  public void setFilterPickListModel(PickListModel filterPickListModel) {
    this.filterPickListModel = filterPickListModel;
  }

  public HashMap<Integer, ArrayList<SelectItem>> getOperators() {
    return operators;
  }

  public void setOperators(HashMap<Integer, ArrayList<SelectItem>> operators) {
    this.operators = operators;
  }

  /**
   * Despite the name, returns the search-for operators; the filter side has its own getter.
   */
  public ArrayList<SelectItem> getCurrentOperators() {
    return currentSearchOperators;
  }

  public void setCurrentOperators(ArrayList<SelectItem> currentOperators) {
    this.currentSearchOperators = currentOperators;
  }

  public ArrayList<SearchSelectItem> getSearchForList() {
    return searchForList;
  }

  /**
   * The list must be non-empty, or get(0) throws IndexOutOfBoundsException. This does not call
   * updateCurrentOperators, so the operator list stays unchanged until changeSearchForOperators or
   * updateCurrentOperators runs.
   */
  public void setSearchForList(ArrayList<SearchSelectItem> searchForList) {
    this.searchForList = searchForList;

    // set the default selected item. By default is the first from the list.
    setCurrentSearchFor(searchForList.get(0));
    setSearchFor(1);
  }

  public ArrayList<? extends SelectItem> getFilterOptionsList() {
    return filterOptionsList;
  }

  public void setFilterOptionsList(ArrayList<? extends SelectItem> filterOptionsList) {
    this.filterOptionsList = filterOptionsList;
  }

  /**
   * This and the checks below each test the current search-for item's type; with nothing selected,
   * all of them return false.
   */
  public boolean isDateFieldActive() {
    if (currentSearchFor == null) {
      return false;
    }

    return currentSearchFor.getType() == SearchSelectItem.TYPE_DATE;
  }

  /**
   * Plain SelectItem filter entries never count as date fields; only a SearchSelectItem of type 2
   * does.
   */
  public boolean isDateFilterFieldActive() {
    if (currentFilterFor == null) {
      return false;
    }

    return (currentFilterFor instanceof SearchSelectItem &&
            ((SearchSelectItem)currentFilterFor).getType() == SearchSelectItem.TYPE_DATE);
  }

  public boolean isNumberFieldActive() {
    if (currentSearchFor == null) {
      return false;
    }

    return currentSearchFor.getType() == SearchSelectItem.TYPE_NUMBER;
  }

  public boolean isStringFieldActive() {
    if (currentSearchFor == null) {
      return false;
    }

    return currentSearchFor.getType() == SearchSelectItem.TYPE_STRING;
  }

  public boolean isDelDateFieldActive() {
    if (currentSearchFor == null) {
      return false;
    }

    return currentSearchFor.getType() == SearchSelectItem.TYPE_DEL_DATE;
  }

  /**
   * True for either type 6 or type 5.
   */
  public boolean isDelNoteFieldActive() {
    if (currentSearchFor == null) {
      return false;
    }

    return ((currentSearchFor.getType() == SearchSelectItem.TYPE_DEL_NOTE) ||
            (currentSearchFor.getType() == SearchSelectItem.TYPE_INV_NO));
  }

  public boolean isProductFieldActive() {
    if (currentSearchFor == null) {
      return false;
    }

    return currentSearchFor.getType() == SearchSelectItem.TYPE_PRODUCT;
  }

  public boolean isCustomerFieldActive() {
    if (currentSearchFor == null) {
      return false;
    }

    return currentSearchFor.getType() == SearchSelectItem.TYPE_CUSTOMER;
  }

  public boolean isWebUserFieldActive() {
    if (currentSearchFor == null) {
      return false;
    }

    return currentSearchFor.getType() == SearchSelectItem.TYPE_CREATINGWEBUSER;
  }

  /**
   * Choices for the product value when type 7 is selected.
   */
  public ArrayList<SelectItem> getSearchProducts() {
    return searchProducts;
  }
  public void setSearchProducts(ArrayList<SelectItem> searchProducts) {
    this.searchProducts = searchProducts;
  }

  public ArrayList<SelectItem> getSearchCustomers() {
    return searchCustomers;
  }
  public void setSearchCustomers(ArrayList<SelectItem> searchCustomers) {
    this.searchCustomers = searchCustomers;
  }

  public ArrayList<SelectItem> getSearchWebUsers() {
    return searchWebUsers;
  }
  public void setSearchWebUsers(ArrayList<SelectItem> searchWebUsers) {
    this.searchWebUsers = searchWebUsers;
  }

  /**
   * Set by updateCurrentFilterOperators to a list from operators, or to the placeholder list.
   */
  public ArrayList<SelectItem> getCurrentFilterOperators() {
    return currentFilterOperators;
  }

  public void setCurrentFilterOperators(ArrayList<SelectItem> currentFilterOperators) {
    this.currentFilterOperators = currentFilterOperators;
  }

  public int getFilterType() {
    return filterType;
  }

  public void setFilterType(int filterType) {
    this.filterType = filterType;
  }

  /**
   * Starts true after init and changes only through updateCurrentFilterOperators once a filter
   * item is resolved, or through this setter.
   */
  public boolean isFilterOperatorsDisabled() {
    return filterOperatorsDisabled;
  }

  public void setFilterOperatorsDisabled(boolean filterOperatorsDisabled) {
    this.filterOperatorsDisabled = filterOperatorsDisabled;
  }

  public SelectItem getCurrentFilterFor() {
    return currentFilterFor;
  }

  public void setCurrentFilterFor(SelectItem currentFilterFor) {
    this.currentFilterFor = currentFilterFor;
  }

  /**
   * Read only through this pair; nothing else in this class sets or clears it, including reset.
   */
  public Date getSearchFilterDate() {
    return searchFilterDate;
  }

  public void setSearchFilterDate(Date searchFilterDate) {
    this.searchFilterDate = searchFilterDate;
  }
}
