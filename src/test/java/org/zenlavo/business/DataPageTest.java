/*
 * Seeds 25 rows, pg-1 to pg-25 with IDs 930001–930025, and pages through them. Paging is done both
 * by BaseDAO.selectPage (SQL with the MySQL dialect) and by DataPage over an in-memory list. The
 * SQL orders by ID, so pg-10 sorts after pg-9 rather than by name.
 */
package org.zenlavo.business;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.TestSql;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

public class DataPageTest {
	private static final String SQL = "select ID, NAME from T_DAO_ITEM where NAME like 'pg-%' order by ID";

	@BeforeClass
	public static void start() throws Exception {
		TestHome.start();
		TestSql.run("delete from T_DAO_ITEM where NAME like 'pg-%'");
		StringBuffer sql = new StringBuffer("insert into T_DAO_ITEM(ID, NAME) values");
		for (int i = 1; i <= 25; i++)
			sql.append(i > 1 ? "," : "").append("(").append(930000 + i).append(", 'pg-").append(i).append("')");
		TestSql.run(sql.toString());
	}

	@AfterClass
	public static void clean() throws Exception {
		TestSql.run("delete from T_DAO_ITEM where NAME like 'pg-%'");
	}

	@Test
	public void selectPageThroughTheMySQLDialect() throws Exception {
		DBConnection con = DBConnectionFactory.createDBConnection();
		try {
			BaseDAO dao = new BaseDAO(con, null);
			VOList lst = new VOList();
			// 25 rows give 3 pages: ceil(25/10) = 3. Page 3 starts at row 21 and holds pg-21 to
			// pg-25, which is 5 rows.
			PageInfo page = dao.selectPage(lst, SQL, 0, 3);
			assertEquals(25, page.rowCount);
			assertEquals(3, page.pageCount);
			assertEquals(5, page.list.count());
			assertEquals("pg-21", page.list.get(0).getString("NAME"));

			// With a page size of 7, ceil(25/7) = 4 pages. Page 2 starts at row 8 and holds pg-8
			// to pg-14.
			page = dao.selectPage(new VOList(), SQL, 0, 2, 7, false);
			assertEquals(4, page.pageCount);
			assertEquals("pg-8", page.list.get(0).getString("NAME"));
			assertEquals(7, page.list.count());
		} finally {
			con.close();
		}
	}

	@Test
	public void pageOfAListInMemory() throws Exception {
		VOList all = new VOList();
		for (int i = 1; i <= 12; i++) {
			CommonVO vo = new CommonVO();
			vo.setString("n", String.valueOf(i));
			all.add(vo);
		}
		CommonVO param = new CommonVO();
		param.setString("pageSize", "5");
		// pageSize 5 over 12 items gives ceil(12/5) = 3 pages. Page 3 holds items 11 and 12.
		PageInfo page = new DataPage().getPageData(all, 3, param);
		assertEquals(3, page.pageCount);
		assertEquals(2, page.list.count());
		assertEquals("11", page.list.get(0).getString("n"));
		// Without a param, page 0 yields 10 items.
		assertEquals(10, new DataPage().getPageData(all, 0).list.count());
	}
}
