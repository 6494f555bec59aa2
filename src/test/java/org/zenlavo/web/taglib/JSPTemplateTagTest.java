package org.zenlavo.web.taglib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.zenlavo.WebTestServer;

public class JSPTemplateTagTest {

	@Test
	public void includesAndMasterPage() throws Exception {
		String page = WebTestServer.get("/tags/template.jsp");
		TagTestData.has(page, "<div id=\"included\"><p>part of /zenlavo/tags/template.jsp</p>");
		TagTestData.has(page, "<div id=\"direct\"><b>direct</b></div>");

		// 两段 subcontent 填入母版的两个占位，页面只输出母版
		assertEquals("200\n<html><head><title>subcontent</title></head><body><div id=\"main\"><p>content of the page</p>"
				+ "</div></body></html>", WebTestServer.get("/tags/master.jsp").trim());
	}
}
