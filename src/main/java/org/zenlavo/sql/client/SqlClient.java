/*
 * Runs named SQL statements against one data source through a BizDataAdapter, either on its own
 * connection or inside a transaction kept per thread. Each operation gets its connection from
 * getDBConnection, which returns the thread's open transaction connection for this data source if
 * there is one and a fresh connection otherwise. Afterwards close() releases only a connection
 * that is not the thread's transaction connection. startTransaction stores a new connection in a
 * thread-local map, and commitTransaction or rollbackTransaction must then be called on the same
 * thread to end it, close it and remove it.
 */
package org.zenlavo.sql.client;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

public class SqlClient {
 
    /**
     * Static per-thread map from resolved data source name to the connection with an open
     * transaction, so every SqlClient on one thread whose data source resolves to the same name
     * shares that transaction.
     */
    private static final ThreadLocal tranLocal = new ThreadLocal(); // 当前线程中各数据源打开的事务连接
    
    private String dataSource = "";
    /**
     * Prefix handed to each BizDataAdapter through setSqlIdPre.
     */
    private String sqlPackage = "";
    public SqlClient(String dataSource) {
        super();
        this.dataSource = dataSource;        
    }
    
    public SqlClient() {
        super();
    }
    
    public void importSqlPackage(String sqlPackage) {
        this.sqlPackage = sqlPackage;
    }
    
    /**
     * Registers the new connection before setting isolation and beginning the transaction; the put
     * replaces any connection already registered under the same key.
     */
    public void startTransaction(int isolation) throws CMBRSQLException {
        DBConnection dbConnection = this.newDBConnection();
        this.getSessionConnections().put(this.getDataSourceKey(), dbConnection);
        
        // -1 keeps the connection's own isolation level and is what startTransaction() passes.
        if (isolation!=-1) {
            dbConnection.setConIsolation(isolation);            
        }
        dbConnection.beginTran();                
    }
    
    public void startTransaction() throws CMBRSQLException {
        this.startTransaction(-1);
    }
    
    /**
     * Does nothing when this thread has no transaction connection for the data source; removing
     * the entry afterwards makes later calls open fresh connections again.
     */
    public void commitTransaction()  throws  CMBRSQLException {
        DBConnection dbConnection = this.getSessionConnection(); 
        if (dbConnection!=null){
            dbConnection.commitTran();
            dbConnection.close();
            this.getSessionConnections().remove(this.getDataSourceKey());
        }
    }
    
    /**
     * Same steps as commitTransaction but rolls back; also a no-op when no transaction connection
     * is registered.
     */
    public void rollbackTransaction() {
        DBConnection dbConnection = this.getSessionConnection(); 
        if (dbConnection!=null){
            dbConnection.rollbackTran();
            dbConnection.close();
            this.getSessionConnections().remove(this.getDataSourceKey());
        }        
    }
    
    protected DBConnection newDBConnection() throws CMBRSQLException {
        return DBConnectionFactory.createDBConnection(dataSource); 
    }
    
    /**
     * Statements join the thread's transaction when one exists; a newly created connection has to
     * be released through close().
     */
    protected DBConnection getDBConnection() throws CMBRSQLException {
        DBConnection con = this.getSessionConnection(); 
        if (con==null){
            con = newDBConnection();
        }
        return con;
    }
    
    /**
     * Checks the thread's map rather than con itself, so the registered transaction connection
     * stays open until commit or rollback, while a stand-alone connection is closed.
     */
    private void close(DBConnection con){
        if (this.getSessionConnection()==null){
            con.close();
        }
    }
    
    protected DBConnection getSessionConnection() {
       return (DBConnection) this.getSessionConnections().get(this.getDataSourceKey());         
    }
    
    /**
     * Creates the map on first use in each thread.
     */
    private Map getSessionConnections() {
        Map connections = (Map) tranLocal.get();
        if (connections==null){
            connections = new HashMap();
            tranLocal.set(connections);
        }
        return connections;
    }
    
    /**
     * Key is the real name from DBConnectionFactory, so two data source names that resolve to the
     * same real name share one transaction entry.
     */
    private String getDataSourceKey() {
        return DBConnectionFactory.getRealDataSourceName(dataSource);
    }
    
    /**
     * The connection and adapter are obtained before try, and finally hands the connection to
     * close(), whatever the adapter throws; the other statement methods follow the same pattern.
     */
    public int update(String sqlid, Object params) throws CMBRSQLException {
        DBConnection dbConnection = this.getDBConnection();
        BizDataAdapter dataAdapter =this.getDataAdapter(dbConnection);
        try {
            return dataAdapter.update(sqlid, params);
        } finally {
            this.close(dbConnection);
        }
    }
        
    /**
     * Builds a new adapter for each call, bound to the given connection and carrying the current
     * sqlPackage prefix.
     */
    private BizDataAdapter getDataAdapter(DBConnection dbConnection) {
        BizDataAdapter dataAdapter = new BizDataAdapter(dbConnection);
        dataAdapter.setSqlIdPre(sqlPackage);
        return dataAdapter;
    }
    
    /**
     * Runs through the adapter's update method, exactly as update does.
     */
    public int delete(String sqlid, Object params) throws CMBRSQLException {
        DBConnection dbConnection = this.getDBConnection();
        BizDataAdapter dataAdapter =this.getDataAdapter(dbConnection);
        try {
            return dataAdapter.update(sqlid, params);
        } finally {
            this.close(dbConnection);
        }            
    }
    
    public VOList query(String sqlid, Object params) throws CMBRSQLException {
        DBConnection dbConnection = this.getDBConnection();
        BizDataAdapter dataAdapter =this.getDataAdapter(dbConnection);
        try {
            return dataAdapter.query(sqlid, params);
        } finally {
            this.close(dbConnection);
        }                
    }
    
    public String getString(String sqlid, Object params) throws CMBRSQLException{
        DBConnection dbConnection = this.getDBConnection();
        BizDataAdapter dataAdapter =this.getDataAdapter(dbConnection);
        try {
            return dataAdapter.getString(sqlid, params);
        } finally {
            this.close(dbConnection);
        }                        
    }
    
    public String getSeq(String sqlid, Object params) throws CMBRSQLException {
        DBConnection dbConnection = this.getDBConnection();
        BizDataAdapter dataAdapter =this.getDataAdapter(dbConnection);
        try {
            return dataAdapter.getSeq(sqlid, params);
        } finally {
            this.close(dbConnection);
        }                                
    }    
    
    public CommonVO getVO(String sqlid, Object params) throws CMBRSQLException {
        DBConnection dbConnection = this.getDBConnection();
        BizDataAdapter dataAdapter =this.getDataAdapter(dbConnection);
        try {
            return dataAdapter.getVO(sqlid, params);
        } finally {
            this.close(dbConnection);
        }       
    }
    
    /**
     * Only the page index is passed, so the adapter picks the page size.
     */
    public PageInfo pageQuery(String sqlid, Object params, int pageIndex)
            throws CMBRSQLException {        
        DBConnection dbConnection = this.getDBConnection();
        BizDataAdapter dataAdapter =this.getDataAdapter(dbConnection);
        try {
            return dataAdapter.getPageData(sqlid, params, pageIndex);
        } finally {
            this.close(dbConnection);
        }       
    }    
    
    /**
     * Passes a literal 0 ahead of pageIndex and pageSize to the adapter's five-argument
     * getPageData.
     */
    public PageInfo pageQuery(String sqlid, Object params, int pageIndex, int pageSize)
            throws CMBRSQLException {
        DBConnection dbConnection = this.getDBConnection();
        BizDataAdapter dataAdapter =this.getDataAdapter(dbConnection);
        try {
            return dataAdapter.getPageData(sqlid, params, 0, pageIndex, pageSize);
        } finally {
            this.close(dbConnection);
        }
    }  
}
