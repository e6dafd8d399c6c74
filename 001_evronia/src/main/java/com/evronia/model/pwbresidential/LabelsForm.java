/*
 * Session state for a screen working on one CustomerProdSizeFM, with the entered quantity, scan
 * id, price, remark and selected ids bound through getters and setters. The SelectItem lists,
 * filled by callers, supply the choices shown for products, finishing methods, washing processes
 * and colors. No mapping or validation is done here; the class only stores what the screen and its
 * actions set.
 */
package com.evronia.model.pwbresidential;

import obvatia.bl.customer.CustomerProdSizeFM;

import com.evronia.model.FormBasic;

import java.util.ArrayList;

import javax.faces.model.SelectItem;

public class LabelsForm extends FormBasic{

	/**
	 * Stored only for callers; no method here reads or changes it.
	 */
	private CustomerProdSizeFM currentProduct;
	
	private int quantity;
	
	private String scanID;
	
	/**
	 * This id and the three below are plain longs that default to 0 until a setter is called.
	 */
	private long selectedProductID;
	
	private long finishingMethodID;
	
	private long washingProcessID;
	
	private long colorID;
	
	/**
	 * Kept as a double, so any rounding of amounts is left to whoever sets or reads it.
	 */
	private double price;
	
	private String remark;
	
	private ArrayList <SelectItem> products;
	
	private ArrayList <SelectItem> finishingMethods;
	
	private ArrayList <SelectItem> washingProcess;
	
	private ArrayList <SelectItem> colors;

	/**
	 * Set by callers and read back by them; this class does not act on it.
	 */
	private boolean openFromMenu;
	
	public boolean isOpenFromMenu() {
		return openFromMenu;
	}

	public void setOpenFromMenu(boolean openFromMenu) {
		this.openFromMenu = openFromMenu;
	}

	public CustomerProdSizeFM getCurrentProduct() {
		return currentProduct;
	}

	public void setCurrentProduct(CustomerProdSizeFM currentProduct) {
		this.currentProduct = currentProduct;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getScanID() {
		return scanID;
	}

	public void setScanID(String scanID) {
		this.scanID = scanID;
	}

	public ArrayList<SelectItem> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<SelectItem> products) {
		this.products = products;
	}

	public ArrayList<SelectItem> getFinishingMethods() {
		return finishingMethods;
	}

	public void setFinishingMethods(ArrayList<SelectItem> finishingMethods) {
		this.finishingMethods = finishingMethods;
	}

	public ArrayList<SelectItem> getWashingProcess() {
		return washingProcess;
	}

	public void setWashingProcess(ArrayList<SelectItem> washingProcess) {
		this.washingProcess = washingProcess;
	}

	public ArrayList<SelectItem> getColors() {
		return colors;
	}

	public void setColors(ArrayList<SelectItem> colors) {
		this.colors = colors;
	}

	public long getSelectedProductID() {
		return selectedProductID;
	}

	public void setSelectedProductID(long selectedProductID) {
		this.selectedProductID = selectedProductID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public long getWashingProcessID() {
		return washingProcessID;
	}

	public void setWashingProcessID(long washingProcessID) {
		this.washingProcessID = washingProcessID;
	}

	public long getColorID() {
		return colorID;
	}

	public void setColorID(long colorID) {
		this.colorID = colorID;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
}
