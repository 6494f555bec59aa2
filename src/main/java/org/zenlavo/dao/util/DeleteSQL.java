/*
 * Deletes rows from one table. Conditions come either from field/value pairs or from a single
 * ConditionPart, and toSql uses the ConditionPart whenever one is set. execute validates the
 * statement, runs the built text through a command from the connection and returns its update
 * count.
 */
package org.zenlavo.dao.util;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.fcl.util.ValueList;

public class DeleteSQL extends BaseSQL {
  private ValueList whereFields = new ValueList();
  private ConditionPart conditionPart = null;

  public DeleteSQL(DBConnection dbConnection, String tableName) {
    super(dbConnection, tableName);
  }

  public void addConditionField(String fieldName, DBValue dbValue) {
    // Null values are dropped, so the condition is silently omitted.
    if (dbValue == null)
    {
      return ;
    }
    this.whereFields.add(fieldName, dbValue);
  }

  /**
   * Only one part is kept. Once it is set, the pairs in whereFields are ignored.
   */
  public void addConditionPart(ConditionPart part) {
    this.conditionPart = part;
  }

  public int execute() throws CMBRSQLException {
    checkValid();
    DBCommand cmd = this.dbConnection.buildCommand();
    cmd.addSQL(toSql());
    return cmd.executeUpdate();
  }

  public String toSql() {
    String sql;
    if (conditionPart == null) {
      sql = DBUtil.createDeleteSQL(this.tableName, whereFields);
    }
    else
    {
      sql = DBUtil.createDeleteSQL(this.tableName, conditionPart);
    }
    return sql;
  }
}
