/*
 * Implements the DataSource by keeping a data source name in the dataSource property and asking
 * DBConnectionFactory for a DBConnection on each request. The plain JDBC getConnection returns the
 * Connection held by that DBConnection.
 */
package org.zenlavo.integration.spring.dao;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;

/**
 * 文 件 名： EXPDataSourceImpl.java 文件功能： 数据源接口的实现
 */
public class EXPDataSourceImpl implements EXPDataSource
{

    public EXPDataSourceImpl()
    {
    }

    public DBConnection getDBConnection() throws CMBRSQLException
    {
       // A DBConnection is requested from the factory on every call, keyed by the configured name,
       // which defaults to the empty string.
       return DBConnectionFactory.createDBConnection(this.dataSource);
    }

    /**
     * The login timeout is always reported as zero, and setLoginTimeout ignores its argument.
     */
    public int getLoginTimeout() throws SQLException
    {
        return 0;
    }

    public void setLoginTimeout(int seconds) throws SQLException
    {
    }

    /**
     * Each call wraps standard output in a new PrintWriter, and setLogWriter ignores what it is
     * given.
     */
    public PrintWriter getLogWriter() throws SQLException
    {
        return new PrintWriter(System.out);
    }

    public void setLogWriter(PrintWriter out) throws SQLException
    {
    }

    public Connection getConnection() throws SQLException
    {
        try
        {
            return this.getDBConnection().getConnection();
        }
        catch(CMBRSQLException sqlE)
        {
            sqlE.printStackTrace();
            // The factory's exception is printed, then rethrown as a SQLException that carries
            // only its message.
            throw new SQLException(sqlE.getMessage());
        }
    }

    public Connection getConnection(String username, String password)
            throws SQLException
    {
        // Username and password are not used; the configured data source name alone selects the
        // connection.
        return getConnection();
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
    {
        throw new java.sql.SQLFeatureNotSupportedException();
    }

    public Object unwrap(Class iface) throws SQLException
    {
        // Returns this object when it is an instance of the requested type, and otherwise throws a
        // SQLException.
        if (iface.isInstance(this))
            return this;
        throw new SQLException("not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    protected String dataSource = "";

    public String getDataSource(){
        return dataSource;
    }

    public void setDataSource(String dataSource){
        this.dataSource = dataSource;
    }
}
