package org.zenlavo.dao.sqlproxy;

import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.dao.ormapping.SqlConfig;

/**
 * 查询代理：BizDataAdapter的getString/getVO/query/getSeqs在SQL配置了代理类时调用。
 */
public interface QueryProxy extends SqlProxy {
  /**
   * 执行查询
   * @param adapter 调用的数据适配器(可取得当前连接)
   * @param param 查询参数(getSeqs时为序列个数Integer)
   * @param config 当前数据库对应的SQL配置
   * @return getString返回String，getVO返回CommonVO，query返回VOList，getSeqs返回String[]
   * @throws Exception 非CMBRSQLException的异常由调用方包装为CMBRSQLException
   */
  public Object handle(BizDataAdapter adapter, Object param, SqlConfig config) throws Exception;
}
