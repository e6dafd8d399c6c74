/*
 * Backs a JSF page for viewing and editing target usage values per budget unit, in two grids. One
 * grid is filtered by department and lists product, size and finishing method rows; the other is
 * filtered by product, size and finishing method and lists department rows. Init fills the pick
 * lists from the session and the app server, selects the first entry of each and loads both grids,
 * while the change handlers reload dependent lists in product, size, finishing method order. All
 * selections, filter dates and grid rows live in one shared form object, which the save methods
 * validate for date order and period overlap before sending it to the server and reloading.
 */
package com.evronia.action.costinfo;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.garment.CustomerBudgetUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.convert.DateFormatConverter;
import com.evronia.model.FormBasic;
import com.evronia.model.PickListModel;
import com.evronia.model.costinfo.TargetUsagePerBudgetUnitForm;
import com.evronia.util.AbsSelectItem;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Serves as the page's action and also as a table provider itself, while the column text of the
 * two grids comes from the nested ByProductTable and ByDepartmentTable.
 */
public class TargetUsagePerBudgetUnitAction extends ActionAbstract {
    /**
     * The single form shared by every method: selected ids, start and valid-at dates, pick lists
     * and the rows of both grids; replacing it through the setter swaps all of that state at once.
     */
    private TargetUsagePerBudgetUnitForm targetUsagePerBudgetUnitForm;
    /**
     * Save button flags: onValueChanged sets both to true and each refresh method sets its own
     * back to false, so a reload or a successful save disables the matching button until the next
     * edit.
     */
    private boolean enabledSaveBtnByDepartment;
    private boolean enabledSaveBtnByProduct;
    /**
     * Table helpers for the two grids; each one owns a FormBasic of its own, separate from the
     * page form.
     */
    private ByProductTable byProductTable = new ByProductTable();
    private ByDepartmentTable byDepartmentTable = new ByDepartmentTable();

    public ByDepartmentTable getByDepartmentTable() {
        return byDepartmentTable;
    }

    public void setByDepartmentTable(ByDepartmentTable byDepartmentTable) {
        this.byDepartmentTable = byDepartmentTable;
    }

    /**
     * Column provider for the by-product grid, whose rows differ by department; column keys are
     * matched without regard to case.
     */
    public class ByProductTable extends ActionAbstract {
        private FormBasic tableForm = new FormBasic();

        @Override
        public String getCellValue(String value, Object rowObject) {
            String cellValue = "";
            TargetUsagePerBudgetUnitDTO dto = (TargetUsagePerBudgetUnitDTO) rowObject;
            if (value.equalsIgnoreCase("departmentNo")) {
                cellValue = String.valueOf(dto.getDepartment().getNumber());
            } else if (value.equalsIgnoreCase("departmentDesc")) {
                cellValue = dto.getDepartment().getDescription();
            } else if (value.equalsIgnoreCase("targetUsageByProduct")) {
                cellValue = String.valueOf(dto.getTargetUsage());
            } else if (value.equalsIgnoreCase("startDateByProduct")) {
                cellValue = new java.sql.Date(dto.getStartDate().getTime()).toString();
            } else if (value.equalsIgnoreCase("endDateByProduct")) {
                // A null end date means open-ended and is printed as the ABS max date, the same
                // sentinel that the refresh methods turn into null when rows are loaded.
                cellValue = new java.sql.Date(dto.getEndDate() == null ? ABSUtil.getABSMaxDate().getTime() : dto.getEndDate().getTime()).toString();
            }
            return cellValue;
        }

        @Override
        public String getExcelFilename() {
            return "targetUsagePerBudgetUnitByProductTable";
        }

        @Override
        public String getExcelTitle() {
            return Utils.translate("tubu.title");
        }

        @Override
        public FormBasic getFormBasic() {
            return tableForm;
        }

        @Override
        public String getHeaderValue(String value) {
            // Translates the same column keys that getCellValue handles, through tubu.* message
            // keys; when a column is added both methods must learn its key, or the column gets a
            // blank header or blank cells.
            String cellValue = "";
            if (value.equalsIgnoreCase("departmentNo")) {
                cellValue = Utils.translate("tubu.colDepartmentCode");
            } else if (value.equalsIgnoreCase("departmentDesc")) {
                cellValue = Utils.translate("tubu.colDepartmentDesc");
            } else if (value.equalsIgnoreCase("targetUsageByProduct")) {
                cellValue = Utils.translate("tubu.colTargetUsage");
            } else if (value.equalsIgnoreCase("startDateByProduct")) {
                cellValue = Utils.translate("tubu.colStartDate");
            } else if (value.equalsIgnoreCase("endDateByProduct")) {
                cellValue = Utils.translate("tubu.colEndDate");
            }
            return cellValue;
        }
    }

    /**
     * Column provider for the by-department grid, whose rows differ by product, size definition
     * and finishing method, each shown as a code column and a description column.
     */
    public class ByDepartmentTable extends ActionAbstract {
        private FormBasic tableForm = new FormBasic();

        @Override
        public String getExcelTitle() {
            return Utils.translate("tubu.title");
        }

        @Override
        public String getExcelFilename() {
            return "TargetUsagePerBudgetUnitByDepartment";
        }

        @Override
        public FormBasic getFormBasic() {
            return tableForm;
        }

        @Override
        public String getHeaderValue(String value) {
            // Must stay in step with getCellValue below: every key handled there needs a header
            // here, and an unknown key yields an empty header.
            String cellValue = "";
            if (value.equalsIgnoreCase("productCode")) {
                cellValue = Utils.translate("tubu.colProductCode");
            }
            else if (value.equalsIgnoreCase("productDesc")) {
                cellValue = Utils.translate("tubu.colProductDesc");
            }
            else if (value.equalsIgnoreCase("sizeCode")) {
                cellValue = Utils.translate("tubu.colSizeDefCode");
            }
            else if (value.equalsIgnoreCase("sizeDesc")) {
                cellValue = Utils.translate("tubu.colSizeDefDesc");
            }
            else if (value.equalsIgnoreCase("fmCode")) {
                cellValue = Utils.translate("tubu.colFinishingMethodCode");
            }
            else if (value.equalsIgnoreCase("fmDesc")) {
                cellValue = Utils.translate("tubu.colFinishingMethodDesc");
            }
            else if (value.equalsIgnoreCase("targetUsage")) {
                cellValue = Utils.translate("tubu.colTargetUsage");
            }
            else if (value.equalsIgnoreCase("startDate")) {
                cellValue = Utils.translate("tubu.colStartDate");
            }
            else if (value.equalsIgnoreCase("endDate")) {
                cellValue = Utils.translate("tubu.colEndDate");
            }
            return cellValue;
        }

        @Override
        public String getCellValue(String value, Object rowObject) {
            String cellValue = "";
            // Product, size definition and finishing method are read without null checks, so every
            // row needs all three; rows loaded by refreshGridByDepartment have had their
            // descriptions reduced to at most one by prepareDesc.
            TargetUsagePerBudgetUnitDTO dto = (TargetUsagePerBudgetUnitDTO) rowObject;
            if (value.equalsIgnoreCase("productCode")) {
                cellValue = dto.getProduct().getCode();
            }
            else if (value.equalsIgnoreCase("productDesc")) {
                cellValue = dto.getProduct().getStrDescription();
            }
            else if (value.equalsIgnoreCase("sizeCode")) {
                cellValue = dto.getSizeDefinition().getCode();
            }
            else if (value.equalsIgnoreCase("sizeDesc")) {
                cellValue = dto.getSizeDefinition().getStrDescription();
            }
            else if (value.equalsIgnoreCase("fmCode")) {
                cellValue = dto.getFinishingMethod().getCode();
            }
            else if (value.equalsIgnoreCase("fmDesc")) {
                cellValue = dto.getFinishingMethod().getStrDescription();
            }
            else if (value.equalsIgnoreCase("targetUsage")) {
                cellValue = String.valueOf(dto.getTargetUsage());
            }
            else if (value.equalsIgnoreCase("startDate")) {
                cellValue = new java.sql.Date((dto.getStartDate()).getTime()).toString();
            }
            else if (value.equalsIgnoreCase("endDate")) {
                // As in the by-product grid, a null end date is shown as the ABS max date.
                cellValue = new java.sql.Date((dto.getEndDate() == null ? ABSUtil.getABSMaxDate().getTime() : dto.getEndDate().getTime())).toString();
            }
            return cellValue;
        }
    }

    /**
     * The form is created here so every method and getter can use it before Init has run.
     */
    public TargetUsagePerBudgetUnitAction() {
        super();
        targetUsagePerBudgetUnitForm = new TargetUsagePerBudgetUnitForm();
    }

    @Override
    public String getExcelTitle() {
        return Utils.translate("tubu.title");
    }

    @Override
    public String getExcelFilename() {
        return "TargetUsagePerBudgetUnit";
    }

    @Override
    public FormBasic getFormBasic() {
        return getTargetUsagePerBudgetUnitForm();
    }

    /**
     * The action's own header and cell hooks return empty text; every grid column is produced by
     * the nested table classes instead.
     */
    @Override
    public String getHeaderValue(String value) {
        return "";
    }

    @Override
    public String getCellValue(String value, Object rowObject) {
        return "";
    }

    /**
     * Prepares the page and returns the navigation outcome targetUsagePerBudgetUnitMenuAction. The
     * customer and webuser session attributes must be present. The steps run in dependency order:
     * the by-product start date is set before initProducts reads it, a product is selected before
     * initSizes, product and size are selected before initFinMethods, and only then do both grids
     * load with those defaults.
     */
    public String Init() {

        // The session is reached through the JSF external context; this lookup is repeated in each
        // method that needs session attributes instead of being kept in a field.
        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        FacesContext facesContext = FacesContext.getCurrentInstance();

        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        byDepartmentTable.loadTableSettings();
        byProductTable.loadTableSettings();

        List<CustomerBudgetUnit> budgetUnits = new ArrayList<>();
        // When the budget unit lookup fails the error goes to handleException and the page
        // continues with the empty list, so the selected budget unit becomes -1 and neither grid
        // loads, since both refresh methods need an id above zero.
        try {
            budgetUnits = ProxyAppServer.getInstance().getWebPortalMgr().getAllCustomerBudgetUnits(customer.getID(), webUser.getLanguage().getID());
        }
        catch (Exception e) {
            WEBUtilities.handleException("Target Usage per Budget Unit - initialization - ", e, facesContext);
        }
        // Departments are not fetched from the server; they come from the departments session
        // attribute, and a missing attribute yields an empty pick list and a selected department
        // of -1.
        ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");

        // Start and valid-at dates of both grids default to the current time; the by-product start
        // date must be set before initProducts, which filters products by it.
        Date sysDate = new Date(System.currentTimeMillis());
        targetUsagePerBudgetUnitForm.setStartDateByProduct(sysDate);
        targetUsagePerBudgetUnitForm.setValidAtDateByProduct(sysDate);
        targetUsagePerBudgetUnitForm.setBudgetUnits(fromBudgetUnitListToSelectItemList(budgetUnits));
        targetUsagePerBudgetUnitForm.setDepartments(fromDepartmentListToSelectItemList(departments));

        initProducts();

        targetUsagePerBudgetUnitForm.setStartDateByDepartment(sysDate);
        targetUsagePerBudgetUnitForm.setValidAtDateByDepartment(sysDate);
        // Each selection defaults to the ID of the first list entry, or -1 for an empty or null
        // list; -1 is the no-selection value that the refresh methods reject with their above-zero
        // tests.
        targetUsagePerBudgetUnitForm.setSelectedBudgetUnitId(budgetUnits != null && budgetUnits.size() > 0 ? budgetUnits.get(0).getID() : -1);
        targetUsagePerBudgetUnitForm.setSelectedDepartmentId(departments != null && departments.size() > 0 ? departments.get(0).getID() : -1);
        // The product ID is taken from the first select item's getPersistentObjectId, wrapped in a
        // Product whose getID is then read.
        targetUsagePerBudgetUnitForm.setSelectedProductId(targetUsagePerBudgetUnitForm.getProducts() != null && targetUsagePerBudgetUnitForm.getProducts().size() > 0 ? (new Product(((AbsSelectItem) targetUsagePerBudgetUnitForm.getProducts().get(0)).getPersistentObjectId())).getID() : -1);

        // Sizes are loaded only for a product id above zero; otherwise getSizes keeps whatever the
        // form held before.
        if (targetUsagePerBudgetUnitForm.getSelectedProductId() > 0) {
            initSizes();
        }

        targetUsagePerBudgetUnitForm.setSelectedSizeId(targetUsagePerBudgetUnitForm.getSizes() != null && targetUsagePerBudgetUnitForm.getSizes().size() > 0 ? (new SizeDefinition(((AbsSelectItem) targetUsagePerBudgetUnitForm.getSizes().get(0)).getPersistentObjectId())).getID() : -1);

        // initFinMethods runs whatever the selections are, so with no product or size the -1 ids
        // are passed to the server query.
        initFinMethods();

        targetUsagePerBudgetUnitForm.setSelectedFinMethodId(targetUsagePerBudgetUnitForm.getFinishingMethods() != null && targetUsagePerBudgetUnitForm.getFinishingMethods().size() > 0 ? (new FinishingMethod(((AbsSelectItem) targetUsagePerBudgetUnitForm.getFinishingMethods().get(0)).getPersistentObjectId())).getID() : -1);

        // Both grids load last, once every selected id and filter date is in place; the refresh
        // methods do not read their event argument, so null is passed.
        refreshGridByDepartment(null);
        refreshGridByProduct(null);

        return "targetUsagePerBudgetUnitMenuAction";
    }

    public TargetUsagePerBudgetUnitForm getTargetUsagePerBudgetUnitForm() {
        return targetUsagePerBudgetUnitForm;
    }

    /**
     * Fills the product pick list for the customer at the by-product start date. One server query
     * serves three levels: here product and size are both -1, initSizes passes the selected
     * product, and initFinMethods passes product and size. Any Throwable is reported through
     * handleException and leaves the earlier product list in place.
     */
    public void initProducts() {
        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        FacesContext facesContext = FacesContext.getCurrentInstance();

        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        Language webUserLanguage = webUser.getLanguage();

        // The form holds a java.util.Date; it is copied into a java.sql.Date by its milliseconds,
        // with null kept as null, before ABSUtil turns it into a long for the server call.
        java.sql.Date startDate = (targetUsagePerBudgetUnitForm.getStartDateByProduct() == null ? null : new java.sql.Date(targetUsagePerBudgetUnitForm.getStartDateByProduct().getTime()));

        try {
            ArrayList<PersistentObjectDesc> products = ProxyAppServer.getInstance().getCustomerMgr().getProductsSizesFinishingMethodsFromSDL(ABSUtil.fromDateToLong(startDate), customer.getID(), -1, -1, webUserLanguage.getID());
            targetUsagePerBudgetUnitForm.setProducts(fromProductListToSelectItemList(products));
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve products", t, facesContext);
        }
    }

    /**
     * Loads the size definitions for the selected product at the by-product start date; both
     * callers, Init and changeProduct, call it only when the selected product id is above zero.
     */
    public void initSizes() {
        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        FacesContext facesContext = FacesContext.getCurrentInstance();

        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        Language webUserLanguage = webUser.getLanguage();

        java.sql.Date startDate = (targetUsagePerBudgetUnitForm.getStartDateByProduct() == null ? null : new java.sql.Date(targetUsagePerBudgetUnitForm.getStartDateByProduct().getTime()));

        try {
            ArrayList<PersistentObjectDesc> sizes = ProxyAppServer.getInstance().getCustomerMgr().getProductsSizesFinishingMethodsFromSDL(ABSUtil.fromDateToLong(startDate), customer.getID(), targetUsagePerBudgetUnitForm.getSelectedProductId(), -1, webUserLanguage.getID());
            targetUsagePerBudgetUnitForm.setSizes(fromSizeListToSelectItemList(sizes));
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve sizes", t, facesContext);
        }
    }

    /**
     * Loads the finishing methods for the selected product and size; changeSize calls it without
     * checking either id, and Init calls it even when they are -1.
     */
    public void initFinMethods() {
        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        FacesContext facesContext = FacesContext.getCurrentInstance();

        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        Language webUserLanguage = webUser.getLanguage();

        java.sql.Date startDate = (targetUsagePerBudgetUnitForm.getStartDateByProduct() == null ? null : new java.sql.Date(targetUsagePerBudgetUnitForm.getStartDateByProduct().getTime()));

        try {
            ArrayList<PersistentObjectDesc> finMeths = ProxyAppServer.getInstance().getCustomerMgr().getProductsSizesFinishingMethodsFromSDL(ABSUtil.fromDateToLong(startDate), customer.getID(), targetUsagePerBudgetUnitForm.getSelectedProductId(), targetUsagePerBudgetUnitForm.getSelectedSizeId(), webUserLanguage.getID());
            targetUsagePerBudgetUnitForm.setFinishingMethods(fromFinMethListToSelectItemList(finMeths));
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve finishing methods", t, facesContext);
        }
    }

    public void setTargetUsagePerBudgetUnitForm(TargetUsagePerBudgetUnitForm targetUsagePerBudgetUnitForm) {
        this.targetUsagePerBudgetUnitForm = targetUsagePerBudgetUnitForm;
    }

    public ByProductTable getByProductTable() {
        return byProductTable;
    }

    public void setByProductTable(ByProductTable byProductTable) {
        this.byProductTable = byProductTable;
    }

    /**
     * Returns the language of the web user's plant, which prepareDesc uses as the fallback
     * language. A reloaded plant is stored back on the WEBUser held in the session, so later calls
     * skip the server load. When the load fails the stack trace is logged and the unchanged plant
     * is used.
     */
    private Language getPlantLanguage() {
        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = webUser.getPlant();
        // Reload the plant when its language was not loaded with the user
        if (plant.getLanguage() == null || plant.getLanguage().getID() <= 0) {
            try {
                plant = (Plant) (Object) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(plant.getID(), Plant.class);
                webUser.setPlant(plant);
            } catch (Exception e) {
                AppServerServlet.LogStackTrace(e);
            }
        }
        // After a failed reload this may be null or a language whose ID is not above zero.
        return plant.getLanguage();
    }

    /**
     * A new budget unit affects both grids, so both reload and both save flags are reset.
     */
    public void buChanged(javax.faces.event.ActionEvent event) {
        refreshGridByDepartment(null);
        refreshGridByProduct(null);
    }

    /**
     * Reloads the by-department grid for the selected budget unit and department, filtered by
     * start date and valid-at date. With either id not above zero the server is not called and the
     * grid ends empty. Errors are shown through handleException, and the rows stored on the form
     * are whatever data holds at that point.
     */
    public void refreshGridByDepartment(javax.faces.event.ActionEvent event) {
        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        FacesContext facesContext = FacesContext.getCurrentInstance();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        targetUsagePerBudgetUnitForm.setUnitsByDepartment(Collections.<TargetUsagePerBudgetUnitDTO>emptyList());
        List<TargetUsagePerBudgetUnitDTO> data = new ArrayList<>();
        try {
            // The save button is disabled on every reload; onValueChanged enables it again after
            // an edit.
            enabledSaveBtnByDepartment = false;
            long budgetUnitId = targetUsagePerBudgetUnitForm.getSelectedBudgetUnitId();
            long departmentId = targetUsagePerBudgetUnitForm.getSelectedDepartmentId();
            java.sql.Date startDate = (targetUsagePerBudgetUnitForm.getStartDateByDepartment() == null ? null : new java.sql.Date(targetUsagePerBudgetUnitForm.getStartDateByDepartment().getTime()));
            java.sql.Date validAtDate = (targetUsagePerBudgetUnitForm.getValidAtDateByDepartment() == null ? null : new java.sql.Date(targetUsagePerBudgetUnitForm.getValidAtDateByDepartment().getTime()));

            // Both ids must be above zero, so the -1 defaults from Init mean no server call.
            if (departmentId > 0 && budgetUnitId > 0) {
                Language webUserLanguage = webUser.getLanguage();
                Language plantLanguage = getPlantLanguage();

                // Department-grid query: the department id is given and product, size and
                // finishing method are all -1.
                data = ProxyAppServer.getInstance().getWebPortalMgr().getTargetUsagePerBudgetUnit(ABSUtil.fromDateToLong(startDate), ABSUtil.fromDateToLong(validAtDate), departmentId, budgetUnitId, webUserLanguage.getID(), plantLanguage.getID(), -1, -1, -1);

                if (data != null) {
                    java.sql.Date maxDate = ABSUtil.getABSMaxDate();
                    for (TargetUsagePerBudgetUnitDTO t : data) {
                        // End dates equal to the ABS max date become null, so the grid shows an
                        // open end; the save methods and getCellValue turn null back into the max
                        // date.
                        if (ABSUtil.compareSQLDates(maxDate, t.getEndDate()) == 0) {
                            t.setEndDate(null);
                        }
                        // Each referenced object keeps only one description, chosen in the user
                        // language with the plant language as fallback.
                        prepareDesc(t.getProduct(), webUserLanguage, plantLanguage);
                        prepareDesc(t.getSizeDefinition(), webUserLanguage, plantLanguage);
                        prepareDesc(t.getFinishingMethod(), webUserLanguage, plantLanguage);
                        prepareDesc(t.getBudgetUnit(), webUserLanguage, plantLanguage);
                    }
                    // The sort follows the user's setting: by product description when the user
                    // shows descriptions only, otherwise by product code.
                    if (webUser.isProductDescriptionOnly()) {
                        WEBUtilities.sortCollection(data, "product.strDescription");
                    } else {
                        WEBUtilities.sortCollection(data, "product.code");
                    }
                }
            }
        } catch (Exception e) {
            WEBUtilities.handleException("Target Usage per Budget Unit - refreshGrid - ", e, facesContext);
        }
        // Stores the server list after a successful load, or the empty list when nothing was
        // selected or the call threw before data was assigned.
        targetUsagePerBudgetUnitForm.setUnitsByDepartment(data);
    }

    /**
     * Handles a new product selection: size and finishing method selections are reset to -1, the
     * dependent lists are reloaded in order, the first entry of each is selected, and the
     * by-product grid reloads.
     */
    public void changeProduct() {
        targetUsagePerBudgetUnitForm.setSelectedSizeId(-1);
        targetUsagePerBudgetUnitForm.setSelectedFinMethodId(-1);
        if (targetUsagePerBudgetUnitForm.getSelectedProductId() > 0) {
            initSizes();
            // Clearing the finishing methods here means that, when the new product has no sizes,
            // the size stays -1, initFinMethods is skipped and no finishing method from the
            // previous product remains selectable.
            targetUsagePerBudgetUnitForm.setFinishingMethods(null);
        }
        targetUsagePerBudgetUnitForm.setSelectedSizeId(targetUsagePerBudgetUnitForm.getSizes() != null && targetUsagePerBudgetUnitForm.getSizes().size() > 0 ? (new SizeDefinition(((AbsSelectItem) targetUsagePerBudgetUnitForm.getSizes().get(0)).getPersistentObjectId())).getID() : -1);
        if (targetUsagePerBudgetUnitForm.getSelectedSizeId() > 0) {
            initFinMethods();
        }
        targetUsagePerBudgetUnitForm.setSelectedFinMethodId(targetUsagePerBudgetUnitForm.getFinishingMethods() != null && targetUsagePerBudgetUnitForm.getFinishingMethods().size() > 0 ? (new FinishingMethod(((AbsSelectItem) targetUsagePerBudgetUnitForm.getFinishingMethods().get(0)).getPersistentObjectId())).getID() : -1);

        refreshGridByProduct(null);
    }

    /**
     * Reloads the finishing methods for the new size, selects the first one or -1, and reloads the
     * by-product grid.
     */
    public void changeSize() {
        targetUsagePerBudgetUnitForm.setSelectedFinMethodId(-1);
        initFinMethods();
        targetUsagePerBudgetUnitForm.setSelectedFinMethodId(targetUsagePerBudgetUnitForm.getFinishingMethods() != null && targetUsagePerBudgetUnitForm.getFinishingMethods().size() > 0 ? (new FinishingMethod(((AbsSelectItem) targetUsagePerBudgetUnitForm.getFinishingMethods().get(0)).getPersistentObjectId())).getID() : -1);

        refreshGridByProduct(null);
    }

    /**
     * Counterpart of refreshGridByDepartment for one product, size and finishing method across
     * departments; the server is called only when budget unit, product, size and finishing method
     * ids are all above zero.
     */
    public void refreshGridByProduct(javax.faces.event.ActionEvent event) {
        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        FacesContext facesContext = FacesContext.getCurrentInstance();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        targetUsagePerBudgetUnitForm.setUnitsByProduct(Collections.<TargetUsagePerBudgetUnitDTO>emptyList());
        List<TargetUsagePerBudgetUnitDTO> data = new ArrayList<>();
        try {
            enabledSaveBtnByProduct = false;
            long budgetUnitId = targetUsagePerBudgetUnitForm.getSelectedBudgetUnitId();
            long productId = targetUsagePerBudgetUnitForm.getSelectedProductId();
            long sizeId = targetUsagePerBudgetUnitForm.getSelectedSizeId();
            long finMethId = targetUsagePerBudgetUnitForm.getSelectedFinMethodId();
            java.sql.Date startDate = (targetUsagePerBudgetUnitForm.getStartDateByProduct() == null ? null : new java.sql.Date(targetUsagePerBudgetUnitForm.getStartDateByProduct().getTime()));
            java.sql.Date validAtDate = (targetUsagePerBudgetUnitForm.getValidAtDateByProduct() == null ? null : new java.sql.Date(targetUsagePerBudgetUnitForm.getValidAtDateByProduct().getTime()));

            if (productId > 0 && sizeId > 0 && finMethId > 0 && budgetUnitId > 0) {
                Language webUserLanguage = webUser.getLanguage();
                Language plantLanguage = getPlantLanguage();

                // By-product query: the department is -1 and product, size and finishing method
                // ids are given, using the overload that also takes the web user and customer ids.
                data = ProxyAppServer.getInstance().getWebPortalMgr().getTargetUsagePerBudgetUnit(ABSUtil.fromDateToLong(startDate), ABSUtil.fromDateToLong(validAtDate), -1, budgetUnitId, webUserLanguage.getID(), plantLanguage.getID(), productId, sizeId, finMethId, webUser.getID(), customer.getID());

                if (data != null) {
                    java.sql.Date maxDate = ABSUtil.getABSMaxDate();
                    for (TargetUsagePerBudgetUnitDTO t : data) {
                        // Same max date to null conversion as in the department grid, so both
                        // grids show open ends alike.
                        if (ABSUtil.compareSQLDates(maxDate, t.getEndDate()) == 0) {
                            t.setEndDate(null);
                        }
                        prepareDesc(t.getProduct(), webUserLanguage, plantLanguage);
                        prepareDesc(t.getSizeDefinition(), webUserLanguage, plantLanguage);
                        prepareDesc(t.getFinishingMethod(), webUserLanguage, plantLanguage);
                        prepareDesc(t.getBudgetUnit(), webUserLanguage, plantLanguage);
                    }
                    if (webUser.isProductDescriptionOnly()) {
                        WEBUtilities.sortCollection(data, "product.strDescription");
                    } else {
                        WEBUtilities.sortCollection(data, "product.code");
                    }
                }
            }
        } catch (Exception e) {
            WEBUtilities.handleException("Target Usage per Budget Unit - refreshGrid - ", e, facesContext);
        }
        targetUsagePerBudgetUnitForm.setUnitsByProduct(data);
    }

    /**
     * Replaces every description of po with at most one: the description in the web user's
     * language, or the plant-language one when the first is missing, null or blank after trimming.
     * The kept description gets a null language; with neither found, po ends with an empty
     * description list. For example, a product whose user-language text is blank and whose
     * plant-language text exists keeps only the plant text. po must not be null.
     */
    private void prepareDesc(PersistentObjectDesc po, Language webUserLanguage, Language plantLanguage) {
        DescriptionObject dobj = po.getDescription(webUserLanguage);
        if (dobj == null || dobj.getDescription() == null || (dobj.getDescription().trim()).equals("")) {
            dobj = po.getDescription(plantLanguage);
        }

        // A fresh list drops every description, all languages included, before the chosen one is
        // added back.
        po.setAllDescriptions(new ArrayList<DescriptionObject>());

        if (dobj != null) {
            dobj.setLanguage(null);
            po.addDescription(dobj);
        }
    }

    /**
     * Saves the by-department rows. Each row is checked for end before start and stamped with the
     * web user; then overlaps are checked among the edited rows, then against server rows for the
     * same department and budget unit from the start date; only then is the update sent. A failed
     * check adds an error message and returns without saving. Null is returned in every case, so
     * JSF redisplays the same view.
     */
    public String saveChangesByDepartment() {
        List<TargetUsagePerBudgetUnitDTO> data = targetUsagePerBudgetUnitForm.getUnitsByDepartment();

        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        FacesContext facesContext = FacesContext.getCurrentInstance();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        long budgetUnitId = targetUsagePerBudgetUnitForm.getSelectedBudgetUnitId();
        long departmentId = targetUsagePerBudgetUnitForm.getSelectedDepartmentId();
        java.sql.Date startDate = (targetUsagePerBudgetUnitForm.getStartDateByDepartment() == null ? null : new java.sql.Date(targetUsagePerBudgetUnitForm.getStartDateByDepartment().getTime()));
        java.sql.Date validAtDate = (targetUsagePerBudgetUnitForm.getValidAtDateByDepartment() == null ? null : new java.sql.Date(targetUsagePerBudgetUnitForm.getValidAtDateByDepartment().getTime()));

        Language webUserLanguage = webUser.getLanguage();
        Language plantLanguage = getPlantLanguage();
        try {
            boolean showOutsideFilterRangeWarning = false;
            // Every row is checked and stamped. The outside-range warning is only evaluated when a
            // valid-at date is set.
            if (data != null){
                for (TargetUsagePerBudgetUnitDTO tubu : data){
                    java.sql.Date endDate = tubu.getEndDate();
                    
                    // A missing end date means open-ended, and the max date stands in for it so
                    // the comparisons below work.
                    if (endDate == null)
                        endDate = ABSUtil.getABSMaxDate();
                    
                    // A row starting on day 10 and ending on day 5 compares below zero and stops
                    // the save; the message names its product, size and finishing method. Rows
                    // checked before it have already been stamped with the web user.
                    if (ABSUtil.compareSQLDates(endDate, tubu.getStartDate()) < 0) {
                        String strMsg = Utils.translate("tubu.msgSelectedDateError") + " " + tubu.getProduct().getStrDescription() + " " + tubu.getSizeDefinition().getStrDescription() + " " + tubu.getFinishingMethod().getStrDescription();
                        FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, strMsg, "");
                        facesContext.addMessage(null, message);
                        return null;
                    } else {
                        // Rows without a target usage are never flagged. For example, a valid-at
                        // date on day 15 with a row starting on day 20 sets the flag; the row is
                        // still saved, and only the warning is added.
                        if (tubu.getTargetUsage() != null && validAtDate != null) {
                            if (ABSUtil.compareSQLDates(tubu.getStartDate(), validAtDate) > 0 || ABSUtil.compareSQLDates(endDate, validAtDate) < 0)
                                showOutsideFilterRangeWarning = true;
                        }
                    }

                    tubu.setWebUser(webUser);
                }
            }
            // The edited rows are checked against each other first; validateOverlap skips pairs
            // with the same ID, so a row is not compared with itself.
            if (!validateOverlap(data, data, true)) {
                return null;
            }
            // Server rows are fetched with the valid-at argument null, unlike
            // refreshGridByDepartment, so the comparison set is not narrowed by the grid's
            // valid-at filter.
            List<TargetUsagePerBudgetUnitDTO> dataFromDB = ProxyAppServer.getInstance().getWebPortalMgr().getTargetUsagePerBudgetUnit(ABSUtil.fromDateToLong(startDate), ABSUtil.fromDateToLong( null), departmentId, budgetUnitId, webUserLanguage.getID(), plantLanguage.getID(), -1, -1, -1);
            if (!validateOverlap(data, dataFromDB, true)) {
                return null;
            }
               // The update is sent only after both overlap checks have passed.
               ProxyAppServer.getInstance().getWebPortalMgr().updateTargetUsagesPerBudgetUnit(data);
            if (showOutsideFilterRangeWarning){
                // The valid-at date is formatted with the date format of the current JSF locale
                // and placed between the two translated parts of the warning.
                SimpleDateFormat sdf = WEBUtilities.getDateFormat(DateFormatConverter.getLocale(FacesContext.getCurrentInstance()));
                 String validAtDateStr = DateFormatConverter.getValueAsString(validAtDate,sdf); 

                 String strMsg =  Utils.translate("tubu.msgRowsOutsideFilter1") + " " + validAtDateStr + " " + Utils.translate("tubu.msgRowsOutsideFilter2");
                 
                FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_WARN, strMsg, "");
                facesContext.addMessage(null, message);
            } 
        }
        catch (ServerArchipelException e){
            // Only ServerArchipelException is caught here; the grid is then not reloaded, so the
            // user's edits stay on screen, and other exceptions leave this method.
            WEBUtilities.handleException(e.getMessage(), e, facesContext);
            return null;
        }
        // After a successful save the grid reloads from the server, which also disables the save
        // button.
        refreshGridByDepartment(null);
        return null;
    }

    /**
     * Same save sequence as saveChangesByDepartment, for the by-product grid: messages name the
     * department instead of product, size and finishing method, and server rows are read with
     * product, size, finishing method, web user and customer ids.
     */
    public String saveChangesByProduct() {
        List<TargetUsagePerBudgetUnitDTO> data = targetUsagePerBudgetUnitForm.getUnitsByProduct();

        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        FacesContext facesContext = FacesContext.getCurrentInstance();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        long budgetUnitId = targetUsagePerBudgetUnitForm.getSelectedBudgetUnitId();
        long productId = targetUsagePerBudgetUnitForm.getSelectedProductId();
        long sizeId = targetUsagePerBudgetUnitForm.getSelectedSizeId();
        long finMethId = targetUsagePerBudgetUnitForm.getSelectedFinMethodId();
        java.sql.Date startDate = (targetUsagePerBudgetUnitForm.getStartDateByProduct() == null ? null : new java.sql.Date(targetUsagePerBudgetUnitForm.getStartDateByProduct().getTime()));
        java.sql.Date validAtDate = (targetUsagePerBudgetUnitForm.getValidAtDateByProduct() == null ? null : new java.sql.Date(targetUsagePerBudgetUnitForm.getValidAtDateByProduct().getTime()));

        Language webUserLanguage = webUser.getLanguage();
        Language plantLanguage = getPlantLanguage();
        try {
            // This variable is for displaying a warning that some rows cannot be retrieved as they are outside the filtering range
            boolean showOutsideFilterRangeWarning = false;
            
            if (data != null){
                for (TargetUsagePerBudgetUnitDTO tubu : data){
                    java.sql.Date endDate = tubu.getEndDate();
                    
                    if (endDate == null) {
                        endDate = ABSUtil.getABSMaxDate();
                    }
                    
                    if (ABSUtil.compareSQLDates(endDate, tubu.getStartDate()) < 0) {
                        // Here the rows differ by department, so the error names the department
                        // number and description.
                        String strMsg = Utils.translate("tubu.msgSelectedDateErrorByProduct") + " " + tubu.getDepartment().getNumber() + " "  + tubu.getDepartment().getDescription() + "\n";
                        FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, strMsg, "");
                        facesContext.addMessage(null, message);
                        return null;
                    } else {
                        if (tubu.getTargetUsage() != null && validAtDate != null) {
                            if (ABSUtil.compareSQLDates(tubu.getStartDate(), validAtDate) > 0 || ABSUtil.compareSQLDates(endDate, validAtDate) < 0)
                                showOutsideFilterRangeWarning = true;
                        }
                    }
                    tubu.setWebUser(webUser);
                }
            }
            // Passing false selects the department-based overlap message.
            if (!validateOverlap(data, data, false)) {
                return null;
            }
            
            // As in the department save, the valid-at argument is null, while the start date and
            // every selected id limit the rows fetched for comparison.
            List<TargetUsagePerBudgetUnitDTO> dataFromDB = ProxyAppServer.getInstance().getWebPortalMgr().getTargetUsagePerBudgetUnit(ABSUtil.fromDateToLong(startDate), ABSUtil.fromDateToLong(null), -1, budgetUnitId, webUserLanguage.getID(), plantLanguage.getID(), productId, sizeId, finMethId, webUser.getID(), customer.getID());
            if (!validateOverlap(data,dataFromDB, false)) {
                return null;
            }
            ProxyAppServer.getInstance().getWebPortalMgr().updateTargetUsagesPerBudgetUnit(data);
            
            if (showOutsideFilterRangeWarning){
                SimpleDateFormat sdf = WEBUtilities.getDateFormat(DateFormatConverter.getLocale(FacesContext.getCurrentInstance()));
                String validAtDateStr = DateFormatConverter.getValueAsString(validAtDate,sdf); 
                String strMsg =  Utils.translate("tubu.msgRowsOutsideFilter1") + " " + validAtDateStr + " " + Utils.translate("tubu.msgRowsOutsideFilter2");
                FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_WARN, strMsg, "");
                facesContext.addMessage(null, message);
            }
        } 
        catch (ServerArchipelException e){
            WEBUtilities.handleException(e.getMessage(), e, facesContext);
            return null;
        }

        // Reached only when every check and the update succeeded; the reload also resets the save
        // flag.
        refreshGridByProduct(null);
        
        return null;
    }

    /**
     * Returns false and adds one error message at the first overlapping pair, or true when none is
     * found. Each item with a target usage is compared with every dbItem of another ID; a pair
     * counts only when department, product, size definition and finishing method IDs all match and
     * the periods overlap by ABSUtil.doOverLapSQL, with null ends taken as the max date. Any
     * exception, such as a null list or reference, is reported and also yields false.
     */
    public boolean validateOverlap(List<TargetUsagePerBudgetUnitDTO> dataToBeSaved, List<TargetUsagePerBudgetUnitDTO> dbItems, boolean byDep) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        try {
            for (TargetUsagePerBudgetUnitDTO item : dataToBeSaved) {
                for (TargetUsagePerBudgetUnitDTO dbItem : dbItems) {
                    if (item.getTargetUsage() != null) {
                        // Comparing IDs keeps a row from matching itself when the save methods
                        // pass the same list as both arguments.
                        if (item.getID() != dbItem.getID()) {
                            if (item.getDepartment().getID() == dbItem.getDepartment().getID() && item.getProduct().getID() == dbItem.getProduct().getID() && item.getSizeDefinition().getID() == dbItem.getSizeDefinition().getID() && item.getFinishingMethod().getID() == dbItem.getFinishingMethod().getID()) {


                                java.sql.Date endDate = item.getEndDate();

                                if (endDate == null) {
                                    endDate = ABSUtil.getABSMaxDate();
                                }

                                java.sql.Date dbEndDate = dbItem.getEndDate();

                                if (dbEndDate == null) {
                                    dbEndDate = ABSUtil.getABSMaxDate();
                                }
                                   // Times are cut from all four dates so periods are compared by
                                   // calendar day; a period ending on day 10 at noon and one
                                   // starting on day 10 at midnight are both compared as day 10.
                                   if (ABSUtil.doOverLapSQL(new java.sql.Date(ABSUtil.getDateWithoutTime(item.getStartDate().getTime())), new java.sql.Date(ABSUtil.getDateWithoutTime(endDate.getTime())), new java.sql.Date(ABSUtil.getDateWithoutTime(dbItem.getStartDate().getTime())), new java.sql.Date(ABSUtil.getDateWithoutTime(dbEndDate.getTime())))) {
                                    String strMsg = "";
                                    // The message names what tells rows apart in the grid being
                                    // saved: product, size and finishing method for the department
                                    // grid, department number and description for the product
                                    // grid.
                                    if (byDep)
                                        strMsg = Utils.translate("tubu.msgOverlapping") + " " + item.getProduct().getStrDescription() + " " + item.getSizeDefinition().getStrDescription() + " " + item.getFinishingMethod().getStrDescription();
                                    else
                                        strMsg = Utils.translate("tubu.msgOverlappingByProduct") + " " + item.getDepartment().getNumber() + " "  + item.getDepartment().getDescription();
                                    FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, strMsg, "");
                                    facesContext.addMessage(null, message);
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            WEBUtilities.handleException(e.getMessage(), e, facesContext);
            return false;
        }
        return true;
    }

    /**
     * Builds department pick items whose label is the padded department number, three spaces and
     * the description; null input yields an empty list. The list is passed to
     * sortInitialCollection by number before labels are built.
     */
    public static List<AbsSelectItem> fromDepartmentListToSelectItemList(List<Department> poList) {
        if (poList == null) {
            return Collections.emptyList();
        }
        PickListModel.sortInitialCollection(poList, "number");
        List<AbsSelectItem> selectItemList = new ArrayList<>();

        long maxNumber = 0;

        for (Department d : poList)
            if (d.getNumber() > maxNumber)
                maxNumber = d.getNumber();

        // The width is the digit count of the largest number: numbers 7, 42 and 105 give maxNumber
        // 105 and a width of 3 for LeftPad. maxNumber starts at 0, so a list holding only number 0
        // gives width 1.
        int noOfLeadingZeroes = String.valueOf(maxNumber).length();

        for (Department d : poList) {
            String desc = ABSUtil.LeftPad(""+d.getNumber(), noOfLeadingZeroes, '0') + "   " + d.getDescription();
            selectItemList.add(new AbsSelectItem(d.getID(), d.getID(), desc));
        }
        return selectItemList;
    }

    /**
     * Labels each budget unit with its description in the web user's language, or an empty text
     * when there is none. Though static, it needs an active FacesContext and the webuser session
     * attribute.
     */
    public static List<AbsSelectItem> fromBudgetUnitListToSelectItemList(List<? extends BudgetUnit> poList) {
        if (poList == null) {
            return Collections.emptyList();
        }
        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser)session.getAttribute("webuser");
        PickListModel.sortInitialCollection(poList, "code");
        Language language = webUser.getLanguage();
        List<AbsSelectItem> selectItemList = new ArrayList<>();
        for (BudgetUnit budgetUnit : poList) {
            String desc = "";
            if (budgetUnit.getDescription(language) != null) {
                desc = budgetUnit.getDescription(language).getDescription();
            }
            // The description, possibly empty, and the code are combined into one label by
            // PickListModel.
            desc = PickListModel.getFormattedDescriptionCodeDescription(desc, budgetUnit.getCode());
            selectItemList.add(new AbsSelectItem(budgetUnit.getID(), budgetUnit.getID(), desc));
        }
        return selectItemList;
    }

    /**
     * Builds product pick items from the product-level query result, sorted by code and labelled
     * with the user-language description only, without the code; the label is empty when that
     * language has no description.
     */
    public static List<AbsSelectItem> fromProductListToSelectItemList(ArrayList<PersistentObjectDesc> poList) {
        if (poList == null) {
            return Collections.emptyList();
        }
        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser)session.getAttribute("webuser");
        PickListModel.sortInitialCollection(poList, "code");
        Language language = webUser.getLanguage();
        List<AbsSelectItem> selectItemList = new ArrayList<>();
        for (PersistentObjectDesc product : poList) {
            String desc = "";
            if (product.getDescription(language) != null) {
                desc = product.getDescription(language).getDescription();
            }
            // The ID is passed through new Product and read back with getID before both item ids
            // are set to it; Init and changeProduct read it back from the first item.
            Product p = new Product(product.getID());
            selectItemList.add(new AbsSelectItem(p.getID(), p.getID(), desc));
        }
        return selectItemList;
    }

    /**
     * Same pattern for size definitions: sorted by code, labelled with the user-language
     * description or an empty text, the ID passed through new SizeDefinition.
     */
    public static List<AbsSelectItem> fromSizeListToSelectItemList(ArrayList<PersistentObjectDesc> poList) {
        if (poList == null) {
            return Collections.emptyList();
        }
        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser)session.getAttribute("webuser");
        PickListModel.sortInitialCollection(poList, "code");
        Language language = webUser.getLanguage();
        List<AbsSelectItem> selectItemList = new ArrayList<>();
        for (PersistentObjectDesc size : poList) {
            String desc = "";
            if (size.getDescription(language) != null) {
                desc = size.getDescription(language).getDescription();
            }
            SizeDefinition s = new SizeDefinition(size.getID());
            selectItemList.add(new AbsSelectItem(s.getID(), s.getID(), desc));
        }
        return selectItemList;
    }

    /**
     * Same pattern for finishing methods, with the ID passed through new FinishingMethod; the
     * first item becomes the default selection in Init, changeProduct and changeSize.
     */
    public static List<AbsSelectItem> fromFinMethListToSelectItemList(ArrayList<PersistentObjectDesc> poList) {
        if (poList == null) {
            return Collections.emptyList();
        }
        javax.faces.context.ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser)session.getAttribute("webuser");
        PickListModel.sortInitialCollection(poList, "code");
        Language language = webUser.getLanguage();
        List<AbsSelectItem> selectItemList = new ArrayList<>();
        for (PersistentObjectDesc finMeth : poList) {
            String desc = "";
            if (finMeth.getDescription(language) != null) {
                desc = finMeth.getDescription(language).getDescription();
            }
            FinishingMethod fm = new FinishingMethod(finMeth.getID());
            selectItemList.add(new AbsSelectItem(fm.getID(), fm.getID(), desc));
        }
        return selectItemList;
    }

    /**
     * Called on an edit; it enables both save buttons together, since the flag does not record
     * which grid changed, and each grid's next refresh disables only its own.
     */
    public void onValueChanged() {
        this.enabledSaveBtnByDepartment = true;
        this.enabledSaveBtnByProduct = true;
    }

    public boolean isEnabledSaveBtnByDepartment() {
        return enabledSaveBtnByDepartment;
    }

    public boolean isEnabledSaveBtnByProduct() {
        return enabledSaveBtnByProduct;
    }

    public void setEnabledSaveBtnByProduct(boolean enabledSaveBtnByProduct) {
        this.enabledSaveBtnByProduct = enabledSaveBtnByProduct;
    }
}
