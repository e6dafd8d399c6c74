/*
 * Holds the norm stock level form for its screen and gives the spreadsheet a fixed file name and a
 * translated title. The form starts null until setForm supplies one. The header and cell overrides
 * return null rather than an empty string for every key.
 */
package com.evronia.action.linen;

import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.linen.NormStockLevelsForm;
import com.evronia.util.Utils;

public class MaintainNormStockLevelsAction extends ActionAbstract {
	private NormStockLevelsForm form;

	public MaintainNormStockLevelsAction() {
		super();
	}

	// -------------------------------------------
	// Setters & Getters
	// -------------------------------------------
	public void setForm(NormStockLevelsForm form) {
		this.form = form;
	}

	public NormStockLevelsForm getForm() {
		return this.form;
	}

	@Override
	public String getExcelFilename() {
		return "NormStockLevels";
	}

	@Override
	public String getExcelTitle() {
		return Utils.translate("appmenu.linen.changeNormStock");
	}

	@Override
	public FormBasic getFormBasic() {
		return form;
	}

	@Override
	public String getHeaderValue(String s) {
		return null;
	}

	@Override
	public String getCellValue(String s, Object o) {
		return null;
	}

}
