/*
 * Looks up a javax.sql.DataSource by the name in jndi.name, either through an InitialContext built
 * from jndi.driver and jndi.url or through the default context. Unlike the other factories, it
 * overrides init itself rather than beforeInit. A failed lookup is printed and leaves ds null, and
 * getConnection then returns null instead of throwing.
 */
package org.zenlavo.dao.datasource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class JndiDataSourceFactory extends DataSourceFactorySupport {
	protected String jndiName;
	protected String jndiDriver;
	protected String jndiUrl;
	protected DataSource ds = null;

	public void init(Properties props) {
		jndiName = props.getProperty("jndi.name");
		jndiDriver = props.getProperty("jndi.driver");
		jndiUrl = props.getProperty("jndi.url");
		Context cxt = null;
		//如果取不到 jndidriver,则从application server 中取
		try {

			// Both the initial context factory and the provider URL must be non-null and non-empty
			// for the explicit environment to be used.
			if (!"".equals(jndiDriver) && !"".equals(jndiUrl)
					&& jndiDriver != null && jndiUrl != null) {
				Properties env = new Properties();
				env.put("java.naming.factory.initial", jndiDriver);
				env.put("java.naming.provider.url", jndiUrl);
				cxt = new InitialContext(env);
				ds = (DataSource) cxt.lookup(jndiName);
			} else {
				cxt = new InitialContext();
				ds = (DataSource) cxt.lookup(jndiName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Connection getConnection() throws SQLException {
		try {
			if (ds == null) {
				// Callers must handle a null connection when the lookup failed.
				return null;
			} else {
				return ds.getConnection();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
	}

	public void setDBType(String dbType) {
	}

	/* (non-Javadoc)
	 * @see org.zenlavo.dao.datasource.DataSourceFactorySupport#getActives()
	 */
	public int getActives() throws Exception {
		// No pool counters are available through JNDI, so zero is always reported.
		return 0;
	}
}
