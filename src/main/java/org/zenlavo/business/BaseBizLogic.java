/*
 * Holds a DBConnection and a UserLogin for business logic subclasses. The no-argument constructor
 * leaves both null until the setters are called.
 */
package org.zenlavo.business;

import org.zenlavo.dao.DBConnection;
import org.zenlavo.fcl.security.UserLogin;

public class BaseBizLogic {

  protected DBConnection dbConnection;
  protected UserLogin login;

  public BaseBizLogic(DBConnection dbConnection, UserLogin login) {
    setDBConnection(dbConnection);
    setUserLogin(login);
  }

  public BaseBizLogic() {
  }

  public void setDBConnection(DBConnection dbConnection) {
    this.dbConnection = dbConnection;
  }

  public void setUserLogin(UserLogin login) {
    this.login = login;
  }
}
