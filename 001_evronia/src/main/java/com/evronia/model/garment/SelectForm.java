/*
 * Shared base for the selection forms: an int sort order that starts at 0 and a print-selections
 * flag that the constructor sets false.
 */
package com.evronia.model.garment;

public class SelectForm
{
    protected int sortOrder;
    protected boolean printSelections;

    public SelectForm()
    {
        super();
        printSelections = false;
    }

    public int getSortOrder()
    {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }

    public void setPrintSelections(boolean printSelections)
    {
        this.printSelections = printSelections;
    }

    public boolean isPrintSelections()
    {
        return printSelections;
    }
}
