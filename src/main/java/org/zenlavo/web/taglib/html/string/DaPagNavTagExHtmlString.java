/*
 * Builds the summary shown before the pager: the page index over the page count, then the total
 * row count. Each value passes through escapeHtml before it is inserted. getSubHtmlString returns
 * null.
 */
package org.zenlavo.web.taglib.html.string;

/**
 * 分页导航前的页码、页数和总行数信息
 */
public class DaPagNavTagExHtmlString extends AHtmlString {
	private String pi="";
	private String pc = "";
	private String rc="";

	public String getPreHtmlString(){
		StringBuffer temp=new StringBuffer();
		temp.append("<td align=\"right\"><div id=\"act\">页码/页数：");
		// With pi 2, pc 5 and rc 48, the text reads 2/5, then two non-breaking spaces, then the
		// row label followed by 48.
		temp.append(escapeHtml(this.pi)).append("/").append(escapeHtml(this.pc));
		temp.append("&nbsp;&nbsp;");
		temp.append("总行数").append(escapeHtml(this.rc)).append("&nbsp;&nbsp;");
		return temp.toString();
	}

	private static String escapeHtml(String s) {
		if (s == null) {
			// A null value is returned as null, and StringBuffer.append writes it as the text
			// null.
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only these five characters are replaced with entities, so 2<3 becomes 2&lt;3; every
			// other character is copied unchanged.
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public String getSubHtmlString(){
		return null;
	}
	
	public String getPc() {
		return pc;
	}

	public void setPc(String pc) {
		this.pc = pc;
	}

	public String getPi() {
		return pi;
	}

	public void setPi(String pi) {
		this.pi = pi;
	}

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}
	
	
}
