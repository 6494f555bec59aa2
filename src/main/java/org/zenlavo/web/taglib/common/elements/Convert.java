/*
 * A serializable bean for one code-conversion setting. It holds only strings, each read and
 * written through a plain getter/setter pair, and contains no logic that links them.
 */
package org.zenlavo.web.taglib.common.elements;

import java.io.Serializable;

/**代码转换设置信息实体：数据行的id字段值等于转换SQL结果行的idsource字段值时，
 * 将该结果行的labsource字段值写入数据行的returnlab字段
 */
public class Convert implements Serializable{
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until its
	 * setter is called.
	 */
	private String id="";
	private String idsource="";
	private String returnlab="";
	private String returnlabsource="";
	private String sql="";
	
	public Convert(){
	}
	
	//getter,setter
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * The field is all lowercase but the accessor is IdSource, so bean-style access sees the
	 * property as idSource.
	 */
	public String getIdSource() {
		return idsource;
	}
	public void setIdSource(String idsource) {
		this.idsource = idsource;
	}
	public String getReturnLab() {
		return returnlab;
	}
	public void setReturnLab(String returnlab) {
		this.returnlab = returnlab;
	}
	public String getReturnLabSource() {
		return returnlabsource;
	}
	public void setReturnLabSource(String returnlabsource) {
		this.returnlabsource = returnlabsource;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
}
