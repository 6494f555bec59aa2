/*
 * Contract shared by the JDBC and JTA transaction implementations.
 */
package org.zenlavo.bizatom.transaction;

/*
 * Transaction Interface
 *
 */
public interface Transaction {

  void beginTransaction() throws Exception;

  void rollback();

  void commit() throws Exception;

  void setRollbackOnly() throws Exception;
}
