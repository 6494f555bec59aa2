/*
 * Oracle dialect. Paging numbers rows with rownum and filters PageSortID in an outer query. In
 * optimized mode the caller's SQL is expected to already expose PageSortID, as
 * preparePageletStatement builds it. IDs come from a sequence created on first use. Row limits
 * either wrap the query or append a ROWNUM condition.
 */
package org.zenlavo.dao.dialect;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.VOList;

public class OracleDialect extends Dialect {
	public OracleDialect() {
		super();
	}

	public String getTestSql() {
		return "select * from dual";
	}

	public String getDateString(String date, String format) {
		// When the format has no space, a date value is cut at its first space, so a trailing time
		// part is dropped to fit a date-only format.
		String realDate = date;
		if (realDate != null && format != null && format.indexOf(" ") == -1){
			int index = realDate.indexOf(" ");
			if (index > 0)
				realDate = realDate.substring(0, index);
		}
		return new StringBuffer("to_date('").append(realDate).append("','").append(format).append("')").toString();
	}

	//nEnd > 分页开始-1
	public PageInfo getPage(DBConnection dbConnection, VOList voList, String querySql, int nStart, int nEnd, PageInfo pageInfo, boolean optimized) throws CMBRSQLException {
		//去掉数据分页用的占位字段
		String realSql = StringUtil.replaceAll(querySql, ",$datapageplaceholder$", "");
		String sql = "";
		// Not optimized: rownum is assigned in a middle query and filtered outside, since a rownum
		// > n test in the same query matches no rows. nStart 20 and nEnd 30 give rows 21 to 30.
		if (!optimized){
			sql = null;
			if (sql == null) {
				sql = (new StringBuffer("select * from (select rownum as PageSortID , ")).append("TEMP_EXPPAGEQUERY.*  from (").append(realSql).append(")").append(" TEMP_EXPPAGEQUERY) where ").append("PageSortID > ").append(nStart).append(" and PageSortID<=").append(nEnd).toString();
			} else {
				sql = (new StringBuffer("select * from ( ")).append(sql).append(") where ").append("PageSortID <= ").append(nEnd).append(" and PageSortID>").append(nStart).toString();
			}
		} else {
			// Optimized: realSql must already select a PageSortID column, or the outer filter
			// fails.
			sql = (new StringBuffer("select * from ( ")).append(realSql).append(") where ").append("PageSortID <= ").append(nEnd).append(" and PageSortID>").append(nStart).toString();
		}
		DBCommand cmd = dbConnection.buildCommand();
		cmd.addSQL(sql);
		cmd.executeQuery(voList);
		return pageInfo;
	}

	protected String preparePageletStatement(String querySql) {
		// Returns null if the lowercased text contains group, order, union or distinct anywhere
		// (even inside a name like orders) or does not start with select. "select * from emp where
		// x=1" becomes "select rownum as PageSortID,emp.* from emp where x=1".
		String sql = querySql.trim();
		StringBuffer buf = new StringBuffer(sql.toLowerCase());
		if (buf.indexOf("group") == -1 && buf.indexOf("order") == -1 && buf.indexOf("union") == -1 && buf.indexOf("distinct") == -1 && buf.substring(0, 6).equals("select")) {
			int fromIndex = buf.indexOf("from");
			String queryFields = buf.substring(6, fromIndex);
			if ("*".equals(queryFields.trim())) {
				String tableName = "";
				// Scans from just past "from " and collects characters up to the first space after
				// the table name.
				for (int i = fromIndex + 5; i < buf.length(); i++) {
					if (buf.charAt(i) != ' ') {
						tableName = (new StringBuffer(String.valueOf(tableName))).append(buf.charAt(i)).toString();
						tableName = tableName.trim();
					}
					else if (tableName.length() > 0)
						break;
				}

				return (new StringBuffer("select rownum as PageSortID,")).append(tableName).append(".* ").append(sql.substring(fromIndex)).toString();
			} else {
				return (new StringBuffer("select rownum as PageSortID,")).append(sql.substring(6)).toString();
			}
		} else {
			return null;
		}
	}

	public String[] genUID(DBConnection dbConnection, String target, int count) throws CMBRSQLException {
		String seq = target.toUpperCase();
		DBCommand cmd = dbConnection.buildCommand();
		// Looks up the upper-cased name in seq and creates the sequence when none is found; then
		// one nextval query runs per requested ID.
		cmd.addSQL("select count(*) from seq where sequence_name=?");
		cmd.addParamValue(target.toUpperCase());
		String exist = cmd.queryObject();

		if ("0".equals(exist)) {
			cmd.addSQL((new StringBuffer("create sequence ")).append(target).toString());
			cmd.executeUpdate();
		}
		String rets[] = new String[count];
		for (int i = 0; i < count; i++) {
			cmd.addSQL((new StringBuffer("select ")).append(seq).append(".nextval from DUAL").toString());
			rets[i] = cmd.queryObject();
		}

		return rets;
	}

	public String getDate() {
		return "sysdate";
	}

	public String getDBMSType() {
		return ORACLE;
	}
	
	public String getTopSelectSql(String sql,int toprow){
		// Keywords are lower-cased so the indexOf checks find them. Grouped or ordered queries are
		// wrapped, since ROWNUM applies before ORDER BY; "select a from t where b=1" with 5
		// becomes "select a from t where b=1 AND ROWNUM<=5".
		sql=sql.replaceAll("(?i)where ", "where ");
		sql=sql.replaceFirst("(?i)group ", "group ");
		sql=sql.replaceFirst("(?i)order ", "order ");
		if (sql.indexOf("group ")>0 || sql.indexOf("order ")>0){
			sql="SELECT * FROM ("+sql+") WHERE ROWNUM<="+toprow;
		}
		else if (sql.indexOf("where ")>0){
			sql+=" AND ROWNUM<="+toprow;
		}else{
			sql+=" WHERE ROWNUM<="+toprow;
		}
		return sql;
	}
	
}
