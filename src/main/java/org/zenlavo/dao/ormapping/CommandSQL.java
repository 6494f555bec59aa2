/*
 * Holds one configured SQL command. parseSQL reads the cache, service and equal-parameters
 * attributes from an XML node. It stores one SqlConfig per database child element, keyed by the
 * lowercased element name, or a single "default" entry when the node has no children. At run time
 * getSql picks the entry whose key matches the dialect's DBMS type, or else the first entry
 * stored. It expands that entry through DynSQLStatement when it is dynamic, or follows a "ref:"
 * link to another registered command, then passes the text to SQLConverter with the
 * equal-parameters id.
 */
package org.zenlavo.dao.ormapping;

import java.util.ArrayList;
import java.util.List;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.SQLConverter;
import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.dao.sqlproxy.SqlProxy;
import org.zenlavo.fcl.configs.ConstantUtil;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.util.ValueList;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class CommandSQL {
  protected String id ;//命令标识
  protected String sid  = "";//业务划分标识(Service)
  protected String equalParametersId = "";
  protected boolean optimized = false;

  protected String cacheKey = ""; //默认情况下无缓存处理
  protected String cacheTimeout = "";//默认状态不进行缓存超时处理
  protected String cacheScope = "";//默认采用共有缓存
  protected String cacheGroup = "";//缓存分组

  /**
   * Filled only through addSubSql; getSubSqls returns these configs as a new array in insertion
   * order.
   */
  private List subSqls = new ArrayList();

  private ValueList fieldsFilter = null;

  /**
   * Per-database SqlConfig entries, looked up both by key and by index; index 0 is the first entry
   * added and serves as the fallback for databases without their own entry.
   */
  protected ValueList sql = new ValueList();//不同数据库对应的SQL语句

  public CommandSQL() {
  }

  public void addSubSql(SubSqlConfig sqlConfig){
    subSqls.add(sqlConfig);
  }

  public SubSqlConfig[] getSubSqls(){
    return (SubSqlConfig[])subSqls.toArray(new SubSqlConfig[subSqls.size()]);
  }

  /**
   * 根据当前数据库选择对应的SQL语句并进行相关替换
   * @param paramObj
   * @param dialect
   * @throws CMBRSQLException
   */
  public String getSql(Object paramObj , Dialect dialect) throws CMBRSQLException {
    // The configured text is resolved first (dialect choice, dynamic build or ref lookup), and
    // only that final string is handed to the converter for parameter substitution.
    return SQLConverter.convert(getEqualParametersId() , getConfigSQL(paramObj , dialect) ,
                                paramObj , dialect);
  }

  /**
   * 获取当前数据库对应的配置SQL
   * @param param
   * @param dialect
   * @throws CMBRSQLException
   */
  public String getConfigSQL(Object param ,
                             Dialect dialect) throws CMBRSQLException {
    // getSqlConfig already falls back to the first entry and throws when there are no entries, so
    // an empty command surfaces here as a CMBRSQLException.
    SqlConfig config = this.getSqlConfig(dialect);
    if(config == null && sql.size() > 0)
      config = (SqlConfig)sql.get(0);

    if(config != null)
      return getSQLStatement(getEqualParametersId() , config.getSql() , param ,
                             config.isDynamic() , dialect);
    else
      return "";
  }


  //送去数据库专属的参数来获取对应的SQL语句域的配置信息
  public SqlConfig getSqlConfig(Dialect dialect) throws
      CMBRSQLException {
    // The key matches the lowercased element names stored by parseSQL, e.g. a DBMS type of
    // "Oracle" looks up "oracle".
    String key = dialect.getDBMSType().toLowerCase();
    SqlConfig config = (SqlConfig)sql.get(key);
    // When nothing matches, the first stored entry is used, so a lone "default" entry serves every
    // database.
    if(config == null){
      if(sql.size() > 0)
        config = (SqlConfig)sql.get(0);
      else
        throw new CMBRSQLException("对应的SQL语句命令为空！");
    }
    return config;
  }

  /**
   * 生成SQL语句语句
   * @param id
   * @param sql   SQL对象
   * @param paramObject    参数对象
   * @param isDynamic      是否动态生成
   * @param dialect        当前数据库方言适配类
   * @return 处理后的SQL语句
   * @throws CMBRSQLException
   */
  protected String getSQLStatement(String id , Object sql ,
                                   Object paramObject ,
                                   boolean isDynamic , Dialect dialect) throws CMBRSQLException {
    // Dynamic entries hold a parsed DynBizAtomSQLConfig rather than text, so they must go to
    // DynSQLStatement before any string handling.
    if(isDynamic)//动态SQL语句生成
      return DynSQLStatement.getSQLStatement(id , sql , paramObject);
    if(null != sql) {
      String refSql = sql.toString();
      if(refSql.startsWith("ref:")) {//获取引用的CommandSQL配置的SQL语句
        // For "ref:order.list" the target is "order.list". It is looked up with an empty prefix,
        // and an unknown id yields a command whose SQL is the id text itself. The referenced
        // command is resolved for the same dialect and may follow further refs.
        String targetSql = refSql.substring("ref:".length());
        CommandSQL cmdSQL = ORMappingUtil.getCommandSQL("" , targetSql);
        return cmdSQL.getConfigSQL(paramObject , dialect);
      }
    }
    // Plain entries are returned unchanged, and a null entry stays null.
    return (String)sql;
  }

  /**
   * 获取对应的过滤字段，并根据用户权限进行动态处理
   * @param login
   */
  public String getFilterFields(UserLogin login){
    // Filter keys are function codes checked in order, and the first one the login owns decides
    // the field list.
    if(null != login && fieldsFilter != null){
      int size = fieldsFilter.size();
      for(int i = 0 ; i < size ; i++){
        String key = fieldsFilter.getKey(i);
        if(login.ownerFunction(key))
          return fieldsFilter.getString(i);
      }
    }
    // Without a login, or when the login owns none of the functions, the "other" entry is used.
    if(fieldsFilter != null)
      return fieldsFilter.getString("other");
    return null;
  }

  public void parseSQL(CMBRXMLNode config){
    this.setCacheKey(config.getAttributeValue("cache.key"));
    this.setCacheTimeout(config.getAttributeValue("cache.timeout"));
    this.setCacheScope(config.getAttributeValue("cache.scope"));
    this.setCacheGroup(config.getAttributeValue("cache.group"));
    this.setSid(config.getAttributeValue("sid"));
    this.setEqualParametersId(config.getAttributeValue("equal-parameters"));
    this.setOptimized(StringUtil.isTrue(config.getAttributeValue("optimized")));

    // Each child element except "sqls" and "param-mappings" is one database-specific SQL. If only
    // those two kinds of child are present, nothing is stored and getSqlConfig will throw.
    int count = config.getChildNodesCount();//多约数据库敏感配置处理
    if(count != 0) {
      SqlConfig sqlConfig = null;
      for(int i = 0 ; i < count ; i++){
        CMBRXMLNode sql = config.getChildNode(i);
        //多组SQL配置及参数映射节点不作为数据库专属SQL处理
        if("sqls".equals(sql.getNodeName())){
          continue;
        }else if("param-mappings".equals(sql.getNodeName())){
          continue;
        }
        sqlConfig = this.parseSQLConfig(sql);
        this.sql.add(sql.getNodeName().toLowerCase(),sqlConfig);
      }
    } else {
      // Without children, the node's own text is the single SQL, stored as "default" so that it
      // serves any dialect through the index-0 fallback.
      SqlConfig sqlConfig = this.parseSQLConfig(config);
      this.sql.add("default",sqlConfig);
    }
  }

  private SqlConfig parseSQLConfig(CMBRXMLNode config) {
    SqlConfig sqlConfig = new SqlConfig();
    String dataSource = config.getAttributeValue("datasource");
    sqlConfig.setDataSource(dataSource);
    String seqcmdId = config.getAttributeValue("seqcmdid");
    sqlConfig.setSeqcmdid(seqcmdId);
    String idField = config.getAttributeValue("idfield");
    sqlConfig.setIdfield(idField);

    //单个SQL语句
    String dynamic = config.getAttributeValue("type");
    if("dynamic".equalsIgnoreCase(dynamic)){//动态SQL，这里实行动态生成
      sqlConfig.setSql(DynSQLStatement.parseSQlStatementConfig(config));
      sqlConfig.setDynamic(true);
    } else
      sqlConfig.setSql(this.parseNormalSQlStatementConfig(config));

    // A missing or invalid proxy class is only reported and logged; the config is still returned,
    // without a proxy.
    try {
      sqlConfig.setProxy( (SqlProxy) ReflectSupport.newObject(config.
          getAttributeValue("proxy")));
    }
    catch (Throwable e) {
      System.err.println("\t读取SQL配置失败:给定的代理类不存在或非法!");
      EventLog.exceptionLog(e);
    }
    return sqlConfig;
  }

  protected Object parseNormalSQlStatementConfig(CMBRXMLNode sqlNode) {
    String sql = sqlNode.getNodeValue();
    if (sql.startsWith("const:")) {
      // 6 is the length of "const:". The constant's value is stored behind a leading "@", e.g.
      // "const:X" becomes "@" followed by the value of X.
      sql = sql.substring(6);
      sql = new StringBuffer("@").append(ConstantUtil.getConst(sql)).toString();
    }
    return sql;
  }

  /**
   * Same lookup and first-entry fallback as getSqlConfig, but this returns null instead of
   * throwing when the command has no entries.
   */
  public SqlProxy getSqlProxy(Dialect dialect){
    String key = dialect.getDBMSType().toLowerCase();
    SqlConfig config = (SqlConfig)sql.get(key);
    if(config == null && sql.size() > 0)
      config = (SqlConfig)sql.get(0);

    if(config != null)
      return config.getProxy();
    return null;
  }


  public String getId() {
    return id;
  }
  public void setId(String id) {
    this.id = id;
  }
  public String getCacheKey() {
    return cacheKey;
  }
  public void setCacheKey(String cacheKey) {
    this.cacheKey = cacheKey;
  }
  public String getCacheTimeout() {
    return cacheTimeout;
  }
  public void setCacheTimeout(String cacheTimeout) {
    this.cacheTimeout = cacheTimeout;
  }
  public String getSid() {
    return sid;
  }
  public void setSid(String sid) {
    this.sid = sid;
  }
  public boolean isOptimized() {
    return optimized;
  }
  public void setOptimized(boolean optimized) {
    this.optimized = optimized;
  }
  public String getCacheScope() {
    return cacheScope;
  }
  public void setCacheScope(String cacheScope) {
    this.cacheScope = cacheScope;
  }

  /**
   * 获取缓存时的前缀范围限定信息
   */
  public String getCacheScopePre(){
    // Example: scope "User" (in any case) gives "user[{p:login.userid}]", while an unknown or
    // empty scope gives "" with no brackets.
    String pre = "";
    // 用户
    if ("user".equalsIgnoreCase(cacheScope))
      pre = "user[{p:login.userid}";
    // 部门
    else if ("department".equalsIgnoreCase(cacheScope))
      pre = "department[{p:login.department}";
    // 公司
    else if ("company".equalsIgnoreCase(cacheScope))
      pre = "company[{p:login.company}";
    else //公共
      return "";
    return new StringBuffer(pre).append("]").toString();
  }

  public String getCacheGroup() {
    return cacheGroup;
  }
  public void setCacheGroup(String cacheGroup) {
    this.cacheGroup = cacheGroup;
  }
  public String getEqualParametersId() {
    return equalParametersId;
  }
  public void setEqualParametersId(String equalParametersId) {
    this.equalParametersId = equalParametersId;
  }
}
