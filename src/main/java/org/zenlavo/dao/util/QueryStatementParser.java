/*
 * Splits the text of a select statement into its select list, from text, group by text and order
 * by text by scanning for keywords. The constructor does all the work, and the getters only return
 * what it stored. Positions are searched in a lowercase copy and cut from the original text.
 */
package org.zenlavo.dao.util;

public class QueryStatementParser {
  protected String sql = "";
  protected String selectFileds = "";
  protected String fromTables = "";
  protected String wherePart = "";
  protected String groupPart = "";
  protected String orderPart = "";

  public QueryStatementParser(String sql) {
    this.sql = sql;
    StringBuffer buf = new StringBuffer(sql.trim());
    // Both copies have the same length, so an index found in lowerBuf is valid in buf.
    StringBuffer lowerBuf = new StringBuffer(sql.trim().toLowerCase());
    int len = buf.length();
    int strCount = 0;
    int selectCount = 0;
    char c;
    // The scan starts right after the first six characters, so the statement is assumed to begin
    // with select.
    int i = "select".length();
    int start = i;
    for (; i < len; i++) {
      c = buf.charAt(i);
      // An odd count means the scan is inside a quoted string.
      if (c == '\'') {
        strCount++;
      }
      //select语句必须处于偶数层,例如： 3 + (select * from ...)
      if ((i <= len - "select".length()) &&
          "select".equalsIgnoreCase(buf.substring(i, i + "select".length()))) {
        selectCount++;
      }
      // The first "from" found outside quotes with an even select count ends the select list. For
      // "select a, b from t", selectFileds is " a, b ", and i stays on the keyword for the from
      // parsing below.
      if (strCount % 2 == 0 &&
          selectCount % 2 == 0 &&
          (i < len - "from".length()) &&
          "from".equalsIgnoreCase(buf.substring(i, i + "from".length()))) {
        selectFileds = buf.substring(start, i);
        break;
      }
    }

    //分析group
    int groupIndex = lowerBuf.lastIndexOf("group");
    // The last "group" is used. If a ")" follows it, it is treated as belonging to a subquery and
    // groupPart is left empty.
    if (groupIndex > 0) {
      //分组字段结束位
      if(lowerBuf.lastIndexOf(")")>groupIndex)
      {
        //from table where a='0' and b in (select c from abc )
        //.... group by
        groupPart ="";
      }
      else
      {
        int groupEnd = lowerBuf.lastIndexOf("order");
        // Runs from after "by " up to a later "order", or else to the end. For "... group by a
        // order by b" this gives "a ".
        groupPart = buf.substring(lowerBuf.indexOf("by", groupIndex) +
                                          "by ".length(), groupEnd > groupIndex ? groupEnd : len);
      }

    }

    //分析order
    int orderIndex = lowerBuf.lastIndexOf("order");
    if (orderIndex > 0) {
      //排序字段结束位
      if(lowerBuf.lastIndexOf(")")>orderIndex)
      {
        //from table where a='0' and b in (select c from abc )
        //...order by
        orderPart ="";
      }
      else
      {
        // The order text runs to the end of the statement. For "... order by b desc" it gives "b
        // desc".
        orderPart = buf.substring(lowerBuf.indexOf("by", orderIndex) +
                                          "by ".length());
      }

    }

    /**
     * todo
     * 分析where
     * 不可靠，不推荐
     */
    orderIndex = orderIndex != -1 ? orderIndex : buf.length();
    int whereIndex = -1;
    if (orderIndex > 0) {
      whereIndex = lowerBuf.lastIndexOf("where", orderIndex);
    }
    else {
      whereIndex = lowerBuf.lastIndexOf("where");
    }
    if (whereIndex > 0) {
      for(int n=orderIndex;n < orderIndex;n++)
      {
      }

    }



    /**
     * 分析from
     */
    i += "from ".length();
    start = i;
    if (orderIndex >= start) {
      this.fromTables = buf.substring(start, orderIndex);
    }

  }

  public String getSelectFields() {
    return selectFileds;
  }

  /**
   * Splits on commas without trimming. An empty fromTables gives a one-element array holding "".
   */
  public String[] getFromTables() {
    return fromTables.split(",");
  }

  public String getWherePart() {
    return wherePart;
  }

  public String getGroupPart() {
    return this.groupPart;
  }

  public String getOrderPart() {
    return this.orderPart;
  }


}
