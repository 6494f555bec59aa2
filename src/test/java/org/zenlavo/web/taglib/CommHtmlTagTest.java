/*
 * Checks the HTML tag and page navigator defined in tag.xml on a test page: rows from SQL filtered
 * by the title URL parameter, parent titles through converts, two rows per page with next-page
 * links, and titles holding $ or a quote. The last test runs TagLoader's private parseXml on an
 * altered tag.xml document and reloads the tag map afterwards.
 */
package org.zenlavo.web.taglib;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;
import org.zenlavo.WebTables;
import org.zenlavo.WebTestServer;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.web.taglib.common.TagLoader;
import org.zenlavo.web.taglib.common.TagMap;

public class CommHtmlTagTest {

	@Test
	public void tagAndNavigatorFromTagXml() throws Exception {
		TagTestData.start();
		// sqlparams 取 url 参数 title；converts 以 PARENTID 取上级的标题；每页2行
		String page = WebTestServer.get("/tags/htmltag.jsp?title=Alpha");
		TagTestData.has(page, "<table id=\"items\"><tr><td>A</td><td>Alpha</td><td>Root</td></tr>"
				+ "<tr><td>A1</td><td>Alpha-1</td><td>Alpha</td></tr></table>");
		TagTestData.has(page, "<div id=\"nav\">1/2 (3) <span ");
		// sql rows：只取前2行
		TagTestData.has(page, "<ul id=\"top\"><li>Alpha</li><li>Alpha-1</li></ul>");
		// The next link keeps the current title and asks for page 2 of 2.
		TagTestData.has(page, "location.replace('htmltag.jsp?title=Alpha&items_pageindex=2&items_pagecount=2');\">next");

		page = WebTestServer.get("/tags/htmltag.jsp?title=Alpha&items_pageindex=2");
		TagTestData.has(page, "<table id=\"items\"><tr><td>A2</td><td>Alpha-2</td><td>Alpha</td></tr></table>");
		TagTestData.has(page, "<div id=\"nav\">2/2 (3) <span ");

		page = WebTestServer.get("/tags/htmltag.jsp?title=Beta");
		TagTestData.has(page, "<tr><td>B</td><td>Beta</td><td>Root</td></tr><tr><td>B1</td><td>Beta-1</td><td>Beta</td></tr>");
		TagTestData.has(page, "<div id=\"nav\">1/1 (2) <span ");

		// 没有上级的结点：converts 的标题为空；参数与字段值中的 $ 照原样
		TagTestData.has(WebTestServer.get("/tags/htmltag.jsp?title=Root"), "<tr><td>R</td><td>Root</td><td></td></tr>");
		// The title holds $5, which must pass through the URL parameter, the query and the output
		// unchanged.
		WebTables.sql(new String[] { "insert into T_TAG_ITEM (ID, PARENTID, TITLE) values ('C', 'R', 'Cost $5')" });
		TagTestData.has(WebTestServer.get("/tags/htmltag.jsp?title=Cost%20%245"), "<tr><td>C</td><td>Cost $5</td><td>Root</td></tr>");
	}

	@Test
	public void urlParameterWithQuote() throws Exception {
		TagTestData.start();
		// The SQL literal doubles the quote, and the URL sends it as %27.
		WebTables.sql(new String[] { "insert into T_TAG_ITEM (ID, PARENTID, TITLE) values ('D', 'R', 'O''Brien')" });
		TagTestData.has(WebTestServer.get("/tags/htmltag.jsp?title=O%27Brien"), "<tr><td>D</td><td>O'Brien</td><td>Root</td></tr>");
	}

	@Test
	public void navigatorWithoutPageRows() throws Exception {
		WebTestServer.start();
		CMBRXMLDocument doc = ConfigUtil.getXMLConfig("tag.xml");
		// Clears pagerows on the first tag's navigator; the assertion expects the parsed tag to
		// use 10 rows instead.
		doc.getRoot().getChildNode(0).getChildNode("pagenavigator").setAttribute("pagerows", "");
		Method parseXml = TagLoader.class.getDeclaredMethod("parseXml", new Class[] { CMBRXMLDocument.class });
		parseXml.setAccessible(true);
		try {
			parseXml.invoke(new TagLoader(), new Object[] { doc });
			assertEquals(10, TagMap.getByKey("items").getPageNavigator().getPagerows());
		} finally {
			// Reloads the tag map whether or not the assertion passed, so later tests do not see
			// the tags parsed from the altered document.
			new TagLoader().load();
		}
	}
}
