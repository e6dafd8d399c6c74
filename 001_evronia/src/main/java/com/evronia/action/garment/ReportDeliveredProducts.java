/*
 * Backing bean holding the filter state for a delivered-products report: customer and product
 * grouping levels with their drop-down options, and pick lists for cost centers, departments,
 * delivery points, activities, products and product groups. The init methods fill each pick list
 * from the app-server proxy or the HTTP session, and turn a null result into an empty list. The
 * bean listens to the product and product-group pick lists, so a change in one clears the
 * selection in the other and the two filters never narrow the report at the same time.
 * initCustomerLevel reads multipleCustomerSelectionVisible and customerSelection, so those must be
 * set before it runs.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Language;
import obvatia.bl.product.Activity;
import obvatia.proxy.ProxyAppServer;

import com.evronia.model.PickListModel;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;
import javax.servlet.http.HttpSession;

public class ReportDeliveredProducts implements PropertyChangeListener, IAbsSessionManagedBean
{
    /**
     * Customer grouping codes held in customerLevel; the subclass sends the chosen code as
     * PARAM_CUSTOMER_LEVEL.
     */
    public static final int CUSTOMER_OVERALL = 0;
    public static final int CUSTOMER = 1;
    public static final int DEPARTMENT = 2;
    public static final int CONSUMPTION_POINT = 3;
    public static final int COST_CENTER = 4;

    /**
     * Product grouping codes held in productLevel; SIZE (3) also makes the subclass send
     * PARAM_SHOW_SIZE as "true".
     */
    public static final int PRODUCT = 1;
    public static final int PRODUCT_GROUP = 2;
    public static final int SIZE = 3;





    /**
     * Options are rebuilt by initCustomerLevel and initProductLevel, which also reset the matching
     * selected value.
     */
    private List<SelectItem> customerLevelList = new ArrayList<SelectItem>();
    private List<SelectItem> productLevelList = new ArrayList<SelectItem>();
    private int customerLevel;
    private int productLevel;






    /**
     * When false, CUSTOMER_OVERALL is never offered; the subclass recomputes this from the web
     * user and the session customers.
     */
    protected boolean multipleCustomerSelectionVisible = true;
    /**
     * 1 limits the report to the session customer and 2 uses the customer pick list; only 2
     * together with a visible multiple selection offers CUSTOMER_OVERALL.
     */
    protected int customerSelection = 1; // current customer is default


    //For Drill Down
    protected PickListModel costCenterPickListModel = new PickListModel();
    /**
     * Each model is filled by one of the init methods below and exposed through the getters and
     * setters for page binding.
     */
    protected PickListModel departmentPickListModel = new PickListModel();
    protected PickListModel deliveryPointPickListModel = new PickListModel();
    protected PickListModel activityPickListModel = new PickListModel();
    protected PickListModel productPickListModel = new PickListModel();
    protected PickListModel productGroupPickListModel = new PickListModel();


    /**
     * Cost centers of a single customer; a null result becomes an empty list, so initialize always
     * receives a list.
     */
    protected void initCostCenter(long customerId) throws Exception
    {
        ArrayList costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);
        if(costCenters == null)
        {
            costCenters = new ArrayList();
        }
        costCenterPickListModel.initialize(costCenters);
    }


    /**
     * The "Y" and false arguments are passed to the customer manager as they stand; null becomes
     * an empty list.
     */
    protected void initDeliveryPoints(long customerId) throws Exception
    {
        ArrayList deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customerId, "Y", false);
        if(deliveryPoints == null)
        {
            deliveryPoints = new ArrayList();
        }
        deliveryPointPickListModel.initialize(deliveryPoints);
    }


    /**
     * Departments come from the "departments" session attribute, not the server; if the attribute
     * is missing the pick list is empty.
     */
    protected void initDepartments(HttpSession session) throws Exception
    {
        ArrayList departments = (ArrayList) session.getAttribute("departments");
        if(departments == null)
        {
            departments = new ArrayList();
        }
        departmentPickListModel.initialize(departments);
    }


    /**
     * Products are those found in the delivery history of all given customers, labelled in the web
     * user's language; registering this bean lets propertyChange clear the product-group selection
     * when products change.
     */
    protected void initProducts(ArrayList<Long> customerIds, long webUserLanguageId) throws Exception
    {
        ArrayList products = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsFromDeliveryHistory(customerIds, webUserLanguageId);
        if(products == null)
        {
            products = new ArrayList();
        }
        productPickListModel.initialize(products);
        productPickListModel.addPropertyChangeListener(this);
    }


    /**
     * Product groups for all given customers, with both web-user and plant language ids;
     * registration makes a group change clear the product selection.
     */
    protected void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception
    {
        ArrayList productGroups = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductGroupsForWeb(customerIds, webUserLanguageId, plantLanguageId);
        if(productGroups == null)
        {
            productGroups = new ArrayList();
        }
        productGroupPickListModel.initialize(productGroups);
        productGroupPickListModel.addPropertyChangeListener(this);
    }


    /**
     * Activities are prepared for both languages before they go into the pick list; no listener is
     * registered, so activity changes never clear other lists.
     */
    protected void initActivities(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception
    {
        ArrayList<Activity> customerActivitieses = ProxyAppServer.getInstance().getCustomerMgr().getAllCustomerActivitiesForWEB(customerIds);
        if(customerActivitieses == null)
        {
            customerActivitieses = new ArrayList<Activity>();
        }
        WEBUtilities.prepareMLCollection(customerActivitieses, new Language(webUserLanguageId), new Language(plantLanguageId), null);
        activityPickListModel.initialize(customerActivitieses);
    }

    /**
     * True only when multiple selection is allowed and customerSelection is 2; either condition
     * alone is not enough.
     */
    public boolean isCustomerSelectionFieldVisible()
    {
        boolean visible = multipleCustomerSelectionVisible && customerSelection == 2;
        return visible;
    }


    /**
     * Example: visible gives five options in the order CUSTOMER_OVERALL, CUSTOMER, COST_CENTER,
     * DEPARTMENT, CONSUMPTION_POINT with CUSTOMER_OVERALL preselected; otherwise four options with
     * CUSTOMER preselected. The list order differs from the numeric codes.
     */
    protected void initCustomerLevel()
    {
        customerLevel = ReportDeliveredProducts.CUSTOMER;
        customerLevelList = new ArrayList<SelectItem>();
        if(isCustomerSelectionFieldVisible())
        {
            customerLevelList.add(new SelectItem(Integer.valueOf(ReportDeliveredProducts.CUSTOMER_OVERALL), Utils.translate("app.reportdeliveredproducts.label.CustomerOverall")));
            customerLevel = ReportDeliveredProducts.CUSTOMER_OVERALL;
        }
        customerLevelList.add(new SelectItem(Integer.valueOf(ReportDeliveredProducts.CUSTOMER), Utils.translate("app.reportdeliveredproducts.label.customer")));
        customerLevelList.add(new SelectItem(Integer.valueOf(ReportDeliveredProducts.COST_CENTER), Utils.translate("app.reportdeliveredproducts.label.costcenter")));
        customerLevelList.add(new SelectItem(Integer.valueOf(ReportDeliveredProducts.DEPARTMENT), Utils.translate("app.reportdeliveredproducts.label.department")));
        customerLevelList.add(new SelectItem(Integer.valueOf(ReportDeliveredProducts.CONSUMPTION_POINT), Utils.translate("app.reportdeliveredproducts.label.consumptionpoint")));
    }


    /**
     * Always resets the selected level to PRODUCT and offers PRODUCT, PRODUCT_GROUP and SIZE.
     */
    protected void initProductLevel()
    {
        productLevel = ReportDeliveredProducts.PRODUCT;
        productLevelList = new ArrayList<SelectItem>();
        productLevelList.add(new SelectItem(Integer.valueOf(ReportDeliveredProducts.PRODUCT), Utils.translate("app.reportdeliveredproducts.label.product")));
        productLevelList.add(new SelectItem(Integer.valueOf(ReportDeliveredProducts.PRODUCT_GROUP), Utils.translate("app.reportdeliveredproducts.label.productgroup")));
        productLevelList.add(new SelectItem(Integer.valueOf(ReportDeliveredProducts.SIZE), Utils.translate("app.reportdeliveredproducts.label.size")));
    }


    /**
     * Selecting every group counts as no filter. Example: with 5 groups, 0 or 5 selected gives
     * true, 2 selected gives false.
     */
    public boolean isProductSelectionEnabled()
    {
        List<SelectItem> selectedProductGroups = productGroupPickListModel.getSelectedData();
        List<AbsSelectItem> originalData = productGroupPickListModel.getData();
        return selectedProductGroups == null || selectedProductGroups.size() == 0 || selectedProductGroups.size() == originalData.size();
    }


    /**
     * Mirror of isProductSelectionEnabled: with 8 products, 0 or 8 selected enables group
     * selection, 3 selected disables it.
     */
    public boolean isProductGroupSelectionEnabled()
    {
        List<SelectItem> selectedProducts = productPickListModel.getSelectedData();
        List<AbsSelectItem> originalData = productPickListModel.getData();
        return selectedProducts == null || selectedProducts.size() == 0 || selectedProducts.size() == originalData.size();
    }


    /**
     * true clears the product pick list, false clears the product-group pick list.
     */
    public void productSelectionTypeChanged(boolean byProduct)
    {
        if(byProduct)
        {
            productPickListModel.resetSelection();
        }
        else
        {
            productGroupPickListModel.resetSelection();
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Null events and any property other than "valueChanged" are ignored.
        if(evt == null)
        {
            return;
        }
        if(!"valueChanged".equals(evt.getPropertyName()))
        {
            return;
        }

        // Sources are matched against the current fields; events from any other registered model,
        // such as the subclass's customer pick list, match neither check and change nothing.
        if(evt.getSource().equals(productGroupPickListModel))
        {
            productSelectionTypeChanged(true);
        }

        if(evt.getSource().equals(productPickListModel))
        {
            productSelectionTypeChanged(false);
        }
    }


    public PickListModel getCostCenterPickListModel()
    {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel costCenterPickListModel)
    {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public PickListModel getDepartmentPickListModel()
    {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel departmentPickListModel)
    {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel getDeliveryPointPickListModel()
    {
        return deliveryPointPickListModel;
    }

    public void setDeliveryPointPickListModel(PickListModel deliveryPointPickListModel)
    {
        this.deliveryPointPickListModel = deliveryPointPickListModel;
    }

    public PickListModel getActivityPickListModel()
    {
        return activityPickListModel;
    }

    public void setActivityPickListModel(PickListModel activityPickListModel)
    {
        this.activityPickListModel = activityPickListModel;
    }

    public PickListModel getProductPickListModel()
    {
        return productPickListModel;
    }

    /**
     * A model set here is not registered with this listener, so a replaced product or
     * product-group model no longer triggers the clearing in propertyChange.
     */
    public void setProductPickListModel(PickListModel productPickListModel)
    {
        this.productPickListModel = productPickListModel;
    }

    public PickListModel getProductGroupPickListModel()
    {
        return productGroupPickListModel;
    }

    public void setProductGroupPickListModel(PickListModel productGroupPickListModel)
    {
        this.productGroupPickListModel = productGroupPickListModel;
    }

    public List<SelectItem> getCustomerLevelList()
    {
        return customerLevelList;
    }

    public void setCustomerLevelList(List<SelectItem> customerLevelList)
    {
        this.customerLevelList = customerLevelList;
    }

    public int getCustomerLevel()
    {
        return customerLevel;
    }

    /**
     * No range check: any int is stored and later sent to the report as given.
     */
    public void setCustomerLevel(int customerLevel)
    {
        this.customerLevel = customerLevel;
    }

    public List<SelectItem> getProductLevelList()
    {
        return productLevelList;
    }

    public void setProductLevelList(List<SelectItem> productLevelList)
    {
        this.productLevelList = productLevelList;
    }

    public int getProductLevel()
    {
        return productLevel;
    }

    public void setProductLevel(int productLevel)
    {
        this.productLevel = productLevel;
    }

    public boolean isMultipleCustomerSelectionVisible()
    {
        return multipleCustomerSelectionVisible;
    }

    public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible)
    {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
    }

}
