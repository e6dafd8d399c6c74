/*
 * Builds and saves a weekly grid of per-product quantities for one standard delivery in a JSF
 * page. showDeliveryDetails loads the delivery lines and fills deliveryStandardsForm with seven
 * day columns, the Day objects, and, for each line, a quantity string and an enabled flag per day.
 * saveDeliveryStandards and savePlannedDataEntry read that same form back, so they rely on
 * showDeliveryDetails having filled it earlier on this instance. saveDeliveryStandards writes the
 * edited quantities into the lines' amount lists and sends only the changed lines to the app
 * server. The overridden cell, header and file-name methods give the base action the table's text.
 */
package com.evronia.action.linen;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;

import com.evronia.AppServerServlet;
import com.evronia.action.ActionAbstract;
import com.evronia.model.FormBasic;
import com.evronia.model.linen.DeliveryStandardsForm;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PrepareDeliveryStandardsAction extends ActionAbstract {

	/**
	 * State shared by every action method: form type, loaded StandardDelivery, day column texts,
	 * Day array and the product lines with their per-day quantity and enabled arrays.
	 */
	private DeliveryStandardsForm deliveryStandardsForm = new DeliveryStandardsForm();

	/**
	 * Creates a new instance of PrepareDeliveryStandardsAction
	 */
	public PrepareDeliveryStandardsAction() {

	}

	/**
	 * Loads the standard delivery lines of the requested distribution point
	 * ready for display.
	 * @return the navigation outcome, or null on error
	 */
	public String showDeliveryDetails() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();

		FacesContext facesContext = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");


		StandardDelivery std;

		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");


		// The distribPointID parameter is parsed and used as the id passed to
		// getStandardDeliveryMinInfoForWeb.
		String strStdDelivID = request.getParameter("distribPointID");
		String strFormType = request.getParameter("formType");
		
		this.loadTableSettings();
		
		// A missing or non-numeric id leaves -1, and -1 is still sent to the app server.
		long stdDelivID = -1;
		if (strStdDelivID != null) {

			try {
				stdDelivID = Long.parseLong(strStdDelivID);
			} catch (NumberFormatException ex) {
				stdDelivID = -1;
			}
		}

		// form type: 0 = delivery standards, 1 = norm stock levels, 2 = planned data entry
		int formType = -1;
		// A missing or unparseable formType stays -1, which takes the non-zero branches below
		// (count days) and leads to the maintainDeliveryStandardsForm outcome.
		if (strFormType != null) {

			try {
				formType = Integer.parseInt(strFormType);
			} catch (NumberFormatException ex) {
				formType = -1;
			}
		}	
		deliveryStandardsForm.setFormType(formType);

		try {

			// The third argument is true only for form type 1. A missing webuser in the session
			// throws here, and the catch block below handles it.
			std = (StandardDelivery)proxyAppServer.getContractMgr().getStandardDeliveryMinInfoForWeb(stdDelivID, webUser.getLanguage().getID(),(formType==1)?true:false);

			std.getDistributionPoint().getDepartment().setCustomer(customer);


			deliveryStandardsForm.setStandardDelivery(std);

			// Each Day is stored at getDayNumber()-1, so day number 1 fills slot 0. A number
			// outside 1..7 throws and is handled by the outer catch. Slots with no Day stay null.
			ArrayList<Day> allDays = proxyAppServer.getCustomerMgr().genericGetAll(null, Day.class);
			Day[] days = new Day[7];
			String[] dayText = new String[7];

			// getShortWeekdays returns an eight-element array indexed by Calendar day constants
			// (SUNDAY = 1), with index 0 empty. That is why the day number is converted before
			// indexing.
			String[] weekDays = new java.text.DateFormatSymbols().getShortWeekdays();

			if (allDays != null) {
				Iterator<Day> itd = allDays.iterator();
				while (itd.hasNext()) {
					Day day = itd.next();
					days[day.getDayNumber()-1] = day;

					// Uses the day's description in the user's language. When there is none, it
					// falls back to the JVM default-locale short weekday name.
					String dayCode = day.getCode(webUser.getLanguage())==null?null:day.getCode(webUser.getLanguage()).getDescription();
					if (dayCode == null) {
						//day of week in abs 1 = Monday, 2 = Tuesday

						dayCode = weekDays[ABSUtil.fromABSToJavaDayOfWeek(day.getDayNumber())];

					}
					dayText[day.getDayNumber()-1] = dayCode;
				}

			}

			// Exactly seven column texts are always added, null for a missing Day. getHeaderValue
			// reads them by index 0..6.
			deliveryStandardsForm.setColumns(new ArrayList<String>(7));

			for (int i = 0; i < 7; i++) {
				{
					deliveryStandardsForm.getColumns().add(dayText[i]);
				}
			}

			ArrayList products = std.getAllStandardDeliveryHistories();
			
			if (products == null) {
				products = new ArrayList();
			}

			StandardDeliveryLine sdl = null;
			Iterator it = products.iterator();
			// Each line gets its back-reference to the delivery, and its product, size, finishing
			// method, scheme and season type get descriptions prepared in the user's language for
			// display.
			while (it.hasNext()) {
				sdl = (StandardDeliveryLine) it.next();
				sdl.setStandardDelivery(std);
				WEBUtilities.prepareMLDescription(sdl.getProductListPerDistrPoint().getProduct(), webUser.getLanguage(), null, null);
				WEBUtilities.prepareMLDescription(sdl.getProductListPerDistrPoint().getSizeDefinition(), webUser.getLanguage(), null, null);
				WEBUtilities.prepareMLDescription(sdl.getProductListPerDistrPoint().getFinishingMethod(), webUser.getLanguage(), null, null);

				if (sdl.getDeliveryScheme() != null) {
					WEBUtilities.prepareMLDescription(sdl.getDeliveryScheme(), webUser.getLanguage(), null, null);
				}

				if (sdl.getSeason() != null) {
					WEBUtilities.prepareMLDescription(sdl.getSeason().getSeasonType(), webUser.getLanguage(), null, null);
				}
			}

			// Lines are sorted by count sequence, then product, size and finishing method codes,
			// each key with flag true. Row order on screen and in the saved list follows this
			// order.
			String[] props = new String[4];


			int idx = 0;
			props[idx++] = "productListPerDistrPoint.countSequence";
			props[idx++] = "productListPerDistrPoint.product.code";
			props[idx++] = "productListPerDistrPoint.sizeDefinition.code";
			props[idx++] = "productListPerDistrPoint.finishingMethod.code";

			boolean[] bools = new boolean[4];
			idx = 0;
			bools[idx++] = true;
			bools[idx++] = true;
			bools[idx++] = true;
			bools[idx++] = true;

			WEBUtilities.sortCollection(products, props, bools);

			it = products.iterator();
			int prd = 0;
			String qty = null;
			Day d = null;
			boolean usageStandard = false;

			ArrayList<AmountPerDay> amounts;

			ArrayList countDays = null;

			// Form type 0 only needs to know whether the customer's standard quantity definition
			// is 2. Other types need the distribution point's counting days, and a failure there
			// leaves null, which disables every day.
			if (formType == 0) {
				usageStandard = (customer.getStandardQtyDefinition() == 2);
			} else { //count
				try {

					countDays = proxyAppServer.getStockCountingMgr().getCountingDaysForDistribPoint(std.getDistributionPoint().getID());

				} catch (Exception ex) {
					countDays = null;
				}
			}

			while (it.hasNext()) {
				sdl = (StandardDeliveryLine) it.next();

				// Both arrays get one slot per weekday, parallel to days and to the column texts.
				sdl.setQuantitiesWeb(new String[days.length]);
				sdl.setEnabledDaysWeb(new boolean[days.length]);

				for (int i = 0; i < 7; i++) {
					d = days[i];

					if (formType == 0) {
							// In form type 0, a customer with a non-zero allocation method and a
							// department that is neither bulk-delivered nor excluded from bulk
							// gets all seven days enabled. Otherwise the delivery scheme decides.
							if ((customer.getAllocationMethod() != 0) 
								&& (!std.getDistributionPoint().getDepartment().isBulkDeliveries())
									&& (!std.getDistributionPoint().getDepartment().isExcludeFromBulkDelivery())) {
							sdl.getEnabledDaysWeb()[i] = true;
						} else {
							sdl.getEnabledDaysWeb()[i] = this.isDayEditable(std, sdl, i, usageStandard, days);
						}
					} else {												
							sdl.getEnabledDaysWeb()[i] = this.isDayEditableForCount(countDays, i, days);
					}
					
					qty = null;
					
					if (sdl.getEnabledDaysWeb()[i]) {
						// Form type 0 reads the line's own amounts. Other types read the amounts
						// of the product list per distribution point.
						if (formType == 0) {
							amounts = sdl.getAllAmounts();
						} else {
							amounts = sdl.getProductListPerDistrPoint().getAllAmounts();
							
						}


						if ((amounts) != null && amounts.size() > 0) {

							boolean found = false;
							AmountPerDay amountPerDay = null;
							Iterator<AmountPerDay> ita = amounts.iterator();
							while ((ita.hasNext()) && !found) {
								amountPerDay = (AmountPerDay) ita.next();
								// compareTo(d) == 0 matches an amount to this day. The loop stops
								// at the first match.
								if (amountPerDay.compareTo(d) == 0) {
									found = true;
									qty = String.valueOf(amountPerDay.getAmount());
								}
							}
						}

						// An enabled day stays enabled only if a stored amount exists for it. For
						// example, if Monday is allowed but only Tuesday has an amount, Monday
						// becomes disabled with a null quantity.
						sdl.getEnabledDaysWeb()[i] =  sdl.getEnabledDaysWeb()[i] && ((qty != null));

					}
					// Disabled days always carry a null quantity, which getCellValue shows as
					// empty.
					sdl.getQuantitiesWeb()[i] = qty;
					}
				   prd++;
				  }
			  deliveryStandardsForm.setProducts(products);
			  deliveryStandardsForm.setDays(days);
			}
		catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error at maintain delivery standards", t, facesContext);
			return null;
			}
		// Form type 2 goes to the planned data page. Every other value, including -1, goes to the
		// maintenance form.
		if (formType == 2) {
			return "enterPlannedData";
		} 
		return "maintainDeliveryStandardsForm";
		
		}

	 public String saveDeliveryStandards() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext)context.getContext();

		FacesContext facesContext = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");


		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		ArrayList<StandardDeliveryLine> sdlList;
		try {

			sdlList = deliveryStandardsForm.getProducts();


			// Every non-empty quantity is validated before anything is changed. One value such as
			// "2.5" aborts the whole save with a message, leaving all amounts untouched.
			if (sdlList != null && sdlList.size() > 0) {
				String qty = null;
				StandardDeliveryLine product = null;
				for (int k = 0; k < sdlList.size(); k++) {
					product = sdlList.get(k);
					for (int j = 0; j < product.getQuantitiesWeb().length; j++) {
						qty = product.getQuantitiesWeb()[j];
						if (qty != null && !"".equals(qty)){
							if (!checkQty(qty)){
								FacesContext.getCurrentInstance().addMessage("error", Utils.getMessageFromResourceFile("error.budgetform.decimalsnotallowed"));
								return null;
							}
						}
					}
				}



				// The days come from the form, in the same order as each line's quantity and
				// enabled arrays.
				Day[] days = deliveryStandardsForm.getDays();

				ArrayList allStdLines = new ArrayList(sdlList.size());

				StandardDeliveryLine sdl = null;
				AmountPerDay amountPerDay;
				Day d = null;

				int prd = 0;
				qty = null;
				int q = 0;
				boolean found = false;
				boolean toStore = false;
				Iterator ita = null;

				Iterator it = sdlList.iterator();
				while (it.hasNext()) {

					sdl = (StandardDeliveryLine) it.next();

					toStore = false;

					for (int i = 0; i < days.length; i++) {
						d = days[i];

						q = 0;

						// A disabled day is treated as having no input, so an amount stored for it
						// is removed below.
						if (!sdl.getEnabledDaysWeb()[i]) {
							qty = null;
						} else {
							qty = sdl.getQuantitiesWeb()[i];
						}


						// A cleared field counts as "0", so the amount is set to 0 rather than
						// deleted.
						if (qty != null && "".equals(qty)) {
							qty = "0";
						}

						if (qty == null) {
							q = 0;
						} else {
							try {
								// The validation loop has already rejected non-integers, so q is
								// the entered whole number. Negative values such as "-3" pass
								// through.
								q = Integer.parseInt(qty);
							} catch (NumberFormatException e) {

							}

						}


						ArrayList<AmountPerDay> amounts = null;
						if (deliveryStandardsForm.getFormType() == 0) {
							amounts = sdl.getAllAmounts();
						} else{
							amounts = sdl.getProductListPerDistrPoint().getAllAmounts();
						}
						if (amounts == null) {
							if (deliveryStandardsForm.getFormType() == 0) {
								sdl.setAllAmounts(new ArrayList<AmountPerDay>());
							} else{
								sdl.getProductListPerDistrPoint().setAllAmounts(new ArrayList<AmountPerDay>());
							}
						}
						if (amounts != null) {

							found = false;
							amountPerDay = null;
							ita = amounts.iterator();
							while ((ita.hasNext()) && !found) {
								amountPerDay = (AmountPerDay) ita.next();

								// On a match, a different entered value replaces the stored one
								// (stored 5, entered "7" gives 7). A null input removes the entry.
								// Either way the line is marked for storing.
								if (amountPerDay.compareTo(d) == 0) {
									found = true;
									if (amountPerDay.getAmount() != q && (qty != null)) {
										toStore = true;
										amountPerDay.setAmount(q);
									}
									if (qty == null) {
										toStore = true;
										ita.remove();
									}
								}
							}
							// A day with input but no stored amount gets a new AmountPerDay
							// appended.
							if (!found && (qty != null)) {
								amountPerDay = new AmountPerDay(d, q);
								amounts.add(amountPerDay);

								toStore = true;

							}
						}
					}
					prd++;
					// Change flag 2 is used for form type 0 and 1 otherwise. Each changed line is
					// stamped with the web user, flagged 'U' and queued. Unchanged lines are not
					// sent.
					if (toStore) {
						if (deliveryStandardsForm.getFormType() == 0) {
							sdl.setChangeFlags(2);
						} else {
							sdl.setChangeFlags(1);
						}

						
						sdl.setWebUser(webUser);
						sdl.setDbFlag('U');
						allStdLines.add(sdl);
					}
				}

				if (allStdLines != null && allStdLines.size() > 0) {

					// All changed lines go to the server in one call, then a SAVE_DATA event is
					// logged with the department number and description.
					proxyAppServer.getContractMgr().saveAllStandardDeliveryLines(allStdLines);

					String str = deliveryStandardsForm.getStandardDelivery().getDistributionPoint().getDepartment().getNumber() + " " +
							deliveryStandardsForm.getStandardDelivery().getDistributionPoint().getDepartment().getDescription();
					Utils.logWebUserAction(obvatia.bl.applicationaccess.WebEventType.SAVE_DATA, str);
				}

			}
		// The list outcome is returned whether or not anything was saved.
		return "showDistribPointsForStandardDeliveries";

		} catch (Exception t) {
			WEBUtilities.handleException("Saving DeliveryStandards ", t, facesContext);
			AppServerServlet.LogStackTrace(t);
			return null;
		}
	}
	 
	 public String savePlannedDataEntry() {

			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			ServletContext servletContext = (ServletContext)context.getContext();

			FacesContext facesContext = FacesContext.getCurrentInstance();


			ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("proxyappserver");
			
			ArrayList<StandardDeliveryLine> sdlList = deliveryStandardsForm.getProducts();


			 // Each line is sent separately with its planned current-year quantity, and one event
			 // is logged per line. The first failure returns null, while updates already sent stay
			 // applied.
			 if (sdlList != null && sdlList.size() > 0) {
			        for (StandardDeliveryLine p : sdlList) {
			        try {
			          proxyAppServer.getContractMgr().updatePLPDQtyCurrentYear(p.getProductListPerDistrPoint().getID(),p.getProductListPerDistrPoint().getPlannedDelQtyCurrentYear());
			            Utils.logWebUserAction(obvatia.bl.applicationaccess.WebEventType.PLANNED_DATA_ENTRY, null);
			            } 
			            catch (Exception ex) {
			              WEBUtilities.handleException("Saving Planned Data Entry ", ex, facesContext);
			              AppServerServlet.LogStackTrace(ex);
			              return null;
			            }
			          }
			         }
			    return "showDistribPointsForStandardDeliveries";
			  }

	/**
	 * A line without a delivery scheme is never editable. A usage-standard customer may edit every
	 * day. Otherwise the day must be in both the department's delivery days and the scheme's days.
	 */
	private boolean isDayEditable(StandardDelivery std, StandardDeliveryLine sdl, int dayNr, boolean custUsageStandard, Day[] days) {

		if (sdl.getDeliveryScheme() == null) {
			return false;
		}
		if (custUsageStandard) {
			return true;
		}
		ArrayList depDays = std.getDistributionPoint().getDepartment().getAllDeliveryDays();

		ArrayList dsDays = sdl.getDeliveryScheme().getAllDays();

		// A null intersection means no editable day.
		ArrayList delDays = obvatia.bl.PersistentObject.intersect(depDays, dsDays);

		if (delDays == null) {
			return false;
		}


		return delDays.contains(days[dayNr]);


	}
	
	
    
    /**
     * A day is editable for counting only if the distribution point's counting days contain it. A
     * null list, for example after a failed lookup, disables it.
     */
    private boolean isDayEditableForCount(ArrayList countDays, int dayNr, Day[] days){
       if (countDays == null){
          return false;
       }
       return countDays.contains(days[dayNr]);
       }



	/**
	 * Returns true for null and for any string Integer.parseInt accepts, such as "12" or "-3". It
	 * returns false for "2.5" or "". Callers skip empty strings before calling it.
	 */
	private boolean checkQty(String qty) {
		if (qty != null) {
			try {
				Integer.parseInt(qty);
			} catch (NumberFormatException nfe) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the deliveryStandardsForm
	 */
	public DeliveryStandardsForm getDeliveryStandardsForm() {
		return deliveryStandardsForm;
	}

	/**
	 * @param deliveryStandardsForm the deliveryStandardsForm to set
	 */
	public void setDeliveryStandardsForm(
			DeliveryStandardsForm deliveryStandardsForm) {
		this.deliveryStandardsForm = deliveryStandardsForm;
	}
	
	@Override
	public String getCellValue(String value, Object rowObject) {
	    String cellValue = "";
	    StandardDeliveryLine sdl = (StandardDeliveryLine) rowObject;
	    if (value.equalsIgnoreCase("seqNr")) {
	    	cellValue = sdl.getProductListPerDistrPoint().getCountSequence()+"";
	    }
	    else if (value.equalsIgnoreCase("prodCode")) {
	    	cellValue = sdl.getProductListPerDistrPoint().getProduct().getCode()+"";
	    }
	    else if (value.equalsIgnoreCase("prodDesc")) {
	    	cellValue = sdl.getProductListPerDistrPoint().getProduct().getStrDescription();
	    }
	    else if (value.equalsIgnoreCase("sizeDesc")) {
	    	cellValue = sdl.getProductListPerDistrPoint().getSizeDefinition().getStrDescription();
	    }
	    else if (value.equalsIgnoreCase("finMethDesc")) {
	    	cellValue = sdl.getProductListPerDistrPoint().getFinishingMethod().getStrDescription();
	    }
	    else if (value.equalsIgnoreCase("delivSchemeDesc")) {
	    	if (sdl.getDeliveryScheme() != null)
	    		cellValue = sdl.getDeliveryScheme().getStrDescription();
	    	else cellValue = "";
	    }
	    else if (value.equalsIgnoreCase("webUser")) {
	    	cellValue = sdl.getWebUser().getLoginName();
	    }
	    else if (value.equalsIgnoreCase("day_1_mo")) {
	    	cellValue = sdl.getQuantitiesWeb()[0]+"";
	    }
	    else if (value.equalsIgnoreCase("day_2_tu")) {
	    	cellValue = sdl.getQuantitiesWeb()[1]+"";
	    }
	    else if (value.equalsIgnoreCase("day_3_we")) {
	    	cellValue = sdl.getQuantitiesWeb()[2]+"";
	    }
	    else if (value.equalsIgnoreCase("day_4_th")) {
	    	cellValue = sdl.getQuantitiesWeb()[3]+"";
	    }
	    else if (value.equalsIgnoreCase("day_5_fr")) {
	    	cellValue = sdl.getQuantitiesWeb()[4]+"";
	    }
	    else if (value.equalsIgnoreCase("day_6_sa")) {
	    	cellValue = sdl.getQuantitiesWeb()[5]+"";
	    }
	    else if (value.equalsIgnoreCase("day_7_su")) {
	    	cellValue = sdl.getQuantitiesWeb()[6]+"";
	    }
	    
	          
	  // A null quantity becomes the text "null" through concatenation, and this check turns that
	  // into an empty cell.
	  return (cellValue!=null && !cellValue.equalsIgnoreCase("null"))?cellValue:"";
	}

	@Override
	public String getHeaderValue(String value) {
		String cellValue = "";
		if (value.equalsIgnoreCase("seqNr")) {
	    	cellValue = Utils.translate("stdDeliv.column.seqNr");
	    }
	    else if (value.equalsIgnoreCase("prodCode")) {
	    	cellValue = Utils.translate("stdDeliv.column.Code");
	    }
	    else if (value.equalsIgnoreCase("prodDesc")) {
	    	cellValue = Utils.translate("stdDeliv.column.Description");
	    }
	    else if (value.equalsIgnoreCase("sizeDesc")) {
	    	cellValue = Utils.translate("stdDeliv.column.Size");
	    }
	    else if (value.equalsIgnoreCase("finMethDesc")) {
	    	cellValue = Utils.translate("stdDeliv.column.FinMeth");
	    }
	    else if (value.equalsIgnoreCase("delivSchemeDesc")) {
	    	cellValue =Utils.translate("stdDeliv.column.DelivScheme"); 
	    }
	    else if (value.equalsIgnoreCase("webUser")) {
	    	cellValue = Utils.translate("stdDeliv.column.WebUser");
	    }
	    else if (value.equalsIgnoreCase("day_1_mo")) {
	    	cellValue = (String) deliveryStandardsForm.getColumns().get(0);
	    }
	    else if (value.equalsIgnoreCase("day_2_tu")) {
	    	cellValue = (String) deliveryStandardsForm.getColumns().get(1);
	    }
	    else if (value.equalsIgnoreCase("day_3_we")) {
	    	cellValue = (String) deliveryStandardsForm.getColumns().get(2);
	    }
	    else if (value.equalsIgnoreCase("day_4_th")) {
	    	cellValue = (String) deliveryStandardsForm.getColumns().get(3);
	    }
	    else if (value.equalsIgnoreCase("day_5_fr")) {
	    	cellValue = (String) deliveryStandardsForm.getColumns().get(4);
	    }
	    else if (value.equalsIgnoreCase("day_6_sa")) {
	    	cellValue = (String) deliveryStandardsForm.getColumns().get(5);
	    }
	    else if (value.equalsIgnoreCase("day_7_su")) {
	    	cellValue = (String) deliveryStandardsForm.getColumns().get(6);
	    }
		return cellValue;
	}

	@Override
	public String getExcelFilename() {
		// Only form type 0 gets the delivery standards name. Every other type, including planned
		// data, uses the norm stock name.
		if (deliveryStandardsForm.getFormType() == 0){
			return "MaintainDeliveryStandards";
		}
		return "NormStockLevels";
	}

	@Override
	public String getExcelTitle() {
		if (deliveryStandardsForm.getFormType() == 0){
			return Utils.translate("stdDeliv.titleDelStd");
		}
		return Utils.translate("stdDeliv.titleNormStock");
	}
	

	@Override
	public FormBasic getFormBasic() {
		return deliveryStandardsForm;
	}
}
