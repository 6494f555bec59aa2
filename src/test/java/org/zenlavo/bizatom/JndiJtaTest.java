/*
 * Binds an Atomikos XA data source and a UserTransaction into the java:comp JNDI context, then
 * starts the platform so that datasource.xml's "Jndi" source can resolve them. The order matters:
 * the transaction manager is initialised, the data source is configured, both are bound, and only
 * then does TestHome.start() run. Atomikos writes its logs under target/atomikos. The tests check
 * plain queries through Jndi, and a bizatom configured with tran and a UserTransaction name. That
 * bizatom must run inside an active JTA transaction and roll back when it throws.
 */
package org.zenlavo.bizatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.bizatom.config.BizAtomLoader;
import org.zenlavo.dao.TestSql;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

import com.atomikos.icatch.jta.UserTransactionImp;
import com.atomikos.icatch.jta.UserTransactionManager;
import com.atomikos.jdbc.AtomikosDataSourceBean;

/**
 * Web 应用的 JNDI（Jetty 的 java:comp）中绑定 Atomikos 管理的数据源与 UserTransaction，
 * 如 jetty-env.xml 所配；平台启动后经 datasource.xml 的 Jndi 数据源与业务原子的 UserTransaction 使用它们。
 */
public class JndiJtaTest {
	private static AtomikosDataSourceBean ds;
	private static UserTransactionManager tm;

	/** 写入一行，返回当时 JTA 事务的状态；参数 fail 非空时写入后失败 */
	public static class Writer extends BizAtom {
		public Object handle(Object param) throws Exception {
			dataAdapter.update("add", param);
			if (((Map) param).get("fail") != null)
				throw new IllegalStateException("fail");
			// The status is read while handle is still running; the test expects
			// Status.STATUS_ACTIVE, which proves a JTA transaction is open around the atom.
			return new Integer(((UserTransaction) new InitialContext().lookup("java:comp/UserTransaction")).getStatus());
		}
	}

	@BeforeClass
	public static void bindAndStart() throws Exception {
		// Both properties are set before the manager is created so that its log files land in the
		// build output.
		System.setProperty("com.atomikos.icatch.log_base_dir", "target/atomikos");
		System.setProperty("com.atomikos.icatch.output_dir", "target/atomikos");
		tm = new UserTransactionManager();
		tm.init();
		ds = new AtomikosDataSourceBean();
		ds.setUniqueResourceName("zenlavo");
		ds.setXaDataSourceClassName("org.mariadb.jdbc.MariaDbDataSource");
		Properties xa = new Properties();
		// 驱动 2.7 经 Atomikos 取连接时须在 URL 中给出 socketTimeout
		xa.setProperty("url", "jdbc:mariadb://localhost:3306/zenlavo?socketTimeout=0");
		xa.setProperty("user", "zenlavo");
		xa.setProperty("password", "zenlavo");
		ds.setXaProperties(xa);
		// Local transaction mode lets the pool's connections also serve plain statements outside a
		// JTA transaction, as the cleanup queries through TestSql do.
		ds.setLocalTransactionMode(true);

		Context comp = (Context) new InitialContext().lookup("java:comp");
		comp.bind("UserTransaction", new UserTransactionImp());
		// This yields java:comp/env/jdbc/zenlavo, with each subcontext level created explicitly
		// before the bind.
		comp.createSubcontext("env").createSubcontext("jdbc").bind("zenlavo", ds);

		// Must follow the JNDI bindings, so that the platform's Jndi source can find them when it
		// starts.
		TestHome.start();
		TestSql.run("Jndi", "delete from T_DAO_ITEM where NAME like 'jta-%'");
	}

	@AfterClass
	public static void close() throws Exception {
		TestSql.run("Jndi", "delete from T_DAO_ITEM where NAME like 'jta-%'");
		ds.close();
		tm.close();
	}

	@Test
	public void jndiDataSourceOfTheWebApp() throws Exception {
		assertEquals("2", TestSql.run("Jndi", "select 1 + 1"));
	}

	@Test
	public void bizAtomNamingAUserTransactionRunsInIt() throws Exception {
		CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument();
		// The config is built inline: data source Jndi, tran="true", and the UserTransaction
		// lookup name, plus one SQL called "add" that Writer invokes.
		doc.loadFromXML("<bizatoms><bizatom id=\"t_dao_jta\" class=\"" + Writer.class.getName()
				+ "\" datasource=\"Jndi\" tran=\"true\" UserTransaction=\"java:comp/UserTransaction\">"
				+ "<sqls><sql id=\"add\">insert into T_DAO_ITEM(ID, NAME, QTY) values({n:id}, {name}, 1)</sql></sqls>"
				+ "</bizatom></bizatoms>");
		BizAtomLoader loader = new BizAtomLoader();
		loader.setConfigDocument(doc);
		BizAtomContext ctx = (BizAtomContext) loader.load("t_dao_jta");
		BizAtomEngine engine = new BizAtomEngine(null);

		Map p = new HashMap();
		p.put("id", "910001");
		p.put("name", "jta-ok");
		// This executeBizAtom form loads nothing itself; it runs the context returned by the
		// loader and returns handle's result.
		assertEquals(new Integer(Status.STATUS_ACTIVE), engine.executeBizAtom(ctx, p, null));

		p.put("id", "910002");
		p.put("name", "jta-undone");
		p.put("fail", "1");
		try {
			engine.executeBizAtom(ctx, p, null);
			fail();
		} catch (IllegalStateException e) {
		}
		// Only jta-ok remains, so the failing run's insert was rolled back.
		assertEquals("jta-ok", TestSql.run("Jndi", "select group_concat(NAME) from T_DAO_ITEM where NAME like 'jta-%'"));
	}
}
