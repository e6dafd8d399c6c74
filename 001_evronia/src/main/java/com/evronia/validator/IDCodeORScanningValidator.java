/*
 * Checks a scanned ID code against unique-ID configurations cached in the HTTP session, and adds a
 * JSF error message on the given client id when none matches. validate first clears the previous
 * scan's session results. When the format attribute is absent, it loads the configuration list and
 * its highest format through getUniqueIdConfigurations. It then looks for a configuration with the
 * code's length, a pattern match from doesMatchConfiguration, the requested business unit and
 * package type 6. getUniqueIdConfigurations reads the current FacesContext, so it only works
 * inside a JSF request.
 */
package com.evronia.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.util.Utils;

import java.util.ArrayList;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class IDCodeORScanningValidator extends IDCodeValidatorAbstract{


    /**
     * Session keys for this validator's cached list and format; they differ from the keys
     * IDCodeResidentialValidator uses, so the two caches stay apart.
     */
    private final static String CONFIGURATION_KEY = "IDCODE_OR_PACKS"; 
    private final static String FORMAT_KEY = "IDCODE_FORMAT_OR_PACKS"; 

    /**
     * Session attribute names shared with IDCodeResidentialValidator; validate here only removes
     * them and never sets them.
     */
    public static final String FOUND_UNIQUEITEM_ID = "FOUND_UNIQUEITEM_ID"; 
    public static final String SCAN_OK  = "scanOK";
	
    public static boolean validate(FacesContext facesContext, String componentClientID, String IDCode,long buID) {
    	ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest  request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        // Results of an earlier scan are dropped first, so after this call neither attribute is
        // left over from another scan.
        session.removeAttribute(FOUND_UNIQUEITEM_ID);
        session.removeAttribute(SCAN_OK);
        FacesMessage message ;
    
        
        ArrayList<UniqueIdConfiguration> configurations = (ArrayList<UniqueIdConfiguration>) session.getAttribute(CONFIGURATION_KEY);
        // The configurations are loaded on the first call, and again after a load that left no
        // list. The cache is keyed on the format attribute, which getUniqueIdConfigurations always
        // stores, even when the list it stores is null.
        if(session.getAttribute(FORMAT_KEY) == null) {
            getUniqueIdConfigurations();
            configurations = (ArrayList<UniqueIdConfiguration>) session.getAttribute(CONFIGURATION_KEY);
        }
        // Unboxing succeeds because the attribute was either already present or was just stored by
        // getUniqueIdConfigurations, which always writes an Integer.
        int format = ((Integer) (session.getAttribute(FORMAT_KEY)));
        if (configurations == null) {
            // No list was loaded: load again on the next call and match nothing now.
            session.removeAttribute(FORMAT_KEY);
            configurations = new ArrayList<UniqueIdConfiguration>();
        }
        UniqueIdConfiguration foundConfiguration = null;
        // There is no break, so when several configurations match, the last one in list order is
        // kept; only whether one was found affects the result.
        for (int i = 0; i< configurations.size(); i++) {
            UniqueIdConfiguration  uiConf =  configurations.get(i);
            if (uiConf.getLength() == IDCode.length() && doesMatchConfiguration(uiConf, IDCode, format) &&
            		uiConf.getBusinessUnit().getID() == buID && uiConf.getPackageType()==6) {
                foundConfiguration = uiConf;
            }
        } 
    
        if (foundConfiguration == null) {
            //Error messages
          
            message = Utils.createErrorFacesMessage("error.assignLabels.idcode1", null);
            FacesContext.getCurrentInstance().addMessage(componentClientID, message);
            return false;
        }
    
    return true;
}

    
    
    
    /**
     * Loads the configurations for the plant of the customer's default business unit with package
     * type 6, then stores the list and its highest format, at least 1, in the session. Any
     * exception, including a missing customer or proxy, is logged and leaves the list null. For
     * example, formats 2 and 3 store 3, and a null or empty list stores 1.
     */
    public static void getUniqueIdConfigurations() {
        
        ExternalContext context =  FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest  request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer   proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        BusinessUnit buForItems = null;
        
        ArrayList<UniqueIdConfiguration> list =  null;
        try {
	        buForItems = customer.getDefaultBU();
	        SelectionCriteria   sc = new SelectionCriteria();
	        sc.addCondition("packageType", 1, 6, 9);
            sc.addCondition("bu_plantID", 1, buForItems.getPlant().getID(), 9);
	        list =  proxyAppServer.getConfigurationMgr().getAllUniqueIdConfigurations(sc);
	    } 
        catch (Exception e) {
            AppServerServlet.LogInfo("Get unique id configurations :", e);
        }
    
                
        
        session.setAttribute(CONFIGURATION_KEY, list);
        int format = 1;
        if (list != null) {
            for(UniqueIdConfiguration uiConf: list){
                if (format< uiConf.getFormat()) {
                    format = uiConf.getFormat();
                }
            }
        }
        
        session.setAttribute(FORMAT_KEY, format);
    }
    
  
}
