/*
 * Contract for a named source of JDBC connections: init takes its settings and getConnection opens
 * connections.
 */
package org.zenlavo.dao.datasource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public interface DataSourceFactory extends DataSourceFactoryManager {
	void init(Properties props);

	Connection getConnection() throws SQLException;

	public void setDBType(String dbType);
	
	public void setName(String name);
	
	public void registerToJndiTree();
}
