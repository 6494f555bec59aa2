/*
 * Wraps a raw string with a SQL dialect; subclasses format it in getValue, which also drives
 * toString and hashCode, while getNull supplies the dialect's null literal.
 */
package org.zenlavo.dao.util;

import org.zenlavo.dao.dialect.Dialect;

public abstract class DBValue {
  protected Dialect dialect;
  protected String value = "";

  public DBValue(String value,Dialect dialect) {
    this.dialect=dialect;
    this.value = value;
  }

   public String getOldValue() {
     return value;
   }


  public String getNull() {
    return this.dialect.getNullString();
  }

  public abstract boolean emptySkip();

  public abstract String getValue();

  public String toString() {
    return getValue();
  }

  public int hashCode() {
    return getValue().hashCode();
  }

}
