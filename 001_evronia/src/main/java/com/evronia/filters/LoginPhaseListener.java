package com.evronia.filters;

import obvatia.bl.applicationaccess.WebEventType;

import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import javax.faces.application.NavigationHandler;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * After view restore, sends users who are not logged in to the "loggedoff" outcome, except on
 * login or password pages.
 */
public class LoginPhaseListener implements PhaseListener {

	private static final long serialVersionUID = 1L;


	@Override
	public void afterPhase(PhaseEvent event) {

		FacesContext faces = event.getFacesContext();
		ExternalContext context = faces.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();


		//check if the login page is requested
		//if so we do not need to perform a redirect
		String requestPath = request.getServletPath()
				+ (request.getPathInfo() != null ? request.getPathInfo() : "");
		// Substring match: any path or view id containing "login" or "forgotpassword" is exempt
		// from the check.
		boolean loginPage = requestPath.indexOf("login")>-1 || 
				(faces.getViewRoot() != null && faces.getViewRoot().getViewId().lastIndexOf("login")>-1) 
				|| requestPath.indexOf("forgotpassword")>-1;

		//if it is NOT the loginpage and the user is not logged in,
		//navigate to the "loggedoff" outcome
		if(!loginPage && !WEBUtilities.isWEBUserLogonOk(session)){
			// Each redirect is logged as a session timeout, even for a first visit that never
			// logged in.
			Utils.logWebUserAction(WebEventType.SESSION_TIMEOUT, null);
			NavigationHandler nh = faces.getApplication().getNavigationHandler();
			nh.handleNavigation(faces, null, "loggedoff");
		}
	}

	@Override
	public void beforePhase(PhaseEvent event) {
	}

	@Override
	public PhaseId getPhaseId() {
		// Runs after restore view so the view id used in the check above is known.
		return PhaseId.RESTORE_VIEW;
	}
}
