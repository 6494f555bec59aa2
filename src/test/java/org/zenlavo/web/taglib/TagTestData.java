package org.zenlavo.web.taglib;

import org.zenlavo.WebTestServer;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;

/**
 * 标签测试共用：启动 web 应用，并把 T_TAG_ITEM 重置为一棵小树（R 下有 A、B，A 下有 A1、A2，B 下有 B1）
 */
public class TagTestData {
	static final String[][] ROWS = { { "R", "", "Root" }, { "A", "R", "Alpha" }, { "A1", "A", "Alpha-1" },
			{ "A2", "A", "Alpha-2" }, { "B", "R", "Beta" }, { "B1", "B", "Beta-1" } };

	public static void start() throws Exception {
		WebTestServer.start();
		DBConnection con = DBConnectionFactory.createDBConnection();
		try {
			run(con, "delete from T_TAG_ITEM");
			for (int i = 0; i < ROWS.length; i++)
				run(con, "insert into T_TAG_ITEM (ID, PARENTID, TITLE) values ('" + ROWS[i][0] + "', '" + ROWS[i][1]
						+ "', '" + ROWS[i][2] + "')");
		} finally {
			con.close();
		}
	}

	/** 断言页面含有 part */
	static void has(String page, String part) {
		org.junit.Assert.assertTrue(page, page.indexOf(part) >= 0);
	}

	private static void run(DBConnection con, String sql) throws Exception {
		DBCommand cmd = con.buildCommand();
		cmd.addSQL(sql);
		cmd.executeUpdate();
		cmd.close();
	}
}
