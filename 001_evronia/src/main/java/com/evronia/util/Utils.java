/*
 * Static helpers for JSF pages: they look up localized text in the application message bundle and
 * wrap it in FacesMessages, build EL method and value expressions, fetch managed beans, record web
 * user actions as portal events through the application server proxy, and pick the report URL a
 * page will show. Every message helper resolves through getMessageResourceString with the current
 * view's locale. Most methods read FacesContext.getCurrentInstance(), so they must run inside a
 * JSF request. setUrlAttribute builds the report URL, may pass it through replaceRptHostAndPort,
 * and stores the result as the request attribute url.
 */
package com.evronia.util;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebPortalEvent;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;

import java.lang.reflect.Field;
import java.sql.Date;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.MethodExpressionActionListener;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Utils {
  /**
   * Values 1 to 3 are viewOption codes for setUrlAttribute that decide between the PDF and the
   * HTML viewer; 4 and 5 ask for a CSV or XLS export instead.
   */
  public static final int VIEW_RPT_USE_WEBUSER_SETTING = 1;
  public static final int VIEW_RPT_USE_PDF = 2;
  public static final int VIEW_RPT_USE_VIEWER = 3;
  public static final int VIEW_OPTION_EXPORT_TO_CSV = 4;
  public static final int VIEW_OPTION_EXPORT_TO_XLS = 5;

  /** return helper for getting the current thread's classloader */
  protected static ClassLoader getCurrentClassLoader( Object defaultObject )   {
      // The thread context loader is preferred; the class loader of the given object is used only
      // when the thread has none.
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      if ( loader == null )   {
          loader = defaultObject.getClass().getClassLoader();
      }
      return loader;
  }
  
	/**
	 * This method will use the MessageBundle to find the value of the key
	 * and return it
	 * @param key
	 * @return the string key of the resource
	 */
	public static String translate(String key) { return translate(key, null); }
	public static String translate(String key, Object[] params){
		// Needs a current FacesContext with a view root, because the locale comes from the view
		// root and the bundle name from the application.
		return getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), key, params, FacesContext.getCurrentInstance().getViewRoot().getLocale());
	}
	
	public static String getMessageResourceString(String bundleName, String key, Object params[], Locale locale){
		String text = null;
        // Access the resource bundle for this Locale
        ResourceBundle bundle = ResourceBundle.getBundle (bundleName, locale, getCurrentClassLoader(params));
        // Derive the appropriate resource string
        try   {
        	text = bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key gives a visible placeholder string instead of an exception, so the
            // page still renders and shows which key and locale failed.
            text = "?? key " + key + " not found for bundle/locale " + bundleName + "/" + locale + " ??";
        }
        // Perform parametric replacement if required
        if (params != null){
            MessageFormat mf = new MessageFormat(text, locale);
            // Multi-parameter replacement is zero-index based
            // as per java.text.MessageFormat#MessageFormat
            text = mf.format( params, new StringBuffer(), null).toString();
        }
        return text;
	}
	
	public static FacesMessage getMessageFromResourceFile(String key){
		return getMessageFromResourceFile(key, null);
	}
	
    public static FacesMessage getMessageFromResourceFile(String key, Object[] params){
		// The one-argument FacesMessage constructor puts the text in the summary and leaves the
		// default INFO severity.
		return new FacesMessage(getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), key, params, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
	}
	
	public static FacesMessage createErrorFacesMessage(String key, Object[] params){
		// Error severity, an empty summary and the localized text as the detail.
		return new FacesMessage(FacesMessage.SEVERITY_ERROR, "", 
				getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), key, params, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
	}

	
	/**Method that offers the possibility to read out a private variable  */
	public static String readPrivateVar(WEBUser secretClass,String fieldname) throws Exception {
	    // getDeclaredField finds only fields declared on the runtime class itself, not inherited
	    // ones; an unknown name throws NoSuchFieldException, and a null field value fails at
	    // toString.
	    Field field = secretClass.getClass().getDeclaredField(fieldname);
	    field.setAccessible(true);
	    return field.get(secretClass).toString();
	}
	
	public static String readPrivateVar(Customer secretClass,String fieldname) throws Exception {
	    Field field = secretClass.getClass().getDeclaredField(fieldname);
	    field.setAccessible(true);
	    return field.get(secretClass).toString();
	}

    public static MethodExpression createAction( String actionExpression, Class<?> returnType )  {
        FacesContext context = FacesContext.getCurrentInstance();
        // The empty parameter array makes an action method that takes no arguments.
        MethodExpression result = context.getApplication().getExpressionFactory().createMethodExpression( context.getELContext(), actionExpression, returnType, new Class<?>[0] );
        return result;
    }

    public static MethodExpressionActionListener createActionListener( String actionListenerExpression )  {
        FacesContext context = FacesContext.getCurrentInstance();
        // The listener method takes a single ActionEvent, and the null return type means any
        // result is ignored.
        MethodExpression result = context.getApplication().getExpressionFactory().createMethodExpression( context.getELContext(), actionListenerExpression, null, new Class<?>[] {ActionEvent.class});
        return new MethodExpressionActionListener(result );
    }

    /** The managed bean of that name, created in its scope when there is none yet. */
    public static <T> T getBean( String beanName, Class<T> beanClass ) {
        FacesContext context = FacesContext.getCurrentInstance();
        return context.getApplication().evaluateExpressionGet( context, "#{" + beanName + "}", beanClass );
    }

    public static ValueExpression createValueExpression( String expression, Class<?> expectedType ) {
        return   FacesContext.getCurrentInstance().getApplication().getExpressionFactory().createValueExpression(
                 FacesContext.getCurrentInstance().getELContext(), expression, expectedType);
    }
    
    public static String capitalize(String word){
    	// Only the first character is upper-cased, so "report" becomes "Report"; an empty word
    	// makes substring throw StringIndexOutOfBoundsException.
    	String temp1=word.substring(0,1);
    	String temp2=word.substring(1);
    	return temp1.toUpperCase()+temp2;
    }

	public static void logWebUserAction( WebEventType webEventType, String details ){
		try{
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest)context.getRequest();
			// getSession() creates a session when there is none, so the attribute lookups below
			// never run on a null session.
			HttpSession session = request.getSession();

			Customer customer = (Customer)session.getAttribute("customer");
			WEBUser webUser = (WEBUser)session.getAttribute("webuser");
			// Nothing is recorded without a logged-in web user, for demo logins, or when the
			// session holds no session number.
			if( webUser == null )
				return;
			// equals(true) compares against a boxed Boolean.TRUE, so only a Boolean true attribute
			// counts as a demo login.
			if( (session.getAttribute("isdemologin") != null) && (session.getAttribute("isdemologin").equals(true)) )
				return;
			
			Object sn = session.getAttribute("webUserSessionId");
			if( sn == null )
				return;
			long sessionNumber = ((Long)sn).longValue();

			String str = (String)session.getAttribute("lastWebUserDialogId");
			long webUserDlgId = -1;
			try{
				// A missing or non-numeric dialog id becomes -1, and only ids above zero are
				// attached to the event below.
				webUserDlgId = Long.parseLong( str );
			}catch(Exception ignore){ 
				webUserDlgId = -1;
			}

			WebPortalEvent wpe = new WebPortalEvent();
			if( customer == null )
				wpe.setCustomer(null);
			else
				wpe.setCustomer(new Customer(customer.getID()));
			wpe.setDetails(details);
			wpe.setEventDate(new Date(System.currentTimeMillis()));
			wpe.setPlant(webUser.getPlant());
			wpe.setSessionNumber(sessionNumber);
			wpe.setWebEventType(webEventType);
			if( webUserDlgId > 0 ){
				WebMenuDialog webMenuDialog = new WebMenuDialog(webUserDlgId);
				wpe.setWebMenuDialog(webMenuDialog);
			}
			else
				wpe.setWebMenuDialog(null);
			
			wpe.setWebUser(webUser);
			// The generated id is stored back on the event; any failure along the way is logged
			// and swallowed, so callers never see an exception.
			long id = ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(wpe);
			wpe.setID(id);
		}catch(Exception exc){AppServerServlet.LogStackTrace(exc);}
	}



	
	public static final void setUrlAttribute( ReportEngineNew ren, HttpSession session, HttpServletRequest request, ServletContext servletContext, Locale userLocale )throws Exception{
		// 1 is VIEW_RPT_USE_WEBUSER_SETTING, so the web user's own setting decides the viewer.
		setUrlAttribute(ren, session, request, servletContext, userLocale, 1);
	}	
	public static final void setUrlAttribute( ReportEngineNew ren, HttpSession session, HttpServletRequest request, ServletContext servletContext, Locale userLocale, int viewOption )throws Exception{
		boolean useAdvancedPreviewer = false;		
		if ( viewOption == VIEW_RPT_USE_PDF)
			useAdvancedPreviewer = false;
		else if ( viewOption == VIEW_RPT_USE_VIEWER)
			useAdvancedPreviewer = true;
		else // VIEW_RPT_USE_WEBUSER_SETTING
			useAdvancedPreviewer = WEBUtilities.isAdvancedPreviewer(session, servletContext, ren);
		String urlStr = null;
		//Set the locale
		ren.setLocale(userLocale);
		if ( viewOption == VIEW_OPTION_EXPORT_TO_CSV){
			urlStr = PrintingEngineManager.getInstance().getURL(ren, "csv");
		}else if ( viewOption == VIEW_OPTION_EXPORT_TO_XLS){
			urlStr = PrintingEngineManager.getInstance().getURL(ren, "xls");
		}else if ( viewOption == VIEW_RPT_USE_WEBUSER_SETTING || viewOption == VIEW_RPT_USE_PDF || viewOption == VIEW_RPT_USE_VIEWER)
			urlStr = PrintingEngineManager.getInstance().getURL(ren, useAdvancedPreviewer?"html":"pdf");
		
		request.setAttribute("url",  useAdvancedPreviewer?replaceRptHostAndPort(request, urlStr):urlStr);
	}
	/**
	 * Rebuilds the report URL on the scheme, host, port and context path of the request
	 * 
	 * @param request
	 * @param reportUrl
	 * @return the report URL pointing to /generateinetreport
	 */
	public static String replaceRptHostAndPort(javax.servlet.http.HttpServletRequest request, String reportUrl){
		int idx = reportUrl.indexOf("?");
		// Everything after the first '?' is kept; without a '?' indexOf gives -1 and the whole URL
		// is appended. For example a query file=a&x=1 ends up after /generateinetreport? on the
		// request's own scheme, server name, port and context path, with the port always written
		// out.
		String urlStr = "" + reportUrl.substring(idx + 1,reportUrl.length());
		return  request.getScheme() + "://" + request.getServerName() + ":"  + request.getServerPort() +  request.getContextPath() + "/generateinetreport?" + urlStr;
	}
	
}
