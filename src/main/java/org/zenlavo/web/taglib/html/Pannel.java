/*
 * Body tag that wraps its evaluated body in a table built by PannelHtmlString and writes the
 * result to the enclosing writer.
 */
package org.zenlavo.web.taglib.html;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.zenlavo.web.taglib.html.string.PannelHtmlString;

/**
 * 标签库：自定义面板标签
 */
public class Pannel extends BodyTagSupport {
	private String classid = "";

	public int doAfterBody() {// 这个函数用来进行html代码的处理和重新显示
		try {

			BodyContent body = getBodyContent();
			String code = body.getString();
			JspWriter out = body.getEnclosingWriter();
			PannelHtmlString phs = new PannelHtmlString();
			// classid becomes the table's class attribute, so the default empty value yields
			// class="".
			phs.setClassid(this.getClassid());
			out.println(phs.getPreHtmlString());
			out.println(code);
			out.println(phs.getSubHtmlString());

		} catch (Exception e) {
		}

		// SKIP_BODY ends body evaluation after this single pass; exceptions from writing are
		// caught above.
		return SKIP_BODY;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

}
