/*
 * A JSF action bean that drives a per-week entry form for either patient days or patient counts;
 * all state lives in the shared patientDayEntryFormPerWeek object. The three refresh methods set
 * its adjust and days flags and then call openForm, which builds the week columns and loads rows
 * through retrievePatientDays before loadTableSettings. savePatientDays stamps the selected week
 * on each row and sends them back through the customer manager. getCellValue, getHeaderValue,
 * getColumnVisible and the Excel and print helpers render the same rows by column key.
 * reportPatientDaysEntryAction fills report parameters and returns a navigation outcome.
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
import com.evronia.model.costinfo.PatientDayEntryFormPerWeek;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

public class PatientDayEntryPerWeekAction extends ActionAbstract{  
	
	/**
	 * Set through setPatientDayEntryFormPerWeek; every method except the constructor and the
	 * setter dereferences it, so it must be set before any of them is called.
	 */
	PatientDayEntryFormPerWeek patientDayEntryFormPerWeek;
	public PatientDayEntryPerWeekAction() {		
		super();						
	}	
	
	/**
	 * Days mode without adjustment; each refresh sets both flags before openForm so the query and
	 * the rendering see the same mode.
	 */
	public String refreshFormPatientDayWeek() {	
		patientDayEntryFormPerWeek.setAdjust(false);
		patientDayEntryFormPerWeek.setDays(true);		
		return openForm();
	}
	/**
	 * Adjusted days mode; saving in this mode clears each row's distribution point.
	 */
	public String refreshFormPatientDayAdjustWeek() {	
		patientDayEntryFormPerWeek.setAdjust(true);
		patientDayEntryFormPerWeek.setDays(true);		
		return openForm();
	}
	/**
	 * Patients mode; adjust is forced false here, so only three of the four flag combinations are
	 * set by these entry points.
	 */
	public String refreshFormPatientsWeek() {
		patientDayEntryFormPerWeek.setAdjust(false);
		patientDayEntryFormPerWeek.setDays(false);		
		return openForm();
	}
	public boolean isDays() {
		return patientDayEntryFormPerWeek.isDays();
	}
	/**
	 * Retrieval runs before loadTableSettings, and the outcome string is returned even when
	 * retrieval failed, since that failure is handled and not rethrown.
	 */
	public String openForm() {		  
		retrievePatientDays();			
		loadTableSettings();
		return "patientDayEntryFormPerWeek";			
	}	
	/**
	 * True only when ABSUtil reports 53 weeks for the form's year under the given locale; this
	 * picks the column count.
	 */
	public boolean isShowWeek53(Locale locale) {		
		return 53 == ABSUtil.getWeeksInYear(patientDayEntryFormPerWeek.getYear(), locale);
	}
	
	public void retrievePatientDays() {			
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) ec.getRequest();
		javax.servlet.http.HttpSession session = request.getSession();		
		
		javax.servlet.ServletContext context = (javax.servlet.ServletContext) ec.getContext();						
		FacesContext facesContext = FacesContext.getCurrentInstance();	
		
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");		
		ProxyAppServer proxy = (ProxyAppServer) context.getAttribute("proxyappserver");
		Customer customer = (Customer)session.getAttribute("customer");
		Locale locale = (Locale)session.getAttribute("customerLanguage");
		try {
			// The capacity and the loop bound both come from isShowWeek53, which the loop
			// condition calls again on each pass; a 53-week year yields 53 items with values and
			// labels 1 through 53, otherwise 52.
			patientDayEntryFormPerWeek.setColumns(new ArrayList<SelectItem>(isShowWeek53(locale) ? 53 : 52));
			for (int i = 0; i < (isShowWeek53(locale) ? 53 : 52); i++) {
    			patientDayEntryFormPerWeek.getColumns().add(new SelectItem(i+1, String.valueOf(i+1)));
			}
			
			ArrayList<PatientDay> patientDay = null; 
			patientDay = proxy.getCustomerMgr().getAllPatientDaysPerYearCustomerWeb((patientDayEntryFormPerWeek.getYear()), customer.getID(),  
					true, patientDayEntryFormPerWeek.getWeekNumber(), 0, webUser.getID(), true, patientDayEntryFormPerWeek.isAdjust(),0,false,
					patientDayEntryFormPerWeek.isDays(), locale );		
			// A null result is turned into NoDataFoundException so it takes the same reporting
			// path as other failures; the form's previous rows stay in place, but its columns have
			// already been replaced.
			if (patientDay == null) throw new NoDataFoundException("", "");	
			patientDayEntryFormPerWeek.setPatientDay(patientDay);			
			
			
		} catch (Throwable t) {			
			WEBUtilities.handleException("Retrieve patient days", t, facesContext);						
		}		
	}
	
	public void savePatientDays() {	
				
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) ec.getRequest();
		javax.servlet.http.HttpSession session = request.getSession();		
		
		javax.servlet.ServletContext context = (javax.servlet.ServletContext) ec.getContext();						
		FacesContext facesContext = FacesContext.getCurrentInstance();	
		
		ProxyAppServer proxy = (ProxyAppServer) context.getAttribute("proxyappserver");
		Customer customer = (Customer)session.getAttribute("customer");		
		PatientDay pd;
		try {
			// Every row is given the form's current week number before it is sent; in adjust mode
			// each row's distribution point is also set to null.
			for (Iterator iterator = patientDayEntryFormPerWeek.getPatientDay().iterator(); iterator.hasNext();) {
				pd = (PatientDay) iterator.next();
				pd.setWeek(patientDayEntryFormPerWeek.getWeekNumber());
				if (patientDayEntryFormPerWeek.isAdjust()) {
				 	pd.setDistributionPoint(null);				
				}
			}		
			
			// Days mode always uses the single-argument update; patients mode uses the overload
			// with customer ID and year only when budget control is on and reallocation is off.
			if (patientDayEntryFormPerWeek.isDays())
				proxy.getCustomerMgr().updatePatientDaysWeb(patientDayEntryFormPerWeek.getPatientDay());
			else{
				// Both session flags are unboxed, so a missing attribute throws
				// NullPointerException, which the catch below reports.
				boolean bc = (Boolean)session.getAttribute("budgetcontrol");			
				boolean bcr = (Boolean)session.getAttribute("budgetcontrolrealloc");	
				if(bc && !bcr){
					long custID = customer.getID();
		        	int selYear = patientDayEntryFormPerWeek.getYear();
					proxy.getCustomerMgr().updatePatientDaysWeb(patientDayEntryFormPerWeek.getPatientDay(),custID,selYear);
				}else{
					proxy.getCustomerMgr().updatePatientDaysWeb(patientDayEntryFormPerWeek.getPatientDay());
				}
			}
				
			// Logged only after the update returns; for week 7 the text is the year followed by "
			// week number 7".
			String str = "" + patientDayEntryFormPerWeek.getYear();
			str += " week number " + patientDayEntryFormPerWeek.getWeekNumber();
			Utils.logWebUserAction(WebEventType.SAVE_DATA,str);
		} catch (Throwable t) {			
			WEBUtilities.handleException("Save patient days", t, facesContext);			
		}
	}
	public PatientDayEntryFormPerWeek getPatientDayEntryFormPerWeek() {
		return patientDayEntryFormPerWeek;
	}
	public void setPatientDayEntryFormPerWeek(
			PatientDayEntryFormPerWeek patientDayEntryFormPerWeek) {
		this.patientDayEntryFormPerWeek = patientDayEntryFormPerWeek;
	}
	/**
	 * Returns the display text for one table cell; value is a column key compared without case and
	 * rowObject must be a PatientDay. Unknown keys, and a week key that does not match the mode,
	 * yield an empty string, so "selectedWeek" in days mode gives "". The "user" key shows the
	 * logged-in user's login name, not data from the row.
	 */
	public String getCellValue(String value, Object rowObject ){		
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) ec.getRequest();
		javax.servlet.http.HttpSession session = request.getSession();				
		WEBUser webUser  = (WEBUser)session.getAttribute("webuser");
		
		String cellValue = "";
		PatientDay pd =  ((PatientDay) rowObject);
		if ( value.equalsIgnoreCase("depNo") ) {
			cellValue = String.valueOf(pd.getDistributionPoint().getDepartment().getNumber());						
		} else if ( value.equalsIgnoreCase("depDesc") ) {
			cellValue = pd.getDistributionPoint().getDepartment().getDescription();
		} else if ( value.equalsIgnoreCase("costCenterCode") ) {
			cellValue = String.valueOf(pd.getDistributionPoint().getCostCenter().getCode());
		} else if ( value.equalsIgnoreCase("costCenterDesc") ) {
			cellValue = String.valueOf(pd.getDistributionPoint().getCostCenter().getDescription());
		} else if ( value.equalsIgnoreCase("prevWeek") ) {
			cellValue = String.valueOf(pd.getPrevPatientDay());
		} else if (value.equalsIgnoreCase("selectedWeekDay") && patientDayEntryFormPerWeek.isDays()) {
				cellValue = String.valueOf(pd.getPatientDays());
		} else if (value.equalsIgnoreCase("selectedWeek") && !patientDayEntryFormPerWeek.isDays()) {
			cellValue = String.valueOf(pd.getPatients());
		} else if (value.equalsIgnoreCase("user") ) {
			cellValue = webUser.getLoginName() ;									
		} else if (value.equalsIgnoreCase("consNo") ) {
			cellValue = String.valueOf(pd.getDistributionPoint().getDistributionPointNumber()) ;
		} else if (value.equalsIgnoreCase("consDesc") ) {
			cellValue = pd.getDistributionPoint().getDescription();
		} 
		return cellValue;
	}		
	 
	/**
	 * The adjust flag only changes the name in days mode; patients mode always gives
	 * "PatientsEntryPerWeek".
	 */
	public String getExcelFilename(){
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) ec.getRequest();
		javax.servlet.http.HttpSession session = request.getSession();
		if(patientDayEntryFormPerWeek.isDays())
			if(patientDayEntryFormPerWeek.isAdjust())
				return "AdjustedPatientDayEntryPerWeek" ;						
			else
				return "PatientDayEntryPerWeek" ;
		else
			return "PatientsEntryPerWeek" ;
	}     

	/**
	 * Picks the title with the same days/adjust branching as getExcelFilename, as a translated
	 * key.
	 */
	public String getExcelTitle() {		
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) ec.getRequest();
		javax.servlet.http.HttpSession session = request.getSession();		
		if(patientDayEntryFormPerWeek.isDays())
			if(patientDayEntryFormPerWeek.isAdjust())
				return Utils.translate("prompt.patientdaysform.titleweekadjust");
			else
				return Utils.translate("prompt.patientdaysform.titleweek");
		else
			return Utils.translate("prompt.patientsform.titleweek");
	}
		    
	/**
	 * Exposes the same form object to the base class as a FormBasic.
	 */
	public FormBasic getFormBasic() {
		return patientDayEntryFormPerWeek;
	}
	
	/**
	 * Uses the same keys as getCellValue; both week keys map to the same translated label, and
	 * only the one matching the days flag is used.
	 */
	public String getHeaderValue(String value){		
		String cellValue = "";
		if(value.equalsIgnoreCase("depNo"))
			cellValue= Utils.translate("prompt.patientdaysform.depNo");
		else if (value.equalsIgnoreCase("depDesc") ) 
			cellValue= Utils.translate("prompt.patientdaysform.depDesc");
		else if (value.equalsIgnoreCase("costCenterCode") ) 
			cellValue= Utils.translate("patientEntry.column.costCenterCode");
		else if (value.equalsIgnoreCase("costCenterDesc") ) 
			cellValue= Utils.translate("patientEntry.column.costCenterDesc");
		else if (value.equalsIgnoreCase("prevWeek") ) 
			cellValue= Utils.translate("patientEntry.column.prevWeek");
		else if (value.equalsIgnoreCase("selectedWeekDay") && patientDayEntryFormPerWeek.isDays()) 
			cellValue= Utils.translate("patientEntry.column.selectedWeek");
		else if (value.equalsIgnoreCase("selectedWeek") && !patientDayEntryFormPerWeek.isDays()) 
			cellValue= Utils.translate("patientEntry.column.selectedWeek");	
		else if (value.equalsIgnoreCase("user") ) 
				cellValue= Utils.translate("patientEntry.column.user");
		else if (value.equalsIgnoreCase("consNo") ) 
			cellValue= Utils.translate("patientEntry.column.consNo");		
		else if (value.equalsIgnoreCase("consDesc") ) 
			cellValue= Utils.translate("patientEntry.column.consDesc");		
		
		return cellValue;		
	}
	
	 
	public String reportPatientDaysEntryAction(){
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) ec.getRequest();
		javax.servlet.http.HttpSession session = request.getSession();
		javax.servlet.ServletContext context = (javax.servlet.ServletContext) ec.getContext(); 
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxy = (ProxyAppServer) context.getAttribute("proxyappserver");
		//	Retrieve previous selected values (from session)
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");  
		Customer customer = (Customer)session.getAttribute("customer");
		
		try {					
			// The report reads its locale from the "customerlocale" session attribute, while
			// retrievePatientDays reads "customerLanguage".
			Locale userLocale = (Locale)session.getAttribute("customerlocale");			
			ReportEngineNew re = new ReportEngineNew ("PatientAndPatientDays.rpt");
			
			// Maps week number to quarter and stores it on the form: weeks up to 13 give 1, 14 to
			// 27 give 2, 28 to 41 give 3 and 42 or more give 4; week 27 gives 2 and week 28 gives
			// 3.
			if(patientDayEntryFormPerWeek.getWeekNumber() <= 13) 
				patientDayEntryFormPerWeek.setQuarter(1);
			else if(patientDayEntryFormPerWeek.getWeekNumber() > 13 && patientDayEntryFormPerWeek.getWeekNumber() <= 27) 
				patientDayEntryFormPerWeek.setQuarter(2);
			else if(patientDayEntryFormPerWeek.getWeekNumber() > 27 && patientDayEntryFormPerWeek.getWeekNumber() <= 41) 
				patientDayEntryFormPerWeek.setQuarter(3);
			else if(patientDayEntryFormPerWeek.getWeekNumber() > 41)
				patientDayEntryFormPerWeek.setQuarter(4);
				
			re.setParameter("{?PARAM_CUSTOMER_ID}",String.valueOf(customer.getID()));
			re.setParameter("{?PARAM_YEAR}",String.valueOf(patientDayEntryFormPerWeek.getYear()));
			// The week count is recomputed with the report locale, so it can differ from the
			// column count built in retrievePatientDays.
			re.setParameter("{?PARAM_WEEKS_IN_YEAR}",String.valueOf(ABSUtil.getWeeksInYear(patientDayEntryFormPerWeek.getYear(), userLocale)));
			re.setParameter("{?PARAM_QUARTER}",String.valueOf(patientDayEntryFormPerWeek.getQuarter()));
			re.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUser.getLanguage().getCode()));			
			re.setParameter("{?PARAM_DAYS}",String.valueOf(patientDayEntryFormPerWeek.isDays()));
			re.setParameter("{?PARAM_ADJUSTED}",String.valueOf(patientDayEntryFormPerWeek.isAdjust()));
			re.setParameter("{?PARAM_WEBUSER_ID}",String.valueOf(webUser.getID()));
			
			// Called only after every report parameter has been set on the engine.
			Utils.setUrlAttribute(re, session, request, context, userLocale);			
						
	        return "report_show";			
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Patient Days Entry" , t, facesContext);
			return "report_failure";			
		}
	}		
	
	/**
	 * Four entries alternating translated label and value: year label, year, week-number label,
	 * week number.
	 */
	public ArrayList getHeaderForPrint() {
		ArrayList header = new ArrayList();
		header.add(Utils.translate("prompt.patientdaysform.year"));
		header.add(String.valueOf(patientDayEntryFormPerWeek.getYear()));
		header.add(Utils.translate("prompt.patientdaysform.weekNumber"));
		header.add(String.valueOf(patientDayEntryFormPerWeek.getWeekNumber()));
		return header;
	}
	
	/**
	 * Exactly one of the two week columns is hidden depending on the days flag; every other column
	 * name, known or not, is visible.
	 */
	public boolean getColumnVisible(String columnName)	{
		if (columnName.equalsIgnoreCase("selectedWeekDay") && !patientDayEntryFormPerWeek.isDays()) return false;
		if (columnName.equalsIgnoreCase("selectedWeek") && patientDayEntryFormPerWeek.isDays()) return false;		
		return true; 
	}
}
