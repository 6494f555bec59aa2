/*
 * Implements Transaction over one DBConnection, without distributed transaction support, by
 * forwarding begin, commit and rollback to that connection. An isolation level is set before begin
 * only when one other than -1 was given. Once setRollbackOnly has been called, commit rolls back
 * instead. With a null connection, begin, commit and rollback do nothing.
 */
package org.zenlavo.bizatom.transaction;

import org.zenlavo.dao.DBConnection;

/*
 * 基于JDBC的Transaction实现 (不支持分布式事务)
 */
public class JDBCTransaction implements Transaction {

  protected DBConnection dbConnection;

  /**
   * -1 means "keep the connection's current isolation"; the one-argument constructor passes it.
   */
  protected int isoGrade = -1;

  /**
   * Stays true once set, so every later commit on this instance becomes a rollback.
   */
  protected boolean bRollBackOnly = false;

  public JDBCTransaction(DBConnection dbConnection, int isoGrade) {
    this.dbConnection = dbConnection;
    this.isoGrade = isoGrade;
  }

  public JDBCTransaction(DBConnection dbConnection) {
    this(dbConnection, -1);
  }

  public void beginTransaction() throws Exception {
    if (dbConnection != null) {
      if (isoGrade != -1)
        dbConnection.setConIsolation(isoGrade);
      dbConnection.beginTran();
    }
  }

  public void commit() throws Exception {
    if (dbConnection != null) {
      if (bRollBackOnly)
        this.rollback();
      else {
        dbConnection.commitTran();
      }
    }
  }

  public void rollback() {
    if (dbConnection != null) {
      dbConnection.rollbackTran();
    }
  }

  public void setRollbackOnly() throws Exception {
    bRollBackOnly = true;
  }
}
