/*
 * Base class that stores the name, database type, pool limit and wait time, and gives no-op or
 * zero defaults for everything else. The public init only forwards to the beforeInit hook. close
 * runs unregisterFromJndiTree, then afterClose. Subclasses customise those hooks rather than the
 * public methods.
 */
package org.zenlavo.dao.datasource;

import java.util.Properties;

import org.zenlavo.fcl.resource.MCResource;

public abstract class DataSourceFactorySupport implements DataSourceFactory, DataSourceFactoryManager, MCResource {
	protected String dbType = "";
	protected String name = "";
	/**
	 * Until a setter is called, getMaxActive reports 0 and getWaitTime reports -1.
	 */
	protected int maxActive = 0;
	protected long waitTime = -1;

	public void setDBType(String dbType) {
        this.dbType = dbType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getMaxActive() {
		return maxActive;
	}

	public long getWaitTime() {
		return waitTime;
	}

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
	
	public int getIdles() throws Exception {
		return 0;
	}

	
	/* (non-Javadoc)
	 * @see org.zenlavo.dao.datasource.DataSourceFactory#registerToJndiTree()
	 */
	public void registerToJndiTree() {
		
	}
	
	/**
	 * An empty name becomes Default, so a name of "" gives cmbr.jdbc.Default and orders gives
	 * cmbr.jdbc.orders.
	 */
	protected String getJndiName(){
		String bindName = getName();
		if("".equals(bindName)) {
			bindName = "Default";
		}
		bindName = new StringBuffer("cmbr.jdbc.").append(bindName).toString();
		return bindName;
	}
	
	protected void unregisterFromJndiTree() {
	}
	
	
	public int getActives() throws Exception {
		return 0;
	}
	
	public void close() {
		unregisterFromJndiTree();
		afterClose();
	}
	
	protected void afterClose() {

	}
	
	public void init(Properties props) {
		beforeInit(props);
	}

	protected void beforeInit(Properties props) {
		
	}
	
}
