package com.evronia.model.costinfo;

import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;

import com.evronia.model.FormBasic;
import com.evronia.util.AbsSelectItem;

import java.util.Date;
import java.util.List;

/**
 * Form bean for target usage per budget unit, with one selection set and result list filtered by
 * department and another filtered by product.
 */
public class TargetUsagePerBudgetUnitForm extends FormBasic 
{
  /**
   * Each option list is null until its setter runs, so views must handle a list that has not been
   * loaded.
   */
  private List<AbsSelectItem> budgetUnits;
  private List<AbsSelectItem> departments;
  private List<AbsSelectItem> products;
  private List<AbsSelectItem> sizes;
  private List<AbsSelectItem> finishingMethods;
  /**
   * The selected ids are primitive longs, so a missing selection reads as 0 and can never be null.
   */
  private long selectedBudgetUnitId;
  private long selectedDepartmentId;
  private long selectedProductId;
  private long selectedSizeId;
  private long selectedFinMethodId;
  /**
   * The department view and the product view each keep their own start and valid-at dates, so
   * changing one view leaves the other view's dates unchanged.
   */
  private Date startDateByDepartment;
  private Date validAtDateByDepartment;
  private Date startDateByProduct;
  private Date validAtDateByProduct;
  /**
   * Results are held separately for the department view and the product view, so both can be
   * filled at the same time.
   */
  private List<TargetUsagePerBudgetUnitDTO> unitsByDepartment;
  private List<TargetUsagePerBudgetUnitDTO> unitsByProduct;

  
  /**
   * @return the budgetUnits
   */
  public List<AbsSelectItem> getBudgetUnits()
  {
    return budgetUnits;
  }
  
  /**
   * @param budgetUnits the budgetUnits to set
   */
  public void setBudgetUnits(List<AbsSelectItem> budgetUnits)
  {
    this.budgetUnits = budgetUnits;
  }
  
  /**
   * @return the departments
   */
  public List<AbsSelectItem> getDepartments() 
  {
    return departments;
  }
  
  /**
   * @param departments the departments to set
   */
  public void setDepartments(List<AbsSelectItem> departments) 
  {
    this.departments = departments;
  }
  
  /**
   * @return the startDateByDepartment
   */
  public Date getStartDateByDepartment() 
  {
    return startDateByDepartment;
  }
  
  /**
   * @param startDateByDepartment the startDateByDepartment to set
   */
  public void setStartDateByDepartment(Date startDateByDepartment) 
  {
    this.startDateByDepartment = startDateByDepartment;
  }
  
  /**
   * @return the validAtDateByDepartment
   */
  public Date getValidAtDateByDepartment() 
  {
    return validAtDateByDepartment;
  }
  
  /**
   * @param validAtDateByDepartment the validAtDateByDepartment to set
   */
  public void setValidAtDateByDepartment(Date validAtDateByDepartment) 
  {
    this.validAtDateByDepartment = validAtDateByDepartment;
  }
  
  /**
   * @return the selectedBudgetUnitId
   */
  public long getSelectedBudgetUnitId() 
  {
    return selectedBudgetUnitId;
  }
  
  /**
   * @param selectedBudgetUnitId the selectedBudgetUnitId to set
   */
  public void setSelectedBudgetUnitId(long selectedBudgetUnitId) 
  {
    this.selectedBudgetUnitId = selectedBudgetUnitId;
  }
  
  /**
   * @return the selectedDepartmentId
   */
  public long getSelectedDepartmentId() 
  {
    return selectedDepartmentId;
  }
  
  /**
   * @param selectedDepartmentId the selectedDepartmentId to set
   */
  public void setSelectedDepartmentId(long selectedDepartmentId) 
  {
    this.selectedDepartmentId = selectedDepartmentId;
  }
  
  /**
   * @return the unitsByDepartment
   */
  public List<TargetUsagePerBudgetUnitDTO> getUnitsByDepartment() 
  {
    return unitsByDepartment;
  }
  
  /**
   * @param unitsByDepartment the unitsByDepartment to set
   */
  public void setUnitsByDepartment(
      List<TargetUsagePerBudgetUnitDTO> unitsByDepartment) 
  {
    this.unitsByDepartment = unitsByDepartment;
  }

  /**
   * @return the products
   */
  public List<AbsSelectItem> getProducts() 
  {
    return products;
  }

  /**
   * @param products the products to set
   */
  public void setProducts(List<AbsSelectItem> products) 
  {
    this.products = products;
  }

  /**
   * @return the sizes
   */
  public List<AbsSelectItem> getSizes() 
  {
    return sizes;
  }

  /**
   * @param sizes the sizes to set
   */
  public void setSizes(List<AbsSelectItem> sizes) 
  {
    this.sizes = sizes;
  }

  /**
   * @return the finishingMethods
   */
  public List<AbsSelectItem> getFinishingMethods() 
  {
    return finishingMethods;
  }

  /**
   * @param finishingMethods the finishingMethods to set
   */
  public void setFinishingMethods(List<AbsSelectItem> finishingMethods) 
  {
    this.finishingMethods = finishingMethods;
  }

  /**
   * @return the selectedProductId
   */
  public long getSelectedProductId() 
  {
    return selectedProductId;
  }

  /**
   * @param selectedProductId the selectedProductId to set
   */
  public void setSelectedProductId(long selectedProductId) 
  {
    this.selectedProductId = selectedProductId;
  }

  /**
   * @return the selectedSizeId
   */
  public long getSelectedSizeId() 
  {
    return selectedSizeId;
  }

  /**
   * @param selectedSizeId the selectedSizeId to set
   */
  public void setSelectedSizeId(long selectedSizeId) 
  {
    this.selectedSizeId = selectedSizeId;
  }

  /**
   * @return the selectedFinMethodId
   */
  public long getSelectedFinMethodId() 
  {
    return selectedFinMethodId;
  }

  /**
   * @param selectedFinMethodId the selectedFinMethodId to set
   */
  public void setSelectedFinMethodId(long selectedFinMethodId) 
  {
    this.selectedFinMethodId = selectedFinMethodId;
  }

  /**
   * @return the startDateByProduct
   */
  public Date getStartDateByProduct() 
  {
    return startDateByProduct;
  }

  /**
   * @param startDateByProduct the startDateByProduct to set
   */
  public void setStartDateByProduct(Date startDateByProduct) 
  {
    this.startDateByProduct = startDateByProduct;
  }

  /**
   * @return the validAtDateByProduct
   */
  public Date getValidAtDateByProduct() 
  {
    return validAtDateByProduct;
  }

  /**
   * @param validAtDateByProduct the validAtDateByProduct to set
   */
  public void setValidAtDateByProduct(Date validAtDateByProduct) 
  {
    this.validAtDateByProduct = validAtDateByProduct;
  }

  /**
   * @return the unitsByProduct
   */
  public List<TargetUsagePerBudgetUnitDTO> getUnitsByProduct() 
  {
    return unitsByProduct;
  }

  /**
   * @param unitsByProduct the unitsByProduct to set
   */
  public void setUnitsByProduct(List<TargetUsagePerBudgetUnitDTO> unitsByProduct) 
  {
    this.unitsByProduct = unitsByProduct;
  }
  
}
