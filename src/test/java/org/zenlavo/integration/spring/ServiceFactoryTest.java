/*
 * Checks that Spring beans from the services folder are reachable once the test home has started.
 * A DataSource bean answers a trivial query, and a DBConnection bean builds and runs a command.
 * The same data source is also fetched from the bean factory that is created on demand outside a
 * web environment.
 */
package org.zenlavo.integration.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;

/**
 * 服务框架：configs/services 下的 Spring 配置随平台启动装入。
 */
public class ServiceFactoryTest {

	/**
	 * Returns the first column of the first row of "select 1", which the tests expect to be 1. The
	 * connection is closed in finally, so a failing query still returns it, and repeated calls by
	 * both test classes do not hold connections open.
	 */
	static int selectOne(DataSource ds) throws Exception {
		Connection con = ds.getConnection();
		try {
			ResultSet rs = con.createStatement().executeQuery("select 1");
			rs.next();
			return rs.getInt(1);
		} finally {
			con.close();
		}
	}

	@Test
	public void dataSourceBeansFromTheServicesFolder() throws Exception {
		TestHome.start();
		// The data source bean is named "expDataSource". The connection bean is named
		// "dbConnection" and must be closed by the caller, which is why close sits in the finally
		// below.
		assertEquals(1, selectOne((DataSource) ServiceFactory.getService("expDataSource")));
		DBConnection con = (DBConnection) ServiceFactory.getService("dbConnection");
		try {
			DBCommand cmd = con.buildCommand();
			cmd.addSQL("select 1");
			assertEquals("1", cmd.queryObject());
		} finally {
			con.close();
		}
		// A second lookup must hand out a different DBConnection, so each lookup yields a fresh
		// connection rather than the one just closed.
		assertNotSame(con, ServiceFactory.getService("dbConnection"));
		// 非 web 环境下按需创建的容器
		assertEquals(1, selectOne((DataSource) SpringNormalContext.getBeanFactory().getBean("expDataSource")));
	}
}
