/*
 * Tests the page configuration tag: validators and forwards declared inside the JSP page. On the
 * server, a failed check keeps the page and lists the message, and a passing save redirects. In
 * the browser, the generated client check raises an alert instead of submitting.
 */
package org.zenlavo.web.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.chrome.ChromeDriver;
import org.zenlavo.Browser;
import org.zenlavo.WebTestServer;

public class PageConfigTagTest {

	@Test
	public void forwardsAndValidatorsOfThePage() throws Exception {
		String page = WebTestServer.get("/tags/pageconfig.jsp");
		assertTrue(page, page.startsWith("200\n"));
		// A plain GET runs no validation, so the red error item is absent.
		assertEquals(-1, page.indexOf("<li><font color=\"#FF0000\">标题须为1至10个字"));

		// 页面中定义的校验：不通过时留在本页并提示
		page = WebTestServer.post("/tags/pageconfig.jsp?actionName=save", "title=");
		assertTrue(page, page.startsWith("200\n"));
		TagTestData.has(page, "<li><font color=\"#FF0000\">标题须为1至10个字</font></li>");
		// Eleven letters is one more than the maximum of 10, so the same message comes back.
		page = WebTestServer.post("/tags/pageconfig.jsp?actionName=save", "title=" + "abcdefghijk");
		TagTestData.has(page, "标题须为1至10个字");

		// 通过后按页面中定义的导航转到 dataview.jsp
		page = WebTestServer.post("/tags/pageconfig.jsp?actionName=save", "title=abc");
		// The passing title "abc" gives a 302 whose target ends with the dataview page.
		assertTrue(page, page.startsWith("302\n") && page.endsWith("/zenlavo/tags/dataview.jsp"));
	}

	@Test
	public void clientCheckStopsTheSubmitInTheBrowser() throws Exception {
		ChromeDriver page = Browser.open("/tags/pageconfig.jsp");
		page.findElement(By.cssSelector("input[type=submit]")).click();
		Alert alert = page.switchTo().alert();
		assertEquals("标题须为1至10个字", alert.getText());
		alert.accept();
		// The title stays pageconfig because the alert stopped the submit.
		assertEquals("pageconfig", page.getTitle());
		assertEquals("", Browser.errors());

		page.findElement(By.name("title")).sendKeys("abc");
		page.findElement(By.cssSelector("input[type=submit]")).click();
		// The bysql element exists only on dataview.jsp, so finding it shows the submit went
		// through.
		page.findElement(By.id("bysql"));
		assertEquals("dataview", page.getTitle());
	}
}
