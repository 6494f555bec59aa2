/*
 * Keeps returned pooled connections in a FIFO idle list for reuse and counts the connections in
 * use. PoolConnectionImpl calls activate when it is created and returnObject when it is closed.
 * borrowObject hands out the oldest idle connection or null, so when it returns null the caller
 * must open a new one. Every method locks the pool object, which PoolConnectionImpl.close also
 * locks.
 */
package org.zenlavo.dao.pool;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * <p>简单连接池：保存归还的空闲连接(至多maxActive个)，借出时取空闲连接，没有空闲连接时返回null</p>
 */
public class ConnectionPool {
	/** 空闲连接 */
	private LinkedList idles = new LinkedList();
	/** 正在使用的连接数 */
	private int actives = 0;
	/** 连接池保存的最大连接数 */
	private int maxActive = 20;
	/** 连接池是否已销毁 */
	private boolean destroyed = false;

	public ConnectionPool() {
	}

	/**
	 * 借出一个空闲连接
	 * 
	 * @return 空闲连接，没有时返回null
	 */
	public synchronized Object borrowObject() {
		if (idles.isEmpty())
			return null;
		PoolConnectionImpl con = (PoolConnectionImpl) idles.removeFirst();
		// Clearing closed lets a reused wrapper accept calls and a later close again.
		con.closed = false;
		++actives;
		return con;
	}

	/**
	 * 新建的池化连接开始使用
	 */
	synchronized void activate() {
		++actives;
	}

	/**
	 * 归还连接
	 * 
	 * @return 连接池是否接收，不接收时由调用者关闭物理连接
	 */
	synchronized boolean returnObject(PoolConnectionImpl con) {
		// The count drops even when the connection is refused, because the caller then closes the
		// physical connection.
		--actives;
		// maxActive caps only the idle list: with 20 idle and the default of 20, the next returned
		// connection is refused and closed.
		if (destroyed || idles.size() >= maxActive)
			return false;
		idles.addLast(con);
		return true;
	}

	public synchronized void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	/**
	 * 正在使用的连接数
	 */
	public synchronized int size() {
		return actives;
	}

	/**
	 * 销毁连接池：关闭所有空闲连接，之后归还的连接直接关闭
	 */
	public synchronized void destroy() {
		destroyed = true;
		Iterator it = idles.iterator();
		while (it.hasNext()) {
			// Close failures are ignored so that one bad connection does not stop the rest from
			// being closed.
			try {
				((PoolConnectionImpl) it.next()).closePhysical();
			} catch (SQLException e) {
			}
		}
		idles.clear();
	}
}
