/*
 * Tests the security tags that show, hide or disable page parts by the rights of the logged-in
 * user. Logins as tagger and guest change the session cookie between requests. Later checks depend
 * on the order of the logins.
 */
package org.zenlavo.web.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.zenlavo.WebTestServer;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.security.BlockHandler;

public class SecurityTagsTest {

	@Test
	public void shownHiddenOrDisabledByRights() throws Exception {
		// 未登录：spage 只输出无权限提示
		String page = WebTestServer.get("/tags/security.jsp?itemId=7");
		TagTestData.has(page, "无访问此功能的权限");
		// Without <html>, the page gave only the refusal text and nothing of its own markup.
		assertEquals(-1, page.indexOf("<html>"));

		// tagger 可访问本页、拥有 tags.edit，不拥有 tags.remove
		assertTrue(LoginInfoTest.login("tagger").endsWith("/zenlavo/tags/security.jsp"));
		page = WebTestServer.get("/tags/security.jsp?itemId=7");
		TagTestData.has(page, "<div id=\"edit\">edit block</div>");
		TagTestData.has(page, "<div id=\"remove\"><input type=\"hidden\" name=\"itemId\" value=\"7\"></div>");
		// 容器复用标签处理器：下一个请求的隐藏域取其自己的值
		TagTestData.has(WebTestServer.get("/tags/security.jsp?itemId=8"), "name=\"itemId\" value=\"8\">");
		TagTestData.has(page, "id=\"tags.edit\"  value=\"Edit\"  >");
		// The missing tags.remove right gives the same button with the disabled attribute, and no
		// hiding.
		TagTestData.has(page, "id=\"tags.remove\"  value=\"Remove\"  disabled  >");
		TagTestData.has(page, "<div id=\"block\"><input type=\"button\" value=\"Edit\"><input  disabled type=\"button\" value=\"Remove\"></div>");

		// 换成无此模块的用户
		LoginInfoTest.login("guest");
		TagTestData.has(WebTestServer.get("/tags/security.jsp"), "无访问此功能的权限");
	}

	/** sblockclass.jsp 的 defClass：只有 tags.edit 可见 */
	public static class EditOnly implements BlockHandler {
		public boolean isVisible(UserLogin login, String blockId) {
			return "tags.edit".equals(blockId);
		}
	}

	@Test
	public void blockShownByItsClass() throws Exception {
		// The class named by defClass decides instead of the user's rights, so the remove block
		// falls back to its other content.
		LoginInfoTest.login("tagger");
		String page = WebTestServer.get("/tags/sblockclass.jsp");
		TagTestData.has(page, "<div id=\"edit\">edit block</div>");
		TagTestData.has(page, "<div id=\"remove\">no remove</div>");
	}
}
