/*
 * Holds the entries of an order request for a faces page: reason, requested and initial delivery
 * dates, reference, remark, product, e-mail flag and required budget. It also reads one flag
 * straight from the HTTP session. Most members only store and return what they are given. Two add
 * behaviour: the reason ID getter substitutes 0 for an unset reason, and the wearer-budget check
 * looks up the current request's session on every call instead of keeping a field.
 */
package com.evronia.model.garment;

import com.evronia.util.IAbsSessionManagedBean;

import java.util.ArrayList;
import java.util.Date;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AddWorkOrderForm implements IAbsSessionManagedBean
{
  private Long reasonID;
  private Date requestedDeliveryDate;
  private Date initialDeliveryDate;
  /**
   * Unlike the delivery dates, the current and future dates are java.sql.Date values, so their
   * getters and setters take that narrower type.
   */
  private java.sql.Date currentDate;
  private String referenceStr;
  private boolean phasedDelivery;
  private String formatPattern;
  private boolean sendEmail;
  private String remark;
  private String productDescription;
  private long productID;
  private String multipleProductDescription;
  private java.sql.Date futureDate;
  private int requiredBudget;
  private ArrayList replaceData;

  public int getRequiredBudget()
  {
    return requiredBudget;
  }

  public void setRequiredBudget(int requiredBudget)
  {
    this.requiredBudget = requiredBudget;
  }
  
  public long getProductID()
  {
    return productID;
  }

  public void setProductID(long productID)
  {
    this.productID = productID;
  }

  public String getProductDescription()
  {
    return productDescription;
  }

  public void setProductDescription(String productDescription)
  {
    this.productDescription = productDescription;
  }
  
  public ArrayList getReplaceData(){
    return this.replaceData;
  }
  
  public void setReplaceData(ArrayList replaceData){
    this.replaceData = replaceData;
  }
  
  public String getRemark() {
    return this.remark;
  }
  
  public void setRemark(String remark) {
    this.remark = remark;
  }
  
  
  public boolean isSendEmail() {
    return sendEmail;
  }

  public void setSendEmail(boolean sendEmail) {
    this.sendEmail = sendEmail;
  }
  
  /**
   * Returns 0 when no reason has been set, so callers comparing or unboxing the result do not meet
   * null; the field itself stays null until a value is set.
   */
  public Long getReasonID()
  {
    return this.reasonID==null?0L:reasonID;
  }

  public void setReasonID(Long reasonID)
  {
    this.reasonID = reasonID;
  }

  public Date getRequestedDeliveryDate()
  {
    return requestedDeliveryDate;
  }

  public void setRequestedDeliveryDate(Date requestedDeliveryDate)
  {
    this.requestedDeliveryDate = requestedDeliveryDate;
  }

  public String getReferenceStr()
  {
    return referenceStr;
  }

  public void setReferenceStr(String referenceStr)
  {
    this.referenceStr = referenceStr;
  }

  /**
   * Uses the get prefix for a boolean; bean property lookup accepts this, so the property name
   * stays phasedDelivery.
   */
  public boolean getPhasedDelivery()
  {
    return this.phasedDelivery;
  }

  public void setPhasedDelivery(boolean phasedDelivery)
  {
    this.phasedDelivery = phasedDelivery;
  }
  
  public String getFormatPattern(){
    return formatPattern;
  }

  public void setFormatPattern(String formatPattern){
    this.formatPattern = formatPattern;
  }
  
  public String getMultipleProductDescription()
  {
    return multipleProductDescription;
  }

  public void setMultipleProductDescription(String multipleProductDescription)
  {
    this.multipleProductDescription = multipleProductDescription;
  }
  
  public Date getInitialDeliveryDate()
  {
    return initialDeliveryDate;
  }

  public void setInitialDeliveryDate(Date initialDeliveryDate)
  {
    this.initialDeliveryDate = initialDeliveryDate;
  }

  public java.sql.Date getCurrentDate(){
    return currentDate;
  }

  public void setCurrentDate(java.sql.Date currentDate){
    this.currentDate = currentDate;
  }

  public java.sql.Date getFutureDate(){
    return futureDate;
  }

  public void setFutureDate(java.sql.Date futureDate){
    this.futureDate = futureDate;
  }

    /**
     * Needs an active FacesContext, so it works only while a faces request is being handled;
     * getSession() without an argument creates a session if none exists. The attribute
     * wearerGarmentsBudget must be present, since the Boolean is unboxed into the primitive return
     * value.
     */
    public boolean isWearerGarmentBudget() {
        ExternalContext externalContext = 
          FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request  = (HttpServletRequest)externalContext.getRequest();
        HttpSession session = request.getSession();
        return (Boolean) session.getAttribute("wearerGarmentsBudget");
    }
}
