/*
 * Base for a unit of business work that runs in three steps. init opens a connection for the
 * context's data source, builds a data adapter on it and, when the context asks for one, starts a
 * JDBC or JTA transaction. handle then does the subclass's own work. destroy commits or rolls back
 * that transaction and closes the connections recorded by newDBConnection.
 */
package org.zenlavo.bizatom;

import java.util.Vector;

import org.zenlavo.business.transaction.JDBCTransaction;
import org.zenlavo.business.transaction.JTATransaction;
import org.zenlavo.business.transaction.Transaction;
import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;

public abstract class BizAtom {
	/**
	 * Holds every connection made through newDBConnection so that closeDBConnections can close
	 * them; it stays null until the first connection is made.
	 */
	private Vector dbConnections;
	private Transaction transaction;
	
	protected BizAtomContext bizAtomContext;
	protected BizDataAdapter dataAdapter;
	
	protected UserLogin login;


	public BizAtom() {
		super();
	}

	/**
	 * Connections made here by a subclass are closed along with the one init opens.
	 */
	public DBConnection newDBConnection( String dataSource) throws CMBRSQLException {
		DBConnection con= DBConnectionFactory.createDBConnection(dataSource);
		if( dbConnections==null) dbConnections=new Vector();
		dbConnections.add(con);
		return con;
	}
	protected DBConnection newDBConnection( ) throws CMBRSQLException {
		return newDBConnection( "");
	}
	public void setBizDataAdapter( BizDataAdapter dataAdapter) {
		this.dataAdapter = dataAdapter;
	}
	public BizDataAdapter getBizDataAdapter(){
		return dataAdapter;
	}
	

	/**
	 * Does nothing when init started no transaction, for example when the context's data source is
	 * "null" or no transaction is required.
	 */
	public void setRollbackOnly() throws Exception{
		if( transaction!=null) transaction.setRollbackOnly();
	}

	private void closeDBConnections() {
		if( dbConnections!=null) {
			int count=dbConnections.size();
			for( int i=0;i<count;i++) {
				DBConnection dbConnection=(DBConnection)dbConnections.get(i);
				dbConnection.close();
			}
		}
	}

	public abstract Object handle(Object param) throws Exception;
	void init(UserLogin login, BizAtomContext bizAtomContext) throws Exception{
		this.login=login;
		SystemConfig.setUserLogin( login);
		this.bizAtomContext=bizAtomContext;
		// A data source of "null" skips all database setup, so no connection, adapter or
		// transaction exists.
		if (!bizAtomContext.getDataSource().equals("null")){
			DBConnection dbConnection=newDBConnection(bizAtomContext.dataSource);
		// An adapter set through setBizDataAdapter before init is kept as it is and is not bound
		// to the new connection.
		if( dataAdapter==null) {
			Class dbAdapterClass=bizAtomContext.getDataAdapterClass();
			if (dbAdapterClass==null){
				dataAdapter=new BizDataAdapter();
			}else{
				dataAdapter=(BizDataAdapter) ReflectSupport.newObject(dbAdapterClass, new Class[0]);
			}
			dataAdapter.setDBConnection(dbConnection);
			dataAdapter.setSqlIdPre(bizAtomContext.getBizAtomName());
		}
		if( bizAtomContext.mustTran()) {
			// An empty or null user transaction gives a local JDBC transaction on this connection
			// at the context's isolation grade; any other value uses JTA.
			if("".equals(bizAtomContext.getUserTransaction()) || bizAtomContext.getUserTransaction()==null){
				transaction=new JDBCTransaction( dbConnection,bizAtomContext.getTranIsoGrade());
			}else{
				transaction=new JTATransaction(bizAtomContext.getUserTransaction());
			}

			transaction.beginTransaction();
		}
		}		
	}
	/**
	 * Ends the transaction only when an adapter exists; the finally block closes the connections
	 * even if commit or rollback throws.
	 */
	void destroy( boolean success) throws Exception {
		if( dataAdapter!=null) {
			try {
				if(transaction!=null) {
					if( success) transaction.commit();
					else         transaction.rollback();
				}
			} finally{
				closeDBConnections();
			}
		}
	}
	
}
