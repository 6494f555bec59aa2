/*
 * Wraps database errors in the framework's base exception. Only the SQLException constructor
 * copies the SQL state and vendor error code; the message and cause constructors leave the field
 * defaults below.
 */
package org.zenlavo.dao;

import java.sql.SQLException;

import org.zenlavo.fcl.exceptions.BaseException;

/***
 * 对系统的SQL操作进行异常捕获处理其的封装处理
 * 获取数据库的状态和编码;
 */
public final class CMBRSQLException extends BaseException {

    /**
     * These defaults are what the getters return when the exception was not built from a
     * SQLException.
     */
    private String state = "";
    private int vendorCode = 0;

    /**
     * 构造函数
     * @param message
     */
    public CMBRSQLException(String message) {
        super(message);
    }

    public CMBRSQLException(Throwable cause) {
        super(cause);
    }

    /**
     * 构造函数：对SQLException进行处理
     * @param sqlE
     */
    public CMBRSQLException(SQLException sqlE) {
        super(sqlE);
        this.state = sqlE.getSQLState();
        this.vendorCode = sqlE.getErrorCode();
    }

    /**
     * 获取错误的SQL状态
     * @return
     */
    public String getSQLState() {
        return state;
    }

    /**
     * 获取错误的编码
     * @return
     */
    public int getErrorCode() {
        return vendorCode;
    }
}
