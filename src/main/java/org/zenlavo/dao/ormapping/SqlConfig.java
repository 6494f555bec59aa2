/*
 * Carries the settings for one SQL statement entry: an optional data source, a sequence command
 * and target field, the statement itself or its dynamic configuration, and an optional proxy. It
 * is a plain holder, and any defaults are resolved by its readers.
 */
package org.zenlavo.dao.ormapping;

import org.zenlavo.dao.sqlproxy.SqlProxy;

/**
 * <p>描述: SQL语句域的配置信息(一个sql节点或其下每个数据库专属子节点一个)</p>
 */
public class SqlConfig {
  /**
   * The string fields default to empty rather than null, while sql and proxy start null until they
   * are set.
   */
  private String dataSource = "";//专属数据源，空为当前数据源
  private String seqcmdid = "";//保存前生成序列值的命令标识
  private String idfield = "";//序列值写入的字段，空为id
  private Object sql;//SQL语句(String)或动态SQL配置(DynBizAtomSQLConfig)
  private boolean dynamic = false;//是否动态SQL
  private SqlProxy proxy = null;//代理处理类

  public SqlConfig() {
  }

  public String getDataSource() {
    return dataSource;
  }
  public void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }
  public String getSeqcmdid() {
    return seqcmdid;
  }
  public void setSeqcmdid(String seqcmdid) {
    this.seqcmdid = seqcmdid;
  }
  public String getIdfield() {
    return idfield;
  }
  public void setIdfield(String idfield) {
    this.idfield = idfield;
  }
  public Object getSql() {
    return sql;
  }
  public void setSql(Object sql) {
    this.sql = sql;
  }
  public boolean isDynamic() {
    return dynamic;
  }
  public void setDynamic(boolean dynamic) {
    this.dynamic = dynamic;
  }
  public SqlProxy getProxy() {
    return proxy;
  }
  public void setProxy(SqlProxy proxy) {
    this.proxy = proxy;
  }
}
