/*
 * Runs registered BusinessLet handlers in turn on one parameters document, sharing a fresh
 * BizContext among them, and can wrap the whole run in one transaction that commits after the last
 * handler or rolls back on any exception.
 */
package org.zenlavo.x.biz;

import java.util.ArrayList;
import java.util.List;

import org.zenlavo.fcl.xml.CMBRXMLDocument;

public class BizProxy {
	/**
	 * Raw list in insertion order; handle runs the handlers in exactly this order.
	 */
	private List bizLets = new ArrayList();	
	protected String dataSource;
	protected boolean inTransaction;

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	
	// A data source named "null" never runs in a transaction.
	public boolean isInTransaction(){
		if("null".equalsIgnoreCase(dataSource))
		  return false;
		return inTransaction;
	}
	
	public void setInTransaction(boolean inTransaction){
		this.inTransaction = inTransaction;
	}

	public void addBusinessLet(BusinessLet lt){
		bizLets.add(lt);
	}

	public CMBRXMLDocument handle(CMBRXMLDocument paramsDocument) throws Exception{
		BizContext bizContext = initBizContext();
		int size = bizLets.size();
		bizContext.setDataSource(getDataSource());
		if(isInTransaction()){
			bizContext.beginTransaction();
		}
		try{
			for(int i=0;i<size;i++){
				BusinessLet bizLet = (BusinessLet)bizLets.get(i);
				bizLet.handle(bizContext, paramsDocument);
			}
			if(isInTransaction()){
				bizContext.commitTransaction();
			}
			// Returns the same document instance passed in, as changed by the handlers.
			return paramsDocument;
		}
		catch(Exception e){
			if(isInTransaction()){
				bizContext.rollbackTransaction();
			}
			// Rethrows the handler's exception after any rollback.
			throw e;
		}
	}

	private BizContext initBizContext(){
		return new BizContext();
	}
}
