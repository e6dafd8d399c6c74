/*
 * Tracks a three-level selection: a count day, then a route for that day, then an order on that
 * route, each chosen from a loaded list. Choosing at a higher level clears every lower selection
 * and list. Callers must therefore load routes after setSelectedDay and orders after choosing a
 * route, or the loaded list is wiped. Lookups by ID search the loaded list and throw
 * IllegalArgumentException when the ID is absent.
 */
package com.evronia.model.garment;

import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.util.ABSUtil;

import com.evronia.util.IAbsSessionManagedBean;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

public class CountOrderModel implements IAbsSessionManagedBean
{
  private int selectedDay;
  private ArrayList countDays;
  private StockCountSchedule selectedRoute;
  private ArrayList stockCountRoutes;
  private InternetOrder selectedOrder;
  private ArrayList orders;
  
  /**
   * Starts on day 0; because setSelectedDay clears only on a change, calling it with 0 right after
   * construction keeps any routes already set.
   */
  public CountOrderModel(ArrayList countDays)
  {
    this.countDays = countDays;
    selectedDay = 0;
    selectedRoute = null;
    selectedOrder = null;
    orders = null;
  }

  public boolean isUseRoute()
  {
    return countDays != null && countDays.size() != 0;
  }

  public ArrayList getCountDays()
  {
    return countDays;
  }

  public void setSelectedDay(int selectedDay)
  {
    if (this.selectedDay != selectedDay)
    {
      this.selectedDay = selectedDay;
      stockCountRoutes = null;
      selectedRoute = null;
      orders = null;
      selectedOrder = null;
    }
  }
  
  public int getSelectedDay()
  {
    return selectedDay;
  }
  
  /**
   * Converts selectedDay with ABSUtil.fromABSToJavaDayOfWeek and asks ABSUtil for the next such
   * day after the current system time, so the result moves as the clock passes.
   */
  public Date getSelectedDate()
  {
    return ABSUtil.getNextDayAfterDate(new Date(System.currentTimeMillis()), ABSUtil.fromABSToJavaDayOfWeek(selectedDay));
  }

  /**
   * Returns early when this route is already selected, which keeps the loaded orders, since
   * setSelectedRoute clears them even for the same route.
   */
  public void setSelectedRouteByID(long ID)
  {
    if (selectedRoute != null && selectedRoute.getID() == ID)
      return;

    if (stockCountRoutes != null)
    {
      Iterator it = stockCountRoutes.iterator();
      while (it.hasNext())
      {
        StockCountSchedule scs = (StockCountSchedule)it.next();
        if (scs.getID() == ID)
        {
          setSelectedRoute(scs);
          return;
        }
      }
    }
    throw new IllegalArgumentException("Invalid Route ID");
  }
  
  public void setSelectedRoute(StockCountSchedule selectedRoute)
  {
    this.selectedRoute = selectedRoute;
    orders = null;
    selectedOrder = null;
  }

  public StockCountSchedule getSelectedRoute()
  {
    return selectedRoute;
  }
  
  public boolean isAnyRoutePresent()
  {
    return stockCountRoutes != null && stockCountRoutes.size() != 0;
  }

  public void setStockCountRoutes(ArrayList stockCountRoutes)
  {
    this.stockCountRoutes = stockCountRoutes;
  }

  public ArrayList getStockCountRoutes()
  {
    return stockCountRoutes;
  }
  
  public void setSelectedOrderByID(long ID)
  {
    if (selectedOrder != null && selectedOrder.getID() == ID)
      return;
    
    if (orders != null)
    {
      Iterator it = orders.iterator();
      while (it.hasNext())
      {
        InternetOrder io = (InternetOrder)it.next();
        if (io.getID() == ID)
        {
          setSelectedOrder(io);
          return;
        }
      }
    }
    throw new IllegalArgumentException("Invalid Order ID");
  }

  public void setSelectedOrder(InternetOrder selectedOrder)
  {
    this.selectedOrder = selectedOrder;
  }

  /**
   * Requires a selected order with the same ID; only the lines are copied into the selected
   * instance, so when it came from the orders list that entry sees them too.
   */
  public void updateSelectedOrder(InternetOrder updOrder)
  {
    if (selectedOrder.getID() != updOrder.getID())
      throw new IllegalArgumentException("Invalid Upd Order Data");
    selectedOrder.setInternetOrderLines(updOrder.getInternetOrderLines());
  }
  
  public InternetOrder getSelectedOrder()
  {
    return selectedOrder;
  }

  public boolean isSelectedOrderEditable()
  {
    return selectedOrder.getStatus() != 3;
  }
  
  /**
   * With orders A, B, C and B selected, returns A's ID; returns -1 when the first order is
   * selected or the selection is not in the list.
   */
  public long getPrevOrderID()
  {
    int currIndex = orders.indexOf(selectedOrder);
    if (currIndex > 0)
      return ((InternetOrder)orders.get(currIndex - 1)).getID();
    else
      return -1;
  }

  /**
   * With C selected, returns -1; on an empty list -1 < -1 fails, giving -1; if the selection is
   * absent, indexOf gives -1 and the first order's ID comes back.
   */
  public long getNextOrderID()
  {
    int currIndex = orders.indexOf(selectedOrder);
    if (currIndex < (orders.size() - 1))
      return ((InternetOrder)orders.get(currIndex + 1)).getID();
    else
      return -1;
  }
  
  public boolean isAnyOrderPresent()
  {
    return orders != null && orders.size() != 0;
  }

  public void setOrders(ArrayList orders)
  {
    this.orders = orders;
  }

  public ArrayList getOrders()
  {
    return orders;
  }
}
