package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.model.garment.WearerForm;
import com.evronia.model.garment.WebSettingsForm;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.LockerUtility;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WearersAction implements IAbsSessionManagedBean {
    
    private WearerForm form;
    
    private WearerInventoryAction wearerInventoryAction;
    
    private ArrayList<WearerFunction> wearerFunctions;
    
    private String moveEmploymentExistCustomerOwnedItems;
    private String moveEmploymentEmblemTemplateDefined;
    private String productConversionForMoveWearerEmployment;
    private String moveEmploymentAutomaticFlagError;
    private String moveEmploymentFlagError;
    private String moveEmploymentFlagInGarmentInCirc;
    private String settingMoveWearerProductCheck;
    private String moveBudgetWearer;
    private String moveEmploymentHasNoBudget;
    private String generalErr;
    
    private WebSettingsForm webSettings;
    private String passwordOk;
    
    public void loadFunctionsForNewCustomer(Customer customer, ProxyAppServer proxyAppServer){

        //-- Load the wearer functions of the customer.
        SelectionCriteria selectionCriteriaFunction = new SelectionCriteria();
        // Selects only the wearer functions belonging to the given customer.
        selectionCriteriaFunction.addCondition("customer", 1, customer.getID(), 9);

        try {
            wearerFunctions = proxyAppServer.getGarmentMgr().genericGetAll(selectionCriteriaFunction, WearerFunction.class);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Sorting by code fixes the order of the combo, and that order decides which ID the loop
        // below leaves selected.
        WEBUtilities.sortCollection(wearerFunctions, "code");

        if(wearerFunctions==null)
            wearerFunctions= new ArrayList<WearerFunction>();

        ArrayList<SelectItem> functions = new ArrayList<SelectItem>();

        WearerEmployment wearerEmp = new WearerEmployment();
        try{
       	 wearerEmp = form.getCurrentRowWearerEmployment();
        }catch(Exception e){
       	 e.printStackTrace();
        }
        if((wearerEmp).getGarmentDispenser()!=null){
	       	// A function is required when the customer's internet options demand it, when the rent
	       	// specification is 6, or when the current employment has a stored dispenser (ID above
	       	// 0) with interface type 6.
	       	form.setFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions() || customer.getGarmentRentSpecification()==6
	       			||((wearerEmp).getGarmentDispenser().getID()>0 && (wearerEmp).getGarmentDispenser().getInterfaceType()==6) );
        }else{
        	
        	// With no dispenser on the current employment, only the customer-level rules decide
        	// whether a function is required.
        	form.setFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions() || customer.getGarmentRentSpecification()==6);
        }
        
        // Each function becomes a select item whose value is the ID as a string and whose label is
        // the description. The "" concatenation turns a null description into the text "null"
        // rather than failing.
        if(wearerFunctions.size() > 0){
        	
	            for(int i=0;i<wearerFunctions.size();i++){
	                WearerFunction function = wearerFunctions.get(i);
	                String ID = String.valueOf(function.getID());
	                functions.add(new SelectItem(ID, function.getDescription()+""));
	                form.setFunctionID(Long.valueOf(ID));
	                // The ID is rewritten on every pass, so after the loop the form holds the ID
	                // of the last function in code order. When exactly one function exists and
	                // functions are obligated, that single function ends up preselected.
	                if(i==(wearerFunctions.size()-1) && functions.size()==1 && form.isFunctionObligated()){
	                    form.setFunctionID(function.getID());
	                }
	            }
            
        }else{
            form.setFunctionID((long)-1);
            form.setFunctions(null);
        }
        // This runs on both branches, so the form always ends with a list of items, which is empty
        // when the customer has no functions.
        form.setFunctions(functions);

        AppServerServlet.LogInfo("Wearer Functions Count : " + functions.size());
    }
    
    
    
    public void loadUsesTypesForNewCustomer(Customer customer, ProxyAppServer proxyAppServer){
        try {

        	ArrayList<SelectItem> usesTypeList = LockerUtility.fillUsesTypeCombo(customer, form);
            form.setUsesTypes(usesTypeList);
            LockerUtility.setSelectedUsesType(customer, form, proxyAppServer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Proposes a wearer number for the destination customer, based on the plant setting
     * DEFAULTWEARERNR. Values 0, 1 and 2 each have their own rule. Any other value leaves the
     * move-to fields on the form untouched.
     */
    public void calculateWearerNumber(ProxyAppServer proxyAppServer, Plant plant, Customer customer){


        int systemSettingForWearerNumber=-1;
        // Unboxing the Integer throws if the setting comes back null.
        systemSettingForWearerNumber = (Integer) proxyAppServer.getSettingValue(plant, "DEFAULTWEARERNR");
        
        long wearerNumber = -1;
        long destinationCustomerWearerNumber;

        // 1st option
        if(systemSettingForWearerNumber == 0){
            destinationCustomerWearerNumber = -1;
            try{
                destinationCustomerWearerNumber = proxyAppServer.getGarmentMgr().getWearerByNumber(customer.getID(), form.getNumber());
            }catch(Exception e){
                AppServerServlet.LogStackTrace(e);
            }

            // A lookup result of -1 means no wearer has that number. A failed lookup also leaves
            // -1, so the current number is kept.
            if(destinationCustomerWearerNumber == -1){
                form.setMoveToWearerNumber(form.getNumber());
                form.setMoveToWearerNumberEnabled(false);
            }else{
                form.setMoveToWearerNumber(null);
                form.setMoveToWearerNumberEnabled(true);
            }
        }
        // 2nd option
        else if(systemSettingForWearerNumber == 1) {
            try{
            wearerNumber = proxyAppServer.getGarmentMgr().getFirstFreeWearerNumber(customer.getID());
            form.setMoveToWearerNumber(wearerNumber);
            form.setMoveToWearerNumberEnabled(true);
            }catch(Exception e){
                AppServerServlet.LogStackTrace(e);
            }
        }
        //3rd option
        else if(systemSettingForWearerNumber == 2) {
            try{
                wearerNumber= proxyAppServer.getGarmentMgr().getMaxWearerNumber(customer.getID());
                form.setMoveToWearerNumber(wearerNumber);
                form.setMoveToWearerNumberEnabled(false);
            }catch(Exception e){
                AppServerServlet.LogStackTrace(e);
            }
        }
    }
    
    /**
     * Prepares the web portal settings panel. Action mode 0 is for a new wearer and mode 1 for an
     * existing one. Exceptions are printed and leave the settings as they were.
     */
    public void initAddWebSettings(){
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	ServletContext servletContext = (ServletContext) context.getContext();
    	
    	ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
    	Customer customer = getCustomerForWebWearer ();        	            
    	
    	CustomerInternetOptions cio = customer.getCustomerInternetOptions();
    	// The language choice offers only the customer's own language.
    	ArrayList<Language> languages = new ArrayList<>();
    	languages.add(customer.getLanguage());
    	
    	// The item values 0, 1 and 2 are what getAllowOrderingViaWebID holds for the chosen
    	// option.
    	ArrayList<SelectItem> allowOrderingViaWebList = new ArrayList<SelectItem>();
    	allowOrderingViaWebList.add(new SelectItem(0, "Not allowed"));
    	allowOrderingViaWebList.add(new SelectItem(1, "Allowed"));
    	allowOrderingViaWebList.add(new SelectItem(2, "Allowed but approval needed on web"));
    	
    		try {
    	        	if(form.getActionMode()==0) {
    	        		Wearer wearer = new Wearer();
    	        		WearerEmployment wearerEmp = new WearerEmployment();
    	        		wearerEmp.setWearer(wearer);
                        wearerEmp.setSequenceNumber((short)1);
                        long wearerNumber = form.getNumber();
                        wearer.setWearerNumber (wearerNumber);
                        
                        // Defaults are applied only while the user has entered no email, language
                        // or ordering choice. Reopening the panel therefore keeps input already
                        // typed.
                        if((webSettings.getEmail() == null || webSettings.getEmail().equals(""))
                        		&& webSettings.getLanguageId()==null && webSettings.getAllowOrderingViaWebID()==null){
                        	
                        	webSettings.setEmail(null);
                            // Password and retype both start as the customer's shared web wearer
                            // password, so the pair matches.
                            webSettings.setPassword(cio.getWebWearersPassword());                                
                            webSettings.setRetryPassword(cio.getWebWearersPassword());
                            webSettings.setLanguages(languages);
                            webSettings.setAllowOrderingViaWeb(allowOrderingViaWebList);
                            webSettings.setEmailSent(false);
                            webSettings.setHasAccesToWearerPortal(false);
                            webSettings.setPassNoMatch(null);
                            webSettings.setDefaultPassword(false);
                            webSettings.setPasswordEnabled(true);
                        }
                    }
    	        	
                    // For an existing wearer the values are reloaded from the server on every
                    // call. If the wearer is not found, the settings are left unchanged.
                    if(form.getActionMode() == 1){
                        
                        long wearerId = form.getCurrentWearer().getWearer().getID();
                        Wearer wearer = proxyAppServer.getCustomerMgr().getWearerDetailsByID(wearerId);

                        if(wearer != null){
                        	webSettings.setPasswordEnabled(true);
                        	webSettings.setDefaultPassword(false);
	                    	webSettings.setEmail(wearer.getEmailAddress());
	                        webSettings.setHasAccesToWearerPortal(wearer.isWebWearer());
	                        webSettings.setWebWearer(wearer.isWebWearer());
	                        webSettings.setPassNoMatch(null);
	                        webSettings.setLanguageId(wearer.getLanguageID());
	                        webSettings.setAllowOrderingViaWeb(allowOrderingViaWebList);
	                        webSettings.setAllowOrderingViaWebID(wearer.getAllowOrderingViaWeb());
                        }
                    }
    	        }catch (Exception e) {
    	        	e.printStackTrace();
    			}  
    }
    
    /**
     * Clears every field-level error on the form and the move-employment messages held here before
     * a new validation run.
     */
    public void resetErrorMsg(){
    	form.setNoCustomer(null);
    	form.setNoWearerNo(null);
    	form.setNoAdminNumber(null);
    	form.setNoCostCenter(null);
    	form.setNoDepartmentNo(null);
    	form.setNoDistributionPointNo(null);
    	form.setNoGarmentDispenserId(null);
    	form.setNoUsesType(null);
    	form.setNoDeliveryPoint(null);
    	form.setNoBank(null);
    	form.setNoLockerId(null);
    	form.setNoFunctionID(null);
    	form.setNoReasonCodeId(null);
    	form.setNoFlagID(null);
    	form.setErrorPLPC(null);
    	form.setWearerWithSameNumber(null);
    	form.setEmploymentHasNoBudget(null);
    	this.setMoveEmploymentAutomaticFlagError(null);
    	this.setMoveEmploymentEmblemTemplateDefined(null);
    	this.setMoveEmploymentExistCustomerOwnedItems(null);
    	this.setMoveEmploymentFlagError(null);
    	this.setMoveEmploymentFlagInGarmentInCirc(null);
    	this.setProductConversionForMoveWearerEmployment(null);
    	
    }
    
    public void resetErrorMsgWebSettings(){
    	webSettings.setWrongComplexity(null);
    	webSettings.setPassNoMatch(null);
    }
    
    /**
     * A null email skips all email checks. An email that is blank after trimming, or not valid,
     * sets an error and stops before any password handling.
     */
    public void verifyFields(){
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();        	
    	ServletContext servletContext = (ServletContext) context.getContext();
    	ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		
		
    	String email = webSettings.getEmail();
    	if(email != null){
    		if (!ABSUtil.isValidEmail(email.trim()) || email.trim().equals("")) {
    			webSettings.setWrongEmail(Utils.translate("error.emailValidator.emailAddress.invalid"));
    			return;
    		} else {
    	    	try {
    	            // The duplicate lookup uses the untrimmed email. If the lookup throws, the
    	            // email counts as not taken.
    	            if(proxyAppServer.getCustomerMgr().getWearerByEmail(webSettings.getEmail())!=null){
    	            	webSettings.setWrongEmail(Utils.translate("error.emailValidator.emailAddress.duplicate"));
    	    			return;
    	            }
    	    	} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	
		// With the default password chosen, the customer's shared password is copied into both
		// fields. It is marked ok without the complexity check.
		if(webSettings.isDefaultPassword()){
			String password = getCustomerForWebWearer ().getCustomerInternetOptions().getWebWearersPassword();
			webSettings.setPassword(password);
			webSettings.setRetryPassword(password);
			this.setPasswordOk("ok");
		}else{
			checkPassword();
		}
    }
    
    /**
     * Sets the wearer-number error when the destination customer already has the chosen number.
     * Otherwise it sets the error to "" rather than null.
     */
    public void verifyWearerNumber(){
        
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	ServletContext servletContext = (ServletContext) context.getContext();
    	
    	ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
    	Customer customer = getCustomerForWebWearer ();
    	
        // Stays -1 when the lookup throws, which is treated as the number being free.
        long destinationCustomerWearerNumber = -1;

        try{
            destinationCustomerWearerNumber = proxyAppServer.getGarmentMgr().getWearerByNumber(customer.getID(), form.getMoveToWearerNumber());
        }catch(Exception e){
            AppServerServlet.LogStackTrace(e);
        }

        if(destinationCustomerWearerNumber != -1){
            form.setNoWearerNo(Utils.translate("error.moveEmployment.WearerAlreadyExists"));
        }else{
        	form.setNoWearerNo("");
        }
    }
    
    /**
     * Validates the entered password against the plant's complexity and length settings. It
     * returns true and sets passwordOk to "ok" on success. Every failure path sets "!ok" and
     * returns false.
     */
    public boolean checkPassword(){
        
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) context.getRequest();
    	ServletContext servletContext = (ServletContext) context.getContext();
    	HttpSession session = request.getSession();
    	
    	WEBUser wu = (WEBUser)session.getAttribute("webuser");
    	
    	String password = webSettings.getPassword();
        String retypePassword = webSettings.getRetryPassword();
        // Wearers do not supply an old password, so an empty one is passed to the validation.
        String oldPassword = "";//oldpassword not needed for wearer
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");

        // If a setting cannot be read, it stays -1 and that value is passed to the validation as
        // it is.
        int settingPasswordComplexity = -1, settingMinPasswordLength = -1;
    	// Clears earlier complexity and mismatch messages so that only the result of this check is
    	// shown.
    	resetErrorMsgWebSettings();
    	
        // If either field is null, the password is rejected without any message.
        if(password != null && retypePassword != null) {

            // The comparison ignores case, so two entries that differ only in letter case count as
            // matching.
            if (!password.equalsIgnoreCase(retypePassword)) {
            	webSettings.setPassNoMatch(Utils.translate("app.changepassword.passwordsDontMatch"));
            	this.setPasswordOk("!ok");
            	return false;
            }
            
            int checkPass = 0;
            try{
                // The web user is reloaded from the server before the plant settings are read. The
                // fresh copy then replaces the one stored in the session.
                wu = (WEBUser)proxyAppServer.getCustomerMgr().genericLoad(wu.getID(), WEBUser.class);
                try{
                    settingPasswordComplexity = (Integer) proxyAppServer.getSettingValue(wu.getPlant(), "PASSWORDCOMPLEXITY") ;                       
                }catch(Exception e){
                    AppServerServlet.LogInfo("Error getting SystemSetting PASSWORDCOMPLEXITY", e);
                }
		        //MIN PASSWORD LENGTH
		        try{
		            settingMinPasswordLength = (Integer) proxyAppServer.getSettingValue(wu.getPlant(), "MINPASSWLENGTH") ;                       
		        }catch(Exception e){
		            AppServerServlet.LogInfo("Error getting SystemSetting MINPASSWLENGTH", e);
		        }

                checkPass = wu.validatePassword(oldPassword, password, settingPasswordComplexity, settingMinPasswordLength, wu.getLoginName(), true);
                session.setAttribute("webuser", wu);
            }catch(Exception ex){
                AppServerServlet.LogInfo("Change password error:", ex);
            }

            // A non-zero result from validatePassword means the password was rejected. A message
            // is built only for complexity levels 1 and 2. Other levels reject with no text.
            if(checkPass != 0){
                // Build the complexity error message for the configured complexity level
                switch(settingPasswordComplexity){
                    case 1:
                    	Object[] objects = new Object[1];
                    	objects[0] = settingMinPasswordLength;
                    	// The {0} placeholder is replaced with the minimum length, for example "8"
                    	// when MINPASSWLENGTH is 8.
                    	webSettings.setWrongComplexity(Utils.translate("error.changepassword.complexity1").replace("{0}", String.valueOf(settingMinPasswordLength)));
                       break;
                    case 2:
                    	// The three message parts are joined with line breaks to form one message.
                    	String translate = Utils.translate("error.changepassword.complexity20")+" "+"\n";
                    	translate += Utils.translate("error.changepassword.complexity21")+" "+"\n";
                    	translate += Utils.translate("error.changepassword.complexity22");
                    	webSettings.setWrongComplexity(translate);
                        break;
                }
                
                this.setPasswordOk("!ok");
                return false;
            }
        } else {
        	this.setPasswordOk("!ok");
        	return false;
        }
        this.setPasswordOk("ok");
        return true;
    }
    
    /**
     * Choosing the default password fills in the customer's shared password and locks the field.
     * Clearing the choice unlocks the field but keeps its current value.
     */
    public void setDefaultPassword(){
        if(webSettings.isDefaultPassword()){
            String password = getCustomerForWebWearer ().getCustomerInternetOptions().getWebWearersPassword();
            
            webSettings.setPassword(password);
            webSettings.setPasswordEnabled(false);
        }else{
        	webSettings.setPasswordEnabled(true);
        }
    }

    public String getProductConversionForMoveWearerEmployment() {
        return productConversionForMoveWearerEmployment;
    }

    public void setProductConversionForMoveWearerEmployment(String productConversionForMoveWearerEmployment) {
        this.productConversionForMoveWearerEmployment = productConversionForMoveWearerEmployment;
    }

    public String getMoveEmploymentExistCustomerOwnedItems() {
        return moveEmploymentExistCustomerOwnedItems;
    }

    public void setMoveEmploymentExistCustomerOwnedItems(String moveEmploymentExistCustomerOwnedItems) {
        this.moveEmploymentExistCustomerOwnedItems = moveEmploymentExistCustomerOwnedItems;
    }

    public String getMoveEmploymentEmblemTemplateDefined() {
        return moveEmploymentEmblemTemplateDefined;
    }

    public void setMoveEmploymentEmblemTemplateDefined(String moveEmploymentEmblemTemplateDefined) {
        this.moveEmploymentEmblemTemplateDefined = moveEmploymentEmblemTemplateDefined;
    }

     public String getMoveEmploymentAutomaticFlagError() {
        return moveEmploymentAutomaticFlagError;
    }

     public void setMoveEmploymentAutomaticFlagError(String moveEmploymentAutomaticFlagError) {
        this.moveEmploymentAutomaticFlagError = moveEmploymentAutomaticFlagError;
    }

     public String getMoveEmploymentFlagError() {
         return moveEmploymentFlagError;
    }
     public void setMoveEmploymentFlagError(String moveEmploymentFlagError) {
         this.moveEmploymentFlagError = moveEmploymentFlagError;
    }
     
     public String getMoveEmploymentFlagInGarmentInCirc() {
         return moveEmploymentFlagInGarmentInCirc;
    }
     public void setMoveEmploymentFlagInGarmentInCirc(String moveEmploymentFlagInGarmentInCirc) {
    	 this.moveEmploymentFlagInGarmentInCirc = moveEmploymentFlagInGarmentInCirc;
    }
     public String getSettingMoveWearerProductCheck() {
         return settingMoveWearerProductCheck;
    }
     public void setSettingMoveWearerProductCheck(String settingMoveWearerProductCheck) {
    	 this.settingMoveWearerProductCheck = settingMoveWearerProductCheck;
    }
     
     public String getGeneralErr() {
         return generalErr;
    }
     public void setGeneralErr(String generalErr) {
    	 this.generalErr = generalErr;
    }
     
     /**
      * Get the value of webSettings
      *
      * @return the value of webSettings
      */
     public WebSettingsForm getWebSettings() {
 		return webSettings;
 	}

     /**
      * Set the value of webSettings
      *
      * @param webSettings new value of webSettings
      */
     public void setWebSettings(WebSettingsForm webSettings) {
     	this.webSettings = webSettings;
     }
     
     /**
      * Get the value of passwordOk
      *
      * @return the value of passwordOk
      */
     public String getPasswordOk() {
     	return passwordOk;
     }

     /**
      * Set the value of passwordOk
      *
      * @param passwordOk new value of passwordOk
      */
     public void setPasswordOk(String passwordOk) {
     	this.passwordOk = passwordOk;
     }
     
     /**
      * Get the value of wearerInventoryAction
      *
      * @return the value of wearerInventoryAction
      */
     public WearerInventoryAction getWearerInventoryAction() {
 		return wearerInventoryAction;
 	}
     
    /**
     * Get the value of moveBudgetWearer
     *
     * @return the value of moveBudgetWearer
     */
    public String getMoveBudgetWearer () {
		return moveBudgetWearer;
	}
    
    /**
     * Set the value of moveBudgetWearer
     *
     * @param moveBudgetWearer new value of moveBudgetWearer
     */
    public void setMoveBudgetWearer (String moveBudgetWearer) {
    	this.moveBudgetWearer = moveBudgetWearer;
    }
    
    /**
     * Get the value of moveEmploymentHasNoBudget
     *
     * @return the value of moveEmploymentHasNoBudget
     */
    public String getMoveEmploymentHasNoBudget() {
        return moveEmploymentHasNoBudget;
   }
    
    /**
     * Set the value of moveEmploymentHasNoBudget
     *
     * @param moveEmploymentHasNoBudget new value of moveEmploymentHasNoBudget
     */
    public void setMoveEmploymentHasNoBudget(String moveEmploymentHasNoBudget) {
   	 this.moveEmploymentHasNoBudget = moveEmploymentHasNoBudget;
    }

    /**
     * Converts an ID to text so that it can serve as a select item value in the page.
     */
    public String fromLongToString(long l) {
        return String.valueOf(l);
    }

}
