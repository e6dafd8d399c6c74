/*
 * Backs a JSF page that shows and edits the start and end date of each month in a year for the
 * session customer. refreshForm fetches the customer's months for the form's year and keeps them
 * in customerMonthList. It also builds a MonthDates row for each month, with a localized month
 * name, for the table. saveMonthDefinition copies the edited dates from those rows back onto the
 * kept months by month number and sends the list to the customer manager. Save therefore needs an
 * earlier refresh to have loaded the months.
 */
package com.evronia.action.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.MonthDates;
import com.evronia.model.costinfo.MonthDefinitionForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.sql.Date;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MonthDefinition extends ActionAbstract {

    /**
     * Holds the selected year and the MonthDates rows shown and edited in the table.
     */
    private MonthDefinitionForm form;
    /**
     * The months from the last refresh; save changes these same objects and sends them back.
     */
    private ArrayList<CustomerMonth> customerMonthList;

    public MonthDefinitionForm getForm() {
        return form;
    }

    public void setForm(MonthDefinitionForm form) {
        this.form = form;
    }

    /**
     * Starts from a new form, so the year is whatever a new MonthDefinitionForm holds.
     */
    public String openForm() {
        form = new MonthDefinitionForm();
        return refreshForm();
    }

    public String refreshForm() {
        ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) externalContext.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // The session attribute "customerLanguage" sets the language of the month names.
        Locale locale = (Locale) session.getAttribute("customerLanguage");
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");
        int year = form.getYear();
        ArrayList<CustomerMonth> months = null;

        try {
            // On failure it returns null and stays on the page, so the earlier list and rows stay
            // as they were.
            months = proxyAppServer.getCustomerMgr().getMonthsPerYear(customer.getID(), year);
        } catch (Exception ex) {
            AppServerServlet.LogStackTrace(ex);
            WEBUtilities.handleException("Error retrieving months!", ex, facesContext);
            return null;
        }

        // A null result counts as a year with no months, which gives an empty table.
        if (months == null) {
            months = new ArrayList<CustomerMonth>();
        }

        customerMonthList = months;
        DateFormatSymbols dfs = new DateFormatSymbols(locale);
        // getMonths is zero-based while month numbers start at 1. Month 1 maps to monthNames[0]; a
        // month of 0 or above 13 throws outside the try block.
        String[] monthNames = dfs.getMonths();
        CustomerMonth cm = null;
        ArrayList<MonthDates> mdList = new ArrayList<MonthDates>();

        for (Iterator<CustomerMonth> iterator = months.iterator(); iterator.hasNext();) {
            cm = iterator.next();
            MonthDates md = new MonthDates();
            md.setMonth(cm.getMonth());
            md.setMonthName(monthNames[md.getMonth() - 1]);
            md.setStartDate(cm.getStartDate());
            md.setEndDate(cm.getEndDate());
            mdList.add(md);
        }

        form.setMonthDateInfo(mdList);
        loadTableSettings();

        return "showMonthDefinitionForm";
    }

    public String saveMonthDefinition() {
        System.out.println("save month definition for year " + form.getYear());
        ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) externalContext.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            // With nothing loaded, no server call is made and the page is shown again.
            if ((customerMonthList != null) && (customerMonthList.size() > 0)) {
                CustomerMonth cm = null;
                for (Iterator<CustomerMonth> iterator = customerMonthList.iterator(); iterator.hasNext();) {
                    cm = iterator.next();
                    // Pairs each loaded month with the table row that has the same month number.
                    MonthDates md = retrieveMonthDates(cm.getMonth());

                    // A month with no matching row keeps the dates it was loaded with.
                    if (md != null) {
                        // Rebuilds java.sql.Date values from the millisecond time; a null date
                        // throws and the catch reports it.
                        cm.setStartDate(new Date(md.getStartDate().getTime()));
                        cm.setEndDate(new Date(md.getEndDate().getTime()));

                        // One month starting after it ends stops the save before the server call.
                        // Months checked earlier already hold their new dates in memory.
                        if (ABSUtil.compareSQLDates(cm.getStartDate(), cm.getEndDate()) > 0) {
                            FacesContext.getCurrentInstance().addMessage("saveMonthDefinition", Utils.getMessageFromResourceFile("error.monthdefinition.dates"));
                            return "showMonthDefinitionForm";
                        }
                    }
                }

                proxyAppServer.getCustomerMgr().updateMonthsPerYear(customer.getID(),customerMonthList);
                // Logs a save-data web event with the year as its detail.
                Utils.logWebUserAction(WebEventType.SAVE_DATA, ""+form.getYear());
                return "showMonthDefinitionForm";
            }else
                return "showMonthDefinitionForm";
        } catch (Exception ex) {
            AppServerServlet.LogStackTrace(ex);
            WEBUtilities.handleException("Error saving month definition!", ex, facesContext);
            return "showMonthDefinitionForm";
        }
    }

    /**
     * Stops at the first row with the month number. Returns null when there are no rows or no row
     * matches.
     */
    private MonthDates retrieveMonthDates(int month) {
        ArrayList<MonthDates> data = form.getMonthDateInfo();
        
        if ((data == null) || data.size() == 0) {
            return null;
        }

        MonthDates md = null;
        for (Iterator<MonthDates> iterator = data.iterator(); (md == null) && iterator.hasNext();) {
            MonthDates m = iterator.next();
            if (m.getMonth() == month) {
                md = m;
            }
        }

        return md;
    }

     @Override
     public String getExcelFilename() {
	return "MonthDefinition";
     }

    @Override
    public String getExcelTitle() {
	return Utils.translate("prompt.monthdefinition.title");
    }

    @Override
    public FormBasic getFormBasic() {
	return form;
     }

    @Override
    public String getHeaderValue(String value){
      String cellValue = "";
      
      // An unknown column id yields an empty header.
      if (value.equalsIgnoreCase("monthName")){
          cellValue = Utils.translate("column.monthdefinition.monthName");
      }else if (value.equalsIgnoreCase("startDate")){
          cellValue = Utils.translate("column.monthdefinition.startdate");
      }else if (value.equalsIgnoreCase("endDate")){
          cellValue = Utils.translate("column.monthdefinition.enddate");
      }

      return cellValue;
    }

    @Override
    public String getCellValue(String value, Object obj) {
        String cellValue = "";
        MonthDates md = (MonthDates) obj;

        if (value.equalsIgnoreCase("monthName")) {
            cellValue = md.getMonthName();
        } else if (value.equalsIgnoreCase("startDate")) {
            // java.sql.Date prints as yyyy-mm-dd, so the export leaves out the time of day.
            cellValue = new Date(md.getStartDate().getTime()).toString();
        } else if (value.equalsIgnoreCase("endDate")) {
            cellValue = new Date(md.getEndDate().getTime()).toString();
        }

        return cellValue;
    }

}
