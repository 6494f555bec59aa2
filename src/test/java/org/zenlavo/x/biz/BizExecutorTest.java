/*
 * Checks that BizExecutor, given a proxy class name and an XML parameter document, runs that
 * proxy's business lets in order inside one transaction and returns the document they wrote into.
 * AddItem inserts a row and stores its id in the result node, then Check rejects names ending in
 * "!", so a rejected call must leave no row. Setup and teardown delete "biz-%" rows so every run
 * sees the same table contents.
 */
package org.zenlavo.x.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.TestSql;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

public class BizExecutorTest {

	/** 把 FormBean.name 写入 T_DAO_ITEM，新行号写入 result */
	public static class AddItem extends BusinessLet {
		public void handle(BizContext context, CMBRXMLDocument params) throws Exception {
			CommonVO vo = new CommonVO();
			vo.setString("name", getNodeValue(params, "FormBean.name"));
			context.getDataAdapter().update("[item.Insert]", vo);
			// The id is read from vo after the insert, so the test can look the row up by it.
			getNode(params, "result").setText(vo.getString("id"));
		}
	}

	/** 名称以 ! 结尾时失败 */
	public static class Check extends BusinessLet {
		public void handle(BizContext context, CMBRXMLDocument params) throws Exception {
			if (getNodeValue(params, "FormBean.name").endsWith("!"))
				throw new IllegalArgumentException("bad name");
		}
	}

	/** 在 Default 数据源的事务中依次执行 AddItem、Check */
	public static class AddItemProxy extends BizProxy {
		public AddItemProxy() {
			setDataSource("");
			setInTransaction(true);
			addBusinessLet(new AddItem());
			// Check runs after AddItem has inserted, so its failure must roll that insert back.
			addBusinessLet(new Check());
		}
	}

	@Before
	public void start() throws Exception {
		TestHome.start();
		TestSql.run("delete from T_DAO_ITEM where NAME like 'biz-%'");
	}

	@After
	public void clean() throws Exception {
		TestSql.run("delete from T_DAO_ITEM where NAME like 'biz-%'");
	}

	/**
	 * Creates the result node and FormBean/name, the paths the lets address by dotted names.
	 */
	private static CMBRXMLDocument params(String name) {
		CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument("bizdata");
		doc.getRoot().createChildNode("result");
		doc.getRoot().createChildNode("FormBean").createChildNode("name").setText(name);
		return doc;
	}

	@Test
	public void proxyNamedByItsClassRunsItsBusinessLetsInATransaction() throws Exception {
		CMBRXMLDocument ret = BizExecutor.execute(AddItemProxy.class.getName(), params("biz-a"));
		String id = ret.getRoot().getChildNode("result").getNodeValue();
		assertEquals("biz-a", TestSql.run("select NAME from T_DAO_ITEM where ID = " + id));
		try {
			// "biz-b!" is inserted by AddItem and then rejected by Check.
			BizExecutor.execute(AddItemProxy.class.getName(), params("biz-b!"));
			fail();
		} catch (IllegalArgumentException e) {
		}
		// Only "biz-a" may remain, which shows the "biz-b!" insert was rolled back.
		assertEquals("biz-a", TestSql.run("select group_concat(NAME) from T_DAO_ITEM where NAME like 'biz-%'"));
		try {
			BizExecutor.execute("org.zenlavo.x.biz.NoSuchProxy", params("biz-c"));
			fail();
		} catch (ClassNotFoundException e) {
		}
	}
}
