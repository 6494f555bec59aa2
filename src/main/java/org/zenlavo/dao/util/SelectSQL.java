/*
 * Holds SQL text with brace-delimited placeholders and fills them one parameter at a time through
 * StringUtil.replaceParams; repaceParams returns this so calls chain, and toString gives the
 * current text.
 */
package org.zenlavo.dao.util;

import org.zenlavo.fcl.util.StringUtil;

public class SelectSQL {
  private String sql;
  private static final String PRE_FLAG = "{";
  private static final String POST_FLAG = "}";

  public SelectSQL(String sql) {
    this.sql = sql;
  }

  /**
   * 替换参数
   * @param paramName String
   * @param dbValue DBValue
   * @return SelectSQL
   */
  public SelectSQL repaceParams(String paramName,DBValue dbValue)
  {
    // A null value leaves the placeholder untouched.
    if (dbValue != null)
    {
      this.sql = repaceSQLParams(paramName, dbValue.getValue());
    }
    return this;
  }

  protected String repaceSQLParams(String paramName,String value) {
    return StringUtil.replaceParams(this.sql, PRE_FLAG,
        paramName, POST_FLAG, value);
  }

  public String toString() {
    return this.sql;
  }

}
