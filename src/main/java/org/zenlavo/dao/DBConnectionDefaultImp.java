/*
 * Wraps one JDBC connection from a ConnectionInfo, wrapping it in a CMBRConnection unless it
 * already is one, and tracks nested transactions with a reference count and a status value.
 * beginTran switches auto-commit off only on the first call. commitTran and rollbackTran decrement
 * the count, and only the call that finds the count at 1 really commits or rolls back. An inner
 * rollback just marks the status ROLLBACKING, so the outermost commit rolls back instead.
 * buildCommand hands out command handlers bound to this connection, and getCommand creates the
 * JDBC statement objects.
 */
package org.zenlavo.dao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.dao.jdbcutil.CMBRConnection;
import org.zenlavo.dao.jdbcutil.DBCodeInfo;

/** 
 * <p>数据库连接分装类</p>
 */ 
final class DBConnectionDefaultImp implements DBConnection,DBConnectionImper{
	/** 数据库连接的引用计数,以处理事务存在引用关系的处理 */
	private int nRefCount = 0;
	/** 当前连接所运行命令的个数 */
	private int cmdCount = 0;
	/** 根据dataSourceName所标识的数据库连接对象  */
	private Connection con;
	/** 数据库连接的事务状态 */
	private int nStatus = DBConnectionState.DEACTIVE;
	private Dialect dialect;
	/** 连接信息包装类 */
	private ConnectionInfo conInfo;
	DBConnectionDefaultImp(ConnectionInfo conInfo){
		setConnectionInfo(conInfo);
	}
	
	/**
	 * conInfo must be stored before setConnection runs, because setConnection reads the code
	 * settings from it; an instance made with the no-argument constructor has a null conInfo until
	 * this is called.
	 */
	public void setConnectionInfo(ConnectionInfo conInfo){
		this.conInfo = conInfo;
		setConnection(conInfo.con);
		setDialect(conInfo.getDialect());
	}
	
	public String getRefDataSource(){
		return conInfo.getRefDataSource();
	}
	
	public DBConnection getDBConnection(){
		return this;
	}
	
	protected void setDialect(Dialect dialect) {
		this.dialect = dialect ;
	}

	void clearCommand(){
		--cmdCount;
	}
	public Dialect getDialect() {
		return dialect ;
	}

	/**
	 * 提供DBConnection的一个克隆连接
	 * 
	 * @return
	 * @throws CMBRSQLException
	 */
	public DBConnection cloneDBConnection() throws CMBRSQLException {
		// Opens a new, separate connection to the same data source through the factory; it shares
		// no transaction count or status with this one and is registered for auto-close like any
		// other.
		return DBConnectionFactory.createDBConnection(conInfo.getDataSource());
	}

	/**
	 * 获得内嵌的数据库连接对象
	 * 
	 * @return
	 */
	public Connection getConnection() {
		return con;
	}

	/**
	 * 关闭数据库连接
	 * 
	 */
	public void close(){
		// Closing first, then deregistering, keeps the auto-closer from holding a reference to a
		// connection that is already closed.
		closeDBConnection();
		/**
		 * 释放对当前数据库连接对象的自动关闭
		 */
		DBConnectionAutoCloser.remove(this);
	}

	/**
	 *确保最终可以关闭连接,到达释放资源的目的
	 *
	 * @throws Throwable
	 */
	protected void finalize() throws Throwable {
		// A connection that is never closed explicitly is still rolled back and closed when the
		// object is collected.
		close();
		super.finalize();
	}
	/**
	 * 真正关闭数据库连接的方法
	 * 
	 */
	protected void closeDBConnection(){
		try {
			if (con != null && !con.isClosed()) {
				// With auto-commit off and the status ACTIVE or ROLLBACKING, the unfinished work
				// is rolled back, and auto-commit is restored before the connection is closed.
				if (!con.getAutoCommit()) {
					if (nStatus != DBConnectionState.DEACTIVE)
						con.rollback();
					con.setAutoCommit(true);
				}
				con.close();
				// After this, getStatus reports UNUSABLE and getCommand refuses to build
				// statements; a SQLException anywhere here is swallowed.
				con = null;
			}
		} catch (SQLException sqlE) {
			
		}
	}

	/**
	 * 根据命令类类型，生成相对应的命令对象
	 * 
	 * @param nCmdType
	 *            命令类型(0:普通语句,1:预编译语句,2:存储过程调用)
	 * @param sqlLst
	 *            命令（SQL语 句/存储过程）
	 * @return
	 * @throws SQLException
	 */
	Object getCommand(int nCmdType, String[] sqlLst) throws SQLException {
		// Unknown types throw. For Prepare and Callable only sqlLst[0] is used, and an empty array
		// throws instead of preparing.
		if (con == null )
			throw new SQLException("无可用连接!");
		switch (nCmdType) {
		case CommandType.Normal: {
			Statement cmd = null;
			try {
				cmd = con.createStatement();
			} catch (SQLException sqlE) {
				throw sqlE;
			}
			return (cmd);
		}
		case CommandType.Prepare: {
			if (sqlLst.length > 0) {
				try {
					PreparedStatement prepare = con
							.prepareStatement(sqlLst[0]);
					return (prepare);
				} catch (SQLException e) {
					throw e;
				}
			} else
				throw new SQLException("必须提供SQL语句");
		}
		case CommandType.Callable: {
			if (sqlLst.length > 0) {
				try {
					CallableStatement callable = con.prepareCall(sqlLst[0]);
					return (callable);
				} catch (SQLException e) {
					throw e;
				}
			} else
				throw new SQLException("必须提供SQL语句");
		}
		default:
			throw new SQLException("系统错误：命令类型非法！");
		}
	}

	DBConnectionDefaultImp(){}
	/**
	 * 设置数据库连接的事务隔离级别
	 * 
	 * @param level
	 *            合法的事务隔离级别值(0-3),其他值被忽略
	 * @throws CMBRSQLException
	 */
	public void setConIsolation(int level) throws CMBRSQLException {
		try {
			if (con != null) {
				// Maps the DBConnection level constants onto JDBC's; any other value leaves -1, so
				// the isolation is left unchanged, and a null connection is a silent no-op.
				int jdbcLevel = -1;
				switch (level) {
				case DBConnection.TRANSACTION_READ_UNCOMMITTED:
					jdbcLevel = Connection.TRANSACTION_READ_UNCOMMITTED;
					break;
				case DBConnection.TRANSACTION_READ_COMMITTED:
					jdbcLevel = Connection.TRANSACTION_READ_COMMITTED;
					break;
				case DBConnection.TRANSACTION_REPEATABLE_READ:
					jdbcLevel = Connection.TRANSACTION_REPEATABLE_READ;
					break;
				case DBConnection.TRANSACTION_SERIALIZABLE:
					jdbcLevel = Connection.TRANSACTION_SERIALIZABLE;
					break;
				default:
					jdbcLevel = -1;
				}
				if (jdbcLevel != -1)
					con.setTransactionIsolation(jdbcLevel);
			}
		} catch (SQLException sqlE) {
			throw new CMBRSQLException(sqlE);
		}
	}

	/**
	 * 开始数据库事务
	 * 
	 * @throws CMBRSQLException
	 */
	public void beginTran() throws CMBRSQLException {
		if (con != null) {
			try {
				// Only the outermost begin changes auto-commit, but every call increments the
				// count; two nested begins leave nRefCount at 2 and the status ACTIVE.
				if (nStatus == DBConnectionState.DEACTIVE) {
					con.setAutoCommit(false);
					nStatus = DBConnectionState.ACTIVE;
				}
				++nRefCount;
			} catch (SQLException sqlE) {
				throw new CMBRSQLException(sqlE);
			}
		}
	}

	/**
	 * 回滚数据库事务
	 */
	public void rollbackTran() {
		if (con != null) {
			try {
				// Trace: begin, begin, rollback finds count 2, marks ROLLBACKING and drops to 1;
				// the following commit finds count 1 and ROLLBACKING, rolls back, sets DEACTIVE
				// and drops to 0.
				if (nRefCount == 1 && nStatus != DBConnectionState.DEACTIVE) {
					con.rollback();
					nStatus = DBConnectionState.DEACTIVE;
				} else
					setRollBackOnly();
			} catch (SQLException sqlE) {
			} finally {
				// The count drops even when the rollback fails, and that SQLException is
				// swallowed.
				--nRefCount;
			}
		}
	}

	/**
	 * 提交数据库事务
	 * 
	 * @throws CMBRSQLException
	 */
	public void commitTran() throws CMBRSQLException {
		if (con != null) {
			try {
				// Inner commits only decrement the count; the decision between commit and rollback
				// is made once, at the outermost level.
				if (nRefCount == 1) {
					if (nStatus == DBConnectionState.ROLLBACKING)
						con.rollback();
					else {
						if (nStatus != DBConnectionState.DEACTIVE) {
							con.commit();
						}
					}
					nStatus = DBConnectionState.DEACTIVE;
				}
			} catch (SQLException sqlE) {
				throw new CMBRSQLException(sqlE);
			} finally {
				// The count is decremented even when commit throws, so the caller's nesting stays
				// balanced.
				--nRefCount;
			}
		}
	}

	/**
	 * 使事务回滚
	 */
	public void setRollBackOnly() {
		/** 保证tran->RollbackTran()一次只运行一次 */
		if (nStatus == DBConnectionState.ACTIVE)
			nStatus = DBConnectionState.ROLLBACKING;
	}

	/**
	 * 获得事务状态
	 * 
	 * @return
	 */
	public int getStatus() {
		// While ACTIVE, an open transaction reports TRANING ahead of EXECUTING (commands built and
		// not yet cleared); ROLLBACKING and DEACTIVE are returned unchanged.
		if (con == null)
			return (DBConnectionState.UNUSABLE);
		else if (nStatus == DBConnectionState.ACTIVE) {
			if (nRefCount > 0)
				return DBConnectionState.TRANING;
			else if (cmdCount > 0)
				return DBConnectionState.EXECUTING;
			return DBConnectionState.ACTIVE;
		} else
			return nStatus;
	}
	/**
	 * 根据命令名称，获得命令的SQL语句
	 * @param cmdName
	 * @return
	 * @throws CMBRSQLException
	 */
	public String getCommandSQL(String cmdName) throws CMBRSQLException{
		// The SQL is looked up by command name together with the DBMS type of this connection's
		// configuration.
		return DBUtil.getCommandSQL(cmdName, conInfo.getDBMSType());
	}
	/**
	 * 构建命令
	 * @return
	 */
	public DBCommand buildCommand(){
		++cmdCount;
		return (new DBCommandDefaultHandler(this));
	}

	/**
	 * 设置数据库连接,必要时包装为CMBRConnection
	 */
	protected void setConnection(Connection con) {
		// The wrapper takes its db code and its decode and encode flags from conInfo; a connection
		// that is already a CMBRConnection is kept as is.
		if (!(con instanceof CMBRConnection)) {
			DBCodeInfo codeInfo=new DBCodeInfo ();
			codeInfo.setDbCode(conInfo.getDbCode());
			codeInfo.setDecode(conInfo.isDecode());
			codeInfo.setEncode(conInfo.isEncode());
			this.con = new CMBRConnection(con,codeInfo);
		} else {
			this.con = con;
		}
	}
	/**
	 * 获得数据连接对应的数据源
	 * @return
	 */
	public String getDataSource() {
		return conInfo.getDataSource();
	}
}
