/*
 * Writes a script block at the end tag that defines JavaScript helpers for a dynamic table.
 * getTableName returns the tag id. getDefaultRow gets its body from the request form bean.
 * Add-row, delete-row and post-URL functions are defined only under the names given in the addrow,
 * delrow, post and posturl attributes. Extra script from the form bean's rows value is appended.
 * Attribute values are kept through TagSupport setValue and getValue.
 */
package org.zenlavo.web.taglib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.zenlavo.web.html.JSScriptFunction;
import org.zenlavo.web.html.ScriptArea;
import org.zenlavo.web.util.FormBean;
import org.zenlavo.web.util.RequestUtil;

public class DynTableUtilTag extends TagSupport {
	private static final String ATTR_ADDROW = "addrow";

	private static final String ATTR_DELROW = "delrow";

	private static final String ATTR_POST = "post";

	private static final String ATTR_POSTURL = "posturl";

	public int doEndTag() throws JspException {

		ScriptArea scriptArea = new ScriptArea();

		JSScriptFunction function = new JSScriptFunction("getTableName");

		// The id is emitted unquoted, so the script returns whatever the page's JavaScript names
		// by that identifier.
		function.addBody(new StringBuffer("return ").append(id)
				.append(";\n").toString());
		scriptArea.addFunction(function);

		FormBean formBean = RequestUtil.getFormBean((HttpServletRequest) this.pageContext.getRequest());

		// getDefaultRow is defined only when a form bean exists, and the add-row function calls
		// it.
		if (formBean != null) {
			String getDefaultRow = formBean.getString("getDefaultRow");
			function = new JSScriptFunction("getDefaultRow");
			function.addBody(getDefaultRow);
			scriptArea.addFunction(function);
		}

		String addRow = (String) (this.getValue(ATTR_ADDROW));
		if (addRow != null && !"".equals(addRow)) {
			function = new JSScriptFunction(addRow);
			function.addBody("add_row(getTableName(),getDefaultRow());\n");
			scriptArea.addFunction(function);
		}

		String delRow = (String) (this.getValue(ATTR_DELROW));
		if (delRow != null && !"".equals(delRow)) {
			function = new JSScriptFunction(delRow);
			function.addBody("del_row(getTableName());\n");
			scriptArea.addFunction(function);
		}

		String postFun = (String) (this.getValue(ATTR_POST));
		String postUrl = (String) (this.getValue(ATTR_POSTURL));
		// Both post and posturl must be non-empty. The URL is concatenated directly before
		// "rowcount=", so posturl "save.do?" yields `return "save.do?rowcount=" + row_count;`.
		if (postFun != null && !"".equals(postFun) && postUrl != null
				&& !"".equals(postUrl)) {
			function = new JSScriptFunction(postFun);
			function.addBody(new StringBuffer("return \"").append(postUrl)
					.append("rowcount=\" + row_count;\n").toString());
			scriptArea.addFunction(function);
		}

		if (formBean != null) {

			// Extra script is added only when the form bean's rows value is non-empty.
			String rows = formBean.getString("rows");
			if (!"".equals(rows)) {
				scriptArea.addScript(rows);
			}
		}

		try {
			this.pageContext.getOut().write(scriptArea.toString());
		} catch (Exception e) {
			throw new JspException(e);
		}

		// 加入初始化的javascript脚本
		return EVAL_PAGE;
	}

	public void setAddrow(String addRowFunName) {
		this.setValue(ATTR_ADDROW, addRowFunName);
	}

	public void setDelrow(String delRowFunName) {
		this.setValue(ATTR_DELROW, delRowFunName);
	}

	public void setPost(String postFunName) {
		this.setValue(ATTR_POST, postFunName);
	}

	public void setPosturl(String postUrl) {
		this.setValue(ATTR_POSTURL, postUrl);
	}
}
