/*
 * Logs the user out when the session holding this listener is passivated, and does nothing on
 * reactivation.
 */
package org.zenlavo.security;

import java.io.Serializable;

import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionEvent;

import org.zenlavo.web.support.LoginContext;

/**
 * SessionActivationEventDual
 * 会话钝化时注销登陆用户
 * 
 * 
 * 
 */
public class SessionActivationEventDual implements Serializable,HttpSessionActivationListener {

		public void sessionWillPassivate(HttpSessionEvent se) {
			// The servlet container calls this just before passivation, and only for listener
			// instances stored in that session.
			LoginContext.logout(se.getSession()) ;
	   	}
		public void sessionDidActivate(HttpSessionEvent se) {
		}
}
