/*
 * Builds a small HSSF workbook in memory, passes its bytes to ExcelUtil.init and checks what
 * fillVOList puts into a VOList. Each sheet row becomes one entry, and its cells are read under
 * the key cell_ followed by the column index.
 */
package org.zenlavo.fcl.tool;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.zenlavo.fcl.vo.VOList;

/** ExcelUtil.fillVOList：Excel 导入为 VOList */
public class ExcelUtilTest {

	/** 行0 标题；行1 数据 a,(空),c；行2 空；行3 数据 d */
	private static ExcelUtil excel() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		sheet.createRow(0).createCell((short) 0).setCellValue("title");
		HSSFRow row = sheet.createRow(1);
		row.createCell((short) 0).setCellValue("a");
		// Column 1 is never created, so the row has a gap before column 2.
		row.createCell((short) 2).setCellValue("c");
		// Row 2 is never created, leaving a missing row between the data rows.
		sheet.createRow(3).createCell((short) 0).setCellValue("d");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		ExcelUtil excel = new ExcelUtil();
		excel.init(out.toByteArray());
		return excel;
	}

	@Test
	public void rowsBeforeStartRowAreSkipped() throws Exception {
		VOList lst = new VOList();
		// The last argument is the row to start from: with 1 the title row is dropped, so entry 0
		// is sheet row 1.
		excel().fillVOList(lst, 0, 1);
		assertEquals("a", lst.get(0).getString("cell_0"));
	}

	@Test
	public void cellsAndRowsAfterBlanksAreRead() throws Exception {
		VOList lst = new VOList();
		excel().fillVOList(lst, 0, 0);
		// Starting at row 0 with row 2 missing gives 3 entries (title, row 1, row 3); the missing
		// row adds nothing and does not end the reading.
		assertEquals(3, lst.count());
		assertEquals("c", lst.get(1).getString("cell_2"));
		assertEquals("d", lst.get(2).getString("cell_0"));
	}
}
