/*
 * Tests that BeanShellProxy evaluates scripts against the variables set on it, and that
 * JspBeanShellProxy lets scripts reach the page's request and session. The JSP test builds its
 * page context from TestPageContext, where every method does nothing or returns null. Only
 * getRequest and getSession are overridden, and each hands out a dynamic proxy from holder that
 * does nothing but store attributes. So an attribute a script writes to the request can be read
 * back through that same proxy.
 */
package org.zenlavo.fcl.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.el.ELContext;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.junit.Test;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.web.support.JspBeanShellProxy;

import bsh.EvalError;

public class BeanShellProxyTest {

	@Test
	public void runsScriptsWithVariables() throws Exception {
		BeanShellProxy bsh = new BeanShellProxy();
		CommonVO vo = new CommonVO();
		vo.setString("name", "bob");
		bsh.setVariable("param", vo);
		bsh.setVariable("n", 3);
		bsh.setVariable("rate", 0.5);
		bsh.setVariable("on", true);
		// The loop appends param's name and "!" once per turn, n = 3 times. The last expression,
		// s, becomes the eval result, and s also stays defined in the interpreter, which the later
		// getVariable checks rely on.
		assertEquals("bob!bob!bob!", bsh.eval("s=\"\"; for (int i=0;i<n;i++) s+=param.getString(\"name\")+\"!\"; s"));
		// A Reader is accepted as well as a String; on is true, so the result is 3 * 0.5 = 1.5,
		// expected boxed as a Double.
		assertEquals(new Double(1.5), bsh.eval(new StringReader("on ? n*rate : 0;")));
		assertEquals("bob!bob!bob!", bsh.getVariable("s"));
		// After unset, getVariable is expected to return null rather than throw.
		bsh.unset("s");
		assertNull(bsh.getVariable("s"));
		try {
			// An unterminated call cannot be parsed and is expected to surface as bsh's EvalError.
			bsh.eval("nosuch.call(");
			fail();
		} catch (EvalError e) {
		}
	}

	/** 只保存属性的 request、session */
	static Object holder(Class type) {
		// Attribute map shared by every call on the one proxy; each holder call gets its own map,
		// so request and session attributes stay apart.
		final Map attrs = new HashMap();
		return Proxy.newProxyInstance(BeanShellProxyTest.class.getClassLoader(), new Class[] { type },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						// Only the method name is matched, so any setAttribute or getAttribute
						// overload of the interface is served by the map; every other method
						// returns null, so the proxy suits attribute calls only.
						if (m.getName().equals("setAttribute"))
							attrs.put(a[0], a[1]);
						else if (m.getName().equals("getAttribute"))
							return attrs.get(a[0]);
						return null;
					}
				});
	}

	@Test
	public void jspProxySeesThePageObjects() throws Exception {
		final HttpServletRequest request = (HttpServletRequest) holder(HttpServletRequest.class);
		final HttpSession session = (HttpSession) holder(HttpSession.class);
		// Set before the JSP proxy is built, so the script sees an already populated session.
		session.setAttribute("user", "alice");
		// The anonymous subclass overrides only the two accessors the script uses; the request and
		// session it returns are the final locals captured above.
		JspBeanShellProxy bsh = new JspBeanShellProxy(new TestPageContext() {
			public ServletRequest getRequest() { return request; }
			public HttpSession getSession() { return session; }
		});
		bsh.eval("request.setAttribute(\"greeting\", \"hi \" + session.getAttribute(\"user\"))");
		assertEquals("hi alice", request.getAttribute("greeting"));
		// TestPageContext returns null from getResponse, and the script variable response is
		// expected to be null as well.
		assertNull(bsh.getVariable("response"));
	}

	/** 只提供 request、session 的页面上下文 */
	static class TestPageContext extends PageContext {
		public void initialize(Servlet s, ServletRequest q, ServletResponse r, String e, boolean n, int b, boolean f) {}
		public void release() {}
		public HttpSession getSession() { return null; }
		public Object getPage() { return null; }
		public ServletRequest getRequest() { return null; }
		public ServletResponse getResponse() { return null; }
		public Exception getException() { return null; }
		public ServletConfig getServletConfig() { return null; }
		public ServletContext getServletContext() { return null; }
		public void forward(String u) {}
		public void include(String u) {}
		public void include(String u, boolean f) {}
		public void handlePageException(Exception e) {}
		public void handlePageException(Throwable t) {}
		public void setAttribute(String n, Object v) {}
		public void setAttribute(String n, Object v, int s) {}
		public Object getAttribute(String n) { return null; }
		public Object getAttribute(String n, int s) { return null; }
		public Object findAttribute(String n) { return null; }
		public void removeAttribute(String n) {}
		public void removeAttribute(String n, int s) {}
		public int getAttributesScope(String n) { return 0; }
		public Enumeration getAttributeNamesInScope(int s) { return null; }
		public JspWriter getOut() { return null; }
		public javax.servlet.jsp.el.ExpressionEvaluator getExpressionEvaluator() { return null; }
		public javax.servlet.jsp.el.VariableResolver getVariableResolver() { return null; }
		public ELContext getELContext() { return null; }
	}
}
