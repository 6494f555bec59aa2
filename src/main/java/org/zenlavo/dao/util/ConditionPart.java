/*
 * Builds the condition text of an SQL statement: a where clause made of field conditions and
 * nested parts joined by "and" or "or", a group by list with an optional having clause, and an
 * order by list. Conditions are stored with their connector and rendered in insertion order, with
 * the first connector dropped. getConditionPart stitches the where, group and order pieces
 * together. A nested ConditionPart, whether added with and/or or used as the having clause, is
 * rendered through its own getWherePart(false).
 */
package org.zenlavo.dao.util;

import java.util.ArrayList;
import java.util.List;

public class ConditionPart {
  /**
   * Each entry is a ConditionUtil holding its connector and its finished text. The orders and
   * groups lists stay null until a field is first added, and null means that clause is left out.
   */
  private List conditions = new ArrayList();
  private List orders = null;
  private List groups = null;
  /**
   * Rendered only inside the group by piece, so a having part set without any groupField call
   * never appears.
   */
  private ConditionPart having = null;
  public static final String LOGIC_OPT_AND = "and";
  public static final String LOGIC_OPT_OR = "or";
  public static final String OPT_EQUAL = "=";
  public static final String OPT_NOTEQUAL = "<>";
  public static final String OPT_MORE = ">";
  public static final String OPT_LEAST = ">=";
  public static final String OPT_LESS = "<";
  public static final String OPT_MOST = "<=";
  public static final String OPT_LIKE = "like";
  public static final String OPT_NOTLIKE = "not like";

  /**
   * For example, andField a=1 followed by orField b=2 gives " where a = 1 or b = 2". An empty list
   * yields an empty buffer with no where keyword, even when addWhereKey is true.
   */
  public StringBuffer getWherePart(boolean addWhereKey) {
    int length = this.conditions.size();
    StringBuffer buf = new StringBuffer();
    if (length > 0 && addWhereKey) {
      buf.append(" where ");
    }
    ConditionUtil util;
    for (int i = 0; i < length; i++) {
      util = (ConditionUtil) this.conditions.get(i);
      if (i != 0) {
        buf.append(" ");
        buf.append(util.unionKey);
        buf.append(" ");
      }
      buf.append(util.condition);
    }
    return buf;
  }

  /**
   * The order is where, then group by with having, then order by. A part that was never used adds
   * nothing.
   */
  public String getConditionPart() {
    StringBuffer buf = new StringBuffer();
    StringBuffer bufPart = getWherePart(true);
    buf.append(bufPart);
    bufPart = getGroupPart();
    if (bufPart != null) {
      buf.append(bufPart);
    }
    bufPart = getOrderPart();
    if (bufPart != null) {
      buf.append(bufPart);
    }
    return buf.toString();
  }

  public void addField(String fieldName, DBValue dbValue) {
    andField(fieldName, dbValue);
  }

  public void andField(String fieldName, DBValue dbValue) {
    andField(fieldName, OPT_EQUAL, dbValue);
  }

  public void orField(String fieldName, DBValue dbValue) {
    orField(fieldName, OPT_EQUAL, dbValue);
  }

  public void addField(String fieldName, String opt, DBValue dbValue) {
    andField(fieldName, opt, dbValue);
  }

  public void andField(String fieldName, String opt, DBValue dbValue) {
    ConditionUtil util = new ConditionUtil();
    util.unionKey = LOGIC_OPT_AND;
    // The text is the field, the operator and the value separated by single spaces. The value
    // string from getValue is inserted as is, so any quoting has to come from DBValue.
    // String.valueOf writes a null field name as "null".
    util.condition = new StringBuffer(String.valueOf(fieldName)).append(" ").append(opt).append(
        " ").append(dbValue.getValue()).toString();
    this.conditions.add(util);
  }

  public void orField(String fieldName, String opt, DBValue dbValue) {
    ConditionUtil util = new ConditionUtil();
    util.unionKey = LOGIC_OPT_OR;
    util.condition = new StringBuffer(String.valueOf(fieldName)).append(" ").append(opt).append(
        " ").
        append(dbValue.getValue()).toString();
    this.conditions.add(util);
  }

  public void addCondition(ConditionPart part) {
    andCondition(part);
  }

  public void andCondition(ConditionPart part) {
    ConditionUtil util = new ConditionUtil();
    util.unionKey = LOGIC_OPT_AND;
    // The nested part is rendered without the where keyword and wrapped in parentheses, so its own
    // "or" links stay grouped. A part with no conditions adds nothing, so no empty "()" is
    // produced.
    String condition = part.getWherePart(false).toString();
    if (!condition.equals("")) {
      condition = new StringBuffer("(").append(condition).append(")").toString();
    }
    util.condition = condition;
    if (!condition.equals("")) {
      this.conditions.add(util);
    }
  }

  public void orCondition(ConditionPart part) {
    ConditionUtil util = new ConditionUtil();
    util.unionKey = LOGIC_OPT_OR;
    // Same as andCondition, except the group is joined with "or".
    String condition = part.getWherePart(false).toString();
    if (!condition.equals("")) {
      condition = new StringBuffer("(").append(condition).append(")").toString();
    }
    util.condition = condition;
    if (!condition.equals("")) {
      this.conditions.add(util);
    }
  }

  /**
   * Creating the list is what makes getOrderPart emit an order by clause, so a subclass calling
   * this without adding anything would produce " order by " with no fields.
   */
  protected List getOrderVector() {
    if (this.orders == null) {
      this.orders = new ArrayList();
    }
    return this.orders;
  }

  public void ascOrderField(String fieldName) {
    getOrderVector().add(new StringBuffer(String.valueOf(fieldName)).append(" asc").toString());
  }

  public void descOrderField(String fieldName) {
    getOrderVector().add(new StringBuffer(String.valueOf(fieldName)).append(" desc").toString());
  }

  /**
   * Returns null until an order field is added. Entries are joined by commas, for example " order
   * by a asc,b desc".
   */
  public StringBuffer getOrderPart() {
    if (this.orders == null) {
      return null;
    }
    int nSize = orders.size();
    StringBuffer buf = new StringBuffer();
    buf.append(" order by ");
    for (int i = 0; i < nSize; i++) {
      buf.append(this.orders.get(i).toString());
      if (i < nSize - 1) {
        buf.append(",");
      }
    }

    return buf;
  }

  protected List getGroupVector() {
    if (this.groups == null) {
      this.groups = new ArrayList();
    }
    return this.groups;
  }

  public void groupField(String fieldName) {
    getGroupVector().add(fieldName);
  }

  /**
   * Returns null until groupField is called. Having text is added only when the having part's
   * where text is non-empty, for example " group by a,b having count(*) > 1".
   */
  public StringBuffer getGroupPart() {
    if (this.groups == null) {
      return null;
    }
    int nSize = groups.size();
    StringBuffer buf = new StringBuffer();
    buf.append(" group by ");
    for (int i = 0; i < nSize; i++) {
      buf.append(this.groups.get(i).toString());
      if (i < nSize - 1) {
        buf.append(",");
      }
    }
    if (this.having != null) {
      StringBuffer havingPart = this.having.getWherePart(false);
      if (havingPart.length() > 0) {
        buf.append(" having ");
        buf.append(havingPart);
      }
    }
    return buf;

  }

  /**
   * Replaces any earlier having part. The part is stored by reference, so changes made to it later
   * still show up in the output.
   */
  public void setHavingConditionPart(ConditionPart part) {
    this.having = part;
  }

}
