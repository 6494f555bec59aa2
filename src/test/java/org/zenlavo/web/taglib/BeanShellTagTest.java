/*
 * Checks that the beanshell tag runs its body as script using request parameters, with variables
 * shared between blocks on one page.
 */
package org.zenlavo.web.taglib;

import org.junit.Test;
import org.zenlavo.WebTestServer;

public class BeanShellTagTest {

	@Test
	public void bodyRunsAsScript() throws Exception {
		String page = WebTestServer.get("/tags/beanshell.jsp?name=bsh");
		TagTestData.has(page, "<div id=\"first\">sum=10 of bsh</div>");
		// 后一段脚本沿用前一段的变量
		TagTestData.has(page, "<div id=\"second\">twice=20</div>");
	}
}
