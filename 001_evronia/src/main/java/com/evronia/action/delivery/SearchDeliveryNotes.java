/*
 * Backs a customer-facing web page for searching delivery notes and printing one of them as a
 * report. init resets the search model, builds the search-field and operator choices, and runs a
 * first search. searchAction turns the chosen field, operator and value into a SelectionCriteria,
 * fetches the current customer's packing notes through the application-server proxy, and keeps
 * them in deliveryNotes. printReport looks up a note number from the request in that stored list,
 * so it depends on a prior search in the same bean. The getCellValue, getHeaderValue and filter
 * methods feed table display and export from the same list.
 */
package com.evronia.action.delivery;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.search.SearchCriteriaWebModel;
import com.evronia.model.search.SearchSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SearchDeliveryNotes extends ActionAbstract {

	/**
	 * Result of the latest searchAction; it is also where printReport looks up the note to print.
	 */
	ArrayList deliveryNotes = new ArrayList();
	private SearchCriteriaWebModel searchModel = new SearchCriteriaWebModel(); 
	private FormBasic tableForm = new FormBasic(); 
	/**
	 * Exact-date filter for the delivery-date column; null lets every row through, and init clears
	 * it.
	 */
	private  Date filterDeliveryDateValue = null;
	private boolean showMsgNoDelNotesFound;

	
	public SearchDeliveryNotes() {
	}
	
	/**
	 * Opens the page with results already shown by running searchAction and returning its
	 * navigation outcome. The blank no-data label set here is replaced by the translated message
	 * once searchAction runs.
	 */
	public String init(){
		super.setNoDataLabel(" ");
		searchModel.reset();
		initSearchModel(); 
		loadTableSettings(); 
		filterDeliveryDateValue = null;
		
		return searchAction();
	}
	
	/**
	 * Operator lists are keyed by group number (4, 5, 6), and each search-for item names the group
	 * it uses. For example, item 2 (note number) and item 4 (consignment number) both point to
	 * group 6. The defaults select item 1 with type 3, which group 4 labels with the "after" key.
	 */
	private void initSearchModel(){
		searchModel.setOperators(new HashMap<Integer, ArrayList<SelectItem>>());
		
		ArrayList<SelectItem> deliveryDateOperators = new ArrayList<SelectItem>();
		deliveryDateOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));
		deliveryDateOperators.add(new SelectItem(3, Utils.translate("option.after")));
		searchModel.getOperators().put(4, deliveryDateOperators);

		ArrayList<SelectItem> invNoOperators = new ArrayList<SelectItem>();
		invNoOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));
		invNoOperators.add(new SelectItem(3, Utils.translate("option.gratterthan")));
		invNoOperators.add(new SelectItem(15, Utils.translate("option.endswith")));
		searchModel.getOperators().put(5, invNoOperators);
		
		ArrayList<SelectItem> delNoteOperators = new ArrayList<SelectItem>();
		delNoteOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));
		delNoteOperators.add(new SelectItem(3, Utils.translate("option.gratterthan")));
		delNoteOperators.add(new SelectItem(15, Utils.translate("option.endswith")));
		searchModel.getOperators().put(6, delNoteOperators);
		
		ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();
		searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchdeliverynotes.deliverydate"),4));
		searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchdeliverynotes.deliverynoteno"),6));
		searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchdeliverynotes.invoiceno"),5));
		searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchdeliverynotes.consignmentnoteno"),6));
		
		searchModel.setSearchFor(1);
		searchModel.setSearchType(3);
		searchModel.setValue("");
		searchModel.setSearchForList(searchForList);
		// Called after the search-for list and current selection are set, since it refreshes the
		// operator choices for that selection.
		searchModel.updateCurrentOperators();
		
		Date currentDate = new Date(System.currentTimeMillis());
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		// The customer language read from the session drives the week-number calculations below.
		Locale locale = (Locale)session.getAttribute("customerLanguage");
		// The starting date is built from the current week and its year. ABSUtil.getLastWeekDate
		// receives the week number minus two, and one day is then added. For example, in week 10
		// it is called with week 8.
		searchModel.setSearchDate(ABSUtil.getDatePlusDays(ABSUtil.getLastWeekDate(ABSUtil.getYearNumberOfWeek(currentDate, locale), ABSUtil.getWeekNumber(currentDate, locale) - 2), 1));
	}

	/**
	 * Runs the search for the current customer and returns the "deliverynote" outcome, even after
	 * a failure. In that case the exception is only logged.
	 */
	public String searchAction() {
		 
		super.setNoDataLabel(Utils.translate("message.searchDeliveryNote.noDeliveryNoteFound"));
		// The list is cleared first, so if the backend call throws, the table shows an empty list
		// and not the previous results.
		setDeliveryNotes(new ArrayList());
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		Customer customer = (Customer)session.getAttribute("customer");

		saveSearchSettings();   	

		try{	
			//Create search criteria
			SelectionCriteria sc = new SelectionCriteria();
			
			// Each search-for item maps to one note property. The date search converts the chosen
			// date to java.sql.Date. Any other value adds no condition at all.
			switch(searchModel.getSearchFor())
			{
				case 1:
					sc.addCondition("deliveryDate", searchModel.getSearchType(), new java.sql.Date(searchModel.getSearchDate().getTime()), 9);
					break;
				case 2:
					sc.addCondition("noteNumber", searchModel.getSearchType(), searchModel.getValue(), 9);			
					break;				
				case 3:
					sc.addCondition("invoiceNumber", searchModel.getSearchType(), searchModel.getValue(), 9);			
					break;
				case 4:
					sc.addCondition("consignmentNoteNumber", searchModel.getSearchType(), searchModel.getValue(), 9);			
					break;
				default:
					break;
			}
			
			// Notes are filtered on the backend by the criteria and the logged-in customer's ID
			// taken from the session.
			ArrayList<PackingNote> deliveryNotes = proxyAppServer.getWebPortalMgr().getPackingNotesForWeb(sc, customer.getID());
			
			Iterator<PackingNote> it = deliveryNotes.iterator();
			while(it.hasNext()){
				PackingNote pn = it.next();
				
				// The backend uses the literal "<Multiple>" reference, which is replaced here by
				// its translated label.
				if(pn.getReferenceNumber().equals("<Multiple>")){
					pn.setReferenceNumber(Utils.translate("option.searchdeliverynotes.multiple"));
				}
				
				// Origin 3 marks a correction ticket. The remark is reused as the "type" column
				// text shown by getCellValue.
				if(pn.getOrigin()== 3){
					pn.setRemark(Utils.translate("column.searchdelnotes.typeCorrectionTicket"));
				}else{
					pn.setRemark(Utils.translate("column.searchdelnotes.typeDeliveryNote"));
				}
			}
			
			setDeliveryNotes(deliveryNotes);

			if((deliveryNotes!=null)&&(deliveryNotes.size()>0)){
				setShowMsgNoDelNotesFound(true);
			}
			
		}catch(Exception t){
			   AppServerServlet.LogStackTrace(t);
		}
		return "deliverynote";
	}
	
	
	/**
	 * Prints the note whose number arrives in the request parameter delNoteNumber. If the
	 * parameter is absent the number stays -1, and if it cannot be parsed the method returns
	 * "failure" at once.
	 */
	public String printReport() {
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
		
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Plant plant = (Plant)session.getAttribute("plant");
			
		long delNoteNumber = -1;

		try {
			String delNote = request.getParameter("delNoteNumber");
			if(delNote != null){
				delNoteNumber = Long.parseLong(delNote);
			}
		}catch(Throwable thr) {
			return "failure";
		}
		
		// The loop stops at the first stored note with the requested number, so the lookup only
		// covers notes loaded by the last searchAction.
		Iterator<PackingNote> it = getDeliveryNotes().iterator();
		PackingNote pn = null;

		while(it.hasNext()){
			pn = (PackingNote)it.next();
			if(pn.getNoteNumber() == delNoteNumber){
				break;
			}
		}
		
		try{			
			ArrayList <ReportParam> parameters= new ArrayList <ReportParam>();
			
				// Correction tickets get a single parameter holding only the note number. Delivery
				// notes get parameters that also carry a container index and the user's language
				// code.
				if(pn.getOrigin()== 3){
					ReportParam rp = new ReportParam(pn.getNoteNumber());
					parameters.add(rp);
				}else{
					
					int noOfContainers = 0;
					// Containers are counted only when the PRINTDELNOTEPERCONTAINER setting is on;
					// otherwise the count stays 0 and one parameter is built.
					boolean printOneContainerPerDelNote=ProxyAppServer.getInstance().getBooleanSettingValue("PRINTDELNOTEPERCONTAINER");
					if(printOneContainerPerDelNote){
						noOfContainers = ProxyAppServer.getInstance().getDeliveryMgr().getNumberOfContainersPerDeliveryNote(pn.getID());
					}
					
					boolean hasPointOfSaleModule=ProxyAppServer.getInstance().hasModule(plant.getCode(), "POINTOFSALE");
					
					// With 3 containers, the loop adds parameters for containers 1, 2 and 3. With
					// 0 or 1 container, the else branch adds a single parameter for container 1.
					if(noOfContainers >1){
						for(int k=1;k<=noOfContainers;k++){
							ReportParam rp = new ReportParam(pn.getNoteNumber(), k, webUser.getLanguage().getCode());
							// Passes "Y" or "N" depending on whether the session plant has the
							// POINTOFSALE module.
							rp.setStringValue1(hasPointOfSaleModule?"Y":"N");
							rp.setNumber1Value(0);
							parameters.add(rp);
						}
					}else{
						ReportParam rp = new ReportParam(pn.getNoteNumber(), 1, webUser.getLanguage().getCode());
						rp.setStringValue1(hasPointOfSaleModule?"Y":"N");
						rp.setNumber1Value(0);
						parameters.add(rp);
					}
				}
				
				// The stored parameters yield a run ID, and that ID is the only link the report
				// has to them, so the report engine's parameter must be set from it.
				long reportRunID =  ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);

				ReportEngineNew ren = null;

				// The report file matches the parameter layout chosen above: CorrectionTicket.rpt
				// for origin 3, and DeliveryNote.rpt otherwise.
				if(pn.getOrigin() == 3){
					ren = new ReportEngineNew("CorrectionTicket.rpt");
					ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
					ren.setParameter("{?REPRINT}", "false");
					ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", "false");
					ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
				}else{
					ren = new ReportEngineNew("DeliveryNote.rpt");
					ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
					ren.setParameter("{?REPRINT}", "false");
					ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", "false");
					ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUser.getLanguage().getCode()));	
				}

				// Put the ren object in the webbrowser session
				Locale userLocale = (Locale) session.getAttribute("customerlocale");	
				// The locale comes from the "customerlocale" session attribute, a different key
				// from the "customerLanguage" one read in initSearchModel.
				Utils.setUrlAttribute(ren, session, request , servletContext, userLocale, 2);

				return "printDeliveryNote";
		}catch (Exception t) {
			
				// Exceptions are logged and reported to the page, and then the method falls
				// through to "failure".
				AppServerServlet.LogStackTrace(t);
				WEBUtilities.handleException("Report Delivery Notes", t, facesContext);
		 
		}
		return "failure";
	}
	
	/**
	 * Used as a column filter on the delivery date. A row matches when compareSQLDates returns 0
	 * for the filter date and the row's date, both converted to java.sql.Date.
	 */
	public boolean filterDeliveryDateColumn(Object current) {

		java.sql.Date objDate = null;
		if(filterDeliveryDateValue == null){
			return true;
		}else{
			objDate = new java.sql.Date(((PackingNote)current).getDeliveryDate().getTime());
		}
		java.sql.Date d = new java.sql.Date(filterDeliveryDateValue.getTime());
		return 0 == ABSUtil.compareSQLDates(d, objDate);

	}
	
	/**
	 * Maps a column key, matched case-insensitively, to the row's display text. An unknown or null
	 * key gives an empty string, and a null delivery date shows as empty.
	 */
	public String getCellValue(String value, Object rowObject) {
		String cellValue = "";
		PackingNote obj = (PackingNote) rowObject;
		    if (value != null) {
			   if (value.equalsIgnoreCase("noteNumber")) {
				   cellValue = String.valueOf(obj.getNoteNumber());
			   } else if (value.equalsIgnoreCase("deliveryDate")) {
				   cellValue = obj.getDeliveryDate()!=null?obj.getDeliveryDate().toString():"";
			   } else if (value.equalsIgnoreCase("referenceNumber")) {
				   cellValue = obj.getReferenceNumber();
			   } else if (value.equalsIgnoreCase("department")) {
				   cellValue = obj.getDistributionPoint().getDepartment().getDescription();
			   } else if (value.equalsIgnoreCase("deliveryPoint")) {
				   cellValue = obj.getDeliveryPoint().getDescription();
			   } else if (value.equalsIgnoreCase("departmentNumber")) {
				   cellValue = String.valueOf(obj.getDistributionPoint().getDepartment().getNumber());
			   } else if (value.equalsIgnoreCase("deliveryPointCode")) {
				   cellValue = obj.getDeliveryPoint().getCode();
			   } else if (value.equalsIgnoreCase("distributionPointNumber")) {
				   cellValue = String.valueOf(obj.getDistributionPoint().getDistributionPointNumber());
			   } else if (value.equalsIgnoreCase("distributionPointDescription")) {
				   cellValue = obj.getDistributionPoint().getDescription();
			   } else if (value.equalsIgnoreCase("numberOfColli")) {
				   cellValue = String.valueOf(obj.getNumberOfColli());
			   } else if (value.equalsIgnoreCase("weight")) {
				   cellValue = String.valueOf(obj.getWeight());
			   } else if (value.equalsIgnoreCase("type")) {
				   cellValue = obj.getRemark();
			   } else if (value.equalsIgnoreCase("consignmentNoteNumber")) {
				   // This uses the same keys as getHeaderValue, so a column added in one method
				   // needs a matching branch in the other.
				   cellValue = String.valueOf(obj.getConsignmentNoteNr());
			   }
		    }
		    return cellValue;
	}
	
	/**
	 * Fixed base name used for the exported file.
	 */
	public String getExcelFilename() {
		return "DeliveryNote";
	}
	
	public String getExcelTitle(){
		return Utils.translate("prompt.delivery.deliverynotes");
	}
	
	/**
	 * Returns the same FormBasic instance as getTableForm.
	 */
	public FormBasic getFormBasic(){
		return tableForm;
	}

	/**
	 * Translates a column key into its header label. The referenceNumber column uses the
	 * invoice-number label key, and unknown keys give an empty string.
	 */
	public String getHeaderValue(String value) {

		String cellValue = "";
		    if (value != null) {
			   if (value.equalsIgnoreCase("noteNumber")) {
				   cellValue = Utils.translate("column.searchdelnotes.notenumber");
			   } else if (value.equalsIgnoreCase("deliveryDate")) {
				   cellValue = Utils.translate("column.searchdelnotes.deliveryDate");
			   } else if (value.equalsIgnoreCase("referenceNumber")) {
				   cellValue = Utils.translate("column.searchdelnotes.invoicenumber");
			   } else if (value.equalsIgnoreCase("department")) {
				   cellValue = Utils.translate("column.searchdelnotes.department");
			   } else if (value.equalsIgnoreCase("deliveryPoint")) {
				   cellValue = Utils.translate("column.searchdelnotes.deliveryPoint"); 
			   } else if (value.equalsIgnoreCase("departmentNumber")) {
				   cellValue = Utils.translate("column.searchdelnotes.departmentNo");
			   } else if (value.equalsIgnoreCase("deliveryPointCode")) {
				   cellValue = Utils.translate("column.searchdelnotes.deliverypointcode");
			   } else if (value.equalsIgnoreCase("distributionPointNumber")) {
				   cellValue = Utils.translate("column.searchdelnotes.distributionPointNumber");
			   } else if (value.equalsIgnoreCase("distributionPointDescription")) {
				   cellValue = Utils.translate("column.searchdelnotes.distributionPointDescription"); 
			   } else if (value.equalsIgnoreCase("numberOfColli")) {
				   cellValue = Utils.translate("column.searchdelnotes.numberOfColli");
			   } else if (value.equalsIgnoreCase("weight")) {
				   cellValue = Utils.translate("column.searchdelnotes.weight"); 
			   } else if (value.equalsIgnoreCase("type")) {
				   cellValue = Utils.translate("column.searchdelnotes.type"); 
			   } else if (value.equalsIgnoreCase("consignmentNoteNumber")) {
				   cellValue = Utils.translate("column.searchdelnotes.consignmentNoteNumber");
			   }
		    }
		    return cellValue;
	}
	
	public ArrayList getDeliveryNotes() {
		return deliveryNotes;
	}
	/**
	 * Replaces the list that printReport later searches, so setting a different list changes which
	 * notes can be printed.
	 */
	public void setDeliveryNotes(ArrayList deliveryNotes) {
		this.deliveryNotes = deliveryNotes;
	}
	public SearchCriteriaWebModel getSearchModel() {
		return searchModel;
	}
	public void setSearchModel(SearchCriteriaWebModel searchModel) {
		this.searchModel = searchModel;
	}
	public FormBasic getTableForm() {
		return tableForm;
	}
	public void setTableForm(FormBasic tableForm) {
		this.tableForm = tableForm;
	}
	public Date getFilterDeliveryDateValue() {
		return filterDeliveryDateValue;
	}

	public void setFilterDeliveryDateValue(Date filterDeliveryDateValue) {
		this.filterDeliveryDateValue = filterDeliveryDateValue;
	}

	public boolean isShowMsgNoDelNotesFound() {
		return showMsgNoDelNotesFound;
	}

	/**
	 * Within this class, the flag is set only by searchAction, and only when the search returned
	 * at least one note.
	 */
	public void setShowMsgNoDelNotesFound(boolean showMsgNoDelNotesFound) {
		this.showMsgNoDelNotesFound = showMsgNoDelNotesFound;
	}
}
