/*
 * Servlet filter that passes requests on only while the session shows a logged-in web user.
 * Otherwise it logs a session timeout and forwards to the login page.
 */
package com.evronia.filters;

import obvatia.bl.applicationaccess.WebEventType;

import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginCheckFilter implements Filter {

	/**
	 * Set in init and cleared in destroy. doFilter needs it to reach the servlet context, so the
	 * filter works only between those calls.
	 */
	private FilterConfig filterConfig;
 
	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
 
		// getSession() creates a session when none exists, so a new visitor is judged by
		// isWEBUserLogonOk on an empty session.
		if (request.getSession() == null || !WEBUtilities.isWEBUserLogonOk(request.getSession())) {
			Utils.logWebUserAction(WebEventType.SESSION_TIMEOUT, null);
			// The forward happens on the server, so the browser keeps the requested URL, and the
			// rest of the filter chain is not run.
			filterConfig.getServletContext().
				getRequestDispatcher("/login.jsf").
				forward(request, response);
		} else {
			chain.doFilter(servletRequest, servletResponse);
		}
	}
 
	@Override
	public void init(FilterConfig config) throws ServletException {
		this.filterConfig = config;
	}

	@Override
	public void destroy() {
		this.filterConfig = null;
	}
    
}
