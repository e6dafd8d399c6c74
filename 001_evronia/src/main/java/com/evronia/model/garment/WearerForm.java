/*
 * Holds the editable state of one garment wearer and one of that wearer's employments for JSF
 * pages, flattened into IDs, texts and dates. setWearerAndEmployment copies loaded domain objects
 * into these fields, the page edits them, and updateWearer and updateEmployment write them back
 * onto Wearer and WearerEmployment objects that the caller then saves. The usesType code set on
 * load (1 locker, 2 delivery point, 3 garment dispenser, 4 external locker) decides which
 * references updateEmployment keeps and which it clears. getCurrentRowWearerEmployment and
 * getWearerEmploymentFromArray choose the employment to edit and switch the web customer kept by
 * WearersAction. The bean keeps its fields between calls, so any field a load does not reset keeps
 * the previous wearer's value, and several methods read the FacesContext or session, so they only
 * work during a JSF request.
 */
package com.evronia.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.garment.SearchWearer;
import com.evronia.action.garment.WearersAction;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Most fields mirror one page value each. Filled by setWearerAndEmployment, the ID fields use -1
 * for none. For the distribution point, function, delivery point, locker and dispenser,
 * updateEmployment treats any ID of 0 or less as no reference, so both 0 and -1 mean unset there.
 */
public class WearerForm implements IAbsSessionManagedBean {
   

    /**
     * The employment most recently loaded by setWearerAndEmployment or picked by
     * getWearerEmploymentFromArray. The form fields are copies taken from it, so page edits reach
     * it only if a caller passes it to updateEmployment.
     */
    private WearerEmployment currentWearer;
               
    /**
     * Wearer ID. It is -1 after loading a null wearer, and updateWearer copies it back, so the
     * written wearer takes its identity from the form.
     */
    private long id;
    /**
     * Wearer number; -1 when no wearer was given on load.
     */
    private long number;
    /**
     * Sex code; 'M' when setWearerAndEmployment receives no wearer.
     */
    private char gender;
    private long flagID;
    private long employmentID;
    private long distributionPointID;  
    /**
     * Starts at -1, so a fresh form has no function. setFunctionID also keeps -1 for null input,
     * and updateEmployment drops any value of 0 or less.
     */
    private long functionID = -1;
    private long lockerID;
    private long deliveryPointID;
    private long costcenterID;
    private long moveToCostCenterID;    
    private long departmentID;    
    private long garmentDispenserId;
    private long customerId;   
    /**
     * Boxed, so unlike the primitive ID fields it can be null when no value has been entered.
     */
    private Long moveToWearerNumber;    
    private long reasonCodeId;
    private int dispenseCredit;  
    /**
     * Delivery method code: 1 locker, 2 delivery point, 3 garment dispenser, 4 external locker.
     * The default 0 matches no branch in updateEmployment, which then clears the locker, delivery
     * point, dispenser and external locker alike.
     */
    private int usesType;
    /**
     * Employment sequence number; -1 when no employment is given.
     */
    private short seqNo;
    private int moveToCostCentersCount;
    private int moveToDepartmentsCount;
    private int emblemNameOption;
    /**
     * Customer employee number as text. The string "-1" marks a form filled without a wearer.
     */
    private String adminNumber;
    private String name;
    private String searchName;
    private String firstName;
    private String flagDescription;
    private String emblemName;
    private String remark;
    private String locker;
    private String bank;
    private String distribPointDescForLockerAndDispenser;
    private String distributionPointDescription;
    private String costCenterDescription;
    private String deliveryPointDescription;
    private String functionDescription;
    private String dispenserDescription;
    private String cardNumber;
    private String keyCombination;         
    private String totalBudget;
    private int budgetAdjustment; 
    private String adjustmentReason;
    /**
     * Budget left to spend, stored by setWearerAndEmployment as actual minus reserved budget. For
     * example, 500 actual with 120 reserved gives 380, and the value goes negative when more is
     * reserved than is available.
     */
    private int actualBudget;
    private String deliverGarments;
    private String wearerEmployment;    
    private String usesTypeString;
    private String errorPLPC;
    private String wearerWithSameNumber;
    private boolean customerOwned;
    private String budgetWearer;
    private String employmentHasNoBudget;    
    private String noCustomer; 
    private String noWearerNo;
    private String noAdminNumber; 
    private String noCostCenter;
    private String noDepartmentNo;
    private String noDistributionPointNo;
    private String noUsesType; 
    private String noDeliveryPoint; 
    private String noGarmentDispenserId;
    private String noBank;
    private String noLockerId;
    private String noFunctionID; 
    private String noReasonCodeId;
    private String noFlagID;
    private String confirmation;
    private String popUpErr;
   
   
   
    /**
     * Raw list of SelectItem whose values hold locker IDs. getLockerFromList turns each value into
     * text and parses it as a long, so every value must be numeric.
     */
    private ArrayList lockers;
    private ArrayList deliveryPoints;
    private ArrayList dispensers;
    private ArrayList flags;
    private ArrayList<SelectItem> costcenters;
    private ArrayList<AbsSelectItem> distributionPoints;
    private ArrayList<SelectItem> functions;
    private ArrayList<SelectItem> departments;
    private ArrayList usesTypes;
    private ArrayList employments;
    private ArrayList bankList;
    /**
     * DeliveryPoint objects searched by findDeliveryPointByID. Each element is cast to
     * DeliveryPoint there, so the list must hold nothing else.
     */
    private ArrayList detailedDeliveryPoints;
    private ArrayList<SelectItem> customers;
    private ArrayList<SelectItem> moveToCostcenters;
    private ArrayList reasonCodes;
    private ArrayList moveToFlags;
    private boolean refreshLockersAndDispensers;   
    private boolean functionObligated;
    private boolean hasInventories;
    private boolean answerQuit;
    private boolean deliverGarmentsVisible;
    private boolean moveToWearerNumberEnabled;
    /**
     * Last answer of isMoveToAdminNumberRequired. It is recomputed only for customers that use a
     * garment dispenser; otherwise the previous value is returned.
     */
    private boolean moveToAdminNumberRequired;
    private boolean putFlagEnabled;
   
             
   
    private Date startDate;
    /**
     * Null means open-ended. setWearerAndEmployment turns a stored ABS maximum date into null, and
     * updateWearer turns null back into that maximum date.
     */
    private Date endDate;
    /**
     * Set on load only when the wearer has a flag. updateWearer does not read it and stamps the
     * current date instead.
     */
    private Date flagStartDate;
 
    /**
     * Holds one of the MODE_ constants below. This class only stores the value and does not branch
     * on it.
     */
    private int actionMode;
    public static final int MODE_ADD = 0;
    public static final int MODE_EDIT = 1;
    public static final int MODE_QUIT = 2;
    public static final int MODE_ADD_EMPLOYMENT = 3;
    public static final int MODE_EDIT_EMPLOYMENT = 4;
    public static final int MODE_REMOVE_EMPLOYMENT = 5;
    public static final int MODE_MOVE_EMPLOYMENT =6;
       
    /**
     * Builds an empty form. Every field keeps its Java default, except functionID, which starts at
     * -1, until setWearerAndEmployment or the setters fill it.
     */
    public WearerForm() {
          
    }

                        
     public int getActualBudget() {
        return actualBudget;
    }

    public void setActualBudget(int actualBudget) {
        this.actualBudget = actualBudget;
    }

    
    public String getAdjustmentReason() {
        return adjustmentReason;
    }

    public void setAdjustmentReason(String adjustmentReason) {
        this.adjustmentReason = adjustmentReason;
    }

    public int getBudgetAdjustment() {
        return budgetAdjustment;
    }

    public void setBudgetAdjustment(int budgetAdjustment) {
        this.budgetAdjustment = budgetAdjustment;
    }


    public String getTotalBudget() {
        return totalBudget;
    }

    public void setTotalBudget(String totalBudget) {
        this.totalBudget = totalBudget;
    }

    public int getActionMode() {
        return actionMode;
    }

    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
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

    /**
     * Fills the form from a wearer and one of its employments. wearer may be null, which yields -1
     * IDs, the text "-1" as admin number, empty names and gender 'M'. wearerEmployment must be
     * non-null, because its distribution point, function, budget and lockers are read without a
     * check. Fields not set here keep the values of the previously loaded wearer.
     */
    public void setWearerAndEmployment(Locale locale, ProxyAppServer proxyAppServer, Wearer wearer, WearerEmployment wearerEmployment) {          
        setId(wearer == null ? -1 : wearer.getID());
        setNumber( wearer == null ? -1 : wearer.getWearerNumber());
        setAdminNumber(wearer == null ? "-1" : wearer.getCustomerEmployeeNumber());
        setName( wearer == null ? "" : wearer.getFullName());
        setSearchName( wearer == null ? "" : wearer.getSearchName());
        setGender(wearer == null ? 'M' : wearer.getSex());  
        setFirstName(wearer == null ? "" : wearer.getFirstName() );
        // No flag gives ID -1 and a null description. This matches updateWearer, which writes no
        // flag for IDs of 0 or less.
        setFlagID(wearer == null || wearer.getFlag() == null ? -1 : wearer.getFlag().getID());      
        setFlagDescription(wearer == null || wearer.getFlag() == null ? null : wearer.getFlag().getStrDescription());
        setEmblemName( wearer == null ? "" : wearer.getEmblemName());
        setRemark( wearer == null ? "" : wearer.getRemark());
        setEmploymentID(wearerEmployment == null ? -1 : wearerEmployment.getID());
        setSeqNo(wearerEmployment == null ? -1 : wearerEmployment.getSequenceNumber());
        // The cost center comes from the employment's distribution point, not from the employment
        // itself; with no distribution point it is -1. Any distribution point present is expected
        // to carry a cost center here.
        setCostcenterID(wearerEmployment.getDistributionPoint() != null ? wearerEmployment.getDistributionPoint().getCostCenter().getID() : -1 );
        setFunctionID((wearerEmployment.getWearerFunction() == null ? -1 : wearerEmployment.getWearerFunction().getID()));
        setFunctionDescription(wearerEmployment.getWearerFunction() == null ? null : wearerEmployment.getWearerFunction().getDescription()); 
        // Example: an actual budget of 500 and a reserved budget of 120 show as 380.
        setActualBudget(wearerEmployment.getActualBudget() - wearerEmployment.getReservedBudget());               
        // Reset first because the bean outlives one wearer: an employment without any locker must
        // not keep the locker ID of the wearer loaded before.
        setLockerID(-1);
        // An external locker wins over an ordinary locker when both are set. The locker text, key
        // combination and bank are copied from whichever one is used.
        if (wearerEmployment.getExternalLocker() != null){
            setLockerID(wearerEmployment.getExternalLocker().getID());
            setLocker(wearerEmployment.getExternalLocker().getLocker());
            setKeyCombination(wearerEmployment.getExternalLocker().getKeyCombination());
            setBank(wearerEmployment.getExternalLocker().getBank());
        }
        else if(wearerEmployment.getLocker() != null) {
            setLockerID(wearerEmployment.getLocker().getID());
            setLocker(wearerEmployment.getLocker().getLocker());
            setKeyCombination(wearerEmployment.getLocker().getKeyCombination());
            setBank(wearerEmployment.getLocker().getBank());
        }
        else {
            // No locker at all, so the text fields are cleared, for the same reason the ID was
            // reset above.
            setLocker(null);
            setBank(null);
            setKeyCombination(null);
        }        
        // Dispenser ID is -1 when there is none. The card number and dispense credit are copied
        // either way.
        setGarmentDispenserId(wearerEmployment.getGarmentDispenser() == null ? -1 : wearerEmployment.getGarmentDispenser().getID());  
        setCardNumber(wearerEmployment.getCardNumber());
        setDispenseCredit(wearerEmployment.getDispenseCredit());       

        if(wearerEmployment != null) {

            // Start and end dates come from the wearer, not from the employment.
            if (wearerEmployment.getWearer().getDateActive() != null){              
                setStartDate(wearerEmployment.getWearer().getDateActive());
            }                   
            else {
                setStartDate(null);
            }          

            if (wearerEmployment.getWearer().getDateInactive() != null){              
                setEndDate(wearerEmployment.getWearer().getDateInactive());

                // A stored end date equal to the ABS maximum date (compare result 0) means no end.
                // The field is cleared so the page shows it empty.
                if(ABSUtil.compareSQLDates(this.getEndDate(), ABSUtil.getABSMaxDate()) == 0) {
                    this.setEndDate(null);
                }


            }         
            else {
                setEndDate(null);
            }

            // The flag start date is kept only while the wearer still has a flag; otherwise it is
            // cleared, even if a date is stored.
            if (wearerEmployment.getWearer().getFlag() != null && wearerEmployment.getWearer().getFlagStartDate() != null){              
                setFlagStartDate(wearerEmployment.getWearer().getFlagStartDate());
            }         
            else {
                setFlagStartDate(null);
            } 
                      
           // Distribution point, department and delivery point each fall back to -1 when missing.
           // The department is read through the distribution point.
           if(wearerEmployment.getDistributionPoint() != null){
               setDistributionPointID(wearerEmployment.getDistributionPoint().getID());
           }
           else{
               setDistributionPointID(-1);
           }
           
           if(wearerEmployment.getDistributionPoint() != null && wearerEmployment.getDistributionPoint().getDepartment() != null){
               setDepartmentID(wearerEmployment.getDistributionPoint().getDepartment().getID());
           }
           else{
               setDepartmentID(-1);
           }
           
           if(wearerEmployment.getDeliveryPoint() != null){                        
               setDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());          
           }
           else{
               setDeliveryPointID(-1);
           }
           
           
            
            
        } 

        // Picks usesType from the first reference found, in the order external locker (4), locker
        // (1), garment dispenser (3), delivery point (2). If none is set, usesType and
        // usesTypeString keep their earlier values.
        try {
            if (wearerEmployment.getExternalLocker() != null) {
                setUsesType(4);              
                setUsesTypeString(Utils.translate("promt.inventoryform.externalbanklockeruses"));

                // Falls back to the delivery point of the ordinary locker only when no positive
                // delivery point ID was found above, so a direct delivery point keeps priority.
                if(wearerEmployment.getDeliveryPoint() != null && getDeliveryPointID() <= 0){
                     setDeliveryPointID(wearerEmployment.getDeliveryPoint().getID());
                }
                else if(wearerEmployment.getLocker() != null && wearerEmployment.getLocker().getDeliveryPoint() != null && getDeliveryPointID() <= 0){
                   setDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());
                }
                             
            } 
            else if(wearerEmployment.getLocker() != null) {
                setUsesType(1);              
                setUsesTypeString(Utils.translate("promt.inventoryform.banklockeruses")); 

                // Same fallback for an ordinary locker: its delivery point fills deliveryPointID
                // only when none was found directly on the employment.
                if(wearerEmployment.getLocker().getDeliveryPoint() != null && getDeliveryPointID() <= 0){
                    setDeliveryPointID(wearerEmployment.getLocker().getDeliveryPoint().getID());
                }   
            }
            else if(wearerEmployment.getGarmentDispenser() != null) {
                setUsesType(3);               
                setUsesTypeString(Utils.translate("promt.inventoryform.garmentdispuses"));

                // A dispenser employment takes its delivery point from the dispenser when the
                // employment has none of its own.
                if(wearerEmployment.getGarmentDispenser().getDeliveryPoint() != null && getDeliveryPointID() <= 0){
                    setDeliveryPointID(wearerEmployment.getGarmentDispenser().getDeliveryPoint().getID());
                }
            }
            else if(wearerEmployment.getDeliveryPoint() != null){                    
                // Type 2 is chosen only for a bare delivery point, with no locker or dispenser
                // present.
                setUsesType(2);               
                setUsesTypeString(Utils.translate("promt.inventoryform.delivpointuses"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset on every load. Callers that know the employment has inventories must set it again
        // afterwards.
        hasInventories = false;
               
        // Stores the passed object itself as currentWearer, by reference, so later changes to that
        // object show through getCurrentWearer.
        currentWearer = wearerEmployment;
         
    }

    
    /**
     * Writes the person-level form fields onto the given wearer. startDate must be non-null here,
     * because it is converted to java.sql.Date without a check. A null endDate is stored as the ABS
     * maximum date.
     */
    public void updateWearer(Locale locale, Wearer wearer) {
        // The wearer's ID is overwritten with the form's, so the form decides which record the
        // saved wearer refers to.
        wearer.setID(getId());
        wearer.setWearerNumber(getNumber());
        wearer.setCustomerEmployeeNumber(getAdminNumber());
        wearer.setFullName(getName());
        wearer.setSearchName(getSearchName());
        wearer.setSex(getGender());        
        wearer.setFirstName(getFirstName());
        // A flag ID of 0 or less removes the flag; otherwise a Flag holding only its ID is
        // attached.
        wearer.setFlag(getFlagID() <= 0 ? null : new Flag(getFlagID()));                
        
        // Whenever a flag is present, the flag start date becomes today on every save, not only
        // when the flag changed. Without a flag, the wearer's previous start date is left
        // untouched.
        if (wearer.getFlag() != null) {            
            wearer.setFlagStartDate(new java.sql.Date(System.currentTimeMillis()));            
        } 
      
        wearer.setEmblemName(getEmblemName());   
        wearer.setDateActive(new java.sql.Date(this.getStartDate().getTime()));
        wearer.setDateInactive(new java.sql.Date(this.getEndDate() == null ? ABSUtil.getABSMaxDate().getTime() : this.getEndDate().getTime()));
        wearer.setRemark(getRemark());
        // An emblem name option of 0 or less, including one never set on the form, is written as
        // 7.
        wearer.setEmblemNameOption(getEmblemNameOption() > 0 ? getEmblemNameOption() : 7);
    }
    
    /**
     * Returns the label of the locker option whose value equals id; for example, an option with
     * value "42" and label "B-12" gives "B-12" for id 42. With locker management off, a null or
     * empty list, or no match, it falls back to the locker text typed in the form. customer is
     * read only when the list has items.
     */
    private String getLockerFromList(long id,Customer customer) {
        
        if (lockers != null && lockers.size() != 0 && customer.isLockerManagement()) {
            for (int i = 0; i < lockers.size(); i++) {
                SelectItem locker = (SelectItem) lockers.get(i);
                // The value is turned into text and parsed with Long.valueOf, so a non-numeric
                // option value throws NumberFormatException.
                long idLocker = Long.valueOf(locker.getValue().toString());
                if (idLocker == id) {
                    return locker.getLabel();
                }
            }
            return getLocker();
        }
        return getLocker();
    }

    /**
     * Writes the employment part of the form onto wearerEmployment, keeping only the references
     * that belong to usesType and setting the others to null. Lockers are matched against the
     * server by bank and locker text; lookup failures are logged and leave the locker with ID -1
     * or unresolved. Must run during a JSF request, because it reads the FacesContext.
     */
    public void updateEmployment(WearerEmployment wearerEmployment) {
        ExternalContext context = FacesContext.getCurrentInstance() .getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        Customer customer = WearersAction.getCustomerForWebWearer();
        
        wearerEmployment.setID(getEmploymentID());
        wearerEmployment.setSequenceNumber(getSeqNo());
        // A distribution point ID of 0 or less means none; otherwise a new object holding only the
        // ID is used.
        wearerEmployment.setDistributionPoint(getDistributionPointID() <= 0 ? null : new DistributionPoint(getDistributionPointID())); 
        
        // Department and cost center are attached by ID, even when the form holds -1 for them.
        if(wearerEmployment.getDistributionPoint() != null){
            wearerEmployment.getDistributionPoint().setDepartment(new Department(getDepartmentID()));
            wearerEmployment.getDistributionPoint().setCostCenter(new CostCenter(getCostcenterID()));
        }
        
        // getFunctionID boxes the primitive field, so the value is never null; 0 or less means no
        // function.
        Long wfId = getFunctionID();        
        wearerEmployment.setWearerFunction(wfId == null || wfId <= 0? null : new WearerFunction(wfId));        
       
        // Type 1: ordinary locker.
        if (usesType == 1) {
            // No locker was picked from the list, so an ID-less Locker carries the locker text
            // typed in the form.
            if (getLockerID() <= 0) {              
                wearerEmployment.setLocker(new Locker());
                wearerEmployment.getLocker().setLocker(getLocker());
            } else {  
                // A picked locker keeps its ID and takes its text from the option label, falling
                // back to the typed text.
                wearerEmployment.setLocker(new Locker(getLockerID()));
                wearerEmployment.getLocker().setLocker(getLockerFromList(lockerID,customer));
            }             
            // The locker always gets the form's delivery point and bank, even when deliveryPointID
            // is -1.
            wearerEmployment.getLocker().setDeliveryPoint(new DeliveryPoint(deliveryPointID));                                
            wearerEmployment.getLocker().setBank(getBank());  
            
            // Without locker management, the locker ID is looked up again on the server by bank,
            // locker text, customer and delivery point. A match supplies its ID; no match gives
            // -1, and a server error is logged and also gives -1.
            if(!customer.isLockerManagement() && wearerEmployment.getLocker() != null) {
                Locker loc = null;
                
                try {                
                    loc = (Locker)ProxyAppServer.getInstance().getGarmentMgr().getLocker(wearerEmployment.getLocker().getBank(), wearerEmployment.getLocker().getLocker(), customer.getID(),wearerEmployment.getLocker().getDeliveryPoint().getID()); 
                } catch(java.lang.Exception e) {
                    AppServerServlet.LogStackTrace(e);
                }
                
                if(loc != null) {
                    wearerEmployment.getLocker().setID(loc.getID());
                } else {
                    wearerEmployment.getLocker().setID(-1);
                }
            }  
        } 
        else {            
            // Any other type drops the ordinary locker; type 4 may set one again further down.
            wearerEmployment.setLocker(null);            
        } 

        // Only type 2 keeps a direct delivery point. For the locker and dispenser types, the
        // delivery point travels on the locker or dispenser instead.
        if(usesType == 2){
            wearerEmployment.setDeliveryPoint(getDeliveryPointID() <= 0? null: new DeliveryPoint(getDeliveryPointID()));
        }
        else{
            wearerEmployment.setDeliveryPoint(null);
        }
        
        // Type 3: garment dispenser. It expects a positive dispenser ID, since the dispenser set
        // here is used on the following lines to attach the delivery point.
        if (usesType == 3) {
            wearerEmployment.setGarmentDispenser( getGarmentDispenserId() <= 0 ? null : new GarmentDispenser(getGarmentDispenserId()));             
            wearerEmployment.setCardNumber(getCardNumber());
            wearerEmployment.setDispenseCredit(getDispenseCredit());
            wearerEmployment.getGarmentDispenser().setDeliveryPoint(new DeliveryPoint(deliveryPointID));     
        } 
        else {
            wearerEmployment.setGarmentDispenser(null);  
            wearerEmployment.setCardNumber(null);
            wearerEmployment.setDispenseCredit(0);
        }  
        
        // Type 4: external locker. It is built from the selected locker ID, the option label and
        // the bank, and linked back to this employment.
        if (usesType == 4) {
            wearerEmployment.setExternalLocker(new Locker(getLockerID()));
            wearerEmployment.getExternalLocker().setLocker(getLockerFromList(lockerID,customer));
            wearerEmployment.getExternalLocker().setBank(getBank());                                    
            wearerEmployment.getExternalLocker().setConnectedWearerEmp(wearerEmployment);  
                       
            // Looks for an ordinary locker with the same bank and locker text at the chosen
            // delivery point. A match also becomes the employment's ordinary locker.
            Locker loc = null;
                
            try {                
                loc = (Locker)ProxyAppServer.getInstance().getGarmentMgr().getLocker(wearerEmployment.getExternalLocker().getBank(), wearerEmployment.getExternalLocker().getLocker(), customer.getID(),deliveryPointID); 
            } catch(java.lang.Exception e) {
                AppServerServlet.LogStackTrace(e);
            }           
            
            if(loc != null) {
                wearerEmployment.setLocker(loc);
            }           
            else if(customer.getSortCustomer() != null){
                try {
                    loc = (Locker)ProxyAppServer.getInstance().getGarmentMgr().getLocker(getLockerID()); 
                    loc.setLockerSortGroup(null);
                    loc.setConnectedWearerEmp(wearerEmployment);
                } catch(java.lang.Exception e) {
                    AppServerServlet.LogStackTrace(e);
                }
                wearerEmployment.setLocker(loc);
                wearerEmployment.getLocker().setDeliveryPoint(new DeliveryPoint(deliveryPointID));  
                wearerEmployment.getLocker().setID(-1);                
            }
         
        } else {                       
            // Other types drop the external locker.
            wearerEmployment.setExternalLocker(null);
        }            
    }

   /**
    * @return the id
    */
    public long getId() {
        return id;
    } 

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the number
     */
    public long getNumber() {
        return number;
    }

    /**
     * @param number the number to set
     */
    public void setNumber(long number) {
        this.number = number;
    }

    /**
     * @return the adminNumber
     */
    public String getAdminNumber() {
        return adminNumber;
    }

    /**
     * @param adminNumber the adminNumber to set
     */
    public void setAdminNumber(String adminNumber) {
        this.adminNumber = adminNumber;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the searchName
     */
    public String getSearchName() {
        return searchName;
    }

    /**
     * @param searchName the searchName to set
     */
    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    /**
     * @return the gender
     */
    public char getGender() {
        return gender;
    }

    /**
     * @param gender the gender to set
     */
    public void setGender(char gender) {
        this.gender = gender;
    }
   
    /**
     * @return the firstName
     */
    public String getFirstName() {
        return firstName;
    }



    /**
     * @param firstName the firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return the flagID
     */
    public long getFlagID() {
        return flagID;
    }

    /**
     * @param flagID the flagID to set
     */
    public void setFlagID(long flagID) {
        this.flagID = flagID;
    }

    /**
     * @return the flagDescription
     */
    public String getFlagDescription() {
        return flagDescription;
    }

    /**
     * @param flagDescription the flagDescription to set
     */
    public void setFlagDescription(String flagDescription) {
        this.flagDescription = flagDescription;
    }

    /**
     * @return the emblemName
     */
    public String getEmblemName() {
        return emblemName;
    }

    /**
     * @param emblemName the emblemName to set
     */
    public void setEmblemName(String emblemName) {
        this.emblemName = emblemName;
    }

    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @param remark the remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @return the employmentID
    */
    public long getEmploymentID() {
        return employmentID;
    }

    /**
     * @param employmentID the employmentID to set
     */
    public void setEmploymentID(long employmentID) {
        this.employmentID = employmentID;
    }

    /**
     * @return the seqNo
     */
    public short getSeqNo() {
        return seqNo;
    }

    /**
     * @param seqNo the seqNo to set
     */
    public void setSeqNo(short seqNo) {
        this.seqNo = seqNo;
    }


    /**
     * @return the usesType
     */
    public int getUsesType() {
        return usesType;
    }

    /**
     * @param usesType the usesType to set
     */
    public void setUsesType(int usesType) {
        this.usesType = usesType;
    }

    /**
     * @return the distributionPointID
     */
    public long getDistributionPointID() {
        return distributionPointID;
    }

    /**
     * @param distributionPointID the distributionPointID to set
     */
    public void setDistributionPointID(long distributionPointID) {
        this.distributionPointID = distributionPointID;
    }

    /**
     * @return the functionID
     */
    public Long getFunctionID() {
        // Boxes the primitive field, so callers never receive null.
        return functionID;
    }

    /**
     * @param functionID the functionID to set
     */
    public void setFunctionID(Long functionID) {
        // Maps null to -1, the value updateEmployment reads as no function.
        if (functionID == null) {
            this.functionID = -1;
        }
        else {
            this.functionID = functionID;
        }
    }

    /**
     * @return the lockerID
     */
    public long getLockerID() {
        return lockerID;
    }

    /**
     * @param lockerID the lockerID to set
     */
    public void setLockerID(long lockerID) {
        this.lockerID = lockerID;
    }

    /**
     * @return the deliveryPointID
     */
    public long getDeliveryPointID() {
        return deliveryPointID;
    }

    /**
     * @param deliveryPointID the deliveryPointID to set
     */
    public void setDeliveryPointID(long deliveryPointID) {
        this.deliveryPointID = deliveryPointID;
    }

    /**
     * @return the cardNumber
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * @param cardNumber the cardNumber to set
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * @return the dispenseCredit
     */
    public int getDispenseCredit() {
        return dispenseCredit;
    }

    /**
     * @param dispenseCredit the dispenseCredit to set
     */
    public void setDispenseCredit(int dispenseCredit) {
        this.dispenseCredit = dispenseCredit;
    }

    /**
     * @return the lockers
     */
    public ArrayList getLockers() {
        return lockers;
    }

    /**
     * @param lockers the lockers to set
     */
    public void setLockers(ArrayList lockers) {
        this.lockers = lockers;
    }

    /**
     * @return the deliveryPoints
     */
    public ArrayList getDeliveryPoints() {
        return deliveryPoints;
    }

    /**
     * @param deliveryPoints the deliveryPoints to set
     */
    public void setDeliveryPoints(ArrayList deliveryPoints) {
        this.deliveryPoints = deliveryPoints;
    }

    /**
     * @return the dispensers
     */
    public ArrayList getDispensers() {
        return dispensers;
    }

    /**
     * @param dispensers the dispensers to set
     */
    public void setDispensers(ArrayList dispensers) {
        this.dispensers = dispensers;
    }

    /**
     * @return the flags
     */
    public ArrayList getFlags() {
        return flags;
    }

    /**
     * @param flags the flags to set
     */
    public void setFlags(ArrayList flags) {
        this.flags = flags;
    }

    /**
     * @return the distributionPoints
     */
    public ArrayList<AbsSelectItem> getDistributionPoints() {
        return distributionPoints;
    }

    /**
     * @param distributionPoints the distributionPoints to set
     */
    public void setDistributionPoints(ArrayList<AbsSelectItem> distributionPoints) {
        this.distributionPoints = distributionPoints;
    }

    /**
     * @return the functions
     */
    public ArrayList getFunctions() {
        return functions;
    }

    /**
     * @param functions the functions to set
     */
    public void setFunctions(ArrayList functions) {
        this.functions = functions;
    }

    /**
     * @return the employments
     */
    public ArrayList getEmployments() {
        return employments;
    }

    /**
     * @param employments the employments to set
     */
    public void setEmployments(ArrayList employments) {
        this.employments = employments;
    }

    /**
     * @param functionObligated the functionObligated to set
     */
    public void setFunctionObligated(boolean functionObligated) {
        this.functionObligated = functionObligated;
    }

    /**
     * @param hasInventories the hasInventories to set
     */
    public void setHasInventories(boolean hasInventories) {
        this.hasInventories = hasInventories;
    }

    /**
     * @return the hasInventories
     */
    public boolean isHasInventories() {
        return hasInventories;
    }

    /**
     * @param answerQuit the answerQuit to set
     */
    public void setAnswerQuit(boolean answerQuit) {
        this.answerQuit = answerQuit;
    }

      /**
     * @return the answerQuit
     */
    public boolean isAnswerQuit() {
        return answerQuit;
    }
    
    /**
     * @return the functionObligated
     */
    public boolean isFunctionObligated() {
        return functionObligated;
    }

     /**
     * @return the distributionPointDescription
     */
    public String getDistributionPointDescription() {
        return distributionPointDescription;
    }

    /**
     * @param distributionPointDescription the distributionPointDescription to set
     */
    public void setDistributionPointDescription(String distributionPointDescription) {
        this.distributionPointDescription = distributionPointDescription;
    }

    /**
     * @return the costCenterDescription
     */
    public String getCostCenterDescription() {
        return costCenterDescription;
    }

    /**
     * @param costCenterDescription the costCenterDescription to set
     */
    public void setCostCenterDescription(String costCenterDescription) {
        this.costCenterDescription = costCenterDescription;
    }

    /**
     * @return the functionDescription
     */
    public String getFunctionDescription() {
        return functionDescription;
    }

    /**
     * @param functionDescription the functionDescription to set
     */
    public void setFunctionDescription(String functionDescription) {
        this.functionDescription = functionDescription;
    }

    /**
     * @return the deliveryPointDescription
     */
    public String getDeliveryPointDescription() {
        return deliveryPointDescription;
    }

    /**
     * @param deliveryPointDescription the deliveryPointDescription to set
     */
    public void setDeliveryPointDescription(String deliveryPointDescription) {
        this.deliveryPointDescription = deliveryPointDescription;
    }

    /**
     * @return the dispenserDescription
     */
    public String getDispenserDescription() {
        return dispenserDescription;
    } 

     /**
     * @param dispenserDescription the dispenserDescription to set
    */
    public void setDispenserDescription(String dispenserDescription) {
        this.dispenserDescription = dispenserDescription;
    }
    
    /**
     * @return distribPointDescForLockerAndDispenser
     */
    public String getDistribPointDescForLockerAndDispenser() {
        return distribPointDescForLockerAndDispenser;
    }

    /**
     * @param distribPointDescForLockerAndDispenser the distribPointDescForLockerAndDispenser to set
     */
    public void setDistribPointDescForLockerAndDispenser(String distribPointDescForLockerAndDispenser) {
        this.distribPointDescForLockerAndDispenser = distribPointDescForLockerAndDispenser;
    }
    
       /**
     * @param refreshLockersAndDispensers the refreshLockersAndDispensers to set
     */
    public void setRefreshLockersAndDispensers(boolean refreshLockersAndDispensers) {
        this.refreshLockersAndDispensers = refreshLockersAndDispensers;
    }

    public boolean isRefreshLockersAndDispensers() {
        return refreshLockersAndDispensers;
    }

   
    /**
     * @return the keyCombination
     */
    public String getKeyCombination() {
        return keyCombination;
    }

    /**
     * @param keyCombination the keyCombination to set
     */
    public void setKeyCombination(String keyCombination) {
        this.keyCombination = keyCombination;
    }

    /**
     * @return the usesTypes
     */
    public ArrayList getUsesTypes() {
        return usesTypes;
    }

    /**
     * @param usesTypes the usesTypes to set
     */
    public void setUsesTypes(ArrayList usesTypes) {
        this.usesTypes = usesTypes;
    }

    /**
     * @return the departments
     */
    public ArrayList<SelectItem> getDepartments() {
        return departments;
    }

    /**
     * @param departments the departments to set
     */
    public void setDepartments(ArrayList<SelectItem> departments) {
        this.departments = departments;
    }

    /**
     * @return the flagStartDate
     */
    public Date getFlagStartDate() {
        return flagStartDate;
    }

    /**
     * @param flagStartDate the flagStartDate to set
     */
    public void setFlagStartDate(Date flagStartDate) {
        this.flagStartDate = flagStartDate;
    }

      /**
     * @return the bankList
     */
    public ArrayList getBankList() {
        return bankList;
    }

    /**
     * @param bankList the bankList to set
     */
    public void setBankList(ArrayList bankList) {
        this.bankList = bankList;
    }

    /**
     * @return the garmentDispenserId
     */
    public long getGarmentDispenserId() {
        return garmentDispenserId;
    }

    /**
     * @param garmentDispenserId the garmentDispenserId to set
     */
    public void setGarmentDispenserId(long garmentDispenserId) {
        this.garmentDispenserId = garmentDispenserId;
    }

    /**
     * @return the departmentID
     */
    public long getDepartmentID() {
        return departmentID;
    }

    /**
     * @param departmentID the departmentID to set
     */
    public void setDepartmentID(long departmentID) {
        this.departmentID = departmentID;
    }

    /**
     * @return the costcenterID
     */
    public long getCostcenterID() {
        return costcenterID;
    }

    /**
     * @param costcenterID the costcenterID to set
     */
    public void setCostcenterID(long costcenterID) {
        this.costcenterID = costcenterID;
    }

    /**
     * @return the costcenters
     */
    public ArrayList<SelectItem> getCostcenters() {
        return costcenters;
    }

    /**
     * @param costcenters the costcenters to set
     */
    public void setCostcenters(ArrayList<SelectItem> costcenters) {
        this.costcenters = costcenters;
    }

    /**
     * @return the locker
     */
    public String getLocker() {
        return locker;
    }

    /**
     * @param locker the locker to set
     */
    public void setLocker(String locker) {
        this.locker = locker;
    }
    
    /**
     * @return the bank
     */
    public String getBank() {
        return bank;
    }

    /**
     * @param bank the bank to set
     */
    public void setBank(String bank) {
        this.bank = bank;
    }

    /**
     * @return the deliverGarmentsVisible
     */
    public boolean isDeliverGarmentsVisible() {
        return deliverGarmentsVisible;
    }

    /**
     * @param deliverGarmentsVisible the deliverGarmentsVisible to set
     */
    public void setDeliverGarmentsVisible(boolean deliverGarmentsVisible) {
        this.deliverGarmentsVisible = deliverGarmentsVisible;
    }

    /**
     * @return the currentWearer
     */
    public WearerEmployment getCurrentWearer() {
        return currentWearer;
    }

    /**
     * @param currentWearer the currentWearer to set
     */
    public void setCurrentWearer(WearerEmployment currentWearer) {
        this.currentWearer = currentWearer;
    }

    /**
     * @return the detailedDeliveryPoints
     */
    public ArrayList getDetailedDeliveryPoints() {
        return detailedDeliveryPoints;
    }

    /**
     * @param detailedDeliveryPoints the detailedDeliveryPoints to set
     */
    public void setDetailedDeliveryPoints(ArrayList detailedDeliveryPoints) {
        this.detailedDeliveryPoints = detailedDeliveryPoints;
    }       

    /**
     * Label for the current web customer; for example, number 1045 and name Depot North give "1045
     * Depot North". The customer is fetched from WearersAction on every call.
     */
    public String getCustomerNoName(){
        Customer customer = WearersAction.getCustomerForWebWearer();

        return customer.getNumber() + " " + customer.getName();
    }

    /**
     * Discards its input; the value is always rebuilt by getCustomerNoName.
     */
    public void setCustomerNoName(String customerNoName){

    }

    /**
     * Linear search over detailedDeliveryPoints. It returns the first point with the given ID, or
     * null when the list is null, empty or has no match.
     */
    public DeliveryPoint findDeliveryPointByID(long delivPointID) {
        if (detailedDeliveryPoints == null || detailedDeliveryPoints.size() == 0) {
            return null;
        }
        for (int i = 0; i < detailedDeliveryPoints.size(); i++) {
            DeliveryPoint dp = (DeliveryPoint) detailedDeliveryPoints.get(i);

            if (dp.getID() == delivPointID) {
                return dp;
            }
        }
        return null;
    }
    
    /**
     * Finds the employment for the row the user chose. The employmentID request parameter selects
     * it within the SearchWearer results kept in the session, with the server as fallback. Needs a
     * JSF request and the proxyappserver servlet-context attribute.
     */
    public WearerEmployment getCurrentRowWearerEmployment() throws Exception {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext)context.getContext();
        HttpSession session = request.getSession();
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");

        Customer mainCustomer = (Customer)session.getAttribute("customer");
        SearchWearer searchwearerAction = (SearchWearer) session.getAttribute("SearchWearer");
        ArrayList<WearerEmployment> wearers = null;
       
        // Clears these session attributes on every row selection, so values left by an earlier
        // selection do not carry over.
        if (session.getAttribute("wearerEmployment") != null) {
            session.removeAttribute("wearerEmployment");
        }
        if (session.getAttribute("isWearerEmployementCalledFromGarmentOrder") != null) {
            session.removeAttribute("isWearerEmployementCalledFromGarmentOrder");
        }
       
        // Without a SearchWearer in the session, wearers stays null and the lookup goes straight
        // to the server.
        if(searchwearerAction != null){
            wearers = searchwearerAction.getWearers();
        }        
        long empID = -1;

        // A missing or non-numeric parameter makes Long.valueOf throw and becomes -1, which picks
        // the first cached employment when a non-empty list exists.
        try{
            empID = Long.valueOf(request.getParameter("employmentID"));
        }
        catch (Exception ex){
            empID = -1;
        }
        
        return  getWearerEmploymentFromArray(proxyAppServer, wearers, mainCustomer,empID);
    }

    /**
     * Finds the employment to edit and switches the web customer to the wearer's own customer when
     * that differs from the main customer. If wearers is null, or the ID is not in the list, the
     * employment is loaded from the server, stored as currentWearer and returned. Server errors are
     * printed, leaving currentWearer unchanged, and the method then returns null.
     */
    public WearerEmployment getWearerEmploymentFromArray(ProxyAppServer proxyAppServer,ArrayList<WearerEmployment> wearers,Customer mainCustomer, long empID) throws Exception{
        if (wearers == null) {
            try {       
                // Loads by main customer and employment ID. If this throws, the error is printed
                // and the method ends with null.
                WearerEmployment wearerEmployment = proxyAppServer.getGarmentMgr().getWearerEmploymentForWEB(mainCustomer.getID(), empID);

                // Every path that finds an employment does the same switch: a wearer owned by a
                // customer other than the main one makes that customer the web customer; otherwise
                // resetCustomerForWebWearer is called.
                if (wearerEmployment.getWearer().getCustomer().getID() != mainCustomer.getID()) {
                    WearersAction.setCustomerForWebWearer(wearerEmployment.getWearer().getCustomer().getID());
                }
                else{
                    WearersAction.resetCustomerForWebWearer();
                }
                                                         
                setCurrentWearer(wearerEmployment);                           
                return wearerEmployment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{

            // empID -1 with a non-empty list returns the first cached employment; unlike the other
            // paths, it does not set currentWearer. With an empty list, the search below finds
            // nothing and the server is asked for ID -1.
            if(empID == -1 && wearers.size() > 0) {
                WearerEmployment wearerEmployment = wearers.get(0);
                
                if (wearerEmployment.getWearer().getCustomer().getID() != mainCustomer.getID()) {
                    WearersAction.setCustomerForWebWearer(wearerEmployment.getWearer().getCustomer().getID());
                }
                else{
                    WearersAction.resetCustomerForWebWearer();
                }
                
                return wearerEmployment;
            }

            // A cached match by employment ID avoids a server call.
            for (int i = 0; i < wearers.size(); i++) {
                WearerEmployment wearerEmployment = wearers.get(i);

                if (wearerEmployment.getID() == empID) {
                    if (wearerEmployment.getWearer().getCustomer().getID() != mainCustomer.getID()) {
                        WearersAction.setCustomerForWebWearer(wearerEmployment.getWearer().getCustomer().getID());
                    }
                    else{
                        WearersAction.resetCustomerForWebWearer();
                    }                    
                                                                            
                    setCurrentWearer(wearerEmployment);
                    
                    return wearerEmployment;
                }
            }
            // Reached when no cached employment matched, including when the list is empty.
            try {
                WearerEmployment wearerEmployment = proxyAppServer.getGarmentMgr().getWearerEmploymentForWEB(mainCustomer.getID(), empID);
                               
                if (wearerEmployment.getWearer().getCustomer().getID() != mainCustomer.getID()) {
                    WearersAction.setCustomerForWebWearer(wearerEmployment.getWearer().getCustomer().getID());
                }
                else{
                    WearersAction.resetCustomerForWebWearer();
                } 
                                  
                setCurrentWearer(wearerEmployment);
                return wearerEmployment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Reached only when a server load threw.
        return null;
    }

     /**
      * Reads the wearerGarmentsBudget session attribute on each call. The attribute must be set,
      * because unboxing a null Boolean throws NullPointerException.
      */
     public boolean isWearerGarmentBudget() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        return (Boolean) session.getAttribute("wearerGarmentsBudget");
    }   
     
     public String getDeliverGarments() {
        return deliverGarments;
    }

     public void setDeliverGarments(String deliverGarments) {
        this.deliverGarments = deliverGarments;
    }

    public String getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(String wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }   

    /**
     * @return the usesTypeString
     */
    public String getUsesTypeString() {
        return usesTypeString;
    }

    /**
     * @param usesTypeString the usesTypeString to set
     */
    public void setUsesTypeString(String usesTypeString) {
        this.usesTypeString = usesTypeString;
    }

    /**
     * @return the customers
     */
    public ArrayList getCustomers() {
        return customers;
    }

    /**
     * @param customers the customers to set
     */
    public void setCustomers(ArrayList customers) {
        this.customers = customers;
    }

    /**
     * @return the moveToCostCenterID
     */
    public long getMoveToCostCenterID() {
        return moveToCostCenterID;
    }

    /**
     * @param moveToCostCenterID the moveToCostCenterID to set
     */
    public void setMoveToCostCenterID(long moveToCostCenterID) {
        this.moveToCostCenterID = moveToCostCenterID;
    }

    /**
     * @return the customerId
     */
    public long getCustomerId() {
        return customerId;
    }

    /**
     * @param customerId the customerId to set
     */
    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    /**
     * @return the moveToCostcenters
     */
    public ArrayList<SelectItem> getMoveToCostcenters() {
        return moveToCostcenters;
    }

    /**
     * @param moveToCostcenters the moveToCostcenters to set
     */
    public void setMoveToCostcenters(ArrayList<SelectItem> moveToCostcenters) {
        this.moveToCostcenters = moveToCostcenters;
    }

    /**
     * @return the moveToCostCentersCount
     */
    public int getMoveToCostCentersCount() {
        return moveToCostCentersCount;
    }

    /**
     * @param moveToCostCentersCount the moveToCostCentersCount to set
     */
    public void setMoveToCostCentersCount(int moveToCostCentersCount) {
        this.moveToCostCentersCount = moveToCostCentersCount;
    }

    /**
     * @return the moveToWearerNumber
     */
    public Long getMoveToWearerNumber() {
        return moveToWearerNumber;
    }

    /**
     * @param moveToWearerNumber the moveToWearerNumber to set
     */
    public void setMoveToWearerNumber(Long moveToWearerNumber) {
        this.moveToWearerNumber = moveToWearerNumber;
    }

    /**
     * @return the moveToWearerNumberEnabled
     */
    public boolean isMoveToWearerNumberEnabled() {
        return moveToWearerNumberEnabled;
    }

    /**
     * @param moveToWearerNumberEnabled the moveToWearerNumberEnabled to set
     */
    public void setMoveToWearerNumberEnabled(boolean moveToWearerNumberEnabled) {
        this.moveToWearerNumberEnabled = moveToWearerNumberEnabled;
    }

    /**
     * @return whether the admin number is required, based on the customer's garment dispenser interface
     */
    public boolean isMoveToAdminNumberRequired() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext)context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");

        long customerId = WearersAction.getCustomerForWebWearer().getID();
        // A customer holding only the ID is used if the full load below fails; that failure is
        // logged as info only.
        Customer customer = new Customer(customerId);

        try{
            customer = (Customer)proxyAppServer.getCustomerMgr().genericLoad(customerId, Customer.class);
        }
        catch (Exception e) {
            AppServerServlet.LogInfo(e.getMessage());
        }

        // Only customers using a garment dispenser recompute the field; otherwise the value from
        // an earlier call or the setter is returned.
        if (customer.isUsesGarmentDispenser()) {
            CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser();

            try {
                customerGarmentDispenser = (CustomerGarmentDispenser)(Object)proxyAppServer.getGarmentMgr().genericLoad(customer.getID(), CustomerGarmentDispenser.class);

                if (customerGarmentDispenser != null) {
                    // True only for dispenser interface 3 or 4. Missing dispenser settings give
                    // false.
                    moveToAdminNumberRequired = ((customerGarmentDispenser.getInterfaceI() == 3) || (customerGarmentDispenser.getInterfaceI() == 4)) && customer.isUsesGarmentDispenser();
                }
                else{
                    moveToAdminNumberRequired = false;
                }
            } catch (Exception e) {
                // A failed load is printed and leaves the field at its earlier value.
                e.printStackTrace();
            }            
        }
        return moveToAdminNumberRequired;
    }

    /**
     * @param moveToAdminNumberRequired the moveToAdminNumberRequired to set
     */
    public void setMoveToAdminNumberRequired(boolean moveToAdminNumberRequired) {
        this.moveToAdminNumberRequired = moveToAdminNumberRequired;
    }

    /**
     * @return the reasonCodes
     */
    public ArrayList getReasonCodes() {
        return reasonCodes;
    }

    /**
     * @param reasonCodes the reasonCodes to set
     */
    public void setReasonCodes(ArrayList reasonCodes) {
        this.reasonCodes = reasonCodes;
    }

    /**
     * @return the putFlagEnabled
     */
    public boolean isPutFlagEnabled() {
        return putFlagEnabled;
    }

    /**
     * @param putFlagEnabled the putFlagEnabled to set
     */
    public void setPutFlagEnabled(boolean putFlagEnabled) {
        this.putFlagEnabled = putFlagEnabled;
    }

    /**
     * @return the moveToFlags
     */
    public ArrayList getMoveToFlags() {
        return moveToFlags;
    }

    /**
     * @param moveToFlags the moveToFlags to set
     */
    public void setMoveToFlags(ArrayList moveToFlags) {
        this.moveToFlags = moveToFlags;
    }

    /**
     * @return the errorPLPC
     */
    public String getErrorPLPC() {
        return errorPLPC;
    }

    /**
     * @param errorPLPC the errorPLPC to set
     */
    public void setErrorPLPC(String errorPLPC) {
        this.errorPLPC = errorPLPC;
    }

    /**
     * @return the wearerWithSameNumber
     */
    public String getWearerWithSameNumber() {
        return wearerWithSameNumber;
    }

    /**
     * @param wearerWithSameNumber the wearerWithSameNumber to set
     */
    public void setWearerWithSameNumber(String wearerWithSameNumber) {
        this.wearerWithSameNumber = wearerWithSameNumber;
    }

    /**
     * @return the customerOwned
     */
    public boolean isCustomerOwned() {
        return customerOwned;
    }

    /**
     * @param customerOwned the customerOwned to set
     */
    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
    }

    /**
     * @return the budgetWearer
     */
    public String getBudgetWearer() {
        return budgetWearer;
    }

    /**
     * @param budgetWearer the budgetWearer to set
     */
    public void setBudgetWearer(String budgetWearer) {
        this.budgetWearer = budgetWearer;
    }

    /**
     * @return the employmentHasNoBudget
     */
    public String getEmploymentHasNoBudget() {
        return employmentHasNoBudget;
    }

    /**
     * @param employmentHasNoBudget the employmentHasNoBudget to set
     */
    public void setEmploymentHasNoBudget(String employmentHasNoBudget) {
        this.employmentHasNoBudget = employmentHasNoBudget;
    }

    /**
     * @return the reasonCodeId
     */
    public long getReasonCodeId() {
        return reasonCodeId;
    }

    /**
     * @param reasonCodeId the reasonCodeId to set
     */
    public void setReasonCodeId(long reasonCodeId) {
        this.reasonCodeId = reasonCodeId;
    }

    /**
     * @return the noCustomer
     */
    public String getNoCustomer() {
        return noCustomer;
    }

    /**
     * @param noCustomer the noCustomer to set
     */
    public void setNoCustomer(String noCustomer) {
        this.noCustomer = noCustomer;
    }

    /**
     * @return the noWearerNo
     */
    public String getNoWearerNo() {
        return noWearerNo;
    }

    /**
     * @param noWearerNo the noWearerNo to set
     */
    public void setNoWearerNo(String noWearerNo) {
        this.noWearerNo = noWearerNo;
    }

    /**
     * @return the noAdminNumber
     */
    public String getNoAdminNumber() {
        return noAdminNumber;
    }

    /**
     * @param noAdminNumber the noAdminNumber to set
     */
    public void setNoAdminNumber(String noAdminNumber) {
        this.noAdminNumber = noAdminNumber;
    }

    /**
     * @return the noDepartmentNo
     */
    public String getNoDepartmentNo() {
        return noDepartmentNo;
    }

    /**
     * @param noDepartmentNo the noDepartmentNo to set
     */
    public void setNoDepartmentNo(String noDepartmentNo) {
        this.noDepartmentNo = noDepartmentNo;
    }

    /**
     * @return the noDistributionPointNo
     */
    public String getNoDistributionPointNo() {
        return noDistributionPointNo;
    }

    /**
     * @param noDistributionPointNo the noDistributionPointNo to set
     */
    public void setNoDistributionPointNo(String noDistributionPointNo) {
        this.noDistributionPointNo = noDistributionPointNo;
    }

    /**
     * @return the noUsesType
     */
    public String getNoUsesType() {
        return noUsesType;
    }

    /**
     * @param noUsesType the noUsesType to set
     */
    public void setNoUsesType(String noUsesType) {
        this.noUsesType = noUsesType;
    }

    /**
     * @return the noDeliveryPoint
     */
    public String getNoDeliveryPoint() {
        return noDeliveryPoint;
    }

    /**
     * @param noDeliveryPoint the noDeliveryPoint to set
     */
    public void setNoDeliveryPoint(String noDeliveryPoint) {
        this.noDeliveryPoint = noDeliveryPoint;
    }

    /**
     * @return the noGarmentDispenserId
     */
    public String getNoGarmentDispenserId() {
        return noGarmentDispenserId;
    }

    /**
     * @param noGarmentDispenserId the noGarmentDispenserId to set
     */
    public void setNoGarmentDispenserId(String noGarmentDispenserId) {
        this.noGarmentDispenserId = noGarmentDispenserId;
    }

    /**
     * @return the noBank
     */
    public String getNoBank() {
        return noBank;
    }

    /**
     * @param noBank the noBank to set
     */
    public void setNoBank(String noBank) {
        this.noBank = noBank;
    }

    /**
     * @return the noLockerId
     */
    public String getNoLockerId() {
        return noLockerId;
    }

    /**
     * @param noLockerId the noLockerId to set
     */
    public void setNoLockerId(String noLockerId) {
        this.noLockerId = noLockerId;
    }

    /**
     * @return the noFunctionID
     */
    public String getNoFunctionID() {
        return noFunctionID;
    }

    /**
     * @param noFunctionID the noFunctionID to set
     */
    public void setNoFunctionID(String noFunctionID) {
        this.noFunctionID = noFunctionID;
    }

    /**
     * @return the noReasonCodeId
     */
    public String getNoReasonCodeId() {
        return noReasonCodeId;
    }

    /**
     * @param noReasonCodeId the noReasonCodeId to set
     */
    public void setNoReasonCodeId(String noReasonCodeId) {
        this.noReasonCodeId = noReasonCodeId;
    }

    /**
     * @return the noFlagID
     */
    public String getNoFlagID() {
        return noFlagID;
    }

    /**
     * @param noFlagID the noFlagID to set
     */
    public void setNoFlagID(String noFlagID) {
        this.noFlagID = noFlagID;
    }

    /**
     * @return the noCostCenter
     */
    public String getNoCostCenter() {
        return noCostCenter;
    }

    /**
     * @param noCostCenter the noCostCenter to set
     */
    public void setNoCostCenter(String noCostCenter) {
        this.noCostCenter = noCostCenter;
    }

    /**
     * @return the confirmation
     */
    public String getConfirmation() {
        return confirmation;
    }

    /**
     * @param confirmation the confirmation to set
     */
    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

     /**
     * @return whether the web settings button is shown
     */
    public boolean isWebSettingsBtnVisible() {
         ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext)context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        // The web user from the session supplies the plant code for the module check.
        WEBUser webUser = (WEBUser)session.getAttribute("webuser");

        Customer customer = WearersAction.getCustomerForWebWearer();
        CustomerInternetOptions cio = customer.getCustomerInternetOptions();
        boolean hasModuleWearerWeb = false;

        try {
            // If the module check throws, the error is logged and the module counts as absent,
            // which hides the button.
            hasModuleWearerWeb = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(), "WEARERWEB");
        } catch(java.lang.Exception e) {
            AppServerServlet.LogStackTrace(e);
        }

        // The button shows only when the customer's internet options enable the wearer web portal
        // and the plant has the WEARERWEB module.
        if(cio.isWearerWebPortal() && hasModuleWearerWeb){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * @return the moveToDepartmentsCount
     */
    public int getMoveToDepartmentsCount() {
        return moveToDepartmentsCount;
    }

    /**
     * @param moveToDepartmentsCount the moveToDepartmentsCount to set
     */
    public void setMoveToDepartmentsCount(int moveToDepartmentsCount) {
        this.moveToDepartmentsCount = moveToDepartmentsCount;
    }
    
    /**
     * @return the popUpErr
     */
    public String getPopUpErr() {
        return popUpErr;
    }

    /**
     * @param popUpErr the popUpErr to set
     */
    public void setPopUpErr(String popUpErr) {
        this.popUpErr = popUpErr;
    }
    
     /**
     * @return the emblemNameOption
     */
    public int getEmblemNameOption() {
        return emblemNameOption;
    }

    /**
     * @param emblemNameOption the emblemNameOption to set
     */
    public void setEmblemNameOption(int emblemNameOption) {
        this.emblemNameOption = emblemNameOption;
    }
    

    /**
     * Reloads the web customer with its dispenser and locker settings. It requires the admin
     * number only when the customer uses a garment dispenser, has charge-repairs value 2 and has
     * days-no-prep-charge value 1. A server error is logged and gives false.
     */
    public boolean isRequiredAdminNumber(){
        Customer customer = WearersAction.getCustomerForWebWearer();
        
        try {
            customer = ProxyAppServer.getInstance().getCustomerMgr().loadCustomerGarmentDispenserAndLockerManagement(customer);
            
            boolean b = customer.isUsesGarmentDispenser() && customer.getChargeRepairs() == 2 &&  customer.getDaysNoPrepCharge() ==1;
            return (b);
        } catch (ServerArchipelException ex) {
            AppServerServlet.LogStackTrace(ex);
            return false;
        }
        
    }   

}
