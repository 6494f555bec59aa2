/*
 * Wraps one DBConnection so callers can begin, commit and roll back a JDBC transaction through the
 * Transaction interface. beginTransaction applies the optional isolation level before starting.
 * commit either commits or, once setRollbackOnly has been called, rolls back instead. With a null
 * connection every operation does nothing.
 */
package org.zenlavo.business.transaction;

import org.zenlavo.dao.DBConnection;

/**
 * Transaction 的JDBC实现
 */
public class JDBCTransaction implements Transaction {
    /***
     * 数据库连接
     */
    protected DBConnection dbConnection = null;
    /***
     * ISO隔离级别，-1表示不设置
     */
    protected int isoGrade = -1;
    /**
     * 只进行滚回操作
     */
    protected boolean bRollBackOnly = false;

    /***
     * 设置当前的数据库连接
     * @param dbConnection DBConnection
     * @param isoGrade int 隔离级别
     */
    public JDBCTransaction(DBConnection dbConnection, int isoGrade) {
        this.dbConnection = dbConnection;
        this.isoGrade = isoGrade;
    }

    public JDBCTransaction(DBConnection dbConnection) {
        this(dbConnection, -1);
    }

    /**
     * 启用事务
     * @throws Exception
     */
    public void beginTransaction() throws Exception {
        if (dbConnection != null) {
            // The value -1 (the default from the one-argument constructor) skips the isolation
            // call, so the connection keeps its current level.
            if (isoGrade != -1) {
                dbConnection.setConIsolation(isoGrade);
            }
            dbConnection.beginTran();
        }
    }

    /**
     *进行事务提交
     * @throws Exception
     */
    public void commit() throws Exception {
        if (dbConnection != null) {
            // Once the flag is set, nothing in this class clears it, so every later commit on this
            // object becomes a rollback.
            if (bRollBackOnly) {
                rollback();
            } else {
                dbConnection.commitTran();
            }
        }
    }

    /**
     * 事务回滚
     */
    public void rollback() {
        if (dbConnection != null) {
            dbConnection.rollbackTran();
        }
    }

    /**
     * 只进行在事务中限制，提交的时候只实现回滚操作
     * @throws Exception
     */
    public void setRollbackOnly() throws Exception {
        bRollBackOnly = true;
    }

}
