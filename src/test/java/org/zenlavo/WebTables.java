package org.zenlavo;

import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;

/** 测试共用：在 Default 数据源上执行建表、装数的 SQL（表名以 T_WEB_ 开头） */
public class WebTables {
	public static void sql(String[] statements) throws Exception {
		WebTestServer.start();
		DBConnection con = DBConnectionFactory.createDBConnection();
		try {
			for (int i = 0; i < statements.length; i++) {
				DBCommand cmd = con.buildCommand();
				cmd.addSQL(statements[i]);
				cmd.executeUpdate();
				cmd.close();
			}
		} finally {
			con.close();
		}
	}
}
