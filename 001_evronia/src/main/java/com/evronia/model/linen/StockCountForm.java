package com.evronia.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;

import com.evronia.AppServerServlet;
import com.evronia.model.FormBasic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Backing state for the stock count page: schedules, departments, the order being edited and the
 * row currently selected.
 */
public class StockCountForm extends FormBasic {
    private ArrayList<StockCountScheduleWeb> stockCounts;
    private StockCountScheduleWeb selectedStockLine;
    private ArrayList<DepartmentStockForWeb> departments;
    private DepartmentStockForWeb selectedDepartment;
    private InternetOrder order;
    private boolean showDepartments;
    private boolean showStockSchedules;
    private boolean levelsSavedOK;
    private boolean saveButtonDisabled;
    private InternetOrderLine currentInternetOrderLine;
    private HashSet<Integer> rowsToUpdate;
    private Integer selectedRow;

   
    /**
     * @return the currentInternetOrderLine
     */
    public InternetOrderLine getCurrentInternetOrderLine() {
        return currentInternetOrderLine;
    }

    /**
     * @param currentInternetOrderLine the currentInternetOrderLine to set
     */
    public void setCurrentInternetOrderLine(InternetOrderLine currentInternetOrderLine) {
        this.currentInternetOrderLine = currentInternetOrderLine;
    }

    /**
     * Were levels succesfully saved?
     */
    public boolean isLevelsSavedOK() {
        return levelsSavedOK;
    }

    /**
     * Were levels succesfully saved?
     */
    public void setLevelsSavedOK( boolean levelsSavedOK) {
        this.levelsSavedOK=levelsSavedOK;
    }

    /**
     * Does the order have any lines to show?
     */
    public boolean isShowStockLevels() {
    	// Null order or null line list counts as nothing to show, so the page can render before an
    	// order is loaded.
    	if(order==null)
    		return false;
    	if(order.getInternetOrderLines()==null)
    		return false;
        return (order.getInternetOrderLines().size()!=0);
    }

    /**
	 * @return the showStockSchedules
	 */
	public boolean isShowStockSchedules() {
		return showStockSchedules;
	}

	/**
	 * @param showStockSchedules the showStockSchedules to set
	 */
	public void setShowStockSchedules(boolean showStockSchedules) {
		this.showStockSchedules = showStockSchedules;
	}

	/**
	 * @return the showDepartments
	 */
	public boolean isShowDepartments() {
		return showDepartments;
	}

	/**
	 * @param showDepartments the showDepartments to set
	 */
	public void setShowDepartments(boolean showDepartments) {
		this.showDepartments = showDepartments;
	}

	/**
	 * @return the order
	 */
	public InternetOrder getOrder() {
		return order;
	}

	/**
	 * @param order the order to set
	 */
	public void setOrder(InternetOrder order) {
		this.order = order;
	}

	/**
	 * @return the selectedDepartment
	 */
	public DepartmentStockForWeb getSelectedDepartment() {
		return selectedDepartment;
	}
	
	/**
	 * @param selectedDepartment the selectedDepartment to set
	 */
	public void setSelectedDepartment(DepartmentStockForWeb selectedDepartment) {
		this.selectedDepartment = selectedDepartment;
	}
	
	/**
	 * @return the departments
	 */
	public ArrayList<DepartmentStockForWeb> getDepartments() {
		return departments;
	}
	
	/**
	 * @param departments the departments to set
	 */
	public void setDepartments(ArrayList<DepartmentStockForWeb> departments) {
		this.departments = departments;
	}
	
	/**
	 * @return the selectedStockLine
	 */
	public StockCountScheduleWeb getSelectedStockLine() {
		return selectedStockLine;
	}
	
	/**
	 * @param selectedStockLine the selectedStockLine to set
	 */
	public void setSelectedStockLine(StockCountScheduleWeb selectedStockLine) {
		this.selectedStockLine = selectedStockLine;
	}
	
	/**
	 * @return the stockCounts
	 */
	public ArrayList<StockCountScheduleWeb> getStockCounts() {
		return stockCounts;
	}
	
	/**
	 * @param stockCounts the stockCounts to set
	 */
	public void setStockCounts(ArrayList<StockCountScheduleWeb> stockCounts) {
		this.stockCounts = stockCounts;
	}
	
	/**
	 * Returns selected stock count line based on ID and day.
	 */
	public StockCountScheduleWeb getSelectedStockCountLine( long id, long dayId) {
		if( this.stockCounts==null)
			return null;
		
		// Scan for correct line
		for( int i=0; i<stockCounts.size(); i++) {
			StockCountScheduleWeb stock= (StockCountScheduleWeb) stockCounts.get(i);
			if( stock.getScheduleID()==id)
				if( stock.getDayID()==dayId)
					return stock;
		}
		return null;
	}

	/**
	 * Returns selected department line based on department ID and distribution point ID.
	 */
	public DepartmentStockForWeb getSelectedDepartmentLine( long depID, long distribID) {
		if( this.departments==null)
			return null;
		
		// Scan for correct line
		for( int i=0; i<departments.size(); i++) {
			DepartmentStockForWeb stock= (DepartmentStockForWeb) departments.get(i);
			if( stock.getDepartmentID()==depID)
				if( stock.getDistributionPointID()==distribID)
					return stock;
		}
		return null;
	}

	/**
	 * Clears the loaded data and returns to the schedule list view. The current line, the row
	 * selection, the saved flag and the save-button state are kept.
	 */
	public void reset() {
		 this.departments=null;
		 this.order=null;
		 this.selectedDepartment=null;
		 this.selectedStockLine=null;
	     this.stockCounts = null;
	     this.showDepartments = false;
	     this.showStockSchedules = true;
	}

	public boolean isSaveButtonDisabled() {
		return saveButtonDisabled;
	}

	public boolean isSaveButtonEnabled() {
		return !this.saveButtonDisabled;
	}

	public void setSaveButtonDisabled(boolean saveButtonDisabled) {
		this.saveButtonDisabled = saveButtonDisabled;
	}

	/**
	 * Update internal row info
	 */
	public void fetchCurrentRow() {
		// Reads the row id from the request parameter "currentRecordId". A missing parameter
		// leaves the current line unchanged.
		String ID=(String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("currentRecordId");
		if( ID==null) 
			return;
		long id=-1;
		try {
			id= Long.parseLong( ID);
		} catch( Exception e) {
			// Unparseable ids become -1 so that the check below rejects them.
			id=-1;
		}
		
		if(id<=0) {
			System.err.println("id<0");
			return;
		}
		
		// Requires the order to be loaded. If no line id matches, the previous current line stays.
		ArrayList orderLines= this.order.getInternetOrderLines();
		for( Iterator it= orderLines.iterator(); it.hasNext();) {
			InternetOrderLine item= (InternetOrderLine) it.next();
			if( item.getID()==id) {
				this.currentInternetOrderLine=item;
				break;
			}
		}
	}

	/**
	 * Set orderd quantity to maximum possible delivery quantity
	 */
	public void setOrderedQtyForCurrentRow() {
		// Needs both a current line and its product to be set. Replaces the marked rows with a set
		// holding only selectedRow, which may be null.
		currentInternetOrderLine.setIntegerQuantity(String.valueOf(currentInternetOrderLine.getProduct().getMaxQtyToDeliver()));
        HashSet<Integer> rows= new HashSet<Integer>();
        rows.add( selectedRow);
        setRowsToUpdate(rows);
	}

	public void clearOrderedQtyForCurrentRow() {
		// Unlike the method above, this leaves rowsToUpdate untouched.
		currentInternetOrderLine.setIntegerQuantity(String.valueOf(0));
	}

	/**
	 * Verify that ordered quantity is not bigger than maximum delivery quantity
	 */
	public boolean verifyCurrentLineQuantities() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();                
        HttpServletRequest request = (HttpServletRequest) context.getRequest();                
        HttpSession session = request.getSession();
		if(currentInternetOrderLine !=null && currentInternetOrderLine.getIntegerQuantity()!=null) {
			try {
				Object minMaxAttr = session.getAttribute("MINMAXQTYTODELIVER");
				// A missing or non-Integer session attribute counts as 0, which turns the check
				// off.
				int minMaxSS = (minMaxAttr instanceof Integer) ? ((Integer) minMaxAttr).intValue() : 0;
				if(currentInternetOrderLine.getProduct().getMaxQtyToDeliver()>0 && minMaxSS>0) {
					String qty = currentInternetOrderLine.getIntegerQuantity().trim();
					if(qty.length()>0) {
						long value;
						try {
							value = Long.parseLong(qty);
						} catch(NumberFormatException nfe) {
							return false;
						}
						if(value>currentInternetOrderLine.getProduct().getMaxQtyToDeliver())
							return false;
					}
				}
			} catch(Exception e) {
				// Any other failure is logged and the quantity is accepted.
				AppServerServlet.LogStackTrace(e);
			}
		}
		
		return true;
	}

	/**
	 * @return the rowsToUpdate
	 */
	public HashSet<Integer> getRowsToUpdate() {
		return rowsToUpdate;
	}

	/**
	 * @param rowsToUpdate the rowsToUpdate to set
	 */
	public void setRowsToUpdate(HashSet<Integer> rowsToUpdate) {
		this.rowsToUpdate = rowsToUpdate;
	}

	/**
	 * @return the selectedRow
	 */
	public Integer getSelectedRow() {
		return selectedRow;
	}

	/**
	 * @param selectedRow the selectedRow to set
	 */
	public void setSelectedRow(Integer selectedRow) {
		this.selectedRow = selectedRow;
	}
}
