/*
 * Backs a JSF form for a budget-determination report built from a report date, a cost-center pick
 * list and a department-level flag. prepareReportBudgetDetermination resets the date to now and
 * the flag to false, then loads the customer's cost centers into the pick list. printReport stores
 * the taxable country's id and the report date as report-run parameters, then passes the run id,
 * the form selections and session details to a single report file. Both methods log and display
 * errors; only printReport signals them through its "failure" outcome.
 */
package com.evronia.action.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.model.PickListModel;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportBudgetDeterminationAction implements IAbsSessionManagedBean {
    /**
     * Report date; starts as the bean's creation time and is reset to the current time on each
     * preparation.
     */
    private Date date = new Date(System.currentTimeMillis());
    private PickListModel costCenterPickListModel = new PickListModel();
    /**
     * Passed to the report as PARAM_SHOW_DEPARTMENTS.
     */
    private boolean showDepartmentLevel = false;

    public ReportBudgetDeterminationAction() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public PickListModel getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public boolean isShowDepartmentLevel() {
        return showDepartmentLevel;
    }

    public void setShowDepartmentLevel(boolean showDepartmentLevel) {
        this.showDepartmentLevel = showDepartmentLevel;
    }

    public String prepareReportBudgetDetermination() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();

        Customer customer = (Customer) session.getAttribute("customer");

        try {
            // fill models
            date = new Date(System.currentTimeMillis());
            showDepartmentLevel = false;

            ArrayList costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customer.getID());

            // prepare pick list models
            if (costCenters == null) {
                // A null cost-center list becomes empty so the pick list is still initialised.
                costCenters = new ArrayList();
            }
            costCenterPickListModel.initialize(costCenters);

        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
            // The form is still shown after an error.
            WEBUtilities.handleException("Display Report Budget Determination", e, facesContext);
        }
        return "reportBudgetDetermination";
    }

    /**
     * Returns "showBudgetDeterminationReport" once the report URL is set, or "failure" after
     * logging and displaying any exception, including one from a missing session attribute or a
     * null date.
     */
    public String printReport() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");

        try {
            // The taxable country comes from the customer manager, not from the session customer;
            // its id is stored with the run together with the report date.
            Country taxableCountry = ProxyAppServer.getInstance().getCustomerMgr().getTaxableCountry();
            // Converted to java.sql.Date, whose toString below yields the yyyy-mm-dd form.
            java.sql.Date rptDate = new java.sql.Date(date.getTime());
            ReportParam rp = new ReportParam(taxableCountry.getID(), 0, "", 0l, 0l, 0d, 0l, 0D, rptDate);
            ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
            parameters.add(rp);
            // The run id links the report to the stored parameters and is passed as
            // PARAM_REPORT_RUN_ID.
            long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);

            // Locale
            Locale userLocale = (Locale) session.getAttribute("customerlocale");

            ReportEngineNew ren = new ReportEngineNew("WebBudgetDeterminationNew.rpt");
            ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

            costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            ren.setParameter("{?PARAM_DATE}", rptDate.toString());
            // Week count of the year containing rptDate, computed for the user's locale.
            ren.setParameter("{?PARAM_WEEKS_IN_YEAR}", "" + ABSUtil.getWeeksInYear(rptDate, userLocale));
            ren.setParameter("{?PARAM_CUSTOMERNUMBER}", "" + customer.getNumber());
            ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}", "" + showDepartmentLevel);
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
            ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
            // Fill Parameter: Show all departments
            boolean allDepartmentsSetting = (Boolean) session.getAttribute("allDepartments");
            ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartmentsSetting));

            WEBUtilities.debugReportPrinting(ren);
            Utils.setUrlAttribute(ren,session,request,servletContext,userLocale);

            return "showBudgetDeterminationReport";

        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Report Budget Determination", t, facesContext);
            return "failure";
        }
    }

}
