package com.evronia.model.costinfo;

import com.evronia.action.SaveProperty;
import com.evronia.model.FormBasic;

import java.util.Date;

/**
 * Form bean for the budget report; every value is a plain field with no validation, so range
 * checks on months, weeks and years happen wherever the form is read.
 */
public class ReportBudgetForm extends FormBasic
{
  private int maxWeeksInFromYear;
  private int maxWeeksInToYear;
  private int level;
  private int show;
  private int fromMonth;
  private int fromYear;
  private int toMonth;
  private int toYear;
  private int fromWeek;
  private int toWeek;
  /**
   * Only this field carries the SaveProperty marker among the fields here, so it alone is tagged
   * for whatever persistence reads that annotation.
   */
  @SaveProperty("")
  private boolean budgetRelevantProducts = false;
  private boolean pageBreakOnSelectedLevel = false;
  private boolean departmentPickListDisabled = false;
  private boolean showLevelDisabled = false;
  private boolean submitBtnDisabled = false;
  private boolean budgetReallocate = false;
  /**
   * The two dates are left out of reset(), so a reset form keeps the previous fromDate and toDate
   * until they are set again.
   */
  private Date fromDate;
  private Date toDate;

  /**
   * Returns every numeric field to 0 and every flag to false; fromDate and toDate are not touched.
   */
  @Override
  public void reset()
  {
    // A zero here means no week limit is known yet, not a year with zero weeks.
    this.maxWeeksInFromYear = 0;
    this.maxWeeksInToYear = 0;
    this.level = 0;
    this.show = 0;
    this.fromMonth = 0;
    this.fromYear = 0;
    this.toMonth = 0;
    this.toYear = 0;
    this.fromWeek = 0;
    this.toWeek = 0;
    this.budgetRelevantProducts = false;
    this.pageBreakOnSelectedLevel = false;
    this.departmentPickListDisabled = false;
    this.showLevelDisabled = false;
    this.submitBtnDisabled = false;
    this.budgetReallocate = false;
  }

  /**
   * @return the maxWeeksInFromYear
   */
  public int getMaxWeeksInFromYear()
  {
    return maxWeeksInFromYear;
  }

  /**
   * @param maxWeeksInFromYear the maxWeeksInFromYear to set
   */
  public void setMaxWeeksInFromYear(int maxWeeksInFromYear)
  {
    this.maxWeeksInFromYear = maxWeeksInFromYear;
  }

  /**
   * @return the maxWeeksInToYear
   */
  public int getMaxWeeksInToYear()
  {
    return maxWeeksInToYear;
  }

  /**
   * @param maxWeeksInToYear the maxWeeksInToYear to set
   */
  public void setMaxWeeksInToYear(int maxWeeksInToYear)
  {
    this.maxWeeksInToYear = maxWeeksInToYear;
  }

  /**
   * @return the level
   */
  public int getLevel()
  {
    return level;
  }

  /**
   * @param level the level to set
   */
  public void setLevel(int level)
  {
    this.level = level;
  }

  /**
   * @return the show
   */
  public int getShow()
  {
    return show;
  }

  /**
   * @param show the show to set
   */
  public void setShow(int show)
  {
    this.show = show;
  }

  /**
   * @return the fromMonth
   */
  public int getFromMonth()
  {
    return fromMonth;
  }

  /**
   * @param fromMonth the fromMonth to set
   */
  public void setFromMonth(int fromMonth)
  {
    this.fromMonth = fromMonth;
  }

  /**
   * @return the fromYear
   */
  public int getFromYear()
  {
    return fromYear;
  }

  /**
   * @param fromYear the fromYear to set
   */
  public void setFromYear(int fromYear)
  {
    this.fromYear = fromYear;
  }

  /**
   * @return the toMonth
   */
  public int getToMonth()
  {
    return toMonth;
  }

  /**
   * @param toMonth the toMonth to set
   */
  public void setToMonth(int toMonth)
  {
    this.toMonth = toMonth;
  }

  /**
   * @return the toYear
   */
  public int getToYear()
  {
    return toYear;
  }

  /**
   * @param toYear the toYear to set
   */
  public void setToYear(int toYear)
  {
    this.toYear = toYear;
  }

  /**
   * @return the fromWeek
   */
  public int getFromWeek()
  {
    return fromWeek;
  }

  /**
   * @param fromWeek the fromWeek to set
   */
  public void setFromWeek(int fromWeek)
  {
    this.fromWeek = fromWeek;
  }

  /**
   * @return the toWeek
   */
  public int getToWeek()
  {
    return toWeek;
  }

  /**
   * @param toWeek the toWeek to set
   */
  public void setToWeek(int toWeek)
  {
    this.toWeek = toWeek;
  }

  /**
   * @return the budgetRelevantProducts
   */
  public boolean getBudgetRelevantProducts()
  {
    return budgetRelevantProducts;
  }

  /**
   * @param budgetRelevantProducts the budgetRelevantProducts to set
   */
  public void setBudgetRelevantProducts(boolean budgetRelevantProducts)
  {
    this.budgetRelevantProducts = budgetRelevantProducts;
  }

  public boolean isPageBreakOnSelectedLevel()
  {
    return pageBreakOnSelectedLevel;
  }

  public void setPageBreakOnSelectedLevel(boolean pageBreakOnSelectedLevel)
  {
    this.pageBreakOnSelectedLevel = pageBreakOnSelectedLevel;
  }

  /**
   * @return the departmentPickListDisabled
   */
  public boolean isDepartmentPickListDisabled()
  {
    return departmentPickListDisabled;
  }

  /**
   * @param departmentPickListDisabled the departmentPickListDisabled to set
   */
  public void setDepartmentPickListDisabled(boolean departmentPickListDisabled)
  {
    this.departmentPickListDisabled = departmentPickListDisabled;
  }

  /**
   * @return the showLevelDisabled
   */
  public boolean isShowLevelDisabled()
  {
    return showLevelDisabled;
  }

  /**
   * @param showLevelDisabled the showLevelDisabled to set
   */
  public void setShowLevelDisabled(boolean showLevelDisabled)
  {
    this.showLevelDisabled = showLevelDisabled;
  }

  /**
   * @return the submitBtnDisabled
   */
  public boolean isSubmitBtnDisabled()
  {
    return submitBtnDisabled;
  }

  /**
   * @param submitBtnDisabled the submitBtnDisabled to set
   */
  public void setSubmitBtnDisabled(boolean submitBtnDisabled)
  {
    this.submitBtnDisabled = submitBtnDisabled;
  }

  public Date getFromDate() {
    return fromDate;
  }

  public void setFromDate(Date fromDate) {
    this.fromDate = fromDate;
  }

  public Date getToDate() {
    return toDate;
  }

  public void setToDate(Date toDate) {
    this.toDate = toDate;
  }

  /**
   * @return the budgetReallocate
   */
  public boolean isBudgetReallocate() {
    return budgetReallocate;
  }

  /**
   * @param budgetReallocate the budgetReallocate to set
   */
  public void setBudgetReallocate(boolean budgetReallocate) {
    this.budgetReallocate = budgetReallocate;
  }

}
