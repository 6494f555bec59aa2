/*
 * Runs simple table queries on the database connection held by EntityManager, and hands out
 * insert, update and delete builders bound to that same connection. Single-row, list and scalar
 * reads build "select ... from table" text and append the condition text from a ConditionPart.
 * Single-row and list reads first pass the condition through getRealWhere, which rewrites its
 * where part through a SecurityContext for the current login when the system parameter loadsubdata
 * is "1". Paged reads go to DataPage, and sequence IDs to GenerateUID.
 */
package org.zenlavo.business;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.EntityManager;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.util.ConditionPart;
import org.zenlavo.dao.util.DeleteSQL;
import org.zenlavo.dao.util.InsertSQL;
import org.zenlavo.dao.util.UpdateSQL;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SysParameters;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.security.SecurityContext;

public class BaseDAO extends EntityManager {
  
  protected EventLog logger;

  public BaseDAO(DBConnection dbConnection, UserLogin login) {
    super(dbConnection, login);
  }

  public DeleteSQL getDeleteSQL(String tableName) {
    return new DeleteSQL(dbConnection, tableName);
  }

  public UpdateSQL getUpdateSQL(String tableName) {
    return new UpdateSQL(dbConnection, tableName);
  }

  public InsertSQL getInsertSQL(String tableName) {
    return new InsertSQL(dbConnection, tableName);
  }

  /**
   * The condition text is appended straight after the table name without going through
   * getRealWhere, so it must bring its own leading space and keyword. A null part or an empty
   * condition gives an unfiltered query, and the result is whatever queryObject returns.
   */
  public String executeScaler(String tableName, String target, ConditionPart part) throws
      CMBRSQLException {
    String sql = new StringBuffer("select ").append(target).append(" from ").
        append(tableName).
        toString();
    String where = "";
    if (part != null) {
      where = part.getConditionPart();
    }
    if (!where.equals("")) {
      sql = new StringBuffer(sql).append(where).toString();
    }
    DBCommand cmd = dbConnection.buildCommand();
    cmd.addSQL(sql);
    return cmd.queryObject();

  }

  public CommonVO selectSingle(String tableName, ConditionPart part) throws
      CMBRSQLException {
    return (CommonVO) select(tableName, part, true);
  }

  public VOList selectList(String tableName, ConditionPart part) throws
      CMBRSQLException {
    return (VOList) select(tableName, part, false);
  }

  /**
   * When bSingle is true, the result is a CommonVO filled by the query, or null when executeQuery
   * reports zero rows. When it is false, the result is a VOList, which may be empty.
   */
  private Object select(String tableName, ConditionPart part, boolean bSingle) throws
      CMBRSQLException {
    String where = "";
    if (part != null) {
      where = part.getConditionPart();
    }
    DBCommand cmd = dbConnection.buildCommand();
    String sql = new StringBuffer("select * from ").append(tableName).toString();
    if (!where.equals("")) {
      sql = new StringBuffer(sql).append(getRealWhere(tableName, where)).toString();
    }
    cmd.addSQL(sql);
    if (bSingle) {
      CommonVO vo = new CommonVO();
      if (cmd.executeQuery(vo) > 0) {
        return vo;
      }
      else {
        return null;
      }
    }
    else {
      VOList lst = new VOList();
      cmd.executeQuery(lst);
      return lst;
    }

  }

  /**
   * The ID comes from GenerateUID on this DAO's own connection.
   */
  public String getSeqID(String target) throws CMBRSQLException {
    return GenerateUID.genUID(dbConnection, target);
  }

  public PageInfo selectPage(VOList voList, String querySql, int rowCount,
      int nPageIndex, boolean optimized) throws CMBRSQLException {
    return selectPage(voList, querySql, rowCount, nPageIndex, -1, optimized);
  }
  
  public PageInfo selectPage(VOList voList, String querySql, int rowCount,
                             int nPageIndex) throws CMBRSQLException {
    return selectPage(voList, querySql, rowCount, nPageIndex, -1, false);
  }

  /**
   * A page size of zero or below, such as the -1 passed by the shorter overloads, is never set, so
   * DataPage keeps its own page size.
   */
  public PageInfo selectPage(VOList voList, String querySql, int rowCount,
                             int nPageIndex, int nPageSize, boolean optimized) throws CMBRSQLException {
      DataPage dp = new DataPage(dbConnection);
      if (nPageSize > 0)
        dp.setPageSize(nPageSize);
      return dp.getPageData(voList, querySql, rowCount, nPageIndex, optimized);
    }


  protected String getRealWhere(String tableName, String expression) throws
      CMBRSQLException {
    SysParameters params = SystemConfig.getSysParameters();
    String value = params.getParameter("loadsubdata");
    // Any other value returns the condition text exactly as given.
    if (value.equals("1")) {
      SecurityContext sCxt = new SecurityContext(this.login);
      //过滤 order by 语句
      String wherePart = getWhereOnly(expression);
      String orderPart = getOrderOnly(expression);

      //获取SQL查询条件
      String realWherePart = sCxt.getWhereByExpression(tableName, wherePart);
      // The rewritten where part and the order part are joined by a space, then trimmed and given
      // one leading space so the result can follow the table name directly. For example, parts "W"
      // and "" give " W".
      String ret = new StringBuffer(String.valueOf(realWherePart))
          .append(" ").append(orderPart).toString();
      return new StringBuffer(" ").append(ret.trim()).toString();
    }
    return expression;
  }

}
