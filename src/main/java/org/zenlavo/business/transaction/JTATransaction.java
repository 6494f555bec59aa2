/*
 * Runs a distributed transaction through a JTA UserTransaction that the constructor looks up once
 * by JNDI name and keeps for all later calls. The begin and commit calls are passed to it and
 * logged, and a missing UserTransaction makes them throw. Rollback never throws, and
 * setRollbackOnly hands the rollback-only mark to the transaction manager.
 */
package org.zenlavo.business.transaction;

import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

import org.zenlavo.fcl.security.EventLog;

/**
 * JTA Transaction实现
 */
public class JTATransaction implements Transaction {

    protected UserTransaction userTransaction;
    protected String jndiName = null;

    /***
     * 构造方法，初始化UserTransaction
     */
    public JTATransaction(String jndiName) {
        this.jndiName = jndiName;
        try {
            InitialContext initCtx = new InitialContext();
            // Any failure here, including a bad name or a value that is not a UserTransaction,
            // becomes a RuntimeException with a fixed message.
            userTransaction = (UserTransaction) initCtx.lookup(jndiName);
        } catch (Exception e) {
            throw new RuntimeException("Error to create UserTransaction!");
        }
    }

    public JTATransaction() {
        this("/userTransaction");
    }

    /**
     * 初始化事务（调用UserTransaction接口）
     * @throws Exception
     */
    public void beginTransaction() throws Exception {
        // The field is null here only if the JNDI lookup itself returned null.
        if (userTransaction != null) {
            userTransaction.begin();
            EventLog.debugLog("[分布式事务]--begin jta-transaction");
        } else {
            throw new RuntimeException("Error to create UserTransaction!");
        }
    }

    /***
     * 数据处理出错回滚操作
     */
    public void rollback() {
        if (userTransaction != null) {
            try {
                userTransaction.rollback();
                EventLog.debugLog("[分布式事务]--rollback jta-transaction");
            } catch (Exception e) {
            }
        }
    }

    /***
     * 事务提交
     * @throws Exception
     */

    public void commit() throws Exception {
        if (userTransaction != null) {
            userTransaction.commit();
            EventLog.debugLog("[分布式事务]--commit jta-transaction");
        } else {
            throw new RuntimeException("transaction is null!");
        }
    }

    /***
     * 设置只进行事务回滚标识
     * @throws Exception
     */
    public void setRollbackOnly() throws Exception {
        if (userTransaction != null) {
            // Unlike the JDBC version, the mark lives in the transaction manager, so under JTA a
            // later commit cannot complete normally.
            userTransaction.setRollbackOnly();
        }
    }

}
