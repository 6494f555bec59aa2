/*
 * Holds one entry of a dynamic condition list as filled by DynSQLStatement.parseWhere: its SQL
 * fragment, optional rule text and connector, plus the break and skip-next flags read from its
 * attributes. count defaults to "0" and is not set by that parser.
 */
package org.zenlavo.dao.ormapping;

/**
 * <p>描述: 清单条件</p>
 */

public class Condition {
  private String union = "";//连接条件
  private String count = "0";
  private String rule;//应用规则
  protected String sql;
  protected boolean breaked = false;//后述条件是否有效处理
  protected boolean skipNext = false;//是否跳过下一个清单元素,默认情况下不跳过

  public boolean isSkipNext() {
    return skipNext;
  }

  public void setSkipNext(boolean skipNext) {
    this.skipNext = skipNext;
  }

  public boolean isBreaked() {
    return breaked;
  }

  public void setBreaked(boolean breaked) {
    this.breaked = breaked;
  }

  public String getSql() {
    return sql;
  }

  public void setSql(String sql) {
    this.sql = sql;
  }

  public String getUnion() {
    return union;
  }

  public void setUnion(String union) {
    this.union = union;
  }

  public String getRule() {
    return rule;
  }

  public void setRule(String rule) {
    this.rule = rule;
  }

  public String getCount() {
    return count;
  }

  public void setCount(String count) {
    this.count = count;
  }
}
