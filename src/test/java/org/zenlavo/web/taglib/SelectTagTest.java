/*
 * Tests the select and checkbox tags fed by an SQL id, by a listener's list and by posted form
 * values. The tests also cover a child select that is refilled through a DWR call when its parent
 * changes, once with a hand-built request and once in a browser.
 */
package org.zenlavo.web.taglib;


import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.chrome.ChromeDriver;
import org.zenlavo.Browser;
import org.zenlavo.WebTestServer;

public class SelectTagTest {

	@Test
	public void optionsFromSqlIdListAndForm() throws Exception {
		TagTestData.start();
		String page = WebTestServer.get("/tags/select.jsp");
		// 模版中的 $ROWID$ 从1起，相邻字段 $PARENTID$$ID$ 都被替换
		TagTestData.has(page, "<option value=\"\">--</option><option value=\"A\">1. Alpha</option>");
		TagTestData.has(page, "<option value=\"A1\">AA1</option>");
		// 监听器的列表与缺省值、复选框的缺省值
		TagTestData.has(page, "<option value=\"R\" selected>Root</option>");
		TagTestData.has(page, "value=\"B\" name=\"checks\"  checked=\"true\">Beta");
		TagTestData.has(page, "name=\"item\"  onchange=\"refreshRefSelect(this);\"  ref=\"child\"");

		// 提交后选中表单中的值，关联下拉框按 item 取选项
		page = WebTestServer.post("/tags/select.jsp", "item=A&parent=B&checks=A1&checks=B1");
		TagTestData.has(page, "<option value=\"A\" selected>1. Alpha</option>");
		TagTestData.has(page, "<option value=\"\">--</option><option value=\"A1\">Alpha-1</option>\n"
				+ "<option value=\"A2\">Alpha-2</option>\n</select>");
		TagTestData.has(page, "<option value=\"B\" selected>Beta</option>");
		TagTestData.has(page, "value=\"B1\" name=\"checks\"  checked=\"true\">");
		// Because the posted checks replace the defaults, B is no longer checked.
		TagTestData.has(page, "value=\"B\" name=\"checks\" >Beta");

		// 页面中改选 item 时，关联下拉框以其 attributes 经 Ajax（DWR）重取选项
		int at = page.indexOf("attributes=\"", page.indexOf("name=\"child\"")) + 12;
		String attributes = page.substring(at, page.indexOf('"', at));
		// A DWR plain call: one call to SelectCtrlUtil.getOptions with the child select's name,
		// its URL-encoded attributes, and item%3DB, that is item=B.
		String body = "callCount=1\nc0-scriptName=SelectCtrlUtil\nc0-methodName=getOptions\nc0-id=1\n"
				+ "c0-param0=string:child\nc0-param1=string:" + URLEncoder.encode(attributes, "UTF-8")
				+ "\nc0-param2=string:item%3DB\nxml=true\n";
		String ajax = WebTestServer.request("/dwr/exec/SelectCtrlUtil.getOptions.dwr", body.getBytes("UTF-8"),
				"text/plain");
		// Under B only B1 exists. Its quotes appear escaped because the options are written inside
		// a quoted string.
		TagTestData.has(ajax, "\\\"options\\\":[[\\\"B1\\\",\\\"Beta-1\\\"]]");
	}

	@Test
	public void childSelectRefilledInTheBrowser() throws Exception {
		TagTestData.start();
		ChromeDriver page = Browser.open("/tags/select.jsp");
		page.findElement(By.cssSelector("select[name=item] option[value=B]")).click();
		// 经 DWR 取回 B 下的选项，保留标签体中的缺省选项
		page.findElement(By.cssSelector("select[name=child] option[value=B1]"));
		// The option texts are joined with a bar: the body's default "--" followed by Beta-1.
		assertEquals("--|Beta-1", page.executeScript("var o=[];for(var i=0;i<form1.child.options.length;i++)"
				+ "o.push(form1.child.options[i].text);return o.join('|');"));
		assertEquals("", Browser.errors());
	}
}
