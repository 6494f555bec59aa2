/*
 * Template base class for CRUD operations whose data source and SQL package come from subclasses.
 * Each public method opens its own connection through DBConnectionFactory and builds a
 * BizDataAdapter that uses the package as its SQL id prefix. It then runs a fixed statement id
 * ("Delete", "Select", "PageQuery", "Query" or "Update") and closes the connection in finally.
 * Writes run inside a transaction that is rolled back on failure and the exception rethrown. Reads
 * then call overridable after-hooks with a DataConverter on the same still-open connection, so
 * subclasses can enrich results before the connection closes.
 */
package org.zenlavo.business;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.DataVO;
import org.zenlavo.fcl.vo.VOList;

public abstract class BaseLogicEx {

  protected abstract String getSqlPacakge();

  protected abstract String getDataSource();

  protected DBConnection getDBConnection() throws CMBRSQLException {
    return DBConnectionFactory.createDBConnection(getDataSource());
  }

  /**
   * Returns 1 when the transaction commits. Any failure is rethrown, so the value is not a count
   * of affected rows.
   */
  public int delete(DataVO param) throws Exception {
    int count = 0;
    DBConnection dbConnection = getDBConnection();
    try {
      dbConnection.beginTran();
      BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
      dataAdapter.setSqlIdPre(getSqlPacakge());
      delete(param, dataAdapter);
      dbConnection.commitTran();
      count = 1;
    }
    catch (Exception e) {
      // Rolls back before rethrowing so the caller sees the original exception. The finally block
      // closes the connection on both paths.
      dbConnection.rollbackTran();
      throw e;
    }
    finally {
      dbConnection.close();
    }
    return count;
  }

  protected void delete(DataVO param, BizDataAdapter dataAdapter) throws
      CMBRSQLException {
    dataAdapter.delete("Delete", param);
  }

  /**
   * All items are deleted in one transaction, so a failure on any item also undoes the items
   * deleted before it. Returns the number of items in the list, not rows affected.
   */
  public int delete(VOList param) throws Exception {
    int count = 0;
    DBConnection dbConnection = getDBConnection();
    try {
      BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
      dataAdapter.setSqlIdPre(getSqlPacakge());
      dbConnection.beginTran();
      count = param.count();
      for (int i = 0; i < count; i++) {
        delete(param.get(i), dataAdapter);
      }
      dbConnection.commitTran();
    }
    catch (Exception e) {
      dbConnection.rollbackTran();
      throw e;
    }
    finally {
      dbConnection.close();
    }
    return count;
  }

  /**
   * Runs no transaction. afterSelect runs before close so that hook code can still query through
   * the converter's connection.
   */
  public CommonVO select(DataVO param) throws Exception {
    CommonVO vo = null;
    DBConnection dbConnection = getDBConnection();
    try {
      BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
      dataAdapter.setSqlIdPre(getSqlPacakge());
      vo = dataAdapter.getVO("Select", param);
      DataConverter converter = new DataConverter(dbConnection);
      afterSelect(converter, vo, param);
    }
    finally {
      dbConnection.close();
    }
    return vo;

  }

  /**
   * Empty hook for subclasses that do not need the query parameter. The three-argument version
   * delegates here.
   */
  protected void afterSelect(DataConverter converter, CommonVO vo) throws
      CMBRSQLException {
  }

  protected void afterSelect(DataConverter converter, CommonVO vo, Object param) throws
      CMBRSQLException {
    afterSelect(converter, vo);
  }

  public PageInfo pageQuery(int pageIndex, DataVO param) throws Exception {
    DBConnection dbConnection = getDBConnection();
    try {
      BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
      dataAdapter.setSqlIdPre(getSqlPacakge());
      PageInfo pageInfo = dataAdapter.getPageData("PageQuery",
                                                  param, pageIndex);
      // Hooks receive only the current page's list, not the whole result.
      afterPageQuery(new DataConverter(dbConnection), pageInfo.list, param);
      return pageInfo;
    }
    finally {
      dbConnection.close();
    }
  }

  protected void afterPageQuery(DataConverter converter, VOList lst) throws
      CMBRSQLException {
  }

  protected void afterPageQuery(DataConverter converter, VOList lst,
                                Object param) throws CMBRSQLException {
    afterPageQuery(converter, lst);
  }

  public VOList query(DataVO param) throws Exception {
    DBConnection dbConnection = getDBConnection();
    try {
      BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
      dataAdapter.setSqlIdPre(getSqlPacakge());
      VOList lst = dataAdapter.query("Query", param);
      afterQuery(new DataConverter(dbConnection), lst, param);
      return lst;
    }
    finally {
      dbConnection.close();
    }
  }

  protected void afterQuery(DataConverter converter, VOList lst) throws
      CMBRSQLException {
  }

  /**
   * Calls afterPageQuery first, so an override of afterPageQuery also applies to plain query
   * results. It then calls the two-argument afterQuery.
   */
  protected void afterQuery(DataConverter converter, VOList lst, Object param) throws
      CMBRSQLException {
    afterPageQuery(converter, lst, param);
    afterQuery(converter, lst);
  }

  /**
   * Runs an arbitrary statement id under the package prefix, with no after-hook.
   */
  public VOList query(String id, DataVO param) throws Exception {
    DBConnection dbConnection = getDBConnection();
    try {
      BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
      dataAdapter.setSqlIdPre(getSqlPacakge());
      return dataAdapter.query(id, param);
    }
    finally {
      dbConnection.close();
    }
  }

  public int update(DataVO param) throws CMBRSQLException {
    DBConnection dbConnection = getDBConnection();
    try {
      try {
        BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
        dbConnection.beginTran();
        dataAdapter.setSqlIdPre(getSqlPacakge());
        int ret = update(param, dataAdapter);
        // A negative result from the update hook counts as failure: the transaction is rolled back
        // but the value is still returned. Zero or more is committed.
        if (ret < 0) {
          dbConnection.rollbackTran();
        }
        else {
          dbConnection.commitTran();
        }
        return ret;
      }
      catch (CMBRSQLException e) {
        dbConnection.rollbackTran();
        throw (e);
      }
    }
    finally {
      dbConnection.close();
    }
  }

  /**
   * Default hook that runs the "Update" statement. Overrides can run several statements inside the
   * caller's transaction.
   */
  protected int update(DataVO param, BizDataAdapter dataAdapter) throws
      CMBRSQLException {
    return dataAdapter.update("Update", param);
  }

  /**
   * Unlike the public update, no transaction is begun here.
   */
  protected int update(String sqlId, DataVO param) throws CMBRSQLException {
    DBConnection dbConnection = getDBConnection();
    try {
      BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
      dataAdapter.setSqlIdPre(getSqlPacakge());
      return dataAdapter.update(sqlId, param);
    }
    finally {
      dbConnection.close();
    }
  }

  protected int delete(String sqlId, DataVO param) throws CMBRSQLException {
    DBConnection dbConnection = getDBConnection();
    try {
      BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
      dataAdapter.setSqlIdPre(getSqlPacakge());
      return dataAdapter.delete(sqlId, param);
    }
    finally {
      dbConnection.close();
    }
  }

}
