/*
 * Fills lookup values into value objects. For a field that holds an id, it finds the metadata row
 * whose first column equals that id. It copies that row's second column into "<field>_label", and
 * each column from index 1 on into "<field>.<column>". The metadata rows come from a SQL id run
 * through BizDataAdapter on this converter's connection. They are cached per instance under the
 * data source plus "_" plus the resolved SQL text, so repeated conversions with the same query run
 * it only once. The IDataConverter overloads hand each object to a callback instead.
 */
package org.zenlavo.business;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.DataVO;
import org.zenlavo.fcl.vo.VOList;

public class DataConverter {

  //用于历史数据
  private Map datas = new HashMap();
  private DBConnection dbConnection = null;

  /**
   * Keys are lowercased on both put and get, so lookups ignore the case of the SQL text.
   */
  private void addHistory(String key, Object value) {
    datas.put(key.toLowerCase(), value);
  }

  private VOList getFromHistory(String key) {
    return (VOList) datas.get(key.toLowerCase());
  }

  public DataConverter(DBConnection dbConnection) {
    this.dbConnection = dbConnection;
  }

  public DBConnection getDBConnection() {
    return this.dbConnection;
  }

  public void convert(String fieldName, String sqlID, VOList lst) throws
      CMBRSQLException {
    convert(fieldName, sqlID, lst, null);
  }

  public void convert(String fieldName, String sqlID, VOList lst, Object params) throws
      CMBRSQLException {
    if (lst == null)
      return;
    BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
    // The SQL and cache key are resolved once before the loop, so all items share one lookup
    // query. The same params drive both the key and the query.
    String metaSql = dataAdapter.getSql(sqlID, params);
    String key = dataAdapter.getDBConnection().getDataSource();
    key = new StringBuffer(String.valueOf(key)).append("_").append(metaSql).toString();
    int count = lst.count();
    for (int i = 0; i < count; i++) {
      convert(dataAdapter, fieldName, sqlID, key, lst.get(i), params);
    }
  }

  public void convert(String fieldName, VOList metaList, VOList lst) throws
      CMBRSQLException {
    if (lst == null)
      return;
    int count = lst.count();
    for (int i = 0; i < count; i++) {
      convertVOByMetaList(fieldName, lst.get(i), metaList);
    }
  }

  public void convert(String fieldName, String sqlID, DataVO vo, Object params) throws
      CMBRSQLException {
    BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
    String metaSql = dataAdapter.getSql(sqlID, params);
    String key = dataAdapter.getDBConnection().getDataSource();
    key = new StringBuffer(String.valueOf(key)).append("_").append(metaSql).toString();
    convert(dataAdapter, fieldName, sqlID, key, vo, params);
  }

  public void convert(String fieldName, String sqlID, DataVO vo) throws
      CMBRSQLException {
    convert(fieldName, sqlID, vo, null);
  }

  public void convert(IDataConverter converter, DataVO vo) throws
      CMBRSQLException {
    if (converter != null)
      converter.convert(new BizDataAdapter(dbConnection), vo);
  }

  public void convert(IDataConverter converter, VOList lst) throws
      CMBRSQLException {
    if (lst == null)
      return;
    int count = lst.count();
    if (count <= 0)
      return;
    if (converter != null) {
      BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
      for (int i = 0; i < count; i++) {
        converter.convert(dataAdapter, lst.get(i));
      }
    }
  }

  protected void convert(BizDataAdapter dataAdapter, String fieldName,
                         String sqlID,
                         String key, DataVO vo, Object params) throws
      CMBRSQLException {
    VOList lst = this.getFromHistory(key);
    // On a cache miss the query runs. A null result is not cached, so the next item queries again.
    if (lst == null) {
      lst = dataAdapter.query(sqlID, params);
      if (lst != null)
        addHistory(key, lst);
    }
    convertVOByMetaList(fieldName, vo, lst);
  }

  /**
   * For example, field "deptId" holding "10", with the row (10, Sales, HQ) keyed id, name, loc,
   * sets "deptid_label" and "deptid.name" to "Sales" and "deptid.loc" to "HQ". With no match, vo
   * is left unchanged.
   */
  private void convertVOByMetaList(String fieldName, DataVO vo, VOList lst) {
    if (lst == null || vo == null)
      return;
    String id = vo.getData(fieldName);
    CommonVO sourceVO = getVOByID(lst, id);
    if (sourceVO != null) {
      vo.setData(new StringBuffer(fieldName.toLowerCase())
                 .append("_label").toString(), sourceVO.getString(1));
      String[] fields = sourceVO.listKeys();
      int len = fields.length;
      for (int i = 1; i < len; i++) {
        vo.setData(new StringBuffer(fieldName.toLowerCase()).append(".").
                   append(fields[i]).toString(), sourceVO.getString(i));
      }
    }
  }

  private CommonVO getVOByID(VOList lst, String id) {
    int count = lst.count();
    for (int i = 0; i < count; i++) {
      CommonVO vo = lst.get(i);
      // Exact string match on column 0. The first matching row wins.
      if (id.equals(vo.getString(0)))
        return vo;
    }
    return null;
  }

}
