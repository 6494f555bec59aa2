/*
 * Supplies the opening of a common_table_querytool table with one row, and the tags that close
 * that row and the table.
 */
package org.zenlavo.web.taglib.html.string;

/**
 * 数据操作条标签
 */
public class DataToolBarHtmlString extends AHtmlString {
	public String getPreHtmlString(){
		StringBuffer temp=new StringBuffer();
		temp.append("<table class=\"common_table_querytool\"><tr>");
		return temp.toString();
	}
	
	public String getSubHtmlString(){
		StringBuffer temp=new StringBuffer();
		temp.append("</tr></table>");
		return temp.toString();
	}
}
