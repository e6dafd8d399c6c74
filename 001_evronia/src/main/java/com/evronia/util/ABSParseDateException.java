/*
 * Checked exception that carries the date text which failed to parse; the no-argument constructor
 * leaves that text null.
 */
package com.evronia.util;

public class ABSParseDateException extends Exception {


	private String enteredDateStr = null;



	public ABSParseDateException() {
		this(null);
	}

	public ABSParseDateException(String dateStr) {
		enteredDateStr = dateStr;
	}


	public String getEnteredDateStr() {
		return enteredDateStr;
	}

	public void setEnteredDateStr(String in) {
		enteredDateStr=in;

	}







}
