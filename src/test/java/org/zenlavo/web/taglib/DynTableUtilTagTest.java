/*
 * Tests the dynamic table tag's generated script, its row handling in a browser, and how posted
 * rows are rebuilt. Each row carries numbered fields such as title<n> and a dual<n> marker. The
 * server reads these back after a post to redraw the rows that were kept.
 */
package org.zenlavo.web.taglib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.zenlavo.Browser;
import org.zenlavo.WebTestServer;

public class DynTableUtilTagTest {

	@Test
	public void scriptForItsTable() throws Exception {
		String page = WebTestServer.get("/tags/dyntable.jsp");
		// The table name function returns itemTab, the id that the browser test queries as
		// #itemTab.
		TagTestData.has(page, "function getTableName(){\nreturn itemTab;\n}");
		// 增删行作用于本标签的表格
		TagTestData.has(page, "function addItem(){\nadd_row(getTableName(),getDefaultRow());\n}");
		TagTestData.has(page, "function delItem(){\ndel_row(getTableName());\n}");
		// The post URL carries the client-side row_count, so the server knows how many numbered
		// row fields to look for.
		TagTestData.has(page, "function getPostUrl(){\nreturn \"dyntable.jsp?actionName=doPost&rowcount=\" + row_count;\n}");
	}

	@Test
	public void rowsAddedDeletedAndPostedInTheBrowser() throws Exception {
		ChromeDriver page = Browser.open("/tags/dyntable.jsp");
		WebElement add = page.findElement(By.cssSelector("input[value=add]"));
		// Three clicks add rows whose fields are numbered 0, 1 and 2. This is why title0 to title2
		// exist below.
		for (int i = 0; i < 3; i++)
			add.click();
		page.findElement(By.name("title0")).sendKeys("a");
		page.findElement(By.name("title1")).sendKeys("b");
		page.findElement(By.name("title2")).sendKeys("c");
		// 删去选中的第二行
		page.findElement(By.xpath("//input[@name='dual1']/preceding-sibling::input")).click();
		page.findElement(By.cssSelector("input[value=delete]")).click();
		assertEquals(3, page.findElements(By.cssSelector("#itemTab tr")).size());
		assertEquals("", Browser.errors());

		// 提交后，服务端按 dual<行号> 取回未删除的行，重新加入表格
		page.findElement(By.cssSelector("input[value=save]")).click();
		// title1 只在提交后的页面上
		assertEquals("c", page.findElement(By.name("title1")).getAttribute("value"));
		assertEquals(3, page.findElements(By.cssSelector("#itemTab tr")).size());
		assertEquals("a", page.findElement(By.name("title0")).getAttribute("value"));
		assertEquals("", Browser.errors());
	}

	@Test
	public void postedValuesWithQuotes() throws Exception {
		// The post marks row 0 as kept with dual0=1, and title0 decodes to Tom's "x". In the
		// output, the apostrophe is escaped for the JavaScript string and the double quotes become
		// &quot; inside the HTML attribute.
		String page = WebTestServer.get("/tags/dyntable.jsp?actionName=doPost&rowCount=1&dual0=1&id0=7&title0=Tom%27s+%22x%22");
		TagTestData.has(page, "row[1]='<input name=\\\"title\\\" value=\\\"Tom\\'s &quot;x&quot;\\\">';");
	}
}
