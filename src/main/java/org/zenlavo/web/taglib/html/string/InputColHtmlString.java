/*
 * Produces a caption cell followed by an opening input cell, plus the tag that closes the input
 * cell. Callers place the input markup between the two.
 */
package org.zenlavo.web.taglib.html.string;

/**
 * 标签库：自定义标签输入框前缀标签的标签
 */
public class InputColHtmlString extends AHtmlString {
	private String caption="";

	public String getPreHtmlString(){
		StringBuffer temp=new StringBuffer();
		
		// 输出
		temp.append("<td class=\"caption\">");
		// The default empty caption leaves the caption cell empty.
		temp.append(caption).append("</td><td class=\"input\">");
		return temp.toString();
	}
	
	public String getSubHtmlString(){
		return "</td>";
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}


}
