/*
 * Process-wide static registry of monitors, kept in registration order with duplicates allowed.
 */
package org.zenlavo.dao.datasource;

import java.util.ArrayList;
import java.util.List;

public class DataSourceManager {
	private static List factories = new ArrayList();
	
	public static void reset() {
		factories.clear();
	}
	
	public static void addDataSourceFactoryManager(DataSourceFactoryManager manager) {
		factories.add(manager);
	}
	
	/**
	 * Each call builds a new array, so later registrations leave earlier results unchanged.
	 */
	public static DataSourceFactoryManager[] getManagers() {
		return (DataSourceFactoryManager[]) factories.toArray(new DataSourceFactoryManager[factories.size()]);
	}
}
