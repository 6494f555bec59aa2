/*
 * Checks every data source from datasource.xml and ad-hoc sources built from Properties. The
 * pooled sources are checked through their active-connection counts. Further tests cover the
 * JdbcDataSource bridge to javax.sql.DataSource, transcoding of strings on write and read, and
 * refusal of connections once PlatForm is marked stopped.
 */
package org.zenlavo.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.datasource.JdbcDataSource;
import org.zenlavo.dao.datasource.DataSourceFactory;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.web.PlatForm;

public class DataSourceTest {

	@BeforeClass
	public static void start() {
		TestHome.start();
	}

	/**
	 * Closes the connection even when the query fails, so pool counts in the later assertions stay
	 * accurate.
	 */
	private static String selectSum(DBConnection con) throws CMBRSQLException {
		try {
			DBCommand cmd = con.buildCommand();
			cmd.addSQL("select 1 + 1");
			return cmd.queryObject();
		} finally {
			con.close();
		}
	}

	@Test
	public void eachFactoryOfDatasourceXmlGivesWorkingConnections() throws Exception {
		// "" is included next to the named sources; each one must report the mysql dialect and
		// compute 1 + 1.
		String[] names = { "", "Default", "Dbcp", "Direct", "Simple" };
		for (int i = 0; i < names.length; i++) {
			DBConnection con = DBConnectionFactory.createDBConnection(names[i]);
			assertEquals("mysql", con.getDialect().getDBMSType());
			assertEquals(names[i], "2", selectSum(con));
		}
		// 连接来自池本身，而非池出错时改用的直接连接
		DBConnection con = DBConnectionFactory.createDBConnection("Dbcp");
		// An active count of exactly 1 shows the connection was issued by the Dbcp pool itself.
		assertEquals(1, factory("Dbcp").getActives());
		con.close();
		assertEquals(0, factory("Dbcp").getActives());
		assertTrue(factory("Default").getActives() > 0);
		// containsAll only requires these five names; extra sources do not fail the check.
		assertTrue(Arrays.asList(DBConnectionFactory.listDataSources()).containsAll(
				Arrays.asList(new String[] { "Default", "Dbcp", "Direct", "Simple", "Jndi" })));
	}

	private static Properties adhoc() {
		Properties p = new Properties();
		p.setProperty("datasource", "adhoc");
		p.setProperty("type", "mysql");
		p.setProperty("driver", "org.mariadb.jdbc.Driver");
		p.setProperty("url", "jdbc:mariadb://localhost:3306/zenlavo");
		p.setProperty("user", "zenlavo");
		p.setProperty("password", "zenlavo");
		return p;
	}

	@Test
	public void connectionFromPropertiesAndJdbcDataSource() throws Exception {
		// The "datasource" property becomes the connection's source name.
		DBConnection con = DBConnectionFactory.createDBConnection(adhoc());
		assertEquals("adhoc", con.getDataSource());
		assertEquals("2", selectSum(con));

		JdbcDataSource jds = new JdbcDataSource();
		jds.setDataSourceName("Dbcp");
		// JdbcDataSource exposes a named platform source through plain javax.sql.DataSource, so
		// JDBC code can use it directly.
		DataSource ds = jds;
		Connection c = ds.getConnection();
		try {
			Statement st = c.createStatement();
			ResultSet rs = st.executeQuery("select database()");
			assertTrue(rs.next());
			assertEquals("zenlavo", rs.getString(1));
			rs.close();
			st.close();
		} finally {
			c.close();
		}
		assertTrue(ds.isWrapperFor(JdbcDataSource.class));
	}

	private static DataSourceFactory factory(String name) {
		return DBConnectionFactory.getConnectionConfig(name).getDataSourceFactory();
	}

	@Test
	public void simplePoolReusesReturnedConnections() throws Exception {
		DataSourceFactory f = factory("Simple");
		DBConnection a = DBConnectionFactory.createDBConnection("Simple");
		DBConnection b = DBConnectionFactory.createDBConnection("Simple");
		// Two connections are checked out, so the Simple pool counts 2 active.
		assertEquals(2, f.getActives());
		DBCommand cmd = a.buildCommand();
		cmd.addSQL("select connection_id()");
		String id = cmd.queryObject();
		a.close();
		b.close();
		assertEquals(0, f.getActives());
		DBConnection c = DBConnectionFactory.createDBConnection("Simple");
		cmd = c.buildCommand();
		cmd.addSQL("select connection_id()");
		String again = cmd.queryObject();
		c.close();
		// After both connections are returned, the next one has the same server connection id,
		// which shows the pool reuses the returned connection.
		assertEquals(id, again);
	}

	@Test
	public void transcodingSettingsApplyOnTheWayInAndOut() throws Exception {
		TestSql.run("delete from T_DAO_ITEM where ID = 980001");
		Properties p = adhoc();
		// Both flags enable transcoding: strings are converted when bound and converted back when
		// read.
		p.setProperty("encode", "true");
		p.setProperty("decode", "true");
		DBConnection con = DBConnectionFactory.createDBConnection(p);
		try {
			DBCommand cmd = con.buildCommand();
			cmd.addSQL("insert into T_DAO_ITEM(ID, NAME) values(980001, ?)");
			cmd.addParamValue("中文");
			cmd.executeUpdate();
			cmd.addSQL("select NAME from T_DAO_ITEM where ID = ?");
			cmd.addParamValue(980001);
			assertEquals("中文", cmd.queryObject());
			// 库中是按系统编码的字节以 ISO-8859-1 存入的字符
			assertEquals(new String("中文".getBytes(SystemConfig.Encoding), "ISO-8859-1"),
					TestSql.run("select NAME from T_DAO_ITEM where ID = 980001"));
			// 经 setObject 绑定的字符串同样转码
			PreparedStatement ps = con.getConnection().prepareStatement(
					"update T_DAO_ITEM set NAME = concat(?, ?) where ID = 980001");
			// Both the two-argument and the typed setObject forms are converted, so concat stores
			// "文中" in transcoded form.
			ps.setObject(1, "文");
			ps.setObject(2, "中", Types.VARCHAR);
			ps.executeUpdate();
			ps.close();
			cmd.addSQL("select NAME from T_DAO_ITEM where ID = 980001");
			assertEquals("文中", cmd.queryObject());
		} finally {
			con.close();
			TestSql.run("delete from T_DAO_ITEM where ID = 980001");
		}
	}

	@Test
	public void noConnectionOnceThePlatformStopped() throws Exception {
		Field stopped = PlatForm.class.getDeclaredField("STOPPED");
		stopped.setAccessible(true);
		// Sets PlatForm's private static STOPPED flag by reflection to simulate a stopped
		// platform. The finally block resets it so later tests can still connect.
		stopped.setBoolean(null, true);
		try {
			// While the flag is set, the factory refuses to hand out a connection and throws
			// SQLException.
			factory("Default").getConnection().close();
			fail();
		} catch (SQLException e) {
		} finally {
			stopped.setBoolean(null, false);
		}
	}
}
