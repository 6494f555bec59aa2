/*
 * Holds a database connection and the logged-in user. It builds dialect-aware value wrappers and
 * splits SQL text into its clauses. The constructor stores both inputs through the final setters,
 * and a non-null login is also placed in a thread-local slot. Each value factory reads the dialect
 * from the stored connection when it is called, so that connection must be non-null first.
 */
package org.zenlavo.dao;

import org.zenlavo.dao.util.DBValue;
import org.zenlavo.dao.util.dbvalueimp.DBDateValue;
import org.zenlavo.dao.util.dbvalueimp.DBDigistValue;
import org.zenlavo.dao.util.dbvalueimp.DBPlanValue;
import org.zenlavo.dao.util.dbvalueimp.DBStringValue;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.util.PartSelectSQL;
import org.zenlavo.fcl.util.ThreadLocalValue;

public class EntityManager {
    protected DBConnection dbConnection;
    protected UserLogin login;

    public EntityManager(DBConnection dbConnection, UserLogin login) {
        setDBConnection(dbConnection);
        setUserLogin(login);
    }

    protected final void setDBConnection(DBConnection dbConnection) {
        this.dbConnection = dbConnection;
    }

    protected final void setUserLogin(UserLogin login) {
        this.login = login;
        // A null login skips the thread-local update, so the value the current thread already
        // holds stays in place.
        if (login != null) {
            ThreadLocalValue localValue = ThreadLocalValue.getLoginValue();
            localValue.set(login);
        }
    }
    public static String getOrderOnly(String expression) throws CMBRSQLException {
        try {
            PartSelectSQL partSQL = new PartSelectSQL(expression);
            String group = partSQL.getGroupBy();
            String having = partSQL.getHaving();
            String order = partSQL.getOrderBy();

            // The three clauses are joined with single spaces, and trim only removes spaces at the
            // ends. For example, with empty group and having parts and order "ORDER BY id", the
            // text "  ORDER BY id" becomes "ORDER BY id". An empty having between two non-empty
            // parts still leaves a double space.
            String ret = group + " " + having + " " + order;
            return ret.trim();
        } catch (Exception e) {
            throw new CMBRSQLException(e);
        }
    }
    public static String getWhereOnly(String expression) throws CMBRSQLException {
        try {
            PartSelectSQL partSQL = new PartSelectSQL(expression);
            return partSQL.getWhere();
        } catch (Exception e) {
            throw new CMBRSQLException(e);
        }
    }

    /**
     * Every factory below passes the connection's current dialect to the wrapper.
     */
    public DBValue DBDateValue(String value) {
        return new DBDateValue(value,dbConnection.getDialect());
    }

    public DBValue DBDigistValue(float value) {
        return new DBDigistValue(value,dbConnection.getDialect());
    }

    public DBValue DBDigistValue(int value) {
        return new DBDigistValue(value,dbConnection.getDialect());
    }

    public DBValue DBDigistValue(double value) {
        return new DBDigistValue(value,dbConnection.getDialect());
    }

    public DBValue DBDigistValue(String value) {
        return new DBDigistValue(value,dbConnection.getDialect());
    }

    public DBValue DBStringValue(String value) {
        return new DBStringValue(value,dbConnection.getDialect());
    }

    public DBValue DBDigistValue(long value) {
        return new DBDigistValue(value,dbConnection.getDialect());
    }

    public DBValue DBDateValue(String value, String format) {
        return new DBDateValue(value,dbConnection.getDialect(), format);
    }

    public DBValue DBPlanValue(String value) {
        return new DBPlanValue(value,dbConnection.getDialect());
    }
}
