/*
 * Backs a per-department budget entry grid for a customer and year, in weekly, monthly or
 * thirteen-period form chosen by form type 1, 0 or 2. retrieveBudget loads the stored budgets,
 * builds the column headings and copies the visible slice of each stored int array into a boxed
 * budgetWeb array that the page edits. saveBudget writes that slice back at the same offset, flags
 * it for update and sends all rows to the customer manager. reportBudgetEntryAction instead passes
 * the year and period settings to a report, while getHeaderValue and getCellValue read the columns
 * and budgetWeb arrays that retrieveBudget built.
 */
package com.evronia.action.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.costinfo.BudgetEntryForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BudgetEntryAbstractAction extends ActionAbstract {
	
	/**
	 * Not created here, so setBudgetEntryForm must run before any other method. The rows and
	 * columns retrieveBudget stores on it are what saveBudget and the export methods later read.
	 */
	private BudgetEntryForm budgetEntryForm;
	
	public BudgetEntryAbstractAction() {
	}
	
	public void retrieveBudget() {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) ec.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		final WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		final ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		final Customer customer = (Customer) session.getAttribute("customer");
		final Locale customerLocale = (Locale) session.getAttribute("customerLanguage");
		
		try {
			ArrayList<BudgetPerYearCustomer> budgets = null;
			
			// Weekly budgets are requested from week 1 up to the number of weeks the customer's
			// locale gives the year, so the stored array covers the whole year and the page shows
			// a window of it. Any form type other than 0, 1 or 2 leaves budgets null, which ends
			// in the no-data exception below.
			if (budgetEntryForm.getFormType() == 1) {
				budgets = proxyAppServer.getCustomerMgr().getAllWeeklyBudgetsPerYearCustomer(budgetEntryForm.getYear(),
						customer.getID(), 1, ABSUtil.getWeeksInYear(budgetEntryForm.getYear(), customerLocale), webUser.getID());
			} else if (budgetEntryForm.getFormType() == 0) {
				budgets = proxyAppServer.getCustomerMgr().getAllMonthlyBudgetsPerYearCustomer(budgetEntryForm.getYear(),
						customer.getID(), webUser.getID(), false);
			} else if (budgetEntryForm.getFormType() == 2) {
				budgets = proxyAppServer.getCustomerMgr().getAllMonthlyBudgetsPerYearCustomer(budgetEntryForm.getYear(),
						customer.getID(), webUser.getID(), true);
			} 
			
			// Rows stored with only twelve periods are widened to thirteen. The values are copied
			// into a zero-filled array, and the new thirteenth update flag is set before and after
			// the flags are copied, so the added period is marked for update.
			if (budgetEntryForm.getFormType() == 2) { //13 months
				for (int i = 0; i < budgets.size(); i++) {
					if (budgets.get(i).getBudget().length == 12 ) {
						int[] budget = new int[13];
						System.arraycopy(budgets.get(i).getBudget(), 0, budget, 0, budgets.get(i).getBudget().length);
						budgets.get(i).setBudget(budget);
						boolean[] updateFlags = new boolean[13];
						updateFlags[12] = true;
						System.arraycopy(budgets.get(i).getUpdateFlags(), 0, updateFlags, 0, budgets.get(i).getUpdateFlags().length);
						budgets.get(i).setUpdateFlags(updateFlags);
						budgets.get(i).setUpdateFlags(12, true);
					}
				}
			}
			
			// The rows are stored on the form before the null check, so a lookup that yields
			// nothing leaves the form with no rows.
			budgetEntryForm.setBudgets(budgets);
			
			if (budgets == null) {
				// Thrown only to reach the catch below, which reports it on the page.
				// retrieveBudget itself never lets an error out.
				throw new NoDataFoundException("", "");
			} else {
				int i;
				DateFormatSymbols dfs = new DateFormatSymbols(customerLocale);
				// The short month names come from the customer's locale, and only the first twelve
				// are used as headings.
				String[] monthNames = dfs.getShortMonths();
				Iterator<BudgetPerYearCustomer> it = budgets.iterator();
				int first = 1, last = 12;
				BudgetPerYearCustomer pd;
				
				if (budgetEntryForm.getFormType() == 1) {
					first = budgetEntryForm.getFirstWeek();
					last = budgetEntryForm.getLastWeek();
				}
				
				// Weekly headings run from the form's first to last week inclusive. For example,
				// weeks 14 to 26 give Wk 14 through Wk 26, thirteen headings. The 13 or 14 passed
				// to each list is only its initial capacity.
				if (budgetEntryForm.getFormType() == 1) {
					if ((last - first) > 12) {
						budgetEntryForm.setColumns(new ArrayList<String>(14));
					} else {
						budgetEntryForm.setColumns(new ArrayList<String>(13));
					}
					
					for (i = first; i <= last; i++) {
						budgetEntryForm.getColumns().add("Wk " + i);
					}
				} else if (budgetEntryForm.getFormType() == 0) {
					budgetEntryForm.setColumns(new ArrayList<String>(12));
					
					for (i = 0; i < 12; i++) {
						budgetEntryForm.getColumns().add(monthNames[i]);
					}
				} else if (budgetEntryForm.getFormType() == 2) {
					budgetEntryForm.setColumns(new ArrayList<String>(13));
					
					for (i = 0; i < 13; i++) {
						budgetEntryForm.getColumns().add("" + (i + 1));
					}
				}
				
				while (it.hasNext()) {
					int start;
					pd = it.next();
					
					// Stored weekly budgets put week 1 at position 0, so the window starts at
					// first - 1. For example, first week 14 reads stored positions 13 onward.
					if (budgetEntryForm.getFormType() == 1) {
						start = first - 1;
					} else {
						start = 0;
					}
					
					// A weekly row holds 14 entries when the week range spans more than twelve
					// steps and 13 otherwise, so it shows at least thirteen weeks however short
					// the range is. Monthly rows hold 12 entries and thirteen-period rows hold 13.
					if (budgetEntryForm.getFormType() == 1) {
						if ((last - first) > 12) {
							pd.setBudgetWeb(new Integer[14]);
						} else {
							pd.setBudgetWeb(new Integer[13]);
						}
					} else if (budgetEntryForm.getFormType() == 0) {
						pd.setBudgetWeb(new Integer[12]);
					} else if (budgetEntryForm.getFormType() == 2) {
					    pd.setBudgetWeb(new Integer[13]);
					}
				
					// Entries 0 to 11 are filled for every type, and the branches below add
					// entries 12 and 13. For example, weeks 40 to 53 (53 - 40 = 13 > 12) start at
					// 39 and copy stored positions 39 to 52.
					for (i = 0; i <= 11; i++) {
						pd.getBudgetWeb()[i] = pd.getBudget(start + i);
					}
					
					if (budgetEntryForm.getFormType() == 1) {
						pd.getBudgetWeb()[12] = pd.getBudget(start + 12);
						
						if ((last - first) > 12) {
							pd.getBudgetWeb()[13] = pd.getBudget(start + 13);
						}
					}
					
					if (budgetEntryForm.getFormType() == 2) {
						pd.getBudgetWeb()[12] = pd.getBudget(start + 12);
					}
				}
			}
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve budget", t, facesContext);
		}
	}
	
	public void saveBudget() {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) ec.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		final ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
		final WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		
		try {
			// Only the weekly model shifts the writes. Edits go back to budget[firstWeek - 1 + i],
			// mirroring the read offset in retrieveBudget, so the first week must not change
			// between retrieve and save.
			boolean useWeeklyModel = budgetEntryForm.getFormType() == 1;
			int i;
			int first = useWeeklyModel ? budgetEntryForm.getFirstWeek() - 1 : 0;
			
			for (BudgetPerYearCustomer pd: budgetEntryForm.getBudgets()) {
				// Each budgetWeb entry is unboxed into the stored int array and flagged for
				// update. A null cell throws on unboxing, and the catch below reports it before
				// anything is sent.
				for (i = 0; i < pd.getBudgetWeb().length; i++) {
					pd.getBudget()[ first + i] = pd.getBudgetWeb()[i];
					pd.setUpdateFlags(first + i, true);
				}
			}
			
			// All rows go out in one call. Every visible period is flagged, including values the
			// user left unchanged.
			proxyAppServer.getCustomerMgr().updateBudgets(budgetEntryForm.getBudgets(), webUser.getID());
			
			// The logged detail is the year, with a space, Q and the quarter number appended for
			// the weekly model.
			String str = "" + budgetEntryForm.getYear();
			
			if (useWeeklyModel) {
				str += " Q" + budgetEntryForm.getQuarter();
			}
						
			Utils.logWebUserAction(WebEventType.SAVE_DATA, str);
		} catch (Throwable t) {
			WEBUtilities.handleException("Save budget", t, facesContext);
		}
	}
	
	public String reportBudgetEntryAction() {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) ec.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		final WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		final Customer customer = (Customer) session.getAttribute("customer");
		
		try {
			// This locale comes from the customerlocale session attribute, not the
			// customerLanguage attribute retrieveBudget uses, and it decides the weeks-in-year
			// value passed to the report.
			Locale userLocale = (Locale) session.getAttribute("customerlocale");
			
			ReportEngineNew ren = new ReportEngineNew("Budgets.rpt");
			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
			ren.setParameter("{?PARAM_YEAR}", String.valueOf(budgetEntryForm.getYear()));
			ren.setParameter("{?PARAM_WEEKS_IN_YEAR}", String.valueOf(ABSUtil.getWeeksInYear(budgetEntryForm.getYear(), userLocale)));
			
			boolean useWeeklyModel = budgetEntryForm.getFormType() == 1;
			
			// Non-weekly forms pass -1 as the quarter parameter.
			if (useWeeklyModel) {
				ren.setParameter("{?PARAM_QUARTER}", String.valueOf(budgetEntryForm.getQuarter()));
			} else {
				ren.setParameter("{?PARAM_QUARTER}", "-1");
			}
			ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUser.getLanguage().getCode()));
			ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
			
			// report_show is returned only if this call completes. Any exception here or above
			// logs the trace and falls through to report_failure.
			Utils.setUrlAttribute(ren, session, request, servletContext, userLocale);
			
			return "report_show";
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Budget Entry", t, facesContext);
		}
		
		return "report_failure";
	}
	
	public BudgetEntryForm getBudgetEntryForm() {
		return budgetEntryForm;
	}
	
	public void setBudgetEntryForm(BudgetEntryForm budgetEntryForm) {
		this.budgetEntryForm = budgetEntryForm;
	}
	
	/**
	 * Maps an export column key, compared without regard to case, to the row's department or a
	 * budgetWeb entry, and value must not be null. Columns 01 to 12 read entries 0 to 11 directly.
	 * Columns 13 and 14 give an empty string when the row's array is shorter, as with a 12-entry
	 * monthly row. A null entry prints as the text null.
	 */
	public String getCellValue(String value, Object rowObject) {
		String cellValue = "";
		BudgetPerYearCustomer budget = (BudgetPerYearCustomer) rowObject;
				
		if (value.equalsIgnoreCase("depNo")) {
			cellValue = String.valueOf(budget.getDepartment().getNumber());
		} else if (value.equalsIgnoreCase("depDesc")) {
			cellValue = budget.getDepartment().getDescription();
		} else if (value.equalsIgnoreCase("column_01")) {
			cellValue = String.valueOf(budget.getBudgetWeb()[0]);		
		} else if (value.equalsIgnoreCase("column_02")) {
			cellValue = String.valueOf(budget.getBudgetWeb()[1]);
		} else if (value.equalsIgnoreCase("column_03")) {
			cellValue = String.valueOf(budget.getBudgetWeb()[2]);	
		} else if (value.equalsIgnoreCase("column_04")) {
			cellValue = String.valueOf(budget.getBudgetWeb()[3]);	
		} else if (value.equalsIgnoreCase("column_05")) {
			cellValue = String.valueOf(budget.getBudgetWeb()[4]);	
		} else if (value.equalsIgnoreCase("column_06")) {
			cellValue = String.valueOf(budget.getBudgetWeb()[5]);	
		} else if (value.equalsIgnoreCase("column_07")) {
			cellValue = String.valueOf(budget.getBudgetWeb()[6]);	
		} else if (value.equalsIgnoreCase("column_08"))	{
			cellValue = String.valueOf(budget.getBudgetWeb()[7]);	
		} else if (value.equalsIgnoreCase("column_09")) {
			cellValue = String.valueOf(budget.getBudgetWeb()[8]);	
		} else if (value.equalsIgnoreCase("column_10")) {
			cellValue = String.valueOf(budget.getBudgetWeb()[9]);	
		} else if (value.equalsIgnoreCase("column_11")) {
			cellValue = String.valueOf(budget.getBudgetWeb()[10]);
		} else if (value.equalsIgnoreCase("column_12")) {
			cellValue = String.valueOf(budget.getBudgetWeb()[11]);
		} else if (value.equalsIgnoreCase("column_13")) {
		    cellValue = String.valueOf(budget.getBudgetWeb().length > 12 ? (Object) budget.getBudgetWeb()[12] : "");
		} else if (value.equalsIgnoreCase("column_14")) {
		    cellValue = String.valueOf(budget.getBudgetWeb().length > 13 ? (Object) budget.getBudgetWeb()[13] : "");
		} 
		
		return cellValue;
	}

	/**
	 * The same file name is used for every form type, weekly included.
	 */
	public String getExcelFilename() {
		return "BudgetEntryPerMonth";
	}

	public String getExcelTitle() {
		return Utils.translate("prompt.budgetform.title");
	}

	public FormBasic getFormBasic() {
		return budgetEntryForm;
	}

	/**
	 * Returns translated department headings, or the heading retrieveBudget stored at that
	 * column's position. Columns 01 to 12 need at least twelve headings, while columns 13 and 14
	 * are blank when fewer exist. value must not be null.
	 */
	public String getHeaderValue(String value) {
		String cellValue = "";
		
		if (value.equalsIgnoreCase("depNo")) {
			cellValue = Utils.translate("prompt.budgetform.depNo");
		} else if (value.equalsIgnoreCase("depDesc")) {
			cellValue = Utils.translate("prompt.budgetform.depDesc");
		} else if (value.equalsIgnoreCase("column_01")) {
			cellValue = (String) budgetEntryForm.getColumns().get(0);		
		} else if (value.equalsIgnoreCase("column_02")) {
			cellValue = (String) budgetEntryForm.getColumns().get(1);
		} else if (value.equalsIgnoreCase("column_03")) {
			cellValue = (String) budgetEntryForm.getColumns().get(2);	
		} else if (value.equalsIgnoreCase("column_04")) {
			cellValue = (String) budgetEntryForm.getColumns().get(3);	
		} else if (value.equalsIgnoreCase("column_05")) {
			cellValue = (String) budgetEntryForm.getColumns().get(4);	
		} else if (value.equalsIgnoreCase("column_06")) {
			cellValue = (String) budgetEntryForm.getColumns().get(5);	
		} else if (value.equalsIgnoreCase("column_07")) {
			cellValue = (String) budgetEntryForm.getColumns().get(6);	
		} else if (value.equalsIgnoreCase("column_08"))	{
			cellValue = (String) budgetEntryForm.getColumns().get(7);	
		} else if (value.equalsIgnoreCase("column_09")) {
			cellValue = (String) budgetEntryForm.getColumns().get(8);	
		} else if (value.equalsIgnoreCase("column_10")) {
			cellValue = (String) budgetEntryForm.getColumns().get(9);	
		} else if (value.equalsIgnoreCase("column_11")) {
			cellValue = (String) budgetEntryForm.getColumns().get(10);
		} else if (value.equalsIgnoreCase("column_12")) {
			cellValue = (String) budgetEntryForm.getColumns().get(11);
		} else if (value.equalsIgnoreCase("column_13")) {
		    cellValue = budgetEntryForm.getColumns().size() > 12 ? (String) budgetEntryForm.getColumns().get(12) : "";
		} else if (value.equalsIgnoreCase("column_14")) {
		    cellValue = budgetEntryForm.getColumns().size() > 13 ? (String) budgetEntryForm.getColumns().get(13) : "";
		}
		
		return cellValue;
	}
}
