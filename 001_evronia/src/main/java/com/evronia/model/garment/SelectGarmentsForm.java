/*
 * Holds garment selection criteria on top of the wearer and department criteria it inherits, so
 * one object carries a full filter. Functions and products each have an "all" flag plus from/to
 * and min/max code pairs. Activity codes, product groups, transaction types and delivery dates are
 * stored as bare bounds. The class only stores values: nothing here compares from against to or
 * clamps them to min and max.
 */
package com.evronia.model.garment;

import java.util.Date;

public class SelectGarmentsForm extends SelectWearersForm
{
    /**
     * Starts true via the constructor; the matching from/to codes are kept even while it is true,
     * since setting one never resets the other.
     */
    private boolean allFunctions;
    /**
     * String bounds start null, so code that reads them before the form is filled must handle
     * null.
     */
    private String fromFunctionCode;
    private String toFunctionCode;
    private String minFunctionCode;
    private String maxFunctionCode;
    private boolean allProducts;
    private String fromProductCode;
    private String toProductCode;
    private String minProductCode;
    private String maxProductCode;
    /**
     * Both display flags default to false and are independent of the range criteria.
     */
    private boolean showModifications;
    private boolean showFlags;
    /**
     * Activity and product group ranges have no all flag beside them, unlike functions and
     * products.
     */
    private String fromActivityCode;
    private String toActivityCode;
    private String fromProductGroupCode;
    private String toProductGroupCode;
    /**
     * Transaction type bounds are longs and start at 0, not null, so an unset bound cannot be told
     * apart from a chosen 0.
     */
    private long fromTransTypeNo;
    private long toTransTypeNo;
    /**
     * The min/max transaction pair is named differently from the from/to type pair but is stored
     * the same way; nothing links the two.
     */
    private long minTransaction;
    private long maxTransaction;
    private String minProductGroupCode;
    private String maxProductGroupCode;
    private String minActivityCode;
    private String maxActivityCode;

    /**
     * Delivery dates start null; the getters hand back the same Date instance that was set, so
     * changing that object later changes the form's value.
     */
    private Date toDeliveryDate;
    private Date fromDeliveryDate;

    public Date getToDeliveryDate()
    {
        return toDeliveryDate;
    }

    public void setToDeliveryDate(Date toDeliveryDate)
    {
        this.toDeliveryDate = toDeliveryDate;
    }

    public Date getFromDeliveryDate()
    {
        return fromDeliveryDate;
    }

    public void setFromDeliveryDate(Date fromDeliveryDate)
    {
        this.fromDeliveryDate = fromDeliveryDate;
    }

    /**
     * super() first runs the wearer and base constructors, setting all departments and all wearers
     * true and print selections false, before the two garment flags are set.
     */
    public SelectGarmentsForm()
    {
        super();
        allFunctions = true;
        allProducts = true;
    }

    public String getMaxActivityCode()
    {
        return maxActivityCode;
    }

    public void setMaxActivityCode(String maxActivityCode)
    {
        this.maxActivityCode = maxActivityCode;
    }

    public String getMinActivityCode()
    {
        return minActivityCode;
    }

    public void setMinActivityCode(String minActivityCode)
    {
        this.minActivityCode = minActivityCode;
    }

    public String getMaxProductGroupCode()
    {
        return maxProductGroupCode;
    }

    public void setMaxProductGroupCode(String maxProductGroupCode)
    {
        this.maxProductGroupCode = maxProductGroupCode;
    }

    public String getMinProductGroupCode()
    {
        return minProductGroupCode;
    }

    public void setMinProductGroupCode(String minProductGroupCode)
    {
        this.minProductGroupCode = minProductGroupCode;
    }

    public boolean isAllFunctions()
    {
        return allFunctions;
    }

    public void setAllFunctions(boolean allFunctions)
    {
        this.allFunctions = allFunctions;
    }

    public String getFromFunctionCode()
    {
        return fromFunctionCode;
    }

    public void setFromFunctionCode(String fromFunctionCode)
    {
        this.fromFunctionCode = fromFunctionCode;
    }

    public String getToFunctionCode()
    {
        return toFunctionCode;
    }

    public void setToFunctionCode(String toFunctionCode)
    {
        this.toFunctionCode = toFunctionCode;
    }

    public String getMinFunctionCode()
    {
        return minFunctionCode;
    }

    public void setMinFunctionCode(String minFunctionCode)
    {
        this.minFunctionCode = minFunctionCode;
    }

    public String getMaxFunctionCode()
    {
        return maxFunctionCode;
    }

    public void setMaxFunctionCode(String maxFunctionCode)
    {
        this.maxFunctionCode = maxFunctionCode;
    }

    public boolean isAllProducts()
    {
        return allProducts;
    }

    public void setAllProducts(boolean allProducts)
    {
        this.allProducts = allProducts;
    }

    public String getFromProductCode()
    {
        return fromProductCode;
    }

    public void setFromProductCode(String fromProductCode)
    {
        this.fromProductCode = fromProductCode;
    }

    public String getToProductCode()
    {
        return toProductCode;
    }

    public void setToProductCode(String toProductCode)
    {
        this.toProductCode = toProductCode;
    }

    public String getMinProductCode()
    {
        return minProductCode;
    }

    public void setMinProductCode(String minProductCode)
    {
        this.minProductCode = minProductCode;
    }

    public String getMaxProductCode()
    {
        return maxProductCode;
    }

    public void setMaxProductCode(String maxProductCode)
    {
        this.maxProductCode = maxProductCode;
    }

    public boolean isShowModifications()
    {
        return showModifications;
    }

    public void setShowModifications(boolean showModifications)
    {
        this.showModifications = showModifications;
    }

    public boolean isShowFlags()
    {
        return showFlags;
    }

    public void setShowFlags(boolean showFlags)
    {
        this.showFlags = showFlags;
    }

    public String getFromActivityCode()
    {
        return fromActivityCode;
    }

    public void setFromActivityCode(String fromActivityCode)
    {
        this.fromActivityCode = fromActivityCode;
    }

    public String getToActivityCode()
    {
        return toActivityCode;
    }

    public void setToActivityCode(String toActivityCode)
    {
        this.toActivityCode = toActivityCode;
    }

    public String getFromProductGroupCode()
    {
        return fromProductGroupCode;
    }

    public void setFromProductGroupCode(String fromProductGroupCode)
    {
        this.fromProductGroupCode = fromProductGroupCode;
    }

    public String getToProductGroupCode()
    {
        return toProductGroupCode;
    }

    public void setToProductGroupCode(String toProductGroupCode)
    {
        this.toProductGroupCode = toProductGroupCode;
    }

    public long getFromTransTypeNo()
    {
        return fromTransTypeNo;
    }

    /**
     * The parameter is named as an id but is stored unchanged as the from transaction type number.
     */
    public void setFromTransTypeNo(long fromTransTypeId)
    {
        this.fromTransTypeNo = fromTransTypeId;
    }

    public long getToTransTypeNo()
    {
        return toTransTypeNo;
    }

    public void setToTransTypeNo(long toTransTypeId)
    {
        this.toTransTypeNo = toTransTypeId;
    }

    public long getMaxTransaction()
    {
        return maxTransaction;
    }

    public void setMaxTransaction(long maxTransaction)
    {
        this.maxTransaction = maxTransaction;
    }

    public long getMinTransaction()
    {
        return minTransaction;
    }

    public void setMinTransaction(long minTransaction)
    {
        this.minTransaction = minTransaction;
    }

}
