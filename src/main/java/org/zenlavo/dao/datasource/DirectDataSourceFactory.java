/*
 * Opens every connection directly through DriverManager after loading the configured driver class,
 * with no pooling.
 */
package org.zenlavo.dao.datasource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DirectDataSourceFactory extends DataSourceFactorySupport {
	protected Properties props;
	protected String url;
	protected String driver;
	protected boolean drvierInited = false;

	public DirectDataSourceFactory() {
	}

	/**
	 * When no driver property is present, nothing is set. Otherwise url is read and props is left
	 * as a full copy of the given settings.
	 */
	public void beforeInit(Properties props) {
		driver = props.getProperty("driver");
		if (driver != null) {
			this.props = new Properties();
			this.props.putAll(props);
			this.props.remove("driver");
			url = props.getProperty("url");
			this.props.remove("url");
			this.props = new Properties();
			this.props.putAll(props);
		}
	}

	/**
	 * The class load happens only until it first succeeds. A failure is rethrown as SQLException
	 * with the original message, and the next call retries the load.
	 */
	public Connection getConnection() throws SQLException {
		if (!drvierInited) {
			try {
				Class.forName(driver);
				drvierInited = true;
			} catch (Exception e) {
				throw new SQLException(e.getMessage());
			}
		}
		return DriverManager.getConnection(url, props);
	}

	public void setDBType(String dbType) {
	}

	/* (non-Javadoc)
	 * @see org.zenlavo.dao.datasource.DataSourceFactorySupport#getActives()
	 */
	public int getActives() throws Exception {
		return 0;
	}

	protected void afterClose(){
		
	}
}
