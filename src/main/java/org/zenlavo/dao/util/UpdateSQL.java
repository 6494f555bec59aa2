/*
 * Collects column assignments and equality conditions for one table, then renders and runs an
 * UPDATE through a command built from the connection. Null values are dropped when added. A
 * ConditionPart set through addConditionPart makes toSql ignore the per-field conditions entirely.
 */
package org.zenlavo.dao.util;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.fcl.util.ValueList;

public class UpdateSQL extends BaseSQL {
  private ValueList updateFields = new ValueList();
  private ValueList whereFields = new ValueList();
  private ConditionPart conditionPart = null;

  public UpdateSQL(DBConnection dbConnection, String tableName) {
    super(dbConnection, tableName);
  }

  public void addUpdateField(String fieldName, DBValue dbValue) {
    if (dbValue == null) {
      return;
    }
    this.updateFields.add(fieldName, dbValue);
  }

  public void addConditionField(String fieldName, DBValue dbValue) {
    if (dbValue == null) {
      return;
    }
    this.whereFields.add(fieldName, dbValue);
  }

  public void addConditionPart(ConditionPart part) {
    this.conditionPart = part;
  }

  public int execute() throws CMBRSQLException {
    checkValid();
    DBUtil.prepareFieldList(updateFields, false);
    // With nothing to set, this returns 0 without touching the database; prepareFieldList with
    // false removes no fields here.
    if (this.updateFields.size() == 0) {
      return 0;
    }

    DBCommand cmd = this.dbConnection.buildCommand();
    cmd.addSQL(toSql());
    return cmd.executeUpdate();
  }

  public String toSql() {
    String sql;
    if (conditionPart == null) {
      sql = DBUtil.createUpdateSQL(this.tableName, updateFields, whereFields);
    }
    else {
      sql = DBUtil.createUpdateSQL(this.tableName, updateFields, conditionPart);
    }
    return sql;
  }
}
