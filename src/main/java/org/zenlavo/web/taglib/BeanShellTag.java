/*
 * At the end tag, evaluates the tag body as a BeanShell script through one JspBeanShellProxy per
 * request, stored under PROXY_KEY, so later tags in the same request reuse it.
 */
package org.zenlavo.web.taglib;

import bsh.EvalError;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.zenlavo.web.support.JspBeanShellProxy;

public class BeanShellTag extends BodyTagSupport{
	
	public static final String PROXY_KEY = "com.exp.web.support.BeanShellTag.JspBeanShellProxy";
	
	public int doEndTag() throws JspException{
		String expr = bodyContent.getString();
		JspBeanShellProxy proxy = (JspBeanShellProxy)
				pageContext.getRequest().
				getAttribute(BeanShellTag.PROXY_KEY);
		if(proxy == null){
			proxy = new JspBeanShellProxy(pageContext);
			pageContext.getRequest().
					setAttribute(BeanShellTag.PROXY_KEY, proxy);
		}
		
		try {
			proxy.eval(expr);
		} catch (EvalError e) {
			// Script errors surface as JspException so the JSP error handling sees them.
			throw new JspException(e);
		}
		
		return super.doEndTag();
	}

}
