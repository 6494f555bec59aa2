/*
 * Inserts a single row into one table from field/value pairs collected by addInsertField. execute
 * validates the statement, prepares the field list, refuses to run when no fields remain, and then
 * runs the generated text.
 */
package org.zenlavo.dao.util;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.fcl.util.ValueList;

public class InsertSQL extends BaseSQL {
  private ValueList insertFields = new ValueList();

  public InsertSQL(DBConnection dbConnection, String tableName) {
    super(dbConnection, tableName);
  }


  public void addInsertField(String fieldName, DBValue dbValue) {
    // A null value skips the field entirely.
    if(dbValue==null)
    {
      return;
    }
    this.insertFields.add(fieldName, dbValue);
  }

  public int execute() throws CMBRSQLException {
    checkValid();
    DBUtil.prepareFieldList(insertFields,true);

    // The check runs after prepareFieldList, so it sees the list as that call leaves it, and it
    // throws CMBRSQLException before any command is built.
    if(this.insertFields.size()==0)
    {
      throw new CMBRSQLException("无插入字段！");
    }
    DBCommand cmd = this.dbConnection.buildCommand();
    cmd.addSQL(toSql());
    return cmd.executeUpdate();
  }

  /**
   * Called on its own, this skips checkValid and prepareFieldList.
   */
  public String toSql() {
    return DBUtil.createInsertSQL(this.tableName, insertFields);
  }

}
