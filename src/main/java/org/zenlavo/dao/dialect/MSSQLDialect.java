/*
 * SQL Server dialect. Paging copies the whole query result into a connection-local temp table with
 * an IDENTITY row number, reads the requested number range, then drops the table. Because the
 * inner ORDER BY cannot decide the page order, its columns are stripped of table prefixes and
 * reapplied to the temp-table read.
 */
package org.zenlavo.dao.dialect;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.fcl.util.CMBRUtil;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.VOList;

public class MSSQLDialect extends Dialect {
	public MSSQLDialect() {
		super();
	}

	public String getTestSql() {
		return "select getdate()";
	}

	public String getDateString(String date, String format) {
		return new StringBuffer("'").append(date).append("'").toString();
	}

	//nEnd > 分页开始-1
	public PageInfo getPage(DBConnection dbConnection, VOList voList, String querySql, int nStart, int nEnd, PageInfo pageInfo, boolean optimized) throws CMBRSQLException {
		//取出order by子句,去掉列名的表名前缀,留给临时表查询使用
		String ordrbyStr = "";
		// Only lowercase "order by" is found; each comma item loses everything up to its first
		// dot. "order by BASE_USER.COMPANYID asc, BASE_USER.DEPARTMENTID asc" becomes "order by
		// COMPANYID asc,DEPARTMENTID asc", and an item with no dot stays whole.
		if (querySql.lastIndexOf("order by") != -1) {
			ordrbyStr = querySql.substring(querySql.lastIndexOf("order by"));
			// substring(8) drops the eight characters of "order by".
			ordrbyStr = ordrbyStr.trim().substring(8);
			ordrbyStr = ordrbyStr.trim();
			String[] orderAry = ordrbyStr.split(",");
			ordrbyStr = "";
			for (int i = 0; i < orderAry.length; i++) {
				if (i == orderAry.length - 1) {
					ordrbyStr += orderAry[i].substring(orderAry[i].indexOf(".") + 1);
				} else {
					ordrbyStr += orderAry[i].substring(orderAry[i].indexOf(".") + 1) + ",";
				}
			}

			ordrbyStr = "order by " + ordrbyStr;
		}
		//子查询中没有TOP时在select后补上TOP
		if (querySql.indexOf("TOP") == -1) {
			// Index 6 is just after the word select, so the query must start with it and no
			// leading space. A TOP lets SQL Server accept an ORDER BY inside the derived table;
			// the check for "TOP" is case-sensitive.
			int index = 6;
			querySql = StringUtil.insertStr2SpecifyIndex(" TOP 999999999 ", querySql, index);
		}
		//生成#临时表名
		String uid = CMBRUtil.getUID();
		// The "#" prefix makes a local temporary table seen only by this connection, and the fresh
		// UID keeps names from clashing.
		uid = "#" + uid;
		// IDENTITY(int,1,1) numbers the copied rows from 1 in insertion order.
		String sql = (new StringBuffer("select IDENTITY(int,1,1) as PAGESORTID, TEMP_EXPPAGEQUERY.*  into ")).append(uid).append(" from (").append(querySql).append(") TEMP_EXPPAGEQUERY").toString();
		DBCommand cmd = dbConnection.buildCommand();
		cmd.addSQL(sql);
		cmd.executeUpdate();
		sql = (new StringBuffer("select * from ")).append(uid).toString();
		sql += " where PAGESORTID > " + nStart + " and PAGESORTID <= ";
		sql += nEnd;
		// The stripped order-by fits the temp table, whose columns have no table prefixes.
		sql += " " + ordrbyStr;
		cmd.addSQL(sql);
		cmd.executeQuery(voList);
		//删除临时表
		sql = (new StringBuffer("drop table ")).append(uid).toString();
		cmd.addSQL(sql);
		cmd.executeUpdate();
		return pageInfo;
	}

	public String getDate() {
		return "GetDate()";
	}

	public String getDBMSType() {
		return MSSQL;
	}

	/**
	 * Runs the order-by rewrite on a fixed string and prints the result.
	 */
	public static void main(String args[]) {
		String querySql = "order by BASE_USER.COMPANYID asc,    BASE_USER.DEPARTMENTID    asc";
		String ordrbyStr = "";
		ordrbyStr = querySql.substring(querySql.lastIndexOf("order by"));
		ordrbyStr = ordrbyStr.trim().substring(8);
		ordrbyStr = ordrbyStr.trim();
		String[] orderAry = ordrbyStr.split(",");
		querySql = "";
		for (int i = 0; i < orderAry.length; i++) {
			if (i == orderAry.length - 1) {
				querySql += orderAry[i].substring(orderAry[i].indexOf(".") + 1);
			} else {
				querySql += orderAry[i].substring(orderAry[i].indexOf(".") + 1) + ",";
			}
		}
		querySql = "order by " + querySql;

		System.out.println(querySql);
	}
	
	public String getTopSelectSql(String sql,int toprow){
		sql=sql.trim();
		// The first six characters, expected to be select, are replaced, so "select a from t" with
		// 10 becomes "SELECT TOP 10  a from t".
		sql=sql.substring(6,sql.length());
		sql="SELECT TOP "+toprow+" "+sql;
		return sql;
	}	
}
