/*
 * Evaluates a JSP EL expression against a page context, resolving names through a resolver built
 * from the page's own resolver and a caller-supplied map, and reports EL failures as JspException.
 */
package org.zenlavo.web.support;

import java.util.Map;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

public class JspELUtil {

  public static Object eval(java.lang.String expression,
                                  java.lang.Class expectedType,
                                  PageContext pageContext,
                                  Map variables) throws javax.servlet.jsp.JspException {
    ExpressionEvaluator evaluator = pageContext.getExpressionEvaluator();
    VariableResolver resolver = new VariableResolverImp(pageContext.getVariableResolver(),variables);
    Object result = null;
    try {
      String exp = expression;
      // Bare expressions are wrapped so the evaluator sees EL syntax, e.g. "user.name" becomes
      // "${user.name}", while an already wrapped "${a}" is passed unchanged.
      if (!(exp.startsWith("${") && exp.endsWith("}"))) {
        exp = new StringBuffer("${").append(exp).append("}").toString();
      }
      result = evaluator.evaluate(exp, expectedType, resolver, null);
    }
    catch (javax.servlet.jsp.el.ELException elexc) {
      throw new javax.servlet.jsp.JspException(elexc);
    }
    return result;
  }

  public static Object eval(java.lang.String expression,
                                  PageContext pageContext,
                                  Map variables) throws Exception {
    // Delegates with Void.class as the expected result type.
    return JspELUtil.eval(expression, Void.class ,
                      pageContext,variables);
  }

}
