/*
 * Selection criteria for work orders, with their own department and wearer ranges rather than the
 * wearer form's fields, plus a work order number range, a work order type and a single reason
 * code. Each range is an all flag with from/to and min/max numbers, stored without checks.
 */
package com.evronia.model.garment;

public class SelectWorkordersForm extends SelectForm
{
    /**
     * Values for woType, which the field initializer sets to WO_TYPE_ALL.
     */
    public static final int WO_TYPE_ALL = 1;
    public static final int WO_TYPE_PENDING = 2;
    public static final int WO_TYPE_WAITING = 3;

    /**
     * Unlike the other all flags, this one is not set in the constructor, so it starts false.
     */
    private boolean allWorkOrders;
    /**
     * Number bounds are longs and start at 0, so an unset bound reads the same as a chosen 0.
     */
    private long fromWorkOrderNo;
    private long toWorkOrderNo;
    private long minWorkOrderNo;
    private long maxWorkOrderNo;
    /**
     * The initializer runs after super() and before the constructor body, so a new form always has
     * type 1.
     */
    private int woType = WO_TYPE_ALL;
    private boolean allDepartments;
    /**
     * These department and wearer fields mirror the ones in the wearer selection form but are
     * separate fields, so values set there do not reach this form.
     */
    private long fromDepartmentNo;
    private long toDepartmentNo;
    private long minDepartmentNo;
    private long maxDepartmentNo;
    private boolean allWearers;
    private long fromWearerNo;
    private long toWearerNo;
    private long minWearerNo;
    private long maxWearerNo;
    /**
     * Reason codes are picked as one id, not a range; reasonCodeId starts at 0 and is kept even
     * while allReasonCodes is true.
     */
    private boolean allReasonCodes;
    private long reasonCodeId;

    /**
     * Sets three of the four all flags true; work orders stay false, and sort order and print
     * selections come from SelectForm.
     */
    public SelectWorkordersForm()
    {
        super();
        allWearers = true;
        allDepartments = true;
        allReasonCodes = true;
    }

    public boolean isAllReasonCodes()
    {
        return allReasonCodes;
    }

    public void setAllReasonCodes(boolean allReasonCodes)
    {
        this.allReasonCodes = allReasonCodes;
    }

    public long getReasonCodeId()
    {
        return reasonCodeId;
    }

    public void setReasonCodeId(long reasonCodeId)
    {
        this.reasonCodeId = reasonCodeId;
    }

    public boolean isAllDepartments()
    {
        return allDepartments;
    }

    public void setAllDepartments(boolean allDepartments)
    {
        this.allDepartments = allDepartments;
    }

    public boolean isAllWearers()
    {
        return allWearers;
    }

    public void setAllWearers(boolean allWearers)
    {
        this.allWearers = allWearers;
    }

    public boolean isAllWorkOrders()
    {
        return allWorkOrders;
    }

    public void setAllWorkOrders(boolean allWorkOrders)
    {
        this.allWorkOrders = allWorkOrders;
    }

    public long getFromDepartmentNo()
    {
        return fromDepartmentNo;
    }

    public void setFromDepartmentNo(long fromDepartmentNo)
    {
        this.fromDepartmentNo = fromDepartmentNo;
    }

    public long getFromWearerNo()
    {
        return fromWearerNo;
    }

    public void setFromWearerNo(long fromWearerNo)
    {
        this.fromWearerNo = fromWearerNo;
    }

    public long getFromWorkOrderNo()
    {
        return fromWorkOrderNo;
    }

    public void setFromWorkOrderNo(long fromWorkOrderNo)
    {
        this.fromWorkOrderNo = fromWorkOrderNo;
    }

    public long getMaxDepartmentNo()
    {
        return maxDepartmentNo;
    }

    public void setMaxDepartmentNo(long maxDepartmentNo)
    {
        this.maxDepartmentNo = maxDepartmentNo;
    }

    public long getMaxWearerNo()
    {
        return maxWearerNo;
    }

    public void setMaxWearerNo(long maxWearerNo)
    {
        this.maxWearerNo = maxWearerNo;
    }

    public long getMaxWorkOrderNo()
    {
        return maxWorkOrderNo;
    }

    public void setMaxWorkOrderNo(long maxWorkOrderNo)
    {
        this.maxWorkOrderNo = maxWorkOrderNo;
    }

    public long getMinDepartmentNo()
    {
        return minDepartmentNo;
    }

    public void setMinDepartmentNo(long minDepartmentNo)
    {
        this.minDepartmentNo = minDepartmentNo;
    }

    public long getMinWearerNo()
    {
        return minWearerNo;
    }

    public void setMinWearerNo(long minWearerNo)
    {
        this.minWearerNo = minWearerNo;
    }

    public long getMinWorkOrderNo()
    {
        return minWorkOrderNo;
    }

    public void setMinWorkOrderNo(long minWorkOrderNo)
    {
        this.minWorkOrderNo = minWorkOrderNo;
    }

    public long getToDepartmentNo()
    {
        return toDepartmentNo;
    }

    public void setToDepartmentNo(long toDepartmentNo)
    {
        this.toDepartmentNo = toDepartmentNo;
    }

    public long getToWearerNo()
    {
        return toWearerNo;
    }

    public void setToWearerNo(long toWearerNo)
    {
        this.toWearerNo = toWearerNo;
    }

    public long getToWorkOrderNo()
    {
        return toWorkOrderNo;
    }

    public void setToWorkOrderNo(long toWorkOrderNo)
    {
        this.toWorkOrderNo = toWorkOrderNo;
    }

    public int getWoType()
    {
        return woType;
    }

    /**
     * Any int is stored; the WO_TYPE constants cover 1 to 3.
     */
    public void setWoType(int woType)
    {
        this.woType = woType;
    }
}
