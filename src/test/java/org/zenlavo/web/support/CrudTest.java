/*
 * Checks three listener styles for paged query and create, read, update and delete on table
 * T_WEB_PERSON. SimplePageEventListenerSupport is wired by parameters to one business component
 * per operation, most of them Op instances told by their op property which mapped SQL to run. Ex
 * supplies a BaseLogicEx that takes its SQL ids from the t_web_person component, and Rows is an
 * editable table. Responses are read through form, which takes the first JSON object, and rows,
 * which takes everything from the first row= on.
 */
package org.zenlavo.web.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.WebListeners;
import org.zenlavo.WebTables;
import org.zenlavo.WebTestServer;
import org.zenlavo.bizatom.BizAtom;
import org.zenlavo.business.BaseLogicEx;
import org.zenlavo.business.PageEventListenerSupportEx;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.web.util.FormBean;

/** 分页查询与增删改查的监听器：SimplePageEventListenerSupport（按配置的业务组件）、PageEventListenerSupportEx、PowerTableListenerSupport */
public class CrudTest {
	/** 业务组件：按属性 op 以本组件的映射 SQL 执行 */
	public static class Op extends BizAtom {
		public Object handle(Object param) throws Exception {
			// The op value comes from the properties block that atom() writes into each component.
			String op = (String) bizAtomContext.getProperty("op");
			FormBean form = (FormBean) param;
			if ("page".equals(op))
				return dataAdapter.getPageData("list", param, 0, form.getInteger("pageIndex", 1), form.getInteger("pageSize", 10));
			if ("select".equals(op))
				return dataAdapter.getVO("one", param);
			if ("insert".equals(op))
				return dataAdapter.getVO("one", param) != null ? "0" : String.valueOf(dataAdapter.update("add", param));
			// Both update and delete components name their SQL run, so this one branch serves
			// both.
			return String.valueOf(dataAdapter.update("run", param));
		}
	}

	/** BaseLogicEx 的映射 SQL 取自业务组件 t_web_person */
	public static class Ex extends PageEventListenerSupportEx {
		protected BaseLogicEx newLogic() {
			return new BaseLogicEx() {
				protected String getSqlPacakge() {
					return "t_web_person";
				}

				protected String getDataSource() {
					return "Default";
				}
			};
		}
	}

	/** 可编辑表格：每行的 name 域 */
	public static class Rows extends PowerTableListenerSupport {
		/**
		 * Values for a new blank row; the test expects them in getdefaultrow as value=new.
		 */
		protected CommonVO getDefaultValueVO() {
			CommonVO vo = new CommonVO();
			vo.setData("NAME", "new");
			return vo;
		}

		/**
		 * Reads the field for that row by index, such as name0 or name2.
		 */
		protected CommonVO formBeanToVO(int rowIndex) {
			CommonVO vo = new CommonVO();
			vo.setData("NAME", formBean.getString("name" + rowIndex));
			return vo;
		}

		protected String[] getRowHtml(CommonVO vo) {
			// Each array entry becomes one row[i] cell in the generated script.
			return new String[] { "<input name=name value=" + vo.getString("NAME") + ">" };
		}

		public String doPost() {
			return null;
		}
	}

	private static String atom(String id, String op, String sqls) {
		// Every generated component uses the Default data source and carries its SQL block and op
		// value.
		return "<bizatom id=\"" + id + "\" class=\"" + Op.class.getName() + "\" datasource=\"Default\" tran=\"true\">"
				+ "<sqls>" + sqls + "</sqls><properties><p name=\"op\">" + op + "</p></properties></bizatom>";
	}

	@BeforeClass
	public static void pages() throws Exception {
		// IF NOT EXISTS keeps setup from failing when the table is already there; each test clears
		// the rows itself.
		WebTables.sql(new String[] { "CREATE TABLE IF NOT EXISTS T_WEB_PERSON (ID INT PRIMARY KEY, NAME VARCHAR(40))" });
		String one = "<sql id=\"one\">select ID, NAME from T_WEB_PERSON where ID={n:id}</sql>";
		// p_query uses GetMetaDataBizAtom with SQL id all instead of Op; t_web_person has no class
		// and only holds the Select, Query, PageQuery, Update and Delete ids that Ex's logic
		// reads.
		WebListeners.bizAtoms(atom("p_page", "page", "<sql id=\"list\">select ID, NAME from T_WEB_PERSON order by ID</sql>")
				+ "<bizatom id=\"p_query\" class=\"org.zenlavo.business.GetMetaDataBizAtom\" datasource=\"Default\"><sqls>"
				+ "<sql id=\"all\">select ID, NAME from T_WEB_PERSON order by ID</sql></sqls></bizatom>"
				+ atom("p_select", "select", one)
				+ atom("p_insert", "insert", one + "<sql id=\"add\">insert into T_WEB_PERSON values ({n:id}, {name})</sql>")
				+ atom("p_update", "update", "<sql id=\"run\">update T_WEB_PERSON set NAME={name} where ID={n:id}</sql>")
				+ atom("p_delete", "delete", "<sql id=\"run\">delete from T_WEB_PERSON where ID={n:id}</sql>")
				+ "<bizatom id=\"t_web_person\" datasource=\"Default\"><sqls>"
				+ "<sql id=\"Select\">select ID, NAME from T_WEB_PERSON where ID={n:id}</sql>"
				+ "<sql id=\"Query\">select ID, NAME from T_WEB_PERSON where NAME like {p:q} order by ID</sql>"
				+ "<sql id=\"PageQuery\">select ID, NAME from T_WEB_PERSON order by ID</sql>"
				+ "<sql id=\"Update\">update T_WEB_PERSON set NAME={name} where ID={n:id}</sql>"
				+ "<sql id=\"Delete\">delete from T_WEB_PERSON where ID={n:id}</sql></sqls></bizatom>");
		// Each parameter names the component for one operation; page.jsp is served by the simple
		// listener, list.jsp by Ex and rows.jsp by Rows.
		WebListeners.add("<web.page listener=\"org.zenlavo.web.support.SimplePageEventListenerSupport\"><parameters>"
				+ "<p name=\"pagequery-bizatom\">p_page</p><p name=\"query-bizatom\">p_query</p>"
				+ "<p name=\"select-bizatom\">p_select</p><p name=\"insert-bizatom\">p_insert</p>"
				+ "<p name=\"update-bizatom\">p_update</p><p name=\"delete-bizatom\">p_delete</p></parameters></web.page>"
				+ "<web.list listener=\"" + Ex.class.getName() + "\"/><web.rows listener=\"" + Rows.class.getName() + "\"/>");
	}

	private static String page(String uri) throws Exception {
		String r = WebTestServer.get(uri);
		assertTrue(r, r.startsWith("200\n"));
		return r;
	}

	private static JSONObject form(String page) {
		// Stops at the first closing brace, so the form JSON must not contain nested objects.
		return new JSONObject(page.substring(page.indexOf('{'), page.indexOf('}') + 1));
	}

	private static String rows(String page) {
		// With no row= in the page the result is empty; line breaks become spaces so all rows
		// compare as one line.
		return page.substring(page.indexOf("row=") < 0 ? page.length() : page.indexOf("row=")).trim().replace("\n", " ");
	}

	@Test
	public void crudAndPagedQueryThroughConfiguredBizAtoms() throws Exception {
		WebTables.sql(new String[] { "DELETE FROM T_WEB_PERSON" });
		assertEquals("插入成功！", form(page("/web/page.jsp?actionName=insert&id=1&name=%E7%94%B2")).getString("msg"));
		assertEquals("当前记录已经存在！", form(page("/web/page.jsp?actionName=insert&id=1&name=x")).getString("msg"));
		page("/web/page.jsp?actionName=insert&id=2&name=b");
		page("/web/page.jsp?actionName=insert&id=3&name=c");
		// 分页：每页 2 行，第 1 页，再用 pageCode=next 翻到第 2 页
		String first = page("/web/page.jsp?actionName=doPage&pageSize=2");
		// Three rows at two per page give rowcount 3, pagecount 2 and page index 1.
		assertEquals("3,2,1", form(first).getString("rowcount") + "," + form(first).getString("pagecount") + ","
				+ form(first).getString("pageindex"));
		assertEquals("row=1:甲 row=2:b", rows(first));
		// pageCode=next from page 1 of 2 moves to page 2, which holds only the third row.
		assertEquals("row=3:c", rows(page("/web/page.jsp?actionName=doPage&pageSize=2&pageIndex=1&pageCount=2&pageCode=next")));

		assertEquals("b", form(page("/web/page.jsp?actionName=select&id=2")).getString("name"));
		assertEquals("更新成功！", form(page("/web/page.jsp?actionName=update&id=2&name=bb")).getString("msg"));
		assertEquals("row=1:甲 row=2:bb row=3:c", rows(page("/web/page.jsp?actionName=query")));
		String deleted = page("/web/page.jsp?actionName=delete&id=3");
		assertEquals("已成功删除！", form(deleted).getString("msg"));
		// The delete answer also lists the rows that are left.
		assertEquals("row=1:甲 row=2:bb", rows(deleted));
		assertEquals("当前记录不存在！", form(page("/web/page.jsp?actionName=select&id=9")).getString("msg"));
	}

	@Test
	public void listenerSupportExAndPowerTable() throws Exception {
		WebTables.sql(new String[] { "DELETE FROM T_WEB_PERSON",
				"INSERT INTO T_WEB_PERSON VALUES (10, 'x10'), (11, 'x11'), (12, 'x12')" });
		// The q parameter carries its own quotes and % wildcard and is used in the like clause of
		// the Query SQL.
		assertEquals("row=10:x10 row=11:x11 row=12:x12", rows(page("/web/list.jsp?actionName=doQuery&q=%27x1%25%27")));
		assertEquals("x11", form(page("/web/list.jsp?actionName=doEditing&id=11")).getString("name"));
		assertEquals("修改成功！", form(page("/web/list.jsp?actionName=doUpdate&id=11&name=y11")).getString("msg"));
		// 删除后按查询方式重新查询；多选删除
		assertEquals("row=10:x10 row=12:x12", rows(page("/web/list.jsp?actionName=doDelete&id=11&q=%27x1%25%27")));
		// selecteditems names id=10; after it is deleted the listing, run with the paged-query
		// mode flag and q='x%', shows only 12.
		String left = page("/web/list.jsp?actionName=doDeleteSels&selecteditems=id%3D10&MODE_PAGEQUERY=1&q=%27x%25%27");
		assertEquals("row=12:x12", rows(left));

		// Rows 0 and 2 carry dual flags and come back in rows; row 1 has none and is left out.
		JSONObject table = form(page("/web/rows.jsp?actionName=doPost&rowCount=3&dual0=1&name0=a&name1=b&dual2=1&name2=c"));
		assertEquals("\tvar row = new Array();\n row[0]='<input name=name value=new>';\n\treturn row;\n",
				table.getString("getdefaultrow"));
		assertEquals(" var row = new Array();\n row[0]='<input name=name value=a>';\nadd_row(getTableName(),row);\n"
				+ " row[0]='<input name=name value=c>';\nadd_row(getTableName(),row);\n", table.getString("rows"));
	}
}
