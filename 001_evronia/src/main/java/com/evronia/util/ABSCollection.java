package com.evronia.util;

import com.evronia.Constants;

import java.util.ArrayList;

public class ABSCollection {

	
	
	//VARIABLES 
	
	//The bean collection
	private ArrayList collection;//data array
	
	//The start position of the collection
	private int startIndex;
	
	//The property that will be used for the sorting
	private String sortProperty;
	
	//used for setting the value of the desc parameter of the sortCollecgtion function
	private boolean ascending;
	
	
	//CONSTRUCTOR
	
	//Takes as parameters the collection, the property for sorting and the sorting mode
	public ABSCollection(ArrayList collection, String sortProperty, boolean ascending){
		
		//Set the collection
		this.collection= collection;
		
		//Inverted here because setSortProperty reverses it again for the same property
		this.ascending=!ascending;
		
		//Specify the property on which the sorting will take place
		this.sortProperty=sortProperty;
		
		//Initialize the first element 
		startIndex=0;
		
		//Set the property according to which the sorting will take place
		setSortProperty(sortProperty);
		
	}
	
	/**
	 * Always starts ascending.
	 */
	public ABSCollection(ArrayList collection, String sortProperty){
		
		this(collection,sortProperty,true);
		
	}
	
	
	public ArrayList getCollection() {
		return collection;
	}
	public void setCollection(ArrayList collection) {
		this.collection= collection;
	}
	public int getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex=startIndex;
	}
	
	
	//Gets the name of the property on which the sorting takes place
	public String getSortProperty() {
		return sortProperty;
	}
	
	
	//Sets the name of the property on which the sorting will take place
	public void setSortProperty(String sortProperty) {
		
		//If the sort property was already specified reverse the sorting mode
		if(this.sortProperty!=null && this.sortProperty.equals(sortProperty)){
			
			
			 // Choosing the same property again toggles the direction, e.g. a second click on one
			 // column header turns ascending into descending.
			 ascending=!ascending;
			
			 
		}
		//Else set the sorting mode to ascending
		else{
			 // A different property always starts ascending, whatever the previous direction was.
			 ascending=true;
		}
		
		this.sortProperty=sortProperty;
		
		//Sort the collection
		
		if(this.collection!=null){
		// Sorts in place, so the caller's list passed to the constructor or setCollection is
		// reordered too.
		WEBUtilities.sortCollection(this.collection, this.sortProperty, ascending);
		}
		
		//Reset the start position
		this.startIndex=0;
	}
	
	
	
	//getter for ascending
	public boolean isAscending() {
		return ascending;
	}

	//Returns if there are more elements after the current page
	public boolean hasNext() {

		if (collection==null){
			return false;
		}
		
		// With a page size of 10, startIndex 20 and 30 elements, 20+10 < 30 is false, so there is
		// no next page.
		return ((startIndex+Constants.NO_RECORDS_PAGE) < collection.size());
	}
	
	//Returns if there are previous elements
	public boolean hasPrevious() {
		
		if (collection==null){
			return false;
		}
		
		// Only the start position is checked; the collection's size plays no part.
		return startIndex > 0;
	}


}
