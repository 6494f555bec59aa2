/*
 * Pages a query in memory over a scroll-insensitive JDBC result set instead of a temp table, so it
 * takes no lock and needs no user login. It strips the paging marker, jumps straight to the first
 * wanted row, and copies rows up to end into CommonVO objects that share one schema. A second
 * statement counts all rows by wrapping the query as a subquery. SQLException is rethrown as
 * CMBRSQLException, and both statements and result sets are closed quietly in finally.
 */
package org.zenlavo.dao.dialect;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.DBSchema;
import org.zenlavo.fcl.vo.ResultSetToVO;
import org.zenlavo.fcl.vo.VOList;

public class Sybase3Dialect extends Sybase2Dialect {

	protected PageInfo executePageQuery(DBConnection con, String sql,
			int start, int end, VOList lst, PageInfo pageInfo)
			throws CMBRSQLException {

		Statement st = null;
		Statement st2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;

		try {
			Connection connection = con.getConnection();

			st = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			// The marker goes with its leading comma, so "select a,$datapageplaceholder$ from t"
			// runs as "select a from t".
			String realSql = StringUtil.replaceAll(sql, ",$datapageplaceholder$","");

			EventLog.sqlLog(new StringBuffer(String.valueOf(realSql)).append("  分页参数：start="
					+ start + ";end=" + end).toString());

			rs = st.executeQuery(realSql);
			int index = start;

			// absolute() is 1-based, so start=20 lands on row 21, and the loop reads while
			// index<end, giving rows 21 to 30 for end=30. When start is past the last row,
			// absolute returns false and the list stays empty.
			if (rs.absolute(index + 1)) {
				DBSchema dbSchema = ResultSetToVO.getSchema(rs);
				CommonVO vo = new CommonVO();
				ResultSetToVO.toCommonVO(dbSchema, vo, rs);
				lst.add(vo);
				index++;

				while (index < end && rs.next()) {
					index++;
					vo = new CommonVO();
					ResultSetToVO.toCommonVO(dbSchema, vo, rs);
					lst.add(vo);
				}
			}

			// The alias is there because Sybase needs a name on a derived table in the from
			// clause.
			String countSql = new StringBuffer("select count(*) from (")
					.append(realSql).append(") TEMP_EXPPAGEQUERY").toString();
			st2 = connection.createStatement();
			rs2 = st2.executeQuery(countSql);
			rs2.next();
			pageInfo.rowCount = rs2.getInt(1);
			pageInfo.list = lst;
			return pageInfo;
		} catch (SQLException sqlE) {
			throw new CMBRSQLException(sqlE);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e1) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e1) {
				}
			}
			if (rs2 != null) {
				try {
					rs2.close();
				} catch (SQLException e1) {
				}
			}
			if (st2 != null) {
				try {
					st2.close();
				} catch (SQLException e1) {
				}
			}
		}

	}

}
