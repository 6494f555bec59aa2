package org.zenlavo.business.transaction;

/**
 *事务接口：封装数据库连接事务的控制操作
 */

public interface Transaction {
    /**
     * 事务的启用
     * @throws Exception
     */
    void beginTransaction() throws Exception;

    /**
     * 事务的回滚
     */
    void rollback();

    /**
     * 事务提交
     * @throws Exception
     */
    void commit() throws Exception;

    /**
     * 对事务就行滚回标识
     * @throws Exception
     */
    void setRollbackOnly() throws Exception;
}
