/*
 * Provides event methods that each end a page event in one way: a forward name, a dyn: target,
 * null to stay on the page, or an exception.
 */
package org.zenlavo.web.util;

/** 测试用的页面事件监听器 */
public class FormTestListener extends PageEventListenerSupport {
	public String save() {
		// The saved value becomes $saved$ in the save forward's URL, for example ok-张三.
		formBean.setString("saved", "ok-" + formBean.getString("name"));
		return SUCCESS;
	}

	public String show() {
		return SUCCESS;
	}

	public String relogin() {
		return "login";
	}

	public String jump() {
		return "dyn:/web/done.jsp?from=dyn";
	}

	public String echo() {
		// Joins the name and the current actionName with @, which lets the tests see both which
		// event ran and what form value it got.
		formBean.setString("echo", formBean.getString("name") + "@" + actionName);
		return null;
	}

	public String refuse() {
		throw new MessageException("refused " + formBean.getString("name"));
	}

	public String fail() throws Exception {
		throw new IllegalStateException("broken");
	}
}
