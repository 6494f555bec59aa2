package org.zenlavo.web.support;

import org.zenlavo.security.LoginException;

public class EmptyLoginModule  extends LoginModuleSupport{
  /**
   * Uses the user ID as a ';'-separated role list.
   *
   * @exception LoginException
   */
  public void login() throws LoginException{
    String roleList = login.getUserID();
    login.setRoleList(roleList.split(";"));
  }
  
}
