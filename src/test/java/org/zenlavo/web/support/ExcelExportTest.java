/*
 * Checks exporting query results to Excel through toexcel requests on page.jsp, which Cities
 * handles: the default XML spreadsheet, a binary workbook, a template, several sheets, export
 * straight from a configured SQL, batched files behind a download page, and posted HTML table
 * markup. Binary answers are read back with ExcelUtil into compact text. Setup creates the city
 * table, a SQL component and an .xls template; clean removes the template, its two parent folders
 * and the upload folder that batches write to.
 */
package org.zenlavo.web.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.WebListeners;
import org.zenlavo.WebTables;
import org.zenlavo.WebTestServer;
import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.tool.ExcelUtil;
import org.zenlavo.fcl.util.FileUtil;

/** 查询结果导出 Excel（QueryDataToExcelListener 的 toexcel），ResultSetExportExcelUtil；以 ExcelUtil 读回 */
public class ExcelExportTest {
	/**
	 * Shared by paging, the sheets event and the t_web component, which appends limit 1.
	 */
	private static final String SQL = "select ID, NAME, PROV from T_WEB_CITY order by ID";

	/** 分页查询城市表，结果放在请求属性 datas；sheets 事件另放两个列表 */
	public static class Cities extends DataPageQueryListener {
		protected PageInfo executePage(int pageIndex) throws Exception {
			// Passes the SQL text itself instead of a mapped id, and puts the page's rows in the
			// datas attribute that data=datas names.
			PageInfo page = new BizDataAdapter("Default").getPageData(SQL, formBean, 0, pageIndex,
					formBean.getInteger("pageSize", 10));
			request.setAttribute("datas", page.list);
			return page;
		}

		public String sheets() throws Exception {
			// Two full result lists, named by data=cities,provs in the multi-sheet export.
			request.setAttribute("cities", new BizDataAdapter("Default").query(SQL, null));
			request.setAttribute("provs", new BizDataAdapter("Default").query("select distinct PROV from T_WEB_CITY order by PROV", null));
			return null;
		}
	}

	/**
	 * Kept so clean can delete the file and its folders.
	 */
	private static File template;

	@BeforeClass
	public static void pages() throws Exception {
		WebListeners.add("<web.page listener=\"" + Cities.class.getName() + "\"/>");
		WebTables.sql(new String[] {
				"CREATE TABLE IF NOT EXISTS T_WEB_CITY (ID INT PRIMARY KEY, NAME VARCHAR(40), PROV VARCHAR(10))",
				"DELETE FROM T_WEB_CITY",
				"INSERT INTO T_WEB_CITY VALUES (1, '广州', 'gd'), (2, '深圳', 'gd'), (3, '杭州', 'zj')" });
		WebListeners.bizAtoms("<bizatom id=\"t_web\" datasource=\"Default\"><sqls><sql id=\"first\">" + SQL
				+ " limit 1</sql></sqls></bizatom>");
		// 导出模板：configs/templates/excels/ 下，$字段$ 以表单值替换
		template = new File(SystemConfig.getConfigPath() + "templates/excels/t_web_cities.xls");
		template.getParentFile().mkdirs();
		HSSFWorkbook wb = new HSSFWorkbook();
		// $title$ appears twice and the export fills both, giving 报表：城市城市.
		wb.createSheet().createRow(0).createCell((short) 0).setCellValue("报表：$title$$title$");
		FileOutputStream out = new FileOutputStream(template);
		wb.write(out);
		out.close();
		WebTestServer.get("/web/done.jsp");
	}

	@AfterClass
	public static void clean() {
		template.delete();
		template.getParentFile().delete();
		template.getParentFile().getParentFile().delete();
		FileUtil.delete(new File(SystemConfig.getUploadPath()));
	}

	private static byte[] get(String query) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(WebTestServer.start() + query).openConnection();
		// Redirects are not followed, so a 302 comes back as "302 " plus the Location, which the
		// batch test parses.
		con.setInstanceFollowRedirects(false);
		if (con.getResponseCode() == 302)
			return ("302 " + con.getHeaderField("Location")).getBytes("UTF-8");
		assertEquals(200, con.getResponseCode());
		InputStream in = con.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}

	private static String export(String params) throws Exception {
		return new String(get("/web/page.jsp?toexcel=1&" + params), "UTF-8");
	}

	/** 工作表的全部单元格：行以 ; 分隔，单元格以 , 分隔 */
	private static String sheet(byte[] xls, int index) throws Exception {
		ExcelUtil excel = new ExcelUtil();
		excel.init(xls);
		StringBuffer buf = new StringBuffer();
		// For the binary export this yields 城市;编号,名称;1,广州;2,深圳;3,杭州: the title, the field headers,
		// then the data rows.
		int rows = excel.getRows(index);
		for (int r = 0; r < rows; r++) {
			buf.append(r > 0 ? ";" : "");
			int cells = excel.getCells(index, r);
			for (int c = 0; c < cells; c++) {
				HSSFCell cell = excel.getCell(index, r, (short) c);
				buf.append(c > 0 ? "," : "").append(excel.getCellValue(cell));
			}
		}
		return buf.toString();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void queryResultsExportToExcel() throws Exception {
		// fields holds name-title pairs separated by |, so ID is headed 编号 and NAME 名称.
		String fields = "&data=datas&fields=" + enc("ID-编号|NAME-名称");
		// 默认：XML 表格
		String xml = export("actionName=doPage" + fields + "&title=" + enc("城市"));
		assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<Data ss:Type=\"String\">城市</Data>")
				&& xml.contains("<Data ss:Type=\"String\">编号</Data>") && xml.contains("<Data ss:Type=\"String\">深圳</Data>"));
		// 二进制：标题行、字段标题行、数据
		assertEquals("城市;编号,名称;1,广州;2,深圳;3,杭州",
				sheet(get("/web/page.jsp?toexcel=1&actionName=doPage&excelformat=binary" + fields + "&title=" + enc("城市")), 0));
		// 模板
		assertEquals("报表：城市城市;编号,名称;1,广州;2,深圳;3,杭州", sheet(get("/web/page.jsp?toexcel=1&actionName=doPage"
				+ "&excel_template=t_web_cities.xls" + fields + "&title=" + enc("城市")), 0));
		// 多个工作表
		byte[] two = get("/web/page.jsp?toexcel=1&actionName=sheets&data=cities,provs&excel_sheets=c,p&fields="
				+ enc("c.NAME-名称|p.PROV-省"));
		// The prefix before each dot picks the sheet named in excel_sheets: c.NAME fills sheet c
		// from cities, p.PROV sheet p from provs.
		assertEquals("名称;广州;深圳;杭州", sheet(two, 0));
		assertEquals("省;gd;zj", sheet(two, 1));
		// 数据源与 SQL：直接由结果集导出
		String direct = export("datasource=Default&sqlid=t_web.first&fields=" + enc("NAME-名称"));
		// sqlid t_web.first addresses SQL first of component t_web, whose limit 1 leaves 广州 and
		// not 深圳.
		assertTrue(direct, direct.contains("<Data ss:Type=\"String\">广州</Data>") && !direct.contains("深圳"));

		// 按 fetchsize 分批：每批存为一个文件，转到下载页
		String batches = export("actionName=doPage&fetchsize=2" + fields);
		// With fetchsize 2 the three rows go into files of 2 and 1 rows, and the answer redirects
		// to a generated page under the upload folder.
		assertTrue(batches, batches.matches("302 " + WebTestServer.start() + "/uploads/[^/]+/excelexports/[\\w-]+\\.htm"));
		// 下载页按其声明的 charset=GBK 读
		String page = new String(get(batches.substring(4 + WebTestServer.start().length())), "GBK");
		assertTrue(page, page.contains("<title>Excel导出数据下载</title>") && page.contains("导出数据[1行到2行]"));
		String[] links = page.split("href='/zenlavo");
		// Splitting on the link prefix leaves one leading piece plus one per file, so 3 pieces for
		// 2 files.
		assertEquals(3, links.length);
		assertEquals("编号,名称;1,广州;2,深圳", sheet(get(links[1].substring(0, links[1].indexOf('\''))), 0));
		assertEquals("编号,名称;3,杭州", sheet(get(links[2].substring(0, links[2].indexOf('\''))), 0));
	}

	/** 由页面上的 HTML 表格导出：去掉链接标记，留下其中的文字；没有配对结束标记的链接原样保留 */
	@Test(timeout = 30000)
	public void htmlTableExportDropsAnchorTags() throws Exception {
		String xls = new String(get("/web/page.jsp?toexcel=1&fromtable=1&data=tbl&tbl="
				+ enc("<table><tr><td><a href='a.jsp'>gz</a></td><td><a name='x'>sz</td></tr></table>")), "GBK");
		assertTrue(xls, xls.contains("<body><table><tr><td>gz</td><td><a name='x'>sz</td></tr></table></body>"));
	}
}
