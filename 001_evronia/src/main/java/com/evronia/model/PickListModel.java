/*
 * Backs a multi-select pick list for report filters: initialize turns a list of persistent
 * business objects into labelled select items, sorting them first and zero-padding numbers where
 * needed, and then resets the selection. selectionChanged reacts to the UI selection by rebuilding
 * the display label and a comma-separated id string, then notifies one optional listener. The
 * report methods and getIdListFromPickListModel later map the selected item values back to
 * persistent ids through WEBUtilities, treating an empty or complete selection as all items
 * depending on defaultAll. initialize, sorting of products and anything else that reads the web
 * user need a current JSF request with a "webuser" session attribute.
 */
package com.evronia.model;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WebOrder;
import obvatia.bl.pwb.Client;
import obvatia.bl.scan.TransactionType;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.util.ABSUtil;

import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PickListModel implements Serializable {

	/**
	 * Select items built by initialize, in the sorted order of the source list; selected values
	 * are resolved back to ids by searching this list.
	 */
	private List<AbsSelectItem> data = new ArrayList<AbsSelectItem>();
	/**
	 * Text shown for the current selection: a single item's label, the raw selected value, or the
	 * translated all or multiple text.
	 */
	private String selectedDataStr;
	/**
	 * Comma-separated persistent ids of the current selection, a single id, or null when the
	 * selection means all items; set by resetSelection and selectionChanged.
	 */
	private String selectedValuesAsString;
	/**
	 * The loops that read this list cast each element to String, so a non-string element there
	 * throws ClassCastException.
	 */
	private List<SelectItem> selectedData = new ArrayList<SelectItem>();
	/**
	 * Transient, so a deserialized model has no listener until addPropertyChangeListener is called
	 * again.
	 */
	private transient PropertyChangeListener propertyChangeListener;
	/**
	 * Largest number found by the last initialize call, or -1; its digit count sets the
	 * zero-padding width of department and distribution point labels.
	 */
	private long maxNumber = -1;
	/**
	 * When true, selecting every item counts the same as selecting none; when false, only an empty
	 * selection means all.
	 */
	private boolean defaultAll = true;

	public List<AbsSelectItem> getData() {
		return data;
	}

	public void setData(List<AbsSelectItem> data) {
		this.data = data;
	}

	public String getSelectedDataStr() {
		return selectedDataStr;
	}

	public void setSelectedDataStr(String selectedDataStr) {
		this.selectedDataStr = selectedDataStr;
	}

	public List<SelectItem> getSelectedData() {
		return selectedData;
	}

	public void setSelectedData(List<SelectItem> selectedData) {
		this.selectedData = selectedData;
	}

	public boolean isDefaultAll() {
		return defaultAll;
	}

	public void setDefaultAll(boolean defaultAll) {
		this.defaultAll = defaultAll;
	}

	/**
	 * Also replaces a null selection with an empty list, so callers can use selectedData
	 * afterwards. Example: with 5 items, 0 or 5 selected values give true, 3 give false.
	 */
	public boolean isAllItemsSelected() {
		if (selectedData == null) {
			selectedData = new ArrayList<SelectItem>();
		}
		return (selectedData.size() == 0 || selectedData.size() == data.size());
	}
	
	/**
	 * Marks the report as unfiltered: the all flag is "true" and the list parameter gets -1.
	 */
	public static void fillDefaultReportParameters(ReportEngineNew ren, String paramAll, String paramList) {
		ren.setParameter(paramAll, String.valueOf(true));
		ren.setParameter(paramList, "-1");
	}

	public void fillReportParameters(ReportEngineNew ren, String paramAll, String paramList) {
		if (selectedData == null) {
			selectedData = new ArrayList<SelectItem>();
		}
		// With defaultAll, an empty or complete selection is unfiltered; without it, only an empty
		// one is, so picking all 5 of 5 items sends all 5 ids explicitly.
		boolean defaultParams = defaultAll && isAllItemsSelected();
		defaultParams = defaultParams || (!defaultAll && selectedData.size() == 0);

		if (defaultParams) {
			fillDefaultReportParameters(ren, paramAll, paramList);
		} else {
			// not selected ALL
			ren.setParameter(paramAll, String.valueOf(false));
			// deele selecteerde groepen af en voeg toe een voor een
			Iterator iter = selectedData.iterator();
			while (iter.hasNext()) {
				String code = (String) iter.next();
				// Looks up the persistent id of the item whose value matches the selected code;
				// unboxing throws NullPointerException if the lookup yields null.
				long id = (Long) WEBUtilities.retreiveIdForAbsSelectItem(data, code);
				// Called once per selected id with the same parameter name, in selection order.
				ren.setParameter(paramList,String.valueOf(id));
			}
		}
	}
	/**
	 * Returns the ids of the selected items, or of all items when nothing or everything is selected.
	 */
	public ArrayList<Long> getIdListFromPickListModel(){
		boolean defaultParams = isAllItemsSelected(); //LET OP selectedItems is opgevuld
		ArrayList<Long> listOfIds = new ArrayList<Long>();
		// Unlike the report methods this ignores defaultAll, so an empty or complete selection
		// yields every item's id in data order.
		defaultParams = defaultParams || (selectedData.size()==0);
		if(defaultParams){
			for(AbsSelectItem si: data){
				listOfIds.add(si.getPersistentObjectId());
			}
		} else {
			Iterator iter = selectedData.iterator();
			while (iter.hasNext()) {
				// Uses toString rather than a cast, so any element is accepted here as long as its
				// text matches an item value.
				String code = iter.next().toString();
				long id = (Long) WEBUtilities.retreiveIdForAbsSelectItem(data, code);
				listOfIds.add(id);
			}
			
		}
		return listOfIds;
	}

	/**
	 * Follows the same default rules as fillReportParameters; only the single-selection case
	 * differs.
	 */
	public void fillReportParametersAddDummyParameter(ReportEngineNew ren, String paramAll, String paramList) {
		if (selectedData == null) {
			selectedData = new ArrayList<SelectItem>();
		}
		boolean defaultParams = defaultAll && isAllItemsSelected();
		defaultParams = defaultParams || (!defaultAll && selectedData.size() == 0);

		if (defaultParams) {
			fillDefaultReportParameters(ren, paramAll, paramList);
		} else {
			// not selected ALL
			ren.setParameter(paramAll, String.valueOf(false));
			// deele selecteerde groepen af en voeg toe een voor een
			Iterator iter = selectedData.iterator();
			while (iter.hasNext()) {
				String code = (String) iter.next();
				long id = (Long) WEBUtilities.retreiveIdForAbsSelectItem(data, code);
				ren.setParameter(paramList,String.valueOf(id));
			}
			// a single selection gets an extra dummy value -1
			if (selectedData.size() == 1) ren.setParameter(paramList, String.valueOf(-1));
		}
	}

	/**
	 * Joins the selected ids with commas, e.g. values with ids 7 and 9 give "7,9"; returns null
	 * when the selection is empty or complete.
	 */
	private String getSelectedDataAsString() {
		String dataString = null;
		if (!isAllItemsSelected() && selectedData != null) {
			// deele groepen af en voeg toe een voor een
			Iterator iter = selectedData.iterator();
			while (iter.hasNext()) {
				String code = (String) iter.next();
				long id = (Long) WEBUtilities.retreiveIdForAbsSelectItem(data, code);
				if (dataString == null) {
					dataString = "";
				}
				dataString += id;
				if (iter.hasNext()) {
					dataString += ",";
				}
			}
		}
		return dataString;
	}

	/**
	 * Clears the selection and resets the selection texts.
	 */
	public void resetSelection() {
		selectedData = new ArrayList<SelectItem>(); // all items
		// A list with exactly one item under defaultAll shows that item instead of the all text,
		// matching the same case in selectionChanged.
		if (defaultAll && data.size() == 1 && data.get(0) != null) {
			AbsSelectItem item = (AbsSelectItem)data.get(0);
			selectedDataStr = item.getLabel();
			selectedValuesAsString = String.valueOf(item.getPersistentObjectId());
		} else {
			selectedDataStr = Utils.translate("option.all");
			selectedValuesAsString = null;
		}
	}

	/**
	 * Sorts the list in place, ascending, on the named property; a null property falls back to the
	 * per-type default chosen below.
	 */
	public static void sortInitialCollection(List originalData,String propertyToSortOn) {
		String[] props = new String[1];
		props[0]= propertyToSortOn;
		boolean[] asc = new boolean[1];
		asc[0] = true;
		sortInitialCollection(originalData,props,asc);
	}
	
	@SuppressWarnings("deprecation")
	private static void sortInitialCollection(List originalData, String[] props,boolean[] asc) {
		// Null or empty lists are left untouched.
		if (originalData != null && originalData.size() > 0) {
			// An explicit property wins; the recursive calls below always pass one, so the
			// recursion goes only one level deep.
			if (props != null && props.length > 0 && props[0] != null) {
				WEBUtilities.sortCollection(originalData, props,asc);
			} else {
				// default sorting
				Object obj = originalData.get(0);
				// The default is chosen from the first element only, and the first matching check
				// wins; types with no check, such as CustomerActivities, keep their current order.
				if (obj instanceof Customer || obj instanceof Department) {
					sortInitialCollection(originalData, "number");
					return;
				}
				if (obj instanceof DistributionPoint) {
					// sort on distribution point number
					sortInitialCollection(originalData, "distributionPointNumber");
					return;
				}
				if (obj instanceof Product) {
					// Products follow the user's display setting: by description when only
					// descriptions are shown, else by code, matching the labels built in
					// buildSelectItemFromPo.
					WEBUser webUser = retrieveWebUser();
					if (webUser.isProductDescriptionOnly()) {
						sortInitialCollection(originalData,"strDescription");
					} else {
						sortInitialCollection(originalData,"code");
					}
					return;
				}
				if (obj instanceof TransactionType) {
					// sort on ID
					sortInitialCollection(originalData, "ID");
					return;
				}
				if (obj instanceof Client) {
					// sort on client number
					sortInitialCollection(originalData, "clientNumber");
					return;
				}
				if (obj instanceof WebOrder) {
					// sort on web order number
					sortInitialCollection(originalData, "webOrderNumber");
					return;
				}
				if (obj instanceof ReasonCode ||
					obj instanceof FinishingMethod ||
					obj instanceof Stay ||
					obj instanceof Flag ||
					obj instanceof SizeDefinition) {
					sortInitialCollection(originalData,"strDescription");
					return;
				}
				if (obj instanceof Activity || obj instanceof ProductGroup) {
					sortInitialCollection(originalData,"code");
				}
				if (obj instanceof CostCenter 	|| 
						obj instanceof DeliveryPoint	|| 
						obj instanceof WearerFunction ||
						obj instanceof StockCountSchedule) {
					
					sortInitialCollection(originalData,"description");
					return;
				}
			}
		}
	}

	/**
	 * Builds items with the per-type default sort order.
	 */
	public void initialize(List originalData) {
		initialize(originalData, null);
	}
	   
	public void initialize(List originalData, String propertyToSortOn) {
		data = new ArrayList<AbsSelectItem>();
		// The web user and language are read before the empty check, so even an empty list needs a
		// JSF request with a web user in the session.
		WEBUser webUser = retrieveWebUser();
		Language language = getLanguageForDescriptions();
		if (originalData != null && originalData.size() > 0) {

			// Sorts the caller's list in place, so the caller sees the new order too.
			sortInitialCollection(originalData, propertyToSortOn);

			// determine max number
			long maxNumber = -1;
			if (originalData != null && originalData.size() > 0) {
				Object obj = originalData.get(0);
				// The padding width is computed only for these four types; for all others
				// maxNumber stays -1.
				if (obj instanceof Customer || obj instanceof CustomerActivities || obj instanceof Department || obj instanceof DistributionPoint) {
					Iterator it = originalData.iterator();
					while (it.hasNext()) {
						long number = 0;
						// Branches test the first element's type, not the current one, so every
						// element is cast to that type; each pass must call it.next() exactly
						// once.
						if (obj instanceof Customer) {
							number = ((Customer) it.next()).getNumber();
						} if (obj instanceof CustomerActivities) {
							number = ((CustomerActivities) it.next()).getActivity().getID();
						}
						if (obj instanceof Department) {
							number = ((Department) it.next()).getNumber();
						}
						if (obj instanceof DistributionPoint) {
							number = ((DistributionPoint) it.next()).getDistributionPointNumber();
						}
						if (number > maxNumber) {
							maxNumber = number;
						}
					}
				}
			}
			// Example: departments numbered 7, 42 and 120 give 120, so labels are padded to three
			// digits, such as 007.
			this.maxNumber = maxNumber;
			
			Iterator it = originalData.iterator();
			while (it.hasNext()) {
				// Every element must be a PersistentObject; a null element becomes a null entry in
				// data.
				PersistentObject po = (PersistentObject) it.next();
				data.add(buildSelectItemFromPo(po, language,webUser,this.maxNumber));
			}
		}
		// Always runs, so initialize clears any earlier selection, even for an empty list.
		resetSelection();
	}
	
	/**
	 * Returns the description unchanged unless it is null or blank; then it returns the code,
	 * three spaces and the translated not-found text, e.g. code "AB" gives "AB   " plus that text,
	 * or only the text when code is null.
	 */
	public static String getFormattedDescription(String description,String code) {
		String desc = description;
		if (desc == null) {
			desc ="";
		}
		if (desc.trim().equals("")) {
			desc = (code != null ? code + "   " : "") + Utils.translate("error.descriptionNotFound");
		}
		return desc;
	}

	/**
	 * Prefixes a non-blank description with the code and seven spaces, e.g. "Shirts" with code
	 * "10" gives "10       Shirts"; a null description is first replaced by the code, so the
	 * result is code, spaces, code; a blank one is returned as is; both null throws
	 * NullPointerException at trim.
	 */
	public static String getFormattedDescriptionCodeDescription(String description,String code) {
		String desc = description;
		if (desc == null) {
			desc = code;
		}
		if (!desc.trim().equals("")) {
			desc = code + "       " + desc;
		} 
		return desc;
	}

	/**
	 * Build dropdown item from given data-object
	 */
	public static AbsSelectItem buildSelectItemFromPo(PersistentObject po, Language language, WEBUser webUser, long maxNumber) {
		if (po == null) {
			return null;
		}
		if (po instanceof Customer) {
			Customer c = (Customer) po;

			String desc = "" + c.getNumber() + "   " + c.getName();
			return new AbsSelectItem(c.getID(), String.valueOf(c.getNumber()), desc);

		} if (po instanceof CustomerActivities) {
			CustomerActivities ca = (CustomerActivities) po;

			// Uses the activity's id and code rather than the link object's own, with the
			// localized description after a leading space, or only the space when none exists.
			String desc = " " + (ca.getActivity().getDescription(language) != null ? ca.getActivity().getDescription(language).getDescription() : "");
			return new AbsSelectItem(ca.getActivity().getID(), String.valueOf(ca.getActivity().getCode()), desc);

		} if (po instanceof Department) {
			Department d = (Department) po;
			// Width is the digit count of maxNumber from initialize; with the -1 default it is 2.
			int noOfLeadingZeroes = String.valueOf(maxNumber).length();

			String desc = ABSUtil.LeftPad("" + d.getNumber(), noOfLeadingZeroes, '0') + "   " + d.getDescription();
			return new AbsSelectItem(d.getID(), String.valueOf(d.getNumber()), desc);

		} if (po instanceof DistributionPoint) {
			DistributionPoint d = (DistributionPoint) po;
			int noOfLeadingZeroes = String.valueOf(maxNumber).length();

			String desc = ABSUtil.LeftPad("" + d.getDistributionPointNumber(), noOfLeadingZeroes, '0') + " " + d.getDescription() + " ";
			// The value joins the point number with its department id, e.g. point 5 in department
			// 42 gives "5-42", or "5-" without a department, so points sharing a number in
			// different departments get different values.
			return new AbsSelectItem(d.getID(), String.valueOf(d.getDistributionPointNumber() + "-" + (d.getDepartment() != null ? d.getDepartment().getID() : "")), desc);

		} if (po instanceof TransactionType) {
			TransactionType tt = (TransactionType) po;

			String desc = "";
			if (tt.getDescription(language) != null) {
					desc = tt.getDescription(language).getDescription();
			}
			// Falls back to the factory description when the localized text is missing or blank.
			if (desc == null || desc.trim().equalsIgnoreCase("")) {
				desc = tt.getFactoryDescription();
			}
			return new AbsSelectItem(tt.getID(),String.valueOf(tt.getID()), desc);
		} if (po instanceof Product) {
			Product p = (Product) po;
			String desc = "";
			// In description-only mode the label is the description, or the code plus not-found
			// text; otherwise the code always leads, e.g. "P100   Shirt".
			if (webUser.isProductDescriptionOnly()) {
				desc = getFormattedDescription(p.getStrDescription(),p.getCode());
			} else {
				desc = p.getStrDescription();
				if (desc == null) {
					desc ="";
				}
				if (desc.trim().equals("")) {
					desc = p.getCode() + "   " + Utils.translate("error.descriptionNotFound");
				} else {
					desc = p.getCode() + "   " + desc;
				}
			}
			return new AbsSelectItem(p.getID(),p.getCode(), desc);
		} if (po instanceof CostCenter) {
			CostCenter cc = (CostCenter) po;
			String desc = getFormattedDescription(cc.getDescription(),cc.getCode());
			return new AbsSelectItem(cc.getID(),cc.getCode(), desc);
		} if (po instanceof DeliveryPoint) {
			DeliveryPoint dp = (DeliveryPoint) po;
			String desc = getFormattedDescription(dp.getDescription(),dp.getCode());
			return new AbsSelectItem(dp.getID(),dp.getCode(), desc);
		} if (po instanceof ReasonCode) {
			ReasonCode rc = (ReasonCode) po;
			String desc = getFormattedDescription(rc.getStrDescription(),rc.getCode());
			return new AbsSelectItem(rc.getID(),rc.getCode(), desc);
		} if (po instanceof WearerFunction) {
			WearerFunction wf = (WearerFunction) po;
			String desc = getFormattedDescription(wf.getDescription(),wf.getCode());
			return new AbsSelectItem(wf.getID(),wf.getCode(), desc);
		} if (po instanceof CustomerActivities) {
			CustomerActivities cd = (CustomerActivities) po;
			String desc = getFormattedDescription(cd.getActivity().getDescription(webUser.getLanguage()).getDescription(),cd.getActivity().getCode());
			return new AbsSelectItem(cd.getID(),cd.getActivity().getCode(), desc);
		} if (po instanceof ProductGroup) {
			ProductGroup pg = (ProductGroup) po;
			String desc = getFormattedDescriptionCodeDescription(pg.getStrDescription(),pg.getCode());
			// A label that contains the translated not-found text is replaced by an empty string.
			return new AbsSelectItem(pg.getID(),pg.getCode(),desc.contains(Utils.translate("error.descriptionNotFound")) ? "":desc);
		} if (po instanceof FinishingMethod) {
			FinishingMethod a = (FinishingMethod) po;
			String desc = getFormattedDescription(a.getStrDescription(),a.getCode());
			return new AbsSelectItem(a.getID(),a.getCode(), desc);
		} if (po instanceof Stay) {
			Stay a = (Stay) po;
			// A null description falls back to the factory description before the usual blank
			// handling.
			String desc = a.getStrDescription() == null ? a.getFactoryDescription():a.getStrDescription();
			desc = getFormattedDescription(desc,a.getCode());
			return new AbsSelectItem(a.getID(),a.getCode(), desc);
		} if (po instanceof Flag) {
			Flag a = (Flag) po;
			String desc = getFormattedDescription(a.getStrDescription(),a.getCode());
			return new AbsSelectItem(a.getID(),a.getCode(), desc);
		} if (po instanceof Activity) {
			Activity a = (Activity) po;
			String desc = getFormattedDescriptionCodeDescription(a.getStrDescription(),a.getCode());
			return new AbsSelectItem(a.getID(),a.getCode(), desc);
		} if (po instanceof StockCountSchedule) {
			StockCountSchedule a = (StockCountSchedule) po;
			String desc = getFormattedDescription(a.getDescription(),a.getCode());
			return new AbsSelectItem(a.getID(),a.getCode(), desc);
		} if (po instanceof Client) {
			Client a = (Client) po;
			String desc =  "" + a.getClientNumber() + "   " + a.getName();
			// Clients, web orders and size definitions use their id string as the item value
			// instead of a code.
			return new AbsSelectItem(a.getID(),"" + a.getID(), desc);
		} if (po instanceof WebOrder) {
			WebOrder a = (WebOrder) po;
			String desc =  "" + a.getWebOrderNumber();
			return new AbsSelectItem(a.getID(),"" + a.getID(), desc);
		}
		 if (po instanceof SizeDefinition) {
			  SizeDefinition a = (SizeDefinition) po;
			  String desc = getFormattedDescription(a.getStrDescription(), a.getCode());
			  return new AbsSelectItem(a.getID(),"" + a.getID(), desc);
		  }

		// Any persistent type without a branch above fails here, naming its class.
		throw new UnsupportedOperationException("Please implement " + po.getClass().getName() + " class inside com.evronia.model.PickListModel.buildSelectItemFromPo(PersistentObject po) method !!!");
	}

	private Language getLanguageForDescriptions() {
		WEBUser webUser = retrieveWebUser();
		return webUser.getLanguage();
	}

	/**
	 * Reads the "webuser" session attribute of the current JSF request; getSession creates a
	 * session when none exists, and outside a JSF request FacesContext.getCurrentInstance returns
	 * null, so this throws NullPointerException.
	 */
	private static WEBUser retrieveWebUser() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		return webUser;
	}

	public void selectionChanged(ValueChangeEvent evt) {
		Object newValue = evt.getNewValue();
		Object[] selectedValues = null;
		// The new value may arrive as a List or an array; any other type leaves selectedValues
		// null and the length checks below throw NullPointerException.
		if (newValue instanceof List) {
			List list = (List) newValue;
			selectedValues = list.toArray();
		} else if (newValue instanceof Object[]) {
			selectedValues = (Object[]) evt.getNewValue();
		}

		// Both branches build the same label and id string; they differ only in whether selecting
		// every item counts as all.
		if (!defaultAll) {
			// run ends by doing a propertyChange
			if (selectedValues.length == 0) {
				selectedDataStr = Utils.translate("option.all");
				selectedValuesAsString = null;
			} else if(selectedValues.length == 1){
				boolean found = false;
				if(data!= null){
					Iterator<AbsSelectItem> iter = data.iterator();
					while(!found && iter.hasNext()){
						AbsSelectItem item = (AbsSelectItem)iter.next();
						if(item.getValue().equals(selectedValues[0])){
							selectedDataStr = item.getLabel();
							selectedValuesAsString = String.valueOf(item.getPersistentObjectId());
							found = true;
						}
					}
				}
				// An unmatched value is shown as raw text, and selectedValuesAsString keeps its
				// previous content.
				if(!found){
					selectedDataStr = ""+selectedValues[0];
				}
			} else {
				// Example: values matching items with ids 3 and 8 give "3,8".
				selectedDataStr = Utils.translate("option.multiple");
				selectedValuesAsString = "";
				for(int i =0; i<selectedValues.length; i++){
					long id = (Long)WEBUtilities.retreiveIdForAbsSelectItem(data, String.valueOf(selectedValues[i]));
					selectedValuesAsString = selectedValuesAsString + String.valueOf(id);
					if(i<selectedValues.length-1){
						selectedValuesAsString = selectedValuesAsString + ",";
					}
				}
			}

		} else
			if (selectedValues.length == 0 || (selectedValues.length == data.size())) {
				// A one-item list shows that item even when the selection is empty.
				if(data.size() == 1 && data.get(0) != null){
					AbsSelectItem item = (AbsSelectItem)data.get(0);
					selectedDataStr = item.getLabel();
					selectedValuesAsString = String.valueOf(item.getPersistentObjectId());
				}else{
					selectedDataStr = Utils.translate("option.all");
					selectedValuesAsString = null;
				}
			} else if (selectedValues.length == 1) {
				boolean found = false;
				if(data!= null){
					Iterator<AbsSelectItem> iter = data.iterator();
					while(!found &&  iter.hasNext()){
						AbsSelectItem item = (AbsSelectItem)iter.next();
						if(item.getValue().equals(selectedValues[0])){
							selectedDataStr = item.getLabel();
							selectedValuesAsString = String.valueOf(item.getPersistentObjectId());
							found = true;
						}
					}
				}
				if(!found){
					selectedDataStr = ""+selectedValues[0];
				}
			} else {
				selectedDataStr = Utils.translate("option.multiple");
				selectedValuesAsString = "";
				for(int i =0; i<selectedValues.length; i++){
					long id = (Long)WEBUtilities.retreiveIdForAbsSelectItem(data, String.valueOf(selectedValues[i]));
					selectedValuesAsString = selectedValuesAsString + String.valueOf(id);
					if(i<selectedValues.length-1){
						selectedValuesAsString = selectedValuesAsString + ",";
					}
				}
			}

		// The listener is told only after the label and id string are updated, with the event's
		// old and new values under the name "valueChanged".
		if (propertyChangeListener != null) {
			PropertyChangeEvent evt2 = new PropertyChangeEvent(this, "valueChanged", evt.getOldValue(), evt.getNewValue());
			propertyChangeListener.propertyChange(evt2);
		}
	}

	/**
	 * Keeps a single listener; a second call replaces the first.
	 */
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		this.propertyChangeListener = propertyChangeListener;
	}

	public String getSelectedValuesAsString() {
		return selectedValuesAsString;
	}

	public void setSelectedValuesAsString(String selectedValuesAsString) {
		this.selectedValuesAsString = selectedValuesAsString;
	}
}
