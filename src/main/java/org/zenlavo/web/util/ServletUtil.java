/*
 * Runs another page's processing inside the current request by wrapping it, setting the page path
 * attribute and calling BasePage.pageProc. It then returns the FormBean bound to this thread.
 */
package org.zenlavo.web.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * 在当前请求中以指定的路径和事件名称执行另一个页面的处理
 * 
 * 使用案例：
 * <pre><code>
 * ServletUtil servletUtil = new ServletUtil(request, response);
 * FormBean formBean = servletUtil.post("portal/desktop", actionName);
 * </code></pre>
 * 
 */
public class ServletUtil {
	private final static String COM_CMBR_WEB_ACTIONNAME = "org.zenlavo.web.actionname.supoort";

	protected HttpServletRequest request;

	protected HttpServletResponse response;

	public ServletUtil(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/**
	 * @param path
	 *            servlet路径
	 * @param actionName
	 *            事件名称，请求没有查询字符串时作为actionName使用
	 * @return FormBean
	 * @throws Throwable
	 *             页面处理时抛出的异常
	 */
	public FormBean post(String path, String actionName) throws Throwable {
		request.setAttribute(COM_CMBR_WEB_ACTIONNAME, actionName);
		// The wrapper supplies "actionName=" plus the stored name only when the original request
		// has no query string; an existing query string wins even without actionName. The field is
		// replaced by the wrapper, so a later post wraps it again.
		request = new HttpServletRequestWrapper(request) {
			public String getQueryString() {
				String oldQueryString = super.getQueryString();
				if (oldQueryString == null) {
					return "actionName="
							+ (String) ServletUtil.this.request
									.getAttribute(COM_CMBR_WEB_ACTIONNAME);
				} else {
					return oldQueryString;
				}
			}
		};
		request.setAttribute(Constants.KEY_PAGEPATH, path);
		BasePage basePage = new BasePage();
		basePage.pageProc(request, response, null, null);
		return RequestUtil.getFormBean(request);
	}
}
