/*
 * Backs a JSF garment detail page. garmentDetails loads one garment item with its product,
 * finishing method, flags and modifications, stores the item and its flags in the HTTP session,
 * and builds the list of flags a user may still add. The flag actions work in pairs:
 * prepareAddFlag before addFlag, prepareDeleteFlag before deleteFlag, and SetModifyMode before
 * modifyFlag. In each pair the first step fills bean fields or session keys (deleteFlagID,
 * modifyFlagID) that the second reads. Each save sends one list of UniqueItemFlag objects marked
 * I, U or D to the scan manager, logs the user action, then calls garmentDetails again to reload
 * session state.
 */
package com.evronia.action.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.product.Product;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class GarmentDetail extends ActionAbstract {

	/**
	 * Options for the add-flag drop-down. The value is the flag ID as a string and the label is
	 * the description in the user's language, or the flag code. garmentDetails rebuilds and sorts
	 * it by label on every call.
	 */
	private ArrayList<SelectItem>	gflags		            = new ArrayList<SelectItem>();

	/**
	 * Maps flag ID to flag code for the offered flags. garmentDetails fills it and addFlag reads
	 * it only to build the log text.
	 */
	private HashMap<Long, String>	flagCodes	            = null;
	private String					freeText		        = "";
	/**
	 * ID of the flag chosen in the form. "-1" means none is chosen, and then addFlag sends no
	 * insert.
	 */
	private String					selectedFlagID          = "-1";

	private String					flagDesc		        = "";
	
	/**
	 * Start date shown in the add or modify form. addFlag and modifyFlag use the current time when
	 * it is null.
	 */
	private Date					startDate		        = new Date();

	/**
	 * Either "Add" (set by prepareAddFlag) or "Modify" (set by SetModifyMode), so the page knows
	 * which form mode is active.
	 */
	private String	     	action		                = null;
	private FormBasic		tableForm	                = new FormBasic();
	
	/**
	 * True when the flag picked for deletion or modification is an automatic flag. Set by
	 * prepareDeleteFlag and SetModifyMode.
	 */
	private boolean autoFlag;
	
	// Modification Description
	private ArrayList<String> modifGroupCode          = null;
	/**
	 * Parallel to modifGroupCode: entry k belongs to the group code at index k. It is null when
	 * the item has no modification in that group.
	 */
	private ArrayList<String> modifDescription        = null;
	private boolean modificationsPresent;

	public GarmentDetail() {
	}

	/*
	 * Set Garment information based on selection from a list
	 */
	public void garmentDetails() {
		// Overload for calls without a JSF event. The save actions use it to reload page data
		// after writing flags.
		garmentDetails(null);
	}
	
	public void garmentDetails(ActionEvent evt) {

		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest) ec.getRequest();
		HttpSession sess = req.getSession();
		ServletContext servletContext = (ServletContext) ec.getContext();
		// The application server proxy is shared through the servlet context under
		// "proxyappserver", not through the session.
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		
		WEBUser webuser = (WEBUser) sess.getAttribute("webuser");

		// The customer comes from WearersAction rather than the session, and its ID scopes the
		// item, wearer and product lookups below.
		Customer cust = WearersAction.getCustomerForWebWearer();
		Plant plant = (Plant) sess.getAttribute("plant");
		Map reqPar = ec.getRequestParameterMap();
		String idcode = (String) reqPar.get("idcode");

		// check if the "RepairPointer" auto flag (type 3) is set for the current plant. If yes, the "Edit" button will be shown
		Flag repairPointerFlag = proxyAppServer.getAutoFlag(3, plant.getID());
		// Read-only web users never get the edit button, even when the plant has that auto flag.
		if(repairPointerFlag!=null && !webuser.isReadOnly()) {
			sess.setAttribute("showRepairPointer", true);
		}
		else
			sess.setAttribute("showRepairPointer", false);
			
		try {
			// The request parameter idcode selects a new item. Without it the page reloads the
			// item already in the session, which is how the save actions refresh. A non-numeric
			// idcode throws and ends in the catch below.
			long uniqueItemID = -1;
			if(idcode!=null) 
				uniqueItemID = Long.valueOf(idcode);
			else 
				uniqueItemID = ((UniqueItemNonPool)sess.getAttribute("uniqueitem")).getID();

			UniqueItemNonPool uinp = proxyAppServer.getScanMgr().getNonPoolGarmentForWEB(cust.getID(), uniqueItemID, webuser.getLanguage().getID());
			// Replaces the item's wearer employment with the full record, loaded by its ID and
			// scoped to the customer.
			uinp.setWearerEmployment(proxyAppServer.getGarmentMgr().getWearerEmploymentForWEB(cust.getID(), uinp.getWearerEmployment().getID()));

			Product productDes = uinp.getProduct();

			String customerDescription = null;
			String description = null;
	        // A customer-specific product entry, when present, supplies a custom description that
	        // takes precedence over the product's own text.
	        ProductListPerCustomer plpc = ProxyAppServer.getInstance().getScanMgr().getProductListPerCustomer(cust.getID(), productDes.getID(), -1L, -1L, ABSUtil.fromDateToLong((java.sql.Date)null));            
	        if (plpc != null) {
	        	customerDescription = plpc.getCustomDescription();
	        }
			
	    	if(customerDescription == null) {
	    		// Only an explicit TRUE setting for the plant switches to the product's long
	    		// description in the user's language. Null or false leaves description null, so
	    		// the plain description is used below.
	    		Boolean displayLongDescription = (Boolean)ProxyAppServer.getInstance().getSettingValue(plant, "SHOWLONGPRODUCTDESC");
	    		if(displayLongDescription != null && displayLongDescription == true) {
	    			Product product = (Product) ProxyAppServer.getInstance().getProductMgr().getProductInfo(productDes.getID());
	    			
	    			long lanCode = webuser.getLanguage().getID();
	    			DescriptionObject dObj = product.getLongDescription(new Language(lanCode));
	    			if (dObj != null && dObj.getDescription() != null){
	    				description = dObj.getDescription();
	    			}
	    		}
	    	} else {
	    		description = customerDescription;
	    	}
	    	
	    	// The label goes into the product's ABCCode field. Only the user value "false"
	    	// prefixes the code: code T100 and description Jacket give "T100  Jacket", with two
	    	// spaces. Any other value shows the description alone.
	    	if(Utils.readPrivateVar(webuser, "productDescriptionOnly").equals("false")) {
	    		if (description != null){
	    			productDes.setABCCode(productDes.getCode()+ "  " + description);
	    		} else {
	    			productDes.setABCCode(productDes.getCode()+ "  " + productDes.getStrDescription());
	    		}
	    	} else {
				if (description != null){
					productDes.setABCCode(description);
    			} else {
    				productDes.setABCCode(productDes.getStrDescription());
    			}
	    	}
			
			// Reloads the full finishing method and adds one more description object with a null
			// language. It holds the user-language text, or the code when that language has none,
			// and the method is then put back on the item.
			FinishingMethod finMethod = (FinishingMethod)proxyAppServer.getProductMgr().genericLoad(uinp.getFinishingMethod().getID(), FinishingMethod.class);
			DescriptionObject finMethoDetaildObj = finMethod.getDescription(webuser.getLanguage());
			DescriptionObject finMethoddDetailObjNew = new DescriptionObject('X', 
					null,
					(finMethoDetaildObj == null ? finMethod.getCode() : finMethoDetaildObj.getDescription()));
			finMethod.addDescription(finMethoddDetailObjNew);
			uinp.setFinishingMethod(finMethod);
			
			// These two session keys are the state the flag actions read. addFlag, deleteFlag and
			// modifyFlag use uniqueitem; prepareDeleteFlag, SetModifyMode and modifyFlag use
			// uniqueitemflags.
			sess.setAttribute("uniqueitem", uinp);
			sess.setAttribute("uniqueitemflags", uinp.getAllUniqueItemFlags());
			
			AppServerServlet.LogInfo(" PRODUCT_ID : " + uinp.getProduct().getID());

			// Selects flags that match the flagType and useinwebapplication conditions. A null
			// result is treated as no flags.
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("flagType", 1, 1L, 9);
			sc.addCondition("useinwebapplication", 1, Boolean.TRUE, 9);
			ArrayList flags = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, Flag.class);
			if (flags == null) {
				flags = new ArrayList();
			}
			gflags = new ArrayList<SelectItem>();
			flagCodes = new HashMap<Long, String>();
			for (Iterator it = flags.iterator(); it.hasNext();) {
				Flag flg = (Flag) it.next();
				// Auto flags and flags already on this item are left out, so the list offers only
				// flags a user can still add. The contains check relies on Flag equality against
				// the item's flags.
				if (!flg.isAutoFlag() && !uinp.getAllUniqueItemFlags().contains(flg)) {
					flagCodes.put(flg.getID(), flg.getCode());
					DescriptionObject dObj = flg.getDescription(webuser.getLanguage());
					if (dObj != null) {
						dObj.setLanguage(null);
						gflags.add(new SelectItem(String.valueOf(flg.getID()), dObj.getDescription()));
					} else {
						AppServerServlet.LogInfo("Garment Detail Action : Garment Flag Description NULL");
						gflags.add(new SelectItem(String.valueOf(flg.getID()), flg.getCode()));
					}
				}
			}

			// sorting
			Collections.sort(gflags, new Comparator<SelectItem>(){
				// Case-insensitive label order, so "apron" sorts before "Belt".
				public int compare(SelectItem o1, SelectItem o2) {
					return ((SelectItem)o1).getLabel().compareToIgnoreCase(((SelectItem)o2).getLabel());
				}
			});
			
			
			// Modification Description
			// step-1
			modifGroupCode = new ArrayList<String>();
			// Checks modification groups 1 to 3 of the product. A group adds to both lists only
			// when it exists and has a code, so the lists stay the same length. Once a group is
			// skipped, a list index no longer matches the group number.
			modifDescription = new ArrayList<String>();
			for(int i = 0;i<3;i++){
				ModificationGroup mg = uinp.getProduct().getModificationGroup((short)(i+1));
				if(mg!=null){
					if(mg.getCode()!=null){
						modifGroupCode.add(mg.getCode());
					
					// step - 2
					UniqueItemModification modification = uinp.getModification((short)(i+1));
					// The item's modification for that group is read as a Modification to get its
					// description. No modification gives a null entry.
					modifDescription.add(modification==null? null :((Modification)modification).getStrDescription());
					}
				}
			}
			
			// True when any of the first three descriptions is non-null. Example: groups 1 and 3
			// have codes but only group 3 has a modification, so the list is [null, desc]; entry 1
			// is set and the flag is true.
			modificationsPresent = false;
			if(modifDescription!=null && 
					(modifDescription.size()>0 && modifDescription.get(0) != null ||
					 modifDescription.size()>1 && modifDescription.get(1) != null ||
					 modifDescription.size()>2 && modifDescription.get(2) != null)){
				modificationsPresent = true;
			}

		} catch (Exception t) {
			// Any failure is logged and reported through the JSF context. Fields rebuilt before
			// the failure keep their new values.
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display garment form", t, FacesContext.getCurrentInstance());
		}
	}

	/*
	 * Prepare Add Flag: suggest today as start date
	 */
	public void prepareAddFlag(ActionEvent evt) {
		// Resets the form for a new flag: today as start date, no text, no flag selected and not
		// an auto flag.
		this.action = "Add";
		this.startDate = new Date();
		this.freeText = "";
		this.selectedFlagID = "-1";
		this.autoFlag = false;
	}

	/*
	 * Add a Flag
	 */
	public String addFlag() {

		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest) ec.getRequest();
		HttpSession sess = req.getSession();
		ServletContext servletContext = (ServletContext) ec.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

		try { 
			UniqueItemNonPool uinp = (UniqueItemNonPool) sess.getAttribute("uniqueitem");
			ArrayList<UniqueItemFlag> flagsToChange = new ArrayList<UniqueItemFlag>();

			// A non-numeric selectedFlagID throws here and is handled by the catch. "-1" skips the
			// insert, so an empty list is sent.
			if (Integer.parseInt(this.selectedFlagID) != -1) {
				UniqueItemFlag uif = new UniqueItemFlag(Integer.parseInt(this.selectedFlagID));
				if (this.getStartDate() == null)
					this.setStartDate(new java.sql.Date(System.currentTimeMillis()));
				uif.setStartDate(new java.sql.Date(this.getStartDate().getTime()));
				// A start date equal to the system maximum date is replaced by today.
				if(ABSUtil.compareSQLDates(uif.getStartDate(), ABSUtil.getABSMaxDate())==0){
					java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
					uif.setStartDate(today);
				}
				uif.setFreeText(this.freeText);
				
				// insert
				uif.setDbFlag('I'); 
				
				// The new item flag, carrying the chosen ID, date and text, is the only entry sent
				// with the item ID.
				flagsToChange.add(uif);
			}
			proxyAppServer.getScanMgr().updateUniqueItemFlags(uinp.getID(), flagsToChange);

			// log the user action
			Utils.logWebUserAction(WebEventType.FLAG_ADD, uinp.getPrimaryID() + " " + this.flagCodes.get(Long.valueOf(selectedFlagID)));
			
			// Reloads so the session item, its flags and the add list reflect the new flag.
			this.garmentDetails();
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			t.printStackTrace();
			WEBUtilities.handleException("Add garment flags", t, FacesContext.getCurrentInstance());
		}

		return null;

	}

	/*
	 * Prepare Delete Flag
	 */
	public void prepareDeleteFlag(ActionEvent evt) {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest) ec.getRequest();
		HttpSession sess = req.getSession();

		Map reqPar = ec.getRequestParameterMap();
		// The request must carry the ID of a flag in the session list. If none matches, autoFlag
		// keeps its earlier value.
		String flagID = (String) reqPar.get("ID");
		
		// check if the selected flag is an auto-flag
		ArrayList<UniqueItemFlag> flags = (ArrayList<UniqueItemFlag>) sess.getAttribute("uniqueitemflags");
		for (Iterator<UniqueItemFlag> it = flags.iterator(); it.hasNext();) {
			UniqueItemFlag uif = it.next();
			if (uif.getID() == Long.parseLong(flagID)){
				autoFlag = uif.isAutoFlag();
				break;
			}
		}
		
		// deleteFlag reads this key, so this method must run first for the same flag.
		sess.setAttribute("deleteFlagID", flagID);
	}
	
	/*
	 * Delete Flag
	 */
	public void deleteFlag(ActionEvent evt) {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest) ec.getRequest();
		HttpSession sess = req.getSession();
		ServletContext servletContext = (ServletContext) ec.getContext();

		// Parsed before the try, so a missing or non-numeric key is not handled by the catch
		// below.
		long flagID = Long.parseLong((String)sess.getAttribute("deleteFlagID")); 
		AppServerServlet.LogInfo(" Delete Garment Flag : ID : " + flagID);

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

		try {
			UniqueItemNonPool uinp = (UniqueItemNonPool) sess.getAttribute("uniqueitem");
			ArrayList<UniqueItemFlag> flags = new ArrayList<UniqueItemFlag>();
			UniqueItemFlag uif = new UniqueItemFlag(flagID); 
			// delete
			uif.setDbFlag('D');
			flags.add(uif);
			proxyAppServer.getScanMgr().updateUniqueItemFlags(uinp.getID(), flags);
			
			String flagCode = null;
			// The code for the log comes from the session item's flags, searched up to the first
			// ID match. With no match, null is logged.
			if (uinp.getAllUniqueItemFlags() != null) {
                Iterator it = uinp.getAllUniqueItemFlags().iterator();
                while (flagCode == null && it.hasNext()) {
                    UniqueItemFlag f = (UniqueItemFlag) it.next();
                    if (f.getID() == flagID)
                        flagCode = f.getCode();
                }
            }
			
			// log the action
			Utils.logWebUserAction(WebEventType.FLAG_REMOVE, uinp.getPrimaryID() + " " + flagCode);
			
			this.garmentDetails();
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			t.printStackTrace();
			WEBUtilities.handleException("Delete garment flags", t, FacesContext.getCurrentInstance());
		}

	}
	
	/*
	 * Save modified Flag
	 */
	public String modifyFlag() {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest) ec.getRequest();
		HttpSession sess = req.getSession();
		ServletContext servletContext = (ServletContext) ec.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

		try {
			UniqueItemNonPool uinp = (UniqueItemNonPool) sess.getAttribute("uniqueitem");
			ArrayList<UniqueItemFlag> flags = (ArrayList<UniqueItemFlag>) sess.getAttribute("uniqueitemflags");
			ArrayList<UniqueItemFlag> modifiedFlags = new ArrayList<UniqueItemFlag>();

			// Set by SetModifyMode for non-auto flags. A value of 0 or below skips the search and
			// sends an empty list.
			long flagID = Long.parseLong((String)sess.getAttribute("modifyFlagID"));
			String flagCode = null;
			if (flagID > 0) {
				// The matching flag in the session list is changed in place with the form's date
				// and text, marked U, and added to the update list.
				for (Iterator<UniqueItemFlag> it = flags.iterator(); it.hasNext();) {
					UniqueItemFlag uif = it.next();
					if (uif.getID() == flagID) {
						if (this.getStartDate() == null)
							this.setStartDate(new java.sql.Date(System.currentTimeMillis()));
						uif.setStartDate(new java.sql.Date(this.getStartDate().getTime()));
						// As in addFlag, the system maximum date is replaced by the current time.
						if(ABSUtil.compareSQLDates(uif.getStartDate(), ABSUtil.getABSMaxDate())==0){
							uif.setStartDate(new java.sql.Date(System.currentTimeMillis()));
						}
						uif.setFreeText(this.getFreeText());
						// update
						uif.setDbFlag('U');
						flagCode = uif.getCode();
						modifiedFlags.add(uif);
						break;
					}
				}
			}
			// Sent even when no flag matched, as an empty list, and the log then shows a null
			// code.
			proxyAppServer.getScanMgr().updateUniqueItemFlags(uinp.getID(), modifiedFlags);
			
			// log the action
			Utils.logWebUserAction(WebEventType.FLAG_EDIT, uinp.getPrimaryID() + " " + flagCode);
			
			garmentDetails();
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			t.printStackTrace();
			WEBUtilities.handleException("Save garment flags", t, FacesContext.getCurrentInstance());
		}

		return null;
	}

	/*
	 * Prepare Modify Flag
	 */
	public void SetModifyMode() {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest) ec.getRequest();
		HttpSession sess = req.getSession();
		ServletContext servletContext = (ServletContext) ec.getContext();
		ProxyAppServer proxyApp = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		Plant plant = (Plant) sess.getAttribute("plant");
		WEBUser webuser = (WEBUser) sess.getAttribute("webuser");
		
		Map reqPar = ec.getRequestParameterMap();
		String flagID = (String) reqPar.get("ID");
		this.action = "Modify";
		ArrayList<UniqueItemFlag> flags = (ArrayList<UniqueItemFlag>) sess.getAttribute("uniqueitemflags");
		
		// check if the "RepairPointer" auto flag (type 3) is set for the current plant. If yes, the "Edit" button will be shown
		Flag repairPointerFlag = proxyApp.getAutoFlag(3, plant.getID());
		if(repairPointerFlag!=null && !webuser.isReadOnly())
			sess.setAttribute("showRepairPointer", true);
		else
			sess.setAttribute("showRepairPointer", false);
			
		
		for (Iterator<UniqueItemFlag> it = flags.iterator(); it.hasNext();) {
			UniqueItemFlag uif = it.next();

			// For an auto flag only autoFlag is set, and modifyFlagID and the form fields keep
			// their previous values. Otherwise the form is filled from the flag so that modifyFlag
			// can save it.
			if (uif.getID() == Long.parseLong(flagID)) {
				if(uif.isAutoFlag()){
					autoFlag = true;
				} else {
					autoFlag = false;
					sess.setAttribute("modifyFlagID", flagID);
					this.setFreeText(uif.getFreeText());
					this.setStartDate(uif.getStartDate());
					this.setSelectedFlagID(String.valueOf(uif.getID()));
					this.setFlagDesc(uif.getStrDescription());
				}
				break;
			}
		}
	}

	/**
	 * Maps a column key, matched case-insensitively, to its translated header. Unknown or null
	 * keys give an empty string.
	 */
	public String getHeaderValue(String value) {
		String cellValue = "";

		if (value != null) {
			if (value.equalsIgnoreCase("garmDescription"))
				cellValue = Utils.translate("column.garment.description");
			else if (value.equalsIgnoreCase("startDate"))
				cellValue = Utils.translate("column.garment.startdate");
			else if (value.equalsIgnoreCase("remark"))
				cellValue = Utils.translate("column.garment.remark");
		}

		return cellValue;
	}

	/**
	 * Row objects must be UniqueItemFlag. The start date is printed with toString and is empty
	 * when null. Unknown keys give an empty string.
	 */
	public String getCellValue(String value, Object rowObject) {
		String cellValue = "";
		UniqueItemFlag flag = (UniqueItemFlag) rowObject;
		if (value != null) {
			if (value.equalsIgnoreCase("garmDescription"))
				cellValue = flag.getStrDescription();
			else if (value.equalsIgnoreCase("startDate"))
				cellValue = flag.getStartDate() == null ? "" : flag.getStartDate().toString();
			else if (value.equalsIgnoreCase("remark"))
				cellValue = flag.getFreeText();
		}

		return cellValue;

	}

	/**
	 * Fixed base name for the flag table export. getExcelTitle gives its translated title.
	 */
	public String getExcelFilename() {
		return "GarmentFlags";
	}

	public String getExcelTitle() {
		return Utils.translate("app.garmentdetail.flagsTitle");
	}

	public FormBasic getFormBasic() {
		return this.tableForm;
	}

	public String getFreeText() {
		return freeText;
	}

	public void setFreeText(String freeText) {
		this.freeText = freeText;
	}

	public boolean isModificationsPresent() {
		return modificationsPresent;
	}

	public void setModificationsPresent(boolean modificationsPresent) {
		this.modificationsPresent = modificationsPresent;
	}

	public String getSelectedFlagID() {
		return selectedFlagID;
	}

	public void setSelectedFlagID(String selectedFlagID) {
		this.selectedFlagID = selectedFlagID;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public FormBasic getTableForm() {
		return tableForm;
	}

	public void setTableForm(FormBasic tableForm) {
		this.tableForm = tableForm;
	}

	public ArrayList<SelectItem> getGflags() {
		return gflags;
	}

	public void setGflags(ArrayList<SelectItem> gflags) {
		this.gflags = gflags;
	}

	public String getFlagDesc() {
		return flagDesc;
	}

	public void setFlagDesc(String flagDesc) {
		this.flagDesc = flagDesc;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isAutoFlag() {
		return autoFlag;
	}

	public void setAutoFlag(boolean autoFlag) {
		this.autoFlag = autoFlag;
	}

	public ArrayList<String> getModifGroupCode() {
		return modifGroupCode;
	}

	public void setModifGroupCode(ArrayList<String> modifGroupCode) {
		this.modifGroupCode = modifGroupCode;
	}

	public ArrayList<String> getModifDescription() {
		return modifDescription;
	}

	public void setModifDescription(ArrayList<String> modifDescription) {
		this.modifDescription = modifDescription;
	}

	/**
	 * Lets the page turn a long ID into text; for example, 42 becomes "42".
	 */
	public String fromLongToString(long value){
		return String.valueOf(value);
	}
	
}
