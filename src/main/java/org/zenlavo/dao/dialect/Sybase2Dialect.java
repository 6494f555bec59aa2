/*
 * Pages a query by rebuilding a per-user "#" temp table on every call, then reading one slice by
 * its PageSortID identity column and taking the highest PageSortID as the row count. Unlike
 * SybaseDialect, it keeps no record of earlier queries, so each call drops and refills the table
 * while holding the same DUAL_DATAPAGELOGC lock.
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

public class Sybase2Dialect extends SybaseDialect {

	protected PageInfo executePageQuery(DBConnection con, String sql,
			int start, int end, VOList lst, PageInfo pageInfo)
			throws CMBRSQLException {

		synchronized (DUAL_DATAPAGELOGC) {
			UserLogin login = SystemConfig.getUserLogin();
			String userId = login.getUserID();
			String tempTableName = TempTableUtil.genTempTableNameByUserID(userId);
			tempTableName = new StringBuffer("#").append(tempTableName).toString();
			DBCommand cmd = con.buildCommand();
			cmd.addSQL(new StringBuffer("drop table ")
					.append(tempTableName).toString());
			// The drop fails when no such temp table exists yet, as on the first page query of a
			// session, and the error is swallowed so the rebuild can go on.
			try {
				cmd.executeUpdate();
			} catch (Exception e) {
			}
			String realSql;

			String[] subSelect = sql.split("(?i)\\bunion(\\s+all)?\\b");
			if (subSelect.length > 1) {
				realSql = subSelect[0];
				// The first part creates the table through select-into, and each later part adds
				// its rows with a plain insert.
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

			String tempSql;
			tempSql = new StringBuffer("select * from ").append(tempTableName)
					.append(" where PageSortID>? and PageSortID<=?").toString();
			cmd = con.buildCommand();
			cmd.addSQL(tempSql);
			cmd.addParamValue(start);
			cmd.addParamValue(end);
			cmd.executeQuery(lst);
			pageInfo.list = lst;

			// For a 57-row table built here, max(PageSortID) comes back as 57, and that value
			// becomes rowCount.
			String countSql = new StringBuffer("select max(PageSortID) from ")
					.append(tempTableName).toString();
			cmd.addSQL(countSql);
			String count = cmd.queryObject();
			// An empty temp table makes max() return nothing, which is turned into a count of 0
			// before parsing.
			if (count == null || "".equals(count)) {
				count = "0";
			}
			pageInfo.rowCount = Integer.valueOf(count);
		}

		return pageInfo;
	}

}
