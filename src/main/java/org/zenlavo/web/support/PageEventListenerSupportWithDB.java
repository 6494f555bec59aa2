/*
 * Keeps DBConnection objects per listener instance in a map keyed by lowercased datasource name
 * plus a numeric suffix. A cached connection for a datasource is handed out when it reports
 * DEACTIVE status; otherwise a new one is created through DBConnectionFactory and cached. The map
 * is created lazily on first cache, and destroy closes every cached connection and discards the
 * map.
 */
package org.zenlavo.web.support;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.DBConnectionState;
import org.zenlavo.web.util.PageEventListenerSupport;

/**
 * DB Connection Pool.
 */
public class PageEventListenerSupportWithDB extends  PageEventListenerSupport{
  private Map dbConnections = null;

  /**
   * cache DBConnection
   * @param tran DBConnection.
   */
  private void cacheDBConnection(DBConnection tran, String datasource) {
    if (dbConnections == null) {
      dbConnections = new Hashtable();
    }

    String ds = datasource;
    if ("".equals(ds)) {
      ds = "default";
    }

    int size = dbConnections.size();
    // The suffix is the map size before insertion, so keys stay distinct across all datasources,
    // e.g. caching "Orders" when two entries exist gives "orders_2".
    String key = new StringBuffer(String.valueOf(ds)).append("_").append(size).
        toString();
    key = key.toLowerCase();
    dbConnections.put(key, tran);
  }

  /**
   * Clear cacheDBConnection.
   */
  private void clearDBConnectionPool() {
    if (dbConnections != null) {
      Collection cols = dbConnections.values();
      Iterator item = cols.iterator();
      while (item.hasNext()) {
        DBConnection dbConnection = (DBConnection) item.next();
        dbConnection.close();
      }
      dbConnections.clear();
      dbConnections = null;
    }
  }

  /**
   * Get DBConnection from cache pool.
   * @return DBConnection
   */
  protected DBConnection getDBConnection() throws CMBRSQLException{
    return getDBConnection("");
  }

  protected DBConnection getDBConnection(String datasource) throws
      CMBRSQLException {
    String ds = datasource;
    if ("".equals(ds)) {
      ds = "Default";
    }

    DBConnection dbConnection = null;
    if (dbConnections != null) {
      Set set = dbConnections.keySet();
      Iterator item = set.iterator();
      while (item.hasNext()) {
        String key = (String) item.next();
        // Cutting at the last '_' keeps datasource names that contain underscores intact, e.g.
        // "my_db_0" compares as "my_db".
        if (key.substring(0, key.lastIndexOf('_')).equals(ds.toLowerCase())) {
          dbConnection = (DBConnection)dbConnections.get(key);
          // a cached connection is reused only while it is deactive
          if(dbConnection.getStatus()!=DBConnectionState.DEACTIVE)
            dbConnection = null;
        }
      }
    }

    if (dbConnection == null) {
      // The factory receives the caller's original name, possibly empty, while the cache key uses
      // "Default" in its place.
      dbConnection = DBConnectionFactory.createDBConnection(datasource);
      cacheDBConnection(dbConnection, ds);
    }

    return dbConnection;
  }

  public void destroy() {
    super.destroy();
    clearDBConnectionPool();
  }

}
