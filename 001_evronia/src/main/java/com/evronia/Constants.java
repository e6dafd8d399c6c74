/*
 * Holds the attribute names under which the web application stores shared objects, plus a few
 * mutable static settings. AppServerServlet.init overwrites NO_RECORDS_PAGE, NO_RECORDS_REPORT,
 * DOC_PATH, AUTO_CREATE_CUSTOM_INFORMATION_FOLDER and DEBUG from init parameters, so the values
 * written here apply only until init runs. logInToAppServer sets several servlet context
 * attributes under these keys, and logOutFromAppServer removes the proxy attribute.
 */
package com.evronia;

public final class Constants
{
	/**
	 * Context attribute holding the ProxyAppServer instance; set after a successful login and
	 * removed on logout.
	 */
	public static final String KEY_PROXYAPPSERVER               = "proxyappserver";
	/**
	 * Holds the database code taken from the proxy at login.
	 */
	public static final String KEY_DATABASE_CODE                = "dbcode";
	public static final String KEY_WEBUSER                      = "webuser";
	public static final String KEY_CUSTOMERS                    = "customers";
	public static final String KEY_CURRENT_LOCALE				= "customerLanguage";

	public static final String KEY_CUSTOMER                     = "customer";
	public static final String KEY_CUSTOMER_WEARER              = "customerWearer";
	public static final String KEY_CUSTOMER_LOCALE              = "customerlocale";
	/**
	 * KEY_PLANT holds the plant of the current business unit, and KEY_WORKSTATION the Workstation
	 * loaded for the configured station number.
	 */
	public static final String KEY_PLANT                        = "plant";
	/**
	 * Holds the whole BusinessUnit object, as stored by logInToAppServer.
	 */
	public static final String KEY_CURRENT_BUSINESSUNIT_ID      = "businessUnit";
	public static final String KEY_WORKSTATION                  = "workstation";
	public static final String KEY_DEPARTMENTS                  = "departments";
	public static final String KEY_ALL_DEPARTMENTS              = "allDepartments";
	public static final String KEY_ALL_WEBMENUGROUPS			= "allWebMenuGroups";
	public static final String KEY_COUNTORDER_MODEL             = "countordermodel";
	public static final String KEY_ABS_MESSAGES					= "absmessages";
	public static final String KEY_MSG_LOGIN	    	        = "welcomeMessage";

	public static final String KEY_DELIVERY_POLICY              = "deliverypolicy";
	public static final String FORMAT_PATTERN                   = "dd/MM/yyyy";
	public static final String KEY_FLAGS                        = "flags";
	public static final String KEY_DISTRIBUTION_POINTS          = "distributionpoints";
	public static final String KEY_FUNCTIONS					= "functions";
	public static final String KEY_LOCKERS                      = "lockers";
	public static final String KEY_DELIVERY_POINTS              = "deliverypoints";
	public static final String KEY_DISPENSERS                   = "dispensers";
	public static final String KEY_WEARERS                      = "wearers";
	public static final String KEY_EMPLOYMENTS                  = "employments";
	public static final String KEY_EMPLOYMENT                   = "employment";
	public static final String KEY_INVENTORIES                  = "inventories";
	public static final String KEY_ACTIVITIES					= "activities";
	public static final String KEY_COST_CENTERS					= "costcenters";
	public static final String KEY_PRODUCTS                     = "products";
	public static final String KEY_PRODUCTGROUPS                = "productgroups";
	public static final String KEY_SIZES                        = "sizes";
	public static final String KEY_FINISHINGMETHODS             = "finishingmethods";
	public static final String KEY_EMBLEMS                      = "emblems";
	public static final String KEY_MODIFICATIONS1               = "modifications1";
	public static final String KEY_MODIFICATIONS2               = "modifications2";
	public static final String KEY_MODIFICATIONS3               = "modifications3";
	public static final String KEY_REASONS                      = "reasons";
	public static final String KEY_STANDARDINVENTORIES          = "stdinventories";
	public static final String KEY_WORKORDER                    = "workorder";
	public static final String KEY_WORKORDERLINES               = "workorderlines";
	public static final String KEY_UNIQUEITEM                   = "uniqueitem";
	public static final String KEY_UNIQUEITEMFLAGS              = "uniqueitemflags";
	/**
	 * Same string as KEY_DELIVERY_POLICY, so both constants name one attribute and read or
	 * overwrite the same entry.
	 */
	public static final String KEY_DELIVERYPOLICY               = "deliverypolicy";
	public static final String KEY_COMPANYCLO                   = "COMPANYCLO";
	public static final String KEY_COMPANYSHORTNAME             = "COMPANYNAME";

	public static final String KEY_PATIENT_DAYS_WEEKLY          = "usepatientdaysweekly";
	public static final String KEY_BUDGET_WEEKLY                = "usebudgetweekly";
	public static final String KEY_MONTH_DEFINITION             = "usemonthdefinition";
	public static final String KEY_BUDGET_CONTROL               = "budgetcontrol";
	public static final String KEY_BUDGET_CONTROL_REALLOC       = "budgetcontrolrealloc";
	public static final String KEY_ONE_TIME_CHARGE_MODULE       = "ONETIMECHARGE";
	public static final String KEY_WEB_WEARER_PRICES_REPORT     = "WEBWEARERPRICESREPORT";
	public static final String KEY_LVMINTERNET                  = "LVMINTERNET";
	public static final String KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT = "WEBLINENASSISTANTWEEKREPORT";

	public static final String KEY_WEBSCANRESIDENTIAL           = "WEBSCANRESIDENTIAL";
	public static final String KEY_REPLACEMENT					= "replacement";
	/**
	 * KEY_VERSION and KEY_VERSION_FULL receive the values of Version.getAbsWebVersion and
	 * Version.getAbsWebVersionFull at login.
	 */
	public static final String KEY_VERSION                      = "version";
	public static final String KEY_VERSION_FULL                 = "version_full";
	/**
	 * Set only when InvalidVersionException reaches logInToAppServer; the value is its message
	 * with <br/> in place of line breaks.
	 */
	public static final String KEY_INVALIDVERSION				= "invalidversion";
	public static final String KEY_NOT_PROCESSED				= "notProcessed";

	public static final String KEY_CUSTOMER_INVOICE_APPENDIXES  = "CUSTOMER_INVOICE_APPENDIXES";

	public static final String KEY_WEBUSERSESSION_ID			= "webUserSessionId";
	public static final String LAST_WEBMENUDIALOG_ID			= "lastWebUserDialogId";
	public static final String LAST_WEBMENUDIALOG_CODE			= "lastWebUserDialogCode";

	public static final String KEY_WEBMAXORDERWARNING     	    = "WEBMAXORDERWARNING";
	public static final String KEY_MINMAXQTYTODELIVER     	    = "MINMAXQTYTODELIVER";
	public static final String KEY_WEARER_GARMENTS_BUDGET       = "wearerGarmentsBudget";

	public static final String KEY_SHOWEXPECTEDFULFILLMENT      = "SHOWEXPECTEDFULFILLMENT";
	public static final String KEY_REPAIRFRONTBACKCOLOR		    = "REPAIRFRONTBACKCOLOR";
	public static final String KEY_WEARERFUNCTIONWEBPORTAL      = "WEARERFUNCTIONWEBPORTAL";
	public static final String KEY_ORS                          = "ORS";
	public static final String KEY_OVERRULESSTANDARDDELIVERY	= "OVERRULESSTANDARDDELIVERY";
	public static final String KEY_ISWEARERPORTAL               = "iswearerportal";
	public static final String KEY_WEARER                       = "wearer";
	public static final String KEY_WEARER_EMPLOYMENT            = "wearerEmployment";
	public static final String KEY_WEBPLANNEDDATA				= "WEBPLANNEDDATA";

	public static final String KEY_VISIBLE_DIALOGS 				= "visibleDialogs" ;

	public static final String KEY_WEBPRODUCTSMONTHLYUSAGE      = "WEBPRODUCTSMONTHLYUSAGE"; // products monthly usages report

	public static final String KEY_WEBORDERSUPERVISORAPPROVAL   = "WEBORDERSUPERVISORAPPROVAL";

	/**
	 * Overwritten in init from maxSearchRows: an absent or empty value stores -1, while a
	 * non-numeric one is logged and leaves 1000.
	 */
	public static       int    NO_RECORDS_PAGE  = 1000;
	/**
	 * Overwritten from maxReportRows by the same rules, so an absent parameter stores -1 and a
	 * non-numeric one keeps 1000.
	 */
	public static       int    NO_RECORDS_REPORT = 1000;
	/**
	 * Set from documentFilePath when present. A relative value is resolved inside the deployed
	 * application if the container can map it, e.g. WEB-INF/documents becomes the real path of
	 * /WEB-INF/documents; an absolute value is kept as given, and an absent parameter leaves this
	 * field unchanged.
	 */
	public static       String DOC_PATH = "";
	/**
	 * True only when AutoCreateCustomInformationFolders is "true" in any letter case; absent or
	 * other values give false.
	 */
	public static       boolean AUTO_CREATE_CUSTOM_INFORMATION_FOLDER = false;

	/**
	 * Replaced by the servlet's "debug" parameter during init. LogStackTrace and LogInfo print
	 * only at 1 or more, so an absent parameter, read as -1, silences them.
	 */
	public static       int    DEBUG            = 1;

	public static final String ISDEMOLOGIN      = "isdemologin";
}
