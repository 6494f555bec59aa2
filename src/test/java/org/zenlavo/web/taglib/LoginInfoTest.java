/*
 * Tests the menu built for the logged-in user, both as server output and as a tree clicked in a
 * browser. The login helper is shared with the other tag tests.
 */
package org.zenlavo.web.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.chrome.ChromeDriver;
import org.zenlavo.Browser;
import org.zenlavo.WebTestServer;

public class LoginInfoTest {

	@Test
	public void menuOfTheLoggedInUser() throws Exception {
		// With no login in this session, the menu div comes back empty.
		TagTestData.has(WebTestServer.get("/tags/menu.jsp"), "<div id=\"menu\"></div>");

		login("tagger");
		String page = WebTestServer.get("/tags/menu.jsp");
		TagTestData.has(page, "var ctrlTree=new WebFXTree(\"功能结构\");");
		// Each leaf's action is the context path plus the page path, for example
		// /zenlavo/tags/security.jsp.
		TagTestData.has(page, "=new WebFXTreeItem(\"security\");\nleaf0.action=\"/zenlavo/tags/security.jsp\";");
		TagTestData.has(page, "action=\"/zenlavo/tags/dataview.jsp\";");
		// tags.tree 只许 admin
		assertEquals(-1, page.indexOf("tree.jsp"));
	}

	@Test
	public void menuTreeOpensTheClickedPage() throws Exception {
		ChromeDriver page = Browser.open("/tags/login.jsp");
		page.findElement(By.name("userName")).sendKeys("tagger");
		page.findElement(By.cssSelector("input[type=submit]")).click();
		// 等登录转到 security.jsp，再打开菜单页
		page.findElement(By.id("edit"));
		page = Browser.open("/tags/menu.jsp");
		// The anchors just before the menutree and tags labels are clicked to open two tree
		// levels, so that the security link becomes visible.
		page.findElement(By.xpath("//a[text()='menutree']/preceding-sibling::a")).click();
		page.findElement(By.xpath("//a[text()='tags']/preceding-sibling::a")).click();
		assertEquals("", Browser.errors());
		Browser.link("security").click();
		page.findElement(By.id("edit"));
		assertTrue(page.getCurrentUrl(), page.getCurrentUrl().endsWith("/zenlavo/tags/security.jsp"));
	}

	/** 经登录页登录，返回重定向的目标 */
	static String login(String user) throws Exception {
		String page = WebTestServer.post("/tags/login.jsp?actionName=doLogin", "userName=" + user);
		// A first character of '3' means a redirect status. The target follows the four-character
		// "302\n" prefix, hence substring(4).
		assertEquals('3', page.charAt(0));
		return page.substring(4);
	}
}
