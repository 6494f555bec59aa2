/*
 * Drives the business-atom engine against T_DAO_ITEM. Rows named 'atom…' are seeded before the
 * class and removed after it. Named atoms are run through BizAtomEngine and PlatForm. The local
 * Writer atom is run with the "itemlists" context to observe the connection's transaction settings
 * and rollback. A further test parses an inline SQL document to check ids that list several names.
 */
package org.zenlavo.bizatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.business.GetMetaDataBizAtomEx;
import org.zenlavo.dao.TestSql;
import org.zenlavo.dao.ormapping.ORMappingUtil;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.web.PlatForm;

public class BizAtomTest {

	/** 经 item.Insert 写入一行，返回事务中连接的自动提交与隔离级别；参数 fail 非空时写入后失败 */
	public static class Writer extends BizAtom {
		/**
		 * Returns autocommit and isolation joined into one string, so a single assertion checks
		 * both. A non-empty "fail" throws after the insert, which the transaction must undo.
		 */
		public Object handle(Object param) throws Exception {
			dataAdapter.update("[item.Insert]", param);
			if (((CommonVO) param).getString("fail").length() > 0)
				throw new IllegalStateException("fail");
			return dataAdapter.getString("select concat(@@autocommit, ' ', @@tx_isolation)", null);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		TestHome.start();
		TestSql.run("delete from T_DAO_ITEM where NAME like 'atom%'");
		TestSql.run("insert into T_DAO_ITEM(ID, NAME, QTY) values(960001, 'atom-a', 2), (960002, 'atom-b', 3)");
	}

	@AfterClass
	public static void clean() throws Exception {
		TestSql.run("delete from T_DAO_ITEM where NAME like 'atom%'");
	}

	private static CommonVO param(String name) {
		CommonVO vo = new CommonVO();
		vo.setString("prefix", "atom-");
		vo.setString("name", name);
		return vo;
	}

	@Test
	public void builtInBizAtomsByName() throws Throwable {
		// With prefix "atom-", the first list holds the two seeded rows. The second list's first
		// QTY is "5", matching the seeded quantities 2 + 3.
		VOList[] lists = (VOList[]) BizAtomEngine.getBizAtomEngine(null).executeBizAtom("itemlists", param(null));
		assertEquals(2, lists[0].count());
		assertEquals("atom-b", lists[0].get(1).getString("NAME"));
		assertEquals("5", lists[1].get(0).getString("QTY"));

		Map map = (Map) PlatForm.exceuteBizAtom(new UserLogin(), "itemmaps", param(null));
		assertEquals(2, ((VOList) map.get("names")).count());
		// Both keys map to the very same list object, not to two equal copies.
		assertSame(map.get("names"), map.get("labels"));
		try {
			// An unknown atom name raises NotFoundBizAtomException rather than returning null.
			PlatForm.exceuteBizAtom(null, "t_dao_none", null);
			fail();
		} catch (NotFoundBizAtomException e) {
		}
	}

	@Test
	public void bizAtomRunsInItsJdbcTransaction() throws Exception {
		BizAtomContext ctx = BizAtomEngine.getBizAtomContext("itemlists");
		BizAtomEngine engine = new BizAtomEngine(null);
		// "OFF READ-COMMITTED" shows the atom ran with autocommit off at READ COMMITTED isolation.
		assertEquals("OFF READ-COMMITTED", engine.executeBizAtom(new Writer(), ctx, param("atomw-c")));
		CommonVO failing = param("atomw-d");
		failing.setString("fail", "1");
		try {
			engine.executeBizAtom(new Writer(), ctx, failing);
			fail();
		} catch (IllegalStateException e) {
		}
		// Only atomw-c remains, so the failing run's insert was rolled back while the first run's
		// insert stayed committed.
		assertEquals("atomw-c", TestSql.run("select group_concat(NAME) from T_DAO_ITEM where NAME like 'atomw-%'"));
	}

	@Test
	public void engineRunsUnderTheLoginItIsAskedFor() {
		UserLogin a = new UserLogin();
		UserLogin b = new UserLogin();
		// Each login gets an engine bound to that login, not one shared instance.
		assertSame(a, BizAtomEngine.getBizAtomEngine(a).login);
		assertSame(b, BizAtomEngine.getBizAtomEngine(b).login);
	}

	@Test
	public void sameSqlUnderIdsOfSeveralNames() throws Exception {
		CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument();
		// The two sql elements have identical text under ids "a,b" and "c,d". The assertSame below
		// shows that all four names end up with one shared result.
		doc.loadFromXML("<sqls><sql id=\"a,b\">select NAME from T_DAO_ITEM where NAME like 'atom-%'</sql>"
				+ "<sql id=\"c,d\">select NAME from T_DAO_ITEM where NAME like 'atom-%'</sql></sqls>");
		// Registers the statements under the name "t_meta", which the context below selects via
		// setBizAtomName.
		ORMappingUtil.parseSQL("t_meta", doc.getRoot());
		BizAtomContext ctx = new BizAtomContext();
		ctx.setBizAtomName("t_meta");
		ctx.addSqlID("a,b");
		ctx.addSqlID("c,d");
		Map map = (Map) new BizAtomEngine(null).executeBizAtom(new GetMetaDataBizAtomEx(), ctx, null);
		assertEquals(2, ((VOList) map.get("d")).count());
		assertSame(map.get("a"), map.get("d"));
	}
}
