package org.zenlavo.web.taglib;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.zenlavo.WebTestServer;

public class DataPageNavigatorTagTest {

	@Test
	public void pagesThroughTheListener() throws Exception {
		TagTestData.start();
		// 选每页2行：第1页，共3页6行
		String page = WebTestServer.post("/tags/datapage.jsp?actionName=doPage", "custpageSize=2");
		assertTrue(page, page.indexOf("<tr><td>A</td><td>Alpha</td></tr>\n<tr><td>A1</td>") > 0);
		assertTrue(page, page.indexOf("<input type='hidden' name='pageCount' value='3'>") > 0);
		assertTrue(page, page.indexOf("<option value='2' selected >") > 0);
		assertTrue(page, page.indexOf("页码/页数：1/3&nbsp;&nbsp;总行数6") > 0);
		assertTrue(page, page.indexOf("doPageByIndex('2');return false;\">下页") > 0);

		// 表单带回页数后翻到末页，每页行数留在会话中
		page = WebTestServer.post("/tags/datapage.jsp?actionName=doPage&pageindex=3", "pageCount=3");
		assertTrue(page, page.indexOf("<table id=\"rows\">\n<tr><td>B1</td><td>Beta-1</td></tr>\n<tr><td>R</td>") > 0);
		assertTrue(page, page.indexOf("页码/页数：3/3") > 0);
		assertTrue(page, page.indexOf("doPageByIndex('2');return false;\">上页") > 0);
	}
}
