/*
 * Collects a delivery-date range and opens the activities-per-customer report for the session's
 * customer, plant and web user. actionPrepareReport, also reached through Init, resets the range
 * to run from the first day of the current month to today. getErrorMessage and isBtnSubmitDisabled
 * run the same range checks in the same order: the first returns the message for the first failing
 * check, the second a flag. actionViewReport itself re-checks only that the from date is not after
 * the to date, then passes both dates as yyyy-MM-dd strings with the customer, plant, language,
 * session and user to the report engine.
 */
package com.evronia.action.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.util.ABSParseDateException;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.IReportManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RptActivitiesPerCustomerAction implements IReportManagedBean, IAbsSessionManagedBean
{

    /**
     * Both fields start as the current instant, stored as java.sql.Date in java.util.Date fields;
     * actionPrepareReport replaces them.
     */
    private java.util.Date fromDeliveryDate = new Date(System.currentTimeMillis());
    private java.util.Date toDeliveryDate = new Date(System.currentTimeMillis());

    public RptActivitiesPerCustomerAction()
    {

    }

    /**
     * Delegates so that either entry point resets the date range the same way.
     */
    public String Init()
    {
        return actionPrepareReport();
    }

    @Override
    public String actionViewReport()
    {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // Only the order of the dates is checked here. The day-count and not-in-future limits in
        // getErrorMessage and isBtnSubmitDisabled are not repeated.
        if(!validateForm(facesContext))
        {
            return "failure";
        }

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ReportEngineNew ren = null;

        Locale userLocale = (Locale) session.getAttribute("customerlocale");

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");

        try
        {

            ren = new ReportEngineNew("WebActivitiesperCustomerNew.rpt");

            String fromDeliveryDate;
            String toDeliveryDate;
            // Both dates are sent in one fixed pattern, independent of the user's locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            fromDeliveryDate = sdf.format(getFromDeliveryDate());
            toDeliveryDate = sdf.format(getToDeliveryDate());

            String webUserID = "" + webUser.getID();
            ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
            ren.setParameter("{?PARAM_FROMDELIVERYDATE}", fromDeliveryDate);
            ren.setParameter("{?PARAM_TODELIVERYDATE}", toDeliveryDate);
            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_PLANT}", plant.getName());
            // The HTTP session ID and the web user ID are passed alongside the customer number and
            // plant name.
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
            ren.setParameter("{?PARAM_WEBUSERID}", webUserID);

            Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
            return "showReportPage";
        }
        catch(Exception t)
        {
        	// Same handling as in the stock-count report: parse errors skip logging, but all
        	// errors go to handleException.
        	if(!(t instanceof ABSParseDateException)) 
                AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Report Activities per Customer", t, facesContext);
            return "failure";
        }
    }

    /**
     * Passes when either date is null or when the dates are equal. It fails only when the from
     * date compares later than the to date, and then adds the end-before-start message under the
     * global messages id.
     */
    private boolean validateForm(FacesContext facesContext)
    {
        boolean ok = true;
        FacesMessage messages;
        java.util.Date minDate = getFromDeliveryDate();
        java.util.Date maxDate = getToDeliveryDate();
        if(minDate != null && maxDate != null)
        {

            Date d1 = new java.sql.Date(minDate.getTime());
            Date d2 = new java.sql.Date(maxDate.getTime());
            if(ABSUtil.compareSQLDates(d1, d2) > 0)
            {
                messages = Utils.getMessageFromResourceFile("error.endDateSmallerThanStartDate");
                facesContext.addMessage("javax.faces.Messages", messages);
                ok = false;
            }
        }
        return ok;
    }

    public void dateChanged()
    {

    }

    @Override
    public String actionPrepareReport()
    {
        try
        {
            // If computing the first day of the month throws, neither field is changed, since the
            // to date is assigned only after it. The form page is still returned.
            fromDeliveryDate = ABSUtil.getDateFirstDayOfMonth(new java.sql.Date(System.currentTimeMillis()));
            toDeliveryDate = new java.sql.Date(System.currentTimeMillis());
        }
        catch(Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
        return "rptActivitiesPerCustomerForm";
    }

    public java.util.Date getFromDeliveryDate()
    {
        return fromDeliveryDate;
    }

    public void setFromDeliveryDate(java.util.Date fromDeliveryDate)
    {
        this.fromDeliveryDate = fromDeliveryDate;
    }

    public java.util.Date getToDeliveryDate()
    {
        return toDeliveryDate;
    }

    public void setToDeliveryDate(java.util.Date toDeliveryDate)
    {
        this.toDeliveryDate = toDeliveryDate;
    }

    /**
     * Returns the localized message for the first failing rule, or "" when every rule passes. The
     * rules are, in order: missing from date, missing to date, from after to, either date after
     * today, more than 62 days between them, and either date more than 183 days before today. For
     * example, a from date 70 days before a past to date fails the 62-day rule.
     */
    public String getErrorMessage()
    {
        if(fromDeliveryDate == null)
        {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                "error.startDateEmpty", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }
        else if(toDeliveryDate == null)
        {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateEmpty",
                null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }

        java.sql.Date d1 = new Date(fromDeliveryDate.getTime());
        java.sql.Date d2 = new Date(toDeliveryDate.getTime());

        // From date must not be later than to date
        if(ABSUtil.compareSQLDates(d1, d2) > 0)
        {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                "error.endDateSmallerThanStartDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }
        // From date must be smaller or equal than current date
        else if(ABSUtil.compareSQLDates(new Date(System.currentTimeMillis()), d1) < 0)
        {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                "error.startDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }
        // To date must be smaller or equal than current date
        else if(ABSUtil.compareSQLDates(new Date(System.currentTimeMillis()), d2) < 0)
        {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                "error.endDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }

        else if(ABSUtil.getDaysBetween(d1, d2) > 62)
        {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                "error.performance.timeDifferenceNotGreaterThanTwoMonths", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }
        else if(ABSUtil.getDaysBetween(d1, new Date(System.currentTimeMillis())) > 183)
        {
            // This message is built from the "startDate" label and the notOlderThanHalfOfYear
            // text, joined by a space.
            return (Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "startDate", null,
                FacesContext.getCurrentInstance().getViewRoot().getLocale())
                + " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
        }

        else if(ABSUtil.getDaysBetween(d2, new Date(System.currentTimeMillis())) > 183)
        {
            // Same check and message layout for the end date, using the "endDate" label.
            return (Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "endDate", null,
                FacesContext.getCurrentInstance().getViewRoot().getLocale())
                + " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
        }
        return "";
    }

    /**
     * Returns true under exactly the conditions for which getErrorMessage returns a message,
     * checking them in the same order. A change to one set of rules must be made in both methods.
     */
    public boolean isBtnSubmitDisabled()
    {
        if(fromDeliveryDate == null)
        {
            return true;
        }
        else if(toDeliveryDate == null)
        {
            return true;
        }

        java.sql.Date d1 = new Date(fromDeliveryDate.getTime());
        java.sql.Date d2 = new Date(toDeliveryDate.getTime());

        // From date must not be later than to date
        if(ABSUtil.compareSQLDates(d1, d2) > 0)
        {
            return true;
        }
        // From date must be smaller or equal than current date
        else if(ABSUtil.compareSQLDates(new Date(System.currentTimeMillis()), d1) < 0)
        {
            return true;
        }
        // To date must be smaller or equal than current date
        else if(ABSUtil.compareSQLDates(new Date(System.currentTimeMillis()), d2) < 0)
        {
            return true;
        }

        else if(ABSUtil.getDaysBetween(d1, d2) > 62)
        {
            return true;
        }
        else if(ABSUtil.getDaysBetween(d1, new Date(System.currentTimeMillis())) > 183)
        {
            return true;
        }

        else if(ABSUtil.getDaysBetween(d2, new Date(System.currentTimeMillis())) > 183)
        {
            return true;
        }
        return false;
    }
}
