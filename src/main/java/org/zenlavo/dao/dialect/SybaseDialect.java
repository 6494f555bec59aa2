/*
 * Supplies Sybase SQL pieces and pages queries through a session temp table named "#" plus a
 * per-user name. executePageQuery copies the query into that table with an added PageSortID
 * identity column through intoTempTable, reads one slice by PageSortID and counts the table.
 * TempTableUtil.tempTables remembers the hash of the last paged SQL for each user and data source,
 * so later pages of the same query reuse the filled table.
 */
package org.zenlavo.dao.dialect;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.TempTableUtil;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.vo.VOList;

public class SybaseDialect extends Dialect{

	public String getTestSql() {
		return "select getdate()";
	}

	public String getDate() {
		return "getdate()";
	}

	/**
	 * The format argument is not used: the date text is only wrapped in single quotes, so x
	 * becomes 'x'.
	 */
	public String getDateString(String date, String format) {

		return new StringBuffer("'").append(date).append("'").toString();
	}

	public String getDBMSType() {
		return "sybase";
	}

	public PageInfo getPage(DBConnection dbConnection, VOList voList,
			String querySql, int nStart, int nEnd, PageInfo pageInfo,
			boolean optimized) throws CMBRSQLException {
		return executePageQuery(dbConnection, querySql, nStart, nEnd, voList,
				pageInfo);
	}

	public boolean supportSubQuery() {
		return  false;
	}

	/**
	 * The marker shows where intoTempTable puts the identity column. It is also the lock for
	 * paging here and in Sybase2Dialect, so those page queries run one at a time in this JVM.
	 */
	public static final String DUAL_DATAPAGELOGC="$datapageplaceholder$";

	protected PageInfo executePageQuery(DBConnection con, String sql,
			int start, int end, VOList lst, PageInfo pageInfo)
			throws CMBRSQLException {

		synchronized (DUAL_DATAPAGELOGC) {

			UserLogin login = SystemConfig.getUserLogin();
			String userId = login.getUserID();

			// The referenced data source is used unless it is an empty string.
			String ds=con.getRefDataSource();
			if("".equals(ds)){
				ds=con.getDataSource();
			}

			String key=TempTableUtil.getTempTableSaveKey(userId, ds);
			String priorTemptableID = (String)TempTableUtil.tempTables.get(key);
			// The map takes the new hash before the build, so the next call compares against this
			// query.
			String newTemptableID = String.valueOf(sql.hashCode());
			TempTableUtil.tempTables.put(key, newTemptableID);
			boolean bCreateTempTable = true;

			String tempTableName = TempTableUtil.genTempTableNameByUserID(userId);
			// In Sybase, a "#" prefix makes the table private to the current session.
			tempTableName=new StringBuffer("#").append(tempTableName).toString();

			DBCommand cmd = con.buildCommand();
			cmd.addSQL(new StringBuffer("select object_id('").append(tempTableName)
					.append("')").toString());
			String existTempTable = cmd.queryObject();

			if (existTempTable == null || "".equals(existTempTable))
				existTempTable = "0";
			else
				existTempTable = "1";

			// The table is kept only when the SQL hash matches the previous call and object_id
			// found the table. In every other case it is dropped if present and then rebuilt.
			if (newTemptableID.equals(priorTemptableID)
					&& "1".equals(existTempTable)) {
				bCreateTempTable = false;
			}

			if (bCreateTempTable) {
				if ("1".equals(existTempTable)) {

					cmd.addSQL(new StringBuffer("drop table ")
							.append(tempTableName).toString());
					cmd.executeUpdate();
				}
				String realSql;

				// Splits on UNION or UNION ALL in any letter case. "select a from t1 union select
				// a from t2" gives two parts: the first creates the table and the second runs as
				// "insert into #name select a from t2".
				String[] subSelect = sql.split("(?i)\\bunion(\\s+all)?\\b");
				if (subSelect.length > 1) {
					realSql = subSelect[0];
					intoTempTable(con, realSql, tempTableName);

					for (int i = 1; i < subSelect.length; i++) {

						realSql = subSelect[i];
						realSql = new StringBuffer("insert into ").append(
								tempTableName).append(" ").append(realSql)
								.toString();
						cmd = con.buildCommand();
						cmd.addSQL(realSql);
						cmd.executeUpdate();
					}

				} else {
					intoTempTable(con, sql, tempTableName);
				}
			}

			String tempSql;
			// PageSortID starts at 1, so start=20 and end=30 return rows 21 to 30.
			tempSql = new StringBuffer("select * from ").append(tempTableName)
					.append(" where PageSortID>? and PageSortID<=?").toString();
			cmd = con.buildCommand();
			cmd.addSQL(tempSql);
			cmd.addParamValue(start);
			cmd.addParamValue(end);
			cmd.executeQuery(lst);
			pageInfo.list = lst;

			String countSql = new StringBuffer("select count(*) from ").append(
					tempTableName).toString();
			cmd.addSQL(countSql);
			pageInfo.rowCount = Integer.valueOf(cmd.queryObject());
		}

		return pageInfo;
	}

	protected void intoTempTable(DBConnection con, String sql,
			String tempTableName) throws CMBRSQLException {
		String lowSql = sql.toLowerCase();
		StringBuffer buf = new StringBuffer(sql);

		// A marker found after the first character is replaced by "PageSortID=identity(10) into
		// #name". Without one, ",PageSortID=identity(10) into #name" goes before the first " from
		// ", found case-insensitively, so "select a from t" becomes "select
		// a,PageSortID=identity(10) into #name  from t". With neither, the SQL runs unchanged.
		int index=buf.indexOf(DUAL_DATAPAGELOGC);
		if(index>0){
			buf.replace(index, index+DUAL_DATAPAGELOGC.length(), new StringBuffer("PageSortID=identity(10) into ").append(tempTableName).append(" ").toString());
		}
		else{
			int fromIndex = lowSql.indexOf(" from ");
			if(fromIndex>0){
				buf.insert(fromIndex,new StringBuffer(",PageSortID=identity(10) into ").append(tempTableName).append(" ").toString());
			}
		}


		DBCommand cmd = con.buildCommand();
		cmd.addSQL(buf.toString());
		cmd.executeUpdate();
	}

	public boolean calPageCountSelf() {
		return true;
	}

	public String getTopSelectSql(String sql, int toprow) {
		return null;
	}

}
