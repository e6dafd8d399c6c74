/*
 * Loads the garments of the wearer currently held by the injected wearer form and serves them to a
 * table as rows, translated headers and export metadata. showGarmentsPerWearer reads the server
 * proxy from the servlet context and the web user from the session, then filters on the wearer
 * number and the user's ownership setting. It counts the matching records first and fetches them
 * only when the count is between one and the page limit. The sorted result goes into the garments
 * field, which getGarments hands to the view, and getCellValue and getHeaderValue map the same
 * column keys to cell text and headings. wearerForm must be set before a load, because its current
 * wearer is read without a null check.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerEmployment;
import obvatia.dto.scan.WebUniqueItemNonPool;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.Constants;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.garment.WearerForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShowWearerGarmentAction extends ActionAbstract
{
	/**
	 * Reset to a new empty list at the start of every load, so a rejected count or an exception
	 * never leaves rows from an earlier wearer on screen; rows are cast to WebUniqueItemNonPool by
	 * getCellValue.
	 */
	private ArrayList garments;
	/**
	 * The same column layout object is returned by both getTableForm and getFormBasic.
	 */
	private FormBasic tableForm = new FormBasic();
    private WearerForm wearerForm;

    /**
     * Runs the same load but always navigates to "showwearerdetail", even when the load only
     * queued an error message and left the list empty.
     */
    public String showGarmentsPerWearerFromMenu()
    {
    	showGarmentsPerWearer();
    	return "showwearerdetail";
    }

    public String showGarmentsPerWearer()
    {
    	AppServerServlet.LogInfo(" Show Wearer Garments : Garments Per Wearer");

      	javax.faces.context.ExternalContext context =javax.faces.context.FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) context.getRequest();
    	HttpSession session = request.getSession();
    	ServletContext servletContext = (javax.servlet.ServletContext) context.getContext();
    	ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
        WEBUser webUser = (WEBUser)session.getAttribute("webuser");

        // This customer's ID is queried unless the session asks to search within all customers.
        Customer customer = WearersAction.getCustomerForWebWearer();

        // Table settings are loaded before the query, so they are in place even when the count
        // check below returns early.
        loadTableSettings();
        WearerEmployment wEmp = wearerForm.getCurrentWearer();
    	garments = new ArrayList<>();
    	try
    	{
	        // A missing session flag counts as false; when true, the customer ID is looked up from
	        // the wearer instead of taken from the customer above.
	        boolean searchWithinAllCustomers = (session.getAttribute("SearchWithinAllCustomers") != null)
			    ? (((Boolean)session.getAttribute("SearchWithinAllCustomers"))).booleanValue()
			    : false;

    	    // Stays -1 only when not searching all customers, and then the ternaries below pass
    	    // customer.getID() instead, so -1 is never sent.
    	    long customerID = -1;
    	    if (searchWithinAllCustomers)
    	    {
    	      customerID = proxyAppServer.getGarmentMgr().getWebCustomerIDFromWearer(wEmp.getWearer().getID());
    	    }

            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("wearerNumber", 1, wEmp.getWearer().getWearerNumber(), 9);

            // A showGarments value of 1 keeps only garments not owned by the customer and 2 only
            // customer-owned ones; any other value adds no ownership condition.
            if (webUser.getShowGarments() == 1) {
                sc.addCondition("customerOwned", 1, false, 9);
            }
            if (webUser.getShowGarments() == 2) {
                sc.addCondition("customerOwned", 1, true, 9);
            }
            
            // first count the number of records
            int count = proxyAppServer.getWebPortalMgr().countNonPoolGarmentsPerCustomerForNewWeb(searchWithinAllCustomers ? customerID : customer.getID(), webUser.getLanguage().getID(), sc, webUser.isProductDescriptionOnly());

            // Example: if the page limit were 500 and 750 garments matched, the message would get
            // "500" and "750" as parameters and nothing would be fetched.
            if (count > Constants.NO_RECORDS_PAGE)
            {
                Object[] resParams = new Object[2];
                resParams[0] = String.valueOf(Constants.NO_RECORDS_PAGE);
                resParams[1] = String.valueOf(count);
                FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
                return null;
            }
            else if (count <= 0)
            {
                // A count of zero or less reports no data and returns null, so garments stays the
                // empty list set above.
                FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.noDataFound"));
                return null;
            }

	        garments = proxyAppServer.getWebPortalMgr().getNonPoolGarmentsPerCustomerForNewWeb(searchWithinAllCustomers ? customerID : customer.getID(), webUser.getLanguage().getID(), sc, webUser.isProductDescriptionOnly());

	        // A list reporting itself incomplete only adds a warning that more records exist; the
	        // rows that did arrive are still sorted and shown.
	        if ((garments instanceof ABSArrayList<?>) && ((ABSArrayList<?>)garments).isIncomplete())
		    {
		      FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("warning.searchGarmentForm.moreRecords"));
		    }

	        // Rows are sorted by primary ID before display; setGarments then stores the same list
	        // that was already assigned.
	        WEBUtilities.sortCollection(garments, "primaryID");
	        setGarments(garments);
        }
    	catch (Exception t)
    	{
            // A failure is logged and reported through handleException; garments keeps whatever
            // was last assigned, the empty list or the fetched list.
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();

    	    WEBUtilities.handleException("Display garments per weaerer" , t, FacesContext.getCurrentInstance());
    	}
      // Returning null keeps JSF on the current view.
      return null;
    }

    public ArrayList getGarments() {
      return garments;
    }

    public void setGarments(ArrayList garments)
    {
      this.garments = garments;
    }

    public FormBasic getTableForm()
    {
      return tableForm;
    }

    public void setTableForm(FormBasic formBasic) {
      tableForm = formBasic;
    }

    /**
     * Maps a column key, compared without case, to the display text of one row; a null or unknown
     * key gives "". Example: noFlags gives "Y" for 2 flags and "N" for 0, and scandate with no
     * scan date falls through every branch and gives "".
     */
    public String getCellValue(String value,Object rowObject)
    {
      String cellValue = "";
      WebUniqueItemNonPool item = (WebUniqueItemNonPool)rowObject;
      if (value != null)
      {
        if (value.equalsIgnoreCase("idCode")) {
          cellValue = item.getPrimaryID();
        } else if (value.equalsIgnoreCase("prodCode")) {
          cellValue = item.getProductCode();
        } else if (value.equalsIgnoreCase("prodDescr")) {
          cellValue = item.getProductDesc();
        } else if (value.equalsIgnoreCase("finMethod")) {
          cellValue = item.getFinishingMethodDesc();
        } else if (value.equalsIgnoreCase("size")) {
          cellValue = item.getSizeDesc();
        } else if (value.equalsIgnoreCase("wearerName")) {
          cellValue = item.getWearerFullName();
        } else if (value.equalsIgnoreCase("noFlags")) {
          cellValue = (item.getNumberOfFlags() > 0 ? "Y" : "N");
        } else if (value.equalsIgnoreCase("scandate") && item.getLastScanDate() != null) {
          cellValue = item.getLastScanDate().toString();
        } else if (value.equalsIgnoreCase("secIdCode")) {
          cellValue = item.getSecondaryID();
        } else if (value.equalsIgnoreCase("prodSizeDescr")) {
            // Joins description and size with one space, so "Shirt" and "L" give "Shirt L".
            cellValue = item.getProductDesc()+" "+ item.getSizeDesc() ;
        } else if(value.equalsIgnoreCase("setSeqNo"))
        {
        	// Appending "" turns the sequence number into its decimal string.
        	cellValue = item.getGarmentSequenceNumber()+"";
        }
      }
      return cellValue;
    }

    public String getExcelFilename() {
      return "GarmentsPerWearer";
    }

    public String getExcelTitle() {
      return Utils.translate("prompt.wearergarmentsform.title");
    }

    public FormBasic getFormBasic() {
      return tableForm;
    }

    /**
     * Uses the same keys as getCellValue; prodSizeDescr reuses the product heading, and unknown
     * keys give "".
     */
    public String getHeaderValue(String value) {
      String cellValue = "";
      if (value != null) {
        if (value.equalsIgnoreCase("idCode")) {
          cellValue = Utils.translate("column.searchgarments.idcode");
        } else if (value.equalsIgnoreCase("prodCode")) {
          cellValue = Utils.translate("column.searchgarments.product");
        } else if (value.equalsIgnoreCase("prodDescr")) {
          cellValue = Utils.translate("column.searchgarments.description");
        } else if (value.equalsIgnoreCase("finMethod")) {
          cellValue = Utils.translate("column.inventories.finmeth");
        } else if (value.equalsIgnoreCase("size")) {
          cellValue = Utils.translate("column.searchgarments.size");
        } else if (value.equalsIgnoreCase("wearerName")) {
          cellValue = Utils.translate("column.searchgarments.wearername");
        } else if (value.equalsIgnoreCase("noFlags")) {
          cellValue = Utils.translate("column.searchgarments.flag");
        } else if (value.equalsIgnoreCase("scandate")) {
          cellValue = Utils.translate("app.searchgarment.scandate");
        } else if (value.equalsIgnoreCase("secIdCode")) {
          cellValue = Utils.translate("column.searchgarments.secondaryIdCode");
        } else if (value.equalsIgnoreCase("prodSizeDescr")) {
          cellValue = Utils.translate("column.searchgarments.product");
        } else if (value.equalsIgnoreCase("setSeqNo")) {
            cellValue = Utils.translate("app.searchgarment.garmentSequenceNumber");
        }
      }
      return cellValue;
    }

    /**
     * Supplies the wearer whose garments are loaded; read once per load.
     */
    public WearerForm getWearerForm()
    {
      return wearerForm;
    }

    public void setWearerForm(WearerForm wearerForm)
    {
      this.wearerForm = wearerForm;
    }

}
