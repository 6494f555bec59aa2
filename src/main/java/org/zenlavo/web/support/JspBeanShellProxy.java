/*
 * Exposes a JSP page's implicit objects to a BeanShell interpreter under their usual JSP names, so
 * scripts can use request, session, out and the rest.
 */
package org.zenlavo.web.support;

import bsh.EvalError;

import javax.servlet.jsp.PageContext;

import org.zenlavo.fcl.script.BeanShellProxy;

public class JspBeanShellProxy extends BeanShellProxy {
  public JspBeanShellProxy(PageContext pageContext) {
    try {
      this.setVariable("pageContext", pageContext);
      this.setVariable("request", pageContext.getRequest());
      this.setVariable("response", pageContext.getResponse());
      this.setVariable("out", pageContext.getOut());
      this.setVariable("config", pageContext.getServletConfig());
      this.setVariable("session", pageContext.getSession());
      this.setVariable("application", pageContext.getServletContext());
      this.setVariable("page", pageContext.getPage());
    }
    catch (EvalError ex) {
      // The error is printed, not rethrown, so the proxy is still built, holding only the
      // variables set before the failure.
      ex.printStackTrace();
    }
  }

}
