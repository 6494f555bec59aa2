/*
 * Base for SQL statement builders that hold a connection and a target table name, with each
 * subclass rendering its statement through toSql.
 */
package org.zenlavo.dao.util;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;

public abstract class BaseSQL {
  protected String tableName = "";
  protected DBConnection dbConnection = null;

  public BaseSQL(DBConnection dbConnection, String tableName) {
    this.dbConnection = dbConnection;
    this.tableName = tableName;
  }

  /**
   * Subclasses such as UpdateSQL call this before running; it rejects a null connection and a null
   * or empty table name, each with its own message.
   */
  protected void checkValid() throws CMBRSQLException {
    if (this.dbConnection == null) {
      throw new CMBRSQLException("无可用链接！");
    }
    if (this.tableName == null || this.tableName.equals("")) {
      throw new CMBRSQLException("未指定待更新的表名称！");
    }
  }

  public abstract String toSql();
}
