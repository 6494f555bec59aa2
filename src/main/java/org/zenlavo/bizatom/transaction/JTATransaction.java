/*
 * Implements Transaction over a JTA UserTransaction looked up by JNDI name at construction, with
 * "/userTransaction" as the default name. A failed lookup is turned into a RuntimeException, so no
 * instance exists without that step having run. Begin and commit throw when no UserTransaction is
 * held, while rollback and setRollbackOnly then do nothing. Each successful begin, commit or
 * rollback writes a debug line to EventLog.
 */
package org.zenlavo.bizatom.transaction;

import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

import org.zenlavo.fcl.security.EventLog;

public class JTATransaction implements Transaction {

  protected UserTransaction userTransaction;

  protected String jndiName = null;

  public JTATransaction(String jndiName) {
    this.jndiName = jndiName;
    try {
      InitialContext initCtx = new InitialContext();
      this.userTransaction = (UserTransaction) initCtx.lookup(jndiName);
    }
    catch (Exception e) {
      throw new RuntimeException("Error to create UserTransaction!");
    }
  }

  public JTATransaction() {
    this("/userTransaction");
  }

  public void beginTransaction() throws Exception {
    if (userTransaction != null) {
      userTransaction.begin();
      EventLog.debugLog("[分布式事务]--begin jta-transaction");
    }
    else
      throw new RuntimeException("Error to create UserTransaction!");
  }

  /**
   * Any exception from the rollback is ignored, so this method never throws a checked exception
   * and matches the interface signature.
   */
  public void rollback() {
    if (userTransaction != null) {
      try {
        userTransaction.rollback();
        EventLog.debugLog("[分布式事务]--rollback jta-transaction");
      }
      catch (Exception e) {

      }
    }
  }

  public void commit() throws Exception {
    if (userTransaction != null) {
      userTransaction.commit();

      EventLog.debugLog("[分布式事务]--commit jta-transaction");
    }
    else
      throw new RuntimeException("transaction is null!");
  }

  public void setRollbackOnly() throws Exception {
    if (userTransaction != null) {
      userTransaction.setRollbackOnly();
    }
  }
}
