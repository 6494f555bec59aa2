/*
 * Checks the data page navigator tag against the six-row tree that TagTestData.start resets. One
 * test reads the raw POST responses and the other drives a Chrome browser. Each test resets the
 * table first, so the counts stay fixed: six rows at two per page give three pages.
 */
package org.zenlavo.web.taglib;


import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.chrome.ChromeDriver;
import org.zenlavo.Browser;
import org.zenlavo.WebTestServer;

public class DataPageNavigatorTagTest {

	@Test
	public void pagesThroughTheListener() throws Exception {
		TagTestData.start();
		// 选每页2行：第1页，共3页6行
		String page = WebTestServer.post("/tags/datapage.jsp?actionName=doPage", "custpageSize=2");
		TagTestData.has(page, "<tr><td>A</td><td>Alpha</td></tr>\n<tr><td>A1</td>");
		TagTestData.has(page, "<input type='hidden' name='pageCount' value='3'>");
		TagTestData.has(page, "<option value='2' selected >");
		TagTestData.has(page, "页码/页数：1/3&nbsp;&nbsp;总行数6");
		TagTestData.has(page, "doPageByIndex('2');return false;\">下页");

		// 表单带回页数后翻到末页，每页行数留在会话中
		page = WebTestServer.post("/tags/datapage.jsp?actionName=doPage&pageindex=3", "pageCount=3");
		TagTestData.has(page, "<table id=\"rows\">\n<tr><td>B1</td><td>Beta-1</td></tr>\n<tr><td>R</td>");
		TagTestData.has(page, "页码/页数：3/3");
		TagTestData.has(page, "doPageByIndex('2');return false;\">上页");
	}

	@Test
	public void goBoxOfUrlPagingInTheBrowser() throws Exception {
		TagTestData.start();
		// The URL form of the navigator takes pageSize=2 from the query string, and the GO link
		// jumps to the number typed into the pagegoto box.
		ChromeDriver page = Browser.open("/tags/datapageurl.jsp?actionName=doPage&pageSize=2");
		page.findElement(By.id("pagegoto")).sendKeys("3");
		Browser.link("GO").click();
		// 等第3页装入
		assertEquals("B1,R", page.findElement(By.xpath("//table[@id='rows'][contains(.,'B1')]")).getText().replace('\n', ','));
		assertEquals("", Browser.errors());
	}
}
