/*
 * Produces the opening and closing tags of a main_table table whose mouse-over, mouse-out and
 * click events call the page functions overIt, outIt and clickIt.
 */
package org.zenlavo.web.taglib.html.string;

/**
 * 查询表格标签
 */
public class QueryTableHtmlString extends AHtmlString {
	public String getPreHtmlString(){
		StringBuffer temp=new StringBuffer();
		temp.append("<table class=\"main_table\"");
		temp.append("  onmouseover=\"overIt();\" onmouseout=\"outIt();\" onclick=\"clickIt();\">");
		return temp.toString();
	}
	
	public String getSubHtmlString(){
		StringBuffer temp=new StringBuffer();
		temp.append("</table>");
		return temp.toString();
	}
}
