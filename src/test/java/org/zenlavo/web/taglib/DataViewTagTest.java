/*
 * Renders dataview.jsp over the reset six-row table and checks its three data views. The first
 * builds rows from an SQL id, the second from a list in scope with alternating row templates, and
 * the third has no id.
 */
package org.zenlavo.web.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.zenlavo.WebTestServer;

public class DataViewTagTest {

	@Test
	public void rowsFromSqlIdAndFromList() throws Exception {
		TagTestData.start();
		String page = WebTestServer.get("/tags/dataview.jsp");
		assertTrue(page, page.startsWith("200\n"));
		// The page is cut at the bysql and bylist markers, so the row counts below cover one view
		// each. bySql ends where the bylist section begins.
		String bySql = page.substring(page.indexOf("id=\"bysql\""), page.indexOf("id=\"bylist\""));
		String byList = page.substring(page.indexOf("id=\"bylist\""));
		// 行号从1起；相邻的 $PARENTID$$ID$ 都被替换，空值也不吞掉下一个字段
		TagTestData.has(bySql, "<tr><td>1</td><td>RA</td><td>Alpha</td></tr>");
		TagTestData.has(bySql, "<tr><td>6</td><td>R</td><td>Root</td></tr>");
		// Six tr tags means one per table row and no extra header row from the view.
		assertEquals(6, count(bySql, "<tr>"));
		// 同一列表（作用域中的 items）按两个行模版轮换
		TagTestData.has(byList, "<tr class=\"odd\"><td>A</td><td>Alpha</td></tr>");
		TagTestData.has(byList, "<tr class=\"even\"><td>A1</td><td>Alpha-1</td></tr>");
		TagTestData.has(byList, "<tr class=\"even\"><td>R</td><td>Root</td></tr>");
		assertEquals(6, count(byList, "<tr class="));
		// 不设 id：只输出各行
		TagTestData.has(page, "<table id=\"noid\"><tr><td>A</td></tr>");
	}

	/**
	 * Counts the occurrences of part by restarting the search one character past each hit.
	 * Overlaps are therefore counted, for example "aa" in "aaa" gives 2, and 0 is returned when
	 * part is absent.
	 */
	static int count(String s, String part) {
		int n = 0;
		for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1))
			n++;
		return n;
	}
}
