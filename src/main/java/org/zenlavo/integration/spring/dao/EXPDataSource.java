/*
 * Extends the JDBC DataSource with a method that returns the project's DBConnection wrapper and
 * may throw CMBRSQLException.
 */
package org.zenlavo.integration.spring.dao;

import javax.sql.DataSource;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;

/**
 * 文 件 名： EXPDataSource.java
 * 文件功能： 数据源接口
 */
public interface EXPDataSource extends DataSource{
    
    
    public DBConnection getDBConnection() throws CMBRSQLException;
    

}
