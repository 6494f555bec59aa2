/*
 * Read-only view of a connection source's name, limits and usage counts.
 */
package org.zenlavo.dao.datasource;

public interface DataSourceFactoryManager {
	String getName();
	int getMaxActive();
	int getActives() throws Exception;
	int getIdles() throws Exception;
	long getWaitTime();
}
