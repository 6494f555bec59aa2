package org.zenlavo.dao.sqlproxy;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.dao.ormapping.SqlConfig;

/**
 * 分页查询代理：BizDataAdapter.getPageData在SQL配置了代理类时调用。
 */
public interface PageQueryProxy extends SqlProxy {
  /**
   * 获取分页数据
   * @param adapter 调用的数据适配器
   * @param convertedSql 已替换参数的SQL语句
   * @param config 当前数据库对应的SQL配置
   * @param param 查询参数
   * @param pageIndex 页号
   * @param pageSize 每页行数
   * @param rowCount 总行数(0为未知)
   * @return 分页信息
   * @throws CMBRSQLException
   */
  public PageInfo getPageData(BizDataAdapter adapter, String convertedSql, SqlConfig config,
                              Object param, int pageIndex, int pageSize, int rowCount) throws CMBRSQLException;
}
