/*
 * Checks the paging, top-row and id SQL that each database dialect generates, mostly without those
 * databases. A dynamic proxy stands in for DBConnection and DBCommand, records every addSQL text
 * in sqls and answers queryObject with the answer field. Tests set answer and failUpdate before
 * calling the dialect, then compare sqls entries by position. The last two tests run on the local
 * database, because the SYS_MAXID scheme and the sybase3 row count need a real one.
 */
package org.zenlavo.dao.dialect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.TestSql;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

/**
 * 本机没有这些数据库：以记下SQL的连接取得各方言生成的分页与取号SQL。
 */
public class DialectSqlTest {
	/**
	 * Holds every SQL text passed to addSQL, in call order, from the connection proxy and all the
	 * command proxies it builds.
	 */
	private final List sqls = new ArrayList();
	/**
	 * This is what every queryObject call returns. In idSqlOfOtherDialects it is read as the
	 * current MAXID, so two new ids come out as 8 and 9.
	 */
	private String answer = "7";
	/**
	 * When true, executeUpdate throws, as a failed insert would.
	 */
	private boolean failUpdate;

	@BeforeClass
	public static void start() {
		// 平台须在记下SQL的用例写日志之前启动（MariaDB 上的用例也要用它）
		TestHome.start();
	}

	/**
	 * One handler serves the connection and each command, so commands append to the same list.
	 * cloneDBConnection returns the proxy itself, so a dialect that clones still records into it.
	 * Any other method returns 0 if it is declared int and null otherwise.
	 */
	private DBConnection recorder() {
		InvocationHandler h = new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws CMBRSQLException {
				String name = m.getName();
				if ("addSQL".equals(name))
					sqls.add(args[0]);
				if ("buildCommand".equals(name))
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DBCommand.class }, this);
				if ("cloneDBConnection".equals(name))
					return proxy;
				if ("queryObject".equals(name))
					return answer;
				if ("executeUpdate".equals(name) && failUpdate)
					throw new CMBRSQLException("insert failed");
				Class t = m.getReturnType();
				return t == int.class ? new Integer(0) : null;
			}
		};
		return (DBConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DBConnection.class }, h);
	}

	private String page(String type, String sql) throws Exception {
		sqls.clear();
		// Asks for the rows after 10 up to 20, which the expected SQL shows as PageSortID > 10 and
		// <= 20. Only the first recorded statement is returned; later ones are read from sqls.
		Dialect.getDialect(type).getPage(recorder(), new VOList(), sql, 10, 20, new PageInfo(), false);
		return (String) sqls.get(0);
	}

	@Test
	public void pageSqlOfOtherDialects() throws Exception {
		String sql = "select ID, NAME from T order by T.ID";
		assertEquals("select * from (select rownum as PageSortID , TEMP_EXPPAGEQUERY.*  from (" + sql
				+ ") TEMP_EXPPAGEQUERY) where PageSortID > 10 and PageSortID<=20", page("oracle", sql));
		assertEquals("select * from (select row_number() over() as PageSortID, temptable.*  from (" + sql
				+ ") temptable) pagetable where PageSortID>10 and  PageSortID <= 20", page("db2", sql));
		// mssql issues three statements: fill a # temporary table with an identity row number,
		// select the page from it, then drop it. The table name is cut from the first statement so
		// that the later two can be matched against it.
		String into = page("mssql", sql);
		assertEquals("select IDENTITY(int,1,1) as PAGESORTID, TEMP_EXPPAGEQUERY.*  into #",
				into.substring(0, into.indexOf('#') + 1));
		// 排序留在子查询中，行号按排序分配
		assertEquals(" from (select TOP 999999999  ID, NAME from T order by T.ID) TEMP_EXPPAGEQUERY",
				into.substring(into.indexOf(" from")));
		String table = into.substring(into.indexOf('#'), into.indexOf(" from"));
		assertEquals("select * from " + table + " where PAGESORTID > 10 and PAGESORTID <= 20 order by ID", sqls.get(1));
		assertEquals("drop table " + table, sqls.get(2));
	}

	@Test
	public void idSqlOfOtherDialects() throws Exception {
		sqls.clear();
		// queryObject always answers "7", so both oracle ids are 7, and the nextval select is the
		// second recorded statement.
		assertArrayEquals(new String[] { "7", "7" }, Dialect.getDialect("oracle").genUID(recorder(), "t_x", 2));
		assertEquals("select T_X.nextval from DUAL", sqls.get(1));
		sqls.clear();
		Dialect.getDialect("db2").genUID(recorder(), "t_x", 1);
		assertEquals("values nextval for T_X", sqls.get(0));
		sqls.clear();
		// 其余方言用 SYS_MAXID 表
		assertArrayEquals(new String[] { "8", "9" }, Dialect.getDialect("mssql").genUID(recorder(), "t_x", 2));
		assertEquals("SELECT MAXID FROM SYS_MAXID WHERE TARGET='t_x'", sqls.get(0));
		assertEquals("UPDATE SYS_MAXID SET MAXID= 9 WHERE TARGET='t_x'", sqls.get(1));
	}

	@Test
	public void sybaseUnionPartsAreInsertedIntoTempTable() throws Exception {
		// A login is set before the sybase paging runs. The second call's assertions reuse the
		// table name t from the first call, so both calls must produce the same name.
		SystemConfig.setUserLogin(new UserLogin());
		page("sybase", "select A from T UNION select A from U");
		String t = ((String) sqls.get(1)).substring("drop table ".length());
		// Only the first UNION part becomes the select-into. Each later part becomes an insert
		// into the same table, for union all as well.
		assertEquals("select A,PageSortID=identity(10) into " + t + "  from T ", sqls.get(2));
		assertEquals("insert into " + t + "  select A from U", sqls.get(3));
		page("sybase2", "select union_id from T union all select A from U");
		assertEquals("select union_id,PageSortID=identity(10) into " + t + "  from T ", sqls.get(1));
		assertEquals("insert into " + t + "  select A from U", sqls.get(2));
	}

	@Test
	public void oracleCreatesMissingSequenceWithoutDebugLog() throws Exception {
		Logger debug = Logger.getLogger("DebugLog");
		Level level = debug.getLevel();
		// DebugLog is raised to INFO so the sequence is created while debug logging is off. The
		// finally block restores the earlier level.
		debug.setLevel(Level.INFO);
		try {
			answer = "0";
			Dialect.getDialect("oracle").genUID(recorder(), "t_x", 1);
			assertEquals("create sequence t_x", sqls.get(1));
		} finally {
			debug.setLevel(level);
		}
	}

	@Test
	public void oracleTopRowsAreCutAfterSortAndGroup() {
		Dialect oracle = Dialect.getDialect("oracle");
		// The ROWNUM limit wraps the whole statement, so rows are cut after ordering and grouping.
		assertEquals("SELECT * FROM (select ID from T where A=1 order by ID) WHERE ROWNUM<=5",
				oracle.getTopSelectSql("select ID from T where A=1 order by ID", 5));
		assertEquals("SELECT * FROM (select A, count(*) from T group by A) WHERE ROWNUM<=5",
				oracle.getTopSelectSql("select A, count(*) from T group by A", 5));
	}

	@Test
	public void mysqlFailedInsertOfNewTargetIsNotReturnedAsIds() throws Exception {
		// "0" makes t_x a target with no stored id, and the failing executeUpdate keeps its row
		// from being written. The call must throw instead of returning ids.
		answer = "0";
		failUpdate = true;
		try {
			Dialect.getDialect("mysql").genUID(recorder(), "t_x", 2);
			fail("ids returned although SYS_MAXID was not written");
		} catch (CMBRSQLException e) {
		}
	}

	@Test
	public void configRegistersEachChildDialect() throws Exception {
		CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument();
		doc.loadFromXML("<dialects><dialect dbmstype=\"cfg1\" dialect=\"org.zenlavo.dao.dialect.OracleDialect\"/>"
				+ "<dialect dbmstype=\"cfg2\" dialect=\"org.zenlavo.dao.dialect.DB2Dialect\"/></dialects>");
		DialectConfig config = new DialectConfig();
		// load registers each child dialect under its dbmstype, so cfg1 and cfg2 become lookup
		// keys.
		config.setItemConfig(doc.getRoot());
		config.load();
		assertTrue(Dialect.getDialect("cfg1") instanceof OracleDialect);
		assertTrue(Dialect.getDialect("cfg2") instanceof DB2Dialect);
	}

	// 以下在本机 MariaDB 上运行：SYS_MAXID 取号与 sybase3 的计数语句与数据库无关

	@Test
	public void baseIdsOfNewTargetAreNotIssuedTwice() throws Exception {
		// Removing the row makes t_dialect_uid a new target: three ids give 1, 2 and 3, and the
		// next call continues at 4.
		TestSql.run("delete from SYS_MAXID where TARGET = 't_dialect_uid'");
		DBConnection con = DBConnectionFactory.createDBConnection("Dbcp");
		try {
			Dialect base = Dialect.getDialect("mssql");
			assertArrayEquals(new String[] { "1", "2", "3" }, base.genUID(con, "t_dialect_uid", 3));
			assertArrayEquals(new String[] { "4" }, base.genUID(con, "t_dialect_uid", 1));
			// 取号所用的连接已还回池中
			assertEquals(1, DBConnectionFactory.getConnectionConfig("Dbcp").getDataSourceFactory().getActives());
		} finally {
			con.close();
		}
	}

	@Test
	public void sybase3PageCountsRows() throws Exception {
		DBConnection con = DBConnectionFactory.createDBConnection();
		try {
			// A two-row union read from 0 to 10 must report a rowCount of 2.
			PageInfo info = Dialect.getDialect("sybase3").getPage(con, new VOList(),
					"select 1 as A union all select 2", 0, 10, new PageInfo(), false);
			assertEquals(2, info.rowCount);
		} finally {
			con.close();
		}
	}
}
