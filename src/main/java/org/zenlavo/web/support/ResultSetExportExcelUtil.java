/*
 * Runs a configured SQL command against a named data source and returns a list wrapping the
 * still-open result set. getVOList opens a connection on first use, renders the command's SQL for
 * that connection's dialect, logs it and runs it on a forward-only, read-only statement kept in a
 * field. close frees that statement and the connection, so call it after the list is read.
 */
package org.zenlavo.web.support;

import java.sql.ResultSet;
import java.sql.Statement;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.ormapping.CommandSQL;
import org.zenlavo.dao.ormapping.ORMappingUtil;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.vo.DataVO;
import org.zenlavo.fcl.vo.ResultSetVOListWrapper;
import org.zenlavo.fcl.vo.VOList;

public class ResultSetExportExcelUtil {
    private String dataSource = "";
    private String sqlId = "";
    private DBConnection dbConnection = null;
    /**
     * Each getVOList call replaces this, so close only closes the most recent statement.
     */
    private Statement st = null;
    
    public ResultSetExportExcelUtil(String dataSource,String sqlId) {
        this.dataSource = dataSource;
        this.sqlId = sqlId;
    }
    public VOList getVOList(DataVO params) throws Exception {
        // Later calls on the same instance reuse this connection.
        if(dbConnection == null ) dbConnection = DBConnectionFactory.createDBConnection(dataSource);
    
        CommandSQL cmdSQL = ORMappingUtil.getCommandSQL(sqlId);
    
        // An unknown sqlId fails here, before any statement is created.
        if (cmdSQL == null) throw new CMBRSQLException(new StringBuffer("\u547d\u4ee4[").append(sqlId).append("]\u672a\u5b9a\u4e49!").toString());
    
        String sql = cmdSQL.getSql(params,dbConnection.getDialect());
        EventLog.sqlLog(new StringBuffer("[SQL\u8bed\u53e5\u65e5\u5fd7]---").append(sql).toString());
		st = dbConnection.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
		//分批读取
		st.setFetchSize(50);	
		ResultSet rs = st.executeQuery(sql);

		ResultSetVOListWrapper voList = new ResultSetVOListWrapper();
		voList.setResultSet(rs);
		return voList;
    }
    /**
     * A failure while closing the statement is ignored, so the connection is still closed.
     */
    public void close() {
    	if(st!=null) {
    		try {
    			st.close();
    		} catch(Exception e) {
    		}
    	}
        if(dbConnection!=null) {
            dbConnection.close();
        }
    }
}
