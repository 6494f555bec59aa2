/*
 * Abstract base for per-database SQL behaviour, plus a static registry from a database-type string
 * to a dialect class. getDialect creates a new instance by reflection on every call and returns
 * null for an unregistered type. Subclasses supply paging, test SQL, date expressions and row
 * limits. The base genUID keeps counters in a SYS_MAXID table, while the quote, null, subquery and
 * page-count methods give defaults that subclasses may override.
 */
package org.zenlavo.dao.dialect;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.vo.VOList;

/**
 * 表示与特定数据库特性相关的信息.
 */
public abstract class Dialect {
	public static final String MSSQL = "mssql";
	public static final String DB2 = "db2";
	public static final String ORACLE = "oracle";
	public static final String MYSQL = "mysql";
	public static final String SYBASE = "sybase";
	public static final String SYBASE2 = "sybase2";
	public static final String SYBASE3 = "sybase3";

	/**
	 * 注册的dialect列表
	 */
	private static final Map dialects = new HashMap();

	public static void registerDialect(String dbmsType, Class dialectClass) {
		dialects.put(dbmsType, dialectClass);
	}

	public static Dialect getDialect(String dbmsType) {
		Class cls = (Class) dialects.get(dbmsType);
		if (cls != null)
			return (Dialect) ReflectSupport.newObject(cls, new Object[0]);
		return null;
	}

	static {
		// Runs once at class initialization, so these built-in entries exist before any getDialect
		// call; a later registerDialect with the same key, such as one from DialectConfig,
		// overrides them.
		registerDialect("mssql", MSSQLDialect.class);
		registerDialect("db2", DB2Dialect.class);
		registerDialect("oracle", OracleDialect.class);
		registerDialect("mysql", MySQLDialect.class);
		registerDialect("sybase", SybaseDialect.class);
		registerDialect("sybase2", Sybase2Dialect.class);
		registerDialect("sybase3", Sybase3Dialect.class);
	}

	/**
	 * 获取标识该dialect所依赖的数据库类型名称.
	 * 
	 * @return String
	 */
	public abstract String getDBMSType();
	public abstract String getTopSelectSql(String sql,int toprow);
	
	/**
	 * 获取相应数据库的测试语句
	 */
	public abstract String getTestSql();

	/**
	 * 生成一组唯一ID号.
	 * 
	 * @param strTarget ID号的用途,通常是相关的表名,由这个参数控制不同类型的ID号是相互独立的.
	 * @param nCount 创建ID号个数,大于等于0
	 * @return 一组ID号，其长度一定为nCount；nCount为0时，返回长度为0的数组.
	 * @throws CMBRSQLException
	 *  DB错误时将被抛出.
	 */
	public String[] genUID(DBConnection dbConnection, String strTarget, int nCount) throws CMBRSQLException {
		String[] rets = new String[nCount];
		long nRet = 1;
		// Starting equal to the caller's connection means that if cloning throws, the catch and
		// finally blocks neither roll back nor close the caller's connection.
		DBConnection curDbConnection = dbConnection;
		try {
			curDbConnection = dbConnection.cloneDBConnection();
			// The clone gets its own serializable transaction, so the read of MAXID and its update
			// commit apart from any transaction the caller has open.
			curDbConnection.setConIsolation(DBConnection.TRANSACTION_SERIALIZABLE);
			curDbConnection.beginTran();
			DBCommand cmd = curDbConnection.buildCommand();
			String sql = (new StringBuffer("SELECT MAXID FROM SYS_MAXID WHERE TARGET='")).append(strTarget).append("'").toString();
			cmd.addSQL(sql);
			String maxId = cmd.queryObject();
			// No row yet for this target: the row is created with MAXID = nCount and nRet stays 1,
			// so nCount 3 yields IDs 1, 2, 3.
			if (maxId == null) {
				cmd = curDbConnection.buildCommand();
				sql = (new StringBuffer("INSERT INTO SYS_MAXID(TARGET, MAXID) VALUES('")).append(strTarget).append("',").append(nCount).append(")").toString();
				cmd.addSQL(sql);
				cmd.executeUpdate();
			}
			else {
				cmd = curDbConnection.buildCommand();
				// With a stored MAXID of 100 and nCount 5, the row becomes 105 and nRet = 105 - 5
				// + 1 = 101, giving IDs 101 to 105.
				nRet = (new Long(maxId)).longValue();
				nRet += nCount;
				sql = (new StringBuffer("UPDATE SYS_MAXID SET MAXID= ")).append(nRet).append(" WHERE TARGET='").append(strTarget).append("'").toString();
				cmd.addSQL(sql);
				cmd.executeUpdate();
				nRet = (nRet - nCount) + 1;
			}
			// The reserved range is committed before the strings are built, so later failures
			// cannot give the same numbers out again.
			curDbConnection.commitTran();
			for (int i = 0; i < nCount; i++) {
				long ret = nRet + i;
				rets[i] = String.valueOf(ret);
			}
			return rets;
		} catch (CMBRSQLException sqlE) {
			// Only the cloned connection is rolled back or closed; the caller's connection is
			// never touched here.
			if (curDbConnection != dbConnection)
				curDbConnection.rollbackTran();
			throw sqlE;
		} finally {
			if (curDbConnection != dbConnection)
				curDbConnection.close();
		}
	}

	/**
	 * 执行分页查询.
	 * @param voList 数据返回对象
	 * @param querySql 查询sql
	 * @param nStart 首行前一行标号
	 * @param nEnd 末行行标号
	 * @param pageInfo 分页信息
	 */
	public abstract PageInfo getPage(DBConnection dbConnection, VOList voList, String querySql, int nStart, int nEnd, PageInfo pageInfo, boolean optimized) throws CMBRSQLException;

	/**
	 * 返回sql字符串的起始字符.
	 */
	public String openQuote() {
		return "'";
	}

	/**
	 * 返回sql字符串的终止字符.
	 */
	public String closeQuote() {
		return "'";
	}

	/**
	 * 提供sql的null部分.
	 */
	public String getNullString() {
		return "null";
	}

	/**
	 * 获取相应数据库下的日期格式
	 */
	public abstract String getDateString(String date, String format);

	/**
	 * 获取相应数据库下的当前日期
	 */
	public abstract String getDate();

	public boolean supportSubQuery() {
		return true;
	}

	/**
	 * 是否需要自己计算分页
	 */
	public boolean calPageCountSelf() {
		return false;
	}
}
