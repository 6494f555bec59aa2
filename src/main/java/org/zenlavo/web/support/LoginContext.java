/*
 * Runs a configured chain of login modules for a user and keeps the resulting UserLogin in the
 * HTTP session. Modules come from system.xml under securityenv/loginmodules/<type>, are
 * instantiated by class name in document order, and each is called with login and then commit. On
 * failure, the modules reached so far are aborted in reverse. Logout calls each module's logout in
 * reverse order, removes the session binding and invalidates the session. Success, failure and
 * logout are written to the run log when it is enabled.
 */
package org.zenlavo.web.support;

import javax.servlet.http.HttpSession;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.CMBRUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.security.LoginException;
import org.zenlavo.security.LoginModule;
import org.zenlavo.security.SecurityContext;
import org.zenlavo.security.SessionActivationEventDual;

public final class LoginContext {
  private UserLogin login;
  private HttpSession session;
  public static String KEY_USERLOGIN_BIND_SESSION="org.zenlavo.security.LoginContext";

  /**
   * Constructor
   * @param session the servlet session.
   * @param login UserLogin Object
   */
  public LoginContext(HttpSession session, UserLogin login) {
    this.login = login;
    this.session = session;
  }

  /**
   * Save UserLogin to the Servlet session.
   * @param session HttpSession
   * @param login UserLogin
   */
  public static void bindUserLogin(HttpSession session, UserLogin login) {
    session.setAttribute(KEY_USERLOGIN_BIND_SESSION, login);
    // Besides the login under the fixed key, a SessionActivationEventDual is stored under a fresh
    // UUID key, so each bind adds a new attribute.
    session.setAttribute(CMBRUtil.getUUID(), new SessionActivationEventDual());
  }

  /**
   * @param session HttpSession
   * @return UserLogin
   */
  public static UserLogin getUserLogin(HttpSession session) {
    if (session == null) {
      return null;
    }

    return (UserLogin) session.getAttribute(KEY_USERLOGIN_BIND_SESSION);
  }

  public void login() throws LoginException {
    login("");
  }

  /**
   * Login
   */
  public void login(String loginType) throws LoginException {
    UserLogin userLogin = getUserLogin(session);
    // If the session already holds a login for the same user ID, that object replaces the one
    // passed in and no module runs.
    if (userLogin != null && userLogin.getUserID().equals(login.getUserID())) {
      login = userLogin;
      return;
    }
    LoginModule[] loginMs = null;
    if (login != null) {
      login.setLoginType(loginType);
      int nCount = 0;
      int i = -1;
      try {
        loginMs = getLoginModule(session, login, loginType);
        if (loginMs == null) {
          throw new LoginException("系统配置文件中登录模块配置错误或系统配置文件格式不合法！");

        }

        nCount = loginMs.length;
        if (nCount == 0) {
          throw new LoginException("未注册验证模块！");
        }

        // 根据配置文件进行验证模块的加载与识别
        for (i = 0; i < nCount; i++) {
          loginMs[i].login();
          loginMs[i].commit();
          SystemConfig.setUserLogin(login);
          if (i == 0) {
            SecurityContext sCxt = new SecurityContext(login);
            sCxt.setSecurityEnv();
          }
        }
        login.setSuccessFlag();

        bindUserLogin(session, login);

        EventLog log = EventLog.getRunLog();
        if (log.isLogEnabled()) {
          String msg = new StringBuffer("用户名：").append(login.getUserID()).
              append(" 公司系统编码:").append(login.getCompanyID()).toString();
          msg = new StringBuffer("[登录成功]----").append(msg).toString();
          log.log(msg);
        }
        EventLog.debugLog(login);
      }
      catch (LoginException lE) {
        if (loginMs != null) {
          // i is the index of the module that threw, so modules i down to 0 are aborted, including
          // the failing one. When the module list was empty or never built, i stays -1 and nothing
          // is aborted.
          for (int j = i; j >= 0; j--) {
            loginMs[j].abort();
          }
        }

        EventLog log = EventLog.getRunLog();
        if (log.isLogEnabled()) {
          String msg = new StringBuffer("用户名：").append(login.getUserID()).
              append(" 公司系统编码:").append(login.getCompanyID()).toString();
          msg = new StringBuffer("[登录失败]----").append(msg).append("    ").
              append(lE.getMessage()).toString();
          log.log(msg);
        }

        // The exception is rethrown after logging so the caller can show its message.
        throw lE;
      }
    }
    else {
      throw new LoginException("无登录用户信息！");
    }
  }

  /**
   * @param session HttpSession
   */
  public static void logout(HttpSession session) {
    LoginModule loginMs[];
    UserLogin login = getUserLogin(session);
    if (login != null) {
      EventLog log = EventLog.getRunLog();
      if (log.isLogEnabled()) {
        String msg = new StringBuffer("[注销]----用户名：").
            append(login.getUserID()).append(" 公司系统编码:").append(login.
            getCompanyID()).toString();
        log.log(msg);
      }
      try {
        // The modules are built anew from the configuration for the login type recorded at login;
        // they are not kept from that login.
        loginMs = getLoginModule(session, login, login.getLoginType());
        int nCount = loginMs.length;
        for (int i = nCount - 1; i >= 0; i--) {
          loginMs[i].logout();
        }
      }
      catch (LoginException loginE) {
      }
      finally {
        // In finally, so the binding is removed and invalidation is attempted even when the
        // modules cannot be loaded.
        removeUserLogin(session);
        try {
           session.invalidate();
         }
         catch (Throwable ex) {
         }
         session.setMaxInactiveInterval(0);
       }
     }
  }

  public static void removeUserLogin(HttpSession session) {
    session.removeAttribute(KEY_USERLOGIN_BIND_SESSION);
  }

  /**
   * @return UserLogin
   */
  public UserLogin getUserLogin() {
    return this.login;
  }

  /**
   * @param loginType String
   * @exception LoginException
   * @return LoginModule[]
   */
  private static LoginModule[] getLoginModule(HttpSession session,
                                             UserLogin loginCxt, String
                                             loginType) throws LoginException {
    int nCount;
    // Every missing configuration level returns null, which login turns into a LoginException.
    CMBRXMLDocument document = ConfigUtil.getXMLConfig("system.xml");
    if (document == null) {
      return null;
    }
    CMBRXMLNode node = document.getRoot();

    node = node.getChildNode("securityenv");
    if (node == null) {
      return null;
    }

    node = node.getChildNode("loginmodules");
    if (node == null) {
      return null;
    }
    // An empty login type selects the "default" module list.
    if ("".equals(loginType))
      loginType = "default";
    node = node.getChildNode(loginType);
    if (node == null) {
      return null;
    }

    nCount = node.getChildNodesCount();
    LoginModule[] ret = new LoginModule[nCount];
    String clsName = "";
    Object obj;
    LoginModule loginM = null;

    try {
      for (int i = 0; i < nCount; i++) {
        CMBRXMLNode moduleNode = node.getChildNode(i);
        clsName = moduleNode.getAttributeValue("class");
        // The class name comes from the "class" attribute, or from the node's text when that
        // attribute is empty.
        if ("".equals(clsName)) {
          clsName = moduleNode.getNodeValue();
        }
        // Each module class needs an accessible no-arg constructor; reflective failures are
        // rethrown as LoginException.
        obj = Class.forName(clsName).newInstance();
        loginM = (LoginModule) obj;
        loginM.init(session, loginCxt);
        loginM.setXmlItemNode(moduleNode);
        ret[i] = loginM;
      }
    }
    catch (ClassNotFoundException cnfE) {
      throw new LoginException(cnfE.getMessage() + "类未发现！");
    }
    catch (IllegalAccessException iaE) {
      throw new LoginException(iaE.getMessage());
    }
    catch (InstantiationException iE) {
      throw new LoginException(iE.getMessage());
    }

    return ret;
  }

}
