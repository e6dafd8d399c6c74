/*
 * Static helpers for a JSF web front end that check the session logon, turn application-server
 * exceptions into localized FacesMessages, sort bean lists by property name, format and validate
 * dates, collapse multi-language descriptions to one entry, and support report preview. The report
 * helpers share the server proxy stored in the servlet context under "proxyappserver" and the user
 * stored in the session under "webuser". A typical report path runs through allowReportPreview,
 * which rewrites the report's SQL into a count query and refuses the preview when too many rows
 * would print. Then isAdvancedPreviewer picks the viewer, and displayReport streams the report
 * URL's bytes into the HTTP response.
 */
package com.evronia.util;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ABSSecurityException;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.exceptions.PathIncorrectException;
import obvatia.newprintingengine.exceptions.ReportServerConnectionException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.ParameterValue;

import com.evronia.AppServerServlet;
import com.evronia.Constants;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;

public class WEBUtilities {
    /**
     * Mutable static flag shared by all requests; while it is false, debugReportPrinting returns
     * at once and prints nothing.
     */
    public static boolean DEBUG_REPORTS = false;

    public static int maxSearchRows = 20;
    public static int maxReportRows = 1000;
    /**
     * Fixed month-day-year pattern used by isValidDate whatever the user's locale.
     */
    public static final String DATE_PATTERN = "MM-dd-yyyy";
    public static final String RICH_DATE_PATTERN = "MM-dd-yyyy hh:mm:ss";

    public WEBUtilities() {
    }

    /**
     * Logon is judged only by the presence of the "webuser" session attribute; when it is absent
     * the session id is logged and false is returned.
     */
    public static boolean isWEBUserLogonOk(HttpSession session) {
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");
        if (webuser == null) {
            AppServerServlet.LogInfo(" WEB User is not logged on in session " + session.getId());
            return false;
        }
        return true;
    }

    //**************************************************************************
    //**************************************************************************
    //**  	HANDLE USER ACTION ERROR
    //**************************************************************************
    //**************************************************************************
    public static FacesMessage getUserActionError(Exception ex) {
        // Returns the message without adding it to any FacesContext, so the caller must add it;
        // every exception other than NoDataFoundException maps to the fatal-error text.
        if (ex instanceof NoDataFoundException) {
            return Utils.getMessageFromResourceFile("error.appserver.nodatafound");
        } else {
            return Utils.getMessageFromResourceFile("error.appserver.fatalerror");
        }

    }

    //**************************************************************************
    //**************************************************************************
    //**  	HANDLE EXCEPTION
    //**************************************************************************
    //**************************************************************************
    public static void handleException(String methodname, Throwable ex, FacesContext facesContext) {
        // Each shorter overload fills the next one's extra arguments with null or false, ending in
        // the seven-argument version; a null facesID makes JSF record the message as a global
        // message.
        handleException(methodname, ex, facesContext, null);
    }

    public static void handleException(String methodname, Throwable ex, FacesContext facesContext, String duplicateName) {
        handleException(methodname, ex, facesContext, duplicateName, null);
    }

    public static void handleException(String methodname, Throwable ex, FacesContext facesContext, String duplicateName, String facesID) {
        handleException(methodname, ex, facesContext, duplicateName, facesID, null, false);
    }

    public static void handleException(String methodname, Throwable ex, FacesContext facesContext, String duplicateName, String facesID, FacesMessage.Severity infoSeverity) {
        handleException(methodname, ex, facesContext, duplicateName, facesID, infoSeverity, false);
    }

    /**
     * Checks the exception type in a fixed order and the first match wins, so a subclass of an
     * earlier-checked type gets that earlier message. Each branch picks a resource key, optionally
     * overrides the severity, adds the message under facesID and returns. Only the final catch-all
     * branch logs and prints the stack trace. The stockCountSchedule flag swaps the no-data text
     * for the multi-user text and enables the RecordChangedException branch.
     */
    public static void handleException(String methodname, Throwable ex, FacesContext facesContext, String duplicateName, String facesID, FacesMessage.Severity infoSeverity, boolean stockCountSchedule) {
        if (ex instanceof NoDataFoundException) {
            FacesMessage message = null;
            if (stockCountSchedule) {
                message = Utils.getMessageFromResourceFile("error.internetOrder.multiuser");
            } else {
                message = Utils.getMessageFromResourceFile("error.appserver.nodatafound");
            }
            // A null infoSeverity keeps whatever severity the resource lookup produced.
            if (infoSeverity != null) {
                message.setSeverity(infoSeverity);
            }
            facesContext.addMessage(facesID, message);
            return;

        } else if (ex instanceof ExhaustedResultSetException) {
            FacesMessage message = Utils.getMessageFromResourceFile("error.appserver.nodatafound");
            if (infoSeverity != null) {
                message.setSeverity(infoSeverity);
            }
            facesContext.addMessage(facesID, message);
            return;

        } else if (ex instanceof UniqueConstrainedException) {
            FacesMessage message = null;
            if (duplicateName == null) {
                message = Utils.getMessageFromResourceFile("error.appserver.uniqueconstrained");
            } else {
                // Built directly rather than from the resource file, e.g. a duplicateName of
                // "Widget" yields "Widget" plus a space plus the translated already-exists phrase.
                message = new FacesMessage(duplicateName + " " + Utils.translate("error.appserver.alreadyExists"));
            }
            if (infoSeverity != null) {
                message.setSeverity(infoSeverity);
            }
            facesContext.addMessage(facesID, message);
            return;
        } else if (ex instanceof ABSParseDateException) {
            // When the offending text is known it is passed as the single message argument, so the
            // user sees what was typed; otherwise a generic invalid-format text is used.
            if (((ABSParseDateException) ex).getEnteredDateStr() != null) {
                Object[] obj = new Object[1];
                obj[0] = ((ABSParseDateException) ex).getEnteredDateStr();
                FacesMessage message = Utils.getMessageFromResourceFile("error.dateValidator.date.format.invalid", obj);
                if (infoSeverity != null) {
                    message.setSeverity(infoSeverity);
                }
                facesContext.addMessage(facesID, message);
                return;
            } else {
                FacesMessage message = Utils.getMessageFromResourceFile("error.date.invalidformat");
                if (infoSeverity != null) {
                    message.setSeverity(infoSeverity);
                }
                facesContext.addMessage(facesID, message);
                return;
            }
        } else if (ex instanceof ABSSecurityException) {
            FacesMessage message = Utils.getMessageFromResourceFile("error.security.viewnotpermitted");
            if (infoSeverity != null) {
                message.setSeverity(infoSeverity);
            }
            facesContext.addMessage(facesID, message);
            AppServerServlet.LogInfo("Attempt to view other data");
            return;

        } else if (ex instanceof WebNoInvoiceFoundException) {
            FacesMessage message = Utils.getMessageFromResourceFile("error.security.thisIsNotAnInvoice");
            if (infoSeverity != null) {
                message.setSeverity(infoSeverity);
            }
            facesContext.addMessage(facesID, message);
            return;

        } else if (ex instanceof ReportServerConnectionException) {
            FacesMessage message = Utils.getMessageFromResourceFile("error.repserver.cannotprocessrequest");
            if (infoSeverity != null) {
                message.setSeverity(infoSeverity);
            }
            facesContext.addMessage(facesID, message);
            return;

        } else if (ex instanceof PathIncorrectException) {
            FacesMessage message = Utils.getMessageFromResourceFile("error.repserver.reportnotfound");
            if (infoSeverity != null) {
                message.setSeverity(infoSeverity);
            }
            facesContext.addMessage(facesID, message);
            return;

        } else if ((ex instanceof RecordChangedException) && stockCountSchedule) {
            FacesMessage message = Utils.getMessageFromResourceFile("error.internetOrder.multiuser");
            if (infoSeverity != null) {
                message.setSeverity(infoSeverity);
            }
            facesContext.addMessage(facesID, message);
            return;
        } else {
            // Catch-all for every other Throwable, including runtime errors; this is the only
            // branch that writes diagnostics.
            FacesMessage message = Utils.getMessageFromResourceFile("error.appserver.cannotprocessrequest");
            if (infoSeverity != null) {
                message.setSeverity(infoSeverity);
            }
            facesContext.addMessage(facesID, message);
            AppServerServlet.LogInfo("Cannot process your request : " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    //**************************************************************************
    //**************************************************************************
    //**  	SORT COLLECTIONS
    //**************************************************************************
    //**************************************************************************
    public static void sortCollection(List collection, String field_property) {
        // Sorts ascending and catches anything the sort throws, such as an exception from a list
        // that cannot be modified, logging it instead of passing it on.
        try {
            sortCollection(collection, field_property, true);
        } catch (Exception ex) {
            AppServerServlet.LogInfo("Sort Error", ex);
        }
    }

    /**
     * Collections.sort is stable, so elements that compare equal on the property keep their
     * existing relative order.
     */
    public static void sortCollection(List collection, String field_property, boolean asc) {
        Collections.sort(collection, new MyComparator(field_property, asc));
    }

    /**
     * The two arrays are parallel: asc[i] gives the direction for property[i], and asc needs at
     * least as many entries as property, or compare fails inside its try block and treats the pair
     * as equal.
     */
    public static void sortCollection(List collection, String[] property, boolean[] asc) {
        Collections.sort(collection, new MyComparator(property, asc));
    }

    public static String formatDate(Locale currentLocale, Date d) {
        // The application's maximum date acts as a "no date" marker and is shown as an empty
        // string; any other date uses the locale's date pattern.
        if (ABSUtil.compareSQLDates(d, ABSUtil.getABSMaxDate()) == 0) {
            return "";
        }
        return getDateFormat(currentLocale).format(d);
    }

    public static SimpleDateFormat getDateTimeFormat(Locale currentLocale) {
        // A new formatter is built on every call, so callers never share a SimpleDateFormat
        // instance, which is not thread-safe.
        return new SimpleDateFormat(ABSUtil.getDatePattern(currentLocale) + " " + ABSUtil.getTimePattern(currentLocale), currentLocale);
    }

    public static SimpleDateFormat getDateFormat(Locale currentLocale) {
        return new SimpleDateFormat(ABSUtil.getDatePattern(currentLocale), currentLocale);
    }

    public static boolean isValidDate(String dateString) {
        // Empty input is not allowed here; a null string makes the parse throw, and the catch
        // turns that into false.
        return isValidDate(dateString, false);
    }

    public static boolean isValidDate(String dateString, boolean isEmptyAllowed) {
        // if emptyAllowed is true and date string is null or empty - returns true

        boolean res = false;
        if (isEmptyAllowed) {
            if (dateString == null || dateString.trim().equals("")) {
                return true;
            }
        }

        try {
            // A local formatter with the fixed MM-dd-yyyy pattern is used, not the pattern of
            // the locale.
            SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERN);
            // Parsing and then reformatting must reproduce the input exactly. A day of 30 in month
            // 02 is leniently rolled into March, and an unpadded month such as "3" comes back as
            // "03". Text after the year is ignored by parse but missing from the reformatted
            // string. Each of these therefore fails the equals check.
            String oracle_date = df.format(df.parse(dateString));

            res = ((oracle_date.equals(dateString)));
        } catch (Exception e) {
            // Rejected input is reported on standard output, not in the application log.
            System.out.println("error validatind date " + dateString + ", emptyAllowed=" + isEmptyAllowed + ", message =" + e.getMessage());
            res = false;
        }
        return res;

    }

    /**
     * Mutates each element in place and returns the same list, or a new empty list for null input.
     * Each element must be a PersistentObjectDesc. Each ends with at most one description: the
     * current language's, else the base language's, else one built from the named property.
     */
    public static ArrayList prepareMLCollection(ArrayList collection, Language currentLang, Language baseLang, String field_property) {
        if (collection == null) {
            return new ArrayList();
        }
        for (Iterator it = collection.iterator(); it.hasNext();) {
            PersistentObjectDesc podesc = (PersistentObjectDesc) it.next();

            DescriptionObject dobj = podesc.getDescription(currentLang);
            if (dobj == null) {
                dobj = podesc.getDescription(baseLang);
            }
            // The descriptions are cleared here, after both languages are looked up.
            podesc.setAllDescriptions(new ArrayList());
            if (dobj != null) {
                // The kept description loses its language, so the single remaining entry is
                // language-neutral.
                dobj.setLanguage(null);
            } else if (field_property != null) {
                // Any failure reading the property, such as a missing property or a non-String
                // value failing the cast, is swallowed, and the element is left with no
                // description at all.
                try {
                    String str = (String) PropertyUtils.getProperty(podesc, field_property);
                    dobj = new DescriptionObject('X', null, str);
                } catch (Exception ex) {
                }
            }
            if (dobj != null) {
                podesc.addDescription(dobj);
            }
        }

        return collection;
    }

    /**
     * @param podesc : object containing multiple language descriptions
     * @param currentLang : the currently used language
     * @param baseLang : the primary language which is used when no description
     * (for currentLang) was found
     * @param field_property : the name of the field from which the translations
     * comes (field name in the database). If the language parametr is null and
     * no translation for the baselang is found, the description in the base
     * field is kept.
     */
    public static void prepareMLDescription(PersistentObjectDesc podesc, Language currentLang, Language baseLang, String field_property) {

        DescriptionObject dobj = podesc.getDescription(currentLang);
        if (dobj == null) {
            dobj = podesc.getDescription(baseLang);
        }
        // Clearing has to come after both lookups, or the current- and base-language descriptions
        // would be gone before they could be found.
        podesc.setAllDescriptions(new ArrayList());
        if (dobj != null) {
            dobj.setLanguage(null);
        } else if (field_property != null) {
            try {
                String str = (String) PropertyUtils.getProperty(podesc, field_property);
                dobj = new DescriptionObject('X', null, str);
            } catch (Exception ex) {
            }
        }
        if (dobj != null) {
            podesc.addDescription(dobj);
        }
    }

    /**
     * Turns the report's SQL into a row count and allows the preview only when the count does not
     * exceed Constants.NO_RECORDS_REPORT. A larger count adds a global message with the limit and
     * the actual count, then returns false. Only the facesContext and reportEngine arguments are
     * read.
     */
    public static boolean allowReportPreview(FacesContext facesContext, Locale currentLocale, FacesMessage message, ReportEngineNew reportEngine) throws Exception {
        String sql = PrintingEngineManager.getInstance().getSQL(reportEngine);
        AppServerServlet.LogInfo("SQL Report1=" + sql);

        ServletContext servletContext = (ServletContext) facesContext.getExternalContext().getContext();

//		 replace strings like '+' with ' '
        int i = sql.indexOf("'+'");
        while (i != -1) {
            sql = sql.substring(0, i) + "' '" + sql.substring(i + 3);
            i = sql.indexOf("'+'");
        }

        // Each replace call swaps every brace at once, so each loop body runs a single time. For
        // "{fn UCASE(name)}" the opening brace becomes a space, "fn UCASE" becomes "UPPER" and the
        // closing brace becomes a space, leaving " UPPER(name) ".
        i = sql.indexOf('{');
        while (i != -1) {
            sql = sql.replace('{', ' ');
            i = sql.indexOf('{');
        }
        sql = sql.replaceAll("fn UCASE", "UPPER");
        i = sql.indexOf('}');
        while (i != -1) {
            sql = sql.replace('}', ' ');
            i = sql.indexOf('}');
        }
        AppServerServlet.LogInfo("SQL Report2=" + sql);
        // Line breaks become spaces first so that a FROM at the start of a line still matches the
        // " from " search below.
        sql = sql.replaceAll("\r\n", " ");
        sql = sql.replaceAll("\r", " ");
        sql = sql.replaceAll("\n", " ");
        // Everything before the first " from " (case-insensitive) is replaced, e.g. "select a, b
        // from t where x" becomes "select count(*) from t where x". A FROM inside a select-list
        // subquery would be found first, and SQL with no " from " after position 0 is sent
        // unchanged.
        int idx2 = sql.toLowerCase().indexOf(" from ");
        if (idx2 > 0) {
            sql = "select count(*)" + sql.substring(idx2);
        }

        AppServerServlet.LogInfo("SQL Processed=" + sql);
        ProxyAppServer proxy = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        long res = proxy.getAppServerMgr().getResultSqlCount(sql);
        AppServerServlet.LogInfo("SQL Result=" + res);

        // A count equal to the limit is still allowed; only a strictly larger count blocks the
        // preview.
        if (res > Constants.NO_RECORDS_REPORT) {
            Object[] obj = new Object[2];
            obj[0] = String.valueOf(Constants.NO_RECORDS_REPORT);
            obj[1] = String.valueOf(res);
            FacesMessage fm = Utils.getMessageFromResourceFile("error.report.noofrecords", obj);
            facesContext.addMessage("javax.faces.Messages", fm);
            return false;
        } else {
            return true;
        }
    }

    /**
     * ************************
     * for the following reports we do not use the advanced previewer
     */
    private static boolean isDocumentReport(String fileName) {
        // Case-insensitive match against seven fixed document file names; these always use the
        // plain previewer, and a null name is not one of them.
        return fileName != null && (fileName.equalsIgnoreCase("Invoice.rpt")
                || fileName.equalsIgnoreCase("DirectInvoice.rpt")
                || fileName.equalsIgnoreCase("DirectInvoiceEU.rpt")
                || fileName.equalsIgnoreCase("ConsolidatedInvoice.rpt")
                || fileName.equalsIgnoreCase("WorkOrder.rpt")
                || fileName.equalsIgnoreCase("DeliveryNote.rpt")
                || fileName.equalsIgnoreCase("ConsignmentNote.rpt")
        );
    }

    /**
     * The WEBREPORTPREVIEWER setting decides the viewer. A value of 2 turns the advanced previewer
     * on for everyone, and 1 turns it on only for users whose own preference is 1. Any other value
     * turns it off. The session must hold a logged-on user, since the user's preference is read
     * without a null check.
     */
    public static boolean isAdvancedPreviewer(HttpSession session, ServletContext servletContext, ReportEngineNew reportEngine) {
        String fileName = reportEngine.getReportFileName();
        if (fileName != null) {
            fileName = fileName.toLowerCase();
        }

        if (isDocumentReport(fileName)) {
            return false;
        }

        ProxyAppServer proxy = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");

        int ssPreviewerType = proxy.getIntegerSettingValue("WEBREPORTPREVIEWER");
        boolean advancedPreviewer = (webuser.getWebReportPreviewer() == 1);

        return (ssPreviewerType == 1 && advancedPreviewer) || ssPreviewerType == 2;

    }

    /**
     * Makes the same decision as isAdvancedPreviewer, taking the same arguments in a different
     * order.
     */
    public static boolean isAdvancedPreviewerNew(ReportEngineNew reportEngine, HttpSession session, ServletContext servletContext) {
        String fileName = reportEngine.getReportFileName();
        if (fileName != null) {
            fileName = fileName.toLowerCase();
        }

        if (isDocumentReport(fileName)) {
            return false;
        }

        ProxyAppServer proxy = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");

        int ssPreviewerType = proxy.getIntegerSettingValue("WEBREPORTPREVIEWER");
        boolean advancedPreviewer = (webuser.getWebReportPreviewer() == 1);

        return (ssPreviewerType == 1 && advancedPreviewer) || ssPreviewerType == 2;

    }

    /**
     * Date-range variant of the count check. Every {...} span in the SQL is treated as a date slot
     * and replaced, in order, by to_date('value', 'yyyy-mm-dd'). After that the same count rewrite
     * and limit test are applied.
     */
    public static boolean allowReportPreview(FacesContext facesContext, String startDateReport, String endDateReport, Locale currentLocale,
            FacesMessage message, ReportEngineNew reportEngine) throws Exception {
        String sql = PrintingEngineManager.getInstance().getSQL(reportEngine);
        AppServerServlet.LogInfo("SQL Report1=" + sql);

//		 replace strings like '+' with ' '
        int i = sql.indexOf("'+'");
        while (i != -1) {
            sql = sql.substring(0, i) + "' '" + sql.substring(i + 3);
            i = sql.indexOf("'+'");
        }

//		replace UCASE with UPPER
        sql = sql.replaceAll("fn UCASE", "UPPER");

        StringBuffer sbSQL = new StringBuffer(sql);

        // When both arguments contain exactly one comma, two ranges are filled and the slots take
        // start[0], end[0], start[1], end[1]. Otherwise the slots alternate between the whole
        // start and end strings, commas included.
        String[] sDate = startDateReport.split(",");
        String[] eDate = endDateReport.split(",");

        int startIndex = 0;
        int endIndex = 0;

        if (sDate.length == 2 && eDate.length == 2) {
            startIndex = sql.indexOf("{");
            endIndex = sql.indexOf("}");

            // The first '{' and first '}' are searched again after every replacement, because each
            // replacement changes the string's length. sbSQL and sql are kept equal after each
            // step. The loop repeats the same value sequence until no '{' is left, so a fifth slot
            // takes start[0] again.
            while (startIndex != -1) {
                startIndex = sql.indexOf("{");
                endIndex = sql.indexOf("}");
                if (startIndex != -1) {
                    // The span from the opening brace through the closing one is replaced, e.g. "d
                    // >= {ts 'x'}" becomes "d >= to_date('value', 'yyyy-mm-dd')".
                    sbSQL = sbSQL.replace(startIndex, (endIndex + 1), "to_date('" + escapeSqlLiteral(sDate[0]) + "', 'yyyy-mm-dd')");
                }
                sql = sbSQL.toString();

                startIndex = sql.indexOf("{");
                endIndex = sql.indexOf("}");
                if (startIndex != -1) {
                    sbSQL = sbSQL.replace(startIndex, (endIndex + 1), "to_date('" + escapeSqlLiteral(eDate[0]) + "', 'yyyy-mm-dd')");
                }
                sql = sbSQL.toString();

                startIndex = sql.indexOf("{");
                endIndex = sql.indexOf("}");
                if (startIndex != -1) {
                    sbSQL = sbSQL.replace(startIndex, (endIndex + 1), "to_date('" + escapeSqlLiteral(sDate[1]) + "', 'yyyy-mm-dd')");
                }
                sql = sbSQL.toString();

                startIndex = sql.indexOf("{");
                endIndex = sql.indexOf("}");
                if (startIndex != -1) {
                    sbSQL = sbSQL.replace(startIndex, (endIndex + 1), "to_date('" + escapeSqlLiteral(eDate[1]) + "', 'yyyy-mm-dd')");
                }
                sql = sbSQL.toString();
                startIndex = sql.indexOf("{");
            }//while (startIndex != -1)
        } else {
            startIndex = sql.indexOf("{");
            endIndex = sql.indexOf("}");

            while (startIndex != -1) {
                startIndex = sql.indexOf("{");
                endIndex = sql.indexOf("}");
                if (startIndex != -1) {
                    sbSQL = sbSQL.replace(startIndex, (endIndex + 1), "to_date('" + escapeSqlLiteral(startDateReport) + "', 'yyyy-mm-dd')");
                }
                sql = sbSQL.toString();

                startIndex = sql.indexOf("{");
                endIndex = sql.indexOf("}");
                if (startIndex != -1) {
                    sbSQL = sbSQL.replace(startIndex, (endIndex + 1), "to_date('" + escapeSqlLiteral(endDateReport) + "', 'yyyy-mm-dd')");
                }
                sql = sbSQL.toString();
                startIndex = sql.indexOf("{");
            }//while (startIndex != -1)
        }  //else


        AppServerServlet.LogInfo("SQL Report2=" + sql);
        sql = sql.replaceAll("\r\n", " ");
        sql = sql.replaceAll("\r", " ");
        sql = sql.replaceAll("\n", " ");
        // Same rewrite as the other variant: the select list before the first " from " becomes
        // count(*).
        int idx2 = sql.toLowerCase().indexOf(" from ");
        if (idx2 > 0) {
            sql = "select count(*)" + sql.substring(idx2);
        }

        AppServerServlet.LogInfo("SQL Processed=" + sql);

        ServletContext servletContext = (ServletContext) facesContext.getExternalContext().getContext();

        ProxyAppServer proxy = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        long res = proxy.getAppServerMgr().getResultSqlCount(sql);
        AppServerServlet.LogInfo("SQL Result=" + res);

        if (res > Constants.NO_RECORDS_REPORT) {
            Object[] obj = new Object[2];
            obj[0] = String.valueOf(Constants.NO_RECORDS_REPORT);
            obj[1] = String.valueOf(res);
            FacesMessage fm = Utils.getMessageFromResourceFile("error.report.noofrecords", obj);
            facesContext.addMessage("javax.faces.Messages", fm);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Doubles every single quote so the value stays inside its quoted literal, e.g. "it's" becomes
     * "it''s"; null is returned as null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Copies the content at urlStr into the servlet response. CSV is sent as an Excel-typed inline
     * .csv file. The advanced previewer gets text/html with no disposition header, and anything
     * else is sent as an inline PDF. An exception anywhere in the transfer ends the method without
     * reporting it.
     */
    public static void displayReport(HttpServletResponse response, String urlStr, boolean isCSV, boolean isAdvancedPreviewer) {
        InputStream is = null;
        BufferedInputStream bis = null;

        try {
            System.out.println("urlStr::" + urlStr);
            URL url = new URL(urlStr);

            is = url.openConnection().getInputStream();

            bis = new BufferedInputStream(is);

            if (!isCSV) {
                if (isAdvancedPreviewer) {
                    response.setContentType("text/html");
                } else {
                    response.setContentType("application/pdf");
                    response.setHeader("Content-disposition",
                            "inline; filename=ABSWebReport.pdf");
                }
            } else {
                response.setContentType("application/x-msexcel");
                response.setHeader("Content-disposition",
                        "inline; filename=ABSWebReport.csv");
            }
            // Headers and buffer size must be set before anything is written, since the servlet
            // API does not allow changing the buffer once content has been written.
            response.setBufferSize(81922);
            int i = 0;
            ServletOutputStream sos = response.getOutputStream();
            // Single-byte reads come from the BufferedInputStream's memory buffer, not straight
            // from the network connection.
            i = bis.read();
            while (i != -1) {
                sos.write(i);
                i = bis.read();
            }
            sos.close();
            // Tells JSF to skip the remaining lifecycle phases up to render response once the
            // bytes have been written.
            FacesContext.getCurrentInstance().renderResponse();
        } catch (Exception e) {
        } finally {
            // The buffered stream is closed before the underlying connection stream; either may be
            // null if the connection failed.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }

            } catch (Exception e) {
            }
        }
    }

    //**************************************************************************
    //**************************************************************************
    //**  	MY COMPARATOR
    //**************************************************************************
    //**************************************************************************
    private static class MyComparator implements Comparator {

        /**
         * Parallel arrays of bean property names and directions; PropertyUtils reads the names, so
         * nested paths such as "a.b" also work.
         */
        private String[] property;
        private boolean[] asc;

        /**
         * A single key is wrapped in one-element arrays so compare can treat every case as a
         * multi-key sort.
         */
        MyComparator(String prop, boolean ascending) {
            property = new String[1];
            asc = new boolean[1];
            property[0] = prop;
            asc[0] = ascending;
        }

        /**
         * The caller's arrays are kept, not copied, so later changes to them alter the ordering.
         */
        MyComparator(String[] prop, boolean[] ascending) {
            property = prop;
            asc = ascending;
        }

        /**
         * Compares key by key, and the first non-zero result decides. A null value sorts before
         * any non-null one, and two nulls tie. With keys {"name","price"} and directions
         * {true,false}, equal names are ordered by price, highest first. Values must be
         * Comparable; any exception, such as a missing property, is logged and the pair counts as
         * equal.
         */
        @Override
        public int compare(Object o1, Object o2) {
            Comparable val1 = null;
            Comparable val2 = null;
            try {
                int res = 0;
                for (int i = 0; i < property.length; i++) {
                    val1 = (Comparable) PropertyUtils.getProperty(o1, property[i]);
                    val2 = (Comparable) PropertyUtils.getProperty(o2, property[i]);
                    if (val1 == null) {
                        if (val2 != null) {
                            res = -1;
                        } else {
                            res = 0;
                        }
                    } else {
                        if (val2 == null) {
                            res = 1;
                        } else {
                            res = val1.compareTo(val2);
                        }
                    }
                    // The result is clamped to -1, 0 or 1 before the direction is applied, so
                    // negating never meets Integer.MIN_VALUE, whose negation would stay negative.
                    if (res > 0) {
                        res = 1;
                    }
                    if (res < 0) {
                        res = -1;
                    }
                    if (!asc[i]) {
                        res = -res;
                    }
                    if (res != 0) {
                        return res;
                    }
                }

                // Reached only when every key ties, or when the property array is empty; the
                // result is 0 in both cases.
                return res;
            } catch (Exception ex) {
                System.out.println("Exception sorting " + o1.getClass() + " " + property + " : " + val1 + " | " + val2);
            }
            return 0;
        }
    }

    /**
     * Removes every "jsp" anywhere in the path, appends "jsf" and then deletes every "//". For
     * example "jsp/orders.jsp" becomes "/orders.jsf", and a "//" is removed entirely rather than
     * collapsed to one slash.
     */
    public static String viewID(String page) {
        return page.replaceAll("jsp", "").concat("jsf").replaceAll("//", "");
    }

    /**
     * Linear search that stops at the first item whose value equals selectItemCode and returns
     * that item's persistent object id. It returns null for a null or empty list or when nothing
     * matches. Matching uses equals, so a value of a different type, such as an Integer against a
     * String, never matches.
     */
    public static Object retreiveIdForAbsSelectItem(List<AbsSelectItem> items, String selectItemCode){
        Object id = null;

        if (items != null && items.size() > 0) {
            Iterator it = items.iterator();
            boolean found = false;
            while (!found && it.hasNext()) {
                SelectItem s = (SelectItem) it.next();
                if (s.getValue() != null && s.getValue().equals(selectItemCode)) {
                    AbsSelectItem ai = (AbsSelectItem) s;
                    id = ai.getPersistentObjectId();
                    found = true;
                }
            }
        }
        return id;
    }

    /**
     * Prints the report file name and each parameter name and value to standard output, but only
     * when DEBUG_REPORTS is set. Runtime exceptions are rethrown, while checked ones are printed
     * and the closing separator is still written.
     */
    public static void debugReportPrinting(ReportEngineNew reportEngine) {
        if(!DEBUG_REPORTS) {
            return;
        }
        System.out.println("==========================================");
        System.out.println("RPT: " + reportEngine.getReportFileName());
        System.out.println("------------------------------------------");

        System.out.println("RPT parameters/values:");
        try {
            ArrayList<ParameterValue> repArray = reportEngine.getParamsValues();
            if(repArray == null || repArray.isEmpty()) {
                System.out.println("Empty parameter list!");
            } else {
                for (ParameterValue pv : repArray) {
                    System.out.println("PARAM NAME: " + pv.paramName + " | PARAM VALUE: " + pv.paramValue);
                }
            }
        } catch(RuntimeException re) {
            throw re;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("==========================================");
    }
}
