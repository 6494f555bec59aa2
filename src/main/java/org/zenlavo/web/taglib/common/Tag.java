/*
 * Serializable holder for one tag definition: id, SQL text and row count, HTML template, converts,
 * SQL parameters, web field list, page navigator and remark. Instances are stored in TagMap under
 * their id. PageNavigatorTag reads the navigator template through getPageNavigator().
 */
package org.zenlavo.web.taglib.common;

import java.io.Serializable;

import org.zenlavo.web.taglib.common.elements.Converts;
import org.zenlavo.web.taglib.common.elements.Html;
import org.zenlavo.web.taglib.common.elements.PageNavigator;
import org.zenlavo.web.taglib.common.elements.SqlParameters;
import org.zenlavo.web.taglib.common.elements.WebFieldList;

public class Tag implements Serializable {

	public Html getHtml() {
		return html;
	}

	public void setHtml(Html html) {
		this.html = html;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SqlParameters getSqlParameters() {
		return sqlParameters;
	}

	public void setSqlParameters(SqlParameters sqlParameters) {
		this.sqlParameters = sqlParameters;
	}

	public Converts getConverts() {
		return converts;
	}

	public void setConverts(Converts converts) {
		this.converts = converts;
	}

	public PageNavigator getPageNavigator() {
		return pageNavigator;
	}

	public void setPageNavigator(PageNavigator pageNavigator) {
		this.pageNavigator = pageNavigator;
	}

	/**
	 * The getter and setter for the web field list are named getWebConvertFieldList and
	 * setWebConvertFieldList, but they use the webFieldList field.
	 */
	public WebFieldList getWebConvertFieldList() {
		return webFieldList;
	}

	public void setWebConvertFieldList(WebFieldList webFieldList) {
		this.webFieldList = webFieldList;
	}

	public int getSqlrows() {
		return sqlrows;
	}

	public void setSqlrows(int sqlrows) {
		this.sqlrows = sqlrows;
	}

	/**
	 * String fields start empty and object fields start null. PageNavigatorTag calls
	 * getPageNavigator().getHtml() without a check, so the navigator must be set before rendering.
	 */
	private String id = "";
	private String sql = "";
	private int sqlrows = 0;
	private Html html = null;
	private Converts converts = null;
	private SqlParameters sqlParameters = null;
	private WebFieldList webFieldList = null;
	private PageNavigator pageNavigator = null;
	private String remark = "";
}
