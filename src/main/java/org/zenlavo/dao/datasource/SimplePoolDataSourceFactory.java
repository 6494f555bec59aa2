/*
 * Adds a pool on top of DirectDataSourceFactory. getConnection borrows from a ConnectionPool while
 * holding the pool's lock. If nothing is available, it opens a raw connection through the parent
 * and wraps it in a PoolConnectionImpl bound to this pool. A borrowed connection is checked with
 * the dialect's test SQL, and a failing one is dropped by retrying. beforeInit applies maxactive
 * to the pool, and close destroys it.
 */
package org.zenlavo.dao.datasource;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.dao.pool.ConnectionPool;
import org.zenlavo.dao.pool.PoolConnectionImpl;
import org.zenlavo.fcl.resource.MCResource;
import org.zenlavo.fcl.resource.MCResourceStore;

public class SimplePoolDataSourceFactory extends DirectDataSourceFactory
		implements MCResource {

	private String dbType = "";
	/**
	 * This limit applies when maxactive is missing or cannot be parsed.
	 */
	private int maxActive = 20;

	private final ConnectionPool pool = new ConnectionPool();

	public SimplePoolDataSourceFactory() {
	}

	public void setDBType(String type) {
		dbType = type;
	}

	public void close() {
		pool.destroy();
	}

	public Connection getConnection() throws SQLException {
		// The retry for a dead connection re-enters this same monitor, which Java allows because
		// intrinsic locks are reentrant.
		synchronized (pool) {
			Connection con = (Connection) pool.borrowObject();
			if (con == null) {
				return newPoolConnection();
			}

			// a dead pooled connection is skipped and the next one is tried
			return checkIsDead(con) ? getConnection() : con;
		}
	}

	/**
	 * If no dialect matches dbType, no test runs and the connection counts as alive. Any
	 * Throwable, including a failed createStatement, marks it dead.
	 */
	private boolean checkIsDead(Connection con) {
		boolean isDead = false;
		Statement st = null;
		try {
			Dialect dialect = Dialect.getDialect(dbType);
			if (dialect != null) {
				st = con.createStatement();
				String sql = dialect.getTestSql();
				st.execute(sql);
			}

		} catch (Throwable thr) {
			isDead = true;
		} finally {
			if (st != null) {
				try {
					st.close();
				} catch(Exception e) {
					
				}
			}
		}
		return isDead;
	}

	private Connection newPoolConnection() throws SQLException {
		Connection con = super.getConnection();

		return new PoolConnectionImpl(con, pool);

	}

	public void beforeInit(Properties props) {
		super.beforeInit(props);

		// This reads this.props, so it must come after super.beforeInit. A null value fails
		// Integer.valueOf, which is caught, so the limit stays 20.
		String ma = this.props.getProperty("maxactive");
		if (!"".equals(ma)) {
			try {
				maxActive = Integer.valueOf(ma);
			} catch (Exception e) {
			}
		}
		// The same limit goes to both the pool and the support class, so the reported maximum
		// matches the one enforced.
		pool.setMaxActive(maxActive);
		setMaxActive(maxActive);

		MCResourceStore.addResource(this);
	}
	
	

	/* (non-Javadoc)
	 * @see org.zenlavo.dao.datasource.DataSourceFactorySupport#getActives()
	 */
	public int getActives() {
		return pool.size();
	}

}
