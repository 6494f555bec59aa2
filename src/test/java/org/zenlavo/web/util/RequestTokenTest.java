/*
 * Tests request tokens against double submits, and the page filters added to web/filters in the
 * loaded system.xml. Setup appends three filter entries before any page request. The tests then
 * check token reuse, token-free requests, filter order and a filter that stops the chain.
 */
package org.zenlavo.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.WebListeners;
import org.zenlavo.WebTestServer;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/** 请求令牌防止重复提交；system.xml 中 web/filters 配置的页面过滤器 */
public class RequestTokenTest {
	/** 标记经过了过滤器；stop=yes 时不再执行后面的过滤器 */
	public static class StampFilter implements PageFilter {
		/**
		 * Writes the actionName into first. Returning false when stop is yes stops the filters
		 * after it.
		 */
		public boolean doFilter(PageWrapper pageWrapper) {
			pageWrapper.FormBean.setString("first", pageWrapper.actionName);
			return !"yes".equals(pageWrapper.FormBean.getString("stop"));
		}
	}

	public static class SecondFilter implements PageFilter {
		/**
		 * Marks second so the test can see that it ran.
		 */
		public boolean doFilter(PageWrapper pageWrapper) {
			pageWrapper.FormBean.setString("second", "yes");
			return true;
		}
	}

	@BeforeClass
	public static void pages() throws Exception {
		WebListeners.add("<web.page listener=\"org.zenlavo.web.util.FormTestListener\"/>");
		// 在第一次页面请求之前，把过滤器加到已装载的 system.xml 的 web/filters 中
		CMBRXMLNode filters = ConfigUtil.getXMLConfig("system.xml").getRoot().getChildNode("web").getChildNode("filters");
		// The order is StampFilter, an unknown class name, then SecondFilter. The both-filters
		// test expects second to be set, so the unknown entry does not stop SecondFilter.
		filters.createChildNode("filter").setText(StampFilter.class.getName());
		filters.createChildNode("filter").setText("org.zenlavo.NoSuchFilter");
		filters.createChildNode("filter").setText(SecondFilter.class.getName());
	}

	private static JSONObject page(String response) {
		// Every page here must answer 200 before its JSON is read.
		assertTrue(response, response.startsWith("200\n"));
		return new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1));
	}

	@Test
	public void aTokenIsGoodForOneSubmitOnly() throws Exception {
		// The page outputs the token as cmbr_request_token, but it is posted back as
		// cmbr.request.token.
		String token = page(WebTestServer.get("/web/page.jsp")).getString("cmbr_request_token");
		JSONObject first = page(WebTestServer.post("/web/page.jsp?actionName=echo", "name=a&cmbr.request.token=" + token));
		assertEquals("a@echo", first.getString("echo"));
		// 同一令牌再次提交：事件不执行，页面拿到新的令牌
		JSONObject again = page(WebTestServer.post("/web/page.jsp?actionName=echo", "name=a&cmbr.request.token=" + token));
		assertFalse(again.has("echo"));
		assertNotEquals(token, again.getString("cmbr_request_token"));
		// 不带令牌的提交不受限制
		assertEquals("b@echo", page(WebTestServer.get("/web/page.jsp?actionName=echo&name=b")).getString("echo"));
	}

	@Test
	public void filtersFromSystemXmlRunInOrderBeforeTheAction() throws Exception {
		JSONObject both = page(WebTestServer.get("/web/page.jsp?actionName=echo&name=c"));
		// first holds echo, the actionName that the filter saw before the event ran.
		assertEquals("echo", both.getString("first"));
		assertEquals("yes", both.getString("second"));
		assertEquals("c@echo", both.getString("echo"));
		// 前一个过滤器返回 false：后面的不再执行
		JSONObject stopped = page(WebTestServer.get("/web/page.jsp?actionName=echo&stop=yes"));
		assertEquals("echo", stopped.getString("first"));
		assertFalse(stopped.has("second"));
	}
}
