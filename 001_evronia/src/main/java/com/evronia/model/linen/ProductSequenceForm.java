/*
 * Holds the state of a form that steps through distribution points: the list to walk, the point
 * currently shown, the product rows edited for it and a second product list kept alongside.
 * findNextDistributionPoint finds the current point's ID in the list and returns the entry after
 * it, so the result only moves on once currentDistribPoint is set to what it returned. The flag
 * tells the page whether to offer the next step.
 */
package com.evronia.model.linen;

import obvatia.bl.customer.DistributionPoint;

import com.evronia.model.FormBasic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductSequenceForm extends FormBasic {
	private List<DistributionPoint> distributionPoints=new ArrayList<DistributionPoint>();
	private DistributionPoint currentDistribPoint=null;
	private List<ProductSequenceBean> products=new ArrayList<ProductSequenceBean>();
	private List<ProductSequenceBean> originalData=new ArrayList<ProductSequenceBean>();
    private boolean nextButonDisabled=false; // Should the "Next" button be disabled?
	
	public DistributionPoint findDistributionPointById( long id) {
		if(distributionPoints!=null && distributionPoints.size()>0) {
			Iterator<DistributionPoint> it=distributionPoints.iterator();
			while(it.hasNext()) {
				DistributionPoint dp=it.next();
				// IDs are compared by value and the first match wins; a null or empty list, or no
				// match, gives null.
				if(dp.getID()==id)
					return dp;
			}
		}
		return null;
	}
	
	/**
	 * Find next distribution point (or first).
	 */
	public DistributionPoint findNextDistributionPoint() {
		if(distributionPoints!=null && distributionPoints.size()>0) {
			// With no current point the walk starts at the first entry.
			if(currentDistribPoint==null)
				return (DistributionPoint) distributionPoints.get(0);
			
			long id=currentDistribPoint.getID();
			
			Iterator<DistributionPoint> it=distributionPoints.iterator();
			boolean found=false; // Has current distribution point already been found in the list?
			while(it.hasNext()) {
				DistributionPoint dp=it.next();
				
				// Example: with IDs 5, 8, 9 and current 8, the loop sees 5, marks 8 as found and
				// returns 9.
				if(found) // If current distribution point is already found then next one is the one we're looking for
					return dp;
				
				if( dp.getID()==id) {
					found=true; // Current distribution point found
				}
			}			
		}
		// Reached when the current point is last or absent from the list, so null means there is
		// no next point.
		return null;
    }

	public List<DistributionPoint> getDistributionPoints() {
		return distributionPoints;
	}

	public void setDistributionPoints(List<DistributionPoint> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}

	public DistributionPoint getCurrentDistribPoint() {
		return currentDistribPoint;
	}

	public void setCurrentDistribPoint(DistributionPoint currentDistribPoint) {
		this.currentDistribPoint = currentDistribPoint;
	}

	public List<ProductSequenceBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductSequenceBean> products) {
		this.products = products;
	}
	
	public boolean isNextButonDisabled() {
		return nextButonDisabled;
	}

	public void setNextButonDisabled(boolean nextButonDisabled) {
		this.nextButonDisabled = nextButonDisabled;
	}

	public List<ProductSequenceBean> getOriginalData() {
		return originalData;
	}

	public void setOriginalData(List<ProductSequenceBean> originalData) {
		this.originalData = originalData;
	}
}
