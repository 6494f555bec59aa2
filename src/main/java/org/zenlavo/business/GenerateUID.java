/*
 * Generates UID strings for a target through the dialect of the given database connection. The
 * single-value form asks for one UID and returns the first element.
 */
package org.zenlavo.business;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.dialect.Dialect;

public class GenerateUID {
	protected GenerateUID() {
	}

	/**
	 * Synchronized on the class, so concurrent calls in this JVM run one at a time.
	 */
	public static synchronized String[] genUID(DBConnection dbConnection,
			String strTarget, int nCount) throws CMBRSQLException {
		Dialect dialect = dbConnection.getDialect();
		return dialect.genUID(dbConnection, strTarget, nCount);
	}

	public static String genUID(DBConnection dbConnection, String strTarget)
			throws CMBRSQLException {
		String[] rets = genUID(dbConnection, strTarget, 1);
		return rets[0];
	}
}
