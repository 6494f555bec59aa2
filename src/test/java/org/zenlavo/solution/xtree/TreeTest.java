/*
 * Renders menu rows from T_WEB_MENU into xtree JavaScript in two ways, through a page listener
 * chosen by actionName. The volist event uses VOListToTree with an optional mode, checked id 3 and
 * the request's filters. The xml event goes through Data2TreeXML and Xml2XTree. tree() fetches the
 * page, cuts the JSON object out of the response and returns its tree field. Where VOListToTree's
 * variable numbering is not fixed, the tests match names with regex backreferences.
 */
package org.zenlavo.solution.xtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.WebListeners;
import org.zenlavo.WebTables;
import org.zenlavo.WebTestServer;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.html.xtree.HtmlTree;
import org.zenlavo.web.html.xtree.TreeScriptArea;
import org.zenlavo.web.util.PageEventListenerSupport;

/** 树：VOListToTree、Data2TreeXML/Xml2XTree（Data2XTree）由查询出的菜单数据生成 xtree 脚本 */
public class TreeTest {
	/** 查询菜单表，按事件用不同的方式生成树，放入 FormBean 的 tree */
	public static class Menus extends PageEventListenerSupport {
		/**
		 * Rows come in ID order from the "Default" data source. Their column names are the ones
		 * the tree converters read.
		 */
		private VOList rows() throws Exception {
			return new BizDataAdapter("Default").query(
					"select ID, PARENTID, TITLE, URL, TARGET, SORTID from T_WEB_MENU order by ID", null);
		}

		public String volist() throws Exception {
			VOListToTree toTree = new VOListToTree(rows());
			// An empty mode leaves VOListToTree's default mode in place.
			if (!"".equals(formBean.getString("mode")))
				toTree.setMode(formBean.getString("mode"));
			// Id 3 is always marked checked, but the mark only shows in multiselect mode.
			toTree.setCheckedIds(Arrays.asList(new String[] { "3" }));
			// Ids listed in filters are dropped: "4" removes 日志.
			toTree.setFilters(formBean.getString("filters"));
			formBean.setString("tree", new TreeScriptArea(toTree.toTree()).toString());
			return null;
		}

		public String xml() throws Exception {
			HtmlTree tree = Data2XTree.data2XTree(rows(), new Data2TreeXML(), new Xml2XTree());
			formBean.setString("tree", new TreeScriptArea(tree).toString());
			return null;
		}
	}

	@BeforeClass
	public static void pages() throws Exception {
		// Registers Menus as the web.page listener, so actionName=volist or actionName=xml on
		// /web/page.jsp selects the method.
		WebListeners.add("<web.page listener=\"" + Menus.class.getName() + "\"/>");
		WebTables.sql(new String[] {
				"CREATE TABLE IF NOT EXISTS T_WEB_MENU (ID VARCHAR(10) PRIMARY KEY, PARENTID VARCHAR(10), TITLE VARCHAR(40),"
						+ " URL VARCHAR(80), TARGET VARCHAR(20), SORTID VARCHAR(10))",
				"DELETE FROM T_WEB_MENU",
				"INSERT INTO T_WEB_MENU VALUES ('1', '0', '系统', '', '', ''), ('2', '1', '用户', '', '', ''),"
						+ " ('3', '2', '新增', '/user/add.jsp', 'main', ''), ('4', '1', '日志', '/log.jsp', 'main', '')" });
	}

	private static String tree(String query) throws Exception {
		String r = WebTestServer.get("/web/page.jsp?" + query);
		// The JSON object is taken from the first '{' to the last '}' of the response body.
		return new JSONObject(r.substring(r.indexOf('{'), r.lastIndexOf('}') + 1)).getString("tree");
	}

	@Test
	public void menuRowsRenderTheXtreeScript() throws Exception {
		String volist = tree("actionName=volist");
		// The root becomes the WebFXTree ctrlTree. The branch 用户 gets tag 2 and a tag2. The leaf
		// 新增 gets action, target and tag 3 and is added to that branch.
		assertTrue(volist, volist.startsWith("<script language=\"javascript\">\nvar ctrlTree=new WebFXTree(\"系统\");\n"));
		assertTrue(volist, volist.matches("(?s).*var (branch\\d+)=new WebFXTreeItem\\(\"用户\"\\);\n\\1.tag=\"2\";\n"
				+ "\\1.tag2=\"[^\"]+\";\nctrlTree.add\\(\\1\\);\nvar (leaf\\d+)=new WebFXTreeItem\\(\"新增\"\\);\n"
				+ "\\2.action=\"/user/add.jsp\";\n\\2.target=\"main\";\n\\2.tag=\"3\";\n.*\\1.add\\(\\2\\);\n.*"));
		// The last leaf, 日志, is added straight to ctrlTree before document.write ends the script.
		assertTrue(volist, volist.matches("(?s).*\nctrlTree.add\\(leaf\\d+\\);\ndocument.write\\(ctrlTree\\);\n\n</script>\n"));

		String xml = tree("actionName=xml");
		// The xml path writes no tag, action or target lines, and numbers branches and leaves from
		// 0 in document order.
		assertEquals("<script language=\"javascript\">\nvar ctrlTree=new WebFXTree(\"系统\");\n"
				+ "var branch0=new WebFXTreeItem(\"用户\");\nctrlTree.add(branch0);\n"
				+ "var leaf0=new WebFXTreeItem(\"新增\");\nbranch0.add(leaf0);\n"
				+ "var leaf1=new WebFXTreeItem(\"日志\");\nctrlTree.add(leaf1);\n"
				+ "document.write(ctrlTree);\n\n</script>\n", xml);
	}

	@Test
	public void multiselectChecksTheGivenIdsAndFiltersDropNodes() throws Exception {
		String tree = tree("actionName=volist&mode=multiselect&filters=4");
		assertTrue(tree, tree.contains("ctrlTree.onCheck=function(chk,node){return onTreeCheck(chk,node);};\n"));
		// The branch is written with checked=false. The leaf tagged 3 is written two lines after
		// its tag with checked=true.
		assertTrue(tree, tree.matches("(?s).*\n(branch\\d+).checked=false;\n.*\n(leaf\\d+).tag=\"3\";\n[^\n]*\n\\2.checked=true;\n.*"));
		// 多选模式不带链接；过滤掉的结点不出现
		assertTrue(tree, !tree.contains(".action=") && !tree.contains("日志"));
	}

	/** 主键字段按实例设置：另一实例改用 MENU_ID 不影响按 ID 生成的树 */
	@Test
	public void idFieldBelongsToItsInstance() throws Exception {
		// The ID column is aliased to MENU_ID and named through setID. Building a tree afterwards
		// with a default instance still finds ID.
		VOListToTree byMenuId = new VOListToTree(new BizDataAdapter("Default").query(
				"select ID as MENU_ID, PARENTID, TITLE, URL, TARGET, SORTID from T_WEB_MENU order by ID", null));
		byMenuId.setID("MENU_ID");
		assertTrue(new TreeScriptArea(byMenuId.toTree()).toString().contains("\"日志\""));
		VOListToTree byId = new VOListToTree(new BizDataAdapter("Default").query(
				"select ID, PARENTID, TITLE, URL, TARGET, SORTID from T_WEB_MENU order by ID", null));
		assertTrue(new TreeScriptArea(byId.toTree()).toString().contains("\"日志\""));
	}
}
