/*
 * Supplies the opening body tag with id main_content and the matching closing tag.
 */
package org.zenlavo.web.taglib.html.string;

/**
 * 页面主体标签
 */
public class BodyHtmlString extends AHtmlString {
	public String getPreHtmlString(){
		StringBuffer temp=new StringBuffer();
		temp.append("<body id=\"main_content\">");
		return temp.toString();
	}
	
	public String getSubHtmlString(){
		StringBuffer temp=new StringBuffer();
		temp.append("</body>");
		return temp.toString();
	}
	
	
}
