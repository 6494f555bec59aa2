package org.zenlavo.dao;

import java.sql.Connection;

import org.zenlavo.dao.dialect.Dialect;

/***
 * 封装资源操作的接口
 *
 * <p>Description: CMBRC DBConnection封装数据库连接，完成事务管理和资源释放</p>
 */
public interface DBConnection {
    /**
     * 隔离级别：读未提交
     */
    public final static int TRANSACTION_READ_UNCOMMITTED = 0;
    /**
     * 隔离级别：读已提交
     */
    public final static int TRANSACTION_READ_COMMITTED = 1;
    /**
     * 隔离级别：可重复读
     */
    public final static int TRANSACTION_REPEATABLE_READ = 2;
    /**
     * 隔离级别：串行化
     */
    public final static int TRANSACTION_SERIALIZABLE = 3;

    /***
     * 获取当前连接的方言对象
     * @return Dialect 方言对象
     */
    public Dialect getDialect();

    /***
     * 根据连接复制一个新的DBConnection对象
     * @return DBConnection
     * @throws CMBRSQLException
     */
    public DBConnection cloneDBConnection() throws CMBRSQLException;

    /**
     * 获取原始的数据库连接
     * @return Connection
     */
    public Connection getConnection();

    /**
     * 开启事务功能
     */
    public void beginTran() throws CMBRSQLException;

    /**
     * 实现事务回滚操作
     */
    public void rollbackTran();

    /**
     * 实现事务的提交
     */
    public void commitTran() throws CMBRSQLException;

    /**
     * 设置事务只进行回滚
     */
    public void setRollBackOnly();

    /**
     * 获取数据库连接的状态标识
     */
    public int getStatus();

    /**
     * 封装公用的DBCommand
     * @return DBCommand
     */
    public DBCommand buildCommand();

    /**
     * 设置数据库连接的IsolationLevel
     * @param isolation int
     * @throws CMBRSQLException
     */
    public void setConIsolation(int isolation) throws CMBRSQLException;

    /**
     * 关闭DBConnection中的连接资源;
     */
    public void close();

    /**
     * 返回当前连接对应的数据源标识
     * @return String
     */
    public String getDataSource();

    /**
     * 获取当前数据库连接的相关参照数据源
     * @return String
     */
    public String getRefDataSource();

    /**
     * 命令转换处理，根据方言将原命令转换为数据库适用的方式
     * @param command 操作命令；一般为SQL语句
     * @return String 适用SQL
     * @throws CMBRSQLException
     */
    public String getCommandSQL(String command) throws CMBRSQLException;
}
