/*
 * Produces a table opening tag whose class comes from classid, and the matching closing tag.
 */
package org.zenlavo.web.taglib.html.string;

/**
 * 输入模板标签
 */
public class PannelHtmlString extends AHtmlString{
	private String classid="";

	public String getPreHtmlString(){
		StringBuffer temp=new StringBuffer();
		// With classid form the prefix is <table class="form">, and the default empty classid
		// gives class="".
		temp.append("<table class=\"").append(classid).append("\">");
		return temp.toString();
	}
	
	public String getSubHtmlString(){
		StringBuffer temp=new StringBuffer();
		temp.append("</table>");
		return temp.toString();
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}
	
	
}
