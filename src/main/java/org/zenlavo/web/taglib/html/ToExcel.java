/*
 * Empty tag that writes the export icon span from ToExcelHtmlString to the page output, passing
 * onclick through as the click script.
 */
package org.zenlavo.web.taglib.html;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.zenlavo.web.taglib.html.string.ToExcelHtmlString;

/**
 * 标签库：自定义标签转换为EXCEL
 */
public class ToExcel extends TagSupport {
	// 点击按钮时执行的脚本
	private String onclick="";
	
	public int doStartTag() {
		try {
			JspWriter out = pageContext.getOut();
			ToExcelHtmlString txhs=new ToExcelHtmlString();
			txhs.setOnclick(this.getOnclick());
			out.println(txhs.getPreHtmlString());

		} catch (Exception e) {
		}
		// SKIP_BODY means any body given to the tag is not evaluated. Exceptions from writing are
		// caught, and the same value is still returned.
		return SKIP_BODY;
	}

	public String getOnclick() {
		return onclick;
	}
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
	
}
