/*
 * Holds a JDBC Connection together with its data source name and the settings taken from a
 * DataSourceContext. The constructor resolves a Dialect from the context's DBMS type and stops at
 * once if none exists. After construction every field is read-only except refDataSource, which
 * setRefDataSource can replace.
 */
package org.zenlavo.dao;

import java.sql.Connection;

import org.zenlavo.dao.dialect.Dialect;

/**
 * <p>Description: 封装数据库连接属性信息</p>
 */
public final class ConnectionInfo {
    protected Connection con = null;
    protected String refDataSource = "";
    protected String DBMSType = "";
    protected String dataSource = "";
    protected String dbCode = "";
    protected boolean decode = false;
    protected boolean encode = false;
    protected Dialect dialect = null;

    /**
     * 构造方法：对参数进行初始化处理
     * @param con Connection
     * @param ds String
     * @param dsc DataSourceContext
     */
    public ConnectionInfo(Connection con, String ds, DataSourceContext dsc) {
        this.con = con;
        String dbmsType = dsc.getDbmsType();
        // The dialect is resolved before any field is assigned, so an unsupported type throws and
        // no object is ever built. dsc must not be null.
        Dialect dlt = Dialect.getDialect(dbmsType);
        if (dlt == null) {
            throw new RuntimeException("暂不支持该数据库类型，缺少dialect；数据库类型：" +
                dbmsType);
        }
        // Only the stored copy is lowercased; the dialect lookup above used the type as the
        // context gave it.
        this.DBMSType = dbmsType.toLowerCase();
        this.dataSource = ds;
        this.dbCode = dsc.getDbCode();
        this.decode = dsc.isDecode();
        this.encode = dsc.isEncode();
        this.dialect = dlt;
        this.refDataSource = dsc.getRefDataSource();
    }

    public Dialect getDialect() {
        return this.dialect;
    }

    public String getDbCode() {
        return this.dbCode;
    }

    public boolean isDecode() {
        return this.decode;
    }

    public boolean isEncode() {
        return this.encode;
    }

    public Connection getConnection() {
        return con;
    }

    public String getDBMSType() {
        return DBMSType;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getRefDataSource() {
        return this.refDataSource;
    }

    /**
     * This is the only setter, so a caller can point the object at a different reference data
     * source after construction.
     */
    public void setRefDataSource(String refDataSource) {
        this.refDataSource = refDataSource;
    }
}
