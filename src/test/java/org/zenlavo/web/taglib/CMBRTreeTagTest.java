package org.zenlavo.web.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.zenlavo.WebTestServer;

public class CMBRTreeTagTest {

	@Test
	public void treesFromSqlIdListAndXml() throws Exception {
		TagTestData.start();
		String page = WebTestServer.get("/tags/tree.jsp");
		String sql = page.substring(page.indexOf("<div id=\"sql\">"), page.indexOf("<div id=\"list\">"));
		String list = page.substring(page.indexOf("<div id=\"list\">"), page.indexOf("<div id=\"xml\">"));
		String xml = page.substring(page.indexOf("<div id=\"xml\">"));

		TagTestData.has(sql, "var sqlTree=new WebFXTree(\"Root\");");
		assertTrue(sql, isChild(sql, "Alpha", "A2"));
		assertTrue(sql, isChild(sql, "Beta", "B1"));
		assertEquals(-1, sql.indexOf(".checked="));

		// 多选：按 checked 选中 A1、B
		TagTestData.has(list, "var initselected='A1;B';");
		TagTestData.has(list, "listTree.onCheck=function(chk,node){return onTreeCheck(chk,node);};");
		assertTrue(list, isChild(list, "Alpha", "A1"));
		assertEquals(2, DataViewTagTest.count(list, ".checked=true;"));
		assertTrue(list, Pattern.compile("tag=\"A1\";\n\\w+\\.tag2=\"[^\"]*\";\n\\w+\\.checked=true;").matcher(list).find());

		TagTestData.has(xml, "var xmlTree=new WebFXTree(\"Menu\");");
		TagTestData.has(xml, "tag=\"M2\";");
	}

	/** 标题为 parent 的枝下加入了 tag 为 child 的结点 */
	private static boolean isChild(String js, String parent, String child) {
		Matcher m = Pattern.compile("var (\\w+)=new WebFXTreeItem\\(\"" + parent + "\"\\);").matcher(js);
		if (!m.find())
			return false;
		Matcher c = Pattern.compile("var (\\w+)=new WebFXTreeItem\\([^\n]*\n\\1\\.tag=\"" + child + "\";").matcher(js);
		return c.find() && js.indexOf(m.group(1) + ".add(" + c.group(1) + ");") > 0;
	}
}
