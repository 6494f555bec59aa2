/*
 * Defines ItemLogic, a BaseLogicEx over SQL package "item" that records the order in which its
 * after-hooks fire. The tests use it to insert, query, page, update and delete rows named
 * 'logic-…', which are cleared before and after every test. They also show that deleting a list is
 * undone entirely when one element fails. A last test covers RoleUtil.
 */
package org.zenlavo.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.TestSql;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.DataVO;
import org.zenlavo.fcl.vo.VOList;

public class LogicTemplateTest {

	/** item 包上的业务逻辑：查询后把 ID 转为名称 */
	static class ItemLogic extends BaseLogicEx {
		/**
		 * Records each hook call in order, so the test can assert the sequence the template
		 * invokes them in.
		 */
		final List hooks = new ArrayList();

		protected String getSqlPacakge() {
			return "item";
		}

		protected String getDataSource() {
			// The empty name is the same default-source name that TestSql.run(sql) uses.
			return "";
		}

		int insert(DataVO vo) throws CMBRSQLException {
			// Runs the package's "Insert" statement, that is item.Insert.
			return update("Insert", vo);
		}

		protected void afterQuery(DataConverter converter, VOList lst, Object param) throws CMBRSQLException {
			// Looks up each row's ID through item.Query. The results appear in the rows as
			// id_label and id.QTY.
			converter.convert("ID", "item.Query", lst, param);
			hooks.add("query");
		}

		protected void afterPageQuery(DataConverter converter, VOList lst) {
			hooks.add("page");
		}

		protected void afterSelect(DataConverter converter, CommonVO vo) {
			hooks.add("select");
		}
	}

	private final CommonVO prefix = new CommonVO();

	@Before
	public void start() throws Exception {
		TestHome.start();
		TestSql.run("delete from T_DAO_ITEM where NAME like 'logic-%'");
		prefix.setString("prefix", "logic-");
	}

	@After
	public void clean() throws Exception {
		TestSql.run("delete from T_DAO_ITEM where NAME like 'logic-%'");
	}

	private static CommonVO item(String name) {
		CommonVO vo = new CommonVO();
		vo.setString("name", name);
		vo.setString("qty", "1");
		return vo;
	}

	@Test
	public void baseLogicExOverTheItemPackage() throws Exception {
		ItemLogic logic = new ItemLogic();
		CommonVO a = item("logic-a");
		// a is reused later for select, update and delete, which find the row, so it must carry
		// the row's key after the insert.
		logic.insert(a);
		CommonVO b = item("logic-b");
		logic.insert(b);

		VOList lst = logic.query(prefix);
		assertEquals(2, lst.count());
		assertEquals("logic-b", lst.get(1).getString("id_label"));
		assertEquals("1", lst.get(1).getString("id.QTY"));
		assertEquals("logic-a", logic.select(a).getString("NAME"));
		PageInfo page = logic.pageQuery(1, prefix);
		assertEquals(2, page.rowCount);
		// pageQuery adds only "page", so paging does not also fire afterQuery.
		assertEquals("[query, select, page]", logic.hooks.toString());

		a.setString("name", "logic-a2");
		a.setString("qty", "5");
		assertEquals(1, logic.update(a));
		assertEquals("logic-a2", logic.select(a).getString("NAME"));
		assertEquals(1, logic.delete(a));
		VOList rest = new VOList();
		rest.add(b);
		assertEquals(1, logic.delete(rest));
		assertEquals("0", TestSql.run("select count(*) from T_DAO_ITEM where NAME like 'logic-%'"));
	}

	@Test
	public void deletingAListIsAllOrNothing() throws Exception {
		ItemLogic logic = new ItemLogic();
		CommonVO a = item("logic-a");
		logic.insert(a);
		CommonVO bad = new CommonVO();
		bad.setString("id", "x");
		VOList lst = new VOList();
		lst.add(a);
		lst.add(bad);
		try {
			// The first element would delete fine, but the "x" id throws NumberFormatException.
			// logic-a still exists afterwards, so the whole list's delete was undone.
			logic.delete(lst);
			fail();
		} catch (NumberFormatException e) {
		}
		assertEquals("logic-a", TestSql.run("select NAME from T_DAO_ITEM where NAME like 'logic-%'"));
	}

	@Test
	public void roleUtilListsIdsAndNames() throws Exception {
		TestSql.run("insert into T_DAO_ITEM(ID, NAME) values(970001, 'logic-role')");
		// Returns [id, name] pairs read from the given columns of any table.
		String[][] roles = RoleUtil.listRoles("ID", "NAME", "T_DAO_ITEM");
		boolean found = false;
		for (int i = 0; i < roles.length; i++)
			found |= "970001".equals(roles[i][0]) && "logic-role".equals(roles[i][1]);
		assertTrue(found);
		// union is true when the arrays share at least one element, here "970001".
		assertTrue(RoleUtil.union(new String[] { "x", "970001" }, new String[] { "970001" }));
	}
}
