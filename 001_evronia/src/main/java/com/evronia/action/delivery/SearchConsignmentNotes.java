/*
 * Backs a consignment-note search page: it lists the session customer's consignment notes and
 * prints a chosen one as a report. init resets the search model, builds its operator and
 * search-for lists, loads table settings and runs searchAction. searchAction turns the model into
 * a SelectionCriteria, fetches matching notes through the proxy app server and stores them in
 * consignmentNotes. printReport looks up a note by number only in that stored list, so a search
 * must run first on the same instance. getCellValue and getHeaderValue turn column keys into cell
 * text and translated headers.
 */
package com.evronia.action.delivery;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.ConsignmentNote;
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

public class SearchConsignmentNotes extends ActionAbstract {

    /**
     * Holds the result of the last search. Each search replaces it with a new list rather than
     * adding to it, and printReport looks up notes only here.
     */
    ArrayList consignmentNotes = new ArrayList();
    private SearchCriteriaWebModel searchModel = new SearchCriteriaWebModel();
    private FormBasic tableForm = new FormBasic();
    /**
     * Null turns the delivery-date column filter off; init clears it again on every entry.
     */
    private Date filterDeliveryDateValue = null;

    /**
     * The model is reset before initSearchModel refills it, and the filter is cleared before the
     * first search. The method returns whatever searchAction returns, which is always
     * "consignmentnote".
     */
    public String init() {
        super.setNoDataLabel(" ");

        searchModel.reset();
        initSearchModel();

        loadTableSettings();
        filterDeliveryDateValue = null;

        return searchAction();
    }

    /**
     * Operator lists are keyed by group number, 4 for delivery date and 6 for note number. Each
     * SearchSelectItem's third argument names the group whose operators apply to it, so item 1
     * uses the date operators and item 2 uses the note-number operators.
     */
    private void initSearchModel() {
        searchModel.setOperators(new HashMap<>());

        ArrayList<SelectItem> deliveryDateOperators = new ArrayList<>();
        deliveryDateOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
        deliveryDateOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.after")));
        searchModel.getOperators().put(4, deliveryDateOperators);

        ArrayList<SelectItem> delNoteOperators = new ArrayList<>();
        delNoteOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
        delNoteOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.gratterthan")));
        delNoteOperators.add(new SelectItem(Integer.valueOf(15), Utils.translate("option.endswith")));
        searchModel.getOperators().put(6, delNoteOperators);

        ArrayList<SearchSelectItem> searchForList = new ArrayList<>();
        searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchdeliverynotes.deliverydate"), 4));
        searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchdeliverynotes.consignmentnoteno"), 6));

        // The defaults search by delivery date (item 1) with operator 3, which the date list
        // labels "after", and an empty text value.
        searchModel.setSearchFor(1);
        searchModel.setSearchType(3);
        searchModel.setValue("");
        searchModel.setSearchForList(searchForList);
        searchModel.updateCurrentOperators();

        // The default search date is one month before now. The first search from init therefore
        // uses that date with the "after" operator.
        java.sql.Date currentDate = new java.sql.Date(System.currentTimeMillis());
        searchModel.setSearchDate(ABSUtil.getDatePlusMonths(currentDate, -1));
    }

    public String searchAction() {
        super.setNoDataLabel(Utils.translate("message.searchConsignmentNote.noConsignmentNoteFound"));

        // The list is cleared before anything can fail. Any exception below then leaves an empty
        // table showing the no-data label just set.
        setConsignmentNotes(new ArrayList());
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        Customer customer = (Customer) session.getAttribute("customer");

        // Search settings are saved before the query runs, so they are kept even when the query
        // throws.
        saveSearchSettings();

        try {
            SelectionCriteria sc = new SelectionCriteria();

            // Only search-for values 1 and 2 add a condition. Any other value leaves the criteria
            // empty and still queries the server.
            switch (searchModel.getSearchFor()) {
                case 1:
                    // A null search date throws here. The exception is caught below, logged, and
                    // the list stays empty.
                    sc.addCondition("deliveryDate", searchModel.getSearchType(), new java.sql.Date(searchModel.getSearchDate().getTime()), 9);
                    break;
                case 2:
                    sc.addCondition("noteNumber", searchModel.getSearchType(), searchModel.getValue(), 9);
                    break;
                default:
                    break;
            }

            // The customer comes from the session. If it is missing, getID throws, and that is
            // handled the same way as a failed query.
            setConsignmentNotes(proxyAppServer.getWebPortalMgr().getConsignmentNotesForWeb(sc, customer.getID()));
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
        }
        return "consignmentnote";
    }

    /**
     * Finds the note named by the consNoteNumber request parameter among the last search results
     * and prepares the report. It returns "printConsignmentNote" on success and "failure"
     * otherwise.
     */
    public String printReport() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        // Without the parameter, the number stays -1, and the lookup below then matches only a
        // note whose number is -1.
        long consignmentNoteNumber = -1;

        try {
            String consNote = request.getParameter("consNoteNumber");

            // A non-numeric parameter makes parseLong throw, and the method returns "failure"
            // without logging.
            if (consNote != null) {
                consignmentNoteNumber = Long.parseLong(consNote);
            }
        } catch (Throwable thr) {
            return "failure";
        }

        // A linear scan over the stored results; the first note with an equal number wins. If no
        // search has run, the list is empty and the result is "failure".
        Iterator<ConsignmentNote> it = getConsignmentNotes().iterator();
        ConsignmentNote cn = null;

        while (it.hasNext()) {
            ConsignmentNote note = it.next();

            if (note.getNoteNumber() == consignmentNoteNumber) {
                cn = note;
                break;
            }
        }

        if (cn == null) {
            return "failure";
        }

        try {

            boolean corrections = false;

            try {
                // The correction-ticket flag comes from a server setting. If it cannot be read,
                // the method returns "failure" without logging.
                corrections = proxyAppServer.getBooleanSettingValue("CORRTICKETONCONSNOTE");
            } catch (Exception e) {
                return "failure";
            }

            ReportEngineNew ren = new ReportEngineNew("ConsignmentNote.rpt");

            // The note ID is stored on the server as report parameters. The returned run ID is the
            // only link the report gets to this note.
            ArrayList parameters = new ArrayList();
            parameters.add(new ReportParam(cn.getID()));
            long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);

            ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

            ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUser.getLanguage().getCode()));
            ren.setParameter("{?PARAM_CORRECTIONTICKETS}", String.valueOf(corrections));
            // The business-unit, department and delivery-point bounds are fixed constants (" " to
            // "ZZZZZZZZZZZZ", 0 to 999999) and do not depend on the note.
            ren.setParameter("{?PARAM_MIN_BUSINESSUNIT}", String.valueOf(" "));
            ren.setParameter("{?PARAM_MAX_BUSINESSUNIT}", String.valueOf("ZZZZZZZZZZZZ"));
            ren.setParameter("{?PARAM_MIN_DEPARTMENT}", String.valueOf(0));
            ren.setParameter("{?PARAM_MAX_DEPARTMENT}", String.valueOf(999999));
            ren.setParameter("{?PARAM_MIN_DELIVERYPOINT}", String.valueOf(" "));
            ren.setParameter("{?PARAM_MAX_DELIVERYPOINT}", String.valueOf("ZZZZZZZZZZZZ"));
            ren.setParameter("{?PARAM_EXTERNAL_ORDER_NUMBER}", String.valueOf(""));

            Locale userLocale = (Locale) session.getAttribute("customerlocale");

            // The print outcome is returned only if this call completes without an exception.
            // Errors from here or from report setup go to the catch below.
            Utils.setUrlAttribute(ren, session, request, servletContext, userLocale, 2);
            return "printConsignmentNote";

        } catch (Exception t) {
            // Logs the error, reports it through the faces context and falls through to "failure".
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Report Consignment Notes", t, facesContext);
        }

        return "failure";
    }

    /**
     * Row filter for the delivery-date column. With no filter value set, every row passes.
     * Otherwise both dates become java.sql.Date and the row is kept only when compareSQLDates
     * returns 0. If the filter is set and a note has a null delivery date, this method throws.
     */
    public boolean filterDeliveryDateColumn(Object current) {
        java.sql.Date objDate = null;

        if (filterDeliveryDateValue == null) {
            return true;
        }

        objDate = new java.sql.Date(((ConsignmentNote) current).getDeliveryDate().getTime());
        java.sql.Date d = new java.sql.Date(filterDeliveryDateValue.getTime());

        return 0 == ABSUtil.compareSQLDates(d, objDate);
    }

    @Override
    public String getCellValue(String value, Object rowObject) {
        String cellValue = "";
        ConsignmentNote obj = (ConsignmentNote) rowObject;

        if (value != null) {
            if (value.equalsIgnoreCase("noteNumber")) {
                cellValue = String.valueOf(obj.getNoteNumber());
            } else if (value.equalsIgnoreCase("deliveryDate")) {
                // Only the delivery date is null-checked. A note without a department or delivery
                // point throws on those columns.
                cellValue = obj.getDeliveryDate() != null ? obj.getDeliveryDate().toString() : "";
            } else if (value.equalsIgnoreCase("department")) {
                cellValue = obj.getDepartment().getDescription();
            } else if (value.equalsIgnoreCase("deliveryPoint")) {
                cellValue = obj.getDeliveryPoint().getDescription();
            } else if (value.equalsIgnoreCase("numberOfColli")) {
                // The numberOfColli column is filled from the note's stop number.
                cellValue = String.valueOf(obj.getStopNumber());
            } else if (value.equalsIgnoreCase("weight")) {
                cellValue = String.valueOf(obj.getWeight());
            }
        }

        return cellValue;
    }

    @Override
    public String getExcelFilename() {
        return "ConsignmentNote";
    }

    @Override
    public String getExcelTitle() {
        return Utils.translate("prompt.delivery.consignmentnotes");
    }

    @Override
    public FormBasic getFormBasic() {
        return tableForm;
    }

    @Override
    public String getHeaderValue(String value) {
        String cellValue = "";

        if (value != null) {
            if (value.equalsIgnoreCase("noteNumber")) {
                cellValue = Utils.translate("column.searchconsnotes.notenumber");
            } else if (value.equalsIgnoreCase("deliveryDate")) {
                cellValue = Utils.translate("column.searchconsnotes.deliveryDate");
            } else if (value.equalsIgnoreCase("department")) {
                cellValue = Utils.translate("column.searchconsnotes.department");
            } else if (value.equalsIgnoreCase("deliveryPoint")) {
                cellValue = Utils.translate("column.searchconsnotes.deliveryPoint");
            } else if (value.equalsIgnoreCase("numberOfColli")) {
                cellValue = Utils.translate("column.searchconsnotes.numberOfColli");
            } else if (value.equalsIgnoreCase("weight")) {
                cellValue = Utils.translate("column.searchconsnotes.weight");
            }
        }

        return cellValue;
    }

    public ArrayList getConsignmentNotes() {
        return consignmentNotes;
    }

    /**
     * Replaces the list reference, so a list obtained earlier from the getter no longer reflects
     * later searches.
     */
    public void setConsignmentNotes(ArrayList consignmentNotes) {
        this.consignmentNotes = consignmentNotes;
    }

    @Override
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

}
