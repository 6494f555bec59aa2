/*
 * MySQL dialect. Paging adds SQL_CALC_FOUND_ROWS and LIMIT, then reads FOUND_ROWS() on the same
 * command to fill pageInfo.rowCount. IDs come from SYS_MAXID through LAST_INSERT_ID on the
 * caller's connection, with no separate transaction. calPageCountSelf returns true and
 * getTopSelectSql appends LIMIT.
 */
package org.zenlavo.dao.dialect;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.fcl.vo.VOList;

public class MySQLDialect extends Dialect {
	public MySQLDialect() {
		super();
	}

	public String getTestSql() {
		return "select now()";
	}

	public String getDateString(String date, String format) {
		return new StringBuffer("'").append(date).append("'").toString();
	}

	public PageInfo getPage(DBConnection dbConnection, VOList voList, String querySql, int nStart, int nEnd, PageInfo pageInfo, boolean optimized) throws CMBRSQLException {
		String sqlOld = "";
		StringBuffer buf = new StringBuffer(querySql.trim());
		// Position 7 is just past "select ", so the trimmed query must begin with that word. LIMIT
		// takes an offset and a count: nStart 20 and nEnd 30 give "limit 20,10", which is rows 21
		// to 30.
		sqlOld = buf.insert(7, " SQL_CALC_FOUND_ROWS ").toString();
		long offset = nEnd - nStart;
		String sql = (new StringBuffer(sqlOld)).append(" limit ").append(nStart).append(",").append(offset).toString();
		DBCommand cmd = dbConnection.buildCommand();
		cmd.addSQL(sql);
		cmd.executeQuery(voList);
		// FOUND_ROWS() reports the total the previous SQL_CALC_FOUND_ROWS query would have had
		// without LIMIT, so it must run next on the same session.
		cmd.addSQL("select FOUND_ROWS()");
		String rCount = cmd.queryObject();
		pageInfo.rowCount = (new Integer(rCount)).intValue();
		return pageInfo;
	}

	public String getDate() {
		return "NOW()";
	}

	public String getDBMSType() {
		return MYSQL;
	}

	public String[] genUID(DBConnection dbConnection, String strTarget, int nCount) throws CMBRSQLException {
		String rets[] = new String[nCount];
		long nRet = 1;
		// Targets are stored lower-cased, so names that differ only in case share one counter.
		String target = strTarget.toLowerCase();
		DBConnection curDbConnection = dbConnection;
		try {
			String sql = null;
			DBCommand cmd = curDbConnection.buildCommand();
			sql = (new StringBuffer("SELECT count(*) FROM SYS_MAXID WHERE TARGET='")).append(target).append("'").toString();
			cmd.addSQL(sql);
			String count = cmd.queryObject();
			// A new target is inserted with MAXID = nCount and nRet stays 1, giving IDs 1 to
			// nCount.
			if ("0".equals(count)) {
				cmd = curDbConnection.buildCommand();
				sql = (new StringBuffer("INSERT INTO SYS_MAXID(TARGET, MAXID) VALUES('")).append(target).append("',").append(nCount).append(")").toString();
				cmd.addSQL(sql);
				cmd.executeUpdate();
			}
			else {
				cmd = curDbConnection.buildCommand();
				nRet += nCount;
				// LAST_INSERT_ID(expr) stores the new MAXID as this session's value within the
				// same update. The next select therefore reads this connection's result: 100 plus
				// nCount 5 gives 105, and nRet 101 gives IDs 101 to 105.
				sql = (new StringBuffer("UPDATE SYS_MAXID SET MAXID= LAST_INSERT_ID(MAXID+")).append(nCount).append(") WHERE TARGET='").append(target).append("'").toString();
				cmd.addSQL(sql);
				cmd.executeUpdate();
				sql = "select LAST_INSERT_ID()";
				cmd.addSQL(sql);
				nRet = (new Long(cmd.queryObject())).longValue();
				nRet = (nRet - nCount) + 1;
			}
			for (int i = 0; i < nCount; i++) {
				long ret = nRet + i;
				rets[i] = (new StringBuffer()).append(ret).toString();
			}

			return rets;
		} catch (CMBRSQLException sqlE) {
			throw sqlE;
		}
	}
		
	//需要自己计算分页
	public boolean calPageCountSelf(){
		// Tells callers this dialect asks to compute paging itself; getPage above already sets
		// rowCount.
		return true;
	}
	
	public String getTopSelectSql(String sql,int toprow){
		return sql+" LIMIT "+toprow;
	}
}
