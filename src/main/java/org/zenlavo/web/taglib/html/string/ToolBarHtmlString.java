/*
 * Wraps toolbar content in a div with id act, returning its opening and closing tags.
 */
package org.zenlavo.web.taglib.html.string;

/**
 * 操作条标签
 */
public class ToolBarHtmlString extends AHtmlString{
	public String getPreHtmlString(){
		StringBuffer temp=new StringBuffer();
		temp.append("<div id=\"act\">");
		return temp.toString();
	}
	
	public String getSubHtmlString(){
		return "</div>";
	}
}
