/*
 * Base class for login modules. init keeps the session and the login for subclasses, while commit,
 * abort, logout and setXmlItemNode do nothing, so a subclass supplies login and overrides the rest
 * as needed.
 */
package org.zenlavo.web.support;

import javax.servlet.http.HttpSession;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.security.LoginModule;

public abstract class LoginModuleSupport  implements LoginModule {
    protected UserLogin login;
    protected HttpSession session;
    

    public void init(HttpSession session,UserLogin loginCxt){
      this.login = loginCxt;
      this.session=session;
    }
    
    
    public void commit(){
     
    }

    public void abort(){
      
    }

    public void logout(){
      
    }
    
  /**
   * @param node CMBRXMLNode
   */
  public void setXmlItemNode(CMBRXMLNode node){
    
  }

}
