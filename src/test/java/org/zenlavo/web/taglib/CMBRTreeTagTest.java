/*
 * Checks the tree tag on a page with trees built from SQL, a list and XML, first by matching the
 * emitted WebFXTree script and then by clicking in Chrome. The server answer is cut into three
 * sections by the positions of their div ids, so the page must keep the order sql, list, xml.
 */
package org.zenlavo.web.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.zenlavo.Browser;
import org.zenlavo.WebTestServer;

public class CMBRTreeTagTest {

	@Test
	public void treesFromSqlIdListAndXml() throws Exception {
		TagTestData.start();
		String page = WebTestServer.get("/tags/tree.jsp");
		String sql = page.substring(page.indexOf("<div id=\"sql\">"), page.indexOf("<div id=\"list\">"));
		String list = page.substring(page.indexOf("<div id=\"list\">"), page.indexOf("<div id=\"xml\">"));
		String xml = page.substring(page.indexOf("<div id=\"xml\">"));

		TagTestData.has(sql, "var sqlTree=new WebFXTree(\"Root\");");
		assertTrue(sql, isChild(sql, "Alpha", "A2"));
		assertTrue(sql, isChild(sql, "Beta", "B1"));
		assertEquals(-1, sql.indexOf(".checked="));

		// 多选：按 checked 选中 A1、B
		TagTestData.has(list, "var initselected='A1;B';");
		TagTestData.has(list, "listTree.onCheck=function(chk,node){return onTreeCheck(chk,node);};");
		assertTrue(list, isChild(list, "Alpha", "A1"));
		assertEquals(2, DataViewTagTest.count(list, ".checked=true;"));
		// The checked line must directly follow A1's tag and tag2 lines, which ties the check to
		// that node.
		assertTrue(list, Pattern.compile("tag=\"A1\";\n\\w+\\.tag2=\"[^\"]*\";\n\\w+\\.checked=true;").matcher(list).find());

		TagTestData.has(xml, "var xmlTree=new WebFXTree(\"Menu\");");
		TagTestData.has(xml, "tag=\"M2\";");
	}

	@Test
	public void treesRunInTheBrowser() throws Exception {
		TagTestData.start();
		ChromeDriver page = Browser.open("/tags/tree.jsp");
		// 枝结点展开后显示其子结点
		WebElement alpha2 = page.findElement(By.xpath("//div[@id='sql']//a[text()='Alpha-2']"));
		assertFalse(alpha2.isDisplayed());
		// The link just before the Alpha label expands its branch.
		page.findElement(By.xpath("//div[@id='sql']//a[text()='Alpha']/preceding-sibling::a")).click();
		assertTrue(alpha2.isDisplayed());
		// 多选：A1、B 已勾选；勾选结点时经 onTreeCheck 调用页面的 onNodeClick
		assertEquals(2, page.findElements(By.cssSelector("#list input:checked")).size());
		page.findElement(By.xpath("//div[@id='list']//a[text()='Alpha']/preceding-sibling::input")).click();
		assertEquals("A checked", page.findElement(By.id("clicked")).getText());
		assertTrue(page.findElement(By.xpath("//div[@id='xml']//a[text()='Menu-2']")).isDisplayed());
		assertEquals("", Browser.errors());
	}

	/** 标题为 parent 的枝下加入了 tag 为 child 的结点 */
	private static boolean isChild(String js, String parent, String child) {
		// Finds the variable of the branch titled parent, then an item whose next line sets its
		// tag to child, and requires the branch to add that item; only the first match of each
		// pattern is tried.
		Matcher m = Pattern.compile("var (\\w+)=new WebFXTreeItem\\(\"" + parent + "\"\\);").matcher(js);
		if (!m.find())
			return false;
		Matcher c = Pattern.compile("var (\\w+)=new WebFXTreeItem\\([^\n]*\n\\1\\.tag=\"" + child + "\";").matcher(js);
		return c.find() && js.indexOf(m.group(1) + ".add(" + c.group(1) + ");") > 0;
	}
}
