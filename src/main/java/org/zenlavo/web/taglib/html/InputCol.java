/*
 * Body tag that wraps its evaluated body between a caption cell and an input cell built by
 * InputColHtmlString, writing the result to the enclosing writer.
 */
package org.zenlavo.web.taglib.html;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.zenlavo.web.taglib.html.string.InputColHtmlString;

/**
 * 标签库：自定义标签输入框的标签
 */
public class InputCol extends BodyTagSupport {
	// 得到字段标题
	private String caption = "";

	/**
	 * 重写doAfterBody()方法，得到该标签包括的页面，放到body中了。来显示返回的页面
	 */
	public int doAfterBody() {
		try {
			// The body text is printed between the prefix and the suffix, and println adds a line
			// break after each of the three parts.
			BodyContent body = getBodyContent();
			String code = body.getString();
			JspWriter out = body.getEnclosingWriter();
			InputColHtmlString ichs = new InputColHtmlString();
			ichs.setCaption(this.getCaption());
			out.println(ichs.getPreHtmlString());
			out.println(code);
			out.println(ichs.getSubHtmlString());

		} catch (Exception e) {
		}
		// SKIP_BODY stops any further body evaluation, so the wrapped output is written once. An
		// exception while writing is caught here, and the method still returns this value.
		return SKIP_BODY;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

}
