/*
 * Holds the referenced SQL id of a sub-query; it defaults to empty and has no setter.
 */
package org.zenlavo.dao.ormapping;

/**
 * <p>描述: 子SQL配置，主查询每行数据按引用的SQL标识查询子数据(CommandSQL.addSubSql)</p>
 */
public class SubSqlConfig {
  protected String refSqlId = "";//引用的SQL标识，空为无

  public String getRefSqlId() {
    return refSqlId;
  }
}
