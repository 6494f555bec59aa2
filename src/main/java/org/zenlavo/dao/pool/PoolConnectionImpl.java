/*
 * Wraps a physical connection so that close hands it back to its ConnectionPool rather than ending
 * it, and the pool clears closed again when it lends the connection out. Construction counts the
 * connection as active and gives it a fresh default DBCodeInfo.
 */
package org.zenlavo.dao.pool;

import java.sql.Connection;
import java.sql.SQLException;

import org.zenlavo.dao.jdbcutil.CMBRConnection;
import org.zenlavo.dao.jdbcutil.DBCodeInfo;

/**
 * <p>池化的数据库连接：close()时归还连接池(池已满或已销毁时才真正关闭)，其余调用转给物理连接</p>
 */
public class PoolConnectionImpl extends CMBRConnection {
	/** 所属连接池 */
	protected ConnectionPool pool = null;
	/** 是否已归还(对使用者而言已关闭) */
	protected boolean closed = false;

	public PoolConnectionImpl(Connection con, ConnectionPool pool) {
		super(con, new DBCodeInfo());
		this.pool = pool;
		pool.activate();
	}

	/**
	 * 归还连接池，池不再接收时关闭物理连接
	 */
	public void close() throws SQLException {
		// The closed check sits under the pool lock, so a second close returns early and cannot
		// decrement the active count twice.
		synchronized (pool) {
			if (closed)
				return;
			closed = true;
			if (!pool.returnObject(this))
				con.close();
		}
	}

	/** 关闭物理连接 */
	void closePhysical() throws SQLException {
		con.close();
	}

	public boolean isClosed() throws SQLException {
		return closed || con.isClosed();
	}
}
