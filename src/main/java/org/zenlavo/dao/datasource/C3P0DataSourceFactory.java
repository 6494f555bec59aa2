/*
 * Wraps a c3p0 ComboPooledDataSource configured from the properties passed to beforeInit: driver,
 * url, optional credentials, pool size and checkout timeout. Calling beforeInit again destroys the
 * previous pool before building a new one, and a copy of the properties is kept for later use.
 * getConnection refuses to work once the platform is stopped. Otherwise it borrows from the pool
 * and, on an SQLException, falls back to a new DirectDataSourceFactory initialised with the saved
 * properties. afterClose destroys the pool, and getActives and getIdles read the pool's counters.
 */
package org.zenlavo.dao.datasource;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.mchange.v2.c3p0.DataSources;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.fcl.resource.MCResourceStore;
import org.zenlavo.web.PlatForm;

public class C3P0DataSourceFactory extends DataSourceFactorySupport {
	/**
	 * 连接池连接不够时，最长等待时间
	 */
	private final static int DEFAULT_MAX_WAIT = 2000;

	private ComboPooledDataSource dataSource = null;
	private Properties props = null;

	public void beforeInit(Properties props) {

		// Re-initialising releases the old pool's connections before its reference is replaced.
		if (dataSource != null) {
			try {
				DataSources.destroy(dataSource);
			} catch (Exception e) {
			}
			dataSource = null;
		}
		dataSource = new ComboPooledDataSource();
		dataSource.setAcquireIncrement(1);
		
		String driver = props.getProperty("driver");
		String url = props.getProperty("url");
		String userName = props.getProperty("username");
		String pwd = props.getProperty("password");
		
		String maxActive = props.getProperty("maxactive");
		String maxWait = props.getProperty("maxwait");		

		// If the driver class cannot be loaded, the exception is dropped and the pool has no
		// driver class set.
		try {
			Class.forName(driver);
			dataSource.setDriverClass(driver);
		} catch (Exception e) {

		}

		dataSource.setJdbcUrl(url);

		if (notEmpty(userName)) {
			dataSource.setUser(userName);
		}
		if (notEmpty(pwd)) {
			dataSource.setPassword(pwd);
		}

		// maxactive is parsed with Integer.valueOf, so non-numeric text throws out of beforeInit;
		// when absent the limit is 10, and the effective value is then recorded in the support
		// class.
		if (notEmpty(maxActive)) {
			dataSource.setMaxPoolSize(Integer.valueOf(maxActive));
		} else {
			dataSource.setMaxPoolSize(10);
		}
		setMaxActive(dataSource.getMaxPoolSize());

		// maxwait is taken as milliseconds, with 2000 used when absent.
		if (notEmpty(maxWait)) {
			dataSource.setCheckoutTimeout(Integer.valueOf(maxWait));
		} else {
			dataSource.setCheckoutTimeout(DEFAULT_MAX_WAIT);
		}
		setWaitTime(dataSource.getCheckoutTimeout());
		
		dataSource.setAcquireIncrement(1);
		// With minimum and initial size zero, the pool starts empty and opens connections one at a
		// time on demand.
		dataSource.setMinPoolSize(0);
		dataSource.setInitialPoolSize(0);

		MCResourceStore.addResource(this);

		// The copy keeps the fallback path using the values seen at init even if the caller's
		// Properties object changes later.
		this.props = new Properties();
		this.props.putAll(props);
	}

	protected boolean notEmpty(String value) {
		if (value == null || value.length() == 0)
			return false;
		else
			return true;
	}

	public Connection getConnection() throws SQLException {
		if (PlatForm.isStopped()){
			throw new SQLException("PlatForm Stopped!");
		}
		try {
			return dataSource.getConnection();
		} catch (SQLException sqlE) {
			// Each failed checkout builds and initialises a new direct factory, and the connection
			// it returns does not come from the pool.
			DataSourceFactory ddsFactory = new DirectDataSourceFactory();
			ddsFactory.init(props);
			return ddsFactory.getConnection();

		} catch (Exception e) {
			// Other exceptions are rewrapped keeping only their message.
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * The database type is not used by this factory.
	 */
	public void setDBType(String dbType) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.zenlavo.dao.datasource.DataSourceFactorySupport#afterClose()
	 */
	public void afterClose() {
		try {
			DataSources.destroy(dataSource);
		} catch (Exception e) {
		}
		
	}

	public static void main(String[] args) throws Exception {
		// This manual exercise starts the platform from a configuration directory, holds ten
		// connections at once (the default pool maximum) and closes them. It then opens and closes
		// six more one by one before stopping.
		PlatForm.start("D:\\projects\\platform\\solution\\baseex\\webapp\\WEB-INF\\");

		Connection con1 = DBConnectionFactory.createDBConnection()
				.getConnection();
		Connection con2 = DBConnectionFactory.createDBConnection()
				.getConnection();
		Connection con3 = DBConnectionFactory.createDBConnection()
				.getConnection();
		Connection con4 = DBConnectionFactory.createDBConnection()
				.getConnection();
		Connection con5 = DBConnectionFactory.createDBConnection()
				.getConnection();
		Connection con6 = DBConnectionFactory.createDBConnection()
				.getConnection();
		Connection con7 = DBConnectionFactory.createDBConnection()
				.getConnection();
		Connection con8 = DBConnectionFactory.createDBConnection()
				.getConnection();
		Connection con9 = DBConnectionFactory.createDBConnection()
				.getConnection();
		Connection con10 = DBConnectionFactory.createDBConnection()
				.getConnection();
		con1.close();
		con2.close();
		con3.close();
		con4.close();
		con5.close();
		con6.close();
		con7.close();
		con8.close();
		con9.close();
		con10.close();

		DBConnectionFactory.createDBConnection().getConnection().close();
		DBConnectionFactory.createDBConnection().getConnection().close();
		DBConnectionFactory.createDBConnection().getConnection().close();
		DBConnectionFactory.createDBConnection().getConnection().close();
		DBConnectionFactory.createDBConnection().getConnection().close();
		DBConnectionFactory.createDBConnection().getConnection().close();

		PlatForm.stop();
	}

	/* (non-Javadoc)
	 * @see org.zenlavo.dao.datasource.DataSourceFactorySupport#getActives()
	 */
	public int getActives() throws Exception {
		// This counts every connection the pool holds, busy or idle.
		return dataSource.getNumConnections();
	}

	/* (non-Javadoc)
	 * @see org.zenlavo.dao.datasource.DataSourceFactorySupport#getIdles()
	 */
	public int getIdles() throws Exception {
		// Idle is total minus busy, so 7 held with 3 checked out gives 4.
		return dataSource.getNumConnections() - dataSource.getNumBusyConnections();
	}
}
