/*
 * Builds UPDATE, INSERT and DELETE statement text by concatenation from ValueList maps of column
 * names to DBValue objects. Keys and values are read in parallel, so key i names the column for
 * value i, and every value must be a DBValue or the cast in toDBValue fails. Where text comes from
 * a ConditionPart, either given directly or built from a ValueList by ANDing each field.
 */
package org.zenlavo.dao.util;

import org.zenlavo.fcl.util.ValueList;

class DBUtil {
  public static String createUpdateSQL(String tableName,
      ValueList updateFields, ConditionPart part) {
    StringBuffer buf = new StringBuffer();
    String[] fields = updateFields.getKeys();
    DBValue[] values = toDBValue(updateFields.getValues());
    buf.append("UPDATE ");
    buf.append(tableName);
    buf.append(" SET ");
    int length = fields.length;
    for (int i = 0; i < length; i++) {
      buf.append(fields[i]);
      buf.append("=");
      // A value whose original string is empty renders as the dialect's null literal instead of
      // its formatted value.
      if ("".equals(values[i].getOldValue())) {
        buf.append(values[i].getNull());
      } else {
        buf.append(values[i].getValue());
      }
      if (i < length - 1) {
        buf.append(",");
      }
    }
    // If the condition text is null or empty, nothing is appended and the UPDATE has no filter.
    String where = createWhereSQL(part);
    if (where != null && !where.equals("")) {
      buf.append(where);
    }
    return buf.toString();
  }

  public static String createUpdateSQL(String tableName,
                                             ValueList updateFields,
                                             ValueList conditionFields) {

    return createUpdateSQL(tableName, updateFields,
                           toConditionPart(conditionFields));
  }

  public static String createInsertSQL(String tableName,
                                             ValueList insertFields) {
    StringBuffer buf = new StringBuffer();
    buf.append("INSERT INTO ");
    buf.append(tableName);
    String[] fields = insertFields.getKeys();
    DBValue[] values = toDBValue(insertFields.getValues());
    int length = fields.length;
    StringBuffer fieldList = new StringBuffer();
    StringBuffer valueList = new StringBuffer();
    for (int i = 0; i < length; i++) {
      fieldList.append(fields[i]);
      // Unlike the update builder, an empty original value is not turned into the null literal
      // here.
      valueList.append(values[i].getValue());
      if (i < length - 1) {
        fieldList.append(",");
        valueList.append(",");
      }
    }
    buf.append("(");
    buf.append(fieldList);
    buf.append(")");
    buf.append(" VALUES(");
    buf.append(valueList);
    buf.append(")");
    return buf.toString();
  }

  public static String createDeleteSQL(String tableName,
                                             ConditionPart part) {
    StringBuffer buf = new StringBuffer();
    buf.append("DELETE FROM ");
    buf.append(tableName);
    String where = createWhereSQL(part);
    if (where != null && !where.equals("")) {
      buf.append(where);
    }
    return buf.toString();
  }

  public static String createDeleteSQL(String tableName,
                                             ValueList conditionFields) {
    return createDeleteSQL(tableName, toConditionPart(conditionFields));
  }

  public static String createWhereSQL(ValueList conditionFields) {
    ConditionPart part = toConditionPart(conditionFields);
    return createWhereSQL(part);
  }

  public static String createWhereSQL(ConditionPart part) {
    // A null part throws NullPointerException; the ValueList overloads avoid this because
    // toConditionPart never returns null.
    return part.getConditionPart();
  }

  public static ConditionPart toConditionPart(ValueList list) {
    ConditionPart part = new ConditionPart();
    // A null list yields an empty ConditionPart rather than null.
    if (list != null) {
      int length = list.size();
      String[] fields = list.getKeys();
      DBValue[] values = toDBValue(list.getValues());
      for (int i = 0; i < length; i++) {
        part.andField(fields[i], values[i]);
      }
      return part;
    }
    return part;
  }

  private static DBValue[] toDBValue(Object[] objs) {
    int length = 0;
    if (objs != null) {
      length = objs.length;
    }
    DBValue[] dbValues = new DBValue[length];
    for (int i = 0; i < length; i++) {
      // Any element that is not a DBValue throws ClassCastException; a null input array gives an
      // empty result.
      dbValues[i] = (DBValue) objs[i];
    }
    return dbValues;
  }

  /**
   *
   * @param fields ValueList
   * @param optInsert boolean true : insert ； false ：update
   */
  public static void prepareFieldList(ValueList fields, boolean optInsert) {
    int size = fields.size();
    for (int i = 0; i < size; i++) {
      DBValue dbValue = (DBValue) fields.get(i);
      // Drops entries only for inserts, and only when the original value is empty and the value's
      // type reports emptySkip; with optInsert false nothing is removed.
      if ("".equals(dbValue.getOldValue()) && dbValue.emptySkip() && optInsert) {
        fields.remove(i);
        // After removing index i the next element shifts into slot i, so size shrinks and i steps
        // back to recheck that slot; for example, removing index 1 of 3 leaves size 2 and rechecks
        // index 1.
        size--;
        i--;
      }
    }
  }

}
