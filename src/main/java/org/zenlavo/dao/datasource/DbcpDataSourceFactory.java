/*
 * Wraps a commons-dbcp BasicDataSource configured in beforeInit from the driver, url, optional
 * credentials and the maxactive, maxidle and maxwait properties. A copy of the properties is kept
 * so that getConnection can fall back to a new DirectDataSourceFactory when the pool throws an
 * SQLException. Unlike the c3p0 factory, beforeInit makes a new pool without closing a previous
 * one, and getConnection has no platform-stopped check. afterClose closes the pool.
 */
package org.zenlavo.dao.datasource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.zenlavo.fcl.resource.MCResourceStore;

public class DbcpDataSourceFactory extends DataSourceFactorySupport {
	protected BasicDataSource basicDataSource = null;
	protected Properties props = null;

	public void beforeInit(Properties props) {
		basicDataSource = new BasicDataSource();

		String driver = props.getProperty("driver");
		String url = props.getProperty("url");
		String userName = props.getProperty("username");
		String pwd = props.getProperty("password");
		String maxActive = props.getProperty("maxactive");
		String maxIdle = props.getProperty("maxidle");
		String maxWait = props.getProperty("maxwait");

		// The driver name is only stored here, and BasicDataSource loads it when it first creates
		// connections.
		basicDataSource.setDriverClassName(driver);
		basicDataSource.setUrl(url);

		if (notEmpty(userName)) {
			basicDataSource.setUsername(userName);
		}
		if (notEmpty(pwd)) {
			basicDataSource.setPassword(pwd);
		}

		// Without maxactive the pool allows 10 connections, and non-numeric text throws
		// NumberFormatException.
		if (notEmpty(maxActive)) {
			basicDataSource.setMaxActive(Integer.valueOf(maxActive));
		} else {
			basicDataSource.setMaxActive(10);
		}
		setMaxActive(basicDataSource.getMaxActive());

		// With no maxidle the library's own default stays in force.
		if (notEmpty(maxIdle)) {
			basicDataSource.setMaxIdle(Integer.valueOf(maxIdle));
		}

		// The wait is in milliseconds, with 500 used when absent.
		if (notEmpty(maxWait)) {
			basicDataSource.setMaxWait(Long.valueOf(maxWait));
		} else {
			basicDataSource.setMaxWait(500);
		}
		setWaitTime(basicDataSource.getMaxWait());


		MCResourceStore.addResource(this);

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
		try {
			return basicDataSource.getConnection();
		} catch (SQLException sqlE) {

			// The fallback connection comes from a newly initialised direct factory, not from the
			// pool.
			DataSourceFactory ddsFactory = new DirectDataSourceFactory();
			ddsFactory.init(props);
			return ddsFactory.getConnection();

		}
	}

	public void setDBType(String dbType) {
	}

	public void afterClose() {
		if (basicDataSource != null) {
			try {
				basicDataSource.close();
			} catch (Exception e) {
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.zenlavo.dao.datasource.DataSourceFactorySupport#getActives()
	 */
	public int getActives() throws Exception {
		// Only borrowed connections are counted; idle ones are not.
		return basicDataSource.getNumActive();
	}
}
