/*
 * Handles login and logout page events. Login builds a UserLogin from the form and the request,
 * runs LoginContext, and forwards to a decoded target or "success". On a LoginException it shows
 * the message and forwards to "fail".
 */
package org.zenlavo.web.support;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.security.LoginException;
import org.zenlavo.web.util.PageEventListenerSupport;
import org.zenlavo.web.util.navigation.Forward;

public class LoginListenerSupport
    extends PageEventListenerSupport {

  /**
   * @return String
   */
  public String doLogout() {
    LoginContext.logout(session);
    return "success";
  }

  /**
   * @return Forward
   */
  public Forward doLogin() {
    String target = formBean.getString("target");
    if (!"".equals(target)) {
      // A non-empty target arrives URL-encoded and, once decoded, replaces the "success" forward.
      target = StringUtil.URLDecoding(target);
    }

    UserLogin login = new UserLogin();
    login.setIp(request.getRemoteAddr());
    login.setSrvIp(request.getServerName());
    initUserLogin(login);

    // The session is created if absent, since LoginContext binds the login into it.
    LoginContext loginCxt = new LoginContext(request.getSession(true), login);
    try {
      loginCxt.login(getLoginType());

      if (!"".equals(target)) {
        return dynForward(target);
      }
      return forward("success");
    }
    catch (LoginException loginE) {
      MessageBox(loginE.getMessage());
      return forward("fail");
    }
  }

  /**
   * Hook that subclasses can override to read other form fields.
   */
  protected void initUserLogin(UserLogin login) {
    String userName = formBean.getString("userName");
    String pwd = formBean.getString("s_pwd");
    login.setUserID(userName);
    login.setPassword(pwd);
  }

  /**
   * The empty string makes LoginContext use the "default" module list.
   */
  protected String getLoginType() {
    return "";
  }
}
