/*
 * Selection criteria for wearers: department and wearer number ranges, wearer full-name and S-name
 * string ranges, and how the result is grouped, compressed and which wearers are shown. Each range
 * is an "all" flag with from/to and min/max bounds, stored as given with no checks. The int
 * constants name the values for the grouping, name-type and show-wearers fields, but the setters
 * accept any int. The garment selection form extends it, and the protected fields let subclasses
 * read grouping and display options directly.
 */
package com.evronia.model.garment;

public class SelectWearersForm extends SelectForm
{
    /**
     * Values for groupOrder; the field starts at 0, which is GROUP_NO.
     */
    public static final int GROUP_NO = 0;
    public static final int GROUP_BY_DEPARTMENT = 1;
    public static final int GROUP_BY_DELIVERYPOINT = 2;
    public static final int GROUP_BY_COSTCENTER = 3;
    public static final int GROUP_BY_GARMENTDISPENSER = 4;

    /**
     * Values for nameType; they start at 1, so the field's initial 0 matches none of them until
     * setNameType is called.
     */
    public static final int NAME_TYPE_ALL = 1; // Common
    public static final int NAME_TYPE_SEARCH_NAME = 2; // only the search names
    public static final int NAME_TYPE_FULL_NAME = 3; // only the full names
    public static final int NAME_TYPE_NUMBER = 4; // only the numbers

    /**
     * Values for showWearers; like nameType, the field starts at 0 and matches none of these until
     * set.
     */
    public static final int SHOW_WEARERS_ALL = 1; // show all wearer rows
    public static final int SHOW_WEARERS_ONLY_ACTIVE = 2; // only active wearers
    public static final int SHOW_WEARERS_ONLY_INACTIVE = 3; // only inactive wearers

    /**
     * The two all flags start true through the constructor; their from/to and min/max numbers
     * start at 0.
     */
    private boolean allDepartments;
    private long fromDepartmentNo;
    private long toDepartmentNo;
    private boolean allWearers;
    private long fromWearerNo;
    private long toWearerNo;
    private long minDepartmentNo;
    private long maxDepartmentNo;
    private long minWearerNo;
    private long maxWearerNo;
    /**
     * Protected so subclasses can read grouping and display options without the getters.
     */
    protected int groupOrder;
    protected boolean compressed;
    /**
     * Set independently of showWearers; neither setter touches the other.
     */
    protected boolean showInactiveWearers;
    private int showWearers;
    private int nameType;
    /**
     * Name bounds are strings and start null; the S-name fields form a second, parallel set of
     * from/to/min/max bounds.
     */
    private String fromWearerName;
    private String toWearerName;
    private String minWearerName;
    private String maxWearerName;
    private String fromWearerSName;
    private String toWearerSName;
    private String minWearerSName;
    private String maxWearerSName;

    /**
     * Calls SelectForm's constructor first, so printSelections is false before the two all flags
     * are set.
     */
    public SelectWearersForm()
    {
        super();
        allDepartments = true;
        allWearers = true;
    }

    public boolean isAllDepartments()
    {
        return allDepartments;
    }

    public void setAllDepartments(boolean allDepartments)
    {
        this.allDepartments = allDepartments;
    }

    public long getFromDepartmentNo()
    {
        return fromDepartmentNo;
    }

    public void setFromDepartmentNo(long fromDepartmentNo)
    {
        this.fromDepartmentNo = fromDepartmentNo;
    }

    public long getToDepartmentNo()
    {
        return toDepartmentNo;
    }

    public void setToDepartmentNo(long toDepartmentNo)
    {
        this.toDepartmentNo = toDepartmentNo;
    }

    public long getMinDepartmentNo()
    {
        return minDepartmentNo;
    }

    public void setMinDepartmentNo(long minDepartmentNo)
    {
        this.minDepartmentNo = minDepartmentNo;
    }

    public long getMaxDepartmentNo()
    {
        return maxDepartmentNo;
    }

    public void setMaxDepartmentNo(long maxDepartmentNo)
    {
        this.maxDepartmentNo = maxDepartmentNo;
    }

    public boolean isAllWearers()
    {
        return allWearers;
    }

    public void setAllWearers(boolean allWearers)
    {
        this.allWearers = allWearers;
    }

    public long getFromWearerNo()
    {
        return fromWearerNo;
    }

    public void setFromWearerNo(long fromWearerNo)
    {
        this.fromWearerNo = fromWearerNo;
    }

    public long getToWearerNo()
    {
        return toWearerNo;
    }

    public void setToWearerNo(long toWearerNo)
    {
        this.toWearerNo = toWearerNo;
    }

    public long getMinWearerNo()
    {
        return minWearerNo;
    }

    public void setMinWearerNo(long minWearerNo)
    {
        this.minWearerNo = minWearerNo;
    }

    public long getMaxWearerNo()
    {
        return maxWearerNo;
    }

    public void setMaxWearerNo(long maxWearerNo)
    {
        this.maxWearerNo = maxWearerNo;
    }

    public int getGroupOrder()
    {
        return groupOrder;
    }

    /**
     * The GROUP constants give the values 0 to 4; any other int is stored as is.
     */
    public void setGroupOrder(int group_Order)
    {
        this.groupOrder = group_Order;
    }

    public boolean isCompressed()
    {
        return compressed;
    }

    public void setCompressed(boolean compressed)
    {
        this.compressed = compressed;
    }

    public boolean isShowInactiveWearers()
    {
        return showInactiveWearers;
    }

    public void setShowInactiveWearers(boolean showInactiveWearers)
    {
        this.showInactiveWearers = showInactiveWearers;
    }

    /**
     * Stores the value unchanged; the SHOW_WEARERS constants cover 1 to 3.
     */
    public void setShowWearers(int showWearers)
    {
        this.showWearers = showWearers;
    }

    public int getShowWearers()
    {
        return showWearers;
    }

    public String getFromWearerName()
    {
        return fromWearerName;
    }

    public void setFromWearerName(String fromWearerName)
    {
        this.fromWearerName = fromWearerName;
    }

    public String getToWearerName()
    {
        return toWearerName;
    }

    public void setToWearerName(String toWearerName)
    {
        this.toWearerName = toWearerName;
    }

    public String getMinWearerName()
    {
        return minWearerName;
    }

    public void setMinWearerName(String minWearerName)
    {
        this.minWearerName = minWearerName;
    }

    public String getMaxWearerName()
    {
        return maxWearerName;
    }

    public void setMaxWearerName(String maxWearerName)
    {
        this.maxWearerName = maxWearerName;
    }

    public String getFromWearerSName()
    {
        return fromWearerSName;
    }

    public void setFromWearerSName(String fromWearerSName)
    {
        this.fromWearerSName = fromWearerSName;
    }

    public String getToWearerSName()
    {
        return toWearerSName;
    }

    public void setToWearerSName(String toWearerSName)
    {
        this.toWearerSName = toWearerSName;
    }

    public String getMinWearerSName()
    {
        return minWearerSName;
    }

    public void setMinWearerSName(String minWearerSName)
    {
        this.minWearerSName = minWearerSName;
    }

    public String getMaxWearerSName()
    {
        return maxWearerSName;
    }

    public void setMaxWearerSName(String maxWearerSName)
    {
        this.maxWearerSName = maxWearerSName;
    }

    /**
     * Stores the value unchanged; the NAME_TYPE constants cover 1 to 4.
     */
    public void setNameType(int nameType_)
    {
        nameType = nameType_;
    }

    public int getNameType()
    {
        return nameType;
    }

}
