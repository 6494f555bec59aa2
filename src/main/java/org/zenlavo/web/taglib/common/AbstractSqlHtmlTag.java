/*
 * Base class for JSP tags that render the rows of a configured query. doEndTag looks up the Tag
 * definition for id in TagMap and prepares its SQL with getReplaceSql. It then runs the SQL as a
 * plain, top-N or paged query, escapes the listed fields for HTML, fills lookup columns through
 * Convert, and passes the rows to the subclass htmlBuild. The sqlValues list is shared state:
 * getReplaceSql refills it and queryBound binds it, so getReplaceSql must run before each main
 * query.
 */
package org.zenlavo.web.taglib.common;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.zenlavo.business.DataPage;
import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.taglib.common.elements.Convert;
import org.zenlavo.web.taglib.common.elements.Converts;
import org.zenlavo.web.taglib.common.elements.Html;
import org.zenlavo.web.taglib.common.elements.SqlParameter;
import org.zenlavo.web.taglib.common.elements.WebFieldList;

public abstract class AbstractSqlHtmlTag extends BodyTagSupport {

	/**
	 * This connection is optional. When it is null, the adapter uses its default data source and
	 * queryBound closes the connection it opened; an injected connection is left open.
	 */
	public DBConnection dbConnection = null;
	public String id = "";
	public Tag tag = null;
	private List sqlValues = new ArrayList(); // url/form 参数的值，依次绑定到SQL中的 ?
	private static final Pattern SQL_PARAM = Pattern.compile("@([^@'\\s]+)@");
	/**
	 * Matches either a single-quoted SQL literal, with '' as an escaped quote, or a bare
	 * placeholder. Group 1 is set only for a bare placeholder, which is how bindRequestValues
	 * tells the two apart.
	 */
	private static final Pattern SQL_PART = Pattern.compile("'(?:[^']|'')*'|" + SQL_PARAM.pattern());

	public AbstractSqlHtmlTag() {
		super();
	}

	public int doEndTag() throws JspException {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			JspWriter jspWriter = pageContext.getOut();
			String newsql = "";
			VOList list = null;
			tag = TagMap.getByKey(id);
			if (tag != null) {
				// A tag without SQL writes its original HTML unchanged, and an id missing from
				// TagMap writes nothing at all.
				if (!tag.getSql().equals("")) {
					newsql = getReplaceSql(tag);
					list = DataBaseOperation(newsql, 0);
					Html html = tag.getHtml();
					if (list != null) {
						webConvertFileds(list);// 转换输出符号 如<和>等
						htmlBuild(stringBuffer, Convert(list), html);
					}
					jspWriter.write(stringBuffer.toString());
				} else {
					jspWriter.write(tag.getHtml().getOriginalHtml());
				}
			}
		} catch (IOException e) {
			System.out.println(e.toString());
		}

		if (stringBuffer != null)
			stringBuffer = null;
		return super.doEndTag();
	}

	/**
	 * Function 0 runs the tag's main query, with row limits, paging and bound values. Function 1
	 * runs Convert lookup SQL as plain text. Query errors are printed and leave the result null.
	 */
	private VOList DataBaseOperation(String sql, int function) {
		// 未设连接时使用缺省数据源；HtmlTagQuery 定义于业务原子 taglib（bizatoms.xml）
		BizDataAdapter bizDataAdapter = this.dbConnection == null ? new BizDataAdapter()
				: new BizDataAdapter(this.dbConnection);
		bizDataAdapter.setSqlIdPre("taglib");
		VOList list = null;
		try {
			if (function == 0) {
				// Without a page navigator, a positive sqlrows wraps the SQL in the dialect's
				// top-N form.
				if (tag.getPageNavigator() == null) {
					if (tag.getSqlrows() > 0)
						sql = bizDataAdapter.getDBConnection().getDialect().getTopSelectSql(sql,
								tag.getSqlrows());
					CommonVO cvo = new CommonVO();
					cvo.setString("HtmlTagQuery", sql);
					list = sqlValues.isEmpty() ? bizDataAdapter.query("HtmlTagQuery", sql)
							: queryBound(bizDataAdapter, sql);
				} else {
					HttpServletRequest request = (HttpServletRequest) pageContext
							.getRequest();
					String navigator_id = tag.getId();

					PageInfo pageInfo = null;
					try {

						// The page index is parsed from the request and falls back to 1 when it is
						// not a number. It is clamped only when the page-count parameter is also
						// sent; for example, 7 with count 5 becomes 5, and 0 becomes 1. The index
						// key uses the navigator's id, while the count key uses this tag's id.
						int pageindex = 1;
						String pageindexID = navigator_id + TagConstants.PAGEINDEX;// pageIndex的Key

						String pagecountID = id + TagConstants.ATTR_PAGECOUNT;// pageCount的KEY

						if (request.getParameter(pageindexID) != null) {
							try {
								pageindex = Integer.parseInt(request
										.getParameter(pageindexID));
							} catch (Exception e) {
								pageindex = 1;
							}

							if (request.getParameter(pagecountID) != null) {
								if (pageindex > Integer.parseInt(request
										.getParameter(pagecountID)))
									pageindex = Integer.parseInt(request
											.getParameter(pagecountID));
								else if (pageindex < 1)
									pageindex = 1;
							}
						}

						CommonVO cvo = new CommonVO();
						cvo.setString("HtmlTagQuery", sql);

						// Without bound values, the adapter pages the query itself. With bound
						// values, every row is fetched through queryBound and DataPage cuts out
						// the page in memory, using the navigator's page size when it is positive.
						if (sqlValues.isEmpty()) {
							pageInfo = bizDataAdapter.getPageData(
												"HtmlTagQuery", cvo, 0,  pageindex, tag
												.getPageNavigator().getPagerows());
						} else {
							DataPage dataPage = new DataPage();
							if (tag.getPageNavigator().getPagerows() > 0)
								dataPage.setPageSize(tag.getPageNavigator().getPagerows());
							pageInfo = dataPage.getPageData(queryBound(bizDataAdapter, sql), pageindex);
						}
						list = pageInfo.list;
						// The index, page count and row count are published as request attributes
						// keyed by the navigator id, for the pager to read.
						request.setAttribute(navigator_id + TagConstants.ATTR_PAGEINDEX,
								String.valueOf(pageindex));
						request.setAttribute(navigator_id + TagConstants.ATTR_PAGECOUNT,
								String.valueOf(pageInfo.pageCount));
						request.setAttribute(navigator_id + TagConstants.ATTR_ROWCOUNT,
								String.valueOf(pageInfo.rowCount));
					} catch (CMBRSQLException e) {
						e.printStackTrace();
					}

				}
			} else if (function == 1) {
				CommonVO cvo = new CommonVO();
				cvo.setString("HtmlTagQuery", sql);
				list = bizDataAdapter.query("HtmlTagQuery", sql);
			}
		} catch (CMBRSQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * For each convert, runs its lookup SQL once and first sets the row's return column to "" when
	 * it is missing. It then copies the return-source value from the first lookup row whose
	 * idSource equals the row's id field. For example, a row with DEPT 10 and a lookup row with ID
	 * 10 and NAME Sales gets Sales.
	 */
	private VOList Convert(VOList list) {

		Converts converts = tag.getConverts();
		if (converts == null) {
			return list;
		}
		for (int i = 0; i < converts.size(); i++) {
			CommonVO convert_cvo;
			CommonVO cvo;
			Convert convert = converts.getByIndex(i);
			VOList convertList;
			convertList = DataBaseOperation(convert.getSql(), 1);
			for (int j = 0; j < list.count(); j++) {
				cvo = list.get(j);
				if (cvo.getObject(convert.getReturnLab()) == null)
					cvo.setString(convert.getReturnLab(), "");
				for (int m = 0; m < convertList.count(); m++) {
					convert_cvo = convertList.get(m);
					if (cvo.getString(convert.getId()).equals(
							convert_cvo.getString(convert.getIdSource()))) {
						list
								.get(j)
								.setString(
										convert.getReturnLab(),
										convert_cvo.getString(convert
												.getReturnLabSource()));
						break;
					}
				}
			}

		}
		return list;
	}

	private String getReplaceSql(Tag tag) {
		String sql = tag.getSql();
		// Cleared first so that values from an earlier call are not bound again.
		sqlValues.clear();
		if (tag.getSqlParameters() != null) {
			int size = tag.getSqlParameters().size();
			if (size == 0)
				return sql;
			SqlParameter sqlParameter = null;
			Map requestValues = new HashMap();
			for (int i = 0; i < size; i++) {
				sqlParameter = tag.getSqlParameters().getByIndex(i);
				if (sqlParameter.getType().equals("url")
						|| sqlParameter.getType().equals("form")) {
					// Reads the request parameter named by the parameter's value. With convert
					// "1", the text is re-decoded from ISO-8859-1 bytes as UTF-8, and on failure
					// the original text is kept. A missing parameter turns the placeholder into
					// bracketed message text instead of a value.
					String requestValue = pageContext.getRequest()
							.getParameter(sqlParameter.getValue());

					if ("1".equals(sqlParameter.getConvert())) { // 转换编码
						try {
							requestValue = new String(requestValue
									.getBytes("ISO-8859-1"), "UTF-8");
						} catch (Exception ce) {
						}

					}
					if (requestValue != null) {
						requestValues.put(sqlParameter.getId(), requestValue);
					} else {
						sql = sql.replaceAll("@" + sqlParameter.getId() + "@",
								"[ parameter for url or request :"
										+ sqlParameter.getValue()
										+ " is losed ! ]");
					}
				} else if (sqlParameter.getType().equals("java")) {
					// The value has the form package.Class.method. The class is instantiated with
					// its no-argument constructor and the method is called with pageContext as its
					// single Object argument. The String it returns is written into the SQL text
					// itself rather than bound; a failure writes bracketed message text instead.
					String returnValue = null;
					try {
						String elementValue = sqlParameter.getValue();
						int index = elementValue.lastIndexOf(".");

						String className = elementValue.substring(0, index);
						String methodName = elementValue.substring(index + 1,
								elementValue.length());

						Class runClass = Class.forName(className);

						Method runMethod = runClass.getMethod(methodName,
								new Class[] { Object.class });

						Object[] args = { pageContext };
						returnValue = (String) runMethod.invoke(runClass
								.newInstance(), args);
					} catch (Exception e) {
						System.out.println("-------动态类加载错误!"
								+ e.getMessage() + "---\n");
						e.printStackTrace();
					}
					if (returnValue != null) {
						sql = sql.replaceAll("@" + sqlParameter.getId() + "@",
								returnValue);
					} else {
						sql = sql.replaceAll("@" + sqlParameter.getId() + "@",
								"[ java params is not realizing now ! ]");
					}
				}
			}
			// Only url and form values collected in requestValues become bound ? markers.
			return bindRequestValues(sql, requestValues);
		} else {
			return sql;
		}
	}

	/**
	 * 请求参数的值不拼入SQL：其占位符换为 ?（在引号内时整个字符串常量换为 ?，如 like '@title@%'），值依次放入 sqlValues
	 */
	private String bindRequestValues(String sql, Map requestValues) {
		StringBuffer buf = new StringBuffer();
		Matcher part = SQL_PART.matcher(sql);
		// A quoted literal is unquoted and its '' turned back into ' before placeholders inside it
		// are filled. For example, with title=abc, "title like '@title@%'" becomes "title like ?"
		// and "abc%" is bound. A literal or bare placeholder with no matching value is copied
		// unchanged. Values are added in the order their ? markers appear.
		while (part.find()) {
			String text = part.group(1) != null ? part.group() : part.group()
					.substring(1, part.group().length() - 1).replaceAll("''", "'");
			StringBuffer value = new StringBuffer();
			boolean bound = false;
			Matcher param = SQL_PARAM.matcher(text);
			while (param.find()) {
				String requestValue = (String) requestValues.get(param.group(1));
				bound = bound || requestValue != null;
				param.appendReplacement(value, Matcher.quoteReplacement(requestValue != null ? requestValue : param.group()));
			}
			param.appendTail(value);
			if (bound)
				sqlValues.add(value.toString());
			part.appendReplacement(buf, bound ? "?" : Matcher.quoteReplacement(part.group()));
		}
		part.appendTail(buf);
		return buf.toString();
	}

	/**
	 * Binds the sqlValues entries in order as parameters of one command and collects the rows into
	 * a new VOList.
	 */
	private VOList queryBound(BizDataAdapter bizDataAdapter, String sql) throws CMBRSQLException {
		DBConnection con = bizDataAdapter.getDBConnection();
		try {
			DBCommand cmd = con.buildCommand();
			cmd.addSQL(sql);
			for (int i = 0; i < sqlValues.size(); i++)
				cmd.addParamValue((String) sqlValues.get(i));
			VOList list = new VOList();
			cmd.executeQuery(list);
			return list;
		} finally {
			if (this.dbConnection == null)
				con.close();
		}
	}

	private void webConvertFileds(VOList list) {
		WebFieldList fieldList = tag.getWebConvertFieldList();
		if (fieldList == null)
			return;

		// < and > are escaped before CRLF is turned into <br>, so the inserted tag itself is not
		// escaped. Spaces become &nbsp; last.
		for (int i = 0; i < fieldList.size(); i++) {
			String field = fieldList.getByIndex(i);
			for (int j = 0; j < list.count(); j++) {
				String oldvalue = list.get(j).getString(field);
				String newvalue = oldvalue.replaceAll("<", "&lt;");
				newvalue = newvalue.replaceAll(">", "&gt;");
				newvalue = newvalue.replaceAll("\r\n", "<br>");
				newvalue = newvalue.replaceAll(" ", "&nbsp;");
				list.get(j).setString(field, newvalue);
			}

		}

	}

	/**
	 * Subclasses append markup built from the rows and the Html template. It is called only when
	 * the query returned a list.
	 */
	public abstract void htmlBuild(StringBuffer stringBuffer, VOList list,
			Html html);

	public DBConnection getDbConnection() {
		return dbConnection;
	}

	public void setDbConnection(DBConnection dbConnection) {
		this.dbConnection = dbConnection;
	}

	public String getId() {
		return id;
	}

	/**
	 * The id is the TagMap key that doEndTag looks up.
	 */
	public void setId(String id) {
		this.id = id;
	}
}
