/*
 * Produces a single export icon span; getSubHtmlString returns null.
 */
package org.zenlavo.web.taglib.html.string;

/**
 * 转换为EXCEL按钮的html文本
 */
public class ToExcelHtmlString extends AHtmlString{
	private String onclick="";
	
	public String getPreHtmlString(){
		StringBuffer temp=new StringBuffer();
		
		// 输出
		temp.append("<span id=\"exc_ico\"  onclick=\"");
		// A semicolon is added after the script, so onclick exportXls() gives
		// onclick="exportXls();", and an empty onclick leaves just the semicolon.
		temp.append(onclick).append(";\" ");
		// Hovering switches the span's class between ico_mouseover and ico_mouseout.
		temp.append(" onmouseover=\"this.className='ico_mouseover'\" onmouseout=\"this.className='ico_mouseout'\"></span>");
		return temp.toString();
	}
	
	public String getSubHtmlString(){
		return null;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
	
	
}
