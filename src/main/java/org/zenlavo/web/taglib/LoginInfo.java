/*
 * Renders navigation menu HTML for the logged-in user and writes nothing when the session has no
 * login. When cacheKey is set, HTML already stored in the session under that key is written
 * directly. Otherwise htmlclass is instantiated by reflection as a NavigaterHtml. It renders the
 * control tree that SecurityContext builds for contextPath, and the result is written and cached
 * under cacheKey.
 */
package org.zenlavo.web.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.security.AuthConfig;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.security.SecurityContext;
import org.zenlavo.web.support.LoginContext;

public class LoginInfo implements Tag {

	public static String KEY_MENU_SESSION = "org.zenlavo.web.taglib.LoginInfo.MENUSOURCE";
	
	private PageContext cxt = null;

	private String cacheKey = "";

	private Tag parent = null;
	
	private String contextPath = "";
	
	private String htmlclass = "org.zenlavo.web.taglib.TreeNavigaterHtml";

	private String params;

	public void setPageContext(PageContext pc) {
		cxt = pc;
	}

	public static String getLoginPageUrl() {
		return (AuthConfig.getLoginURL(""));
	}

	public int doEndTag() throws JspException {
		try {
			UserLogin login = LoginContext.getUserLogin(cxt.getSession());
			if (login == null) {
				return EVAL_PAGE;
			}
			// The cache is per session, and an empty cacheKey turns caching off.
			if (!"".equals(cacheKey)) {
				String menus = (String) cxt.getSession().getAttribute(cacheKey);
				if (menus != null) {
					cxt.getOut().write(menus);
					return EVAL_PAGE;
				}
			}
			if (!"".equals(htmlclass)) {
				NavigaterHtml navigater = (NavigaterHtml) ReflectSupport.newObject(htmlclass);
				if (navigater != null) {
					SecurityContext secContext = new SecurityContext(login);
					CMBRXMLDocument xmlDoc = secContext.getCtrlTree(this.contextPath);
					// With no control tree, nothing is written.
					if (xmlDoc != null) {
						String buf = navigater.getHtml(login, xmlDoc, params).toString();
						if (!"".equals(cacheKey)) {
							cxt.getSession().setAttribute(cacheKey, buf);
						}
						cxt.getOut().write(buf);
					}
					return EVAL_PAGE;
				} else {
					// A failed instantiation writes a message into the page instead of throwing.
					cxt.getOut().write(new StringBuffer("fail to create Object by HtmlClass:").append(this.htmlclass).toString());
					return EVAL_PAGE;
				}
			}
			return EVAL_PAGE; 
		} catch (Exception e) {
			throw new JspException(e);
		}
	}

	/**
	 * Only htmlclass goes back to its default; cacheKey, params and contextPath keep their values.
	 */
	public void release() {
		this.htmlclass = "org.zenlavo.web.taglib.TreeNavigaterHtml";
	}

	/**
	 * The tag has no body; all output happens in doEndTag.
	 */
	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

	public Tag getParent() {
		return this.parent;
	}

	public void setParent(Tag parentTag) {
		this.parent = parentTag;
	}

	public String getHtmlclass() {
		return htmlclass;
	}

	public void setHtmlclass(String htmlclass) {
		this.htmlclass = htmlclass;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}
}
