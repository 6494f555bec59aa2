/*
 * Tests the template tags. These include included parts, a master page that takes two subcontent
 * sections, and content shown only to permitted users. The tests also cover the output stream and
 * request wrapper that the master page uses. The server-side checks read rendered text; the
 * wrapper checks run without a server.
 */
package org.zenlavo.web.taglib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.zenlavo.WebTestServer;

public class JSPTemplateTagTest {

	@Test
	public void includesAndMasterPage() throws Exception {
		String page = WebTestServer.get("/tags/template.jsp");
		// The included part prints its own context path, /zenlavo, before the including page's
		// path.
		TagTestData.has(page, "<div id=\"included\"><p>part of /zenlavo/tags/template.jsp</p>");
		TagTestData.has(page, "<div id=\"direct\"><b>direct</b></div>");

		// 两段 subcontent 填入母版的两个占位，页面只输出母版
		assertEquals("200\n<html><head><title>subcontent</title></head><body><div id=\"main\"><p>content of the page</p>"
				+ "</div></body></html>", WebTestServer.get("/tags/master.jsp").trim());
	}

	@Test
	public void aclContentOnlyForPermittedUsers() throws Exception {
		WebTestServer.start();
		((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		TagTestData.has(WebTestServer.get("/tags/template.jsp"), "<div id=\"acl\"></div>");
		// The login leaves a session cookie in the same store, so the same page now shows the acl
		// block.
		LoginInfoTest.login("tagger");
		TagTestData.has(WebTestServer.get("/tags/template.jsp"), "<div id=\"acl\"><b>acl</b></div>");
	}

	@Test
	public void masterPageStreamAndRequest() throws Exception {
		StringBuffer buf = new StringBuffer();
		// Every write lands in buf right away. The single-byte, whole-array and offset/length
		// forms are each checked in turn.
		ServletOutputStream4MasterPage out = new ServletOutputStream4MasterPage(buf);
		out.write('<');
		assertEquals("<", buf.toString());
		out.write("p>".getBytes("UTF-8"));
		assertEquals("<p>", buf.toString());
		// Offset 3 with length 1 takes only the byte at index 3 of "<b>x</b>", which is 'x'.
		out.write("<b>x</b>".getBytes("UTF-8"), 3, 1);
		assertEquals("<p>x", buf.toString());

		// The dynamic proxy answers every request method with null, so the parameters checked
		// below can come only from the query string given to the wrapper.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return null;
					}
				});
		// A repeated parameter keeps both values in query order: a=1&a=2 maps to ["1","2"].
		assertArrayEquals(new String[] { "1", "2" }, (String[]) new HttpServletRequest4MasterPage(request,
				"/tags/part.jsp?a=1&a=2", false).getParameterMap().get("a"));
	}
}
