/*
 * Holds the shared setup for the tag tests and a page-content assertion.
 */
package org.zenlavo.web.taglib;

import org.zenlavo.WebTables;

/**
 * 标签测试共用：启动 web 应用，并把 T_TAG_ITEM 重置为一棵小树（R 下有 A、B，A 下有 A1、A2，B 下有 B1）
 */
public class TagTestData {
	/**
	 * Each row is ID, PARENTID, TITLE. R has an empty parent, which makes it the root.
	 */
	static final String[][] ROWS = { { "R", "", "Root" }, { "A", "R", "Alpha" }, { "A1", "A", "Alpha-1" },
			{ "A2", "A", "Alpha-2" }, { "B", "R", "Beta" }, { "B1", "B", "Beta-1" } };

	public static void start() throws Exception {
		// One delete and then six inserts go to WebTables.sql in that order. Each value is placed
		// straight between single quotes, so the rows must not contain a quote character.
		String[] sql = new String[ROWS.length + 1];
		sql[0] = "delete from T_TAG_ITEM";
		for (int i = 0; i < ROWS.length; i++)
			sql[i + 1] = "insert into T_TAG_ITEM (ID, PARENTID, TITLE) values ('" + ROWS[i][0] + "', '" + ROWS[i][1]
					+ "', '" + ROWS[i][2] + "')";
		WebTables.sql(sql);
	}

	/** 断言页面含有 part */
	static void has(String page, String part) {
		// The whole page is the failure message, so a failed check shows what was actually
		// rendered.
		org.junit.Assert.assertTrue(page, page.indexOf(part) >= 0);
	}
}
