package com.evronia.action.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSCripto;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import com.evronia.AppServerServlet;
import com.evronia.log.AbsWebLog;
import com.evronia.log.LogLevel;
import com.evronia.model.garment.WearerForm;
import com.evronia.model.garment.WebSettingsForm;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WearersAction implements IAbsSessionManagedBean
{
	private WearerForm form = null;
	private WebSettingsForm webSettings = null;	
	private int tabMode;
	
	public String quitWearerInit()
	{
		this.form.setActionMode(2);
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        ServletContext context = (ServletContext) extContext.getContext();
        Locale loc = request.getLocale();
        ProxyAppServer proxyAppServerImpl = (ProxyAppServer) context.getAttribute("proxyappserver");
		
        try
		{
			WearerEmployment wEmp = this.form.getCurrentWearer();
			this.form.setWearerAndEmployment(loc, proxyAppServerImpl, wEmp.getWearer(), wEmp);
			if (this.form.getEndDate() == null)
				this.form.setEndDate(new Date());
			
		}
		catch (Exception e)
		{
			AppServerServlet.LogStackTrace(e);
			e.printStackTrace();
		}
		AppServerServlet.LogInfo("Quit wearer init ");
		return null;
	}
	
	public boolean isEditWearerAllowed()
	{
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");
        if (webuser.isReadOnly())
        	return false;
        // with wearer access 1 a wearer holding unique non-pool items cannot be edited
        if (webuser.getWearerAccess() == 1)
        {
        	WearerEmployment we = this.form != null ? this.form.getCurrentWearer() : null;
        	if (we != null && we.isExistUniqueItemNonPool())
        		return false;
        }
        return true;
	}
	
	public boolean isQuitWearerAllowed()
	{
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");
        if (webuser.isReadOnly())
        	return false;
        return true;
	}
	
	public String editWearerInit()
	{
		this.resetForEditWearer();
		this.form.setActionMode(1);
		
		ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        ServletContext context = (ServletContext) extContext.getContext();
        Locale loc = request.getLocale();

        ProxyAppServer proxyAppServerImpl = (ProxyAppServer) context.getAttribute("proxyappserver");

        WEBUser webuser = (WEBUser) session.getAttribute("webuser");
        Plant tmpPlant = null;
        try
        {
        	tmpPlant = (Plant) proxyAppServerImpl.getPlantMgr().genericLoad(webuser.getPlant().getID(), Plant.class);
        }
        catch(Exception ex)
        {
            AppServerServlet.LogStackTrace(ex);
        }
		
        try
		{
        	WearerEmployment wEmp = this.form.getCurrentWearer();
        	// with wearer access 1 a wearer holding unique non-pool items cannot be edited
        	if (webuser.getWearerAccess() == 1 && wEmp.isExistUniqueItemNonPool())
        		return null;
        	if (wEmp.getFlag() != null)
        	{
	            WEBUtilities.prepareMLDescription(wEmp.getFlag(),webuser.getLanguage(), tmpPlant.getLanguage(),null); 
	            AppServerServlet.LogInfo(" Wearer Empl Flag: " + wEmp.getFlag().getStrDescription());
        	}
        	if (wEmp.getWearer().getFlag() != null)
        	{
	            WEBUtilities.prepareMLDescription(wEmp.getWearer().getFlag(),webuser.getLanguage(), tmpPlant.getLanguage(),null); 
	            AppServerServlet.LogInfo(" Wearer Flag: " + wEmp.getWearer().getFlag().getStrDescription());
        	}
			this.form.setWearerAndEmployment(loc, proxyAppServerImpl, wEmp.getWearer(), wEmp);
			loadListsforWearer();
			this.refreshBudget();
        }
		catch (Exception e)
		{
			AppServerServlet.LogStackTrace(e);
			e.printStackTrace();
		}
		AppServerServlet.LogInfo("Returning to popup edit wearer Page");
		return null;
	}

	   public String addWearerOpenAddInventory()
	    {
	    	if (this.addWearerAction() == false)
	    		return null;
	    	this.getWearerInventoryAction().addWearerInvInit();
	    	return null;
	    }

	    
	    public String addWearerEmpOpenAddInventory()
	    {
	    	if (this.addEmploymentAction() == false)
	    		return null;
	    	this.getWearerInventoryAction().addWearerInvInit();
	    	return null;
	    }
	    
	    public String addWearer()
		{
			this.addWearerAction();
			UIComponent searchWearerPage = FacesContext.getCurrentInstance().getViewRoot().findComponent("searchwearerForm");
			if (searchWearerPage != null)
			{
				this.tabMode = 1;
				return this.getWearerInventoryAction().showInventoryActionFromMenu();
			}				
			return null;
		}
		
		public boolean addWearerAction()
		{
			ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
	        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
	        Locale locale = request.getLocale();
	        HttpSession session = request.getSession();
	        ServletContext context = (ServletContext) extContext.getContext();
	        WEBUser loggerWebUser = (WEBUser) session.getAttribute("webuser");

	        ProxyAppServer proxyAppServer = (ProxyAppServer) context.getAttribute("proxyappserver");
	        
	        Customer cust = getCustomerForWebWearer();

			if (this.form.getEndDate() == null)
				this.form.setEndDate(ABSUtil.getABSMaxDate());
			
			java.sql.Date sd = new java.sql.Date(this.form.getStartDate().getTime());
			java.sql.Date ed = new java.sql.Date(this.form.getEndDate().getTime());
			if (ABSUtil.compareSQLDates(sd, ed) > 0)
			{
		        FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
		        		"error.monthdefinition.dates", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
		        FacesContext.getCurrentInstance().addMessage(null, message);				
		        return false;
			}				

			try
			{
				cust = proxyAppServer.getCustomerMgr().loadCustomerGarmentDispenserAndLockerManagement(cust);

				if (cust.isUsesGarmentDispenser()
						&& cust.getChargeRepairs() == 2
						&& cust.getDaysNoPrepCharge() == 1)
				{
					Wearer ww = proxyAppServer.getCustomerMgr().getWearerByAdminNumber(cust.getNumber(), this.form.getAdminNumber());
					if (ww != null)
					{
						FacesMessage message1 = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
								"error.wearerForm.AdminNrUnique", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
						String msg = Utils.translate("formmenu.inventories.wearer") + " " + ww.getWearerNumber() + " " + Utils.translate("error.wearerForm.SameAdminNr");
						FacesMessage message2 = new FacesMessage(msg);
						FacesContext.getCurrentInstance().addMessage(null, message1);
						FacesContext.getCurrentInstance().addMessage(null, message2);
						return false;
					}
				}
			}
			catch (Exception ex)
			{
				ExceptionHandler.handle(ex);
			}

			Wearer wearer = new Wearer();			       
	        // create wearer portal access
	        WearerEmployment wearerEmp = new WearerEmployment();
			if (this.webSettings.isHasAccesToWearerPortal())
			{
				wearer.setWebWearer(this.webSettings.isHasAccesToWearerPortal());
				wearer.setEmailAddress(this.webSettings.getEmail() != null ? this.webSettings.getEmail() : null);
				try
				{
					wearer.setPassword(this.webSettings.getPassword() != null ? ABSCripto.encryptPassword(this.webSettings.getPassword()) : null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				wearer.setLanguageID(this.webSettings.getLanguageId() != null ? this.webSettings.getLanguageId().longValue() : -1);
				wearer.setAllowOrderingViaWeb(this.webSettings.getAllowOrderingViaWebID() != null ? this.webSettings.getAllowOrderingViaWebID().longValue() : 0);
			}
			wearerEmp.setWearer(wearer);
			if (this.form.getNumber() == 0)
			{
				FacesMessage message = new FacesMessage(Utils.getMessageResourceString(
						FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.wearer.wearerNumberPositive", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
		        FacesContext.getCurrentInstance().addMessage(null, message);
				return false;
			}
			
			try
			{
				this.form.updateWearer(locale, wearer);
			    this.form.updateEmployment(wearerEmp);
			    wearerEmp.setWebUserID(loggerWebUser.getID());
			    wearerEmp.setSequenceNumber((short)1);
			    wearer.setWearerEmployments(new ArrayList());
				wearer.setCustomer(cust);
				if (wearerEmp.getLocker() != null)
					wearerEmp.getLocker().setCustomer(cust);
				
				long id = -1;
				if (wearerEmp.getLocker() != null)
				{
					Locker loc = (Locker) proxyAppServer.getGarmentMgr().getLocker(this.form.getBank() , this.form.getLocker(), cust.getID(), this.form.getDeliveryPointID());
					if (loc != null)
						wearerEmp.getLocker().setID(loc.getID());
				}
				wearer.getWearerEmployments().add(wearerEmp);
                
                try {
                    id = proxyAppServer.getGarmentMgr().addWearerAndLocker(wearer);
                }
                catch (Exception ex) {
                    FacesMessage messages = Utils.getMessageFromResourceFile("error.locker.alreadyinuse");
                    FacesContext facesContext = FacesContext.getCurrentInstance();
                    facesContext.addMessage(null, messages);
                    WEBUtilities.handleException("Locker already in use, please use a different locker number!", ex, facesContext);
                    return false;
                }

				Utils.logWebUserAction(WebEventType.WEARER_ADD, wearer.getWearerNumber() + " " + wearer.getFullName());
				AppServerServlet.LogInfo(" Wearer added successfully - New wearer id is :" + id);
				this.form.setId(id);
				wearer = (Wearer)proxyAppServer.getGarmentMgr().genericLoad(id, Wearer.class);
				WearerEmployment wEmp = (WearerEmployment) wearer.getWearerEmployments().get(0);
				wEmp.setWearer(wearer);
				this.form.setEmploymentID(wEmp.getID());
				// load distribution point, department and cost center
				DistributionPoint tmpDistributionPoint = null;
				if (this.form.getDepartmentID() > 0)
				{
					tmpDistributionPoint = (DistributionPoint) proxyAppServer.getCustomerMgr().genericLoad(this.form.getDistributionPointID(), DistributionPoint.class);
					Department tmpDepartment = (Department) proxyAppServer.getCustomerMgr().genericLoad(this.form.getDepartmentID(), Department.class);
					tmpDistributionPoint.setDepartment(tmpDepartment);
				}
				if (this.form.getCostcenterID() > 0)
				{
					CostCenter tmpCostCenter = (CostCenter) proxyAppServer.getCustomerMgr().genericLoad(this.form.getCostcenterID(), CostCenter.class);
					tmpCostCenter.setDescription(tmpCostCenter.getDescription());
					if (tmpDistributionPoint != null)
						tmpDistributionPoint.setCostCenter(tmpCostCenter);
					wEmp.setDistributionPoint(tmpDistributionPoint);
				}
				this.form.setCurrentWearer(wEmp);
				AbsWebLog.audit(LogLevel.INFO, " Wearer ID : " + id, request.getRemoteHost(), " new wearer created successfully.", session);
				this.form.setActionMode(-1);
			}
			catch(Exception ex)
			{
				WEBUtilities.handleException(ex.getLocalizedMessage(),ex,FacesContext.getCurrentInstance());
				ex.printStackTrace();
				return false;
			}

			// send wearer portal access email
			if (this.webSettings.isEmailSent())
			{
				try
				{
					proxyAppServer.getCustomerMgr().sendEmail(this.webSettings.getEmail(), this.webSettings
							.getPassword(), (WEBUser) session.getAttribute("webuser"));
				} 
				catch (Exception e)
				{
					AppServerServlet.LogStackTrace(e);
				}					
			}
			return true;
		}
		
		
		public String modifyWearer()
		{
			AppServerServlet.LogInfo(" Modify Wearer Details Section ");
			ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
	        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
	        HttpSession session = request.getSession();
	        ServletContext context = (ServletContext) extContext.getContext();
	        Locale loc = request.getLocale();
	        ProxyAppServer proxyAppServer = (ProxyAppServer) context.getAttribute("proxyappserver");
		
			if (this.form.getEndDate() == null)
				this.form.setEndDate(ABSUtil.getABSMaxDate());
			
			Customer cust = this.getCustomerForWebWearer();
	        
	        WEBUser loggerWebUser = (WEBUser) session.getAttribute("webuser");
	        
			if (this.form.getActionMode() == 1 && this.getWearerInventoryAction().isAllowWearerGarmentBudgetTrans())
			{
				if (this.form.getAdjustmentReason() != null && this.form.getAdjustmentReason().trim().length() == 0)
					this.form.setAdjustmentReason(null);
				String errorMessage = null;
				if (this.form.getAdjustmentReason() == null && this.form.getBudgetAdjustment() != 0){
					errorMessage = "1";
					request.setAttribute("BUDGET_ADJUST_SHOULD_BE_FILLED",errorMessage);	
					return null;
				}
				if (this.form.getBudgetAdjustment() != 0 && this.form.getCurrentWearer().getActualBudget() + this.form.getBudgetAdjustment() < 0 )
				{
					errorMessage = "2";
					request.setAttribute("NEGATIVE_BUDGET_ADJUST",errorMessage);
					return null;
				}					
			}
			
			try
			{
				java.sql.Date sd = new java.sql.Date(this.form.getStartDate().getTime());
				java.sql.Date ed = new java.sql.Date(this.form.getEndDate().getTime());
				if (ABSUtil.compareSQLDates(sd, ed) > 0)
				{
			        FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
			        		"error.monthdefinition.dates", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
			        FacesContext.getCurrentInstance().addMessage(null, message);				
			        return null;
				}				
			
				try
				{
					cust = proxyAppServer.getCustomerMgr().loadCustomerGarmentDispenserAndLockerManagement(cust);
					
					if (cust.isUsesGarmentDispenser()
							&& cust.getChargeRepairs() == 2
							&& cust.getDaysNoPrepCharge() == 1)
					{
						Wearer ww = proxyAppServer.getCustomerMgr().getWearerByAdminNumber(cust.getNumber(), this.form.getAdminNumber());
						if (ww != null)
						{
							FacesMessage message1 = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
									"error.wearerForm.AdminNrUnique", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
							String msg = Utils.translate("formmenu.inventories.wearer") + " " + ww.getWearerNumber() + " " + Utils.translate("error.wearerForm.SameAdminNr");
							FacesMessage message2 = new FacesMessage(msg);
							FacesContext.getCurrentInstance().addMessage(null, message1);
							FacesContext.getCurrentInstance().addMessage(null, message2);
							return null;
						}
					}
				}
				catch (Exception ex)
				{
					ExceptionHandler.handle(ex);
				}
					
				WearerEmployment wemp = this.form.getCurrentWearer();
				Wearer wearer = wemp.getWearer();

				if (this.webSettings.isHasAccesToWearerPortal())
				{
					wearer.setWebWearer(this.webSettings.isHasAccesToWearerPortal());
					wearer.setEmailAddress(this.webSettings.getEmail() != null ? this.webSettings.getEmail() : null);
					try
					{
						wearer.setPassword(this.webSettings.getPassword() != null ? ABSCripto.encryptPassword(this.webSettings.getPassword()) : null);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					wearer.setLanguageID(this.webSettings.getLanguageId() != null ? this.webSettings.getLanguageId().longValue() : -1);
					wearer.setAllowOrderingViaWeb(this.webSettings.getAllowOrderingViaWebID() != null ? this.webSettings.getAllowOrderingViaWebID().longValue() : 0);
				}
				this.form.updateWearer(loc, wearer);
				this.form.updateEmployment(wemp);
				
				wearer.setCustomer(cust);
				boolean createWebManualBudgetAdjust = false;
				if (isWearerGarmentBudget() && loggerWebUser.getAllowCreateBudgetTransactions() == 1 && this.form.getBudgetAdjustment() != 0)
				{
					createWebManualBudgetAdjust = true;
					wemp.setBudgetAdjustment(this.form.getBudgetAdjustment());
				}
				proxyAppServer.getGarmentMgr().updateWearer(wearer, false, loggerWebUser.getID());
				proxyAppServer.getGarmentMgr().updateWearerEmployment(wemp, createWebManualBudgetAdjust, loggerWebUser.getID());
				Utils.logWebUserAction(WebEventType.WEARER_EDIT, wearer.getWearerNumber() + " " + wearer.getFullName());
				
				this.form.setId(wearer.getID());
				wearer = (Wearer)proxyAppServer.getGarmentMgr().genericLoad(wearer.getID(), Wearer.class);
				WearerEmployment wEmp = proxyAppServer.getGarmentMgr().getWearerEmploymentForWEB(cust.getID(),wemp.getID());
				wEmp.setWearer(wearer);
				this.form.setEmploymentID(wEmp.getID());
				CostCenter tmpCostCenter = null;
				Department tmpDepartment = null;
				if (wEmp.getDistributionPoint() != null)
				{
					tmpCostCenter = (CostCenter)proxyAppServer.getCustomerMgr().genericLoad( wEmp.getDistributionPoint().getCostCenter().getID(),CostCenter.class);
					wEmp.getDistributionPoint().setCostCenter(tmpCostCenter);
					tmpDepartment = (Department)proxyAppServer.getCustomerMgr().genericLoad(wEmp.getDistributionPoint().getDepartment().getID(),Department.class);
					wEmp.getDistributionPoint().setDepartment(tmpDepartment);				
				}

				if (wEmp.getMainCustDeliveryPoint() == null)
					wEmp.setMainCustDeliveryPoint(wemp.getMainCustDeliveryPoint());
				this.form.setCurrentWearer(wEmp);
				
				AppServerServlet.LogInfo(" Wearer Employments Count : " + wEmp.getWearer().getWearerEmployments().size());
				this.form.setActionMode(-1);
				AbsWebLog.audit(LogLevel.INFO, "USER : " + loggerWebUser.getLoginName(), request.getRemoteHost(), " modified wearer successfully.", session);
				UIComponent searchWearerPage = FacesContext.getCurrentInstance().getViewRoot().findComponent("searchwearerForm");
				if (searchWearerPage != null)
				{
					this.tabMode = 1;
					return this.getWearerInventoryAction().showInventoryActionFromMenu();
				}
			}
			catch (Exception thr)
			{
				WEBUtilities.handleException(thr.getLocalizedMessage(),thr,FacesContext.getCurrentInstance());
				AppServerServlet.LogStackTrace(thr);
			}
			return null;
		}
}
