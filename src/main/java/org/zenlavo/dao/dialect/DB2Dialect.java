/*
 * Supplies DB2-specific SQL for the shared Dialect contract. It provides a "current date" probe
 * and date(...) literals. Paging wraps the caller's query in a numbered derived table and filters
 * on that number. IDs come from a named sequence, with one query per ID.
 */
package org.zenlavo.dao.dialect;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.fcl.vo.VOList;

public class DB2Dialect extends Dialect {
	public DB2Dialect() {
		super();
	}

	public String getTestSql() {
		return "select current date";
	}

	public String getDateString(String date, String format) {
		// The format argument is ignored here; the date text goes unchanged between the quotes of
		// date('...').
		return new StringBuffer("date('").append(date).append("')").toString();
	}

	//nEnd > 分页开始-1
	public PageInfo getPage(DBConnection dbConnection, VOList voList, String querySql, int nStart, int nEnd, PageInfo pageInfo, boolean optimized) throws CMBRSQLException {
		//行号别名只能在外层查询中作为条件使用
        String sql = new StringBuffer("select * from (select row_number() over() as PageSortID, temptable.*  from (").append(querySql).append(")").append(" temptable) pagetable where PageSortID>").append(nStart).append(" and  PageSortID <= ").append(nEnd).toString();
		// The statement returns rows numbered nStart+1 through nEnd, so nStart 20 and nEnd 30 give
		// rows 21 to 30. The pageInfo passed in is returned without setting a row count.
		DBCommand cmd = dbConnection.buildCommand();
		cmd.addSQL(sql);
		cmd.executeQuery(voList);
		return pageInfo;
	}

	public String[] genUID(DBConnection dbConnection, String target, int count) throws CMBRSQLException {
		// The target is upper-cased and used as the sequence name; a count of 0 runs no query and
		// returns an empty array.
		String seq = target.toUpperCase();
		DBCommand cmd = dbConnection.buildCommand();
		String[] rets = new String[count];
		for (int i = 0; i < count; i++) {
			cmd.addSQL((new StringBuffer()).append("values nextval for ").append(seq).toString());
			rets[i] = cmd.queryObject();
		}

		return rets;
	}

	public String getDate() {
		return "current date";
	}

	public String getDBMSType() {
		return DB2;
	}
	
	public String getTopSelectSql(String sql,int toprow){
		return null;
	}
}
