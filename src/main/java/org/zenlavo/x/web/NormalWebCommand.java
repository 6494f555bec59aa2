/*
 * Runs the subclass's doBusiness on the form bean directly, without a biz proxy, optionally inside
 * a transaction on a new BizDataAdapter. Subclasses override getDataSource and inTransaction to
 * choose the source and enable transactions. These default to an empty name and no transaction.
 */
package org.zenlavo.x.web;

import org.zenlavo.web.util.FormBean;

public abstract class NormalWebCommand extends WebCommand{
	protected org.zenlavo.dao.ormapping.BizDataAdapter dataAdapter;
	
	public String doAction() throws Exception{
		return execute();
	}

	protected String execute() throws Exception{
		String ds = getDataSource();
        // The default empty string is not null, so an adapter is still built; only a null return
        // skips it.
        if(ds!=null){
        	dataAdapter = new org.zenlavo.dao.ormapping.BizDataAdapter(getDataSource());
        	if(this.inTransaction()){
        		dataAdapter.beginTransaction();
        	}
        	try{
	    		String ret = doBusiness(formBean);
	    		if(inTransaction()){
	    			dataAdapter.commitTransaction();
	    		}
	    	    return ret;
        	}
        	catch(Exception e){
        		if(inTransaction()){
        			// The original exception is rethrown unchanged after rollback.
        			dataAdapter.rollbackTransction();
        		}
        		throw e;
        	}
        }
        else{
    	    return doBusiness(formBean);
        }		
	}
	
	protected String getDataSource(){
		return "";
	}
	
	protected boolean inTransaction(){
		return false;
	}
	
	protected abstract String doBusiness(FormBean bean)throws Exception;
	
	/**
	 * Returns the listener configuration parameter stored under the given id.
	 */
	protected String getSimpleSQL(String id){
		return listenerCfg.getParamValue(id);
	}
}
