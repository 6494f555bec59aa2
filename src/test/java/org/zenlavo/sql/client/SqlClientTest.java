/*
 * Uses SqlClient with the "item" SQL package against T_DAO_ITEM; rows named 'cli-' are removed
 * before and after the class. Inside a transaction, updates are visible to the client but not to
 * TestSql until commit, and they vanish on rollback; calls after the transaction take their own
 * connections. A client on the same data source, whether named "Default" or "", joins the open
 * transaction, while one on "Dbcp" does not see it.
 */
package org.zenlavo.sql.client;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.TestSql;
import org.zenlavo.fcl.vo.CommonVO;

public class SqlClientTest {

	@BeforeClass
	public static void start() throws Exception {
		TestHome.start();
		TestSql.run("delete from T_DAO_ITEM where NAME like 'cli-%'");
	}

	@AfterClass
	public static void clean() throws Exception {
		TestSql.run("delete from T_DAO_ITEM where NAME like 'cli-%'");
	}

	private static CommonVO vo(String key, String value) {
		CommonVO vo = new CommonVO();
		vo.setString(key, value);
		return vo;
	}

	private static SqlClient itemClient(String dataSource) {
		SqlClient client = new SqlClient(dataSource);
		client.importSqlPackage("item");
		return client;
	}

	private static String committed() throws Exception {
		// Read on a separate connection, so only committed rows count. The result is "" when no
		// row matches.
		return TestSql.run("select group_concat(NAME order by ID) from T_DAO_ITEM where NAME like 'cli-%'");
	}

	@Test
	public void sqlPackageInTransactions() throws Exception {
		CommonVO prefix = vo("prefix", "cli-");
		SqlClient client = itemClient("Default");

		client.startTransaction();
		client.update("Insert", vo("name", "cli-undone"));
		assertEquals(1, client.query("Query", prefix).count());
		// The uncommitted insert is visible to the client's own query but not here.
		assertEquals("", committed());
		client.rollbackTransaction();
		assertEquals("", committed());

		client.startTransaction();
		CommonVO a = vo("name", "cli-a");
		client.update("Insert", a);
		client.update("Insert", vo("name", "cli-b"));
		client.commitTransaction();
		assertEquals("cli-a,cli-b", committed());

		// 事务之后各自取连接
		assertEquals("2", client.getString("Count", prefix));
		assertEquals("cli-a", client.getVO("Select", a).getString("NAME"));
		// With two rows, page 2 at one row per page holds cli-b, and there are two pages. The
		// single-number call below returns both rows on page 1.
		PageInfo page = client.pageQuery("PageQuery", prefix, 2, 1);
		assertEquals(2, page.pageCount);
		assertEquals("cli-b", page.list.get(0).getString("NAME"));
		assertEquals(2, client.pageQuery("PageQuery", prefix, 1).list.count());
		assertEquals(1, client.delete("Delete", a));
		assertEquals("cli-b", committed());
		// Insert writes the generated id back into a, and cli-b took the next value, so the
		// sequence's next value is a's id plus 2.
		assertEquals(Long.parseLong(a.getString("id")) + 2, Long.parseLong(client.getSeq("Seq", null)));
	}

	@Test
	public void clientOnTheSameDataSourceJoinsTheTransaction() throws Exception {
		SqlClient client = itemClient("Default");
		// The empty name resolves to the same data source as "Default", so this client sees the
		// two uncommitted inserts.
		SqlClient same = itemClient("");
		client.startTransaction();
		try {
			client.update("Insert", vo("name", "cli-joined"));
			client.update("Insert", vo("name", "cli-joined"));
			assertEquals("2", same.getString("Count", vo("prefix", "cli-joined")));
		} finally {
			client.rollbackTransaction();
		}
		// After rollback neither insert remains.
		assertEquals("0", same.getString("Count", vo("prefix", "cli-joined")));
	}

	@Test
	public void clientOnAnotherDataSourceKeepsOutOfTheTransaction() throws Exception {
		SqlClient client = itemClient("Default");
		SqlClient other = itemClient("Dbcp");
		client.startTransaction();
		try {
			client.update("Insert", vo("name", "cli-open"));
			// The Dbcp client uses another data source and sees none of the open transaction's
			// rows.
			assertEquals(0, other.query("Query", vo("prefix", "cli-open")).count());
		} finally {
			client.rollbackTransaction();
		}
	}
}
