package org.zenlavo.dao.datasource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnectionFactory;

public class JdbcDataSource implements DataSource {
    private PrintWriter printWriter = null;

    private String dataSourceName = "";

    /**
     * Login timeouts are not supported; always returns zero.
     *
     * @return the data source login timeout
     * @throws SQLException if a database access error occurs
     */
    public int getLoginTimeout() throws SQLException {
        return 0;
    }

    /**
     * Login timeouts are not supported; the given value is ignored.
     *
     * @param seconds the data source login time limit
     * @throws SQLException if a database access error occurs.
     */
    public void setLoginTimeout(int seconds) throws SQLException {

    }

    /**
     * Retrieves the log writer for this <code>DataSource</code> object.
     * If no log writer has been set, a writer to standard output is returned.
     *
     * @return the log writer for this data source
     * @throws SQLException if a database access error occurs
     * @see #setLogWriter
     */
    public PrintWriter getLogWriter() throws SQLException {
        if (printWriter != null) {
            return printWriter;
        } else {
            return new PrintWriter(System.out);
        }
    }


    public boolean equals(Object obj) {
        if (obj instanceof JdbcDataSource) {
            return this.dataSourceName.equals(((JdbcDataSource) obj).getDataSourceName());

        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.dataSourceName.hashCode();
    }

    public String toString() {
        return new StringBuffer("dataSourceName=").append(getDataSourceName()).toString();
    }

    /**
     * Sets the log writer for this <code>DataSource</code> object to the given
     * <code>PrintWriter</code> object.
     *
     * @param out the new log writer
     * @throws SQLException if a database access error occurs
     * @see #getLogWriter
     */
    public void setLogWriter(PrintWriter out) throws SQLException {
        this.printWriter = out;
    }

    public Connection getConnection() throws SQLException {
        try {
            return DBConnectionFactory.createDBConnection(dataSourceName).getConnection();
        } catch (CMBRSQLException e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        }
    }

    public Connection getConnection(String username, String password) throws SQLException {
        return getConnection();
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException();
    }

    public Object unwrap(Class iface) throws SQLException {
        if (iface.isInstance(this))
            return this;
        throw new SQLException("not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        return iface.isInstance(this);
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }
}
