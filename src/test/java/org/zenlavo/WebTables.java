package org.zenlavo;

import org.zenlavo.dao.TestSql;

/** 测试共用：在 Default 数据源上执行建表、装数的 SQL（表名以 T_WEB_ 开头） */
public class WebTables {
	public static void sql(String[] statements) throws Exception {
		// Start the web app first; later calls reuse the running server.
		WebTestServer.start();
		for (int i = 0; i < statements.length; i++)
			TestSql.run(statements[i]);
	}
}
