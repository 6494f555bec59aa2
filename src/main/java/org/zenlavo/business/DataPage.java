/*
 * Pages rows either through the connection's SQL dialect or by slicing an already-loaded VOList,
 * returning a PageInfo with the rows, total count and page count. The database path needs a
 * connection set through the constructor. It counts rows with a wrapping COUNT(*) query unless the
 * dialect counts them itself, then lets the dialect fill the list.
 */
package org.zenlavo.business;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.SQLConverter;
import org.zenlavo.dao.dialect.Dialect;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.DataVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;


public class DataPage {
	private DBConnection dbConnection = null;
	/**
	 * Read again from system.xml each time an instance is created.
	 */
	private int pageSize = readConfigPageSize();

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	public DataPage() {
	}

	public DataPage(DBConnection dbConnection) {
		this();
		this.dbConnection = dbConnection;
	}

	public PageInfo getPageData(VOList voList, String querySql, int rowCount,
			int nPageIndex, boolean optimized) throws CMBRSQLException {
		int nSize = this.getPageSize();
		// Page 3 at size 10 gives the row window 20 to 30, and page 1 is the first page.
		int nStart = nPageIndex - 1;
		nStart *= nSize;
		int nEnd = nStart + nSize;
		Dialect dialect = this.dbConnection.getDialect();
		PageInfo pageInfo = new PageInfo();
		this.prepareRowCount(dialect, pageInfo, querySql, nSize);
		dialect.getPage(this.dbConnection, voList, querySql, nStart, nEnd,
				pageInfo, optimized);
		pageInfo.list = voList;
		// Ceiling division: 25 rows at size 10 give 24/10+1 = 3 pages. 0 rows give 1 page, since
		// Java truncates -1/10 to 0.
		pageInfo.pageCount = (pageInfo.rowCount - 1) / nSize + 1;
		return pageInfo;
	}

	public PageInfo getPageData(VOList voList, int nPageIndex)
			throws CMBRSQLException {
		return this.getPageData(voList, nPageIndex, null);
	}

	public PageInfo getPageData(VOList voList, int nPageIndex, DataVO param)
			throws CMBRSQLException {
		int nSize = this.getPageSize();
		if (param != null) {
			String givedPageSize = SQLConverter.getProperty("", "pageSize",
					param, null);
			if ((givedPageSize != null) && (!"".equals(givedPageSize))) {
				// A positive pageSize property on param overrides the instance size, and a
				// non-numeric one throws NumberFormatException.
				nSize = Integer.valueOf(givedPageSize);
				if (nSize <= 0) {
					nSize = this.getPageSize();
				}
			}
		}
		int nStart = nPageIndex - 1;
		nStart = nStart >= 0 ? nStart : 0;
		nStart *= nSize;
		int nEnd = nStart + nSize;
		PageInfo pageInfo = new PageInfo();
		pageInfo.rowCount = voList.count();
		VOList pageList = new VOList();
		// With 25 rows, size 10 and page 3, this copies rows 20 to 24, and a page past the end
		// yields an empty list.
		for (int i = nStart; (i < pageInfo.rowCount) && (i < nEnd); i++) {
			CommonVO vo = voList.get(i);
			CommonVO newVO = new CommonVO();
			vo.copyTo(newVO);
			pageList.add(newVO);
		}
		pageInfo.list = pageList;
		pageInfo.pageCount = (pageInfo.rowCount - 1) / nSize + 1;
		return pageInfo;
	}

	protected void prepareRowCount(Dialect dialect, PageInfo pageInfo,
			String querySql, int nSize) throws CMBRSQLException,
			NumberFormatException {
		// For mssql, TOP 999999999 goes in at character 6, just after a leading SELECT, because
		// SQL Server rejects ORDER BY in a derived table without TOP.
		querySql = "mssql".equals(dialect.getDBMSType()) ? StringUtil
				.insertStr2SpecifyIndex(" TOP 999999999 ", querySql, 6)
				: querySql;
		if (!dialect.calPageCountSelf()) {
			DBCommand cmd = this.dbConnection.buildCommand();
			String strSQL = null;
			if (strSQL == null) {
				strSQL = new StringBuffer("SELECT COUNT(*) AS RowsCount FROM (")
						.append(StringUtil.replaceAll(querySql,
								",$datapageplaceholder$", "")).append(
								") TEMP_EXPPAGEQUERY").toString();
			}
			cmd.addSQL(strSQL);
			pageInfo.rowCount = Integer.valueOf(cmd.queryObject());
		}
	}

	protected String getPageCountStatement(String querySql) {
		String sql = querySql.trim();
		StringBuffer buf = new StringBuffer(sql.toLowerCase());
		// Matches are plain substrings of the lowercased text, and null means no simple count
		// statement is built.
		if ((buf.indexOf("group") != -1) || (buf.indexOf("as") != -1)) {
			return null;
		}
		int fromIndex = buf.indexOf("from");
		if ((fromIndex > 0)
				&& (buf.indexOf("from", fromIndex + 5) == -1)
				&& (buf.indexOf("distinct") == -1)) {
			return new StringBuffer("select count(*) as RowsCount ")
					.append(sql.substring(fromIndex)).toString();
		}
		return null;
	}

	public static int readConfigPageSize() {
		CMBRXMLDocument document = ConfigUtil.getXMLConfig("system.xml");
		if (document != null) {
			CMBRXMLNode node = document.getRoot().getChildNode("dbenv");
			if (node != null) {
				node = node.getChildNode("pagesize");
				if (node != null) {
					// A non-numeric value throws NumberFormatException, and zero or less falls
					// back to 10.
					int size = Integer.valueOf(node.getNodeValue());
					if (size <= 0) {
						size = 10;
					}
					return size;
				}
			}
		}
		return 10;
	}
}
