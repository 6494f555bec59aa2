package org.zenlavo.dao.sqlproxy;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.dao.ormapping.SqlConfig;

/**
 * 保存代理：BizDataAdapter的update/delete在SQL配置了代理类时调用。
 */
public interface SaveProxy extends SqlProxy {
  /**
   * 执行保存(更新/删除)
   * @param adapter 调用的数据适配器
   * @param param 保存参数
   * @param config 当前数据库对应的SQL配置
   * @return 影响的行数
   * @throws CMBRSQLException
   */
  public int handle(BizDataAdapter adapter, Object param, SqlConfig config) throws CMBRSQLException;
}
