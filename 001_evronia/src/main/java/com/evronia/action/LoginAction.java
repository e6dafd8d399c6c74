/*
 * Drives the web portal's sign-in, menu and sign-out flow for two kinds of users: web users who
 * log in by name and wearers who log in by e-mail. Each login checks the credentials through the
 * application-scoped ProxyAppServer and copies plant settings and module flags into HTTP session
 * attributes. getDialogAction later reads those attributes to decide which menu entries appear,
 * and buildPanelMenu uses that decision when it turns the cached menu groups into a RichFaces
 * panel menu. selectCustomerAction and changeCustomer switch the active customer and rebuild the
 * menu, and tryToLogoffAction and logoffAction end the session. A login has to run first, because
 * the later methods cast and unbox the attributes it stores.
 */
package com.evronia.action;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.MasterAccount;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.Constants;
import com.evronia.action.garment.ShowDocumentsAction;
import com.evronia.action.garment.WearerInventoryAction;
import com.evronia.action.garment.WearersAction;
import com.evronia.convert.DateFormatConverter;
import com.evronia.log.AbsWebLog;
import com.evronia.log.LogLevel;
import com.evronia.model.FormBasic;
import com.evronia.model.garment.CountOrderModel;
import com.evronia.model.garment.WearerForm;
import com.evronia.util.FilteringBean;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIParameter;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.richfaces.component.html.HtmlPanelMenu;
import org.richfaces.component.html.HtmlPanelMenuGroup;
import org.richfaces.component.html.HtmlPanelMenuItem;

/**
 * JSF action bean that the generated menu items call back as LoginAction through
 * "#{LoginAction.menuActionListener}". Its table overrides at the end let the inherited export
 * code render the customer chooser list.
 */
public class LoginAction extends ActionAbstract{

	/**
	 * Customers the logged-in user may act for. loginAction replaces this list and
	 * wearersLoginAction appends to it; both publish the same object under the session key
	 * "customers", and selectCustomerAction reads its size.
	 */
	List customers = new ArrayList();
    /**
     * Single form instance returned by both getFormBasic and getTableForm, so the inherited table
     * code and the page share the same state.
     */
    private FormBasic tableForm = new FormBasic();
    /**
     * Menu rendered in the page. loginAction and changeCustomer replace it with a Main-only menu,
     * and selectCustomerAction replaces it with the full menu for the chosen customer.
     */
    private HtmlPanelMenu panelMenu;
    /**
     * While not null, buildPanelMenu appends every dialog code it meets, once each.
     * selectCustomerAction gives it a fresh list before building and stores that list in the
     * session, where tryToLogoffAction reads it.
     */
    private ArrayList<String> visibleDialogs;
    /**
     * Set from outside through setFilteringBean; both login methods blank its four text filters so
     * filters typed in an earlier session do not carry over.
     */
    private FilteringBean filteringBean;
    
    /**
     * Injected through setWearersAction; wearersLoginAction reads the session attribute
     * "WearersAction" through a local variable instead of this field.
     */
    private WearersAction wearersAction;
    private WearerInventoryAction wearerInventoryAction;


    /**
     * Web-user login, returning "failure", "forcechangepassword" or "onecustomer". Failures before
     * the user is loaded add a message under the client ids "proxy", "loginForm" or "fatal". After
     * a successful check it records the login, stores the session attributes the menu and dialogs
     * depend on, and auto-selects the customer when there is exactly one.
     */
    public String loginAction() {

        WEBUser webUser = null;
        
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        
        WearersAction.resetCustomerForWebWearer();
        
        // The parameter names are the client ids of the loginName and password fields in the JSF
        // form "loginForm", read straight from the request.
        String username = request.getParameter("loginForm:loginName");
        String password = request.getParameter("loginForm:password");

        // These three objects live in application scope. This plant is the servlet-wide one; it
        // feeds loadSystemSettings and the welcome-message lookup and is replaced by the web
        // user's own plant further down.
        Plant plant = (Plant) servletContext.getAttribute("plant");
        Workstation workstation = (Workstation) servletContext.getAttribute("workstation");
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        getFilteringBean().setText1("");
        getFilteringBean().setText2("");
        getFilteringBean().setText3("");
        getFilteringBean().setText4("");
        
        // Dropping the previous dialog and customer means the menu and every customer-dependent
        // page start from nothing; the garment-order flag is reset to false for the same reason.
        session.removeAttribute("lastWebUserDialogId");
        session.removeAttribute("customer");
        session.setAttribute("isWearerEmployementCalledFromGarmentOrder", false);
        
        // Nothing can be checked without the proxy, so the method returns before touching the
        // session further.
        if(proxyAppServer == null){
                FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
        		        "error.proxyappserver.missing",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                facesContext.addMessage("proxy", message);
            return "failure";
        }

        try {
            
            // Runs on the raw name and password before either lookup below; an exception from it
            // falls into the catch blocks at the end of this try.
            proxyAppServer.getWebPortalMgr().checkForConvertedPassword(username, password);

            // Credentials equal to the init parameters demoLoginName and demoLoginPassword load
            // the fixed demo user and set isdemologin to true. That flag later skips the timestamp
            // update, webUserLoggedIn and webUserLoggedOff, and hides the change e-mail and change
            // password menu entries.
            if(servletContext.getInitParameter("demoLoginName").equals(username) && servletContext.getInitParameter("demoLoginPassword").equals(password)){
            	webUser = proxyAppServer.getWebPortalMgr().getWEBUserForABSWEBTEST();
                session.setAttribute("isdemologin", true);
            }else{
                webUser = proxyAppServer.getWebPortalMgr().getWEBUserByLoginInfo(username, password);
                session.setAttribute("isdemologin", false);
            }

            // Loaded once per login and cached as allWebMenuGroups; changeCustomer and
            // selectCustomerAction rebuild the menu from this cached list instead of asking the
            // server again.
            ArrayList<WebMenuGroup> webMenuGroups = proxyAppServer.getWebPortalMgr().getWebMenuDialogs(webUser.getID());
            session.setAttribute("allWebMenuGroups", webMenuGroups);

            // Both loaders throw on any error, and here such an error ends in the generic catch
            // with the fatal message. They run and the menu is built before the active check, so
            // an inactive user's session already holds these attributes when the method returns
            // "failure".
            loadSystemSettings(session, proxyAppServer, plant);
            loadSystemSettingsForWebUserPlant(session, proxyAppServer, webUser.getPlant());
            
            // onlyMain is true and no customer is given, so only the group whose factory
            // description is "Main" is kept, expanded. BI items need a customer and are left out.
            setPanelMenu(buildPanelMenu(true, webMenuGroups, null));

            // An inactive account gets the same "error.login.invalid" message as an unknown one.
            boolean loginOk = webUser.isActive();
            if (!loginOk) {
                FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                        "error.login.invalid",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                facesContext.addMessage("loginForm", message);
                return "failure";
            } else {
                //set last in date to WEBUser and update WEBUser                
                if(session.getAttribute("isdemologin")!=null && session.getAttribute("isdemologin").equals(false)){
                    Timestamp timestamp = new Timestamp((new Date()).getTime());               
                    webUser.setLastinLogTimestamp(timestamp);
                    proxyAppServer.getCustomerMgr().genericUpdate(webUser);
                }
                //if webuser is demo user set attribute readOnly to true
                if(session.getAttribute("isdemologin")!=null && session.getAttribute("isdemologin").equals(true)){
                   // The demo user is changed in memory only: no genericUpdate follows in this
                   // branch. It becomes read-only, shows the fixed login name and never has to
                   // change its password.
                   webUser.setReadOnly(true);
                   webUser.setLoginName("ABSWEBTEST");
                   webUser.setChangePasswordNextLogin(false);
                }
                customers = proxyAppServer.getWebPortalMgr().getAllCustomersForWEBPortalUser(webUser.getID(), false);
                // A failure to record the login is logged and the login still goes on.
                try {
                	if(session.getAttribute("isdemologin")!=null && session.getAttribute("isdemologin").equals(false))
                		proxyAppServer.getWebPortalMgr().webUserLoggedIn(webUser.getID());
                } catch (Exception e) {
                    AppServerServlet.LogStackTrace(e);
                }
            }
        } catch (ExhaustedResultSetException erse) {
        	AppServerServlet.LogStackTrace(erse);
            FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                    "error.login.invalid",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
            facesContext.addMessage("loginForm", message);
            return "failure";
        } catch (Exception ex) {
        	AppServerServlet.LogStackTrace(ex);
            ex.printStackTrace();
            FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                    "error.appserver.fatalerror",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
            facesContext.addMessage("fatal", message);
            return "failure";
        }

        // Creates the server-side record of this HTTP session with no customer yet. The returned
        // id is kept as webUserSessionId, and selectCustomerAction later unboxes it to a long to
        // link the chosen customer, so that step needs this attribute.
        try {
            WebUserSession wus = new WebUserSession();
            wus.setWebSessionID(session.getId());
            wus.setCustomer(null);
            wus.setWebUser(webUser);
            long webUserSessionId = ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(wus);
            session.setAttribute("webUserSessionId", webUserSessionId);
        } catch (Exception e) {
        	AppServerServlet.LogStackTrace(e);
            e.printStackTrace();
        }

        //company specific settings
        try {
            String companyShortName = proxyAppServer.getConfigurationMgr().getCompanyShortName();
            // Each flag is true only when the configured short name equals that code, ignoring
            // case; the "|| false" does not change the value. A null short name gives false for
            // all three, because equalsIgnoreCase(null) returns false.
            boolean companyLicenseName = (CustomerCode.CLO.getCode().equalsIgnoreCase(companyShortName) || false);
            boolean companyLicenseNameNaf = (CustomerCode.NAF.getCode().equalsIgnoreCase(companyShortName) || false);
            boolean companyLicenseNameAng = (CustomerCode.ANG.getCode().equalsIgnoreCase(companyShortName) || false);
            session.setAttribute("COMPANYCLO", companyLicenseName);  //returned Boolean
            session.setAttribute("COMPANYNAF", companyLicenseNameNaf);
            session.setAttribute("COMPANYANG", companyLicenseNameAng);
            session.setAttribute("COMPANYNAME", companyShortName);
        } catch (Exception ex) {
        	AppServerServlet.LogStackTrace(ex);
            ex.printStackTrace();
        }

        //Audit logon
        AbsWebLog.audit(LogLevel.INFO, "USER : " + webUser.getLoginName() + ", ID : " + webUser.getID(), request.getRemoteHost(), " has logged in successfully.",session);
        
        // The user and the customer list are published only once the login has passed;
        // getDialogAction, selectCustomerAction and logoffAction read them from here.
        session.setAttribute("webuser", webUser);
        session.setAttribute("customers", customers);

        loadTableSettings();

        // The first two characters of the language code, lower-cased, become the language, and
        // everything from index 3, upper-cased, becomes the country, so "nl_BE" gives nl_BE. The
        // code needs at least three characters. This locale is only logged.
        Locale locale = new Locale(webUser.getLanguage().getCode().substring(0,2).toLowerCase() , webUser.getLanguage().getCode().substring(3).toUpperCase());
        AppServerServlet.LogInfo("locale=" + locale);

        // we load here the system settings
        proxyAppServer.setSystemSettingList();

        // Fallback chain: the user's own message, then the setting MSG_INTERNET_LOGIN of the
        // servlet-wide plant, then a single space. The session attribute is therefore never null.
        String welcomeMessage = webUser.getWelcomeMessage();
        if(welcomeMessage == null)
            welcomeMessage = (String) proxyAppServer.getSettingValueNoMsg(plant, "MSG_INTERNET_LOGIN");
        if(welcomeMessage == null)
            welcomeMessage = " ";
        session.setAttribute("welcomeMessage", welcomeMessage);

        // Publishes a link to the delivery policy PDF when /config/Delivery.pdf exists in the web
        // application; getResource gives null when it does not. The resource URL's path has its
        // first "server name/" removed and is rebuilt as an http URL on the request's host and
        // port.
        try {
            session.removeAttribute("deliverypolicy");
            URL url = servletContext.getResource("/config/Delivery.pdf");
            if(url != null) {
                String file = url.getFile();
                file = file.replaceFirst(request.getServerName() + "/", "");
                url = new URL("http", request.getServerName(), request.getServerPort(), file);
                session.setAttribute("deliverypolicy", url.toString());
                //if default file exists check the language specific one
                URL url1 = servletContext.getResource("/config/Delivery_"+webUser.getLanguage().getCode().substring(0,2).toLowerCase() + ".pdf");
                if(url1 != null) {
                    file = url1.getFile();
                    file = file.replaceFirst(request.getServerName() + "/", "");
                    url1 = new URL("http", request.getServerName(), request.getServerPort(), file);
                    session.setAttribute("deliverypolicy", url1.toString());
                }
            }
        } catch (Exception ex) {
        	AppServerServlet.LogStackTrace(ex);
            ex.printStackTrace();
        }

		// From here on, plant is the web user's own plant. If loading fails, the servlet-wide
		// plant from the start of the method stays in use.
		try {
			plant = (Plant) (Object) proxyAppServer.getPlantMgr().genericLoad(webUser.getPlant().getID(), Plant.class);
		} catch(Exception e)
		{
			e.printStackTrace();
		}

        // Copied from the servlet init parameter unchanged, so a missing parameter stores null.
        session.setAttribute("Reporting.menu.show",servletContext.getInitParameter("Reporting.menu.show"));
        session.setAttribute("plant", plant);
        session.setAttribute("workstation", workstation);
        session.setAttribute("plantCountry", plant.getCountry().getCode());
        session.setAttribute("plantName", plant.getName());
        
        // A null value marks a web-user session; wearersLoginAction stores "Y" instead, and
        // logoffAction picks its outcome from this attribute.
        session.setAttribute("iswearerportal",null);
        
        // pages and menu in the language of the webuser
        Locale customerLanguage = Locale.ENGLISH;
        if(webUser.getLanguage()!=null)
       		 customerLanguage = webUser.getLanguage().getLocale() ;
        session.setAttribute("customerLanguage", customerLanguage);
        Utils.logWebUserAction(WebEventType.LOGON, null);
        
        // force password change
        if(webUser.isChangePasswordNextLogin()==true){
            System.out.println("this user needs to change his password, move him to change password");
            session.setAttribute("forcechangepassword", "T");
            return "forcechangepassword";
        }

        // With exactly one customer it is selected at once. With none or several the user picks on
        // the "onecustomer" page, which is the outcome in every case here.
        if(customers.size()==1)
            selectCustomerAction();

        return "onecustomer";
    }

	/**
	 * Wearer login by e-mail, returning "failure", "changePassword", "forcechangepassword" or
	 * "garmentManagement". The wearer must be web-active within its date window, and the linked
	 * web user's plant must have both the BKLINTERNET and WEARERWEB modules. Unlike loginAction,
	 * most later server calls are wrapped one by one, so a failure is logged and the login goes
	 * on. The wearer's customer is set directly, and the wearer forms are filled before returning.
	 */
	public String wearersLoginAction() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // Read from the session under "WearersAction", not from the injected field; it is used at
        // the end to fill the wearer screens.
        WearersAction wearersAction = (WearersAction)session.getAttribute("WearersAction");
        Wearer wearer = null;
        WEBUser webUser = null;
        
        String email = request.getParameter("loginForm:loginEmail");
        String password = request.getParameter("loginForm:password");
        Plant plant = (Plant) servletContext.getAttribute("plant");
        Plant webUserPlant = null;
        Workstation workstation = (Workstation) servletContext.getAttribute("workstation");
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

        Date currentDate = new Date();
        getFilteringBean().setText1("");
        getFilteringBean().setText2("");
        getFilteringBean().setText3("");
        getFilteringBean().setText4("");
        
        if(proxyAppServer == null){
                FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                                "error.proxyappserver.missing",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                facesContext.addMessage("proxy", message);
            return "failure";
        }

        // An exception is only logged and leaves wearer null, which the next check reports as an
        // invalid login.
        try {
            wearer = proxyAppServer.getCustomerMgr().getWearerByLoginInfo(email, password);
            session.setAttribute("isdemologin", false);
        } catch (Exception e) {
        	AppServerServlet.LogStackTrace(e);
        }

        if(wearer == null){
            FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
        		        "error.login.invalid",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
            facesContext.addMessage("proxy", message);
            return "failure";
        }
        
        // Stored before the activity check, so these attributes stay in the session even when the
        // login is refused below.
        session.setAttribute("wearer_id", wearer.getID());
        session.setAttribute("wearer", wearer);

        boolean wearerIsActive = wearer.isWebWearer();
        // check if the wearer is web active...
        if(!wearerIsActive || wearer.getDateInactive().before(currentDate) || ABSUtil.getDateWithoutTime(wearer.getDateActive().getTime()) > currentDate.getTime()){
            FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                    "error.login.wearerInactive",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
            facesContext.addMessage("proxy", message);
            return "failure";
        }
        // else carry on...
        
        try {
            // The e-mail is compared with the demo login name, so the demo user can also enter
            // through the wearer form.
            if(servletContext.getInitParameter("demoLoginName").equals(email) && servletContext.getInitParameter("demoLoginPassword").equals(password)) {
            	webUser = proxyAppServer.getWebPortalMgr().getWEBUserForABSWEBTEST();
                session.setAttribute("isdemologin", true);
            } else {
                // A real login resolves the web user linked to the wearer by id and then loads it
                // in full.
                long webUserID = proxyAppServer.getCustomerMgr().getWebUserByWearer(wearer.getID());
                webUser = new WEBUser(webUserID);
                webUser = proxyAppServer.getCustomerMgr().loadWebUserById(webUser);
                session.setAttribute("isdemologin", false);
            }

        } catch (Exception e) {
        	AppServerServlet.LogStackTrace(e);
        }

        // If this load fails, webUserPlant stays null, the module check below throws and is
        // caught, both flags stay false, and the login fails with the missing-modules message.
        try {
            webUserPlant = (Plant) (Object) proxyAppServer.getPlantMgr().genericLoad(webUser.getPlant().getID(), Plant.class);
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        // check if plant has BKLINTERNET and WEARERWEB module
        boolean hasBKLInternetModule = false;
        boolean hasWearerWebModule = false;
        try {
            hasBKLInternetModule = ProxyAppServer.getInstance().hasModule(webUserPlant.getCode(), "BKLINTERNET");
            hasWearerWebModule = ProxyAppServer.getInstance().hasModule(webUserPlant.getCode(), "WEARERWEB");
        } catch (Exception e) {
        	AppServerServlet.LogStackTrace(e);
        }
        
        // Both modules are required; either one missing ends the login.
        if(!(hasBKLInternetModule && hasWearerWebModule)) {
            FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                    "error.missingmodules.webModules",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
            facesContext.addMessage("missingModule", message);
            return "failure";
        }

        // Each loader has its own try, so a failure in one neither stops the other nor fails the
        // login, unlike in loginAction.
        try {
            loadSystemSettings(session, proxyAppServer, plant);
        } catch (Exception e) {
        	AppServerServlet.LogStackTrace(e);
        }
        try {
            loadSystemSettingsForWebUserPlant(session, proxyAppServer, webUser.getPlant());
        } catch (Exception e) {
        	AppServerServlet.LogStackTrace(e);
        }
        
        // An exception leaves the flag false, so the password is then treated as not being the
        // default.
        boolean checkSamePasswordAsDefault = false;
        try{
       	 checkSamePasswordAsDefault = proxyAppServer.getCustomerMgr().checkForDefaultPassword(password);
        }catch(Exception e1){
       	 AppServerServlet.LogStackTrace(e1);
        }
      
       // A password equal to the default sends the wearer to "changePassword" with the
       // invalid-login message.
       if(checkSamePasswordAsDefault){
       	 FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                   "error.login.invalid",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
           facesContext.addMessage("loginForm", message);
       	return "changePassword";
       	
       }
       
        // The timestamp is written even for the demo login here, while loginAction skips it for
        // demo users.
        Timestamp timestamp = new Timestamp((new Date()).getTime());               
        webUser.setLastinLogTimestamp(timestamp);
        try {
            proxyAppServer.getCustomerMgr().genericUpdate(webUser);
        } catch (Exception e1) {
        	AppServerServlet.LogStackTrace(e1);
        }

        try {
        	if(session.getAttribute("isdemologin")!=null && session.getAttribute("isdemologin").equals(false))
        		proxyAppServer.getWebPortalMgr().webUserLoggedIn(webUser.getID());
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
        }
        
        try {
            WebUserSession wus = new WebUserSession();
            wus.setWebSessionID(session.getId());
            wus.setCustomer(null);
            wus.setWebUser(webUser);
            long webUserSessionId = ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(wus);
            session.setAttribute("webUserSessionId", webUserSessionId);
        } catch (Exception e) {
        	AppServerServlet.LogStackTrace(e);
            e.printStackTrace();
        }

        //company specific settings
        try {
            String companyShortName = proxyAppServer.getConfigurationMgr().getCompanyShortName();
            boolean companyLicenseName = (CustomerCode.CLO.getCode().equalsIgnoreCase(companyShortName) || false);
            boolean companyLicenseNameNaf = (CustomerCode.NAF.getCode().equalsIgnoreCase(companyShortName) || false);
            boolean companyLicenseNameAng = (CustomerCode.ANG.getCode().equalsIgnoreCase(companyShortName) || false);
            session.setAttribute("COMPANYCLO", companyLicenseName);  //returned Boolean
            session.setAttribute("COMPANYNAF", companyLicenseNameNaf);
            session.setAttribute("COMPANYANG", companyLicenseNameAng);
            session.setAttribute("COMPANYNAME", companyShortName);
        } catch (Exception ex) {
        	AppServerServlet.LogStackTrace(ex);
            ex.printStackTrace();
        }

        //Audit logon
        AbsWebLog.audit(LogLevel.INFO, "USER : " + webUser.getLoginName() + ", ID : " + webUser.getID(), request.getRemoteHost(), " has logged in successfully.",session);

        // Same split as in loginAction: two letters for the language and the rest from index 3 for
        // the country; only logged.
        Locale locale = new Locale(webUser.getLanguage().getCode().substring(0,2).toLowerCase() , webUser.getLanguage().getCode().substring(3).toUpperCase());
        AppServerServlet.LogInfo("locale=" + locale);

        // we load here the system settings
        proxyAppServer.setSystemSettingList();

        // Same fallback as in loginAction, ending in a single space so the attribute is never
        // null.
        String welcomeMessage = webUser.getWelcomeMessage();
        if(welcomeMessage == null)
            welcomeMessage = (String) proxyAppServer.getSettingValueNoMsg(plant, "MSG_INTERNET_LOGIN");
        if(welcomeMessage == null)
            welcomeMessage = " ";

        // Reloads the web user's plant and attaches it to the user object, so the session's plant
        // and the user's plant are the same object.
        try {
            plant = (Plant) (Object) proxyAppServer.getPlantMgr().genericLoad(webUser.getPlant().getID(), Plant.class);
        } catch(Exception e)
        {
            e.printStackTrace();
        }

        webUser.setPlant(plant);
        // The field is not cleared first, so a bean that already ran a login keeps its earlier
        // entries in front of this one.
        customers.add(wearer.getCustomer());
        
        session.setAttribute("webuser", webUser);
        session.setAttribute("welcomeMessage", welcomeMessage);
        session.setAttribute("plant", plant);
        session.setAttribute("workstation", workstation);
        session.setAttribute("plantCountry", plant.getCountry().getCode());
        session.setAttribute("plantName", plant.getName());
        session.setAttribute("customers", customers);
        // The customer is stored directly. selectCustomerAction does not run, so the
        // customer-level attributes and full menu it builds are not set by this method.
        session.setAttribute("customer", wearer.getCustomer());
        session.setAttribute("iswearerportal","Y");
        
        loadTableSettings();
        
        // pages and menu in the language of the webuser
        Locale customerLanguage = Locale.ENGLISH;
        if(webUser.getLanguage()!=null)
       		 customerLanguage = webUser.getLanguage().getLocale();
        session.setAttribute("customerLanguage", customerLanguage);
        Utils.logWebUserAction(WebEventType.LOGON, wearer.getEmailAddress() + " - " + wearer.getWearerNumber() + " - " + wearer.getFullName());
        
        // Copies the wearer's employments into a typed list and leaves out null entries.
        ArrayList<WearerEmployment> wearers = new ArrayList<WearerEmployment>(); 
        Iterator iter = wearer.getWearerEmployments().iterator();
        Object obj = null;
        while(iter.hasNext()) {
       	 obj = iter.next();
       	 if((WearerEmployment)obj!=null)
       		 wearers.add((WearerEmployment)obj);
        }    
       
        //employmentID
        long empID = -1;
        // A missing or non-numeric employmentID parameter gives -1, because Long.valueOf throws
        // NumberFormatException on both.
        try 
        {
       	 empID = Long.valueOf(request.getParameter("employmentID"));
        }
        catch (Exception ex) 
        {
       	 empID = -1;
        }
        
        // True only when the customer has wearer garment budgets and the plant has the
        // WEARERGARMENTSBUDGET module; a failed module check leaves it false.
        boolean  useWearerGarmentBudget = false;
        if(wearer.getCustomer().isWearerGarmentsBudget()){
       	 try{
       		 useWearerGarmentBudget = proxyAppServer.hasModule(plant.getCode(), "WEARERGARMENTSBUDGET");
       	 }catch(Exception e){
       		 AppServerServlet.LogStackTrace(e);
       	 }        	
        }
        session.setAttribute("wearerGarmentsBudget", useWearerGarmentBudget);

        
        // The first employment is preselected in the form. When there is exactly one, its id is
        // passed on; otherwise the employmentID from the request is used, which may be -1.
        fillWearerForm(wearersAction.getForm(), wearer, wearers.size() >= 1 ? wearers.get(0) : null);
        wearersAction.getWearerEmploymentFromArray(proxyAppServer, wearers, wearer.getCustomer(), wearers.size() == 1 ? wearers.get(0).getID() : empID );
        wearersAction.getWearerInventoryAction().showInventoryAction();
        /*Check if wearer still has default password, if true then change it*/
        if(wearer.getPassword().equals(wearer.getCustomer().getCustomerInternetOptions().getWebWearersPassword())){
        	session.setAttribute("forcechangepassword", "T");
        	return "forcechangepassword";
        }else
        	return "garmentManagement";
        
    }
    
    /**
     * Stores the module flags and settings taken from the web user's own plant. getDialogAction
     * unboxes WEBSCANRESIDENTIAL, ORS, WEBPLANNEDDATA, useBudgetControl and
     * WEBORDERSUPERVISORAPPROVAL, so those must exist before any menu is built. Every exception
     * passes to the caller.
     */
    private void loadSystemSettingsForWebUserPlant(HttpSession session, ProxyAppServer proxyAppServer, Plant plantOfWebUser) throws Exception
    {
        // The contact e-mail is kept only when it is non-blank and passes ABSUtil.isValidEmail;
        // otherwise the attribute is set to null.
        String webPortalEmail = (String) proxyAppServer.getSettingValueNoMsg(plantOfWebUser, "WEBPORTALEMAIL");
        if(webPortalEmail != null && webPortalEmail.trim().length() > 0 && ABSUtil.isValidEmail(webPortalEmail))
            session.setAttribute("WEBPORTALEMAIL", webPortalEmail);
        else
            session.setAttribute("WEBPORTALEMAIL", null);

        //WEBSCANRESIDENTIAL
        boolean isWebScanResidential = proxyAppServer.hasModule(plantOfWebUser.getCode(), "WEBSCANRESIDENTIAL");
        session.setAttribute("WEBSCANRESIDENTIAL",isWebScanResidential);
        
        //LVMINTERNET
        boolean isLvmInternet = proxyAppServer.hasModule(plantOfWebUser.getCode(), "LVMINTERNET");
        session.setAttribute("LVMINTERNET",isLvmInternet);
        
        //ORS
        boolean isORS = proxyAppServer.hasModule(plantOfWebUser.getCode(), "ORS");
        session.setAttribute("ORS",isORS);
                                        
        // Unboxed to int, so the setting must be a non-null Integer, or this method throws.
        int systemSettingWEARERFUNCTIONWEBPORTAL= (Integer) proxyAppServer.getSettingValue(plantOfWebUser, "WEARERFUNCTIONWEBPORTAL");
        session.setAttribute("WEARERFUNCTIONWEBPORTAL", systemSettingWEARERFUNCTIONWEBPORTAL);
                
        // use planned data...
        boolean useWebPlannedData = proxyAppServer.hasModule(plantOfWebUser.getCode(), "WEBPLANNEDDATA");
        session.setAttribute("WEBPLANNEDDATA", useWebPlannedData);

        // budget control
        boolean useBudgetControl = proxyAppServer.hasModule(plantOfWebUser.getCode(), "BUDGETCONTROL");
        session.setAttribute("useBudgetControl", useBudgetControl);
        
        //Web Work Order Supervisor Approval
        boolean hasWEBORDERSUPERVISORAPPROVAL = proxyAppServer.hasModule(plantOfWebUser.getCode(), "WEBORDERSUPERVISORAPPROVAL");
        session.setAttribute("WEBORDERSUPERVISORAPPROVAL", hasWEBORDERSUPERVISORAPPROVAL);
    }
    
    /**
     * Stores the plant-level module flags and settings read by later pages and by getDialogAction
     * (budgetcontrolrealloc, WEBWEARERPRICESREPORT, WEBLINENASSISTANTWEEKREPORT). Boolean display
     * flags go through setBooleanAttribute and default to false. The Integer and String settings
     * are stored as returned, null included. The BI values at the end are what getBiUrl reads
     * back. Exceptions pass to the caller.
     */
    private void loadSystemSettings(HttpSession session, ProxyAppServer proxyAppServer, Plant plant) throws Exception
    {
        // use budget control reallocate
        boolean useBudgetControlReallocate = proxyAppServer.hasModule(plant.getCode(), "BUDGETCONTROLREALLOCATE");
        session.setAttribute("budgetcontrolrealloc", useBudgetControlReallocate);        	
        
        // use wearer prices report
        boolean useWebWearerPricesReport = proxyAppServer.hasModule(plant.getCode(), "WEBWEARERPRICESREPORT");
        session.setAttribute("WEBWEARERPRICESREPORT", useWebWearerPricesReport);  
        
        // use weekly linen assistant quantities
        boolean useWebLinenAssistantWeekReport = proxyAppServer.hasModule(plant.getCode(), "WEBLINENASSISTANTWEEKREPORT");
        session.setAttribute("WEBLINENASSISTANTWEEKREPORT", useWebLinenAssistantWeekReport);
        
        // use module One Time Charge
        boolean useOneTimeCharge = proxyAppServer.hasModule(plant.getCode(), "ONETIMECHARGE");
        session.setAttribute("ONETIMECHARGE", useOneTimeCharge);
        
        // sys settings for view page garment
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTFREEOFCHARGE");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTGRADE");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTISSUEDATE");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTREPAIRSISSUE");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTREPAIRSTOTAL");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTREWASHESISSUE");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTREWASHESTOTAL");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTSTAY");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTWASHESISSUE");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTWASHESTOTAL");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTWEEKSUSEISSUE");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWGARMENTWEEKSUSETOTAL");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWWEBORDERTOTALS");
        setBooleanAttribute(session, proxyAppServer, plant, "SHOWARINFOONWEB");
        setBooleanAttribute(session, proxyAppServer, plant, "OVERRULESSTANDARDDELIVERY");
        setBooleanAttribute(session, proxyAppServer, plant, "DISPLAYSTREET2");

        Integer systemSettingForChangesWeekRelatedtoMax  = (Integer)proxyAppServer.getSettingValue(plant, "CHANGESWEEKRELATEDTOMAX");
        session.setAttribute("systemSettingForChangesWeekRelatedtoMax", systemSettingForChangesWeekRelatedtoMax);
        Integer systemSettingCHGMAXEDITABLEONWEB  = (Integer)proxyAppServer.getSettingValue(plant, "CHGMAXEDITABLEONWEB");
        session.setAttribute("systemSettingCHGMAXEDITABLEONWEB", systemSettingCHGMAXEDITABLEONWEB);
        //ALLOWLATEWEBORDERS
        Integer systemSettingALLOWLATEWEBORDERS  = (Integer)proxyAppServer.getSettingValue(plant, "ALLOWLATEWEBORDERS");
        session.setAttribute("systemSettingALLOWLATEWEBORDERS", systemSettingALLOWLATEWEBORDERS);
        //SHOWFABRIC
        Integer systemSettingShowFabric  = (Integer) proxyAppServer.getSettingValue(plant, "SHOWFABRIC");
        session.setAttribute("systemSettingShowFabric", systemSettingShowFabric);
        //SHOWPRODUCTREMARK
        Integer systemSettingShowProductRemark  = (Integer) proxyAppServer.getSettingValue(plant, "SHOWPRODUCTREMARK");
        session.setAttribute("systemSettingShowProductRemark", systemSettingShowProductRemark);
        //SHOWSUPPLIERPRODUCTCODE
        Integer systemSettingShowSupplierProductCode  = (Integer) proxyAppServer.getSettingValue(plant, "SHOWSUPPLIERPRODUCTCODE");
        session.setAttribute("systemSettingShowSupplierProductCode", systemSettingShowSupplierProductCode);
        String  LATEWEBORDERERRORMSG = (String)proxyAppServer.getSettingValue(plant, "LATEWEBORDERERRORMSG");
        String  LATEWEBORDERWARNING = (String)proxyAppServer.getSettingValue(plant, "LATEWEBORDERWARNING");
        session.setAttribute("systemSettingLATEWEBORDERERRORMSG", LATEWEBORDERERRORMSG);
        session.setAttribute("systemSettingLATEWEBORDERWARNING", LATEWEBORDERWARNING);

        //Switch on and off editability of default item quantity in inventory
        boolean allowChangeInventory = true;
        try {
        	allowChangeInventory = (Boolean)proxyAppServer.getSettingValueNoMsg(plant, "ALLOWCHANGEQTYDEFAULTINV");
        } catch (Exception ex) {
			AppServerServlet.LogStackTrace(ex);
        }
        session.setAttribute("ALLOWCHANGEQTYDEFAULTINV", allowChangeInventory);

        setBooleanAttribute(session, proxyAppServer, plant, "BANKINSTITUTION");

        //SHOWEXPECTEDFULFILLMENT
        int systemSettingSHOWEXPECTEDFULFILLMENT = proxyAppServer.getIntegerSettingValue("SHOWEXPECTEDFULFILLMENT");
        session.setAttribute("SHOWEXPECTEDFULFILLMENT", systemSettingSHOWEXPECTEDFULFILLMENT);
        //REPAIRFRONTBACKCOLOR
        int systemSettingREPAIRFRONTBACKCOLOR = proxyAppServer.getIntegerSettingValue("REPAIRFRONTBACKCOLOR");
        session.setAttribute("REPAIRFRONTBACKCOLOR", systemSettingREPAIRFRONTBACKCOLOR);
        
        // These six BI values are read back by getBiUrl, which casts the port to int and the
        // secure flag to boolean, so a BI menu entry needs all of them set.
        String BIPASSWORD = (String) proxyAppServer.getSettingValue(plant, "BIPASSWORD");
        session.setAttribute("BIPASSWORD", BIPASSWORD);
        //BIROOTPATH
        String BIROOTPATH = (String) proxyAppServer.getSettingValue(plant, "BIROOTPATH");
        session.setAttribute("BIROOTPATH", BIROOTPATH);
        //BISERVERNAME
        String BISERVERNAME = (String) proxyAppServer.getSettingValue(plant, "BISERVERNAME");
        session.setAttribute("BISERVERNAME", BISERVERNAME);
        //BIUSERNAME
        String BIUSERNAME = (String) proxyAppServer.getSettingValue(plant, "BIUSERNAME");
        session.setAttribute("BIUSERNAME", BIUSERNAME);
        //BISERVERPORT
        int BISERVERPORT = proxyAppServer.getIntegerSettingValue("BISERVERPORT");
        session.setAttribute("BISERVERPORT", BISERVERPORT);
        //BIVIASECUREHTTP
        boolean BIVIASECUREHTTP = proxyAppServer.getBooleanSettingValue("BIVIASECUREHTTP");
        session.setAttribute("BIVIASECUREHTTP", BIVIASECUREHTTP);
    }

    /**
     * Builds the side menu from the cached menu groups. With onlyMain only the "Main" group is
     * kept, expanded. Each dialog becomes an item unless getDialogAction hides it; BI dialogs
     * appear only with a customer and when both BI checks pass. Groups left without items are
     * dropped, and dialog codes are collected into visibleDialogs when that list exists.
     */
    public HtmlPanelMenu buildPanelMenu(boolean onlyMain, ArrayList<WebMenuGroup> webMenuGroups, Customer customer) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        boolean existsCommonCustomer = false;
        
        // Asked once per build and only with a customer; on a server error the flag stays false,
        // which for BI content codes 5 and 6 hides or shows those items.
        try{
        	if(customer!=null)
            	 existsCommonCustomer = proxyAppServer.getWebPortalMgr().existsCommonCustomer(customer.getID());
        }catch(ServerArchipelException e) {
       	 AppServerServlet.LogStackTrace(e);               
        }
        
        // Fixed look for every build: 183 px wide, server-side mode, disc icons for inner groups
        // and chevrons on the right for top groups.
        HtmlPanelMenu panelMenu = new HtmlPanelMenu();
        panelMenu.setStyle("width:183px");
        panelMenu.setMode("server");
        panelMenu.setIconExpandedGroup("disc");
        panelMenu.setIconCollapsedGroup("disc");
        panelMenu.setIconExpandedTopGroup("chevronUp");
        panelMenu.setIconGroupTopPosition("right");
        panelMenu.setIconCollapsedTopGroup("chevronDown");
        panelMenu.setItemStyle("border-top: 0px;");


        Iterator<WebMenuGroup> it = webMenuGroups.iterator();
        while (it.hasNext()) {
            WebMenuGroup wmg = it.next();

            // Created before the Main filter, so groups skipped by the filter are simply dropped.
            HtmlPanelMenuGroup panelMenuGroup = new HtmlPanelMenuGroup();
            if (onlyMain) {
                if (!"Main".equals(wmg.getFactoryDescription())) {
                    continue;
                }
            }
            panelMenuGroup.setLabel(wmg.getStrDescription());

            if(onlyMain)
                panelMenuGroup.setExpanded(true);

            Iterator<WebMenuDialog> it2 = wmg.getAllMenuDialogs().iterator();
            while (it2.hasNext()) {
                WebMenuDialog wmd = it2.next();
                // Codes are recorded before the visibility checks below, so the list also holds
                // dialogs whose item ends up hidden; the contains check keeps each code once.
                if(visibleDialogs != null && !visibleDialogs.contains(wmd.getDialog().getCode())) {
                    visibleDialogs.add(wmd.getDialog().getCode());
                }

                HtmlPanelMenuItem panelMenuItem = null;
                // BI dialogs skip getDialogAction and use their own visibility rules and URL, and
                // only when a customer is known.
                if("WebBIContent".equals(wmd.getDialog().getCode())) {
                    if(customer != null) {
                        if(checkShowForMenuItem(wmd, customer) && checkBiWebPortalContent(wmd, customer, existsCommonCustomer)) {
                            panelMenuItem = buildHtmlPanelMenuItemForBiAnalysis(session, wmd, getBiEncryptedId(wmd, customer));
                        }
                    }
                } else {
                    panelMenuItem = buildHtmlPanelMenuItem(facesContext, wmd);
                }

                if(panelMenuItem != null) {
                    panelMenuGroup.getChildren().add(panelMenuItem);
                }
            }
            // A group whose items were all hidden is left out of the menu.
            if(panelMenuGroup.getChildren().size() > 0) {
                panelMenu.getChildren().add(panelMenuGroup);
            }
        }
        return panelMenu;
    }

    /**
     * Each restriction flag on the dialog adds one condition, and both can apply. Example: a
     * dialog limited to both residential and garment customers is hidden for a customer with only
     * the garment portal. The customer must have internet options, which loadCustomer supplies.
     */
    private boolean checkShowForMenuItem(WebMenuDialog wmd, Customer cust) {
        CustomerInternetOptions cio = cust.getCustomerInternetOptions();

        boolean showDialog = true;
        if(wmd.isShowForResidentialCustOnly()) {
            showDialog = showDialog && cio.isResidentialWebPortal();
        }
        if(wmd.isShowForGarmentCustOnly()) {
            showDialog = showDialog && cio.isGarmentsWebPortal();
        }
        return showDialog;
    }

    /**
     * Chooses by the dialog's content code: 0 shows always, 1 only when the customer is its own
     * debtor, 2 only when it is not, 3 and 4 do the same against the master account, 5 and 6
     * depend on whether a common customer exists. Any other code hides the item. Codes 1 to 4 need
     * a debtor or master account.
     */
    private boolean checkBiWebPortalContent(WebMenuDialog wmd, Customer cust, boolean existsCommonCustomer) {
        Debtor debtor = cust.getDebtor();
        MasterAccount master = cust.getMasterAccount();

        switch (wmd.getBiWebPortalContent()) {
            case 0:
                return true;
            case 1:
                return (cust.getID() == debtor.getID());
            case 2:
                return (cust.getID() != debtor.getID());
            case 3:
                return (cust.getID() == master.getID());
            case 4:
                return (cust.getID() != master.getID());
            case 5:
                return existsCommonCustomer;
            case 6:
                return !existsCommonCustomer;
            default:
                return false;
        }
    }

    /**
     * The dialog's filter code picks whose encrypted id filters the BI view: 0 the customer, 1 its
     * debtor, 2 its master account, 3 its common customer. Any other code, or a missing related
     * object, gives null, and buildHtmlPanelMenuItemForBiAnalysis then builds no item. The cast
     * means each related object must be a Customer at run time.
     */
    private String getBiEncryptedId(WebMenuDialog wmd, Customer customer) {
        Object o = null;
        switch (wmd.getBiFilter()) {
            case 0:
                o = customer;
                break;
            case 1:
                o = customer.getDebtor();
                break;
            case 2:
                o = customer.getMasterAccount();
                break;
            case 3:
                o = customer.getCommonCustomer();
                break;
        }
        return o == null ? null : ((Customer) o).getEncryptedId();
    }

    /**
     * Returns {full report URL, base URL} or null. It needs the dialog's BI path, an encrypted id
     * and the BI settings that loadSystemSettings put in the session. The query asks the analytics
     * server to navigate to rootPath plus path with one filter: P1 eq, P2 the column chosen by the
     * filter code, P3 the encrypted id.
     */
    private String[] getBiUrl(HttpSession session, WebMenuDialog wmd, String encryptedCustomerId) {
        String bi = (wmd == null ? null : wmd.getBiAnalysis());
        if ((bi !=null) && (encryptedCustomerId != null)) {
            String urlStr = null;

            // These casts unbox, so the BI session attributes must be present, or this throws.
            boolean biViaSecureHttp = (boolean) session.getAttribute("BIVIASECUREHTTP");

            String biServerName = (String) session.getAttribute("BISERVERNAME");
            int biServerPort = (int) session.getAttribute("BISERVERPORT");
            String rootPath = (String) session.getAttribute("BIROOTPATH");
            // Together with stripping leading slashes from the dialog path below, exactly one
            // slash joins root and path. Example: root "/shared" and path "//Sales/Report" give
            // "/shared/Sales/Report".
            if(!rootPath.endsWith("/")) {
                rootPath += "/";
            }
            String biUser = (String) session.getAttribute("BIUSERNAME");
            String biPassword = (String) session.getAttribute("BIPASSWORD");

            while (bi.startsWith("/")) {
                bi = bi.substring(1, bi.length());
            }

            String urlStrBase = null;
            URI uri = null;
            URL url = null;
            try {
                String path = "/analytics/saw.dll";
                // The default column filters on the ship-to customer itself; filter codes 1 to 3
                // switch to the bill-to, master account or common customer column, matching
                // getBiEncryptedId.
                String p2Str = "\"Ship To Main Info\".\"Web Portal ID\"";
                switch (wmd.getBiFilter()) {
                    case 1:
                        p2Str = "\"Ship To Main Info\".\"Bill to Web Portal ID\"";
                        break;
                    case 2:
                        p2Str = "\"Ship To Main Info\".\"Master Account Web Portal ID\"";
                        break;
                    case 3:
                        p2Str = "\"Ship To Main Info\".\"Common Customer Web Portal ID\"";
                        break;
                }
                // Adds the print and export option only when the dialog's value for it is 0.
                String printExport = (wmd.getOptionsPrintExport() == 0 ? "&Options=fd" : "");
                String query =  "Go" +
                    "&NQUser=" + biUser + "&NQPassword=" + biPassword +
                    "&Path=" + rootPath + bi +
                    "&Action=Navigate" +
                    "&P0=1" +
                    "&P1=eq" +
                    "&P2=" + p2Str +
                    "&P3=" + encryptedCustomerId +
                    printExport +
                    "&hideMainBar=true";

                // Without path and query this gives only scheme, host and port, which becomes the
                // second element of the result.
                uri = new URI((biViaSecureHttp ? "https" : "http"), null, biServerName, biServerPort, null, null, null);
                url = uri.toURL();
            	urlStrBase = url.toString();

                // The multi-argument URI constructor quotes characters that are not legal in a
                // query, such as the spaces and double quotes in the column name, before the URL
                // is made.
                uri = new URI((biViaSecureHttp ? "https" : "http"), null, biServerName, biServerPort, path, query, null);
                url = uri.toURL();
                urlStr = url.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                urlStr = null;
                urlStrBase = null;
                System.out.println("Error generating URL for biServerName = " + biServerName + ", biServerPort = " + biServerPort);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                urlStr = null;
                urlStrBase = null;
                System.out.println("Error creating URI " + ((url == null) ? "null" : url.toString()));
            }
            // the full URL carries the BI credentials, so only the base is logged
            System.out.println("BI URL: " + urlStrBase);
            // Either exception above clears both strings, so a build error gives null and no menu
            // item.
            if(urlStr == null) {
                return null;
            } else {
                String[] urlStrs = new String[2];
                urlStrs[0] = urlStr;
                urlStrs[1] = urlStrBase;                
            	return urlStrs;
            }
        }
        return null;
    }

    /**
     * Builds a BI menu item that loads the report into the page's abs_layer frame on the client
     * side. It has no action expression, only the shared listener and two parameters. It returns
     * null when there is no encrypted id or no URL, so the caller adds nothing.
     */
    private HtmlPanelMenuItem buildHtmlPanelMenuItemForBiAnalysis(HttpSession session, WebMenuDialog wmd, String encryptedCustomerId) {
        if(encryptedCustomerId == null) {
            return null;
        }

        String biUrl = null;
        String baseUrl = null;
        String[] s = getBiUrl(session, wmd, encryptedCustomerId);
        if(s != null && s.length == 2){
        	biUrl = s[0];
        	baseUrl = s[1];
        }
        if (biUrl == null) {
            return null;
        }

        ServletContext servletContext = session.getServletContext();
		// Frame height comes from the init parameter BI.frame.height. A missing parameter also
		// ends in the catch, because Integer.valueOf(null) throws NumberFormatException, so the
		// default 10000 applies.
		int height = 10000;
		if(servletContext != null) {
			try {
				height = Integer.valueOf(servletContext.getInitParameter("BI.frame.height"));
			} catch(NumberFormatException nfe) {  height = 10000; }			
		}
        
        HtmlPanelMenuItem panelMenuItem = new HtmlPanelMenuItem();
        // The script marks the abs_layer frame with an isbi attribute, sets its height and points
        // its src at the report URL; buildHtmlPanelMenuItem's script resets the mark for ordinary
        // items.
        panelMenuItem.setOnclick("var biAttrb = document.createAttribute(\"isbi\"); biAttrb.value=true; document.getElementById(\"abs_layer\").setAttributeNode(biAttrb);"
        					   + "document.getElementById('abs_layer').height='" + height + "px'; "
        					   + "document.getElementById('abs_layer').src='" + biUrl + "'; "
        					   + "document.getElementById('abs_layer').onload(\"document.getElementById('abs_layer')='" + baseUrl + "'\"); ");
        panelMenuItem.setLabel(wmd.getDialog().getDescription());
        // Both parameters reach menuActionListener, which stores them as lastWebUserDialogId and
        // lastWebUserDialogCode.
        UIParameter param2 = new UIParameter();
        param2.setName("webMenuDialogId");
        param2.setValue("" + wmd.getID());
        panelMenuItem.getChildren().add(param2);
        UIParameter param3 = new UIParameter();
        param3.setName("webMenuDialogCode");
        param3.setValue(wmd.getDialog().getCode());
        panelMenuItem.getChildren().add(param3);
        panelMenuItem.setImmediate(true);
        panelMenuItem.addActionListener(Utils.createActionListener("#{LoginAction.menuActionListener}"));
        panelMenuItem.setTarget("abs_layer");
        panelMenuItem.setMode("ajax");

        return panelMenuItem;
    }

    /**
     * Builds an ordinary item that calls the bean method named by getDialogAction. It returns null
     * when getDialogAction gives null, which hides the dialog for this user and customer. A
     * message with the code is printed to standard output.
     */
    private HtmlPanelMenuItem buildHtmlPanelMenuItem(FacesContext facesContext, WebMenuDialog wmd) {
        HtmlPanelMenuItem panelMenuItem = new HtmlPanelMenuItem();

        String dialogAction = getDialogAction(wmd.getDialog().getCode());
        if(dialogAction == null) {
            System.out.println(Utils.translate("error.login.dialog_not_visible") + " " + wmd.getDialog().getCode());
            return null;
        }
        // Clears a BI mark left on the abs_layer frame by a BI item, so the frame is treated as
        // ordinary content again.
        panelMenuItem.setOnclick("if (document.getElementById(\"abs_layer\") != null "
                               + "&& document.getElementById(\"abs_layer\").getAttribute(\"isbi\") != null) "
                               + "{ document.getElementById(\"abs_layer\").setAttribute(\"isbi\",\"false\"); }");
        // The expression takes no arguments; its result is the JSF outcome of the target method.
        panelMenuItem.setActionExpression(facesContext.getApplication().getExpressionFactory().createMethodExpression(facesContext.getELContext(),
                "#{" + dialogAction + "}", null, new Class[]{}));
        panelMenuItem.setLabel(wmd.getDialog().getDescription());
        panelMenuItem.setImmediate(true);
        panelMenuItem.addActionListener(Utils.createActionListener("#{LoginAction.menuActionListener}"));

        UIParameter param2 = new UIParameter();
        param2.setName("webMenuDialogId");
        param2.setValue("" + wmd.getID());
        panelMenuItem.getChildren().add(param2);
        UIParameter param3 = new UIParameter();
        param3.setName("webMenuDialogCode");
        param3.setValue(wmd.getDialog().getCode());
        panelMenuItem.getChildren().add(param3);

        // Change customer and log off need the whole page rebuilt, so they target the window
        // itself; every other dialog opens in the abs_layer frame.
        if(!"WebChangeCustomer".equals(wmd.getDialog().getCode()) && !"WebLogOff".equals(wmd.getDialog().getCode())) {
            panelMenuItem.setTarget("abs_layer");
        } else {
            // special moment, when we want to do a complete reload of the whole screen
            panelMenuItem.setTarget("_self");
        }
        return panelMenuItem;
    }

    /**
     * Runs first on every menu click, because items are immediate and carry this listener. It
     * removes from the session each entry that implements IAbsSessionManagedBean, except this
     * bean, so the chosen dialog starts with fresh beans. It then records the clicked dialog's id
     * and code from the request parameters added by the item builders.
     */
    public void menuActionListener(ActionEvent evt) {
        // this method is invoked when a menu item is clicked
        
        WearersAction.resetCustomerForWebWearer();
        //clean up all managed beans except this LoginAction instance
        //NOTE : all the managed beans (except this instance) need to implement IAbsSessionManagedBean interface 
        
        String str = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("webMenuDialogId");
        String strDlgCode = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("webMenuDialogCode");
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();

        Map<String, Object> sessionMap = context.getSessionMap();
        Set<String> keySet = sessionMap.keySet();
        if(keySet!=null) {
            Iterator<String> it = keySet.iterator();
            String key = null;
            Object managedBean = null;
            while(it.hasNext()) {
                key = it.next();
                managedBean = sessionMap.get(key);
                if((managedBean instanceof IAbsSessionManagedBean) && !(managedBean instanceof LoginAction)) {
                    sessionMap.remove(key);
                    managedBean = null;
                }
            }
        }
        
        session.setAttribute("lastWebUserDialogId", str);
        //session value for jsp
        session.setAttribute("lastWebUserDialogCode", strDlgCode);
        Utils.logWebUserAction(WebEventType.SELECT_FROM_MENU, null);
    }

    /**
     * Maps a dialog code to a bean method in "Bean.method" form without the #{ } wrapper, or null
     * to hide the entry. It unboxes several module flags from the session, so a login must have
     * run. Codes up to WebLogOff do not need a customer; every later code returns null until a
     * customer is selected. Codes matched nowhere are looked up by class name at the end.
     */
    public String getDialogAction(String code){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        ArrayList customers = (ArrayList) session.getAttribute("customers");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        CountOrderModel countOrderModel = (CountOrderModel) session.getAttribute("countordermodel");
        
        // use budget control reallocate
        boolean useBudgetControlReallocate = (Boolean) session.getAttribute("budgetcontrolrealloc");       
        boolean useBudgetControl = (Boolean) session.getAttribute("useBudgetControl");
        
        boolean useWebWearerPricesReport = (Boolean) session.getAttribute("WEBWEARERPRICESREPORT");         
        boolean useWebLinenAssistantWeekReport = (Boolean) session.getAttribute("WEBLINENASSISTANTWEEKREPORT");
        boolean useORS = (Boolean) session.getAttribute("ORS");
        boolean isWebCheckPointScan = (Boolean) session.getAttribute("WEBSCANRESIDENTIAL");
        boolean useWebPlannedData = (Boolean) session.getAttribute("WEBPLANNEDDATA");

        boolean isWebOrderSuperVisorApproval = (Boolean) session.getAttribute("WEBORDERSUPERVISORAPPROVAL");
        
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        // A failed approver check is logged and leaves false, which hides WebGarmentOrderApproval.
        boolean hasWorkorderApprover = false;
        try{
        	hasWorkorderApprover = proxyAppServer.getWebPortalMgr().hasWorkorderApprover(webUser.getID());
        }catch(Exception e){
       	 AppServerServlet.LogStackTrace(e);
        }
        
        // This first block needs no customer; only a few entries depend on a module flag or the
        // demo flag.
        if("WebProductSequence".equals(code)) {
            return "ProductSequenceAction.initDepartments";
        } else 
        if("WebCustomerBudgetDefinition".equals(code)) {
            return "CustomerBudgetDefinitionAction.initCustomerBudgetDefinitions";
        } else
        //BANK LOCKERS
        if("WebLocker".equals(code)) {
            return "ShowBankLockersAction.init";
        } else
        if("WebRptWearerPrices".equals(code)) {
            // Report entries like this one depend only on the module flag that loadSystemSettings
            // stored.
            if(useWebWearerPricesReport)
                return "ReportWearerPricesAction.prepareWearerPricesAction";
            else
                return null;
        } else
        if("WebLinenAssistantQtyPerWeek".equals(code)) {
            if(useWebLinenAssistantWeekReport)
                return "ReportWearerPricesAction.prepareLinenAssistantQtyPerWeekAction";
            else
                return null;
        } else
        
        if("WebPatientDaysEntry".equals(code)){
        	return "patientDayEntryAction.refreshFormPatientDay" ;
    	}else        
        if("WebPatientDaysPerWeek".equals(code)){
        	  return "patientDayEntryPerWeekAction.refreshFormPatientDayWeek" ;
       	}else
        if("WebPatientDaysPerPeriod".equals(code)){
        	return "patientDayEntryPerPeriodAction.refreshFormPatientDayPeriod" ;
      	 }else
        if("WebAdjPatientDaysEntry".equals(code)){
        	return "patientDayEntryAction.refreshFormPatientDayAdjust" ;
      	 }else         
        if("WebAdjPatientDaysEntryPerPeriod".equals(code)){
         	return "patientDayEntryPerPeriodAction.refreshFormPatientDayAdjustPeriod" ;
       	 }else              
         if("WebAdjPatientDaysPerWeek".equals(code)){
         	return "patientDayEntryPerWeekAction.refreshFormPatientDayAdjustWeek" ;
           	 }else         
         if("WebPatientsEntry".equals(code)){
         	 return "patientDayEntryAction.refreshFormPatients" ;
         }else            
         if("WebPatientsEntryPerPeriod".equals(code)){
        	return "patientDayEntryPerPeriodAction.refreshFormPatientsPeriod" ;
           	 }else                        
         if("WebPatientsEntryPerWeek".equals(code)){
          	return "patientDayEntryPerWeekAction.refreshFormPatientsWeek" ;                	 
           	 }else       	         
         if("WebBudgetEntry".equals(code)){
           	return "budgetEntryAction.refreshForm" ;                	 
           	 }else
         if("WebBudgetEntryPerWeek".equals(code)){
            	return "budgetEntryPerWeekAction.refreshForm" ;                	 
            	 }else
         if("WebBudgetEntryPerPeriod".equals(code)){
             return "budgetEntryPerPeriodAction.refreshForm" ;                	 
              }else                                                

         //month definitions
         if("WebMonthDefinition".equals(code)){
     		return "MonthDefinition.openForm";
     	} else
     	//monthly usage report
         if("WebRptMonthlyUsage".equals(code)) {
             return "ReportMonthlyUsageAction.prepareMonthlyUsageAction";   		
     	} else
     	//received qty report 
         if("WebRptReceivedQuantities".equals(code)) {
             return "ReportMonthlyUsageAction.prepareReceiveQuantitiesAction";
     	} else
     	//inventory utilization report  
         if("WebRptInventoryUtilisation".equals(code)) {
             return "ReportMonthlyUsageAction.prepareInventoryUtilizationAction";
     	}else
     	//budget costs report
         if("WebRptBudgetCosts".equals(code)){
     		return "ReportBudgetCostsAction.prepareReportBudgetCosts";
     	}else
         //budget determination report
         if("WebRptBudgetDetermination".equals(code)){
     		return "ReportBudgetDeterminationAction.prepareReportBudgetDetermination";
     	}else 	
     	//budget reconcile report 
         if("WebRptBudgetReconcile".equals(code)) {
         	//different actions for Budget Reconciliation Weeks/Month based on the UseBudgetControlReallocate flag
         	if(useBudgetControlReallocate)
         		return "ReportMonthlyUsageAction.prepareBudgetReconciliationAction";
         	else 
                return "ReportMonthlyUsageAction.prepareBudgetReconciliationAction1";
         	
     	}
         if("WebRptBudgetReconcile".equals(code)){
     		return "ReportMonthlyUsageAction.prepareBudgetReconciliationAction1";
     	} else    	
     	
     	 //document archive
         if("WebGenericDocuments".equals(code)) {
        // The document archive appears only when a document path is configured.
        if(Constants.DOC_PATH == null || Constants.DOC_PATH.equals(""))
        	return null;
        else
        	return "ShowDocumentsAction.showDocuments";
         
         } else if("WebChangeEmail".equals(code)) {
        	 // A demo session cannot change the e-mail address or the password, so both entries
        	 // are hidden when isdemologin is true.
        	 if(session.getAttribute("isdemologin")!=null && session.getAttribute("isdemologin").equals(true))
        	 return null;
        	else
         		return "ChangeEmailAction.Init";
             
         } else if("WebChangePassword".equals(code)) {
        	 if(session.getAttribute("isdemologin")!=null && session.getAttribute("isdemologin").equals(true))
        		 return null;
        	 else
        		 return "ChangePasswordAction.Init";
        	 
         } else if("WebLogOff".equals(code)) {
             return "LoginAction.logoffAction";
         } else {
        	 
             // Every code below needs a selected customer, so after login and before a choice the
             // menu shows only the entries above.
             if(customer == null)
                 return null;
        
            if("WebStockCountOrder".equals(code)) {

                // Needs a writable user, the customer's stock count portal and the count order
                // function, which loadCustomer sets from whether a stock count schedule exists.
                if( !webUser.isReadOnly() && customer.getCustomerInternetOptions().isStockCountWebPortal()  && customer.getCustomerInternetOptions().isCountOrderFunction()) {
                    return "StockCountScheduleAction.init";
                } else {
                    return null;
                }
            }
            
            else if("WebConfirmStockOrder".equals(code)) {

                // Also reads the count order model that selectCustomerAction stores; it must use a
                // route.
                if( !webUser.isReadOnly() && customer.getCustomerInternetOptions().isStockCountWebPortal()  && customer.getCustomerInternetOptions().isCountOrderFunction() && countOrderModel.isUseRoute()) {
                    return "ConfirmCountOrdersDummyBean.openForm";
                } else {
                    return null;
                }
            }
            else if("WebMaintainDelStandards".equals(code)) {
                if(customer.getCustomerInternetOptions().isMaintainStdDeliv())
                    return "SelectDistributionPointAction.initForStandardDeliveries";
                else
                    return null;
            } 
            else if("WebEnterPlannedData".equals(code)) {
                if(customer.getCustomerInternetOptions().isMaintainStdDeliv())
                    return "SelectDistributionPointAction.initForEnterPlannedData";
                else
                    return null;
            } 
            else if("WebMaintainNormStockLevels".equals(code)) {
                if(customer.getCustomerInternetOptions().isMaintainStockLevels())
                    return "SelectDistributionPointAction.initForNormStockLevels";
                else
                    return null;
            } 
            
            else if("WebRptBlankOrderForm".equals(code)) {
                if(customer.getCustomerInternetOptions().isStockCountWebPortal())
                    return "ReportBlankOrder.actionPrepareReport";
                else
                    return null;
            } 
            else if("WebRptOrder".equals(code)) {
                if(customer.getCustomerInternetOptions().isStockCountWebPortal())
                    return "ReportStockCountsAndOrders.actionPrepareReport";
                else
                    return null;
            } 
            else if("WebRptDeliveredProducts".equals(code)) {
                if(customer.getCustomerInternetOptions().isStockCountWebPortal())
                    return "ReportDeliveredProductsByDeliveryDate.prepareDeliveredProductAction";
                else
                    return null;
            } 
            else if("WebWearer".equals(code)) {
                if(customer.getCustomerInternetOptions().isGarmentsWebPortal())
                    return "SearchWearer.Init";
                else
                    return null;
            } 
            else if("WebGarmentOrder".equals(code)) {
                if(customer.getCustomerInternetOptions().isGarmentsWebPortal())
                	return "SearchWorkOrder.Init";
                else
                    return null;
            }
            else if("WebGarmentOrderApproval".equals(code)) {
                 // Shown only when the plant has the supervisor approval module and this user has
                 // a work-order approver.
                 if(isWebOrderSuperVisorApproval && hasWorkorderApprover)
                     return "SearchWorkOrderApproval.Init";
                 else
                     return null;
            }
            else if("WebGarment".equals(code)) {
                if(customer.getCustomerInternetOptions().isGarmentsWebPortal())
                    return "SearchGarmentAction.garmentSearchInit";
                else
                    return null;
            } 
            else if("WebRptWearer".equals(code)) {
                if(customer.getCustomerInternetOptions().isGarmentsWebPortal())
                    return "ReportWearerAction.prepareWearerAction";
                else
                    return null;
            } 
            else if("WebRptWearerInventory".equals(code)) {
                if(customer.getCustomerInternetOptions().isGarmentsWebPortal())
                    return "ReportWearerInventoryAction.prepareWearerInventoryAction";
                else
                    return null;
            } 
            else if("WebRptGarmperWearer".equals(code)) {
                if(customer.getCustomerInternetOptions().isGarmentsWebPortal())
                    return "ReportGarmentPerWearer.prepareWearerAction";
                else
                    return null;
            } 
            else if("WebRptGarmentOrders".equals(code)) {
                if(customer.getCustomerInternetOptions().isGarmentsWebPortal())
                    return "ReportWorkorderAction.prepareWorkordersAction";
                else
                    return null;
            } 
            else if("WebRptScansperWearer".equals(code)) {
                if(customer.getCustomerInternetOptions().isGarmentsWebPortal())
                    return "ReportScansPerWearer.prepareScanWearerAction";
                else
                    return null;
            } 
            //Report Wearer In Scan Date
            else if("WebRptWearerInscanDate".equals(code)) {
                if( !webUser.isReadOnly() && customer.getCustomerInternetOptions().isGarmentsWebPortal())
                    return "ReportWearerInscanDate.Init";
                else
                    return null;
            } 
            else if("WebReportDeliveryQuantitiesPerDay".equals(code)) {
                 if( !webUser.isReadOnly() &&  (customer.getCustomerInternetOptions().isGarmentsWebPortal() || customer.getCustomerInternetOptions().isStockCountWebPortal()) )
                     return "ReportDeliveryQuantitiesPerDay.Init";
                 else
                     return null;
            } 
            else if("WebRptProportionsDeliveredQty".equals(code)) {
                 if( !webUser.isReadOnly() &&  (customer.getCustomerInternetOptions().isGarmentsWebPortal() || customer.getCustomerInternetOptions().isStockCountWebPortal()) )
                     return "ReportProportionsDeliveredQty.Init";
                 else
                     return null;
            }
            else if("WebPatientDaysAndInpatientAdmission".equals(code)) {
                 if( !webUser.isReadOnly() &&  useBudgetControl)
                     return "ReportPatientDaysAndInpatientAdmission.Init";
                 else
                     return null;
            }
            else if("WebReportDeliveryAmountsAndCosts".equals(code)) {
                 return "ReportDeliveryAmountsAndCosts.Init";
            }
            else if("WebRptAllocationSheet".equals(code)) {
                 // Allocation entries are shown only for customers whose allocation method is not
                 // 0.
                 if( customer.getAllocationMethod() != 0 )
                     return "ReportReallocationSheetAction.init";
                 else
                     return null;
            } 
            else if("WebAllocateDeliveries".equals(code)) {
                if(customer.getAllocationMethod() != 0 ) {
                    return "AllocateDeliveriesAction.initForStandardDeliveries";
                } else {
                    return null;
                }
            }
            else if("WebFinancialDetails".equals(code)) {
                // Financial entries need SHOWARINFOONWEB, which setBooleanAttribute always stores
                // as a Boolean, and a customer that is its own debtor.
                if( (Boolean) session.getAttribute("SHOWARINFOONWEB") && customer.getID() == customer.getDebtor().getID())
                    return "FinancialInfoAction.openForm";
                else
                    return null;
            }
            else if("WebInvoices".equals(code)) {
                // A customer that is its own debtor always gets an invoices entry; the flag only
                // picks which page it opens.
                if( customer.getID() == customer.getDebtor().getID())
                    if( (Boolean) session.getAttribute("SHOWARINFOONWEB"))
                        return "ShowInvoicesAction.openForm"; 
                    else 
                        return "ShowEUInvoicesAction.openForm";
                else
                    return null;
            }
            else if("WebPayments".equals(code)) {
                if( (Boolean) session.getAttribute("SHOWARINFOONWEB") && customer.getID() == customer.getDebtor().getID())
                    return "ShowPaymentsAction.openForm";
                else
                    return null;
            }
            else if("WebStatements".equals(code)) {
                if( (Boolean) session.getAttribute("SHOWARINFOONWEB") && customer.getID() == customer.getDebtor().getID())
                    return "ShowStatementsAction.openForm";
                else
                    return null;
            }
            else if("WebDeliveryNotes".equals(code)) {
                return "SearchDeliveryNotes.init";
            }
            else if("WebConsignmentNotes".equals(code)) {
                // Shown only when the customer's consignment note level is above 0.
                if( customer.getConsignmentNoteLevel() > 0)
                    return "SearchConsignmentNotes.init"; 
                else
                    return null;
            } 
            else if("WebCustomInformation".equals(code)) {
                if(webUser.isLaundryRepresent() || webUser.isCustomInfoAccess() || webUser.isUserFolderAccess() || webUser.isSecureFolderAccess())
                    return "ShowDocumentsAction.showCustomInformation";
                else
                    return null;
            } 
            else if("WebChangeCustomer".equals(code)) {
                // Offered only when the session holds more than one customer, since with one there
                // is nothing to switch to.
                if(customers != null && customers.size() > 1)
                    return "LoginAction.changeCustomer";
                else
                   return null;
            } 
            else if("WebRooms".equals(code)) {
                // Residential entries need residential settings and the residential portal option;
                // many also require a writable user.
                if(customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal())
                    return "RoomsAction.Init";
                else
                    return null;
            } 
            else if("WebClient".equals(code)) {
                if(customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal())
                    return "SearchClientAction.Init";
                else
                    return null;
            } 
            else if("WebResidentialGarments".equals(code)) {
                if(customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal())
                    return "ResidentialGarmentsAction.init";
                else
                    return null;
            } 
            else if("WebTakeResidetialItemsOutOfCirculation".equals(code)) {
                if(customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly())
                    return "ResidentialGarmentsAction.prepareTakeOutOfCirculationFromMenu";
                else
                    return null;
            } 
            else if("WebRptClientDeliveryNotes".equals(code)) {
                if(customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly())
                    return "RptClientDeliveryNotesAction.Init";
                else
                    return null;
            } 
            else if("WebRptResidItemsPerClient".equals(code)) {
                if(customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly())
                    return "RptResidItemsPerClientAction.Init";
                else
                    return null;
            }
            else if("WebRptCostSpecPerClient".equals(code)) {
                if(customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly())
                    return "RptCostSpecPerClientAction.Init";
                else
                    return null;
            }
            else if("WebAssignItems".equals(code)) {
                // Also hidden when the residential settings' label option is 2.
                if(customer.getCustomerResidentialSettings() != null 
                        && customer.getCustomerInternetOptions().isResidentialWebPortal() 
                        && !webUser.isReadOnly()
                        && customer.getCustomerResidentialSettings().getWebPortalLabels() != 2)
                    return "LabelsAction.assignLabelsInitFromMenu";
                else
                    return null;
            } 
            else if("WebConfirmOrderByDate".equals(code)) {
                if( !webUser.isReadOnly() && customer.getCustomerInternetOptions().isOrderByDateWebPortal())
                    return "ConfirmOrdersDummyBean.openForm";
                else
                    return null;
            } 
            else if("WebOrderByDate".equals(code)) {
                if(customer.getCustomerInternetOptions().isOrderByDateWebPortal())
                    return "OrderByDateAction.Init";
                else
                    return null;
            } 
            else if("WebMoveItemToClient".equals(code)) {
                if(customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly())
                    return "ResidentialGarmentsAction.prepareMoveItemToClientFromMenu";
                else
                    return null;
            } 
            else if("WebCheckPointScan".equals(code)) {
                if(customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly()&& isWebCheckPointScan)
                    return "ResidentialGarmentsAction.prepareCheckPointScan";
                else
                    return null;
            } 
            else if("WebRptResidentialCheckpointScans".equals(code)) {
                if(customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly()&& isWebCheckPointScan)
                    return "RptResidCheckPointScanAction.Init";
                else
                    return null;
            } 
            
            //Web Planning
            else if("WebReportPlannedData".equals(code)) {
                // Planned data reporting needs the customer's recalculation flag equal to 1, a
                // writable user and the WEBPLANNEDDATA module.
                if(customer.getAllowRecalcPlannedData() == 1 && !webUser.isReadOnly() && useWebPlannedData)				
                	return "ReportWebPlannedData.Init";
                else
                	return null;
            }
            
            // default: look for an action class named after the code that has an Init method
            String initClass = code.substring(3) + "Action";
            String[] packages = new String[]{
                    "com.evronia.action",
                    "com.evronia.action.billing",
                    "com.evronia.action.costinfo",
                    "com.evronia.action.delivery",
                    "com.evronia.action.garment",
                    "com.evronia.action.linen",
                    "com.evronia.action.pwbresidential"
            };
            // The packages are tried in order, and the first class declaring a no-argument Init
            // method wins. getDeclaredMethod finds only methods declared in that class, not
            // inherited ones. The result "FooAction.Init" names a bean by the simple class name;
            // if no package matches, the entry is hidden.
            for(int i = 0; i < packages.length; i++) {
                try {
                    Class c = Class.forName(packages[i] + "." + initClass);
                    c.getDeclaredMethod("Init", new Class[]{});
                    return initClass + ".Init";
                } catch (ClassNotFoundException e) {
                    // try the next package
                } catch (NoSuchMethodException e) {
                    // try the next package
                } catch (SecurityException e) {
                    // try the next package
                }
            }
            return null;
        }
    }

    /**
     * Stores the setting as a Boolean and turns null into false, so readers that unbox the
     * attribute never get null. Any non-Boolean value fails the cast.
     */
    private void setBooleanAttribute(HttpSession session, ProxyAppServer proxyAppServer, Plant plant, String settingName) {
        Boolean b = (Boolean) proxyAppServer.getSettingValueNoMsg(plant, settingName);
        if(b == null) {
            b = Boolean.FALSE;
        }
        session.setAttribute(settingName, b);
    }


    /**
     * Checks for unconfirmed stock count or web orders before logging off, but only for dialogs
     * the user could see, and only after a customer selection filled visibleDialogs. When any
     * customer has such orders, it stores their names for the page and returns null to stay on the
     * same view; otherwise it logs off.
     */
    public String tryToLogoffAction() {
        ProxyAppServer proxyAppServer = null;

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();

        // Clears any earlier warning so the page shows one only when this call finds open orders.
        request.setAttribute("unconfirmedOrders", null);
        if (servletContext.getAttribute("proxyappserver") != null) {
            proxyAppServer = ( ProxyAppServer) servletContext.getAttribute("proxyappserver");
        }

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        ArrayList<String> visibleDialogs = (ArrayList<String>) session.getAttribute("visibleDialogs");
        if(webUser != null && visibleDialogs != null && visibleDialogs.size() > 0) {
            ArrayList<String> unconfirmedInternetOrdersCustomers = null;
            ArrayList<String> unconfirmedWebOrdersCustomers = null;

            if(visibleDialogs.contains("WebStockCountOrder")) {
                try {
                    unconfirmedInternetOrdersCustomers = proxyAppServer.getStockCountingMgr().getCountedInternetOrderCustomersForLogOff(webUser.getID());
                } catch (Exception e) {
                	AppServerServlet.LogStackTrace(e);
                }
            }
            if(visibleDialogs.contains("WebOrderByDate")) {
                try {
                    unconfirmedWebOrdersCustomers = proxyAppServer.getStockCountingMgr().getCountedWebOrderCustomersForLogOff(webUser.getID());
                } catch (Exception e) {
                	AppServerServlet.LogStackTrace(e);
                }
            }

            if((unconfirmedInternetOrdersCustomers != null && unconfirmedInternetOrdersCustomers.size() > 0) || (unconfirmedWebOrdersCustomers != null && unconfirmedWebOrdersCustomers.size() > 0)) {
                // The set removes customers named in both lists. Example: ["A","B"] and ["B"] give
                // {A, B}, shown as "A, B" in the set's iteration order.
                Set<String> unique = new HashSet<String>();   
                if(unconfirmedInternetOrdersCustomers != null && unconfirmedInternetOrdersCustomers.size() > 0)
                    unique.addAll(unconfirmedInternetOrdersCustomers);
                if(unconfirmedWebOrdersCustomers != null && unconfirmedWebOrdersCustomers.size() > 0)
                    unique.addAll(unconfirmedWebOrdersCustomers);

                Iterator it = unique.iterator();
                StringBuffer customers = new StringBuffer("");
                while (it.hasNext()) {
                    customers.append(((String)it.next()) + ", ");
                }

                // The guards above ensure at least one name was appended, so the buffer always
                // ends with ", " and the substring removes it.
                request.setAttribute("unconfirmedOrders", customers.toString().substring(0, customers.length() - 2));
                return null;
            }
        }

        return logoffAction();
    }
    
    /**
     * Ends the session: it drops customer state, tells the server to clean up this session and
     * mark the user logged off (not for demo), writes the audit log and invalidates the HTTP
     * session. The outcome is "wearerloggedoff" for wearer sessions and "loggedoff" otherwise. The
     * farewell message goes to the faces context, which outlives the session.
     */
    public String logoffAction() {
        ProxyAppServer proxyAppServer = null;

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        WearersAction.resetCustomerForWebWearer();

        if (servletContext.getAttribute("proxyappserver") != null) {
            proxyAppServer = ( ProxyAppServer) servletContext.getAttribute("proxyappserver");
        }
        session.removeAttribute("customer");
        session.removeAttribute("wearerEmployment");
        session.removeAttribute("isWearerEmployementCalledFromGarmentOrder");
        Utils.logWebUserAction(WebEventType.LOGOFF, null);
        try {
            // The attribute is removed before cleanUpWEBSession; a failure of that call is only
            // logged and the logoff goes on.
            session.removeAttribute("webUserSessionId");
            if(session.getId()!=null)
            	proxyAppServer.getCustomerMgr().cleanUpWEBSession(session.getId(), true);
        } catch (Exception ex) {
        	AppServerServlet.LogStackTrace(ex);
            ex.printStackTrace();
        }

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        if(webUser != null)
        {
	        try {
	        	if(session.getAttribute("isdemologin")!=null && session.getAttribute("isdemologin").equals(false))
	        		proxyAppServer.getCustomerMgr().webUserLoggedOff(webUser.getID());
	        } catch (Exception e) {
	            AppServerServlet.LogStackTrace(e);
	        }
	        //Audit logoff
	        AbsWebLog.audit(LogLevel.INFO, "USER : " + webUser.getLoginName(), request.getRemoteHost(), " has logged out successfully.",session);
        }
        // The outcome is chosen before the attributes are removed, because iswearerportal is one
        // of the attributes cleared below.
        String returnString = "loggedoff";
        if(session.getAttribute("iswearerportal")!=null && session.getAttribute("iswearerportal")=="Y")
        	returnString = "wearerloggedoff";
        session.removeAttribute("webuser");
        
        session.removeAttribute("plant");
        session.removeAttribute("countordermodel");
        session.removeAttribute("lastWebUserDialogId");
        session.removeAttribute("isdemologin");
        session.removeAttribute("iswearerportal");
        session.removeAttribute("WEBSCANRESIDENTIAL");

        // Removes every remaining attribute, including ones not removed above, so no session state
        // reaches the next login.
        session.invalidate();

        FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                "error.login.loggoff",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
        facesContext.addMessage("loggedoff", message);
        
        return returnString;
    }

    /**
     * Clears the selected customer and rebuilds the Main-only menu from the cached groups, so the
     * user is back on the customer chooser. visibleDialogs is left as it is; after an earlier
     * selection, the Main codes are appended to that list.
     */
    public String changeCustomer() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();

        session.setAttribute("customer", null);
        setPanelMenu(buildPanelMenu(true, (ArrayList<WebMenuGroup>) session.getAttribute("allWebMenuGroups"), null));
        return "onecustomer";
    }

    /**
     * Makes the customer given in the request parameter customerID the active one. With no
     * parameter, the single customer is taken. The id must be in the session's customer list. The
     * customer is loaded with its plant and language, customer-level flags and settings are
     * stored, the server session is linked to it and the full menu is rebuilt. A problem is only
     * logged; the outcome is "onecustomer" in every case.
     */
    public String selectCustomerAction() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        
        //remove existing garment dialog filter beans from the session for the newly selected customer
        if( session.getAttribute("SearchWearer")!=null )
            session.removeAttribute("SearchWearer");
        if( session.getAttribute("SearchGarments")!=null )
            session.removeAttribute("SearchGarments");
        if( session.getAttribute("SearchWorkOrder")!=null )
            session.removeAttribute("SearchWorkOrder");
        if( session.getAttribute("SearchWorkOrderApproval")!=null )
        	session.removeAttribute("SearchWorkOrderApproval");
        if( session.getAttribute("WearerDetail")!=null )
            session.removeAttribute("WearerDetail");

        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        ArrayList customers = (ArrayList) session.getAttribute("customers");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        boolean error = false;

        long customerID = -1;

        // A non-numeric id sets error; a missing parameter keeps -1, which the next step resolves.
        try {
            String customer = request.getParameter("customerID");
            if(customer != null)
                customerID = Long.parseLong(customer);
        } catch (Throwable thr) {
            error = true;
        }
        // Reads the size from this bean's field but the entry from the session list. loginAction
        // stores the same list object in both places.
        if(!error && customerID == -1) {
            if(this.customers.size() == 1)
                customerID = ((Customer) customers.get(0)).getID();
            else
                error = true;
        }

        if(!error) {
            Iterator it = customers.iterator();
            boolean found = false;
            // Linear search; an id not in the user's list stops the method here, before any
            // loading.
            while(it.hasNext() && !found) {
                Customer customer = (Customer) it.next();
                found = (customer.getID() == customerID);
            }
            if(!found)
                error = true;
        }

        if(!error) {
            try {
                Customer customer = loadCustomer(proxyAppServer, customerID);
                ShowDocumentsAction.autoCreateDocumentsFolderStructure(customer.getNumber(), webUser.isLaundryRepresent(), webUser.getLoginName());

                ArrayList<Day> countDays = proxyAppServer.getWebPortalMgr().getAllCountDaysForCustomer(customer.getID());
                ArrayList<Department> departments = proxyAppServer.getWebPortalMgr().getAllDepartmentsPerWEBCustomer(webUser.getID(), customer.getID());

                // loadCustomer has already replaced the default business unit and its plant with
                // fully loaded objects, so the plant can be used at once.
                Plant plant = customer.getDefaultBU().getPlant();
                
                session.setAttribute("plant", plant);

                ArrayList<CustomerInvoiceAppendix> custInvoiceAppendixes = proxyAppServer.getWebPortalMgr().loadAllCustomerInvoiceAppendixes(customer.getID());
                Locale customerLocale = new Locale(customer.getLanguage().getCode().substring(0,2).toLowerCase() , customer.getLanguage().getCode().substring(3).toUpperCase());
                AppServerServlet.LogInfo("customer locale=" + customerLocale);
                
                session.setAttribute("customer", customer);
                Utils.logWebUserAction(WebEventType.SELECT_CUSTOMER, customer.getNumber() + " " + customer.getName());
                session.setAttribute("customerlocale", customerLocale);
                session.setAttribute("countordermodel", new CountOrderModel(countDays));
                session.setAttribute("departments", departments);
                // True when the server reports no department restriction for this user and
                // customer.
                session.setAttribute("allDepartments", (Boolean) !proxyAppServer.getCustomerMgr().hasWEBUserDepartments(webUser.getID(), customer.getID()));

                // All three start as false and are turned on only by the budget rules below.
                session.setAttribute("usepatientdaysweekly", Boolean.FALSE);
                session.setAttribute("usebudgetweekly", Boolean.FALSE);
                session.setAttribute("usemonthdefinition", Boolean.FALSE);

                session.setAttribute("dbcode", ProxyAppServer.getInstance().getDatabaseCode());
                // Budget control needs the BUDGETCONTROL module with a value other than
                // REALLOCATE, and an invoicing frequency id other than 200. Example: value
                // REALLOCATE gives budgetcontrol false, and the reallocate flag below becomes
                // true, which sets usemonthdefinition.
                boolean useBudgetControl = proxyAppServer.hasModule(plant.getCode(), "BUDGETCONTROL");
                String  budgetControlModuleValue= null;
                if(useBudgetControl) {
                    budgetControlModuleValue = proxyAppServer.getModuleValue(plant.getCode(), "BUDGETCONTROL");
                    if("REALLOCATE".equals(budgetControlModuleValue))
                        useBudgetControl = false;
                }
                // no budget control for invoicing frequency 200
                if(customer.getInvoiceFrequency().getID() == 200L)
                    useBudgetControl = false;
                session.setAttribute("budgetcontrol", useBudgetControl);
                boolean useBudgetControlReallocate = proxyAppServer.hasModule(plant.getCode(), "BUDGETCONTROLREALLOCATE");            	
                // Overwrites the value loadSystemSettings stored at login with this customer's
                // plant.
                session.setAttribute("budgetcontrolrealloc", useBudgetControlReallocate);
                
                boolean useWebWearerPricesReport =  proxyAppServer.hasModule(plant.getCode(), "WEBWEARERPRICESREPORT");
                session.setAttribute("WEBWEARERPRICESREPORT", useWebWearerPricesReport);  
                
                boolean useWebLinenAssistantWeekReport =  proxyAppServer.hasModule(plant.getCode(), "WEBLINENASSISTANTWEEKREPORT");
                session.setAttribute("WEBLINENASSISTANTWEEKREPORT", useWebLinenAssistantWeekReport);
                
                if(!useBudgetControlReallocate && "REALLOCATE".equals(budgetControlModuleValue))
                	useBudgetControlReallocate = true;
                
                if(useBudgetControl) {
                    // Frequency ids below 100 mean weekly budgets and patient days: id 50 gives
                    // true, id 150 gives false.
                    session.setAttribute("usepatientdaysweekly", customer.getInvoiceFrequency().getID() < 100L);
                    session.setAttribute("usebudgetweekly", customer.getInvoiceFrequency().getID() < 100L);
                } else if(useBudgetControlReallocate) {     //else if reallocation then takes the role of 'departments needed'
                    session.setAttribute("usemonthdefinition", Boolean.TRUE);
                }

                WEBUtilities.sortCollection(departments, "number");

                session.setAttribute("CUSTOMER_INVOICE_APPENDIXES", custInvoiceAppendixes);

                // Unboxed from the id stored at login, so this needs the WebUserSession creation
                // there to have worked.
                long sessionNumber = (Long) session.getAttribute("webUserSessionId");
                ProxyAppServer.getInstance().getCustomerMgr().webUserCustomerSelected(sessionNumber, customer.getID());

                ArrayList<WebMenuGroup> webMenuGroups = (ArrayList<WebMenuGroup>) session.getAttribute("allWebMenuGroups");
                // A fresh list, so visibleDialogs and the session copy hold only this customer's
                // dialogs for tryToLogoffAction.
                visibleDialogs = new ArrayList<String>();
                setPanelMenu(buildPanelMenu(false, webMenuGroups, customer));
                session.setAttribute("visibleDialogs", visibleDialogs);
                
           	 	boolean  useWearerGarmentBudget = false;
           	 	if(customer.isWearerGarmentsBudget()){
           	 		useWearerGarmentBudget = proxyAppServer.hasModule(plant.getCode(), "WEARERGARMENTSBUDGET");
           	 	}
           	 	session.setAttribute("wearerGarmentsBudget", useWearerGarmentBudget);

           	 // Both settings are unboxed to int, so they must exist for the customer's plant, or
           	 // the catch below ends the selection.
           	 int  systemSettingMinMaxQtyToDeliver= (Integer) proxyAppServer.getSettingValue(plant, "MINMAXQTYTODELIVER");
           	 session.setAttribute("MINMAXQTYTODELIVER", systemSettingMinMaxQtyToDeliver);
           	int  systemSettingWebMaxOrderWarning= (Integer) proxyAppServer.getSettingValue(plant, "WEBMAXORDERWARNING");
           	session.setAttribute("WEBMAXORDERWARNING", systemSettingWebMaxOrderWarning);

           	int ssWEBPRODUCTSMONTHLYUSAGE = 0;
	   		 // The monthly-usage setting is read only when some form of budget control is on;
	   		 // otherwise 0 is stored.
	   		 if(useBudgetControl || useBudgetControlReallocate ){
	   			 ssWEBPRODUCTSMONTHLYUSAGE = (Integer) proxyAppServer.getSettingValue(plant, "WEBPRODUCTSMONTHLYUSAGE");        			 
	   	  	    }
	   		session.setAttribute("WEBPRODUCTSMONTHLYUSAGE", ssWEBPRODUCTSMONTHLYUSAGE);

            } catch (Exception ex) {
                AppServerServlet.LogInfo("select Customer", ex);
                error = true;
            }
        }

        AppServerServlet.LogInfo(" Forwarding to customer List page ");

        return "onecustomer";
    }

    /**
     * Loads a customer and replaces its default business unit, that unit's plant and its language
     * with fully loaded objects. Missing internet options become a new object with the garments,
     * stock count and sales item options off. The count order function is then set from whether
     * the customer has a stock count schedule, which getDialogAction checks for the stock count
     * entries.
     */
    public static Customer loadCustomer(ProxyAppServer proxyAppServer, long customerID) throws Exception {
        Customer customer = (Customer) proxyAppServer.getCustomerMgr().genericLoad(customerID, Customer.class);
        customer.setDefaultBU((BusinessUnit) (Object) proxyAppServer.getPlantMgr().genericLoad(customer.getDefaultBU().getID(), BusinessUnit.class));
        customer.getDefaultBU().setPlant((Plant) (Object) proxyAppServer.getPlantMgr().genericLoad(customer.getDefaultBU().getPlant().getID(), Plant.class));
        customer.setLanguage((Language) (Object) proxyAppServer.getCustomerMgr().genericLoad(customer.getLanguage().getID(), Language.class));
        boolean showCountOrder = proxyAppServer.getStockCountingMgr().existsStockCountScheduleForCustomer(customer.getID());
        if(customer.getCustomerInternetOptions() == null) {
            customer.setCustomerInternetOptions(new CustomerInternetOptions());
            customer.getCustomerInternetOptions().setGarmentsWebPortal(false);
            customer.getCustomerInternetOptions().setStockCountWebPortal(false);
            customer.getCustomerInternetOptions().setOrderSalesItems(false);
        }
        customer.getCustomerInternetOptions().setCountOrderFunction(showCountOrder);

        return customer;
    }

    /**
     * Makes the given employment the form's current one and links it back to the wearer; a null
     * employment leaves the form with no current wearer.
     */
    public void fillWearerForm(WearerForm form, Wearer wearer, WearerEmployment we) {
    	form.setCurrentWearer(we); // pre selected first wearer employement
        if(form.getCurrentWearer() != null)
            form.getCurrentWearer().setWearer(wearer);
    }

    public List getCustomers() {
        return customers;
    }

    public void setCustomers(List customers) {
        this.customers = customers;
    }

    /**
     * Pattern of the date format for the locale that DateFormatConverter takes from the current
     * faces context.
     */
    public String getDatePattern() {
        return WEBUtilities.getDateFormat(DateFormatConverter.getLocale(FacesContext.getCurrentInstance())).toPattern();
    }

    /**
     * Column keys are matched ignoring case, and an unknown or null key gives an empty cell. The
     * row must be a Customer, and the address and city columns need a visit address.
     */
    @Override
    public String getCellValue(String value, Object rowObject) {
        String cellValue = "";
        Customer cust = (Customer) rowObject;
        if(value != null) {
            if(value.equalsIgnoreCase("custNumber")){
                cellValue = String.valueOf(cust.getNumber());
            }else if(value.equalsIgnoreCase("custname")){
                cellValue = cust.getName();
            }else if(value.equalsIgnoreCase("address")){
                cellValue = cust.getVisitAddress().getStreet();
            }else if(value.equalsIgnoreCase("city")){
                cellValue = cust.getVisitAddress().getCity();
            }
        }
        return cellValue;
    }

    @Override
    public String getExcelFilename() {
        return "CustomersList";
    }

    @Override
    public String getExcelTitle() {
        return Utils.translate("prompt.choosecustomer.title");
    }

    @Override
    public FormBasic getFormBasic() {
        return tableForm;
    }

    /**
     * Uses the same keys as getCellValue and turns them into translated column titles; unknown
     * keys give an empty header.
     */
    @Override
    public String getHeaderValue(String value) {
        String cellValue = "";
        if(value != null) {
            if(value.equalsIgnoreCase("custNumber")) {
                cellValue = Utils.translate("column.choosecustomer.number");
            } else if(value.equalsIgnoreCase("custname")) {
                cellValue = Utils.translate("column.choosecustomer.name");
            } else if(value.equalsIgnoreCase("address")) {
                cellValue = Utils.translate("column.choosecustomer.address");
            } else if (value.equalsIgnoreCase("city")) {
                cellValue = Utils.translate("column.choosecustomer.city");
            }
        }
        return cellValue;
    }

    public FormBasic getTableForm() {
        return tableForm;
    }
    public HtmlPanelMenu getPanelMenu() {
        return panelMenu;
    }

    public void setPanelMenu(HtmlPanelMenu panelMenu) {
        this.panelMenu = panelMenu;
    }

    public FilteringBean getFilteringBean() {
        return filteringBean;
    }
    public void setFilteringBean(FilteringBean filteringBean) {
        this.filteringBean = filteringBean;
    }

    public WearersAction getWearersAction() {
		return wearersAction;
	}

	public void setWearersAction(WearersAction wearersAction) {
		this.wearersAction = wearersAction;
	}

	public WearerInventoryAction getWearerInventoryAction() {
		return wearerInventoryAction;
	}

	public void setWearerInventoryAction(WearerInventoryAction wearerInventoryAction) {
		this.wearerInventoryAction = wearerInventoryAction;
	}

}
