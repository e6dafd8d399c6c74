/*
 * Turns one POST request into repair pointers for the unique item stored in the session. A count
 * parameter "size" gives N, and for each index i from 0 to N-1 the pointer fields are read from
 * parameters such as x0, y0 and f0. The list goes to the scan manager first, and only then is the
 * session item updated. The reply is a single written character.
 */
package com.evronia.action.garment;

import obvatia.bl.scan.RepairPointerInfo;
import obvatia.bl.scan.RepairType;
import obvatia.bl.scan.UniqueItem;
import obvatia.proxy.ProxyAppServer;

import com.evronia.AppServerServlet;

import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Saves the repair pointers posted by the repair pointer applet and answers
 * 1 on success, 0 on failure.
 */
public class SaveImageAction extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException{

		HttpSession session = request.getSession();
		AppServerServlet.LogInfo("Save Image Action Called");
		// A null proxy or unique item makes a later call throw inside the try block, which leads
		// to the failure reply.
		ProxyAppServer proxyAppServer = (ProxyAppServer) session.getServletContext().getAttribute("proxyappserver");
		UniqueItem uniqueItem = (UniqueItem) session.getAttribute("uniqueitem");
		try {

			// A missing or non-numeric size throws NumberFormatException, which is caught below. A
			// size of 0 is allowed and sends an empty list.
			int size = Integer.parseInt(request.getParameter("size"));
			if (size < 0) {
				throw new IllegalArgumentException("Illegal size: " + size);
			}
			ArrayList<RepairPointerInfo> repairPointers = new ArrayList<>();
			AppServerServlet.LogInfo("save "+size);
			for( int i=0; i<size; i++ ) {
				RepairPointerInfo rpi = new RepairPointerInfo();
				rpi.setXCoordinate(Integer.parseInt(request.getParameter("x"+i)));
				rpi.setYCoordinate(Integer.parseInt(request.getParameter("y"+i)));
				// Only the value 1 marks the front side; any other number sets false.
				rpi.setFront(Integer.parseInt(request.getParameter("f"+i))==1);
				rpi.setRepairIconID(Integer.parseInt(request.getParameter("r"+i)));
				long id = Long.parseLong(request.getParameter("rt"+i));
				// A repair type is attached only for ids above 0; otherwise rtc is not read and no
				// repair type is set.
				if( id>0 ) {
					rpi.setRepairType(new RepairType(id));
					rpi.getRepairType().setCode(request.getParameter("rtc"+i));
				}

				rpi.setXPercentage(Integer.parseInt(request.getParameter("xp"+i)));
				rpi.setYPercentage(Integer.parseInt(request.getParameter("yp"+i)));
				rpi.setFreeText(request.getParameter("rm"+i));
				repairPointers.add(rpi);
				AppServerServlet.LogInfo("add pointer");
			}

			// The server call comes before the session updates, so if it throws, the session item
			// keeps its old pointers.
			proxyAppServer.getScanMgr().processRepairPointers(uniqueItem.getID(), repairPointers);

			if(repairPointers != null && repairPointers.size()>0 && (repairPointers.get(0) instanceof RepairPointerInfo)){
				// The item's repair remark is taken from the first pointer's free text.
				uniqueItem.setRemarkForRepairPointer(repairPointers.get(0).getFreeText());
			}
			uniqueItem.setAllRepairPointers(repairPointers);
			//write success to repair applet
			PrintWriter pw = null;
			try {
				response.setContentType("text/plain");
				pw = new PrintWriter(response.getOutputStream());
				pw.write(1);
				pw.flush();
			}
			finally {
				if(pw != null)
					pw.close();
			}
		}
		catch (Throwable t) {
			AppServerServlet.LogInfo("Save Product Image in Repair Pointer Applet"+t.getMessage());
			//write failure
			PrintWriter pw = null;
			try {
				response.setContentType("text/plain");
				pw = new PrintWriter(response.getOutputStream());
				pw.write(0);
				pw.flush();
			}
			catch (Exception ex) {
				AppServerServlet.LogInfo("Save Product Image in Repair Pointer Applet"+ex.getMessage(),ex);
				return;
			}
			finally {
				if(pw != null)
					pw.close();
			}
		}
	}
}
