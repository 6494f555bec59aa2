/*
 * Keeps the current thread's FormBean in a ThreadLocal and offers helpers for the skip-body
 * request attribute and for package-style page paths. The request arguments of the FormBean
 * methods are ignored, so a bean stays visible on the thread until removeFormBean runs.
 */
package org.zenlavo.web.util;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.zenlavo.fcl.util.CMBRUtil;

public class RequestUtil {
	@SuppressWarnings("unchecked")
	private static final ThreadLocal formBeanLOCAL = new ThreadLocal();

	/**
	 * 在一个URL字符串的后面附加上保存在session中的FormBean的ID号
	 * 
	 * @param target
	 *            原始URL字符串
	 * @param pageWrapper
	 *            当前页面的PageWrapper
	 */
	public static String handleExpSessionID(String target,
			PageWrapper pageWrapper) {
		if (target.indexOf("?") == -1) {
			target += "?";
		} else {
			target += "&";
		}
		// The FormBean is stored in the session under a new UUID, and that key is appended as a
		// parameter, after "?" or, if one is already present, after "&".
		String key = CMBRUtil.getUUID();
		target += Constants.CMBR_SESSIONID + "=" + key;
		pageWrapper.session.setAttribute(key, pageWrapper.FormBean);
		return target;
	}
	
	public static FormBean getFormBean(HttpServletRequest request) {
		FormBean formBean = (FormBean) formBeanLOCAL.get();
		if (formBean == null) {
			formBean = new FormBean();
			setFormBean(request, formBean);
		}
		return formBean;
	}
	
	@SuppressWarnings("unchecked")
	public static void setFormBean(HttpServletRequest reqeust, FormBean formBean) {
		formBeanLOCAL.set(formBean);
	}
	
	public static void removeFormBean(ServletRequest request) {
		formBeanLOCAL.set(null);
	}
	
	public static void setSkipBody(ServletRequest request) {
		request.setAttribute(Constants.KEY_SKIP_BODY, "true");
	}
	
	public static void resetSkipBody(ServletRequest request) {
		request.removeAttribute(Constants.KEY_SKIP_BODY);
	}
	
	public static boolean isSkipBody(ServletRequest request) {
		if (request.getAttribute(Constants.KEY_SKIP_BODY) != null) {
			return true;
		}
		return false;
	}
	
	
	/**返回指定URL的页面包路径
	 * @param url 页面URL
	 * @return 该页面URL所在的包地址
	 */
	public static String getPagePackagePath(String url) {
		String temp = url;
		// "/portal/desktop.jsp?x=1" becomes "portal/desktop.jsp", then "portal/desktop", then
		// "portal.desktop". "portal/" has no dot and becomes "portal.index".
		if (temp.startsWith("/")) {
			temp = temp.substring(1, temp.length());
		}
		int nLast = temp.lastIndexOf("?");
		if (nLast != -1) {
			temp = temp.substring(0, nLast);
		}
		nLast = temp.lastIndexOf(".");
		if(nLast == -1) {
			temp += "index";
		} else {
			temp = temp.substring(0, nLast);
		}
		temp = temp.replaceAll("/", ".");
		return temp;
	}
}
