/*
 * Backs the residential label pages of a JSF web portal: it lists a client's product rows, prints
 * batches of newly created labelled items, and links a scanned label to a product. Each action
 * reads the proxy app server from the servlet context and the customer and web user from the
 * session, and keeps its working state in the ClientForm and LabelsForm passed in through its
 * setters. searchLabels fills the sorted products table that getCurrentRowProduct and the table
 * export callbacks read. assignLabelsInit fills originalProductList and the combo lists that
 * refreshFinishingMethodsByID and assignLabels depend on, so it has to run before an assignment.
 * printLabels passes the print queue it creates to createBytesForPrintLabelServlet, which leaves
 * the encoded label text in the session under labelsAsBytes.
 */
package com.evronia.action.pwbresidential;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.pwbresidential.ClientForm;
import com.evronia.model.pwbresidential.LabelsForm;
import com.evronia.util.Utils;
import com.evronia.validator.IDCodeResidentialValidator;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The action methods share state only through the fields below and the two forms, so the order in
 * which the pages call them matters.
 */
public class LabelsAction extends ActionAbstract
{
    /**
     * Supplies the current client, which owns every printed or assigned item and opens every log
     * entry written here.
     */
    private ClientForm clientForm;
    
    /**
     * Raw list of CustomerProdSizeFM rows for the current client, filled by searchLabels; a row
     * whose product is null stands for labels not yet linked to a product.
     */
    private ArrayList products;
    
    private LabelsForm labelsForm;
    /**
     * Products offered in the assignment combo; getProductFromList searches only this list, so
     * lookups return null until assignLabelsInit has loaded it.
     */
    private ArrayList<Product> originalProductList;
    
    /**
     * True after assignLabelsInit resets the form; set to false when the assignment starts from a
     * table row whose product and finishing method are preselected.
     */
    private boolean enableProductFinMethod = false;
    

    /**
     * Reloads the rows for the current client in the web user's language and sorts them; the null
     * outcome makes JSF redisplay the current view.
     */
    public String searchLabels()
    {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext sc = (ServletContext) ec.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
        HttpServletRequest request = (HttpServletRequest) ec.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        try
        {
            // If the call throws, the exception is only logged and products keeps the list it held
            // before, which is then sorted again.
            products = proxyAppServer.getPWBMgr().getProductsInfoPerClient(clientForm.getCurrentClient().getID(), webUser.getLanguage().getID());
        }
        catch(Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }
        // Sorts in place, so the table, getCurrentRowProduct and the export all see the same
        // order.
        Collections.sort(products, new LabelComparator());
        return null;
    }
    
    /**
     * Same refresh as searchLabels, but returns the clientDetails outcome so navigation moves to
     * the client detail page.
     */
    public String searchLabelsFromMenu()
    {
        this.searchLabels();
        return "clientDetails";
    }
    
    /**
     * Creates labelForm.getQuantity() new items for the selected row (or unassigned items when no
     * product row is current) and prepares their label bytes; every failure ends as a FacesMessage
     * and a null outcome.
     */
    public String printLabels()
    {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ec.getRequest();
        ServletContext servletContext = (ServletContext) ec.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");

        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        // Both values come from the clock separately: todayDate fills the date columns,
        // todayTimestamp the status and stay change times.
        Timestamp todayTimestamp = new Timestamp(System.currentTimeMillis());
        Date todayDate = new Date(System.currentTimeMillis());
        boolean ok = true;
        // Filled only by createUniqueResidentialItemsForWeb; if that returns null or an empty
        // list, the byte step in the finally block answers with a 404 instead of storing bytes.
        ArrayList<IPrintQueue> posToPrint = null;
        
        try
        {
            // Without a label printer there is nothing to print to, so a translated message is
            // shown and no item is created.
            if (customer.getCustomerResidentialSettings().getLabelPrinter() == null)
            {
                FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                        "error.printLabels.labelprinter",null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                FacesContext.getCurrentInstance().addMessage(null, message);   
                ok = false;
                return null; // stop printing if customer contact has no label printer 
            }
              
            // The business unit is resolved in three steps: from the product's group when a
            // product row is current, otherwise from the plant of the customer's label printer,
            // and from the customer's default unit when either lookup returns null.
            BusinessUnit buforPrintingLabels = null;
            if(labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null)
            {
                // get processing BU based on the product group assigned to the PRODUCT
                buforPrintingLabels = proxyAppServer.getProductMgr().getProcessingBUByProductGroup(labelsForm.getCurrentProduct().getProduct().getID(), customer.getID());
            }
            else
            {
                // get processing BU based on the product group assigned to the LABELPRINTER
               buforPrintingLabels = proxyAppServer.getCustomerMgr().getProcessingBUFOrWebLabelPrinter(customer.getCustomerResidentialSettings().getLabelPrinter().getPlant().getID(), customer.getID());
            }
            if(buforPrintingLabels == null)
            {
                buforPrintingLabels = customer.getDefaultBU();
            }

            ArrayList<UniqueIdConfiguration> list = null;
            SelectionCriteria scUIG = new SelectionCriteria();
            // These conditions restrict the configurations to the chosen business unit with
            // ID-code generation switched on; when none match, printing stops with a message
            // because no ID codes could be produced.
            scUIG.addCondition("packageType", 1, 5, 9);
            scUIG.addCondition("businessUnit", 1, new Long (buforPrintingLabels.getID()), 9);
            scUIG.addCondition("generateIDCodes", 1, Boolean.TRUE, 9);
            list = proxyAppServer.getConfigurationMgr().getAllUniqueIdConfigurations(scUIG);
            if(list == null || list.size() == 0)
            {
                FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                        "error.printLabels.configs",null,FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                FacesContext.getCurrentInstance().addMessage(null, message);
                ok = false;
                return null;
            }

            // Both statuses are loaded on every call; the product check below picks which one the
            // new items receive.
            Status inCirculationStatus = (Status)ProxyAppServer.getInstance().getDeliveryMgr().getStatus("UR", "10");
            Status unassignedStatus =  (Status)ProxyAppServer.getInstance().getDeliveryMgr().getStatus("UR", "20");

            // get the AT Customer stay object
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("stayType", 1, 5, 9);
            sc.addCondition("stayNr", 1, 20, 9);
            // The lookup expects at least one matching stay; an empty result makes get(0) throw,
            // which the catch below turns into a message and which also skips the byte step.
            ArrayList data = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc,Stay.class);
            Stay atCustomerStay =  (Stay)data.get(0);

            // resetConditions lets the same criteria object serve the second lookup with only its
            // own two conditions.
            sc.resetConditions();
            sc.addCondition("stayType", 1, 5, 9);
            sc.addCondition("stayNr", 1, 90, 9);
            data = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc,Stay.class);
            Stay notScannedStay =(Stay)data.get(0);

            // urip is a template: the print service receives it with the quantity and creates the
            // items, so sequence number, client, print date, status and stay are common to the
            // whole batch.
            UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct();
            urip.setSequenceNumber(1);
            urip.setClient(clientForm.getCurrentClient());
            urip.setPrintDate(todayDate);

            // Checks that a current product row with a product exists, as the product fields below
            // do; the unassigned row therefore gets the unassigned status and not-scanned stay.
            if(labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null)
            {
                // if a product is selected, the status and stay of the unique residential items (not assigned) is inside circulation
                urip.setStatus(inCirculationStatus);
                urip.setStay(atCustomerStay);
            }
            else
            {
                // if no product selected, the status and stay of the unique residential items (not assigned) is unassigned
                urip.setStatus(unassignedStatus);
                urip.setStay(notScannedStay);
            }
            // Last status and last stay stay null because freshly created items have no earlier
            // state.
            urip.setStatusChangeDate(todayTimestamp);
            urip.setLastStatus(null);
            urip.setLastStayDate(todayTimestamp);
            urip.setLastStay(null);
            urip.setLastChangeDate(todayDate);


            // Only a product row fills product, size, finishing method and assign date; for the
            // unassigned row these stay unset.
            if(labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null)
            {
                urip.setProduct(labelsForm.getCurrentProduct().getProduct());
                // getFirstSizeNotStar returns -1 when the customer has no usable size for this
                // row; then the product's first size is used. If it returns 40, the items get
                // SizeDefinition(40).
                long plpcSize = proxyAppServer.getProductMgr().getFirstSizeNotStar(customer.getID(),labelsForm.getCurrentProduct().getID(),labelsForm.getCurrentProduct().getFinishingMethod().getID());
                if(plpcSize == -1)
                {
                    SizeDefinition size =  proxyAppServer.getProductMgr().getFirstSize(labelsForm.getCurrentProduct().getProduct().getID());
                    urip.setSizeDefinition(size);
                }
                else
                {
                    urip.setSizeDefinition(new SizeDefinition(plpcSize));
                }
                urip.setFinishingMethod(labelsForm.getCurrentProduct().getFinishingMethod());
                urip.setSpecificColor(null);
                urip.setSpecificWashingProcess(null);
                urip.setAssignDate(todayDate);
            }
            // Every item created from this template belongs to the business unit chosen above.
            urip.setBusinessunit(buforPrintingLabels);


            //max 12 characters are allowed in the login name => if > 12 => cut string
            String userName = webUser.getLoginName().length() <= 12 ? webUser.getLoginName() : webUser.getLoginName().substring(0,12) ;
            // Passes the quantity, the printer id, the layout id or -1 when no layout is set, and
            // the login cut to 12 characters, so a login of abcdefghijklmno is sent as
            // abcdefghijkl.
            posToPrint = proxyAppServer.getPWBMgr().createUniqueResidentialItemsForWeb(urip,labelsForm.getQuantity(),
                    false,customer.getCustomerResidentialSettings().getLabelPrinter().getID(),
                    customer.getCustomerResidentialSettings().getLabelLayout() == null ? -1 : customer.getCustomerResidentialSettings().getLabelLayout().getID(),
                    userName);
            
                    // The log text is the client number, a space and the product code, or nothing
                    // after the space for the unassigned row: client 1042 with code P7 gives "1042
                    // P7".
                    Utils.logWebUserAction(WebEventType.PRINT_LABELS,
                            clientForm.getCurrentClient().getClientNumber() + " " + (labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null ? labelsForm.getCurrentProduct().getProduct().getCode() : ""));

            // Reloads the table so its quantities include the items just created.
            searchLabels();  
            
        } 
        catch (Exception t)
        {
            // Clearing ok makes the finally block skip the byte step; the message shown is the
            // exception's own text.
            ok = false;
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
            FacesMessage message = new FacesMessage(t.getMessage());
            FacesContext.getCurrentInstance().addMessage(null, message);
        } finally {
            try {
                // The label bytes are built only when the item creation above did not throw; an
                // early return for a missing printer or missing configuration sets ok to false
                // first, so the user's message is kept.
                if(ok)
                    createBytesForPrintLabelServlet(posToPrint);
            }
            catch (IOException ioe)
            {
                AppServerServlet.LogStackTrace(ioe);
                ioe.printStackTrace();
            }
        }

        return null;
    }
    /**
     * Encodes the print queue in the plant's export charset and stores the bytes in the session;
     * synchronized on this bean, so two calls on the same instance do not interleave.
     */
    private synchronized void createBytesForPrintLabelServlet(ArrayList<IPrintQueue> posToPrint)
            throws IOException {
                FacesContext facesContext = FacesContext.getCurrentInstance();
                ExternalContext externalContext = facesContext.getExternalContext();
                HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
                HttpServletResponse response = (HttpServletResponse) externalContext.getResponse();

                ServletContext sc = (ServletContext) externalContext.getContext();
                HttpSession session = request.getSession();
                // A null or empty queue is answered with a 404 on the current response and nothing
                // is stored.
                if (posToPrint == null || posToPrint.size() == 0) {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND, "Error generating label file!");
                } else {
        try
        {
                    // The charset comes from the plant's EXPORTCHARSET setting; if reading it
                    // fails, 0 is used and ABSUtil maps that value to a charset name like any
                    // other.
                    Plant plant = (Plant) sc.getAttribute("plant");
                    int chset = 0;
                    try
                    {
                        chset = ((Integer) ProxyAppServer.getInstance().getSettingValueNoMsg(plant, "EXPORTCHARSET")).intValue();
                    }
                    catch (Exception ex)
                    {
                        AppServerServlet.LogStackTrace(ex);
                        ex.printStackTrace();
                        chset = 0;
                    }

                    String charsetName = ABSUtil.getCharsetForSystemSetting(chset);
                    Charset asciiCharset = Charset.forName(charsetName);

                    Iterator<IPrintQueue> it = posToPrint.iterator();

                    // Appends each queue entry's print buffer in queue order, skipping entries
                    // without a buffer, and encodes the whole text once.
                    StringBuffer all = new StringBuffer();
                    StringBuffer sb = null;
                    while (it.hasNext()) {
                        sb = it.next().getStringBufferToPrint();
                        if (sb != null)
                            all.append(sb);
                    }
            byte[] bytes = all.toString().getBytes(asciiCharset);

            // Each successful print replaces the bytes under labelsAsBytes, where a later request
            // can read them.
            session.setAttribute("labelsAsBytes", bytes);
        }
        catch(Exception e)
        {
            // Failures here are only logged, and the session attribute is left as it was.
            AppServerServlet.LogStackTrace(e);
        }
        }
    }

    
    /**
     * Validates the scanned ID against the client id of the event component's parent, so
     * validation messages are attached to that container.
     */
    public void verifyIDCode(ActionEvent e)
    {
        IDCodeResidentialValidator.validate(FacesContext.getCurrentInstance(), e.getComponent().getParent().getClientId(),
                labelsForm.getScanID(), 1);
    }

    /**
     * Assigns first, then, if no error was reported, resets the form and clears the current client
     * for the next scan, so the outcome of the assignment is returned, not the navigation result of
     * the reset.
     */
    public String assignLabelsAndClearForm()
    {
        String outcome = this.assignLabels();
        FacesMessage.Severity severity = FacesContext.getCurrentInstance().getMaximumSeverity();
        // Severities are ordered, so INFO and WARN rank below ERROR: warnings still reset the
        // form, while any ERROR or FATAL message keeps the values entered for correction.
        if (severity == null || severity.compareTo(FacesMessage.SEVERITY_ERROR) < 0)
            this.assignLabelsInitFromMenu();
        return outcome;
    }
    /**
     * Links the scanned label to the selected product. The customer's web portal label mode
     * decides whether an existing item found by the scan is updated or a new item is created, and
     * both paths then add a product link row with the resulting id.
     */
    public String assignLabels()
    {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ec.getRequest();
        ServletContext sc = (ServletContext) ec.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
        
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
       
        try
        {
            // get the IN CIRCULATION Status
            Status inCirculationStatus = (Status)ProxyAppServer.getInstance().getDeliveryMgr().getStatus("UR", "10");
            // get the AT Customer stay object
            SelectionCriteria sc1 = new SelectionCriteria();
            sc1.addCondition("stayType", 1, 5, 9);
            sc1.addCondition("stayNr", 1, 20, 9);
            ArrayList data = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc1,Stay.class);
            Stay atCustomerStay =  (Stay)data.get(0);
            Timestamp todayTimestamp = new Timestamp(System.currentTimeMillis());
            Date todayDate = new Date(System.currentTimeMillis());
                
            // check what is the mode set on customer -> labels or web portal labels
            // if 2 => web portal labels
            

            long id = -1;
            // Any mode other than 2 updates the existing item found by the scan; mode 2 creates a
            // new item from the scanned ID.
            if(customer.getCustomerResidentialSettings().getWebPortalLabels() != 2)
            {
                BusinessUnit buforPrintingLabels = null;
                if(labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null)
                {
                    // get processing BU based on the product group assigned to the PRODUCT
                    buforPrintingLabels = proxyAppServer.getProductMgr().getProcessingBUByProductGroup(labelsForm.getCurrentProduct().getProduct().getID(), customer.getID());
                }
                else
                {
                    // get processing BU based on the product group assigned to the LABELPRINTER
                   buforPrintingLabels = proxyAppServer.getCustomerMgr().getProcessingBUFOrWebLabelPrinter(customer.getCustomerResidentialSettings().getLabelPrinter().getPlant().getID(), customer.getID());
                }
                if(buforPrintingLabels == null)
                {
                    buforPrintingLabels = customer.getDefaultBU();
                }
                // The item id is read from the session and removed at once, so each found item
                // serves one assignment; a second submit without a new scan has no attribute,
                // throws on unboxing and ends in the error message.
                long idCode = ((Long)session.getAttribute("FOUND_UNIQUEITEM_ID")).longValue();
                session.removeAttribute("FOUND_UNIQUEITEM_ID");
                UniqueResidentialItem uri = (UniqueResidentialItem) proxyAppServer.getPWBMgr().genericLoad(idCode, UniqueResidentialItem.class);
                
                
               // update the status and stay from the plpc unique residential item if necessary
               // check if the status and stay values of unique items are different from the new ones
               if (uri.getStatus().getID() != inCirculationStatus.getID())
               {
                   // update the status and stay
                   uri.setLastStatus(uri.getStatus());
                   uri.setStatus(inCirculationStatus);
                   uri.setStatusChangeDate(todayTimestamp);
               }
                
               // The stay works like the status: the previous stay moves to last stay only on a
               // change, so re-assigning an item already at the customer keeps its history dates.
               if (uri.getStay().getID() != atCustomerStay.getID())
               {
                   uri.setLastStay(uri.getStay());
                   uri.setStay(atCustomerStay);
                   uri.setLastStayDate(todayTimestamp);
               }  
                
                // Price, remark and business unit are overwritten even when status and stay did
                // not change.
                uri.setPrice(labelsForm.getPrice());
                uri.setRemark(labelsForm.getRemark());
                uri.setBusinessunit(buforPrintingLabels);
                // The id of the updated item becomes the key of the product link below.
                proxyAppServer.getPWBMgr().genericUpdate(uri);
                id = uri.getID();

            }
            else
            {
                // Mode 2 builds a new item from the scan with all counters at zero; its business
                // unit id is read once from the session and removed.
                UniqueResidentialItemProduct uri = new UniqueResidentialItemProduct();
                long uriBusinessUnitId = ((Long) session.getAttribute("URI_BUSINESSUNIT_ID")).longValue();
                session.removeAttribute("URI_BUSINESSUNIT_ID");
                uri.setBusinessunit(new BusinessUnit(uriBusinessUnitId));
                uri.setPrimaryid(labelsForm.getScanID());
                uri.setSequenceNumber(1);
                uri.setClient(clientForm.getCurrentClient());
                uri.setPrintDate(todayDate);
                uri.setStatus(inCirculationStatus);
                uri.setStatusChangeDate(todayTimestamp);
                uri.setStay(atCustomerStay);
                uri.setLastStayDate(todayTimestamp);
                uri.setNumberOfRewashes(0);
                uri.setNumberOfRepairs(0);
                uri.setNumberOfWashes(0);
                uri.setLastChangeDate(todayDate);
                uri.setPrice(labelsForm.getPrice());
                uri.setRemark(labelsForm.getRemark());

                // addUniqueResidentialItem returns the id of the stored item, used as the key of
                // the link below.
                id = proxyAppServer.getPWBMgr().addUniqueResidentialItem(uri);
            }

            // create association between product and unique items
            Product prod = this.getProductFromList(labelsForm.getSelectedProductID());
            // The link row is created with the item's id, tying product, finishing method and size
            // to that item.
            UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct(id);
            urip.setProduct(prod);
            // Only the id is set; the finishing method comes from the form selection.
            urip.setFinishingMethod(new FinishingMethod(labelsForm.getFinishingMethodID()));
            if (prod.isSpecialSize())
            {   // the size is * => you must take the first existing size 
                SizeDefinition size = proxyAppServer.getProductMgr().getFirstSize(prod.getID());
                urip.setSizeDefinition(size);
            }
            else
            {
                // Keep the first size definition (first from the sizetype of the product)
                urip.setSizeDefinition(new SizeDefinition(prod.getSizeType().getID()));
            }

            // A colour is stored only when one is chosen and it differs from the product's own:
            // colorID 7 on a product coloured 7 stores null, -1 stores null, 9 stores Color(9).
            if(labelsForm.getColorID() > 0 && labelsForm.getColorID() != prod.getColor().getID())
            {
                urip.setSpecificColor(new Color(labelsForm.getColorID()));
            }
            else
            {
                urip.setSpecificColor(null);
            }

            // Same rule as the colour: a washing process is stored only when one is chosen and it
            // differs from the product's default.
            if(labelsForm.getWashingProcessID() > 0 && labelsForm.getWashingProcessID() != prod.getWashingProcess().getID())
            {
                urip.setSpecificWashingProcess(new WashingProcess(labelsForm.getWashingProcessID()));
            }
            else
            {
                urip.setSpecificWashingProcess(null);
            }
            
            urip.setAssignDate(todayDate);
            // Records which web user made the assignment.
            urip.setSystemUserID(webUser.getID());
            proxyAppServer.getPWBMgr().genericCreate(urip);

            
            Utils.logWebUserAction(WebEventType.ASSIGN_LABELS,
                    clientForm.getCurrentClient().getClientNumber() + " " + (labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null ? labelsForm.getCurrentProduct().getProduct().getCode() : ""));

            // refresh data -> search again
            UIComponent clientDetailForm = FacesContext.getCurrentInstance().getViewRoot().findComponent("clientDetailForm");
            // The table is refreshed only when the client detail form is part of the current view,
            // since that form shows the products table.
            if(clientDetailForm != null)
                this.searchLabels();
            
        }
        catch(Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
            // Any failure yields the same ERROR-severity message, which assignLabelsAndClearForm
            // checks before resetting the form.
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.assignLabels.idcode7"), null));
        }

        return null;
    }
    /**
     * Prepares the print dialog: quantity 1, and the current product cleared unless printMode is
     * fromTable, so printLabels then prints unassigned labels.
     */
    public String printLabelsInit()
    {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ec.getRequest();

        try
        {
            String printMode = request.getParameter("printMode");
            if(!"fromTable".equals(printMode))
                labelsForm.setCurrentProduct(null);
            labelsForm.setQuantity(1);
            
        }
        catch(Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Order matters: assignLabelsInit sets openFromMenu to false, so it is set to true afterwards;
     * the current client is cleared so none carries over from an earlier page.
     */
    public String assignLabelsInitFromMenu()
    {
        
        this.assignLabelsInit();
        labelsForm.setOpenFromMenu(true);

        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ec.getRequest();

        // hide cancel button
        request.setAttribute("cancelNotVisible",true);
        this.clientForm.setCurrentClient(null);
        
        return "assignResidentialItems";
    }
    
    /**
     * Resets the assignment form, clears scan results left in the session, and loads the product
     * and colour combos; with assignMode fromTable it preselects and locks the current row's
     * product and finishing method.
     */
    public String assignLabelsInit()
    {
        
        labelsForm.setOpenFromMenu(false);
        
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ec.getRequest();
        ServletContext sc = (ServletContext) ec.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
         
        // Clears scan results from an earlier attempt, so assignLabels can only use ids stored by
        // a new scan.
        session.removeAttribute("FOUND_UNIQUEITEM_ID");
        session.removeAttribute("scanOK");
        session.removeAttribute("URI_BUSINESSUNIT_ID");
 
        try
        {
            // get values from validator
            IDCodeResidentialValidator.getUniqueIdConfigurations();

            String assignMode = request.getParameter("assignMode");
            // Read before the resets below; the current product row itself is not cleared, and the
            // preselection relies on it.
            CustomerProdSizeFM currentObject =  labelsForm.getCurrentProduct();
            
            labelsForm.setScanID(null);
            labelsForm.setSelectedProductID(-1);
            labelsForm.setFinishingMethodID(-1);
            labelsForm.setPrice(0.0);
            labelsForm.setColorID(-1);
            labelsForm.setWashingProcessID(-1);
            labelsForm.setRemark(null);
            setEnableProductFinMethod(true);
            
            // For example, a table row for product 12 with finishing method 3 sets both ids and
            // disables both combos; a row without a product leaves them at -1 and enabled.
            if("fromTable".equals(assignMode) && currentObject != null && currentObject.getProduct() != null)
            {
                // assignMode = fromTable -> current product should not be null
                labelsForm.setSelectedProductID(currentObject.getProduct().getID());
                labelsForm.setFinishingMethodID(currentObject.getFinishingMethod().getID());
                setEnableProductFinMethod(false);
   
            }

            // The list is kept in originalProductList for getProductFromList; each entry becomes a
            // combo item with its id as a Long and its first description as label.
            originalProductList = proxyAppServer.getWebPortalMgr().getResidentialItemsForWeb(customer.getID() , webUser.getLanguage().getID(),true);
            if(originalProductList == null)
                labelsForm.setProducts(null);
            else
            {
                ArrayList<SelectItem> prod = new ArrayList<SelectItem>();
                Product p;
                for(int i=0; i < originalProductList.size(); i++ )
                {
                    p = originalProductList.get(i);
                    prod.add(new SelectItem(new Long(p.getID()),p.getFirstDescription().getDescription()));
                }
                labelsForm.setProducts(prod);
            }

            ArrayList<Color> colors = proxyAppServer.getProductMgr().getAllColorsForWeb(webUser.getLanguage().getID());
            if(colors == null)
                labelsForm.setColors(null);
            else
            {
                ArrayList<SelectItem> color = new ArrayList<SelectItem>();
                Color p;
                for(int i=0; i < colors.size(); i++ )
                {
                    p = (Color)colors.get(i);
                    color.add(new SelectItem(new Long(p.getID()),p.getFirstDescription().getDescription()));
                }
                labelsForm.setColors(color);
            }

            // Finishing methods are loaded only when a product is preselected; otherwise the
            // finishing-method combo keeps whatever it held before.
            if(labelsForm.getSelectedProductID() > 0)
                this.refreshFinishingMethodsByID(labelsForm.getSelectedProductID());

        }
        catch(Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }

        return null;
    }
    
    /**
     * Action listener for the product combo; reloads the dependent lists for the newly selected
     * product.
     */
    public void refreshFinishingMethods(ActionEvent e)
    {
        this.refreshFinishingMethodsByID(labelsForm.getSelectedProductID());
    }
    
    /**
     * Fills the finishing-method and washing-process combos for the product, then sets the colour
     * and washing process to that product's defaults when it is in originalProductList. Errors are
     * only logged.
     */
    private void refreshFinishingMethodsByID(long productID)
    {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ec.getRequest();
        ServletContext sc = (ServletContext) ec.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) sc.getAttribute("proxyappserver");
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        try
        {
            ArrayList<FinishingMethod> list = proxyAppServer.getProductMgr().getFinishingMethodsPerProduct(customer.getID(), productID, webUser.getLanguage().getID(), true);
            if(list == null)
                labelsForm.setFinishingMethods(null);
            else
            {
                ArrayList<SelectItem> finMeths = new ArrayList<SelectItem>();
                FinishingMethod p;
                for(int i=0; i<list.size(); i++)
                {
                    p = (FinishingMethod)list.get(i);
                    // A single method is preselected: a list holding only method 3 sets
                    // finishingMethodID to 3, while two or more keep the earlier selection.
                    if (list.size() == 1)
                        labelsForm.setFinishingMethodID(p.getID());
                    finMeths.add(new SelectItem(new Long(p.getID()),p.getFirstDescription().getDescription()));
                }
                labelsForm.setFinishingMethods(finMeths);
            }

            ArrayList<WashingProcess> washProcess = proxyAppServer.getProductMgr().getAllWashingProcesForWeb(webUser.getLanguage().getID(), productID);
            if(washProcess == null)
                labelsForm.setWashingProcess(null);
            else
            {
                WashingProcess p;
                ArrayList<SelectItem> washPro = new ArrayList<SelectItem>();
                for(int i=0; i<washProcess.size(); i++)
                {
                    p = (WashingProcess)washProcess.get(i);
                    DescriptionObject o = p.getFirstDescription();
                    // A washing process without a description is shown by its code.
                    String description =  (o == null) ? p.getCode() : o.getDescription() ;
                    washPro.add(new SelectItem(new Long(p.getID()),description));
                }
                labelsForm.setWashingProcess(washPro);
            }

            // process the prod and fin method combo
            Product product = this.getProductFromList(labelsForm.getSelectedProductID());
            if(product != null)
            {
                // contains uses WashingProcess equality; when the product's default process is not
                // in the list, or there is no list, it is added so it can be selected below.
                if(washProcess == null || !washProcess.contains(product.getWashingProcess()))
                {
                   if(washProcess == null)
                       labelsForm.setWashingProcess(new ArrayList<SelectItem>());
                    // the product's washing process is added to the combo when it is missing
                   String o = product.getWashingProcess().getStrDescription();
                   String description =  (o == null) ? product.getWashingProcess().getCode() : o ;
                   labelsForm.getWashingProcess().add(new SelectItem(new Long(product.getWashingProcess().getID()),description));
                }
                // Overwrites any colour and washing process chosen earlier, so changing the
                // product resets both to its defaults.
                labelsForm.setWashingProcessID(product.getWashingProcess().getID());
                labelsForm.setColorID(product.getColor().getID());
            }
        }
        catch(Exception t)
        {
            AppServerServlet.LogStackTrace(t);
            t.printStackTrace();
        }
    }
    
    /**
     * Linear search by id; returns null when the list is not loaded or no product has that id, for
     * example -1.
     */
    private Product getProductFromList(long prodID)
    {
        if (originalProductList == null )
            return null;
        for(int i = 0; i< originalProductList.size(); i++)
        {
            Product p = originalProductList.get(i);
            if(p.getID() == prodID )
                return p;
                
        }
        return null;
    }
    
    /**
     * Finds the table row named by the productID, finishID and sizeID request parameters and makes
     * it the form's current product.
     */
    public CustomerProdSizeFM getCurrentRowProduct()
    {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ec.getRequest();
        
        long prodID = -1;
        long finishID = -1;
        long sizeID = -1;
        try
        {
            // A missing or non-numeric parameter throws; prodID then falls back to -1, meaning the
            // unassigned row, while finishID and sizeID keep whatever was parsed before the
            // failure.
            prodID = new Long(request.getParameter("productID")).longValue();
            finishID = new Long(request.getParameter("finishID")).longValue();
            sizeID = new Long(request.getParameter("sizeID")).longValue();
        }
        catch(Exception ex)
        {
            prodID = -1;    
        }
        
        // With a single row and no product id that row is returned directly, without becoming the
        // form's current product.
        if(prodID == -1 && products != null && products.size() == 1)
            return (CustomerProdSizeFM)products.get(0);
        
        for(int i = 0; i < products.size(); i++)
        {
            CustomerProdSizeFM contact = (CustomerProdSizeFM)products.get(i);
            // A row without a product matches only when no product id was given; the first such
            // row wins.
            if(contact.getProduct() == null)
            {
                if(prodID == -1)
                {
                    labelsForm.setCurrentProduct(contact);
                    return contact;
                }
            }
            else if (contact.getProduct().getID() == prodID && contact.getSizeDefinition().getID() == sizeID && contact.getFinishingMethod().getID() == finishID )
            {
                // A product row matches only when product, size and finishing method all agree:
                // productID 12, finishID 3 and sizeID 40 select the row with product 12, size 40
                // and method 3.
                labelsForm.setCurrentProduct(contact);
                return contact;
            }
        }
        
        // Nothing matched, so the form's current product is left unchanged.
        return null;
    }

    public ClientForm getClientForm()
    {
        return clientForm;
    }
    public void setClientForm(ClientForm clientForm)
    {
        this.clientForm = clientForm;
    }
    

    public ArrayList getProducts()
    {
        return products;
    }
    public void setProducts(ArrayList products)
    {
        this.products = products;
    }
    public LabelsForm getLabelsForm()
    {
        return labelsForm;
    }
    public void setLabelsForm(LabelsForm labelsForm)
    {
        this.labelsForm = labelsForm;
    }


    /**
     * Supplies table and export cell text for a CustomerProdSizeFM row; column keys match
     * case-insensitively, and an unknown or null key gives an empty string.
     */
    @Override
    public String getCellValue(String value, Object rowObject)
    {
        String cellValue = "";
        CustomerProdSizeFM object = (CustomerProdSizeFM)rowObject;
        if (value != null)
        {
            if (value.equalsIgnoreCase("productDesc"))
            {
                if(object.getProduct() == null)
                {
                    // A row without a product is shown as the translated unassigned label.
                    cellValue = Utils.translate("contacts.labels.table.unassigned");
                }
                else
                {
                    cellValue = object.getProduct().getFirstDescription().getDescription();
                }
            }
            else if (value.equalsIgnoreCase("finishingM"))
            {
                cellValue = (object.getFinishingMethod() == null) ? "" :object.getFinishingMethod().getFirstDescription().getDescription();
            }
            else if (value.equalsIgnoreCase("quant"))
            {
                // The quantity is rendered as plain decimal text.
                cellValue = String.valueOf(object.getQty());
            }
            else if (value.equalsIgnoreCase("prodCode"))
            {
                cellValue = (object.getProduct() == null) ? "" : object.getProduct().getCode();
            }
            else if (value.equalsIgnoreCase("size"))
            {
                cellValue = (object.getSizeDefinition() == null) ? "" : object.getSizeDefinition().getFirstDescription().getDescription();
            }
        }

        return cellValue;
    }

    
    @Override
    public String getExcelFilename()
    {
        // Fixed base name for the exported file.
        return "Products";
    }
    
    @Override
    public String getExcelTitle()
    {
        return Utils.translate("contacts.labels.table.title");
    }
    
    @Override
    public FormBasic getFormBasic()
    {
        // Hands labelsForm to the base class as this action's form.
        return this.labelsForm;
    }
    
    @Override
    public String getHeaderValue(String value)
    {
        String cellValue = "";
        if (value != null)
        {
            if (value.equalsIgnoreCase("productDesc"))
            {
               cellValue = Utils.translate("contacts.labels.table.column.product");
            }
            else if (value.equalsIgnoreCase("finishingM"))
            {
               cellValue = Utils.translate("contacts.labels.table.column.finm");
            }
            else if (value.equalsIgnoreCase("quant"))
            {
               cellValue = Utils.translate("contacts.labels.table.column.qty");
            }
            else if (value.equalsIgnoreCase("prodCode"))
            {
                cellValue = Utils.translate("contacts.labels.table.column.prodcode");
            }
            else if (value.equalsIgnoreCase("size"))
            {
                cellValue = Utils.translate("contacts.labels.table.column.size");
            }
        }
        return cellValue;
    }

    public boolean isEnableProductFinMethod()
    {
        return enableProductFinMethod;
    }

    public void setEnableProductFinMethod(boolean enableProductFinMethod)
    {
        this.enableProductFinMethod = enableProductFinMethod;
    }
  
    /**
     * Orders rows by the first description of their product. Rows without a product or description
     * sort first and count as equal to each other, so the stable Collections.sort keeps their
     * order. String.compareTo is case-sensitive, so Zebra sorts before apron.
     */
    private class LabelComparator implements Comparator<CustomerProdSizeFM>
    {
        @Override
        public int compare(CustomerProdSizeFM o1, CustomerProdSizeFM o2)
        {
            DescriptionObject obj1Desc = o1.getProduct() == null ? null : o1.getProduct().getFirstDescription();
            String objDesc1 = obj1Desc != null ? obj1Desc.getDescription() : null;
            
            DescriptionObject obj2Desc = o2.getProduct() == null ? null : o2.getProduct().getFirstDescription();
            String objDesc2 = obj2Desc != null ? obj2Desc.getDescription() : null;

            if(objDesc1 == null && objDesc2 != null)
                return -1;
            if(objDesc1 != null && objDesc2 == null)
                return 1;
            if(objDesc1 != null && objDesc2 != null)
                return objDesc1.compareTo(objDesc2);
            
            return 0;  
            
        }
    }
   
}
