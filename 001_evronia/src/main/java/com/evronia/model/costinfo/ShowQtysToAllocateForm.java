/*
 * Carries the values of a quantity-allocation screen: ordered, delivered and still-to-allocate
 * amounts for a dip and department, plus the source department chosen from a list of departments.
 * The class only stores values; its one piece of logic is that the to-be-allocated amount is held
 * as a primitive, so a null written through its boxed setter becomes 0.
 */
package com.evronia.model.costinfo;

import obvatia.bl.customer.Department;

import com.evronia.model.FormBasic;

import java.util.ArrayList;
import java.util.List;

public class ShowQtysToAllocateForm extends FormBasic
{
  private long date;
  private long ordered;
  private long delivered;
  private long toBeAllocated;
  private long dipID;
  private long depID;
  private boolean bulkDip;
  
  private long fromDepNr;
  private long fromDepID;
  private String fromDepDesc;
  private boolean refreshProducts;
  private ArrayList<Department> departmentsList;
  /**
   * Starts as an empty list, so the getter returns non-null until a caller sets null; the setter
   * keeps the caller's list itself.
   */
  private List fromDepartments = new ArrayList();

  /**
   * @return the fromDepartments
   */
  public List getFromDepartments() 
  {
    return fromDepartments;
  }

  /**
   * @param fromDepartments the fromDepartments to set
   */
  public void setFromDepartments(List fromDepartments) 
  {
    this.fromDepartments = fromDepartments;
  }
  
  public boolean isBulkDip()
  {
    return bulkDip;
  }

  public void setBulkDip(boolean bulkDip)
  {
    this.bulkDip = bulkDip;
  }
  
  public long getDepID()
  {
    return depID;
  }

  public void setDepID(long depID)
  {
    this.depID = depID;
  }

  public long getDipID()
  {
    return dipID;
  }

  public void setDipID(long dipID)
  {
    this.dipID = dipID;
  }
  
  public long getFromDepNr()
  {
    return fromDepNr;
  }

  public void setFromDepNr(long fromDepNr)
  {
    this.fromDepNr = fromDepNr;
  }

  public long getFromDepID()
  {
    return fromDepID;
  }

  public void setFromDepID(long fromDepID)
  {
    this.fromDepID = fromDepID;
  }
  
  public boolean isRefreshProducts() 
  {
    return refreshProducts;
  }

  public void setRefreshProducts(boolean refreshProducts) 
  {
    this.refreshProducts = refreshProducts;
  }

  public ArrayList<Department> getDepartmentsList()
  {
    return departmentsList;
  }

  public void setDepartmentsList(ArrayList<Department> departmentsList)
  {
    this.departmentsList = departmentsList;
  }

  public long getDate() {
    return date;
  }

  public void setDate(long date) {
    this.date = date;
  }
 
  public long getOrdered() {
    return ordered;
  }

  public void setOrdered(long ordered) {
    this.ordered = ordered;
  }

  public long getDelivered() {
    return delivered;
  }

  public void setDelivered(long delivered) {
    this.delivered = delivered;
  }

  /**
   * Returns the primitive field boxed, so callers never get null here even though the declared
   * type is Long.
   */
  public Long getToBeAllocated() {
    return toBeAllocated;
  }

  /**
   * A null argument stores 0; without the check, assigning null to the long field would throw a
   * NullPointerException on unboxing.
   */
  public void setToBeAllocated(Long toBeAllocated) {
    if(toBeAllocated==null)
      this.toBeAllocated=0L;
    else
      this.toBeAllocated = toBeAllocated;
  }
  
  public String getFromDepDesc() {
    return fromDepDesc;
  }

  public void setFromDepDesc(String fromDepDesc) {
    this.fromDepDesc = fromDepDesc;
  }

 
}
