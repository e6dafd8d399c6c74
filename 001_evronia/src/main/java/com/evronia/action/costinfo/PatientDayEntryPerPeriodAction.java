/*
 * Backs a JSF page where a customer enters per-period patient figures in one of three modes, set
 * by the adjust and days flags on the shared form bean: patient days, adjusted patient days, or
 * patient counts. A refresh method sets those flags and calls openForm. openForm loads the period
 * choices and rows from the customer manager on the proxy app server. savePatientDays writes the
 * rows back, picking an update call from the mode and the session budget flags. getCellValue,
 * getHeaderValue and getColumnVisible give the table and the Excel export per-column text keyed by
 * column name, while the report and print methods pass the same year, period and flags on.
 */
package com.evronia.action.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PatientDay;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.PatientDayEntryFormPerPeriod;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@SuppressWarnings({"OverlyLongMethod", "StringEquality", "unchecked", "OverlyComplexMethod"})
public class PatientDayEntryPerPeriodAction extends ActionAbstract {

  // Holds the year, month, adjust and days flags, the period choices and the loaded rows. Every
  // method reads it, so it must be injected through the setter before any action runs.
  private PatientDayEntryFormPerPeriod patientDayEntryFormPerPeriod;

  // Plain patient-day mode: adjust off, days on. The rows are then reloaded so they match the new
  // mode.
  public String refreshFormPatientDayPeriod() {//No adjust
    patientDayEntryFormPerPeriod.setAdjust(false);
    patientDayEntryFormPerPeriod.setDays(true);
    return openForm();
  }

  // Adjusted patient-day mode: both flags on, then the rows are reloaded.
  public String refreshFormPatientDayAdjustPeriod() {//adjust
    patientDayEntryFormPerPeriod.setAdjust(true);
    patientDayEntryFormPerPeriod.setDays(true);
    return openForm();
  }

  // Patient-count mode: both flags off. In this mode the selectedPeriod column shows getPatients
  // instead of getPatientDays.
  public String refreshFormPatientsPeriod() {
    patientDayEntryFormPerPeriod.setAdjust(false);
    patientDayEntryFormPerPeriod.setDays(false);
    return openForm();
  }

  public boolean isDays() {
    return this.patientDayEntryFormPerPeriod.isDays();
  }

  // Rows are loaded before the table settings. The returned outcome names the page view to show.
  public String openForm() {
    this.retrievePatientDays();
    loadTableSettings();
    return "patientDayEntryFormPerPeriod";
  }

  // Any failure, including an empty result, goes to handleException. setPatientDay runs only on
  // success, so the rows loaded last time stay in the form.
  public void retrievePatientDays() {
    ExternalContext exCtx = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) exCtx.getRequest();
    HttpSession session = request.getSession();
    ServletContext servletContext = (ServletContext) exCtx.getContext();
    FacesContext context = FacesContext.getCurrentInstance();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
    Customer customer = (Customer) session.getAttribute("customer");
    Locale locale = (Locale) session.getAttribute("customerLanguage");
    try {
      // The period list is replaced, not appended to, so repeated refreshes don't duplicate
      // entries. The loop yields values 1 to 13 with matching labels; for example i = 0 gives
      // value 1, label "1".
      this.patientDayEntryFormPerPeriod.setPeriods(new ArrayList<SelectItem>());
      for (int i = 0; i < 13; i++) {
        this.patientDayEntryFormPerPeriod.getPeriods().add(new SelectItem(i + 1, String.valueOf(i + 1)));
      }
      ArrayList<PatientDay> patientDay = null;
      // The fetch takes the form's year, month and both flags, the customer and web user IDs, and
      // the locale stored under "customerLanguage".
      patientDay = proxyAppServer.getCustomerMgr().getAllPatientDaysPerYearCustomerWeb(this.patientDayEntryFormPerPeriod.getYear(),
              customer.getID(), false, 0, 0, webUser.getID(), true, this.patientDayEntryFormPerPeriod.isAdjust(), this.patientDayEntryFormPerPeriod.getMonth(), true, this.patientDayEntryFormPerPeriod.isDays(), locale);
      // A null list becomes a NoDataFoundException, so it is reported through the same handler as
      // a server error.
      if (patientDay == null) {
        throw new NoDataFoundException("", "");
      }
      this.patientDayEntryFormPerPeriod.setPatientDay(patientDay);
    } catch (Throwable e) {
      WEBUtilities.handleException("Retrieve patient days", e, context);
    }
  }

  public void savePatientDays() {
    ExternalContext exCtx = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) exCtx.getRequest();
    HttpSession session = request.getSession();
    ServletContext servletContext = (ServletContext) exCtx.getContext();
    FacesContext context = FacesContext.getCurrentInstance();
    ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
    Customer customer = (Customer) session.getAttribute("customer");
    try {
      // Every row is stamped with the currently selected period before saving. In adjust mode the
      // distribution point is cleared on each row, so the rows are reloaded after a successful save
      // before getCellValue reads the dep, costCenter or cons columns again.
      for (PatientDay pd : this.patientDayEntryFormPerPeriod.getPatientDay()) {
        pd.setMonth(this.patientDayEntryFormPerPeriod.getMonth());
        if (this.patientDayEntryFormPerPeriod.isAdjust()) {
          pd.setDistributionPoint(null);
        }
      }
      // Days mode always uses the one-argument update. Patient-count mode picks its call from the
      // session budget flags.
      if (this.patientDayEntryFormPerPeriod.isDays()) {
        proxyAppServer.getCustomerMgr().updatePatientDaysWeb(this.patientDayEntryFormPerPeriod.getPatientDay());
      } else {
        // Both attributes are unboxed from Boolean. If either is missing, the unboxing throws, the
        // catch below reports it and no update call is made.
        boolean budgetControl = (Boolean) session.getAttribute("budgetcontrol");
        boolean budgetControlRealloc = (Boolean) session.getAttribute("budgetcontrolrealloc");
        // Customer ID and year go to the three-argument update only when budget control is on and
        // reallocation is off. For example, budgetcontrol true with budgetcontrolrealloc true uses
        // the one-argument call.
        if (budgetControl && budgetControlRealloc == false) {
          long custID = customer.getID();
          int selYear = this.patientDayEntryFormPerPeriod.getYear(); //selected year
          proxyAppServer.getCustomerMgr().updatePatientDaysWeb(this.patientDayEntryFormPerPeriod.getPatientDay(), custID, selYear);
        } else {
          proxyAppServer.getCustomerMgr().updatePatientDaysWeb(this.patientDayEntryFormPerPeriod.getPatientDay());
        }
      }
      // The reload also rebuilds the period list and replaces the rows with fresh ones.
      if (this.patientDayEntryFormPerPeriod.isAdjust()) {
        this.retrievePatientDays();
      }
      //add web event
      String yearText = this.patientDayEntryFormPerPeriod.getYear() + "";
      // The event is logged only when the save and any reload finish without throwing. The
      // selected year is the only detail recorded.
      Utils.logWebUserAction(WebEventType.SAVE_DATA, yearText);
    } catch (Throwable t) {
      WEBUtilities.handleException("Save patient days", t, context);
    }
  }

  public PatientDayEntryFormPerPeriod getPatientDayEntryFormPerPeriod() {
    return patientDayEntryFormPerPeriod;
  }

  public void setPatientDayEntryFormPerPeriod(PatientDayEntryFormPerPeriod patientDayEntryFormPerPeriod) {
    this.patientDayEntryFormPerPeriod = patientDayEntryFormPerPeriod;
  }

  public FormBasic getFormBasic() {
    // The base class sees the same form object this action edits.
    return this.patientDayEntryFormPerPeriod;
  }

// startMetadata

  public String getCellValue(String value, Object rowObject) {
    // Column keys match without regard to case, and an unknown key yields an empty string.
    // "selectedPeriodDay" gives getPatientDays only in days mode, and "selectedPeriod" gives
    // getPatients only in count mode. The other pairings fall through to "". The dep, costCenter
    // and cons keys all go through the row's distribution point.
    ExternalContext exCtx = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) exCtx.getRequest();
    HttpSession session = request.getSession();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    String cellValue = "";
    PatientDay pd = (PatientDay) rowObject;
    if (value.equalsIgnoreCase("depNo")) {
      cellValue = String.valueOf(pd.getDistributionPoint().getDepartment().getNumber());
    } else if (value.equalsIgnoreCase("depDesc")) {
      cellValue = pd.getDistributionPoint().getDepartment().getDescription();
    } else if (value.equalsIgnoreCase("costCenterCode")) {
      cellValue = String.valueOf(pd.getDistributionPoint().getCostCenter().getCode());
    } else if (value.equalsIgnoreCase("costCenterDesc")) {
      cellValue = String.valueOf(pd.getDistributionPoint().getCostCenter().getDescription());
    } else if (value.equalsIgnoreCase("prevPeriod")) {
      // The previous-period value comes from getPrevPatientDay in both modes.
      cellValue = String.valueOf(pd.getPrevPatientDay());
    } else if (value.equalsIgnoreCase("selectedPeriodDay") && this.patientDayEntryFormPerPeriod.isDays() == true) {
      cellValue = String.valueOf(pd.getPatientDays());
    } else if (value.equalsIgnoreCase("selectedPeriod") && this.patientDayEntryFormPerPeriod.isDays() == false) {
      cellValue = String.valueOf(pd.getPatients());
    } else if (value.equalsIgnoreCase("user")) {
      // This shows the logged-in user's name on every row, not a value stored on the row.
      cellValue = webUser.getLoginName();
    } else if (value.equalsIgnoreCase("consNo")) {
      cellValue = String.valueOf(pd.getDistributionPoint().getDistributionPointNumber());
    } else if (value.equalsIgnoreCase("consDesc")) {
      cellValue = pd.getDistributionPoint().getDescription();
    }
    return cellValue;
  }

  // Both flags on gives the adjusted name, days alone gives the patient-day name, and count mode
  // gives one name whatever the adjust flag is.
  public String getExcelFilename() {
    ExternalContext exCtx = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) exCtx.getRequest();
    HttpSession session = request.getSession();
    if (this.patientDayEntryFormPerPeriod.isDays()) {
      if (this.patientDayEntryFormPerPeriod.isAdjust()) {
        return "AdjustedPatientDayEntryPerPeriod";
      } else {
        return "PatientDayEntryPerPeriod";
      }
    } else {
      return "PatientsEntryPerPeriod";
    }
  }

  // The translation key is chosen the same way as the file name, with a single key for count mode.
  public String getExcelTitle() {
    ExternalContext exCtx = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) exCtx.getRequest();
    HttpSession session = request.getSession();
    if (this.patientDayEntryFormPerPeriod.isDays()) {
      if (this.patientDayEntryFormPerPeriod.isAdjust()) {
        return Utils.translate("prompt.patientdaysform.titlePeriodAdjust");
      } else {
        return Utils.translate("prompt.patientdaysform.titlePeriod");
      }
    } else {
      return Utils.translate("prompt.patientsform.titleperiod");
    }
  }

  // Uses the same keys and mode checks as getCellValue. Both selected-period keys map to one
  // label, but each gets it only in its own mode and is blank otherwise.
  public String getHeaderValue(String value) {
    String cellValue = "";
    if (value.equalsIgnoreCase("depNo")) {
      cellValue = Utils.translate("prompt.patientdaysform.depNo");
    } else if (value.equalsIgnoreCase("depDesc")) {
      cellValue = Utils.translate("prompt.patientdaysform.depDesc");
    } else if (value.equalsIgnoreCase("costCenterCode")) {
      cellValue = Utils.translate("patientEntry.column.costCenterCode");
    } else if (value.equalsIgnoreCase("costCenterDesc")) {
      cellValue = Utils.translate("patientEntry.column.costCenterDesc");
    } else if (value.equalsIgnoreCase("prevPeriod")) {
      cellValue = Utils.translate("patientEntry.column.prevPeriod");
    } else if (value.equalsIgnoreCase("selectedPeriodDay") && this.patientDayEntryFormPerPeriod.isDays() == true) {
      cellValue = Utils.translate("patientEntry.column.selectedPeriod");
    } else if (value.equalsIgnoreCase("selectedPeriod") && this.patientDayEntryFormPerPeriod.isDays() == false) {
      cellValue = Utils.translate("patientEntry.column.selectedPeriod");
    } else if (value.equalsIgnoreCase("user")) {
      cellValue = Utils.translate("patientEntry.column.user");
    } else if (value.equalsIgnoreCase("consNo")) {
      cellValue = Utils.translate("patientEntry.column.consNo");
    } else if (value.equalsIgnoreCase("consDesc")) {
      cellValue = Utils.translate("patientEntry.column.consDesc");
    }
    return cellValue;
  }

// endMetadata

  public String reportPatientDaysEntryAction() {
    // Sets the report's parameters from the session customer and web user and from the form's
    // year, mode flags and weeks in that year. The week count uses the locale stored under
    // "customerlocale". The quarter is passed as the fixed string "-2". Any exception is logged,
    // reported and turns into the "report_failure" outcome.
    ExternalContext exCtx = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) exCtx.getRequest();
    HttpSession session = request.getSession();
    ServletContext servletContext = (ServletContext) exCtx.getContext();
    FacesContext context = FacesContext.getCurrentInstance();
    ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    Customer customer = (Customer) session.getAttribute("customer");
    try {
      Locale userLocale = (Locale) session.getAttribute("customerlocale");
      ReportEngineNew reportEngine = new ReportEngineNew("PatientAndPatientDays.rpt");
      reportEngine.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
      reportEngine.setParameter("{?PARAM_YEAR}", String.valueOf(this.patientDayEntryFormPerPeriod.getYear()));
      reportEngine.setParameter("{?PARAM_WEEKS_IN_YEAR}", String.valueOf(ABSUtil.getWeeksInYear(this.patientDayEntryFormPerPeriod.getYear(), userLocale)));
      reportEngine.setParameter("{?PARAM_QUARTER}", "-2");
      reportEngine.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUser.getLanguage().getCode()));
      reportEngine.setParameter("{?PARAM_DAYS}", String.valueOf(this.patientDayEntryFormPerPeriod.isDays()));
      reportEngine.setParameter("{?PARAM_ADJUSTED}", String.valueOf(this.patientDayEntryFormPerPeriod.isAdjust()));
      reportEngine.setParameter("{?PARAM_WEBUSER_ID}", String.valueOf(webUser.getID()));
      // The engine is handed over together with the session, request and servlet context before
      // the "report_show" outcome is returned.
      Utils.setUrlAttribute(reportEngine, session, request, servletContext, userLocale);
      return "report_show";
    } catch (Exception e) {
      AppServerServlet.LogStackTrace(e);
      WEBUtilities.handleException("Patient Days Entry", e, context);
      return "report_failure";
    }
  }

  public ArrayList getHeaderForPrint() {
    // Labels and values alternate: year label, year, period label, month. For example, month 3 is
    // added as "3".
    ArrayList header = new ArrayList();
    header.add(Utils.translate("prompt.patientdaysform.year"));
    header.add(String.valueOf(this.patientDayEntryFormPerPeriod.getYear()));
    header.add(Utils.translate("prompt.patientdaysform.period"));
    header.add(String.valueOf(this.patientDayEntryFormPerPeriod.getMonth()));
    return header;
  }

  public boolean getColumnVisible(String columnName) {
    // Only the selected-period column that doesn't match the current mode is hidden, so exactly
    // one of the two shows. Every other column name is visible.
    if (columnName.equalsIgnoreCase("selectedPeriodDay") && this.patientDayEntryFormPerPeriod.isDays() == false) {
      return false;
    } else if (columnName.equalsIgnoreCase("selectedPeriod") && this.patientDayEntryFormPerPeriod.isDays() == true) {
      return false;
    }
    return true;
  }
}
