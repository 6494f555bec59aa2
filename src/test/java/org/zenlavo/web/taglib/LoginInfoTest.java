package org.zenlavo.web.taglib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.zenlavo.WebTestServer;

public class LoginInfoTest {

	@Test
	public void menuOfTheLoggedInUser() throws Exception {
		TagTestData.has(WebTestServer.get("/tags/menu.jsp"), "<div id=\"menu\"></div>");

		login("tagger");
		String page = WebTestServer.get("/tags/menu.jsp");
		TagTestData.has(page, "var ctrlTree=new WebFXTree(\"功能结构\");");
		TagTestData.has(page, "=new WebFXTreeItem(\"security\");\nleaf0.action=\"/zenlavo/tags/security.jsp\";");
		TagTestData.has(page, "action=\"/zenlavo/tags/dataview.jsp\";");
		// tags.tree 只许 admin
		assertEquals(-1, page.indexOf("tree.jsp"));
	}

	/** 经登录页登录，返回重定向的目标 */
	static String login(String user) throws Exception {
		String page = WebTestServer.post("/tags/login.jsp?actionName=doLogin", "userName=" + user);
		assertEquals('3', page.charAt(0));
		return page.substring(4);
	}
}
