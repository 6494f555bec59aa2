/*
 * Holds a data source name and a lazily built BizDataAdapter, and forwards transaction calls to
 * it. beginTransaction builds the adapter through getDataAdapter, so setDataSource must come first
 * for the name to take effect.
 */
package org.zenlavo.x.biz;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;

public class BizContext{
	protected String dataSource="";
	
	protected org.zenlavo.dao.ormapping.BizDataAdapter dataAdapter = null;

	void beginTransaction() throws Exception{
	  getDataAdapter().beginTransaction();
	}

	void commitTransaction() throws Exception{
		// With no adapter built yet there is nothing to commit, so commit and rollback do nothing.
		if(dataAdapter!=null){
		  dataAdapter.commitTransaction();
		}
	}

	void rollbackTransaction(){
		if(dataAdapter != null){
			dataAdapter.rollbackTransction();
		}
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	// Created lazily on first use.
	public org.zenlavo.dao.ormapping.BizDataAdapter getDataAdapter() {
		if(dataAdapter==null){
			dataAdapter = new org.zenlavo.dao.ormapping.BizDataAdapter(getDataSource());
		}
		return dataAdapter;
	}	
	
	public UserLogin getUserLogin(){
		return SystemConfig.getUserLogin();
	}
}
