package org.zenlavo.web.taglib;

import org.junit.Test;
import org.zenlavo.WebTestServer;

public class DynTableUtilTagTest {

	@Test
	public void scriptForItsTable() throws Exception {
		String page = WebTestServer.get("/tags/dyntable.jsp");
		TagTestData.has(page, "function getTableName(){\nreturn itemTab;\n}");
		// 增删行作用于本标签的表格
		TagTestData.has(page, "function addItem(){\nadd_row(getTableName(),getDefaultRow());\n}");
		TagTestData.has(page, "function delItem(){\ndel_row(getTableName());\n}");
		TagTestData.has(page, "function getPostUrl(){\nreturn \"dyntable.jsp?actionName=doPost&rowcount=\" + row_count;\n}");
	}
}
