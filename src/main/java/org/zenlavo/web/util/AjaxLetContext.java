/*
 * Static helpers that expose the request, response, session and logged-in user of the DWR call on
 * the current thread; the session and user are both derived from the request held by
 * ExecutionContext.
 */
package org.zenlavo.web.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.web.support.LoginContext;

import uk.ltd.getahead.dwr.ExecutionContext;

public class AjaxLetContext {

	public static UserLogin getUserLogin(){
		return LoginContext.getUserLogin(getSession());
	}
	
	public static HttpServletRequest getRequest(){
		return ExecutionContext.get().getHttpServletRequest();
	}
	
	public static HttpServletResponse getResponse(){
		return ExecutionContext.get().getHttpServletResponse();
	}
	
	public static HttpSession getSession(){
		// Calling getSession() without an argument creates a session when none exists.
		return getRequest().getSession();
	}
}
