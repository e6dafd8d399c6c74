/*
 * Holds one wearer inventory record as flat IDs, codes, descriptions, quantities and dates for a
 * JSF page, along with the list of inventories that row-level helpers search. setWearerInventory
 * copies a WearerInventory into these fields; any product, size, finishing method or emblem that
 * is absent becomes ID -1 with null code and description. existsFutureDate and
 * getCurrentRowWearerInventory both read the shared inventories list, and the second one stores
 * its pick in currentObject. fetchProductInfo reads the current productID together with session
 * and application attributes to fill fabric, color and web remark, so productID must be set before
 * it is called.
 */
package com.evronia.model.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.util.IAbsSessionManagedBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WearerInventoryForm implements IAbsSessionManagedBean {

    /**
     * Taken from the record's own ID in setWearerInventory.
     */
    private long id;
    /**
     * setWearerInventory sets this and the three IDs below it to -1 when the matching part of the
     * record is null.
     */
    private long sizeID;
    private long productID;
    private long finishingMethodID;
    private long emblemID; 
    /**
     * One ID per modification slot, 1 to 3, each -1 when that slot holds no modification.
     */
    private long modificationID1;
    private long modificationID2;
    private long modificationID3;
    
    /**
     * these are used to replace a product in inventory
     */
    private long replaceProductId;
    private long replaceSizeId;
    private long replaceFinishingMethodId;
    private int changesPerWeek;
    private int maxInventory;
    /**
     * Loaded with the same value as maxInventory, so it keeps the loaded value after maxInventory
     * is changed through its setter.
     */
    private int initialMaxInventory;
    private int circInventory;
    private int dispenseCredit;
    private int freeOfChargerQty;
    /**
     * Both the MinValueInventory and the MinValueInvetory accessor pairs read and write this one
     * field.
     */
    private int minValueInvetory;
    private long actualBudget;
    private int budgetValue;
    private boolean imageDefined;
    /**
     * Starts as true and changes only through setLastProduct.
     */
    private boolean lastProduct = true;
    
    public boolean isImageDefined() {
		return imageDefined;
	}

	public void setImageDefined(boolean imageDefined) {
		this.imageDefined = imageDefined;
	}

	public int getBudgetValue() {
		return budgetValue;
	}

	public void setBudgetValue(int budgetValue) {
		this.budgetValue = budgetValue;
	}

	public long getActualBudget() {
		return actualBudget;
	}

	public void setActualBudget(long actualBudget) {
		this.actualBudget = actualBudget;
	}

	private int circInvCOG;
    /**
     * Derived in setWearerInventory rather than read from the record; see the worked example
     * there.
     */
    private int customerOwnedQty;
    private boolean allowChangeInventory;

    private boolean personalized;
    private String productCode;
    private String productDescription;
    private String sizeCode;
    private String sizeDescription; 
    private String finishingMethodCode;
    private String finishingMethodDescription;
    private String emblemCode;
    private String emblemDescription;
    private String remark;
    private String formatPattern;
    private String fabric;
    private String color;
    private String webProductRemark;
    
    private String supplierProductCode;
    private String supplierProductDescription;

    public String getSupplierProductCode() {
		return supplierProductCode;
	}

	public void setSupplierProductCode(String supplierProductCode) {
		this.supplierProductCode = supplierProductCode;
	}

	public String getSupplierProductDescription() {
		return supplierProductDescription;
	}

	public void setSupplierProductDescription(String supplierProductDescription) {
		this.supplierProductDescription = supplierProductDescription;
	}

	public String getFabric() {
		return fabric;
	}

	public void setFabric(String fabric) {
		this.fabric = fabric;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getWebProductRemark() {
		return webProductRemark;
	}

	public void setWebProductRemark(String webProductRemark) {
		this.webProductRemark = webProductRemark;
	}

	/**
	 * Stay null until their setters are called; setWearerInventory does not fill them.
	 */
	private String modGroupLabel1Desc = null;
    private String modGroupLabel2Desc = null;
    private String modGroupLabel3Desc = null;

    private Date startDate;
    /**
     * Left null when the record has no inactive date and also when that date equals
     * ABSUtil.getABSMaxDate().
     */
    private Date endDate;

    public WearerInventory getCurrentObject() {
        return currentObject;
    }

    public void setCurrentObject(WearerInventory currentObject) {
        this.currentObject = currentObject;
    }

    /**
     * Set only by setCurrentObject, which getCurrentRowWearerInventory calls when it finds a row.
     */
    private WearerInventory currentObject;

    /**
     * May be null; existsFutureDate and getCurrentRowWearerInventory both check for null before
     * they iterate.
     */
    private ArrayList<WearerInventory> inventories;

    //the action to be performed
    //can be MODE_ADD, MODE_EDIT, MODE_QUIT, MODE_CHANGESIZE, MODE_CHANGESTYLE
    private int actionMode;
    private int toBeOrderedTotal;   //used in final page to display the total inventory to be ordered
    private int inventoryLines;

    private boolean readonlyMAX, hiddenMAX, readonlyCHW, hiddenCHW, hiddenEmblems;

    /**
     * Overwrites every record-derived field from wInv, which must not be null. Fields that no
     * record value feeds, such as the replace IDs, flags and labels, keep their current values.
     */
    public void setWearerInventory(Locale locale,  WearerInventory wInv) {
        this.setId(wInv.getID());
        // Each optional part is null-checked on its own, so a record without a product still loads
        // its size, finishing method and emblem.
        this.setProductID(wInv.getProduct() == null? -1:wInv.getProduct().getID());
        this.setProductCode(wInv.getProduct() == null? null:wInv.getProduct().getCode());
        this.setProductDescription(wInv.getProduct() == null? null:wInv.getProduct().getStrDescription());

        this.setSizeID(wInv.getSizeDefinition() == null? -1:wInv.getSizeDefinition().getID());
        this.setSizeCode(wInv.getSizeDefinition() == null? null:wInv.getSizeDefinition().getCode());
        this.setSizeDescription(wInv.getSizeDefinition() == null? null:wInv.getSizeDefinition().getStrDescription());

        this.setFinishingMethodID(wInv.getFinishingMethod() == null? -1:wInv.getFinishingMethod().getID());
        this.setFinishingMethodCode(wInv.getFinishingMethod() == null? null:wInv.getFinishingMethod().getCode());
        this.setFinishingMethodDescription(wInv.getFinishingMethod() == null? null:wInv.getFinishingMethod().getStrDescription());

        this.setEmblemID(wInv.getEmblemTemplate() == null? -1:wInv.getEmblemTemplate().getID());
        this.setEmblemCode(wInv.getEmblemTemplate() == null? null:wInv.getEmblemTemplate().getCode());
        // Unlike the three parts above, the emblem description comes from getDescription instead
        // of getStrDescription.
        this.setEmblemDescription(wInv.getEmblemTemplate() == null? null:wInv.getEmblemTemplate().getDescription());

        this.setChangesPerWeek(wInv.getChangesPerWeek());
        this.setMaxInventory(wInv.getMaxInventory());
        // Seeded from the same getter as maxInventory so that both start out equal.
        this.setInitialMaxInventory(wInv.getMaxInventory());
        this.setCircInventory(wInv.getCircInventory());
        this.setRemark(wInv.getRemark());
        this.setPersonalized(wInv.isPersonalizedGarment());
        this.setDispenseCredit(wInv.getDispenseCredit());

        //setting start date and end date
        if (wInv.getDateActive() != null)
            this.setStartDate(wInv.getDateActive());
        else
            this.setStartDate(null);

        // A missing inactive date and one equal to the ABS max date both produce a null end date,
        // so the form only ever holds a distinct end date.
        if (wInv.getDateInActive() != null) {
            if (ABSUtil.compareSQLDates(ABSUtil.getABSMaxDate(), wInv.getDateInActive()) == 0)
                this.setEndDate(null);
            else
                this.setEndDate(wInv.getDateInActive());
        } else
            this.setEndDate(null);

        // Slots are fetched by short index 1 to 3. A found value is cast through Object to
        // Modification to read its ID, so this step needs the returned object to be a Modification
        // at runtime.
        WearerInventoryModification modification = wInv.getModification((short)1);
        this.setModificationID1(modification == null? -1:((Modification) (Object) modification).getID());

        modification = wInv.getModification((short)2);
        this.setModificationID2(modification == null? -1:((Modification) (Object) modification).getID());

        modification = wInv.getModification((short)3);
        this.setModificationID3(modification == null? -1:((Modification) (Object) modification).getID());
		this.setFreeOfChargerQty(wInv.getFreeOfChargerQty());
		this.setCircInvCOG(wInv.getCircInvCOG());
		// Circulating quantity plus free-of-charge quantity minus circInvCOG; for example 10
		// circulating, 2 free and 3 COG give 9.
		this.setCustomerOwnedQty(wInv.getCircInventory()+wInv.getFreeOfChargerQty()-wInv.getCircInvCOG());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public long getSizeID() {
        return sizeID;
    }

    public void setSizeID(long sizeID) {
        this.sizeID = sizeID;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getSizeDescription() {
        return sizeDescription;
    }

    public void setSizeDescription(String sizeDescription) {
        this.sizeDescription = sizeDescription;
    }

    public long getFinishingMethodID() {
        return finishingMethodID;
    }

    public void setFinishingMethodID(long finishingMethodID) {
        this.finishingMethodID = finishingMethodID;
    }

    public String getFinishingMethodCode() {
        return finishingMethodCode;
    }

    public void setFinishingMethodCode(String finishingMethodCode) {
        this.finishingMethodCode = finishingMethodCode;
    }

    public String getFinishingMethodDescription() {
        return finishingMethodDescription;
    }

    public void setFinishingMethodDescription(String finishingMethodDescription) {
        this.finishingMethodDescription = finishingMethodDescription;
    }

    public long getEmblemID() {
        return emblemID;
    }

    public void setEmblemID(long emblemID) {
        this.emblemID = emblemID;
    }

    public String getEmblemCode() {
        return emblemCode;
    }

    public void setEmblemCode(String emblemCode) {
        this.emblemCode = emblemCode;
    }

    public String getEmblemDescription() {
        return emblemDescription;
    }

    public void setEmblemDescription(String emblemDescription) {
        this.emblemDescription = emblemDescription;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public int getMaxInventory() {
        return maxInventory;
    }

    public void setMaxInventory(int maxInventory) {
        this.maxInventory = maxInventory;
    }

    public int getCircInventory() {
        return circInventory;
    }

    public void setCircInventory(int circInventory) {
        this.circInventory = circInventory;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDispenseCredit() {
        return dispenseCredit;
    }

    public void setDispenseCredit(int dispenseCredit) {
        this.dispenseCredit = dispenseCredit;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public void setPersonalized(boolean personalized) {
        this.personalized = personalized;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

  public void setDatesInterval(java.sql.Date minStartDate, java.sql.Date maxEndDate) {
  }

    public String getFormatPattern() {
        return formatPattern;
    }

    public void setFormatPattern(String formatPattern) {
        this.formatPattern = formatPattern;
    }

	public int getFreeOfChargerQty() {
		return freeOfChargerQty;
	}

	public void setFreeOfChargerQty(int freeOfChargerQty) {
		this.freeOfChargerQty = freeOfChargerQty;
	}

	public int getCircInvCOG() {
		return circInvCOG;
	}

	public void setCircInvCOG(int circInvCOG) {
		this.circInvCOG = circInvCOG;
	}

	public int getCustomerOwnedQty() {
		return customerOwnedQty;
	}

	public void setCustomerOwnedQty(int customerOwnedQty) {
		this.customerOwnedQty = customerOwnedQty;
	}

  /**
   * Writes the same field as setMinValueInvetory, so either setter replaces the other's value.
   */
  public void setMinValueInventory(int minValueInventory)
  {
    this.minValueInvetory = minValueInventory;
  }

  public int getMinValueInventory()
  {
    return minValueInvetory;
  }

  public void setAllowChangeInventory(boolean allowChangeInventory)
  {
    this.allowChangeInventory = allowChangeInventory;
  }

  public boolean isAllowChangeInventory()
  {
    return allowChangeInventory;
  }

  public String getModGroupLabel1Desc() {
        return modGroupLabel1Desc;
    }

    public void setModGroupLabel1Desc(String modGroupLabel1Desc) {
        this.modGroupLabel1Desc = modGroupLabel1Desc;
    }

    public String getModGroupLabel2Desc() {
        return modGroupLabel2Desc;
    }

    public void setModGroupLabel2Desc(String modGroupLabel2Desc) {
        this.modGroupLabel2Desc = modGroupLabel2Desc;
    }

    public String getModGroupLabel3Desc() {
        return modGroupLabel3Desc;
    }

    public void setModGroupLabel3Desc(String modGroupLabel3Desc) {
        this.modGroupLabel3Desc = modGroupLabel3Desc;
    }

    /**
     * Reads the same field as getMinValueInventory.
     */
    public int getMinValueInvetory()
    {
        return minValueInvetory;
    }

    public void setMinValueInvetory(int minValueInvetory)
    {
        this.minValueInvetory = minValueInvetory;
    }

    public long getModificationID1() {
        return modificationID1;
    }

    public void setModificationID1(long modificationID1) {
        this.modificationID1 = modificationID1;
    }

    public long getModificationID2() {
        return modificationID2;
    }

    public void setModificationID2(long modificationID2) {
        this.modificationID2 = modificationID2;
    }

    public long getModificationID3() {
        return modificationID3;
    }

    public void setModificationID3(long modificationID3) {
        this.modificationID3 = modificationID3;
    }

    public ArrayList<WearerInventory> getInventories() {
        return inventories;
    }

    /**
     * Replaces the list that existsFutureDate and getCurrentRowWearerInventory search; the
     * reference is stored as given.
     */
    public void setInventories(ArrayList<WearerInventory> inventories) {
        this.inventories = inventories;
    }

    public long getReplaceProductId() {
        return replaceProductId;
    }

    public void setReplaceProductId(long replaceProductId) {
        this.replaceProductId = replaceProductId;
    }

    public long getReplaceSizeId() {
        return replaceSizeId;
    }

    public void setReplaceSizeId(long replaceSizeId) {
        this.replaceSizeId = replaceSizeId;
    }

    public long getReplaceFinishingMethodId() {
        return replaceFinishingMethodId;
    }

    public void setReplaceFinishingMethodId(long replaceFinishingMethodId) {
        this.replaceFinishingMethodId = replaceFinishingMethodId;
    }

    public int getActionMode() {
        return actionMode;
    }

    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    public int getToBeOrderedTotal() {
        return toBeOrderedTotal;
    }

    public void setToBeOrderedTotal(int toBeOrderedTotal) {
        this.toBeOrderedTotal = toBeOrderedTotal;
    }

    public int getInventoryLines() {
        return inventoryLines;
    }

    public void setInventoryLines(int inventoryLines) {
        this.inventoryLines = inventoryLines;
    }

    public int getInitialMaxInventory() {
        return initialMaxInventory;
    }

    public void setInitialMaxInventory(int initialMaxInventory) {
        this.initialMaxInventory = initialMaxInventory;
    }

    /**
     * if max value input will be readonly
     * @return
     */
    public boolean isReadonlyMAX() {
        return readonlyMAX;
    }

    public void setReadonlyMAX(boolean readonlyMAX) {
        this.readonlyMAX = readonlyMAX;
    }

    /**
     * if max value input will be hidden
     * @return
     */
    public boolean isHiddenMAX() {
        return hiddenMAX;
    }

    public void setHiddenMAX(boolean hiddenMAX) {
        this.hiddenMAX = hiddenMAX;
    }

    /**
     * if chw value input will be readonly
     * @return
     */
    public boolean isReadonlyCHW() {
        return readonlyCHW;
    }

    public void setReadonlyCHW(boolean readonlyCHW) {
        this.readonlyCHW = readonlyCHW;
    }

    /**
     * if chw value input will be hidden
     * @return
     */
    public boolean isHiddenCHW() {
        return hiddenCHW;
    }

    public void setHiddenCHW(boolean hiddenCHW) {
        this.hiddenCHW = hiddenCHW;
    }

    /**
     * if emblem input will be hidden 
     * @return
     */
    public boolean isHiddenEmblems() {
        return hiddenEmblems;
    }

    public void setHiddenEmblems(boolean hiddenEmblems) {
        this.hiddenEmblems = hiddenEmblems;
    }

    /**
     * checks if exists an inventory that is going to start in a future date
     * @return the earliest future start date, or null if there is none
     */
    public java.sql.Date existsFutureDate() {
        // Truncated to the day, so compareSQLDates compares whole days against today.
        java.sql.Date today = ABSUtil.getTruncSysdate();
        // Despite its name, this holds the earliest future start date found so far.
        java.sql.Date maxDate = null;

        if (inventories != null)
            for (int i = 0; i < inventories.size(); i++) {
                WearerInventory wearerInv = inventories.get(i);

                // Only start dates strictly after today count, so an inventory starting today is
                // not future. For example, if today is day 10 and the list starts on days 12, 11
                // and 9, the loop keeps day 12, then replaces it with day 11, and ignores day 9.
                if (ABSUtil.compareSQLDates(wearerInv.getDateActive(), today) > 0) { //means is a future inventory
                    if (maxDate == null)
                        maxDate = wearerInv.getDateActive();
                    else
                        if (ABSUtil.compareSQLDates(wearerInv.getDateActive(), maxDate) < 0) //start before
                            maxDate = wearerInv.getDateActive();
                }
            }

        // Null when inventories is null, empty, or has no start date after today.
        return maxDate;
    }

    /**
     *
     * @return the inventory matching the "inventoryID" request parameter, or the first one if none is given
     */
    public WearerInventory getCurrentRowWearerInventory() {
        // Needs an active FacesContext because the row ID comes from the current HTTP request.
        ExternalContext ex = FacesContext.
                getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)ex.getRequest();

        ArrayList <WearerInventory> wearersInv = this.inventories;

        long inventoryID = -1;

        // A missing or non-numeric "inventoryID" parameter makes Long.valueOf throw; the catch
        // turns that into -1.
        try {
            inventoryID = Long.valueOf(request.getParameter("inventoryID"));
        } catch (Exception t) { inventoryID = -1; }

        // When the ID is -1, either because it was absent or because "-1" was passed, a non-empty
        // list yields its first entry. Otherwise the list is searched by ID. If nothing matches,
        // or the list is null or empty, the method returns null and leaves currentObject
        // unchanged.
        if (inventoryID == -1 && wearersInv != null && wearersInv.size() > 0) {
            this.setCurrentObject(wearersInv.get(0));
            return this.getCurrentObject();
        } else if (wearersInv != null) {
            for (int i = 0; i < wearersInv.size(); i++) {
                WearerInventory wearerInventory = wearersInv.get(i);

                if (wearerInventory.getID() == inventoryID) {
                    this.setCurrentObject(wearerInventory);
                    return wearerInventory;
                }
            }
        }

        return null;
    }

    /**
     * Reads the "webuser" session attribute and the "proxyappserver" application attribute, then
     * asks the garment manager for the product's fabric info in the user's language.
     */
    public void fetchProductInfo(){
		ExternalContext ex = FacesContext.
		        getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)ex.getRequest();
		ServletContext context = (ServletContext) ex.getContext();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		ProxyAppServer proxyAppServer = (ProxyAppServer)context.getAttribute("proxyappserver");
		Product selectedProduct = null;
		
		// Every failure in this block, such as a missing user or proxy or a null fabric or color,
		// is printed and swallowed. Fields assigned before the failing step keep their new values
		// and later ones keep their old values.
		try{
			selectedProduct = proxyAppServer.getGarmentMgr().getProductFabricInfo(productID, webUser.getLanguage().getID());
			DescriptionObject obj = selectedProduct.getFabric().getDescription(webUser.getLanguage());
			// A fabric without a description in the user's language gives an empty string rather
			// than null; color is handled the same way.
			fabric = (obj!= null) ? obj.getDescription():"";
			obj = selectedProduct.getColor().getDescription(webUser.getLanguage());
			color = (obj!= null) ? obj.getDescription():"";
			// A null web remark is stored as an empty string; otherwise its toString() value is
			// used.
			if (selectedProduct.getRemarkForWeb() != null)
				webProductRemark = selectedProduct.getRemarkForWeb().toString();
			else
				webProductRemark = "";
		} catch(Exception t){
			t.printStackTrace();
		}

	}

    /**
	 * Returns the lastProduct.
	 * @return boolean
	 */
	public boolean isLastProduct() {
		return lastProduct;
	}

	/**
	 * Sets the lastProduct.
	 * @param lastProduct The lastProduct to set
	 */
	public void setLastProduct(boolean lastProduct) {
		this.lastProduct = lastProduct;
	}

	//the action to be performed
    //can be MODE_ADD, MODE_EDIT, MODE_QUIT, MODE_CHANGESIZE, MODE_CHANGESTYLE
    public static final int MODE_ADD = 0;
    /**
     * Values that actionMode is expected to hold, from MODE_ADD at 0 to MODE_CHANGESTYLE at 4.
     */
    public static final int MODE_EDIT = 1;
    public static final int MODE_QUIT = 2;
    public static final int MODE_CHANGESIZE = 3;
    public static final int MODE_CHANGESTYLE = 4;
}
