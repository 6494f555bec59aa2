package org.zenlavo.dao.dialect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.fcl.vo.VOList;

/**
 * 本机没有这些数据库：以记下SQL的连接取得各方言生成的分页与取号SQL。
 */
public class DialectSqlTest {
	private final List sqls = new ArrayList();

	private DBConnection recorder() {
		InvocationHandler h = new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				String name = m.getName();
				if ("addSQL".equals(name))
					sqls.add(args[0]);
				if ("buildCommand".equals(name))
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DBCommand.class }, this);
				if ("cloneDBConnection".equals(name))
					return proxy;
				if ("queryObject".equals(name))
					return "7";
				Class t = m.getReturnType();
				return t == int.class ? new Integer(0) : null;
			}
		};
		return (DBConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DBConnection.class }, h);
	}

	private String page(String type, String sql) throws Exception {
		sqls.clear();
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
		String into = page("mssql", sql);
		assertEquals("select IDENTITY(int,1,1) as PAGESORTID, TEMP_EXPPAGEQUERY.*  into #",
				into.substring(0, into.indexOf('#') + 1));
		assertEquals(" from (select TOP 999999999  ID, NAME from T ) TEMP_EXPPAGEQUERY",
				into.substring(into.indexOf(" from")));
		String table = into.substring(into.indexOf('#'), into.indexOf(" from"));
		assertEquals("select * from " + table + " where PAGESORTID > 10 and PAGESORTID <= 20 order by ID", sqls.get(1));
		assertEquals("drop table " + table, sqls.get(2));
	}

	@Test
	public void idSqlOfOtherDialects() throws Exception {
		sqls.clear();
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
}
