/*
 * Fetches html.jsp and checks the query panel markup: a caption cell, an input cell with the title
 * field, and an Excel icon that submits form1.
 */
package org.zenlavo.web.taglib;

import org.junit.Test;
import org.zenlavo.WebTestServer;

public class PannelTest {

	@Test
	public void pannelWithInputColAndExcelIcon() throws Exception {
		String page = WebTestServer.get("/tags/html.jsp");
		TagTestData.has(page, "<table class=\"query\">\n<tr><td class=\"caption\">Title</td><td class=\"input\">\n"
				+ "<input type=\"text\" name=\"title\">\n</td>\n<td><span id=\"exc_ico\"  onclick=\"form1.submit();\" ");
		TagTestData.has(page, "</td></tr>\n</table>\n");
	}
}
