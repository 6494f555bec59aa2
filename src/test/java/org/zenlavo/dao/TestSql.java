/*
 * Runs one SQL statement on a named data source, opening a connection for the call and closing it
 * in finally. Text that starts with "select", after trimming and ignoring case, returns the first
 * column of the first row. Any other statement returns its affected-row count as a string. The
 * one-argument form uses the "" source name.
 */
package org.zenlavo.dao;

/**
 * 测试共用：在指定数据源上执行一条SQL（查询取第一行第一列，其他语句返回影响行数）。
 */
public class TestSql {
	public static String run(String dataSource, String sql) throws CMBRSQLException {
		DBConnection con = DBConnectionFactory.createDBConnection(dataSource);
		try {
			DBCommand cmd = con.buildCommand();
			cmd.addSQL(sql);
			// Only a leading "select" counts as a query; any other statement goes through
			// executeUpdate.
			if (sql.trim().toLowerCase().startsWith("select"))
				return cmd.queryObject();
			return String.valueOf(cmd.executeUpdate());
		} finally {
			con.close();
		}
	}

	public static String run(String sql) throws CMBRSQLException {
		return run("", sql);
	}
}
