/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A dialog in a menu group of the web portal.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

public class WebMenuDialog extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private WebDialog dialog;
	private boolean showForGarmentCustOnly;
	private boolean showForResidentialCustOnly;
	private String biAnalysis;
	private int biFilter;
	private int biWebPortalContent;
	private int optionsPrintExport;

	public WebMenuDialog()
	{
	}

	public WebMenuDialog(long ID)
	{
		super(ID);
	}

	public WebDialog getDialog()
	{
		return dialog;
	}

	public void setDialog(WebDialog dialog)
	{
		this.dialog = dialog;
	}

	public boolean isShowForGarmentCustOnly()
	{
		return showForGarmentCustOnly;
	}

	public void setShowForGarmentCustOnly(boolean showForGarmentCustOnly)
	{
		this.showForGarmentCustOnly = showForGarmentCustOnly;
	}

	public boolean isShowForResidentialCustOnly()
	{
		return showForResidentialCustOnly;
	}

	public void setShowForResidentialCustOnly(boolean showForResidentialCustOnly)
	{
		this.showForResidentialCustOnly = showForResidentialCustOnly;
	}

	public String getBiAnalysis()
	{
		return biAnalysis;
	}

	public void setBiAnalysis(String biAnalysis)
	{
		this.biAnalysis = biAnalysis;
	}

	public int getBiFilter()
	{
		return biFilter;
	}

	public void setBiFilter(int biFilter)
	{
		this.biFilter = biFilter;
	}

	public int getBiWebPortalContent()
	{
		return biWebPortalContent;
	}

	public void setBiWebPortalContent(int biWebPortalContent)
	{
		this.biWebPortalContent = biWebPortalContent;
	}

	public int getOptionsPrintExport()
	{
		return optionsPrintExport;
	}

	public void setOptionsPrintExport(int optionsPrintExport)
	{
		this.optionsPrintExport = optionsPrintExport;
	}
}
