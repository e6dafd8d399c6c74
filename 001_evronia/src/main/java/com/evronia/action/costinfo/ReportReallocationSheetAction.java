/*
 * Backs the page that prints a reallocation sheet report: init() resets every choice, builds the
 * translated option lists, loads stock count schedules and departments into pick-list models and
 * offers week-start dates, then the page reads and writes the fields through the accessors. The
 * int field print is the real mode, while printBool1 and printBool2 are string mirrors that the
 * page binds to and that each setter keeps opposite to the other. The is...Disabled methods derive
 * from the same fields which option groups apply, and refreshMaxDateList() rebuilds the end-date
 * choices from the chosen start index. printReport() turns the choices into a year/week range, a
 * layout number and a copy count, stores them as a ReportParam on the application server, and
 * passes the resulting run id with the pick-list and customer settings to the report engine before
 * returning the "showReport" outcome.
 */
package com.evronia.action.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.convert.DateFormatConverter;
import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Controller for the Report Reallocations Sheet page.
 */
public class ReportReallocationSheetAction implements PropertyChangeListener {

    /**
     * Options for print selection.
     */
    public static final int PRINT_ONE_COPY = 1;
    /**
     * printReport also sends these values 1 and 2 to the report as its layout number, so changing
     * them changes that number too.
     */
    public static final int PRINT_MULTIPLE_COPIES = 2;

    /**
     * Options for one copy printing.
     */
    public static final int ONE_COPY_SHOWING_BLANK_DATES = 1;
    /**
     * Only NEXT_WEEK moves the printed range. BLANK_DATES sends PARAM_SHOWDATE_YN as false, and
     * THIS_WEEK keeps the current week.
     */
    public static final int ONE_COPY_SHOWING_THIS_WEEK = 2;
    public static final int ONE_COPY_SHOWING_NEXT_WEEK = 3;

    /**
     * Options for multiple copies printing.
     */
    public static final int MULTIPLE_COPIES_BLANK_DATES = 1;
    /**
     * WEEKS takes both ends of the range from the date dropdown indexes and forces a single copy.
     * BLANK_DATES uses noOfCopies and the collate flag instead.
     */
    public static final int MULTIPLE_COPIES_WEEKS = 2;

    /**
     * Sort by options for multiple copies.
     */
    public static final int SORT_BY_WEEK_DEPARTMENT = 1;
    /**
     * The sort order only affects the layout number in WEEKS mode. It has no effect with blank
     * dates.
     */
    public static final int SORT_BY_DEPARTMENT_WEEK = 2;

    /**
     * Page break options.
     */
    public static final int PAGE_BREAK_CONSUMPTION_POINT = 1;
    /**
     * The report receives only a boolean, true for CONSUMPTION_POINT. Any other value counts as a
     * page break per department.
     */
    public static final int PAGE_BREAK_DEPARTMENT = 2;

    /**
     * Both pick-list models are replaced by new instances on every init(), and this bean is then
     * registered as their listener.
     */
    private PickListModel stockCountSchedulePickListModel = new PickListModel();
    private PickListModel departmentPickListModel = new PickListModel();
    /**
     * Authoritative print mode, read by every is...Disabled check. printReport recomputes it from
     * printBool1 before use.
     */
    private int print = PRINT_ONE_COPY;
    /**
     * Evaluated once at construction from the initial print value. init() recomputes both mirrors
     * after initPrint() has reset print.
     */
    private String printBool1 = String.valueOf(print == PRINT_ONE_COPY);
    private String printBool2 = String.valueOf(print == PRINT_MULTIPLE_COPIES);
    private int oneCopyOption = ONE_COPY_SHOWING_THIS_WEEK;
    private int multipleCopiesOption = MULTIPLE_COPIES_BLANK_DATES;
    private int noOfCopies = 2;
    private boolean collate = true;
    /**
     * Index into minDates, or -1 for the "please select" entry that init() selects. It starts at 0
     * on a new bean only because of the int default.
     */
    private int minDateIdx;
    /**
     * Index into maxDates, which refreshMaxDateList numbers 0 to 12, or -1 when nothing is chosen.
     */
    private int maxDateIdx;
    private int sortBy = SORT_BY_WEEK_DEPARTMENT;
    private int pageBreak = PAGE_BREAK_CONSUMPTION_POINT;
    private List<SelectItem> printList = new ArrayList<SelectItem>();
    private List<SelectItem> printOneCopyList = new ArrayList<SelectItem>();
    private List<SelectItem> printMultipleCopiesList = new ArrayList<SelectItem>();
    private List<SelectItem> sortByList = new ArrayList<SelectItem>();
    private List<SelectItem> pageBreakList = new ArrayList<SelectItem>();
    /**
     * The SelectItem values of minDatesList match positions in minDates, so the chosen value can
     * be used directly as an index.
     */
    private List<SelectItem> minDatesList = new ArrayList<SelectItem>();
    private List<SelectItem> maxDatesList = new ArrayList<SelectItem>();

    /**
     * @return the stockCountSchedulePickListModel
     */
    public PickListModel getStockCountSchedulePickListModel() {
        return stockCountSchedulePickListModel;
    }

    /**
     * @param stockCountSchedulePickListModel
     *            the stockCountSchedulePickListModel to set
     */
    public void setStockCountSchedulePickListModel(PickListModel stockCountSchedulePickListModel) {
        this.stockCountSchedulePickListModel = stockCountSchedulePickListModel;
    }

    /**
     * @return the departmentPickListModel
     */
    public PickListModel getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    /**
     * @param departmentPickListModel
     *            the departmentPickListModel to set
     */
    public void setDepartmentPickListModel(PickListModel departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    /**
     * @return the print
     */
    private int getPrint() {
        return print;
    }

    /**
     * @param print
     *            the print to set
     */
    private void setPrint(int print) {
        this.print = print;
    }

    public String getPrintBoolOne() {
        return printBool1;
    }

    /**
     * Only the exact string "true" selects one copy. Any other value, null included, selects
     * multiple copies. For example, "TRUE" gives PRINT_MULTIPLE_COPIES and sets printBool2 to
     * "true". Because this setter and setPrintBoolTwo both overwrite print, whichever one the page
     * calls last decides the mode.
     */
    public void setPrintBoolOne(String printBool) {
        printBool1 = printBool;
        if (printBool1 != null && "true".equals(printBool1)) {
            this.print = PRINT_ONE_COPY;
            this.printBool2 = String.valueOf(false);
        } else {
            this.print = PRINT_MULTIPLE_COPIES;
            this.printBool2 = String.valueOf(true);
        }
    }

    public String getPrintBoolTwo() {
        return printBool2;
    }

    /**
     * This rule is the reverse of setPrintBoolOne: null, "" or "false" mean one copy, and any
     * other text, such as "yes", means multiple copies. printBool1 is then set to the opposite.
     */
    public void setPrintBoolTwo(String printBool) {
        this.printBool2 = printBool;
        if (printBool2 == null || printBool2.length() == 0 || "false".equals(printBool2)) {
            this.print = PRINT_ONE_COPY;
            this.printBool1 = String.valueOf(true);
        } else {
            this.print = PRINT_MULTIPLE_COPIES;
            this.printBool1 = String.valueOf(false);
        }
    }

    /**
     * @return the oneCopyOption
     */
    public int getOneCopyOption() {
        return oneCopyOption;
    }

    /**
     * @param oneCopyOption
     *            the oneCopyOption to set
     */
    public void setOneCopyOption(int oneCopyOption) {
        this.oneCopyOption = oneCopyOption;
    }

    /**
     * @return the multipleCopiesOption
     */
    public int getMultipleCopiesOption() {
        return multipleCopiesOption;
    }

    /**
     * @param multipleCopiesOption
     *            the multipleCopiesOption to set
     */
    public void setMultipleCopiesOption(int multipleCopiesOption) {
        this.multipleCopiesOption = multipleCopiesOption;
    }

    /**
     * @return the noOfCopies
     */
    public int getNoOfCopies() {
        return noOfCopies;
    }

    /**
     * @param noOfCopies
     *            the noOfCopies to set
     */
    public void setNoOfCopies(int noOfCopies) {
        this.noOfCopies = noOfCopies;
    }

    /**
     * @return the collate
     */
    public boolean isCollate() {
        return collate;
    }

    /**
     * @param collate
     *            the collate to set
     */
    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    /**
     * @return the minDateIdx
     */
    public int getMinDateIdx() {
        return minDateIdx;
    }

    /**
     * @param minDateIdx
     *            the minDateIdx to set
     */
    public void setMinDateIdx(int minDateIdx) {
        this.minDateIdx = minDateIdx;
    }

    /**
     * @return the maxDateIdx
     */
    public int getMaxDateIdx() {
        return maxDateIdx;
    }

    /**
     * @param maxDateIdx
     *            the maxDateIdx to set
     */
    public void setMaxDateIdx(int maxDateIdx) {
        this.maxDateIdx = maxDateIdx;
    }

    /**
     * @return the sortBy
     */
    public int getSortBy() {
        return sortBy;
    }

    /**
     * @param sortBy
     *            the sortBy to set
     */
    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * @return the pageBreak
     */
    public int getPageBreak() {
        return pageBreak;
    }

    /**
     * @param pageBreak
     *            the pageBreak to set
     */
    public void setPageBreak(int pageBreak) {
        this.pageBreak = pageBreak;
    }

    /**
     * @return the printList
     */
    public List<SelectItem> getPrintList() {
        return printList;
    }

    /**
     * @param printList
     *            the printList to set
     */
    public void setPrintList(List<SelectItem> printList) {
        this.printList = printList;
    }

    /**
     * @return the printOneCopyList
     */
    public List<SelectItem> getPrintOneCopyList() {
        return printOneCopyList;
    }

    /**
     * @param printOneCopyList
     *            the printOneCopyList to set
     */
    public void setPrintOneCopyList(List<SelectItem> printOneCopyList) {
        this.printOneCopyList = printOneCopyList;
    }

    /**
     * @return the printMultipleCopiesList
     */
    public List<SelectItem> getPrintMultipleCopiesList() {
        return printMultipleCopiesList;
    }

    /**
     * @param printMultipleCopiesList
     *            the printMultipleCopiesList to set
     */
    public void setPrintMultipleCopiesList(List<SelectItem> printMultipleCopiesList) {
        this.printMultipleCopiesList = printMultipleCopiesList;
    }

    /**
     * @return the sortByList
     */
    public List<SelectItem> getSortByList() {
        return sortByList;
    }

    /**
     * @param sortByList
     *            the sortByList to set
     */
    public void setSortByList(List<SelectItem> sortByList) {
        this.sortByList = sortByList;
    }

    /**
     * @return the pageBreakList
     */
    public List<SelectItem> getPageBreakList() {
        return pageBreakList;
    }

    /**
     * @param pageBreakList
     *            the pageBreakList to set
     */
    public void setPageBreakList(List<SelectItem> pageBreakList) {
        this.pageBreakList = pageBreakList;
    }

    /**
     * @return the minDatesList
     */
    public List<SelectItem> getMinDatesList() {
        return minDatesList;
    }

    /**
     * @param minDatesList
     *            the minDatesList to set
     */
    public void setMinDatesList(List<SelectItem> minDatesList) {
        this.minDatesList = minDatesList;
    }

    /**
     * @return the maxDatesList
     */
    public List<SelectItem> getMaxDatesList() {
        return maxDatesList;
    }

    /**
     * @param maxDatesList
     *            the maxDatesList to set
     */
    public void setMaxDatesList(List<SelectItem> maxDatesList) {
        this.maxDatesList = maxDatesList;
    }

    /**
     * Checks if there are more than one stock count schedules available.
     */
    public boolean isStockCountScheduleSelectionVisible() {
        // A null list, or a list with zero or one schedule, hides the selection. At least two
        // entries are needed to show it.
        List<AbsSelectItem> data = stockCountSchedulePickListModel.getData();
        return data != null && data.size() > 1;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt == null) {
            return;
        }
        if (!"valueChanged".equals(evt.getPropertyName())) {
            return;
        }
    }

    /**
     * Returns the "reportreallocationsheet" outcome even when loading fails; in that case the
     * error is reported through the faces context and the page still opens. The copy count and
     * collate flag are reset here because no helper resets them.
     */
    public String init() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Customer customer = (Customer) session.getAttribute("customer");
        try {
            noOfCopies = 2;
            collate = true;
            initPrint();
            initOneCopy();
            initMultipleCopies();
            initSortBy();
            initPageBreak();
            // The customer comes from the session. If it is missing, getID() throws, the catch
            // below handles it, and the remaining steps are skipped, leaving those lists as they
            // were before.
            initStockCountSchedules(customer.getID());
            initDepartments(session);
            // The order matters: initMinDatesList sets minDateIdx to -1 first, so
            // refreshMaxDateList then builds only the "please select" entry.
            initMinDatesList();
            refreshMaxDateList();
            // initPrint has just reset print to one copy, so this step gives printBool1 "true" and
            // printBool2 "false".
            printBool1 = String.valueOf(this.print == PRINT_ONE_COPY);
            printBool2 = String.valueOf(this.print == PRINT_MULTIPLE_COPIES);
        } catch (Exception e) {
            AppServerServlet.LogStackTrace(e);
            WEBUtilities.handleException("Display Report Re-allocation Sheet", e, facesContext);
        }
        return "reportreallocationsheet";
    }

    /**
     * Schedules are fetched per customer id from the application server's stock counting manager,
     * and the model is initialised with them.
     */
    private void initStockCountSchedules(long customerId) throws Exception {
        stockCountSchedulePickListModel = new PickListModel();
        @SuppressWarnings("unchecked")
        ArrayList<StockCountSchedule> scsm = ProxyAppServer.getInstance().getStockCountingMgr()
                .getAllStockCountSchedulePerCustomerForWeb(customerId);
        stockCountSchedulePickListModel.initialize(scsm);
        stockCountSchedulePickListModel.addPropertyChangeListener(this);
    }

    /**
     * The department list is read as a raw list from the "departments" session attribute, so its
     * element type is not checked here.
     */
    private void initDepartments(HttpSession session) {
        departmentPickListModel = new PickListModel();
        @SuppressWarnings("unchecked")
        ArrayList departments = (ArrayList) session.getAttribute("departments");
        departmentPickListModel.initialize(departments);
        departmentPickListModel.addPropertyChangeListener(this);
    }

    /**
     * Each option's value is the int constant and its label is a translated resource key. The
     * helpers that follow use the same pattern and also reset their selected value to its default.
     */
    private void initPrint() {
        this.print = PRINT_ONE_COPY;
        printList = new ArrayList<SelectItem>();
        printList.add(new SelectItem(PRINT_ONE_COPY, Utils.translate("reportReallocationSheet.print.oneCopy")));
        printList.add(new SelectItem(PRINT_MULTIPLE_COPIES, Utils.translate("reportReallocationSheet.print.multipleCopies")));
    }

    private void initOneCopy() {
        oneCopyOption = ONE_COPY_SHOWING_THIS_WEEK;
        printOneCopyList = new ArrayList<SelectItem>();
        printOneCopyList.add(new SelectItem(ONE_COPY_SHOWING_BLANK_DATES, Utils
                .translate("reportReallocationSheet.print.oneCopy.blankDates")));
        printOneCopyList.add(new SelectItem(ONE_COPY_SHOWING_THIS_WEEK, Utils
                .translate("reportReallocationSheet.print.oneCopy.thisWeek")));
        printOneCopyList.add(new SelectItem(ONE_COPY_SHOWING_NEXT_WEEK, Utils
                .translate("reportReallocationSheet.print.oneCopy.nextWeek")));
    }

    private void initMultipleCopies() {
        multipleCopiesOption = MULTIPLE_COPIES_BLANK_DATES;
        printMultipleCopiesList = new ArrayList<SelectItem>();
        printMultipleCopiesList.add(new SelectItem(MULTIPLE_COPIES_BLANK_DATES, Utils
                .translate("reportReallocationSheet.print.multipleCopies.blankDates")));
        printMultipleCopiesList.add(new SelectItem(MULTIPLE_COPIES_WEEKS, Utils
                .translate("reportReallocationSheet.print.multipleCopies.weeks")));
    }

    private void initSortBy() {
        this.sortBy = SORT_BY_WEEK_DEPARTMENT;
        sortByList = new ArrayList<SelectItem>();
        sortByList.add(new SelectItem(SORT_BY_WEEK_DEPARTMENT, Utils
                .translate("reportReallocationSheet.print.multipleCopies.sortBy.weekDepartment")));
        sortByList.add(new SelectItem(SORT_BY_DEPARTMENT_WEEK, Utils
                .translate("reportReallocationSheet.print.multipleCopies.sortBy.departmentWeek")));
    }

    private void initPageBreak() {
        pageBreak = PAGE_BREAK_CONSUMPTION_POINT;
        pageBreakList = new ArrayList<SelectItem>();
        pageBreakList.add(new SelectItem(PAGE_BREAK_CONSUMPTION_POINT, Utils
                .translate("reportReallocationSheet.pageBreak.consPoint")));
        pageBreakList.add(new SelectItem(PAGE_BREAK_DEPARTMENT, Utils
                .translate("reportReallocationSheet.pageBreak.department")));
    }

    private ArrayList<Date> minDates = new ArrayList<Date>();
    private ArrayList<Date> maxDates = new ArrayList<Date>();

    /**
     * Offers four week starts: the first day of the current week (value 0) and the three weeks
     * after it (values 1 to 3), each 7 days later. A -1 "please select" entry comes first. If the
     * current week starts on day W, minDates holds W, W+7, W+14 and W+21 at positions 0 to 3.
     */
    private void initMinDatesList() {
        minDateIdx = -1;
        minDatesList = new ArrayList<SelectItem>();
        minDates = new ArrayList<Date>();
        minDatesList.add(new SelectItem(-1, Utils.translate("option.pleaseSelect")));
        Date date = null;
        // Labels are formatted with the date format for the locale that DateFormatConverter takes
        // from the current faces context.
        SimpleDateFormat sdf = WEBUtilities.getDateFormat(DateFormatConverter.getLocale(FacesContext.getCurrentInstance()));
        date = ABSUtil.getDateABSFirstDayOfWeek(new Date(System.currentTimeMillis()));
        minDatesList.add(new SelectItem(0, DateFormatConverter.getValueAsString(date, sdf)));
        minDates.add(date);
        // Adds three more entries, so there are four date options in total plus the placeholder.
        for (int i = 0; i < 3; i++) {
            date = ABSUtil.getDatePlusDays(date, 7);
            minDates.add(date);
            minDatesList.add(new SelectItem(i + 1, DateFormatConverter.getValueAsString(date, sdf)));
        }
    }

    private Date findMinDate(int idx) {
        return findDate(idx, minDates);
    }

    private Date findMaxDate(int idx) {
        return findDate(idx, maxDates);
    }

    /**
     * Returns null for a null or empty list, or when idx is at or past the end. For example, idx 4
     * with four dates gives null. Callers must pass an index of zero or more.
     */
    private Date findDate(int idx, ArrayList<Date> dates) {
        if (dates == null || dates.size() == 0 || dates.size() <= idx) {
            return null;
        }
        Date d = dates.get(idx);
        return d;
    }

    /**
     * Clears the end-date choice and adds the placeholder first. Without a start index it returns
     * at that point and leaves the previous maxDates in place. Otherwise it offers 13 dates, each
     * one week after the last, starting one week after the chosen start. For example, minDateIdx 1
     * (start W+7) gives values 0 to 12 for W+14 through W+98.
     */
    public void refreshMaxDateList() {
        maxDateIdx = -1;
        maxDatesList = new ArrayList<SelectItem>();
        maxDatesList.add(new SelectItem(-1, Utils.translate("option.pleaseSelect")));
        if (minDateIdx < 0) {
            return;
        }
        // maxDates is rebuilt only when a start date exists, so its positions stay aligned with
        // the SelectItem values 0 to 12 added below.
        maxDates = new ArrayList<Date>();
        Date date = null;
        SimpleDateFormat sdf = WEBUtilities.getDateFormat(DateFormatConverter.getLocale(FacesContext.getCurrentInstance()));
        date = findMinDate(minDateIdx);
        for (int i = 0; i < 13; i++) {
            date = ABSUtil.getDatePlusDays(date, 7);
            maxDates.add(date);
            maxDatesList.add(new SelectItem(i, DateFormatConverter.getValueAsString(date, sdf)));
        }
        setMaxDatesList(maxDatesList);
    }

    /**
     * The one-copy option group is enabled only in one-copy mode.
     */
    public boolean isOneCopyDisabled() {
        return print == PRINT_MULTIPLE_COPIES;
    }

    public boolean isMultipleCopiesDisabled() {
        return print == PRINT_ONE_COPY;
    }

    /**
     * The copy count can be edited only for multiple copies with blank dates. printReport ignores
     * noOfCopies in every other mode.
     */
    public boolean isNoOfCopiesDisabled() {
        return print == PRINT_ONE_COPY || multipleCopiesOption == MULTIPLE_COPIES_WEEKS;
    }

    /**
     * The start and end dates are used only for multiple copies in week-range mode, so the date
     * choosers are enabled only there.
     */
    public boolean isDateSelectionDisabled() {
        return print == PRINT_ONE_COPY || multipleCopiesOption == MULTIPLE_COPIES_BLANK_DATES;
    }

    /**
     * Submit is blocked only in week-range mode when either date index is still -1. All other
     * modes can always print.
     */
    public boolean isSubmitButtonDisabled() {
        boolean b = print == PRINT_MULTIPLE_COPIES && multipleCopiesOption == MULTIPLE_COPIES_WEEKS
                && (minDateIdx < 0 || maxDateIdx < 0);
        return b;
    }

    /**
     * Returns "showReport" once the report engine is set up, or null when printing is refused or
     * fails. A null outcome keeps the user on the same page.
     */
    public String printReport() throws Exception {
        // The choices may have changed since the page was shown: without both dates nothing prints.
        if (isSubmitButtonDisabled()) {
            return null;
        }
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Locale locale = (Locale) session.getAttribute("customerlocale");
        try {
            // Both ends default to today, so the one-copy "this week" and "blank dates" choices,
            // and multiple copies with blank dates, report the current week.
            Date minDate = new Date(System.currentTimeMillis());
            Date maxDate = new Date(System.currentTimeMillis());
            int minYear = -1;
            int minWeek = -1;
            int maxYear = -1;
            int maxWeek = -1;
            // The mode is taken again from the printBool1 string, not from print. Only null or
            // "false" mean multiple copies, so a value such as "TRUE" counts as one copy here.
            if (printBool1 == null || "false".equals(printBool1)) {
                this.print = PRINT_MULTIPLE_COPIES;
            } else {
                this.print = PRINT_ONE_COPY;
            }
            if (this.print == PRINT_ONE_COPY && oneCopyOption == ONE_COPY_SHOWING_NEXT_WEEK) {
                // For one copy of next week, both ends move forward one week, so the range still
                // covers a single week.
                minDate = ABSUtil.getDatePlusWeeks(minDate, 1);
                maxDate = ABSUtil.getDatePlusWeeks(maxDate, 1);
            } else if (this.print == PRINT_MULTIPLE_COPIES && multipleCopiesOption == MULTIPLE_COPIES_WEEKS) {
                // These lookups return null when an index is at or past the end of its list. A
                // negative index never gets here: printing is refused above while either index is
                // negative in week-range mode.
                minDate = findMinDate(minDateIdx);
                maxDate = findMaxDate(maxDateIdx);
            }
            // Year and week numbers are computed with the customer locale from the session, and
            // these four numbers are what the report receives for the range.
            minYear = ABSUtil.getYearNumberOfWeek(minDate, locale);
            minWeek = ABSUtil.getWeekNumber(minDate, locale);
            maxYear = ABSUtil.getYearNumberOfWeek(maxDate, locale);
            maxWeek = ABSUtil.getWeekNumber(maxDate, locale);
            ReportParam rp = new ReportParam();
            // Layout number: one copy gives 1; blank dates gives 1 when collated and 2 when not;
            // week range gives 1 for week then department and 2 for department then week. For
            // example, multiple copies with blank dates and collate off gives 2.
            int nr = 1;
            if (this.print == PRINT_ONE_COPY) {
                nr = PRINT_ONE_COPY;
            } else if (this.print == PRINT_MULTIPLE_COPIES) {
                if (multipleCopiesOption == MULTIPLE_COPIES_BLANK_DATES) {
                    if (collate) {
                        nr = PRINT_ONE_COPY;
                    } else {
                        nr = PRINT_MULTIPLE_COPIES;
                    }
                } else if (sortBy == SORT_BY_WEEK_DEPARTMENT) {
                    nr = PRINT_ONE_COPY;
                } else {
                    nr = PRINT_MULTIPLE_COPIES;
                }
            }
            rp.setNumberValue(nr);
            rp.setNumber1Value(minYear);
            rp.setNumber2Value(minWeek);
            rp.setNumber3Value(maxYear);
            rp.setNumber4Value(maxWeek);
            stockCountSchedulePickListModel.getData();
            // The report parameters also carry the login name and the customer number alongside
            // the range.
            rp.setStringValue(webUser.getLoginName());
            rp.setNumber6Value(customer.getNumber());
            // noOfCopies is used only for multiple copies with blank dates. For example,
            // noOfCopies 5 in week-range mode still sends 1.
            int cn = this.noOfCopies;
            if (this.print == PRINT_ONE_COPY || multipleCopiesOption == MULTIPLE_COPIES_WEEKS) {
                cn = 1;
            }
            rp.setCopyNumber(cn);
            // A single ReportParam is stored. The run id returned by the server is passed to the
            // report below, so the report can find these values.
            ArrayList<ReportParam> parameters = new ArrayList<ReportParam>(1);
            parameters.add(rp);
            long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
            ReportEngineNew ren = new ReportEngineNew("WebReportReallocationSheet.rpt");
            // Each pick-list writes its selection into an "all" flag parameter and a list
            // parameter. The department model uses a separate method that also adds a dummy
            // parameter.
            stockCountSchedulePickListModel.fillReportParameters(ren, "{?PARAM_STOCKCOUNTSCHEDULE_ALL}",
                    "{?PARAM_STOCKCOUNTSCHEDULE_LIST}");
            departmentPickListModel.fillReportParametersAddDummyParameter(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
            ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
            ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
            ren.setParameter("{?PARAM_PAGEBREAKPERCONSP_YN}", String.valueOf(pageBreak == PAGE_BREAK_CONSUMPTION_POINT));
            ren.setParameter("{?PARAM_PRODUCTDESCRIPTIONONLY}", String.valueOf(webUser.isProductDescriptionOnly()));

            // Dates are hidden on the sheet in both blank-dates modes and shown in every other
            // mode.
            boolean b = true;
            if ((this.print == PRINT_MULTIPLE_COPIES && multipleCopiesOption == MULTIPLE_COPIES_BLANK_DATES)
                    || (this.print == PRINT_ONE_COPY && oneCopyOption == ONE_COPY_SHOWING_BLANK_DATES)) {
                b = false;
            }
            ren.setParameter("{?PARAM_SHOWDATE_YN}", String.valueOf(b));
            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            // Unboxing the session attribute throws if "allDepartments" is missing. The catch
            // below then handles it and no report is shown.
            boolean allDepartmentsSetting = (Boolean) session.getAttribute("allDepartments");
            ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartmentsSetting));
            WEBUtilities.debugReportPrinting(ren);
            Locale userLocale = (Locale) session.getAttribute("customerlocale");
            Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
            // The report engine was handed to Utils.setUrlAttribute with the session, request and
            // servlet context, and this outcome navigates to the page that shows it.
            return "showReport";
        } catch (Exception t) {
            AppServerServlet.LogStackTrace(t);
            WEBUtilities.handleException("Error printing Report Reallocation Sheet", t, facesContext);
        }
        return null;
    }
}
