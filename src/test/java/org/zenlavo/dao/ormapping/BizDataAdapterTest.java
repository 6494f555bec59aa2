/*
 * Drives BizDataAdapter against the local database, covering SQL looked up by id under a prefix
 * ("item", or one registered in the test), placeholder substitution into SQL text, dynamic
 * conditions, and query, page and save proxies that replace the SQL. open and close remove rows
 * named 'map-'. They also give each test a fresh connection and an adapter bound to it. Tests that
 * set the login or register SQL change shared SystemConfig or ORMappingUtil state and do not undo
 * it.
 */
package org.zenlavo.dao.ormapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.SQLConverter;
import org.zenlavo.dao.TestSql;
import org.zenlavo.dao.sqlproxy.PageQueryProxy;
import org.zenlavo.dao.sqlproxy.QueryProxy;
import org.zenlavo.dao.sqlproxy.SaveProxy;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

public class BizDataAdapterTest {
	private DBConnection con;
	private BizDataAdapter adapter;

	@BeforeClass
	public static void start() {
		TestHome.start();
	}

	@Before
	public void open() throws Exception {
		TestSql.run("delete from T_DAO_ITEM where NAME like 'map-%'");
		con = DBConnectionFactory.createDBConnection();
		adapter = new BizDataAdapter(con, "item");
	}

	@After
	public void close() throws Exception {
		con.close();
		TestSql.run("delete from T_DAO_ITEM where NAME like 'map-%'");
	}

	/**
	 * Builds a parameter map with one or two entries; a null k2 leaves the second pair out.
	 */
	private static Map map(String k1, Object v1, String k2, Object v2) {
		Map m = new HashMap();
		m.put(k1, v1);
		if (k2 != null)
			m.put(k2, v2);
		return m;
	}

	@Test
	public void mappedSqlOfTheItemPackage() throws Exception {
		CommonVO vo = new CommonVO();
		vo.setString("name", "map-a");
		vo.setString("qty", "3");
		// Insert writes the generated id back into vo, and the next insert must get that id plus
		// one.
		assertEquals(1, adapter.update("Insert", vo));
		String id = vo.getString("id");
		vo = new CommonVO();
		vo.setString("name", "map-b");
		adapter.update("Insert", vo);
		assertEquals(Long.parseLong(id) + 1, Long.parseLong(vo.getString("id")));

		Map prefix = map("prefix", "map-", null, null);
		VOList lst = adapter.query("Query", prefix);
		assertEquals(2, lst.count());
		assertEquals("map-a", lst.get(0).getString("NAME"));
		// qty was never set for map-b, yet the row reads back "0".
		assertEquals("0", lst.get(1).getString("QTY"));
		assertEquals("2", adapter.getString("Count", prefix));

		CommonVO row = adapter.getVO("Select", map("id", id, null, null));
		assertEquals("map-a", row.getString("name"));
		// CREATED is filled even though the test never sets it.
		assertTrue(row.getString("CREATED").length() > 0);
		assertNull(adapter.getVO("Select", map("id", "-1", null, null)));

		vo = new CommonVO();
		vo.setString("id", id);
		// The quote in the name checks that Update escapes the value for SQL.
		vo.setString("name", "map-it's");
		vo.setString("qty", "7");
		assertEquals(1, adapter.update("Update", vo));
		assertEquals("map-it's", adapter.getVO("Select", vo).getString("NAME"));
		assertEquals(1, adapter.delete("Delete", vo));
		assertEquals("1", adapter.getString("Count", prefix));

		PageInfo page = adapter.getPageData("PageQuery", prefix, 1);
		assertEquals(1, page.rowCount);
		assertEquals("map-b", page.list.get(0).getString("NAME"));
		String seq = adapter.getSeq("Seq");
		// vo still holds map-a's id here. If map-a got 100 and map-b got 101, Seq must return 102.
		assertEquals(Long.parseLong(vo.getString("id")) + 2, Long.parseLong(seq));
	}

	@Test
	public void dynamicSqlTakesTheConditionsWhoseRulesHold() throws Exception {
		TestSql.run("insert into T_DAO_ITEM(ID, NAME, QTY) values(940001, 'map-x', 1), (940002, 'map-y', 5)");
		// With no parameters neither condition applies. With prefix and minqty both conditions are
		// added between the table and the order clause.
		assertEquals("select ID, NAME, QTY from T_DAO_ITEM order by ID", adapter.getSql("Find", new HashMap()));
		assertEquals("select ID, NAME, QTY from T_DAO_ITEM where NAME like concat('map-', '%') and QTY >= 2 order by ID",
				adapter.getSql("Find", map("prefix", "map-", "minqty", "2")));
		// Of the rows with QTY 1 and 5, only map-y passes QTY >= 2.
		VOList lst = adapter.query("Find", map("prefix", "map-", "minqty", "2"));
		assertEquals(1, lst.count());
		assertEquals("map-y", lst.get(0).getString("NAME"));
		assertEquals(2, adapter.query("Find", map("prefix", "map-", null, null)).count());
	}

	@Test
	public void placeholders() throws Exception {
		CommonVO parent = new CommonVO();
		parent.setString("p", "up");
		CommonVO vo = new CommonVO();
		vo.setString("s", "it's");
		vo.setString("n", "12");
		vo.setString("d", "2020-01-02");
		vo.setString("h", "<b>");
		vo.setParent(parent);
		UserLogin login = new UserLogin();
		login.setUserID("u1");
		SystemConfig.setUserLogin(login);
		// 未登记的SQL名按SQL文本执行
		assertEquals("select 'it''s', 12, null, 5, '2020-01-02', 'up', 'it''s', x, 'zenlavo', 'u1', 'lit'",
				adapter.getSql("select {s}, {n:n}, {n:none}, {n[5]:none}, {dt:d}, {parent.p}, {[0]}, {p:x}, {sys.projectname}, {login.userid}, {@lit}",
						mapOf(vo, "x", "x")));
		// Read back through the database, the doubled quote returns the original it's.
		assertEquals("it's", adapter.getString("select {s}", vo));
		// :h HTML-escapes the value, :md5 digests it, :sysdate stands for the current time, and :i
		// takes an Integer and keeps its sign.
		assertEquals("&lt;b&gt;", adapter.getString("select {h:h}", vo));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", adapter.getString("select {md5:pw}", map("pw", "123456", null, null)));
		assertEquals("1", adapter.getString("select {dt:sysdate} <= now()", vo));
		assertEquals("-3", adapter.getString("select {n:i}", map("i", new Integer(-3), null, null)));
	}

	/** 查询代理：以SQL配置文本为唯一的行 */
	public static class ListProxy implements QueryProxy {
		public Object handle(BizDataAdapter adapter, Object param, SqlConfig config) {
			CommonVO vo = new CommonVO();
			vo.setString("sql", (String) config.getSql());
			VOList lst = new VOList();
			lst.add(vo);
			return lst;
		}
	}

	/** 分页代理：返回页号与每页行数 */
	public static class PageProxy implements PageQueryProxy {
		/**
		 * Echoes its inputs: pageCount holds pageIndex and rowCount holds pageSize, so the test
		 * can see what the adapter passed in.
		 */
		public PageInfo getPageData(BizDataAdapter adapter, String sql, SqlConfig config, Object param,
				int pageIndex, int pageSize, int rowCount) {
			PageInfo page = new PageInfo();
			page.pageCount = pageIndex;
			page.rowCount = pageSize;
			page.list = new VOList();
			return page;
		}
	}

	/** 保存代理：代替SQL，返回42 */
	public static class SaveCounter implements SaveProxy {
		public int handle(BizDataAdapter adapter, Object param, SqlConfig config) {
			return 42;
		}
	}

	@Test
	public void proxiesTakeThePlaceOfTheSql() throws Exception {
		// Nested classes are named with $ so the proxy attribute can load them by name.
		String pre = getClass().getName() + "$";
		CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument();
		doc.loadFromXML("<sqls><sql id=\"list\" proxy=\"" + pre + "ListProxy\">rows</sql>"
				+ "<sql id=\"page\" proxy=\"" + pre + "PageProxy\">select 1</sql>"
				+ "<sql id=\"save\" proxy=\"" + pre + "SaveCounter\">"
				+ "insert into T_DAO_ITEM(ID, NAME) values(940009, 'map-proxy')</sql></sqls>");
		ORMappingUtil.parseSQL("t_dao_proxy", doc.getRoot());
		adapter.setSqlIdPre("t_dao_proxy");
		assertEquals("rows", adapter.query("list", null).get(0).getString("sql"));
		// The proxy echoes 3 and 15, so the adapter's last two arguments arrive as pageIndex and
		// pageSize.
		PageInfo page = adapter.getPageData("page", null, 0, 3, 15);
		assertEquals(3, page.pageCount);
		assertEquals(15, page.rowCount);
		assertEquals(42, adapter.update("save", null));
		// The save proxy returned 42 and the insert text was never run.
		assertEquals("0", TestSql.run("select count(*) from T_DAO_ITEM where NAME = 'map-proxy'"));
	}

	@Test
	public void adapterOnADataSourceOpensItsOwnConnections() throws Exception {
		// Bound to a data source name instead of a connection, the adapter obtains its own
		// connections. The rolled-back updates show that its transaction calls cover the update
		// between them.
		BizDataAdapter own = new BizDataAdapter("Default");
		own.setSqlIdPre("item");
		CommonVO vo = new CommonVO();
		vo.setString("name", "map-own");
		assertEquals(1, own.update("Insert", vo));
		assertEquals("map-own", own.getVO("Select", vo).getString("NAME"));

		own.beginTransaction();
		vo.setString("name", "map-gone");
		own.update("Update", vo);
		own.rollbackTransction();
		assertEquals("map-own", own.getVO("Select", vo).getString("NAME"));

		own.beginTransaction(DBConnection.TRANSACTION_READ_COMMITTED);
		own.update("Update", vo);
		own.rollbackTransction();
		assertEquals("map-own", own.getVO("Select", vo).getString("NAME"));
	}

	/** 值为空的占位符之后，后继占位符照常替换 */
	@Test
	public void placeholderAfterOneWithoutValue() throws Exception {
		Map m = map("s", "x", null, null);
		assertEquals("select ,'x'", adapter.getSql("select {p:none},{s}", m));
		// convert returns x unquoted, whereas getSql quotes it as 'x'.
		assertEquals("x", SQLConverter.convert("{none}{s}", m));
		assertEquals("x", org.zenlavo.dao.util.dbvalueimp.SQLConverter.convert("{none}{s}", m));
	}

	/** 在左括号之前出现的右括号（如字符串内）不结束占位符 */
	@Test
	public void closingBraceBeforeAPlaceholder() throws Exception {
		Map m = map("s", "x", null, null);
		// The } inside the quotes comes before the placeholder's {, so it is kept as text.
		assertEquals("select '}x'", adapter.getSql("select '}{p:s}'", m));
		assertEquals("'}' x", org.zenlavo.dao.util.dbvalueimp.SQLConverter.convert("'}' {s}", m));
	}

	/** Bean 的属性为空时取空值，而不是整个对象 */
	@Test
	public void nullPropertyOfABean() throws Exception {
		assertEquals("select null", adapter.getSql("select {userName}", new UserLogin()));
		assertNull(org.zenlavo.dao.util.dbvalueimp.SQLConverter.getProperty("userName", new UserLogin()));
	}

	/**
	 * Adds k=v to vo and returns the same vo, so {p:x} can read it.
	 */
	private static Object mapOf(CommonVO vo, String k, String v) {
		vo.setString(k, v);
		return vo;
	}
}
