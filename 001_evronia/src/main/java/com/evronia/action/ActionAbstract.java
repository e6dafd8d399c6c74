package com.evronia.action;

import obvatia.bl.applicationaccess.WebUserGridSettings;
import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;
import com.evronia.model.FormBasic;
import com.evronia.model.search.SearchCriteriaWebModel;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.richfaces.component.html.HtmlColumn;
import org.richfaces.component.html.HtmlExtendedDataTable;

/**
 * Base for backing beans whose page shows an HtmlExtendedDataTable. It adds Excel export, and it
 * saves and loads per-user grid and search settings through the ProxyAppServer found in the
 * servlet context under "proxyappserver". The session must hold "webuser" (and "customer" for
 * search settings).
 */
public abstract class ActionAbstract implements IAbsSessionManagedBean
{
    private static final String WEBUSERGRIDSETTINGSFILE = "tablestate.properties";
    private static final String LAUNDRYGRIDSETTINGSFILE = "laundrytablestate.properties";
    private static final String WEBUSERSEARCHSETTINGSFILE = "search.properties";
    public static final String  LAUNDRYDEFAULT_WEB_USER = "LAUNDRYDEFAULT";
    
    /**
     * Kept non-empty so the page can tell a search that found nothing apart from one that was
     * never run.
     */
    public static final String NO_DATA_FOUND_EMPTY_STRING = " "; // non-empty placeholder - cannot be empty

    /**
     * Shared by every instance across all sessions. Holding it means only one request at a time
     * reads, converts and renames the legacy properties files in WEB-INF.
     */
    public static final Object FLAG = new Object();
    
    public ActionAbstract()
    {
        super();
    }
    
    public abstract String getExcelTitle();
    
    public abstract String getExcelFilename();
    
    public abstract FormBasic getFormBasic();
    
    public abstract String getHeaderValue(String columnTitle);

    public abstract String getCellValue(String columnTitle, Object rowObject);
    
    /**
     * Optional extra lines printed in spreadsheet row 2. Null or an empty list leaves that row
     * out.
     */
    public ArrayList getHeaderForPrint()
    {
        return null; // should return an ArrayList of values that will be printed in Excel
    }

    /**
     * Checked together with HtmlColumn.isVisible(). A column is exported only when both are true.
     */
    public boolean getColumnVisible(String columnName)
    {
        return true; // by default all visible - subclasses can override this logic and return false for some columns
                        // in that case that column will not be exported to Excel
    }

    /**
     * Builds the sheet and stores it in the session under "workbook". It then redirects to
     * /exportXml, which is expected to stream it. Layout: row 0 holds the centred title, row 2 the
     * optional getHeaderForPrint() values, row 4 the column headers and row 5 onward one row per
     * table row. Rows 1 and 3 stay blank as spacers. Any failure is only logged, so no redirect
     * happens and the page stays as it was.
     */
    public void exportToExcel()
    {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
        HttpSession session = request.getSession();
        try
        {
            // new Excel workbook
            HSSFWorkbook wb = new HSSFWorkbook();
            
            // excel sheet
            HSSFSheet sheet = wb.createSheet("new sheet");
            
            // get columns count
            int noOfColumns = 0;
            // Only HtmlColumn children are counted. Other child components are skipped here and in
            // the header loop, so both loops give the same column set.
            Iterator iter = this.getFormBasic().getTable().getChildColumns();
            while (iter.hasNext())
            {
                Object obj = iter.next();
                if (obj instanceof HtmlColumn)
                {
                    HtmlColumn column = (HtmlColumn) obj;
                    if (column.isVisible() && getColumnVisible(column.getTitle()))
                    {
                        noOfColumns++;
                    }
                }
            }
            
            // create table title, print table title at the top middle of the sheet
            HSSFRow titleRow = sheet.createRow(0);
            // The title cell is merged across the first row, from column 0 to column noOfColumns.
            // With 3 visible columns that is columns 0 to 3.
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, noOfColumns));
            HSSFCell titleCell = titleRow.createCell(0);
            titleCell.setCellValue(this.getExcelTitle());
            HSSFFont font = wb.createFont(); // title and header font
            font.setBoldweight((short)700); // title and header bold font
            HSSFCellStyle titleStyle = wb.createCellStyle(); // set title middle alignment
            titleStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER); // set title center alignment
            titleStyle.setFont(font);
            titleCell.setCellStyle(titleStyle);
            
            // create header row style
            HSSFCellStyle headerStyle = wb.createCellStyle();
            headerStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER); // set center alignment
            headerStyle.setFont(font);
            
            // create special table header by subclass implementation if there are header lines
            // otherwise nothing will be printed here
            {
                ArrayList array = getHeaderForPrint();
                if (array != null && array.size() > 0)
                {
                    HSSFRow headerRow2 = sheet.createRow(2); // to have at least 1 line empty for space
                    int j = 0;
                    Iterator itHeader = array.iterator();
                    while (itHeader.hasNext())
                    {
                        Object obj = itHeader.next();
                        HSSFCell cell = headerRow2.createCell(j++);
                        cell.setCellValue(obj.toString());
                    }
                }
            }
            
            // create header fields        
            HSSFRow headerRow = sheet.createRow(4); // to have at least 1 line empty for space from table title
            HtmlExtendedDataTable table = this.getFormBasic().getTable();
            Iterator it = table.getChildColumns();
            int i = 0;
            // Reset before headers are written. Subclasses may use counter while building values.
            counter = 0;

            // The filter result is collected once. Data rows reuse this list so each data cell
            // lines up with its header cell.
            ArrayList<HtmlColumn> visibleColumns = new ArrayList<HtmlColumn>();
            while (it.hasNext())
            {
                Object obj = it.next();
                if (obj instanceof HtmlColumn)
                {
                    HtmlColumn column = (HtmlColumn) obj;
                    if (column.isVisible() && getColumnVisible(column.getTitle()))
                    {
                        // fill up in a collection all visible columns for later reference for excel data row filling
                        // in order to avoid filtering of columns twice (1 for header and 2 for data)
                        visibleColumns.add(column);
                        HSSFCell cell = headerRow.createCell(i++);
                        cell.setCellStyle(headerStyle); // set header row style
                        cell.setCellValue(getHeaderValue(column.getTitle()));
                    }
                }                
            }
            
            // create data rows
            int rowNo = 5;  // to have at least 1 line empty for space from table header
            // Walks every row of the table model, not only the rows the user sees on the current
            // page. setRowIndex changes the table's current row as a side effect.
            for (int j = 0; j < table.getRowCount(); j++)
            {
                // Each data row starts with counter at 0, so any per-row counting a subclass does
                // through counter restarts for every row. Leaving out this reset would carry the
                // count over from the previous row.
                counter = 0; // important don't remove!!!
                table.setRowIndex(j);
                Object rowObject = table.getRowData();
                HSSFRow row = sheet.createRow((short)rowNo++);
                                
                it = visibleColumns.iterator();
                int cellNo = 0;
                while (it.hasNext())
                {
                    HtmlColumn column = (HtmlColumn) it.next();
                    String cellValue = getCellValue(column.getTitle(), rowObject);
                    // Every data cell is written as text, whatever type the value had.
                    row.createCell(cellNo++).setCellValue(cellValue);
                }
            }
            
            // adjust column width to fit the content
            for (i = 0; i <= visibleColumns.size(); i++)
                sheet.autoSizeColumn(i);
            
            // The attribute name "workbook" is the contract with the servlet behind /exportXml.
            session.setAttribute("workbook", wb); // set the workbook as attribute of session
            
            // forward to servlet to obtain and present the workbook
            response.sendRedirect(request.getContextPath() + "/exportXml?filename=" + getExcelFilename());
            FacesContext.getCurrentInstance().responseComplete();
        }
        catch (Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
    }
    
    /**
     * Stores the form's current table state in the database, keyed by web user ID and
     * getExcelFilename(). A null state saves nothing, but the "settings saved" message is still
     * shown.
     */
    public void saveTableSettings()
    {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        try 
        {
            if (getFormBasic().getTableState() != null)
                 proxyAppServer.getApplicationAccessMgr().saveWebUserGridSettings(webUser.getID(), getExcelFilename(), getFormBasic().getTableState());
            
            FacesContext.getCurrentInstance().addMessage(
                    null,
                    Utils.getMessageFromResourceFile(
                            "prompt.confirmcountsorders.settingssaved"));
        }
        catch (Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
    }
    
    /**
     * Loads the grid state for this page. Legacy properties files are converted first, so any data
     * they hold reaches the database before it is read.
     */
    public void loadTableSettings()
    {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        String tableState = null;
        try 
        {
            // A failure while converting the files is logged and does not stop the database load
            // below.
            try
            {    
                // 1) check if web_user grid settings exists in file - just for compatibility in case of existing file
                // reads file -- if any record found then it converts it to webusergridsettings via proxyappserver API
                loadTableSettingsFromFile();
                loadTableSettingsFromFileLaundry();
            }
            catch (Exception e) 
            {
                AppServerServlet.LogStackTrace(e);
            }
            
            
            // 2) load saved web_user_grid_settings from database
            WebUserGridSettings wugs = proxyAppServer.getApplicationAccessMgr().getSavedWebUserGridSettings(webUser.getID(), getExcelFilename());

            if (wugs != null)
                tableState = wugs.getValue();
            
            // When nothing is stored, the form keeps whatever table state it already has.
            if (tableState != null)
            {
                getFormBasic().setTableState(tableState);
            }
        }
        catch (Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
    }
    
    /**
     * One-time move of WEB-INF/tablestate.properties into the database. Keys have the form
     * "page.login", for example "orders.user1" gives page "orders" and login "user1". Any parts
     * after the second dot are ignored. Every entry in the file is saved, for all users, not just
     * the current one.
     */
    public void loadTableSettingsFromFile()
    {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        // getRealPath("") resolves to the deployed web application folder. This only works when
        // the application is deployed as an expanded directory.
        String webUserPath = context.getRealPath("") + File.separator + "WEB-INF" + File.separator + WEBUSERGRIDSETTINGSFILE;
        
        Properties prop = new Properties();
        FileInputStream fis = null;
        
        synchronized (FLAG)
        {
            try 
            {
                File testFileExists = new File(webUserPath);
                if (testFileExists.exists())
                {    
                    // read the file into properties object
                    fis = new FileInputStream(webUserPath);
                    prop.load(fis);
                    
                    // fill up the property values into web user grid settings collection - according the key from file do the property elements splitting
                    Enumeration<?> e = prop.propertyNames();
                    String key = null;
                    String value = null;
                    String[] propertyElements = null;
                    
                    ArrayList<WebUserGridSettings> webUserGridSettingListFoundInFile = new ArrayList<WebUserGridSettings>();
                    WebUserGridSettings wugs = null;
                    WEBUser wu = null;
                    while(e.hasMoreElements())
                    {
                        try 
                        {
                            key = (String)e.nextElement();
                            value = prop.getProperty(key);
                            
                            // The key is split on literal dots. A key without a dot leaves index 1
                            // missing, and that entry is skipped by the catch below.
                            propertyElements = key.split("\\.");
                            wugs = new WebUserGridSettings();
                            wu = new WEBUser();
                            
                            wugs.setPage(propertyElements[0]);                  // page
                            wu.setLoginName(propertyElements[1]);               // web user
                            wugs.setWebUser(wu);                                // there until here we have web user
                            wugs.setValue(value);                               // value
                            
                            webUserGridSettingListFoundInFile.add(wugs);
                        }
                        catch(ArrayIndexOutOfBoundsException aiob)
                        {
                            AppServerServlet.LogInfo("Found not pasable line of properties file!");
                        }
                    }
                    
                    // save the web user grid property settings list
                    proxyAppServer.getApplicationAccessMgr().saveWebUserGridSettings(webUserGridSettingListFoundInFile);
                    
                    // rename file so that after that the loading from file will not be done
                    File file1 = new File(webUserPath);
                    // After conversion the file is renamed with a _CONV suffix. On the next call
                    // exists() is false, so the conversion runs only once.
                    File file2 = new File(webUserPath + "_CONV");
                    
                    // set executable flags on both files
                    file1.setExecutable(true);
                    file2.setExecutable(true);
                    
                    // The rename can fail, for example when the target already exists or on some
                    // file systems. The fallback below then empties the original file instead, so
                    // the next run finds no entries.
                    boolean success = file1.renameTo(file2);
                    
                    if (!success) 
                    {
                        AppServerServlet.LogInfo("loadTableSettingsFromFile -- Converted file was not successfully renamed! " + webUserPath);
                        
                        // if original file was not renamed the same data would be converted again next time
                        // in order to prevent that - try to copy content from original to the _CONV file and delete the content of original file
                        if (!copyAndRemoveFileContentAfterCopy(webUserPath, webUserPath + "_CONV"))
                            AppServerServlet.LogInfo("loadTableSettingsFromFile -- Not able to copy content alsos! " + webUserPath);
                    }
                }
            }   
            catch (RuntimeException e)
            {
                // Runtime exceptions pass through to the caller. Checked exceptions are swallowed.
                throw e;
            }
            catch (Exception e) 
            {
                // ignored
            }
            finally
            {
                if (fis != null)
                {
                    try 
                    {
                        fis.close();
                    }
                    catch (IOException e) 
                    {
                        AppServerServlet.LogStackTrace(e);
                    }
                }
            }
        }
    }
    
    /**
     * Same conversion as loadTableSettingsFromFile, but for WEB-INF/laundrytablestate.properties,
     * and checked exceptions are logged here. It uses the same lock, so the two conversions never
     * overlap.
     */
    public void loadTableSettingsFromFileLaundry()
    {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        String laundryPath = context.getRealPath("") + File.separator + "WEB-INF" + File.separator + LAUNDRYGRIDSETTINGSFILE;
        
        Properties prop = new Properties();
        FileInputStream fis2 = null;
        
        synchronized (FLAG)
        {
            try 
            {
                File testFileExists = new File(laundryPath);
                if (testFileExists.exists())
                {    
                    // read the file into properties object
                    fis2 = new FileInputStream(laundryPath);
                    prop.load(fis2);
                    
                    // fill up the property values into web user grid settings collection - according the key from file do the property elements splitting
                    Enumeration<?> e = prop.propertyNames();
                    String key = null;
                    String value = null;
                    String[] propertyElements = null;
                    
                    ArrayList<WebUserGridSettings> webUserGridSettingListFoundInFile = new ArrayList<WebUserGridSettings>();
                    WebUserGridSettings wugs = null;
                    WEBUser wu = null;
                    while(e.hasMoreElements())
                    {
                        try 
                        {
                            key = (String)e.nextElement();
                            value = prop.getProperty(key);
                            
                            // Same "page.login" key rule. Keys without a dot are skipped.
                            propertyElements = key.split("\\.");
                            wugs = new WebUserGridSettings();
                            wu = new WEBUser();
                            
                            wugs.setPage(propertyElements[0]);                  // page
                            wu.setLoginName(propertyElements[1]);               // web user
                            wugs.setWebUser(wu);                                // there until here we have web user
                            wugs.setValue(value);                               // value
                            
                            webUserGridSettingListFoundInFile.add(wugs);
                        }
                        catch(ArrayIndexOutOfBoundsException aiob)
                        {
                            AppServerServlet.LogInfo("Found not pasable line of properties file!");
                        }
                    }
                    
                    // save the web user grid property settings list
                    proxyAppServer.getApplicationAccessMgr().saveWebUserGridSettings(webUserGridSettingListFoundInFile);
                    
                    // rename file so that after that the loading from file will not be done
                    File file1 = new File(laundryPath);
                    File file2 = new File(laundryPath + "_CONV");
                    
                    // set executable flags on both files
                    file1.setExecutable(true);
                    file2.setExecutable(true);
                    
                    boolean success = file1.renameTo(file2);
                    
                    if (!success) 
                    {
                        AppServerServlet.LogInfo("loadTableSettingsFromFile -- Converted file was not successfully renamed! " + laundryPath);
                        
                        // if original file was not renamed the same data would be converted again next time
                        // in order to prevent that - try to copy content from original to the _CONV file and delete the content of original file
                        if (!copyAndRemoveFileContentAfterCopy(laundryPath, laundryPath + "_CONV"))
                            AppServerServlet.LogInfo("loadTableSettingsFromFile -- Not able to copy content alsos! " + laundryPath);
                    }
                }
            }   
            catch (RuntimeException e)
            {
                throw e;
            }
            catch (Exception e) 
            {
                AppServerServlet.LogStackTrace(e);
            }
            finally
            {
                if (fis2 != null)
                {
                    try 
                    {
                        fis2.close();
                    }
                    catch (IOException e) 
                    {
                        AppServerServlet.LogStackTrace(e);
                    }
                }
            }
        }
    }
    
    public void saveSearchSettings()
    {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        ArrayList<WebUserSearchSettings> propertiesToBeSaved = new ArrayList<WebUserSearchSettings>();
        String propertyName = getExcelFilename();
        
        try 
        {
            // search settings are saved in the web_user_search_setting DB table via the proxyAppServer API
            // the page has searchModel and form model -- both of them can hold search values which need to be saved here
            
            // 1) first check in FormModel if some values of search models are there and needs to be saved
            saveSearchObject(propertiesToBeSaved, webUser, getFormBasic(), customer.getNumber(), propertyName);

            
            // 2) then check in SearchModel if some of the values are there to be saved
            saveSearchObject(propertiesToBeSaved, webUser, getSearchModel(), customer.getNumber(), propertyName);

            
            // 3) after scanning both models add for saving all this properties list to proxyApp API for saving 
            proxyAppServer.getApplicationAccessMgr().saveWebUserSearchSettings(propertiesToBeSaved);
        }
        catch (Exception e) 
        {
            AppServerServlet.LogStackTrace(e);
        }
    }
    
    /**
     * Reflects over fields declared directly on savedObj's class only. Inherited annotated fields
     * are not saved. Each annotated field needs a public getter named "get" plus the capitalized
     * field name. A null savedObj adds nothing.
     */
    private void saveSearchObject(ArrayList<WebUserSearchSettings> propertiesToBeSaved, WEBUser wu, Object savedObj, long custNUmber, String propertyPrefix) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        if (savedObj == null)
            return;
        
        SaveProperty annotation = null;
        Method method = null;
        Object[] params = new Object[0];
        Class[] paramTypes = new Class[0];
        Object obj = null;
        String result = null;
        String property = null;
        String propertyName = propertyPrefix;
        WebUserSearchSettings wuss = null;
        // all the fields to be saved strict from the current class ONLY
        for (Field field : savedObj.getClass().getDeclaredFields())
        {
            propertyName = propertyPrefix;
            annotation = field.getAnnotation(SaveProperty.class);
            if (annotation != null)
            {
                try 
                {
                    method = savedObj.getClass().getMethod("get" + Utils.capitalize(field.getName()), paramTypes);
                }
                catch (NoSuchMethodException nsme)
                {
                    // When no getter exists, method keeps the value from the previous annotated
                    // field or stays null. The invoke below then either reads the wrong getter or
                    // throws.
                    nsme.printStackTrace();
                }
                
                obj = method.invoke(savedObj, params);
                // A null getter result is stored as a null value.
                result = (obj == null) ? null : String.valueOf(obj);
                
                property = field.getName();
                
                // Fields annotated "Customer" (case ignored) are stored per customer. For example,
                // field "status" with customer 42 gives property "status.customer42". Plain fields
                // give just "status".
                if (annotation.value().equalsIgnoreCase("Customer"))
                {
                    property += ".customer" + custNUmber;
                }

                wuss = new WebUserSearchSettings();
                
                wuss.setWebUser(wu);
                wuss.setPage(propertyName);
                wuss.setProperty(property);
                wuss.setValue(result);
                
                propertiesToBeSaved.add(wuss);
            }
        }
    }
    
    /**
     * Writes the stored values back through public setters whose parameter type matches the field
     * type. Supported types are String, int, boolean, long and double. Numbers are parsed from
     * text, so a stored "null" or a malformed value for a numeric field throws
     * NumberFormatException.
     */
    private void loadSearchObject(Object savedObject, long custNUmber, ArrayList<WebUserSearchSettings> searchSettingsForPage) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
    {
        SaveProperty annotation = null;
        Method method = null;
        Object[] params = new Object[1];
        Class[] paramTypes = new Class[1];
        paramTypes[0] = String.class;
        Object value = null;
        String propertyName = null;
                
        for (Field field : savedObject.getClass().getDeclaredFields())
        {
            annotation = field.getAnnotation(SaveProperty.class);
            propertyName = field.getName();
            
            if (annotation != null)
            {
                // The setter is looked up by the field's exact declared type, so a field with no
                // matching setter throws NoSuchMethodException.
                paramTypes[0] = field.getType();
                
                method = savedObject.getClass().getMethod("set" + Utils.capitalize(field.getName()), paramTypes);
                
                // Must build the same property name as saveSearchObject, or the stored value is
                // never found.
                if (annotation.value().equalsIgnoreCase("Customer"))
                {
                    propertyName += ".customer" + custNUmber;
                }
                
                // receive the property by name from the list of setting properties
                WebUserSearchSettings wuss = findSettingByPropertyName(searchSettingsForPage, propertyName);
                // A missing setting ends the whole load. Annotated fields declared after it keep
                // their current values, even if those fields have stored settings.
                if (wuss == null)
                    return;
                
                value = wuss.getValue();
                
                if (value != null)
                {
                    if (paramTypes[0] == String.class)
                    {
                        params[0] = (String)value;
                    }
                    else if (paramTypes[0] == int.class)
                    {
                        params[0] = Integer.valueOf((String)value);
                    }
                    else if (paramTypes[0] == boolean.class)
                    {
                        // Boolean.valueOf is true only for "true" (case ignored). Any other text
                        // gives false.
                        params[0] = Boolean.valueOf((String)value);
                    }
                    else if (paramTypes[0] == long.class)
                    {
                        params[0] = Long.valueOf((String)value);
                    }
                    else if (paramTypes[0] == double.class)
                    {
                        params[0] = Double.valueOf((String)value);
                    }
                    else
                    {
                        System.err.println("Unsupported type!!! Cannot cast " + value + " to " + field.getType());
                    }
                    method.invoke(savedObject, params);
                }
            }
        }
    }
    
    /**
     * The legacy search.properties file is converted first, with all errors ignored. Stored values
     * are then applied to the form model, and to the search model when one exists. When nothing is
     * stored for this user and page, both models are left untouched.
     */
    public void loadSearchSettings()
    {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        // load saved search settings from database
        String pageName = getExcelFilename();
        SearchCriteriaWebModel model = getSearchModel();
        
        // first try if exists any value in file and if so - read them in DB
        // and then rename the existing properties file so that it is not read any more
        try 
        {
            loadSearchSettingsFromFile();
        } 
        catch (Exception e1)
        {
            // ignored
        }
        
        // then load all the stored settings from DB
        try 
        {
            ArrayList<WebUserSearchSettings> searchSettingsForPage = proxyAppServer.getApplicationAccessMgr().getSearchSettingsForPage(webUser.getID(), pageName);
        
            if (searchSettingsForPage != null && searchSettingsForPage.size() > 0) // if settings for this customer and page already exists -- then load them
            {
                // 1) first load the saved values into the FormModel
                loadSearchObject(getFormBasic(), customer.getNumber(), searchSettingsForPage);

                
                // 2) then load the saved values into the SearchModel
                if (model != null)
                    loadSearchObject(model, customer.getNumber(), searchSettingsForPage);
            }
        }
        catch (Exception e)
        {
            AppServerServlet.LogStackTrace(e);
        }
    }
    
    // returns WEBUserSearchSettings for given property from list of property settings in "page" 
    public WebUserSearchSettings findSettingByPropertyName(ArrayList<WebUserSearchSettings> searchSettings, String property)
    {
        if (searchSettings == null || property == null)
            return null;
        
        for (WebUserSearchSettings wuss:searchSettings)
        {
            if (wuss.getProperty().equals(property))
                return wuss;
        }
        return null;
    }
    
    /**
     * Unlike loadSearchObject, the file key is prefix + optional ".customer<n>" + "." + field
     * name. With prefix "orders.user1", customer 42 and field "status", that is
     * "orders.user1.customer42.status". wuss is overwritten for each annotated field, so it ends
     * up holding only the last field's property and value.
     */
    private void loadSearchObjectFromFile(WebUserSearchSettings wuss, Object savedObject, Properties prop, long custNUmber, String propertyPrefix) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
    {
        SaveProperty annotation = null;
        Method method = null;
        Object[] params = new Object[1];
        Class[] paramTypes = new Class[1];
        paramTypes[0] = String.class;
        Object value = null;
        String propertyName = null;
                
        for (Field field : savedObject.getClass().getDeclaredFields())
        {
            annotation = field.getAnnotation(SaveProperty.class);
            propertyName = propertyPrefix;
            
            if (annotation != null)
            {
                paramTypes[0] = field.getType();
                
                method = savedObject.getClass().getMethod("set" + Utils.capitalize(field.getName()), paramTypes);
                
                if (annotation.value().equalsIgnoreCase("Customer"))
                {
                    propertyName += ".customer" + custNUmber;
                }
                propertyName += "." + field.getName();
                
                // A field missing from the file sets a null value on wuss and leaves the model
                // field unchanged.
                value = prop.getProperty(propertyName);
                
                wuss.setProperty(propertyName);
                wuss.setValue((String) value);
                
                if (value != null)
                {
                    if (paramTypes[0] == String.class)
                    {
                        params[0] = (String)value;
                    }
                    else if (paramTypes[0] == int.class)
                    {
                        params[0] = Integer.valueOf((String)value);
                    }
                    else if (paramTypes[0] == boolean.class)
                    {
                        params[0] = Boolean.valueOf((String)value);
                    }
                    else if (paramTypes[0] == long.class)
                    {
                        params[0] = Long.valueOf((String)value);
                    }
                    else if (paramTypes[0] == double.class)
                    {
                        params[0] = Double.valueOf((String)value);
                    }
                    else
                    {
                        System.err.println("Unsupported type!!! Cannot cast " + value + " to " + field.getType());
                    }
                    method.invoke(savedObject, params);
                }
            }
        }
    }
    
    /**
     * One-time move of WEB-INF/search.properties. Only keys for the current page and the current
     * user's login are applied to the models, and an entry is made for every key in the file. The
     * file is then renamed, or emptied, so other users' entries in it are not converted later.
     */
    public void loadSearchSettingsFromFile()
    {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("proxyappserver");
        
        String path = context.getRealPath("") + File.separator + "WEB-INF" + File.separator + WEBUSERSEARCHSETTINGSFILE;
        
        Properties prop = new Properties();
        
        // Prefix for this user's keys, for example "orders.user1" when getExcelFilename() returns
        // "orders".
        String propertyName = getExcelFilename() + "." + webUser.getLoginName();
        
        SearchCriteriaWebModel model = getSearchModel();
        
        synchronized (FLAG)
        {
            FileInputStream fis = null;
            try 
            {
                File testFileExists = new File(path);
                if (testFileExists.exists())
                {    
                    // read the file into properties object
                    fis = new FileInputStream(path);
                    prop.load(fis);
                    
                    // fill up the property values into web user search settings collection - according the key from file do the property elements splitting
                    Enumeration<?> e = prop.propertyNames();
                    String key = null;
                    String value = null;
                    String[] propertyElements = null;
                    
                    ArrayList<WebUserSearchSettings> webUserSearchSettingListFoundInFile = new ArrayList<WebUserSearchSettings>();
                    WebUserSearchSettings wuss = null;
                    WEBUser wu = null;
                    while(e.hasMoreElements())
                    {
                        try
                        {    
                            key = (String)e.nextElement();
                            value = prop.getProperty(key);
                            
                            propertyElements = key.split("\\.");
                            wuss = new WebUserSearchSettings();
                            wu = new WEBUser();
                            
                            wuss.setPage(propertyElements[0]);                  // page
                            wu.setLoginName(propertyElements[1]);               // web user
                            wuss.setWebUser(wu);                                // there until here we have web user
                            wuss.setValue(value);                               // value
                            // property of this key: "field" or "field.customer<n>"
                            String keyProperty = propertyElements.length > 3 ? propertyElements[3] + "." + propertyElements[2] : propertyElements[2];
                            
                            webUserSearchSettingListFoundInFile.add(wuss);
                            
                            // search the settings for page
                            // 1) first load the values from file into the FormModel
                            loadSearchObjectFromFile(wuss, getFormBasic(), prop, customer.getNumber(), propertyName);
                            
                            // 2) then load the values from file into the SearchModel
                            if (model != null)
                                loadSearchObjectFromFile(wuss, model, prop, customer.getNumber(), propertyName);
                            
                            // keep this key's own property and value for saving
                            wuss.setProperty(keyProperty);
                            wuss.setValue(value);
                        
                            // save the settings collected so far
                            proxyAppServer.getApplicationAccessMgr().saveWebUserSearchSettings(webUserSearchSettingListFoundInFile);
                        }
                        catch(ArrayIndexOutOfBoundsException aiob)
                        {
                            // just skip ---
                        }
                    }
                    
                    // rename file so that after that the loading from file will not be done
                    File file1 = new File(path);
                    File file2 = new File(path + "_CONV");
                    
                    // set executable flags on both files
                    file1.setExecutable(true);
                    file2.setExecutable(true);
                    
                    boolean success = file1.renameTo(file2);
                    
                    if (!success) 
                    {
                        AppServerServlet.LogInfo("loadSearchSettingsFromFile -- Converted file was not successfully renamed! " + path);
                        
                        // if original file was not renamed the same data would be converted again next time
                        // in order to prevent that - try to copy content from original to the _CONV file and delete the content of original file
                        if (!copyAndRemoveFileContentAfterCopy(path, path + "_CONV"))
                            AppServerServlet.LogInfo("loadTableSettingsFromFile -- Not able to copy content alsos! " + path);
                    }
                }
            }   
            catch (RuntimeException re)
            {
                throw re;
            }    
            catch (Exception e) 
            {
                // A missing file is expected when exists() races with a rename, so it is not
                // logged.
                if (!(e instanceof FileNotFoundException))
                    AppServerServlet.LogStackTrace(e);
            }
            finally
            {
                if (fis != null)
                {
                    try 
                    {
                        fis.close();
                    }
                    catch (IOException e) 
                    {
                    }
                }
            }
        } // lock
    }
        
    // return search model - searched value stored here
    public SearchCriteriaWebModel getSearchModel()
    {
        // Subclasses with a separate search model override this. A null result makes the search
        // load and save steps skip that model.
        return null; // by default no search model
    }

    // this serves as non-empty string which indicates that list was searched but without results
    private String noDataLabel = NO_DATA_FOUND_EMPTY_STRING;
    public void setNoDataLabel(String label)
    {
        this.noDataLabel = label;
    }
    
    public String getNoDataLabel()
    {
        return noDataLabel;
    }
    
    /**
     * Reset to 0 by exportToExcel before the headers and before every data row. Subclasses may
     * read or change it while producing values.
     */
    protected int counter = 0;
    
    /**
     * Copies file1 line by line into file2, overwriting file2, and then empties file1. Returns
     * false if any step throws. When the copy fails, file1 is not truncated, because truncation
     * happens only after the copy finishes. Line endings follow the platform separator, and the
     * default charset is used.
     */
    public boolean copyAndRemoveFileContentAfterCopy(String file1, String file2)
    {
        BufferedReader inFile1 = null;
        PrintStream outFile1 = null;
        PrintStream outFile2 = null;
        
        try
        {
            inFile1 = new BufferedReader(new InputStreamReader((new FileInputStream(file1))));
            outFile2 = new PrintStream(file2);
            String line = "";
            
            while ((line = inFile1.readLine()) != null) 
            {
                outFile2.println(line);
            }
            
            // open file1 for writing only after its content was copied, since opening truncates it
            outFile1 = new PrintStream(file1);
            outFile1.print("");  // clear the content of file1 - that's just one time processing
            
            return true;
        }
        catch (Exception e) 
        {
            AppServerServlet.LogStackTrace(e);
            return false;
        }
        finally
        {
            // Closing happens in one try, so if an earlier close throws, the later streams stay
            // open.
            try
            {
                if (inFile1 != null)
                    inFile1.close();
                
                if (outFile1 != null)
                    outFile1.close();
                
                if (outFile2 != null)
                    outFile2.close();
            }
            catch (Exception e) 
            {
                AppServerServlet.LogStackTrace(e);
            }
        }
    }
    
}
