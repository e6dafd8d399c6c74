/*
 * Loads the garments of the client selected in the shared ClientAction, sorts them with
 * ResidentialItemProductComparator, and exposes them to a configurable table and Excel export.
 * getCellValue and getHeaderValue accept the same column keys, matched case-insensitively, and
 * return the cell text and the translated header for each key. tableForm carries the table
 * settings that getFormBasic returns. clientAction must be set before showGarmentsPerClient runs,
 * and both load methods return the outcome showclientdetail even on error.
 */
package com.evronia.action.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItem;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.comparator.ResidentialItemProductComparator;
import com.evronia.model.FormBasic;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

public class ShowClientGarmentAction extends ActionAbstract{
	
	/**
	 * Table settings form, returned by both getTableForm and getFormBasic.
	 */
	private FormBasic tableForm = new FormBasic();
	/**
	 * Table rows; null until a load method runs, then replaced on each load.
	 */
	protected ArrayList<DTOUniqueResidentialItem> garments = null;
	/**
	 * Source of the current client; it is set from outside through setClientAction.
	 */
	protected ClientAction clientAction;
	
	/**
	 * Fetches with the second argument false. If the fetch throws, garments stays the empty list
	 * set just before, and the error is logged and shown to the user.
	 */
	public String showGarmentsPerClient()
	{
		AppServerServlet.LogInfo(" Show Garments Per Client");
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	ServletContext servletContext = (ServletContext) context.getContext();
    	ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
    	garments = new ArrayList<DTOUniqueResidentialItem>();
		try
		{
			garments = proxyAppServer.getPWBMgr().getGarmentsPerClient(clientAction.getForm().getCurrentClient().getID(), false, -1);
			// Sorts in place, so garments keeps the comparator's order for both the table and the
			// export.
			Collections.sort(garments, new ResidentialItemProductComparator());
			
			loadTableSettings();
		}
		catch(Exception t)
		{
			AppServerServlet.LogStackTrace(t);
			t.printStackTrace();
			WEBUtilities.handleException("Display garments per client", t, FacesContext.getCurrentInstance());
		}
		
		return "showclientdetail";
	}

	public FormBasic getTableForm() {
		return tableForm;
	}

	public void setTableForm(FormBasic tableForm) {
		this.tableForm = tableForm;
	}

	public ArrayList<DTOUniqueResidentialItem> getGarments() {
		return garments;
	}

	public void setGarments(ArrayList<DTOUniqueResidentialItem> garments) {
		this.garments = garments;
	}

	public ClientAction getClientAction() {
		return clientAction;
	}

	public void setClientAction(ClientAction clientAction) {
		this.clientAction = clientAction;
	}
	
	@Override
	public String getCellValue(String value, Object rowObject) {
		String cellValue = "";
		DTOUniqueResidentialItem dto = (DTOUniqueResidentialItem)rowObject;
		if(value != null)
		{
			if(value.equalsIgnoreCase("idCode"))
				cellValue = dto.getPrimaryID();
			else if(value.equalsIgnoreCase("product"))
				cellValue = dto.getProductDesc();
			else if(value.equalsIgnoreCase("finMethod"))
				cellValue = dto.getFinishingMethodDesc();
			else if(value.equalsIgnoreCase("stay"))
				cellValue = dto.getStayDesc();
			else if(value.equalsIgnoreCase("lastInScan"))
				cellValue = dto.getLastInScanDate() != null? dto.getLastInScanDate().toString() : "";
			else if(value.equalsIgnoreCase("lastOutScan"))
			    cellValue = dto.getLastOutScanDate() != null? dto.getLastOutScanDate().toString() : "";
			else if(value.equalsIgnoreCase("status"))
			    cellValue = dto.getStatusDesc();
			else if(value.equalsIgnoreCase("productCode"))
			    cellValue = dto.getProductCode();
			else if(value.equalsIgnoreCase("sizeDef"))
			    cellValue = dto.getSizeDefinitionDesc();
			else if(value.equalsIgnoreCase("numberOfWashes"))
			    cellValue = dto.getNumberOfWashes() + "";
			else if(value.equalsIgnoreCase("price"))
			    cellValue = dto.getPrice() + "";
			else if(value.equalsIgnoreCase("remark"))
			    cellValue = dto.getRemark();
			else if(value.equalsIgnoreCase("flagDesc"))
			    cellValue = dto.getFlagDesc();
			else if(value.equalsIgnoreCase("colorDesc"))
			    cellValue = dto.getColorDesc();
			else if(value.equalsIgnoreCase("washingProcessDesc"))
			    cellValue = dto.getWashingProcessDesc();
            else if(value.equalsIgnoreCase("flagCode"))
                cellValue = dto.getFlagCode();
		}

		return cellValue;
	}

	/**
	 * Fixed export filename; ShowClientDelayedProductsAction returns its own.
	 */
	public String getExcelFilename() {
		return "GarmentsPerClient";
	}

	public String getExcelTitle() {
		return Utils.translate("prompt.clientgarmentsform.title");
	}
	
	public FormBasic getFormBasic() {
		return tableForm;
	}

	/**
	 * Takes the same keys as getCellValue and returns the translated header under the
	 * column.searchclientgarments prefix; a null or unknown key yields an empty string.
	 */
	public String getHeaderValue(String value) {
		String cellValue = "";
		if(value != null)
		{
			if(value.equalsIgnoreCase("idCode"))
		        cellValue = Utils.translate("column.searchclientgarments.idcode");
		    else if(value.equalsIgnoreCase("product"))
		        cellValue = Utils.translate("column.searchclientgarments.product");
		    else if(value.equalsIgnoreCase("finMethod"))
		        cellValue = Utils.translate("column.searchclientgarments.finmethod");
		    else if(value.equalsIgnoreCase("stay"))
		        cellValue = Utils.translate("column.searchclientgarments.stay");
		    else if(value.equalsIgnoreCase("lastInScan"))
		        cellValue = Utils.translate("column.searchclientgarments.lastinscan");
		    else if(value.equalsIgnoreCase("lastOutScan"))
		        cellValue = Utils.translate("column.searchclientgarments.lastoutscan");
		    else if(value.equalsIgnoreCase("status"))
		        cellValue = Utils.translate("column.searchclientgarments.status");
		    else if(value.equalsIgnoreCase("productCode"))
		        cellValue = Utils.translate("column.searchclientgarments.productcode");
		    else if(value.equalsIgnoreCase("sizeDef"))
		        cellValue = Utils.translate("column.searchclientgarments.sizedef");
		    else if(value.equalsIgnoreCase("numberOfWashes"))
		        cellValue = Utils.translate("column.searchclientgarments.numberofwashes");
		    else if(value.equalsIgnoreCase("price"))
		        cellValue = Utils.translate("column.searchclientgarments.price");
		    else if(value.equalsIgnoreCase("remark"))
		        cellValue = Utils.translate("column.searchclientgarments.remark");
		    else if(value.equalsIgnoreCase("flagDesc"))
		        cellValue = Utils.translate("column.searchclientgarments.flagDesc");
		    else if(value.equalsIgnoreCase("colorDesc"))
		        cellValue = Utils.translate("column.searchclientgarments.colorDesc");
		    else if(value.equalsIgnoreCase("washingProcessDesc"))
		        cellValue = Utils.translate("column.searchclientgarments.washingProcessDesc");
		    else if(value.equalsIgnoreCase("flagCode"))
		        cellValue =Utils.translate("column.searchclientgarments.flagCode");
		}
		return cellValue;
	}
}
